package com.jalrorel.game.yumsters.free;

// Static state for dialog screens and the methods that build and lay out those screens,
// such as records, help, achievements and language choice.
public class GameDialog {

    public static boolean ACH_FROM_MENU = true;
    public static boolean TYPE_YCA_GET_RECORDS;
    public static int dAnimId;
    public static Animation[] dAnimation;
    public static int[] dData;
    public static int dElementsCount, dPreType;
    public static int dHeight;
    public static boolean dInit;
    public static int dInputPos;
    public static int dMaxHeight;
    public static int dMaxWidth;
    public static boolean dNeedBack;
    public static int dPosX;
    public static int dPosY;
    public static int dStartY;
    public static boolean dSurvivalChoose;
    public static int[][] dTblData;
    public static int dType;
    public static int dWidth;

    /**
     * A dialog holds at most 50 elements. dElements and dElementsStr share the same index.
     */
    public static int[][] dElements = new int[50][];
    public static String[] dElementsStr = new String[50];

    public static boolean bVar = false;

    public static final void initShadowOnlineRecords (int[] pos, String[] names, int[] scores, int my_pos, int count) {
        TYPE_YCA_GET_RECORDS = true;

        clean();
        dAnimation = new Animation[1];

        dPreType = 21;

        initTbl(1);

        // the list ends at the first "empty" name
        for (int i=0; i < names.length; i++) {
            if (names[i].equals("empty")) {
                count = i;
                break;
            }
        }

        // One extra row because row 0 holds the header image.
        createTbl(3, count + 1, 3, -1);
        if (!dSurvivalChoose) {
            addToTbl(0, 2, 0, addImage(1033, -1, null, 1, 1, true));
        }

        for (int i=0; i < count; i++) {
            // The player's own row is drawn in text style 1 so it stands out from the others.
            if (i != my_pos) {
                // Screens up to 176 high drop the ". " after the position to save width.
                addToTbl(0, 0, i+1, addText(-1, -1, 0, ScreenCanvas.height <= 176 ? (""+pos[i]) : (pos[i] + ". "), -99999, 1, 1));
                if (ScreenCanvas.height <= 400) {
                    // On screens up to 400 high, names longer than 8 characters keep 7 characters
                    // plus "...".
                    addToTbl(0, 1, i+1, addText(-1, -1, 0, names[i].length() <= 8 ? names[i] : names[i].substring(0, 7) + "...", -99999, 1, 1));
                } else {
                    addToTbl(0, 1, i+1, addText(-1, -1, 0, names[i], -99999, 1, 1));
                }
                addToTbl(0, 2, i+1, addText(-1, -1, 0, "" + scores[i], -99999, 1, 1));
            } else {
                addToTbl(0, 0, i+1, addText(-1, -1, 1, ScreenCanvas.height <= 176 ? (""+pos[i]) : (pos[i] + ". "), -99999, 1, 1));
                if (ScreenCanvas.height <= 400) {
                    addToTbl(0, 1, i+1, addText(-1, -1, 1, names[i].length() <= 8 ? names[i] : names[i].substring(0, 7) + "...", -99999, 1, 1));
                } else {
                    addToTbl(0, 1, i+1, addText(-1, -1, 1, names[i], -99999, 1, 1));
                }
                addToTbl(0, 2, i+1, addText(-1, -1, 1, "" + scores[i], -99999, 1, 1));
            }
        }

		addButton(18, 1057, Game.stringManager.getProperty("BACK"), 1, false, 1);

        // dStartY and dMaxHeight must be set before calcDialog, which lays out against them.
        if (Game.state == 1 && ScreenCanvas.height <= 176) {
            dStartY = 15;
            dMaxHeight = ScreenCanvas.height - dStartY;
        }
        dNeedBack = false;
        // Layout comes before prepareMove, which starts from the computed size.
        calcDialog(-1);
        prepareMove(0, true);
    }

    public static final void inituCraftDialog() {
        dPreType = 17;

        addText(-1, 1063, 2, Game.stringManager.getProperty("UCRAFT"), -99999, 1, 1);
        addText(-1, -1, 0, Game.stringManager.getProperty("UCRAFT_ABOUT") + " " + Game.stringManager.getProperty("UCRAFT_REG_AUTH"), -99999, 1, 1);
        addButton(5, 1057, Game.stringManager.getProperty("YES"), 0, true, 1);
        addButton(6, 1057, Game.stringManager.getProperty("NO"), 1, true, 1);

        dNeedBack = false;
        calcDialog(1075);
        prepareMove(0, true);
    }

    public static final void initSendRecordDialog() {
        addText(-1, -1, 2, Game.stringManager.getProperty("UCRAFT"), -99999, 1, 1);
        addButton(26, 1057, Game.stringManager.getProperty("REGISTRATION"), 1, true, 1);
        addButton(27, 1057, Game.stringManager.getProperty("LOGIN"), 1, true, 1);

        // State 17 uses its own send id 42 and dPreType 32, with CANCEL in place of CONTINUE.
        if (Game.state != 17) {
            addButton(28, 1057, Game.stringManager.getProperty("SEND_RECORD"), 1, true, 1);
            addButton(9, 1057, Game.stringManager.getProperty("CONTINUE"), 1, true, 1);
        } else {
            dPreType = 32;
            addButton(42, 1057, Game.stringManager.getProperty("SEND_RECORD"), 1, true, 1);
            addButton(6, 1057, Game.stringManager.getProperty("CANCEL"), 1, true, 1);
        }
        dNeedBack = false;
        calcDialog(1075);
        prepareMove(0, true);
    }

    public static final void initOnlineRecordTable(int[] data) {
        clean();
        dType = 18;

        // Anything other than exactly four values aborts to processId(9). A data[0] of -1 shows
        // the error text instead of the positions.
        if (data == null || data.length != 4) {
            GameDialog.processId(9);
            return;
        }

        addText(-1, -1, 2, Game.stringManager.getProperty("RECORDS"), -99999, 1, 1);

        if (data[0] != -1) {
            if (Core.gmSurvivalMode) {
                addText(-1, -1, 0, Game.stringManager.getProperty("SCORE") + ": " + Profile.current.survivalRecords[1], -99999, 1, 1);
            } else {
                addText(-1, -1, 0, Game.stringManager.getProperty("COIN") + ": " + Profile.current.gameRecords[0], -99999, 1, 1);
            }
            addText(-1, -1, 0, Game.stringManager.getProperty("U_GLOBAL_RECORD") + ": " + data[1] + " " + Game.stringManager.getProperty("U_POS"), -99999, 1, 1);
            addText(-1, -1, 0, Game.stringManager.getProperty("U_MONTH_RECORD") + ": " + data[2] + " " + Game.stringManager.getProperty("U_POS"), -99999, 1, 1);
            addText(-1, -1, 0, Game.stringManager.getProperty("U_WEEK_RECORD") + ": " + data[3] + " " + Game.stringManager.getProperty("U_POS"), -99999, 1, 1);
        } else {
            addText(-1, -1, 0, Game.stringManager.getProperty("U_CODE_ERROR"), -99999, 1, 1);
        }

        addButton(29, 1057, Game.stringManager.getProperty("UCRAFT_WAP"), 1, true, 1);
        addButton(9, 1057, Game.stringManager.getProperty("CONTINUE"), 1, true, 1);

        dNeedBack = false;
        calcDialog(1075);
        prepareMove(0, true);
    }

    public static final void initOnlineCheckDialog(int errorCode, int response) {
        clean();
        dInit = true;
        dType = 19;

        String solo = null;

        if (errorCode == 0) {
            solo = Game.stringManager.getProperty("OPROK");
        } else {
            try {
                // Negative codes map to entry 0. A code past the table or a missing key falls back
                // to showing the number itself.
                solo = Game.stringManager.getProperty(YC_ERRORS[errorCode<0?0:errorCode]);
            } catch (Exception e) {
            }
            if (solo == null || solo.length() == 0) {
                solo = "" + errorCode;
            }
        }

        addText(-1, -1, 0, solo, -99999, 1, 1);

        dNeedBack = false;

        String offer_str = "OK";
        if (errorCode == 0) {
            addButton(5, 1057, Game.stringManager.getProperty(offer_str), 1, false, 1);
        } else {
            // Code 0x0c offers no REPEAT, only a single button labelled OK.
            if (errorCode != 0x0c) {
                addButton(30, 1057, Game.stringManager.getProperty("REPEAT"), 1, true, 1);
            }
            addButton(6, 1057, Game.stringManager.getProperty(errorCode == 0x0c ? offer_str : "CANCEL"), 1, errorCode != 0x0c, 1);
        }

        calcDialog(1075);
        prepareMove(0, true);
    }

    public static final void initAboutDialog() {
        dPreType = 0;

        addText(-1, -1, 0, PackFont.format(Game.stringManager.getProperty("ABOUT"), new String[]{Game.strVersionPROVID}), -99999, 1, 1);
        String strLink = Game.strSupportURL;

		// Opened from dType 23, the single button becomes BACK (id 18) instead of OK (id 5).
		addButton(dType == 23 ? 18 : 5, 1057, Game.stringManager.getProperty(dType == 23 ? "BACK" : "OK"), 1, false, 1);
        if (Game.state == 1) {
            dStartY = Animation.getHeight(22529, 0);
            dMaxHeight = ScreenCanvas.height - dStartY;
        }
        dNeedBack = false;
        calcDialog(-1);
        prepareMove(0, true);
    }

    public static final void initMessageDialog() {
        clean();
        dInit = true;
        dType = 39;
        dPreType = 39;

        String msg = Game.stringManager.getProperty("SURVIVAL_MESSAGE");
        addText(-1, -1, 4, msg, -99999, 1, 1);
        addButton(5, 1057, Game.stringManager.getProperty("OK"), 1, false, 1);

        dNeedBack = false;
        calcDialog(1084);
        prepareMove(0, true);
    }

    public static final void initNameExistDialog() {
        dPreType = 25;

        addText(-1, -1, 0, Game.stringManager.getProperty("NAME_EXIST"), -99999, 1, 1);
        addButton(5, 1057, Game.stringManager.getProperty("OK"), 1, false, 1);

        if (Game.state == 1) {
            dStartY = Animation.getHeight(22529, 0);
            dMaxHeight = ScreenCanvas.height - dStartY;
        }
        dNeedBack = false;
        calcDialog(-1);
        prepareMove(0, true);
    }

    public static final void initStoryLineDialog(String text) {
        clean();
        dInit = true;
        dType = 26;
        dPreType = 26;

        addText(-1, -1, 4, Game.stringManager.getProperty(text), -99999, 1, 1);
        addButton(5, 1057, "OK", 1, false, 1);

        if (Game.state == 1) {
            dStartY = Animation.getHeight(22529, 0);
            dMaxHeight = ScreenCanvas.height - dStartY;
        }
        dNeedBack = false;
        calcDialog(1084);
        prepareMove(0, true);
    }

    public static final void initHelpChooseDialog() {
        if (Game.state == 1) {
            dPreType = 0;
        } else {
            dPreType = 1;
        }

        addButton(33, 1057, Game.stringManager.getProperty("HELP_RULES"), 1, true, 1);
        addButton(34, 1057, Game.stringManager.getProperty("HELP_BONUS"), 1, true, 1);
        addButton(35, 1057, Game.stringManager.getProperty("HELP_BUG"), 1, true, 1);
        addButton(36, 1057, Game.stringManager.getProperty("HELP_YUM"), 1, true, 1);

        addButton(18, 1057, Game.stringManager.getProperty("BACK"), 1, false, 1);
        if (Game.state == 1) {
            dStartY = Animation.getHeight(22529, 0);
            dMaxHeight = ScreenCanvas.height - dStartY;
        }
        dNeedBack = false;
        calcDialog(-1);

        if (Game.state == 1) {
            prepareMove(1, true);
        } else {
            prepareMove(0, true);
        }
    }

    public static final void initHelp(int type) {
        clean();
        dPreType = 27;
        dType = 28;

        dAnimation = new Animation[3];

        dAnimation[1] = new Animation(1059);
        dAnimation[2] = new Animation(1060);

        String text = null;
        String[] text_arr = null;
        String data = null;

        // Only types 0 to 3 set text_arr. Any other type leaves it null and the sizing loop below
        // throws.
        switch (type) {
            case 0 :
                data = Game.stringManager.getProperty("HELP_RULES");
                text = Game.stringManager.getProperty(Const.STR_HELP_RULES_DATA[0]);
                text_arr = Const.STR_HELP_RULES_DATA;
                break;
            case 1 :
                data = Game.stringManager.getProperty("HELP_BONUS");
                text = Game.stringManager.getProperty(Const.STR_HELP_BONUS_DATA[0]);
                text_arr = Const.STR_HELP_BONUS_DATA;
                break;
            case 2 :
                data = Game.stringManager.getProperty("HELP_BUG");
                text = Game.stringManager.getProperty(Const.STR_HELP_BUG_DATA[0]);
                text_arr = Const.STR_HELP_BUG_DATA;
                break;
            case 3 :
                data = Game.stringManager.getProperty("HELP_YUM");
                text = Game.stringManager.getProperty(Const.STR_HELP_YUM_DATA[0]);
                text_arr = Const.STR_HELP_YUM_DATA;
                break;
        }

        dData = new int[4];
        dData[0] = type;
        dData[1] = 0;

        addText(-1, 1063, 0, data, -99999, 1, 1);
        if (type == 1) {
            addImage(1026, -1, null, 1, 1, true);
        }

        // the tallest page sizes the dialog so every page fits
        int curH = 0, tmpH;
        // The usable text width leaves room for two frame widths of 1082, one on each side.
        int tw = dMaxWidth - (Animation.getWidth(1082, 0) << 1);
        for (int i=0; i < text_arr.length; i++) {
            tmpH = curH;
            curH = PackFont.getTextHeight(0, Game.stringManager.getProperty(text_arr[i]), 0, 0, 0, tw, ScreenCanvas.height, 1);
            if (curH > tmpH) {
                text = Game.stringManager.getProperty(text_arr[i]);
            } else {
                curH = tmpH;
            }
        }

        addText(-1, -1, 0, text, -99999, 1, 1);
        addButton(18, 1057, Game.stringManager.getProperty("BACK"), 1, false, 1);
        dNeedBack = false;
        if (Game.state == 1 || ScreenCanvas.height <= 176) {
            dStartY = Animation.getHeight(22529, 0);
            // Small screens pull the dialog 5 pixels higher.
            if (ScreenCanvas.height <= 240) {
                dStartY -= 5;
            }
            dMaxHeight = ScreenCanvas.height - dStartY;
        }
        calcDialog(-1);

        // Vertical middle of the area below dStartY. For example, height 320 and dStartY 40 give
        // 40 + 140 = 180.
        dData[2] = dStartY + ((ScreenCanvas.height - dStartY) >> 1);
        dData[3] = Animation.getWidth(1059, 0);

        prepareMove(0, true);
        // The dialog was laid out with the tallest page so that every page fits. The text element,
        // second to last because BACK follows it, is then switched to the first page.
        textCenter((dElementsCount - 2), Game.stringManager.getProperty(text_arr[0]));
    }

    public static final void initAchCongDialog(int num) {
        // The achievement is stored and the profile saved before the dialog is built.
        Profile.current.achievements[num] = 1;
        Profile.current.newAchievements[num] = 1;
        Profile.save();
        clean();

        dInit = true;
        dType = 30;
        dPreType = 30;

        addText(-1, -1, 1, Game.stringManager.getProperty(Const.STR_ACH_DATA[num]), -99999, 1, 1);

        if (ScreenCanvas.height > 310) {
            // Frame 0 is used when num is past the animation's frame count.
            addImage(1024, num < Animation.getFrameCount(1024) ? num : 0, null, 1, 1, true);
        }

        Object[] obj = new Object[1];
        obj[0] = new Integer(Const.ACH_COUNT_DATA[num]);

        addText(-1, -1, 0, PackFont.format(Game.stringManager.getProperty(Const.STR_ACH_TXT_DATA[num]), obj), -99999, 1, 1);

        for (int i=0; i < 16; i++) {
            if (i != num) {
                byte achieved = Profile.current.achievements[i];
            }
        }
        Core.amNewAch[num] = 1;
        ACH_FROM_MENU = false;

        if (dType == 30 && ScreenCanvas.height > 176) {
            addButton(41, 1057, Game.stringManager.getProperty("ACHIEVE"), 1, true, 1);
        }
        addButton(5, 1057, Game.stringManager.getProperty("OK"), 1, true, 1);

        dNeedBack = false;
        calcDialog(1084);
        prepareMove(0, true);

        // dInputPos keeps which achievement this dialog shows.
        dInputPos = num;
    }

    private static final void initAchInfoDialogNewAchQ () {
        dType = 38;
        addText(-1, -1, 0, Game.stringManager.getProperty("SYAQ"), -99999, 1, 1);
        addButton(5, 1057, Game.stringManager.getProperty("YES"), 0, true, 1);
        addButton(6, 1057, Game.stringManager.getProperty("NO"), 1, true, 1);
        calcDialog(1084);
        prepareMove(0, true);
    }

    public static final void initAchInfoDialog() {
        dPreType = 31;
        dData = new int[1];

        initTbl(3);

        createTbl(0, 1, 1, ScreenCanvas.width, Animation.getHeight(1066, 0), 0, ScreenCanvas.height < 176 ? -1 : 1066);

        Object[] objAch = new Object[1];
        objAch[0] = new Integer(Const.ACH_COUNT_DATA[0]);

        createTbl(1, 2, 1, ScreenCanvas.width >> 1, 0, 0, -1);
        createTbl(2, 1, 1, !Game.NO_SCORES ? (ScreenCanvas.width - (Animation.getWidth(1082, 0) >> 2)) : ((ScreenCanvas.width - (Animation.getWidth(1082, 0) >> 2)) - 10), ScreenCanvas.width < 176 ? Animation.getHeight(1066, 0) + 10 : Animation.getHeight(1066, 0), 0, -1);

        // The element count is captured before the description text is added, so textCenter later
        // addresses that text element.
        dData[0] = dElementsCount;

        Object[] achObj = new Object[1];
        achObj[0] = new Integer(Const.ACH_COUNT_DATA[0]);

        String maxStr = null;
        int maxSize = 0;
        int tw = dMaxWidth - (Animation.getWidth(1082, 0) >> 2);

        // the tallest description sizes the text cell
        for (int i=0; i < Const.STR_ACH_TXT_DATA.length; i++) {
            achObj[0] = new Integer(Const.ACH_COUNT_DATA[i]);
            String str = PackFont.format(Game.stringManager.getProperty(Const.STR_ACH_TXT_DATA[i]), achObj);
            int curH = PackFont.getTextHeight(0, str, 0, 0, 0, tw, ScreenCanvas.height, 1);
            if (curH > maxSize) {
                maxStr = str;
                maxSize = curH;
            }
        }

        // The cell is sized by the tallest description. Its text is then replaced by the
        // ACH_CHOOSE prompt, or by the selected achievement's text when one is selected.
        addToTbl(2, 0, 0, addText(-1, -1, 0, maxStr, -99999, 1, 1));
        if (!bVar) {
            addToTbl(1, 1, 0, addButton(18, 1057, Game.stringManager.getProperty("MENU"), 1, true, 1));
        } else {
            addToTbl(1, 1, 0, addButton(9, 1057, Game.stringManager.getProperty("BACK"), 1, true, 1));
        }

        calcTbl(0);
        calcTbl(1);
        calcTbl(2);

        textCenter(dData[0], Game.stringManager.getProperty("ACH_CHOOSE"));
        // Table 1 is first centred horizontally and then, keeping that x, pushed to the bottom
        // edge.
        moveTbl(1, (ScreenCanvas.width - dTblData[1][2]) >> 1, 0);
        moveTbl(1, dTblData[1][0], ScreenCanvas.height - dTblData[1][3]);
        moveTbl(2, (ScreenCanvas.width - dTblData[2][2]) >> 1, 0);

        if (Core.lmGlobalSelected != -1) {
            objAch[0] = new Integer(Const.ACH_COUNT_DATA[Core.lmGlobalSelected]);
            String str = PackFont.format(Game.stringManager.getProperty(Const.STR_ACH_TXT_DATA[Core.lmGlobalSelected]), objAch);
            textCenter(dData[0], str);
        }

        // This dialog spans the whole screen with no frame animation.
        dPosX = 0;
        dPosY = 0;
        dWidth = ScreenCanvas.width;
        dHeight = ScreenCanvas.height;
        dAnimId = -1;
        dNeedBack = false;
        prepareMove(0, true);
    }

    public static final void initPrizeDialog() {
        dPreType = 0;

        addButton(22, 1057, Game.stringManager.getProperty("RECORDS"), 1, true, 1);
        addButton(41, 1057, Game.stringManager.getProperty("ACHIEVE"), 1, true, 1);

        addButton(18, 1057, Game.stringManager.getProperty("BACK"), 1, false, 1);
        if (Game.state == 1) {
            dStartY = Animation.getHeight(22529, 0);
            dMaxHeight = ScreenCanvas.height - dStartY;
        }
        dNeedBack = false;
        calcDialog(-1);

        prepareMove(1, true);
    }

    public static final void initChooseLanguage() {
        dPreType = 10;

        // Without a language list there is nothing to choose, so the dialog is dropped and the
        // flow continues straight to vmestoZvuka.
        if (Game.gameLanguages == null) {
            clean();
            Main.currentGame.vmestoZvuka();
            return;
        }

        // The default font is switched before the buttons are added so they are measured in it.
        if (Game.Chinese) {
            PackFont.setDefFont(true, 5);
        }

        for (int i=0; i < Game.gameLanguages[1].length; i++) {
            // Button ids equal language indexes, starting at 0.
            addButton(i, 1057, Game.gameLanguages[1][i], 1, true, 1);
        }

        // BACK is offered only when a language is already chosen. On first run a choice is forced.
        if (Profile.curLanguage != -1) {
            addButton(18, 1057, Game.stringManager.getProperty("BACK"), 1, false, 1);
        }

        dNeedBack = false;

        if (Game.state != 2) {
            dStartY = Animation.getHeight(22529, 0);
            dMaxHeight = ScreenCanvas.height - dStartY;
        }

        calcDialog(-1);
        prepareMove(1, true);
    }

    /**
     * Moves dData[num] out of dData[next] and returns false only when dData[next] was already
     * empty. When the subtraction overshoots, dData[num] is cut to what was actually left and
     * dData[14] counts the drain. For example, num=5 and next=2 leave num=2 and next=0. dData must
     * have at least 15 entries.
     */
    public static final boolean calcStatistic(int num, int next) {
        int tmp = dData[next];
        if (tmp <= 0) {
            dData[14]++;
            // The assignment zeroes any negative value, and the comparison is then always false.
            return (dData[next] = 0) > 0;
        }
        if ((dData[next] -= dData[num]) <= 0) {
            dData[num] += dData[next];
            dData[14]++;
            dData[next] = 0;
        }
        return true;
    }

    public static final void textCenter(int num, String text) {
        dElementsStr[num] = text;
        // Element slot 13 is the vertical offset and slot 14 is the measured text height, taken in
        // the element's own font (slot 17) and box (slots 2 and 3).
        dElements[num][13] = 0;
        dElements[num][14] = PackFont.getTextHeight(dElements[num][17], text, 0, 0, 0, dElements[num][2], dElements[num][3], 1);

        if (dType == 0x20) {
            dElements[num][14] -= PackFont.getHeight(dElements[num][17]);
        }

        // Text shorter than its box is centred. For example, a box of 100 and text of 40 give an
        // offset of 30. Text that is as tall or taller stays at offset 0.
        if (dElements[num][14] < dElements[num][3] && (dElements[num][13] = (dElements[num][3] - dElements[num][14]) >> 1) < 0) {
            dElements[num][13] = 0;
        }
    }

    /**
     * Returns the widest localized string, keeping the first on ties. Returns null for an empty
     * array.
     */
    public static final String getMaxStr(String[] strs, int fontType) {
        String str = null;
        int len = 0;
        for (int i = 0; i < strs.length; i++) {
            if (PackFont.stringWidth(fontType, Game.stringManager.getProperty(strs[i])) > len) {
                str = Game.stringManager.getProperty(strs[i]);
                len = PackFont.stringWidth(fontType, str);
            }
        }
        return str;
    }

    private static void gotoFiberIntShow() {
        showT(" --------------------> FiberInt");
        Application.showCaramel();
    }

    public static final boolean isDemoVersion() {
        // Always reports a full version.
        return false;
    }

    private static void showT(String str) {}
}

package com.jalrorel.game.yumsters.free;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All dialog state is static, so only one dialog exists at a time. initDialog() and the
 * show/question helpers call clean() before building a new one.
 */
public class GameDialog {
    public static int dType;
    public static int dTypePrevious;
    public static int dPreType;
    public static int dNextType;
    public static int dStartX;
    public static int dStartY;
    public static int dMoveEndY;
    public static boolean dSurvivalChoose;
    public static int dMoveType;
    public static int dVelocity;
    public static int dState;
    public static int dWidth;
    public static int dHeight;
    public static int[][] dElements = new int[50][];
    public static int dElementsCount;
    public static int dActiveElemensCount;
    public static int dActivateElement;
    public static int dActivateElementPos;
    public static int dInputPos;
    public static int dKeyScroll;
    public static Effect dEffect = new Effect();
    /*ANIMATIONS*/
    public static int dAnimId;
    public static int dAnimCount;
    public static int dTileSize;
    public static Animation[] dAnimation;
    /*END_ANIM*/
    public static Animation dTextUp = new Animation(1065);
    public static Animation dTextDown = new Animation(1064);
    /*TABLE*/
    public static int dTblCount;
    public static int[][] dTblData;
    public static int dPosX;
    public static int dPosY;
    public static boolean dScrollMenu;
    public static boolean dOk;
    public static boolean dInit;
    public static int dMaxWidth;
    public static int dMaxHeight;
    public static boolean dNeedBack;
    /*END_TABLE*/
    private static Image dBuffImage;
    /*ELEMENTS_TABLE*/
    public static int[][][] dElementsTbl;
    public static int dTblElementsCount;
    public static boolean[] dTblHide;
    /*STATISTIC_DATA*/
    public static int[] dData;
    public static String strInputStartName = null;
    static boolean em_complete_demo = false;
    public static boolean ACH_FROM_MENU = true;
    public static boolean read_progress;

    public static final void drawTblBack(Graphics g, int i) {
        // check that table has back
        if (dTblData[i][7] == -1) {
            return;
        }

        // Column 6 set to zero means one back over the whole table; otherwise a back is drawn
        // behind every filled cell.
        if (dTblData[i][6] == 0) {
            Graphics l_g = g;
            // The back id + 7 sizes one tile. For example, a 24 px tile in a 100 px table gives
            // 100 / 24 = 4 tiles, or 96 px. The tile size must be non-zero.
            int w = Animation.getWidth(dTblData[i][7] + 7, 0);
            int h = Animation.getWidth(dTblData[i][7] + 7, 0);
            // round the table size down to whole tiles
            w *= dTblData[i][2] / w;
            h *= dTblData[i][3] / h;
            // draw it
            if (dNeedBack) {
                // The copy shifted down by one tile height is drawn first, so the unshifted one
                // paints over it.
                drawBack(
                        l_g,
                        dTblData[i][0],
                        dTblData[i][1] + Animation.getHeight(dTblData[i][7] + 7, 0),
                        w, h, dTblData[i][7], true);
                drawBack(
                        l_g,
                        dTblData[i][0],
                        dTblData[i][1],
                        w, h, dTblData[i][7], false);
            } else {
                drawBack(
                        l_g,
                        dPosX + dTblData[i][0],
                        dPosY + dTblData[i][1] + Animation.getHeight(dTblData[i][7] + 7, 0),
                        w, h, dTblData[i][7], true);
                drawBack(
                        l_g,
                        dPosX + dTblData[i][0],
                        dPosY + dTblData[i][1],
                        w, h, dTblData[i][7], false);
            }
        } else {
            // draw all back
            for (int j = dElementsTbl[i].length - 1; j >= 0; j--) {
                for (int k = dElementsTbl[i][j].length - 1; k >= 0; k--) {
                    int id = dElementsTbl[i][j][k];
                    // draw back
                    if (id != -1) {
                        int[] element = dElements[id];
                        if (dNeedBack) {
                            drawBack(
                                    g,
                                    element[0],
                                    element[1] + Animation.getHeight(dTblData[i][7] + 7, 0),
                                    element[2],
                                    element[3],
                                    dTblData[i][7], true);
                            drawBack(
                                    g,
                                    element[0],
                                    element[1],
                                    element[2],
                                    element[3],
                                    dTblData[i][7], false);
                        } else {
                            drawBack(
                                    g,
                                    dPosX + element[0],
                                    dPosY + element[1] + Animation.getHeight(dTblData[i][7] + 7, 0),
                                    element[2],
                                    element[3],
                                    dTblData[i][7], true);
                            drawBack(
                                    g,
                                    dPosX + element[0],
                                    dPosY + element[1],
                                    element[2],
                                    element[3],
                                    dTblData[i][7], false);
                        }
                    }
                }
            }
        }
    }

    /*Clear All Data*/
    public static final void clean() {
        /*TABLE_DATA*/
        dScrollMenu = false;
        dTblCount = 0;

        dTblElementsCount = 0;
        dMoveEndY = 0;
        /*END_TDD*/
        /*CONTROLS_DATA*/
        dElementsCount = 0;
        dActiveElemensCount = 0;
        dActivateElement = -1;
        dInputPos = -1;
        /*END_CD*/
        /*TABLE*/
        dElementsCount = 0;
        dActiveElemensCount = 0;
        dTblCount = 0;
        dTblData = null;
        dTblHide = null;
        dElementsTbl = null;
        /*END_T*/
        dType = -1;

        dWidth = 0;
        dHeight = 0;
        dData = null;
        dAnimId = 1075;
        dAnimCount = 0;
        dPosY = 0;
        dPosX = 0;
        dTileSize = 0;
        dOk = false;
        dInit = false;
        dEffect.stopEffect();
        // The dialog may use the whole screen until an init reserves a top strip via dStartY.
        GameDialog.dMaxWidth = ScreenCanvas.width;
        GameDialog.dMaxHeight = ScreenCanvas.height;
        GameDialog.dStartY = 0;
        GameDialog.dStartX = 0;
        GameDialog.dNeedBack = false;
        GameDialog.dBuffImage = null;
        dKeyScroll = -1;
        dTextDown.id = 1064;
        dTextUp.id = 1065;
        Core.gc();
    }

    public static final void initDialog(int dialogType) {
        // Must be saved before clean(), which resets dType to -1.
        dTypePrevious = dType;
        Core.gc();
        clean();
        // -1 only clears the current dialog: dType stays -1 and dInit stays false.
        if (dialogType != -1) {
            dInit = true;
            dType = dialogType;
        }
        switch (dialogType) {
            case 0:
                initMainMenu();
                if (!ACH_FROM_MENU) {
                    ACH_FROM_MENU = true;
                }
                break;
            case 1:
                initGameMenu();
                break;
            case 3:
                initInputDialog(strInputStartName);
                break;
            case 4:
                initStatisticDialog();
                break;
            case 5:
                initSurvivalStatisticDialog();
                break;
            case 6:
                initLevelInfoDialog();
                break;
            case 7:
                initLoseQDialog();
                break;
            case 10:
                initOptionDialog();
                break;
            case 11:
                initProfileManagerDialog();
                break;
            case 12:
                initDeleteProfileDialog();
                break;
            case 13:
                initGameRecordsMenuDialog(true);
                break;
            case 14:
                initGameRecordsMenuDialog(false);
                break;
            case 15:
                initRecordsMenu();
                break;
            case 16:
                initSendRecordDialog();
                break;
            case 17:
                inituCraftDialog();
                break;
            case 20:
                initChooseGameMenu();
                break;
            case 21:
                initRecordsChooseDialog(dSurvivalChoose);
                break;
            case 22:
                Game.initYouCraftAction(4, false);
                break;
            case 23:
            case 36: /*ABOUT*/
                initAboutDialog();
                break;
            case 25:
                initNameExistDialog();
                break;
            case 27: /*HELP*/
                initHelpChooseDialog();
                break;
            case 31: /*PRIZE*/
                initPrizeDialog();
                break;
            case 32:
                boolean save = false;
                // Achievements marked -1 become unlocked and flagged new. The profile is saved
                // only when something changed.
                for (int i = 0; i < Profile.current.achievements.length; i++) {
                    if (Profile.current.achievements[i] == -1) {
                        Profile.current.achievements[i] = 1;
                        Profile.current.newAchievements[i] = 1;
                        save = true;
                    }
                }
                if (save) {
                    Profile.save();
                }
                initAchInfoDialog();
                break;
            case 33:
                initChooseLanguage();
                break;
            case 34:
                addText(-1, -1, 0, Game.stringManager.getProperty("STR0"), -99999, 1, 1);
                addButton(5, 1057, Game.stringManager.getProperty("OK"), 1, false, 1);
                // Content starts below the height of animation 22529 and may use only the rest of
                // the screen.
                dStartY = Animation.getHeight(22529, 0);
                dMaxHeight = ScreenCanvas.height - dStartY;
                calcDialog(-1);
                prepareMove(0, true);
                break;
            case 37:
                addText(-1, -1, 2, Game.stringManager.getProperty("TRNSFR"), -99999, 1, 1);
                dNeedBack = false;
                calcDialog(1075);
                prepareMove(0, true);
                break;
            default:
                break;
        }
    }

    public static final void prepareMove(int moveType, boolean smooth) {
        dMoveType = moveType;
        if (moveType == 1) {
            // horizontal: elements slide in from alternate sides
            if (smooth) {
                if (!dScrollMenu) {
                    // A scrolling menu keeps its own dPosY.
                    dPosY = dStartY + ((dMaxHeight - dHeight) >> 1);
                }
                for (int i = 0; i < dElementsCount; i++) {
                    if (i % 2 == 0) {
                        // Even elements are moved so their right edge sits at screen x 0. For
                        // example, dPosX 20, x 10 and width 100 give x = -120, which is drawn at
                        // -100, so they slide in from the left.
                        dElements[i][0] -= (dPosX + dElements[i][0] + dElements[i][2]);
                    } else {
                        // Odd elements are pushed right by the same amount, so they enter from the
                        // right side.
                        dElements[i][0] += (dPosX + dElements[i][0] + dElements[i][2]);
                    }
                }
                // Positive velocity moves the dialog in, negative moves it out.
                dVelocity = 40;
            } else {
                dVelocity = -40;
            }
            // For sideways moves dMoveEndY holds half the screen width, not a y value.
            dMoveEndY = ScreenCanvas.width >> 1;
        } else if (moveType == 0) {
            // vertical
            if (smooth) {
                if (dType != 6 && dType != 32) {
                    // Entering starts just above the top (-dHeight) and stops centered in the free
                    // area. For example, dStartY 40, dMaxHeight 280 and dHeight 200 stop at 80.
                    dMoveEndY = dStartY + ((dMaxHeight - dHeight) >> 1);
                    dPosY = -dHeight;
                    dVelocity = 40;
                } else {
                    // Types 6 and 32 bring table 0 down from above its own height, shift table 1
                    // by twice its height, and move at a quarter of the speed. At least two tables
                    // must exist.
                    dMoveEndY = 0;
                    dPosY = -dTblData[0][3];
                    moveTbl(1, dTblData[1][0], dTblData[1][1] + (dTblData[1][3] << 1));
                    dVelocity = 10;
                }
            } else {
                if (dType != 6 && dType != 32) {
                    // Leaving moves up until a quarter of the dialog height is past the top edge.
                    dMoveEndY = -dHeight - (dHeight >> 2);
                    dVelocity = -40;
                } else {
                    dMoveEndY = dPosY - dTblData[0][3];
                    dVelocity = -10;
                }
            }
        }
        // Set for any moveType, including values other than 0 and 1.
        dState = 2;
    }

    public static final void initMainMenu() {
        Core.lmCureContinent = 0;
        Core.lmCureLevel = 0;
        em_complete_demo = false;
        // At most one CONTINUE button is added, however many continents have status 2.
        for (int l = Profile.current.continentStat.length - 1; l >= 0; l--) {
            if (Profile.current.continentStat[l] == 2) {
                addButton(9, 1057, Game.stringManager.getProperty("CONTINUE"), 1, true, 1);
                break;
            }
        }

        addButton(0, 1057, Game.stringManager.getProperty("NEW_GAME"), 1, true, 1);
        if (Game.strWapUrl != null) {
            addButton(45, 1057, Game.stringManager.getProperty("MOGA"), 1, true, 1);
        }
        addButton(40, 1057, Game.stringManager.getProperty("PRIZES"), 1, true, 1);
        addButton(2, 1057, Game.stringManager.getProperty("OPTION"), 1, true, 1);
        addButton(3, 1057, Game.stringManager.getProperty("HELP"), 1, true, 1);
        addButton(32, 1057, Game.stringManager.getProperty("ABOUT_BUTTON"), 1, true, 1);
        addButton(4, 1057, Game.stringManager.getProperty("EXIT"), 1, false, 1);

        if (Game.state == 1) {
            dStartY = Animation.getHeight(22529, 0);
            dMaxHeight = ScreenCanvas.height - dStartY;
        }
        dNeedBack = false;
        calcDialog(-1);
        prepareMove(1, true);
    }

    public static final void initChooseGameMenu() {
        Core.lmCureContinent = 0;
        Core.lmCureLevel = 0;
        dPreType = 0;
        addButton(0, 1057, Game.stringManager.getProperty("ADVENTURE_MODE"), 1, true, 1);
        addButton(1, 1057, Game.stringManager.getProperty("SURVIVAL_MODE"), 1, true, 1);
        addButton(18, 1057, Game.stringManager.getProperty("BACK"), 1, false, 1);

        if (Game.state == 1) {
            dStartY = Animation.getHeight(22529, 0);
            dMaxHeight = ScreenCanvas.height - dStartY;
        }
        dNeedBack = false;
        calcDialog(-1);
        prepareMove(1, true);
    }

    public static final void initGameMenu() {
        addButton(9, 1057, Game.stringManager.getProperty("CONTINUE"), 1, true, 1);
        addButton(8, 1057, Game.stringManager.getProperty("RESTART"), 1, true, 1);
        addButton(2, 1057, Game.stringManager.getProperty("OPTION"), 1, true, 1);
        addButton(3, 1057, Game.stringManager.getProperty("HELP"), 1, true, 1);
        addButton(7, 1057, Game.stringManager.getProperty("MENU"), 1, true, 1);
        dNeedBack = false;
        calcDialog(-1);
        prepareMove(0, true);
    }

    public static final void initQuestionDialog(String question, int nextType) {
        dNextType = nextType;
        // Read dType before clean() sets it to -1; dPreType itself is not touched by clean().
        dPreType = dType;
        clean();

        addText(0, -1, 0, question, -99999, 1, 1);
        // -100 means a plain message with a single OK button
        if (nextType != -100) {
            addButton(5, 1057, Game.stringManager.getProperty("YES"), 0, true, 1);
        }
        if (nextType == -100) {
            addButton(6, 1057, Game.stringManager.getProperty("OK"), 1, true, 1);
        } else {
            addButton(6, 1057, Game.stringManager.getProperty("NO"), 1, true, 1);
        }
        if (Game.state == 1) {
            dStartY = Animation.getHeight(22529, 0);
            dMaxHeight = ScreenCanvas.height - dStartY;
        }
        dNeedBack = false;
        dType = 2;
        if (Game.state != 8) {
            if (read_progress) {
                calcDialog(1075);
            } else {
                calcDialog(-1);
            }
        } else {
            calcDialog(1075);
        }
        prepareMove(0, true);
        // clean() cleared dInit, and initDialog() is bypassed here, so it is set again.
        dInit = true;
    }

    public static final void showInfoDialog_(String text, String buttonText) {
        clean();
        addText(0, -1, 0, text, -99999, 1, 1);
        // A null buttonText shows the text with no button.
        if (buttonText != null) {
            addButton(56, 1057, buttonText, 1, false, 1);
        }
        if (Game.state == 1) {
            dStartY = Animation.getHeight(22529, 0) + 50;
            dMaxHeight = ScreenCanvas.height - dStartY;
        }
        // Unlike showInfoDialog, there is no slide-in: the dialog is drawn at once, with an extra
        // 50 px top gap in menu state.
        calcDialog(1075);
        dInit = true;
        Game.redrawScreen();
    }

    public static final void showInfoDialog(String text, String buttonText) {
        if (Game.state == 1) {
            // dPreType uses initDialog's case numbers: 0 (main menu) in menu state, 1 (game menu)
            // otherwise.
            dPreType = 0;
        } else {
            dPreType = 1;
        }
        clean();
        addText(0, -1, 0, text, -99999, 1, 1);
        if (buttonText != null) {
            addButton(6, 1057, buttonText, 1, false, 1);
        }
        if (Game.state == 1) {
            dStartY = Animation.getHeight(22529, 0);
            dMaxHeight = ScreenCanvas.height - dStartY;
        }
        calcDialog(1075);
        prepareMove(0, true);
        dType = 2;
        dInit = true;
    }

    public static final void initInputDialog(String startText) {
        clean();
        if (Game.state == 1) {
            dStartY = Animation.getHeight(22529, 0);
            if (ScreenCanvas.height < 310) {
                dStartY = 10;
            }
            // Later checks override earlier ones, so very small screens and Chinese text on
            // screens up to 400 px tall get the smallest top gap.
            if ((ScreenCanvas.width < 176 && ScreenCanvas.height < 220) || (ScreenCanvas.height <= 400 && Game.Chinese)) {
                dStartY = 5;
            }
            dMaxHeight = ScreenCanvas.height - dStartY;
        }
        int width = PackFont.stringWidth(2, "W");
        int elementW = width;
        // For example, dMaxWidth 240 and a 12 px "W" give 10 columns and 36 / 10 + 1 = 4 rows.
        // Half of dMaxWidth must be at least one character wide, or the rows division throws.
        int cols = (dMaxWidth >> 1) / elementW;
        boolean g9 = false;
        // 36 is 26 letters plus 10 digits; the + 1 adds a spare row when 36 divides evenly.
        int rows = 36 / cols + 1;
        int elementH = width + width;
        initTbl(1);
        createTbl(0, cols, rows, elementH, elementH, 0, -1);
        int k = 'A';
        dInputPos = dElementsCount;
        addInputBox(1063, startText);
        // virtual keyboard: letters A-Z followed by digits 0-9
        for (int j = 0; j < rows; j++) {
            // Cells after '9' in the last row stay empty.
            for (int i = 0; i < cols; i++) {
                int value = k++;
                addToTbl(0, i, j, addText(value, -1, 2, String.valueOf((char) (value)), -99999, 1, 1));
                if (k - 1 == 'Z') {
                    k = (int) '0';
                }
                if (j != 0 && k - 1 == '9') {
                    g9 = true;
                    break;
                }
            }
            if (g9) {
                break;
            }

        }
        dNextType = 0;
        dType = 3;
        addButton(5, 1057, Game.stringManager.getProperty("OK"), 0, false, 1);
        addButton(10, 1057, "<", 1, false, 1);
        // The back button needs at least one profile and a screen taller than 310 px. dPreType is
        // 9 without a selected profile and 11 with one.
        if (Profile.profiles.size() > 0) {
            if (!Profile.isProfileSelected()) {
                dPreType = 9;
                if (ScreenCanvas.height > 310) {
                    addButton(19, 1057, Game.stringManager.getProperty("BACK"), 1, false, 1);
                }
            } else {
                dPreType = 11;
                if (ScreenCanvas.height > 310) {
                    addButton(18, 1057, Game.stringManager.getProperty("BACK"), 1, false, 1);
                }
            }
        }
        calcDialog(-1);
        if (Game.KEY_CONTROLL) {
            // Key control starts focus on the element that follows the input box.
            dActivateElementPos = dInputPos + 1;
            dActivateElement = dElements[dActivateElementPos][4];
        }
        prepareMove(0, true);
    }

    public static final void initStatisticDialog() {
        dData = new int[16];
        initTbl(2);
        createTbl(Core.tmLevelTask.length, 1, 5, -1);
        createTbl(2, 4, ScreenCanvas.width <= 176 ? 2 : 5, 1105);
        // Level numbers are 1-based, hence the -1 when counting from lmStartScan.
        int progress = Profile.current.levelStat[(Core.lmStartScan + (Core.lmCureLevel - 1))][5].get();

        int text = 1093;
        // Progress 1 keeps the default text; only progress 2 switches it.
        if (progress == 1) {
            text = 1093;
        } else if (progress == 2) {
            text = 1094;

        }
        // Slots 15, 2, 3 and 4 take dElementsCount just before an add call, so each holds the
        // index of the element added next.
        dData[15] = dElementsCount;
        addImage(text, 0, null, 1, 36, false);

        if (ScreenCanvas.height > 176) {
            for (int i = 0; i < Core.tmLevelTask.length; i++) {
                addToTbl(0, i, 0, addImage(Core.tmLevelTask[i], 0, Core.fmEatedFood[i] + "", 1, 40, true));
            }
        }
        /*TIME*/
        addToTbl(1, 0, 0, addImage(1097, 0, null, 1, 1, true));
        // Seconds slower than the best time, negative when faster. Like the other stats it keeps
        // 10 fractional bits (value << 10).
        dData[11] = ((int) ((Core.gvLevelTime - Core.gvLevelBestTime) / 1000L)) << 10;
        addToTbl(1, 1, 0, addText(-1, -1, 1, Core.getTime(Core.gvLevelTime), -99999, 1, 2));

        /*GOLD*/
        addToTbl(1, 0, 1, addImage(1098, 0, null, 1, 1, true));
        dData[2] = (dElementsCount);
        // With 10 fractional bits, 37 coins are stored as 37888.
        dData[8] = Core.smCoinCount.get() << 10;
        addToTbl(1, 1, 1, addText(-1, -1, 1, Core.smCoinCount + "", 0, 1, 2));
        /*SCORE*/
        addToTbl(1, 0, 2, addImage(1096, 0, null, 1, 1, true));
        dData[3] = (dElementsCount);
        dData[9] = Core.smLevelScore.get() << 10;
        addToTbl(1, 1, 2, addText(-1, -1, 1, Core.smLevelScore + "", 0, 1, 2));
        /*CALCULATED COINS*/
        addToTbl(1, 0, 3, addImage(1099, 0, null, 1, 1, true));
        int achCount = Core.smCalcCoinCount().get();
        dData[4] = (dElementsCount);
        dData[10] = achCount << 10;
        addToTbl(1, 1, 3, addText(-1, -1, 1, achCount + "", 0, 1, 2));

        // Index of the animation that the next addImage adds; it is only touched below when that
        // image is really added on screens taller than 176 px.
        dData[1] = dAnimCount;
        if (ScreenCanvas.height > 176) {
            addImage(1058, -1, null, 1, 36, true);
            dAnimation[dData[1]].playOnce = true;
            dAnimation[dData[1]].play = false;
        }
        addButton(9, 1057, Game.stringManager.getProperty("CONTINUE"), 1, true, 1);
        dData[12] = Point.divFP(dData[8], 1536000) * 40;
        dData[13] = Point.divFP(dData[9], 1536000) * 40;
        dData[6] = Point.divFP(dData[9] / 1000, 1536000) * 40;
        dData[7] = Point.divFP(dData[11], 1536000) * 40;
        dData[14] = 0;
        dNeedBack = false;
        calcDialog(1075);
        prepareMove(0, true);

        Core.No_pause = false;

        if (Game.KEY_CONTROLL) {
            dActivateElement = 9;
        }
    }

    public static final void initSurvivalStatisticDialog() {
        if (Core.gvSurvivalNewRecord && ScreenCanvas.height > 176) {
            addText(-1, -1, 1, Game.stringManager.getProperty("NEW_RECORD"), -99999, 1, 1);
        }
        initTbl(1);
        if (Core.gvSurvivalNewRecord) {
            // A new record uses two columns; otherwise a third column shows the stored best
            // values.
            createTbl(2, 4, 10, -1);
        } else {
            createTbl(3, 4, 10, -1);
            if (ScreenCanvas.height > 176) {

                addToTbl(0, 2, 0, addText(-1, -1, 1, Game.stringManager.getProperty("BEST_SCORE"), -99999, 1, 1));
                addToTbl(0, 2, 1, addText(-1, -1, 1, Profile.current.survivalLevelStat[Core.lmCureContinent][3] + "", -99999, 1, 1));
                addToTbl(0, 2, 2, addText(-1, -1, 1, Core.getTime(Profile.current.survivalLevelStat[Core.lmCureContinent][1].get()), -99999, 1, 1));
                addToTbl(0, 2, 3, addText(-1, -1, 1, Profile.current.survivalLevelStat[Core.lmCureContinent][2] + "", -99999, 1, 1));
            }
        }
        // Screens up to 176 px tall drop the headers and the food row; the time and score rows are
        // always shown.
        if (ScreenCanvas.height > 176) {
            addToTbl(0, 1, 0, addText(-1, -1, 1, Game.stringManager.getProperty("U_SCORE"), -99999, 1, 1));
            addToTbl(0, 0, 1, addImage(1095, 0, null, 1, 1, true));
            addToTbl(0, 1, 1, addText(-1, -1, 1, Core.fmGetEatedFood() + "", -99999, 1, 1));
        }
        addToTbl(0, 0, 2, addImage(1097, 0, null, 1, 1, true));
        addToTbl(0, 1, 2, addText(-1, -1, 1, Core.getTime(Core.gvLevelTime), -99999, 1, 1));
        addToTbl(0, 0, 3, addImage(1096, 0, null, 1, 1, true));
        addToTbl(0, 1, 3, addText(-1, -1, 1, Core.smLevelScore + "", -99999, 1, 1));

        addButton(9, 1057, Game.stringManager.getProperty("CONTINUE"), 1, true, 1);
        dNeedBack = false;
        calcDialog(1075);
        prepareMove(0, true);

        Core.No_pause = false;

        if (Game.KEY_CONTROLL) {
            dActivateElement = 9;
        }
    }
}

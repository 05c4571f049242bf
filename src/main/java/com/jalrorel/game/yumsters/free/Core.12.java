package com.jalrorel.game.yumsters.free;

// Hint handling, the achievement check and the achievement-screen setup.
public class Core implements Const {
    public static boolean MAP_6X9 = true;
    public static int[] amAchCountData;
    public static Effect[] emEffect;
    public static GObject[][] fmFoodMap;
    public static GObject gCureYum;
    public static int gmCellSize;
    public static GObject[] gmMapObjectData;
    public static boolean gmSurvivalMode;
    public static GObject[] gmYumsterData;
    public static boolean hmComplite;
    public static int hmCureHint;
    public static int lmBigPathW;
    public static int lmCureLevel;
    public static Point[][] lmGlobalBound;
    public static int[][] lmGlobalDraw;
    public static int lmGlobalH;
    public static int lmGlobalSelected;
    public static int lmGlobalW;
    public static boolean lmInit;
    public static Animation lmSelect;
    public static int lmStartScan;
    public static Animation[] lmWaterAnim;
    public static int lmX;
    public static int lmY;
    public static int lmZoomedSelected;
    public static Point mapStart;
    public static int tmProgressCureX;
    public static int tmProgressCureY;
    public static int tmTopHeight;
    public static String BBOX_FILE_2 = "/objectBBox2";

    /**
     * Shows hint number hint once per profile: it is marked as used before anything is shown, so a
     * second call returns false. Ids without a case return false but stay marked as used.
     */
    public static final boolean hmCallHint(int hint) {
        int x = 0;
        if (Profile.current.usedHint[hint]) {
            return false;
        }
        Profile.current.usedHint[hint] = true;
        hmComplite = false;
        hmCureHint = hint;
        GObject gObject = gCureYum;
        // A cure yumster in state 2 is moved to state 8 before the hint dialog opens.
        if (!(gObject == null || gObject.gState != 2)) {
            gCureYum.g_yum_set_state(8);
        }
        switch (hint) {
            case 0: {
                GameDialog.initGameHintDialog("HINT_DRAG");
                // In-game hints set Game.state to 10; the pre-game hints further down leave
                // Game.state unchanged.
                Game.state = 10;
                // Only the last matching yumster in the array is highlighted. Yumster positions
                // are taken as cell centres, so half a cell is subtracted: with a 40-pixel cell
                // the box starts 20 pixels up and left.
                int j = gmYumsterData.length - 1;
                while (true) {
                    if (j >= 0) {
                        if (gmYumsterData[j].gColor != 6) {
                            j--;
                        } else {
                            emSetHintEffect(gmYumsterData[j].gPosX - (gmCellSize >> 1), gmYumsterData[j].gPosY - (gmCellSize >> 1), gmCellSize, gmCellSize);
                            break;
                        }
                    } else {
                        break;
                    }
                }
                // Map objects are placed by their corner, so no half-cell shift is applied. If no
                // type-3 object carries colour 6, no second highlight is set.
                int k = gmMapObjectData.length - 1;
                while (true) {
                    if (k < 0) {
                        return true;
                    }
                    if (gmMapObjectData[k].gType != 3 || gmMapObjectData[k].gData[0] != 6) {
                        k--;
                    } else {
                        emSetHintEffect(gmMapObjectData[k].gPosX, gmMapObjectData[k].gPosY, gmCellSize, gmCellSize);
                        break;
                    }
                }
                return true;
            }
            case 1: {
                GameDialog.initGameHintDialog("HINT_COMBO");
                Game.state = 10;
                int j = gmYumsterData.length - 1;
                while (true) {
                    if (j >= 0) {
                        if (gmYumsterData[j].gColor != 2) {
                            j--;
                        } else {
                            emSetHintEffect(gmYumsterData[j].gPosX - (gmCellSize >> 1), gmYumsterData[j].gPosY - (gmCellSize >> 1), gmCellSize, gmCellSize);
                            break;
                        }
                    } else {
                        break;
                    }
                }
                // r counts marked cells across both loops; once it reaches 3 the hint returns.
                int r = 0;
                for (int y = 0; y < fmFoodMap.length; y++) {
                    int k = 0;
                    while (true) {
                        if (k >= fmFoodMap[y].length) {
                            break;
                        }
                        if (!(fmFoodMap[y][k] == null || fmFoodMap[y][k].gType != 3 || fmFoodMap[y][k].gData[0] != 2)) {
                            // mark three food cells in a row: down the column on the 6x9 map, along the row otherwise
                            if (MAP_6X9) {
                                // The loop moves y (or k) along with r, so the two cells after the
                                // match are marked without their own type check and must exist in
                                // the map.
                                while (r < 3) {
                                    emSetHintEffect(fmFoodMap[y][k].gPosX, fmFoodMap[y][k].gPosY, gmCellSize, gmCellSize);
                                    r++;
                                    y++;
                                }
                            } else {
                                while (r < 3) {
                                    emSetHintEffect(fmFoodMap[y][k].gPosX, fmFoodMap[y][k].gPosY, gmCellSize, gmCellSize);
                                    r++;
                                    k++;
                                }
                            }
                        }
                        if (r <= 2) {
                            k++;
                        } else if (r > 2) {
                            return true;
                        }
                    }
                    if (r > 2) {
                        return true;
                    }
                }
                return true;
            }
            case 2: {
                GameDialog.initGameHintDialog("HINT_REPLACE");
                Game.state = 10;
                int j = gmYumsterData.length - 1;
                while (true) {
                    if (j >= 0) {
                        if (gmYumsterData[j].gColor != 6) {
                            j--;
                        } else {
                            // x keeps the highlighted yumster's left edge for the search below. If
                            // no colour-6 yumster exists, x stays 0 and the search matches objects
                            // whose gPosX is 0.
                            x = gmYumsterData[j].gPosX - (gmCellSize >> 1);
                            emSetHintEffect(x, gmYumsterData[j].gPosY - (gmCellSize >> 1), gmCellSize, gmCellSize);
                            break;
                        }
                    } else {
                        break;
                    }
                }
                int k = gmMapObjectData.length - 1;
                while (true) {
                    if (k < 0) {
                        return true;
                    }
                    // Only a type-2 object in the same column as the yumster and with no linked
                    // object is highlighted.
                    if (gmMapObjectData[k].gType != 2 || gmMapObjectData[k].gPosX != x || gmMapObjectData[k].gLinkObj != null) {
                        k--;
                    } else {
                        emSetHintEffect(gmMapObjectData[k].gPosX, gmMapObjectData[k].gPosY, gmCellSize, gmCellSize);
                        break;
                    }
                }
                return true;
            }
            case 3:
                GameDialog.initGameHintDialog("HINT_TASK1");
                Game.state = 10;
                // The box spans from tmProgressCureX to the right screen edge and from tmTopHeight
                // down to tmProgressCureY; with a width of 240 and tmProgressCureX 160 it is 80
                // pixels wide.
                emSetHintEffect(tmProgressCureX, tmTopHeight, ScreenCanvas.width - tmProgressCureX, tmProgressCureY - tmTopHeight);
                return true;
            case 4:
                GameDialog.initGameHintDialog("HINT_TASK2");
                Game.state = 10;
                return true;
            case 5:
                GameDialog.initGameHintDialog("HINT_TASK3");
                Game.state = 10;
                // This box lies directly below the one for hint 3, from tmProgressCureY down to
                // the top of the map.
                emSetHintEffect(tmProgressCureX, tmProgressCureY, ScreenCanvas.width - tmProgressCureX, mapStart.y - tmProgressCureY);
                return true;
            case 6: {
                GameDialog.initGameHintDialog("HINT_GAME_OVER");
                Game.state = 10;
                int k = gmMapObjectData.length - 1;
                while (true) {
                    if (k >= 0) {
                        // Highlights the last type-3 object whose food place is empty.
                        if (gmMapObjectData[k].gType != 3 || !gmMapObjectData[k].g_food_place_empty()) {
                            k--;
                        } else {
                            emSetHintEffect(gmMapObjectData[k].gPosX, gmMapObjectData[k].gPosY, gmCellSize, gmCellSize);
                            break;
                        }
                    } else {
                        break;
                    }
                }
                return true;
            }
            case 7:
                GameDialog.initPreGameHintDialog("HINT", "HINT_MISSED_TASK");
                return true;
            case 8:
                GameDialog.initPreGameHintDialog("HINT", "HINT_SWAP");
                return true;
            case 9:
                GameDialog.initPreGameHintDialog("HINT", "HINT_BLOCKERS");
                return true;
            case 10:
                GameDialog.initPreGameHintDialog("HINT", "HINT_ALL_EATING");
                return true;
            case 11:
                GameDialog.initPreGameHintDialog("HINT_BONUS", "HINT_FREEZY");
                return true;
            case 13:
                GameDialog.initPreGameHintDialog("HINT", "HINT_BUG");
                return true;
            case 14:
                GameDialog.initPreGameHintDialog("HINT", "HINT_FREEZY_BUG");
                return true;
            case 15:
                GameDialog.initPreGameHintDialog("HINT", "HINT_BUTTERFLY");
                return true;
            case 16: {
                GameDialog.initGameHintDialog("HINT_FEED_INDICATOR");
                Game.state = 10;
                int j = gmYumsterData.length - 1;
                while (true) {
                    if (j >= 0) {
                        if (gmYumsterData[j].gColor != 5) {
                            j--;
                        } else {
                            emSetHintEffect(gmYumsterData[j].gPosX - (gmCellSize >> 1), gmYumsterData[j].gPosY - (gmCellSize >> 1), gmCellSize, gmCellSize);
                            break;
                        }
                    } else {
                        break;
                    }
                }
                return true;
            }
            case 17: {
                GameDialog.initGameHintDialog("HINT_FEED_INDICATOR2");
                Game.state = 10;
                int j = gmYumsterData.length - 1;
                while (true) {
                    if (j >= 0) {
                        if (gmYumsterData[j].gColor != 5) {
                            j--;
                        } else {
                            emSetHintEffect(gmYumsterData[j].gPosX - (gmCellSize >> 1), gmYumsterData[j].gPosY - (gmCellSize >> 1), gmCellSize, gmCellSize);
                            break;
                        }
                    } else {
                        break;
                    }
                }
                return true;
            }
            case 18:
                GameDialog.initPreGameHintDialog("HINT_YUM", "HINT_COMMANDER");
                return true;
            case 19:
                GameDialog.initPreGameHintDialog("HINT_YUM", "HINT_SAPPER");
                return true;
            case 20:
                GameDialog.initPreGameHintDialog("HINT_YUM", "HINT_BENDY");
                return true;
            case 21:
                GameDialog.initPreGameHintDialog("HINT_YUM", "HINT_SUPER");
                return true;
            case 22:
                GameDialog.initPreGameHintDialog("HINT_YUM", "HINT_GHOST");
                return true;
            case 23:
                GameDialog.initPreGameHintDialog("HINT_YUM", "HINT_MINER");
                return true;
            case 24:
                GameDialog.initPreGameHintDialog("HINT_YUM", "HINT_FLASH");
                return true;
            case 25: {
                GameDialog.initGameHintDialog("HINT_FIRST_BONUS");
                Game.state = 10;
                int k = gmMapObjectData.length - 1;
                while (true) {
                    if (k >= 0) {
                        // Highlights the last type-3 object whose food place is filled and whose
                        // state is 7.
                        if (gmMapObjectData[k].gType != 3 || gmMapObjectData[k].g_food_place_empty() || gmMapObjectData[k].gState != 7) {
                            k--;
                        } else {
                            emSetHintEffect(gmMapObjectData[k].gPosX, gmMapObjectData[k].gPosY, gmCellSize, gmCellSize);
                            break;
                        }
                    } else {
                        break;
                    }
                }
                return true;
            }
            case 26:
                GameDialog.initPreGameHintDialog("HINT_BONUS", "HINT_DOUBLE_BONUS");
                return true;
            case 28:
                GameDialog.initPreGameHintDialog("HINT_BONUS", "HINT_STOP_BONUS");
                return true;
            case 29:
                GameDialog.initPreGameHintDialog("HINT_BONUS", "HINT_FEED_BONUS");
                return true;
            case 31:
                GameDialog.initPreGameHintDialog("HINT_BONUS", "HINT_REVERS_BONUS");
                return true;
            case 32:
                GameDialog.initPreGameHintDialog("HINT_BONUS", "HINT_FLUSH_BONUS");
                return true;
            case 33:
                GameDialog.initPreGameHintDialog("HINT", "HINT_LONG_BONUS");
                return true;
            case 34:
                GameDialog.initPreGameHintDialog("HINT", "HINT_FAST_BONUS");
                return true;
            case 35:
                GameDialog.initPreGameHintDialog("HINT", "HINT_REPLAY");
                return true;
            case 36:
                GameDialog.initPreGameHintDialog("HINT", "HINT_GET_COIN");
                return true;
            default:
                return false;
        }
    }

    /**
     * Opens the pre-game dialog for the selected level, with that level's hint when one is mapped
     * and not yet shown. Always returns true because a dialog is opened on every path.
     */
    public static final boolean hmCallPreGameHint() {
        // In survival mode or with hints turned off the dialog still opens, only without a hint
        // text.
        if (gmSurvivalMode || !Profile.current.hintsIsOn) {
            GameDialog.initPreGameHintDialog(null, null);
            return true;
        }
        // The level number is 1-based: selections on continents other than 0 are shifted down by
        // one first. With lmGlobalSelected 1, lmZoomedSelected 3 and lmStartScan 9, i is 2 and the
        // switch sees 12.
        int i = lmGlobalSelected == 0 ? lmZoomedSelected : lmZoomedSelected - 1;
        switch (i + 1 + lmStartScan) {
            case 2:
                // Each break leaves the switch, so a hint already shown ends in the empty dialog
                // below instead of trying another hint.
                if (!hmCallHint(9)) {
                    break;
                } else {
                    return true;
                }
            case 3:
                if (!hmCallHint(8)) {
                    break;
                } else {
                    return true;
                }
            case 4:
                if (!hmCallHint(18)) {
                    break;
                } else {
                    return true;
                }
            case 5:
                if (!hmCallHint(26)) {
                    break;
                } else {
                    return true;
                }
            case 6:
                if (!hmCallHint(11)) {
                    break;
                } else {
                    return true;
                }
            case 7:
                if (!hmCallHint(19)) {
                    break;
                } else {
                    return true;
                }
            case 8:
                if (!hmCallHint(10)) {
                    break;
                } else {
                    return true;
                }
            case 9:
                if (!hmCallHint(28)) {
                    break;
                } else {
                    return true;
                }
            case 10:
                if (!hmCallHint(7)) {
                    break;
                } else {
                    return true;
                }
            case 11:
                if (!hmCallHint(21)) {
                    break;
                } else {
                    return true;
                }
            case 12:
                if (!hmCallHint(29)) {
                    break;
                } else {
                    return true;
                }
            case 13:
                if (!hmCallHint(34)) {
                    break;
                } else {
                    return true;
                }
            case 15:
                if (!hmCallHint(20)) {
                    break;
                } else {
                    return true;
                }
            case 17:
                if (!hmCallHint(33)) {
                    break;
                } else {
                    return true;
                }
            case 18:
                if (!hmCallHint(13)) {
                    break;
                } else {
                    return true;
                }
            case 19:
                if (!hmCallHint(36)) {
                    break;
                } else {
                    return true;
                }
            case 22:
                if (!hmCallHint(22)) {
                    break;
                } else {
                    return true;
                }
            case 24:
                if (!hmCallHint(35)) {
                    break;
                } else {
                    return true;
                }
            case 25:
                if (!hmCallHint(31)) {
                    break;
                } else {
                    return true;
                }
            case 27:
                if (!hmCallHint(23)) {
                    break;
                } else {
                    return true;
                }
            case 31:
                if (!hmCallHint(24)) {
                    break;
                } else {
                    return true;
                }
            case 35:
                if (!hmCallHint(15)) {
                    break;
                } else {
                    return true;
                }
            case 37:
                if (!hmCallHint(32)) {
                    break;
                } else {
                    return true;
                }
            case 44:
                if (!hmCallHint(14)) {
                    break;
                } else {
                    return true;
                }
            default:
                break;
        }
        GameDialog.initPreGameHintDialog(null, null);
        return true;
    }

    /**
     * Stops every effect of type 11 and clears the current-hint state set by hmCallHint. A null
     * effect array is allowed; its entries are expected to be non-null.
     */
    public static final void hmStopEffect() {
        if (emEffect != null) {
            for (int i = emEffect.length - 1; i >= 0; i--) {
                if (emEffect[i].eType == 11) {
                    emEffect[i].stopEffect();
                }
            }
        }
        hmComplite = true;
        hmCureHint = -1;
    }

    /**
     * Always restores the bounding boxes from BBOX_FILE, whichever file amInit loaded.
     */
    public static final void amDeInit() {
        GObject.readBBox(BBOX_FILE);
    }

    /**
     * Builds the achievement screen: draw rectangles and outlines for the 16 achievements plus one
     * outline for the whole screen, the initial selection and scroll, and the water animations. A
     * non-null fieldData only sets GameDialog.bVar; its contents are not read here.
     */
    public static final void amInit(byte[] fieldData) {
        // The second bounding-box file is loaded only when Game.OTHER_OBJ is set and
        // Game.nNotRotate is 0.
        if (Game.OTHER_OBJ && Game.nNotRotate == 0) {
            GObject.readBBox(BBOX_FILE_2);
        }
        lmY = 0;
        lmX
            = 0;
        amAchCountData
            = ACH_COUNT_DATA;
        runPackManager(3, 0);
        lmGlobalW
            = 0;
        lmGlobalH
            = 0;
        // Entries 0 to 15 belong to the achievements and entry 16 to the screen outline; row 16 of
        // lmGlobalDraw is never filled and stays all zeros.
        lmGlobalBound
            = new Point[17][];
        lmGlobalDraw
            = new int[17][4];
        lmGlobalSelected
            = amGetNewAch();
        for (int i = 0; i < 16; i++) {
            int[] r = Animation
                    .getRect(amGetAch(i), 0, 0);
            // Only the first four values of the rectangle are kept, and the code uses them as x,
            // y, width and height.
            System.arraycopy(r, 0, lmGlobalDraw[i], 0, lmGlobalDraw[i].length);
            short[] bBox = getBBox(28, i + 3075);
            // The bounding box stores x and y pairs, so 8 shorts give 4 points, which are moved by
            // the achievement's draw origin.
            lmGlobalBound[i] = new Point[(bBox.length >> 1)];
            Point.convert(lmGlobalBound[i], bBox, r[0], r[1]);
        }
        short[] bBox2 = getBBox(29, 3092);
        lmGlobalBound[lmGlobalBound.length - 1] = new Point[(bBox2.length >> 1)];
        // The screen outline is converted without an offset, unlike the achievement outlines.
        Point.convert(lmGlobalBound[lmGlobalBound.length - 1], bBox2);
        lmSelect
            = new Animation(3073);
        int[] r2 = Animation.getRect(3092, 0, 0);
        lmGlobalW
            = r2[2];
        lmGlobalH
            = r2[3];
        int selected = lmGlobalSelected;
        // A value of -1 from amGetNewAch means no achievement is selected, and the view keeps its
        // origin at 0, 0.
        if (selected != -1) {
            int[] r3 = lmGlobalDraw[selected];
            lmSetGlobalXY(r3[0], r3[1] - Animation
                    .getHeight(1091, 0), false);
        }
        lmWaterAnim
            = new Animation[2];
        lmWaterAnim[0] = new Animation(1059);
        lmWaterAnim[1] = new Animation(1060);
        lmBigPathW
            = Animation.getWidth(1059, 0);
        // Set only after every table above is filled.
        lmInit
            = true;
        if (fieldData != null) {
            GameDialog.bVar = true;
        } else {
            GameDialog.bVar = false;
        }
        GameDialog.initDialog(32);
        playSound(0, -1);
    }

    /**
     * Updates progress toward achievement level using the value ach and marks it earned by setting
     * its entry to -1. Nothing changes once an achievement is earned or when the current mode does
     * not match it.
     */
    public static final void amCheck(int ach, int level) {
        if (Profile.current.achievements[level] == 0) {
            boolean flag = true;
            // achievements 13..15 belong to survival mode only, all others to the normal mode only
            if (!gmSurvivalMode || level == 13 || level == 14 || level == 15) {
                // Together with the check above, levels 13 to 15 pass only in survival mode and
                // every other level only outside it.
                if (gmSurvivalMode || !(level == 13 || level == 14 || level == 15)) {
                    switch (level) {
                        case 0:
                            int cntDone = 0;
                            // When field 0 of the first level is 2, achievement 0 is not checked
                            // at all.
                            if (Profile.current.levelStat[0][0].get() != 2) {
                                for (int i = 0; i < Profile.current.levelStat.length; i++) {
                                    if (Profile.current.levelStat[i][0].get() != 0) {
                                        continue;
                                    } else if (Profile.current.levelStat[i][5].get() == 2) {
                                        cntDone++;
                                    } else {
                                        flag = false;
                                    }
                                }
                                // Every level whose field 0 is 0 must have field 5 equal to 2, and
                                // at least all but one of the levels must count; with 45 levels,
                                // 44 are needed.
                                if (flag && cntDone >= Profile.current.levelStat.length - 1) {
                                    Profile.current.achievements[level] = -1;
                                    return;
                                }
                                return;
                            }
                            return;
                        case 4:
                        case 9:
                        case 11:
                            // An ach of -1 resets the count to 0 (and for achievement 4 also
                            // clears the recorded levels); any other value is added to the running
                            // count.
                            if (ach != -1) {
                                int[] counts = Profile.current.achCount;
                                counts[level] = counts[level] + ach;
                                if (level == 4) {
                                    boolean bSame = false;
                                    int j = 0;
                                    while (true) {
                                        if (j >= Profile.current.achLevel.length) {
                                            break;
                                        }
                                        // Level numbers are kept once each in achLevel: when the
                                        // current level is already listed, the count just raised
                                        // by ach is lowered by one again, which undoes it exactly
                                        // only when ach is 1.
                                        if (Profile.current.achLevel[j] == lmStartScan + lmCureLevel) {
                                            int[] levelCounts = Profile.current.achCount;
                                            levelCounts[level] = levelCounts[level] - 1;
                                            bSame = true;
                                            break;
                                        } else {
                                            j++;
                                        }
                                    }
                                    if (!bSame) {
                                        // A new level number goes into slot count - 1, so the
                                        // slots fill in order as the count grows. The cast to byte
                                        // keeps only the low eight bits of the level number.
                                        Profile.current.achLevel[Profile.current.achCount[level] - 1] = (byte) (lmStartScan + lmCureLevel);
                                    }
                                }
                                if (Profile.current.achCount[level] >= amAchCountData[level]) {
                                    Profile.current.achievements[level] = -1;
                                    return;
                                }
                                return;
                            }
                            Profile.current.achCount[level] = 0;
                            if (level == 4) {
                                for (int j = 0; j < Profile.current.achLevel.length; j++) {
                                    Profile.current.achLevel[j] = 0;
                                }
                                return;
                            }
                            return;
                        case 5:
                            // The selected continent's levels run from lmStartScan; continent 0
                            // spans 10 of them and the others 9, and every one must have field 0
                            // equal to 0 and field 5 equal to 2.
                            if (Profile.current.continentStat[lmGlobalSelected] == 0) {
                                int offset = 0;
                                if (lmGlobalSelected == 0) {
                                    offset = 1;
                                }
                                int j = lmStartScan;
                                while (true) {
                                    if (j >= lmStartScan + 9 + offset) {
                                        break;
                                    }
                                    if (Profile.current.levelStat[j][0]
                                            .get() == 0 && Profile.current.levelStat[j][5]
                                            .get() == 2) {
                                        j++;
                                    } else {
                                        flag = false;
                                        break;
                                    }
                                }
                                if (flag) {
                                    Profile.current.achievements[level] = -1;
                                    return;
                                }
                                return;
                            }
                            return;
                        case 1:
                        case 2:
                        case 3:
                        case 6:
                        case 8:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                            // These achievements take ach as the new absolute count rather than
                            // adding it, so a smaller value lowers the stored count.
                            Profile.current.achCount[level] = ach;
                            if (Profile.current.achCount[level] >= amAchCountData[level]) {
                                Profile.current.achievements[level] = -1;
                                return;
                            }
                            return;
                        case 7:
                        case 10:
                            // These achievements add one per call and ignore ach.
                            int[] counts = Profile.current.achCount;
                            counts[level] = counts[level] + 1;
                            if (Profile.current.achCount[level] >= amAchCountData[level]) {
                                Profile.current.achievements[level] = -1;
                                return;
                            }
                            return;
                        default:
                            return;
                    }
                } else {
                    return;
                }
            } else {
                return;
            }
        } else {
            return;
        }
    }
}

package com.jalrorel.game.yumsters.free;

import javax.microedition.lcdui.Image;

/**
 * Global game state held in static fields. lmClean resets it between levels.
 */
public class Core implements Const {
    public static GObject gmShowYum;
    public static byte[] fmFood;
    public static GObject[][] fmFoodMap;
    public static int[] fmFoodOnMap;
    public static int[] fmEatedFood;
    public static int fmFoodPos;
    public static int fmCureBornTime;
    public static int fmTime;
    public static int fmState;
    public static int tmCoinAnimLen;
    public static int tmCureCoinFrame;
    public static int tmStartCount;
    public static int tmMaxSpeedCount;
    public static int tmMinTaskSpeed;
    public static int tmOneTaskSize;
    public static byte[] tmCureTaskSize;
    public static GObjectList tmTaskList;
    public static byte[] tmTaskColor;
    public static int tmLastOffset;
    public static int tmTaskDrawY;
    public static GObject[] tmTaskConv;
    public static boolean tmNeedPreTask;
    public static int[] tmLevelTask;
    public static int[] tmBigChance;
    public static int[] tmPreTask;
    public static int[] tmPreCount;
    public static int tmPreTaskSize;
    public static boolean tmAllAdd;
    public static int gFoodCurePos;
    public static byte[][] gFoodBBoxMove;
    public static int[] gFoodBoxData;
    public static int[][] gFoodEatingPointT;
    public static GObjectList[] gFoodWormList;
    public static byte[][] lmTileWater;
    public static Animation[] lmWaterAnim;
    public static int[] lmWaterAnimTime;
    private static int pmGrPack;
    private static byte[] pmNeedPacks;
    private static int pm_location;
    private static byte[] pmColorPalette;
    private static byte[] pmAbilityPalette;
    public static byte[] gmNeedPacks;
    public static GObject cursor;
    public static GObject[] gmGUI;
    public static GObject[] gmCursosPack;
    public static Image gameBuffer;
    public static Image buffer;
    public static int gmWaveEffect;
    public static Effect[] emEffect;
    public static PopupText[] gmPopupText;
    public static boolean gmLevelLoadComplite;
    public static GObject[] gmMapObjectData;
    public static GObject[] gmYumsterData;
    public static int[] gYumLength;
    public static int gvBronzeCoinsCount;
    public static int gvSilverCoinsCount;
    public static int gvGoldCoinsCount;
    public static boolean gvSurvivalNewRecord;
    public static NSpline[] gYumNSpline;
    public static Point[][] gYumBBox;
    public static boolean gvCommanderEat;
    public static int gvBangPenalty;
    public static boolean smEatAll;
    public static int lmPressCount;
    public static int lmCurePressed;
    public static long lmCheatTime;
    public static String lmEndLevelStr;
    public static boolean lmEndGame;
    public static Particle[] lmJumpText;
    public static int lmBallonCureX;
    public static int lmBallonCureY;
    public static int lmBallonVY;
    public static int lmBallonEndX;
    public static int lmBallonEndY;
    public static int gvSurvivalBornMin;
    public static int gvSurvivalBornInc;
    public static int gvSurvivalBornTime;
    public static int gvSurvivalBornBreak;
    public static int gvSurvivalFreezeMin;
    public static int gvSurvivalFreezeInc;
    public static int gvSurvivalFreezeTime;
    public static int gvSurvivalFreezeBreak;
    public static String smNewRecord;
    public static boolean smNewSurvivalRecord;
    public static int amNewAchCounter;
    public static GObject gCureYum;
    public static GObjectList[] gYumCollideList;
    public static GObjectList[] gYumFoodList;
    public static int[] gYumStart;
    public static int[] gYumBodySize;
    public static int[] gYumBodyColor;
    public static PointVector[] gYumTail;
    public static int bmCureBonusCount;
    public static int bmMaxBonusCount;
    public static int[] bmBonusNextTime;
    public static int[] bmBonusCureTime;
    public static int[] bmBonusStartTime;
    public static int[] bmBonusMaxTime;
    public static int[] bmBonusMinTime;
    public static int[] bmBonusType;
    public static boolean[] bmBonusActivate;
    public static boolean[] bmBonusAdd;
    public static boolean[] bmHighBonus;
    public static boolean gvCallGameMenu;
    public static int gvFoodPlaceCount;
    public static int gvBusyFoodPlace;
    public static boolean lmRestartLevel;
    public static boolean hmComplite;
    public static int hmTimer;
    public static int hmCureHint;
    public static long gvLevelTime;
    public static int gvEatingTime;
    public static int gvStartTime;
    public static int gvLevelBestTime;
    public static int gvBonusGameScore;
    public static int gvBonusTimeCoeff;
    public static boolean gvFreeze;
    public static int gvFreezeTime;
    public static int gvComboPossibility;
    public static int gvComboPriority;
    public static int gvNewBornTime;
    public static int[] gvEatedFood;
    public static boolean gmSurvivalMode;
    public static boolean bbNeedRedraw;
    public static boolean bbBug;
    public static boolean bbRainEffect;
    public static boolean bbBugUnderGui;
    public static int bbBugSide;
    public static boolean bbMiner;

    /**
     * Sums the third stat of every level on the selected continent whose first stat is 0. Returns
     * 0 when no continent is selected (-1).
     */
    public static final int lmGetContCoin() {
        if (lmGlobalSelected == -1) {
            return 0;
        }
        int coins = 0;
        // Continent 0 owns the first 10 level slots (0..9); every later continent n owns 9 slots
        // from n*9+1. Example: n=1 covers 10..18 and n=2 covers 19..27.
        int i = lmGlobalSelected != 0 ? (lmGlobalSelected * 9) + 1 : 0;
        for (int tmp_ii = i + (i == 0 ? 10 : 9); i < tmp_ii; i++) {
            if (Profile.current.levelStat[i][0].get() == 0) {
                coins += Profile.current.levelStat[i][2].get();
            }
        }
        return coins;
    }

    /**
     * Resets all per-level state to its empty value. Arrays become null, counters become 0, and
     * markers become -1.
     */
    public static final void lmClean(boolean all) {
        amNewAchCounter = 0;
        lmCurePressed = -1;
        gmLevelLoadComplite = false;
        lmEndLevelStr = null;
        tmMaxSpeedCount = 0;
        tmStartCount = 0;
        tmMinTaskSpeed = 0;
        tmTaskSpeed = 0;
        fmFoodPos = 0;
        fmCureBornTime = 0;
        fmTime = 0;
        fmState = 0;
        lmTileWater = null;
        gYumLength = null;
        gmShowYum = null;
        fmFood = null;
        fmFoodMap = null;
        fmFoodOnMap = null;
        fmEatedFood = null;
        tmBigChance = null;
        tmTaskPriority = null;
        tmLevelTask = null;
        tmTaskMax = null;
        tmTaskMin = null;
        gFoodWormList = null;
        tmNeedPreTask = false;
        tmPreCount = null;
        tmPreTask = null;
        tmPreTaskSize = 0;
        tmTaskTurn = null;
        tmTaskColor = null;
        tmCureTaskSize = null;
        tmTaskSize = null;
        tmTaskConv = null;
        tmTaskList = null;
        tmLastOffset = 0;
        tmTaskDrawY = 0;
        tmTaskWallX = 0;
        tmTaskStartX = 0;
        tmOneTaskSize = 0;
        tmTaskTurnSize = 0;
        gvCallGameMenu = false;

        tmAllAdd = false;
        gvBusyFoodPlace = 0;
        gvFoodPlaceCount = 0;
        gvEatingTime = 0;
        gvBangPenalty = 0;
        gvStartTime = 0;
        gvNewBornTime = 0;
        tmCoinAnimLen = 0;
        tmCureCoinFrame = 0;
        lmRestartLevel = false;
        gvCommanderEat = false;
        gvFreeze = false;
        lmWaterAnim = null;
        gvLevelBestTime = 0;
        gvBronzeCoinsCount = 0;
        gvSilverCoinsCount = 0;
        gvGoldCoinsCount = 0;
        gvComboPossibility = 0;
        gvFreezeTime = 0;
        gvComboPriority = 0;
        gvBonusTimeCoeff = 0;
        gvBonusGameScore = 0;
        gvLevelTime = 0;
        gvEatedFood = null;
        gmGUI = null;
        gmMapObjectData = null;
        gmYumsterData = null;
        cursor = null;

        // Pack, palette and location data are kept unless all is set, so a level restart can reuse
        // them.
        if (all) {
            pmNeedPacks = null;
            pmColorPalette = null;
            pmAbilityPalette = null;
            gmNeedPacks = null;
            pm_location = 0;
            pmGrPack = 0;
        }

        emEffect = null;
        gmPopupText = null;
        // -1 marks "none" for the wave effect. bbBugSide and hmCureHint below use the same marker.
        gmWaveEffect = -1;
        smEatAll = false;
        smTime.set(0);
        smEatYumCount.set(0);
        smScorePerTick.set(0);
        smPreScore.set(0);

        gYumNSpline = null;
        gYumBBox = null;
        gYumCollideList = null;
        gYumFoodList = null;
        gYumStart = null;
        gYumBodyColor = null;
        gYumTail = null;
        gCureYum = null;

        gFoodBoxData = null;
        gFoodCurePos = 0;
        gFoodBBoxMove = null;
        gFoodEatingPointT = null;

        bmCureBonusCount = 0;
        bmMaxBonusCount = 0;
        bmBonusNextTime = null;
        bmBonusCureTime = null;
        bmBonusStartTime = null;
        bmBonusMaxTime = null;
        bmBonusMinTime = null;
        bmBonusType = null;
        bmBonusActivate = null;
        bmBonusAdd = null;
        bmHighBonus = null;

        gvSurvivalFreezeBreak = 0;
        gvSurvivalFreezeMin = 0;
        gvSurvivalFreezeInc = 0;
        gvSurvivalFreezeTime = 0;

        gvSurvivalBornBreak = 0;
        gvSurvivalBornMin = 0;
        gvSurvivalBornInc = 0;
        gvSurvivalBornTime = 0;
        lmEndGame = false;
        gvSurvivalNewRecord = false;
        // Survival mode is kept while Game.state is 9 and cleared in every other state.
        if (Game.state != 9) {
            gmSurvivalMode = false;
        }

        bbRainEffect = false;
        hmComplite = false;
        bbBugUnderGui = false;
        bbMiner = false;
        bbBug = false;
        bbNeedRedraw = false;
        hmTimer = 0;
        hmCureHint = -1;

        smNewRecord = null;
        smNewSurvivalRecord = false;

        lmBallonVY = 0;
        lmBallonEndY = 0;
        lmBallonEndX = 0;
        lmBallonCureY = 0;
        lmBallonCureX = 0;
        lmPressCount = 0;
        lmCheatTime = 0;
        lmJumpText = null;
        gameBuffer = null;
        bbBugSide = -1;
        buffer = null;
        gYumBodySize = null;
        lmWaterAnimTime = null;
        gmCursosPack = null;
        // This comes last, after every field above has dropped its reference.
        PhysicalEngine.deinit();
        gc();
    }

    /**
     * Sets up a straight scroll from (xs, ys) toward (xe, ye), advanced one call at a time by
     * lmMoveUpdate.
     */
    public static final void lmPrepareMove(int xe, int ye, int w, int h, int xs, int ys, int hH) {
        // The move starts only when the target rectangle is not fully inside the view. The view is
        // bounded by x 0, y ys, the screen width, and the screen height minus hH. Otherwise the
        // lmMove state is left untouched.
        if (xe < 0 || ye < ys || xe + w > ScreenCanvas.width || ye + h > ScreenCanvas.height - hH) {
            lmMoveXC = lmMoveXS = xs;
            lmMoveYC = lmMoveYS = ys;
            lmMoveXE = xe;
            lmMoveYE = ye;
            // The direction is stored turned a quarter turn, as (dy, -dx); lmMoveUpdate turns it
            // back by using -lmMoveVY for x and lmMoveVX for y. Example: from (0,0) to (30,40)
            // this gives (40,-30).
            lmMoveVX = lmMoveYE - lmMoveYS;
            lmMoveVY = lmMoveXS - lmMoveXE;
            // The squared length is shifted left by 10 bits before the root, so it must stay below
            // 2^31: with a 1024 factor, the distance from start to end can be at most about 1448.
            // Start and end must also differ, or the divisor below is zero.
            int temp = (lmMoveVX * lmMoveVX + lmMoveVY * lmMoveVY) << 10;
            temp = Point.sqrt(temp);

            lmMoveVX = Point.divFP(lmMoveVX << 10, temp);
            lmMoveVY = Point.divFP(lmMoveVY << 10, temp);

            lmMoveTime = 0;
            lmMove = true;
        }
    }

    /**
     * Advances the scroll started by lmPrepareMove. It does nothing while lmMove is false.
     */
    public static final void lmMoveUpdate(int x, int y, int w, int h, int yUP, int hH, boolean lMS) {
        if (!lmMove) {
            return;
        }
        lmMoveTime += 10;
        // The new point is always measured from the start point. lmSetGlobalXY below receives the
        // offset from the start, not the step from the last frame.
        lmMoveXC = lmMoveXS + (lmMoveVY * -10 >> 10);
        lmMoveYC = lmMoveYS + (lmMoveVX * 10 >> 10);
        // A negative product means the current point has gone past the end point on that axis, as
        // seen from the start. An axis with no travel gives zero and never triggers.
        if ((lmMoveXE - lmMoveXS) * (lmMoveXE - lmMoveXC) < 0 || (lmMoveYE - lmMoveYS) * (lmMoveYE - lmMoveYC) < 0) {
            // passed the end point: snap to it
            lmMoveXC = lmMoveXE;
            lmMoveYC = lmMoveYE;
            lmMove = false;
        } else if (x < 0 || y < yUP || x + w > ScreenCanvas.width || y + h > ScreenCanvas.height - hH) {
            // still off screen: keep moving
        } else {
            lmMove = false;
        }

        // This runs even on the frame the move stops, so the final position is applied.
        lmSetGlobalXY(lmMoveXC - lmMoveXS, lmMoveYC - lmMoveYS, lMS);
    }

    /**
     * Called once per frame. It shows or clears tutorial hints on levels 1, 4 and 5 depending on
     * which hints the profile has used.
     */
    public static final void hmProcess() {
        // Hints run only when hints are on, only on continent 0, and only when the current level's
        // first stat is non-zero.
        if (Profile.current.hintsIsOn && Profile.current.levelStat[lmStartScan + lmCureLevel - 1][0].get() != 0 && lmCureContinent == 0) {
            switch (lmCureLevel - 1) {
                case 0:
                    if (Profile.current.usedHint[0] && hmCureHint != 0) {
                        // The && binds tighter than ||. This branch runs when the hint is unused
                        // and hmComplite is set, or while hint 1 is the one on screen.
                        if (!Profile.current.usedHint[1] && hmComplite || hmCureHint == 1) {

                            // This adds 40 per call, one frame at 25 per second. The 4000 limit
                            // below is 100 calls, and the 2000 limit is 50.
                            hmTimer += 1000 / 25;

                            if (!Profile.current.usedHint[1]) {
                                for (int tmp_ii = gmYumsterData.length - 1; tmp_ii >= 0; tmp_ii--) {
                                    // Hint 1 waits for a yumster in state 0 with colour 2 whose
                                    // animation is playing. Until one appears, the timer keeps
                                    // running but nothing is shown.
                                    if (gmYumsterData[tmp_ii].gState == 0 && gmYumsterData[tmp_ii].gAnim.play && gmYumsterData[tmp_ii].gColor == 2) {
                                        hmCallHint(1);
                                        hmTimer = 0;
                                        return;
                                    }
                                }
                                return;
                            }

                            if (hmTimer > 4000) {
                                hmStopEffect();
                                hmTimer = 0;
                            }

                        } else
                        if (!Profile.current.usedHint[2] && hmComplite || hmCureHint == 2) {

                            hmTimer += 1000 / 25;

                            if (!Profile.current.usedHint[2]) {
                                for (int tmp_ii = gmYumsterData.length - 1; tmp_ii >= 0; tmp_ii--) {
                                    if (gmYumsterData[tmp_ii].gState == 0 && gmYumsterData[tmp_ii].gColor == 6) {
                                        hmCallHint(2);
                                        hmTimer = 0;
                                        return;
                                    }
                                }
                                return;
                            }

                            if (hmTimer > 4000) {
                                hmStopEffect();
                                hmTimer = 0;
                            }
                        } else
                        if (Profile.current.usedHint[2] && Profile.current.usedHint[1] && Profile.current.usedHint[0]) {
                            if (!Profile.current.usedHint[3] && hmComplite || hmCureHint == 3) {

                                hmTimer += 1000 / 25;

                                if (!Profile.current.usedHint[3]) {
                                    if (hmTimer > 2000) {
                                        hmCallHint(3);
                                        hmTimer = 0;
                                    }
                                } else {
                                    if (hmTimer > 4000) {
                                        hmStopEffect();
                                        hmTimer = 0;
                                    }
                                }

                            } else
                            if (!Profile.current.usedHint[5] && hmComplite || hmCureHint == 5) {
                                hmTimer += 1000 / 25;
                                if (!Profile.current.usedHint[5]) {
                                    if (hmTimer > 2000) {
                                        hmCallHint(5);
                                        hmTimer = 0;
                                    }
                                } else {
                                    if (hmTimer > 4000) {
                                        hmStopEffect();
                                        hmTimer = 0;
                                    }
                                }
                            } else
                            if (!Profile.current.usedHint[4] && hmComplite || hmCureHint == 4) {

                                hmTimer += 1000 / 25;

                                if (!Profile.current.usedHint[4]) {
                                    tmTaskList.endSearch();
                                    GObject obj = null;

                                    // find the first task waiting in the list
                                    while ((obj = tmTaskList.getNextElement()) != null) {
                                        // Tasks are skipped until the first one in state 2. The
                                        // loop leaves obj null if no such task exists.
                                        if (obj.gState != 2) {
                                            continue;
                                        }
                                        break;
                                    }

                                    if (obj == null) {
                                        return;
                                    }

                                    // gPosX and gPosY hold 10-bit fixed point, so the shift turns
                                    // them into pixels before the gData offsets are added.
                                    emSetHintEffect((obj.gPosX >> 10) + obj.gData[3], (obj.gPosY >> 10) + obj.gData[4], tmOneTaskSize, tmOneTaskSize);

                                    hmCallHint(4);
                                    return;
                                }
                                // Unlike hints 1 to 3 and 5, hint 4 is cleared on the first call
                                // after it is used, without waiting 4000.
                                hmStopEffect();
                                hmTimer = 0;
                            } else
                            if (!Profile.current.usedHint[6] && hmComplite || hmCureHint == 6) {
                                hmTimer += 1000 / 25;
                                if (!Profile.current.usedHint[6]) {
                                    if (hmTimer > 2000) {
                                        hmCallHint(6);
                                        hmTimer = 0;
                                    }
                                } else {
                                    hmStopEffect();
                                    hmTimer = 0;
                                }
                            }
                        }
                        // This break skips the hint 0 handling below once hint 0 is used and not
                        // on screen.
                        break;
                    }

                    // This point is reached while hint 0 is unused, or while it is the hint on
                    // screen. hmCureHint starts at -1 in lmClean, so it matches no hint number.
                    hmTimer += 1000 / 25;

                    if (!Profile.current.usedHint[0]) {
                        for (int tmp_ii = gmYumsterData.length - 1; tmp_ii >= 0; tmp_ii--) {

                            // Hint 0 needs only a yumster of color 6 to be present, whatever its
                            // state.
                            if (gmYumsterData[tmp_ii].gColor == 6) {
                                hmCallHint(0);
                                hmTimer = 0;
                                return;
                            }
                        }
                        return;
                    }

                    if (hmTimer > 4000) {
                        hmStopEffect();
                        hmTimer = 0;
                    }

                    break;
                case 3:

                    // Hint 16 does not wait for hmComplite. It appears as soon as any yumster of
                    // colour 5 exists.
                    if (!Profile.current.usedHint[16] || hmCureHint == 16) {
                        if (!Profile.current.usedHint[16]) {
                            for (int tmp_ii = gmYumsterData.length - 1; tmp_ii >= 0; tmp_ii--) {
                                if (gmYumsterData[tmp_ii].gColor == 5) {
                                    hmCallHint(16);
                                    return;
                                }
                            }
                            return;
                        }

                        for (int tmp_ii = gmYumsterData.length - 1; tmp_ii >= 0; tmp_ii--) {
                            // Hint 16 is cleared once a colour 5 yumster reaches state 2.
                            if (gmYumsterData[tmp_ii].gState == 2 && gmYumsterData[tmp_ii].gColor == 5) {
                                hmStopEffect();
                                return;
                            }
                        }

                        return;
                    }

                    if (!Profile.current.usedHint[17] && hmComplite || hmCureHint == 17) {

                        if (!Profile.current.usedHint[17]) {
                            for (int tmp_ii = gmYumsterData.length - 1; tmp_ii >= 0; tmp_ii--) {
                                // Hint 17 needs a colour 5 yumster in state 0 with gData[84] set
                                // to 1.
                                if (gmYumsterData[tmp_ii].gColor == 5 && gmYumsterData[tmp_ii].gState == 0 && gmYumsterData[tmp_ii].gData[84] == 1) {
                                    hmCallHint(17);
                                    return;
                                }
                            }
                            return;
                        }

                        hmStopEffect();

                        return;
                    }

                    break;
                case 4:
                    if (!Profile.current.usedHint[25] || hmCureHint == 25) {
                        if (!Profile.current.usedHint[25]) {
                            // Hint 25 appears as soon as any bonus is counted. It is cleared once
                            // the first bonus is activated.
                            if (bmCureBonusCount != 0) {
                                hmCallHint(25);
                            }
                        } else if (bmBonusActivate[0]) {
                            hmStopEffect();
                        }
                    }
                    break;
            }
        }
    }
}

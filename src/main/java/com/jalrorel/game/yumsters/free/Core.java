package com.jalrorel.game.yumsters.free;

import java.util.Random;

/**
 * Holds all game state in static fields, shared by every part of the game. Score values are kept
 * as Profile.XoredInt and read through get().
 */
public class Core implements Const
{
    public static final int CHEAT_POS_DEL_X = 30;
    public static final int CHEAT_POS_DEL_Y = 30;
    public static final int CHEAT_WAIT_TIME = 500;
    public static boolean CURSOR_ON;
    public static int CURSOR_VISIBLE_TIME;
    public static final int END_GAME_STATE_SHOW_ABOUT = 1;
    public static final int END_GAME_STATE_SHOW_BLA_BLA = 0;
    public static final int FM_STATE_RUN = 1;
    public static final int FM_STATE_WAIT_TO_BORN = 0;
    public static boolean Game_end;
    public static boolean Go_to_menu = true;
    public static long LOAD_TIME;
    public static boolean MAP_6X9 = true;
    public static boolean No_pause;
    public static final int PRESS_COUNT = 3;
    public static int[] amAchCountData;
    public static int amAchDynamite;
    public static int amAchInsatiable;
    public static int amAchXXL;
    public static int amNewAchCounter;
    public static boolean bbBug;
    public static int bbBugBoxH;
    public static int bbBugBoxW;
    public static int bbBugBoxX;
    public static int bbBugBoxY;
    public static int bbBugSide;
    public static boolean bbBugUnderGui;
    public static boolean bbMiner;
    public static boolean bbNeedRedraw;
    public static boolean bbRainEffect;
    public static int[] bbViewBox;
    public static boolean[] bmBonusActivate;
    public static boolean[] bmBonusAdd;
    public static int[] bmBonusCureTime;
    public static int[] bmBonusMaxTime;
    public static int[] bmBonusMinTime;
    public static int[] bmBonusNextTime;
    public static int[] bmBonusStartTime;
    public static int[] bmBonusType;
    public static int bmCureBonusCount;
    public static int bmFlushColor;
    public static boolean[] bmHighBonus;
    public static int bmMaxBonusCount;
    public static Image buffer;
    public static GObject cursor;
    public static Effect[] emEffect;
    public static int fmCureBornTime;
    public static int[] fmEatedFood;
    public static byte[] fmFood;
    public static GObject[][] fmFoodMap;
    public static int[] fmFoodOnMap;
    public static int fmFoodPos;
    public static int fmState;
    public static int fmTime;
    public static Graphics gBuffer;
    public static GObjectList[] gBugCollideList;
    public static GObject gBugCurLink;
    public static GObject gCureYum;
    public static byte[][] gFoodBBoxMove;
    public static int[] gFoodBoxData;
    public static int gFoodCurePos;
    public static int[][] gFoodEatingPointT;
    public static boolean[][] gFoodWormCheckList;
    public static boolean[][] gFoodWormCheckedList;
    public static GObjectList[] gFoodWormList;
    public static Graphics gGuiBuffer;
    public static Point[][] gYumBBox;
    public static int[] gYumBodyColor;
    public static int[] gYumBodySize;
    public static GObjectList[] gYumCollideList;
    public static GObjectList[] gYumFoodList;
    public static boolean[][] gYumGlupDraw;
    public static int[][] gYumGlupPos;
    public static int[][] gYumGlupTime;
    public static int[] gYumLength;
    public static NSpline[] gYumNSpline;
    public static int[] gYumStart;
    public static PointVector[] gYumTail;
    public static Image gameBuffer;
    public static int gmCellSize;
    public static GObject[] gmCursosPack;
    public static int gmFoodPlaceId;
    public static GObject[] gmGUI;
    public static int gmGroundPackId;
    public static boolean gmLevelLoadComplite;
    public static int gmMainPack = -1;
    public static GObject[] gmMapObjectData;
    public static byte[] gmNeedPacks;
    public static PopupText[] gmPopupText;
    public static int gmSYHX;
    public static int gmSYHY;
    public static int gmSYTX;
    public static int gmSYTY;
    public static GObject gmShowYum;
    public static boolean gmSurvivalMode;
    public static int gmWaveEffect;
    public static GObject[] gmYumsterData;
    public static Image guiBufferBottom;
    public static Image guiBufferLeft;
    public static Image guiBufferRight;
    public static Image guiBufferTop;
    public static int guiMenuBoxX;
    public static int guiMenuBoxY;
    public static int guiMenuDrawX;
    public static int guiMenuDrawY;
    public static int gvBangPenalty;
    public static int gvBonusGameScore;
    public static int gvBonusTimeCoeff;
    public static int gvBronzeCoinsCount;
    public static int gvBusyFoodPlace;
    public static boolean gvCallGameMenu;
    public static int gvComboPossibility;
    public static int gvComboPriority;
    public static boolean gvCommanderEat;
    public static Point gvEatAllPos;
    public static int[] gvEatedFood;
    public static int gvEatingTime;
    public static int gvFoodPlaceCount;
    public static boolean gvFreeze;
    public static int gvFreezeTime;
    public static int gvGoldCoinsCount;
    public static int gvLevelBestTime;
    public static long gvLevelTime;
    public static int gvNewBornTime;
    public static int gvSilverCoinsCount;
    public static int gvStartTime;
    public static int gvSurvivalBornBreak;
    public static int gvSurvivalBornInc;
    public static int gvSurvivalBornMin;
    public static int gvSurvivalBornTime;
    public static int gvSurvivalFreezeBreak;
    public static int gvSurvivalFreezeInc;
    public static int gvSurvivalFreezeMin;
    public static int gvSurvivalFreezeTime;
    public static boolean gvSurvivalNewRecord;
    public static boolean hmComplite;
    public static int hmCureHint;
    public static int hmTimer;
    public static Image img;
    public static int lmAnimCureDelay;
    public static int lmAnimDelay;
    public static int lmAnimFrame;
    public static int lmBInc;
    public static int lmBallonCureX;
    public static int lmBallonCureY;
    public static int lmBallonEndX;
    public static int lmBallonEndY;
    public static int lmBallonVY;
    public static int lmBigPathH;
    public static int lmBigPathW;
    public static long lmCheatTime;
    public static int lmContH;
    public static int lmContW;
    public static int lmCureContinent;
    public static int lmCureLevel;
    public static int lmCurePressed;
    public static boolean lmEndGame;
    public static boolean lmEndLevel;
    public static String lmEndLevelStr;
    public static int lmGInc;
    public static Point[][] lmGlobalBound;
    public static int[][] lmGlobalDraw;
    public static int lmGlobalH;
    public static int lmGlobalSelected;
    public static int lmGlobalW;
    public static int lmI;
    public static boolean lmInit;
    public static int lmJ;
    public static Particle[] lmJumpText;
    public static boolean lmMove;
    public static int lmMoveTime;
    public static int lmMoveVX;
    public static int lmMoveVY;
    public static int lmMoveXC;
    public static int lmMoveXE;
    public static int lmMoveXS;
    public static int lmMoveYC;
    public static int lmMoveYE;
    public static int lmMoveYS;
    public static int[][] lmPath;
    public static int lmPathBoxH;
    public static int lmPathBoxW;
    public static int lmPathH;
    public static int lmPathW;
    public static int lmPreX;
    public static int lmPreY;
    public static int lmPressCount;
    public static int lmPressText;
    public static int lmRInc;
    public static boolean lmRestartLevel;
    public static Animation lmSelect;
    public static int lmStartScan;
    public static int lmStartX;
    public static int lmStartY;
    public static int lmStartZX;
    public static int lmStartZY;
    public static int lmState;
    public static int lmTextH;
    public static int lmTextOffsetY;
    public static int lmTextStartY;
    public static byte[][] lmTileWater;
    public static int lmTime;
    public static Animation[] lmWaterAnim;
    public static int[] lmWaterAnimTime;
    public static Effect lmWaterHighlight;
    public static int lmX;
    public static int lmY;
    public static int lmZX;
    public static int lmZY;
    public static int lmZoomedSelected;
    public static Point mapDelta;
    public static Point mapEnd;
    public static Point mapLength;
    public static Point mapStart;
    public static Point maxObjPos;
    public static Point minObjPos;
    private static byte[] pmAbilityPalette;
    private static byte[] pmColorPalette;
    private static int pmGrPack;
    private static byte[] pmNeedPacks;
    private static byte pm_cure_time_of_day;
    private static int pm_location;
    public static Random rand;
    public static int smCoinDrawX;
    public static int smCoinDrawY;
    public static boolean smEatAll;
    public static String smNewRecord;
    public static boolean smNewSurvivalRecord;
    public static int smScoreDrawX;
    public static int smScoreDrawY;
    public static boolean tmAllAdd;
    public static Effect tmAllAddEffect;
    public static int[] tmBigChance;
    public static int tmCoinAnimLen;
    public static int tmCoinDelay;
    public static int tmCureCoinDelay;
    public static int tmCureCoinFrame;
    public static byte[] tmCureTaskSize;
    public static int tmEatedCoeff;
    public static int tmLastOffset;
    public static int[] tmLevelTask;
    public static int tmMaxSpeedCount;
    public static int tmMinTaskSpeed;
    public static boolean tmNeedPreTask;
    public static int tmOneTaskSize;
    public static int[] tmPreCount;
    public static int[] tmPreTask;
    public static int tmPreTaskSize;
    public static int tmProgress;
    public static int tmProgressAdd;
    public static int tmProgressBarHeight;
    public static int tmProgressBarLeftWidth;
    public static int tmProgressBarWidth;
    public static int tmProgressCureX;
    public static int tmProgressCureY;
    public static int tmProgressWidth;
    public static int tmStartCount;
    public static byte[] tmTaskColor;
    public static GObject[] tmTaskConv;
    public static int tmTaskDrawY;
    public static GObjectList tmTaskList;
    public static byte[] tmTaskMax;
    public static byte[] tmTaskMin;
    public static int[] tmTaskPriority;
    public static byte[] tmTaskSize;
    public static int tmTaskSpeed;
    public static int tmTaskSpeedCoeff;
    public static int tmTaskStartX;
    public static byte[] tmTaskTurn;
    public static int tmTaskTurnSize;
    public static int tmTaskWallX;
    public static int tmTopHeight;
    public static Profile.XoredInt smLevelScore = new Profile.XoredInt(0);
    public static Profile.XoredInt smTime = new Profile.XoredInt(0);
    public static Profile.XoredInt smScorePerYum = new Profile.XoredInt(0);
    public static Profile.XoredInt smEatYumCount = new Profile.XoredInt(0);
    public static Profile.XoredInt smScorePerTick = new Profile.XoredInt(0);
    public static Profile.XoredInt smPreScore = new Profile.XoredInt(0);
    public static Profile.XoredInt smCoinCount = new Profile.XoredInt(0);
    public static Profile.XoredInt smTempScore = new Profile.XoredInt(0);
    public static String smOut = "";
    /**
     * Sixteen entries, each starting at -1.
     */
    public static byte[] amNewAch = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    public static String BBOX_FILE_2 = "/objectBBox2";
    public static int TickBeforeSound = 0;
    public static boolean startMusic = false;


    public static final void init()
    {
        GObject.readBBox(BBOX_FILE);
        // The min and max positions start at opposite extremes. restart resets them to the same
        // values.
        minObjPos = new Point(9999, 9999);
        maxObjPos = new Point(0, 0);
        gvEatAllPos = new Point(ScreenCanvas.width >> 1, ScreenCanvas.height >> 2);
        rand = new Random();
    }

    public static final void restart()
    {
        gmGUI = null;
        gmMapObjectData = null;
        gmYumsterData = null;
        // mapStart, mapEnd and mapLength are created in loadInterface, and minObjPos and maxObjPos
        // in init. Both must have run before restart.
        mapStart.mem(0, 0);
        mapEnd.mem(0, 0);
        mapLength.mem(0, 0);
        minObjPos.mem(9999, 9999);
        maxObjPos.mem(0, 0);
    }

    public static final void loadInterface()
    {
        // The map starts below two stacked top images and ends above the bottom image. mapLength
        // is the span between the two points.
        int tH = Animation.getHeight(gmGroundPackId + 2, 0) + Animation.getHeight(gmGroundPackId + 5, 0);
        int bH = ScreenCanvas.height - Animation.getHeight(gmGroundPackId + 22, 0);
        mapStart = new Point(0, tH);
        mapEnd = new Point(ScreenCanvas.width, bH);

        mapDelta = new Point();
        mapLength = new Point(mapEnd.minus(mapStart));

        cursor = new GObject(1034, ScreenCanvas.width >> 1, ScreenCanvas.height >> 1, 0, 0, 0, -1);
        cursor.init();

        /*
         *Bonus
         */
        if (bmMaxBonusCount > 0)
        {
            gmGUI = new GObject[1];
            // The bonus bar sits between the side images. For example, width 240 and side width 16
            // give x 16 and width 240 - 32 = 208.
            gmGUI[0] = new GObject(-1, Animation.getWidth(gmGroundPackId + 25, 0), bH,
                    ScreenCanvas.width - (Animation.getWidth(gmGroundPackId + 25, 0) << 1), ScreenCanvas.height - bH, 0, 11);
        }
    }

    /**
     * Manipulating with effects
     */

    public static final void emInit()
    {
        // A fixed pool of five effects. Index 4 is used first when free.
        emEffect = new Effect[5];
        for (int i = 0; i < 5; i++)
        {
            emEffect[i] = new Effect();
        }
    }

    public static final void emProcess()
    {
        // emInit must have filled all five slots first, because every slot is updated on each
        // call.
        for (int i = 4; i >= 0; i--)
        {
            emEffect[i].updateEffect();
        }
    }

    public static final int emSetEffect(int type, int x, int y, int param)
    {
        int free = emGetFreeEffect();
        if (free == -1)
        {
            return -1;
        }
        emSetEffect(emEffect[free], type, x, y, param);
        return free;
    }

    public static final void emStartEffect(int n)
    {
        // -1 is ignored, so the result of emSetEffect can be passed straight in even when no slot
        // was free.
        if (n != -1)
        {
            emEffect[n].startEffect();
        }
    }

    public static final void emStopEffect(int n)
    {
        if (n != -1)
        {
            emEffect[n].stopEffect();
        }
    }

    /**
     * Scans the five slots from index 4 down and returns the highest one neither started nor
     * initialised, or -1 if all are busy.
     */
    public static final int emGetFreeEffect()
    {
        int i = 4;
        while ((i >= 0) && (emEffect[i].eStartEffect || emEffect[i].eInitEffect))
        {
            i--;
        }
        if (i < 0)
        {
            return -1;
        }
        return i;
    }

    public static final void emSetEffect(Effect e, int type, int x, int y, int param)
    {
        switch (type)
        {
            case 0:
                e.eVelocity = 25;
                // A param of -1 is passed through unshifted. Any other param is offset by 6.
                if (param != -1)
                {
                    e.setEffect(x, y, param + 6, 1, null);
                }
                else
                {
                    e.setEffect(x, y, param, 1, null);
                }
                e.setLifeTime(-1);
                break;

            case 1:
                e.eVelocity = 50;
                e.setEffect(x, y, param + 6, 1, null);
                break;

            case 2:
                e.setEffect(x, y, param, 0, Animation.getImage(10240, 0, param + 6));
                e.setLifeTime(-1);
                break;

            case 3:
                e.eLink = gmYumsterData[0];
                e.setEffect(x, y, param, 2, null);
                e.setLifeTime(-1);
                break;

            case 4:
                e.setEffect(x, y, 0, 3, null);
                e.setLifeTime(3500);
                break;

            case 5:
                e.setEffect(x, y, 0, 4, null);
                e.setLifeTime(1500);
                break;

            case 6:
                e.setEffect(x, y, 0, 5, null);
                break;

            case 7:
                e.ePLifeTime = 600;
                e.ePCount = 10; // amount of particles on the screen
                e.eAnim = 1039; // particle animation
                // Index of the last frame, not the frame count.
                e.eAFCount = Animation.getFrameCount(e.eAnim) - 1; // last frame of animation
                e.setEffect(x, y, 0, 6, null);
                e.setLifeTime(1500);
                break;

            case 8:
                e.setEffect(x, y, 0, 7, null);
                e.setLifeTime(7000);
                break;

            case 9:
                e.ePLifeTime = 1500;
                // Half the map extent. For example, a map from x 0 to 240 gives eSizeX 120.
                e.eSizeX = Math.abs(mapStart.x - mapEnd.x) >> 1; // half of the map size
                e.eSizeY = Math.abs(mapStart.y - mapEnd.y) >> 1;
                e.ePCount = 15; // amount of particles on the screen
                e.eAnim = 1036; // particle animation
                e.eAFCount = Animation.getFrameCount(e.eAnim) - 1; // last frame of animation
                e.setEffect(x, y, 0, 6, null);
                e.setLifeTime(3000);
                break;

            case 10:
                e.setLifeTime(-1);
                e.setEffect(x, y, 0, 8, null);
                break;

            case 11:
                e.setEffect(x, y, 0, 9, null);
                break;

            case 12:
                e.setEffect(x, y, param, 10, null);
                break;

            case 14:
                e.setLifeTime(-1);
                e.setEffect(x, y, param, 11, null);
                break;

            case 15:
                e.setLifeTime(-1);
                e.setEffect(x, y, param, 12, null);
                break;

            case 16:
                e.ePLifeTime = 500;
                // Shift binds looser than minus, so this is (width - 2*side)/2. For example, width
                // 240 and side 20 give (240-40)>>1 = 100.
                e.eSizeX = ScreenCanvas.width - (Animation.getWidth(gmGroundPackId + 4, 0) << 1) >> 1;
                e.eSizeY = tmProgressCureY - Animation.getHeight(gmGroundPackId + 1, 0) - (Animation.getHeight(1103, 0) << 1) >> 1;
                e.ePCount = 15;
                e.eAnim = 1050;
                e.eAFCount = Animation.getFrameCount(e.eAnim) - 1;
                e.setEffect(x, y, 0, 13, null);
                e.setLifeTime(-1);
                break;

            default:
                break;
        }
        // Set for every type, including unlisted ones, so emGetFreeEffect treats the slot as taken
        // from now on.
        e.eInitEffect = true;
    }

    public static final void emSetHintEffect(int x, int y, int w, int h)
    {
        int free = emGetFreeEffect();
        if (free != -1)
        {
            // The hint area size is written into the slot before type 14 is applied, and the
            // effect is started only if a slot was found.
            emEffect[free].eSizeX = w;
            emEffect[free].eSizeY = h;
            emSetEffect(emEffect[free], 14, x, y, -1);
            emStartEffect(free);
        }
    }



/*
 *Bonus interface
 */
    public static final void bmInit()
    {
        bmCureBonusCount = 0;
        if (bmMaxBonusCount > 0)
        {
            for (int i = 0; i < bmBonusType.length; i++)
            {
                // First due time for each slot is a rnd draw over its min/max pair plus the slot's
                // start delay, measured on bmBonusCureTime, which is reset to 0 here only through
                // bmInit's count reset path.
                bmBonusNextTime[i] = rnd(bmBonusMinTime[i], bmBonusMaxTime[i]) + bmBonusStartTime[i];
            }
        }
    }

    public static final void bmProcess(int tickTime)
    {
        if (bmMaxBonusCount <= 0)
        {
            return;
        }
        // Walks every bonus slot. Slots whose type is -1 are unused. A bonus lying on the map but
        // not yet eaten keeps its timer frozen, so only waiting or active bonuses age.
        for (int i = bmBonusType.length - 1; i >= 0; i--)
        {
            if (bmBonusType[i] == -1)
            {
                continue;
            }

            boolean add = bmBonusAdd[i];
            if (add && !bmBonusActivate[i])
            {
                continue;
            }
            bmBonusCureTime[i] += tickTime;
            if (bmBonusCureTime[i] > bmBonusNextTime[i])
            {
                // The timer is due. A bonus not on the map is placed only while fewer than
                // bmMaxBonusCount are on the map. Otherwise, or if no food place is free, an
                // active bonus is ended instead.
                if (!add && (bmCureBonusCount < bmMaxBonusCount))
                {
                    if (bmAddBonus(i))
                    {
                        bmBonusCureTime[i] = 0;
                        // After a successful placement, slots 0 and 2 to 6 get fixed delays in ms.
                        // Slot 1 keeps its previous bmBonusNextTime.
                        switch (i)
                        {
                            case 0:
                                bmBonusNextTime[i] = 30000;
                                break;

                            case 2:
                                bmBonusNextTime[i] = 10000;
                                break;

                            case 3:
                                bmBonusNextTime[i] = 6000;
                                break;

                            case 4:
                                bmBonusNextTime[i] = 40000;
                                break;

                            case 5:
                                bmBonusNextTime[i] = 40000;
                                break;

                            case 6:
                                bmBonusNextTime[i] = 7000;
                                break;
                        }
                    }
                    else
                    {
                        if (bmBonusActivate[i])
                        {
                            bmBonusEnd(i);
                        }
                    }
                }
                else
                {
                    if (bmBonusActivate[i])
                    {
                        bmBonusEnd(i);
                    }
                }
            }
        }

        // The flush bonus ends early once no occupied food place of bmFlushColor is left that
        // passes the state and data checks. The break leaves only the inner loop, and empty stays
        // false for the rest of the scan.
        if (bmBonusActivate[4])
        {
            boolean empty = true;

            for (int i = fmFoodMap.length - 1; i >= 0; i--)
            {
                for (int j = fmFoodMap[i].length - 1; j >= 0; j--)
                {
                    if ((fmFoodMap[i][j] != null) && !fmFoodMap[i][j].g_food_place_empty() && (fmFoodMap[i][j].gData[0] == bmFlushColor) && (fmFoodMap[i][j].gState != 7) && (fmFoodMap[i][j].gData[48] != 0) && (fmFoodMap[i][j].gData[2] != 1))
                    {
                        empty = false;
                        break;
                    }
                }
            }

            if (empty)
            {
                bmBonusEnd(4);
            }
        }
    }

    public static final void bmBonusEnd(int b)
    {
        bmBonusAdd[b] = false;
        bmBonusActivate[b] = false;
        bmBonusCureTime[b] = 0;
        if (b != 1)
        {
            // Bonuses other than slot 1 subtract the delay they last used from a fresh rnd draw,
            // while slot 1 takes the draw unchanged. The result can be zero or negative, and
            // bmProcess then fires the bonus on the next tick because the timer restarts at 0.
            bmBonusNextTime[b] = rnd(bmBonusMinTime[b], bmBonusMaxTime[b]) - bmBonusNextTime[b];
        }
        else
        {
            bmBonusNextTime[b] = rnd(bmBonusMinTime[b], bmBonusMaxTime[b]);
        }

        if (bmHighBonus[b])
        {
            // A high bonus comes back sooner as the level score grows, by gvBonusTimeCoeff/1024
            // per point. For example, coeff 512 and score 4000 take (512*4000)>>10 = 2000 ms off
            // the wait.
            bmBonusNextTime[b] -= (gvBonusTimeCoeff * smLevelScore.get()) >> 10;
        }
        // gmGUI[0] exists only when loadInterface ran with bmMaxBonusCount > 0, which is the same
        // guard bmProcess checks before it can reach here.
        gmGUI[0].g_bb_remove_bonus(bmBonusType[b]);

    }

    public static final boolean bmAddBonus(int type)
    {
        int free = fmGetFreeCount(false);
        if (free == 0)
        {
            return false;
        }
        // pick a random empty food place
        free = rand.nextInt(free);
        int i = fmFoodMap.length - 1;
        int j = 0;
        boolean ok = false;
        while (i >= 0 && !ok)
        {
            j = fmFoodMap[i].length - 1;

            while (j >= 0)
            {
                if ((fmFoodMap[i][j] != null) && fmFoodMap[i][j].g_food_place_empty())
                {
                    if (free != 0)
                    {
                        free--;
                        j--;
                        continue;
                    }
                    ok = true;
                    break;
                }
                else
                {
                    j--;
                }
            }
            if (!ok)
            {
                i--;
            }
        }
        // type here is the slot index that bmProcess passes in. bmBonusAdd stays true after
        // activation, so from then on bmProcess runs this slot's timer as its active time.
        fmFoodMap[i][j].g_food_place_set_bonus(type);
        bmBonusAdd[type] = true;
        bmCureBonusCount++;
        gvBusyFoodPlace++;
        return true;
    }

    public static final void bmBonusActivate(int type)
    {
        // Maps the bonus type back to its slot by searching bmBonusType from the end. A type not
        // in the table falls back to slot 0.
        int b;
        for (b = bmBonusType.length - 1; b >= 0; b--)
        {
            if (type == bmBonusType[b])
            {
                break;
            }
        }
        if (b < 0)
        {
            b = 0;
        }
        bmBonusActivate[b] = true;
        // Clamped, because activation can arrive for a bonus this counter never saw placed.
        bmCureBonusCount--;
        if (bmCureBonusCount < 0)
        {
            bmCureBonusCount = 0;
        }

        switch (b)
        {
            case 1:
                for (int i = gmYumsterData.length - 1; i >= 0; i--)
                {
                    gmYumsterData[i].g_yum_activate_ability();
                }
                break;

            case 5:
                // The rain effect is reserved before the sprays start and started after them.
                // emStartEffect ignores -1 when the pool is full.
                int ut = emSetEffect(9, ScreenCanvas.width >> 1, ScreenCanvas.height >> 1, 0);
                for (int i = gmMapObjectData.length - 1; i >= 0; i--)
                {
                    if ((gmMapObjectData[i].gType == 6) || (gmMapObjectData[i].gType == 7))
                    {
                        gmMapObjectData[i].g_start_spray();
                    }
                }
                emStartEffect(ut);
                bbNeedRedraw = true;
                break;

            case 6:
                // The effect is anchored at the top edge of the map.
                emStartEffect(emSetEffect(8, 0, mapStart.y, 0));
                break;
        }
        // Balances the gvBusyFoodPlace++ made when bmAddBonus put the bonus on a food place.
        gvBusyFoodPlace--;
    }

}

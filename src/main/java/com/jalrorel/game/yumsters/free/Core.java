/*
 * Runs one level of the game and the screens around it, with all state held in static fields that
 * GObject, GameDialog and the other game classes read and write directly. lmLoad reads a level
 * record through lmReadInfo. runPackManager then loads animation packs and calls fmInit,
 * loadInterface, positing and bbInit in that order, after which the objects are initialised and
 * tmInit and bmInit run. Each frame gameProcess advances food spawning (fm*), bonuses (bm*),
 * effects (em*), score (sm*), hints (hm*) and the task conveyor (tm*) by a fixed 40 ms step, and
 * gameLayerDraw or gameLayerDrawWithBuffer paints the result. lmEnd records the outcome in Profile
 * and lmClean releases the level. The lm* map screens and the am* achievement room reuse the same
 * scrolling fields and lmSetGlobalXY.
 */
package com.jalrorel.game.yumsters.free;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

public class Core implements Const
{
    /**
     * Size of the top-right screen corner and the time window for the tap-to-finish check in
     * gameProcess; that check writes the same values as literals (30 and 500) and does not read
     * these constants.
     */
    public static final int CHEAT_POS_DEL_X = 30;
    public static final int CHEAT_POS_DEL_Y = 30;
    public static final int CHEAT_WAIT_TIME = 500;
    /**
     * Set by any arrow or fire key in gameProcess when Game.KEY_CONTROLL is on;
     * gameLayerDrawWithBuffer draws the cursor object only while it is true.
     */
    public static boolean CURSOR_ON;
    public static int CURSOR_VISIBLE_TIME;
    public static final int END_GAME_STATE_SHOW_ABOUT = 1;
    public static final int END_GAME_STATE_SHOW_BLA_BLA = 0;
    /**
     * fmState values: 0 waits until fmTime reaches gvStartTime, 1 spawns food every fmCureBornTime
     * milliseconds.
     */
    public static final int FM_STATE_RUN = 1;
    public static final int FM_STATE_WAIT_TO_BORN = 0;
    public static boolean Game_end;
    public static boolean Go_to_menu = true;
    public static long LOAD_TIME;
    /**
     * Chooses how fmFoodMap is indexed: when true the first index is the row (y / gmCellSize) of a
     * 9 x 6 grid, otherwise the first index is the column of a 6 x 9 grid; fmInit, fmChangePos,
     * fmCheckCombo and lmReadInfo all branch on it.
     */
    public static boolean MAP_6X9 = true;
    public static boolean No_pause;
    /**
     * Number of taps in the top-right corner that end the level when Game.CHEAT_ENABLED is set;
     * gameProcess compares with the literal 3.
     */
    public static final int PRESS_COUNT = 3;
    /**
     * Per-achievement thresholds that amCheck compares with Profile.current.achCount; filled from
     * Const.ACH_COUNT_DATA by amInit and amReadAchCount.
     */
    public static int[] amAchCountData;
    public static int amAchDynamite;
    public static int amAchInsatiable;
    public static int amAchXXL;
    public static int amNewAchCounter;
    /**
     * True once lmLoad has read an object of gType 6; enables the per-frame check in gameProcess
     * that detects such an object leaving the play box.
     */
    public static boolean bbBug;
    /**
     * Play box inside the GUI frames, computed in bbInit: X is the widest left frame piece, Y the
     * height of the top strip, W and H the inner width and height.
     */
    public static int bbBugBoxH;
    public static int bbBugBoxW;
    public static int bbBugBoxX;
    public static int bbBugBoxY;
    /**
     * Which GUI strip gets repainted over an object that left the play box: 0 means the top strip,
     * 1 the left, right and bottom strips (see bbDrawGUI).
     */
    public static int bbBugSide;
    public static boolean bbBugUnderGui;
    /**
     * Set when a yum with id 0x9000 is loaded; type 2 objects are then drawn by bbDrawObjects on
     * each repaint instead of being baked into buffer once by bbInit.
     */
    public static boolean bbMiner;
    /**
     * Request to repaint the back buffer; bbDrawObjects clears it after painting, and bbAddToBack,
     * bbDelFromBack and the bonus code set it.
     */
    public static boolean bbNeedRedraw;
    public static boolean bbRainEffect;
    public static int[] bbViewBox;
    /**
     * Bonus arrays have seven slots; lmReadInfo maps each bonus type id to a fixed slot. Activate
     * means the bonus is in effect, Add means it lies on a food place waiting to be picked.
     */
    public static boolean[] bmBonusActivate;
    public static boolean[] bmBonusAdd;
    /**
     * Milliseconds counted towards bmBonusNextTime; bmProcess pauses it while a placed bonus waits
     * to be activated.
     */
    public static int[] bmBonusCureTime;
    public static int[] bmBonusMaxTime;
    public static int[] bmBonusMinTime;
    /**
     * Threshold for bmBonusCureTime: the delay before the next placement while the slot is idle,
     * and the active duration once the bonus is placed (set by bmProcess per slot).
     */
    public static int[] bmBonusNextTime;
    public static int[] bmBonusStartTime;
    public static int[] bmBonusType;
    /**
     * Number of bonuses lying on the field; bmProcess places no new bonus once it reaches
     * bmMaxBonusCount, and bmBonusActivate lowers it, clamped at 0.
     */
    public static int bmCureBonusCount;
    /**
     * Colour value taken from the flush object in bmFlushActivate; bmProcess ends bonus slot 4
     * once no eligible food of this colour remains.
     */
    public static int bmFlushColor;
    public static boolean[] bmHighBonus;
    public static int bmMaxBonusCount;
    /**
     * Screen-sized image holding the ground, static map objects and GUI frames painted once by
     * bbInit; bbDrawObjects copies it before drawing anything else.
     */
    public static Image buffer;
    public static GObject cursor;
    public static Effect[] emEffect;
    public static int fmCureBornTime;
    public static int[] fmEatedFood;
    /**
     * Spawn order for normal mode: 100 slots, each holding a task index or -1, filled by
     * fmFillFood and read at fmFoodPos by fmSetFood.
     */
    public static byte[] fmFood;
    /**
     * Grid of food-place objects (gType 3) indexed by cell; null cells have no food place.
     * fmChangePos also moves moving objects inside it by gUniqId.
     */
    public static GObject[][] fmFoodMap;
    /**
     * Count of food currently placed for each task index; fmSetComboFood uses it to pick an
     * existing piece to place next to.
     */
    public static int[] fmFoodOnMap;
    public static int fmFoodPos;
    /**
     * See FM_STATE_*; fmProcess switches from 0 to 1 once the start delay has passed.
     */
    public static int fmState;
    public static int fmTime;
    /**
     * Graphics of buffer while bbInit paints; when Game.BACK_BUFFER is set bbInit retargets it to
     * gameBuffer, which bbDrawObjects then paints each time a redraw is requested.
     */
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
    /**
     * Animation packs that the previous level loaded; pmHighPerformance compares it with
     * pmNeedPacks so packs used by both levels are kept instead of reloaded.
     */
    public static byte[] gmNeedPacks;
    /**
     * Pool of popup texts, four per yum plus one, created in lmLoad; setText hands out a slot that
     * is neither shown nor reserved.
     */
    public static PopupText[] gmPopupText;
    /**
     * Screen positions of the yum icon (H) and of its food count text (T) for gmShowYum, derived
     * in lmLoad from bounding box 26 of the menu background frame.
     */
    public static int gmSYHX;
    public static int gmSYHY;
    public static int gmSYTX;
    public static int gmSYTY;
    public static GObject gmShowYum;
    public static boolean gmSurvivalMode;
    /**
     * Index into emEffect reserved by lmLoad for the yum with id 0x8400, or -1 when the level has
     * none; yumStartEat and lmEnd use it.
     */
    public static int gmWaveEffect;
    public static GObject[] gmYumsterData;
    /**
     * GUI frame strips built by bbInit and passed through GameDialog.prepareBack; bbDrawGUI draws
     * them over the play area when needed.
     */
    public static Image guiBufferBottom;
    public static Image guiBufferLeft;
    public static Image guiBufferRight;
    public static Image guiBufferTop;
    /**
     * Menu button geometry: the Draw pair is where bbInit paints the button frame, the Box pair is
     * the screen corner derived from the bounding box named 2.
     */
    public static int guiMenuBoxX;
    public static int guiMenuBoxY;
    public static int guiMenuDrawX;
    public static int guiMenuDrawY;
    public static int gvBangPenalty;
    public static int gvBonusGameScore;
    public static int gvBonusTimeCoeff;
    public static int gvBronzeCoinsCount;
    /**
     * Number of occupied food places. fmSetFood and bmAddBonus raise it, fmDecFoodOnMap and
     * bmBonusActivate lower it; when it equals gvFoodPlaceCount and no food can be placed, the
     * level ends through lmEnd(1).
     */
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
    /**
     * Level time in milliseconds, raised by 40 for every gameProcess tick while the level runs.
     */
    public static long gvLevelTime;
    /**
     * Base interval between food births; fmGetNextBornTime scales it by how full the field is, and
     * survival mode shortens it over time.
     */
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
    /**
     * Milliseconds since the last corner tap; gameProcess resets the tap count once it passes 500.
     */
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
    /**
     * Hit-test polygons, one per continent on the map screen or per achievement in the room (plus
     * the room outline as last entry); lmSetGlobalXY moves them with the scroll offset.
     */
    public static Point[][] lmGlobalBound;
    /**
     * Per region: [0],[1] top-left draw position, [2],[3] marker position on the map screen or
     * width and height in the achievement room.
     */
    public static int[][] lmGlobalDraw;
    public static int lmGlobalH;
    public static int lmGlobalSelected;
    public static int lmGlobalW;
    /**
     * Grid cursor (row lmI, column lmJ) for the end-of-level walk in gameProcess, which marks one
     * food place per step and resumes from here on the next step.
     */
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
    /**
     * For each continent, pairs of x,y positions of level markers; lmSetState adds the zoom offset
     * when zooming in and subtracts it when zooming out.
     */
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
    /**
     * levelStat index of the first level of the zoomed continent: 0 for continent 0, otherwise
     * continent * 9 + 1.
     */
    public static int lmStartScan;
    public static int lmStartX;
    public static int lmStartY;
    public static int lmStartZX;
    public static int lmStartZY;
    /**
     * Screen stage: on the map 0 is the continent overview and 1 the zoomed continent; during the
     * end-game screen 0 shows the closing text and 1 scrolls the about text.
     */
    public static int lmState;
    public static int lmTextH;
    public static int lmTextOffsetY;
    public static int lmTextStartY;
    public static byte[][] lmTileWater;
    /**
     * Shared millisecond timer reused by the end-of-level walk, the map water animations, the
     * achievement blink and the end-game screen; each screen resets it when it starts.
     */
    public static int lmTime;
    public static Animation[] lmWaterAnim;
    public static int[] lmWaterAnimTime;
    public static Effect lmWaterHighlight;
    public static int lmX;
    public static int lmY;
    public static int lmZX;
    public static int lmZY;
    /**
     * Index on the zoomed continent's path of the highlighted level, or -1.
     */
    public static int lmZoomedSelected;
    /**
     * mapStart and mapEnd bound the play area between the GUI strips (set in loadInterface);
     * mapDelta is the shift applied to all objects by positing.
     */
    public static Point mapDelta;
    public static Point mapEnd;
    public static Point mapLength;
    public static Point mapStart;
    public static Point maxObjPos;
    public static Point minObjPos;
    /**
     * Level pack bookkeeping filled by lmLoad and read by pmHighPerformance; lmClean(true)
     * releases it so the next level reloads every pack.
     */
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
    /**
     * Progress bar fill: tmProgress collects fixed-point remainder (1/1024 pixel), tmProgressAdd
     * holds whole pixels drawn by tmDraw.
     */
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
    /**
     * Tasks currently on the conveyor, leftmost first; the last element is the one nearest
     * tmTaskWallX.
     */
    public static GObjectList tmTaskList;
    public static byte[] tmTaskMax;
    public static byte[] tmTaskMin;
    public static int[] tmTaskPriority;
    /**
     * Per task index: tmTaskSize is the total number of units the level asks for, tmCureTaskSize
     * how many have already been put on conveyor tasks.
     */
    public static byte[] tmTaskSize;
    public static int tmTaskSpeed;
    public static int tmTaskSpeedCoeff;
    public static int tmTaskStartX;
    /**
     * Queue of task indices for upcoming conveyor tasks, -1 for used entries; tmFillTaskTurn fills
     * it and tmSetNextTaskFood consumes it.
     */
    public static byte[] tmTaskTurn;
    public static int tmTaskTurnSize;
    public static int tmTaskWallX;
    public static int tmTopHeight;
    /**
     * Score values kept in Profile.XoredInt holders and read and changed only through get, set and
     * add.
     */
    public static Profile.XoredInt smLevelScore = new Profile.XoredInt(0);
    public static Profile.XoredInt smTime = new Profile.XoredInt(0);
    public static Profile.XoredInt smScorePerYum = new Profile.XoredInt(0);
    public static Profile.XoredInt smEatYumCount = new Profile.XoredInt(0);
    public static Profile.XoredInt smScorePerTick = new Profile.XoredInt(0);
    /**
     * Score accumulated in 1/1024 points between frames; smUpdateScore moves whole points into
     * smLevelScore and keeps the remainder.
     */
    public static Profile.XoredInt smPreScore = new Profile.XoredInt(0);
    public static Profile.XoredInt smCoinCount = new Profile.XoredInt(0);
    public static Profile.XoredInt smTempScore = new Profile.XoredInt(0);
    /**
     * Empty prefix used to force string concatenation when drawing numbers; the survival branch of
     * the draw code assigns a time string to it and resets it afterwards.
     */
    public static String smOut = "";
    /**
     * One entry per achievement; 1 marks an achievement waiting to be presented in the room,
     * amResetNewAch sets all entries to 0.
     */
    public static byte[] amNewAch = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    public static String BBOX_FILE_2 = "/objectBBox2";
    public static int TickBeforeSound = 0;
    public static boolean startMusic = false;


    /**
     * Reads the bounding-box table from BBOX_FILE and seeds minObjPos with 9999 and maxObjPos with
     * 0 so that the first minMax call in lmLoad replaces both; the eat-all text anchor is placed
     * at the horizontal centre, a quarter of the way down.
     */
    public static final void init()
    {
        GObject.readBBox(BBOX_FILE);
        minObjPos = new Point(9999, 9999);
        maxObjPos = new Point(0, 0);
        gvEatAllPos = new Point(ScreenCanvas.width >> 1, ScreenCanvas.height >> 2);
        rand = new Random();
    }

    /**
     * mapStart, mapEnd and mapLength are reset in place with mem, so they must already exist from
     * a loadInterface call; the bounding box is reseeded with the same 9999 and 0 values as init.
     */
    public static final void restart()
    {
        gmGUI = null;
        gmMapObjectData = null;
        gmYumsterData = null;
        mapStart.mem(0, 0);
        mapEnd.mem(0, 0);
        mapLength.mem(0, 0);
        minObjPos.mem(9999, 9999);
        maxObjPos.mem(0, 0);
    }

    public static final void loadInterface()
    {
        // Top of the play area is the combined height of two top GUI pieces and its bottom is the
        // screen height minus the bottom piece; for example 30 + 20 on a 320-pixel screen with a
        // 40-pixel bottom piece gives y from 50 to 280.
        int tH = Animation.getHeight(gmGroundPackId + 2, 0) + Animation.getHeight(gmGroundPackId + 5, 0);
        int bH = ScreenCanvas.height - Animation.getHeight(gmGroundPackId + 22, 0);
        mapStart = new Point(0, tH);
        mapEnd = new Point(ScreenCanvas.width, bH);

        mapDelta = new Point();
        mapLength = new Point(mapEnd.minus(mapStart));

        // The cursor starts at the screen centre; positing later adds mapDelta plus half a cell to
        // it.
        cursor = new GObject(1034, ScreenCanvas.width >> 1, ScreenCanvas.height >> 1, 0, 0, 0, -1);
        cursor.init();

        /*
         *Bonus
         */
        if (bmMaxBonusCount > 0)
        {
            // With bonuses enabled a single GUI object spans the bottom strip between two frame
            // pieces: x starts at one piece width and the width is the screen minus two piece
            // widths (240 - 2 * 20 = 200 for 20-pixel pieces).
            gmGUI = new GObject[1];
            gmGUI[0] = new GObject(-1, Animation.getWidth(gmGroundPackId + 25, 0), bH,
                    ScreenCanvas.width - (Animation.getWidth(gmGroundPackId + 25, 0) << 1), ScreenCanvas.height - bH, 0, 11);
        }
    }

    /**
     * Manipulating with effects
     */

    public static final void emInit()
    {
        // Fixed pool of five effects shared by all em* calls; emSetEffect returns an index into
        // it.
        emEffect = new Effect[5];
        for (int i = 0; i < 5; i++)
        {
            emEffect[i] = new Effect();
        }
    }

    public static final void emProcess()
    {
        // Every pool slot is updated each tick whether it is running or idle; Effect decides what
        // an update does.
        for (int i = 4; i >= 0; i--)
        {
            emEffect[i].updateEffect();
        }
    }

    /**
     * Configures the first free pool slot without starting it and returns its index, or -1 when
     * all five are busy; callers pass the result to emStartEffect, which ignores -1.
     */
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

    /**
     * Accepts the -1 returned by a failed emSetEffect so callers can chain
     * emStartEffect(emSetEffect(...)) without a check.
     */
    public static final void emStartEffect(int n)
    {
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
     * Scans from slot 4 down and returns the highest slot where neither eStartEffect nor
     * eInitEffect is set, or -1.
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

    /**
     * Maps a game effect type to Effect parameters; each case picks the Effect kind passed to
     * setEffect, an optional lifetime (-1 in several cases), and particle settings where used.
     */
    public static final void emSetEffect(Effect e, int type, int x, int y, int param)
    {
        switch (type)
        {
            case 0:
                e.eVelocity = 25;
                // param -1 goes to setEffect unchanged; any other value is shifted by 6, the same
                // shift case 1 and the frame index of case 2 use.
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
                // The particle spread is half the play area in each direction, taken from mapStart
                // and mapEnd, so this type needs loadInterface to have run.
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
                // Spread is half the width between the two top frame pieces and half the height
                // between the top bar and the progress bar (tmProgressCureY), so this type must
                // run after tmInit has set tmProgressCureY.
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
        // Marks the slot as taken for emGetFreeEffect even before emStartEffect; a type with no
        // case (13, for instance) still gets this flag but no setEffect call.
        e.eInitEffect = true;
    }

    /**
     * The width and height must be stored before emSetEffect because type 14 configures a sized
     * highlight; when the pool is full no highlight is shown and nothing is reported.
     */
    public static final void emSetHintEffect(int x, int y, int w, int h)
    {
        int free = emGetFreeEffect();
        if (free != -1)
        {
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
        // Schedules each slot's first appearance at a random time between its minimum and maximum
        // plus its start delay; for min 20000, max 40000 and start 5000 the bonus is due between
        // 25000 and 45000 ms.
        bmCureBonusCount = 0;
        if (bmMaxBonusCount > 0)
        {
            for (int i = 0; i < bmBonusType.length; i++)
            {
                bmBonusNextTime[i] = rnd(bmBonusMinTime[i], bmBonusMaxTime[i]) + bmBonusStartTime[i];
            }
        }
    }

    /**
     * Runs each tick with the tick length. For every configured slot the timer runs unless a
     * placed bonus is still waiting to be picked; past the threshold the slot is either placed on
     * the field or, if it was active, ended.
     */
    public static final void bmProcess(int tickTime)
    {
        if (bmMaxBonusCount <= 0)
        {
            return;
        }
        for (int i = bmBonusType.length - 1; i >= 0; i--)
        {
            if (bmBonusType[i] == -1)
            {
                continue;
            }

            boolean add = bmBonusAdd[i];
            // A bonus that lies on the field but has not been picked keeps its timer frozen; once
            // activated the same timer measures its active duration.
            if (add && !bmBonusActivate[i])
            {
                continue;
            }
            bmBonusCureTime[i] += tickTime;
            if (bmBonusCureTime[i] > bmBonusNextTime[i])
            {
                // Placement needs the slot to be idle and the field to hold fewer bonuses than
                // bmMaxBonusCount; a full field or an active bonus falls to the end branch below.
                if (!add && (bmCureBonusCount < bmMaxBonusCount))
                {
                    // bmAddBonus receives the slot index, not the type id; bmBonusAdd and the food
                    // place store the slot.
                    if (bmAddBonus(i))
                    {
                        bmBonusCureTime[i] = 0;
                        // After placement the threshold becomes the slot's active duration (slot 0
                        // 30 s, slot 2 10 s, slot 3 6 s, slots 4 and 5 40 s, slot 6 7 s); slots
                        // without a case keep their previous threshold.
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

        // Bonus slot 4 also ends early: the scan looks for any food place still holding food of
        // bmFlushColor that is not in state 7, has gData[48] != 0 and gData[2] != 1, and ends the
        // bonus when there is none.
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

    /**
     * Clears the slot and schedules its next appearance. For slots other than 1 the previous
     * threshold (the active duration) is subtracted, so with min 40000, max 60000 and a 30000
     * duration the next wait is between 10000 and 30000 ms.
     */
    public static final void bmBonusEnd(int b)
    {
        bmBonusAdd[b] = false;
        bmBonusActivate[b] = false;
        bmBonusCureTime[b] = 0;
        if (b != 1)
        {
            bmBonusNextTime[b] = rnd(bmBonusMinTime[b], bmBonusMaxTime[b]) - bmBonusNextTime[b];
        }
        else
        {
            bmBonusNextTime[b] = rnd(bmBonusMinTime[b], bmBonusMaxTime[b]);
        }

        // High bonuses come back sooner as score grows: with gvBonusTimeCoeff 512 and score 2000
        // the wait shrinks by 512 * 2000 >> 10 = 1000 ms.
        if (bmHighBonus[b])
        {
            bmBonusNextTime[b] -= (gvBonusTimeCoeff * smLevelScore.get()) >> 10;
        }
        // gmGUI[0] exists only when loadInterface saw bmMaxBonusCount > 0, which is also the only
        // case in which bonuses are processed.
        gmGUI[0].g_bb_remove_bonus(bmBonusType[b]);

    }

    /**
     * Places a bonus on a random empty food place and returns false when none is empty; on success
     * one more place counts as busy and one more bonus lies on the field.
     */
    public static final boolean bmAddBonus(int type)
    {
        int free = fmGetFreeCount(false);
        if (free == 0)
        {
            return false;
        }
        // pick a random empty food place
        free = rand.nextInt(free);
        // free now holds a random index k among the empty places; the scan runs rows from last to
        // first and columns from last to first, skipping k empty places, so with 5 empty places
        // and k = 2 the third one met is used.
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
            // Only rows that did not contain the target are stepped over, so i and j are left at
            // the found cell when the loop ends.
            if (!ok)
            {
                i--;
            }
        }
        fmFoodMap[i][j].g_food_place_set_bonus(type);
        bmBonusAdd[type] = true;
        bmCureBonusCount++;
        gvBusyFoodPlace++;
        return true;
    }

    /**
     * Maps a bonus type id back to its slot by searching bmBonusType; an id that is not found
     * falls back to slot 0. The picked bonus leaves its food place, so the busy count drops by one
     * at the end.
     */
    public static final void bmBonusActivate(int type)
    {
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
        bmCureBonusCount--;
        if (bmCureBonusCount < 0)
        {
            bmCureBonusCount = 0;
        }

        switch (b)
        {
            case 1:
                // Slot 1 switches on the special ability of every yum.
                for (int i = gmYumsterData.length - 1; i >= 0; i--)
                {
                    gmYumsterData[i].g_yum_activate_ability();
                }
                break;

            case 5:
                // Slot 5 starts a map-wide effect, makes every object of gType 6 or 7 start
                // spraying, and asks for a back-buffer repaint.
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
                // Slot 6 starts effect type 8 at the top-left corner of the play area.
                emStartEffect(emSetEffect(8, 0, mapStart.y, 0));
                break;
        }
        gvBusyFoodPlace--;
    }


	/**
	 * Recolours the field to the flush object's colour: other yums drop their current targets and
	 * change colour, eligible food places take the task index of that colour, and the conveyor
	 * tasks are retargeted by the number of recoloured places.
	 */
	public static final void bmFlushActivate(GObject flush)
	{
		int color = flush.gData[1];
		bmFlushColor = color;

		// change color for all Yums
		for (int i = gmYumsterData.length - 1; i >= 0; i--) {
			// The flush object itself is skipped by gUniqId.
			if (flush.gUniqId == gmYumsterData[i].gUniqId)
				continue;
			// A yum in state 3 keeps its list; the first entry of its food list is given food -1.
			// Other yums lose their whole target list.
			if (gmYumsterData[i].gState == 3) {
				// change color for target yum
				gYumFoodList[gmYumsterData[i].gData[7]].endSearch();
				// endSearch on the line above resets the list cursor so getNextElement returns the
				// first entry.
				gYumFoodList[gmYumsterData[i].gData[7]].getNextElement().g_food_place_set_food(-1);
			} else {
				// remove target list
				gYumFoodList[gmYumsterData[i].gData[7]].removeAll();
			}

			gmYumsterData[i].g_yum_change_color(flush);
		}

		// change color for all Food Place
		int c = 0;
		// c is the task index whose colour matches; if no task has this colour c stays 0.
		for (int i = tmTaskColor.length - 1; i >= 0; i--) {
			if (tmTaskColor[i] == color) {
				c = i;
				break;
			}
		}

		int changed = 0;
		for (int i = fmFoodMap.length - 1; i >= 0; i--) {
			for (int j = fmFoodMap[i].length - 1; j >= 0; j--) {
				if (fmFoodMap[i][j] == null || fmFoodMap[i][j].g_food_place_empty())
					continue;
				// Places in state 7, with gData[48] == 0, already of this colour, or with gData[2]
				// == 1 are left unchanged and not counted.
				if ((fmFoodMap[i][j].gState == 7) ||
					(fmFoodMap[i][j].gData[48] == 0) ||
					(fmFoodMap[i][j].gData[0] == color) ||
					(fmFoodMap[i][j].gData[2] == 1)) {
					continue;
				}
				fmFoodMap[i][j].g_food_place_change_color(c);
				changed++;
			}
		}

		// changed is the number of recoloured food units that tmFlushBonusActivate moves over to
		// task c.
		tmFlushBonusActivate(c, changed);
	}

	// ********************************************************************************

	public static final void fmInit(GObject data[])
	{
		// Prepares the food grid from the level's objects. fmCureBornTime starts at gvNewBornTime,
		// and the per-task counters are sized by the task list read in lmReadInfo.
		fmTime = 0;
		fmState = 0;
		fmCureBornTime = gvNewBornTime;
		fmFoodOnMap = new int[tmLevelTask.length];
		fmEatedFood = new int[tmLevelTask.length];

		// Grid cells are derived from the raw level coordinates; runPackManager calls fmInit
		// before positing shifts the objects. With a cell size of 30, a place at (60, 90) lands in
		// row 3, column 2 of the 6x9 layout.
		for (int i = 0; i < data.length; i++) {
			if (data[i].gType == 3) {
				if (MAP_6X9)
					fmFoodMap[data[i].gPosY / gmCellSize][data[i].gPosX / gmCellSize] = data[i];
				else
					fmFoodMap[data[i].gPosX / gmCellSize][data[i].gPosY / gmCellSize] = data[i];
			}
		}

		// Survival mode picks food colours at random in fmSetFood, so it has no spawn sequence.
		if (!gmSurvivalMode) {
			fmFood = new byte[100];
			fmFillFood();
		}
	}

	/**
	 * Called each tick with the elapsed time. In state 0 it waits for gvStartTime; then fmTime
	 * jumps to gvNewBornTime so the first food appears on the next tick, because fmCureBornTime
	 * starts at that same value.
	 */
	public static final void fmProcess(int deltaTime)
	{
		fmTime += deltaTime;
		if (fmState == 1) {
			// try to create a new food
			if (fmTime >= fmCureBornTime) {
				// The next interval is taken before fmSetFood, which may override it: fmTryPlace
				// sets 100 ms when a yum blocks the chosen place, or a fresh interval on success.
				fmCureBornTime = fmGetNextBornTime();
				// The level ends through lmEnd(1) only when placing failed and every food place is
				// busy; a failure caused by a blocking yum while places are free just retries
				// soon.
				if ((!fmSetFood()) && (gvBusyFoodPlace == gvFoodPlaceCount))
					// level end if all Food Places are busy
					lmEnd(1, false);
				fmTime = 0;
			}
		} else {
			if (fmTime >= gvStartTime) {
				fmState = 1;
				fmTime = gvNewBornTime;
			}
		}
	}

	/**
	 * Spreads task indices over 100 slots in proportion to tmTaskPriority (in 1/1024 units).
	 * Priority 256 gives 25 entries spaced s = 102400 / 25600 = 4 slots apart, each jittered by
	 * the remainder of rand.nextInt() % s, which can be negative and is clamped to 0..99.
	 */
	public static final void fmFillFood()
	{
		if (Core.fmFood == null)
			return;

		// Slots not claimed by any task stay -1; fmSetFood replaces those with a random colour.
		for (int i = 99; i >= 0; i--) {
			Core.fmFood[i] = -1;
		}

		int p, s, d;
		for (int i = tmLevelTask.length - 1; i >= 0; i--) {
			p = tmTaskPriority[i] * 100;
			// A task with priority 0 never appears in the sequence, and skipping it also avoids
			// dividing by zero in s.
			if (p == 0)
				continue;
			s = 1024 * 100 / p;
			p >>= 10;
			for (int j = 0; j < p; j++) {
				d = (j * s + rand.nextInt() % s);
				if (d >= 100)
					d = 99;
				if (d < 0)
					d = 0;
				if (Core.fmFood[d] == -1)
					Core.fmFood[d] = (byte)i;
				else {
					// take the nearest free slot on either side
					for (int k = 1; k <= 100; k++) {
						if (((d - k) >= 0) && (Core.fmFood[d - k] == -1)) {
							Core.fmFood[d - k] = (byte)i;
							break;
						}
						if (((d + k) < 100) && (Core.fmFood[d + k] == -1)) {
							Core.fmFood[d + k] = (byte)i;
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Picks the next food colour and places it. Normal mode reads the spawn sequence and
	 * regenerates it after 100 entries; survival mode picks uniformly.
	 */
	public static final boolean fmSetFood()
	{
		int foodColor = 0;

		if (gmSurvivalMode) {
			// The remainder of rand.nextInt() can be negative, so Math.abs brings it into
			// 0..length-1; the following check is a fallback that resets to 0.
			foodColor = Math.abs(rand.nextInt() % tmLevelTask.length);
			if (foodColor >= tmLevelTask.length)
				foodColor = 0;
		} else {
			if (fmFoodPos >= 100) {
				fmFoodPos -= 100;
				fmFillFood();
			}
			if (fmFood[fmFoodPos] >= 0) {
				foodColor = fmFood[fmFoodPos];
				fmFoodPos++;
			} else {
				foodColor = Math.abs(rand.nextInt() % tmLevelTask.length);
				if (foodColor >= tmLevelTask.length)
					foodColor = 0;
				fmFoodPos++;
			}
		}

		// Plain placement unless a combo is allowed and rand.nextInt(Point.ONE) falls below
		// gvComboPossibility; gvComboPossibility therefore acts as a chance out of Point.ONE.
		if ((Math.abs(rand.nextInt()) < tmBigChance[foodColor]) || (gvComboPossibility == 0) || (rand.nextInt(Point.ONE) >= gvComboPossibility))
			return fmSetFood(foodColor, false, false);

		return fmSetComboFood(foodColor, false, false);
	}

	/**
	 * Places food of one colour on a random empty place. dblClick is set by tmKickFood and starts
	 * a fall-out animation from the conveyor's last task. Returns false when no place is free or a
	 * yum blocks the chosen one.
	 */
	public static final boolean fmSetFood(int foodColor, boolean big, boolean dblClick)
	{
		int freePlace = fmGetFreeCount(big);
		if (freePlace == 0)
			return false;

		// freePlace becomes a random index k among the empty places; the labelled scan stops at
		// the k-th one in row-descending, column-descending order, e.g. the second empty place met
		// for k = 1 of 3.
		freePlace = rand.nextInt(freePlace);
		int i, j = 0;
		out: for (i = fmFoodMap.length - 1; i >= 0; i--) {
			for (j = fmFoodMap[i].length - 1; j >= 0; j--) {
				if ((fmFoodMap[i][j] == null) || (big) || (!fmFoodMap[i][j].g_food_place_empty()))
					continue;
				if (freePlace == 0)
					break out;
				freePlace--;
			}
		}

		// If the scan runs off the grid, i and j end at -1 and are clamped to the first cell.
		if (i < 0)
			i = 0;
		if (j < 0)
			j = 0;

		if (fmTryPlace(fmFoodMap[i][j], foodColor)) {
			if (!big) {
				fmFoodMap[i][j].setFood(foodColor, big, false);
				if (dblClick)
					fmFoodMap[i][j].g_food_place_set_fall_out(tmTaskList.getLastElement(true));
			} else {
				fmFoodMap[i][j].setFood(foodColor, big, false);
				fmFoodMap[i][j+1].setFood(foodColor, big, true);
				fmFoodMap[i+1][j+1].setFood(foodColor, big, true);
				fmFoodMap[i+1][j].setFood(foodColor, big, true);
			}
			// A big food occupies a 2x2 block and counts as four busy places.
			gvBusyFoodPlace += big ? 4 : 1;
			fmFoodOnMap[foodColor]++;
			return true;
		}

		return false;
	}

	/**
	 * Tries to place food next to a piece of the same colour already on the field; falls back to
	 * fmSetFood for big food, when no such piece exists, or when no empty neighbour is found.
	 */
	public static final boolean fmSetComboFood(int foodColor, boolean big, boolean dblClick)
	{
		if ((big)||(fmFoodOnMap[foodColor] == 0))
			return fmSetFood(foodColor, big, dblClick);

		// Random index among the pieces of this colour counted in fmFoodOnMap.
		int freePlace = Math.abs(rand.nextInt() % fmFoodOnMap[foodColor]);

		int i, j;
		GObject place = null;
		boolean done = false;
		kk: for (int k = 1; k >= 0; k--) {
			for (i = fmFoodMap.length - 1; i >= 0; i--) {
				for (j = fmFoodMap[i].length - 1; j >= 0; j--) {
					if ((fmFoodMap[i][j] == null) || (fmFoodMap[i][j].g_food_place_empty()) || (fmFoodMap[i][j].gData[42] != foodColor))
						continue;
					// Only the piece reached when freePlace hits zero is checked with
					// fmCheckCombo; if it has no empty neighbour freePlace goes negative, no later
					// piece qualifies, and the call ends in the fmSetFood fallback.
					if ((freePlace != 0) || ((place = fmCheckCombo(foodColor, i, j)) == null)) {
						freePlace--;
						continue;
					}
					done = true;
					break kk;
				}
			}
			if (done)
				break;
		}

		if (done && (place != null)) {
			if (fmTryPlace(place, foodColor)) {
				place.setFood(foodColor, big, false);
				if (dblClick)
					place.g_food_place_set_fall_out(tmTaskList.getLastElement(true));
				gvBusyFoodPlace++;
				fmFoodOnMap[foodColor]++;
				return true;
			} else
				return fmSetFood(foodColor, big, dblClick);
		}
		return fmSetFood(foodColor, big, dblClick);
	}

	/**
	 * Returns an empty neighbour of cell (i, j) on one axis, or null. On the 9x6 map a non-zero
	 * gvComboPriority checks columns (w = 1) and zero checks rows (q = 1); the other map inverts
	 * this. A random sign picks which side is tried first, e.g. (4,1) before (4,3) from (4,2).
	 */
	public static final GObject fmCheckCombo(int foodColor, int i, int j)
	{
		int q = 0;
		int w = 0;
		boolean m = MAP_6X9 ? (gvComboPriority != 0) : (gvComboPriority == 0);
		if (!m) {
			q = 1;
			w = 0;
		} else {
			w = 1;
			q = 0;
		}
		// get next Food Place for place food on it.
		if ((rand.nextInt() % 2) == 0) {
			q = -q;
			w = -w;
		}

		// The opposite side is only tried when the first side lies inside the grid; columns are
		// bounded by row 0's length, which assumes a rectangular grid.
		if (((i + q) >= 0) && ((j + w) >= 0) && ((i + q) < fmFoodMap.length) && ((j + w) < fmFoodMap[0].length)) {
			if ((fmFoodMap[i + q][j + w] != null) && (fmFoodMap[i + q][j + w].g_food_place_empty()))
				return fmFoodMap[i + q][j + w];

			if (((i - q) >= 0) && ((j - w) >= 0) && ((i - q) < fmFoodMap.length) && ((j - w) < fmFoodMap[0].length) &&
				((fmFoodMap[i - q][j - w] != null) && (fmFoodMap[i - q][j - w].g_food_place_empty())))
				return fmFoodMap[i - q][j - w];
		}
		return null;
	}

	/**
	 * Refuses a place that any yum in state 2 or 3 collides with for this colour and sets a 100 ms
	 * retry; otherwise schedules the next birth normally and accepts.
	 */
	public static final boolean fmTryPlace(GObject foodPlace, int foodColor)
	{
		for (int i = gmYumsterData.length - 1; i >= 0; i--) {
			if (((gmYumsterData[i].gState == 2) || (gmYumsterData[i].gState == 3)) &&
				gmYumsterData[i].g_yum_collide_with_food(foodPlace, foodColor)) {
				fmCureBornTime = 100;
				return false;
			}
		}

		fmCureBornTime = fmGetNextBornTime();
		return true;
	}

	/**
	 * Counts empty food places, or for big food counts cells that are the top-left corner of an
	 * empty 2x2 block.
	 */
	public static final int fmGetFreeCount(boolean big)
	{
		int res = 0;
		if (!big) {
			for (int i = fmFoodMap.length - 1; i >= 0; i--) {
				for (int j = fmFoodMap[i].length - 1; j >= 0; j--) {
					if ((fmFoodMap[i][j] != null) && (fmFoodMap[i][j].g_food_place_empty()))
						res++;
				}
			}
			return res;
		}

		for (int i = fmFoodMap.length - 1; i >= 0; i--) {
			for (int j = fmFoodMap[i].length - 1; j >= 0; j--) {
				if (fmBigFoodPlace(j, i))
					res++;
			}
		}
		return res;
	}

	/**
	 * Argument order is column then row. The last row and last column are excluded so i + 1 and j
	 * + 1 stay in range, and each null check runs before that cell's emptiness test.
	 */
	public static final boolean fmBigFoodPlace(int j, int i)
	{
		return ((i != fmFoodMap.length - 1) && (j != fmFoodMap[i].length - 1) && (fmFoodMap[i][j] != null) && fmFoodMap[i][j].g_food_place_empty() &&
				(fmFoodMap[i][j+1] != null) && fmFoodMap[i][j+1].g_food_place_empty() &&
				(fmFoodMap[i+1][j+1] != null) && fmFoodMap[i+1][j+1].g_food_place_empty() &&
				(fmFoodMap[i+1][j] != null) && fmFoodMap[i+1][j].g_food_place_empty());
	}

	/**
	 * Returns the highest task index whose level task id equals target, or -1.
	 */
	public static final int fmSearchFood(int target)
	{
		for (int i = tmLevelTask.length - 1; i >= 0; i--)
			if (tmLevelTask[i] == target)
				return i;
		return -1;
	}
	
	/**
	 * Births speed up when the field is empty and slow down when it is full. With gvNewBornTime
	 * 3000 and 40 places: fewer than 10 busy gives 1000 ms, fewer than 13 gives 1500, more than 30
	 * gives 6000, anything else 3000.
	 */
	public static final int fmGetNextBornTime()
	{
		int newBorn = gvNewBornTime;
		if (gvBusyFoodPlace < (gvFoodPlaceCount >> 2))
			newBorn /= 3;
		else if (gvBusyFoodPlace < (gvFoodPlaceCount / 3))
			newBorn = newBorn >> 1;
		else if (gvBusyFoodPlace > ((gvFoodPlaceCount * 3) >> 2))
			newBorn = newBorn << 1;
		return newBorn;
	}

	/**
	 * Bookkeeping when food leaves a place: one fewer piece of that colour, one fewer busy place
	 * (clamped at 0), and one or two eaten units depending on bonus slot 0.
	 */
	public static final void fmDecFoodOnMap(GObject place)
	{
		fmFoodOnMap[place.gData[42]]--;
		gvBusyFoodPlace--;
		if (gvBusyFoodPlace < 0)
			gvBusyFoodPlace = 0;

		// Emptying the whole field awards 100 points per food place, e.g. 4000 for 40 places, and
		// shows the ALL_CLEAR popup.
		if (gvBusyFoodPlace == 0) {
			smLevelScore.add(gvFoodPlaceCount * 100);
			setText(2, Game.stringManager.getProperty("ALL_CLEAR"), gvEatAllPos.x, gvEatAllPos.y, true, 17);
		}

		int activated = 1;
		if (bmBonusActivate != null && bmBonusActivate[0])
			activated = 2;

		fmEatedFood[place.gData[42]] += activated;
	}

	public static final int fmGetEatedFood()
	{
		int count = 0;
		for (int i = fmEatedFood.length - 1; i >= 0; i--)
			count += fmEatedFood[i];
		return count;
	}

	/**
	 * Moves an object's entry in fmFoodMap from the cell of its current position to the cell of
	 * (newX, newY). Positions include mapDelta from positing, so it is subtracted before dividing
	 * by the cell size.
	 */
	public static final void fmChangePos(GObject yum, int newX, int newY)
	{
		int i, j;
		if (MAP_6X9) {
			j = (yum.gPosX - mapDelta.x) / gmCellSize;
			i = (yum.gPosY - mapDelta.y) / gmCellSize;
		} else {
			j = (yum.gPosY - mapDelta.y) / gmCellSize;
			i = (yum.gPosX - mapDelta.x) / gmCellSize;
		}

		// Nothing happens unless the grid cell at the old position holds this very object (same
		// gUniqId).
		if ((fmFoodMap[i][j] == null) || (fmFoodMap[i][j].gUniqId != yum.gUniqId))
			return;

		fmFoodMap[i][j] = null;

		if (MAP_6X9) {
			j = (newX - mapDelta.x) / gmCellSize;
			i = (newY - mapDelta.y) / gmCellSize;
		} else {
			j = (newY - mapDelta.y) / gmCellSize;
			i = (newX - mapDelta.x) / gmCellSize;
		}

		// The new cell is clamped on the high side only: with cell 30 and mapDelta (15, 40), a
		// move to (105, 160) gives column 3, row 4 on the 9x6 layout.
		if (i >= fmFoodMap.length)
			i = fmFoodMap.length - 1;
		if (j >= fmFoodMap[i].length)
			j = fmFoodMap[i].length - 1;
		fmFoodMap[i][j] = yum;
	}

	/**
	 * Returns a random placed food that is normal (gData[2] == 0), not in state 7 or 2, and has
	 * gData[48] != 0, skipping places with gData[55] == 1; returns null on an empty field.
	 */
	public static final GObject fmGetRandomFood()
	{
		if (gvBusyFoodPlace == 0)
			return null;

		GObject random = null;
		// The index is drawn over all busy places, which can exceed the number of eligible pieces;
		// then the loop ends without returning and random holds whatever the last visited cell,
		// fmFoodMap[0][0], holds.
		int freePlace = Math.abs(rand.nextInt() % gvBusyFoodPlace);

		for (int i = fmFoodMap.length - 1; i >= 0; i--) {
			for (int j = fmFoodMap[i].length - 1; j >= 0; j--) {
				random = fmFoodMap[i][j];
				if ((random == null) || (random.gData[55] == 1) || (random.g_food_place_empty()))
					continue;
				if ((random.gData[2] == 0) && (random.gState != 7) && (random.gData[48] != 0) && (random.gState != 2)) {
					if (freePlace == 0)
						return random;
					freePlace--;
				}
			}
		}
		
		return random;
	}

    /**
     * Builds the static layers once per level: the ground and static objects into buffer, then
     * four GUI frame strips each filled with a key colour, drawn, and passed through
     * GameDialog.prepareBack with the colour value read back from the device. It also derives the
     * play box and the positions of the score, coin and menu elements.
     */
    public static final void bbInit() {
        buffer = Image.createImage(ScreenCanvas.width, ScreenCanvas.height);
        if (Game.BACK_BUFFER) {
            gameBuffer = Image.createImage(ScreenCanvas.width, ScreenCanvas.height);
        }
        gBuffer = buffer.getGraphics();

        bbDrawGround(gBuffer);
        for (int i = 0; i < gmMapObjectData.length; i++) {
            if (gmMapObjectData[i].gType == 4) {
                // Type 4 objects are baked in draw mode 1; type 2 objects are baked in mode 0
                // unless bbMiner is set, in which case bbDrawObjects draws them on each repaint.
                gmMapObjectData[i].draw(gBuffer, 1);
            } else if (bbMiner == false && gmMapObjectData[i].gType == 2) {
                gmMapObjectData[i].draw(gBuffer, 0);
            }
        }

        // Read back the device's actual value of the transparent key color
        Image imageTmp = Image.createImage(1, 1);
        gGuiBuffer = imageTmp.getGraphics();
        gGuiBuffer.setColor(0xFF00FC);
        gGuiBuffer.fillRect(0, 0, 1, 1);
        int[] backColorbuf = new int[1];
        imageTmp.getRGB(backColorbuf, 0, 1, 0, 0, 1, 1);
        // The colour the device actually stored for 0xFF00FC is what each prepareBack call below
        // receives, so the key colour is matched exactly even on devices that round colours.
        int backColor = backColorbuf[0];

        // Generate background images for GUI
        // Top GUI Frame
        guiBufferTop = Image.createImage(
                ScreenCanvas.width,
                Animation.getHeight(gmGroundPackId + 2, 0) + Animation.getHeight(gmGroundPackId + 5, 0));
        gGuiBuffer = guiBufferTop.getGraphics();
        gGuiBuffer.setColor(0xFF00FC);
        gGuiBuffer.fillRect(0, 0, guiBufferTop.getWidth(), guiBufferTop.getHeight());

        // Draw frame for bar
        int y = Animation.getHeight(gmGroundPackId + 2, 0);
        // The full-width frame goes under the top bar; the first half-width bar returns its end x,
        // where the second half starts.
        drawTailedElement(gGuiBuffer, gmGroundPackId + 4, gmGroundPackId + 5, gmGroundPackId + 6, 0, y, ScreenCanvas.width);
        int leftBarEnd = drawTailedElement(gGuiBuffer, gmGroundPackId + 1, gmGroundPackId + 2, gmGroundPackId + 3, 0, 0, ScreenCanvas.width >> 1);

        // Draw smile for score
        y = (Animation.getHeight(gmGroundPackId + 2, 0) >> 1) - (Animation.getHeight(gmGroundPackId + 9, 0) >> 1) - (Animation.getHeight(gmGroundPackId + 9, 0) >> 4);
        int x = Animation.getWidth(gmGroundPackId + 1, 0);
        Animation.drawFrame(gGuiBuffer, x, y, gmGroundPackId + 11, 0, 0, 4, 16);
        {
            // Draw score bar
            int deltaX = x + Animation.getWidth(gmGroundPackId + 11, 0) +
                    (Animation.getWidth(gmGroundPackId + 11, 0) >> 3);
            int barW = (ScreenCanvas.width >> 1) - deltaX - Animation.getWidth(gmGroundPackId + 3, 0);
            // The score text is centred in the bar that follows the score icon, which starts one
            // icon width plus an eighth past the icon.
            smScoreDrawX = (barW >> 1) + deltaX;
            smScoreDrawY = (Animation.getHeight(gmGroundPackId + 9, 0) >> 1) + y;
            drawTailedElement(gGuiBuffer, gmGroundPackId + 8, gmGroundPackId + 9, gmGroundPackId + 10, deltaX, y, barW);
        }

        // Draw frame for bar
        drawTailedElement(gGuiBuffer, gmGroundPackId + 1, gmGroundPackId + 2, gmGroundPackId + 3, leftBarEnd, 0, ScreenCanvas.width >> 1);
        x = leftBarEnd + Animation.getWidth(gmGroundPackId + 1, 0);
        // The coin half shows one icon in normal mode and another in survival mode, where the same
        // slot displays the level time.
        if (gmSurvivalMode == false) {
            Animation.drawFrame(gGuiBuffer, x, y, gmGroundPackId + 13, 0, 0, 4, 16);
        } else {
            Animation.drawFrame(gGuiBuffer, x, y, gmGroundPackId + 12, 0, 0, 4, 16);
        }

        {
            // Draw coin bar
            int deltaX = x + Animation.getWidth(gmGroundPackId + 11, 0) +
                    (Animation.getWidth(gmGroundPackId + 11, 0) >> 3);
            int barW = ScreenCanvas.width - deltaX - Animation.getWidth(gmGroundPackId + 3, 0);
            smCoinDrawX = (barW >> 1) + deltaX;
            smCoinDrawY = (Animation.getHeight(gmGroundPackId + 9, 0) >> 1) + y;
            drawTailedElement(gGuiBuffer, gmGroundPackId + 8, gmGroundPackId + 9, gmGroundPackId + 10, deltaX, y, barW);
        }

        // Draw menu background image
        x = ((ScreenCanvas.width - Animation.getWidth(gmGroundPackId + 28, 0)) >> 1);
        y = (Animation.getHeight(gmGroundPackId + 2, 0) >> 1);
        Animation.drawFrame(gGuiBuffer, x, y, gmGroundPackId + 28, 0, 0, 16, 4);

        guiBufferTop = GameDialog.prepareBack(guiBufferTop, backColor);

        // Left GUI frame
        // Find maximum frame WH
        int frameMaxW = 0;
        int frameMaxY = ScreenCanvas.height;

        frameMaxY -= 0;
        frameMaxY -= Animation.getHeight(gmGroundPackId + 24, 0);

        // The left strip is as wide as the widest of the four left frame pieces (pack offsets 14
        // to 17).
        for (int i = 0; i < 4; i++) {
            if (Animation.getWidth(gmGroundPackId + 14 + i, 0) > frameMaxW) {
                frameMaxW = Animation.getWidth(gmGroundPackId + 14 + i, 0);
            }
        }
        guiBufferLeft = Image.createImage(frameMaxW, ScreenCanvas.height); // Allocate memory
        gGuiBuffer = guiBufferLeft.getGraphics();
        gGuiBuffer.setColor(0xFF00FC);
        gGuiBuffer.fillRect(0, 0, guiBufferLeft.getWidth(), guiBufferLeft.getHeight());
        // Draw image
        y = 0;
        // Pieces 14 to 17 are stacked in a repeating cycle until the screen height minus the
        // bottom piece is covered; with Game.NO_SCORES on continent 4 they overlap by one pixel.
        for (int i = 0; frameMaxY > 0;) {
            Animation.drawFrame(gGuiBuffer, 0, y, gmGroundPackId + 14 + i, 0, 0, 16, 4);
            frameMaxY -= Animation.getHeight(gmGroundPackId + 14 + i, 0);
            y += (Game.NO_SCORES && lmGlobalSelected == 4 ? (Animation.getHeight(gmGroundPackId + 14 + i, 0) - 1)
                    : Animation.getHeight(gmGroundPackId + 14 + i, 0));
            if (Animation.getWidth(gmGroundPackId + 14 + i, 0) > bbBugBoxX) {
                bbBugBoxX = Animation.getWidth(gmGroundPackId + 14 + i, 0);
            }
            i++;
            if (i == 4) {
                i = 0;
            }
        }

        // The play box starts below the two top pieces.
        bbBugBoxY = Animation.getHeight(gmGroundPackId + 2, 0) + Animation.getHeight(gmGroundPackId + 5, 0);

        guiBufferLeft = GameDialog.prepareBack(guiBufferLeft, backColor);

        // Right GUI frame
        // Find maximum frame WH
        frameMaxY = ScreenCanvas.height;

        frameMaxY -= (0 + Animation.getHeight(gmGroundPackId + 2, 0) + Animation.getHeight(gmGroundPackId + 5, 0));

        frameMaxY -= Animation.getHeight(gmGroundPackId + 25, 0);

        for (int i = 3; i >= 0; i--) {
            if (Animation.getWidth(gmGroundPackId + 18 + 3, 0) > frameMaxW) {
                frameMaxW = Animation.getWidth(gmGroundPackId + 14 + 3, 0);
            }
        }
        guiBufferRight = Image.createImage(frameMaxW, ScreenCanvas.height); // Allocate memory
        gGuiBuffer = guiBufferRight.getGraphics();
        gGuiBuffer.setColor(0xFF00FC);
        gGuiBuffer.fillRect(0, 0, guiBufferRight.getWidth(), guiBufferRight.getHeight());
        // Draw image
        y = 0;
        // The right strip repeats pieces 21 down to 18, each right-aligned to the strip width.
        for (int i = 3; frameMaxY > 0;) {
            Animation.drawFrame(gGuiBuffer, frameMaxW - Animation.getWidth(gmGroundPackId + 18 + i, 0), y, gmGroundPackId + 18 + i, 0, 0, 16, 4);
            frameMaxY -= Animation.getHeight(gmGroundPackId + 18 + i, 0);
            y += (Game.NO_SCORES && lmGlobalSelected == 4 ? (Animation.getHeight(gmGroundPackId + 18 + i, 0) - 1)
                    : Animation.getHeight(gmGroundPackId + 18 + i, 0));
            if (ScreenCanvas.width - Animation.getWidth(gmGroundPackId + 14 + i, 0) > bbBugBoxW) {
                bbBugBoxW = ScreenCanvas.width - Animation.getWidth(gmGroundPackId + 14 + i, 0);
            }
            i--;
            if (i < 0) {
                i = 3;
            }
        }
        // bbBugBoxW held the largest right edge of the play box and becomes the inner width once
        // the left edge is subtracted.
        bbBugBoxW -= bbBugBoxX;

        guiBufferRight = GameDialog.prepareBack(guiBufferRight, backColor);

        // Bottom GUI frame
        int frameMaxX = ScreenCanvas.width;
        guiBufferBottom = Image.createImage(
                frameMaxX,
                Animation.getHeight(gmGroundPackId + 24, 0));
        gGuiBuffer = guiBufferBottom.getGraphics();
        gGuiBuffer.setColor(0xFF00FC);
        gGuiBuffer.fillRect(0, 0, guiBufferBottom.getWidth(), guiBufferBottom.getHeight());
        y = guiBufferBottom.getHeight() - Animation.getHeight(gmGroundPackId + 22, 0);
        // The bottom border alternates pieces 22 and 23 across the width unless
        // Game.NOT_DOWN_BORDER is set.
        if (Game.NOT_DOWN_BORDER == false) {
            x = 0;
            for (int i = 0; frameMaxX > 0;) {
                Animation.drawFrame(gGuiBuffer, x, y, gmGroundPackId + 22 + i, 0, 0, 16, 4);
                x += (Game.NO_SCORES && (lmGlobalSelected == 1 || lmGlobalSelected == 4) ? Animation.getWidth(gmGroundPackId + 22 + i, 0) - 1
                        : Animation.getWidth(gmGroundPackId + 22 + i, 0));
                frameMaxX -= Animation.getWidth(gmGroundPackId + 22 + i, 0);
                i++;
                if (i == 2) {
                    i = 0;
                }
            }
        }

        y = ScreenCanvas.height - Animation.getHeight(gmGroundPackId + 24, 0);

        // The play box ends where the bottom strip begins.
        bbBugBoxH = y - bbBugBoxY;

        Animation.drawFrame(gGuiBuffer, 0, 0, gmGroundPackId + 24, 0, 0, 16, 4);

        guiMenuDrawY = y;
        x = ScreenCanvas.width - Animation.getWidth(gmGroundPackId + 25, 0);
        guiMenuDrawX = x;
        // On continent 2 the menu button frame is left out of the bottom strip.
        if (lmGlobalSelected != 2) {
            Animation.drawFrame(gGuiBuffer, x, 0, gmGroundPackId + 25, 0, 0, 16, 4);
        }

        guiBufferBottom = GameDialog.prepareBack(guiBufferBottom, backColor);

        // Find BugMen
        int menuBox = -1;
        // The bounding box named 2 gives the size of the menu hit area, placed at the bottom-right
        // corner of the screen.
        for (int i = 0; i < GObject.gBBoxName.length; i++) {
            if (GObject.gBBoxName[i] == 2) {
                menuBox = i;
                break;
            }
        }
        guiMenuBoxX = ScreenCanvas.width - (GObject.gBBox[menuBox][0][2] - GObject.gBBox[menuBox][0][0]);
        guiMenuBoxY = ScreenCanvas.height - (GObject.gBBox[menuBox][0][5] - GObject.gBBox[menuBox][0][1]);

        // Frames are baked into buffer here; gameLayerDrawWithBuffer repaints them later only over
        // objects that left the play box.
        bbDrawGUI(gBuffer);

        if (Game.BACK_BUFFER) {
            // From here on the object layer paints into gameBuffer, which is copied to the screen
            // each frame while buffer keeps the clean background.
            gBuffer = gameBuffer.getGraphics();
        }

        bbNeedRedraw = true;

        gc();
    }

    /**
     * Without an object outside the play box all four strips are drawn; otherwise only the
     * strip(s) on that side, chosen by bbBugSide.
     */
    private static final void bbDrawGUI(Graphics g) {
        // Now we will draw GUI
        if (bbBugUnderGui == false) {
            g.drawImage(guiBufferTop, 0, 0, 20);
            g.drawImage(guiBufferLeft, 0, guiBufferTop.getHeight(), 20);
            g.drawImage(guiBufferRight, ScreenCanvas.width - guiBufferRight.getWidth(), guiBufferTop.getHeight(), 20);
            g.drawImage(guiBufferBottom, 0, ScreenCanvas.height - guiBufferBottom.getHeight(), 20);
        } else {
            switch (bbBugSide) {
                case 0:
                    g.drawImage(guiBufferTop, 0, 0, 20);
                    break;
                case 1:
                    g.drawImage(guiBufferLeft, 0, guiBufferTop.getHeight(), 20);
                    g.drawImage(guiBufferRight, ScreenCanvas.width - guiBufferRight.getWidth(), guiBufferTop.getHeight(), 20);
                    g.drawImage(guiBufferBottom, 0, ScreenCanvas.height - guiBufferBottom.getHeight(), 20);
                    break;
            }
        }
    }

    /**
     * Tiles the screen with ground frames, rows from bottom to top and columns from right to left,
     * starting one tile beyond the screen so the edges are covered; ldiv, derived from the frame
     * count through Point.sqrt, is the side of the tile pattern for getNextGroundId.
     */
    private static final void bbDrawGround(Graphics g) {
        int w = Animation.getFrameCount(gmGroundPackId);
        int ldiv = Point.sqrt(w << 10) >> 10;
        int dx = Animation.getHeight(gmGroundPackId, 0);
        int dy = dx;
        w = ScreenCanvas.height / dy;
        for (int j = w; j >= 0; j--) {
            w = ScreenCanvas.width / dx;
            for (int i = w; i >= 0; i--) {
                Animation.drawFrame(g, i * dx, j * dy, gmGroundPackId, getNextGroundId(i, j, ldiv), 0, 16, 4);
            }
        }
    }

    /**
     * Repaints the object layer: background, miner blocks, food places flagged for the back layer
     * (frame 0 when empty, 1 when filled) and flagged yums. With Game.BACK_BUFFER the work is
     * skipped until bbNeedRedraw is set; otherwise it runs each frame straight onto the screen.
     */
    private static final void bbDrawObjects(Graphics g) {
        if ((bbNeedRedraw == false) && Game.BACK_BUFFER) {
            return;
        }

        g.drawImage(buffer, 0, 0, 20);

        if (bbMiner) {
            for (int i = gmMapObjectData.length - 1; i >= 0; i--) {
                if (gmMapObjectData[i].gDrawToBack && (gmMapObjectData[i].gType == 2)) {
                    gmMapObjectData[i].draw(g, 0);
                }
            }
        }

        for (int i = gmMapObjectData.length - 1; i >= 0; i--) {
            if (gmMapObjectData[i].gDrawToBack && (gmMapObjectData[i].gType == 3)) {
                if (gmMapObjectData[i].g_food_place_empty()) {
                    gmMapObjectData[i].draw(g, 0);
                } else {
                    gmMapObjectData[i].draw(g, 1);
                }
            }
        }

        for (int i = gmYumsterData.length - 1; i >= 0; i--) {
            if (gmYumsterData[i].gDrawToBack) {
                gmYumsterData[i].draw(g, -1);
            }
        }

        bbNeedRedraw = false;
    }

    /**
     * Flags an object for the baked layer and asks for a repaint only when the flag changes.
     * Without a back buffer, yums (gType 1) are kept off it.
     */
    public static final void bbAddToBack(GObject o) {
        if ((Game.BACK_BUFFER == false) && (o.gType == 1)) {
            o.gDrawToBack = false;
            return;
        }
        if (o.gDrawToBack) {
            return;
        }
        o.gDrawToBack = true;
        bbNeedRedraw = true;
    }

    public static final void bbDelFromBack(GObject o) {
        if (o.gDrawToBack) {
            o.gDrawToBack = false;
            bbNeedRedraw = true;
        }
    }

    /**
     * Rows before ldiv map directly; later rows wrap. With ldiv 3, tile (4, 1) gets frame 1 * 3 +
     * 1 = 4 and tile (1, 5) gets (5 % 3) * 3 + 1 = 7.
     */
    private static final int getNextGroundId(int x, int y, int ldiv) {
        if (y < ldiv) {
            return (y * ldiv) + (x % ldiv);
        } else {
            return ((y % ldiv) * ldiv) + (x % ldiv);
        }
    }

    /**
     * Draws a bar of wMax pixels from a left cap, repeated middle chunks and a right cap, and
     * returns x + wMax. Middle chunks are drawn in pairs from both ends towards the centre so they
     * overlap there instead of leaving a gap.
     */
    private static final int drawTailedElement(Graphics g, int chunkLeft, int chunk, int chunkRight, int x, int y, int wMax) {
        int horizontalParts = 0;
        int chunkLW = Animation.getWidth(chunkLeft, 0);
        int chunkW = Animation.getWidth(chunk, 0);
        // Example: wMax 120, caps 10 and chunk 20 give parts = (120 - 20) / 20 = 5, so
        // horizontalParts = 3 pairs: left chunks at x+10, x+30, x+50 and right chunks anchored at
        // x+110, x+90, x+70.
        int parts = (wMax - (chunkLW << 1)) / chunkW;
        int xPos = x + wMax - chunkLW;
        Animation.drawFrame(g, x, y, chunkLeft, 0, 0, 4, 16);
        horizontalParts = parts + 1;
        if ((horizontalParts % 2) != 0) {
            horizontalParts++;
        }
        horizontalParts = horizontalParts >> 1;
        if (Game.NO_SCORES && lmGlobalSelected == 4) {
            for (int i = 0; i < horizontalParts + 1; i++) {
                if (i < horizontalParts + 1) {
                    Animation.drawFrame(g, x + chunkLW + i * chunkW - i, y, chunk, 0, 0, 4, 16);
                }
                Animation.drawFrame(g, xPos + 1 - i * chunkW + i, y, chunk, 0, 0, 8, 16);
            }
        } else {
            for (int i = 0; i < horizontalParts; i++) {
                Animation.drawFrame(g, x + chunkLW + i * chunkW, y, chunk, 0, 0, 4, 16);
                Animation.drawFrame(g, xPos - i * chunkW, y, chunk, 0, 0, 8, 16);
            }
        }
        Animation.drawFrame(g, (Game.NO_SCORES ? (xPos + 1) : xPos), y, chunkRight, 0, 0, 4, 16);
        return x + wMax + chunkLW - chunkLW;
    }

    /**
     * Grows the bounding box of all map objects as lmLoad reads them; positing uses it to centre
     * the level.
     */
    public static final void minMax(int x, int y, int w, int h) {
        maxObjPos.x = Math.max(w + x, maxObjPos.x);
        minObjPos.x = Math.min(x, minObjPos.x);
        minObjPos.y = Math.min(y, minObjPos.y);
        maxObjPos.y = Math.max(y + h, maxObjPos.y);

    }

    /**
     * Shifts every object so the objects' bounding box is centred in the play area. Example: play
     * area (0,50)-(240,350), objects spanning (0,0)-(180,270) give mapDelta (30, 65), so the
     * objects end up at x 30..210, y 65..335. Each call shifts again, so it runs once per level
     * load.
     */
    public static final void positing() {
        Point center = maxObjPos.minus(minObjPos);
        center.x = center.x >> 1;
        center.y = center.y >> 1;

        mapDelta = mapEnd.minus(mapStart);
        mapDelta.x = mapDelta.x >> 1;
        mapDelta.y = mapDelta.y >> 1;
        mapDelta = mapDelta.minus(center);//разница между центрами карты и видимой обасти детей (mapEnd.y,mapStart.y)
        mapDelta.summThis(mapStart);

        mapDelta.x -= minObjPos.x;
        mapDelta.y -= minObjPos.y;

        // The cursor gets an extra half cell so it sits at a cell centre.
        cursor.gPosX += mapDelta.x + (gmCellSize >> 1);
        cursor.gPosY += mapDelta.y + (gmCellSize >> 1);

        for (int q = gmYumsterData.length - 1; q >= 0; q--) {
            gmYumsterData[q].gPosX += mapDelta.x;
            gmYumsterData[q].gPosY += mapDelta.y;
        }
        for (int q = gmMapObjectData.length - 1; q >= 0; q--) {
            gmMapObjectData[q].gPosX += mapDelta.x;
            gmMapObjectData[q].gPosY += mapDelta.y;
        }
    }




    //----score---------------

    public static final void smUpdateScore(int frameLength) {
        // Per-tick score from yums in state 3: the per-yum rate rises with how many are in that
        // state at once, partial points accumulate in smPreScore, and all yums in state 3 together
        // set smEatAll, which adds half again.
        smTime.add(frameLength);
        smEatYumCount.set(0);
        // The wave effect stops as soon as any yum with id 8448 * 4 leaves state 3.
        if (Core.gmWaveEffect != -1 && Core.emEffect[Core.gmWaveEffect].eStartEffect) {
            for (int i = gmYumsterData.length - 1; i >= 0; i--) {
                if (Core.gmYumsterData[i].gData[0] == 8448 * 4 && Core.gmYumsterData[i].gState != 3) {
                    Core.emStopEffect(Core.gmWaveEffect);
                    break;
                }
            }
        }
        for (int i = gmYumsterData.length - 1; i >= 0; i--) {
            if (gmYumsterData[i].gState == 3) {
                smEatYumCount.add(1);
            }
        }
        // Entering the all-eating state triggers the flower effect, popup, sound and achievement 7
        // only once; leaving it switches the flowers off.
        if (smEatYumCount.get() == gmYumsterData.length) {
            if (!smEatAll) {
                smEatAll = true;
                for (int i = gmYumsterData.length - 1; i >= 0; i--) {
                    gmYumsterData[i].g_yum_flower_effect(true);
                }
                if (!Game.MINIMUM_GRAPHIC) {
                    Core.setText(2, Game.stringManager.getProperty("EAT_ALL"), gvEatAllPos.x, gvEatAllPos.y, true, 17);
                }
                Core.playSound(16, 0);
                amCheck(1, 7);
            }
        } else {
            if (smEatAll) {
                for (int i = gmYumsterData.length - 1; i >= 0; i--) {
                    gmYumsterData[i].g_yum_flower_effect(false);
                }
            }
            smEatAll = false;
        }
        if (smEatYumCount.get() > 1) {
            // Counts above 10 leave smScorePerYum at its previous value.
            switch (smEatYumCount.get()) {
                case 2:
                    smScorePerYum.set(10);
                    break;
                case 3:
                    smScorePerYum.set(30);
                    break;
                case 4:
                    smScorePerYum.set(50);
                    break;
                case 5:
                    smScorePerYum.set(100);
                    break;
                case 6:
                    smScorePerYum.set(200);
                    break;
                case 7:
                    smScorePerYum.set(700);
                    break;
                case 8:
                    smScorePerYum.set(1250);
                    break;
                case 9:
                    smScorePerYum.set(2000);
                    break;
                case 10:
                    smScorePerYum.set(3000);
                    break;

                default:
                    break;
            }
            // Points per frame in 1/1024 units: three yums at 30 each give (90 << 10) / 1000 * 40
            // = 3680, i.e. 3 points now and 608/1024 carried over.
            smScorePerTick.set((smScorePerYum.get() * smEatYumCount.get() << 10) / 1000 * frameLength);
            //scoreText
            if (smTime.get() > 1000) {
                if (!Game.MINIMUM_GRAPHIC) {
                    for (int i = gmYumsterData.length - 1; i >= 0; i--) {
                        if (gmYumsterData[i].gState == 3) {

                            Core.setText(2, "+" + smScorePerYum, gmYumsterData[i].gData[57], gmYumsterData[i].gData[58] - (gmCellSize >> 1), true, 20);
                        }
                    }
                }
                smTime.set(0);
            }
        } else {
            smScorePerTick.set(0);
            smTime.set(0);
        }
        if (smScorePerTick.get() > 0) {
            smPreScore.add(smScorePerTick.get());
        } else {
            smPreScore.set(0);
        }
        // Whole points move to the level score; with smEatAll the bonus is half the whole points
        // again, e.g. 3 + 1 = 4 for 3680.
        if (smPreScore.get() >= 1 << 10) {
            if (!smEatAll) {
                smLevelScore.add(smPreScore.get() >> 10);
            } else {//if all - add bonus score
                smLevelScore.add((smPreScore.get() >> 10) + (smPreScore.get() >> (10 + 1)));
            }
            smPreScore.set(smPreScore.get() % (1 << 10));

        }
    }

    /**
     * Coins for the level: the coins already earned, plus one per empty food place, one per 1000
     * points, and one per second under the best time. Example: 5 coins, 30 empty places, 12500
     * points and 20 s under best give 5 + 30 + 12 + 20 = 67. smCoinCount itself is not changed.
     */
    public static final Profile.XoredInt smCalcCoinCount() {
        Profile.XoredInt result = new Profile.XoredInt(smCoinCount.get());

        result.add(gvFoodPlaceCount - gvBusyFoodPlace);
        result.add((int) smLevelScore.get() / 1000);
        if (gvLevelTime < (gvLevelBestTime)) {
            result.add((int) (gvLevelBestTime - gvLevelTime) / 1000);
        }
        return result;

    }

    /**
     * Scores a finished meal: eatFood units give eatFood^2 * 50 * gData[74] points, so 3 units at
     * factor 2 give 900, times 4 with bonus slot 0 and plus half while all yums eat. A factor
     * above 5 also adds one coin per unit.
     */
    public static final void yumEndEat(GObject yum) {
        int eatFood = gYumFoodList[yum.gData[7]].size;
        int eatScore = (int) (eatFood * 50 * eatFood * yum.gData[74]);
        int coin = 0;
        if (bmBonusActivate != null && bmBonusActivate[0]) {
            eatScore = eatScore << 2;
        }
        if (smEatAll) {
            eatScore += (eatScore >> 1);
            smLevelScore.add(eatScore);
        } else {
            smLevelScore.add(eatScore);
        }
        if (yum.gData[74] > 5) {
            coin = 1;
            smCoinCount.add(1 * eatFood);
        }
        if (coin == 0) {
            Core.setText(2, "+" + eatScore, (yum.gData[57] + (gmCellSize >> 1)), (yum.gData[58] - (gmCellSize >> 1)), true, 20);

        } else {
            Core.setText(2, "+" + eatScore + " +" + coin, (yum.gData[57] + (gmCellSize >> 1)), (yum.gData[58] - (gmCellSize >> 1)), true, 20);

        }

        Point pos = yum.g_yum_get_center();
        if (pos != null) {
            // Combo texts depend on the units eaten: 4 to 5, 6 to 8, and 9 or more.
            if (eatFood >= 4 && eatFood <= 5) {
                Core.setText(2, Game.stringManager.getProperty("NICE_COMBO"), pos.x, pos.y, true, 17);
                playSound(17, 0);
            } else if (eatFood >= 6 && eatFood <= 8) {
                Core.setText(2, Game.stringManager.getProperty("SUPER_COMBO"), pos.x, pos.y, true, 17);
                playSound(17, 0);
            } else if (eatFood >= 9) {
                Core.setText(2, Game.stringManager.getProperty("MEGA_COMBO"), pos.x, pos.y, true, 17);
                playSound(17, 0);
            }


        }


        // Restores the animation delays that yumStartEat set to 0 for the eating yums.
        if (gvCommanderEat && yum.gData[0] == 8448 * 4) {
            gvCommanderEat = false;
            for (int i = gmYumsterData.length - 1; i >= 0; i--) {
                if (gmYumsterData[i].gState == 3) {
                    gmYumsterData[i].gAnim.customDelay = 1;
                    gmYumsterData[i].gAddAnim.customDelay = 1;
                }
            }

        }
        if (yum.gData[0] == 7936 * 4 && yum.gData[84] == 1) {
            amCheck(eatFood, 12);
        }

        // Ability yums (gData[84] == 1) with one of two ids clear extra food; their points are
        // summed in destroy and added at the end, doubled again while bonus slot 0 is active.
        if (yum.gData[84] == 1 && (yum.gData[0] == 9984 * 4 || yum.gData[0] == 8704 * 4)) {

            int destroy = 0;
            switch (yum.gData[0]) {
                case 8704 * 4:
                    // remove every matching food from the map
                    for (int i = fmFoodMap.length - 1; i >= 0; i--) {
                        for (int j = fmFoodMap[i].length - 1; j >= 0; j--) {
                            if (fmFoodMap[i][j] != null && !fmFoodMap[i][j].g_food_place_empty()) {
                                // Food of the yum's colour (gData[1]) is removed everywhere except
                                // places in state 7, with gData[54] == 1, gData[48] == 0 or
                                // gData[55] == 1; each piece gives 50, or 100 with bonus slot 0,
                                // plus half while all yums eat.
                                if (fmFoodMap[i][j].gData[2] == 0 && fmFoodMap[i][j].gData[0] == yum.gData[1]) {
                                    if (fmFoodMap[i][j].gData[54] != 1 && fmFoodMap[i][j].gState != 7 && fmFoodMap[i][j].gData[48] != 0 && fmFoodMap[i][j].gData[55] != 1) {
                                        fmFoodMap[i][j].g_food_place_flush_remove(yum.gData[57], yum.gData[58]);
                                        int localScore = (bmBonusActivate != null && bmBonusActivate[0]) ? (50 << 1) : 50;
                                        if (smEatAll) {
                                            localScore += (localScore >> 1);
                                        }
                                        destroy += localScore;

                                    }
                                }

                            }
                        }
                    }

                    if (destroy > 0) {
                        playSound(32, 0);
                    }
                    break;
                case 9984 * 4:
                    // destroy the food in the 3x3 area around the eaten food place
                    int nearNice = eatScore;
                    // The first entry of the yum's food list is the centre of the 3x3 area.
                    gYumFoodList[yum.gData[7]].endSearch();
                    GObject iter = gYumFoodList[yum.gData[7]].getNextElement();
                    if (iter != null) {
                        boolean goInner = false;
                        int i, j = 0;
                        for (i = fmFoodMap.length - 1; i >= 0; i--) {
                            for (j = fmFoodMap[i].length - 1; j >= 0; j--) {
                                if (fmFoodMap[i][j] != null && fmFoodMap[i][j].gUniqId == iter.gUniqId) {
                                    goInner = true;
                                    break;
                                }
                            }
                            if (goInner) {
                                break;
                            }
                        }
                        // From the found cell, i and j step back one to the top-left of the area;
                        // bound clamps cells at the edges, so an edge cell can be visited twice,
                        // and the state 8 set on the first visit keeps it from being counted
                        // again.
                        i--;
                        j--;
                        nearNice = 0;
                        for (int ii = i; ii < (i + 3); ii++) {
                            int row = bound(ii, fmFoodMap.length);

                            for (int jj = j; jj < (j + 3); jj++) {

                                int col = bound(jj, fmFoodMap[row].length);


                                if ((fmFoodMap[row][col] != null) && (fmFoodMap[row][col].gUniqId != iter.gUniqId) && !(fmFoodMap[row][col].g_food_place_empty() || fmFoodMap[row][col].gState == 7 || fmFoodMap[row][col].gState == 8 || fmFoodMap[row][col].gData[31] == 1)) {

                                    destroy++;
                                    fmFoodMap[row][col].g_food_place_set_anim(2);
                                    fmFoodMap[row][col].g_food_place_set_state(8);
                                    if (!Game.MINIMUM_GRAPHIC) {
                                        Core.emSetEffect(fmFoodMap[row][col].gEffect, 7, fmFoodMap[row][col].gData[16], fmFoodMap[row][col].gData[17], 0);
                                    }
                                    fmFoodMap[row][col].gEffect.startEffect();
                                    int localScore = (bmBonusActivate != null && bmBonusActivate[0]) ? 100 : 50;
                                    if (smEatAll) {
                                        localScore += (localScore >> 1);
                                    }
                                    nearNice += localScore;


                                }
                            }
                        }

                    }

                    if (nearNice > 0) {
                        playSound(31, 0);
                    }

                    // The achievements receive the number of destroyed cells; destroy then
                    // switches to the points for the final award.
                    amCheck(destroy, 8);
                    amCheck(destroy, 11);
                    destroy = nearNice;
                    break;
            }
            if (destroy != 0) {

                int localScore = (bmBonusActivate != null && bmBonusActivate[0]) ? (destroy << 1) : destroy;
                smLevelScore.add(localScore);
                Core.setText(2, "+" + localScore, yum.gData[57], yum.gData[58] - (gmCellSize), true, 20);
            }

        }
        Core.playSound(27, 0);
    }

    /**
     * A commander yum (id 8448 * 4 with its ability) freezes the animations of yums in state 3
     * and, unless graphics are minimal, starts the wave effect at the centre of its first target
     * for 3500 ms; gmWaveEffect must be a valid slot for such a yum.
     */
    public static final void yumStartEat(GObject yum) {
        if ((yum.gData[0] == 8448 * 4) && (yum.gData[84] == 1)) {
            gvCommanderEat = true;
            for (int i = gmYumsterData.length - 1; i >= 0; i--) {
                if (gmYumsterData[i].gState == 3) {
                    gmYumsterData[i].gAnim.customDelay = 0;
                    gmYumsterData[i].gAddAnim.customDelay = 0;
                }
            }
            if (!Game.MINIMUM_GRAPHIC) {

                GObject eatFoodPlace = gYumFoodList[yum.gData[7]].getElementAt(0, true);
                emEffect[gmWaveEffect].setEffect(eatFoodPlace.gPosX + (eatFoodPlace.gSizeX >> 1), eatFoodPlace.gPosY + (eatFoodPlace.gSizeY >> 1), 0, 3, null);
                emEffect[gmWaveEffect].setLifeTime(3500);
                emStartEffect(gmWaveEffect);
            }
        }
        Core.playSound(26, 0);
    }

    //---

    public static final int setText(int preset, String text, int x, int y, boolean velocity, int anchor) {
        // Takes the last popup slot that is neither shown nor reserved and returns its index, or
        // -1 with nothing shown when the pool is full. velocity adds a rising particle motion and
        // a fade over 1500 ms.
        PopupText poper = null;
        int resultId = -1;
        for (int i = gmPopupText.length - 1; i >= 0; i--) {
            if (!gmPopupText[i].ptShow && !gmPopupText[i].ptReserv) {
                poper = gmPopupText[i];
                resultId = i;
                break;
            }
        }
        if (poper != null) {
            poper.preparePopupText(text, preset, x, y);
            if (velocity) {
                poper.prepareParticle(15 + 10, 1500);
                poper.ptAlpha = true;
                poper.ptAlphaData = Const.FONT_ALPHA.length;
                poper.ptLifeTime = 1500;
            }
            poper.ptShow = true;
            poper.ptAnchor = anchor;
        }

        return resultId;
    }



    //----board game loop

    public static final void gameProcess() {

        // The game loop advances by a fixed 40 ms per call regardless of real time; while the
        // level runs the order is food, bonuses, cursor, yums, map objects, effects, score, hints
        // and conveyor.
        if (!lmEndLevel) {


            gvLevelTime += 40;
            Core.fmProcess(40);
            Core.bmProcess(40);
            Core.cursor.process();
            for (int i = gmYumsterData.length - 1; i >= 0; i--) {
                gmYumsterData[i].process();
            }
            for (int i = gmMapObjectData.length - 1; i >= 0; i--) {
                gmMapObjectData[i].process();
            }
            // An object of gType 6 with gData[24] == 1 reaching outside the play box makes the GUI
            // strip on that side be redrawn over it; when the flag clears, a back-buffer repaint
            // restores the play area.
            if (bbBug) {//check bug
                for (int i = gmMapObjectData.length - 1; i >= 0; i--) {
                    if (gmMapObjectData[i].gType == 6) {
                        if (gmMapObjectData[i].gData[24] == 1 && (gmMapObjectData[i].gPosX < bbBugBoxX || ((gmMapObjectData[i].gPosX + gmMapObjectData[i].gData[21]) > bbBugBoxX + bbBugBoxW) || gmMapObjectData[i].gPosY < bbBugBoxY || ((gmMapObjectData[i].gPosY + gmMapObjectData[i].gData[22]) > bbBugBoxY + bbBugBoxH))) {
                            bbBugUnderGui = true;
                            bbBugSide = (gmMapObjectData[i].gPosY < bbBugBoxY) ? 0 : 1;
                            break;
                        } else {
                            if (bbBugUnderGui) {
                                bbNeedRedraw = true;
                            }
                            bbBugUnderGui = false;

                        }
                    }
                }
            }
            emProcess();
            smUpdateScore(40);




            if (!gmSurvivalMode) {
                Core.hmProcess();

                tmProcess(40);
            }
            // When the yum under the cursor leaves state 2 and the cursor is in state 0, the
            // cursor moves to state 1 and drops the yum.
            if (gCureYum != null && gCureYum.gState != 2) {
                if (cursor.gState == 0) {
                    cursor.gState = 1;
                    gCureYum = null;
                }
            }
            // Survival timers advance 20 per 40 ms tick. Each time gvSurvivalBornBreak is passed,
            // births speed up by gvSurvivalBornInc / 1024: with 102, a 3000 ms interval becomes
            // 3000 - 298 = 2702, never below gvSurvivalBornMin. Freeze time shrinks the same way.
            if (gmSurvivalMode) {
                gvSurvivalBornTime += 20;
                gvSurvivalFreezeTime += 20;
                if (gvSurvivalBornTime > gvSurvivalBornBreak) {//speed up yum birth
                    gvSurvivalBornTime -= gvSurvivalBornBreak;
                    gvNewBornTime -= (gvNewBornTime * gvSurvivalBornInc) >> 10;
                    if (gvNewBornTime < gvSurvivalBornMin) {
                        gvNewBornTime = gvSurvivalBornMin;
                    }

                }
                if (gvSurvivalFreezeTime > gvSurvivalFreezeBreak) {//shorten yum freeze
                    gvSurvivalFreezeTime -= gvSurvivalFreezeBreak;
                    gvFreezeTime -= (gvFreezeTime * gvSurvivalFreezeInc) >> 10;
                    if (gvFreezeTime < gvSurvivalFreezeMin) {
                        gvFreezeTime = gvSurvivalFreezeMin;
                    }
                }

                if (!smNewSurvivalRecord && (smLevelScore.get() > Profile.current.survivalLevelStat[lmCureContinent][2].get())) {
                    smNewSurvivalRecord = true;
                    smNewRecord = Game.stringManager.getProperty("NEW_RECORD");
                }
            }





            // Keeps map objects in draw order by the vertical centre of each object.
            insertSort(gmMapObjectData);
            if (Game.KEY_CONTROLL && (Kbd.left || Kbd.right || Kbd.up || Kbd.down || Kbd.fire)) {
                CURSOR_ON = true;
                CURSOR_VISIBLE_TIME = 200;
            }
            if (Game.CHEAT_ENABLED) {
                if (Kbd.star) {
                    lmEnd(0, false);
                }
                lmCheatTime += 40;
                // A tap within 30 pixels of the top-right corner less than 500 ms after the
                // previous one counts; the third such tap ends the level.
                if (Kbd.stilPressed && Kbd.stilPos.x > ScreenCanvas.width - 30 && Kbd.stilPos.y < 30 && lmCheatTime < 500) {
                    if ((++lmPressCount) >= 3) {
                        lmEnd(0, false);
                    }
                    lmCheatTime = 0;
                }
                if (lmCheatTime > 500) {
                    lmPressCount = 0;
                    lmCheatTime = 0;
                }
            }

            // The shown yum is cleared once it is no longer dragged, its gData[45] is 0 and no yum
            // is held.
            if ((gmShowYum != null) && (cursor.gState != 2) && gmShowYum.gData[45] == 0 && (gCureYum == null)) {
                gmShowYum = null;
            }




        } else {

            // After the level ends, every 80 ms the walk marks the next food place that is empty
            // or has gData[31] == 1 with state 6, resuming at lmI and lmJ; when the walk reaches
            // the last row the result dialog opens.
            lmTime += 40;
            if (!gmSurvivalMode) {
                if (lmTime >= 80) {
                    lmTime = 0;
                    boolean break2 = false;
                    for (; lmI < fmFoodMap.length; lmI++) {
                        for (; lmJ < fmFoodMap[lmI].length; lmJ++) {
                            if ((fmFoodMap[lmI][lmJ] != null) && ((fmFoodMap[lmI][lmJ].g_food_place_empty()) || (fmFoodMap[lmI][lmJ].gData[31] == 1))) {
                                if (!Game.MINIMUM_GRAPHIC) {
                                    fmFoodMap[lmI][lmJ].g_food_place_set_state(6);
                                }

                                // lmJ moves past the marked cell before the break so the next step
                                // continues after it.
                                lmJ++;
                                break2 = true;
                                break;
                            }
                        }
                        if (break2) {
                            break;
                        }
                        lmJ = 0;
                    }
                }
                if (lmI == fmFoodMap.length) {
                    GameDialog.initDialog(4);
                    Game.state = 7;
                }
            } else {
                // Survival mode shows its result dialog 1500 ms after the end.
                if (lmTime > 1500) {
                    GameDialog.initDialog(5);
                    Game.state = 7;
                }
            }
            for (int i = gmYumsterData.length - 1; i >= 0; i--) {
                gmYumsterData[i].process();
            }
            if (!Game.MINIMUM_GRAPHIC) {
                for (int i = gmMapObjectData.length - 1; i >= 0; i--) {
                    if (gmMapObjectData[i].gType == 3) {
                        gmMapObjectData[i].process();
                    }
                }
            }
            emProcess();




            textUpdate(160);
        }
        for (int i = gmPopupText.length - 1; i >= 0; i--) {
            gmPopupText[i].updatePopupText(40);
        }
        // Menu or back opens the pause dialog from either phase.
        if (Kbd.menu || Kbd.back) {
            Game.state = 10;
            GameDialog.initDialog(1);
        }
        if (tmAllAddEffect != null) {
            tmAllAddEffect.updateEffect();
        }


    }
    /**
     * Draws the whole scene in a fixed layer order without the back-buffer: background centred,
     * tasks, map objects in modes 0, 1, 2 and 3, GUI, effects, yums with the held yum last so it
     * is on top, then collisions, particle effects and popups.
     */
    public static final void gameLayerDraw(Graphics g) {
        g.drawImage(buffer, ScreenCanvas.width >> 1, ScreenCanvas.height >> 1, 3);
        if (!gmSurvivalMode) {
            Core.tmDraw(g);
        }
        int i = Core.gmMapObjectData.length - 1;
        while (i >= 0) {
            Core.gmMapObjectData[i].draw(g, 0);
            --i;
        }
        i = Core.gmMapObjectData.length - 1;
        while (i >= 0) {
            Core.gmMapObjectData[i].draw(g, 1);
            --i;
        }
        int i2;
        for (i2 = Core.gmMapObjectData.length - 1; i2 >= 0; --i2) {
            if (Core.gmMapObjectData[i2].gType != 2) continue;
            Core.gmMapObjectData[i2].draw(g, 2);
        }
        if (Core.gmGUI != null) {
            i2 = Core.gmGUI.length - 1;
            while (i2 >= 0) {
                Core.gmGUI[i2].draw(g, -1);
                --i2;
            }
        }
        for (i2 = Core.emEffect.length - 1; i2 >= 0; --i2) {
            // Effect types 6 and 7 are skipped here and drawn near the end so their particles are
            // above the yums.
            if (Core.emEffect[i2].eType == 7 || Core.emEffect[i2].eType == 6) continue;
            Core.emEffect[i2].drawEffect(g);
        }
        for (i2 = Core.gmYumsterData.length - 1; i2 >= 0; --i2) {
            if (gCureYum != null && gCureYum.gUniqId == Core.gmYumsterData[i2].gUniqId) continue;
            Core.gmYumsterData[i2].draw(g, -1);
        }
        if (gCureYum != null) {
            gCureYum.draw(g, -1);
        }
        i2 = Core.gmYumsterData.length;
        i = Core.gmMapObjectData.length - 1;
        while (i >= 0) {
            Core.gmMapObjectData[i].draw(g, 3);
            --i;
        }
        i = 0;
        while (i < Core.gmYumsterData.length) {
            Core.gmYumsterData[i].gEffect.drawEffect(g);
            ++i;
        }
        i2 = Core.gmMapObjectData.length - 1;
        while (i2 >= 0) {
            Core.gmMapObjectData[i2].drawCollide(g);
            --i2;
        }
        i2 = Core.gmYumsterData.length - 1;
        while (i2 >= 0) {
            Core.gmYumsterData[i2].drawCollide(g);
            --i2;
        }
        i2 = Core.emEffect.length - 1;
        while (i2 >= 0) {
            if (Core.emEffect[i2].eType == 7 || Core.emEffect[i2].eType == 6) {
                Core.emEffect[i2].drawEffect(g);
            }
            --i2;
        }
        i2 = Core.gmPopupText.length - 1;
        while (i2 >= 0) {
            Core.gmPopupText[i2].drawPopupText(g);
            --i2;
        }
    }

    /**
     * Frame drawing with the back buffer: the baked layer is refreshed only when needed, then the
     * objects not baked, yums, effects, GUI and text are drawn on top.
     */
    public static final void gameLayerDrawWithBuffer(Graphics g) {
        int i2;
        int i;
        if (Game.BACK_BUFFER) {
            Core.bbDrawObjects(gBuffer);
            g.drawImage(gameBuffer, 0, 0, 20);
        } else {
            Core.bbDrawObjects(g);
        }
        // The task bar normally goes under the moving objects; when rain is on, or an object is
        // outside the play box without bonus 5, it is drawn further down together with the GUI
        // strips so they cover that object.
        if (!bbRainEffect && (!bbBugUnderGui || bmBonusActivate != null && bmBonusActivate[5])) {
            if (!gmSurvivalMode) {
                Core.tmDraw(g);
            } else if (ScreenCanvas.height < 310) {
                PackFont.drawString(g, 2, Core.smOut + smLevelScore, Core.smScoreDrawX, Core.smScoreDrawY + 7, 65);
                Core.smOut = Core.getTime(gvLevelTime, Core.smOut);
                PackFont.drawString(g, 2, Core.smOut, Core.smCoinDrawX, Core.smCoinDrawY + 7, 65);
                Core.smOut = "";
            } else if (smNewSurvivalRecord) {
                PackFont.drawString(g, 2, smNewRecord, ScreenCanvas.width >> 1, tmTaskDrawY, 3);
            }
        }
        i2 = Core.gmMapObjectData.length - 1;
        while (i2 >= 0) {
            if (!Core.gmMapObjectData[i2].gDrawToBack) {
                Core.gmMapObjectData[i2].draw(g, 0);
            }
            --i2;
        }
        i2 = Core.gmMapObjectData.length - 1;
        while (i2 >= 0) {
            if (Core.gmMapObjectData[i2].gType == 2) {
                Core.gmMapObjectData[i2].draw(g, 2);
            }
            --i2;
        }
        i2 = Core.gmMapObjectData.length - 1;
        while (i2 >= 0) {
            if (!Core.gmMapObjectData[i2].gDrawToBack) {
                Core.gmMapObjectData[i2].draw(g, 1);
            } else if (Core.gmMapObjectData[i2].gType == 3 && Core.gmMapObjectData[i2].gState != 7) {
                if (Core.gmMapObjectData[i2].gEffect.eType == 5 || Core.gmMapObjectData[i2].gEffect.eType == 6) {
                    Core.gmMapObjectData[i2].gEffect.drawEffect(g);
                }
                if (Core.gmMapObjectData[i2].gData[5] == 1) {
                    Core.gmMapObjectData[i2].gAddAnim.draw(g, Core.gmMapObjectData[i2].gData[6], Core.gmMapObjectData[i2].gData[7]);
                }
            } else if (Core.gmMapObjectData[i2].gType == 4 && Core.gmMapObjectData[i2].anim) {
                Core.gmMapObjectData[i2].draw(g, 1);
            }
            --i2;
        }
        i2 = Core.emEffect.length - 1;
        while (i2 >= 0) {
            if (Core.emEffect[i2].eType != 6) {
                Core.emEffect[i2].drawEffect(g);
            }
            --i2;
        }
        if (bbRainEffect || bbBugUnderGui && (bmBonusActivate == null || !bmBonusActivate[5])) {
            Core.bbDrawGUI(g);
            if (!gmSurvivalMode) {
                Core.tmDraw(g);
            } else if (ScreenCanvas.height < 310) {
                PackFont.drawString(g, 2, Core.smOut + smLevelScore, Core.smScoreDrawX, Core.smScoreDrawY + 7, 65);
                Core.smOut = Core.getTime(gvLevelTime, Core.smOut);
                PackFont.drawString(g, 2, Core.smOut, Core.smCoinDrawX, Core.smCoinDrawY + 7, 65);
                Core.smOut = "";
            } else if (smNewSurvivalRecord) {
                PackFont.drawString(g, 2, smNewRecord, ScreenCanvas.width >> 1, tmTaskDrawY, 3);
            }
        }
        if (Core.gmShowYum != null) {
            // The yum icon frame is chosen by gmShowYum.gData[1] - 1; in key control the count of
            // its targets is drawn next to it while it is dragged.
            Animation.drawFrame(g, gmSYHX, gmSYHY, 1125, Core.gmShowYum.gData[1] - 1, 0, 16, 4);
            if (Core.gmShowYum.gState == 2 && gYumFoodList[Core.gmShowYum.gData[7]].size != 0 && Game.KEY_CONTROLL) {
                PackFont.drawString(g, 1, "" + gYumFoodList[Core.gmShowYum.gData[7]].size, gmSYTX, gmSYTY, 68);
            }
        }
        if (Core.gmGUI != null) {
            i2 = Core.gmGUI.length - 1;
            while (i2 >= 0) {
                Core.gmGUI[i2].draw(g, -1);
                --i2;
            }
        }
        // Yums in state 3 are drawn first so other yums appear above them; the held yum is drawn
        // last of all.
        i2 = Core.gmYumsterData.length - 1;
        while (i2 >= 0) {
            if (gCureYum == null || gCureYum.gUniqId != Core.gmYumsterData[i2].gUniqId) {
                if (Core.gmYumsterData[i2].gState == 3) {
                    Core.gmYumsterData[i2].draw(g, -1);
                }
            }
            --i2;
        }
        i2 = Core.gmYumsterData.length - 1;
        while (i2 >= 0) {
            if (gCureYum == null || gCureYum.gUniqId != Core.gmYumsterData[i2].gUniqId) {
                if (Core.gmYumsterData[i2].gState != 3) {
                    Core.gmYumsterData[i2].draw(g, -1);
                }
            }
            --i2;
        }
        if (gCureYum != null) {
            gCureYum.draw(g, -1);
        }
        // Over a dragged yum the pointer mode shows "!" for a special yum with collisions,
        // otherwise the number of targets, otherwise "!" when it collides with anything other than
        // a gType 2 object.
        if (Core.gmShowYum != null && !Game.KEY_CONTROLL && Core.gmShowYum.gState == 2) {
            Point point = gYumNSpline[Core.gmShowYum.gData[7]].dpv.array[0];
            if (Core.gmShowYum.gData[0] == 31744 && Core.gmShowYum.gData[84] == 1 && gYumCollideList[Core.gmShowYum.gData[7]].size != 0) {
                PackFont.drawString(g, 5, "!", point.x, point.y - gmCellSize - (gmCellSize >> 1), 65);
            } else if (gYumFoodList[Core.gmShowYum.gData[7]].size != 0) {
                PackFont.drawString(g, 5, "" + gYumFoodList[Core.gmShowYum.gData[7]].size, point.x, point.y - gmCellSize - (gmCellSize >> 1), 65);
            } else if (gYumCollideList[Core.gmShowYum.gData[7]].size != 0 && gYumCollideList[Core.gmShowYum.gData[7]].getElementAt(0, true).gType != 2) {
                PackFont.drawString(g, 5, "!", point.x, point.y - gmCellSize - (gmCellSize >> 1), 65);
            }
        }
        i2 = Core.gmMapObjectData.length - 1;
        while (i2 >= 0) {
            if (!Core.gmMapObjectData[i2].gDrawToBack) {
                Core.gmMapObjectData[i2].draw(g, 3);
            }
            --i2;
        }
        i = 0;
        while (i < Core.gmYumsterData.length) {
            Core.gmYumsterData[i].gEffect.drawEffect(g);
            ++i;
        }
        i2 = Core.gmMapObjectData.length - 1;
        while (i2 >= 0) {
            Core.gmMapObjectData[i2].drawCollide(g);
            --i2;
        }
        i2 = Core.gmYumsterData.length - 1;
        while (i2 >= 0) {
            Core.gmYumsterData[i2].drawCollide(g);
            --i2;
        }
        i2 = Core.emEffect.length - 1;
        while (i2 >= 0) {
            if (Core.emEffect[i2].eType == 6) {
                Core.emEffect[i2].drawEffect(g);
            }
            --i2;
        }
        // smOut is the empty string here, so the concatenation turns the score into text.
        if (!Game.NO_SCORES) {
            PackFont.drawString(g, 2, Core.smOut + smLevelScore, Core.smScoreDrawX, Core.smScoreDrawY, 65);
        }
        if (!gmSurvivalMode) {
            if (!Game.NO_SCORES) {
                PackFont.drawString(g, 2, Core.smOut + smCoinCount, Core.smCoinDrawX, Core.smCoinDrawY, 65);
            }
        } else {
            Core.smOut = Core.getTime(gvLevelTime, Core.smOut);
            if (!Game.NO_SCORES) {
                PackFont.drawString(g, 2, Core.smOut, Core.smCoinDrawX, Core.smCoinDrawY, 65);
            }
            Core.smOut = "";
        }
        i2 = Core.gmPopupText.length - 1;
        while (i2 >= 0) {
            Core.gmPopupText[i2].drawPopupText(g);
            --i2;
        }
        // The end-of-level title is drawn one character per particle, using the positions
        // textUpdate animates.
        if (lmEndLevel && Core.lmJumpText != null && Core.lmJumpText[0] != null) {
            i2 = 0;
            while (i2 < Core.lmJumpText.length) {
                PackFont.drawString(g, 3, "" + lmEndLevelStr.charAt(i2), Core.lmJumpText[i2].x, Core.lmJumpText[i2].y, 68);
                ++i2;
            }
        }
        if (CURSOR_ON) {
            Core.cursor.draw(g, -1);
        }
    }

    /**
     * Stops all sound and, for h == 0, runs the pack switch for mode v: 0 loads a level, 2 the
     * continent map, 3 the achievement room.
     */
    public static final void runPackManager(int v, int h) {
        Core.stopSound(true);
        if (h == 0) {
            Core.pmHighPerformance(v);
        }
    }

    private static void pmHighPerformance(int v) {
        block79 : {
            block76 : {
                // Mode 2 swaps pack 3 out and pack 14 in; mode 3 does the reverse and also clears
                // lmInit.
                if (v == 0) break block76;
                if (v == 2) {
                    Game.loadPercent = 0;
                    Game.redrawScreen();
                    Animation.freeData(3);
                    Animation.freeExtData();
                    if (Animation.animationData[14] == null) {
                        Game.loadPercent = 100;
                        Animation.init("/anims", 14, null);
                    }
                    Game.loadPercent = -1;
                    Game.curePercent = 0;
                    break block79;
                }
                if (v != 3) break block79;
                Animation.freeData(14);
                lmInit = false;
                Animation.freeExtData();
                if (Animation.animationData[3] == null) {
                    Game.loadPercent = 100;
                    Animation.init("/anims", 3, null);
                }
                Game.loadPercent = -1;
                Game.curePercent = 0;
                break block79;
            }
            Animation.freeData(14);
            lmInit = false;
            Animation.freeData(3);
            // Level mode: packs already loaded for the previous level and needed again are kept;
            // the matching entry in the copy is set to -1 so it is not loaded twice, other old
            // packs are freed, and the remaining entries are loaded.
            int primaryProgress = 30 / pmNeedPacks.length;
            if (Core.gmNeedPacks != null) {
                int k;
                byte[] groundPacks = new byte[pmNeedPacks.length];
                System.arraycopy(pmNeedPacks, 0, groundPacks, 0, pmNeedPacks.length);
                for (int i2 = Core.gmNeedPacks.length - 1; i2 >= 0; --i2) {
                    if (Animation.animationData[Core.gmNeedPacks[i2]] == null) continue;
                    boolean freeIt = false;
                    for (k = groundPacks.length - 1; k >= 0; --k) {
                        if (Core.gmNeedPacks[i2] != groundPacks[k]) continue;
                        freeIt = true;
                        break;
                    }
                    if (!freeIt) {
                        Animation.freeData(Core.gmNeedPacks[i2]);
                        continue;
                    }
                    groundPacks[k] = -1;
                }
                int i2 = groundPacks.length - 1;
                while (i2 >= 0) {
                    if (groundPacks[i2] != -1) {
                        Game.loadPercent = primaryProgress;
                        Animation.init("/anims", groundPacks[i2], null);
                        Core.gc();
                    }
                    --i2;
                }
            } else {
                int i2 = pmNeedPacks.length - 1;
                while (i2 >= 0) {
                    Game.loadPercent = primaryProgress;
                    Animation.init("/anims", pmNeedPacks[i2], null);
                    Core.gc();
                    --i2;
                }
            }
            Core.gmNeedPacks = pmNeedPacks;
            // The level setup order matters: fmInit needs raw coordinates, loadInterface creates
            // mapStart and mapEnd for positing, and bbInit paints the objects at their shifted
            // positions. A restart skips this because lmLoad runs its own sequence.
            if (!lmRestartLevel) {
                PhysicalEngine.startPEngine(0, 0, ScreenCanvas.width, ScreenCanvas.height, Animation.getHeight(Core.gmGroundPackId, 0));
                Core.fmInit(gmMapObjectData);
                Core.loadInterface();
                Core.positing();
                Core.bbInit();
            }
            boolean setFoodPalette = true;
            // Pack 38 is reused when its loaded palette contains every entry of pmColorPalette and
            // has at most one entry more; with 4 wanted colours and 5 loaded, all 4 found, it is
            // kept.
            if (Animation.animationData[38] != null && Animation.colorPalette[38] != null) {
                int cLen = Animation.colorPalette[38].length;
                if (cLen >= pmColorPalette.length) {
                    int cnt = 0;
                    int i2 = pmColorPalette.length - 1;
                    while (i2 >= 0) {
                        for (int k = cLen - 1; k >= 0; --k) {
                            if (pmColorPalette[i2] != Animation.colorPalette[38][k]) continue;
                            ++cnt;
                            break;
                        }
                        --i2;
                    }
                    if (cLen - cnt > 1 || cnt != pmColorPalette.length) {
                        setFoodPalette = true;
                    } else {
                        setFoodPalette = false;
                    }
                }
            }
            Animation.freeData(2);
            byte[] tmColor = new byte[]{0, (byte) C_ALPHA};
            // Reloading recolours pack 38 with the level palette, pack 29 with the task colours
            // and pack 24 with tmColor.
            if (setFoodPalette) {
                Animation.freeData(29);
                Animation.freeData(38);
                Animation.freeData(24);
                Core.gc();
                Game.loadPercent = 40;
                Animation.init("/anims", 38, pmColorPalette);
                Core.gc();
                Game.loadPercent = 10;
                Animation.init("/anims", 29, tmTaskColor);
                Core.gc();
                Game.loadPercent = 10;
                Animation.init("/anims", 24, tmColor);
            }
            if (pmAbilityPalette != null) {
                byte[] paletteValue = new byte[pmAbilityPalette.length];
                for (int i2 = 0; i2 < pmAbilityPalette.length; ++i2) {
                    // Ability palette values are shifted down by 6 before pack 2 is loaded with
                    // them.
                    paletteValue[i2] = (byte)(pmAbilityPalette[i2] - 6);
                }
                Animation.init("/anims", 2, paletteValue);
            }
            boolean needSpecial = false;
            for (int i2 = Core.gmYumsterData.length - 1; i2 >= 0; --i2) {
                // A yum with id 35840 needs pack 32 loaded with tmColor; otherwise the plain pack
                // is loaded only when missing.
                if (Core.gmYumsterData[i2].gData[0] != 35840) continue;
                needSpecial = true;
                break;
            }
            if (needSpecial) {
                Animation.freeData(32);
                Game.loadPercent = 10;
                Animation.init("/anims", 32, tmColor);
            } else if (Animation.animationData[32] == null) {
                Game.loadPercent = 10;
                Animation.init("/anims", 32, null);
            }
            Game.loadPercent = -1;
            Game.curePercent = 0;
        }
    }

    /**
     * Returns the array index of the object with this gUniqId in yums (0), map objects (1) or GUI
     * (2), or -1 when absent; any other list value leaves listArray null.
     */
    public static int takeObjectById(int uniqId, int list) {
        GObject[] listArray = null;
        switch (list) {
            case 0: {
                listArray = gmYumsterData;
                break;
            }
            case 1: {
                listArray = gmMapObjectData;
                break;
            }
            case 2: {
                listArray = gmGUI;
            }
        }
        int i = listArray.length - 1;
        while (i >= 0) {
            if (uniqId == listArray[i].gUniqId) {
                return i;
            }
            --i;
        }
        return -1;
    }

    /**
     * Derives conveyor geometry from bounding boxes and frame sizes, builds a pool of 20 task
     * objects, places the starting tasks and prepares the all-added effect without starting it.
     */
    public static void tmInit() {
        Core.tmLastOffset = 0;
        Core.tmAllAdd = false;
        Core.tmCureCoinFrame = 0;
        Core.tmCoinDelay = Animation.delays[1][9][0];
        Core.tmCureCoinDelay = 0;
        Core.tmOneTaskSize = 40;
        short[] bbox = Core.getBBox(25, -1);
        Core.tmOneTaskSize = bbox[2] - bbox[0];
        bbox = Core.getBBox(1, gmGroundPackId + 4);
        Core.tmTaskDrawY = bbox[1] + Animation.getHeight(gmGroundPackId + 2, 0);
        Core.tmTaskStartX = Animation.getWidth(gmGroundPackId + 7, 0);
        Core.tmTaskWallX = ScreenCanvas.width - Core.tmTaskStartX;
        // Speeds are scaled by the track length relative to 434 pixels: a 480-pixel screen with
        // 20-pixel ends gives (440 << 10) / 434 = 1038; screens narrower than 360 use 1024.
        Core.tmTaskSpeedCoeff = Core.tmTaskWallX - Core.tmTaskStartX << 10;
        Core.tmTaskSpeedCoeff /= 434;
        if (ScreenCanvas.width < 360) {
            Core.tmTaskSpeedCoeff = 1024;
        }
        Core.tmCoinAnimLen = Animation.getFrameCount(1033);
        Core.tmTaskConv = new GObject[20];
        int i = Core.tmTaskConv.length - 1;
        while (i >= 0) {
            Core.tmTaskConv[i] = new GObject(-1, 0, 0, Core.tmOneTaskSize, 0, 0, 5);
            Core.tmTaskConv[i].init();
            --i;
        }
        int eatedLength = Core.tmCalcTaskLength();
        Core.tmProgressCureX = bbox[2] + Animation.getWidth(1102, 0);
        Core.tmProgressCureY = bbox[3] + Animation.getHeight(gmGroundPackId + 2, 0);
        // space between the two bounding-box margins
        int progressArea = ScreenCanvas.width - (bbox[2] << 1);
        Core.tmProgressWidth = progressArea - (Animation.getWidth(1102, 0) << 1);
        Core.tmProgressBarHeight = Animation.getHeight(1103, 0);
        Core.tmProgressBarWidth = Animation.getWidth(1103, 0);
        Core.tmProgressBarLeftWidth = Animation.getWidth(1102, 0);
        // Pixels of progress per task unit in 1/1024 units, so completing every unit fills the
        // bar: an area of 200, a left cap of 10 and 50 units give (190 << 10) / 50 = 3891.
        Core.tmEatedCoeff = progressArea - Core.tmProgressBarLeftWidth << 10;
        Core.tmEatedCoeff /= eatedLength;
        Core.tmProgress = 0;
        Core.tmProgressAdd = 0;
        Core.tmTopHeight = Animation.getHeight(gmGroundPackId + 2, 0);
        Core.tmFillTaskTurn();
        Core.tmFillStartTask();
        Core.tmAllAddEffect = new Effect();
        Core.emSetEffect(tmAllAddEffect, 16, ScreenCanvas.width >> 1, tmTaskDrawY, 0);
    }

    /**
     * Draws the tasks, then the left cover frame once the first task is left of tmProgressCureX
     * (or always during bonus 3), then the progress bar: left cap, whole segments, and a clipped
     * partial segment.
     */
    public static void tmDraw(Graphics g) {
        tmTaskList.endSearch();
        tmAllAddEffect.drawEffect(g);
        for (int count = tmTaskList.size - 1; count >= 0; --count) {
            tmTaskList.getElementAt(count, true).draw(g, -1);
        }
        if (bmBonusActivate == null || !bmBonusActivate[3]) {
            GObject temp = tmTaskList.getNextElement();
            if (temp != null && (temp.gPosX >> 10) < tmProgressCureX) {
                Animation.drawFrame(g, 0, tmTopHeight, 7 + gmGroundPackId, 0, 0, 16, 4);
            }
        } else {
            Animation.drawFrame(g, 0, tmTopHeight, 7 + gmGroundPackId, 0, 0, 16, 4);
        }
        if (tmProgressAdd == 0) {
            return;
        }
        Animation.drawFrame(g, tmProgressCureX - tmProgressBarLeftWidth, tmProgressCureY, 1102, 0, 0, 16, 4);
        int fullWidth = Animation.getWidth(1103, 0);
        // With tmProgressAdd 50 and 16-pixel segments, three full segments cover 48 pixels and a
        // clip shows the remaining 2.
        int fullCount = tmProgressAdd / fullWidth;
        int fullBar = fullCount * fullWidth;
        if (fullCount != 0) {
            for (int count = 0; count < fullCount; ++count) {
                Animation.drawFrame(g, tmProgressCureX + count * fullWidth, tmProgressCureY, 1103, 0, 0, 16, 4);
            }
        }
        g.setClip(tmProgressCureX + fullBar, tmProgressCureY, tmProgressAdd - fullBar, tmProgressBarHeight);
        Animation.drawFrame(g, tmProgressCureX + fullBar, tmProgressCureY, 1103, 0, 0, 16, 4);
        // The clip is restored to the full screen so later drawing is not cut.
        g.setClip(0, 0, ScreenCanvas.width, ScreenCanvas.height);
        if (Core.lmEndLevel) {
            Animation.drawFrame(g, tmProgressCureX + tmProgressAdd, tmProgressCureY, 1104, 0, 0, 16, 4);
        }
    }

    /**
     * Moves the conveyor one tick. The speed falls from tmTaskSpeed towards tmMinTaskSpeed as more
     * yums are in state 3, stays at full speed on short lists, reverses with bonus 3 and stops
     * with bonus 2. Tasks reaching the wall are kicked onto the field, and when every unit has
     * been issued and no task is in state 1, the level completes.
     */
    public static void tmProcess(int frameLen) {
        // The share of yums in state 3 is passed in 1/1024 units, e.g. 2 of 4 yums give 512.
        int a = getIntervalValue((smEatYumCount.get() << 10) / gmYumsterData.length,
                                 0, 0x00000400, tmTaskSpeed, tmMinTaskSpeed);
        int count = 0;
        tmTaskList.endSearch();
        while (true) {
            GObject temp = tmTaskList.getNextElement();
            if (temp == null) break;
            if (temp.gState == 1) ++count;
        }
        if (tmTaskList.size <= tmMaxSpeedCount) {
            a = tmTaskSpeed << 10;
        }
        tmTaskClick();
        tmMovableTask();
        if (++tmCureCoinDelay >= tmCoinDelay) {
            tmCureCoinDelay = 0;
            if (++tmCureCoinFrame >= tmCoinAnimLen) {
                tmCureCoinFrame = 0;
            }
        }
        a = Point.mulFP((bmBonusActivate != null && bmBonusActivate[3])
                 ? (-tmTaskSpeed) << 10 : a, tmTaskSpeedCoeff);
        // The speed is converted to fixed-point pixels per frame for this frame length and task
        // width.
        a = (a * tmOneTaskSize / 60000) * frameLen;
        if (bmBonusActivate != null && bmBonusActivate[2]) {
            a = 0x00000000;
        }

        tmTaskList.endSearch();
        GObject prevTask = tmTaskList.getNextElement();

        if (prevTask != null) {
            tmTaskList.endSearch();
            tmLastOffset = prevTask.gPosX;
            // A new task is queued behind the leftmost one once that task has moved more than
            // tmTaskStartX past the start and is not closing a gap.
            if ((prevTask.gPosX >> 10) - tmTaskStartX > tmTaskStartX
                    && prevTask.gData[7] == 0) {
                tmSetNextTaskFood();
            }
            prevTask = null;
            do {
                GObject temp = tmTaskList.getNextElement();
                if (temp == null) {
                    break;
                }
                // A task with no pending gap moves with the belt only while it touches its left
                // neighbour or is the first one.
                if (temp.gData[7] == 0
                        && (prevTask == null
                        || temp.gPosX == prevTask.gPosX + (tmOneTaskSize << 10))) {
                    temp.gPosX += a;  //main update logic.
                } else if (prevTask != null) {
                    // a task with a pending shift slides back until it touches the previous one
                    if ((temp.gPosX -= 3036) < prevTask.gPosX + (tmOneTaskSize << 10)) {
                        temp.gPosX = prevTask.gPosX + (tmOneTaskSize << 10);
                        temp.gData[7] = 0;
                    } else {
                        temp.gData[7] = temp.gPosX + 3036
                                               - (prevTask.gPosX
                                               + (tmOneTaskSize << 10));
                        if (temp.gData[7] < 0) {
                            temp.gData[7] = 0;
                        }
                    }
                } else {
                    // The first task with a pending gap slides left by the same step until its gap
                    // is used up.
                    temp.gData[7] -= 3036;
                    if (temp.gData[7] < 0) {
                        temp.gData[7] = 0;
                    }
                    temp.gPosX -= 3036;
                }
                temp.gEffect.updateEffect();
                prevTask = temp;
            } while (true);

            prevTask = tmTaskList.getLastElement(false);
            // Only the rightmost task can reach the wall.
            if (prevTask != null
                    && (prevTask.g_ce_get_end_pos()) > tmTaskWallX) {
                tmKickFood();
            }

        } else if (tmCalcTaskLength() > 0) {
            tmSetNextTaskFood();
        } else if (!tmAllAddEffect.eStartEffect) {
            tmAllAdd = true;
            tmAllAddEffect.startEffect();
        }
        tmLastOffset += a;
        // Tasks still in state 2 pay their coins before the list is cleared and lmEnd(0) completes
        // the level.
        if (tmAllAdd && (tmTaskList.size == 0 || count == 0)) {
            tmTaskList.endSearch();
            GObject temp;
            while ((temp = tmTaskList.getNextElement()) != null) {
                if (temp.gState == 2) {
                    smCoinCount.add(temp.gData[0]);
                }
            }
            tmTaskList.removeAll();
            lmEnd(0, false);
        }
    }

    /**
     * Tasks in state 3 start disappearing; tasks in state 0 are removed, and every task after them
     * gets in gData[7] the total width removed before it, which tmProcess then closes.
     */
    public static void tmMovableTask() {
        tmTaskList.endSearch();
        if (tmTaskList.size == 0) {
            return;
        }
        GObject temp;
        while ((temp = tmTaskList.getNextElement()) != null) {
            if (temp.gState == 3) {
                temp.g_ce_state_disapear();
            }
        }
        int countMovable = 0;
        tmTaskList.endSearch();
        while ((temp = tmTaskList.getNextElement()) != null) {
            if (temp.gState == 0) {
                countMovable += tmOneTaskSize << 10;
                tmTaskList.removeAccessElement();
            } else {
                if (countMovable != 0) {
                    temp.gData[7] = countMovable;
                }
            }
        }
    }

    /**
     * Handles a tap on the belt or the left soft key. A pointer tap must fall in the belt band;
     * tasks in state 2 have a hit area half a task wider on each side. With key control the first
     * task in state 2 is used.
     */
    public static void tmTaskClick() {
        GObject temp;
        int count;
        if (!(Kbd.stilPressed || Kbd.softLeft)) return;
        if (!Game.KEY_CONTROLL) {
            if (Kbd.stilPos.y > tmTaskDrawY + tmOneTaskSize
                    || Kbd.stilPos.y < tmTaskDrawY - tmOneTaskSize
                    || Kbd.stilPos.x < tmTaskStartX
                    || Kbd.stilPos.x > tmTaskWallX) {
                return;
            }
        }
        if (tmTaskList.size == 0) {
            return;
        }
        count = 0;
        tmTaskList.endSearch();
        if (!Game.KEY_CONTROLL) {
            do {
                temp = tmTaskList.getNextElement();
                if (temp == null) {
                    break;
                }
                if (temp.gState != 2) {
                    if (Kbd.stilPos.x > temp.gPosX >> 10
                            && Kbd.stilPos.x
                            < (temp.gPosX >> 10) + tmOneTaskSize) {
                        break;
                    }
                } else {
                    if (Kbd.stilPos.x > (temp.gPosX >> 10) - (tmOneTaskSize >> 1)
                            && Kbd.stilPos.x
                            < (temp.gPosX >> 10) + tmOneTaskSize
                            + (tmOneTaskSize >> 1)) {
                        break;
                    }
                }
                ++count;
            } while (true);
        } else {
            do {
                temp = tmTaskList.getNextElement();
                if (temp == null) {
                    break;
                }
                if (temp.gState == 2) {
                    break;
                }
                ++count;
            } while (true);
        }
        // Only a task in state 2 can be collected; it and every adjoining task in state 2 on both
        // sides pay their coins and move to state 3.
        if (temp == null || temp.gState != 2) {
            return;
        }
        playSound(18, 0);
        temp.g_ce_set_state(3);
        smCoinCount.add(temp.gData[0]);
        while (true) {
            temp = tmTaskList.getNextElement();
            if (temp == null || temp.gState != 2) {
                break;
            }
            smCoinCount.add(temp.gData[0]);
            temp.g_ce_set_state(3);
        }
        // count is the index of the tapped task, so stepping it down walks the neighbours to its
        // left.
        do {
            --count;
            temp = tmTaskList.getElementAt(count, true);
            if (temp == null || temp.gState != 2) {
                break;
            }
            smCoinCount.add(temp.gData[0]);
            temp.g_ce_set_state(3);
        } while (true);
    }

    /**
     * Places the starting tasks right to left: with 3 tasks of width 40 starting at 20, they sit
     * at 100, 60 and 20. Units given to each task are added to tmCureTaskSize.
     */
    public static void tmFillStartTask() {
        int curPos = (tmStartCount - 1) * tmOneTaskSize + tmTaskStartX;
        for (int count = 0; count < tmStartCount; ++count) {
            if (tmSetNextTaskFood(tmTaskConv[count])) {
                tmCureTaskSize[tmTaskConv[count].gData[2]]
                    += tmTaskConv[count].gData[1];

                tmTaskConv[count].g_ce_set_xy
                       (curPos << 10, tmTaskDrawY << 10);

                tmTaskList.add(tmTaskConv[count]);
                curPos -= tmOneTaskSize;
            }
        }
        if (tmCalcTaskLength() <= 0) {
            tmAllAdd = true;
        }
    }

    /**
     * Takes the last free object (state 0) from the pool, fills it with a task and places it one
     * task width left of the current first task, or at the start when the belt is empty. Returns
     * false when the pool is exhausted or no task can be made.
     */
    public static boolean tmSetNextTaskFood() {
        boolean ok;
        int count = tmTaskConv.length - 1;
        do {
            if (count < 0) {
                ok = false;
                break;
            } else if (tmTaskConv[count].gState == 0) {
                ok = true;
                break;
            }
            --count;
        } while (true);
        if (ok && tmSetNextTaskFood(tmTaskConv[count])) {
            tmCureTaskSize[tmTaskConv[count].gData[2]]
                 += tmTaskConv[count].gData[1];
            if (tmTaskList.size > 0) {
                 tmTaskConv[count].g_ce_set_xy(
                 tmTaskList.getNextElement().gPosX - (tmOneTaskSize << 10),
                 tmTaskDrawY << 10);
            } else {
                 tmTaskConv[count].g_ce_set_xy
                        (tmTaskStartX << 10, tmTaskDrawY << 10);
            }
            tmTaskList.endSearch();
            tmTaskList.add(tmTaskConv[count]);
            if (tmCalcTaskLength() <= 0) {
                tmAllAdd = true;
                tmAllAddEffect.startEffect();
            }
            return true;
        }
        return false;
    }

    /**
     * Fills a pool object with the next task. Predefined tasks are used first, from the last to
     * the first; then the first entry still left in tmTaskTurn is taken, refilling the queue at
     * most once. Returns false when the object is busy, no units remain, or the chosen task has
     * nothing left.
     */
    public static boolean tmSetNextTaskFood(GObject mapRef) {
        if (tmTaskTurnSize <= 0) {
            tmFillTaskTurn();
        }
        if (mapRef == null || mapRef.gState != 0
                || tmCalcTaskLength() <= 0) {
            return false;
        }
        if (tmNeedPreTask) {
            int resPos = tmLevelTask.length - 1;
            do {
                if (resPos < 0) {
                    break;
                }
                // The predefined task id is matched against the level task ids to find its index;
                // no match leaves resPos at -1.
                if (tmLevelTask[resPos]==tmPreTask[tmPreTaskSize - 1]){
                    break;
                }
                --resPos;
            } while (true);
            mapRef.g_ce_set_element
                       (resPos, tmPreCount[ tmPreTaskSize - 1]);
            --tmPreTaskSize;
            if (tmPreTaskSize == 0) {
                tmNeedPreTask = false;
            }
            return true;
        }
        int resPos = 0;
        int retry = 0;
        int next;
        int taskId;
        // take the first queued task, refilling the queue at most twice
        do {
            next = resPos + 1;
            taskId = tmTaskTurn[resPos];
            if (taskId != -1) {
                break;
            }
            if (next + 1 == tmTaskTurn.length) {
                if (++retry >= 2) {
                    return false;
                }
                tmFillTaskTurn();
                resPos = 0;
                continue;
            }
            resPos = next;
        } while (true);
        // next is resPos + 1 here, so the entry just taken is cleared.
        if (next != 0) {
            tmTaskTurn[next - 1] = -1;
        }
        if (taskId == -1) {
           taskId = rand.nextInt(tmLevelTask.length );
        }
        int count = tmTaskSize[taskId]
               - tmCureTaskSize[taskId];
        if (count > 0) {
            // The size is between tmTaskMin and tmTaskMax - 1 (nextInt excludes its bound) and is
            // capped by the units left for this task.
            int size = tmTaskMin[taskId]
                   + rand.nextInt
                   (tmTaskMax[taskId] - tmTaskMin[taskId]);
            if (size <= count) {
                count = size;
            }
           if (count <= 0) {
                return false;
            }
            mapRef.g_ce_set_element(taskId, count);
            --count;
            // A task of several units consumes that many queued entries of the same index, so the
            // queue stays in step with the issued units.
            while (count > 0
                   && next < tmTaskTurn.length) {
                if (tmTaskTurn[next] == taskId) {
                    tmTaskTurn[next] = -1;
                    --tmTaskTurnSize;
                    --count;
                }
                ++next;
            }
            return true;
        }
        // A task index with no units left is purged from the whole queue.
        resPos = tmTaskTurn.length - 1;
        do {
            if (resPos < 0) {
                break;
            }
            if (tmTaskTurn[resPos] == taskId) {
                tmTaskTurn[resPos] = -1;
                --tmTaskTurnSize;
            }
            --resPos;
        } while (true);
        return false;
    }

    /**
     * Rebuilds the task queue with one entry per unit still to be issued: first from the colours
     * of food already on the field, picked at random, then from the spawn sequence starting at
     * fmFoodPos. An entry is accepted only while its task still has units in the local copy.
     */
    public static void tmFillTaskTurn() {
        if (tmTaskTurn == null || tmCalcTaskLength() == 0) {
            return;
        }
        int alen = tmTaskTurnSize = tmCalcTaskLength();
        int last_food_pos = fmFoodPos;
        if (tmTaskTurnSize == 0) {
            return;
        }
        int count;
        int resPos = 0;
        int index;
        int[] array = new int[tmCureTaskSize.length];
        // 54 is the number of cells in the 9x6 grid, the most food the field can hold.
        int[] values = new int[54];
        count = array.length - 1;
        while (count >= 0) {
            array[count] = tmCureTaskSize[ count];
            --count;
        }
        // collect the food kinds currently lying on the field
        count = fmFoodMap.length - 1;
        while (count >= 0) {
            int istep = fmFoodMap[ count].length - 1;
            while (istep >= 0) {
                if (fmFoodMap[ count][ istep] != null) {
                    if (!fmFoodMap[ count][ istep].g_food_place_empty()) {
                        values[ resPos++] = fmFoodMap[ count][ istep].gData[42];
                    }
                }
                --istep;
            }
            --count;
        }
        int retry = 0;
        int turnPos = 0;
        while (turnPos < alen) {
            if (resPos > 0) {
                index = values[Math.abs(rand.nextInt() % resPos)];
                --resPos;
                if (tmTaskSize[index] - array[index] > 0) {
                    tmTaskTurn[ turnPos++] = (byte) index;
                    ++array[index];
                }
            } else {
                // The spawn sequence is regenerated at most once; if it runs out again the queue
                // stays partly filled.
                if (last_food_pos >= 100) {
                    if (retry == 1) {
                        return;
                    }
                    last_food_pos -= 100;
                    fmFillFood();
                    ++retry;
                }
                if (fmFood[last_food_pos] != -1
                        && tmTaskSize[(fmFood[last_food_pos])]
                               - array[(fmFood[last_food_pos])] > 0) {
                     tmTaskTurn[ turnPos++] = fmFood[last_food_pos];
                     ++array[(fmFood[last_food_pos])];
                }
                ++last_food_pos;
            }
        }
    }

    /**
     * Units the level still has to put on tasks: the sum over task indices of required minus
     * issued, e.g. 10 + 6 required and 4 + 6 issued leaves 6.
     */
    public static int tmCalcTaskLength() {
        int resPos = tmCureTaskSize.length - 1;
        int alen = 0;
        do {
            if (resPos < 0) {
                break;
            }
            alen += tmTaskSize[resPos]
                   - tmCureTaskSize[resPos];
            --resPos;
        } while (true);
        return alen;
    }

    /**
     * Credits a unit of eaten food (two with bonus slot 0) to the nearest matching tasks on the
     * belt, starting from the one closest to the wall and skipping tasks in states 2 and 3. Food
     * whose id is not a level task is ignored.
     */
    public static void tmDecTask(GObject comeObj) {
        int last_ind;
        boolean isEnd = true;
        int alen = comeObj.gAnimId;
        int resPos = tmLevelTask.length - 1;
        do {
            if (resPos < 0) {
                break;
            }
            if (tmLevelTask[resPos] == alen) {
                isEnd = false;
                break;
            }
            --resPos;
        } while (true);
        if (isEnd) {
            return;
        }
        if (bmBonusActivate != null
                && bmBonusActivate[0]) {
            alen = 2;
        } else {
            alen = 1;
        }
        last_ind = comeObj.gData[42];
        int rest = alen;
        int left = 0;
        int count = tmTaskList.size - 1;
        GObject temp;
        do {
            if (count < 0) {
                left = rest;
                break;
            }
            temp = tmTaskList.getElementAt(count, true);
            if (temp.gState != 2
                    && temp.gState != 3) {
                if (temp.gData[2]
                        == last_ind) {
                    int taskSize = temp.gData[1];
                    temp.g_ce_dec_count(rest);
                    rest -= taskSize;

                    if (rest <= 0) {
                        break;
                    }
                }
            }
            --count;
        } while (true);
        // Units that found a task advance the progress bar: with 3891 per unit and 500 carried
        // over, one unit gives 4391, i.e. 4 pixels and a remainder of 295.
        alen = tmEatedCoeff * (alen - left) + tmProgress;
        tmProgress = alen;
        if (tmProgress > 1024) {
            tmProgressAdd += tmProgress / 1024;
            tmProgress = tmProgress % 1024;
        }
    }

    /**
     * Handles the task at the wall. An unfinished task dumps its remaining units onto the field as
     * food (with combo chance), and the level fails through lmEnd(1) if the field is full. A
     * finished task (state 2) pays its coins and returns to the pool.
     */
    public static void tmKickFood() {
        GObject temp = tmTaskList.getLastElement(false);
        if (temp == null) {
            return;
        }
        if (temp.gState != 2) {
            int calcCount = temp.gData[1];
            if (gvBusyFoodPlace==gvFoodPlaceCount){
                lmEnd(1,false);
            }
            // calcCount keeps the units that could not be placed; placing stops early once every
            // food place is busy.
            for (int count = temp.gData[1] - 1; count >= 0; --count) {
                if (gvComboPossibility > 0
                        && rand.nextInt(Point.ONE)
                        < gvComboPossibility) {
                    if (fmSetComboFood
                            (temp.gData[2],
                                    false, true)) {
                            --calcCount;
                    }
                } else {
                    if (fmSetFood(
                                temp.gData[2],
                                false, true)) {
                            --calcCount;
                    }
                }
                if (gvFoodPlaceCount
                        == gvBusyFoodPlace) {
                    break;
                }
            }
            // Placed units still count towards the progress bar unless every unit has already been
            // issued.
            if (!tmAllAdd) {
                int alen = tmProgress + tmEatedCoeff
                            * (temp.gData[1]- calcCount);
                tmProgress = alen;
                if (tmProgress > 1024) {
                    tmProgressAdd += tmProgress/ 1024;
                    tmProgress = tmProgress% 1024;
                }
            }
            tmTaskList.getLastElement(false);
            tmTaskList.removeAccessElement();
            tmTaskList.endSearch();
            // Once every unit has been issued, the task is put back at the left end instead of
            // returning to the pool, so the remaining tasks keep circulating.
            if (tmAllAdd) {
                if (tmTaskList.size == 0) {
                    temp.gPosX = (tmTaskWallX
                               - tmOneTaskSize * 2) << 10;
                } else {
                    temp.gPosX = tmTaskList.getNextElement().gPosX
                               - (tmOneTaskSize << 10);
                }
                tmTaskList.endSearch();
                tmTaskList.add(temp);
            } else {
                temp.gState = 0;
            }

        } else {
            smCoinCount.add(temp.gData[0]);
            temp.gState = 0;
            tmTaskList.removeAccessElement();
            Core.playSound(18, 0);
        }
        tmTaskList.endSearch();
    }

    /**
     * Retargets tasks, from the first on the belt, to task index flush until iCount units are
     * covered, moving their units between the issued counts of the old and new index.
     */
    public static void tmFlushBonusActivate(int flush, int iCount) {
        tmTaskList.endSearch();
        while (true) {
            GObject temp = tmTaskList.getNextElement();

            if (temp == null|| iCount <= 0) {
                break;
            }
            if (temp.gData[2]!=flush){
                tmCureTaskSize[ temp.gData[2]]
                    -= temp.gData[1];
                temp.gData[2] = flush;
                temp.gAnimId = tmLevelTask[ temp.gData[2]];
                iCount -= temp.gData[1];
                tmCureTaskSize[ temp.gData[2]]
                    += temp.gData[1];
                temp.g_ce_flush_activate();
            }
        }
    }
  /**
   * Opens the continent map: loads the map packs, reads continent positions, hit polygons, level
   * paths and the water tile grid from globalMap.dat, scrolls the selected continent into view and
   * starts the water animations and music.
   */
  public static final void lmInitGlobalMap() {
		
	runPackManager(2, 0);
	
    buffer = null;		
    lmInit = true;
    lmSelect = new Animation(14336);
		
    // In survival (Game.state 9) the first continent is selected; otherwise the last one played.
    if(Game.state != 9)
    	lmGlobalSelected = Profile.current.lastContinent;
    else
    	lmGlobalSelected = 0;
		
    lmY=0;
    lmX=0;
    lmGlobalDraw = new int[7][];				
    lmGlobalBound = new Point[7][];
    lmPath = new int[7][];
				
    DataInputStream dis;
    dis = new DataInputStream( Main.getResourceAsStream("/globalMap.dat") );
    try {
      // Record layout per continent: draw x and y, a byte count and that many polygon coordinates,
      // a byte count and that many path coordinates, then marker x and y.
      for (int i = 0; i < 7; i++) {
        //store draw positions						
        lmGlobalDraw[i] = new int[4];
        lmGlobalDraw[i][0] = dis.readShort();
        lmGlobalDraw[i][1] = dis.readShort();

        //store bound box points												
        byte count = dis.readByte();
        int[] temp = new int[count];								
        for (int z = 0; z < count; z++) {									
          temp[z] = dis.readShort();
        }
        lmGlobalBound[i] = Point.convert(temp);
						
        //store path
        lmPath[i] = new int[dis.readByte()];
								
        for (int z = 0; z < lmPath[i].length; z++) {
          lmPath[i][z] = dis.readShort();
        }
						
        lmGlobalDraw[i][2] = dis.readShort();
        lmGlobalDraw[i][3] = dis.readShort();
      }
					
      //continents's draw bound
      lmStartX = dis.readShort();
      lmStartY = dis.readShort();
      lmGlobalW = dis.readShort();
      lmGlobalH = dis.readShort();
					
      //path's draw bound
      lmPathW = dis.readByte();
      lmPathH = dis.readByte();				
					
      short[] temp = Core.getBBox(4, 14367);
      lmPathBoxW = temp[2] - temp[0];
      lmPathBoxH = temp[5] - temp[3];
					
      lmTileWater = new byte[dis.readByte()][dis.readByte()];
					
      for(int i = 0; i < lmTileWater.length; i++)
        dis.read(lmTileWater[i]);
					
      dis.close();
						
    } catch (IOException e) {
    }
    lmState = 0;						
	
    int[] draw = lmGlobalDraw[lmGlobalSelected];

    lmSetGlobalXY(draw[0], draw[1] - Animation.getHeight(1091, 0), true);				
		
    if (Game.state == 6 && Profile.current.continentStat[0] == 3)
      GameDialog.initStoryLineDialog(LM_CONTINENT_STORY[0]);
    else
    if(Game.state == 9 && Profile.current.survivalLevelStat[0][0].get() == 1 )
      GameDialog.initMessageDialog();                        
    else
      GameDialog.initDialog(6);	       
                   		
    lmWaterHighlight = new Effect();
    emSetEffect(lmWaterHighlight, 15, 0, 0, 0);
    lmWaterHighlight.startEffect();
					
    lmAnimFrame = 0;
    lmAnimCureDelay = 0;
    lmAnimDelay = Animation.delays[14][2][0];
    lmWaterAnimTime = new int[7];
    lmWaterAnim = new Animation[7];
    // Each continent's water animation waits a random 500 to 1500 ms before it first plays.
    for (int i = 0; i < lmWaterAnimTime.length; i++) {
      lmWaterAnimTime[i] = rnd(500, 1500);
      lmWaterAnim[i] = new Animation(LM_CONTINENT_GLOBAL_WATER[i]);
      lmWaterAnim[i].playOnce = true;
      lmWaterAnim[i].play = false;
    }
    lmTime = 0;
		
    // Each value is a constant divided by the screen height, so summing it over every screen row
    // gives back about the constant.
    lmRInc = 0x5800 / ScreenCanvas.height;
    lmGInc = 0x15C00 / ScreenCanvas.height;
    lmBInc = 0x10800 / ScreenCanvas.height;
		
    if(ScreenCanvas.width >= 176 && !Game.OTHER_TRANSFORM)
      playSound(1, -1);
    else
      playSound(0, -1);
                                                                      
  }
  /**
   * Draws the map: in state 0 water, every continent inside the screen and a marker per continent;
   * in state 1 the zoomed continent with its animated water and level path. Screens smaller than
   * 176 x 220 get a plain fill instead of water tiles.
   */
  public static final void lmDrawGlobalMap(Graphics g) {
					
    switch (lmState) {
      case 0:
        if(ScreenCanvas.width >= 176 && ScreenCanvas.height >= 220) {
          lmTime += 40;
          // When the timer grows very large, it is reset to 0 and every pending start time is
          // shifted down by the same amount.
          if (lmTime > 99999999) {
            for (int i = lmWaterAnimTime.length - 1; i >= 0; --i) {
              if (lmWaterAnimTime[i] != -1) {
                lmWaterAnimTime[i] -= lmTime;
              }
            }
            lmTime = 0;
          }
          lmDrawWater(g);
          lmWaterHighlight.drawEffect(g);
          for (int i = lmWaterAnimTime.length - 1; i >= 0; --i) {
            if (lmWaterAnimTime[i] != -1) {
              if (lmTime > lmWaterAnimTime[i]) {
                lmWaterAnimTime[i] = -1;
                lmWaterAnim[i].play = true;
              }                         
            }
            else {
              // A finished water animation is rescheduled 500 to 1500 ms later and rewound.
              if (!lmWaterAnim[i].play) {
                lmWaterAnimTime[i] = rnd(500, 1500) + lmTime;
                lmWaterAnim[i].currentFrame = 0;
              }
            }
          }
        }
        else {                    
          g.setColor(30, 169, 222);
          g.fillRect(0, 0, ScreenCanvas.width, ScreenCanvas.height);
        }		
	
        for (int i = 0; i < lmGlobalDraw.length; i++) {
					
          // Continents entirely outside the screen are not drawn.
          if (lmGlobalDraw[i][0] + Animation.getWidth(LM_CONTINENT_GLOBAL[i], 0) >= 0
            && lmGlobalDraw[i][0] <= ScreenCanvas.width
            && lmGlobalDraw[i][1] + Animation.getHeight(LM_CONTINENT_GLOBAL[i], 0) >= 0
            && lmGlobalDraw[i][1] <= ScreenCanvas.height) {
						
            Animation.drawFrame(g, lmGlobalDraw[i][0], lmGlobalDraw[i][1],
              LM_CONTINENT_GLOBAL[i], 0, 0, 16, 4);
            lmWaterAnim[i].draw(g, lmGlobalDraw[i][0], lmGlobalDraw[i][1]);

          }					                                                           

        }
					
        if (Game.state == 6) {
          for (int i = Profile.current.continentStat.length - 1; i >= 0; --i) {
            if (i != lmGlobalSelected)
              switch (Profile.current.continentStat[i]) {
                case 0:
                  Animation.drawFrame(g, lmGlobalDraw[i][2], lmGlobalDraw[i][3], 14374, 0, 0, 16, 4);
                  break;
                case 1:
                  Animation.drawFrame(g, lmGlobalDraw[i][2], lmGlobalDraw[i][3], 14375, 0, 0, 16, 4);
                  break;
              }
          }
        }
        else {
          for (int i = Profile.current.survivalLevelStat.length - 1; i >= 0; --i) {
            if (i != lmGlobalSelected)
              switch (Profile.current.survivalLevelStat[i][0].get()) {
                case 0:
                  Animation.drawFrame(g, lmGlobalDraw[i][2], lmGlobalDraw[i][3], 14374, 0, 0, 16, 4);
                  break;
                case 1:
                  Animation.drawFrame(g, lmGlobalDraw[i][2], lmGlobalDraw[i][3], 14375, 0, 0, 16, 4);
                  break;   
              }
            // In survival, continents with levelRolikiV 2 also get an extra image at their marker.
            if (Profile.current.levelRolikiV[i] == 2) {
              Image ROL = Game.rolikBIG;
              int ROL_W = Game.rolikBIG.getWidth();
              int ROL_H = Game.rolikBIG.getHeight();                                       
              g.drawRegion(ROL, 0, 0, ROL_W, ROL_H, 0, lmGlobalDraw[i][2], lmGlobalDraw[i][3], 20);                                                
            }                                                
          }
        }
					
        if (lmGlobalSelected != -1) {
          lmSelect.draw(g, lmGlobalDraw[lmGlobalSelected][2], lmGlobalDraw[lmGlobalSelected][3]);                                                                       
        }	                                                
        break;
      case 1:
        //background
        if(ScreenCanvas.width >= 176 && ScreenCanvas.height >= 220) {
          lmDrawWater(g);
          lmWaterHighlight.drawEffect(g);
        }
        else {
          g.setColor(30, 169, 222);
          g.fillRect(0, 0, ScreenCanvas.width, ScreenCanvas.height);
        }                                       		
				
        Animation.drawFrame(g, lmZX, lmZY, LM_CONTINENT[lmGlobalSelected], 0, 0, 4, 16);
        Animation.drawFrame(g, lmZX, lmZY, LM_CONTINENT_WATER[lmGlobalSelected], lmAnimFrame, 0, 16, 4);

        lmAnimCureDelay++;          
        if (lmAnimCureDelay >= lmAnimDelay) {
          lmAnimFrame++;          
          lmAnimCureDelay = 0;
          // The water frame counter wraps at the frame count of animation 14338.
          if (lmAnimFrame >= Animation.getFrameCount(14338)) {          
            //reset frame
            lmAnimFrame = 0;
          }
        }
        //paths and levels
        if (lmZoomedSelected != -1) {
          // The highlight is centred over the path icon of the selected level.
          final int id = lmGetId(lmZoomedSelected, false);

          lmSelect.draw(
            g,
            Core.lmPath[Core.lmGlobalSelected][Core.lmZoomedSelected * 2] - (Animation.getWidth(lmSelect.id, 0) >> 1) + (Animation.getWidth(id, 0) >> 1),
            Core.lmPath[Core.lmGlobalSelected][Core.lmZoomedSelected * 2 + 1] - (Animation.getHeight(lmSelect.id, 0) >> 1)+ (Animation.getHeight(id, 0) >> 1));
        }
				
        for (int i = ((lmPath[lmGlobalSelected].length - 1) >> 1); i >= 0; --i) {
          lmDrawPath(g, i);
        }
        break;
    }
  }
	
  /**
   * Tiles water over the map area with frames from lmTileWater and fills the screen above and
   * below with tiles. The zoomed view and Game.NOKIA_640 draw from the screen origin instead of
   * the scroll offset; tiles outside the screen are skipped.
   */
  public static final void lmDrawWater(Graphics g) {
    int waterAnimID = 14379;
    int drawW = Animation.getWidth(waterAnimID, 0);
		
    int sY = lmY, sX = lmX;
    if (lmState == 1 || Game.NOKIA_640)
      sX = sY = 0;
	
    int posY = lmY, posX;					
		
    // fill the area above the map with whole tiles
    if (posY > 0) {
      // posY steps up until it is at or above the top edge so the fill above the map starts with
      // whole tiles.
      for (; posY > 0; posY -= Animation.getHeight(14379, 0)){}
			         
      for (; posY < lmY; posY += drawW) {
        posX = sX;
        for (int x = 0; x < lmTileWater[0].length; ++x) {
          int nextX = posX + drawW;
          if ((nextX > 0 && posX < ScreenCanvas.width) && (posY + drawW > 0 && posY < ScreenCanvas.height))                          
          Animation.drawFrame(g, posX, posY, waterAnimID, 0, 0, 4, 16);
          posX = nextX;
        }				
      }
      sY = lmY;
    }
	
    posY = sY;
    for (int y = 0; y < lmTileWater.length; ++y, posY += drawW) {
      posX = sX;
      for (int x = 0; x < lmTileWater[y].length; ++x) {
        int nextX = posX + drawW;
        if ((nextX > 0 && posX < ScreenCanvas.width) && (posY + drawW > 0 && posY < ScreenCanvas.height))                      
          Animation.drawFrame(g, posX, posY, waterAnimID, lmTileWater[y][x], 0, 4, 16);
        posX = nextX;
      }				
    }
				
    // fill the area below the map down to the screen bottom
    if (lmY + lmGlobalH < ScreenCanvas.height) {
      for (; posY < ScreenCanvas.height; posY += drawW) {
        posX = sX;
        for (int x = 0; x < lmTileWater[0].length; ++x) {
          int nextX = posX + drawW;
          if ((nextX > 0 && posX < ScreenCanvas.width) && (posY + drawW > 0 && posY < ScreenCanvas.height))                                      
          Animation.drawFrame(g, posX, posY, waterAnimID, 1, 0, 4, 16);
          posX = nextX;
        }
      }
    }
  }
	
  /**
   * Picks the marker frame for a level on the current continent from its levelStat entry: the last
   * level on the path uses a different set. With roll set, levelRoliki values 1 and 2 add 100000
   * and 200000 to the id.
   */
  public static final int lmGetId(int i, boolean roll) {
    int id;
    if (i == ((lmPath[lmGlobalSelected].length - 1) >> 1)) {
      if (Profile.current.levelStat[lmStartScan + i][0].get() == 0) {
        if (Profile.current.levelStat[lmStartScan + i][5].get() == 2)
          return 14376;
        return 14377;
      }
      else if (Profile.current.levelStat[lmStartScan + i][0].get() == 2)
        id = 14373;
      else
        id = 14372;
    }
    else {
      if (Profile.current.levelStat[lmStartScan + i][0].get() == 0) {
        if (Profile.current.levelStat[lmStartScan + i][5].get() == 2)
          return 14371;
        return 14370;
      }
      else if (Profile.current.levelStat[lmStartScan + i][0].get() == 2)
        id = 14368;
      else
        id = 14367;
    }
    if (!roll)
      return id;
    if (Profile.current.levelRoliki[lmStartScan + i] == 1)
      return id + 100000;
    else
    if (Profile.current.levelRoliki[lmStartScan + i] == 2)
      return id + 200000;
    return id;
  }      
	
  public static final void lmDrawPath(Graphics g, int i) {        
    final int id = lmGetId(i, false);    
        
    Animation.drawFrame(
      g,
      lmPath[lmGlobalSelected][i * 2],
      lmPath[lmGlobalSelected][i * 2 + 1],
      id, 0, 0, 16, 4);		
  }	
	
  /**
   * Switches between overview (0) and zoom (1). Zooming adds the continent's screen offset to its
   * path coordinates and zooming out subtracts it, so the two must alternate or the path drifts.
   */
  public static final void lmSetState(int nextstate) {
    lmState = nextstate;
    switch (lmState) {
        
      case 0:
        if (Game.state == 6 && Profile.current.continentStat[lmGlobalSelected] == 3) {
                                                  
          //refresh continents images/select background            
          if (Game.state == 6) {
            lmSelect = new Animation(14337);
            lmSelect.playOnce = true;
            lmSelect.play = false;
            //continent story dialog                 
            if(GameDialog.dType != 30)
            GameDialog.initStoryLineDialog(LM_CONTINENT_STORY[lmGlobalSelected]);                                
          }        
        }            
        else
          //refresh continents images/select background
          lmSelect = new Animation(14336);                
	    
        // shift path back by the zoom offset
        for (int i = lmPath[lmGlobalSelected].length; (i -= 2) >= 0;) {
          lmPath[lmGlobalSelected][i] -= lmZX;
          lmPath[lmGlobalSelected][i + 1] -= lmZY;
        }
        break;
      case 1:
        lmSelect = new Animation(14352);                                 
			
        if (lmGlobalSelected != -1) {
				
          //calculate ZX/ZY
          lmZX = lmStartZX = (ScreenCanvas.width >> 1) - (Animation.getWidth(LM_CONTINENT[lmGlobalSelected], 0) >> 1);
          lmZY = lmStartZY = (ScreenCanvas.height >> 1) - (Animation.getHeight(LM_CONTINENT[lmGlobalSelected], 0) >> 1);                                    
          
          //continent draw dimensions
          lmContW = Animation.getWidth(LM_CONTINENT[lmGlobalSelected], 0);
          lmContH = Animation.getHeight(LM_CONTINENT[lmGlobalSelected], 0);                                                                          

          // shift path by the zoom offset
          for (int i = lmPath[lmGlobalSelected].length - 2; i >= 0; i -= 2) {
            lmPath[lmGlobalSelected][i] += lmZX;
            lmPath[lmGlobalSelected][i + 1] += lmZY;
          }
					
          // Continent 0 has 10 levels from index 0; others have 9 from continent * 9 + 1, e.g. 19
          // to 27 for continent 2. The highlight goes to the first level with stat 2, or on a
          // continent with stat 0 to the current level when it is the one being played.
          switch (lmGlobalSelected) {
            case 0:
              lmStartScan = 0;
              lmZoomedSelected = 0;
              if(Profile.current.continentStat[lmGlobalSelected] != 0){
                for (int i = lmStartScan; i < 10; i++)
                  if (Profile.current.levelStat[i][0].get() == 2){
                    lmZoomedSelected = i;
                    break;
                  }
              } else {                                       
                if (lmGlobalSelected == lmCureContinent) {
                  lmZoomedSelected = lmCureLevel;                                                            
                  if(lmZoomedSelected >= lmPath[lmGlobalSelected].length>>1)
                    lmZoomedSelected = (lmPath[lmGlobalSelected].length>>1)-1;
                }
              }
            break;
            default:
              lmStartScan = (lmGlobalSelected * 9) + 1;
              lmZoomedSelected = 0;
              if(Profile.current.continentStat[lmGlobalSelected] != 0){
                for (int i = lmStartScan; i < lmStartScan + 9; i++)
                  if (Profile.current.levelStat[i][0].get() == 2){
                    lmZoomedSelected = i - lmStartScan;
                    break;
                  }
              } else
                if (lmGlobalSelected == lmCureContinent) { 
                  lmZoomedSelected = lmCureLevel;                                                              
                  if(lmZoomedSelected >= lmPath[lmGlobalSelected].length>>1)
                    lmZoomedSelected = (lmPath[lmGlobalSelected].length>>1)-1;
                }
            break;
          }									                                                                                                                                                                                    
        } else {
          // Without a selected continent the zoom is refused and the state stays 0.
          lmState = 0;
          break;
        }                                                    
      break;
    }                        
    
    if (GameDialog.dType != 26 && GameDialog.dType != 30)
      GameDialog.initDialog(6);				
  }

    /**
     * process the global map
     */
    public static final void lmProcessGlobalMap() {
        // Handles map input. Zoomed: tapping or firing selects a level, and selecting it again
        // opens it; dragging pans the continent; dOk starts the level. Overview: tapping or arrow
        // keys select a continent, selecting it again opens it, dragging scrolls the map.
        if (!lmInit) {
            return;
        }
        if (lmState != 0) {
            if (lmState == 1) {
                // levels of the zoomed continent
                if (GameDialog.dType == 6 && (Kbd.stilPressed || Kbd.right || Kbd.left || Kbd.fire)) {
                    int zoom;
                    selectLevel:
                    {
                        if (Kbd.stilPressed) {
                            for (int i = lmPath[lmGlobalSelected].length - 2; i >= 0; i -= 2) {
                                zoom = i >> 1;
                                // A level marker is hit when the tap falls in a box of lmPathBoxW
                                // x lmPathBoxH centred in the marker; with a 40-pixel marker and
                                // 30-pixel box the box starts 5 pixels in.
                                if (Profile.current.levelStat[lmStartScan + zoom][0].get() != 1
                                        && Kbd.stilPos.x > lmPath[lmGlobalSelected][i] + ((lmPathW - lmPathBoxW) >> 1)
                                        && Kbd.stilPos.x < lmPath[lmGlobalSelected][i] + ((lmPathW - lmPathBoxW) >> 1) + lmPathBoxW
                                        && Kbd.stilPos.y > lmPath[lmGlobalSelected][i + 1] + ((lmPathH - lmPathBoxH) >> 1)
                                        && Kbd.stilPos.y < lmPath[lmGlobalSelected][i + 1] + ((lmPathH - lmPathBoxH) >> 1) + lmPathBoxH) {
                                    vibrate(100);
                                    break selectLevel;
                                }
                                if (Profile.current.levelRoliki[lmStartScan + zoom] == 1
                                        && Kbd.stilPos.x > lmPath[lmGlobalSelected][i] + ((lmPathW - lmPathBoxW) >> 1)
                                        && Kbd.stilPos.x < lmPath[lmGlobalSelected][i] + ((lmPathW - lmPathBoxW) >> 1) + lmPathBoxW
                                        && Kbd.stilPos.y > lmPath[lmGlobalSelected][i + 1] + ((lmPathH - lmPathBoxH) >> 1)
                                        && Kbd.stilPos.y < lmPath[lmGlobalSelected][i + 1] + ((lmPathH - lmPathBoxH) >> 1) + lmPathBoxH) {
                                    GameDialog.initQuestionDialog(Game.stringManager.getProperty("LEVEL_LOCK"), -100);
                                    vibrate(100);
                                    break;
                                }
                            }
                        }
                        zoom = -1;
                    }

                    if (Kbd.fire) {
                        zoom = lmZoomedSelected;
                    }

                    if (zoom != -1) {
                        if (lmZoomedSelected != -1 && zoom == lmZoomedSelected) {
                            GameDialog.dActivateElement = 12;
                            GameDialog.dTargetElement = 12;
                            GameDialog.prepareMove(GameDialog.dMoveType, false);
                        } else {
                            lmZoomedSelected = zoom;
                            if (Profile.current.levelStat[lmStartScan + lmZoomedSelected][0].get() == 0) {
                                // Completed levels (stat 0) show their stored score, coins, food
                                // and time; others show the continent name and level number.
                                GameDialog.dElementsStr[GameDialog.dData[3]] = "" + Profile.current.levelStat[lmStartScan + lmZoomedSelected][4];
                                GameDialog.dElementsStr[GameDialog.dData[1]] = "" + Profile.current.levelStat[lmStartScan + lmZoomedSelected][2];
                                GameDialog.dElementsStr[GameDialog.dData[0]] = "" + Profile.current.levelStat[lmStartScan + lmZoomedSelected][3];
                                GameDialog.dElementsStr[GameDialog.dData[2]] = getTime(Profile.current.levelStat[lmStartScan + lmZoomedSelected][1].get());
                                GameDialog.dTblHide[0] = false;
                                GameDialog.dTblHide[2] = true;
                            } else {
                                GameDialog.dElementsStr[GameDialog.dData[4]] = Game.stringManager.getProperty(CONTINENT[lmGlobalSelected]) + ", " + Game.stringManager.getProperty("LEVEL_INFO") + " " + (lmZoomedSelected + 1);
                                GameDialog.dTblHide[0] = true;
                                GameDialog.dTblHide[2] = false;
                            }
                        }
                    }

                } else if (Kbd.stilDrag) {
                    if (lmPreX != 0 && lmPreY != 0) {
                        int deltaX = lmPreX - Kbd.stilPos.x;
                        int deltaY = lmPreY - Kbd.stilPos.y;

                        // horizontal drag coordinates
                        if (lmStartZX + lmContW > ScreenCanvas.width) {
                            for (int i = lmPath[lmGlobalSelected].length - 2; i >= 0; i -= 2) {
                                lmPath[lmGlobalSelected][i] += -lmZX;
                            }
                            lmZX -= deltaX;
                            if (lmZX + lmContW <= ScreenCanvas.width) {
                                lmZX = ScreenCanvas.width - lmContW;
                            } else {
                                if (lmZX > 0) {
                                    lmZX = 0;
                                }
                            }
                            for (int i = lmPath[lmGlobalSelected].length - 2; i >= 0; i -= 2) {
                                lmPath[lmGlobalSelected][i] += lmZX;
                            }
                        }

                        // vertical drag coordinates
                        if (lmStartZY + lmContH > ScreenCanvas.height) {
                            for (int i = lmPath[lmGlobalSelected].length - 1; i >= 0; i -= 2) {
                                lmPath[lmGlobalSelected][i] += -lmZY;
                            }
                            lmZY -= deltaY;
                            if (lmZY + lmContH <= ScreenCanvas.height) {
                                lmZY = ScreenCanvas.height - lmContH;
                            } else if (lmZY > lmStartZY) {
                                lmZY = lmStartZY;
                            }
                            for (int i = lmPath[lmGlobalSelected].length - 1; i >= 0; i -= 2) {
                                lmPath[lmGlobalSelected][i] += lmZY;
                            }
                        }
                    }

                    lmPreX = Kbd.stilPos.x;
                    lmPreY = Kbd.stilPos.y;

                } else if (Kbd.stilReleased) {
                    // Releasing the pointer clears the drag origin, so the next drag starts
                    // without a jump.
                    lmPreX = 0;
                    lmPreY = 0;

                } else if (GameDialog.dOk) {
                    GameDialog.dOk = false;
                    // The map data is released before the level is loaded with "/maps/maps".
                    lmClearGlobalMap();
                    Game.loadPath = "/maps/maps";
                    Game.setState(5);
                    hmCallPreGameHint();
                    return;
                }
            }
        } else if (GameDialog.dType == 6) {
            // process global map
            int topOffset;
            int bottomOffset;
            if (GameDialog.dInit && GameDialog.dType == 6) {
                topOffset = GameDialog.dTblData[0][3];
                bottomOffset = GameDialog.dTblData[1][3];
            } else {
                topOffset = 0;
                bottomOffset = 0;
            }
            // Input is ignored while the opening selection animation (id 0x3801) plays or the
            // dialog is moving.
            if (lmSelect.id != 0x3801 && GameDialog.dState != 2 && GameDialog.dType == 6
                    && ((Kbd.stilPressed && GameDialog.dTargetElement == -1) || Kbd.left || Kbd.right
                    || (Kbd.stilReleased && GameDialog.dTargetElement == -1) || Kbd.fire || Kbd.up || Kbd.down)) {
                int buttonId;
                selectContinent:
                {
                    if (Kbd.stilPressed || Kbd.stilReleased) {
                        int dialogId = GameDialog.getId();
                        if (dialogId == 13 || dialogId == 7) {
                            return;
                        }
                        for (buttonId = lmGlobalBound.length - 1; buttonId >= 0; buttonId--) {
                            if (Game.state == 6) {
                                if (Profile.current.continentStat[buttonId] != 1
                                        && Point.pointInPoly(Kbd.stilPos, lmGlobalBound[buttonId])) {
                                    if (Kbd.stilReleased && lmCurePressed == buttonId) {
                                        vibrate(100);
                                        break selectContinent;
                                    }
                                    if (Kbd.stilPressed) {
                                        lmCurePressed = buttonId;
                                    }
                                    break;
                                }
                            } else if (Point.pointInPoly(Kbd.stilPos, lmGlobalBound[buttonId])) {
                                // In survival a tap on a continent with stat other than 1 selects
                                // it on release over the same continent it was pressed on;
                                // otherwise buttonId is reset. A continent with stat 1 shows the
                                // lock message.
                                if (Profile.current.survivalLevelStat[buttonId][0].get() != 1) {
                                    if (!Kbd.stilReleased || lmCurePressed != buttonId) {
                                        if (Kbd.stilPressed) {
                                            lmCurePressed = buttonId;
                                        }
                                        buttonId = -1;
                                    }
                                    vibrate(100);
                                    break selectContinent;
                                }
                                GameDialog.initQuestionDialog(Game.stringManager.getProperty("CONT_LOCK"), -100);
                                vibrate(100);
                            }
                        }
                    }
                    buttonId = -1;
                }
                // check inputs: left, right, up, down
                if (Game.KEY_CONTROLL && Profile.current.continentStat[1] != 1
                        && (Kbd.left || Kbd.right || Kbd.up || Kbd.down)) {
                    if (Game.state == 9) {
                        int near = getNear(lmGlobalDraw[lmGlobalSelected][0] + (Animation.getWidth(LM_CONTINENT_GLOBAL[lmGlobalSelected], 0) >> 1),
                                lmGlobalDraw[lmGlobalSelected][1] + (Animation.getHeight(LM_CONTINENT_GLOBAL[lmGlobalSelected], 0) >> 1), lmGlobalDraw);
                        if (Profile.current.survivalLevelStat[near][0].get() != 1) {
                            buttonId = (lmGlobalSelected == 0 && (Kbd.right || Kbd.up)) ? -1 : getNear(lmGlobalDraw[lmGlobalSelected][0] + (Animation.getWidth(LM_CONTINENT_GLOBAL[lmGlobalSelected], 0) >> 1),
                                    lmGlobalDraw[lmGlobalSelected][1] + (Animation.getHeight(LM_CONTINENT_GLOBAL[lmGlobalSelected], 0) >> 1), lmGlobalDraw);
                        }
                    } else {
                        buttonId = (lmGlobalSelected == 0 && (Kbd.right || Kbd.up)) ? -1 : getNear(lmGlobalDraw[lmGlobalSelected][0] + (Animation.getWidth(LM_CONTINENT_GLOBAL[lmGlobalSelected], 0) >> 1),
                                lmGlobalDraw[lmGlobalSelected][1] + (Animation.getHeight(LM_CONTINENT_GLOBAL[lmGlobalSelected], 0) >> 1), lmGlobalDraw);
                    }
                }
                if (Kbd.fire) {
                    buttonId = lmGlobalSelected;
                }
                // Selecting the selected continent again opens it; a new selection updates the
                // dialog texts and scrolls the continent into view with lmPrepareMove.
                if (buttonId != -1) {
                    if (lmGlobalSelected != -1 && buttonId == lmGlobalSelected) {
                        if (Game.state != 9) {
                            GameDialog.dActivateElement = 13;
                            GameDialog.dTargetElement = 13;
                        } else {
                            GameDialog.dActivateElement = 12;
                            GameDialog.dTargetElement = 12;
                        }
                        GameDialog.prepareMove(GameDialog.dMoveType, false);
                    } else {
                        lmGlobalSelected = buttonId;
                        if (Game.state == 6) {
                            Profile.current.lastContinent = (byte) buttonId;
                        }

                        if (Game.state == 9) {
                            GameDialog.dElementsStr[GameDialog.dData[3]] = "" + Profile.current.survivalLevelStat[lmGlobalSelected][2];
                            GameDialog.dElementsStr[GameDialog.dData[0]] = "" + Profile.current.survivalRecords[1];
                            GameDialog.dElementsStr[GameDialog.dData[4]] = Game.stringManager.getProperty(CONTINENT[buttonId]);
                        } else {
                            GameDialog.dElementsStr[GameDialog.dData[4]] = Game.stringManager.getProperty(CONTINENT[buttonId]);
                            GameDialog.dElementsStr[GameDialog.dData[3]] = "" + lmGetContCoin();
                            GameDialog.dElementsStr[GameDialog.dData[1]] = "" + Profile.current.gameRecords[0];
                        }
                        lmPrepareMove(lmGlobalDraw[lmGlobalSelected][0], lmGlobalDraw[lmGlobalSelected][1],
                                Animation.getWidth(LM_CONTINENT_GLOBAL[lmGlobalSelected], 0), Animation.getHeight(LM_CONTINENT_GLOBAL[lmGlobalSelected], 0),
                                0, topOffset, bottomOffset);
                    }
                }
                lmPreX = Kbd.stilPos.x;
                lmPreY = Kbd.stilPos.y;
            } else if (Kbd.stilDrag) {
                if (lmPreX != 0 && lmPreY != 0) {
                    lmSetGlobalXY(lmPreX - Kbd.stilPos.x, lmPreY - Kbd.stilPos.y, true);
                    lmMove = false;
                }
                lmPreX = Kbd.stilPos.x;
                lmPreY = Kbd.stilPos.y;
            }
            if (lmMove) {
                lmMoveUpdate(lmGlobalDraw[lmGlobalSelected][0], lmGlobalDraw[lmGlobalSelected][1], Animation.getWidth(LM_CONTINENT_GLOBAL[lmGlobalSelected], 0), Animation.getHeight(LM_CONTINENT_GLOBAL[lmGlobalSelected], 0), topOffset, bottomOffset, true);
            }
            // A continent shown for the first time (stat 3) becomes stat 2 once the story dialog
            // is closed.
            if (Game.state == 6 && lmGlobalSelected != -1 && Profile.current.continentStat[lmGlobalSelected] == 3 && GameDialog.dType != 30) {
                Profile.current.continentStat[lmGlobalSelected] = 2;
            }

            if (lmSelect.id == 0x3801 && lmSelect.currentFrame == 18 && lmSelect.count == 0) {
                playSound(42, 0);
            }
            // When the one-shot selection animation finishes, the selector switches to the looping
            // animation 0x3800.
            if (!lmSelect.play && GameDialog.dType != 26) {
                lmSelect.id = 0x3800;
                lmSelect.play = true;
                lmSelect.playOnce = false;
                lmSelect.currentFrame = 0;
            }
        }
        lmWaterHighlight.updateEffect();
    }

    /**
     * Scrolls the map by a delta: the current offset is taken out of every polygon and draw
     * position, the delta applied and clamped, and the new offset put back. horizontal also moves
     * the marker entries [2],[3] and uses dialog margins; the achievement room passes false
     * because [2],[3] hold width and height there.
     */
    public static final void lmSetGlobalXY(int deltaX, int deltaY, boolean horizontal) {
        int minY = 0, minX = 0;

        if (horizontal) {
            if (GameDialog.dInit && GameDialog.dType == 6) {
                minY = GameDialog.dTblData[0][3];
                minX = GameDialog.dTblData[1][3];
            } else {
                minY = Animation.getHeight(0x443, 0);
                minX = Animation.getHeight(0x421, 0);
            }
        }

        for (int i = lmGlobalBound.length - 1; i >= 0; i--) {
            // set start coordinates from visible position
            Point.movePoly(lmGlobalBound[i], -lmX, -lmY, 1);
            // fix anim coordinate, top left coordinate
            lmGlobalDraw[i][0] += -lmX;
            lmGlobalDraw[i][1] += -lmY;
            if (horizontal) {
                lmGlobalDraw[i][2] += -lmX;
                lmGlobalDraw[i][3] += -lmY;
            }
        }

        lmX -= deltaX;
        lmY -= deltaY;

        // A map narrower than the screen is centred; otherwise lmX stays between width - lmGlobalW
        // and 0.
        if (lmGlobalW <= ScreenCanvas.width) {
            lmX = (ScreenCanvas.width - lmGlobalW) >> 1;
            deltaX = 0;
        } else {
            if (lmX > 0) {
                lmX = 0;
                deltaX = 0;
            } else if (lmX + lmGlobalW <= ScreenCanvas.width) {
                lmX = ScreenCanvas.width - lmGlobalW;
                deltaX = 0;
            }
        }

        // Vertically the map keeps below the top margin minY and above the bottom margin minX: on
        // a 320-pixel screen with margins 40 and 30 and a 400-pixel map, lmY stays between -110
        // and 40. A map that fits is centred, or placed at 0 when horizontal is false.
        if (lmGlobalH <= ScreenCanvas.height - minY - minX) {
            lmY = horizontal ? (ScreenCanvas.height - lmGlobalH) >> 1 : 0;
            deltaY = 0;
        } else {
            if (lmY > minY) {
                lmY = minY;
                deltaY = 0;
            } else if (lmY + lmGlobalH <= ScreenCanvas.height - minX) {
                lmY = ScreenCanvas.height - minX - lmGlobalH;
                deltaY = 0;
            }
        }
        if (horizontal && lmWaterHighlight != null) {
            // deltaX and deltaY are zeroed above when clamping occurred, so the water highlight
            // moves only by the delta actually applied.
            lmWaterHighlight.deltaXY(-deltaX, -deltaY);
        }
        // apply the new offset
        for (int i = lmGlobalBound.length - 1; i >= 0; i--) {
            Point.movePoly(lmGlobalBound[i], lmX, lmY, 1);
            // fix anim coordinate, top left coordinate
            lmGlobalDraw[i][0] += lmX;
            lmGlobalDraw[i][1] += lmY;
            if (horizontal) {
                lmGlobalDraw[i][2] += lmX;
                lmGlobalDraw[i][3] += lmY;
            }
        }
    }

    public static final void lmClearGlobalMap() {
        lmGlobalDraw = null;
        lmGlobalBound = null;
        lmPath = null;
        lmSelect = null;

        lmBigPathH = lmBigPathW = lmPathH = lmPathW = lmContH = lmContW = lmStartZY = lmStartZX = lmZY = lmZX = lmGlobalH = lmGlobalW = lmPreY = lmPreX = lmY = lmX = lmStartY = lmStartX = 0;

        gc();
    }

    /**
     * Resets per-attempt counters; lmLoad calls it for both first loads and restarts.
     */
    public static final void lmRestart() {
        gvFoodPlaceCount = 0;
        gvBusyFoodPlace = 0;
        gvLevelTime = 0;

        smTime.set(0);
        smCoinCount.set(0);
        smLevelScore.set(0);
        lmEndLevel = false;
        lmTime = 0;
        lmI = lmJ = 0;
        minObjPos.mem(9999, 9999);
        maxObjPos.mem(0, 0);
    }

    /**
     * Loads level number level (counted from 1) of a continent file: skips earlier levels using
     * the size table, reads the level record, creates the yums, map objects and their helper
     * arrays, loads packs, then initialises all objects, the conveyor and bonuses.
     */
    public static final void lmLoad(String continentName, int cont, int level) {
        int ofs, i, j;
        int foodPlaceCount = 0, bugCount = 0, cursorObjCount = 0;
        DataInputStream dis;

        if (continentName.equals("/maps/maps")) {
            AndroidUtils.track("Level_Start", String.valueOf(cont > 0 ? (cont * 9 + 1) + level - 1 : level - 1));
        }

        lmWaterHighlight = null;
        if (!lmRestartLevel) {
            buffer = null;
        }
        gc();

        GObject.uniqIdInter = 0;

        emInit();

        lmRestart();

        pm_location = cont;
        pmGrPack = gmGroundPackId;
        dis = new DataInputStream(Main.getResourceAsStream(continentName+cont+".dat"));
        try {
            // skip the data of the levels before the requested one
            ofs = 0;
            // The file starts with a level count and one size per level after the first; only the
            // sizes of levels 1 to level - 1 are summed, so for level 3 with sizes 500 and 620 the
            // reader skips 1120 bytes.
            for(i = 1, j = dis.readByte(); ++i <= j;) {
                if( i <= level ) ofs += dis.readShort();
                else dis.readShort();
            }
            dis.skip(ofs);

            lmReadInfo(dis);
            gmMainPack = dis.readByte();
            pmNeedPacks = new byte[dis.readByte()];
            dis.read(pmNeedPacks);

            gmYumsterData = new GObject[dis.readByte()];
            gYumBodyColor = new int[gmYumsterData.length];
            gYumNSpline = new NSpline[gmYumsterData.length];
            gYumCollideList = new GObjectList[gmYumsterData.length];
            gYumTail = new PointVector[gmYumsterData.length];
            gYumStart = new int[gmYumsterData.length];
            gYumFoodList = new GObjectList[gmYumsterData.length];
            gYumLength = new int[gmYumsterData.length];
            gYumGlupTime = new int[gmYumsterData.length][10];
            gYumGlupPos = new int[gmYumsterData.length][10];
            gYumGlupDraw = new boolean[gmYumsterData.length][10];
            // Four popups per yum plus one extra.
            gmPopupText = new PopupText[gmYumsterData.length * 4 + 1];
            for (i = 0; i < gmPopupText.length; i++)
                gmPopupText[i] = new PopupText();

            gmMapObjectData = new GObject[dis.readByte()];
            pmColorPalette = new byte[dis.readByte()];
            dis.read(pmColorPalette);

            byte abLen = dis.readByte();
            if (abLen != 0) {
                pmAbilityPalette = new byte[abLen];
                dis.read(pmAbilityPalette);
            }

            // Yum record: id, pack, body colour, x, y, sub-pack, start value, then three ability
            // values.
            for (i = 0; i < gmYumsterData.length; i++) {
                int g_id = dis.readInt();
                int g_packId = dis.readByte();
                gYumBodyColor[i] = dis.readInt();
                short gx = dis.readShort();
                short gy = dis.readShort();
                byte g_subPack = dis.readByte();
                gYumStart[i] = dis.readShort();
                gmYumsterData[i] = new GObject(g_id, gx, gy, 0, 0, g_packId, g_subPack);

                gmYumsterData[i].g_yum_set_ability(g_id, dis.readByte(), dis.readShort(), dis.readShort());

                if (g_id == 0x8400)
                    gmWaveEffect = emSetEffect(4, 0, 0, 0);

                if (!bbMiner && g_id == 0x9000) bbMiner = true;

                gYumNSpline[i] = new NSpline();
                gYumCollideList[i] = new GObjectList();
                gYumFoodList[i] = new GObjectList();
                gYumTail[i] = new PointVector();
            }

            // Map objects are read into the array from the last index down; each record is an id,
            // four coordinates and a sub-pack, and sub-pack 6 starts as a busy place.
            for (i = gmMapObjectData.length - 1; i >= 0; i--) {
                int g_id = dis.readInt();
                short gl = dis.readShort();
                short gt = dis.readShort();
                short gr = dis.readShort();
                short gb = dis.readShort();
                byte g_subPack = dis.readByte();
                if (g_subPack == 6) {
					gvBusyFoodPlace += 1;
				}
                gmMapObjectData[i] = new GObject(g_id, gl, gt, gr, gb, 0, g_subPack);

                if (gmMapObjectData[i].gType == 3) {
                    foodPlaceCount++;
                } else if (gmMapObjectData[i].gType == 6) {
                    bbBug = true;
                    ++bugCount;
                } else if (gmMapObjectData[i].gType == 7) {
                    ++cursorObjCount;
                }

                minMax(gl, gt, gr, gb);
            }

            gvFoodPlaceCount = foodPlaceCount;
			gFoodBoxData = new int[tmLevelTask.length * 2];
			for (i = 0; i < tmLevelTask.length; i++) {
				gFoodBoxData[i*2] = tmLevelTask[i];
				gFoodBoxData[i*2+1] = tmLevelTask[i]+1;
			}

			gFoodBBoxMove = new byte[foodPlaceCount][tmLevelTask.length];
			gFoodCurePos = -1;
			gFoodWormList = new GObjectList[foodPlaceCount];
			for (i = 0; i < foodPlaceCount; i++) gFoodWormList[i] = new GObjectList();
			gFoodWormCheckList = new boolean[foodPlaceCount][gmYumsterData.length];
			gFoodWormCheckedList = new boolean[foodPlaceCount][gmYumsterData.length];
			// Eating points per food place have 7 entries, or 25 when the first task can appear as
			// big food.
			if (tmBigChance[0] == 0) gFoodEatingPointT = new int[foodPlaceCount][7];
			else gFoodEatingPointT = new int[foodPlaceCount][25];
			if( bugCount > 0 ) gBugCollideList = new GObjectList[bugCount];
			for (i = 0; i < bugCount; i++) gBugCollideList[i] = new GObjectList();

            // The ground pack, cell size and food place id come last in the record, so code using
            // gmCellSize must run after this read.
            gmGroundPackId = dis.readInt();
            gmCellSize = dis.readByte();
            gmFoodPlaceId = dis.readInt();

            dis.close();
            gc();
        } catch (IOException ex) {

        }

        System.currentTimeMillis();

        if (!lmRestartLevel) {
            runPackManager(0, 0);
        }
        gYumBodySize = new int[AnimationConst.BODY_SIZE.length];
        int last = Animation.getWidth(0x8000, 0);
        int prev = last;
        int body;

        // collect body frame widths while they do not grow (compared with the width two frames back)
        for (i = 0, j = 0x8000; Animation.getWidth(j, 0) <= last; ++j) {
            body = Animation.getWidth(j, 0);
            gYumBodySize[i++] = body;
            last = prev;
            prev = body;
        }

        // A restart keeps the painted background, so only the physics, grid, interface and offsets
        // are rebuilt.
        if (lmRestartLevel) {
            PhysicalEngine.startPEngine(0, 0, ScreenCanvas.width, ScreenCanvas.height, Animation.getHeight(gmGroundPackId, 0));
            fmInit(gmMapObjectData);

            loadInterface();
            positing();

            bbNeedRedraw = true;
        }

        lmCureContinent = cont;
        lmCureLevel = level;

        int coursorCount = 0;

        // With key control, the cursor targets (bugs, type 7 objects and yums) are collected into
        // gmCursosPack from its end down.
        if (Game.KEY_CONTROLL && (bugCount > 0 || cursorObjCount != 0)) {
            gmCursosPack = new GObject[gmYumsterData.length + cursorObjCount + bugCount];

            coursorCount = gmCursosPack.length - 1;
        }

        for (int index = gmMapObjectData.length - 1, bgi = 0; index >= 0; --index) {

            gmMapObjectData[index].init();

            // Food places that start filled are counted in fmFoodOnMap by their task index.
            if (gmMapObjectData[index].gType == 3 && !gmMapObjectData[index].g_food_place_empty()) {
                fmFoodOnMap[gmMapObjectData[index].gData[42]]++;
            }

            if (gmMapObjectData[index].gType == 6) {

                // Bugs are numbered in gData[23] to match their collision lists in
                // gBugCollideList.
                gmMapObjectData[index].gData[23] = bgi++;

                if (gmCursosPack != null) {
                    gmCursosPack[coursorCount] = gmMapObjectData[index];
                    coursorCount--;
                }
            }

            if (Game.KEY_CONTROLL && gmMapObjectData[index].gType == 7 && gmCursosPack != null) {
                gmCursosPack[coursorCount] = gmMapObjectData[index];
                coursorCount--;
            }
        }

        for (int index = gmYumsterData.length - 1; index >= 0; --index) {
            gmYumsterData[index].init();
            if (gmCursosPack != null) {
                gmCursosPack[coursorCount] = gmYumsterData[index];
                coursorCount--;
            }
        }

        if (gmGUI != null)
            for (int index = (gmGUI.length - 1); index >= 0; --index) {
                gmGUI[index].init();
            }

        if (!gmSurvivalMode) {
            tmInit();
        } else {
            smNewSurvivalRecord = false;
        	short[] g = getBBox(1, -1); tmTaskDrawY = g[1] + Animation.getHeight(gmGroundPackId+2,0);
        }

        bmInit();

        // Positions for the shown yum's icon and count come from bounding box 26 of the menu
        // background, which bbInit centres horizontally at half the top bar height.
        short[] g = getBBox(26, gmGroundPackId+28);
		gmSYHX   = ((ScreenCanvas.width  - Animation.getWidth(gmGroundPackId+28, 0))>>1);
		int ty   = (Animation.getHeight(gmGroundPackId+2, 0)>>1);
		gmSYTX = gmSYHX + g[2];
		gmSYTY = ty + g[3];
		gmSYHX = gmSYHX + g[0];
		gmSYHY = ty + g[1];

        gmLevelLoadComplite = true;

        if (!gmSurvivalMode) {
            // Passing -1 resets the running counters of achievements 11 and 9.
            amCheck(-1, 11);
            amCheck(-1, 9);
        }
        gc();
    }

    /**
     * Reads the level header: timings, combo and bonus settings, coin thresholds, conveyor speeds,
     * per-task definitions, optional predefined tasks, bonus slots and survival parameters; a read
     * error is ignored. Then the task queue and food grid are sized.
     */
    public static final void lmReadInfo(DataInputStream dis) {
    	int i = 0;

        try {
            gvNewBornTime = dis.readShort();
            gvFreezeTime = dis.readInt();
            if (gvFreezeTime > 0) gvFreeze = true;
            else gvFreeze = false;
            gvStartTime = dis.readInt();
            gvComboPriority = dis.readByte();
            gvComboPossibility = dis.readShort();
            gvBonusTimeCoeff = dis.readShort();
            gvBonusGameScore = dis.readInt();

            gvGoldCoinsCount = dis.readShort();
            gvSilverCoinsCount = dis.readShort();
            gvBronzeCoinsCount = dis.readShort();

            gvLevelBestTime = dis.readInt();
            gvLevelBestTime += (gvLevelBestTime/40)*0;
            gvBangPenalty = dis.readShort();
            gvEatingTime = dis.readShort();
            tmTaskSpeed = dis.readByte();
            tmMinTaskSpeed = dis.readByte();
            tmStartCount = dis.readByte();
            tmMaxSpeedCount = dis.readByte();

            // Per task: level task id, priority, big-food chance, total units, minimum and maximum
            // task size, colour.
            tmLevelTask = new int[(i = dis.readByte())];
            tmTaskPriority = new int[i];
            tmBigChance = new int[i];
            tmTaskColor = new byte[i];
            tmTaskMin = new byte[i];
            tmTaskMax = new byte[i];
            tmTaskSize = new byte[i];
            tmCureTaskSize = new byte[i];

            for (i = 0; i < tmLevelTask.length; i++) {
                tmLevelTask[i] = dis.readInt();
                tmTaskPriority[i] = dis.readShort();
                tmBigChance[i] = dis.readShort();
                tmTaskSize[i] = dis.readByte();
                tmTaskMin[i] = dis.readByte();
                tmTaskMax[i] = dis.readByte();
                tmTaskColor[i] = dis.readByte();
            }

            if (tmNeedPreTask = dis.readBoolean()) {
                tmPreTask = new int[(i = dis.readByte())];
                tmPreCount = new int[i];
                tmPreTaskSize = i;
                for (i = 0; i < tmPreTask.length; i++) {
                    tmPreTask[i] = dis.readInt();
                    tmPreCount[i] = dis.readByte();
                }
            }

            if ((bmMaxBonusCount = dis.readByte()) > 0) {
                int bonusCount = dis.readByte();
                bmBonusType = new int[7];
                for(int k=bmBonusType.length-1; k>=0; k--) bmBonusType[k] = -1;
                bmBonusMinTime = new int[bmBonusType.length];
                bmBonusMaxTime = new int[bmBonusType.length];
                bmBonusStartTime = new int[bmBonusType.length];
                bmBonusCureTime = new int[bmBonusType.length];
                bmBonusNextTime = new int[bmBonusType.length];
                bmHighBonus = new boolean[bmBonusType.length];
                bmBonusAdd = new boolean[bmBonusType.length];
                bmBonusActivate = new boolean[bmBonusType.length];

                // an unknown bonus type keeps the slot of the previous one
                i = 0;
                for (int index = 0; index < bonusCount; index++) {
                    int bonusType = dis.readShort();
					switch(bonusType) {
						case 1032 : i = 2; break;
						case 1026 : i = 0; break;
						case 1031 : i = 5; break;
						case 1027 : i = 1; break;
						case 1029 : i = 6; break;
						case 1030 : i = 3; break;
						case 1028 : i = 4; break;
					}
                    bmBonusType[i] = bonusType;
                    bmBonusMinTime[i] = dis.readInt();
                    bmBonusMaxTime[i] = dis.readInt();
                    bmBonusStartTime[i] = dis.readInt();
                    bmHighBonus[i] = dis.readBoolean();
                }
            }

            if ((gmSurvivalMode = dis.readBoolean())) {
                gvSurvivalBornBreak = dis.readInt();
                gvSurvivalBornInc = dis.readInt();
                gvSurvivalBornMin = dis.readInt();
                gvSurvivalFreezeBreak = dis.readInt();
                gvSurvivalFreezeInc = dis.readInt();
                gvSurvivalFreezeMin = dis.readInt();
            }
        } catch (IOException ex) {
        }
        // The queue has one entry per unit the level asks for.
        tmTaskTurn = new byte[tmCalcTaskLength()];

		if (MAP_6X9) fmFoodMap = new GObject[9][6];
		else fmFoodMap = new GObject[6][9];

		tmTaskList = new GObjectList();
    }
	

	/**
	 * Ends the level. Mode 0 (forced in survival) finishes it: releases the yums, records results
	 * in Profile, unlocks progress and prepares the jumping title. Mode 1 opens dialog 7 in
	 * Game.state 8. cheat stores zeros instead of the results.
	 */
	public static final void lmEnd(int mode, boolean cheat)
	{
		GameDialog.toFiberInt = false;
		stopSound(true);
		Core.No_pause=true;
		
		if (gmSurvivalMode)
			mode = 0;

		switch(mode)
		{
			case 0:
			{
				lmEndLevel = true;
					
				// Dragged yums (state 2) are released, then each yum's food list is dropped, or
				// for a yum in state 3 its first target gets food -1.
				for(int i = 0; i < gmYumsterData.length; i++)
				{
					if(gmYumsterData[i].gState == 2)
						gmYumsterData[i].g_yum_set_state(8);
				}
			
				for(int i = 0; i < gYumFoodList.length; i++)
				{
					gYumFoodList[gmYumsterData[i].gData[7]].endSearch();
					if(gmYumsterData[i].gState == 3)
						gYumFoodList[gmYumsterData[i].gData[7]].getNextElement().g_food_place_set_food(-1);
					else
						gYumFoodList[gmYumsterData[i].gData[7]].removeAll();
				}
			
				if(Core.gmWaveEffect != -1 && emEffect[Core.gmWaveEffect].eStartEffect)
					emStopEffect(Core.gmWaveEffect);
			
				lmTime = 0;
				lmI = 0;
			
				// Finishing before the best time adds gvBonusGameScore.
				if (!gmSurvivalMode && gvLevelTime < Core.gvLevelBestTime)
				{
					setText(2, "+" + gvBonusGameScore, ScreenCanvas.width >> 1, ScreenCanvas.height >> 1, true, Graphics.HCENTER | Graphics.VCENTER);
					smLevelScore.add(gvBonusGameScore);
				}
				
				if (!gmSurvivalMode)
				{
					if (Profile.current.levelStat[2][0].get()==0){
						AndroidUtils.track("level_replay_win", "" + (lmStartScan + lmCureLevel - 1));
						GameDialog.toFiberInt = true;
					}else{
						AndroidUtils.track("Level_Win", "" + (lmStartScan + lmCureLevel - 1));
						if (lmStartScan + lmCureLevel - 1==2)
							GameDialog.toFiberInt = true;
					}
					
					
					// Results are stored only for a level not yet completed (stat not 0) or when
					// the new coin count beats the stored one.
					if (Profile.current.levelStat[lmStartScan + lmCureLevel - 1][0].get() != 0 
							|| smCalcCoinCount().get() > Profile.current.levelStat[lmStartScan + lmCureLevel - 1][2].get())
					{
						Profile.current.levelStat[lmStartScan + lmCureLevel - 1][0].set(0);
						Profile.current.levelRoliki[lmStartScan + lmCureLevel - 1] = 0;
						if ((lmStartScan + lmCureLevel < Profile.current.levelRoliki.length)&&(Profile.current.levelRoliki[lmStartScan + lmCureLevel] == 1))
							Profile.current.levelRoliki[lmStartScan + lmCureLevel] = 2;
						Profile.current.levelStat[lmStartScan + lmCureLevel - 1][1].set(((cheat) ? 0 : (int)(gvLevelTime)));
						Profile.current.levelStat[lmStartScan + lmCureLevel - 1][2].set(((cheat) ? 0 : smCalcCoinCount().get()));
						Profile.current.levelStat[lmStartScan + lmCureLevel - 1][3].set(((cheat) ? 0 : fmGetEatedFood()));
						amCheck(Profile.current.levelStat[lmStartScan + lmCureLevel - 1][3].get(), 6);
						Profile.current.levelStat[lmStartScan + lmCureLevel - 1][4].set(((cheat) ? 0 : smLevelScore.get()));
	
						// Rate the collected coins against the bronze, silver and gold thresholds
						int ach = Profile.current.levelStat[lmStartScan + lmCureLevel - 1][2].get();
						int val = 0;
						// Rating from coins against the thresholds: with bronze 10, silver 20,
						// gold 30 and 25 coins, gold becomes 10 and (25 - 20) * 206 / 10 + 614 =
						// 717, above 614, so stat 5 becomes 2. Values at or below 614 give 1. The
						// threshold fields are changed in place.
						if (ach < (gvBronzeCoinsCount))
						{
							gvSilverCoinsCount -= gvBronzeCoinsCount;
							val = ach - gvBronzeCoinsCount;
							val = val * 410 / ((gvSilverCoinsCount==0)? (gvSilverCoinsCount=1):gvSilverCoinsCount);
							val += 204;
						}
						else
						{
							gvGoldCoinsCount -= gvSilverCoinsCount;
							val = ach - gvSilverCoinsCount;
							val = val * 206 / ((gvGoldCoinsCount==0)? (gvSilverCoinsCount = 1):gvGoldCoinsCount);
							val += 614;
						}

						if (val < 614)
							val = 614;
						
						if (val > 614)
						{
							Profile.current.levelStat[lmStartScan + lmCureLevel - 1][5].set((cheat) ? 1 : 2);
							if (!cheat)
								amCheck(1, 4);
						}
						else
						{
							Profile.current.levelStat[lmStartScan + lmCureLevel - 1][5].set(1);
							amCheck(-1, 4);
						}
					
						Profile.current.gameRecords[0].set(0);
						Profile.current.gameRecords[1].set(0);
						Profile.current.gameRecords[2].set(0);
						
						// Totals sum the stored coins, food and score of levels up to the first
						// locked one (stat 1).
						for(int i = 0; i < Profile.current.levelStat.length; i++)
						{
							if(Profile.current.levelStat[i][0].get() == 1)
								break;
							Profile.current.gameRecords[0].add(Profile.current.levelStat[i][2].get());
							Profile.current.gameRecords[1].add(Profile.current.levelStat[i][3].get());
							Profile.current.gameRecords[2].add(Profile.current.levelStat[i][4].get());
						}
	
						amCheck(Profile.current.gameRecords[0].get(), 1);
						amCheck(Profile.current.gameRecords[0].get(), 2);
						amCheck(Profile.current.gameRecords[0].get(), 3);
	
						// The next level, if locked, becomes available.
						if ( ((lmStartScan + lmCureLevel) < Profile.current.levelStat.length)&&(Profile.current.levelStat[lmStartScan + lmCureLevel][0].get() == 1))
							Profile.current.levelStat[lmStartScan + lmCureLevel][0].set(2);
	
						amSetAchBalans();
					}
	
					if(!cheat)
						amCheck(-1, 0);
		
					amCheck(1, 5);
					int le=1;
					if(lmCureContinent==0){le=0;}
					// Finishing the continent's last level (level 10 on continent 0, level 9
					// elsewhere) completes the continent, opens survival on it and makes the next
					// continent new (stat 3); after the last continent lmEndGame is set.
					if((lmCureLevel >= (10-le) )&&(Profile.current.continentStat[lmCureContinent]!=0))
					{
						Profile.current.continentStat[lmCureContinent]   = 0;
						amCheck(1, 5);
						Profile.current.survivalLevelStat[lmCureContinent][0].set(0);
						if(Profile.current.levelRolikiV[lmCureContinent]==1){Profile.current.levelRolikiV[lmCureContinent]=2;};
						lmCureContinent++;
						if(lmCureContinent < Profile.current.continentStat.length)
						{
							Profile.current.lastContinent = (byte)lmCureContinent;
							Profile.current.continentStat[lmCureContinent] = 3;
						}
						else
						{
							lmCureContinent--;
							lmEndGame = true;
						}
					}
					
				}
				else
				{
					if (Profile.current.levelStat[2][0].get()==0)
						GameDialog.toFiberInt = true;
					
					AndroidUtils.track("survival_end_level", "" + lmCureContinent);
					
					// In survival only a higher score than the stored one is saved, and the
					// survival totals are rebuilt from continents up to the first locked one.
					if(smLevelScore.get() > Profile.current.survivalLevelStat[lmCureContinent][2].get())
					{
						Profile.current.survivalLevelStat[lmCureContinent][1].set((int)gvLevelTime);
						Profile.current.survivalLevelStat[lmCureContinent][3].set(fmGetEatedFood());
						Profile.current.survivalLevelStat[lmCureContinent][2].set(smLevelScore.get());
						
						Profile.current.survivalRecords[0].set(0);
						Profile.current.survivalRecords[1].set(0);
					
						for(int i = 0; i < Profile.current.survivalLevelStat.length; i++)
						{
							if(Profile.current.survivalLevelStat[i][0].get() == 1)
								break;
							Profile.current.survivalRecords[0].add(Profile.current.survivalLevelStat[i][3].get());
							Profile.current.survivalRecords[1].add(Profile.current.survivalLevelStat[i][2].get());
						}
						
						amCheck(Profile.current.survivalRecords[1].get(), 13);
						amCheck(Profile.current.survivalRecords[1].get(), 14);
						amCheck(Profile.current.survivalRecords[1].get(), 15);
						
						gvSurvivalNewRecord = true;
					}
				}
			
				Profile.save();
			
				lmEndLevelStr = Game.stringManager.getProperty("LEVEL_COMPLITE");
				int w = PackFont.stringWidth(3, lmEndLevelStr);
				int x = (ScreenCanvas.width - w) >> 1;
				int y = ScreenCanvas.height >> 1;
				int wrap = -1;
				int x1 = -1;
				int y1 = -1;
			
				// A title wider than the screen is split at its last space into two centred lines;
				// the space is dropped, and characters from index wrap on belong to the second
				// line.
				if(w > ScreenCanvas.width)
				{
					wrap = lmEndLevelStr.lastIndexOf(' ');
					String str1 = lmEndLevelStr.substring(wrap + 1);
					String str2 = lmEndLevelStr.substring(0, wrap);
					w = PackFont.stringWidth(3, str2);
					x = (ScreenCanvas.width - w) >> 1;
					y = (ScreenCanvas.height - (PackFont.getHeight(3) << 1)) >> 1;
	
					x1 = (ScreenCanvas.width - PackFont.stringWidth(3, str1)) >> 1;
					y1 = (ScreenCanvas.height + (PackFont.getHeight(3) << 1)) >> 1;
					lmEndLevelStr = str2 + str1;
				}
	
				// One particle per character, each waiting 100 to 500 ms before its first jump;
				// startType holds the resting y.
				lmJumpText = new Particle[lmEndLevelStr.length()];
				for(int i = 0; i < lmJumpText.length; i++)
				{
					lmJumpText[i] = new Particle();
					lmJumpText[i].time = 0;
					lmJumpText[i].lifeTime = rnd(100, 500);
					lmJumpText[i].used = false;
	
					if ((wrap != -1) && (wrap <= i))
					{
						lmJumpText[i].x = x1;
						lmJumpText[i].y = lmJumpText[i].startType = y1;
						x1 += PackFont.stringWidth(3, "" + lmEndLevelStr.charAt(i));
					}
					else
					{
						lmJumpText[i].x = x;
						lmJumpText[i].y = lmJumpText[i].startType = y;
						x += PackFont.stringWidth(3, "" + lmEndLevelStr.charAt(i));
					}
				}
			
				// The progress bar is shown full.
				tmProgressAdd = tmProgressWidth;
			
				if (!cheat)
					playSound(33, 0);
				break;
			}
			case 1:
			{
				Game.state = 8;
				GameDialog.initDialog(7);
			}
		}
		gc();
	}
	
	/**
	 * Starts the closing screen, unless an achievement is still marked -1, in which case its
	 * congratulation dialog opens instead. The balloon starts above the screen at bounding box 3's
	 * x and descends to its y.
	 */
	public static final void lmEndGame()
	{
		Game_end = true;
		Game.setState(14);
		for (int i = 0; i<Profile.current.achievements.length; i++){
			if (Profile.current.achievements[i]==-1){
				GameDialog.initAchCongDialog(i);
				return;
			}
		}
		short bBox[] = getBBox(3, -1);

		lmBallonCureX = bBox[0] << 10;
		lmBallonCureY = -Animation.getHeight(22528, 0) << 10;

		lmBallonEndX = lmBallonCureX;
		lmBallonEndY = bBox[1];

		lmBallonVY = Point.sin(90) * 50;

		lmTime = 0;
		lmState = 0;

		lmTextStartY = (ScreenCanvas.height - PackFont.getTextHeight(0, Game.stringManager.getProperty("END_GAME"), 0, 0, 0, ScreenCanvas.width, ScreenCanvas.height, 1)) >> 1;
		lmTextOffsetY = 0;

		playSound(1, -1);
	}

	/**
	 * Fire returns to the main menu. Otherwise the balloon moves down by lmBallonVY * 40 >> 10 per
	 * tick in 1/1024 units without passing its end y; stage 0 waits 1500 ms, stage 1 scrolls the
	 * about text up at the same speed until it has passed its height.
	 */
	public static final void lmEndGameProcess()
	{
		if(GameDialog.dInit)	return;

		if(Kbd.fire)
		{
			Game_end = false;
			Game.setState(1);
			GameDialog.initDialog(0);
			return;
		}

		int ballonEndY = lmBallonEndY;

		if((lmBallonCureY >> 10) > ballonEndY)
		{
			lmBallonCureY = ballonEndY << 10;
			return;
		}
		else
		{
			lmBallonCureY += (int)(lmBallonVY*40L>>10);

			if ((lmBallonCureY >> 10) > ballonEndY)
				lmBallonCureY = ballonEndY << 10;
		}

		switch(lmState)
		{
			case 0:
				{
					lmTime += 40;
					if (lmTime>1500){
						lmState = 1;
						lmTextStartY = ScreenCanvas.height/3;
						lmTextH = PackFont.getTextHeight(0, PackFont.format(Game.stringManager.getProperty("ABOUT"),new String []{Game.strVersionPROVID}), lmTextOffsetY>>10, 0, lmTextStartY, ScreenCanvas.width, ScreenCanvas.height/3, 1);
						lmTextOffsetY = ScreenCanvas.height/3<<10;
					}
				}
				break;
			default:
				{
					lmTextOffsetY -= (int)(lmBallonVY*40L>>10);
					if ((-lmTextOffsetY>>10)>lmTextH){
						Game_end = false;
						Game.setState(1);
						GameDialog.initDialog(0);
					}
				}
				break;
		}
	}

	public static final void lmEndGameDraw(Graphics g)
	{
		Game.drawSplash(g, false);

		if(GameDialog.dInit)	return;

		Animation.drawFrame(g, lmBallonCureX >> 10, lmBallonCureY >> 10, 22528, 0, 0, 4, 16);
		switch(lmState)
		{
			case 0:
				PackFont.drawTextInRect(g, 0, Game.stringManager.getProperty("END_GAME"), 0, 0, lmTextStartY, ScreenCanvas.width, ScreenCanvas.height, 1);
				break;

			case 1:
				PackFont.drawTextInRect(g, 0, PackFont.format(Game.stringManager.getProperty("ABOUT"),new String []{Game.strVersionPROVID}), lmTextOffsetY>>10, 0, lmTextStartY, ScreenCanvas.width, ScreenCanvas.height/3, 1);
				break;
		}

	}

    /**
     * Sum of stored coins of the completed levels (stat 0) on the selected continent: 10 levels
     * from 0 for continent 0, otherwise 9 from continent * 9 + 1.
     */
    public static final int lmGetContCoin() {
        if (lmGlobalSelected == -1) {
            return 0;
        }
        int coins = 0;
        int i = lmGlobalSelected != 0 ? (lmGlobalSelected * 9) + 1 : 0;
        for (int tmp_ii = i + (i == 0 ? 10 : 9); i < tmp_ii; i++) {
            if (Profile.current.levelStat[i][0].get() == 0) {
                coins += Profile.current.levelStat[i][2].get();
            }
        }
        return coins;
    }

    /**
     * Resets the level and releases its data. all also forgets which packs were loaded, so the
     * next level reloads all of them. Survival mode is kept only while Game.state is 9.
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
        PhysicalEngine.deinit();
        gc();
    }

    /**
     * Starts an automatic scroll only when the target rectangle is not fully visible between ys at
     * the top and hH above the bottom. The direction from (xs, ys) to (xe, ye) is stored through
     * Point.sqrt and Point.divFP with its components swapped as (dy, -dx), which lmMoveUpdate
     * swaps back.
     */
    public static final void lmPrepareMove(int xe, int ye, int w, int h, int xs, int ys, int hH) {
        if (xe < 0 || ye < ys || xe + w > ScreenCanvas.width || ye + h > ScreenCanvas.height - hH) {
            lmMoveXC = lmMoveXS = xs;
            lmMoveYC = lmMoveYS = ys;
            lmMoveXE = xe;
            lmMoveYE = ye;
            lmMoveVX = lmMoveYE - lmMoveYS;
            lmMoveVY = lmMoveXS - lmMoveXE;
            int temp = (lmMoveVX * lmMoveVX + lmMoveVY * lmMoveVY) << 10;
            temp = Point.sqrt(temp);

            lmMoveVX = Point.divFP(lmMoveVX << 10, temp);
            lmMoveVY = Point.divFP(lmMoveVY << 10, temp);

            lmMoveTime = 0;
            lmMove = true;
        }
    }

    /**
     * Each call shifts the map by the same short step (lmMoveXC - lmMoveXS); the move stops when
     * that step would pass the end point or when the rectangle the caller passes, read again each
     * call, is fully on screen.
     */
    public static final void lmMoveUpdate(int x, int y, int w, int h, int yUP, int hH, boolean lMS) {
        if (!lmMove) {
            return;
        }
        lmMoveTime += 10;
        lmMoveXC = lmMoveXS + (lmMoveVY * -10 >> 10);
        lmMoveYC = lmMoveYS + (lmMoveVX * 10 >> 10);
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

        lmSetGlobalXY(lmMoveXC - lmMoveXS, lmMoveYC - lmMoveYS, lMS);
    }

    /**
     * Tutorial hints on continent 0 while the level is not yet completed and hints are on. hmTimer
     * grows 40 ms per tick; a shown highlight is removed after 4000 ms, and later hints of level 1
     * wait 2000 ms after the previous one.
     */
    public static final void hmProcess() {
        if (Profile.current.hintsIsOn && Profile.current.levelStat[lmStartScan + lmCureLevel - 1][0].get() != 0 && lmCureContinent == 0) {
            switch (lmCureLevel - 1) {
                case 0:
                    if (Profile.current.usedHint[0] && hmCureHint != 0) {
                        // Level 1 hint order: 0 when a yum of colour 6 exists, 1 when a colour 2
                        // yum idles with its animation playing, 2 for an idle colour 6 yum, then
                        // 3, 5, 4 and 6 once the first three are used.
                        if (!Profile.current.usedHint[1] && hmComplite || hmCureHint == 1) {

                            hmTimer += 1000 / 25;

                            if (!Profile.current.usedHint[1]) {
                                for (int tmp_ii = gmYumsterData.length - 1; tmp_ii >= 0; tmp_ii--) {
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
                                        if (obj.gState != 2) {
                                            continue;
                                        }
                                        break;
                                    }

                                    if (obj == null) {
                                        return;
                                    }

                                    emSetHintEffect((obj.gPosX >> 10) + obj.gData[3], (obj.gPosY >> 10) + obj.gData[4], tmOneTaskSize, tmOneTaskSize);

                                    hmCallHint(4);
                                    return;
                                }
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
                        break;
                    }

                    hmTimer += 1000 / 25;

                    if (!Profile.current.usedHint[0]) {
                        for (int tmp_ii = gmYumsterData.length - 1; tmp_ii >= 0; tmp_ii--) {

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

                    // Level 4: hint 16 appears with a colour 5 yum and ends when such a yum is
                    // dragged; hint 17 waits for an idle colour 5 yum with its ability.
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
                    // Level 5: hint 25 appears when a bonus lies on the field and ends when bonus
                    // slot 0 activates.
                    if (!Profile.current.usedHint[25] || hmCureHint == 25) {
                        if (!Profile.current.usedHint[25]) {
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

    /**
     * Shows a hint once per profile and returns false if it was already used. A dragged yum is
     * released first. In-game hints pause the game (state 10) and highlight their subject; hints 7
     * and above mostly open a pre-game dialog only.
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
        if (!(gObject == null || gObject.gState != 2)) {
            gCureYum.g_yum_set_state(8);
        }
        switch (hint) {
            case 0: {
                GameDialog.initGameHintDialog("HINT_DRAG");
                Game.state = 10;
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
                int r = 0;
                // Hint 1 marks three consecutive cells starting at the first colour 2 food found:
                // down the column on the 9x6 layout, along the row otherwise.
                for (int y = 0; y < fmFoodMap.length; y++) {
                    int k = 0;
                    while (true) {
                        if (k >= fmFoodMap[y].length) {
                            break;
                        }
                        if (!(fmFoodMap[y][k] == null || fmFoodMap[y][k].gType != 3 || fmFoodMap[y][k].gData[0] != 2)) {
                            // mark three food cells in a row: down the column on the 6x9 map, along the row otherwise
                            if (MAP_6X9) {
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
                    // The matching type 2 object has the same x as the highlighted yum and no
                    // link.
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
                emSetHintEffect(tmProgressCureX, tmTopHeight, ScreenCanvas.width - tmProgressCureX, tmProgressCureY - tmTopHeight);
                return true;
            case 4:
                GameDialog.initGameHintDialog("HINT_TASK2");
                Game.state = 10;
                return true;
            case 5:
                GameDialog.initGameHintDialog("HINT_TASK3");
                Game.state = 10;
                emSetHintEffect(tmProgressCureX, tmProgressCureY, ScreenCanvas.width - tmProgressCureX, mapStart.y - tmProgressCureY);
                return true;
            case 6: {
                GameDialog.initGameHintDialog("HINT_GAME_OVER");
                Game.state = 10;
                int k = gmMapObjectData.length - 1;
                while (true) {
                    if (k >= 0) {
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
     * Opens the pre-game dialog, with a hint for selected levels. The level number is the zoomed
     * index (minus one outside continent 0) plus 1 plus lmStartScan: continent 0, zoomed 1 gives 2
     * and hint 9. A hint already used falls through to the plain dialog.
     */
    public static final boolean hmCallPreGameHint() {
        if (gmSurvivalMode || !Profile.current.hintsIsOn) {
            GameDialog.initPreGameHintDialog(null, null);
            return true;
        }
        int i = lmGlobalSelected == 0 ? lmZoomedSelected : lmZoomedSelected - 1;
        switch (i + 1 + lmStartScan) {
            case 2:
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
     * Stops every pool effect of eType 11 and marks the current hint as done.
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

    public static final void amDeInit() {
        GObject.readBBox(BBOX_FILE);
    }

    /**
     * Opens the achievement room: loads pack 3, builds 16 hit polygons from the achievement frames
     * plus the room outline as the last polygon, scrolls to a newly earned achievement if any, and
     * opens dialog 32.
     */
    public static final void amInit(byte[] fieldData) {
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
        lmGlobalBound
            = new Point[17][];
        lmGlobalDraw
            = new int[17][4];
        lmGlobalSelected
            = amGetNewAch();
        for (int i = 0; i < 16; i++) {
            int[] r = Animation
                    .getRect(amGetAch(i), 0, 0);
            System.arraycopy(r, 0, lmGlobalDraw[i], 0, lmGlobalDraw[i].length);
            short[] bBox = getBBox(28, i + 3075);
            lmGlobalBound[i] = new Point[(bBox.length >> 1)];
            // Achievement polygons come from bounding box 28 offset by the frame's position; the
            // outline polygon's points also serve as selector positions in amRoomDraw.
            Point.convert(lmGlobalBound[i], bBox, r[0], r[1]);
        }
        short[] bBox2 = getBBox(29, 3092);
        lmGlobalBound[lmGlobalBound.length - 1] = new Point[(bBox2.length >> 1)];
        Point.convert(lmGlobalBound[lmGlobalBound.length - 1], bBox2);
        lmSelect
            = new Animation(3073);
        int[] r2 = Animation.getRect(3092, 0, 0);
        lmGlobalW
            = r2[2];
        lmGlobalH
            = r2[3];
        int selected = lmGlobalSelected;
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
     * Updates achievement level with value ach, only while it is not yet earned (0); earning sets
     * it to -1. Levels 13 to 15 are updated only in survival and all others only outside it.
     */
    public static final void amCheck(int ach, int level) {
        if (Profile.current.achievements[level] == 0) {
            boolean flag = true;
            // achievements 13..15 belong to survival mode only, all others to the normal mode only
            if (!gmSurvivalMode || level == 13 || level == 14 || level == 15) {
                if (gmSurvivalMode || !(level == 13 || level == 14 || level == 15)) {
                    switch (level) {
                        case 0:
                            int cntDone = 0;
                            // Achievement 0 is earned when no completed level has a rating other
                            // than 2 and the number rated 2 is at least the level count minus one;
                            // it is checked only while the first level's stat is not 2.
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
                            // Levels 4, 9 and 11 accumulate ach; -1 resets the count (and for 4
                            // the list of counted levels). For 4 a level already in achLevel does
                            // not count again.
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
                            // Achievement 5 requires every level of the selected continent
                            // completed with rating 2.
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
                            // These achievements compare the passed value directly with the
                            // threshold.
                            Profile.current.achCount[level] = ach;
                            if (Profile.current.achCount[level] >= amAchCountData[level]) {
                                Profile.current.achievements[level] = -1;
                                return;
                            }
                            return;
                        case 7:
                        case 10:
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

    /**
     * Draws the room: top strip, room, each achievement earned or not, the selector and edge
     * arrows. lmTime grows 40 per call and drives the blink of a newly earned achievement.
     */
    public static final void amRoomDraw(Graphics g) {
        int time = 40;
        lmTime += time;

        //----------- lines ------------------------//
        int w = Animation.getWidth(3091, 0);
        int i = 0;
        int x = 0;

        for (i = 0, x = 0; i < (ScreenCanvas.width / w) + 1;
                i++, x += w) {
            Animation.drawFrame(g, x, lmY, 3091, 0, 0, 16, 4);
        }


        Animation.drawFrame(g, lmX, lmY, 3092, 0, 0, 16, 4);
        Animation.drawFrame(g, lmX, lmY, 3072, 0, 0, 16, 4);
        // draw this only if need
        if (Animation.animationData[3].length > 54) {
            Animation.drawFrame(g, lmX, lmY + lmGlobalH, 3126, 0, 0, 16, 4);
        }

        int curId = 3093;
        for (i = 0; i < 16; i++, curId += 2) {
            int achId = amGetAch(curId);

            if (amNewAch[achId] == 1 && lmGlobalSelected == achId &&
                    GameDialog.dType == 32) {
                // The new achievement alternates frames every three calls; each full cycle raises
                // amNewAchCounter, which amRoomProcess uses to move on after five.
                if (lmTime / time <= 3) {
                    Animation.drawFrame(g, lmX, lmY, curId, 0, 0, 16, 4);
                } else {
                    if (lmTime / time <= 6) {
                        Animation.drawFrame(g, lmX, lmY, curId + 1, 0, 0, 16, 4);
                    } else {
                        lmTime = 0;
                        amNewAchCounter++;
                    }
                }
            } else {
                if (Profile.current.achievements[achId] == 1 && amNewAch[achId] != 1) {
                    Animation.drawFrame(g, lmX, lmY, curId, 0, 0, 16, 4);
                } else {
                    Animation.drawFrame(g, lmX, lmY, curId + 1, 0, 0, 16, 4);
                }
            }
            // After frame 3105 one extra frame is shown when achievement 6 or 7 is earned, and the
            // id skips one so the next achievement starts at 3108, matching amGetAch.
            if (curId == 3105) {
                if (Profile.current.achievements[7] == 1 || Profile.current.achievements[6] == 1) { // if one flower is gold draw under separator the second flower
                    Animation.drawFrame(g, lmX, lmY, curId + 2, 0, 0, 16, 4);
                }
                curId++;
            }
        }

        if (lmGlobalSelected != -1 && amNewAch[lmGlobalSelected] != 1) {
            lmSelect.draw(g, lmGlobalBound[lmGlobalBound.length - 1][lmGlobalSelected].x,
                    lmGlobalBound[lmGlobalBound.length - 1][lmGlobalSelected].y);
        }

        if (lmX != 0) {
            lmWaterAnim[0].draw(g, 0, ScreenCanvas.height >> 1);
        }
        // The arrows show that the room can scroll further left or right.
        if (lmX + lmGlobalW != ScreenCanvas.width) {
            lmWaterAnim[1].draw(g, ScreenCanvas.width - lmBigPathW, ScreenCanvas.height >> 1);
        }

    }

    /**
     * Handles room input: any key ends the new-achievement presentation; a tap selects the polygon
     * pressed and released; arrow keys pick the nearest entry. A selection with nothing found
     * clears it.
     */
    public static final void amRoomProcess() {
        int i;
        int x = 0, y = 0;
        int tmp = -1;


        if (GameDialog.dInit == true && GameDialog.dType == 32) {
            x = GameDialog.dTblData[0][3];
            y = GameDialog.dTblData[1][3];
        }

        if (amNewAchExist()) {
            if (Kbd.anyKey) {
                amResetNewAch();
                amSetAch(lmGlobalSelected, x, y);
            }
        }

        if (Kbd.stilReleased || Kbd.stilPressed || Kbd.left || Kbd.right || Kbd.up || Kbd.down) {
            if (Kbd.stilReleased || Kbd.stilPressed) {//stilus

                for (i = lmGlobalBound.length - 1; i >= 0; i--) {
                    if (Point.pointInPoly(Kbd.stilPos, lmGlobalBound[i])) {
                        if (Kbd.stilReleased && lmCurePressed == i) {
                            tmp = i;
                            vibrate(100);
                            lmCurePressed = -1;
                            break;
                        }
                        if (Kbd.stilPressed) {
                            lmCurePressed = i;
                        }
                        break;
                    }
                }
            } else {
                if (Game.KEY_CONTROLL) { // keys pressed
                    if (Kbd.left || Kbd.right || Kbd.up || Kbd.down) {
                        int nearkSearchObjectPosX = -lmX, nearkSearchObjectPosY = -lmY;
                        if (lmGlobalSelected != -1) {
                            nearkSearchObjectPosX = lmGlobalDraw[lmGlobalSelected][0] + (lmGlobalDraw[lmGlobalSelected][2] >> 1);
                            nearkSearchObjectPosY = lmGlobalDraw[lmGlobalSelected][1] + (lmGlobalDraw[lmGlobalSelected][3] >> 1);
                        }
                        tmp = Core.getNear(nearkSearchObjectPosX, nearkSearchObjectPosY, lmGlobalDraw);
                    }
                }
            }
            if (tmp == -1 && lmCurePressed == -1) {
                lmGlobalSelected = -1;
                GameDialog.textCenter(GameDialog.dData[0], Game.stringManager.getProperty("ACH_CHOOSE"));
            } else if (tmp != -1 && lmGlobalSelected != tmp) {
                lmTime = 0;
                lmGlobalSelected = tmp;
                amSetAch(lmGlobalSelected, 0, 0);
            }

            lmPreX = Kbd.stilPos.x;
            lmPreY = Kbd.stilPos.y;
        } else if (Kbd.stilDrag) { // drag content
            if (lmPreX != 0 && lmPreY != 0) {
                lmSetGlobalXY(lmPreX - Kbd.stilPos.x, lmPreY - Kbd.stilPos.y, false);
                lmMove = false;
            }

            lmCurePressed = -1;

            lmPreX = Kbd.stilPos.x;
            lmPreY = Kbd.stilPos.y;
        }

        // After five blink cycles the next new achievement is presented.
        if (amNewAchCounter >= 5 && lmGlobalSelected != -1) {
            amNewAch[lmGlobalSelected] = -1;
            amNewAchCounter = 0;
            lmTime = 0;
            lmGlobalSelected = Core.amGetNewAch();

            amSetAch(lmGlobalSelected, 0, 0);
        }

        if (amNewAchExist() && lmGlobalSelected != -1) {
            GameDialog.textCenter(GameDialog.dData[0], Game.stringManager.getProperty("ACH_CHOOSE"));
        }

        if (lmGlobalSelected != -1) {
            lmMoveUpdate(lmGlobalDraw[lmGlobalSelected][0],
                    lmGlobalDraw[lmGlobalSelected][1],
                    lmGlobalDraw[lmGlobalSelected][2],
                    lmGlobalDraw[lmGlobalSelected][3], x, y, false);
        }
    }

    /**
     * Returns the first achievement marked new and restarts its blink, or -1.
     */
    public static int amGetNewAch() {
        int i = 0;
        for (; i < amNewAch.length; i++) {
            if (amNewAch[i] == 1) {
                amNewAchCounter = 0;
                lmTime = 0;
                return i;
            }
        }
        return -1;
    }

    public static boolean amNewAchExist() {
        for (int i = 0; i < amNewAch.length; i++) {
            if (amNewAch[i] == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the description of achievement id with its threshold and scrolls it into view;
     * achievements 8 and 12 use another selector animation.
     */
    public static void amSetAch(int id, int x, int y) {
        if (id != -1) {
            int locId = id;
            if (locId == 8 || locId == 12) {
                lmSelect.id = 3074;
            } else {
                lmSelect.id = 3073;
            }
            Integer[] intObj = new Integer[1];
            intObj[0] = new Integer(amAchCountData[locId]);

            GameDialog.textCenter(GameDialog.dData[0], PackFont.format(Game.stringManager.
                    getProperty(Const.STR_ACH_TXT_DATA[locId]), (Object[]) intObj));
            lmPrepareMove(lmGlobalDraw[id][0],
                    lmGlobalDraw[id][1],
                    lmGlobalDraw[id][2],
                    lmGlobalDraw[id][3],
                    0, x, y);
        } else {
            GameDialog.textCenter(GameDialog.dData[0], Game.stringManager.getProperty("ACH_CHOOSE"));
        }
    }

    // Maps an achievement index (0..15) to its frame id, or a frame id back to its index.
    public static int amGetAch(int id) {
        // Index-to-frame for 0 to 15 and frame-to-index for larger values; anything else,
        // including 16, gives -1.
        if (id <= 16) {
            switch (id) {
                case 0:
                    return 3099;
                case 1:
                    return 3095;
                case 2:
                    return 3093;
                case 3:
                    return 3097;
                case 4:
                    return 3101;
                case 5:
                    return 3103;
                case 6:
                    return 3105;
                case 7:
                    return 3108;
                case 8:
                    return 3110;
                case 9:
                    return 3112;
                case 10:
                    return 3114;
                case 11:
                    return 3116;
                case 12:
                    return 3118;
                case 13:
                    return 3120;
                case 14:
                    return 3122;
                case 15:
                    return 3124;
            }
        } else {
            switch (id) {
                case 3099:
                    return 0;
                case 3095:
                    return 1;
                case 3093:
                    return 2;
                case 3097:
                    return 3;
                case 3101:
                    return 4;
                case 3103:
                    return 5;
                case 3105:
                    return 6;
                case 3108:
                    return 7;
                case 3110:
                    return 8;
                case 3112:
                    return 9;
                case 3114:
                    return 10;
                case 3116:
                    return 11;
                case 3118:
                    return 12;
                case 3120:
                    return 13;
                case 3122:
                    return 14;
                case 3124:
                    return 15;
            }
        }

        return -1;
    }

    /**
     * Clamps value into 0..max-1: bound(-1, 9) is 0 and bound(9, 9) is 8.
     */
    public static int bound(int value, int max) {
        if (value < 0) {
            return 0;
        }
        if (value >= max) {
            return max - 1;
        }
        return value;
    }

    public static void amResetNewAch() {
        for (int i = 0; i < amNewAch.length; i++) {
            amNewAch[i] = 0;
        }
        amNewAchCounter = 0;
        lmTime = 0;
        lmGlobalSelected = -1;
    }

    public static void amSetAchBalans() {
    }

    public static void amReadAchCount() {
        amAchCountData = Const.ACH_COUNT_DATA;
    }

    public static final void deinit() {
    }

    // Binary search over an array sorted in descending order.
    public static final int binarySearch(int searchValue, int vectorSize, int[] vectorData) {
        // For {9, 7, 4, 1} and 4: mid 1 holds 7, greater, so low becomes 2; mid 2 holds 4 and is
        // returned.
        int low = 0;
        int high = vectorSize - 1;

        while (low <= high) {
            int mid = (low + high) / 2;
            int midVal = vectorData[mid];

            if (midVal > searchValue) {
                low = mid + 1;
            } else if (midVal < searchValue) {
                high = mid - 1;
            } else {
                return mid;
            }
        }

        return -1;
    }

    public static final void gameDraw(Graphics g) {
    }

    /**
     * Steps through rows of gFoodBBoxMove from the -1 set by lmLoad: with 3 rows, calls return 0,
     * 1, 2, then -1 from then on.
     */
    public static final int getARGBDataPos() {
        if (gFoodCurePos++ < gFoodBBoxMove.length - 1) {
            return gFoodCurePos;
        }
        return -1;
    }

    // Finds the nearest object in the pressed direction; the first pass looks on the same line only.
    public static final GObject getNearGObject(int sourceX, int sourceY, GObject[] gmObject) {
        int pointX = 0, pointY = 0;
        
        GObject foundGObject = null;
        
        // Pass 0 looks only on the same row (left and right) or column (up and down; type 2 is
        // exempt) and takes the nearest; if nothing is found pass 1 allows any object in that
        // direction, preferring the smallest sideways offset among those not farther along the
        // axis.
        for (int orientationPass = 0; orientationPass < 2; orientationPass++) {
            int distX = 9999, distY = 9999;
            for (int i = gmObject.length - 1; i >= 0; i--) {
                // Yum targets: idle yums with gData[6] == 0 are skipped; eating yums (state 3) use
                // their first food place, skipped if it is the source point.
                if (gmObject[i].gType == 1) {
                    if (gmObject[i].gState == 0 && gmObject[i].gData[6] == 0) {
                        continue;
                    }
                    if (gmObject[i].gState != 3) {
                        pointX = gmObject[i].gData[2];
                        pointY = gmObject[i].gData[3];
                    } else {
                        GObject fObject = gYumFoodList[i].getElementAt(0, true);
                        if (fObject != null) {
                            pointX = fObject.gData[3];
                            pointY = fObject.gData[4];
                        }
                        if (pointX == sourceX && sourceY == pointY) {
                            continue;
                        }
                    }
                } else if (gmObject[i].gType == 2) {
                    pointX = gmObject[i].gData[1];
                    pointY = gmObject[i].gData[2];
                } else if (gmObject[i].gType == 6) {
                    if (gmObject[i].gData[24] != 1) {
                        continue;
                    }
                    // Bugs and type 7 objects are skipped during bonus 5 and when the array passed
                    // is gmMapObjectData.
                    if ((bmBonusActivate != null && bmBonusActivate[5]) || gmObject == gmMapObjectData) {
                        continue;
                    }
                    pointX = gmObject[i].gPosX;
                    pointY = gmObject[i].gPosY;
                } else if (gmObject[i].gType == 7) {
                    if (gmObject[i].gState != 2) {
                        continue;
                    }
                    if ((bmBonusActivate != null && bmBonusActivate[5]) || gmObject == gmMapObjectData) {
                        continue;
                    }
                    pointX = gmObject[i].gPosX;
                    pointY = gmObject[i].gPosY;
                } else {
                    continue;
                }

                if (Kbd.left && pointX < sourceX) {
                    if (orientationPass == 0 && pointY != sourceY) {
                        continue;
                    }
                    if (sourceX - pointX > distX) {
                        continue;
                    }
                    distX = sourceX - pointX;
                    if (orientationPass == 0) {
                        foundGObject = gmObject[i];
                    } else {
                        if (Math.abs(pointY - sourceY) < distY) {
                            distY = Math.abs(pointY - sourceY);
                            foundGObject = gmObject[i];
                        }
                    }

                } else if (Kbd.right && pointX > sourceX) {
                    if (orientationPass == 0 && pointY != sourceY) {
                        continue;
                    }

                    if (pointX - sourceX > distX) {
                        continue;
                    }
                    distX = pointX - sourceX;

                    if (orientationPass == 0) {
                        foundGObject = gmObject[i];
                    } else {
                        if (Math.abs(sourceY - pointY) < distY) {
                            distY = Math.abs(sourceY - pointY);
                            foundGObject = gmObject[i];
                        }
                    }

                } else if (Kbd.up && pointY < sourceY) {
                    if (gmObject[i].gType != 2) {
                        if (orientationPass == 0 && pointX != sourceX) {
                            continue;

                        }
                    }

                    if (sourceY - pointY > distY) {
                        continue;
                    }
                    distY = sourceY - pointY;

                    if (orientationPass == 0) {
                        foundGObject = gmObject[i];
                    } else {
                        if (Math.abs(sourceX - pointX) < distX) {
                            distX = Math.abs(sourceX - pointX);

                            foundGObject = gmObject[i];
                        }
                    }

                } else if (Kbd.down && pointY > sourceY) {

                    if (gmObject[i].gType != 2) {
                        if (orientationPass == 0 && pointX != sourceX) {
                            continue;

                        }
                    }
                    if (pointY - sourceY > distY) {
                        continue;
                    }
                    distY = pointY - sourceY;

                    if (orientationPass == 0) {
                        foundGObject = gmObject[i];
                    } else {
                        if (Math.abs(pointX - sourceX) < distX) {
                            distX = Math.abs(pointX - sourceX);
                            foundGObject = gmObject[i];
                        }
                    }

                }
            }

            if (foundGObject != null) {
                break;
            }
        }
        return foundGObject;
    }

    // Returns the index of the nearest region in the pressed direction.
    public static final int getNear(int checkedPosX, int checkedPosY, int[][] posData) {
        // Returns the index of the closest entry lying in the pressed direction, excluding the
        // current one and locked continents; 0 when none qualifies. In Game.state 17 the last
        // entry, the room outline, is excluded.
        int tmp;
        int nearest = 0;
        int posX = 0;
        int posY = 0;
        int dist = 9999;
        int end = 0;
        switch (Game.state) {
            case 17:
                end = posData.length - 1;
                break;
            default:
                end = posData.length;
                break;
        }

        for (int i = 0; i < end; i++) {
            switch (Game.state) {
                case 9:
                case 6:
                    posX = posData[i][0] + (Animation.getWidth(Const.LM_CONTINENT_GLOBAL[i], 0) >> 1);
                    posY = posData[i][1] + (Animation.getHeight(Const.LM_CONTINENT_GLOBAL[i], 0) >> 1);
                    if (Profile.current.continentStat[i] == 1 || (checkedPosX == posX && checkedPosY == posY)) { // skip locked continents and the one under the cursor
                        continue;
                    }
                    break;
                case 17:
                    posX = posData[i][0] + (posData[i][2] >> 1);
                    posY = posData[i][1] + (posData[i][3] >> 1);
                    if (checkedPosX == posX && checkedPosY == posY) {
                        continue;
                    }
                    break;
            }

            if (Kbd.left && posX > checkedPosX) {
                continue;
            }
            if (Kbd.right && posX < checkedPosX) {
                continue;
            }
            if (Kbd.down && posY < checkedPosY) {
                continue;
            }
            if (Kbd.up && posY > checkedPosY) {
                continue;
            }

            tmp = Point.lengthInt(checkedPosX, checkedPosY, posX, posY);
            if (tmp < dist) {
                dist = tmp;
                nearest = i;
            }
        }
        return nearest;
    }

    /**
     * Finds the box group named id and, for equipedID other than -1, the box registered for that
     * id; an id not found gives entry 0.
     */
    public static short[] getBBox(int id, int equipedID) {
        int id1 = -1, id2 = 0;
        for (int i = 0; i < GObject.gBBoxName.length; i++) {
            if (GObject.gBBoxName[i] == id) {
                id1 = i;
                break;
            }
        }
        if (equipedID != -1) {
            for (int i = 0; i < GObject.gBBoxId[id1].length; i++) {
                if (equipedID == GObject.gBBoxId[id1][i]) {
                    id2 = i;
                    break;
                }
            }

        }
        return GObject.gBBox[id1][id2];
    }

    /**
     * start << 10 plus (end - start) times the interval position; when min equals max the position
     * is 0 and no division happens.
     */
    public static int getIntervalValue(int val, int min, int max, int start, int end) {
        final int reval = calcInterval(val, min, max);
        return (start << 10) + ((end - start) * reval);
    }

    public static int calcInterval(int val, int min, int max) {
        if (min == max) {
            return 0;
        }
        return Point.divFP(val - min, max - min);
    }

    /**
     * Yum arrays: yums in states 1, 5 and 6 move ahead of adjoining yums in state 3. Other arrays:
     * a stable insertion sort by vertical centre, largest first, so draw loops running from the
     * end paint lower objects last, on top.
     */
    public static void insertSort(GObject[] v) {
        int maxn = v.length;

        //Zsort Yums
        int min;
        GObject elem;

        if (v[0].gType == 1) {
            for (int i = 0; i < maxn; i++) {
                min = i;
                elem = v[i];
                if (elem.gState == 1 || elem.gState == 5 || elem.gState == 6) {
                    for (int j = i - 1; j >= 0; j--) {
                        if (v[j].gState == 3) {
                            v[j + 1] = v[j];
                            min--;
                        } else {
                            break;
                        }
                    }
                    v[min] = elem;
                }
            }
        } else {
            for (int i = 0; i < maxn; i++) {
                min = i;
                elem = v[i];
                for (int j = i - 1; j >= 0; j--) {
                    if (v[j].gPosY + (v[j].gSizeY >> 1) >= elem.gPosY + (elem.gSizeY >> 1)) {
                        break;
                    }
                    v[j + 1] = v[j];
                    min--;
                }
                v[min] = elem;
            }
        }
        //End Zsort Yums
    }

    /**
     * Removes the element with the same gUniqId; the search cursor is reset on both outcomes.
     */
    public static boolean deleteObject(GObjectList list, GObject object) {
        if (list.size > 0) {
            list.endSearch();
            while (true) {
                GObject curObj = list.getNextElement();

                if (curObj == null) {
                    break;
                }

                if (curObj.gUniqId == object.gUniqId) {
                    list.removeAccessElement();
                    list.endSearch();
                    return true;
                }
            }
        }
        list.endSearch();
        return false;
    }

    // Updates the jumping text particles.
    public static void textUpdate(int time) {
        // Jumping title letters: each waits its lifeTime, then jumps with a random height of one
        // to two font heights following Point.sinradFP from Point.PI, and lands when y is back at
        // its resting y, waiting 500 to 2000 ms for the next jump.
        if (lmJumpText == null || lmJumpText[0] == null) {
            return;
        }
        Particle curParticle = null;
        for (int i = lmJumpText.length - 1; i >= 0; i--) {
            curParticle = lmJumpText[i];
            curParticle.time += time;
            if (curParticle.used == false && curParticle.time > curParticle.lifeTime) {
                curParticle.used = true;
                curParticle.weight = Core.rnd(PackFont.getHeight(3), PackFont.getHeight(3) << 1);
                curParticle.vx = Point.PI;
                curParticle.y = curParticle.startType;
                curParticle.time = 0;
            } else if (curParticle.used) {
                curParticle.vx += time;
                curParticle.vy = (curParticle.weight * Point.sinradFP(curParticle.vx));

                curParticle.y = (((curParticle.startType << 10) + curParticle.vy) >> 10);
                if (curParticle.y >= curParticle.startType) {
                    curParticle.used = false;
                    curParticle.y = curParticle.startType;
                    curParticle.vx = Point.PI;
                    curParticle.lifeTime = Core.rnd(500, 2000);
                    curParticle.time = 0;
                }
            }
        }
    }

    /**
     * Inclusive range: rnd(500, 1500) gives 500 plus a value from 0 to 1000.
     */
    public static int rnd(int start, int end) {
        return (Math.abs(rand.nextInt()) % (end - start + 1)) + start;
    }

    public static void setCureYum(GObject cureYum) {
        if (!Game.MORE_W240 && cureYum.gType == 1) {
            gmShowYum = cureYum;
        }
    }

    public static void delCureYum(GObject cureYum) {
        if (!Game.KEY_CONTROLL && cureYum.gType == 1) {
            gmShowYum = null;
        }
    }

    /**
     * Formats milliseconds as minutes and two-digit seconds, e.g. 125000 as "2:05"; lastTime is
     * not read.
     */
    public static String getTime(long startTime, String lastTime) {
        final long tmpLong = startTime / 1000;
        int m = (int) (tmpLong / 60);
        int s = (int) (tmpLong % 60);

        if (s < 10) {
            return m + ":" + "0" + s;
        }
        return m + ":" + s;
    }

    public static String getTime(long startTime) {
        final long tmpLong = startTime / 1000;
        int m = (int) (tmpLong / 60);
        int s = (int) (tmpLong % 60);

        if (s < 10) {
            return m + ":" + "0" + s;
        }
        return m + ":" + s;
    }

    public static final void sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (Exception e) {
        }
    }

    /**
     * Asks for garbage collection and then sleeps 20 ms.
     */
    public static final void gc() {
        System.gc();
        sleep(20L);
    }

    /**
     * Sound ids treated as background themes; playSound records the last one started in
     * Game.lastMainThem.
     */
    public static final boolean music(int i) {
        return i == 0 || i == 1 ||
                i == 2 || i == 3 ||
                i == 4 || i == 5 ||
                i == 6 || i == 7 ||
                i == 8 || i == 33;
    }

    public static final void playSound(int id, int type) {
        Game.soundManager.play(id, type);
        if (Core.music(id)) {
            Game.lastMainThem = id;
            Game.lastMainThemPlay = true;
        }
    }

    /**
     * Clears the playing-theme flag as well as stopping sounds.
     */
    public static final void stopSound(boolean stopAll) {
        Game.lastMainThemPlay = false;
        Game.soundManager.stopAll(stopAll);
    }

    public static final void vibrate(int duration) {
        if (!Game.noVibra) {
            SoundManager.vibrate(duration);
        }
    }

    /**
     * Connects the last point to the first, then each point to the next.
     */
    public static final void drawPoly(Graphics g, Point[] points) {
        g.drawLine(points[points.length - 1].x, points[points.length - 1].y,
                points[0].x, points[0].y);
        for (int i = points.length - 2; i >= 0; i--) {
            g.drawLine(points[i].x, points[i].y,
                    points[i + 1].x, points[i + 1].y);
        }
    }
}

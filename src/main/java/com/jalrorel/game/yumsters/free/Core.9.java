package com.jalrorel.game.yumsters.free;

import java.io.DataInputStream;
import java.io.IOException;

public class Core implements Const
{
    public static boolean MAP_6X9 = true;
    public static int gvFoodPlaceCount;

    public static int gvNewBornTime;
    public static int gvFreezeTime;
    public static int gvStartTime;
    public static int gvComboPriority;
    public static int gvComboPossibility;
    public static int gvBonusTimeCoeff;
    public static int gvBonusGameScore;
    public static int gvGoldCoinsCount;
    public static int gvSilverCoinsCount;
    public static int gvBronzeCoinsCount;
    public static int gvLevelBestTime;
    public static int gvBangPenalty;
    public static int gvEatingTime;
    public static int tmTaskSpeed;
    public static int tmMinTaskSpeed;
    public static int tmStartCount;
    public static int tmMaxSpeedCount;
    public static int[] tmLevelTask;
    public static int[] tmTaskPriority;
    public static int[] tmBigChance;
    public static byte[] tmTaskColor;
    public static byte[] tmTaskMin;
    public static byte[] tmTaskMax;
    public static byte[] tmTaskSize;
    public static byte[] tmCureTaskSize;
    public static byte[] tmTaskTurn;
    public static int tmPreTaskSize;
    public static int[] tmPreTask;
    public static int[] tmPreCount;

    public static boolean tmNeedPreTask;
    public static int bmMaxBonusCount;
    public static int[] bmBonusType;
    public static int[] bmBonusMinTime;
    public static int[] bmBonusMaxTime;
    public static int[] bmBonusStartTime;
    public static int[] bmBonusCureTime;
    public static int[] bmBonusNextTime;
    public static boolean[] bmHighBonus;
    public static boolean[] bmBonusAdd;
    public static boolean[] bmBonusActivate;

    public static int[] gYumBodySize;
    public static int[] gYumBodyColor;
    public static NSpline[] gYumNSpline;
    public static int[] gYumStart;
    public static int[] gYumLength;
    public static PointVector[] gYumTail;

    public static GObject[] gmMapObjectData;
    public static GObject[] gmYumsterData;
    public static GObjectList[] gYumCollideList;
    public static GObjectList[] gYumFoodList;
    public static int[][] gYumGlupTime;
    public static int[][] gYumGlupPos;
    public static boolean[][] gYumGlupDraw;
    public static GObject[] gmGUI;
    public static GObject[] gmCursosPack;
    public static int gmMainPack = -1;
    public static int gmGroundPackId;
    public static int gmFoodPlaceId;
    public static int gmCellSize;
    public static PopupText[] gmPopupText;
    public static Image buffer;
    public static boolean gmSurvivalMode;
    public static int gmWaveEffect;
    public static boolean gmLevelLoadComplite;

    public static int lmCureLevel;
    public static int lmCureContinent;
    public static boolean lmRestartLevel;
    public static Effect lmWaterHighlight;
    public static int gvBusyFoodPlace;
    public static int gmSYHX;
    public static int gmSYHY;
    public static int gmSYTX;
    public static int gmSYTY;
    public static boolean gvFreeze;

    public static int gvSurvivalBornBreak;
    public static int gvSurvivalBornInc;
    public static int gvSurvivalBornMin;
    public static int gvSurvivalFreezeBreak;
    public static int gvSurvivalFreezeInc;
    public static int gvSurvivalFreezeMin;

    public static boolean smNewSurvivalRecord;

    public static int tmTaskDrawY;
    public static GObjectList tmTaskList;
    public static int[] fmFoodOnMap;
    public static GObject[][] fmFoodMap;

    public static byte[][] gFoodBBoxMove;
    public static int[] gFoodBoxData;
    public static int gFoodCurePos;

    public static GObjectList[] gFoodWormList;
    public static boolean[][] gFoodWormCheckList;
    public static boolean[][] gFoodWormCheckedList;
    public static int[][] gFoodEatingPointT;
    public static GObjectList[] gBugCollideList;

    public static boolean bbBug;
    public static boolean bbMiner;
    public static boolean bbNeedRedraw;

    private static int pm_location;
    private static byte[] pmColorPalette;
    private static byte[] pmAbilityPalette;
    private static byte[] pmNeedPacks;
    private static int pmGrPack;

    /**
     * Loads one level of the continent file, continentName + cont + ".dat". lmReadInfo runs first,
     * because tmLevelTask and tmBigChance are needed to size the food arrays.
     */
    public static final void lmLoad(String continentName, int cont, int level) {
        int ofs, i, j;
        int foodPlaceCount = 0, bugCount = 0, cursorObjCount = 0;
        DataInputStream dis;

        if (continentName.equals("/maps/maps")) {
            // For cont 2 and level 3 this tracks 2*9+1+3-1 = 21. For cont 0 it tracks level-1.
            AndroidUtils.track("Level_Start", String.valueOf(cont > 0 ? (cont * 9 + 1) + level - 1 : level - 1));
        }

        lmWaterHighlight = null;
        // On a restart the buffer is kept, and runPackManager below is skipped too.
        if (!lmRestartLevel) {
            buffer = null;
        }
        gc();

        // Object ids start again from zero on every load.
        GObject.uniqIdInter = 0;

        emInit();

        lmRestart();

        pm_location = cont;
        pmGrPack = gmGroundPackId;
        dis = new DataInputStream(Main.getResourceAsStream(continentName+cont+".dat"));
        try {
            // skip the data of the levels before the requested one
            ofs = 0;
            // The header is a level count j followed by j-1 shorts, and the shorts for i =
            // 2..level are summed, so level 1 starts right after the header. With j = 5 and level
            // = 3, four shorts are read and the first two are skipped over.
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
            // Four popup texts per yumster plus one more, so 3 yumsters give 13.
            gmPopupText = new PopupText[gmYumsterData.length * 4 + 1];
            for (i = 0; i < gmPopupText.length; i++)
                gmPopupText[i] = new PopupText();

            gmMapObjectData = new GObject[dis.readByte()];
            pmColorPalette = new byte[dis.readByte()];
            dis.read(pmColorPalette);

            byte abLen = dis.readByte();
            // A zero length keeps the ability palette already in memory.
            if (abLen != 0) {
                pmAbilityPalette = new byte[abLen];
                dis.read(pmAbilityPalette);
            }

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

                // This method only sets bbMiner and bbBug and never clears them.
                if (!bbMiner && g_id == 0x9000) bbMiner = true;

                gYumNSpline[i] = new NSpline();
                gYumCollideList[i] = new GObjectList();
                gYumFoodList[i] = new GObjectList();
                gYumTail[i] = new PointVector();
            }

            // The file lists map objects in order, but they are stored from the last index down.
            for (i = gmMapObjectData.length - 1; i >= 0; i--) {
                int g_id = dis.readInt();
                short gl = dis.readShort();
                short gt = dis.readShort();
                short gr = dis.readShort();
                short gb = dis.readShort();
                byte g_subPack = dis.readByte();
                // Sub-pack 6 is counted here whatever the object's type turns out to be.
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
			// Each task takes two entries, its id and id+1. For tasks {5, 9} this gives {5, 6, 9,
			// 10}.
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
			// Only the first task's big chance is checked: 0 gives 7 eating points per food place,
			// anything else gives 25. At least one task must exist.
			if (tmBigChance[0] == 0) gFoodEatingPointT = new int[foodPlaceCount][7];
			else gFoodEatingPointT = new int[foodPlaceCount][25];
			// With no bugs the bug collision array is not reallocated.
			if( bugCount > 0 ) gBugCollideList = new GObjectList[bugCount];
			for (i = 0; i < bugCount; i++) gBugCollideList[i] = new GObjectList();

            // These three fields follow all the object records, so their position in the file
            // depends on the counts read above.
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

        // The engine, food manager and interface are set up here only on a restart.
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

        // The cursor pack holds every yumster plus the bug and type-7 objects. It is built only
        // for key control and only when at least one of those objects exists.
        if (Game.KEY_CONTROLL && (bugCount > 0 || cursorObjCount != 0)) {
            gmCursosPack = new GObject[gmYumsterData.length + cursorObjCount + bugCount];

            coursorCount = gmCursosPack.length - 1;
        }

        // Map objects were stored in reverse, so walking from the top index visits them in file
        // order. bgi therefore numbers the bugs in file order.
        for (int index = gmMapObjectData.length - 1, bgi = 0; index >= 0; --index) {

            gmMapObjectData[index].init();

            if (gmMapObjectData[index].gType == 3 && !gmMapObjectData[index].g_food_place_empty()) {
                // Counts occupied food places, indexed by the value in gData[42].
                fmFoodOnMap[gmMapObjectData[index].gData[42]]++;
            }

            if (gmMapObjectData[index].gType == 6) {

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

        // gmCursosPack is filled from its end, bugs and type-7 objects first. The yumsters come
        // last and land in slots 0..count-1, each at its own index.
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
        	// Survival mode has no task list, so only the task draw height is set.
        	short[] g = getBBox(1, -1); tmTaskDrawY = g[1] + Animation.getHeight(gmGroundPackId+2,0);
        }

        bmInit();

        short[] g = getBBox(26, gmGroundPackId+28);
		// The sprite is centred horizontally, and the bounding box offsets are added after. With a
		// 480 screen, a 200 sprite and g[0] = 10, gmSYHX becomes 140 + 10 = 150.
		gmSYHX   = ((ScreenCanvas.width  - Animation.getWidth(gmGroundPackId+28, 0))>>1);
		int ty   = (Animation.getHeight(gmGroundPackId+2, 0)>>1);
		gmSYTX = gmSYHX + g[2];
		gmSYTY = ty + g[3];
		gmSYHX = gmSYHX + g[0];
		gmSYHY = ty + g[1];

        gmLevelLoadComplite = true;

        if (!gmSurvivalMode) {
            amCheck(-1, 11);
            amCheck(-1, 9);
        }
        gc();
    }

    /**
     * Reads the level header. The reads must follow the file's field order exactly.
     */
    public static final void lmReadInfo(DataInputStream dis) {
    	int i = 0;

        try {
            gvNewBornTime = dis.readShort();
            gvFreezeTime = dis.readInt();
            // Freezing is on only for a positive freeze time.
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

            // The task count is a signed byte, and every task array shares it.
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

            // When the flag is false, the pre-task arrays from earlier are left as they were.
            if (tmNeedPreTask = dis.readBoolean()) {
                tmPreTask = new int[(i = dis.readByte())];
                tmPreCount = new int[i];
                tmPreTaskSize = i;
                for (i = 0; i < tmPreTask.length; i++) {
                    tmPreTask[i] = dis.readInt();
                    tmPreCount[i] = dis.readByte();
                }
            }

            // When the maximum is zero, no bonus arrays are allocated.
            if ((bmMaxBonusCount = dis.readByte()) > 0) {
                int bonusCount = dis.readByte();
                // There are seven fixed slots, one per bonus code 1026..1032, and -1 marks a slot
                // no bonus uses.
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

            // The six survival values are read only when the level is flagged as survival.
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
        // This runs even after a read error, sized from whatever task data was read.
        tmTaskTurn = new byte[tmCalcTaskLength()];

		// With MAP_6X9 the food map is 9 rows of 6.
		if (MAP_6X9) fmFoodMap = new GObject[9][6];
		else fmFoodMap = new GObject[6][9];

		tmTaskList = new GObjectList();
    }
}

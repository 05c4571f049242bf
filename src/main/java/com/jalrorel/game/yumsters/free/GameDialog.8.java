package com.jalrorel.game.yumsters.free;

/*
 * Builds the level info, lose confirmation, hint, profile, option and records dialogs.
 */
public class GameDialog
{
	public static boolean CONTINUE_LIGHT;	
	public static String[] dElementsStr = new String[50]; 
	public static int[][] dTblData;
	public static boolean dNeedBack;
	public static int[] dData;
	public static boolean[] dTblHide;
	public static int no_sound;
	public static int dAnimId;
	public static Animation[] dAnimation;
	public static int dElementsCount;
	public static int dHeight;
	public static boolean dInit;
	public static int dPosX;
	public static int dPosY;
	public static int dPreType;
	public static int dType;
	public static int dWidth;
	public static final void initLevelInfoDialog()
	{
		// A pending achievement (value -1) replaces this dialog with its congratulation dialog.
		// Only the first such achievement is shown.
		for (int i = 0; i < Profile.current.achievements.length; i++)
		if (Profile.current.achievements[i] == -1)
		{
			initAchCongDialog(i);
			return;
		}
		dData = new int[5];
		dAnimation = new Animation[4];
		if (Core.lmState == 1)
		{
			initTbl(3);
			createTbl(0, 4, 2, ScreenCanvas.width >> 2, Animation.getHeight(1099, 0),0,1084);
			addToTbl(0, 0, 0, addImage(1095, -1, null, 1, 1,true));
			// Each dData slot stores the element index that the next addText will get. The slots
			// are filled out of row order: 0, 2, 3, 1.
			dData[0] = dElementsCount;
			// These placeholder texts are overwritten later through dData once the real values are
			// known.
			addToTbl(0, 0, 1, addText(-1, -1, 4, "900", -99999, 1, 1));
			addToTbl(0, 1, 0, addImage(1097, -1, null, 1, 1,true));
			dData[2] = dElementsCount;
			addToTbl(0, 1, 1, addText(-1, -1, 4, "9:00", -99999, 1, 1));
			addToTbl(0, 2, 0, addImage(1096, -1, null, 1, 1,true));
			dData[3] = dElementsCount;
			addToTbl(0, 2, 1, addText(-1, -1, 4, "999999", -99999, 1, 1));
			addToTbl(0, 3, 0, addImage(1099, -1, null, 1, 1,true));
			dData[1] = dElementsCount;
			addToTbl(0, 3, 1, addText(-1, -1, 4, "1569", -99999, 1, 1));
		}
		else
		{
			initTbl(4);
			if (Game.state == 6)
			{
				createTbl(0, 1, 1, ScreenCanvas.width, Animation.getHeight(1091, 0), 0, 1084);
				createTbl(1, 2, 1, ScreenCanvas.width >> 1, 0,0,-1);
				createTbl(2, 1, 2,0,0,0,-1);
				createTbl(3, 1, 2,0,0,0,-1);
				dData[4] = dElementsCount;
				addToTbl(2, 0, 0, addText(-1, -1, 4, getMaxStr(Const.CONTINENT, 4), -99999, 1, 1));
				dElementsStr[dData[4]] = Game.stringManager.getProperty(Const.CONTINENT[Core.lmGlobalSelected]);
				dData[3] = dElementsCount;
				addToTbl(2, 0, 1, addText(-1, -1, 4, "99999", -99999, 1, 1));
				addToTbl(3, 0, 0, addText(-1, -1, 4, Game.stringManager.getProperty("ALL"), -99999, 1, 1));
				dData[1] = dElementsCount;
				addToTbl(3, 0, 1, addText(-1, -1, 4, "99999", -99999, 1, 1));
			}
			else
			{
				createTbl(0, 1, 1, ScreenCanvas.width, Animation.getHeight(1091, 0), 0, 1084);
				createTbl(1, 2, 1, ScreenCanvas.width >> 1, 0,0,-1);
				createTbl(2, 1, 2,0,0,0,-1);
				createTbl(3, 1, 2,0,0,0,-1);
				dData[4] = dElementsCount;
				addToTbl(2, 0, 0, addText(-1, -1, 4, getMaxStr(Const.CONTINENT, 4), -99999, 1, 1));
				// Without a selected continent the placeholder text stays.
				if (Core.lmGlobalSelected != -1)
					dElementsStr[dData[4]] = Game.stringManager.getProperty(Const.CONTINENT[Core.lmGlobalSelected]);
				dData[3] = dElementsCount;
				addToTbl(2, 0, 1, addText(-1, -1, 4, "9999999", -99999, 1, 1));
				addToTbl(3, 0, 0, addText(-1, -1, 4, Game.stringManager.getProperty("ALL"), -99999, 1, 1));
				dData[0] = dElementsCount;
				addToTbl(3, 0, 1, addText(-1, -1, 4, "9999999", -99999, 1, 1));
			}
		}
		// When lmState is 1, no earlier branch created table 1, so it is created here.
		if (Core.lmState != 0)
			createTbl(1, 2, 1, ScreenCanvas.width >> 1, 0,0,-1);
		if (Core.lmState == 0)
		{
			if (Game.state == 6)
			{
				addToTbl(1, 0, 0, addButton(13, 1057, Game.stringManager.getProperty("OK"), 1, true, 1));
				addToTbl(1, 1, 0, addButton(7, 1057, Game.stringManager.getProperty("MENU"), 1, true, 1));
			}
			else
			{
				// NEW_GAME is left out when survival status of continent 0 is 1.
				if (Profile.current.survivalLevelStat[0][0].get() != 1)
					addToTbl(1, 0, 0, addButton(12, 1057, Game.stringManager.getProperty("NEW_GAME"), 1, true, 1));
				addToTbl(1, 1, 0, addButton(7, 1057, Game.stringManager.getProperty("MENU"), 1, true, 1));
			}
		}
		else
		{
			addToTbl(1, 0, 0, addButton(12, 1057, Game.stringManager.getProperty("NEW_GAME"), 1, true, 1));
			addToTbl(1, 1, 0, addButton(11, 1057, Game.stringManager.getProperty("BACK"), 1, true, 1));
		}
		if (Core.lmState == 1)
		{
			createTbl(1, 2, 0, -1);			
			dData[4] = dElementsCount;
			if(ScreenCanvas.width > 128)
				addToTbl(2, 0, 0, addText(-1, -1, 4,Game.stringManager.getProperty(Const.CONTINENT[Core.lmGlobalSelected]) + ", " + Game.stringManager.getProperty("LEVEL_INFO") + " " + (Core.lmZoomedSelected + 1), -99999, 1, 1));
			else
				addToTbl(2, 0, 0, addText(-1, -1, 4, Game.stringManager.getProperty("LEVEL_INFO") + " " + (Core.lmZoomedSelected + 1), -99999, 1, 1));
			addToTbl(2, 0, 1, addText(-1, -1, 4, Game.stringManager.getProperty("PRESS_GAME"), -99999, 1, 1));
			calcTbl(2);
		}
		calcTbl(0);
		calcTbl(1);
		if (Core.lmState == 0)
		{
			calcTbl(2);
			calcTbl(3);
			// The free width is split into three equal gaps around tables 2 and 3. For example,
			// width 240 with table widths 80 and 70 gives k = 30, so table 3 sits at x = 240 - 70
			// - 30 = 140. Both are centred vertically in table 0, since ">> 1" binds after the
			// subtraction.
			int k = (ScreenCanvas.width - dTblData[2][2] - dTblData[3][2]) / 3;
			moveTbl(3, (ScreenCanvas.width - dTblData[3][2] - k), dTblData[0][3] - dTblData[3][3] >> 1);
			moveTbl(2, (dTblData[2][0] + k), dTblData[0][3] - dTblData[2][3] >> 1);
		}
		if (Core.lmState == 1)
			moveTbl(2, ScreenCanvas.width - dTblData[2][2] >> 1, (dTblData[0][3] - dTblData[2][3] >> 1) - 3);
		// The first move centres table 1 horizontally. The second keeps that x and sets y so the
		// table's bottom meets the screen's bottom.
		moveTbl(1, ScreenCanvas.width - dTblData[1][2] >> 1, 0);
		moveTbl(1, dTblData[1][0], ScreenCanvas.height - dTblData[1][3]);
		dPosX = 0;
		dPosY = 0;
		dWidth = ScreenCanvas.width;
		dHeight = ScreenCanvas.height;
		dAnimId = -1;
		if (Core.lmState == 1 && Core.lmZoomedSelected != -1)
		{
			// Status 0 shows the stats table and hides the title table 2. Any other status hides
			// the stats table 0.
			if (Profile.current.levelStat[Core.lmStartScan + Core.lmZoomedSelected][0].get() == 0)
			{
				// levelStat columns map to slots as follows: 2 to dData[1], 3 to dData[0], 4 to
				// dData[3], and the time in column 1 to dData[2].
				dElementsStr[dData[1]] = "" + Profile.current.levelStat[Core.lmStartScan + Core.lmZoomedSelected][2];
				dElementsStr[dData[0]] = "" + Profile.current.levelStat[Core.lmStartScan + Core.lmZoomedSelected][3];
				dElementsStr[dData[3]] = "" + Profile.current.levelStat[Core.lmStartScan + Core.lmZoomedSelected][4];
				dElementsStr[dData[2]] = Core.getTime(Profile.current.levelStat[Core.lmStartScan + Core.lmZoomedSelected][1].get());
				dTblHide[2] = true;
			}
			else
				dTblHide[0] = true;
		}
		else if (Game.state == 9)
		{
			// Only survival status 2 or 0 shows the selected continent's data. Any other status,
			// or no selection, shows continent 0 with zero values.
			if (Core.lmGlobalSelected != -1 && (Profile.current.survivalLevelStat[Core.lmGlobalSelected][0].get() == 2 || Profile.current.survivalLevelStat[Core.lmGlobalSelected][0].get() == 0))
			{
				dElementsStr[dData[4]] = Game.stringManager.getProperty(Const.CONTINENT[Core.lmGlobalSelected]);
				dElementsStr[dData[0]] = "" + Profile.current.survivalRecords[1];
				dElementsStr[dData[3]] = "" + Profile.current.survivalLevelStat[Core.lmGlobalSelected][2];
			}
			else
			{
				dElementsStr[dData[4]] = Game.stringManager.getProperty(Const.CONTINENT[0]);
				dElementsStr[dData[0]] = "0";
				dElementsStr[dData[3]] = "0";
			}
		}
		else
		{
			dElementsStr[dData[3]] = "" + Core.lmGetContCoin();
			dElementsStr[dData[1]] = "" + Profile.current.gameRecords[0];
		}
		dNeedBack = false;
		prepareMove(0, true);
	}

	public static final void initLoseQDialog()
	{
		addText(0, -1, 0, Game.stringManager.getProperty("LOSE_Q"), -99999, 1, 1);
		addButton(8, 1057, Game.stringManager.getProperty("RESTART"), 1, true, 1);
		addButton(7, 1057, Game.stringManager.getProperty("MENU"), 1, false, 1);
		dNeedBack = false;
		calcDialog(1075);
		prepareMove(0, true);
	}
	public static String strInputStartName = null;
	public static final void initGameHintDialog(String text)
	{
		clean();
		dInit = true;
		dType = 8;
		dPreType = 8;		
		addText(-1, -1, 0, Game.stringManager.getProperty(text), -99999, 1, 1);
		addButton(5, 1057, "OK", 1, false, 1);
		dNeedBack = false;
		calcDialog(1075);
		prepareMove(0, true);
	}
	public static int dMaxHeight;
	public static int dStartY;
	public static boolean dSurvivalChoose;
	public static final void initPreGameHintDialog(String banner,String text)
	{
		clean();
		dInit = true;
		dType = 8;
		dPreType = 8;
		if(ScreenCanvas.height > 176){
		// The banner is shown only on screens taller than 176.
		if(banner!=null) addText(-1, 1063, 0, Game.stringManager.getProperty(banner), -99999, 1, 1);
		}
		if(text!=null) addText(-1, -1, 0, Game.stringManager.getProperty(text), -99999, 1, 1);
		addButton(9, 1057, Game.stringManager.getProperty("CONTINUE"), 1, false, 1);
		CONTINUE_LIGHT = true;
		// With both a banner and text in state 1 or 5, the dialog starts below the header image.
		// Screens up to 240 high add 10 more, and screens up to 176 lose a further 20 of the
		// available height.
		if(banner!=null && text!=null &&(	Game.state==1 ||Game.state==5))
		{
			dStartY = Animation.getHeight(22529, 0);
			if(ScreenCanvas.height<=240)
			{
				dStartY += 10;
			}// end if(ScreenCanvas.height<=240)			
			if(ScreenCanvas.height <= 176)
			{
				dMaxHeight = ScreenCanvas.height-dStartY-20;
			}
			else dMaxHeight = ScreenCanvas.height-dStartY;			
		}
		else{
			// Otherwise the dialog is given room equal to three button heights at the bottom of
			// the screen.
			dStartY = ScreenCanvas.height - Animation.getHeight(1057, 0) * 3;
			dMaxHeight = ScreenCanvas.height-dStartY;
		}
		dNeedBack = false;
		calcDialog(-1);
		prepareMove(0, true);
	}

	public static final void initProfileDialog(boolean back)
	{
		clean();
		String[] profiles = Profile.getNames();
		if (profiles != null)
		{
			dType = 9;
			for (int i = 0; i < profiles.length; i++)
				if (!profiles[i].equals(Profile.current.name))
					addButton(-i - 2, 1057, profiles[i], 1, true, 1);
			if (back)
			{
				// At most four profiles exist, so CREATE is only offered below that.
				if (profiles.length < 4)
					addButton(14, 1057, Game.stringManager.getProperty("CREATE"), 1, true, 1);
			}
			else
			{
				dPreType = 11;
				addButton(18, 1057, Game.stringManager.getProperty("BACK"), 1, true, 1);
			}
			if (Game.state == 1)
			{
				dStartY = Animation.getHeight(22529, 0);
				dMaxHeight = ScreenCanvas.height-dStartY;
			}
			dNeedBack = false;
			calcDialog(-1);
			prepareMove(1, true);
		}
		else
		{
			// With no saved profiles, input dialog 3 opens with the default name preset.
			strInputStartName = Game.stringManager.getProperty("DEFNAME");
			initDialog(3);
		}
	}

	public static final void initDeleteProfileDialog()
	{
		dPreType = 11;
		dType = 12;
		String[] profiles = Profile.getNames();
		for (int i = 0; i < profiles.length; i++)
			if (!profiles[i].equals(Profile.current.name))
				addButton(-i - 2, 1057, profiles[i], 1, true, 1);
		addButton(18, 1057, Game.stringManager.getProperty("BACK"), 1, true, 1);
		if (Game.state == 1)
		{
			dStartY = Animation.getHeight(22529, 0);
			dMaxHeight = ScreenCanvas.height-dStartY;
		}
		dNeedBack = false;
		calcDialog(-1);
		prepareMove(1, true);
	}
	public static final void initOptionDialog()
	{
		if (Game.state == 10)
			dPreType = 1;
		else
			dPreType = 0;
		if(Game.NO_SOUND == false)
		{
			no_sound = 0;
			dData = new int[4];
		}
		else
		{
			no_sound = 1;
			dData = new int[3];
		}
		if(Game.state == 1) addButton(15, 1057, Game.stringManager.getProperty("PROFILE_M"), 1, true, 1);
		int state = Game.state;
		
		if(Game.NO_SOUND == false) 
		{
			dData[0] = dElementsCount;
			addButton(20, 1057, Game.stringManager.getProperty("SOUND_OFF"), 1, true, 1);
		}
		// no_sound shifts the slots down by one when sound is disabled. With sound the order is
		// sound 0, hint 1, vibra 2, music 3. Without it the order is hint 0, vibra 1, music 2.
		dData[3 - no_sound] = dElementsCount;
		addButton(38, 1057, Game.stringManager.getProperty("MUSIC_OFF"), 1, true, 1);
		dData[1 - no_sound] = dElementsCount;
		addButton(21, 1057, Game.stringManager.getProperty("HINT_OPTION_OFF"), 1, true, 1);
		// This slot is recorded even when the vibration button is not added, so the ON text below
		// is only written when noVibra is false.
		dData[2 - no_sound] = dElementsCount;
		if (Game.noVibra == false) addButton(37, 1057, Game.stringManager.getProperty("VIBR_OFF"), 1, true, 1);
		if(Game.gameLanguages != null) addButton(43, 1057, Game.stringManager.getProperty("LANGUAGE_CHOOSE"), 1, true, 1);
		addButton(18, 1057, Game.stringManager.getProperty("BACK"), 1, false, 1);
		if (Game.state == 1)
		{
			dStartY = Animation.getHeight(22529, 0);
			dMaxHeight = ScreenCanvas.height-dStartY;
			dNeedBack = false;
			calcDialog(-1);
			prepareMove(1, true);
		}
		else
		{
			dNeedBack = false;
			calcDialog(-1);
			prepareMove(0, true);
		}
		// Layout is computed with the OFF labels first. The labels of enabled options are then
		// swapped to their ON text through dData.
		if(Profile.current.vibraIsOn && Game.noVibra==false) dElementsStr[dData[2 - no_sound]] = Game.stringManager.getProperty("VIBR_ON");
		if(Profile.current.musicIsOn) dElementsStr[dData[3 - no_sound]] = Game.stringManager.getProperty("MUSIC_ON");
		if(Profile.current.soundIsOn && Game.NO_SOUND == false) dElementsStr[dData[0]] = Game.stringManager.getProperty("SOUND_ON");
		if(Profile.current.hintsIsOn) dElementsStr[dData[1 - no_sound]] = Game.stringManager.getProperty("HINT_OPTION_ON");
	}

	public static final void initProfileManagerDialog()
	{
		dPreType = 10;
		if (Profile.profiles.size() < 4)
			addButton(14, 1057, Game.stringManager.getProperty("CREATE"), 1, true, 1);
		if (Profile.profiles.size() > 1)
			addButton(16, 1057, Game.stringManager.getProperty("DELETE_PROFILE"), 1, true, 1);
		addButton(17, 1057, Game.stringManager.getProperty("CHANGE_NAME"), 1, true, 1);
		if (Profile.profiles.size() > 1)
			addButton(19, 1057, Game.stringManager.getProperty("CHANGE_PROFILE"), 1, true, 1);
		addButton(18, 1057, Game.stringManager.getProperty("BACK"), 1, false, 1);
		if (Game.state == 1)
		{
			dStartY = Animation.getHeight(22529, 0);
			dMaxHeight = ScreenCanvas.height-dStartY;
		}
		dNeedBack = false;
		calcDialog(-1);
		prepareMove(1, true);
	}
	
	public static final void initRecordsMenu()
	{
		dPreType = 31;
		addButton(23, 1057, Game.stringManager.getProperty("RECORDS_GAME"), 1, true, 1);
		addButton(24, 1057, Game.stringManager.getProperty("RECORDS_SURVIVAL"), 1, true, 1);
		addButton(18, 1057, Game.stringManager.getProperty("BACK"), 1, false, 1);
		if (Game.state == 1)
		{
			dStartY = Animation.getHeight(22529, 0);
			dMaxHeight = ScreenCanvas.height-dStartY;
		}
		dNeedBack = false;
		calcDialog(-1);
		prepareMove(1, true);
	}

	public static final void initRecordsChooseDialog(boolean survival)
	{
		clean();
		dType = 21;
		dPreType = 15;
		if(survival == false) addButton(23, 1057, Game.stringManager.getProperty("LOCAL_RECORD"), 1, true, 1);
		else addButton(24, 1057, Game.stringManager.getProperty("LOCAL_RECORD"), 1, true, 1);
		addButton(29, 1057, Game.stringManager.getProperty("ONLINE_RECORD"), 1, true, 1);		
		addButton(18, 1057, Game.stringManager.getProperty("BACK"), 1, false, 1);
		if (Game.state == 1)
		{
			dStartY = Animation.getHeight(22529, 0);
			dMaxHeight = ScreenCanvas.height-dStartY;
		}
		dSurvivalChoose = survival;
		dNeedBack = false;
		calcDialog(-1);
		prepareMove(1, true);
	}

	public static final void initGameRecordsMenuDialog(boolean normalRules)
	{
		String profiles[] = Profile.getNames();
		// Normal rules keep three record columns and sort by column 0. Survival keeps two and
		// sorts by column 1.
		int scoreList[][] = new int[profiles.length][!normalRules?2:3];
		for (int i = 0; i < profiles.length; i++)
		{
			Profile profile = Profile.getProfile(i);
			if(normalRules){
				scoreList[i][0] = profile.gameRecords[0].get();
				scoreList[i][1] = profile.gameRecords[1].get();
				scoreList[i][2] = profile.gameRecords[2].get();
			}
			else
			{
				scoreList[i][0] = profile.survivalRecords[0].get();
				scoreList[i][1] = profile.survivalRecords[1].get();
			}
		}			
		// This bubble sort orders scores from highest to lowest and swaps the names with their
		// rows. Equal scores keep their profile order.
		boolean sorting = true;
		while (sorting)
		{
			sorting = false;
			for (int i = 0; i < scoreList.length - 1; i++)
				if (scoreList[i][!normalRules?1:0]< scoreList[i + 1][!normalRules?1:0])
				{
					int temp[] = scoreList[i];
					scoreList[i] = scoreList[i + 1];
					scoreList[i + 1] = temp;
					String tempName = profiles[i];
					profiles[i] = profiles[i + 1];
					profiles[i + 1] = tempName;
					sorting = true;
				}
		}
		dPreType = 15;
		if(normalRules) dAnimation = new Animation[1];
		initTbl(1);
		createTbl(3, 5, 3, -1);
		if(normalRules) addToTbl(0, 2, 0, addImage(1033, -1, null, 1, 1,true));
		String name, score;
		boolean highlight;
		// Four rows are always shown. Rows without a profile show "---", and the current profile's
		// row is highlighted.
		for (int i = 0; i < 4; i++)
		{
			highlight = (i < profiles.length) && profiles[i].equals(Profile.current.name);
			name = (i < profiles.length) ? profiles[i] : "---";
			score = (i < profiles.length) ? "" + scoreList[i][!normalRules?1:0] : "---";
			// Row 0 holds the optional header image, so entries start at row 1.
			addToTbl(0, 0, i + 1, addText(-1, -1, highlight ? 1 : 0, (i + 1) + ". ", -99999, 1, 1));
			addToTbl(0, 1, i + 1, addText(-1, -1, highlight ? 1 : 0, name, -99999, 1, 1));
			addToTbl(0, 2, i + 1, addText(-1, -1, highlight ? 1 : 0, score, -99999, 1, 1));
		}
		addButton(18, 1057, Game.stringManager.getProperty("BACK"), 1, false, 1);
		if (Game.state == 1)
		{
			dStartY = Animation.getHeight(22529, 0);
			dMaxHeight = ScreenCanvas.height-dStartY;
		}
		dNeedBack = false;
		calcDialog(-1);
		prepareMove(0, true);
	}
}

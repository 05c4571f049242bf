/*
 * Runs the game's startup, frame loop and pause handling around one static state code. init()
 * shows the logos and splash, then loads settings, language, fonts, sounds and animations in a
 * fixed order, raising curePercent and redrawing between steps, and ends in the main menu. After
 * that draw() and process() each switch on state every frame, while setState() loads the splash
 * resources a state needs and sets the touch tolerance. paused(), resume() and process() share
 * bNowPause and bJustToPause so that play stops on pause and music comes back after resume. Online
 * score requests pass through initYouCraftAction, ycAction, ycResult and ycPostProcess, which
 * share the yca_* fields.
 */
package com.jalrorel.game.yumsters.free;

import android.content.SharedPreferences;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public class Game implements Const {

	public static final boolean bGlobalScores = false;

	public static final int YCA_CHECK_CANCEL = -100;
	public static final int YCA_CHECK_ABOUT = -200;

	/**
	 * Action codes kept in yca_action; ycAction sends only YCA_SEND_RECORSD and YCA_GET_RECORDS
	 * over the network and gives every other code an immediate result.
	 */
	public static final int YCA_LOGIN_ONLY = 0;

	public static final int YCA_SYNCH_ACH = 1;
	public static final int YCA_SEND_RECORSD = 2;
	public static final int YCA_SEND_ACH = 3;

	public static final int YCA_GET_RECORDS = 4;

	public static final boolean YC_ALIEN = false;

	/**
	 * Settings keys. initLang splits both comma-separated values into gameLanguages rows 0 and 1,
	 * so the codes and the names must be listed in the same order.
	 */
	private static final String MUL_PROP_SHORT = "LNGS"; // 0-ой языки
	private static final String MUL_PROP_FULL = "LNGSN"; // 1-ый - названия языков
	/**
	 * Per-language font markers stored in gameLanguages[2]. initLang compares them with ==, so
	 * that row must hold these very String objects.
	 */
	private static String MUL_NORMAL_FONT = "0";
	private static String MUL_DEF_FONT = "1";

	private static final byte[] UPDATE_URL = {104, 116, 116, 112, 58, 47, 47, 117, 112, 100, 97, 116, 101, 46, 104, 101,
			114, 111, 99, 114, 97, 102, 116, 46, 99, 111, 109, 47, 106, 97, 100, 47};
	/**
	 * Kept as byte codes and only turned into a String as the default for the URL_PROP setting in
	 * initConnectionParams.
	 */
	private static final byte[] DEFAULT_URL = {104, 116, 116, 112, 58, 47, 47, 103, 97, 109, 101, 115, 116, 97, 116,
			115, 46, 104, 101, 114, 111, 99, 114, 97, 102, 116, 46, 99, 111, 109, 47, 103, 97, 109, 101, 95, 101, 118,
			101, 110, 116, 47};

	/**
	 * First created with SETTINGS_ONLY in init, then replaced by initLang with the table of the
	 * chosen language, so every getProperty after initLang reads that language.
	 */
	public static StringManager stringManager;
	
	/**
	 * True when the selected language uses MUL_DEF_FONT; init then skips the setDefFont call for
	 * slot 5.
	 */
	public static boolean bLangCurChinese;
	/**
	 * Set once a language table is loaded; when it is false, init and draw open dialog 33 instead
	 * of going through vmestoZvuka.
	 */
	public static boolean bLangInited;
	
	/**
	 * Device and build switches, all filled from the settings table by initParams before any font
	 * is loaded.
	 */
	public static boolean CHEAT_ENABLED;
	public static boolean MINIMUM_GRAPHIC;
	public static boolean NOKIA_640;
	public static boolean HIP_2MB_TOUCH;
	public static boolean MORE_W240;
	public static int LevelsDelta;
	public static boolean NO_BACK;
	public static boolean OTHER_OBJ;
	public static boolean KEY_CONTROLL;
	/**
	 * ORIENT setting: 0 allows both orientations, 1 treats width > height as wrong, and 2 treats
	 * width < height as wrong.
	 */
	public static int nNotRotate;
	public static boolean EXIT_PLREQ;
	public static boolean noVibra;
	public static boolean OTHER_TRANSFORM;
	public static boolean NO_SOUND;
	public static boolean NOT_DOWN_BORDER;
	public static boolean NO_SCORES;
	public static int portId;
	public static int gameId;

	public static String Base_url;
	public static String Get_ses;
	public static String Ucraft_wap;
	public static String langId;

	public static int productId;
	/**
	 * Current STATE_* code read by draw and process. setState is the usual way to change it, but
	 * paused and process write it directly to skip setState's side effects.
	 */
	public static int state;
	/**
	 * While true, draw paints only the no-flip image and returns early.
	 */
	public static boolean bWrongOrient = false;
	/**
	 * Timing figures: pCoreTime is the last process duration, fullTime the gap between two draws,
	 * and drawTime the last draw duration.
	 */
	private static long pCoreTime;
	private static long prevTime;
	private static long fullTime;
	private static long drawTime;
	/**
	 * Last logo frame shown by loadScreen; a change of frame triggers the crunch sound.
	 */
	public static int preLoadFrame;

	public static final int STATE_NONE = 0;
	public static final int STATE_MAIN_MENU = 1;
	public static final int STATE_GAME = 2;
	public static final int STATE_SHOW_SPLASH = 3;
	public static final int STATE_PAUSE = 4;
	public static final int STATE_LOADING = 5;
	public static final int STATE_GLOBAL_MAP = 6;
	public static final int STATE_STATISTIC = 7;
	public static final int STATE_LOSE_LEVEL = 8;
	public static final int STATE_SURVIVAL_MODE = 9;
	public static final int STATE_GAME_PAUSE = 10;
	public static final int STATE_PRE_GAME_HINT = 11;
	public static final int STATE_UCRAFT_REGISTRATION_111 = 12;
	public static final int STATE_UCRAFT_LOGIN_111 = 13;
	public static final int STATE_END_GAME = 14;
	public static final int STATE_STORY_LINE = 15;
	public static final int STATE_SOUND_MUSIC_VIBRA_Q = 16;
	public static final int STATE_ACH_ROOM = 17;
	public static final int STATE_SHOW_LOGO = 18;
	public static final int ROTATE_STATE = 19;

	/**
	 * State saved by paused() and restored by process() when a key or touch ends STATE_PAUSE.
	 */
	public static int previousState;

	public static int provID;
	/**
	 * Rectangle of animation 1, frame 0, cached by the splash branch of draw.
	 */
	private int[] logoXYWH;
	public static Image imgSplash;
	public static Animation aLogo;

	public static Image rolikBIG;

	public static String strVersion = "1.0.0";
	/**
	 * initVersion builds this as strVersion plus the provider id, e.g. "1.0.0 (7)" when provID is
	 * 7.
	 */
	public static String strVersionPROVID = "1.0.0";

	/**
	 * Loading progress. curePercent drives the splash fill and the loadScreen frame. A loadPercent
	 * of -1 means loading is done, so the map and achievement states draw their content instead of
	 * loadScreen.
	 */
	public static int cureLoad;
	public static int loadCoeff;
	public static int loadPercent;
	public static String loadPath;
	public static int curePercent;

	/**
	 * Set when init ends in the wrong orientation; the first normal draw after rotation clears
	 * dialogs and reopens the start dialog.
	 */
	public static boolean Start_orient_wrong;
	private static boolean FONT_INIT;

	/**
	 * Index into soundNames, so 0 plays "/sound/menu"; the order of soundNames fixes every sound
	 * id passed to Core.playSound.
	 */
	public static final int SOUND_INTRO = 0;

	public static int lastMainThem = -1; //id трека, который выцвеплен сейчас
	public static boolean lastMainThemPlay; //Играе ли он(вкл/выкл звук)

	public static boolean bWapJava;
	public static String strWapUrl;
	public static String strSupportURL;

	public static String b_soc = "";

	public static String login;
	public static String password;
	public static String uid;

	/**
	 * paused() sets bJustToPause so that the next process() waits until resume() clears bNowPause
	 * before it restarts music.
	 */
	public static boolean bJustToPause = false;
	public static boolean bNowPause = false;

	public static boolean Start_load;
	public static boolean Chinese;

	public static int deleteProfile;
	
	/**
	 * init overwrites this: true only for a screen height of exactly 480.
	 */
	public static boolean BACK_BUFFER = true;
	public static boolean SaveToRMS = true;
	
	private static final boolean SCR_SIZE_TEST = false;
	
	public static SoundManager soundManager;
	/**
	 * Rows are [0] language codes, [1] display names and [2] font markers; the field stays null
	 * when the settings have no LNGS entry.
	 */
	public static String[][] gameLanguages;

	/** Sound names */
	public static String[] soundNames = {
			"/sound/menu"
			,"/sound/map"
			,"/sound/y2egypt"
			,"/sound/y2mexico"
			,"/sound/y2japan"
			,"/sound/y2greece"
			,"/sound/y2hawaii"
			,"/sound/y2italy"
			,"/sound/y2france"
			,"/sound/bonus_conveyer_stop"
			,"/sound/bonus_x2"
			,"/sound/bonus_defrost"
			,"/sound/bonus_fulleat"
			,"/sound/bonus_spray"
			,"/sound/bonus_turnover"
			,"/sound/bonus_recolor"
			,"/sound/bonus_eat_all"
			,"/sound/bonus_usual"
			,"/sound/collect_coins"
			,"/sound/bug_click"
			,"/sound/fruit_frost"
			,"/sound/push_menu_button"
			,"/sound/select_menu_button"
			,"/sound/select_level"
			,"/sound/crunch_logo"
			,"/sound/pickup_yum"
			,"/sound/yum_starts_eat"
			,"/sound/yum_finish_eat"
			,"/sound/yum_change_holes"
			,"/sound/yum_wrong"
			,"/sound/yum_super_ready"
			,"/sound/yum_blows_fruit"
			,"/sound/yum_destroy_fruit"
			,"/sound/level_complete"
			,"/sound/ability_bendy"
			,"/sound/ability_commander"
			,"/sound/ability_flash"
			,"/sound/ability_ghost"
			,"/sound/ability_miner"
			,"/sound/ability_sapper"
			,"/sound/ability_super"
			,"/sound/ice_break"
			,"/sound/level_unblocked"
			,"/sound/yum_super_ready"
	};
	/**
	 * Loaded lazily by draw the first time the orientation is wrong; load or draw failures are
	 * swallowed and leave a black screen.
	 */
	public static Image iNotRotate;

	/** Initialize application */
	public Game() {
		// Only resets flags; all loading happens in init, which must be called afterwards.
		state = STATE_NONE;
		gameLanguages = null;		
		Chinese = false;
		bLangInited = false;
	}

	public void init() throws IOException {
		Thread.yield();

		// Redraws every 15 ms until this canvas is the current display, so the logo redraws below
		// reach a visible screen.
		Display display = Display.getDisplay(Main.self);
		do {
			Game.redrawScreen();
			Core.sleep(15);
		} while (display.getCurrent() != Main.libCanvas);

		// Settings-only table, needed for the logo colours and the language list before any
		// language is chosen.
		stringManager = new StringManager("/translate", true, StringManager.SETTINGS_ONLY);

		ScreenCanvas.width = Main.libCanvas.getWidth();
		ScreenCanvas.height = Main.libCanvas.getHeight();
		// -1 marks that no size change is pending; processSizeChanged later copies these values
		// into width and height.
		ScreenCanvas.widthChanged = ScreenCanvas.heightChanged = -1;

		drawLogos();
		
		Profile.init();

		initLang();
		initParams();
		initVersion();
		initConnectionParams();

		Core.gc();

		if (bLangInited)
			uCraft.initLocalization();

		if(stringManager.getProperty("COMMAND_LISTENER", false))
			Main.libCanvas.ActivateCommandListener();

		// ********** initialize sound manager
		curePercent = 5;

		
		redrawScreen();
				
		Start_load = true;
		soundManager = new SoundManager(Main.self, null, Game.soundNames, stringManager.getProperty("SMTYPE", 0), false);
		soundManager.setPriority(stringManager.getProperty("SMPRIOR"));

		// Reserves font slots 0 to 5, which the initFont calls below fill.
		PackFont.preInit(6);

		// ********** preload fonts, preload animations and sounds
		loadCoeff = 0;
		PackFont.initFont(2, "font_main_sand", FONT_ALPHA);
		curePercent += 5;			
		redrawScreen();
		
		PackFont.initFont(3, "font_game", null);
		PackFont.initFont(0, "font_main_white", null);
		curePercent += 5;			
		redrawScreen();
		
		PackFont.initFont(1, "font_main_yellow", null);
		curePercent += 5;			
		redrawScreen();
		
		PackFont.initFont(4, "font_papirus_2", null);
		
		// Slot 5 is loaded only when scores are shown and HIP_2MB_TOUCH is off.
		if (!NO_SCORES && !HIP_2MB_TOUCH)
			PackFont.initFont(5, "font_food_count", null);

		// Chinese is set when any listed language needs the default font, or by DEFFNT. The same
		// slots then get default-font variants, with an extra argument of 8 on screens 400 px high
		// or less.
		if (Chinese) {
			PackFont.initDefaultFont(2, 0xC7B857, 0, 1, (ScreenCanvas.height <= 400 && Chinese) ? 8 : 0);
			PackFont.initDefaultFont(0, 0xFFFFFF, 0, 1, (ScreenCanvas.height <= 400 && Chinese) ? 8 : 0);
			PackFont.initDefaultFont(1, 0xFCE865, 0, 1, (ScreenCanvas.height <= 400 && Chinese) ? 8 : 0);
			PackFont.initDefaultFont(4, 0xFEF6B2, 32, 1, 0);
			PackFont.initDefaultFont(3, 0xF92882, 0, 1, 16);
			PackFont.initDefaultFont(1, 0xFCE865, 0, 1, (ScreenCanvas.height <= 400 && Chinese) ? 8 : 0);
		}

		if (bLangInited && !(bLangCurChinese)) {
			PackFont.setDefFont(false, 5);
		}

		Core.gc();
		loadPercent = 80;
		
		Animation.init("/anims", 1, null);
		loadPercent = 35;
		Animation.init("/anims", 10, new byte[]{0x07,0x08,0x09, 0x0A,0x0B,0x0C});
		
		Core.init();
		// -1 marks loading as finished; the other values are left over from earlier steps.
		loadPercent = -1;

		// Drops the splash image and frees animation 0 once the logo sequence is over;
		// setState(STATE_MAIN_MENU) below loads "/splash" again because imgSplash is now null.
		imgSplash = null;
		Animation.freeData(0);		
		
		setState(STATE_MAIN_MENU);
		rolikBIG = loadImage("/rolik_big");

		// With a language known, the profile and menu flow starts at once; otherwise dialog 33
		// opens first.
		if (bLangInited) {
			vmestoZvuka();
		} else {
			GameDialog.initDialog(33);
		}

		curePercent = 0;
		loadCoeff = 0;
		loadPercent = 0;
		cureLoad = 0;

		Core.gc();

		FONT_INIT = true;
		// Double buffering stays on only for 480 px high screens.
		if (ScreenCanvas.height == 480)
			BACK_BUFFER = true;
		else
			BACK_BUFFER = false;

		Core.amReadAchCount();
		
		// Example: with nNotRotate 1 on an 800x480 canvas, width > height, so the game pauses and
		// draw shows the no-flip image until processSizeChanged sees the right shape.
		if((  nNotRotate == 1 && Main.libCanvas.getWidth() > Main.libCanvas.getHeight())   ||
				( nNotRotate == 2 && Main.libCanvas.getWidth() < Main.libCanvas.getHeight())  )
		{
			bWrongOrient = true;
			Start_orient_wrong = true;
			paused();
			redrawScreen();
		}
	}

	/** Make any clean-up before exiting. */
	public void deinit() {

		// Errors from the sound manager are ignored so that Profile.deinit and the freeing of
		// resources still run.
		try {
			soundManager.destroy();
		} catch (Exception e) {
		}
		soundManager = null;

		Profile.deinit();
			
		Animation.freeExtData();
		Core.lmClean(true);
	}

	/**
	 * Fills gameLanguages from the settings and replaces stringManager with the table for
	 * Profile.curLanguage, choosing a language first when none is saved.
	 */
	private final void initLang() {
		String str = stringManager.getProperty(MUL_PROP_SHORT);
		if (str != null) {
			gameLanguages = new String[3][];
			gameLanguages[0] = StringManager.SplitValue(str, ',');
			gameLanguages[1] = StringManager.SplitValue(stringManager.getProperty(MUL_PROP_FULL), ',');
			gameLanguages[2] = new String[gameLanguages[0].length];
			for (int i = 0; i < gameLanguages[0].length; i++) {
				// cn, tc and th get the default-font marker, and any one of them in the list sets
				// Chinese even if another language is chosen.
				if (("cn".equals(gameLanguages[0][i]) || "tc".equals(gameLanguages[0][i]) || "th".equals(gameLanguages[0][i]))) {
					gameLanguages[2][i] = MUL_DEF_FONT;
					Chinese = true;
				} else {
					gameLanguages[2][i] = MUL_NORMAL_FONT;
				}
			}

			// A value of -1 or less means no saved choice. An exact locale match wins, then "en".
			// Example: with list "en,ru" and locale "ru", index 1 is chosen; "ru-RU" matches
			// nothing and gives "en" at index 0. With no "en" the value stays -1 and bLangInited
			// stays false.
			if (Profile.curLanguage <= -1) {
				String sysLang = null;

				// A failing lookup leaves sysLang null, which equals no entry, so the "en"
				// fallback applies.
				try {
					sysLang = System.getProperty("microedition.locale");
				} catch (Exception e) {
				}

				int index_lang = -1;
				int index_eng = -1;

				for (int i = 0; i < gameLanguages[0].length; i++) {
					if (gameLanguages[0][i].equals(sysLang)) {
						index_lang = i;
						break;
					}

					if (gameLanguages[0][i].equals("en")) {
						index_eng = i;
					}
				}

				if (index_lang >= 0) {
					Profile.curLanguage = index_lang;
				} else {
					Profile.curLanguage = index_eng;
				}
			}

			if (Profile.curLanguage > -1) {
				stringManager = new StringManager("/translate", true, gameLanguages[0][Profile.curLanguage]);
				bLangInited = true;
				// Reference comparison against MUL_DEF_FONT, valid because row 2 was filled with
				// those same constants.
				bLangCurChinese = gameLanguages[2][Profile.curLanguage] == MUL_DEF_FONT;
			}
		} else {
			// Without a language list the default table is used and its DEFFNT flag alone chooses
			// the default-font mode.
			stringManager = new StringManager("/translate", true, null);
			bLangInited = true;
			Chinese = bLangCurChinese = stringManager.getProperty("DEFFNT", false);
		}
	}

	private final void initParams() {

		// Touch tolerance: 15 px on screens wider than 320, 10 px otherwise; setState later
		// recomputes CORRECT_PT_PRESSED from the same base.
		ScreenCanvas.CORRECT_PT_PRESSED_ADD = ScreenCanvas.width > 320 ? 5 : 0;
		ScreenCanvas.CORRECT_PT_PRESSED = ScreenCanvas.CORRECT_PT_PRESSED_ADD + 10;

		// Soft key codes default to -6 and -7 for left and right; 0 means no second code.
		Kbd.KEY_LEFTSOFT = stringManager.getProperty("LSK1", -6);
		Kbd.KEY_LEFTSOFT2 = stringManager.getProperty("LSK2", 0);
		Kbd.KEY_RIGHTSOFT = stringManager.getProperty("RSK1", -7);
		Kbd.KEY_RIGHTSOFT2 = stringManager.getProperty("RSK2", 0);
		Kbd.KEY_MIDDLESOFT = stringManager.getProperty("MSK", 0);
		Main.bHTCInputStream = stringManager.getProperty("HTCIS", false);
		KEY_CONTROLL = stringManager.getProperty("KEY_CONTROLL", true);
		NO_SOUND = stringManager.getProperty("NO_SOUND", false);
		stringManager.getProperty("NO_SCORES", false);
		NO_SCORES = false;
		nNotRotate = stringManager.getProperty("ORIENT", 0);
		NO_BACK = stringManager.getProperty("NO_BACK", false);
		OTHER_OBJ = stringManager.getProperty("OTHER_OBJ", false);
		NOT_DOWN_BORDER = stringManager.getProperty("NOT_DOWN_BORDER", false);
		MINIMUM_GRAPHIC = stringManager.getProperty("MINIMUM_GRAPHIC", false);		
		OTHER_TRANSFORM = stringManager.getProperty("OTHER_TRANSFORM", false);
		NOKIA_640 = stringManager.getProperty("NOKIA_640", false);
		// Any screen wider than 600 px forces this flag on, whatever the setting says.
		if (ScreenCanvas.width > 600)
			NOKIA_640 = true;

		CHEAT_ENABLED = stringManager.getProperty("CH_T", false);

		HIP_2MB_TOUCH = stringManager.getProperty("HIP_2MB_TOUCH", false);
		MORE_W240 = stringManager.getProperty("MORE_W240",false);
		LevelsDelta = stringManager.getProperty("LEVELS_DELTA",0);
		EXIT_PLREQ = stringManager.getProperty("EXIT_PLREQ",false); 
		noVibra = stringManager.getProperty("NOVBR", false);
		Base_url  = stringManager.getProperty("BASE_URL");
		Get_ses   = stringManager.getProperty("GET_SES");
		Ucraft_wap= stringManager.getProperty("UCR_WAP");		
		// Integer.parseInt throws NumberFormatException when an id is missing or not numeric, and
		// that exception leaves init.
		productId = Integer.parseInt(stringManager.getProperty("PROD_ID") );
		portId    = Integer.parseInt(stringManager.getProperty("PORT_ID" ) );
		gameId    = Integer.parseInt(stringManager.getProperty("GAME_ID" ) );
		provID    = Integer.parseInt(stringManager.getProperty("PROV_ID" ) );
		langId    = stringManager.getProperty("LANG_ID");
	}

	/**
	 * Shows the provider logos, each for 2 s over its colour, then the splash for 2 s, a 300 ms
	 * black pause, and the logo animation played to its end.
	 */
	private void drawLogos() {

		String logoss[];
		int color[];
		// Chooses an image folder by width: below 320 gives 0, exactly 320 gives 1 and above 320
		// gives 2. A 480 px wide screen tries "/s2/prov.png" first and then "/prov.png".
		int dpi = ScreenCanvas.width < 320 ? 0 : ScreenCanvas.width > 320 ? 2 : 1;
		// -------------- prov ---------------------------
		logoss = new String[] { "/prov.png", "/prov2.png" };
		color = new int[] { stringManager.getProperty("ProvColor", 0xFFFFFF), stringManager.getProperty("ProvColor2", 0xFFFFFF) };

		// draw's STATE_SHOW_LOGO branch paints imgLogo over iLogoColor; a logo missing in both
		// places is skipped without delay.
		state = STATE_SHOW_LOGO;

		for (int i = 0; i < 2; i++) {
			try {
				imgLogo = Image.createImage("/s" + Integer.toString(dpi) + logoss[i]);
			} catch (IOException e) {
				try {
					imgLogo = Image.createImage(logoss[i]);
				} catch (IOException e1) {
					imgLogo = null;

				}
			}
			if (imgLogo != null) {
				iLogoColor = color[i];
				redrawScreen();
				Core.sleep(2000);
				imgLogo = null;
				Core.gc();
			}
		}

		Animation.init("/anims", 0, null);

		state = STATE_SHOW_SPLASH;

		redrawScreen();
		Core.sleep(2000);

		// STATE_NONE, which paints a black screen for the 300 ms gap.
		state = 0;

		redrawScreen();
		Core.sleep(300);

		state = STATE_SHOW_SPLASH;

		aLogo = new Animation(0);
		aLogo.playOnce = true;

		redrawScreen();
		Core.sleep(200);

		long pTime = System.currentTimeMillis();
		// Repeats until the one-shot logo animation reports it has stopped playing.
		while (aLogo.play) {			
			redrawScreen();
			
			// Keeps at least 50 ms per frame: a redraw that took 12 ms is followed by a 38 ms
			// sleep.
			long dt = System.currentTimeMillis() - pTime;
			if (dt < 50)
				Core.sleep(50 - dt);
			
			pTime = System.currentTimeMillis();

		}
	}

	/**
	 * Used by loadScreen to space out the crunch sounds played on logo frame changes.
	 */
	private static final long MIN_CRUNCH_LOGO_TIME = 180;
	private long lLastCrunchLogoTime = System.currentTimeMillis();
	private boolean bSkipCrunchLogoSound = false;
	private int iLogoColor=0x000000;
	private Image imgLogo = null;

	public void draw(Graphics g) {
		// A blocked screen from HCLib replaces all game drawing.
		if (HCLib.isScreenBlocked()) {
			HCLib.draw(g);
			return;
		}

		if (bWrongOrient) {
			if (iNotRotate == null) {
				try {
					iNotRotate = Image.createImage("/noflip.png");
					Thread.sleep(50);
				} catch (Throwable e) {
				}
			}

			int sWidth = ScreenCanvas.width;
			int sHeight = ScreenCanvas.height;

			g.setClip(0, 0, sWidth, sHeight);
			g.setColor(0x000000);
			g.fillRect(0, 0, sWidth, sHeight);

			try {
				g.drawImage(iNotRotate, sWidth >> 1, sHeight >> 1, 3);
			} catch (Throwable e) {
			}

			return;
		}

		// First frame after the device is turned the right way: clears dialogs and reopens the
		// start flow that init left behind.
		if (Start_orient_wrong) {
			Start_orient_wrong = false;
			GameDialog.clean();

			if (bLangInited) {
				vmestoZvuka();
			} else {
				GameDialog.initDialog(33);
			}
		}

		long curTime = System.currentTimeMillis();
		// Time since the previous draw, made positive in case the clock moved back.
		fullTime = Math.abs(curTime - prevTime);
		prevTime = curTime;

		switch (state) {
		case STATE_SHOW_LOGO:
		{
			if (imgLogo!=null) {
				g.setClip(0, 0, Main.libCanvas.getWidth(),	Main.libCanvas.getHeight());
				g.setColor(iLogoColor);
				g.fillRect(0, 0, Main.libCanvas.getWidth(),	Main.libCanvas.getHeight());
				
				g.drawImage(imgLogo, Main.libCanvas.getWidth() >> 1, Main.libCanvas.getHeight() >> 1, 3);
			}
			break;
		}
		case STATE_MAIN_MENU:
			drawSplash(g, false);
			GameDialog.draw(g);
			break;

		case STATE_ACH_ROOM:
			// Until loading ends (loadPercent -1) the state shows the loading logo instead of its
			// content.
			if (loadPercent == -1) {
				Core.amRoomDraw(g);
				if (GameDialog.dInit)
					GameDialog.draw(g);
			} else {
				loadScreen(g);
			}
			break;

		case STATE_SOUND_MUSIC_VIBRA_Q:
			drawSplash(g, false);
			GameDialog.draw(g);
			break;

		case STATE_PRE_GAME_HINT: {
			g.setColor(0x000000);
			g.fillRect(0, 0, ScreenCanvas.width, ScreenCanvas.height);

			drawSplash(g, true);
			GameDialog.draw(g);
			break;
		}

		case STATE_END_GAME: {			
			Core.lmEndGameDraw(g);
			GameDialog.draw(g);
			break;
		}

		case STATE_STATISTIC:
			Core.gameLayerDrawWithBuffer(g);
			GameDialog.draw(g);
			break;

		case STATE_GLOBAL_MAP:
			if (loadPercent == -1) {
				Core.lmDrawGlobalMap(g);
				if (GameDialog.dInit)
					GameDialog.draw(g);
			} else {
				loadScreen(g);
			}
			break;

		case STATE_SURVIVAL_MODE:
			if (loadPercent == -1) {
				Core.lmDrawGlobalMap(g);
				if (GameDialog.dInit)
					GameDialog.draw(g);
			} else {
				loadScreen(g);
			}
			break;

		case STATE_LOSE_LEVEL:
			Core.gameLayerDrawWithBuffer(g);
			GameDialog.draw(g);
			break;

		case STATE_NONE:
			try {
				int sWidth = Main.libCanvas.getWidth();
				int sHeight = Main.libCanvas.getHeight();
				g.setClip(0, 0, sWidth, sHeight);
				g.setColor(0x000000);
				g.fillRect(0, 0, sWidth, sHeight);
			} catch (Exception e) {
			}
			break;

		case STATE_LOADING:
			g.setColor(0x000000);
			g.fillRect(0, 0, ScreenCanvas.width, ScreenCanvas.height);

			if (Core.gmLevelLoadComplite) {
				drawSplash(g, true);
			} else {
				loadScreen(g);
			}
			
			GameDialog.draw(g);			
			break;

		case STATE_GAME:
			Core.gameLayerDrawWithBuffer(g);
			break;

		case STATE_SHOW_SPLASH:

			g.setColor(0x000000);
			g.fillRect(0, 0, ScreenCanvas.width, ScreenCanvas.height);

			// The logo fill grows with curePercent: a rectangle 200 px wide at 20% gives clipW 40,
			// so the clip ends 40 px right of the rectangle's left edge, measured from the screen
			// centre.
			int[] rectXYWH = logoXYWH = Animation.getRect(1, 0, 0);

			if (curePercent > 100)
				curePercent = 100;

			int clipW = (rectXYWH[2] * curePercent) / 100;

			// Without aLogo, a frame of animation 2 is drawn instead of the filling logo.
			if (aLogo == null) {
				Animation.drawFrame(g, ScreenCanvas.width >> 1, ScreenCanvas.height >> 1, 2, 0, 0, 1, 2);
				break;
			}

			g.setClip(0, 0, (ScreenCanvas.width >> 1) + rectXYWH[0] + clipW, ScreenCanvas.height);

			Animation.drawFrame(g, ScreenCanvas.width >> 1, ScreenCanvas.height >> 1, 1, 0, 0, 4, 16);

			g.setClip(0, 0, ScreenCanvas.width, ScreenCanvas.height);
			aLogo.draw(g, ScreenCanvas.width >> 1, ScreenCanvas.height >> 1);
			break;

		case STATE_GAME_PAUSE:
			Core.gameLayerDrawWithBuffer(g);
			GameDialog.draw(g);
			break;

		case STATE_PAUSE:
			g.setColor(0x000000);
			g.fillRect(0, 0, ScreenCanvas.width, ScreenCanvas.height);
			drawSplash(g, false);
			// The text starts one and a half font heights above the vertical centre.
			int pauseHeight = PackFont.getHeight(0);
			PackFont.drawTextInRect(g, 0, stringManager.getProperty("PRESS_ON_SCREEN_TO_CONTINUE"), (ScreenCanvas.height >> 1) - (pauseHeight + (pauseHeight >> 1)), 0, 0,
					ScreenCanvas.width, ScreenCanvas.height, 1);
			break;

		default:
			break;
		}
		drawTime = Math.abs(System.currentTimeMillis() - curTime);
		// HCLib draws last so its overlay sits on top of every state.
		HCLib.draw(g);
	}

	public void process() {
		// A true result from HCLib.update takes the whole frame.
		if(HCLib.update()) {
			AndroidUtils.sleep(5);
			return;
		}
		
		// First frame after a pause: waits for resume(), redraws, waits 500 ms, restarts the saved
		// theme except in game, pause and statistics, and drops keys pressed during the pause.
		if (bJustToPause) {
			bJustToPause = false;
			while (bNowPause) {
				Core.sleep(70);
			}

			Game.redrawScreen();
			Core.sleep(500);
			
			int mainThem = Game.lastMainThem;
			
			if (Game.state != Game.STATE_GAME && Game.state != Game.STATE_PAUSE && mainThem != -1 && Game.lastMainThemPlay) {
				if (Game.state != STATE_STATISTIC) {
					Core.playSound(mainThem, -1);
				}
			}
			Kbd.releaseKeys();
		}

		long curTime = System.currentTimeMillis();

		ScreenCanvas.getPointerParam();

		// A pending demo jump is honoured only from the main menu and is dropped in any other
		// state.
		if (Main.gotoDemo && state != STATE_MAIN_MENU)
			Main.gotoDemo = false;

		switch (state) {

		case STATE_SURVIVAL_MODE:
			Core.lmProcessGlobalMap();
			GameDialog.process();
			break;

		case STATE_STATISTIC:
			GameDialog.process();
			if (Core.gmMapObjectData != null) {
				for (int i = Core.gmMapObjectData.length - 1; i >= 0; --i) {
					int objectType = Core.gmMapObjectData[i].gType;
					// On the statistics screen only map objects of gType 3 keep animating.
					if (objectType == 3) {
						Core.gmMapObjectData[i].process();
					}
				}
			}
			Core.textUpdate(160);
			if (!Core.gmSurvivalMode && Core.tmAllAddEffect != null)
				Core.tmAllAddEffect.updateEffect();
			break;

		case STATE_SOUND_MUSIC_VIBRA_Q:
			GameDialog.process();
			break;

		case STATE_MAIN_MENU:
			if (Main.gotoDemo && !GameDialog.isDemoVersion()) {
				Main.gotoDemo = false;

				// Opens the global map at the highest continent index whose continentStat is 2.
				for (int i = Profile.current.continentStat.length - 1; i >= 0; --i) {
					if (Profile.current.continentStat[i] == 2) {
						setState(Game.STATE_GLOBAL_MAP);
						GameDialog.clean();
						Core.lmInitGlobalMap();
						Core.lmGlobalSelected = i;
						Core.lmSetState(1);
						break;
					}
				}
			} else {
				GameDialog.process();
			}
			break;

		case STATE_LOSE_LEVEL:
			GameDialog.process();
			break;

		case STATE_NONE:
			break;

		case STATE_LOADING:
			// Works only once both a continent and a level are selected. The level loads on a
			// restart, or when nothing is loaded and no dialog is busy; load errors are printed
			// and the state is kept.
			if (Core.lmGlobalSelected != -1 && Core.lmZoomedSelected != -1) {
				GameDialog.process();

				try {
					if (Core.lmRestartLevel || (Core.gmYumsterData == null && GameDialog.dState == 0)) {
						Game.redrawScreen();
						Core.lmLoad(loadPath, Core.lmGlobalSelected, Core.lmZoomedSelected + 1);
					}
				} catch (Throwable t) {
					t.printStackTrace();
				}

				// An open dialog holds the loading screen unless a restart is under way; otherwise
				// the continent theme starts and play begins.
				if (GameDialog.dInit && !Core.lmRestartLevel) {
					break;
				}
				
				Core.playSound(LM_CONTINENT_SOUND[Core.lmGlobalSelected], -1);

				setState(Game.STATE_GAME);
			}
			break;

		case STATE_GAME:
			try {
			Core.gameProcess();
			} catch (Throwable t) {
				t.printStackTrace();
			}
			break;

		case STATE_PRE_GAME_HINT:
			GameDialog.process();
			break;

		case STATE_PAUSE:
			// Any key or touch leaves the pause. state is written directly, so only the two
			// branches below redo setup for the restored state.
			if (Kbd.stilPressed || Kbd.anyKey) {
				Kbd.releaseKeys();

				state = previousState;
				if (lastMainThem != -1 && lastMainThemPlay) {
					Core.playSound(lastMainThem, -1);
				}

				if (state == STATE_GLOBAL_MAP && nNotRotate != 0) {
					setState(STATE_GLOBAL_MAP);
					GameDialog.clean();
					Core.lmInitGlobalMap();
					loadPercent = -1;
					Game.redrawScreen();
				} else if (state == STATE_LOADING) {
					// A paused load is restarted from scratch, since its data is cleaned first.
					Core.gmLevelLoadComplite = false;
					Core.lmClean(true);
					Core.lmLoad(loadPath, Core.lmGlobalSelected, Core.lmZoomedSelected + 1);
				}
			}
			break;

		case STATE_SHOW_SPLASH:
			break;

		case STATE_GAME_PAUSE:
			GameDialog.process();
			break;

		case STATE_STORY_LINE:
			break;

		case STATE_GLOBAL_MAP:
			// Map input is blocked while a dialog of type 2 is open.
			if (!GameDialog.dInit || GameDialog.dType != 2)
				Core.lmProcessGlobalMap();

			GameDialog.process();
			break;

		case STATE_END_GAME:
			Core.lmEndGameProcess();
			GameDialog.process();
			break;
		case STATE_ACH_ROOM:
			// The room reacts to input only under dialog type 32.
			if (GameDialog.dType == 32) {
				Core.amRoomProcess();
			}
			GameDialog.process();
			break;
		}

		// Keys are released every frame, so each press acts only once.
		Kbd.releaseKeys();
		pCoreTime = Math.abs(System.currentTimeMillis() - curTime);
	}

	public static void paused() {

		// Repeated calls do nothing until resume() clears bNowPause.
		if (bNowPause)
			return;

		bNowPause = true;
		bJustToPause = true;

		// When the app is not active, only the flags are set; sound and state are left alone.
		if (!Main.isActive)
			return;

		Core.sleep(50);

		// Saved and restored around stopSound so that the value process() uses to restart the
		// theme survives.
		boolean bTempMainTheme = Game.lastMainThemPlay;

		
		Core.TickBeforeSound = 20;
		Core.startMusic = true;

		Core.stopSound(true);

		Game.lastMainThemPlay = bTempMainTheme;

		Kbd.anyKey = false;

		// Already paused: keeps previousState as it is instead of overwriting it with STATE_PAUSE.
		if(Game.state == Game.STATE_PAUSE) return;

		// Only play, loading and the rotation-locked global map switch to the pause screen, which
		// needs the splash image and animation 22 loaded.
		if (Game.state == Game.STATE_GAME 
				|| (Game.state == Game.STATE_GLOBAL_MAP && nNotRotate != 0 ) 
				|| Game.state == Game.STATE_LOADING		) {
			Game.previousState = Game.state;
			Game.state = Game.STATE_PAUSE;


			if (imgSplash == null) {
				imgSplash = Game.loadImage("/splash");
			}

			if (Animation.animationData[22] == null) {
				Animation.init("/anims", 22, null);
			}
		}
	}

	public void resume() {
		bNowPause = false;
	}

	/** Helper to load an image by filename */
	public static Image loadImage(String fileName) {
		// Tries ".png" and then ".jpg"; returns null when both fail.
		Image theImage = null;
		try {
			theImage = Image.createImage(fileName + ".png");
		} catch (Exception err) {
			try {
				theImage = Image.createImage(fileName + ".jpg");
			} catch (Exception e) {
			}
		}
		return theImage;
	}

	public static void setState(int newState) {
		// These states draw through drawSplash or loadScreen, so the splash image and animation 22
		// must be present before state changes.
		if (newState == STATE_MAIN_MENU || newState == STATE_SURVIVAL_MODE || newState == STATE_PRE_GAME_HINT || newState == STATE_END_GAME || newState == STATE_SOUND_MUSIC_VIBRA_Q
				|| newState == STATE_LOADING || newState == STATE_GLOBAL_MAP) {
			if (imgSplash == null) {
				imgSplash = Game.loadImage("/splash");
			}

			if (Animation.animationData[22] == null) {
				Animation.init("/anims", 22, null);
			}
		}

		if (newState == STATE_MAIN_MENU) {
			Core.stopSound(true);
			Core.playSound(SOUND_INTRO, -1);
		}

		// Touch tolerance rises by 10 px in the achievement room: a 480 px wide screen gets 25 px
		// instead of 15.
		if (newState != STATE_ACH_ROOM) {
			ScreenCanvas.CORRECT_PT_PRESSED = ScreenCanvas.CORRECT_PT_PRESSED_ADD + 10;
		} else {
			ScreenCanvas.CORRECT_PT_PRESSED = ScreenCanvas.CORRECT_PT_PRESSED_ADD + 20;
		}
		state = newState;

		Core.gc();
	}

	public static void drawSplash(Graphics g, boolean drawLoading) {
		g.setColor(0x000000);
		g.fillRect(0, 0, ScreenCanvas.width, ScreenCanvas.height);

		g.drawImage(imgSplash, ScreenCanvas.width >> 1, ScreenCanvas.height >> 1, 3);
		// Frame 0 of the logo strip without loading, the last frame when drawLoading is true.
		if (!drawLoading) {
			Animation.drawFrame(g, (ScreenCanvas.width - Animation.getWidth(22529, 0)) >> 1, 0, 22529, 0, 0, 16, 4);
		} else {
			Animation.drawFrame(g, (ScreenCanvas.width - Animation.getWidth(22529, 0)) >> 1, 0, 22529, Animation.getFrameCount(22529) - 1, 0,
					16, 4);
		}
	}

	public final void loadScreen(Graphics g) {
		GameDialog.dEffect.stopEffect();

		g.drawImage(imgSplash, ScreenCanvas.width / 2, ScreenCanvas.height / 2, 3);

		final int activeLogoFrameCount = Animation.getFrameCount(22529);
		// Maps progress to a logo frame: with 5 frames the step is 20, so 45% gives frame 2 and
		// 100% gives 5, which is clamped to 4.
		int curFrame = curePercent / (100 / activeLogoFrameCount);

		// Progress back at 0 means a new load, so frame 0 causes no sound.
		if(curFrame == 0) {
			preLoadFrame = curFrame;
		}
		
		if (curFrame >= activeLogoFrameCount) {
			curFrame = activeLogoFrameCount - 1;
		}

		if (curFrame != preLoadFrame) {
			long deltaTime = Math.abs(System.currentTimeMillis() - lLastCrunchLogoTime);
			// Crunch sounds closer than MIN_CRUNCH_LOGO_TIME apart are played only every second time
			boolean bSkipSound;
			// A frame change less than MIN_CRUNCH_LOGO_TIME after the last sound sleeps out the
			// rest of the gap before it plays; the next such change stays silent.
			if (deltaTime < MIN_CRUNCH_LOGO_TIME) {
				bSkipSound = bSkipCrunchLogoSound;
				if (!bSkipSound) {
					Core.sleep(MIN_CRUNCH_LOGO_TIME - deltaTime);
				}
				bSkipCrunchLogoSound = !bSkipCrunchLogoSound;
			} else {
				bSkipCrunchLogoSound = false;
				bSkipSound = false;
			}

			if (!bSkipSound) {
				// Sound 24 is "/sound/crunch_logo" in soundNames.
				Core.playSound(24, 0);
				lLastCrunchLogoTime = System.currentTimeMillis();
			}

			preLoadFrame = curFrame;
		}

		Animation.drawFrame(g, (ScreenCanvas.width - Animation.getWidth(22529, 0)) >> 1, 0, 22529, curFrame, 0, 16, 4);

		if (OTHER_TRANSFORM) {
			PackFont.drawTextInRect(g, 0, stringManager.getProperty("LEVEL_LOADING"), Animation.getHeight(22529, 0), 0, 0, ScreenCanvas.width, ScreenCanvas.height,
					1);
		}
	}

	/**
	 * ******************* Misc Interface methods *******************
	 */
	public static final boolean platformRequest(String URL) {
		Core.gc();
		boolean result = false;
		try {
			result = Main.self.platformRequest(URL);
			// A refused request waits 1 s before returning false.
			if (result == false)
				Core.sleep(1000);
		} catch (Exception e) {
			result = false;
		}

		// With EXIT_PLREQ set, callers always get true, whatever the platform returned.
		if (EXIT_PLREQ) {
			result = true;
		}

		return result;
	}

	public static final void redrawScreen() {
		Main.libCanvas.redraw();
	}

	public static final void close(String exitUrl) {
		// The first exit URL set is kept; later calls only mark the app as inactive.
		if (Main.strExitURL == null)
			Main.strExitURL = exitUrl;

		Main.isActive = false;
	}

	public final void initVersion() {
		String strMsVer = Main.self.getAppProperty("MIDlet-Version");
		if (strMsVer != null) {
			strVersion = strMsVer;
		}
		strVersionPROVID = strVersion;
		if (provID > 0) {
			strVersionPROVID = strVersionPROVID + " (" + provID + ")";
		}
	}

	public static String stringReplace(String originalString, String replacePattern, String replaceString) {
		if (originalString == null)
			return null;
		else if (replacePattern == null || replacePattern.length() == 0)
			return originalString;

		if (replaceString == null)
			replaceString = "";

		String finalString = originalString;
		try {
			// Searching resumes after the inserted text, so replacing "a" with "aa" ends. Example:
			// ("a-b-c", "-", "+") gives "a+b+c". An exception returns the text as replaced so far.
			for (int nextIndex = 0; (nextIndex = finalString.indexOf(replacePattern, nextIndex)) >= 0;) {
				finalString = finalString.substring(0, nextIndex) + replaceString + finalString.substring(nextIndex + replacePattern.length());
				nextIndex += replaceString.length();
			}
		} catch (Exception ex) {
		}
		return finalString;
	}

	public static final void ycPostProcess() {

		// Opens the follow-up screen for the finished action.
		switch (yca_action) {

		case YCA_LOGIN_ONLY:

			GameDialog.initDialog(10);

			break;
		case YCA_SYNCH_ACH:

			GameDialog.initDialog(32);

			break;
		case YCA_SEND_RECORSD:

			GameDialog.initOnlineRecordTable(records_res);

			break;
		case YCA_GET_RECORDS:
			// yca_data comes from ycAction as {rIds, posting_dates, names, pages}. The second
			// array is passed as apids, and pages[0] and pages[1] as page and lastPage.
			if (yca_result == 0 && yca_data != null) {
				Object[] recordsResult = (Object[]) yca_data;
				int[] rids = (int[]) recordsResult[0];
				int[] apids = (int[]) recordsResult[1];
				String[] names = (String[]) recordsResult[2];
				int[] scores = ((int[]) recordsResult[3]);
				int page = scores[0];
				int lastPage = scores[1];
				GameDialog.initShadowOnlineRecords(rids, names, apids, page, lastPage);
			} else {
				GameDialog.initDialog(21);
			}
			break;

		}
	}

	public static final void ycResult() {
		// A result dialog is shown when an OK message was asked for or an error occurred, except
		// for a login-only action whose about step was cancelled. All other cases go straight to
		// ycPostProcess.
		if (yca_ok_message || yca_result != 0) { // OK message
			if (yca_action != YCA_LOGIN_ONLY || yca_about_cancel == false) { // CANCEL
				GameDialog.initOnlineCheckDialog(yca_result, yca_action);
				return;
			}
		}
		ycPostProcess();
	}

	public static final void initYouCraftAction(int action, boolean ok) {
		// Clears the result and data of any earlier action before running the new one.
		yca_auth = false;
		yca_action = action;
		yca_repeat = false;
		yca_result = -1;
		yca_data = null;
		yca_ok_message = ok;
		yca_about_cancel = false;
		ycAction();
	}

	public static final boolean isReg(Profile profile) {
		return false;
	}

	public static int yca_action = 0;
	public static boolean yca_auth = false;
	public static boolean yca_repeat = false;
	public static int yca_result = -1;
	public static boolean yca_ok_message = false;
	public static boolean yca_about_cancel = false;
	public static String yca_prev_login = null;
	public static String yca_prev_pass = null;

	private static int[] records_res = null;
	private static Object yca_data = null;

	public static final void ycAction() {
		// Non-network actions get result 1 and are finished through ycResult at once.
		boolean mes = yca_action != YCA_SEND_RECORSD && yca_action != YCA_GET_RECORDS;

		if (mes) {
			yca_result = 1;
			ycResult();
			return;
		}

		if (mes && yca_about_cancel) {
			yca_result = 12;
			ycResult();
			return;
		}

		{
			// The connecting dialog is shown first; the request runs on the next call
			if (GameDialog.dType != 37)
				GameDialog.initDialog(37);
			else {
				Core.sleep(500);
				yca_result = 0;
				// Result 0 means success unless the request below returns another code.
				switch (yca_action) {
				case YCA_LOGIN_ONLY:
					break;
				case YCA_SYNCH_ACH:
					yca_result = HighScores.synchAchievements();
					// A successful sync clears the new-achievement markers and saves the profile.
					if (yca_result == 0) {
						for (int i = 0; i < Profile.current.newAchievements.length; ++i) {
							Profile.current.newAchievements[i] = 0;
						}
						Profile.save();
					}
					break;
				case YCA_SEND_RECORSD:
					int[] records_ret = HighScores.sendRecord(Core.gmSurvivalMode ? GameDialog.RECORDS_TBL_SURVIVAL
							: GameDialog.RECORDS_TBL, Core.gmSurvivalMode ? Profile.current.survivalRecords[1].get() : Profile.current.gameRecords[0].get(),
							Core.gmSurvivalMode ? Profile.current.ycRegIdSurvival : Profile.current.ycRegIdGame);
					records_res = records_ret;

					// A null reply gives result 1. A reply whose length is not 4 carries an error
					// code in element 0. A reply of length 4 carries the registration id, which is
					// stored for survival or normal play and saved.
					if (records_res == null) {
						yca_result = 1;
					} else if (records_res.length != 4) {
						yca_result = records_res[0];
					} else {
						if (Core.gmSurvivalMode) {
							Profile.current.ycRegIdSurvival = records_res[0];
						} else {
							Profile.current.ycRegIdGame = records_res[0];
						}

						Profile.save();
					}
					break;
				case YCA_SEND_ACH:
					break;
				case YCA_GET_RECORDS:
					// Buffers for one page of up to 10 entries, plus two page numbers filled by
					// the request.
					int[] rIds = new int[10];
					int[] posting_dates = new int[10];
					String[] names = new String[10];
					int[] pages = new int[2];

					String table = GameDialog.dSurvivalChoose ? GameDialog.RECORDS_TBL_SURVIVAL : GameDialog.RECORDS_TBL;
					int ycRegId = GameDialog.dSurvivalChoose?Profile.current.ycRegIdSurvival : Profile.current.ycRegIdGame;

					if (isReg(Profile.current)) {
						yca_result = HighScores.getAuthScores(uCraft.STR_URL_UCRAFT_API, table, 3, ycRegId, 3, 3, rIds, names, posting_dates, pages);
					} else {
						yca_result = HighScores.getNotAuthScores(uCraft.STR_URL_UCRAFT_API, table, 3, ycRegId, 3, 3, rIds, names, posting_dates,
								pages);
					}

					if (yca_result == 0) {
						yca_data = new Object[] { rIds, posting_dates, names, pages };
					}

					break;
				}
				// Moves dialog focus to element 49 when the data_not_null flag is set.
				if (uCraft.data_not_null) {
					GameDialog.dTargetElement = 49;
					GameDialog.dActivateElement = 49;
				}
				Core.gc();
				Core.sleep(100);
				GameDialog.prepareMove(0, false);
			}
		}
	}

	public static final void processSizeChanged() {

		// Checks the new size against the orientation lock, e.g. nNotRotate 2 and a new size of
		// 480x800 pauses.
		if((  nNotRotate == 1 && ScreenCanvas.widthChanged>ScreenCanvas.heightChanged)   ||
			( nNotRotate == 2 && ScreenCanvas.widthChanged<ScreenCanvas.heightChanged)  )
		{
			bWrongOrient = true;
			paused();
		}else if(bWrongOrient)
		{
			// Rotating back clears the pause flag directly instead of going through resume().
			bWrongOrient = false;
			bNowPause = false;
		}

		ScreenCanvas.width = ScreenCanvas.widthChanged;
		ScreenCanvas.height = ScreenCanvas.heightChanged;

		// Marks the pending change as applied.
		ScreenCanvas.widthChanged = ScreenCanvas.heightChanged = -1;

		redrawScreen();
	}

	private static String getSupportStr() {
		if (stringManager.getProperty("SPRT", false)) {
			GameDialog.isDemoVersion();
		}

		return null;
	}
	
	public static void trackStartApp() {
		SharedPreferences prefs = AppCtrl.context.getSharedPreferences("apfnfst", 0); // Context.MODE_PRIVATE
		// The first run reports "AppFirstStart" and stores the flag; every later run reports
		// "app_start".
		boolean nefst = prefs.getBoolean("nefst", false);
		AndroidUtils.debug_print("!!! nefst = " + nefst, false);
		if (nefst) {
			AndroidUtils.track("app_start");
		} else {
			AndroidUtils.track("AppFirstStart");
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("nefst", true);
			editor.commit();
		}
	}
	

	
	public static void PutLevelNum(int levelNum)
	{		
		SharedPreferences prefs = AppCtrl.context.getSharedPreferences("lnoro", 0); // Context.MODE_PRIVATE
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("nomLevForRolik", levelNum);
		editor.commit();
	}
	
	
	public static int GetLevelNum()
	{		
		SharedPreferences prefs = AppCtrl.context.getSharedPreferences("lnoro", 0); // Context.MODE_PRIVATE
		// Returns -1 when no level number has been stored yet.
		int res = prefs.getInt("nomLevForRolik", -1);
		return res;
	}
	

	public static void otklReklamu() {
	}
	
	public void vmestoZvuka() {

		setState(Game.STATE_MAIN_MENU);

		// A single profile is chosen automatically and dialog 0 opens, with the saved theme if
		// music is on; with several profiles the profile dialog opens.
		if (Profile.profiles.size() == 1) {
			Profile.setCurrent(0);
			GameDialog.initDialog(0);

			if (Profile.current.musicIsOn)
				Core.playSound(lastMainThem, -1);
		}else {
			GameDialog.initProfileDialog(true);
		}
	} 
	

	
	public void initConnectionParams() {

		// The flag name is built from bytes; when it is set, the URL, analytics and tracking setup
		// below runs.
		bWapJava = stringManager.getProperty(new String(new byte[] { 0x57, 0x41, 0x50, 0x5f, 0x4a, 0x41, 0x56, 0x41 }), false);

		if (bWapJava) {

			strWapUrl = stringManager.getProperty("UMG");
			strSupportURL = getSupportStr();
			
			if(stringManager.getProperty("BOOL_SYSTEM", false)) {
				// A non-empty YC_SYSTEM value is appended, e.g. "abc" gives "&system=abc".
				if(stringManager.getProperty("YC_SYSTEM").length() > 0) {
					b_soc += "&system=" + stringManager.getProperty("YC_SYSTEM");
				}
			}
				

			HCLib.init(gameId, provID, portId, strVersion, langId, 232);
			AppCtrl.appcontrol.analit.init(Game.stringManager.getProperty("ENABLE_PROP", false),Game.stringManager.getProperty("WJ").equals("1"), StringManager.getProperty("URL_PROP", new String(DEFAULT_URL)));

			Game.trackStartApp();
		}

		// Finds a mode and URL in three places: first GMG_settings.txt, then the app property,
		// then the system property. Later sources override earlier ones.
		if (stringManager.getProperty("gmgPlayerX", 0) == 1) {
			DataInputStream dataInputStream;
			String value, param;
			int l;
			boolean bWap = false;
			String gmURL="";
			try {
				dataInputStream = new DataInputStream(Main.getResourceAsStream("/GMG/GMG_settings.txt"));

				try {
					while ((value = StringManager.readLine(dataInputStream, false)) != null) {
						l = value.indexOf(':');
						if (l > -1) {
							param = value.substring(0, l);
							if (param.equals("GMG-Mode")) {
								// Lines look like "GMG-Mode: On"; the value starts two characters
								// after the colon, so exactly one space is expected.
								String gmMode = value.substring(l + 2, value.length());
								if (gmMode.equals("Off")) {
									bWap = false;
								} else if (gmMode.equals("On")) {
									bWap = true;
								}
							}

							if (param.equals("GMG-URL")) {
								gmURL = value.substring(l + 2, value.length());
							}
						}
					}
				} catch (EOFException e) {
				}
				dataInputStream.close();
			} catch (Exception e1) {
			}

			String strMode = Main.self.getAppProperty("GMG-Mode");
			if (strMode == null)
				strMode = System.getProperty("GMG-Mode");
			if (strMode != null) {
				if (strMode.equals("Off"))
					bWap = false;
				else if (strMode.equals("On")) {
					String strURL = Main.self.getAppProperty("GMG-URL");
					if (strURL == null)
						strURL = System.getProperty("GMG-URL");
					if (strURL != null) {
						gmURL = strURL;
						bWap = true;
					}
				}
			}

			// Overrides the UMG value read above: the URL is kept only when the mode is on and the
			// URL is not empty, otherwise strWapUrl becomes null.
			if (bWap && (gmURL.length() > 0)) {
				Game.strWapUrl = gmURL;
			} else
				Game.strWapUrl = null;
		}
	}
}

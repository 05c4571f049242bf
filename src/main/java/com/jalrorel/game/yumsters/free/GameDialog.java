/*
 * Runs every menu, message and statistics dialog of the game from one set of static fields, so
 * only one dialog exists at a time. An init method calls clean and appends elements with
 * addButton, addText, addImage and addInputBox, optionally placing them in tables with createTbl
 * and addToTbl. calcDialog or calcTbl then computes sizes and positions, and prepareMove starts a
 * slide-in. Each frame, process reads touch and key input in state 0, scrolls text in state 1,
 * animates a slide in state 2 and scrolls a long menu in state 3, and draw renders the frame,
 * table backs, elements and touch effect. A click goes through processClick, which usually starts
 * a slide-out; when that slide ends, processId runs the element's action, often opening the next
 * dialog through initDialog, with dType, dPreType and dNextType deciding where each action leads.
 */
package com.jalrorel.game.yumsters.free;

public class GameDialog {
    /**
     * Element ids: the value kept in slot 4 of an element and handed to processId once its dialog
     * has slid out. process, processClick and processId compare against the literal numbers rather
     * than these names, so a search for a constant will not find its uses.
     */
    public static final int ID_MUSIC = 38;
    public static final int ID_SYCH_ACH = 46;
    public static final int ID_DELETE_PROFILE = 16;
    public static final int ID_MENU_BACK = 18;
    public static final int ID_CHOOSE_CONT = 13;
    public static final int ID_RESTART = 8;
    public static final int ID_CONTINUE = 9;
    public static final int ID_EXIT = 4;
    public static final int ID_HELP = 3;
    public static final int ID_OPTION = 2;
    public static final int ID_SURVIVAL = 1;
    public static final int ID_NEW_GAME = 0;
    public static final int ID_HINT = 21;
    public static final int ID_PLAY = 12;
    public static final int ID_RECORDS_SURVIVAL = 24;
    public static final int ID_RECORDS_GAME = 23;
    public static final int ID_RECORDS = 22;
    public static final int ID_SEND_RECORD = 25;
    public static final int ID_REGISTRATION = 26;
    public static final int ID_REG_SEND = 42;
    public static final int ID_LOGIN = 27;
    public static final int ID_JUST_SEND = 28;
    public static final int ID_HELP_RULES = 33;
    public static final int ID_HELP_YUM = 36;
    public static final int ID_HELP_BONUS = 34;
    public static final int ID_HELP_BUG = 35;
    public static final int ID_SOUND = 20;
    public static final int ID_ABOUT = 32;
    public static final int ID_VIBR = 37;
    public static final int ID_PROFILE_M = 15;
    public static final int ID_CHANGE_NAME = 17;
    public static final int ID_CHANGE_PROFILE = 19;
    public static final int ID_ACH = 41;
    public static final int ID_PRIZES = 40;
    public static final int ID_SMS = 39;
    public static final int ID_FULL_VER = 52;
    public static final int ID_CREATE = 14;
    public static final int ID_LANGUAGE = 43;
    public static final int ID_MORE_GAMES = 45;
    public static final int ID_UCRAFT = 44;
    public static final int ID_SUPPORT = 50;
    public static final int ID_BACKSPACE = 10;
    public static final int ID_BACK = 11;
    public static final int ID_OK = 5;
    public static final int ID_CANCEL = 6;
    public static final int ID_MENU_FROM_GAME = 7;
    /**
     * Dialog types, held in dType and passed to initDialog. They share one number range with the
     * element ids above, so 11, for example, is both the BACK button id and the profile manager
     * dialog, and 9 is both CONTINUE and the profile list.
     */
    public static final int PROFILE_MANAGER = 11;
    public static final int MESSAGE_DIALOG = 39;
    public static final int RECORDS_MENU = 15;
    public static final int RECORDS_GAME = 13;
    public static final int RECORDS_SURVIVAL = 14;
    public static final int RECORDS_CHOOSE = 21;
    public static final int UCRAFT_RECORD = 16;
    public static final int UCRAFT_ABOUT = 17;
    public static final int PROFILE_DELETE = 12;
    public static final int PROFILE = 9;
    public static final int GAME_STATISTIC = 4;
    public static final int SURVIVAL_STATISTIC = 5;
    public static final int ONLINE_RECORDS_TBL = 18;
    public static final int ONLINE_CODE = 19;
    public static final int UCRAFT_SHADOW_RECORDS_TBL = 22;
    public static final int ID_SYNCH_PROGRESS = 48;
    public static final int ID_READ_PROGRESS = 49;
    public static final int ID_EMOCION_GAMES = 51;
    public static final int ID_EMOCION_GAMES_COMPLETE_DEMO = 55;
    public static final int ID_EMOC1 = 53;
    public static final int ID_EMOC2 = 54;
    public static final int ID_EMOTION_COMPLETE_DEMO = 56;
    public static final int NAME_EXIST = 25;
    public static final int SMS_ERR = 29;
    public static final int ID_REPEAT = 30;
    public static final int ID_UCRAFT_SHADOW_RECORD = 31;
    public static final int HELP_CHOOSE = 27;
    public static final int HELP = 28;
    public static final int PRIZE_CHOOSE = 31;
    public static final int ACH_ROOM = 32;
    public static final int CHOOSE_LANGUAGE = 33;
    public static final int ACTIVATION = 34;
    public static final int ACH_ROOM_SYNCH_Q = 38;
    public static final int ABOUT = 23;
    public static final int ABOUT_DEFENCE = 36;
    public static final int UCRAFT_PROCESSING =        37;

    public static final int STORY_LINE =           26;
    public static final int CHOOSE_GAME_MODE =         20;
    public static final int ID_UCRAFT_WAP =        29;
    public static final int GAME_MENU =             1;
    public static final int QUESTION =              2;
    public static final int INPUT =                 3;
    public static final int MAIN_MENU =             0;
    /**
     * Help page sets for initHelp; processId derives them as the clicked id minus 33, so ids 33 to
     * 36 open rules, bonus, bug and yum help in that order.
     */
    public static final int HELP_TYPE_RULES =       0;
    public static final int HELP_TYPE_BONUS =       1;
    public static final int HELP_TYPE_BUG =         2;
    public static final int HELP_TYPE_YUM =         3;
    public static final int GAME_HINT =             8;

    public static final int GO_TO_EMOCION_GAMES = 43;
    public static final int GO_TO_MORE_GAMES = 42;
    public static final int EXIT = 41;
    public static final int ACH_CONG = 30;
    public static final int EXIT_FROM_GAME =        44;
    public static final int DEMO_1 =                24;

    /**
     * Slots of an element's int array: 0 x, 1 y, 2 width, 3 height, all relative to the dialog
     * origin (dPosX, dPosY); 4 key id; 5 animation; 6 kind; 7 tile count, or visibility for
     * images; 8 line-break flag; 9 anchor; 10 sized flag; 11 table index or -1; 12 the element's
     * own index; and for text only, 13 scroll offset, 14 full text height, 15 multi-line flag, 16
     * fixed-point number and 17 font.
     */
    public static final int ELEMENT_POS =               12;
    public static final int NEXT_POS =                  8;
    public static final int ANCHOR =                    9;
    public static final int TEXT_POS =                  13;
    public static final int TEXT_H =                    14;
    public static final int TEXT_SCROLLED =             15;
    public static final int TEXT_INT_VAR =              16;
    public static final int TEXT_FONT =                 17;
    public static final int TEXT_DATA_SIZE =            18;

    // anchor values
    public static final int ANCHOR_LEFT =               0;
    public static final int ANCHOR_CENTER =             1;
    public static final int ANCHOR_RIGHT =              2;
    public static final int ANCHOR_TOP =                3;
    public static final int ANCHOR_BOTTOM =             4;

    public static final int LOSE_Q =                    7;
    public static final int LEVEL_INFO =                6;

    /**
     * Size of dElements and dElementsStr. Every add method stores at dElementsCount and then
     * increments it, so one dialog can hold at most this many elements.
     */
    public static final int MAX_ELEMENTS_COUNT =        50;

    public static final int PIECES_COUNT =              7;
    public static final int LEFT_PIECES =               0;
    public static final int RIGHT_PIECES =              2;
    public static final int CENTER_PIECES =             1;
    public static final int BUTTON_PIECES_COUNT =       3;

    public static final int  ANIM_ID =                  5;
    public static final int  SIZED =                    10;
    public static final int  TYPE =                     6;
    public static final int  KEY_ID =                   4;

    // help

    public static final int  HELP_TYPE =        0;
    public static final int  HELP_CURE_TEXT =   1;
    public static final int  H =                3;
    public static final int  DATA_SIZE =        13;
    public static final int  NEW_LINE =         1;

    /**
     * Values of slot 6 (kind). getId, draw, calcDialog and calcTbl switch on them: 0 button, 1
     * text, 2 input box, 3 image.
     */
    public static final int  E_BUTTON =         0;
    public static final int  E_TEXT =           1;
    public static final int  E_INPUT_BOX =      2;
    public static final int  E_IMAGE =          3;

    public static final int  DX =                       0;
    public static final int  DY =                       1;
    public static final int  W =                        2;


    // dialog state
    public static final int  D_STATE_NONE =             0;
    /**
     * Values of dState. process handles input in 0, dragging or key scrolling of a long text in 1,
     * the slide started by prepareMove in 2, and a step scroll of an overflowing menu in 3.
     */
    public static final int  D_STATE_SCROLL_TEXT =      1;
    public static final int  D_STATE_MOVE =             2;
    public static final int  D_STATE_SCROLL_MENU =      3;

    // help
    public static final int HELP_SCROLL_DY =    2;
    public static final int HELP_SCROLL_WIDTH = 3;
    public static final int HELP_DATA_SIZE =    4;

    /**
     * Marks text slot 16 as holding no number. drawText then prints the element's string; any
     * other value is printed as slot 16 shifted right by 10.
     */
    public static final int NO_INT_VAR =              -99999;

    // move type
    public static final int MOVE_TYPE_FROM_TOP =    0;
    /**
     * Values of dMoveType. 0 slides the whole dialog vertically; 1 keeps the dialog still and
     * slides even-indexed elements in from the left and odd-indexed ones from the right.
     */
    public static final int MOVE_TYPE_FROM_LEFT =   1;

    public static final int TAB =       0;

    // achievements
    public static final int AI_ACH_INFO = 0;
    public static final int AI_DATA_SIZE = 1;

    // animation
    public static Animation dTextUp = new Animation(1065);
    /**
     * Scroll arrows drawn above and below overflowing content. calcDialog switches both to
     * animations 1061 and 1062 for a scrolling menu, and clean restores 1064 and 1065.
     */
    public static Animation dTextDown = new Animation(1064);
    /**
     * Animations owned by the current dialog. An image added with frame -1 keeps its index into
     * this array in slot 5, so an init method that adds such images allocates the array first.
     */
    public static Animation[] dAnimation;
    public static int dAnimCount;
    /**
     * Animation of the dialog frame, or -1 for none. drawBack adds offsets 0 to 8 to pick corner,
     * edge and fill pieces, and the piece at offset 7 also gives dTileSize.
     */
    public static int dAnimId;
    

    /**
     * dStartY and dMaxHeight bound the vertical band the dialog may use. Init methods move dStartY
     * below a top area of height Animation.getHeight(22529, 0) and shrink dMaxHeight to match;
     * calcDialog narrows both again for a scrolling menu.
     */
    public static int dStartX;
    public static int dStartY;
    /**
     * Screen position of the dialog origin. Element and table coordinates are added to it when
     * drawing, so a slide changes only these two fields, except for horizontal slides, which move
     * each element's x.
     */
    public static int dPosX;
    public static int dPosY;
    /**
     * dWidth and dHeight are set by calcDialog only while both are still 0. Full-screen dialogs
     * set them to the screen size themselves and skip calcDialog.
     */
    public static int dHeight;
    /**
     * Type of the open dialog. clean sets it to -1, and the Game_end check at the top of process
     * looks for that value.
     */
    public static int dType = D_STATE_NONE;
    public static int dState = D_STATE_NONE;
    /**
     * Pixels per frame of the current slide or scroll. A positive value means a slide-in and a
     * negative one a slide-out; state 2 dispatches dTargetElement only when a negative slide ends.
     */
    public static int dVelocity;
    public static int dMoveType = MOVE_TYPE_FROM_TOP;
    /**
     * In key mode, id of the text element that the up and down keys scroll in state 1. clean sets
     * it to -1.
     */
    public static int dKeyScroll;

    /**
     * Direction of a state 3 scroll. True moves the content down until dPosY exceeds dMoveEndY;
     * false moves it up until dPosY is below it.
     */
    public static boolean dScrollTop;
    /**
     * Set by calcDialog when the laid-out dialog is taller than dMaxHeight. It turns on clipping,
     * the scroll arrows and the visible-band checks in getId, drawButton and processClick.
     */
    public static boolean dScrollMenu;
    /**
     * Screen y positions of the two menu scroll arrows, computed in calcDialog from the arrow
     * height.
     */
    public static int dScUpDrawY;
    public static int dScDownDrawY;

    /**
     * dTypePrevious records the type open before the last initDialog call. dPreType is the dialog
     * that BACK (18), CANCEL (6) and several other ids return to. dNextType is the dialog a
     * confirmed question opens.
     */
    public static int dTypePrevious = D_STATE_NONE;
    public static int dPreType;
    public static int dNextType = D_STATE_NONE;

    /**
     * Index of the input box in the name dialog (0, since it is added first after clean).
     * Achievement congratulation dialogs reuse it to store the achievement number.
     */
    public static int dInputPos;
    /**
     * When true, calcDialog renders all element and table backs once into dBuffImage, and draw
     * paints that image instead of drawing each back every frame.
     */
    public static boolean dNeedBack;
    /**
     * Set by processId for id 12 outside survival state 9; the comment in processId names
     * Core.lmProcessGlobalMap as its reader.
     */
    public static boolean dOk;
    /**
     * Pre-rendered backs, used only while dNeedBack is true. createBackBuffer makes every pixel of
     * the key colour fully transparent.
     */
    private static Image dBuffImage;
    private static Graphics dBuffer;

    public static final int  ST_TICK_TIME =        0;
    public static final int  ST_TIME_TO_COIN =     1000;
    public static final int  ST_SCORE_TO_COIN =    1000;
    public static final int  ST_COIN_TO_COIN =     1;
    public static final int  ST_CALCULATE_TIME =   1536000;

    public static final int  ST_CALC_COIN =        0;
    public static final int  ST_CALC_SCORE =       1;
    public static final int  ST_CALC_TIME =        2;

    // statistic
    public static final int  ST_ANIM_LINK =        1;
    /**
     * The statistics dialog (type 4) keeps its state in dData: 0 frame timer, 1 index of the
     * animation added last, 2 coin text, 3 score text, 4 total text, 6 score step added to the
     * total, 7 time step, 8 coins still to count, 9 score still to count, 10 final total, 11 time
     * still to count, 12 coin step, 13 score step, 14 phase, and 15 result image. Slots 1 to 4 and
     * 15 hold element indexes; amounts are fixed point shifted left by 10.
     */
    public static final int  ST_COIN_LINK =        2;
    public static final int  ST_SCORE_LINK =       3;
    public static final int  ST_ALL_LINK =         4;

    public static final int  ST_DCOIN =            5;
    public static final int  ST_DSCORE =           6;
    public static final int  ST_DTIME =            7;
    public static final int  ST_COIN =             8;
    public static final int  ST_SCORE =            9;
    public static final int  ST_ALL =              10;
    public static final int  ST_TIME =             11;
    public static final int  ST_COIN_INC =         12;
    public static final int  ST_SCORE_INC =        13;
    public static final int  ST_CURE_STATE =       14;
    public static final int  ST_STAR_LINK =        15;

    public static final int  ST_DATA_SIZE =        16;

    // level info links
    public static final int  LI_FOOD_LINK =        0;
    /**
     * Level-info dialogs use dData for the element indexes of texts whose strings
     * initLevelInfoDialog replaces after layout. Which slot names which value differs between the
     * zoomed branch and the globe branch.
     */
    public static final int  LI_COIN_LINK =        1;
    public static final int  LI_TIME_LINK =        2;
    public static final int  LI_SCORE_LINK =       3;
    public static final int  LI_CONT_LINK =        4;

    public static final int  LI_DATA_SIZE =        5;



    public static final boolean DEBUGPR = false;


    /**
     * False while the achievement room was reached from a congratulation dialog. The right soft
     * key in the room then leaves through id 9 and sets it back to true; initDialog(0) also resets
     * it.
     */
    public static boolean ACH_FROM_MENU = true;

    /**
     * Touch and press effect. process places and starts it on each press, updates it every frame,
     * and draw paints it last so it sits above all elements.
     */
    public static Effect dEffect = new Effect();

    // elements data
    public static int[] dData;
    /**
     * Set while a dialog is open: initDialog sets it for any type other than -1, and clean clears
     * it.
     */
    public static boolean dInit;
    /**
     * Tables: dElementsTbl[t][a][b] holds element indexes, or -1 for an empty cell. calcTbl lays
     * out the first index a across the screen and the second index b down the screen.
     */
    public static int[][][] dElementsTbl;
    public static int dElementsCount;
    /**
     * Counts buttons, images and input boxes as they are added; addText does not increment it.
     */
    public static int dActiveElemensCount;
    /**
     * Id of the element that is pressed or has just been clicked, -1 for none. The id, not the
     * array index, is stored.
     */
    public static int dTargetElement;

    public static int[][] dElements = new int[MAX_ELEMENTS_COUNT][];
    public static String[] dElementsStr = new String[MAX_ELEMENTS_COUNT];

    /**
     * End point of a slide or scroll. It is a y for vertical moves and state 3, but prepareMove
     * stores the screen's horizontal centre here for horizontal moves.
     */
    public static int dMoveEndY;
    /**
     * Touch position saved at the end of each process call, so the next frame's drag delta in
     * state 1 measures only one frame of movement.
     */
    public static int dStilPosY;
    public static int dStilPosX;
    // activation
    public static int dActivateElement;
    /**
     * Index in dElements of the key-selected element; dActivateElement holds that element's id.
     * The two must be updated together, or key navigation and the fire effect use different
     * elements.
     */
    public static int dActivateElementPos;

    /**
     * Number of elements placed into tables. calcDialog subtracts it so spare height is shared
     * among free elements and whole tables rather than among every element.
     */
    public static int dTblElementsCount;

    /**
     * Width of one frame tile. Dialog width and height are rounded to multiples of it so the tiled
     * frame closes without gaps.
     */
    public static int dTileSize;

    public static int dMaxWidth;
    public static int dWidth;

    public static int dMaxHeight;

    /**
     * Cached height of the arrow animation 1065, filled on first use in drawText.
     */
    private static int iArrowH = -1;

    // surv ask
    public static boolean dSurvivalChoose;
    /**
     * Next table slot that createTbl fills. initTbl allocates the arrays, and clean resets the
     * count to 0.
     */
    public static int dTblCount;
    /**
     * Tables flagged here are skipped by draw together with all of their elements.
     */
    public static boolean[] dTblHide;

    /**
     * Per table: 0 x, 1 y, 2 width, 3 height, 4 fixed column width or 0, 5 fixed row height or 0,
     * 6 spacing, 7 back animation or -1.
     */
    public static int[][] dTblData;

    public static final int TBL_DATA_SIZE =        8;
    public static final int TBL_DX =               0;
    public static final int TBL_DY =               1;
    public static final int TBL_W =                2;
    public static final int TBL_H =                3;
    public static final int TBL_CELL_W  =          4;
    public static final int TBL_CELL_H  =          5;
    public static final int TBL_BORDER  =          6;
    public static final int TBL_ANIM  =            7;
    public static final int TBL_ELEMENT =          11;

    /**
     * drawText sets it to false while a multi-line text overflows and to true otherwise; state 1
     * ignores drags while it is true, and the left and right keys set it.
     */
    public static boolean No_scroll = true;

    public static final int OPTION = 10;



    public static String RECORDS_TBL = "yumsters1";
    public static String RECORDS_TBL_SURVIVAL = "yumsters2";
    /**
     * Initial text of the name input dialog. processId sets it to the default name or to the
     * current profile name before opening dialog 3.
     */
    public static String strInputStartName = null;


    /**
     * 1 when Game.NO_SOUND is set, otherwise 0. Subtracting it from the option indexes in dData
     * closes the gap left by the missing sound button.
     */
    public static int no_sound;


    public static boolean bad_connection;
    /**
     * Localization keys indexed by online error code. initOnlineCheckDialog falls back to the
     * numeric code for null entries and for codes past the end.
     */
    private static final String[] YC_ERRORS = {"U_CODE_NO_CONNECT", "U_CODE_ERROR",  "U_CODE_LOGIN", "U_CODE_PASSWORD", null, null, null, null, null, "U_CODE_ERRORE_SERVER", "U_CODE_USER_EXIST", "U_CODE_ERRORE_CLIENT",  "U_CODE_ONLY_AUTH", null, "U_CODE_ERROR", };
    static boolean em_complete_demo = false;
    public static boolean after_OK;
    public static boolean read_progress;
    public static int after_proc;

    public static boolean bVar = false;

    public static boolean TYPE_YCA_GET_RECORDS = false;

    /**
     * When set, leaving a statistics dialog through id 9 first calls gotoFiberIntShow.
     */
    public static boolean toFiberInt = false;
    /**
     * Asks calcDialog to give key focus to the first button; initPreGameHintDialog sets it.
     */
    public static boolean CONTINUE_LIGHT = false;


	/**
	 * Advances the open dialog by one frame. It handles input or animation for the current dState,
	 * places the press effect, runs the statistics count-up when dType is 4, and updates the
	 * effect. Most clicks end in prepareMove; when that slide-out finishes in state 2, processId
	 * runs the clicked id. Both early returns skip the effect update at the end.
	 */
	public static final void process() {

		switch (dState) {
		case 0: {
			// After the game has ended with no dialog open (dType -1), a key press on the globe or
			// zoomed map (lmState 0 or 1) leaves the frame untouched.
			if (Core.Game_end && dType == -1 && Kbd.anyKey) {
				if (Core.lmState == 1 || Core.lmState == 0)
					return;
			}

			// A touch-down picks the element under the finger as the target and gives sound and
			// vibration feedback only if one was hit. The action waits for release, except in help
			// pages (28) and scrolling menus, where it runs at once.
			if (Kbd.stilPressed) {
				dActivateElement = -1;
				dTargetElement = getId();
				if (dTargetElement != -1) {
					Core.playSound(21, 0);
					if (!Game.noVibra)
						SoundManager.vibrate(100);
				}
				if (dType == 28 || dScrollMenu)
					processClick();
			} else if (Kbd.stilDrag) {
				// While dragging, the element under the finger becomes active; moving off the
				// pressed element cancels it, so releasing elsewhere does nothing.
				dActivateElement = getId();
				if (dTargetElement != dActivateElement) {
					dTargetElement = -1;
				}
			} else if (Kbd.stilReleased) {
				// A release clicks only if the finger is still over the element it went down on.
				if (dTargetElement != -1 && dTargetElement == getId()) {
					dActivateElement = -1;
					processClick();
				} else {
					dActivateElement = -1;
					dTargetElement = -1;
				}
			} else if (Kbd.fire && dActivateElement != -1) {
				bad_connection = false;
				TYPE_YCA_GET_RECORDS = false;
				// Holding fire only marks the active element as pressed. The click happens on the
				// first frame fire is up, in the next branch, because target and active then
				// match.
				dTargetElement = dActivateElement;
				if (dActivateElement != -1) {
					Core.playSound(21, 0);
					if (!Game.noVibra)
						SoundManager.vibrate(100);
				}
			} else if (!Kbd.fire && dActivateElement == dTargetElement
					&& dActivateElement != -1) {
				// fire key released on the pressed element
				bad_connection = false;
				// In key mode the highlight stays on the element after the click, so repeated fire
				// presses keep working without moving the selection again.
				if (!Game.KEY_CONTROLL)
					dActivateElement = -1;
				processClick();
			} else if (Kbd.down) {
				// In the input dialog, up and down move across the letter grid inside processClick
				// instead of walking the element list.
				if (dType == 3) {
					processClick();
				} else if ((Game.state != 6 && Game.state != 9 || dType != 6)
						&& Game.state != 17) {
					// select the next enabled element, wrapping to the first one
					boolean lastElem = false;
					if (dActivateElementPos >= dElementsCount - 1) {
						dActivateElementPos = -1;
						lastElem = true;
					}
					int[] element;
					// The search stops only on a button (kind 0) and skips text and images, so
					// this path relies on the dialog containing at least one button.
					while (true) {
						element = dElements[++dActivateElementPos];
						if (element[6] == 0)
							break;
						if (dActivateElementPos >= dElementsCount - 1)
							dActivateElementPos = -1;
					}
					dActivateElement = element[4];
					// lastElem is true when the selection wrapped from last to first, which makes
					// processKeyScroll jump the menu to the other end instead of stepping one row.
					processKeyScroll(lastElem);
				}
			} else if (Kbd.up) {
				if (dType == 3) {
					processClick();
				} else if ((Game.state != 6 && Game.state != 9 || dType != 6)
						&& Game.state != 17) {
					// select the previous enabled element, wrapping to the last one
					boolean lastElem = false;
					if (dActivateElementPos <= 0) {
						// Setting the position to the count makes the pre-decrement below land on
						// the last element.
						dActivateElementPos = dElementsCount;
						lastElem = true;
					}
					int[] element;
					while (true) {
						element = dElements[--dActivateElementPos];
						if (element[6] == 0)
							break;
						if (dActivateElementPos <= 0)
							dActivateElementPos = dElementsCount;
					}
					dActivateElement = element[4];
					processKeyScroll(lastElem);
				}
			} else if (Kbd.softLeft) {
				// The left soft key stands for the dialog's confirm button. It sets target and
				// active to that id and starts the slide-out directly, so processId runs with it
				// when the slide ends.
				switch (dType) {
				case 2:
					dTargetElement = dActivateElement = 5;
					prepareMove(0, false);
					break;
				case 3:
					// The name dialog accepts only a non-empty name.
					if (dElementsStr[dInputPos].length() != 0) {
						dTargetElement = dActivateElement = 5;
						prepareMove(0, false);
					}
					break;
				case 6:
					// On a level info panel, the confirm id is 12 (start a level) when zoomed or
					// in survival state 9, and 13 otherwise. It only slides out when a continent
					// or level is selected; otherwise the press is dropped.
					if (Core.lmState == 1 || Game.state == 9) {
						dTargetElement = dActivateElement = 12;
					} else {
						dTargetElement = dActivateElement = 13;
					}
					if (Core.lmGlobalSelected != -1
							&& (Game.state == 9 || Game.state == 6)
							|| Core.lmZoomedSelected != -1
							&& Core.lmState == 1)
						prepareMove(0, false);
					else
						dTargetElement = dActivateElement = -1;
					break;
				// The uCraft question (17) and the achievement sync question (38) both confirm
				// with id 5.
				case 17:
				case 38:
					dTargetElement = dActivateElement = 5;
					prepareMove(0, false);
					break;
				}
			} else if (Kbd.softRight) {
				// The right soft key stands for the dialog's cancel or back button, with per-type
				// ids as below.
				switch (dType) {
				case 2:
					dTargetElement = dActivateElement = 6;
					prepareMove(0, false);
					break;
				case 3:
					// The backspace key (10) edits the name at once without closing the dialog.
					dTargetElement = dActivateElement = 10;
					processClick();
					break;
				case 6:
					if (Core.lmState == 1) {
						dTargetElement = dActivateElement = 11;
					} else {
						dTargetElement = dActivateElement = 7;
					}
					prepareMove(0, false);
					break;
				case 17:
					dTargetElement = dActivateElement = 6;
					prepareMove(0, false);
					break;
				case 32:
					// The achievement room goes back through id 9 only when it was opened from a
					// congratulation; otherwise it uses 18. No slide is started here; the matching
					// target and active make the next frame's fire-release branch run
					// processClick.
					if (dInputPos != 0 && !ACH_FROM_MENU) {
						dTargetElement = dActivateElement = 9;
						ACH_FROM_MENU = true;
					} else {
						dTargetElement = dActivateElement = 18;
					}
					if (Game.OTHER_OBJ && Game.nNotRotate == 0)
						Core.amDeInit();
					break;
				case 38:
					dTargetElement = dActivateElement = 6;
					prepareMove(0, false);
					break;
				}
			} else if (Kbd.left) {
				// Left and right turn help pages and move across the name keyboard; they also
				// re-enable the text-scroll block through No_scroll.
				if (dType == 28 || dType == 3) {
					No_scroll = true;
					processClick();
				}
			} else if (Kbd.right) {
				if (dType == 28 || dType == 3) {
					No_scroll = true;
					processClick();
				}
			}

			// back key
			if (Kbd.back && Core.lmState == 0 && dType == 6) {
				// The back key only sets active and target to the same id; on the next frame the
				// fire-release branch runs processClick with it. The level info panel maps back to
				// 7 (menu) on the globe and 11 (back) when zoomed.
				dTargetElement = dActivateElement = 7;
			} else if (Kbd.back && Core.lmState == 1 && dType == 6) {
				dTargetElement = dActivateElement = 11;
			} else if (Kbd.back && dType == 0) {
				dTargetElement = dActivateElement = 4;
			} else if (Kbd.back && dType == 1) {
				dTargetElement = dActivateElement = 9;
			} else if (Kbd.back && dType != 26 && dType != 8 && dType != 4
					&& dType != 2 && dType != 3 && dType != 30 && dType != 37
					&& dType != 38 && dType != 33 && dType != 34 && dType != 17
					&& dType != 39 && dType != 7
					|| Kbd.back && dType == 3 && Profile.profiles.size() > 0) {
				// Every type not excluded here treats back as id 18. The name dialog (3) also does
				// so, but only when some profile exists to return to.
				dTargetElement = dActivateElement = 18;
			}

			break;
		}

		case 1: {
			// Scroll choose moving
			if (Kbd.stilDrag || Kbd.down || Kbd.up) {
				// Scans from the last element down for the text being dragged (the target) or, in
				// key mode, the one named by dKeyScroll; nothing moves while No_scroll is set.
				for (int i = dElementsCount - 1; i >= 0; i--) {
					if ((dElements[i][4] != dTargetElement
							&& (!Game.KEY_CONTROLL || dKeyScroll != dElements[i][4]))
							|| No_scroll)
						continue;

					int newPos;
					if (Kbd.stilDrag) {
						// Dragging adds the finger's movement since the previous frame; keys move
						// the text 10 pixels per frame.
						newPos = dElements[i][13] + (Kbd.stilPos.y - dStilPosY);
					} else if (Kbd.down) {
						newPos = dElements[i][13] - 10;
					} else {
						newPos = dElements[i][13] + 10;
					}

					dElements[i][13] = newPos;

					// Slot 13 is an offset between 0 and height minus full text height, with 3
					// pixels of snap at each end. Example: box 100, text 250 gives a range of -150
					// to 0, and an offset of -2 snaps back to 0.
					if (newPos + 3 > 0) {
						dElements[i][13] = 0;
					} else if (newPos - 3 < dElements[i][3] - dElements[i][14]) {
						dElements[i][13] = dElements[i][3] - dElements[i][14];
					}
					break;
				}
			} else if (Kbd.stilReleased) {
				// Lifting the finger returns to normal input handling.
				dState = 0;
			} else if (Kbd.fire && Game.KEY_CONTROLL) {
				if (dType == 23) {
					String url = Game.strSupportURL;
				}
				// In key mode, fire clicks the element that owned the scrolled text.
				dTargetElement = dActivateElement;
				dActivateElement = -1;
				processClick();
			} else if (Kbd.left) {
				if (dType == 28) {
					No_scroll = true;
					processClick();
				}
			} else if (Kbd.right) {
				if (dType == 28) {
					No_scroll = true;
					processClick();
				}
			} else if (Kbd.softLeft) {
				String url = Game.strSupportURL;
				switch (dType) {
				case 2:
					dTargetElement = dActivateElement = 5;
					prepareMove(0, false);
					break;
				case 6:
					if (Core.lmState == 1 || Game.state == 9) {
						dTargetElement = dActivateElement = 12;
					} else {
						dTargetElement = dActivateElement = 13;
					}
					if (Core.lmGlobalSelected != -1
							&& (Game.state == 9 || Game.state == 6)
							|| Core.lmZoomedSelected != -1
							&& Core.lmState == 1)
						prepareMove(0, false);
					else
						dTargetElement = dActivateElement = -1;
					break;
				case 17:
				case 38:
					dTargetElement = dActivateElement = 5;
					prepareMove(0, false);
					break;
				}
			} else if (Kbd.softRight) {
				String url = Game.strSupportURL;
				switch (dType) {
				case 2:
					dTargetElement = dActivateElement = 6;
					prepareMove(0, false);
					break;
				case 6:
					if (Core.lmState == 1) {
						dTargetElement = dActivateElement = 11;
					} else {
						dTargetElement = dActivateElement = 7;
					}
					prepareMove(0, false);
					break;
				case 17:
					dTargetElement = dActivateElement = 6;
					prepareMove(0, false);
					break;
				case 32:
					dTargetElement = dActivateElement = 18;
					break;
				case 38:
					dTargetElement = dActivateElement = 6;
					prepareMove(0, false);
					break;
				}
			}

			break;
		}

		case 2: {
			// Level info (6) and the achievement room (32) slide two blocks, a top strip and
			// bottom table 1, in the else branch below; every other dialog slides as a whole.
			if (dType != 6 && dType != 32) {
				if (dMoveType == 0) {
					// vertical move
					dPosY += dVelocity;
					// The move ends on the first frame that passes dMoveEndY; the position is then
					// snapped exactly to it.
					if ((dVelocity > 0 && dPosY > dMoveEndY)
							|| (dVelocity < 0 && dPosY < dMoveEndY)) {
						dPosY = dMoveEndY;
						dState = 0;

						// Only the end of a slide-out with a clicked element runs an action, so a
						// slide-in never triggers processId.
						if (dVelocity < 0 && dTargetElement != -1) {
							dEffect.stopEffect();
							dEffect.stopEffect();
							Game.redrawScreen();

							switch (dType) {
							// In the delete-profile list, a profile choice first asks for
							// confirmation, with the profile taken from Game.deleteProfile set in
							// processClick. BACK (18) is processed directly.
							case 12: {
								if (dTargetElement == 18) {
									processId(dTargetElement);
								} else {
									String str = Game.stringManager
											.getProperty("DELETE_PROFILE_Q")
											+ " "
											+ Profile
													.getProfile(Game.deleteProfile).name
											+ "?";
									initQuestionDialog(str, 12);
								}
							}
								break;

							case 9:
								// Ids below -1 are profile buttons. processClick has already made
								// that profile current, and processId has no case for these
								// negative ids, so the main menu opens instead when a profile is
								// current.
								if (dTargetElement < -1) {
									if (Profile.current == null) {
										processId(dTargetElement);
									} else {
										initDialog(0);
									}
								} else {
									processId(dTargetElement);
								}
								break;

							default:
								processId(dTargetElement);
								break;
							}

							dTargetElement = -1;

							// The dialog just opened by processId is drawn at once instead of
							// waiting for the next paint.
							Main.libCanvas.redraw();
						} else if (dVelocity < 0) {
							// The transfer message (37) asks Game.ycResult for the outcome when it
							// finishes sliding out without a clicked element.
							if (dType == 37)
								Game.ycResult();
						} else if ((dVelocity > 0) && (dType == 37)) {
							// now process shows
							Game.redrawScreen();
							// When the transfer message has finished sliding in, the screen is
							// redrawn first and then Game.ycAction runs, so the message is on
							// screen while the action runs.
							Game.ycAction();
						}
					}
				} else if (dMoveType == 1) {
					// horizontal move: even elements and odd elements go in opposite directions
					int movingCount = 0;
					// Slide-in: each element stops once its centre crosses dMoveEndY, the screen
					// centre, and snaps to being centred in the dialog. Example: dPosX 20, width
					// 100, start x -120 moving +40 gives centres -10, 30, 70, 110 and then 150,
					// which snaps x to (dWidth - 100) / 2.
					if (dVelocity > 0) {
						for (int i = 0; i < dElementsCount; i++) {
							int[] element = dElements[i];
							if (i % 2 == 0) {
								element[0] += dVelocity;
								if (element[0] + (element[2] >> 1) + dPosX >= dMoveEndY) {
									element[0] = (dWidth - element[2]) >> 1;
									continue;
								}
							} else {
								element[0] -= dVelocity;
								if (element[0] + (element[2] >> 1) + dPosX <= dMoveEndY) {
									element[0] = (dWidth - element[2]) >> 1;
									continue;
								}
							}
							movingCount++;
						}
					} else {
						// Slide-out: even elements leave past the left edge and odd ones past the
						// right edge. Each is parked just outside the edge, so the loop counts it
						// as finished.
						for (int i = 0; i < dElementsCount; i++) {
							int[] element = dElements[i];
							if (i % 2 == 0) {
								element[0] += dVelocity;
								if (element[0] + element[2] + dPosX <= 0) {
									element[0] = -(element[2] + dPosX);
									continue;
								}
							} else {
								element[0] -= dVelocity;
								if (element[0] + dPosX >= ScreenCanvas.width) {
									element[0] = ScreenCanvas.width;
									continue;
								}
							}
							movingCount++;
						}
					}

					// movingCount reaches 0 only when every element has reached its end position,
					// which ends the slide.
					if (movingCount == 0) {
						dState = 0;

						if (dVelocity < 0 && dTargetElement != -1) {
							dEffect.stopEffect();
							dEffect.stopEffect();
							Game.redrawScreen();

							switch (dType) {
							case 12: {
								if (dTargetElement == 18) {
									processId(dTargetElement);
								} else {
									String str = Game.stringManager
											.getProperty("DELETE_PROFILE_Q")
											+ " "
											+ Profile
													.getProfile(Game.deleteProfile).name
											+ "?";
									initQuestionDialog(str, 12);
								}
							}
								break;

							case 9:
								if (dTargetElement < -1) {
									if (Profile.current == null) {
										processId(dTargetElement);
									} else {
										initDialog(0);
									}
								} else {
									processId(dTargetElement);
								}
								break;

							case 33:
								// In the language list the button ids are language indexes.
								// updateTrialSound is true when a language was already chosen
								// before, so this is a change and not the first choice.
								boolean updateTrialSound = (Profile.curLanguage != -1);
								if (dTargetElement != 18) {
									Profile.curLanguage = dTargetElement;
									// A new StringManager loads the chosen language from
									// /translate, and uCraft then reloads its own texts.
									Game.stringManager = new StringManager(
											"/translate", true,
											Game.gameLanguages[0][Profile.curLanguage]);
									Game.bLangInited = true;
									uCraft.initLocalization();
									Core.gc();
								}

								// Chinese builds switch the default font to match the chosen
								// language, and switch it back otherwise.
								if (Game.Chinese) {
									if (Game.bLangInited && Game.bLangCurChinese) {
										PackFont.setDefFont(true, 5);
									} else {
										PackFont.setDefFont(false, 5);
									}
								}
								// A language change saves the profile and returns to the previous
								// dialog; the first choice instead clears the dialog and continues
								// with vmestoZvuka.
								if (updateTrialSound) {
									Profile.save();
									initDialog(dPreType);
								} else {
									clean();
									Main.currentGame.vmestoZvuka();
								}
								// Returning here skips the dTargetElement reset and the effect
								// update for this frame, since a new dialog or flow has already
								// started.
								return;

							default:
								processId(dTargetElement);
								break;
							}

							dTargetElement = -1;
							Game.redrawScreen();
						}
					}
				}
			} else {
				// table dialogs: move the dialog block and its bottom table
				boolean posReady;
				// The top strip moves between -dTblData[0][3] (hidden) and 0. posReady stays false
				// while it is moving and turns true once it has settled at 0 or gone fully
				// off-screen.
				if (dPosY < 0 && dVelocity > 0
						|| dPosY >= -dTblData[0][3] && dVelocity < 0) {
					dPosY += dVelocity;
					if (dPosY <= 0 || dVelocity <= 0) {
						posReady = false;
					} else {
						dPosY = 0;
						posReady = true;
					}
				} else {
					if (dVelocity > 0 && dPosY != 0)
						dPosY = 0;
					posReady = true;
				}

				// Bottom table 1 moves at twice the velocity while the top strip is still moving,
				// then at normal velocity.
				int step = posReady ? dVelocity : dVelocity << 1;
				boolean ready;

				// Sliding in, table 1 rises until its bottom meets the screen bottom and is then
				// snapped there; sliding out, it sinks until it has gone past the screen bottom.
				if (dTblData[1][1] > ScreenCanvas.height - dTblData[1][3]
						&& dVelocity > 0) {
					ready = false;
					moveTbl(1, dTblData[1][0], dTblData[1][1] - step);
				} else if (dTblData[1][1] < ScreenCanvas.height - dPosY
						+ dTblData[1][3] && dVelocity < 0) {
					ready = false;
					moveTbl(1, dTblData[1][0], dTblData[1][1] - step);
				} else {
					// move until finish position
					if (dVelocity > 0)
						moveTbl(1, dTblData[1][0], ScreenCanvas.height
								- dTblData[1][3]);
					ready = true;
				}

				// The action runs only when both blocks are done, and only after a slide-out with
				// a clicked element.
				if (ready && posReady) {
					dState = 0;

					if (dVelocity < 0 && dTargetElement != -1) {
						dEffect.stopEffect();
						dEffect.stopEffect();
						Game.redrawScreen();

						processId(dTargetElement);
						dTargetElement = -1;
					}
				}
			}
			break;
		}

		case 3:
			// scroll the dialog block to its end position
			dPosY += dVelocity;
			// dScrollTop picks the direction of the end test, so the scroll stops on the frame it
			// passes dMoveEndY and is snapped to it.
			if (dScrollTop && dPosY > dMoveEndY || !dScrollTop && dPosY < dMoveEndY) {
				dPosY = dMoveEndY;
				dState = 0;
			}
			break;
		}

		// Saved after the state handling so the drag in state 1 measured movement against the
		// previous frame's position.
		dStilPosX = Kbd.stilPos.x;
		dStilPosY = Kbd.stilPos.y;

		// A touch-down puts the effect at the finger; a fire press puts it at the centre of the
		// key-selected element, with a random variant from 0 to 5.
		if (Kbd.stilPressed || Kbd.fire) {
			if (Kbd.stilPressed) {
				Core.emSetEffect(
						dEffect,
						0,
						dStilPosX,
						dStilPosY,
						Core.rand.nextInt(6));
			} else {
				Core.emSetEffect(dEffect, 0, dElements[dActivateElementPos][0]
						+ dPosX + (dElements[dActivateElementPos][2] >> 1),
						dElements[dActivateElementPos][1] + dPosY
								+ (dElements[dActivateElementPos][3] >> 1), Core.rand.nextInt(6));
			}
			dEffect.startEffect();
		}

		/*
		 * Statistic animation
		 */

		if (dType == 4) {
			// The count-up pauses while the dialog slides. The frame timer gains 40 per frame, and
			// the result animation starts once it passes 250, after 7 frames.
			if (dState != 2) {
				dData[0] += 40;
				if (dData[0] > 250 && dAnimation[dData[1]].play == false) {
					dAnimation[dData[1]].play = true;
				}
				if (dAnimation[dData[1]].play) {
					// Phases in dData[14]: 0 moves coins into the coin and total texts, 1 moves
					// score into the score text and a smaller share into the total, and 2 adds the
					// time share to the total. Each calcStatistic call advances one step and moves
					// to the next phase when its amount runs out.
					if (dData[14] <= 2) {
						switch (dData[14]) {
						case 0:
							if (calcStatistic(12, 8)) {
								dElements[dData[2]][16] += dData[12];
								dElements[dData[4]][16] += dData[12];
							}
							break;
						case 1:
							if (calcStatistic(13, 9)) {
								dElements[dData[3]][16] += dData[13];
								dElements[dData[4]][16] += dData[6];
							}
							break;
						case 2:
							if (calcStatistic(7, 11)) {
								dElements[dData[4]][16] += dData[7];
							}
							break;
						default:
							break;
						}
						// Once the total passes its final value, or all phases are done, the total
						// is pinned to the final value and the result image is shown, with the
						// effect started only once at its centre.
						if (dElements[dData[4]][16] > dData[10]
								|| dData[14] > 2) {
							dElements[dData[4]][16] = dData[10];
							dElements[dData[15]][7] = 1;

							if (dEffect.eStartEffect == false) {
								Core.emSetEffect(
										dEffect,
										0,
										dElements[dData[15]][0]
												+ dPosX
												+ (dElements[dData[15]][2] >> 1),
										dElements[dData[15]][1]
												+ dPosY
												+ (dElements[dData[15]][3] >> 1),
										-1);
								dEffect.startEffect();
							}
							dElements[dData[15]][7] = 1;
						}
					}
				}
			}
		}

		// Runs on every frame, including frames that handled no input.
		dEffect.updateEffect();
	}

    /**
     * Acts on a click of dTargetElement in the current dialog. Most types start a slide-out so
     * processId can run after it, while option toggles, name typing and help page turns change the
     * dialog in place. A touch on empty space in a scrolling menu scrolls it instead.
     */
    public static final void processClick() {
        // The else branch handles only a touch-down in a scrolling menu that hit no element.
        if (!dScrollMenu || !Kbd.stilPressed || dTargetElement != -1) {
            switch (dType) {
                case 3:
                    // Arrow keys, or fire on something other than a pressed element, move the
                    // focus over the name keyboard. Touches, releases and the right soft key fall
                    // through to typing.
                    if ((Kbd.fire || dActivateElement == -1 || dTargetElement != dActivateElement) && !Kbd.stilPressed && !Kbd.stilReleased && !Kbd.softRight) {
                        // keyboard navigation over the input grid
                        if (Kbd.left) {
                            // Left wraps from the first letter (index 1, right after the input
                            // box) to the last element.
                            if (--dActivateElementPos < 1) {
                                dActivateElementPos = dElementsCount - 1;
                            }
                            dActivateElement = dElements[dActivateElementPos][4];
                        } else if (Kbd.right) {
                            // Right wraps from the last element back to the first letter.
                            if (++dActivateElementPos >= dElementsCount) {
                                dActivateElementPos = dInputPos + 1;
                            }
                            dActivateElement = dElements[dActivateElementPos][4];
                        } else if (Kbd.down) {
                            // Down jumps one grid row, or onto the button row (the last three
                            // elements) from the bottom row, and steps right along the button row,
                            // wrapping to the first letter. Example: 10 columns and 40 elements:
                            // index 5 moves to 15, index 35 moves to 37.
                            int rowLength = dElementsTbl[0].length;
                            if (dActivateElementPos < dElementsCount - 3 - rowLength) {
                                dActivateElementPos = dActivateElementPos + rowLength;
                            } else if (dActivateElementPos < dElementsCount - 3) {
                                dActivateElementPos = dElementsCount - 3;
                            } else if (dActivateElementPos < dElementsCount && ++dActivateElementPos >= dElementsCount) {
                                dActivateElementPos = dInputPos + 1;
                            }
                            dActivateElement = dElements[dActivateElementPos][4];
                        } else if (Kbd.up) {
                            // Up wraps from the top row to the last element, jumps one row up
                            // inside the grid, and steps left along the button row.
                            int rowLength = dElementsTbl[0].length;
                            if (dActivateElementPos < rowLength + 1) {
                                dActivateElementPos = dElementsCount - 1;
                            } else if (dActivateElementPos < dElementsCount - 3) {
                                dActivateElementPos = dActivateElementPos - rowLength;
                            } else {
                                dActivateElementPos = dActivateElementPos - 1;
                            }
                            dActivateElement = dElements[dActivateElementPos][4];
                        }
                    } else if (dTargetElement != 5 || dElementsStr[dInputPos].length() <= 0) {
                        // OK with a non-empty name goes to the final else and slides out; here 18
                        // and 19 leave too, and any other id edits the name.
                        switch (dTargetElement) {
                            case 18:
                            case 19:
                                prepareMove(0, false);
                                break;
                            default:
                                if (Game.KEY_CONTROLL) {
                                    dActivateElement = dTargetElement;
                                }
                                // Neither the input box itself nor an empty-name OK changes the
                                // text.
                                if (dTargetElement != dElements[dInputPos][4] && dTargetElement != 5) {
                                    switch (dTargetElement) {
                                        case 10:
                                            // backspace
                                            if (dElementsStr[dInputPos].length() != 0) {
                                                // Backspace removes one character, keeps key focus
                                                // where it was, and does not close the dialog.
                                                dElementsStr[dInputPos] = dElementsStr[dInputPos].substring(0, dElementsStr[dInputPos].length() - 1);
                                            }
                                            dActivateElement = dElements[dActivateElementPos][4];
                                            dTargetElement = -1;
                                            break;
                                        default:
                                            // Each keyboard key's id is its character code, so the
                                            // id is appended directly. Names are capped at 10
                                            // characters and each accepted key vibrates.
                                            if (dElementsStr[dInputPos].length() < 10) {
                                                dElementsStr[dInputPos] = String.valueOf(dElementsStr[dInputPos]) + ((char) dTargetElement);
                                            }
                                            dTargetElement = -1;
                                            Core.vibrate(100);
                                            break;
                                    }
                                }
                        }
                    } else {
                        prepareMove(0, false);
                    }
                    // Back on this dialog always means id 18; the fire-release branch of process
                    // clicks it on the next frame.
                    if (Kbd.back) {
                        dTargetElement = 18;
                        dActivateElement = 18;
                    }
                    break;
                case 4:
                    switch (dTargetElement) {
                        case 9:
                        case 25:
                            // A first click during the count-up skips to the end instead of
                            // leaving: all three texts get their final values, the result image
                            // appears, the animation stops on its last frame and the phase becomes
                            // 3. A second click, with the image now visible, slides out.
                            if (dElements[dData[15]][7] == 1) {
                                prepareMove(0, false);
                                break;
                            } else {
                                dData[14] = 3;
                                dElements[dData[2]][16] = Core.smCoinCount.get() << 10;
                                dElements[dData[3]][16] = Core.smLevelScore.get() << 10;
                                dElements[dData[4]][16] = Core.smCalcCoinCount().get() << 10;
                                dElements[dData[15]][7] = 1;
                                Core.emSetEffect(dEffect, 0, dElements[dData[15]][0] + dPosX + (dElements[dData[15]][2] >> 1), dElements[dData[15]][1] + dPosY + (dElements[dData[15]][3] >> 1), -1);
                                dAnimation[dData[1]].currentFrame = Animation.getFrameCount(dAnimation[dData[1]].id) - 1;
                                dAnimation[dData[1]].play = false;
                                dEffect.startEffect();
                                dActivateElement = dTargetElement;
                                dTargetElement = -1;
                                break;
                            }
                        default:
                            prepareMove(0, false);
                            break;
                    }
                    break;
                case 8:
                    // In the loading state, a hint consisting only of a CONTINUE button is
                    // dismissed at once without a slide, and the game starts with the continent's
                    // music.
                    if (Game.state == 5 && (Kbd.stilReleased || (!Kbd.fire && dTargetElement == dActivateElement)) && dTargetElement == 9 && dElementsCount == 1) {
                        clean();
                        Game.setState(2);
                        Core.playSound(Const.LM_CONTINENT_SOUND[Core.lmGlobalSelected], -1);
                        break;
                    }
                    prepareMove(dMoveType, false);
                    break;
                case 9:
                    // Profile buttons have id -index-2, so -2 is profile 0 and -5 is profile 3.
                    // Music is started only when the new profile has it on and the old one did
                    // not, and stopped when the new one has it off.
                    if (dTargetElement < -1) {
                        boolean isMusicOn = Profile.current != null && Profile.current.musicIsOn;
                        Profile.setCurrent((-dTargetElement) - 2);
                        Core.amResetNewAch();
                        if (Profile.current.musicIsOn && !isMusicOn) {
                            Core.playSound(Game.lastMainThem, -1);
                        } else if (!Profile.current.musicIsOn) {
                            Core.stopSound(true);
                        }
                    }
                    prepareMove(dMoveType, false);
                    break;
                case 10:
                    if (Game.KEY_CONTROLL) {
                        dActivateElement = dTargetElement;
                    }
                    // Option toggles flip the profile setting, relabel their own button through
                    // the index stored in dData and save, without closing the dialog.
                    if (dTargetElement == 21) {
                        Profile.current.hintsIsOn = !Profile.current.hintsIsOn;
                        // Without the sound button every dData index shifts down by one, so
                        // no_sound is subtracted; with sound the hint label is at dData[1],
                        // without it at dData[0].
                        dElementsStr[dData[1 - no_sound]] = Game.stringManager.getProperty(Profile.current.hintsIsOn ? "HINT_OPTION_ON" : "HINT_OPTION_OFF");
                        if (!Profile.current.hintsIsOn && Game.state != 1) {
                            Core.hmStopEffect();
                        }
                        dTargetElement = -1;
                        Profile.save();
                        break;
                    } else if (Game.NO_SOUND || dTargetElement != 20) {
                        switch (dTargetElement) {
                            case 37:
                                Profile.current.vibraIsOn = !Profile.current.vibraIsOn;
                                dElementsStr[dData[2 - no_sound]] = Game.stringManager.getProperty(Profile.current.vibraIsOn ? "VIBR_ON" : "VIBR_OFF");
                                dTargetElement = -1;
                                Profile.save();
                                break;
                            case 38:
                                Profile.current.musicIsOn = !Profile.current.musicIsOn;
                                if (Profile.current.musicIsOn) {
                                    dElementsStr[dData[3 - no_sound]] = Game.stringManager.getProperty("MUSIC_ON");
                                    Core.playSound(Game.lastMainThem, -1);
                                } else {
                                    dElementsStr[dData[3 - no_sound]] = Game.stringManager.getProperty("MUSIC_OFF");
                                    Core.stopSound(false);
                                }
                                dTargetElement = -1;
                                Profile.save();
                                break;
                            default:
                                prepareMove(dMoveType, false);
                                break;
                        }
                        break;
                    } else {
                        Profile.current.soundIsOn = !Profile.current.soundIsOn;
                        if (Profile.current.soundIsOn) {
                            dElementsStr[dData[0]] = Game.stringManager.getProperty("SOUND_ON");
                            Core.playSound(Game.lastMainThem, -1);
                        } else {
                            dElementsStr[dData[0]] = Game.stringManager.getProperty("SOUND_OFF");
                            Core.stopSound(false);
                        }
                        dTargetElement = -1;
                        Profile.save();
                        break;
                    }
                case 12:
                    // The chosen profile index is stored now; after the slide-out, process asks
                    // for confirmation using it.
                    Game.deleteProfile = (-dTargetElement) - 2;
                    prepareMove(dMoveType, false);
                    break;
                case 28:
                    // help pages: tap near the text line or press left/right to turn the page
                    if ((Kbd.stilPos.y > dData[2] - (dData[3] << 1) && Kbd.stilPos.y < dData[2] + (dData[3] << 1)) || Kbd.left || Kbd.right) {
                        No_scroll = true;
                        if (Kbd.stilPos.x < dData[3] << 1 || Kbd.stilPos.x > ScreenCanvas.width - (dData[3] << 1) || Kbd.left || Kbd.right) {
                            Core.vibrate(100);
                            // Element index of the page text: 2 in bonus help, where an image sits
                            // between title and text, otherwise 1.
                            int capacity = dData[0] == 1 ? 2 : 1;
                            // Anything but the left key and a touch in the left band moves forward
                            // a page.
                            if (Kbd.stilPos.x >= dData[3] << 1 && !Kbd.left) {
                                dData[1] = dData[1] + 1;
                                if (capacity == 2) {
                                    Animation animation2 = dAnimation[0];
                                    // In bonus help the picture follows the page, its animation id
                                    // staying between 1026 and 1032.
                                    animation2.id++;
                                    if (dAnimation[0].id > 1032) {
                                        dAnimation[0].id = 1032;
                                    }
                                }
                                // Turning past the last or first page clamps the page and returns
                                // without changing the text or closing the dialog.
                                if (dData[1] >= Const.STR_HELP_DATA[dData[0]].length) {
                                    dData[1] = Const.STR_HELP_DATA[dData[0]].length - 1;
                                    return;
                                }
                            } else {
                                dData[1] = dData[1] - 1;
                                if (capacity == 2) {
                                    Animation animation = dAnimation[0];
                                    animation.id--;
                                    if (dAnimation[0].id < 1026) {
                                        dAnimation[0].id = 1026;
                                    }
                                }
                                if (dData[1] < 0) {
                                    dData[1] = 0;
                                    return;
                                }
                            }
                            textCenter(capacity, Game.stringManager.getProperty(Const.STR_HELP_DATA[dData[0]][dData[1]]));
                        }
                    }
                    // A hit element other than the arrows (BACK) leaves the help page.
                    if (dTargetElement != -1) {
                        prepareMove(dMoveType, false);
                        break;
                    }
                    break;
                case 33:
                    if (dTargetElement != -1) {
                        prepareMove(dMoveType, false);
                        break;
                    }
                    break;
                case 34:
                    if (dTargetElement != -1) {
                        prepareMove(dMoveType, false);
                        break;
                    }
                    break;
                default:
                    prepareMove(dMoveType, false);
                    break;
            }
        } else {
            // A tap in the upper half scrolls up one row when the first element is above the
            // visible band. The row step is the first element's y plus height, spread over five
            // frames: y 12 and height 30 give a step of 42 at velocity 8.
            if (Kbd.stilPos.y > 0 && Kbd.stilPos.y < ScreenCanvas.height >> 1 && dElements[0][1] + dPosY < dStartY) {
                dScrollTop = true;
                dMoveEndY = dPosY + dElements[0][1] + dElements[0][3];
                dVelocity = (dElements[0][1] + dElements[0][3]) / 5;
                dState = 3;
                return;
            }
            // A tap in the lower half scrolls down one row when the last element extends below the
            // band.
            if (Kbd.stilPos.y > ScreenCanvas.height >> 1 && Kbd.stilPos.y < ScreenCanvas.height && dElements[dElementsCount - 1][1] + dPosY + dElements[dElementsCount - 1][3] > dStartY + dMaxHeight) {
                dScrollTop = false;
                dMoveEndY = dPosY - (dElements[0][1] + dElements[0][3]);
                dVelocity = (-(dElements[0][1] + dElements[0][3])) / 5;
                dState = 3;
                return;
            }
        }
    }

    /**
     * In a scrolling menu, starts a state 3 scroll when the key-selected element is outside the
     * visible band. When keepMenuOffset is true (the selection wrapped) it jumps to the matching
     * end of the menu; otherwise it moves one row, the first element's y plus height, at one fifth
     * of that per frame.
     */
    public static final void processKeyScroll(boolean keepMenuOffset) {
        if (dScrollMenu) {
            int target = dElements[dActivateElementPos][1] + dPosY;
            if (target < dStartY || dElements[dActivateElementPos][3] + target > dStartY + dMaxHeight) {
                if (target < dStartY) {
                    dScrollTop = true;
                    if (!keepMenuOffset) {
                        // One row down: the step is the first element's y plus height.
                        dMoveEndY = dPosY + dElements[0][1] + dElements[0][3];
                    } else {
                        // After a wrap to the first element, the end position returns the menu to
                        // its top.
                        dMoveEndY = dPosY + ((dStartY - dPosY) + dElements[0][1]);
                    }
                    dVelocity = (dElements[0][1] + dElements[0][3]) / 5;
                    dState = 3;
                } else if (target + dElements[dActivateElementPos][3] > dStartY + dMaxHeight) {
                    dScrollTop = false;
                    if (!keepMenuOffset) {
                        dMoveEndY = dPosY - (dElements[0][1] + dElements[0][3]);
                    } else {
                        // After a wrap to the last element, the menu moves by all its overflow,
                        // dHeight minus dMaxHeight.
                        dMoveEndY = dPosY - (dHeight - dMaxHeight);
                    }
                    dVelocity = (-(dElements[0][1] + dElements[0][3])) / 5;
                    dState = 3;
                }
            }
        }
    }

    /**
     * Runs the action of element id once its dialog has slid out. dType still holds the closing
     * dialog, since ids and dialog types share one range.
     */
    public static final void processId(int id) {
        switch (id) {
            case 0:
                // NEW_GAME in the mode chooser (20) starts adventure on the globe; elsewhere it
                // opens the mode chooser first.
                if (dType == 20) {
                    Game.setState(6);
                    Core.lmInitGlobalMap();
                } else {
                    initDialog(20);
                }
                break;
            case 1:
                Game.setState(9);
                Core.lmInitGlobalMap();
                break;
            case 2:
                initDialog(10);
                break;
            case 3:
                initDialog(27);
                break;
            case 4:
                // Main.run ends the game once it sees this value.
                dNextType = 41;
                break;
            case 5:
                // OK (5) means different things per dialog, so it switches on the closing dialog's
                // type.
                switch (dType) {
                    case 2:
                        // A confirmed question reached from the delete list (dNextType 12) deletes
                        // the profile before opening the next dialog.
                        if (dNextType == 12) {
                            Profile.deleteProfile(Game.deleteProfile);
                        }
                        initDialog(dNextType);
                        break;
                    case 3:
                        // CHANGE_NAME leaves 17 in dNextType; otherwise the name makes a new profile.
                        if (dNextType == 17 ? !Profile.current.setName(dElementsStr[dInputPos]) : !Profile.newProfile(dElementsStr[dInputPos])) {
                            initDialog(25);
                            break;
                        }
                        Profile.save();
                        // After creating or renaming a profile, the flow returns to the profile
                        // manager when it came from there, otherwise to the main menu with music
                        // resumed.
                        if (dPreType == 11) {
                            initDialog(11);
                        } else {
                            initDialog(0);
                            if (Profile.current.musicIsOn)
                                Core.playSound(Game.lastMainThem, -1);
                        }
                        break;
                    case 8:
                        clean();
                        Game.setState(2);
                        break;
                    case 19:
                        Game.ycPostProcess();
                        break;
                    case 25: {
                        // initInputDialog sets dNextType to 0, so it is saved and restored to keep
                        // a pending rename (17) when the name-exists message reopens the input.
                        int next = dNextType;
                        initDialog(3);
                        dNextType = next;
                        break;
                    }
                    case 26:
                    case 39:
                        initDialog(6);
                        break;
                    case 30:
                        // After an achievement congratulation in state 14 the end-of-game flow
                        // continues; elsewhere the level info panel opens.
                        if (Game.state == 14) {
                            clean();
                            Core.lmEndGame();
                        } else {
                            initDialog(6);
                        }
                        break;
                }
                break;
            case 6:
                // Cancel after an online check reopens the records chooser while records were
                // being fetched, otherwise the previous dialog.
                if (dType == 19 && Game.yca_action == Game.YCA_GET_RECORDS) {
                    initDialog(21);
                } else {
                    initDialog(dPreType);
                }
                break;
            case 7:
                // MENU from the map panel clears the globe; from elsewhere it cleans the current
                // level, then the main menu opens.
                if (dType == 6) {
                    Core.lmClearGlobalMap();
                } else {
                    Core.lmClean(false);
                }
                Game.setState(1);
                initDialog(0);
                break;
            case 8:
                // STATE_LOADING reloads the current level on this flag.
                Core.lmRestartLevel = true;
                clean();
                Game.setState(5);
                break;
            case 9:
                switch (dType) {
                    case 0:
                        // CONTINUE in the main menu resumes on the highest-numbered continent with
                        // status 2 and opens it zoomed.
                        for (int i = Profile.current.continentStat.length - 1; i >= 0; i--) {
                            if (Profile.current.continentStat[i] == 2) {
                                Game.setState(6);
                                Core.lmInitGlobalMap();
                                Core.lmGlobalSelected = i;
                                Core.lmSetState(1);
                                break;
                            }
                        }
                        break;
                    case 1:
                        clean();
                        Game.setState(2);
                        break;
                    case 4:
                    case 5: {
                        // Leaving a statistics dialog optionally shows gotoFiberIntShow first,
                        // then decides between ending the game, the survival globe and the
                        // adventure globe.
                        if (toFiberInt)
                            gotoFiberIntShow();
                        // lmClean clears the end-of-game flag, so it is read first.
                        boolean endGame = Core.lmEndGame;
                        Core.lmClean(false);
                        if (endGame) {
                            clean();
                            Core.lmEndGame();
                        } else if (dType == 5) {
                            Game.setState(9);
                            Core.lmInitGlobalMap();
                        } else {
                            // A newly opened continent (status 3) shows its unlock and story on
                            // the globe; otherwise the continent opens zoomed on its next level.
                            Game.setState(6);
                            Core.lmInitGlobalMap();
                            Core.lmGlobalSelected = Core.lmCureContinent;
                            Core.lmSetState(Profile.current.continentStat[Core.lmCureContinent] == 3 ? 0 : 1);
                        }
                        break;
                    }
                    case 8:
                        clean();
                        Game.setState(2);
                        Core.playSound(Const.LM_CONTINENT_SOUND[Core.lmGlobalSelected], -1);
                        break;
                    case 16:
                    case 18:
                        initDialog(dPreType);
                        break;
                    case 32:
                        if (Game.OTHER_OBJ && Game.nNotRotate == 0)
                            Core.amDeInit();
                        // previousState is the state the room was entered from (case 41).
                        if (Game.previousState == 14) {
                            clean();
                            Core.lmEndGame();
                        } else {
                            Game.setState(Game.previousState);
                            Core.lmInitGlobalMap();
                        }
                        break;
                }
                break;
            case 11:
                Core.lmSetState(0);
                break;
            case 12:
                if (Game.state == 9) {
                    // Each continent has one survival level.
                    Core.lmClearGlobalMap();
                    Game.loadPath = "/maps/survival";
                    Core.lmZoomedSelected = 0;
                    Game.setState(5);
                    initPreGameHintDialog(null, null);
                } else {
                    // Core.lmProcessGlobalMap loads the zoomed level on this flag.
                    dOk = true;
                }
                break;
            case 13:
                Core.lmSetState(1);
                break;
            case 14:
                strInputStartName = Game.stringManager.getProperty("DEFNAME");
                initDialog(3);
                break;
            case 15:
                initDialog(11);
                break;
            case 16:
                initDialog(12);
                break;
            case 17:
                strInputStartName = Profile.current.name;
                initDialog(3);
                // dNextType is set after initDialog because the input dialog sets it to 0; 17
                // makes OK rename the current profile rather than create one.
                dNextType = 17;
                break;
            case 18:
                if (dType == 32) {
                    if (Game.OTHER_OBJ && Game.nNotRotate == 0)
                        Core.amDeInit();
                    Game.setState(1);
                }
                // Dialog 9 has no initDialog case.
                if (dPreType == 9) {
                    initProfileDialog(true);
                } else {
                    initDialog(dPreType);
                }
                break;
            case 19:
                initProfileDialog(dType != 11);
                break;
            case 22:
                initDialog(15);
                break;
            case 23:
            case 24:
                // From the records menu (15), ids 23 and 24 open the local or online chooser for
                // adventure or survival; from the chooser they open the local table, 13 for
                // adventure and 14 for survival.
                if (dType == 15) {
                    dSurvivalChoose = id == 24;
                    initDialog(21);
                } else {
                    initDialog(id == 23 ? 13 : 14);
                }
                break;
            case 26:
            case 27:
                Game.initYouCraftAction(Game.YCA_LOGIN_ONLY, false);
                break;
            case 28:
            case 42:
                Game.initYouCraftAction(Game.YCA_SEND_RECORSD, false);
                break;
            case 29:
                // In the records chooser, id 29 opens online records; elsewhere it opens
                // Game.Ucraft_wap through the platform and returns to the previous dialog.
                if (dType == 21) {
                    initDialog(22);
                } else {
                    Game.platformRequest(Game.Ucraft_wap);
                    initDialog(dPreType);
                }
                break;
            case 30:
                // REPEAT re-runs the last online action with the repeat flag set.
                Game.yca_repeat = true;
                Game.ycAction();
                break;
            case 32:
                initDialog(23);
                break;
            case 33:
            case 34:
            case 35:
            case 36:
                // Ids 33 to 36 map to help types 0 to 3.
                initHelp(id - 33);
                break;
            case 40:
                initDialog(31);
                break;
            case 41:
                Game.previousState = Game.state;
                Game.setState(17);
                // A non-null array gives the room a BACK button to the interrupted flow.
                Core.amInit(dType == 30 ? Profile.current.newAchievements : null);
                break;
            case 43:
                initDialog(33);
                break;
            case 45:
                Game.platformRequest(Game.strWapUrl);
                initDialog(0);
                break;
        }
    }

    /**
     * Returns the id of the element under the current touch point, or -1. Text elements that can
     * scroll also switch dState to 1 so the drag scrolls them.
     */
    public static final int getId() {
        // Scans from the last element down, so an element added later wins where two overlap.
        for (int i = dElementsCount - 1; i >= 0; i--) {
            // The element's screen rectangle is passed as left, top, right and bottom, each with
            // the dialog origin added.
            if (Point.pointInRect(Kbd.stilPos.x, Kbd.stilPos.y, dPosX + dElements[i][0], dPosY + dElements[i][1], dElements[i][2] + dPosX + dElements[i][0], dElements[i][3] + dPosY + dElements[i][1])) {
                // In the name dialog every element counts, including keyboard letters, which are
                // text elements.
                if (dType == 3) {
                    return dElements[i][4];
                }
                // Images and input boxes are skipped. Text counts only when it is multi-line and
                // taller than its box; other text is passed over so an element below it can still
                // match.
                if (dElements[i][6] != 0) {
                    if (dElements[i][6] != 1) {
                        continue;
                    } else if (dElements[i][15] == 1 && dElements[i][14] > dElements[i][3]) {
                        dState = 1;
                        return dElements[i][4];
                    }
                } else if (!dScrollMenu) {
                    return dElements[i][4];
                } else {
                    // In a scrolling menu only buttons fully inside the visible band respond; one
                    // cut off at the band edge returns -1 rather than a lower element.
                    if (dPosY + dElements[i][1] <= dStartY || dPosY + dElements[i][1] + dElements[i][3] >= dStartY + dMaxHeight) {
                        return -1;
                    }
                    return dElements[i][4];
                }
            }
        }
        return -1;
    }

    /**
     * Paints the current dialog: menu scroll arrows, the frame and table backs, help page arrows,
     * then each element by kind, and finally the press effect. In a scrolling menu the elements
     * are clipped to the visible band and the clip is reset afterwards.
     */
    public static final void draw(Graphics gr) {
        if (dScrollMenu) {
            // The down arrow shows only while the last element extends below the band, and the up
            // arrow only while the first is above it.
            if (((dElements[dElementsCount - 1][1] + dPosY) + dElements[dElementsCount - 1][3]) > (dStartY + dMaxHeight)) {
                dTextDown.draw(gr, ScreenCanvas.width >> 1, dScDownDrawY);
            }
            if ((dElements[0][1] + dPosY) < dStartY) {
                dTextUp.draw(gr, ScreenCanvas.width >> 1, dScUpDrawY);
            }
        }

        if (dScrollMenu) {
            gr.setClip(0, dStartY, dMaxWidth, dMaxHeight);
        }
        // With a back buffer, only the frame borders are drawn live; the fill and element backs
        // come from dBuffImage.
        if (dAnimId != -1 && dNeedBack) {
            drawBack(gr, false);
        }
        if (dBuffImage != null && dNeedBack) {
            gr.drawImage(dBuffImage, dPosX, dPosY, 20);
        } else {
            // Without a buffer, backs are drawn every frame unless Game.NO_BACK is set; statistics
            // dialogs (4 and 5) always draw them.
            if (!Game.NO_BACK || (dType == 4 || dType == 5)) {
                drawBack(gr, true);
                drawBack(gr, false);
            }
            if (dElementsTbl != null && (!Game.NO_BACK || (dType == 4 || dType == 5))) {
                for (int e = 0; e < dElementsTbl.length; e++) {
                    if (dElementsTbl[e] != null) {
                        drawTblBack(gr, e);
                    }
                }
            }
        }

        // Page arrows of the help text dialog
        if (dType == 28) {
            if (dData[1] > 0) {
                dAnimation[1].draw(gr, 0, dData[2]);
            } else {
                // On the first page the left arrow is drawn as a still frame instead of the
                // animation; the right arrow does the same on the last page.
                Animation.drawFrame(gr, 0, dData[2], 1059, 0, 0, 16, 4);
            }
            if (dData[1] < (Const.STR_HELP_DATA[dData[0]].length - 1)) {
                dAnimation[2].draw(gr, ScreenCanvas.width - dData[3], dData[2]);
            } else {
                Animation.drawFrame(gr, ScreenCanvas.width - dData[3], dData[2], 1060, 0, 0, 16, 4);
            }
        }
        for (int i = 0; i < dElementsCount; ++i) {

            // Elements of a table flagged in dTblHide are not drawn at all.
            if (dElements[i][11] != -1 && dTblHide[dElements[i][11]]) {
                continue;
            }

            switch (dElements[i][6]) {
                case 0:
                    drawButton(gr, dElements[i], dElementsStr[i]);
                    break;
                case 1:
                    // Text, input boxes and images draw their own back only when no buffer already
                    // holds it, then their content.
                    if (!dNeedBack) {
                        drawText(gr, dElements[i], dElementsStr[i], true);
                    }
                    drawText(gr, dElements[i], dElementsStr[i], false);
                    break;
                case 2:
                    if (!dNeedBack) {
                        drawInputBox(gr, dElements[i], dElementsStr[i], true);
                    }
                    drawInputBox(gr, dElements[i], dElementsStr[i], false);
                    break;
                case 3:
                    if (!dNeedBack) {
                        drawImage(gr, dElements[i], dElementsStr[i], true);
                    }
                    drawImage(gr, dElements[i], dElementsStr[i], false);
                    break;
            }
        }
        if (dScrollMenu) {
            gr.setClip(0, 0, ScreenCanvas.width, ScreenCanvas.height);
        }
        dEffect.drawEffect(gr);
    }

    /**
     * Draws an image element, or its back into the buffer when back is true. Slot 7 is zero for
     * hidden images, and slot 10 becomes 1 once the image has been baked into the buffer, after
     * which it is never drawn again. Frame -1 images use their own Animation from dAnimation.
     */
    public static final void drawImage(Graphics gr, int[] elem, String name, boolean back) {
        if (elem[7] != 0 && elem[10] != 1) {


            int y = 0;
            int x = 0;

            if (name != null) {
                // The label's position follows anchor bits in slot 9 with the values of the MIDP
                // Graphics constants: 0x10 top, 0x20 bottom, 4 left, 8 right, each half a font
                // line or half the text width in from the edge.
                if ((elem[9] & 0x10) == 16) {
                    y = elem[1] + (PackFont.getHeight(2) >> 1);
                } else if ((elem[9] & 0x20) == 32) {
                    y = elem[1] + elem[3] - (PackFont.getHeight(2) >> 1);
                }
                if ((elem[9] & 4) == 4) {
                    x = elem[0] + (PackFont.stringWidth(2, name) >> 1);
                } else if ((elem[9] & 8) == 8) {
                    x = elem[0] + elem[2] - (PackFont.stringWidth(2, name) >> 1);
                }


                // Buffer drawing uses dialog-relative coordinates, so the dialog origin is added
                // only for live drawing.
                if (!back || !dNeedBack) {
                    x += dPosX;
                    y += dPosY;
                }
            }
            if (back) {
                // An image without a fixed frame has nothing to bake into the buffer.
                if (elem[4] == -1) {
                    return;
                }
                // Marking the image as baked stops it being drawn again live over the buffer.
                if (dNeedBack) {
                    elem[10] = 1;
                    Animation.drawFrame(gr, elem[0] + (elem[2] >> 1), elem[1] + (elem[3] >> 1), elem[5], elem[4], 0, 1, 2);
                } else {
                    Animation.drawFrame(gr, dPosX + elem[0] + (elem[2] >> 1), dPosY + elem[1] + (elem[3] >> 1), elem[5], elem[4], 0, 1, 2);
                }
                if (name != null) {

                    PackFont.drawString(gr, 1, name, x, y, 65);
                }
            } else {
                if (elem[4] != -1) {
                    Animation.drawFrame(gr, dPosX + elem[0] + (elem[2] >> 1), dPosY + elem[1] + (elem[3] >> 1), elem[5], elem[4], 0, 1, 2);
                } else {
                    // During a slide, animated images show their first frame while sliding in and
                    // their last while sliding out. Table images are centred on their cell; others
                    // are drawn from their top-left corner.
                    if (dState == 2) {
                        if (elem[11] != -1) {
                            if (dVelocity > 0) {
                                Animation.drawFrame(gr, dPosX + elem[0] + (elem[2] >> 1), dPosY + elem[1] + (elem[3] >> 1), dAnimation[elem[5]].id, 0, 0, 1, 2);
                            } else {
                                Animation.drawFrame(gr, dPosX + elem[0] + (elem[2] >> 1), dPosY + elem[1] + (elem[3] >> 1), dAnimation[elem[5]].id, Animation.getFrameCount(dAnimation[elem[5]].id) - 1, 0, 1, 2);
                            }
                        } else {
                            if (dVelocity > 0) {
                                Animation.drawFrame(gr, dPosX + elem[0], dPosY + elem[1], dAnimation[elem[5]].id, 0, 0, 4, 16);
                            } else {
                                Animation.drawFrame(gr, dPosX + elem[0], dPosY + elem[1], dAnimation[elem[5]].id, Animation.getFrameCount(dAnimation[elem[5]].id) - 1, 0, 4, 16);
                            }
                        }
                    } else {
                        // At rest, table images are centred in their cell using the size of frame
                        // 0.
                        if (elem[11] != -1) {
                            Animation anim = dAnimation[elem[5]];
                            anim.draw(gr, dPosX + elem[0] + ((elem[2] - Animation.getWidth(anim.id, 0)) >> 1),
                                    dPosY + elem[1] + ((elem[3] - Animation.getHeight(dAnimation[elem[5]].id, 0)) >> 1));

                        } else {
                            dAnimation[elem[5]].draw(gr, dPosX + elem[0], dPosY + elem[1]);
                        }
                    }
                }


                if (name != null) {
                    PackFont.drawString(gr, 1, name, x, y, 65);
                }
            }


        }
    }

    /**
     * Draws a button as a tiled strip with its label centred. Nothing is drawn in the loading
     * state until the level has finished loading, or in a scrolling menu when the button is not
     * fully inside the band.
     */
    public static final void drawButton(Graphics gr, int[] elem, String name) {

        if (Game.state == 5) {
            if (!Core.gmLevelLoadComplite) {
                return;
            }
        }

        int x = dPosX + elem[0];
        int y = dPosY + elem[1];


        if (dScrollMenu) {

            if (y < dStartY || (y + elem[3]) > (dStartY + dMaxHeight)) {
                return;
            }
        }


        // On screens up to 176 pixels high, congratulation buttons are drawn 8 pixels lower and
        // online-records buttons 20 pixels higher, with their labels shifted to match.
        int offset = 8;

        if (ScreenCanvas.height <= 176 && TYPE_YCA_GET_RECORDS) {
            offset = -20;
        }

        // Frame set: 0 normal, 6 activated, 3 targeted
        int f = 0;
        // Strip frame set: 0 normal, 6 key-selected, 3 pressed; pressed wins when both apply.
        if (dActivateElement == elem[4]) {
            f = 6;
        }
        if (dTargetElement == elem[4]) {
            f = 3;
        }

        if (ScreenCanvas.height <= 176 && (dType == 30 || (TYPE_YCA_GET_RECORDS))) {
            drawTiledElement(gr, elem[5], elem[7], x, y + offset, f);
        } else {
            drawTiledElement(gr, elem[5], elem[7], x, y, f);
        }

        if (name != null) {
            // Highlighted buttons use font 1 and normal ones font 2; anchor 65 is baseline plus
            // horizontal centre.
            if (f != 0) {
                if (ScreenCanvas.height <= 176 && (dType == 30 || (TYPE_YCA_GET_RECORDS))) {
                    PackFont.drawString(gr, 1, name, dPosX + elem[0] + (elem[2] >> 1), dPosY + elem[1] + (elem[3] >> 1) + offset, 65);
                } else {
                    PackFont.drawString(gr, 1, name, dPosX + elem[0] + (elem[2] >> 1), dPosY + elem[1] + (elem[3] >> 1), 65);
                }

            } else {
                if (ScreenCanvas.height <= 176 && (dType == 30 || (TYPE_YCA_GET_RECORDS))) {
                    PackFont.drawString(gr, 2, name, dPosX + elem[0] + (elem[2] >> 1), dPosY + elem[1] + (elem[3] >> 1) + offset, 65);
                } else {
                    PackFont.drawString(gr, 2, name, dPosX + elem[0] + (elem[2] >> 1), dPosY + elem[1] + (elem[3] >> 1), 65);
                }
            }
        }
    }

    /**
     * Draws the input box's tiled back, into the buffer or live, or its text centred when back is
     * false.
     */
    public static final void drawInputBox(Graphics gr, int[] elem, String name, boolean back) {
        int x = elem[0] + dPosX;
        int y = elem[1] + dPosY;
        if (back) {
            if (dNeedBack) {
                drawTiledElement(gr, elem[5], elem[7], elem[0], elem[1], 0);

            } else {
                drawTiledElement(gr, elem[5], elem[7], x, y, 0);

            }
        } else {
            if (name != null) {
                PackFont.drawString(gr, 2, name, x + (elem[2] >> 1), y + (elem[3] >> 1), 65);
            }

        }
    }

    /**
     * Draws a text element's back (back true) or its text. Multi-line text is drawn clipped at
     * offset slot 13 with scroll arrows when it overflows, and single-line text either prints its
     * string or its fixed-point number from slot 16.
     */
    public static final void drawText(Graphics gr, int[] elem, String name, boolean back) {
        int x = dPosX + elem[0];
        int y = 0;

        // On screens up to 176 pixels high, the lose question (7) is drawn 15 pixels higher.
        if (ScreenCanvas.height <= 176 && dType == 7) {
            y = dPosY - 15 + elem[1];
        } else {
            y = dPosY + elem[1];
        }

        int anchor;
        // backHeight is the vertical margin used to offset and shrink the text area; it starts as
        // one font line and changes when the text has a back.
        int backHeight = PackFont.getHeight(elem[17]);

        if (elem[5] != -1) {
            // A multi-frame back is a single strip (cap, tile, cap frames); a one-frame animation
            // marks a full rectangle back made of pieces at animation offsets 0 to 8.
            if (Animation.getFrameCount(elem[5]) != 1) {
                backHeight = Animation.getHeight(elem[5], 1);
                if (back) {
                    if (dNeedBack) {
                        drawTiledElement(gr, elem[5], elem[7], elem[0], elem[1], 0);
                    } else {
                        drawTiledElement(gr, elem[5], elem[7], x, y, 0);
                    }
                }
            } else {
                // A rectangle back is drawn as the fill rows offset down by one tile, then the top
                // and bottom border rows.
                backHeight = Animation.getHeight(elem[5] + 7, 0);
                if (back) {
                    if (dNeedBack) {

                        drawBack(gr, elem[0], elem[1] + Animation.getHeight(elem[5] + 7, 0), elem[2], elem[3], elem[5], true);
                        drawBack(gr, elem[0], elem[1], elem[2], elem[3], elem[5], false);
                    } else {

                        drawBack(gr, x, y + Animation.getHeight(elem[5] + 7, 0), elem[2], elem[3], elem[5], true);
                        drawBack(gr, x, y, elem[2], elem[3], elem[5], false);
                    }

                }
            }

        }


        // Slot 9 anchor: 1 centres the text (single-line text is moved to the box centre), 0
        // aligns left inside the left cap, and any other value aligns right inside the right cap.
        if (elem[9] == 1) {

            if (elem[15] != 1) {
                x += elem[2] >> 1;
            }
            anchor = Graphics.HCENTER;
        } else if (elem[9] == 0) {
            if (elem[5] != -1) {
                x += Animation.getWidth(elem[5] + 3, 0);
            }
            anchor = Graphics.LEFT;
        } else {
            x += elem[2];
            if (elem[5] != -1) {
                x -= Animation.getWidth(elem[5] + 3, 0);
            }
            anchor = Graphics.RIGHT;
        }

        if (!back) {
        if (elem[15] == 1) {
            // Multi-line text drawn in a rectangle, with scroll arrows when it overflows
            if (GameDialog.dType != 32) {
                // Outside the achievement room the text starts half a back row lower.
                y += (backHeight >> 1);
            }
            if (elem[5] != -1) {
                if (elem[9] == 0) {
                    // drawTextInRect returns the full text height, which is saved in slot 14 for
                    // the scroll limits in process and for the arrows below.
                    elem[14] = PackFont.drawTextInRect(gr, elem[17], name, elem[13], x, y, (elem[2] - (Animation.getWidth(elem[5] + 3, 0) << 1)), elem[3] - backHeight, anchor);
                } else {
                    elem[14] = PackFont.drawTextInRect(gr, elem[17], name, elem[13], x + Animation.getWidth(elem[5] + 3, 0), y, elem[2] - (Animation.getWidth(elem[5] + 3, 0) << 1), elem[3] - backHeight, anchor);
                }
            } else {
                if (GameDialog.dType != 32) {
                    elem[14] = PackFont.drawTextInRect(gr, elem[17], name, elem[13], x, y, elem[2], elem[3] - backHeight, anchor);
                } else {
                    elem[14] = PackFont.drawTextInRect(gr, elem[17], name, elem[13], x, y, elem[2], elem[3], anchor);
                }

            }
            if (iArrowH == -1) {
                iArrowH = Animation.getHeight(1065, 0);
            }

            // Overflow is measured as full height plus the (negative) offset against the box
            // height; while text remains below, the down arrow is drawn and scrolling is allowed.
            if ((elem[14] + elem[13]) > elem[3] && GameDialog.dType != 32) {
                No_scroll = false;

                if (Game.state == 5) {

                    if (!Core.gmLevelLoadComplite) {
                        Animation.drawFrame(gr, ScreenCanvas.width >> 1, dPosY + elem[1] + elem[3] - (iArrowH >> 1), dTextDown.id, 0, 0, 16, 4);
                    } else {
                        dTextDown.draw(gr, ScreenCanvas.width >> 1, dPosY + elem[1] + elem[3] - (iArrowH >> 1));
                    }
                } else {
                    dTextDown.draw(gr, ScreenCanvas.width >> 1, dPosY + elem[1] + elem[3] - (iArrowH >> 1));
                }
            } else {
                No_scroll = true;
            }

            // A negative offset means text is hidden above, so the up arrow is drawn.
            if (elem[13] < 0 && GameDialog.dType != 32) {
                No_scroll = false;

                if (Game.state == 5) {

                    if (!Core.gmLevelLoadComplite) {
                        Animation.drawFrame(gr, ScreenCanvas.width >> 1, dPosY + elem[1] + (iArrowH >> 1), dTextUp.id, 0, 0, 16, 4);
                    } else {
                        dTextUp.draw(gr, ScreenCanvas.width >> 1, dPosY + elem[1] + (iArrowH >> 1));
                    }
                } else {
                    dTextUp.draw(gr, ScreenCanvas.width >> 1, dPosY + elem[1] + (iArrowH >> 1));

                }
            }


        } else {
            // -99999 marks "no value": draw the text itself instead of the stored value
            if (elem[16] == -99999) {
                PackFont.drawString(gr, elem[17], name, x, y + (elem[3] >> 1), anchor | Graphics.BASELINE);
            } else {
                // Numbers in slot 16 are fixed point, shifted left by 10, so 37888 prints as 37.
                int pay = elem[16] >> 10;

            PackFont.drawString( gr, elem[17], "" + pay, x, y + (elem[3] >> 1), anchor | Graphics.BASELINE );
            }
        }
        }
    }

    // Draws a left cap, tileCount middle tiles and a right cap, starting at frame state
    public static final void drawTiledElement(Graphics gr, int animID, int tileCount, int x, int y, int state) {
        if (animID == -1) {
            return;
        }
        // state is the base frame of the normal, selected or pressed set (0, 6 or 3); the left cap
        // is frame state, each middle tile state + 1 and the right cap state + 2. Example: state 3
        // draws frames 3, 4 and 5. The left cap's width comes from frame 0.
        state++;
        int w = Animation.getWidth(animID, state);
        Animation.drawFrame(gr, x, y, animID, 0 + (state - 1), 0, 4, 16);
        x += Animation.getWidth(animID, 0);
        for (int i = 0; i < tileCount; ++i) {
            Animation.drawFrame(gr, x, y, animID, state, 0, 4, 16);
            x += w;
        }
        Animation.drawFrame(gr, x, y, animID, state + 1, 0, 4, 16);
    }

	/**
	 * Lays out every free element and table inside the dialog for frame animation animId (-1 for
	 * none). It measures widths and heights, rounds the dialog to whole frame tiles, shares spare
	 * height as equal gaps, shrinks long texts into scrollable boxes when the dialog is too tall,
	 * places each element's x by its anchor, and finally sets the dialog size, its position,
	 * scroll mode and back buffer. Tables must be filled before calling, since calcTbl runs first
	 * here.
	 */
	public static final void calcDialog(int animId) {
		dAnimId = animId;
		if (animId != -1) {
			// With a frame, the tile size is the width of its fill piece (offset 7). Without one
			// it is four fifths of animation 1082's width, halved on screens under 100 pixels
			// high: 40 becomes 32, or 16.
			dTileSize = Animation.getWidth(animId + 7, 0);
		} else {
			dTileSize = Animation.getWidth(1082, 0)
					- Animation.getWidth(1082, 0) / 5;
			if (ScreenCanvas.height < 100)
				dTileSize /= 2;
		}
		dTargetElement = -1;
		int y = 0;
		// sum of the element heights without the spacing between them
		int elementsHeight = 0;
		int maxWidth = 0;
		// First guess at the gap between rows: 1/32 of animation 1082's height. It is recomputed
		// once the total height is known.
		int lines_alpha = Animation.getHeight(1082, 0) >> 5;
		if (dElementsTbl != null)
			for (int i = dElementsTbl.length - 1; i >= 0; i--) {
				if (dElementsTbl[i] != null)
					calcTbl(i);
			}
		for (int i = dElementsCount - 1; i >= 0; i--) {
			if (dElements[i][11] == -1) {
				switch (dElements[i][6]) {
				case 0:
					// Slot 8 of 0 marks a button sharing a row with the next element, so their
					// widths are measured together.
					if (dElements[i][8] == 0) {
						if (dElements[i][10] == 1) {
							int dx = PackFont.stringWidth(2,
									dElementsStr[i])
									+ dElements[i][2]
									+ PackFont.stringWidth(2,
											dElementsStr[i + 1]);
							if (dx > maxWidth) {
								if ((dType == 23) && (Game.strSupportURL == null))
									maxWidth *= 1.3f;
								maxWidth = dx;
							}
						}
						i--;
						break;
					}
					if (dElements[i][10] == 1) {
						int dx = PackFont.stringWidth(2,
								dElementsStr[i])
								+ dElements[i][2];
						if (dx > maxWidth)
							maxWidth = dx;
					}
					break;

				case 1:
					// Text counts toward the width only when single-line, and not on the
					// congratulation dialog or on screens 176 pixels high or less.
					if ((dType != 30) && (ScreenCanvas.height > 176)) {
						if ((dElements[i][2] > maxWidth) && (dElements[i][15] == 0))
							maxWidth = dElements[i][2];
					}
					break;

				case 2:
				case 3:
					if (dElements[i][2] > maxWidth)
						maxWidth = dElements[i][2];
					break;
				}
				// y gathers element heights plus the first-guess gaps; elementsHeight gathers the
				// heights alone.
				elementsHeight += dElements[i][3];
				y += dElements[i][3] + lines_alpha;
			}
		}
		// Whole tables count as single blocks in both sums, but statistics dialogs do not let
		// tables widen the dialog.
		if (dElementsTbl != null)
			for (int i = dElementsTbl.length - 1; i >= 0; i--) {
				elementsHeight += dTblData[i][3];
				y += dTblData[i][3] + lines_alpha;
				if ((dTblData[i][2] > maxWidth)
						&& (dType != 4)
						&& (dType != 5))
					maxWidth = dTblData[i][2];
			}
		y += lines_alpha;
		// The height is rounded up past a whole number of tiles: 250 with 24-pixel tiles gives (10
		// + 1) * 24 = 264.
		int dlgHeight = (y / dTileSize + 1) * dTileSize;
		// When the dialog would not fit, its height is clamped to whole tiles below dMaxHeight
		// minus a tile (300 and 24 give 264), and the remaining space per multi-line text is
		// worked out.
		if (dlgHeight > dMaxHeight - dTileSize) {
			dlgHeight = ((dMaxHeight - dTileSize) / dTileSize) * dTileSize;
			int btn_in_menu = 0, start_y = 0;
			for (int i = dElementsCount - 1; i >= 0; i--) {
				if (dElements[i][11] == -1) {
					if (dElements[i][6] == 1
							&& dElements[i][15] != 0)
						btn_in_menu++;
					else
						start_y += dElements[i][3];
				}
			}
			// At least one share avoids a division by zero when there is no multi-line text.
			if (btn_in_menu == 0)
				btn_in_menu = 1;
			if (dElementsTbl != null)
				for (int j = dElementsTbl.length - 1; j >= 0; j--) {
					start_y += dTblData[j][3];
				}
			// Each multi-line text may use what is left after fixed heights and half a tile per
			// free element (plus one for tables), divided by the number of multi-line texts.
			if (dElementsTbl == null)
				lines_alpha = (dlgHeight - start_y - dElementsCount
						* (dTileSize >> 1))
						/ btn_in_menu;
			else
				lines_alpha = (dlgHeight - start_y - (dElementsCount
						- dTblElementsCount + 1)
						* (dTileSize >> 1))
						/ btn_in_menu;
			elementsHeight = 0;
			for (int i = dElementsCount - 1; i >= 0; i--)
				if (dElements[i][11] == -1) {
					if (dElements[i][6] == 1) {
						// Text wider than its box and taller than its share is cut to the share,
						// rounded up to whole back rows (70 with 16-pixel rows gives 80), and
						// marked multi-line so it scrolls.
						if ((PackFont.stringWidth(dElements[i][17],
								dElementsStr[i]) > dElements[i][2])
								&& ((dElements[i][3] > lines_alpha))) {
							dElements[i][3] = lines_alpha;
							int add_height = 0;
							if (dElements[i][5] != -1)
								add_height = Animation.getHeight(
										dElements[i][5] + 7, 0);
							else
								add_height = Animation.getHeight(
										1082, 0);
							dElements[i][3] = (dElements[i][3] / add_height + 1)
									* add_height;
							dElements[i][15] = 1;
						}
					}
					elementsHeight += dElements[i][3];
				}
			if (dElementsTbl != null)
				for (int j = dElementsTbl.length - 1; j >= 0; j--) {
					elementsHeight += dTblData[j][3];
				}
		}
		// The dialog is never less than two tiles high, enough for the top and bottom border rows.
		if (dlgHeight < dTileSize << 1)
			dlgHeight = dTileSize << 1;
		// Spare height is shared equally among the gaps above, between and below the rows; with
		// tables, each table counts as one row in place of its members.
		if (dElementsTbl == null)
			lines_alpha = (dlgHeight - elementsHeight) / (dElementsCount + 1);
		else
			lines_alpha = (dlgHeight - elementsHeight) / (dElementsCount - dTblElementsCount
					+ 1 + dElementsTbl.length);
		// A negative share, when content overflows, falls back to a fixed 3-pixel gap.
		if (lines_alpha < 1)
			lines_alpha = 3;
		y = lines_alpha;
		// index of the last table that was placed
		int textOnLineStartY = -1;
		// Second pass: rows get their y in order. A table is moved into place at its first member,
		// and later members of the same table are skipped.
		for (int i = 0; i < dElementsCount; i++) {
			if (dElements[i][11] != -1) {
				if (dElements[i][11] != textOnLineStartY) {
					moveTbl(dElements[i][11],
							dTblData[dElements[i][11]][0], y);
					textOnLineStartY = dElements[i][11];
					y += dTblData[textOnLineStartY][3] + lines_alpha;
				}
			} else {
				dElements[i][1] = y;
				// Own-row buttons and input boxes are sized to the widest content.
				if (dElements[i][8] == 1) {
					if (dElements[i][6] == 0 || dElements[i][6] == 2)
						calcButtonBack(dElements[i], maxWidth);
				} else if (dElements[i][6] == 0) {
					Animation.getWidth(dElements[i][5], 1);
					int divPosX = (PackFont.stringWidth(2, dElementsStr[i]) + PackFont
							.stringWidth(2, dElementsStr[i + 1])) / 2;
					// Two sized buttons on one row each get half of maxWidth side by side.
					if (dElements[i][10] == 1 && dElements[i + 1][10] == 1) {
						dElements[i + 1][0] = dElements[i][0] + (maxWidth >> 1);
						dElements[i + 1][1] = y;
						calcButtonBack(dElements[i], maxWidth);
						calcButtonBack(dElements[i + 1], maxWidth);
						i++;
					} else if ((dTileSize >> 1) + divPosX + dElements[i][2]
							+ dElements[i + 1][2] >= dMaxWidth) {
						// the pair does not fit on one line
						dElements[i][8] = 1;
						calcButtonBack(dElements[i], maxWidth);
					} else {
						// When they fit, the second button is placed after the pair's average text
						// width and both are sized to that width. The sized flags are set only for
						// these calcButtonBack calls and cleared again.
						dElements[i + 1][0] = dElements[i][0] + divPosX
								+ (dElements[i][2] >> 1) * 3;
						dElements[i + 1][1] = y;
						dElements[i + 1][10] = 1;
						dElements[i][10] = 1;
						calcButtonBack(dElements[i], divPosX);
						calcButtonBack(dElements[i + 1], divPosX);
						dElements[i + 1][10] = 0;
						dElements[i][10] = 0;
						i++;
					}
				}
				// After a pair, i points at the second button, whose height sets the step to the
				// next row.
				y += dElements[i][3] + lines_alpha;
			}
		}
		int icon_w = 0;
		for (int i = dElementsCount - 1; i >= 0; i--) {
			if ((dElements[i][6] == 3) && (dElements[i][4] == -1)) {
				int dCurrWidth = Animation.getWidth(
						dAnimation[dElements[i][5]].id, 0);
				if (dCurrWidth > icon_w)
					icon_w = dCurrWidth;
			} else if (dElements[i][11] != 1) {
				if (dElements[i][5] != -1) {
					int dCurrWidth = Animation.getWidth(dElements[i][5], 0);
					if (dCurrWidth > icon_w)
						icon_w = dCurrWidth;
				}
			}
		}
		int max_width = 0;
		// Width is measured again with pairs summed and tables included, now that buttons have
		// final widths.
		for (int i = 0; i < dElementsCount; i++) {
			if (dElements[i][11] == -1) {
				if (dElements[i][8] == 0) {
					int dx = dElements[i][2] + dElements[i + 1][2];
					if (dx > maxWidth)
						maxWidth = dx;
				} else if (dElements[i][2] > maxWidth)
					maxWidth = dElements[i][2];
			}
		}
		if (dElementsTbl != null)
			for (int i = dElementsTbl.length - 1; i >= 0; i--) {
				int tmp_w = dTblData[i][2];
				if (tmp_w > maxWidth)
					maxWidth = tmp_w;
			}
		// With a frame, width and height are rounded down to tiles and then padded by one tile, or
		// by two when the padding would leave under half a tile. Example: 160 with 24-pixel tiles
		// becomes 144 + 24 = 168, which is under 172, so 192.
		if (dAnimId != -1) {
			max_width = maxWidth / dTileSize * dTileSize;
			max_width += Animation.getWidth(dAnimId + 7, 0);
			if (max_width < maxWidth + (dTileSize >> 1))
				max_width += Animation.getWidth(dAnimId + 7, 0);
			int bottom = y + lines_alpha;
			y = bottom / dTileSize * dTileSize;
			y += Animation.getHeight(dAnimId + 7, 0);
			if (y < bottom + (dTileSize >> 1))
				y += Animation.getHeight(dAnimId + 7, 0);
			// Statistics dialogs span the whole screen width in whole tiles, and type 4 the whole
			// height too.
			if (dType != 4 && dType != 5) {
				maxWidth = max_width;
			} else {
				maxWidth = ScreenCanvas.width / dTileSize * dTileSize;
				if (dType == 4) {
					y = ScreenCanvas.height / dTileSize * dTileSize;
				}
			}

			// Shifts free elements and tables so the content span is centred in the new height:
			// height 300, first top 20 and last bottom 240 give a span of 220, a new top of 40 and
			// a shift of 20.
			int yDiff = ((y - dElements[dElementsCount - 1][1] - dElements[dElementsCount - 1][3] + dElements[0][1]) >> 1) - dElements[0][1];
			for (int i = 0; i < dElementsCount; i++) {
				if (dElements[i][11] == -1) {
					dElements[i][1] += yDiff;
				}
			}

			if (dElementsTbl != null)
				for (int i = dElementsTbl.length - 1; i >= 0; i--) {
					moveTbl(i, dTblData[i][0], dTblData[i][1] + yDiff);
				}
			if (y < (dTileSize << 1))
				y = dTileSize << 1;
		}
		if (maxWidth > dMaxWidth)
			maxWidth = dMaxWidth;
		// x positions are relative to half the final width. Paired elements are centred in the
		// left and right halves.
		int center = maxWidth >> 1;
		for (int i = 0; i < dElementsCount; i++) {
			if (dElements[i][11] == -1) {
				// Non-buttons and centre-anchored buttons are centred in the whole width, or in
				// their half when paired.
				if ((dElements[i][6] != 0) || (dElements[i][9] == 1)) {
					if (dElements[i][8] == 0) {
						dElements[i][0] = (center - dElements[i][2]) >> 1;
						dElements[i + 1][0] = (center - dElements[i + 1][2]) >> 1;
						dElements[i + 1][0] += center;
						i++;
					} else {
						dElements[i][0] = center - (dElements[i][2] >> 1);
					}
					continue;
				}
				// A left-anchored button is centred in the left half, at least half a tile from
				// the edge; any other anchor centres it in the right half and pulls it back inside
				// the frame if it would cross the right edge.
				switch (dElements[i][9]) {
				case 0:
					dElements[i][0] = (center - dElements[i][2]) >> 1;
					if (dElements[i][0] <= 0)
						dElements[i][0] = dTileSize >> 1;
					break;

				default:
					dElements[i][0] = (center - dElements[i][2]) >> 1;
					dElements[i][0] += center;
					if (dElements[i][0] + dElements[i][2] >= maxWidth) {
						dElements[i][0] += (maxWidth
								- (dElements[i][0] + dElements[i][2]) - (dTileSize >> 1));
					}
					break;
				}
			}
		}
		if (dElementsTbl != null)
			for (int j = dElementsTbl.length - 1; j >= 0; j--) {
				moveTbl(j, center - (dTblData[j][2] >> 1), dTblData[j][1]);
			}
		// Width and height are kept when the caller has already set them.
		if ((dWidth == 0) && (dHeight == 0)) {
			dWidth = maxWidth;
			dHeight = y;
		}
		// A dialog taller than its band becomes a scrolling menu: arrows are reserved above and
		// below, and the band is shrunk to the rows that fit whole.
		if (dHeight > dMaxHeight) {
			dScrollMenu = true;
			dTextDown.id = 1061;
			dTextUp.id = 1062;
			// The reserve is two arrow heights; on small screens in some states, and on the about
			// and online-records dialogs on screens under 310 pixels high, it is (reserve - 30) *
			// 2 instead.
			int scroll_h = Animation.getHeight(dTextDown.id, 0) << 1;
			if (((ScreenCanvas.height <= 176) && ((Game.state == 5)
					|| (Game.state == 27) || (read_progress)))
					|| (((dType == 23) || (TYPE_YCA_GET_RECORDS)) && (ScreenCanvas.height < 310))) {
				scroll_h -= 30;
				scroll_h <<= 1;
			}
			dScDownDrawY = ScreenCanvas.height - (scroll_h >> 1);
			dScUpDrawY = dStartY + (scroll_h >> 1);
			dTextUp.play = true;
			dTextDown.play = true;
			dTextUp.show = true;
			dTextDown.show = true;
			dTextDown.playOnce = false;
			dTextUp.playOnce = false;
			// The band loses two reserves in height and moves down by one, leaving room for an
			// arrow at each end.
			dMaxHeight -= scroll_h << 1;
			dStartY += scroll_h;

			// fit as many elements as possible into the visible area
			int new_h = lines_alpha;
			int i = 0;
			while (true) {
				if (new_h + dElements[i][3] < dMaxHeight) {
					new_h += dElements[i][3] + lines_alpha;
					i++;
				} else {
					break;
				}
			}
			// Only whole rows fit; the band is shrunk to them and centred in the space left, so
			// rows never show cut in half at rest.
			dPosY = dStartY + ((dMaxHeight - new_h) >> 1);
			dStartY = dPosY;
			dMaxHeight = new_h;
		} else {
			// A dialog that fits is centred vertically in its band.
			dPosY = (dMaxHeight - dHeight) >> 1;
		}
		dPosX = (dMaxWidth - dWidth) >> 1;

		// The back buffer needs final sizes and positions, so it is built last.
		if (dNeedBack)
			createBackBuffer();
		// In key mode, when asked through CONTINUE_LIGHT, focus goes to the first button, except
		// in question dialogs (2, 17, 38).
		if (Game.KEY_CONTROLL && (dType != 2) && (dType != 17) && 
				(dType != 38) && (CONTINUE_LIGHT)) {
			for (int i = 0; i < dElementsCount; i++) {
				if (dElements[i][6] == 0) {
					dActivateElement = dElements[i][4];
					dActivateElementPos = i;
					return;
				} 
				CONTINUE_LIGHT = false;
			}
		}
	}


	/**
	 * Fits a text back to width w as left cap, whole tiles and right cap, storing the tile count
	 * in slot 7 and returning the new width in slot 2. Example: caps 10 and tiles 16 with w 105
	 * give (105 - 20) / 16 = 5 tiles and a width of 100. Without a back the width becomes w
	 * exactly.
	 */
	public static final int calcTextBack(int[] p, int w) {
		if (p[5] == -1)
			return p[2] = w;
		// One-frame backs keep the cap and tile in separate animations (offsets 3 and 7);
		// multi-frame strips use frame 0 as cap and frame 1 as tile.
		int iw = (Animation.getFrameCount(p[5]) == 1) ? Animation.getWidth(
				p[5] + 7, 0) : Animation.getWidth(p[5], 1), ih = (Animation
				.getFrameCount(p[5]) == 1) ? Animation
				.getWidth(p[5] + 3, 0) : Animation.getWidth(p[5], 0);
		return p[2] = (p[7] = (w - (ih << 1)) / iw) * iw + (ih << 1);
	}


	/**
	 * Renders all element and table backs once into an image of the dialog's size, so draw can
	 * paint them in one call.
	 */
	public static final void createBackBuffer() {
		dBuffImage = Image.createImage(dWidth, dHeight);
		dBuffer = dBuffImage.getGraphics();
		// The buffer is first filled with a key colour that marks pixels to become transparent.
		dBuffer.setColor(0x00FF00FC);
		dBuffer.fillRect(0, 0, dWidth, dHeight);

		// read back the fill colour as the device stores it, to use as the transparent key
		int[] alphaClrBuf = new int[1];
		Image alphaClr = Image.createImage(1, 1);
		dBuffer = alphaClr.getGraphics();
		dBuffer.setColor(0x00FF00FC);
		dBuffer.fillRect(0, 0, 1, 1);
		// The key colour is read back from a 1x1 image because the value a device stores for it
		// can differ from what was set; prepareBack compares against what was actually written.
		alphaClr.getRGB(alphaClrBuf, 0, 1, 0, 0, 1, 1);
		int alphaColor = alphaClrBuf[0];

		dBuffer = dBuffImage.getGraphics();
		// Only the fill rows of the frame go into the buffer; draw still paints the border rows
		// live.
		if (dAnimId != -1) {
			drawBack(dBuffer, true);
		}
		if (dElementsTbl != null) {
			for (int i = 0; i < dElementsTbl.length; i++) {
				if (dElementsTbl[i] != null)
					drawTblBack(dBuffer, i);
			}
		}
		for (int i = 0; i < dElementsCount; i++) {
			switch (dElements[i][6]) {
			case 1:
				drawText(dBuffer, dElements[i], dElementsStr[i], true);
				break;

			case 2:
				drawInputBox(dBuffer, dElements[i], dElementsStr[i], true);
				break;

			case 3:
				drawImage(dBuffer, dElements[i], dElementsStr[i], true);
				break;

			default:
				break;
			}
		}
		// Pixels still in the key colour become transparent so the screen shows through around and
		// between the backs.
		dBuffImage = prepareBack(dBuffImage, alphaColor);
		Core.gc();
	}


	/**
	 * Returns a copy of im in which every pixel equal to a has alpha 0, keeping only its blue
	 * value copied into all three colour channels. Other pixels keep the alpha that getRGB
	 * returned, because the new image is built with alpha processing on.
	 */
	public static final Image prepareBack(Image im, int a) {
		int width = im.getWidth(), height = im.getHeight();
		int[] imData = new int[width * height];
		im.getRGB(imData, 0, width, 0, 0, width, height);
		int color = 0x00000000;
		for (int i = imData.length - 1; i >= 0; i--) {
			if (imData[i] == a) {
				imData[i] = color + ((imData[i] & 0xFF) << 16)
						+ ((imData[i] & 0xFF) << 8) + (imData[i] & 0xFF);
			}
		}
		im = Image.createRGBImage(imData, width, height, true);
		return im;
	}


	/**
	 * Sizes a sized button or input box to width w in whole tiles, like calcTextBack, with extra
	 * tiles for some dialogs. Unsized elements and ones without animation keep their width.
	 */
	public static final int calcButtonBack(int[] p, int w) {
		if (p[10] == 0 || p[5] == -1)
			return p[2];
		int iw = (Animation.getFrameCount(p[5]) == 1) ? Animation.getWidth(
				p[5] + 7, 0) : Animation.getWidth(p[5], 1), ih = (Animation
				.getFrameCount(p[5]) == 1) ? Animation
				.getWidth(p[5] + 3, 0) : Animation.getWidth(p[5], 0);
		w = w - (ih << 1);
		p[7] = w / iw;
		p[2] = p[7] * iw + (ih << 1);
		// Name-dialog buttons get two extra tiles.
		if ((dType == 3) && (p[6] == 0)) {
			p[2] = (p[7] = p[7] + 2) * iw + (ih << 1);
		} else
			if ((dType == 32)
					&& (p[6] == 0)) {
				// widen by up to two tiles, shrinking while it is too wide for the screen
				int steps = 2;
				// Achievement-room buttons try two extra tiles, then one, then none, until two
				// buttons side by side fit the screen within 5 pixels. Example: caps 20 in total,
				// 16-pixel tiles, base 5 tiles, screen 240: 7 tiles give 132, doubled 264, too
				// wide; 6 tiles give 116, doubled 232, which fits.
				do {
					p[2] = (p[7] = w / iw + steps) * iw + (ih << 1);
					steps--;
				} while (((p[2] << 1) > ScreenCanvas.width)
						&& (((p[2] << 1) - ScreenCanvas.width) > 5)
						&& steps >= 0);
			} else
				if ((dType == 17) && (p[6] == 0)
						&& (w + (ih << 1) < ((ScreenCanvas.width >> 1) - ih))) {
					// The uCraft question buttons get one extra tile when the button is narrower
					// than half the screen minus a cap.
					p[2] = (p[7] = p[7] + 1) * iw + (ih << 1);
				}
		return p[2];
	}

    /**
     * Tiles the dialog frame from pieces at fixed offsets from dAnimId. With topBackOnly it draws
     * the fill rows (left 3, middle 7, right 4) starting one tile down; otherwise it draws only
     * the top border (0, 5, 1) and the bottom border (8, 6, 2). Nothing is drawn without a frame
     * or while the tile size is 0.
     */
    public static final void drawBack(Graphics g, boolean topBackOnly) {
        if (dAnimId == -1) return;



        int tileSize = dTileSize;
        if (tileSize == 0) return;

        // Counts of inner tiles between the two edge columns and between the two border rows.
        int hCount = (dWidth - (tileSize << 1)) / tileSize;
        int vCount = (dHeight - (tileSize << 1)) / tileSize;

        int vHalfTile = 0;
        // A full-width dialog whose width is not a whole number of tiles gets an extra column, and
        // its last two columns are pinned to the right edge. Example: 240 wide with 36-pixel tiles
        // draws at 0, 36, 72, 108, 144, 168 and 204, ending exactly at 240.
        if (dWidth == dMaxWidth) {
            if (hCount * tileSize != dMaxWidth) {
                hCount++;
                vHalfTile = 1;
            }
        }

        int x = 0;
        int y = tileSize;
        int yCount = vCount;

        // Border rows: the top row is drawn at the dialog origin, then the loop jumps straight to
        // the bottom row.
        if (!topBackOnly) {
            x = dPosX;
            y = dPosY;
            yCount = 2;
        }

        // Fill drawn live is placed at the dialog origin; fill drawn into the buffer starts at
        // buffer x 0.
        if ((!dNeedBack) && (topBackOnly)) {
            x = dPosX;
            y = dPosY + tileSize;
        }

        int ltFrame = 0, rtFrame = 0, mFrame = 0;
        for (int i = 0; i < yCount; i++) {
            for (int j = 0; j < (hCount + 2); j++) {
                if (!topBackOnly) {
                    if (i == 0) {
                        ltFrame = 0;
                        rtFrame = 1;
                        mFrame = 5;
                    } else if (i == yCount - 1) {
                        ltFrame = 8;
                        rtFrame = 2;
                        mFrame = 6;
                    }
                } else {
                    ltFrame = 3;
                    rtFrame = 4;
                    mFrame = 7;
                }

                if (j == 0) {
                    //left edge
                    Animation.drawFrame(g, x, y, dAnimId + ltFrame, 0, 0, 16, 4);
                } else if (j == (hCount + 1)) {
                    //right edge
                    Animation.drawFrame(g, x, y, dAnimId + rtFrame, 0, 0, 16, 4);
                } else {
                    //middle of the dialog
                    Animation.drawFrame(g, x, y, dAnimId + mFrame, 0, 0, 16, 4);
                }

                if (vHalfTile == 1) {
                    if (j == hCount) {
                        x = dMaxWidth - tileSize;
                    } else if (j == hCount - 1) {
                        x = dMaxWidth - (tileSize << 1);
                    } else {
                        x += tileSize;
                    }
                } else {
                    x += tileSize;
                }
            }

            if (!topBackOnly) {
                x = dPosX;
                y = dPosY + (dHeight - dTileSize);
            } else {
                if (dNeedBack) {
                    x = 0;
                } else {
                    x = dPosX;
                }
                y += tileSize;
            }
        }
    }

    /**
     * Tiles a back for a rectangle from pieces of animId, with the same piece layout as the dialog
     * frame. It is used for text backs and table backs.
     */
    public static final void drawBack(Graphics g, int x, int y, int width, int height, int animId, boolean topBackOnly) {
        // Offset 7 is the fill tile, whose width sets the grid; the piece offsets below are taken
        // back from it.
        animId += 7;
        int tileSize = Animation.getWidth(animId, 0);
        int hCount = (width - (tileSize << 1)) / tileSize;
        int vCount = (height - (tileSize << 1)) / tileSize;
        int firstRow = 0;

        if (!topBackOnly) {
            vCount = 2;
            // too low for two rows: only the bottom row is drawn
            if ((height / tileSize) < 2) {
                // A rectangle less than two tiles high draws only its bottom row in the border
                // pass.
                firstRow = 1;
            }
        }

        int t_y = y;
        int ltFrame = 0, rtFrame = 0, mFrame = 0;
        for (int i = firstRow; i < vCount; i++) {
            int t_x = x;
            for (int j = 0; j < (hCount + 2); j++) {
                if (!topBackOnly) {
                    if (i == 0) {
                        ltFrame = animId - 7;
                        rtFrame = animId - 6;
                        mFrame = animId - 2;
                    } else if (i == vCount - 1) {
                        ltFrame = animId + 1;
                        rtFrame = animId - 5;
                        mFrame = animId - 1;
                    }
                } else {
                    ltFrame = animId - 4;
                    rtFrame = animId - 3;
                    mFrame = animId;
                }

                if (j == 0) {
                    //left edge
                    Animation.drawFrame(g, t_x, t_y, ltFrame, 0, 0, 16, 4);
                } else if (j == (hCount + 1)) {
                    //right edge
                    if ((dType == 32) || (dType == 38)) {
                        Animation.drawFrame(g, ScreenCanvas.width - tileSize, t_y, rtFrame, 0, 0, 16, 4);
                    } else {
                        Animation.drawFrame(g, t_x, t_y, rtFrame, 0, 0, 16, 4);
                    }
                } else {
                    //middle of the dialog
                    Animation.drawFrame(g, t_x, t_y, mFrame, 0, 0, 16, 4);
                }
                t_x += tileSize;

            }
            if (!topBackOnly) {
                t_y = y + (height - tileSize);
            } else {
                t_y += tileSize;
            }
        }
    }

    /**
     * Appends a button with key id x. When multiply is false it is sized at once to its text; when
     * true it is marked sized and calcDialog widens it to the dialog. The id argument goes to slot
     * 8 (0 shares a row with the next element) and art to slot 9 (anchor).
     */
    public static final int[] addButton(int x, int animId, String text, int id, boolean multiply, int art) {
        // Texts shorter than three characters get a space on each side, so "<" becomes " < " and
        // its button is not too narrow to tap.
        if (text.length() < 3) {
            text = " " + text + " ";
        }

        int[] element = new int[13];
        // Animation -1 or 50 gives a plain text button sized by the font; any other animation is
        // sized from its cap and tile frames.
        if ((animId != -1) && (animId != 50)) {
            element[2] = Animation.getWidth(animId, 0) << 1;
            element[3] = Animation.getHeight(animId, 1);

            element[0] = element[2];
            if (!multiply) {
                int tileW = Animation.getWidth(animId, 1);
                element[10] = 0;
                // Tiles cover the text plus one spare: 50-pixel text with 16-pixel tiles needs 4
                // tiles, and the width is two caps plus 64.
                element[7] = (PackFont.stringWidth(2, text) / tileW) + 1;
                element[2] += element[7] * tileW;
            } else {
                element[10] = 1;
            }
        } else {
            element[2] = PackFont.stringWidth(2, text);
            element[3] = PackFont.getHeight(2);
            element[10] = 0;
        }

        element[5] = animId;
        element[4] = x;
        element[6] = 0;
        element[8] = id;
        element[9] = art;
        element[12] = dElementsCount;
        element[11] = -1;
        dElements[dElementsCount] = element;
        dElementsStr[dElementsCount++] = text;
        dActiveElemensCount++;

        return element;
    }

    /**
     * Appends an image element. A fixed frame is drawn from the animation by id, while frame -1
     * creates a playing Animation in dAnimation and stores its index in slot 5. multiply sets slot
     * 7, so an image added with false stays hidden until slot 7 is set.
     */
    public static final int[] addImage(int animId, int frameId, String text, int id, int art, boolean multiply) {
        int[] element = new int[13];
        if (frameId != -1) {
            element[2] = Animation.getWidth(animId, frameId);
            element[3] = Animation.getHeight(animId, frameId);
            element[5] = animId;
        } else {
            int[] animRect = Animation.getRect(animId, 0);
            element[2] = animRect[2];
            element[3] = animRect[3];
            element[5] = dAnimCount;
            dAnimation[dAnimCount++] = new Animation(animId);
        }
        element[4] = frameId;
        element[6] = 3;
        element[8] = id;
        element[12] = dElementsCount;
        element[11] = -1;
        element[9] = art;
        element[10] = 0;
        element[7] = multiply ? 1 : 0;
        dElements[dElementsCount] = element;
        dElementsStr[dElementsCount++] = text;
        dActiveElemensCount++;

        return element;
    }

    /**
     * Appends a text element with key id x and number art for slot 16 (-99999 for none); id goes
     * to slot 8 and type to slot 9 as anchor. Text wider than the dialog is wrapped, measured with
     * getTextHeight and marked multi-line in slot 15.
     */
    public static final int[] addText(int x, int animId, int fontId, String text, int art, int id, int type) {
        int[] element = new int[18];

        int border = 0;
        if (animId == -1) {
            border = 0;
        } else {
            border = Animation.getWidth(animId, 0);
        }
        element[17] = fontId;
        element[15] = 1;
        element[9] = type;

        // On screens 128 pixels wide or less, text may be up to 5 pixels wider before it wraps.
        int maxTextWidth = ScreenCanvas.width > 128 ? dMaxWidth : (dMaxWidth + 5);
        element[2] = PackFont.stringWidth(element[17], text);
        // Wrapped text is given almost the full dialog width; the achievement room and about
        // dialog use a wider share.
        if (element[2] >= (maxTextWidth - ((border * 2) + Animation.getWidth(1082, 0)))) {
            if ((dType != 32) && (dType != 23)) {
                element[2] = dMaxWidth - (Animation.getWidth(1082, 0) << 1);
            } else {
                element[2] = dMaxWidth - (Animation.getWidth(1082, 0) >> 2);
            }


            int textSize = 4;
            if (type == 1) {
                textSize = 1;
            }

            element[14] = PackFont.getTextHeight(element[17], text, 0, 0, 0, element[2] - (border << 1), 100, textSize);

            if (dType == 32) {
                element[14] -= PackFont.getHeight(element[17]);
            }
            element[3] = element[14] + (border << 1);
        } else {
            // Single-line text is one font line high, and slot 15 is cleared.
            element[3] = element[14] = PackFont.getHeight(element[17]);
            element[15] = 0;
        }

        dElementsStr[dElementsCount] = text;
        if (animId != -1) {
            // With a strip back (multi-frame) the text takes whole tiles and the strip's height
            // and is centred; with a rectangle back the width becomes whole tiles plus caps and
            // the height is rounded down to whole rows.
            if (Animation.getFrameCount(animId) != 1) {
                int tileW = Animation.getWidth(animId, 1);
                element[7] = element[2] / tileW;
                element[2] = element[7] * tileW + (border << 1);
                element[3] = Animation.getHeight(animId, 1);
                element[9] = 1;
            } else {
                int tileAnimId = animId + 7;
                int tileW = Animation.getWidth(tileAnimId, 0);
                int tileH = Animation.getHeight(tileAnimId, 0);

                element[7] = element[2] / tileW;
                element[2] = element[7] * tileW + (Animation.getWidth(animId + 3, 0) << 1);
                element[3] = element[3] / tileH * tileH;
            }
        }

        // Per-dialog size tweaks for small screens: the level info panel is 4 pixels shorter, the
        // lose question 20 pixels taller, and the congratulation grows the band by one pixel per
        // text.
        if ((ScreenCanvas.height <= 220) && (dType == 6)) {
            element[3] -= 4;
        }

        if ((ScreenCanvas.height <= 176) && (dType == 7)) {
            element[3] += 20;
        }

        element[4] = x;
        element[5] = animId;
        element[6] = 1;

        if ((ScreenCanvas.height <= 176) && (dType == 30)) {
            dMaxHeight++;
        }

        element[8] = id;
        element[13] = 0;
        element[12] = dElementsCount;
        element[11] = -1;
        element[16] = art;
        dElements[dElementsCount++] = element;

        return element;
    }

    /**
     * Appends the name input box. It is marked sized and own-row and has width 0 until calcDialog
     * sizes it to the widest content.
     */
    public static final int[] addInputBox(int animId, String text) {
        int[] element = new int[13];

        element[3] = Animation.getHeight(animId, 1);
        element[5] = animId;
        element[6] = 2;
        element[12] = dElementsCount;
        element[10] = 1; //set on by force
        element[8] = 1;
        element[11] = -1;
        dElements[dElementsCount] = element;
        dElementsStr[dElementsCount++] = text;
        dActiveElemensCount++;

        return element;
    }

    /**
     * Allocates count table slots; createTbl then fills them in order from slot 0.
     */
    public static final void initTbl(int count) {
        dElementsTbl = new int[count][][];
        dTblData = new int[count][];
        dTblHide = new boolean[count];
    }

    /**
     * Creates the next table with rows cells across and cols cells down (calcTbl lays out the
     * first index horizontally), all empty (-1), with spacing space and back animation animId.
     */
    public static final void createTbl(int rows, int cols, int space, int animId) {
        dElementsTbl[dTblCount] = new int[rows][cols];

        for (int i = dElementsTbl[dTblCount].length - 1; i >= 0; i--) {
            for (int j = dElementsTbl[dTblCount][i].length - 1; j >= 0; j--) {
                dElementsTbl[dTblCount][i][j] = -1;
            }
        }
        dTblData[dTblCount] = new int[8];
        int[] tblData = dTblData[dTblCount];
        tblData[7] = animId;
        dTblCount++;
        tblData[6] = space;
    }

    /**
     * Also sets fixed column width x and row height width. The table is created at the next free
     * slot, so tblid must equal dTblCount when this is called.
     */
    public static final void createTbl(int tblid, int rows, int cols, int x, int width, int space, int animId) {
        createTbl(rows, cols, space, animId);
        int[] tblData = dTblData[tblid];
        tblData[4] = x;
        tblData[5] = width;
    }

    /**
     * Puts the element's index at cell [y][x] and records the table in the element, which takes it
     * out of calcDialog's free-element layout.
     */
    public static final void addToTbl(int tblId, int y, int x, int[] element) {
        dElementsTbl[tblId][y][x] = element[12];
        element[11] = tblId;
        dTblElementsCount++;
    }

    /**
     * Sizes table tblId and positions its elements inside it. Columns (first index) get the widest
     * member's width, or the fixed width, rows get the tallest member's height, and each element
     * is centred in its cell. Width is rounded to whole back tiles and height clamped to the band,
     * with spare height spread between rows.
     */
    public static final void calcTbl(int tblId) {
        int[][] rowOffset = new int[dElementsTbl[tblId].length][dElementsTbl[tblId][0].length];
        int[][] colOffset = new int[dElementsTbl[tblId].length][dElementsTbl[tblId][0].length];
        int[] rowMax = new int[dElementsTbl[tblId].length];
        int[] colMax = new int[dElementsTbl[tblId][0].length];
        int[] element = null;

        int tSize = 1;
        // The tile size is 1 without a back, which makes all rounding to tiles neutral.
        if (dTblData[tblId][7] != -1) {
            tSize = Animation.getWidth(dTblData[tblId][7] + 7, 0);
        }
        int rTblHSize = 0;

        rTblHSize += dTblData[tblId][6];

        // Without a fixed column width, each column is as wide as its widest member; buttons are
        // first sized to their text.
        if (dTblData[tblId][4] == 0) {
            for (int r = 0; r < dElementsTbl[tblId].length; r++) {
                int maxX = 0;
                int posX = 0;
                for (int c = 0; c < dElementsTbl[tblId][0].length; c++) {
                    if (dElementsTbl[tblId][r][c] == -1) {
                        continue;
                    }
                    element = dElements[dElementsTbl[tblId][r][c]];

                    rowOffset[r][c] = posX;
                    switch (element[6]) {
                        case 0:
                            posX += calcButtonBack(element, PackFont.stringWidth(2, dElementsStr[element[12]]));
                            break;

                        case 3:
                            posX += element[2];
                            break;

                        case 1:
                            posX += element[2];
                            break;

                    }

                    rowOffset[r][c] = posX - rowOffset[r][c];
                    if (rowOffset[r][c] > maxX) {
                        maxX = rowOffset[r][c];
                    }
                }
                // With a back and spacing, each column is rounded up to whole tiles: 50 with
                // 16-pixel tiles gives 64.
                if ((dTblData[tblId][7] != -1) && (dTblData[tblId][6] != 0)) {
                    // round up to whole tiles
                    int tmp = maxX / tSize;
                    if (tmp * tSize < maxX) {
                        tmp++;
                    }
                    maxX = tmp * tSize;
                }

                rTblHSize += maxX;
                rTblHSize += (dTblData[tblId][6]);
                rowMax[r] = maxX;
            }
        } else {
            // With fixed widths, the total is n columns plus n + 1 spacings: 10 columns of 24 with
            // no spacing give 240.
            rTblHSize = dElementsTbl[tblId].length * dTblData[tblId][4] + (dElementsTbl[tblId].length + 1) * dTblData[tblId][6];
            for (int r = rowMax.length - 1; r >= 0; r--) {
                rowMax[r] = dTblData[tblId][4];
            }
        }

        if (rTblHSize > dTblData[tblId][2]) {
            dTblData[tblId][2] = rTblHSize;
        }


        // A table wider than the dialog is narrowed by sharing the width among its text columns.
        dTblData[tblId][2] = recalcTblElementWidth(tblId, rowMax, rTblHSize);
        int tblWidth = dTblData[tblId][2];

        // A table with no spacing has one back for the whole table, so its width is made a whole
        // number of tiles, rounded up while it still fits the dialog.
        if (dTblData[tblId][6] == 0) {
            int tmp = dTblData[tblId][2] / tSize;
            dTblData[tblId][2] = tmp * tSize;
            if ((dTblData[tblId][2] < tblWidth) && (dTblData[tblId][2] <= dMaxWidth)) {
                dTblData[tblId][2] = (dTblData[tblId][2] / tSize + 1) * tSize;
            }
        }

        rTblHSize = dTblData[tblId][2];

        // Elements are centred in their column, starting one spacing in from the left.
        int posX = dTblData[tblId][6];
        for (int r = 0; r < dElementsTbl[tblId].length; r++) {
            int xSize = rowMax[r];
            for (int c = 0; c < dElementsTbl[tblId][0].length; c++) {
                if (dElementsTbl[tblId][r][c] == -1) {
                    continue;
                }
                element = dElements[dElementsTbl[tblId][r][c]];
                switch (element[6]) {
                    case 0:
                        calcButtonBack(element, xSize);
                        break;

                    case 1:
                        if (element[2] != xSize) {
                            calcTextBack(element, xSize);
                        }
                        break;

                    case 3:
                        element[2] = xSize;
                        break;

                }
                element[0] = (((xSize - element[2]) >> 1) + posX);
            }
            posX += xSize + dTblData[tblId][6];
        }

        tSize = 1;
        if (dTblData[tblId][7] != -1) {
            tSize = Animation.getHeight(dTblData[tblId][7] + 7, 0);
        }
        int rTblVSize = 0;
        rTblVSize += dTblData[tblId][6];

        // Row heights repeat the column logic downward; multi-line text counts as one line of font
        // 2 here.
        if (dTblData[tblId][5] == 0) {
            for (int c = 0; c < dElementsTbl[tblId][0].length; c++) {
                int maxY = 0;
                int posY = 0;
                for (int r = 0; r < dElementsTbl[tblId].length; r++) {
                    if (dElementsTbl[tblId][r][c] == -1) {
                        continue;
                    }

                    element = dElements[dElementsTbl[tblId][r][c]];
                    colOffset[r][c] = posY;
                    switch (element[6]) {
                        case 0:
                            posY += element[3];
                            break;

                        case 3:
                            posY += element[3];
                            break;

                        case 1:
                            if (element[15] == 0) {
                                posY += element[3];
                            } else {
                                posY += PackFont.getHeight(2);
                            }
                            break;

                    }

                    colOffset[r][c] = posY - colOffset[r][c];
                    if (colOffset[r][c] > maxY) {
                        maxY = colOffset[r][c];
                    }
                }

                if ((dTblData[tblId][7] != -1) && (dTblData[tblId][6] != 0)) {
                    // round up to whole tiles
                    int tmp = maxY / tSize;
                    if (tmp * tSize < maxY) {
                        tmp++;
                    }
                    maxY = tmp * tSize;
                }

                rTblVSize += maxY;
                rTblVSize += (dTblData[tblId][6]);
                colMax[c] = maxY;
            }
        } else {
            rTblVSize = dElementsTbl[tblId][0].length * dTblData[tblId][5] + (dElementsTbl[tblId][0].length + 1) * dTblData[tblId][6];
            for (int c = colMax.length - 1; c >= 0; c--) {
                colMax[c] = dTblData[tblId][5];
            }
        }

        if (rTblVSize > dTblData[tblId][3]) {
            dTblData[tblId][3] = rTblVSize;
        }

        // A table with its border tile too tall for the band is cut to dMaxHeight minus a tile.
        int tblHeight = dTblData[tblId][3] + tSize;
        if (tblHeight > dMaxHeight) {
            dTblData[tblId][3] = dMaxHeight - tSize;
        }

        // With no spacing the height is rounded up to whole tiles for the single back.
        if (dTblData[tblId][6] == 0) {
            int vTmp = dTblData[tblId][3];
            if ((vTmp / tSize) * tSize < vTmp) {
                dTblData[tblId][3] = ((vTmp / tSize + 1) * tSize);
            } else {
                dTblData[tblId][3] = ((vTmp / tSize) * tSize);
            }
        }

        // Spare height is shared as extra gaps, dividing by one more than the number of cells
        // across.
        rTblHSize = (dTblData[tblId][3] - rTblVSize) / (dElementsTbl[tblId].length + 1);
        posX = 0;
        posX += dTblData[tblId][6];
        posX += rTblHSize;
        for (int c = 0; c < dElementsTbl[tblId][0].length; c++) {
            int xSize = colMax[c];
            for (int r = 0; r < dElementsTbl[tblId].length; r++) {
                if (dElementsTbl[tblId][r][c] == -1) {
                    continue;
                }

                element = dElements[dElementsTbl[tblId][r][c]];
                switch (element[6]) {
                    case 0:
                        element[3] = xSize;
                        break;

                    case 1:
                        if ((element[5] != -1) && (Animation.getFrameCount(element[5]) == 1)) {
                            tSize = Animation.getHeight(element[5] + 7, 0);
                            element[3] = xSize / tSize * tSize;
                        } else {
                            element[3] = xSize;
                        }

                        // On the level info panel and in the achievement room, text keeps its full
                        // measured height; elsewhere text taller than its row becomes scrollable.
                        if ((dType == 6) || (dType == 32)) {
                            element[3] = element[14];
                        } else {
                            if (element[14] > element[3]) {
                                element[15] = 1;
                            }
                        }
                        break;

                    case 3:
                        element[3] = xSize;
                        break;

                }

                element[1] = (((xSize - element[3]) >> 1) + posX);
            }

            posX += xSize + dTblData[tblId][6] + (rTblHSize);
        }
    }

    /**
     * Moves table tblId so its origin is at (x, y), shifting every member element by the same
     * delta. Element positions stay consistent only if tables are moved through this method.
     */
    public static final void moveTbl(int tblId, int x, int y) {
        int[] tblData = dTblData[tblId];
        int dx = x - tblData[0];
        int dy = y - tblData[1];
        for (int r = dElementsTbl[tblId].length - 1; r >= 0; r--) {
            for (int c = dElementsTbl[tblId][0].length - 1; c >= 0; c--) {
                if (dElementsTbl[tblId][r][c] != -1) {
                    dElements[dElementsTbl[tblId][r][c]][0] += dx;
                    dElements[dElementsTbl[tblId][r][c]][1] += dy;
                }
            }
        }
        tblData[0] = x;
        tblData[1] = y;
    }

    /**
     * When a table without fixed column width is wider than the dialog, gives it the dialog width
     * minus half a back tile. Columns holding multi-line text split what the other columns leave;
     * the shared width is written back into rowSize. Example: 232 usable, other columns 100, two
     * text columns: 66 each.
     */
    public static final int recalcTblElementWidth(int tblId, int[] rowSize, int rTblSize) {
        int result = rTblSize;
        int[] element;
        if ((rTblSize > dMaxWidth) && (dTblData[tblId][4] == 0)) {
            int tSize = dTblData[tblId][7] + 7;
            int border = (dTblData[tblId][7] == -1) ? 0 : Animation.getWidth(tSize, 0) >> 1;
            int mSize = dMaxWidth - border;
            int tmp = 0;

            int[][] table = dElementsTbl[tblId];
            boolean[] rowIsTextTexture = new boolean[rowSize.length];
            int itemCount = 0;
            for (int r = 0; r < table.length; r++) {
                for (int c = 0; c < table[0].length; c++) {
                    if (table[r][c] == -1) {
                        continue;
                    }
                    element = dElements[table[r][c]];
                    if ((element[6] == 1) && (element[15] == 1)) {
                        rowIsTextTexture[r] = true;
                        itemCount++;
                        break;
                    }
                }
                if (!rowIsTextTexture[r]) {
                    tmp += rowSize[r];
                }
            }
            if (itemCount != 0) {
                tmp = mSize - tmp;
                tmp = tmp / itemCount;
            }
            for (int i = 0; i < table.length; i++) {
                if (rowIsTextTexture[i]) {
                    rowSize[i] = tmp;
                }
            }
            result = mSize;
        }

        return result;
    }

    /**
     * Draws table i's back: one rectangle for the whole table when spacing is 0, otherwise one per
     * element. Coordinates are buffer-relative when dNeedBack is set and screen-relative
     * otherwise; a table without back animation draws nothing.
     */
    public static final void drawTblBack(Graphics g, int i) {
        // check that table has back
        if (dTblData[i][7] == -1) {
            return;
        }

        if (dTblData[i][6] == 0) {
            Graphics l_g = g;
            int w = Animation.getWidth(dTblData[i][7] + 7, 0);
            int h = Animation.getWidth(dTblData[i][7] + 7, 0);
            // round the table size down to whole tiles
            w *= dTblData[i][2] / w;
            h *= dTblData[i][3] / h;
            // draw it
            if (dNeedBack) {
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
        // Resets every per-dialog field. Each dialog starts from this, because the add methods
        // append at dElementsCount, calcDialog keeps non-zero dWidth and dHeight, and createTbl
        // fills from dTblCount.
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
        // Default frame animation; calcDialog replaces it with its own argument.
        dAnimId = 1075;
        dAnimCount = 0;
        dPosY = 0;
        dPosX = 0;
        dTileSize = 0;
        dOk = false;
        dInit = false;
        dEffect.stopEffect();
        // The band returns to the whole screen; init methods shrink it again before calcDialog.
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

    /**
     * Opens dialog type dialogType after a clean, remembering the old type in dTypePrevious. Init
     * methods reached from here add to the cleaned lists without cleaning again. Types with no
     * case here, such as 2, 8, 9, 18, 19 and 28, are opened by their own init methods, which set
     * dType themselves; -1 just clears.
     */
    public static final void initDialog(int dialogType) {
        dTypePrevious = dType;
        Core.gc();
        clean();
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
                // Opening the achievement room first turns every pending achievement (-1) into
                // earned and new, saving only when something changed.
                boolean save = false;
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
                // Activation notice: one text and an OK button below the top area.
                addText(-1, -1, 0, Game.stringManager.getProperty("STR0"), -99999, 1, 1);
                addButton(5, 1057, Game.stringManager.getProperty("OK"), 1, false, 1);
                dStartY = Animation.getHeight(22529, 0);
                dMaxHeight = ScreenCanvas.height - dStartY;
                calcDialog(-1);
                prepareMove(0, true);
                break;
            case 37:
                // Transfer notice. Its slide-in end starts Game.ycAction and its slide-out end
                // calls Game.ycResult, both in process.
                addText(-1, -1, 2, Game.stringManager.getProperty("TRNSFR"), -99999, 1, 1);
                dNeedBack = false;
                calcDialog(1075);
                prepareMove(0, true);
                break;
            default:
                break;
        }
    }

    /**
     * Starts a slide in state 2. moveType 0 moves the dialog vertically, 1 moves elements
     * sideways; smooth true is a slide-in from off-screen and false a slide-out. Vertical slides
     * run at 40 pixels per frame; level info and the achievement room (6, 32) run at 10.
     */
    public static final void prepareMove(int moveType, boolean smooth) {
        dMoveType = moveType;
        if (moveType == 1) {
            // horizontal: elements slide in from alternate sides
            if (smooth) {
                if (!dScrollMenu) {
                    // Horizontal slides keep the dialog still, centred in its band unless it
                    // scrolls.
                    dPosY = dStartY + ((dMaxHeight - dHeight) >> 1);
                }
                for (int i = 0; i < dElementsCount; i++) {
                    if (i % 2 == 0) {
                        // Even elements start just past the left edge and odd ones past the right
                        // edge. Example: dPosX 20, x 40, width 100 gives x -120, a screen x of
                        // -100.
                        dElements[i][0] -= (dPosX + dElements[i][0] + dElements[i][2]);
                    } else {
                        dElements[i][0] += (dPosX + dElements[i][0] + dElements[i][2]);
                    }
                }
                dVelocity = 40;
            } else {
                dVelocity = -40;
            }
            // For horizontal moves the end point is the screen's horizontal centre, which process
            // compares with element centres.
            dMoveEndY = ScreenCanvas.width >> 1;
        } else if (moveType == 0) {
            // vertical
            if (smooth) {
                if (dType != 6 && dType != 32) {
                    dMoveEndY = dStartY + ((dMaxHeight - dHeight) >> 1);
                    // The dialog starts one height above the screen and falls to its centred
                    // position. Example: height 200 in a band of 320 ends at 60 after 7 frames
                    // (-200 + 280 = 80, snapped to 60).
                    dPosY = -dHeight;
                    dVelocity = 40;
                } else {
                    dMoveEndY = 0;
                    // The top strip starts fully above the screen, and bottom table 1 starts two
                    // of its heights lower.
                    dPosY = -dTblData[0][3];
                    moveTbl(1, dTblData[1][0], dTblData[1][1] + (dTblData[1][3] << 1));
                    dVelocity = 10;
                }
            } else {
                if (dType != 6 && dType != 32) {
                    // Sliding out goes a quarter height past the top so the whole frame leaves the
                    // screen.
                    dMoveEndY = -dHeight - (dHeight >> 2);
                    dVelocity = -40;
                } else {
                    dMoveEndY = dPosY - dTblData[0][3];
                    dVelocity = -10;
                }
            }
        }
        dState = 2;
    }

    /**
     * Main menu: CONTINUE appears only when some continent has status 2, and the more-games button
     * only when Game.strWapUrl is set. Buttons slide in sideways.
     */
    public static final void initMainMenu() {
        Core.lmCureContinent = 0;
        Core.lmCureLevel = 0;
        em_complete_demo = false;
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

        // On the title screen (state 1) the band starts below a top area of animation 22529's
        // height.
        if (Game.state == 1) {
            dStartY = Animation.getHeight(22529, 0);
            dMaxHeight = ScreenCanvas.height - dStartY;
        }
        dNeedBack = false;
        calcDialog(-1);
        prepareMove(1, true);
    }

    /**
     * Adventure or survival choice; BACK returns to the main menu through dPreType 0.
     */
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

    /**
     * In-game pause menu, sliding down from the top.
     */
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

    /**
     * Shows a question with YES (5) and NO (6); YES later opens nextType through dNextType.
     * nextType -100 shows a plain message with a single OK that uses the NO id.
     */
    public static final void initQuestionDialog(String question, int nextType) {
        dNextType = nextType;
        // dPreType is taken before clean, which would reset dType to -1.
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
        // dType is set after clean for the same reason; initDialog has no case for 2.
        dType = 2;
        // A frame is drawn in state 8 and while read_progress is set; otherwise the question has
        // no frame.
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
        dInit = true;
    }

    /**
     * Shows a framed message placed at once with no slide. Its button id 56 has no case in
     * processId, so the button only slides the message away.
     */
    public static final void showInfoDialog_(String text, String buttonText) {
        clean();
        addText(0, -1, 0, text, -99999, 1, 1);
        if (buttonText != null) {
            addButton(56, 1057, buttonText, 1, false, 1);
        }
        if (Game.state == 1) {
            dStartY = Animation.getHeight(22529, 0) + 50;
            dMaxHeight = ScreenCanvas.height - dStartY;
        }
        calcDialog(1075);
        dInit = true;
        Game.redrawScreen();
    }

    /**
     * Shows a framed message whose button (6) returns to the main menu from the title screen or to
     * the pause menu elsewhere.
     */
    public static final void showInfoDialog(String text, String buttonText) {
        if (Game.state == 1) {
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

    /**
     * Builds the name entry: the input box first (so dInputPos is 0), a grid of A-Z then 0-9 as
     * text elements whose ids are their character codes, then OK (5), backspace "<" (10) and, on
     * screens over 310 pixels high, BACK. The cell size comes from the width of "W".
     */
    public static final void initInputDialog(String startText) {
        clean();
        if (Game.state == 1) {
            dStartY = Animation.getHeight(22529, 0);
            // Smaller screens start the dialog nearer the top so the keyboard fits.
            if (ScreenCanvas.height < 310) {
                dStartY = 10;
            }
            if ((ScreenCanvas.width < 176 && ScreenCanvas.height < 220) || (ScreenCanvas.height <= 400 && Game.Chinese)) {
                dStartY = 5;
            }
            dMaxHeight = ScreenCanvas.height - dStartY;
        }
        int width = PackFont.stringWidth(2, "W");
        int elementW = width;
        int cols = (dMaxWidth >> 1) / elementW;
        boolean g9 = false;
        // Columns are half the dialog width divided by the cell width; rows are enough for 36
        // keys. Example: 240 wide with 12-pixel "W": 10 columns and 4 rows.
        int rows = 36 / cols + 1;
        int elementH = width + width;
        initTbl(1);
        createTbl(0, cols, rows, elementH, elementH, 0, -1);
        int k = 'A';
        dInputPos = dElementsCount;
        addInputBox(1063, startText);
        // virtual keyboard: letters A-Z followed by digits 0-9
        for (int j = 0; j < rows; j++) {
            for (int i = 0; i < cols; i++) {
                int value = k++;
                addToTbl(0, i, j, addText(value, -1, 2, String.valueOf((char) (value)), -99999, 1, 1));
                // After Z the codes restart at 0, so digits follow letters in the same grid.
                if (k - 1 == 'Z') {
                    k = (int) '0';
                }
                // The grid stops right after 9, which may leave the last row partly empty.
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
        // BACK goes to the profile list (19) when no profile is selected, or to the profile
        // manager (18) otherwise.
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
            dActivateElementPos = dInputPos + 1;
            dActivateElement = dElements[dActivateElementPos][4];
        }
        prepareMove(0, true);
    }

    /**
     * Builds the level result screen: a table of eaten food (on screens over 176 pixels high), a 2
     * by 4 table of time, coins, score and total with icons, a result image and CONTINUE. The
     * dData slots are filled for the count-up that process runs.
     */
    public static final void initStatisticDialog() {
        dData = new int[16];
        initTbl(2);
        createTbl(Core.tmLevelTask.length, 1, 5, -1);
        createTbl(2, 4, ScreenCanvas.width <= 176 ? 2 : 5, 1105);
        // Level progress 2 selects result image 1094; any other value keeps 1093.
        int progress = Profile.current.levelStat[(Core.lmStartScan + (Core.lmCureLevel - 1))][5].get();

        int text = 1093;
        if (progress == 1) {
            text = 1093;
        } else if (progress == 2) {
            text = 1094;

        }
        // The result image is added with multiply false, so it stays hidden until the count-up
        // ends.
        dData[15] = dElementsCount;
        addImage(text, 0, null, 1, 36, false);

        if (ScreenCanvas.height > 176) {
            for (int i = 0; i < Core.tmLevelTask.length; i++) {
                addToTbl(0, i, 0, addImage(Core.tmLevelTask[i], 0, Core.fmEatedFood[i] + "", 1, 40, true));
            }
        }
        /*TIME*/
        addToTbl(1, 0, 0, addImage(1097, 0, null, 1, 1, true));
        // Time to count is the number of seconds the level time lies above the best time, in fixed
        // point: 40000 and 30000 ms give 10 << 10.
        dData[11] = ((int) ((Core.gvLevelTime - Core.gvLevelBestTime) / 1000L)) << 10;
        addToTbl(1, 1, 0, addText(-1, -1, 1, Core.getTime(Core.gvLevelTime), -99999, 1, 2));

        /*GOLD*/
        addToTbl(1, 0, 1, addImage(1098, 0, null, 1, 1, true));
        dData[2] = (dElementsCount);
        // Coin texts start at their real value, while dData[8] holds the coins still to count: 37
        // coins give 37888.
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

        // dData[1] indexes the animation added next, on screens over 176 pixels high; it is set to
        // play once and paused, and process starts it after its timer delay.
        dData[1] = dAnimCount;
        if (ScreenCanvas.height > 176) {
            addImage(1058, -1, null, 1, 36, true);
            dAnimation[dData[1]].playOnce = true;
            dAnimation[dData[1]].play = false;
        }
        addButton(9, 1057, Game.stringManager.getProperty("CONTINUE"), 1, true, 1);
        // Per-frame steps are each amount passed through Point.divFP with 1536000
        // (ST_CALCULATE_TIME) and multiplied by 40; dData[6] uses the score divided by 1000 as its
        // share of the total.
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

    /**
     * Builds the survival result table: time and score, plus food on larger screens, and, when no
     * new record was set, a best-score column from the profile.
     */
    public static final void initSurvivalStatisticDialog() {
        if (Core.gvSurvivalNewRecord && ScreenCanvas.height > 176) {
            addText(-1, -1, 1, Game.stringManager.getProperty("NEW_RECORD"), -99999, 1, 1);
        }
        initTbl(1);
        if (Core.gvSurvivalNewRecord) {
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
	/**
	 * Builds the map panel. Zoomed on a level it shows a stats table and level title; on the globe
	 * it shows continent and totals; both have a bottom button table. All positions are set by
	 * calcTbl and moveTbl without calcDialog, and the panel covers the whole screen.
	 */
	public static final void initLevelInfoDialog()
	{
		// A pending achievement takes priority: its congratulation opens and this panel is not
		// built.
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
			// Zoomed stats: four rows of icon and value, with fixed cell width of a quarter screen
			// and height of icon 1099.
			createTbl(0, 4, 2, ScreenCanvas.width >> 2, Animation.getHeight(1099, 0),0,1084);
			addToTbl(0, 0, 0, addImage(1095, -1, null, 1, 1,true));
			dData[0] = dElementsCount;
			// Values are wide sample strings so the cells are sized for large numbers; the real
			// values replace them after calcTbl.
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
				if (Core.lmGlobalSelected != -1)
					dElementsStr[dData[4]] = Game.stringManager.getProperty(Const.CONTINENT[Core.lmGlobalSelected]);
				dData[3] = dElementsCount;
				addToTbl(2, 0, 1, addText(-1, -1, 4, "9999999", -99999, 1, 1));
				addToTbl(3, 0, 0, addText(-1, -1, 4, Game.stringManager.getProperty("ALL"), -99999, 1, 1));
				dData[0] = dElementsCount;
				addToTbl(3, 0, 1, addText(-1, -1, 4, "9999999", -99999, 1, 1));
			}
		}
		// In the zoomed branch the button table (1) is created here; the globe branch has already
		// created its own.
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
			// k is a third of the width not used by tables 2 and 3, giving equal gaps left,
			// between and right. Table 2 starts at x 0, so it lands at k. Example: 240 with widths
			// 80 and 70 gives k 30, table 2 at 30 and table 3 at 140, each vertically centred in
			// the top strip.
			int k = (ScreenCanvas.width - dTblData[2][2] - dTblData[3][2]) / 3;
			moveTbl(3, (ScreenCanvas.width - dTblData[3][2] - k), dTblData[0][3] - dTblData[3][3] >> 1);
			moveTbl(2, (dTblData[2][0] + k), dTblData[0][3] - dTblData[2][3] >> 1);
		}
		if (Core.lmState == 1)
			moveTbl(2, ScreenCanvas.width - dTblData[2][2] >> 1, (dTblData[0][3] - dTblData[2][3] >> 1) - 3);
		// The button table is centred horizontally, then placed against the screen bottom.
		moveTbl(1, ScreenCanvas.width - dTblData[1][2] >> 1, 0);
		moveTbl(1, dTblData[1][0], ScreenCanvas.height - dTblData[1][3]);
		dPosX = 0;
		dPosY = 0;
		dWidth = ScreenCanvas.width;
		dHeight = ScreenCanvas.height;
		dAnimId = -1;
		if (Core.lmState == 1 && Core.lmZoomedSelected != -1)
		{
			// For a level with status 0 the stats are filled in and the title table is hidden;
			// otherwise the stats table is hidden.
			if (Profile.current.levelStat[Core.lmStartScan + Core.lmZoomedSelected][0].get() == 0)
			{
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

	/**
	 * Loss question: RESTART (8) or MENU (7).
	 */
	public static final void initLoseQDialog()
	{
		addText(0, -1, 0, Game.stringManager.getProperty("LOSE_Q"), -99999, 1, 1);
		addButton(8, 1057, Game.stringManager.getProperty("RESTART"), 1, true, 1);
		addButton(7, 1057, Game.stringManager.getProperty("MENU"), 1, false, 1);
		dNeedBack = false;
		calcDialog(1075);
		prepareMove(0, true);
	}
	/**
	 * In-game hint from string key text with a literal "OK" button (5).
	 */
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
	/**
	 * Hint shown before a level: optional banner on screens over 176 pixels high, optional text,
	 * and CONTINUE (9) with key focus. With both banner and text on the title or loading screen it
	 * sits below the top area; otherwise it uses a band three button heights tall at the bottom.
	 */
	public static final void initPreGameHintDialog(String banner,String text)
	{
		clean();
		dInit = true;
		dType = 8;
		dPreType = 8;
		if(ScreenCanvas.height > 176){
		if(banner!=null) addText(-1, 1063, 0, Game.stringManager.getProperty(banner), -99999, 1, 1);
		}
		if(text!=null) addText(-1, -1, 0, Game.stringManager.getProperty(text), -99999, 1, 1);
		addButton(9, 1057, Game.stringManager.getProperty("CONTINUE"), 1, false, 1);
		CONTINUE_LIGHT = true;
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
			dStartY = ScreenCanvas.height - Animation.getHeight(1057, 0) * 3;
			dMaxHeight = ScreenCanvas.height-dStartY;
		}
		dNeedBack = false;
		calcDialog(-1);
		prepareMove(0, true);
	}

	/**
	 * Lists every profile except the current one, each with id -index-2. back true adds CREATE
	 * while fewer than four profiles exist; false adds BACK to the manager. With no profiles at
	 * all it opens name entry instead.
	 */
	public static final void initProfileDialog(boolean back)
	{
		clean();
		String[] profiles = Profile.getNames();
		if (profiles != null)
		{
			dType = 9;
			for (int i = 0; i < profiles.length; i++)
				if (Profile.current == null || !profiles[i].equals(Profile.current.name))
					addButton(-i - 2, 1057, profiles[i], 1, true, 1);
			if (back)
			{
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
			strInputStartName = Game.stringManager.getProperty("DEFNAME");
			initDialog(3);
		}
	}

	/**
	 * Lists profiles other than the current one for deletion, using the same -index-2 ids; the
	 * choice is confirmed after the slide-out.
	 */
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
	/**
	 * Options list: profile manager on the title screen, then sound (when available), music,
	 * hints, vibration (when available), language (when languages exist) and BACK.
	 */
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
		// Each dData slot records the index the next addButton will use, so it is set just before
		// that button is added.
		dData[3 - no_sound] = dElementsCount;
		addButton(38, 1057, Game.stringManager.getProperty("MUSIC_OFF"), 1, true, 1);
		dData[1 - no_sound] = dElementsCount;
		addButton(21, 1057, Game.stringManager.getProperty("HINT_OPTION_OFF"), 1, true, 1);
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
		// Buttons are laid out with their OFF labels, then relabelled to ON where the profile has
		// the setting on.
		if(Profile.current.vibraIsOn && Game.noVibra==false) dElementsStr[dData[2 - no_sound]] = Game.stringManager.getProperty("VIBR_ON");
		if(Profile.current.musicIsOn) dElementsStr[dData[3 - no_sound]] = Game.stringManager.getProperty("MUSIC_ON");
		if(Profile.current.soundIsOn && Game.NO_SOUND == false) dElementsStr[dData[0]] = Game.stringManager.getProperty("SOUND_ON");
		if(Profile.current.hintsIsOn) dElementsStr[dData[1 - no_sound]] = Game.stringManager.getProperty("HINT_OPTION_ON");
	}

	/**
	 * Profile manager: CREATE while fewer than four profiles exist, DELETE and CHANGE_PROFILE only
	 * with more than one, and CHANGE_NAME always.
	 */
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
	
	/**
	 * Records menu: adventure (23) or survival (24), then BACK.
	 */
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

	/**
	 * Chooses local or online records for the mode in survival; the local button reuses id 23 or
	 * 24 so processId opens the matching local table.
	 */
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

	/**
	 * Local records table across all profiles, with three columns for adventure or two for
	 * survival.
	 */
	public static final void initGameRecordsMenuDialog(boolean normalRules)
	{
		String profiles[] = Profile.getNames();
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
		// Bubble sort, highest first, on the adventure record or the survival score, swapping
		// names along with the scores. Example: 10, 30, 20 becomes 30, 20, 10.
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
		// Always four numbered rows; missing profiles show "---", and the current profile uses
		// highlight font 1.
		for (int i = 0; i < 4; i++)
		{
			highlight = (i < profiles.length) && profiles[i].equals(Profile.current.name);
			name = (i < profiles.length) ? profiles[i] : "---";
			score = (i < profiles.length) ? "" + scoreList[i][!normalRules?1:0] : "---";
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

    /**
     * Online records table from a server reply; the row at my_pos uses highlight font 1. The first
     * name equal to "empty" ends the list, overriding count. On screens up to 400 pixels high,
     * names longer than 8 characters are cut to 7 plus "...", so "abcdefghij" shows as
     * "abcdefg...".
     */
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

        createTbl(3, count + 1, 3, -1);
        if (!dSurvivalChoose) {
            addToTbl(0, 2, 0, addImage(1033, -1, null, 1, 1, true));
        }

        for (int i=0; i < count; i++) {
            if (i != my_pos) {
                addToTbl(0, 0, i+1, addText(-1, -1, 0, ScreenCanvas.height <= 176 ? (""+pos[i]) : (pos[i] + ". "), -99999, 1, 1));
                if (ScreenCanvas.height <= 400) {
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

        if (Game.state == 1 && ScreenCanvas.height <= 176) {
            dStartY = 15;
            dMaxHeight = ScreenCanvas.height - dStartY;
        }
        dNeedBack = false;
        calcDialog(-1);
        prepareMove(0, true);
    }

    /**
     * uCraft question: banner, explanation, YES (5) and NO (6).
     */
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

    /**
     * Registration, login and send-record options. In the achievement room state (17) sending uses
     * id 42 and CANCEL returns to the room; elsewhere id 28 and CONTINUE are used.
     */
    public static final void initSendRecordDialog() {
        addText(-1, -1, 2, Game.stringManager.getProperty("UCRAFT"), -99999, 1, 1);
        addButton(26, 1057, Game.stringManager.getProperty("REGISTRATION"), 1, true, 1);
        addButton(27, 1057, Game.stringManager.getProperty("LOGIN"), 1, true, 1);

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

    /**
     * Shows global, monthly and weekly positions from a four-value reply. Anything else goes
     * straight to processId(9); data[0] of -1 shows an error text instead.
     */
    public static final void initOnlineRecordTable(int[] data) {
        clean();
        dType = 18;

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

    /**
     * Shows the result of an online action. Code 0 shows a success text with OK (5). Other codes
     * look up YC_ERRORS, with negative codes using entry 0, and fall back to the number when the
     * lookup fails or is empty (code 20 shows "20"). Code 12 offers only an OK with cancel id 6;
     * others offer REPEAT (30) and CANCEL.
     */
    public static final void initOnlineCheckDialog(int errorCode, int response) {
        clean();
        dInit = true;
        dType = 19;

        String solo = null;

        if (errorCode == 0) {
            solo = Game.stringManager.getProperty("OPROK");
        } else {
            try {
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
            if (errorCode != 0x0c) {
                addButton(30, 1057, Game.stringManager.getProperty("REPEAT"), 1, true, 1);
            }
            addButton(6, 1057, Game.stringManager.getProperty(errorCode == 0x0c ? offer_str : "CANCEL"), 1, errorCode != 0x0c, 1);
        }

        calcDialog(1075);
        prepareMove(0, true);
    }

    /**
     * About text with the version inserted. Opened as type 23 it has BACK (18); as type 36 it has
     * OK (5).
     */
    public static final void initAboutDialog() {
        dPreType = 0;

        addText(-1, -1, 0, PackFont.format(Game.stringManager.getProperty("ABOUT"), new String[]{Game.strVersionPROVID}), -99999, 1, 1);
        String strLink = Game.strSupportURL;

		addButton(dType == 23 ? 18 : 5, 1057, Game.stringManager.getProperty(dType == 23 ? "BACK" : "OK"), 1, false, 1);
        if (Game.state == 1) {
            dStartY = Animation.getHeight(22529, 0);
            dMaxHeight = ScreenCanvas.height - dStartY;
        }
        dNeedBack = false;
        calcDialog(-1);
        prepareMove(0, true);
    }

    /**
     * Survival message with a framed back (1084) and OK.
     */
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

    /**
     * Shown when a name is taken; its OK reopens name entry with the pending dNextType kept.
     */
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

    /**
     * Story text with a framed back; its OK leads to the level info panel.
     */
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

    /**
     * Help topics 33 to 36 and BACK, sliding sideways on the title screen and vertically in game.
     */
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

    /**
     * Builds a help page set: title, an image for bonus help, the page text and BACK. The text box
     * is sized to the tallest page so every page fits, then the first page is shown. dData holds
     * the type, the page, the arrow line y (middle of the area below dStartY) and the arrow width.
     */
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
            if (ScreenCanvas.height <= 240) {
                dStartY -= 5;
            }
            dMaxHeight = ScreenCanvas.height - dStartY;
        }
        calcDialog(-1);

        dData[2] = dStartY + ((ScreenCanvas.height - dStartY) >> 1);
        dData[3] = Animation.getWidth(1059, 0);

        prepareMove(0, true);
        textCenter((dElementsCount - 2), Game.stringManager.getProperty(text_arr[0]));
    }

    /**
     * Marks achievement num as earned and new, saves, and shows its name, picture (on screens over
     * 310 pixels high, frame 0 when num has no frame), description and OK. ACHIEVE (41) opens the
     * room on screens over 176 pixels high; dInputPos keeps num.
     */
    public static final void initAchCongDialog(int num) {
        Profile.current.achievements[num] = 1;
        Profile.current.newAchievements[num] = 1;
        Profile.save();
        clean();

        dInit = true;
        dType = 30;
        dPreType = 30;

        addText(-1, -1, 1, Game.stringManager.getProperty(Const.STR_ACH_DATA[num]), -99999, 1, 1);

        if (ScreenCanvas.height > 310) {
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

        dInputPos = num;
    }

    /**
     * Asks whether to sync achievements, with YES (5) and NO (6), in a framed dialog of type 38.
     */
    private static final void initAchInfoDialogNewAchQ () {
        dType = 38;
        addText(-1, -1, 0, Game.stringManager.getProperty("SYAQ"), -99999, 1, 1);
        addButton(5, 1057, Game.stringManager.getProperty("YES"), 0, true, 1);
        addButton(6, 1057, Game.stringManager.getProperty("NO"), 1, true, 1);
        calcDialog(1084);
        prepareMove(0, true);
    }

    /**
     * Full-screen achievement room: a top strip, a description cell sized to the tallest
     * description and a bottom button. The cell shows a prompt, or the description for index
     * Core.lmGlobalSelected when it is set. bVar chooses BACK (9) instead of MENU (18).
     */
    public static final void initAchInfoDialog() {
        dPreType = 31;
        dData = new int[1];

        initTbl(3);

        createTbl(0, 1, 1, ScreenCanvas.width, Animation.getHeight(1066, 0), 0, ScreenCanvas.height < 176 ? -1 : 1066);

        Object[] objAch = new Object[1];
        objAch[0] = new Integer(Const.ACH_COUNT_DATA[0]);

        createTbl(1, 2, 1, ScreenCanvas.width >> 1, 0, 0, -1);
        createTbl(2, 1, 1, !Game.NO_SCORES ? (ScreenCanvas.width - (Animation.getWidth(1082, 0) >> 2)) : ((ScreenCanvas.width - (Animation.getWidth(1082, 0) >> 2)) - 10), ScreenCanvas.width < 176 ? Animation.getHeight(1066, 0) + 10 : Animation.getHeight(1066, 0), 0, -1);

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
        moveTbl(1, (ScreenCanvas.width - dTblData[1][2]) >> 1, 0);
        moveTbl(1, dTblData[1][0], ScreenCanvas.height - dTblData[1][3]);
        moveTbl(2, (ScreenCanvas.width - dTblData[2][2]) >> 1, 0);

        if (Core.lmGlobalSelected != -1) {
            objAch[0] = new Integer(Const.ACH_COUNT_DATA[Core.lmGlobalSelected]);
            String str = PackFont.format(Game.stringManager.getProperty(Const.STR_ACH_TXT_DATA[Core.lmGlobalSelected]), objAch);
            textCenter(dData[0], str);
        }

        dPosX = 0;
        dPosY = 0;
        dWidth = ScreenCanvas.width;
        dHeight = ScreenCanvas.height;
        dAnimId = -1;
        dNeedBack = false;
        prepareMove(0, true);
    }

    /**
     * Prizes menu: records (22), achievements (41) and BACK.
     */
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

    /**
     * Language list with one button per language, its id the index, and BACK only after a language
     * was chosen once. Without languages it skips straight to vmestoZvuka.
     */
    public static final void initChooseLanguage() {
        dPreType = 10;

        if (Game.gameLanguages == null) {
            clean();
            Main.currentGame.vmestoZvuka();
            return;
        }

        if (Game.Chinese) {
            PackFont.setDefFont(true, 5);
        }

        for (int i=0; i < Game.gameLanguages[1].length; i++) {
            addButton(i, 1057, Game.gameLanguages[1][i], 1, true, 1);
        }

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
     * Moves one step of amount dData[num] out of the remainder dData[next]. When the remainder
     * would reach zero, the step shrinks to exactly what was left and the phase in dData[14]
     * advances. Example: 100 with step 30 gives 70, 40, 10, then a last step of 10. Returns false,
     * advancing the phase, when nothing was left to move.
     */
    public static final boolean calcStatistic(int num, int next) {
        int tmp = dData[next];
        if (tmp <= 0) {
            dData[14]++;
            return (dData[next] = 0) > 0;
        }
        if ((dData[next] -= dData[num]) <= 0) {
            dData[num] += dData[next];
            dData[14]++;
            dData[next] = 0;
        }
        return true;
    }

    /**
     * Puts text into element num, resets its scroll and measures its full height; text shorter
     * than its box gets a top offset that centres it (box 60, text 40 gives 10). In the
     * achievement room (0x20) one font line is subtracted from the height.
     */
    public static final void textCenter(int num, String text) {
        dElementsStr[num] = text;
        dElements[num][13] = 0;
        dElements[num][14] = PackFont.getTextHeight(dElements[num][17], text, 0, 0, 0, dElements[num][2], dElements[num][3], 1);

        if (dType == 0x20) {
            dElements[num][14] -= PackFont.getHeight(dElements[num][17]);
        }

        if (dElements[num][14] < dElements[num][3] && (dElements[num][13] = (dElements[num][3] - dElements[num][14]) >> 1) < 0) {
            dElements[num][13] = 0;
        }
    }

    /**
     * Returns the widest localized string for the keys in strs in font fontType, or null when none
     * has positive width.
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

    /**
     * Calls Application.showCaramel; showT does nothing with its text.
     */
    private static void gotoFiberIntShow() {
        showT(" --------------------> FiberInt");
        Application.showCaramel();
    }

    /**
     * Always false.
     */
    public static final boolean isDemoVersion() {
        return false;
    }

    /**
     * Empty; calls to it have no effect.
     */
    private static void showT(String str) {}
}

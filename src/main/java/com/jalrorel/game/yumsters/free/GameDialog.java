package com.jalrorel.game.yumsters.free;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All state is static, so only one dialog is active at a time and every caller shares these
 * fields.
 */
public class GameDialog {
    /**
     * ID_ values and the dialog type values below share one number range and collide, for example
     * 38 is both ID_MUSIC and ACH_ROOM_SYNCH_Q, and 0 is both ID_NEW_GAME and MAIN_MENU. A number
     * means something only together with the field that holds it.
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
    /**
     * Despite its ID_ prefix this sits among the dialog types, and its value 31 equals
     * PRIZE_CHOOSE.
     */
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
     * Help page kinds. They are a separate range from the dialog types that also use 0 to 3.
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

    public static final int ELEMENT_POS =               12;
    public static final int NEXT_POS =                  8;
    public static final int ANCHOR =                    9;
    /**
     * Text elements extend the common record: their extra slots start at 13, equal to DATA_SIZE,
     * and TEXT_DATA_SIZE (18) is the text record length. Adding a common slot means shifting
     * these.
     */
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

    public static final int MAX_ELEMENTS_COUNT =        50;

    /**
     * LEFT_PIECES, CENTER_PIECES and RIGHT_PIECES index the BUTTON_PIECES_COUNT (3) button pieces.
     * PIECES_COUNT is a separate total of 7.
     */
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

    public static final int  E_BUTTON =         0;
    public static final int  E_TEXT =           1;
    public static final int  E_INPUT_BOX =      2;
    public static final int  E_IMAGE =          3;

    /**
     * DX, DY, W, H, KEY_ID, ANIM_ID, TYPE, NEXT_POS, ANCHOR, SIZED, TBL_ELEMENT and ELEMENT_POS
     * are slots in one element record. DATA_SIZE (13) is the record length.
     */
    public static final int  DX =                       0;
    public static final int  DY =                       1;
    public static final int  W =                        2;


    // dialog state
    public static final int  D_STATE_NONE =             0;
    public static final int  D_STATE_SCROLL_TEXT =      1;
    public static final int  D_STATE_MOVE =             2;
    public static final int  D_STATE_SCROLL_MENU =      3;

    // help
    public static final int HELP_SCROLL_DY =    2;
    public static final int HELP_SCROLL_WIDTH = 3;
    public static final int HELP_DATA_SIZE =    4;

    /**
     * Marker stored where no integer applies. It must not equal any real value kept in that slot.
     */
    public static final int NO_INT_VAR =              -99999;

    // move type
    public static final int MOVE_TYPE_FROM_TOP =    0;
    public static final int MOVE_TYPE_FROM_LEFT =   1;

    public static final int TAB =       0;

    // achievements
    public static final int AI_ACH_INFO = 0;
    public static final int AI_DATA_SIZE = 1;

    // animation
    public static Animation dTextUp = new Animation(1065);
    public static Animation dTextDown = new Animation(1064);
    public static Animation[] dAnimation;
    public static int dAnimCount;
    public static int dAnimId;
    

    public static int dStartX;
    public static int dStartY;
    public static int dPosX;
    public static int dPosY;
    public static int dHeight;
    public static int dType = D_STATE_NONE;
    public static int dState = D_STATE_NONE;
    public static int dVelocity;
    public static int dMoveType = MOVE_TYPE_FROM_TOP;
    public static int dKeyScroll;

    public static boolean dScrollTop;
    public static boolean dScrollMenu;
    public static int dScUpDrawY;
    public static int dScDownDrawY;

    public static int dTypePrevious = D_STATE_NONE;
    public static int dPreType;
    public static int dNextType = D_STATE_NONE;

    public static int dInputPos;
    public static boolean dNeedBack;
    public static boolean dOk;
    private static Image dBuffImage;
    private static Graphics dBuffer;

    /**
     * Statistic record: slot 0 is the tick time, 1 to 4 are links, 5 to 15 are values.
     * ST_DATA_SIZE (16) must stay one past the last slot.
     */
    public static final int  ST_TICK_TIME =        0;
    /**
     * Conversion ratios for the statistic count. These are separate from the slot indices above
     * even though the names share a prefix.
     */
    public static final int  ST_TIME_TO_COIN =     1000;
    public static final int  ST_SCORE_TO_COIN =    1000;
    public static final int  ST_COIN_TO_COIN =     1;
    public static final int  ST_CALCULATE_TIME =   1536000;

    /**
     * Calculation phases, in the order coin, score, time.
     */
    public static final int  ST_CALC_COIN =        0;
    public static final int  ST_CALC_SCORE =       1;
    public static final int  ST_CALC_TIME =        2;

    // statistic
    public static final int  ST_ANIM_LINK =        1;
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
    public static final int  LI_COIN_LINK =        1;
    public static final int  LI_TIME_LINK =        2;
    public static final int  LI_SCORE_LINK =       3;
    public static final int  LI_CONT_LINK =        4;

    public static final int  LI_DATA_SIZE =        5;



    public static final boolean DEBUGPR = false;


    public static boolean ACH_FROM_MENU = true;

    public static Effect dEffect = new Effect();

    // elements data
    public static int[] dData;
    public static boolean dInit;
    public static int[][][] dElementsTbl;
    public static int dElementsCount;
    public static int dActiveElemensCount;
    public static int dTargetElement;

    /**
     * Rows start as null and are filled per element. Element and string indices must stay below
     * MAX_ELEMENTS_COUNT.
     */
    public static int[][] dElements = new int[MAX_ELEMENTS_COUNT][];
    public static String[] dElementsStr = new String[MAX_ELEMENTS_COUNT];

    public static int dMoveEndY;
    public static int dStilPosY;
    public static int dStilPosX;
    // activation
    public static int dActivateElement;
    public static int dActivateElementPos;

    public static int dTblElementsCount;

    public static int dTileSize;

    public static int dMaxWidth;
    public static int dWidth;

    public static int dMaxHeight;

    private static int iArrowH = -1;

    // surv ask
    public static boolean dSurvivalChoose;
    public static int dTblCount;
    public static boolean[] dTblHide;

    public static int[][] dTblData;

    /**
     * Table record of eight slots, TBL_DX to TBL_ANIM. TBL_ELEMENT (11) is instead a slot in the
     * element record.
     */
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

    public static boolean No_scroll = true;

    public static final int OPTION = 10;



    /**
     * These are not final, so table names can be reassigned at run time.
     */
    public static String RECORDS_TBL = "yumsters1";
    public static String RECORDS_TBL_SURVIVAL = "yumsters2";
    public static String strInputStartName = null;


    public static int no_sound;


    public static boolean bad_connection;
    /**
     * Indexed by code: slot n holds the message key for code n, and null slots have no key of
     * their own. There are 15 entries, so valid codes run 0 to 14. The trailing comma adds no
     * element.
     */
    private static final String[] YC_ERRORS = {"U_CODE_NO_CONNECT", "U_CODE_ERROR",  "U_CODE_LOGIN", "U_CODE_PASSWORD", null, null, null, null, null, "U_CODE_ERRORE_SERVER", "U_CODE_USER_EXIST", "U_CODE_ERRORE_CLIENT",  "U_CODE_ONLY_AUTH", null, "U_CODE_ERROR", };
    static boolean em_complete_demo = false;
    public static boolean after_OK;
    public static boolean read_progress;
    public static int after_proc;

    public static boolean bVar = false;

    public static boolean TYPE_YCA_GET_RECORDS = false;

    public static boolean toFiberInt = false;
    public static boolean CONTINUE_LIGHT = false;


}

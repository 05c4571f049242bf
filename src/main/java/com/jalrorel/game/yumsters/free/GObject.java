package com.jalrorel.game.yumsters.free;

/**
 * Holds only shared constants: object type ids, index layouts for per-object data, state codes and
 * timings. Each *_DATA_SIZE is one past the highest index in its block. Numbers repeat across
 * blocks, so a constant only means something in the array or field it was made for.
 */
public class GObject implements Const {

    public static final boolean showAnim = true;
    public static final boolean playAnim = true;

    private static boolean miner_just_activated = false;

    /**
     * Int forms of false and true, for flags kept in int fields alongside other int data.
     */
    public static final int FALSE = 0;
    public static final int TRUE = 1;

    /**
     * Static, so one counter is shared by all instances.
     */
    public static int uniqIdInter;

    public boolean collide;

    // bounding box types
    public static final int G_BBOX_POINT = 0;
    public static final int G_BBOX_POLY = 1;
    public static final int G_BBOX_ROUND = 2;
    /**
     * Per instance, unlike the static gBBox tables below.
     */
    public Point[][] gBBoxData;

    /**
     * Type ids 8 and 9 are not assigned, and G_CURSOR (10) is declared before G_BONUS_BOX (11). A
     * new type id must avoid 1 to 7, 10 and 11.
     */
    public static final int G_YUMSTER = 1;
    public static final int G_HOLE = 2;
    public static final int G_FOOD_PLACE = 3;
    public static final int G_MAP_OBJECT = 4;
    public static final int G_CONV_ELEMENT = 5;
    public static final int G_BUG_COLORADO = 6;
    public static final int G_BUTTERFLY = 7;
    public static final int G_BONUS_BOX = 11;
    public static final int G_CURSOR = 10;

    public Animation gAnim;
    public Animation gAddAnim;
    public Animation gAbilityAnimation;




    // ----------------------------------------------------------- Yumsters ---------------------------------------------------------------------------------
    // constants   ---------------------------------------------------------------------------------------------------------------------------------------------
    public static final boolean playOnce = true;

    /**
     * Static, so one table is shared by every GObject. Filling it for one object changes it for
     * all of them.
     */
    public static short[][][] gBBox;
    public static int[][] gBBoxId;
    public static int[] gBBoxName;                 //[id]->name
    // INDEXES    ------------------------------------------------------------------------------------------------------------------------------
    public static final int YUM_CLEAN_COLLIDE = 0;
    public static final int YUM_CLEAN_HOLE = 1;
    public static final int YUM_CLEAN_FOOD = 2;
    public static final int YUM_TYPE = 0;
    public static final int YUM_CURE_COLOR = 1;
    /**
     * Negative, so it differs from every color value of 0 or above.
     */
    public static final int YUM_UNI_COLOR = -1;           // yumster can cut opposite color
    public static final int YUM_TIRED = 2;                // yumster where just appeard
    public static final int YUM_HOME_POS_X = 2;           // yumster home position in draw coords
    public static final int YUM_HOME_POS_Y = 3;           // yumster home position in draw coords
    public static final int YUM_LOOK1 = 0;                // first look spot X,Y
    public static final int YUM_LOOK2 = 1;                // second look spot
    public static final int YUM_DRAW_IN_HOLE_X = 8;       // draw coords in hole
    public static final int YUM_DRAW_IN_HOLE_Y = 9;       // draw coords in hole
    public static final int YUM_CURSOR_CURE_POS_X = 10;    // curosor pos to cut ?
    public static final int YUM_CURSOR_CURE_POS_Y = 11;    // curosor pos to cut ?
    public static final int YUM_CURSOR_LOOK_FLAG = 12;     // need look at cursor
// animation =)
    public static final int YUM_EYES_POS_X = 13;
    public static final int YUM_EYES_POS_Y = 14;
    public static final int YUM_LOOK_CURSOR_FRAME = 15;
    public static final int YUM_EYES_DELTA_X = 16;
    public static final int YUM_EYES_DELTA_Y = 17;
    public static final int YUM_BASE_COLOR_LINK = 18;      // link to color base to get some spec props
    public static final int YUM_CURE_COLOR_LINK = 19;      // link to color base to get some spec props
    public static final int YUM_GLUP_V = 20;
    public static final int YUM_DRAW_DELTA_X = 21;
    public static final int YUM_DRAW_DELTA_Y = 22;
    public static final int YUM_IDLE_ANIM_FLAG = 23;
    public static final int YUM_IDLE_ANIM = 24;

    public static final int YUM_CURE_WIDTH = 25;
    public static final int YUM_MAX_WIDTH = 26;
    public static final int YUM_MIN_WIDTH = 27;
    //this data needed for check collides while game
    public static final int YUM_CURSOR_PRE_POS_X = 28;     // position after move while drag =)
    public static final int YUM_CURSOR_PRE_POS_Y = 29;
    public static final int YUM_POLY_WORM = 30;     // same thing but as single polygon

    public static final int YUM_SPLINE_TAIL_ANGLE = 31;
    public static final int YUM_SPLINE_HEAD_ANGLE = 32;
    public static final int YUM_SPLINE_HOME_DELTA_X = 33;
    public static final int YUM_SPLINE_HOME_DELTA_Y = 34;
    public static final int YUM_SPLINE_LENGTH = 35;
    public static final int YUM_SPLINE_ATTENUAT = 36;
    public static final int YUM_SPLINE_ANGLE_WALL = 37;
    public static final int YUM_SPLINE_HEAD_COEFF = 38;
    public static final int YUM_SPLINE_TAIL_COEFF = 39;
    public static final int YUM_SPLINE_MIN_LENGTH = 40;
    public static final int YUM_MIN_DELTA_WIDTH = 41;
    public static final int YUM_MAX_DELTA_WIDTH = 42;
    public static final int YUM_BODY_IMG = 43;
    public static final int YUM_CURSOR_WALL = 44;
    public static final int YUM_WAIT_FLAG = 45;

    public static final int YUM_TARGET_FLAG = 46;
    public static final int YUM_CURSOR_STATE = 47;
    public static final int YUM_HEAD_FRAME = 48;
    public static final int YUM_HEAD_EAT_ANIM = 49;
    public static final int YUM_LOOK_CURSOR_FRAME_COEFF = 50; // main cursor frame to look coeff.
    public static final int YUM_HEAD_ANIM_LENGTH = 51;
// state variables
    public static final int YUM_STATE_OUTHOLE = 0;
    public static final int YUM_STATE_LOOK = 1;
    public static final int YUM_STATE_STRETCH = 2;
    public static final int YUM_STATE_EAT = 3;
    public static final int YUM_STATE_GO_TO_HOLE = 4;
    public static final int YUM_STATE_GO_TO_IDLE = 5;
    public static final int YUM_STATE_GO_TO_LOOK = 6;
    public static final int YUM_STATE_GO_TO_FOOD = 7;
    public static final int YUM_STATE_HIDING = 8;
    public static final int YUM_STATE_PUNISH = 9;

    // in-hole time-out constants
    public static final int YUM_S_IN_HOLE_TIMER = 4;
    public static final int YUM_S_IN_HOLE_MAX = 5;
    public static final int YUM_S_IN_HOLE_NEXT = 6;
    public static final int YUM_IDLE_COUNT = 4;

    public static final int YUM_PRE_ROT_ANGLE = 52;
    public static final int YUM_HIDING_DT = 53;
    public static final int YUM_DRAW_TAIL = 54;
    public static final int YUM_BOTTOM_WALL_X = 55;
    public static final int YUM_BOTTOM_WALL_Y = 56;
    public static final int YUM_EAT_HEAD_POS_X = 57;
    public static final int YUM_EAT_HEAD_POS_Y = 58;
    public static final int YUM_FOOD_POINT = 59;
    public static final int YUM_GO_TO_FOOD_DX = 60;
    public static final int YUM_GO_TO_FOOD_DY = 61;
    public static final int YUM_END_EAT = 62;
    public static final int YUM_EAT_HEAD_PRE_POS_X = 63;
    public static final int YUM_EAT_HEAD_PRE_POS_Y = 64;
    public static final int YUM_DANCE_ANIM_TIME = 65;

    public static final int YUM_TAIL_WIDTH = 66;
    public static final int YUM_CHECK_COMBO_POINT = 67;
    public static final int YUM_COMBO_WIDTH = 68;
    public static final int YUM_MOVE = 69;
    public static final int YUM_TIME = 70;
    public static final int YUM_WAIT_TIME = 71;
    public static final int YUM_PUNISHED = 72;
    public static final int YUM_PRESS_CHECK_POS_Y = 73;
    public static final int YUM_STRETCH_COEFF = 74;
    public static final int YUM_SPLINE_PRE_TAIL_ANGLE = 75;
    public static final int YUM_TEXT_DATA = 76;
    public static final int YUM_LAST_STRETCH_X = 77;
    public static final int YUM_LAST_STRETCH_Y = 78;
    public static final int YUM_SEX = 79;
    public static final int YUM_ABILITY_TIME = 80;
    public static final int YUM_ABILITY_BYTE = 81;
    public static final int YUM_POS_IN_CORE_DATA = 7;
    public static final int YUM_FUN = 3;
    public static final int YUM_ABILITY_PENALTY = 82;
    public static final int YUM_ABILITY_START = 83;
    public static final int YUM_ABILITY_ACTIVE = 84;
    public static final int YUM_ABILITY_PROGRESS = 85;
    public static final int YUM_ABILITY_FULL_TIME = 86;
    public static final int YUM_ABILITY_COLOR = 87;

    public static final int YUM_BENDY_LAST_FOOD = 88;
    public static final int YUM_BENDY_NEED_REMOVE = 89;
    public static final int YUM_BENDY_DELETED = 90;

    public static final int YUM_HAS_HOLE_COLLIDE = 91;
    public static final int YUM_GLUP_COUNT = 92;
    public static final int YUM_BODY_POS = 93;
    public static final int YUM_HEAD_DX = 94;
    public static final int YUM_HEAD_DY = 95;

    public static final int YUM_CURSOR_PROCESS_FLAG = 96;
    public static final int YUM_BENDY_ADD_FOOD = 97;

    /**
     * One eighth of Point.PI, in the same scale as Point.PI, so it stays in step if that scale
     * changes.
     */
    public static final int YUM_BOTTOM_AMPLITUDE = Point.PI / 8;
    /**
     * One past the highest yumster index, YUM_BENDY_ADD_FOOD = 97. A new yumster field takes 98
     * and raises this to 99. Otherwise an array sized with this constant is one slot short for it.
     */
    public static final int YUM_DATA_SIZE = 98;   // size of yumster
    public static final int YUM_BBOX_SIZE = 1;

    public static final int YUM_ATTENUAT_DELTA = 2;

    public static final int YUM_LOOK_ANIM_LENGTH = 20;
    public static final int YUM_IDLE_CHANGE_TIME = 4000;
    public static final int YUM_LOOK_CURSOR_TIME = 6000;
    /**
     * Computed once, when GObject is first initialized, from ScreenCanvas.width at that moment, so
     * a later change to width is not seen here. Example: width 240 gives 240 / 6 = 40, which
     * Point.intToFP then converts.
     */
    public static final int YUM_LOOK_DISTANCE = Point.intToFP(ScreenCanvas.width / 6);
    /**
     * Also fixed when the class is initialized. Example: width 240 gives (240 >> 2) - 20 = 60 - 20
     * = 40. Widths from 80 to 83 give zero, and narrower screens give a negative value.
     */
    public static final int YUM_DIV_CONST = (ScreenCanvas.width >> 2) - 20;
    public static final int YUM_DANCE_TIME = 16000;

    public static final int YUM_TAIL_DELTA = 2;
    public static final int YUM_MAX_TAIL_LENGTH = 3;

// Bonus Box -------------------------------------------------------------------------------------------------------------------------------------------
    public static final int BB_STATE_EMPTY = 0;
    public static final int BB_STATE_BONUS = 1;
//  ---------
    public static final int BB_BONUS_COUNT = 0;       // count of bonuses in this box (how may click before open)
    public static final int BB_CENTER_BOX = 1;
    public static final int BB_DOUBLE_BONUS = 2;
    public static final int BB_STOP_BONUS = 3;
    public static final int BB_REVERSE_BONUS = 4;
    public static final int BB_FLUSH_BONUS = 5;
    public static final int BB_SPRAY_BONUS = 6;
    public static final int BB_ANIM_LENGTH = 7;
    public static final int BB_CURE_FRAME = 8;
    public static final int BB_DRAW_X = 9;
    public static final int BB_DRAW_Y = 10;
    public static final int BB_FRAME_WIDTH = 11;
    public static final int BB_ANIM_DELAY = 12;
    public static final int BB_CURE_DELAY = 13;

    /**
     * One past BB_CURE_DELAY = 13, the highest bonus box index.
     */
    public static final int BB_DATA_SIZE = 14;

// Cursor -------------------------------------------------------------------------------------------------------------------------------------
// indexes
    public static final int CURSOR_TAB_COUNT = 0;
    public static final int CURSOR_YUM_LINK = 1;
    public static final int CURSOR_TIME = 2;

// state cursor variables
    public static final int CURSOR_STATE_WITH_YUMSTER = 0;
    public static final int CURSOR_STATE_WITHOUT_YUMSTER = 1;
    public static final int CURSOR_STATE_TARGET_YUMSTER = 2;

    public static final int CURSOR_VELOCITY = 30;

    /**
     * One past CURSOR_TIME = 2, the highest cursor index.
     */
    public static final int CURSOR_DATA_SIZE = 3;

// Color Element -----------------------------------------------------------------------------------------------------------------------------
    public static final int CE_START_COUNT = 0;
    public static final int CE_CURE_COUNT = 1;
    public static final int CE_CURE_FOOD = 2;
    public static final int CE_DRAW_X = 3;
    public static final int CE_DRAW_Y = 4;
    public static final int CE_DELTA_TEXT_X = 5;
    public static final int CE_DELTA_TEXT_Y = 6;
    public static final int CE_OFFSET = 7;

    /**
     * One past CE_OFFSET = 7, the highest color element index.
     */
    public static final int CE_DATA_SIZE = 8;

// state variables

    public static final int CE_STATE_EMPTY = 0;
    public static final int CE_STATE_FOOD = 1;
    public static final int CE_STATE_COIN = 2;
    public static final int CE_STATE_DISAPEAR = 3;
    public static final int CE_STATE_MOVE = 4;

// Hole-----------------------------------------------------------------------------------------------------------------------------------------
//
// INDEXES    ------------------------------------------------------------------------------------------------------------------------------
    public static final int HOLE_DRAW_STATE = 0;

// INDEXES    ------------------------------------------------------------------------------------------------------------------------------
    public static final int HOLE_STATE_WITH_YUM = 0;
    public static final int HOLE_STATE_WITHOUT_YUM = 1;

//DATA SIZE ----------------------------------------------------------------------------------------------------------------------------
    public static final int HOLE_DATA_SIZE = 3;
    public static final int HOLE_BBOX_SIZE = 2;

    public static final int HOLE_DRAW_STATE_UNTARGET = 0;
    public static final int HOLE_DRAW_STATE_TARGET = 1;

    public static final int HOLE_TARGET_DRAW_X = 1;
    public static final int HOLE_TARGET_DRAW_Y = 2;



// Map Object -----------------------------------------------------------------------------------------------------------------------------------------
//
//DATA SIZE ----------------------------------------------------------------------------------------------------------------------------
//

    public static final int MAP_OBJECT_BBOX_SIZE = 1;


// Bug-----------------------------------------------------------------------------------------------------------------------------------------
// Freezing Animation preparing -----------------------------------------------------------------------------------------------

    public static final int FREEZE_FULL_MOVING_TIME = 5000;

    public static final int BF_PATH_XS = 0;
    public static final int BF_PATH_YS = 1;
    public static final int BF_PATH_XE = 2;
    public static final int BF_PATH_YE = 3;

    public static final int BF_VELOCITY = 4;

    public static final int BF_VX = 4;
    public static final int BF_VY = 5;
    public static final int BF_ANGLE = 6;
    public static final int BF_TIME = 7;

    public static final int BF_X = 8;
    public static final int BF_Y = 9;
    public static final int BF_ANIM_LENGTH = 10;
    public static final int BF_ROTATE_COEFF = 11;
    public static final int BF_DY = 12;

    public static final int BF_ROTATE_INC = 13;
    /**
     * One past BF_ROTATE_INC = 13, the highest butterfly index.
     */
    public static final int BF_DATA_SIZE = 14;


//  -------------------------------------------------------------------------------------------------------------------------------------------------
    public static final int BF_STATE_FREE_FLYING = 0;
    public static final int BF_STATE_FLY_TO_FOOD = 1;
    public static final int BF_STATE_SITTING = 2;
    public static final int BF_STATE_DISABLE = 3;



    public static final int BF_FREE_FLYING_TIME = 3000;
    public static final int BF_SITTING_TIME = 8000;


// DIR ---------------------------------------------------------------------------------------------------------------------------------
    public static final int BUG_DIR_UP = 0;
    public static final int BUG_DIR_RIGHT = 1;
    public static final int BUG_DIR_DOWN = 2;
    public static final int BUG_DIR_LEFT = 3;

    public static final int BUG_STATE_THINKING = 0;       //  bug in thinking state
    public static final int BUG_STATE_MOVE = 1;           //  bug is decided what do and move to 
    public static final int BUG_STATE_DISABLE = 2;        //  bug was hitted, can be hitted and cannot move to food
    public static final int BUG_STATE_ROTATE_TO_FOOD = 3; //  bug rotates to produce defrezee or eating

    public static final int BUG_STATE_FREEZING = 4;       //  bug was hit by colored yum ball, is moving to freezing hole
    public static final int BUG_STATE_CANCEL_FREEZING = 5;    //  prepare to free from hole

    public static final int BUG_STATE_W8_BONUS_END = 6;

    public static final int BUG_TIME = 5;                 //  index for time
    public static final int BUG_THINKING_TIME = 1200;
    public static final int BUG_DISABLE_TIME = 2500;
// indexes    
    public static final int BUG_PATH_XS = 0;
    public static final int BUG_PATH_YS = 1;
    public static final int BUG_PATH_XE = 2;
    public static final int BUG_PATH_YE = 3;
    public static final int BUG_DIRECTION = 4;
    public static final int BUG_VX = 6;
    public static final int BUG_VY = 7;

    public static final int BUG_HITED = 14;
    public static final int BUG_MOVING_TIME = 15;
    public static final int BUG_OLD_FREEZENG_COEFF = 16;
    public static final int BUG_CENTER_POS_X = 17;
    public static final int BUG_CENTER_POS_Y = 18;

    public static final int BUG_POS_X = 8;
    public static final int BUG_POS_Y = 9;

//  draw properries and animation indexes ------------------------------------
    public static final int BUG_FREEZE_X = 19;
    public static final int BUG_FREEZE_Y = 20;
    public static final int BUG_BOX_W = 21;
    public static final int BUG_BOX_H = 22;
//
    public static final int BUG_ANIM_DOWN = 0;
    public static final int BUG_ANIM_LEFT = 1;
    public static final int BUG_ANIM_RIGHT = 2;
    public static final int BUG_ANIM_UP = 4;
    public static final int BUG_ANIM_TURN = 3;           // first anim, and other are just indexes

// collide boxes
    public static final int BUG_BBOX_DU_DX = 10;
    public static final int BUG_BBOX_DU_DY = 11;

    public static final int BUG_BBOX_LR_DX = 12;
    public static final int BUG_BBOX_LR_DY = 13;

    public static final int BUG_BBOX_PRESS_DX = 25;
    public static final int BUG_BBOX_PRESS_DY = 26;

    public static final int BUG_POS = 23;
    public static final int BUG_DRAW = 24;

    /**
     * One past BUG_BBOX_PRESS_DY = 26, the highest bug index. Bug indexes are not declared in
     * numeric order, so check every bug block before reusing a number.
     */
    public static final int BUG_DATA_SIZE = 27;

// Food Place----------------------------------------------------------------------------------------------------------------------------------------
// State Flags ----------------------------------------------------------------------------------------------------------------------
    public static final int FOOD_PLACE_STATE_BORN = 0;
    public static final int FOOD_PLACE_STATE_IDLE = 1;
    public static final int FOOD_PLACE_STATE_EATING = 2;
    public static final int FOOD_PLACE_STATE_EMPTY = 3;
    public static final int FOOD_PLACE_STATE_END_EAT = 4;
    public static final int FOOD_PLACE_STATE_FALL_OUT = 5;
    public static final int FOOD_PLACE_STATE_END = 6;
    public static final int FOOD_PLACE_STATE_BONUS = 7;           // is buttefly sitting on it?
    public static final int FOOD_PLACE_STATE_REMOVE = 8;
    // properties ----------------------------------------------------------------------------------------------------------------------

    public static final int FOOD_PLACE_BREATH = 0;
    public static final int FOOD_PLACE_JUMP = 1;
    public static final int FOOD_PLACE_RESERVE = 2;
    public static final int FOOD_PLACE_DRAW_X = 3;
    public static final int FOOD_PLACE_DRAW_Y = 4;
    public static final int FOOD_PLACE_HIGHLIGHT = 5;
    public static final int FOOD_PLACE_HIGHLIGHT_DX = 6;
    public static final int FOOD_PLACE_HIGHLIGHT_DY = 7;
    public static final int FOOD_PLACE_EATING_TIME = 8;
    public static final int FOOD_PLACE_FULL_EATING_TIME = 9;       //need to check does yumster eated all food
    public static final int FOOD_PLACE_BREATH_ANIM = 10;
    public static final int FOOD_PLACE_BREATH_ANIM_END = 11;
    public static final int FOOD_PLACE_JUMP_ANIM = 12;
    public static final int FOOD_PLACE_JUMP_ANIM_END = 11;
    public static final int FOOD_PLACE_ANIM_DX = 13;
    public static final int FOOD_PLACE_ANIM_DY = 14;
    public static final int FOOD_PLACE_JUMP_HEIGHT = 15;
    public static final int FOOD_PLACE_CURE_X = 16;
    public static final int FOOD_PLACE_CURE_Y = 17;
    public static final int FOOD_PLACE_NEXT_ANIM = 18;
    public static final int FOOD_PLACE_MAX_JUMP_HEIGHT = 19;
    public static final int FOOD_PLACE_MIN_JUMP_HEIGHT = 20;

    public static final int FOOD_PLACE_POS = 21;
    public static final int FOOD_PLACE_DRAW_DX = 22;
    public static final int FOOD_PLACE_DRAW_DY = 23;
    public static final int FOOD_PLACE_NEXT_JUMP_TIME = 24;
    public static final int FOOD_PLACE_SHADOW_COEFF = 25;
    public static final int FOOD_PLACE_CURE_SHADOW_IMG = 26;
    public static final int FOOD_PLACE_CURE_SHADOW_ID = 27;
    public static final int FOOD_PLACE_SLEEP_ANIM = 28;
    public static final int FOOD_PLACE_SLEEP = 2;
    public static final int FOOD_PLACE_BIG_FOOD = 29;

    public static final int FOOD_PLACE_EATING_POINT_COUNT = 30;          // accumilated points how may food was eated each turn

    public static final int FOOD_PLACE_FLY_ANIM = 31;
    public static final int FOOD_PLACE_FLY_AIM_X = 32;
    public static final int FOOD_PLACE_FLY_AIM_Y = 33;

    public static final int FOOD_PLACE_FLY_DX = 34;
    public static final int FOOD_PLACE_FLY_DY = 35;
    public static final int FOOD_PLACE_POLY_DX = 36;
    public static final int FOOD_PLACE_POLY_DY = 37;

    public static final int FOOD_PLACE_DISTANCE = 38;   // distance beetwen food elements(for check collide ) multiplied by food place width/height
    public static final int FOOD_PLACE_TIME = 39;            // counter
//Parameters of birth animation----------------------------------------------------------
    public static final int FOOD_PLACE_EFF = 40;      // visual auffect of birth and light object
    public static final int FOOD_PLACE_DRAW_IN = 41;      // draw framesof birth and gravitation

// parameters of food frezing        
    public static final int FOOD_PLACE_START_ANGLE = 43;            // how food must rotate
    public static final int FOOD_PLACE_TYPE = 42;                  // type of food when freezing: bug or cocon
    public static final int FOOD_PLACE_CURE_ANGLE = 44;

    public static final int FOOD_PLACE_FREEZE_TIME = 46;
    public static final int FOOD_PLACE_FREEZE_TIME_COEFF = 47;
    public static final int FOOD_PLACE_FREEZE_PROGRESS = 48;        // done part of frezee
// freezing with colorado
    public static final int FOOD_PLACE_FREEZE_DX = 49;
    public static final int FOOD_PLACE_FREEZE_DY = 50;
    public static final int FOOD_PLACE_FREEZE_ANIM_LEN = 51;
//
    public static final int FOOD_PLACE_SHOOT_COUNT = 52;
    public static final int FOOD_PLACE_DISAPEAR = 53;
    public static final int FOOD_PLACE_W8_FLUSH = 54;
    public static final int FOOD_PLACE_WITH_BUTTERFLY = 55;       // information about ouccuped food by flies
    public static final int FOOD_PLACE_FREEZE_COEFF = 56;         // information about freezing, used to regulate freezing timing
    public static final int FOOD_PLACE_SHADOW_ANIM_LENGTH = 57;
    public static final int FOOD_PLACE_SHADOW_DY = 58;


    /**
     * One past the highest food place index, FOOD_PLACE_SHADOW_DY = 58. No food place field in
     * this block uses index 45.
     */
    public static final int FOOD_PLACE_DATA_SIZE = 59;

    public static final int FOOD_PLACE_VELOCITY = 250;
    public static final int FOOD_PLACE_BREATH_HEIGHT = 2;
    public static final int FOOD_PLACE_EMPTY = 1;

    public static final int FOOD_PLACE_FCOLOR = 0;
    public static final int FOOD_PLACE_FLY = 3;
    public static final int FOOD_PLACE_ANGLE_VAL = 45;

    public static final int FOOD_PLACE_END_TIME = 300;

    public static final int FOOD_PLACE_START_TIME = 100;
//
}

package com.jalrorel.game.yumsters.free;

import java.io.DataInputStream;
import java.io.IOException;

public class GObject implements Const {

    public static final boolean showAnim = true;
    public static final boolean playAnim = true;

    /**
     * Set when a body with ability id 36864 activates its ability on leaving the eating state, and
     * cleared on the next such exit. While it is set, the hiding state skips sound 28 after the
     * body has moved into a relocated hole.
     */
    private static boolean miner_just_activated = false;

    public static final int FALSE = 0;
    public static final int TRUE = 1;

    /**
     * Source of gUniqId. Each constructor copies the current value and then adds 10, so objects
     * get ids 10 apart in creation order, starting from whatever value the counter holds.
     */
    public static int uniqIdInter;

    /**
     * Food places use this flag as a gate. It is cleared while a place is empty, flying or falling
     * out, and set when food is loaded or a bonus appears; g_food_place_check_collision and the
     * bug's food search both test it. Holes and map objects set it at init.
     */
    public boolean collide;

    // bounding box types
    public static final int G_BBOX_POINT = 0;
    public static final int G_BBOX_POLY = 1;
    public static final int G_BBOX_ROUND = 2;
    /**
     * Per-object copies of the shapes, one row per shape, filled by setBBox and copyBBox from the
     * static tables. gCureBBox selects the row in use, and gBBoxTypeData tags each row as 1
     * (polygon) or 2 (two-point round shape).
     */
    public Point[][] gBBoxData;

    /**
     * The constructor writes these kind numbers as literals, and init, draw and process switch on
     * them. Kinds 8 and 9 have no constant and no handler.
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
     * Filled by readBBox. gBBox[group][row] holds the raw shorts of one shape (two shorts per
     * point), gBBoxId[group][row] holds that row's numeric id, and gBBoxName[group] holds the
     * number that copyBBox matches group names against.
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
     * -1 is not a slot index. When passed as the colour to g_food_place_highlight it means "use
     * the food's own colour", which g_yum_collide does while ability 40960 is active.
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
    /**
     * gData[7] is assigned in g_yum_init from Core.takeObjectById. It indexes every per-body Core
     * array: spline, food list, collide list, glup tables and tail.
     */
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

    public static final int YUM_BOTTOM_AMPLITUDE = Point.PI / 8;
    public static final int YUM_DATA_SIZE = 98;   // size of yumster
    public static final int YUM_BBOX_SIZE = 1;

    public static final int YUM_ATTENUAT_DELTA = 2;

    public static final int YUM_LOOK_ANIM_LENGTH = 20;
    public static final int YUM_IDLE_CHANGE_TIME = 4000;
    public static final int YUM_LOOK_CURSOR_TIME = 6000;
    /**
     * Stored in fixed point through Point.intToFP so that g_yum_state_idle can compare it with the
     * result of Point.length, which the spline code elsewhere shifts right by 10 to get pixels.
     */
    public static final int YUM_LOOK_DISTANCE = Point.intToFP(ScreenCanvas.width / 6);
    /**
     * Divisor in g_yum_split_size: every YUM_DIV_CONST pixels of body length take one unit off the
     * base width before the one-and-a-half scaling. On a 240-pixel-wide screen it is 40.
     */
    public static final int YUM_DIV_CONST = (ScreenCanvas.width >> 2) - 20;
    /**
     * Milliseconds after which g_yum_state_idle plays the dance out once and turns it off (written
     * there as the literal 16000).
     */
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

    /**
     * Flyer (kind 7) slots: 0 to 3 the path start and end, 4 and 5 the unit direction stored as
     * (dy, -dx), 6 the heading angle, 7 the state timer or distance travelled, 8 and 9 the
     * position, 10 and 11 the direction frame count and degrees per frame, 12 the sitting height
     * offset, and 13 the remaining ticks of the current turn.
     */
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

    /**
     * gData[5] is the bug's shared millisecond timer. g_bug_process adds 40 per tick, and states
     * compare it with BUG_THINKING_TIME and BUG_DISABLE_TIME, written there as the literals 1200
     * and 2500.
     */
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
     * Size of a food place's gData; g_food_place_init allocates new int[59] directly.
     */
    public static final int FOOD_PLACE_DATA_SIZE = 59;

    /**
     * Speed factor of the fall-out motion; g_food_place_state_fall_out uses the literal 250.
     */
    public static final int FOOD_PLACE_VELOCITY = 250;
    public static final int FOOD_PLACE_BREATH_HEIGHT = 2;
    public static final int FOOD_PLACE_EMPTY = 1;

    public static final int FOOD_PLACE_FCOLOR = 0;
    public static final int FOOD_PLACE_FLY = 3;
    public static final int FOOD_PLACE_ANGLE_VAL = 45;

    public static final int FOOD_PLACE_END_TIME = 300;

    public static final int FOOD_PLACE_START_TIME = 100;
   public Animation gTargetAnim;
   public Effect gEffect;
   public int gPosX;
   public int gPosY;
   public int gSizeX;
   public int gSizeY;
   public int gAnimId;
   public int gBType;
   public int gType;
   public int gColor;
   public int gUniqId;
   /**
    * Stamp compared with the current marker of a body or bug. A collision pass bumps its own
    * marker, stamps every object it touches, and then drops list entries whose stamp no longer
    * matches.
    */
   public int gCollideMarker;
   public int gCureBBox = 0;
   public int gBBoxType = 0;
   /**
    * One tag per gBBoxData row: 2 for a two-point round shape whose first point is offset by the
    * position, 1 for a polygon.
    */
   public byte[] gBBoxTypeData;
   /**
    * Read by the draw and process code to tell whether this object is currently drawn from Core's
    * cached back buffer. Core.bbAddToBack and Core.bbDelFromBack are called around every change
    * that alters the object's image.
    */
   public boolean gDrawToBack;
   /**
    * Link whose meaning depends on the kind: a hole's resident body, a body's home hole, the body
    * eating a food place, or the food a bug or flyer is after.
    */
   public GObject gLinkObj;
   public int gState;
   /**
    * Per-kind state array. Each init sizes it (bodies get theirs in g_yum_set_ability), and it is
    * indexed by the constants above.
    */
   public int[] gData;
   public boolean gShowCAnim;
   /**
    * Collision flash drawn at gCollidePos while gShowCAnim is set. setBoomAnim controls it and
    * drawCollide draws it.
    */
   public Animation gCollideAnim;
   public Point gCollidePos;
   /**
    * Flag with kind-specific use: for holes it means the target highlight is on; for map objects
    * it means a bug touches them and gAnim should play. Bugs and cursors set it at init.
    */
   public boolean anim;
//


   public GObject(int animId, int posX, int posY, int sizeX, int sizeY, int color, int bType) {
      if (animId == -1) {
         if (bType == 5) {
            this.gType = 5;
         } else if (bType == 11) {
            this.gType = 11;
         }
      } else if (bType == -1) {
         if (animId == 37888) {
            this.gType = 1;
         } else if (animId == 1034) {
            this.gType = 10;
         } else {
            this.gType = 3;
         }
      } else {
         switch(bType) {
         case 2:
         case 4:
            this.gType = 6;
            break;
         case 3:
            this.gType = 7;
            break;
         case 5:
         default:
            this.gType = 4;
            break;
         case 6:
         case 9:
            this.gType = 3;
            break;
         case 7:
            this.gType = 1;
            break;
         case 8:
            this.gType = 2;
         }
      }

      this.gAnimId = animId;
      this.gPosX = posX;
      this.gPosY = posY;
      this.gSizeX = sizeX;
      this.gSizeY = sizeY;
      this.gBType = bType;
      this.gColor = color;
      // Ids advance by 10. The collision, cursor and list code compares gUniqId to tell objects
      // apart.
      this.gUniqId = uniqIdInter;
      uniqIdInter += 10;
      this.gCollidePos = new Point();
      // Every object gets a collision flash animation (1025) at construction, so setBoomAnim can
      // reuse it instead of allocating one.
      this.gCollideAnim = new Animation(1025);
      if (this.gType == 6) {
         this.anim = true;
      }

   }

   /**
    * Must run once after construction. Body init reads gLinkObj, which g_hole_search_yum sets, so
    * holes must be initialised before bodies. A body's gData must already exist from
    * g_yum_set_ability.
    */
   public final void init() {
      switch(this.gType) {
      case 1:
         this.g_yum_init();
         break;
      case 2:
         this.g_hole_init();
         break;
      case 3:
         this.g_food_place_init();
         break;
      case 4:
         this.g_map_object_init();
         break;
      case 5:
         this.g_ce_init();
         break;
      case 6:
         this.g_bug_init();
         break;
      case 7:
         this.g_bf_init();
         break;
      case 8:
      case 9:
      default:
         break;
      case 10:
         this.g_cursor_init();
         break;
      case 11:
         this.g_bb_init();
      }

   }

   /**
    * stage selects a draw layer. Holes draw their base in 0 and their highlight in 2; food places
    * spread across 0, 1 and 3; bugs use 1, flyers 3, and map objects only 1. The caller therefore
    * runs draw once per layer for every object.
    */
   public final void draw(Graphics g, int stage) {
      switch(this.gType) {
      case 1:
         this.g_yum_draw(g);
         break;
      case 2:
         this.g_hole_draw(g, stage);
         break;
      case 3:
         this.g_food_place_draw(g, stage);
         break;
      // A map object touched by a bug plays gAnim if one has been set; otherwise frame 0 of
      // gAnimId is drawn.
      case 4:
         if (stage == 1) {
            if (this.anim && this.gAnim != null) {
               this.gAnim.draw(g, this.gPosX, this.gPosY);
            } else {
               Animation.drawFrame(g, this.gPosX, this.gPosY, this.gAnimId, 0, this.gColor, 16, 4);
            }
         }
         break;
      case 5:
         this.g_ce_draw(g);
         break;
      case 6:
         this.g_bug_draw(g, stage);
         break;
      case 7:
         this.g_bf_draw(g, stage);
         break;
      case 8:
      case 9:
      default:
         break;
      case 10:
         this.g_cursor_draw(g);
         break;
      case 11:
         this.g_bb_draw(g);
      }

   }

   public final void drawCollide(Graphics g) {
      if (this.gShowCAnim) {
         this.gCollideAnim.draw(g, this.gCollidePos.x, this.gCollidePos.y);
      }

   }

   /**
    * Holes, map objects and counter elements have no per-tick logic here. Map objects are updated
    * through the public g_map_object_process, which this switch does not call.
    */
   public final void process() {
      switch(this.gType) {
      case 1:
         this.g_yum_process();
         break;
      case 2:
      case 4:
      case 5:
      case 8:
      case 9:
      default:
         break;
      case 3:
         this.g_food_place_process();
         break;
      case 6:
         this.g_bug_process();
         break;
      case 7:
         this.g_bf_process();
         break;
      case 10:
         this.g_cursor_process();
      }

   }

   /**
    * Debug outline of the active shape row: first the closing edge from the last point back to the
    * first, then every other edge walking down the array. It ends with a one-pixel white mark at
    * gPosX, gPosY.
    */
   public final void drawBBox(Graphics g) {
      if (this.gBBoxData != null && this.gBBoxData[0][0] != null) {
         g.setColor(0, 0, 0);
         Point[] bboxAct = this.gBBoxData[this.gCureBBox];
         int bboxActLent = bboxAct.length;
         g.drawLine(bboxAct[bboxActLent - 1].x, this.gBBoxData[this.gCureBBox][bboxActLent - 1].y, this.gBBoxData[this.gCureBBox][0].x, this.gBBoxData[this.gCureBBox][0].y);

         for(int i = bboxActLent - 2; i >= 0; --i) {
            g.drawLine(this.gBBoxData[this.gCureBBox][i].x, this.gBBoxData[this.gCureBBox][i].y, this.gBBoxData[this.gCureBBox][i + 1].x, this.gBBoxData[this.gCureBBox][i + 1].y);
         }
      }

      g.setColor(255, 255, 255);
      g.drawLine(this.gPosX, this.gPosY, this.gPosX, this.gPosY);
   }

   /**
    * Reads all shape groups from file + ".dat". The layout is a short group count, then for each
    * group a byte name and a byte row count, and for each row an int id, a byte length and that
    * many shorts.
    */
   public static final void readBBox(String file) {
      DataInputStream f = new DataInputStream(Main.getResourceAsStream(file + ".dat"));

      try {
         int count = f.readShort();
         gBBox = new short[count][][];
         gBBoxName = new int[count];
         gBBoxId = new int[count][];

         // Groups fill descending indexes, so the first group in the file lands at count - 1.
         // copyBBox scans from the end, so when two groups share a name it finds the one that came
         // first in the file.
         for(int i = count - 1; i >= 0; --i) {
            gBBoxName[i] = f.readByte();
            gBBox[i] = new short[f.readByte()][];
            gBBoxId[i] = new int[gBBox[i].length];

            for(int j = 0; j < gBBox[i].length; ++j) {
               gBBoxId[i][j] = f.readInt();
               gBBox[i][j] = new short[f.readByte()];

               for(int n = 0; n < gBBox[i][j].length; ++n) {
                  gBBox[i][j][n] = f.readShort();
               }
            }
         }

         f.close();
      } catch (IOException e) {
      }

   }

   /**
    * Sizes this object's row arrays and fills them. Without an id list the row count follows the
    * group name: 8 gets two rows and every other name one. Name 7 also refills the static
    * Core.gYumBBox, which g_yum_init centres and g_yum_calc_head_img rotates into row 0. With ids
    * there is one row per id, in the given order.
    */
   private void setBBox(int bboxName, boolean move, int[] id) {
      if (id == null) {
         switch(bboxName) {
         case 7:
            this.gBBoxData = new Point[1][];
            this.gBBoxTypeData = new byte[1];
            Core.gYumBBox = new Point[1][];
            this.copyBBox(this.gBBoxData, bboxName, move, null);
            this.copyBBox(Core.gYumBBox, bboxName, move, null);
            break;
         case 8:
            this.gBBoxData = new Point[2][];
            this.gBBoxTypeData = new byte[2];
            this.copyBBox(this.gBBoxData, bboxName, move, null);
            break;
         default:
            this.gBBoxData = new Point[1][];
            this.gBBoxTypeData = new byte[1];
            this.copyBBox(this.gBBoxData, bboxName, move, null);
         }
      } else {
         this.gBBoxData = new Point[id.length][];
         this.gBBoxTypeData = new byte[id.length];
         this.copyBBox(this.gBBoxData, bboxName, move, id);
      }

   }

   /**
    * Looks up the group whose gBBoxName equals name; group 0 is used when none matches. Each row
    * is converted into Points at two shorts per point. A two-point row is a round shape: only its
    * first point is shifted by the position when move is set, and it is tagged 2. Longer rows are
    * polygons, shifted as a whole and tagged 1.
    */
   private void copyBBox(Point[][] bboxData, int name, boolean move, int[] id) {
      int num = 0;

      for(int i = gBBoxName.length - 1; i >= 0; --i) {
         if (gBBoxName[i] == name) {
            num = i;
            break;
         }
      }

      int i;
      if (id == null) {
         for(i = bboxData.length - 1; i >= 0; --i) {
            bboxData[i] = new Point[gBBox[num][i].length >> 1];
            if (bboxData[i].length == 2) {
               Point.convert(bboxData[i], gBBox[num][i]);
               if (move) {
                  bboxData[i][0].x += this.gPosX;
                  bboxData[i][0].y += this.gPosY;
               }

               this.gBBoxTypeData[i] = 2;
            } else if (move) {
               Point.convert(bboxData[i], gBBox[num][i], this.gPosX, this.gPosY);
               this.gBBoxTypeData[i] = 1;
            } else {
               Point.convert(bboxData[i], gBBox[num][i]);
               this.gBBoxTypeData[i] = 1;
            }
         }
      } else {
         // In the id form each requested id is matched against gBBoxId of the group, and an id
         // with no match leaves its row null. Row order follows the id list; bugs pass three ids
         // and read rows 0, 1 and 2 as the up/down box, the left/right box and the press area.
         for(i = id.length - 1; i >= 0; --i) {
            for(int j = gBBoxId[num].length - 1; j >= 0; --j) {
               if (id[i] == gBBoxId[num][j]) {
                  bboxData[i] = new Point[gBBox[num][j].length >> 1];
                  if (bboxData[i].length == 2) {
                     Point.convert(bboxData[i], gBBox[num][j]);
                     if (move) {
                        bboxData[i][0].x += this.gPosX;
                        bboxData[i][0].y += this.gPosY;
                     }

                     this.gBBoxTypeData[i] = 2;
                  } else if (move) {
                     Point.convert(bboxData[i], gBBox[num][j], this.gPosX, this.gPosY);
                     this.gBBoxTypeData[i] = 1;
                  } else {
                     Point.convert(bboxData[i], gBBox[num][j]);
                     this.gBBoxTypeData[i] = 1;
                  }
                  break;
               }
            }
         }
      }

   }

   /**
    * Reuses the Animation passed in: resets it, points it at animID, tints it, and sets its
    * play-once, visible and playing flags. Callers pass the field they want to change, as in
    * setAnim(gAnim, ...).
    */
   public final void setAnim(Animation a, int animID, int color, boolean stop, boolean show, boolean play) {
      if (a == null) {
         a = new Animation(animID);
      } else {
         a.reset();
         a.id = animID;
      }

      a.setColor(color);
      a.playOnce = stop;
      a.show = show;
      a.play = play;
   }

   /**
    * Moves the collision flash to p. The animation is restarted and realigned only when it is not
    * already showing, so repeated hits while it is visible just move it. Passing show false hides
    * it.
    */
   public final void setBoomAnim(Point p, boolean show) {
      this.gCollidePos.mem(p);
      if (!this.gShowCAnim) {
         if (this.gCollideAnim == null) {
            this.gCollideAnim = new Animation(1025);
         } else {
            this.setAnim(this.gCollideAnim, this.gCollideAnim.id, 0, false, show, show);
         }

         this.gCollideAnim.setAlign(1, 2);
      }

      this.gShowCAnim = show;
   }

   /**
    * Loads food into a place and restarts its birth state. etc selects big food (gData[29] = 1),
    * which g_food_place_set_food turns into 25 eat points and 77500 units instead of 7 and 21700.
    * For big food with noReplay set, the current food type is kept and only the empty flag is
    * cleared.
    */
   public final void setFood(int num, boolean etc, boolean noReplay) {
      if (!etc) {
         this.gData[29] = 0;
         this.g_food_place_set_food(num);
         this.g_food_place_set_state(0);
      } else {
         this.gData[29] = 1;
         if (!noReplay) {
            this.g_food_place_set_food(num);
         } else {
            this.gData[1] = 0;
         }

         this.g_food_place_set_state(0);
      }

   }

   /**
    * Each collision pass begins by bumping the marker, so stamps left by earlier passes stop
    * matching. The wrap back to 0 after 999999 keeps the value bounded.
    */
   private void incremCollideMarker() {
      ++this.gCollideMarker;
      if (this.gCollideMarker > 999999) {
         this.gCollideMarker = 0;
      }

   }

   /**
    * Forwards to Core's effect manager. The handle Core returns is kept by
    * g_food_place_anim_update in slot 40.
    */
   public final int setEffect(int eType, int r, int density, int speed) {
      return Core.emSetEffect(eType, r, density, speed);
   }

   public final void startEffect(int eType) {
      Core.emStartEffect(eType);
   }

   /**
    * Generic straight-line mover over the gData slots named by its arguments. When _time is not
    * -1, speed accumulates in gData[_time], so the position is the start plus the accumulated
    * distance along the unit direction. It returns true while neither axis has passed the target.
    * The test (target - start) * (target - current) turns negative once the position crosses:
    * start 0, target 100 and current 120 give 100 * -20 < 0. The position then snaps to the target
    * and false is returned.
    */
   public final boolean updateMove(int speed, int _startSpeedX, int _startSpeedY, int _targetSpeedX, int _targetSpeedY, int _speedX, int _speedY, int _fiX, int _fiY, int _time) {
      if (_time != -1) {
         speed += this.gData[_time];
         this.gData[_time] = speed;
      }

      // fi values are scaled by 1024. For example, speed 2048 with fi 512 moves the speed by 1024.
      // The callers store the direction (dx, dy) as (dy, -dx), so X takes the negated fiY.
      this.gData[_speedX] = this.gData[_startSpeedX] + (-speed * this.gData[_fiY] >> 10);
      this.gData[_speedY] = this.gData[_startSpeedY] + (speed * this.gData[_fiX] >> 10);
      // On an axis where start equals target the product is 0 and never stops the move, so only
      // the other axis can end a purely horizontal or vertical path.
      if ((this.gData[_targetSpeedX] - this.gData[_startSpeedX]) * (this.gData[_targetSpeedX] - this.gData[_speedX]) >= 0 && (this.gData[_targetSpeedY] - this.gData[_startSpeedY]) * (this.gData[_targetSpeedY] - this.gData[_speedY]) >= 0) {
         return true;
      } else {
         this.gData[_speedX] = this.gData[_targetSpeedX];
         this.gData[_speedY] = this.gData[_targetSpeedY];
         return false;
      }
   }

   /**
    * The hole centre in slots 1 and 2 is where the highlight is drawn. g_hole_search_yum links the
    * body that sits at exactly the same position. With Core.bbMiner set, the hole is registered
    * with Core's back-buffer list; otherwise only its flag is set. Rows come from group gBType,
    * which gives two rows for group 8.
    */
   private void g_hole_init() {
      this.gData = new int[3];
      this.gState = 1;
      this.gTargetAnim = new Animation(29698);
      this.gTargetAnim.setAlign(16, 4);
      this.gData[1] = this.gPosX + (this.gSizeX >> 1);
      this.gData[2] = this.gPosY + (this.gSizeY >> 1);
      this.gCureBBox = 0;
      this.setBBox(this.gBType, true, null);
      PhysicalEngine.addToHash(this);
      this.g_hole_search_yum();
      if (Core.bbMiner) {
         Core.bbAddToBack(this);
      } else {
         this.gDrawToBack = true;
      }

      this.collide = true;
   }

   /**
    * The base frame goes in layer 0 and the target highlight in layer 2, the latter only while
    * anim is on.
    */
   private void g_hole_draw(Graphics g, int stage) {
      switch(stage) {
      case 0:
         Animation.drawFrame(g, this.gPosX, this.gPosY, this.gAnimId, 0, this.gColor, 16, 4);
         break;
      case 2:
         if (this.anim) {
            this.gTargetAnim.draw(g, this.gData[1], this.gData[2]);
         }
      }

   }

   /**
    * anim doubles as the highlight switch. While it is off, any call restarts the highlight
    * animation in the given colour with a one-tick delay and then stores onOff. While it is on, a
    * false call stops and hides the animation. Objects of other kinds ignore the call.
    */
   private void g_hole_set_target(boolean onOff, int color) {
      if (this.gType == 2) {
         if (!this.anim) {
            this.setAnim(this.gTargetAnim, 29698, color, false, true, true);
            this.gTargetAnim.customDelay = 1;
            this.anim = onOff;
         } else {
            if (!onOff) {
               this.setAnim(this.gTargetAnim, 29698, color, false, false, false);
            }

            this.anim = onOff;
         }
      }
   }

   /**
    * Scans Core.gmYumsterData from the end for the body whose gPosX and gPosY equal this hole's
    * exactly, and links the two both ways. Without a match neither link changes.
    */
   private void g_hole_search_yum() {
      int i = Core.gmYumsterData.length - 1;

      while(true) {
         if (i >= 0) {
            if (this.gPosX != Core.gmYumsterData[i].gPosX || this.gPosY != Core.gmYumsterData[i].gPosY) {
               --i;
               continue;
            }

            Core.gmYumsterData[i].gLinkObj = this;
            this.gLinkObj = Core.gmYumsterData[i];
         }

         return;
      }
   }

   /**
    * The hole leaves the back-buffer list and the spatial hash before moving, so both register it
    * again at the new place. Rows gCureBBox (0) and 1 are shifted by the offset, which covers both
    * rows of a hole built from group 8.
    */
   private void g_hole_recalc_pos(int newx, int newy) {
      Core.bbDelFromBack(this);
      PhysicalEngine.deleteFromHash(this);
      Point.movePoly(this.gBBoxData[this.gCureBBox], newx - this.gPosX, newy - this.gPosY, 1);
      Point.movePoly(this.gBBoxData[1], newx - this.gPosX, newy - this.gPosY, 1);
      this.gPosX = newx;
      this.gPosY = newy;
      PhysicalEngine.addToHash(this);
      this.gData[1] = this.gPosX + (this.gSizeX >> 1);
      this.gData[2] = this.gPosY + (this.gSizeY >> 1);
      Core.bbAddToBack(this);
   }

   /**
    * Map objects start with their animation off and sit in the cached back layer. They register in
    * the spatial hash so bugs and bodies can find them as obstacles.
    */
   private void g_map_object_init() {
      this.anim = false;
      this.gData = new int[1];
      this.gCureBBox = 0;
      this.setBBox(this.gBType, true, null);
      PhysicalEngine.addToHash(this);
      this.gDrawToBack = true;
      this.collide = true;
   }

   /**
    * Runs only while Core.bbBug is set and bonus 5 is not active. anim is switched on if any
    * object of kind 6 in Core.gmMapObjectData has an active shape overlapping this object's
    * rectangle, and switched off otherwise.
    */
   public void g_map_object_process() {
      if (Core.bbBug && (Core.bmBonusActivate == null || !Core.bmBonusActivate[5])) {
         boolean stop = false;

         for(int i = Core.gmMapObjectData.length - 1; i >= 0; --i) {
            if (Core.gmMapObjectData[i].gType == 6 && Point.rectWithRect(this.gPosX, this.gPosY, this.gSizeX, this.gSizeY, Core.gmMapObjectData[i].gBBoxData[Core.gmMapObjectData[i].gCureBBox], this.gCollidePos)) {
               this.anim = true;
               stop = true;
            }
         }

         if (!stop) {
            this.anim = false;
         }
      }

   }

   /**
    * A new place starts empty (slot 1 = 1, state 3). The centre goes to slots 3 and 4 and also
    * seeds the drawn centre (16, 17) and the highlight point (6, 7). Slot 21 reserves the place's
    * index in the per-place Core tables; slots 49 to 51 describe the freeze overlay 1040, and 57
    * and 58 the shadow. Rows come from the id list Core.gFoodBoxData. Places of box type 6 get
    * their food from Core.fmSearchFood at once and go idle; the others stay empty in the back
    * buffer.
    */
   private void g_food_place_init() {
      this.gAnim = new Animation(0);
      this.gAddAnim = new Animation(29697);
      this.gData = new int[59];
      this.gState = 3;
      this.gData[1] = 1;
      this.gData[3] = this.gPosX + (this.gSizeX >> 1);
      this.gData[4] = this.gPosY + (this.gSizeY >> 1);
      this.gData[16] = this.gData[3];
      this.gData[17] = this.gData[4];
      this.gData[58] = this.gPosY + this.gSizeY - (Animation.getHeight(1124, 0) >> 1);
      this.gData[49] = Animation.getWidth(1040, 0) >> 1;
      this.gData[50] = Animation.getHeight(1040, 0) >> 1;
      this.gData[51] = Animation.getFrameCount(1040);
      this.gData[6] = this.gData[3];
      this.gData[7] = this.gData[4];
      this.gData[21] = Core.getARGBDataPos();
      this.gData[27] = 1124;
      this.setBBox(6, true, Core.gFoodBoxData);
      this.gEffect = new Effect();
      this.gData[56] = 1;
      this.gData[57] = Animation.getFrameCount(this.gData[27]);
      this.collide = false;
      if (this.gBType == 6) {
         this.g_food_place_set_food(Core.fmSearchFood(this.gAnimId));
         this.g_food_place_set_state(1);
      } else {
         Core.bbAddToBack(this);
      }

      PhysicalEngine.addToHash(this);
      this.anim = true;
   }

   /**
    * Layer 0 draws the plate while the place is empty, flying, falling out or showing a bonus,
    * plus the arrival animation after a move (slot 53). A place holding food at rest instead gets
    * its shadow in layer 1. Layer 1 then draws effects, the food image for the state, effect types
    * 5 and 6 on top, and the highlight. Layer 3 draws food in flight, falling out or as a bonus,
    * so it appears above bodies. Effects are kept out of Core.gBuffer so the cached image stays
    * free of them.
    */
   private void g_food_place_draw(Graphics g, int stage) {
      if ((this.gData[1] != 0 || this.gData[31] != 0 || this.gState == 5 || this.gState == 7) && (!Core.lmEndLevel || this.gState != 6)) {
         if (stage == 0) {
            // While the plate is showing, the place is not a collision target, except for a bonus
            // in state 7.
            if (this.collide && this.gState != 7) {
               this.collide = false;
            }

            Animation.drawFrame(g, this.gPosX, this.gPosY, Core.gmFoodPlaceId, 0, 0, 4, 16);
            if (this.gData[53] == 1) {
               this.gAnim.draw(g, this.gPosX, this.gPosY);
               // When the arrival animation ends, the place returns to the back-buffer cache.
               if (!this.gAnim.play) {
                  this.gData[53] = 0;
                  Core.bbAddToBack(this);
               }
            }
         }
      } else if (stage == 1) {
         this.g_food_place_draw_shadow(g);
      }

      if (stage == 1) {
         if (this.gEffect.eType != 5 && this.gEffect.eType != 6 && g != Core.gBuffer) {
            this.gEffect.drawEffect(g);
         }

         switch(this.gState) {
         case 0:
            this.gAnim.draw(g, this.gData[16] - this.gData[22], this.gData[17] - this.gData[23]);
            break;
         case 1:
         case 2:
         case 4:
            // Flying food (slot 31 = 1) is skipped here and drawn in layer 3.
            if (this.gData[31] != 1) {
               // Once an eat point is finished (slot 52 > 0), frame 1 of the base animation is
               // drawn under the food. The food itself uses frame slot 52 of gAnimId + 2, or frame
               // 0 when slot 41 marks it as queued behind a body's first food.
               if (this.gData[52] > 0) {
                  Animation.drawFrame(g, this.gData[16] - this.gData[22], this.gData[17] - this.gData[23], this.gAnimId, 1, 0, 16, 4);
               }

               if (this.gData[41] == 0) {
                  Animation.drawFrame(g, this.gData[16] - this.gData[22], this.gData[17] - this.gData[23], this.gAnimId + 2, this.gData[52], 0, 16, 4);
               } else {
                  Animation.drawFrame(g, this.gData[16] - this.gData[22], this.gData[17] - this.gData[23], this.gAnimId + 2, 0, 0, 16, 4);
               }

               // The freeze overlay is frame slot 48 of 1040, drawn only while that value is below
               // the frame count in slot 51.
               if (Core.gvFreeze && this.gData[48] < this.gData[51]) {
                  Animation.drawFrame(g, this.gData[16] - this.gData[49], this.gData[17] - this.gData[50], 1040, this.gData[48], 0, 16, 4);
               }
            }
            break;
         case 6:
            this.gAnim.draw(g, this.gData[16] - this.gData[22], this.gData[17] - this.gData[23]);
         }

         if ((this.gEffect.eType == 5 || this.gEffect.eType == 6) && g != Core.gBuffer) {
            this.gEffect.drawEffect(g);
         }

         // The highlight is drawn only while the place is not cached, because a cached image
         // cannot animate.
         if (!this.gDrawToBack && this.gData[5] == 1 && this.gState != 7) {
            this.gAddAnim.draw(g, this.gData[6], this.gData[7]);
         }
      } else if (stage == 3) {
         switch(this.gState) {
         case 4:
            if (this.gData[31] == 1) {
               Animation.drawFrame(g, this.gData[16] - this.gData[22], this.gData[17] - this.gData[23], this.gAnimId + 1, 1, 0, 16, 4);
            }
            break;
         case 5:
            // In state 5, slots 16 and 17 are fixed point (shifted right by 10), and 22 and 23
            // hold the icon offsets of the counter element the food falls from.
            Animation.drawFrame(g, (this.gData[16] >> 10) + this.gData[22], (this.gData[17] >> 10) + this.gData[23], this.gAnimId, 3, 0, 1, 2);
            break;
         case 7:
            this.gAnim.draw(g, this.gData[16] - this.gData[22], this.gData[17] - this.gData[23]);
         }
      }

   }

	/* ************ FOOD PLACE ************ */

	private void g_food_place_process()
	{

		// Runs once per tick with a fixed step of 40 ms (80 for falling out). An empty place only
		// tries to re-enter the back buffer once its effect has stopped, and returns. Non-empty
		// places run their state handler, then freeze and motion updates.
		gEffect.updateEffect();

		if( gData[1] == 1 ) {

			if( Core.lmEndLevel ) {
				return;
			}

			if( !gDrawToBack ) {
				if( !(gState == 7) ) {
					if( !gEffect.eStartEffect ) {
						Core.bbAddToBack(this);
					}
				}
			}

			return;
		}

		switch( gState ) {

			case 0:
				if( !gAnim.play ) {
					g_food_place_set_state(1);
				}
				break;

			case 1:
				// раз в 120 фреймов проверять коллизию
				if( Game.BACK_BUFFER && ( ( (gData[39]) % 120) == 0) ) {
					// The counter in slot 39 grows by 40 per idle tick and is reset to 0 when a
					// jump starts, so this check runs on every third idle tick (counter values 0,
					// 120, 240 and so on).
					this.g_food_place_check_collision();
				}

				g_food_place_state_idle(40);
				break;

			case 2:
				g_food_place_state_eating(40);

				break;

			case 5:
				g_food_place_state_fall_out(80);
				break;

		}

		// Freeze build-up and motion are updated for every non-empty place, whatever its state.
		g_food_place_update_freeze(40);

		g_food_place_anim_update();

	}

	/**
	 * Turning on starts the highlight only when it is not already lit, so repeated collision
	 * passes do not restart it; colour -1 uses the food's own colour. Turning off re-arms the
	 * animation and clears slot 5, the flag the draw code tests.
	 */
	private void g_food_place_highlight( boolean turnOn , int color) {
		if( turnOn == true ) {
			if( gData[5] == 0 ) {
				if( color != -1 ) {
					setAnim( gAddAnim, 29697, color , false, true, true );
				} else {
					setAnim( gAddAnim, 29697, gData[0], false, true, true );
				}
				gData[5] = 1;
				gAddAnim.customDelay = 1;
			}
		} else {
			if( color != -1 ) {
				setAnim( gAddAnim, 29697, color , false, true, true );
			} else {
				setAnim( gAddAnim, 29697, gData[0], false, true, true );
			}
			gData[5] = 0;
		}
	}

	/**
	 * Инициализация места под еду.
	 * @param foodType - индекс задания уровня, -1 убирает еду.
	 */
	public final void g_food_place_set_food( int foodType  ) {

		// A real type reloads every per-food slot. -1 ends the current food by switching to state
		// 4, where it flies away; on a place that is already empty it does nothing.
		if( foodType != -1 ) {

			gLinkObj = null;

			Core.bbDelFromBack(this);

			gData[1] = 0;
			gData[2] = 0;

			gData[42] = foodType;
			gAnimId = Core.tmLevelTask[foodType];
			gData[0] = Core.tmTaskColor[foodType];
			// Rows come in pairs per task index. Row 2k is the food outline used for collision;
			// eat points are read from row gCureBBox + 1 + slot 29.
			gCureBBox = foodType*2;
			// Jump height range: at most half the image height, at least a quarter. Slot 25
			// divides the maximum by the shadow frame count so that g_food_place_calc_shadow can
			// map height to a shadow frame.
			gData[19] = Animation.getHeight(gAnimId, 0)>>1;
			gData[20] = Animation.getHeight(gAnimId, 0)>>2;
			gData[25] = gData[19]/Animation.getFrameCount(1124);

			gData[22] = Animation.getWidth(gAnimId, 0)>>1;
			gData[23] = Animation.getHeight(gAnimId, 0)>>1;

			gData[16] = gData[3];
			gData[17] = gData[4];
			// Top-left of the food image. The outline rows are shifted by its offset from gPosX
			// and gPosY.
			gData[36] = gData[16] - (Animation.getWidth(gAnimId, 0)>>1);
			gData[37] = gData[17] - (Animation.getHeight(gAnimId, 0)>>1);

			// bounding boxes are moved into place only once per level and food type
			if( Core.gFoodBBoxMove[gData[21]][foodType] == 0 ) {
				Point.movePoly( gBBoxData[gCureBBox], gData[36] - gPosX , gData[37] - gPosY , 1 );
				Point.movePoly( gBBoxData[gCureBBox+1], gData[36] - gPosX , gData[37] - gPosY , 1 );
				// movePoly shifts the row Points in place, so the per-slot, per-type flag stops a
				// later load of the same type from shifting the outline a second time.
				Core.gFoodBBoxMove[gData[21]][foodType] = 1;
			}

			// The totals equal the point count times 3100, the per-point limit used while eating
			// (7 x 3100 = 21700 and 25 x 3100 = 77500). While any food is left, the points
			// therefore sum to less than that, so at least one point is still below 3100.
			if( gData[29] == 0 ) {
				gData[30] = 7;
				gData[9] = 21700;

			} else {
				gData[30] = 25;
				gData[9] = 77500;
			}

			gData[54] = 0;

			// Clears this place's eat point totals in the Core table before eating can begin.
			for( int i=gData[30]-1; i>=0; --i ) {
				Core.gFoodEatingPointT[gData[21]][i] = 0;
			}

			gData[52] = 0;
			collide = true;

			// Clears every body's contact and checked flags for this place, the two tables
			// g_food_place_check_collision keeps.
			for( int i=Core.gmYumsterData.length-1; i>=0; --i  ) {
				Core.gFoodWormCheckList[gData[21]][i] = false;
				Core.gFoodWormCheckedList[gData[21]][i] = false;
			}

			gEffect.stopEffect();

			gEffect.stopEffect();
			Core.emSetEffect( gEffect, 0, gData[3], gData[4], gData[0] );

			if( Core.gvFreeze ) {
				gData[46] = 0;
				gData[47] = 0;
			}

			// A freeze frame equal to the frame count means unfrozen and hides the overlay.
			gData[48] = gData[51];

		} else {
			if( gData[1] == 0 ) {
				g_food_place_set_state(4);
			}
		}

	}

	/**
	 * Enters a food state and runs its entry actions. Several cases call back into bodies
	 * (g_yum_set_state) and into Core counters, so the order of the steps inside each case
	 * matters.
	 */
	public final void g_food_place_set_state( int gFoodState ) {

		gState = gFoodState;

		switch( gFoodState ) {

			case 0:
				// Born: the birth animation gAnimId + 1 plays once while the food breathes or
				// jumps at random; g_food_place_process moves to idle when the animation ends.
				setAnim( gAnim, gAnimId + 1, 0, true, true, true);

				g_food_place_set_anim( Core.rand.nextInt(2) );
				break;

			case 1:

				// Idle: drops the link and the eater list, and schedules the first jump 0 to 4999
				// ms away.
				gLinkObj = null;

				if( gEffect.eType == 8 ) {
					if( gEffect.eStartEffect ) {
						gEffect.stopEffect();
					}
				}

				gData[2] = 0;

				Core.gFoodWormList[ gData[21] ].removeAll();
				g_food_place_set_anim( 0 );
				gData[39] = 0;
				gData[24] = Core.rand.nextInt( 5000 );
				gData[41] = 0;

				collide = true;

				break;

			case 2:

				// Eating: the highlight goes off and motion stops. When small food's first eater
				// has ability 36864 active, effect 10 plays above the place. The place leaves the
				// back buffer because its image changes as it is eaten.
				g_food_place_highlight( false, 0);
				g_food_place_set_anim( 2 );

				if( gData[29] == 0 ) {

					GObject gameObject = Core.gFoodWormList[ gData[21] ].getNextElement();
					if( gameObject != null ) {
						if( gameObject.gData[0] == 36864 && ((gameObject.gData[84]) == 1)) {
							gEffect.stopEffect();
							Core.emSetEffect( gEffect, 10, gPosX + (gSizeX>>1), gPosY + (gSizeY>>2), gData[0] );
							gEffect.startEffect();
						}
					}


				}

				Core.bbDelFromBack(this);

				break;

			case 4:

				// End of food: every eater is sent to body state 4 and removed from the list, the
				// food flies toward (-30, -30), and the map and task counters in Core are
				// decremented.
				gData[41] = 0;

				GObjectList list = Core.gFoodWormList[gData[21]];

				// Every walk over a GObjectList in this class starts with endSearch and then reads
				// getNextElement until it returns null.
				list.endSearch();

				if( list.size != 0 ) {

					GObject gameObject = null;
					while( ( gameObject = list.getNextElement() ) != null ) {
						gameObject.g_yum_set_state(4);
						list.removeAccessElement();
					}
				}

				g_food_place_set_anim( 3 );
				g_food_place_set_fly_param( gData[16], gData[17], -30, -30);
				collide = false;
				if( gEffect.eType != 1 ) {
					gEffect.stopEffect();

					Core.emSetEffect( gEffect, 0, gData[3], gData[4], gData[0] );
				}
				gEffect.startEffect();
				Core.fmDecFoodOnMap(this);
				Core.tmDecTask(this);

				break;

			case 5:

				// Falling out: the place leaves the cache, breathing, jumping and flight are
				// stopped, and the timer that g_food_place_state_fall_out reads is restarted.
				if( gDrawToBack ) {
					Core.bbDelFromBack(this);
				}

				gData[10] = 0;
				gData[11] = 0;
				gData[12] = 0;
				gData[11] = 0;
				gData[31] = 0;
				gData[39] = 0;

				collide = false;

				break;

			case 6:

				// End: shows animation 1033 at the centre with effect 5, sizes the half extents
				// for it, and queues animation type 2 in slot 18.
				if( gDrawToBack ) {
					Core.bbDelFromBack(this);
				}

				gData[10] = 0;
				gData[11] = 0;
				gData[12] = 0;
				gData[11] = 0;
				gData[31] = 0;

				Core.emSetEffect( gEffect, 5, gData[3], gData[4], 0 );

				setAnim( gAnim, 1033, 0, false, true, true);
				gData[19] = Animation.getHeight(gAnim.id, 0)>>1;
				gData[20] = Animation.getHeight(gAnim.id, 0)>>2;
				gData[22] = Animation.getWidth(1033, 0)>>1;
				gData[23] = Animation.getHeight(1033, 0)>>1;

				gData[16] = gData[3];
				gData[17] = gData[4];
				gData[18] = 2;

				g_food_place_calc_shadow();

				gEffect.startEffect();

				break;


			// Bonus: plays the image chosen by g_food_place_set_bonus and stays collidable so that
			// a body's collision pass can collect it.
			case 7:
				setAnim( gAnim, gAnimId, 0, false, true, true);
				gData[22] = Animation.getWidth(gAnimId, 0)>>1;
				gData[23] = Animation.getHeight(gAnimId, 0)>>1;
				collide = true;
				break;

			case 8:
				// Removal: for every body eating here, its other queued foods (the first element
				// of its food list is skipped) return to idle, its list is cleared and it hides.
				// The food then flies off as in state 4. If the linked body is still eating, its
				// spline is rebuilt and a wave started.
				g_food_place_highlight( false, gColor);

				gData[41] = 0;

				list = Core.gFoodWormList[gData[21]];

				list.endSearch();

				if( list.size != 0 ) {

					GObject gameObject = null;
					while( ( gameObject = list.getNextElement() ) != null ) {

						// the first food of the yumster is skipped, the rest go back to idle
						Core.gYumFoodList[gameObject.gData[7]].endSearch();
						Core.gYumFoodList[gameObject.gData[7]].getNextElement();
						GObject food;
						while( ( food = Core.gYumFoodList[gameObject.gData[7]].getNextElement() ) != null ) {
							food.g_food_place_set_state(1);
						}

						Core.gYumFoodList[gameObject.gData[7]].removeAll();
						gameObject.g_yum_set_state(8);
						list.removeAccessElement();
					}
				}

				g_food_place_set_anim( 3 );
				g_food_place_set_fly_param( gData[16], gData[17], -30, -30);

				if( gLinkObj != null && gLinkObj.gType == 1 && gLinkObj.gState == 3 ) {

					gLinkObj.g_yum_spline_prepare();
					gLinkObj.g_yum_animate_worm(20, 20);
					gLinkObj = null;
					Core.bbNeedRedraw = true;
				}

				gData[2] = 0;
				collide = false;
				gEffect.startEffect();
				Core.fmDecFoodOnMap(this);
				Core.tmDecTask(this);

				break;

		}

	}

	/**
	 * Slots: 10 breathing on, 12 jump on, 11 a switch pending, 18 the type to switch to, 28 set
	 * only by type 2 (still). Breathing requested during a jump, or a jump during breathing, is
	 * deferred: the pending switch is applied when the jump lands or the breath crosses its base
	 * line.
	 */
	public final void g_food_place_set_anim( int animType ) {

		gData[28] = 0;

		switch( animType ) {

			case 0:
				if( gData[12] == 1 ) {
					gData[11] = 1;
					gData[18] = animType;
				} else {
					// Breathing starts at a random phase from 0 to 3999.
					gData[13] = Core.rand.nextInt( 4000 );
					gData[17] = gData[4];
					gData[10] = 1;
					gData[11] = 0;
					gData[27] = 1124;
				}
				break;

			case 1:
				if( gData[10] == 1 ) {
					gData[11] = 1;
					gData[18] = animType;
				} else {
					// Jump height is random below the maximum, and values under the minimum are
					// raised to it. The phase starts at Point.PI, which g_food_place_jump treats
					// as ground level.
					gData[15] = Core.rand.nextInt( gData[19] );
					if( gData[15] < gData[20] ) {
						gData[15] = gData[20];
					}
					gData[17] = gData[4];
					gData[13] = Point.PI;
					gData[12] = 1;
					gData[11] = 0;
				}
				break;

			case 2:
				// Still: a born place counts as idle from here on. It re-enters the back buffer
				// only outside eating and birth, and only when it is being eaten or fully frozen.
				if( gState == 0 ) {
					gState = 1;
				}
				gData[10] = 0;
				gData[11] = 0;
				gData[12] = 0;
				gData[11] = 0;
				gData[17] = gData[4];
				gData[28] = 1;

				if( gState != 2 && gState != 0 && ( gData[2] == 1 || ( Core.gvFreeze && gData[48] == 0 ) ) ) {
					Core.bbAddToBack(this);
				}
				break;

			// Fly: clearing slot 2 means the place no longer counts as being eaten.
			case 3:
				gData[17] = gData[4];
				gData[31] = 1;
				gData[2] = 0;
				break;

		}

		// Every type except 2 moves the image, so the place leaves the back buffer.
		if( animType != 2 && gDrawToBack ) {
			Core.bbDelFromBack(this);
		}
	}

	/**
	 * Only small food is marked as being eaten. Big food stays open to
	 * g_food_place_check_collision for other bodies.
	 */
	private void g_food_place_add_worm(GObject gYummy) {
		if( gData[29] == 0 ) {
			gData[2] = 1;
		}
		Core.gFoodWormList[gData[21]].add(gYummy);
	}

	/**
	 * Releases the place only when this body is its sole eater; with several eaters, or a
	 * different one, nothing changes.
	 */
	private void g_food_place_remove_worm( GObject gYum ) {

		GObjectList list = Core.gFoodWormList[gData[21]];

		list.endSearch();

		if( (list.size) == 1 ) {
			if( gYum.gUniqId == list.getNextElement().gUniqId ) {

				list.removeAccessElement();
				gData[2] = 0;
				g_food_place_set_state(1);
			}
		}
	}

	/**
	 * Distance from a body's home to this centre, stored in slot 38 for g_yum_sort_food_list.
	 */
	private void g_food_place_calc_distance( int posX, int posY) {
		gData[38] = Point.length( posX, posY, gData[3], gData[4]);
	}

	/**
	 * True when slot 1 marks the place as empty.
	 */
	public final boolean g_food_place_empty() {
		return (gData[1] == 1);
	}

	/**
	 * Loads food type 0 first so the outline, sizes and slots are valid, then replaces the image
	 * with the bonus and enters state 7. Bonus types 0 to 6 map to animation ids between 1026 and
	 * 1032.
	 */
	public final void g_food_place_set_bonus( int bonusType ) {
		// сконвертировать место в бонус

		g_food_place_set_food( 0 );

		switch( bonusType ) {

			case 0:
				gAnimId = 1026;
				break;

			case 1:
				gAnimId = 1027;
				break;

			case 2:
				gAnimId = 1032;
				break;

			case 3:
				gAnimId = 1030;
				break;

			case 4:
				gAnimId = 1028;
				break;

			case 5:
				gAnimId = 1031;
				break;

			case 6:
				gAnimId = 1029;
				break;

		}

		g_food_place_set_state(7);
	}

	/**
	 * Collecting a bonus. The four ids the bonus box can hold (1026, 1032, 1031 and 1028, the same
	 * set g_bb_get_bonus_pos accepts) fly to the centre of Core.gmGUI[0] and are added to it on
	 * arrival; the others empty the place at once. Each shows its localized text and plays its
	 * sound before Core.bmBonusActivate applies it, and 1028 also hands the collecting body to
	 * Core.bmFlushActivate.
	 */
	private void g_food_place_remove_bonus( GObject gYummy ) {

		String str = "";

		collide = false;

		if( gAnimId == 1026 || gAnimId == 1032 || gAnimId == 1031 || gAnimId == 1028 ) {
			g_food_place_set_fly_param( gData[16], gData[4], Core.gmGUI[0].gPosX + (Core.gmGUI[0].gSizeX>>1) , Core.gmGUI[0].gPosY + (Core.gmGUI[0].gSizeY>>1));
		} else {

			gState = 3;
			gData[1] = 1;
		}

		Core.emSetEffect(gEffect, 5, gData[3], gData[4], 0);

		gEffect.startEffect();

		switch( gAnimId ) {

			case 1026:
				str = Game.stringManager.getProperty("DOUBLE_BONUS");
				Core.playSound(10, 0);
				break;

			case 1027:
				str = Game.stringManager.getProperty("FEED_BONUS");
				Core.playSound(12, 0);

				break;

			case 1032:
				str = Game.stringManager.getProperty("STOP_BONUS");
				Core.playSound(9, 0);

				break;

			case 1030:
				str = Game.stringManager.getProperty("REVERSE_BONUS");
				Core.playSound(14, 0);

				break;

			case 1028:
				str = Game.stringManager.getProperty("FLUSH_BONUS");
				Core.playSound(15, 0);
				break;

			case 1031:
				str = Game.stringManager.getProperty("SPRAY_BONUS");
				Core.playSound(13, 0);

				break;

			case 1029:
				str = Game.stringManager.getProperty("FRESH_BONUS");
				Core.playSound(11, 0);

				break;

		}

		Core.setText( 2, str, gData[16], gData[17] - Core.gmCellSize, true, 3);

		if( gAnimId == 1028 ) {
			Core.bmFlushActivate(gYummy);
		}

		Core.bmBonusActivate( gAnimId );

	}


	/**
	 * No effect outside freeze mode. The indirect form (p_direct false, used by taps and by bodies
	 * starting to eat) only plays effect 6 when the place is partly frozen. The direct form also
	 * clears the freeze speed and, for a fully frozen place, takes it out of the back buffer and
	 * restarts breathing. Both forms end unfrozen with the freeze time at 0.
	 */
	public final void g_food_place_reset_freeze( boolean p_direct ) {

		if( !Core.gvFreeze ) {
			return;
		}

		if( p_direct == false ) {

			if( gData[48] < gData[51] ) {
				Core.emSetEffect( gEffect, 6, gData[16], gData[17], 0 );
				gEffect.startEffect();
				if( gDrawToBack ) {
					Core.bbNeedRedraw = true;
				}
			}

		} else {
			gData[47] = 0;

			if( gData[48] < gData[51] ) {
				Core.emSetEffect( gEffect, 7, gData[16], gData[17], 0 );
				gEffect.startEffect();
			}

			if( gData[48] == 0 ) {
				Core.bbDelFromBack(this);
				g_food_place_set_anim(0);
			}
		}

		gData[46] = 0;
		gData[48] = gData[51];

	}

	/**
	 * Moves the place to (x, y). The effect restarts at the old centre, every outline row and the
	 * hash entry follow, and the centres and shadow line are recomputed. Animation 1123 is armed
	 * through slot 53, and layer 0 drawing re-caches the place when it finishes.
	 */
	private void g_food_place_recalc_pos( int x, int y ) {

		gEffect.stopEffect();

		Core.emSetEffect( gEffect, 0, gData[3], gData[4], gData[0] );

		PhysicalEngine.deleteFromHash(this);

		int pathToX = x - (gPosX);
		int pathToY = y - (gPosY);

		for( int i=gBBoxData.length-1; i>= 0; --i ) {
			Point.movePoly( gBBoxData[i], pathToX, pathToY, 1);
		}

		gPosX = x;
		gPosY = y;

		PhysicalEngine.addToHash(this);

		gData[3] = gPosX + (gSizeX>>1);
		gData[4] = gPosY + (gSizeY>>1);
		gData[6] = gData[3];
		gData[7] = gData[4];
		gData[58] = gPosY + gSizeY - (Animation.getHeight(1124, 0)>>1);

		setAnim( gAnim, 1123, 0, true, true, true);

		gData[53] = 1;

		Core.bbDelFromBack(this);

	}


	/**
	 * Marks the place as waiting for the flush (slot 54) and sends effect 12 from (x, y) to its
	 * centre. g_food_place_state_idle removes the food once the effect reports its end.
	 */
	public final void g_food_place_flush_remove( int x, int y ) {

		gData[54] = 1;

		gEffect.eEndX = gPosX + (gSizeX>>1);
		gEffect.eEndY = gPosY + (gSizeY>>1);
		Core.emSetEffect( gEffect, 12, x, y, gData[0] );
		gEffect.startEffect();
	}

	/**
	 * Recolours food in place: moves one count between the per-type map counters (the old count is
	 * held at 0 or above) and reloads the image, colour and half sizes from the new task index.
	 */
	public final void g_food_place_change_color( int newType ) {

		Core.fmFoodOnMap[gData[42]]--;
		if( Core.fmFoodOnMap[gData[42]] < 0 ) {
			Core.fmFoodOnMap[gData[42]] = 0;
		}

		Core.fmFoodOnMap[newType]++;

		gData[42] = newType;
		gAnimId = Core.tmLevelTask[newType];
		gData[0] = Core.tmTaskColor[newType];

		gData[22] = Animation.getWidth( gAnimId, 0 ) >> 1;
		gData[23] = Animation.getHeight( gAnimId, 0 ) >> 1;

		gData[16] = gData[3];
		gData[17] = gData[4];

		Core.emSetEffect( gEffect, 7, gData[16], gData[17], gData[0] );
		gEffect.startEffect();
	}

    /**
     * Each idle tick adds dt to slot 39. A place at rest and not jumping starts a jump after slot
     * 24 ms, and the next wait is 4000 to 7999 ms (random values under 4000 are raised). In freeze
     * mode, a press or fire within one cell of the centre resets the freeze unless the place is
     * fully frozen, with a sound only when it is partly frozen. A finished flush effect removes
     * the food.
     */
    private void g_food_place_state_idle(int dt) {
        gData[39] += dt;
        if (gData[28] == 0) {
            if (gData[12] == 0) {
                if (gData[39] > gData[24]) {
                    g_food_place_set_anim(1);
                    gData[24] = Core.rand.nextInt(8000);
                    if (gData[24] < 4000) gData[24] = 4000;
                    gData[39] = 0;
                }
            } else if (gData[18] != 0) {
                g_food_place_set_anim(0);
            }
        }

        if (((Kbd.stilPressed) || (Kbd.fire)) && Core.gvFreeze) {
            if ((gData[48] > 0) && (Core.cursor.gPosX > gData[3] - Core.gmCellSize) && (Core.cursor.gPosX < gData[3] + Core.gmCellSize) && (Core.cursor.gPosY > gData[4] - Core.gmCellSize) && (Core.cursor.gPosY < gData[4] + Core.gmCellSize)) {
                if (gData[48] < gData[51]) {
                    Core.playSound(41, 0);
                }
                g_food_place_reset_freeze(false);
            }
        }

        if ((gData[54] == 1) && (gEffect.eEndEffect) && (gEffect.eType == 10)) {
            gData[54] = 0;
            g_food_place_set_anim(2);
            g_food_place_set_food(-1);
        }
    }

    /**
     * For each eater, adds its bite, g_yum_get_eating_time() * dt / 1024, to the eat point it
     * occupies and subtracts it from the food left. With Core.gvEatingTime 1000 the rate is 1500,
     * so a 40 ms tick eats 58 units: one point takes 54 ticks and small food 375 ticks for a
     * single eater. A point reaching 3100 gives the body progress, advances the eaten frame and
     * moves the body on; food reaching 0 ends it through g_food_place_set_food(-1).
     */
    private void g_food_place_state_eating(int dt) {
        GObjectList list = Core.gFoodWormList[gData[21]];
        int[] eatPoints = Core.gFoodEatingPointT[gData[21]];
        list.endSearch();
        if (list.size != 0) {
            while (true) {
                GObject yum = list.getNextElement();
                if (yum == null) {
                    return;
                }
                int curPoint = yum.gData[59];
                int eaten = yum.g_yum_get_eating_time() * dt >> 10;
                eatPoints[curPoint] += eaten;
                gData[9] -= eaten;
                // the food is eaten up
                if (gData[9] <= 0) {
                    yum.g_yum_inc_progress(1);
                    g_food_place_set_food(-1);
                    return;
                }
                // this eating point is done, move to the next one
                if (eatPoints[curPoint] >= 3100) {
                    yum.g_yum_inc_progress(1);
                    g_food_place_shoot(yum.gData[59]);
                    g_food_place_next_eat_point(eatPoints, yum);
                }
            }
        }
    }

    /**
     * Advances the eaten frame and holds it at the last frame of gAnimId + 2. The argument is not
     * read.
     */
    private void g_food_place_shoot(int type) {
        gData[52]++;
        if (gData[52] >= Animation.getFrameCount((gAnimId + 2))) {
            gData[52] = Animation.getFrameCount((gAnimId + 2)) - 1;
        }
    }

    /**
     * Small food only: the body's first eat point is the one whose index equals the current eaten
     * frame.
     */
    private void g_food_place_get_first_eat_point(GObject yum) {
        if (gData[29] == 0) {
            int frame = gData[52];
            yum.g_yum_set_eating_point(gBBoxData[gCureBBox + 1 + gData[29]][frame].x, gBBoxData[gCureBBox + 1 + gData[29]][frame].y, frame);
        }
    }

    /**
     * Runs only for an idle, collidable place that is not being eaten, holds food that is not
     * fully frozen, and is not flying. It returns true when it ran. Slot 21 selects this place's
     * contact flags per body (gFoodWormCheckList) and its checked flags (gFoodWormCheckedList).
     */
    private boolean g_food_place_check_collision() {
        if (gState == 1 && gData[2] != 1 && !g_food_place_empty() && gData[48] != 0 && (gData[31] != 1) && collide) {
            boolean[] yums = Core.gFoodWormCheckList[gData[21]];
            boolean idle = true;
            for (int i = yums.length - 1; i >= 0; i--) {
                if (yums[i]) {
                    idle = false;
                    break;
                }
            }
            // Cached with no contacts: breathing restarts, and that also takes the place out of
            // the cache.
            if (gDrawToBack && idle) {
                g_food_place_set_anim(0);
            } else if (gDrawToBack) {
                int count = 0;
                for (int i = yums.length - 1; i >= 0; i--) {
                    if (yums[i]) {
                        count++;
                    }
                }
                for (int i = Core.gmYumsterData.length - 1; i >= 0; i--) {
                    if (Core.gmYumsterData[i].gState == 3) {
                        continue;
                    }
                    if (yums[i]) {
                        yums[i] = false;
                        count--;
                        if (count == 0) {
                            g_food_place_set_anim(0);
                            return true;
                        }
                    }
                }
            } else {
                // Not cached: each eating body is tested once per eating session. A body whose
                // spline box misses this cell is marked as checked and skipped until it leaves
                // state 3. Otherwise each body sample inside the cell is tested as a circle of
                // half the body width against the outline; a hit flags the body, stops the motion
                // and caches the place.
                boolean[] checkList = Core.gFoodWormCheckedList[gData[21]];
                for (int i = Core.gmYumsterData.length - 1; i >= 0; i--) {
                    GObject yum = Core.gmYumsterData[i];
                    if (yum.gState == 3 && !checkList[i]) {
                        NSpline spline = Core.gYumNSpline[yum.gData[7]];
                        Point[] box = spline.getBox();
                        if (Point.rectInRect(gPosX, gPosY, gPosX + Core.gmCellSize, gPosY + Core.gmCellSize, box)
                                || Point.rectWithRect(gPosX, gPosY, Core.gmCellSize, Core.gmCellSize, box, gCollidePos)) {
                            for (int j = spline.dpv.size() - 1; j >= 0; j--) {
                                Point p = (Point)spline.dpv.elementAt(j);
                                if ((p.x >= gPosX) && (p.x <= gPosX + Core.gmCellSize) && (p.y >= gPosY) && (p.y <= gPosY + Core.gmCellSize)) {
                                    if (Point.polyWithRound(gBBoxData[gCureBBox], spline.dpv.elementAt(j),
                                            yum.gData[25] >> 1, gCollidePos)) {
                                        yums[i] = true;
                                        g_food_place_set_anim(2);
                                        Core.bbAddToBack(this);
                                        break;
                                    }
                                }
                            }
                        } else {
                            checkList[i] = true;
                        }
                    }
                }
                // Clears the checked flags of bodies that are not eating, so their next eating
                // session is tested again.
                for (int i = Core.gmYumsterData.length - 1; i >= 0; i--) {
                    if (Core.gmYumsterData[i].gState != 3) {
                        if (checkList[i]) {
                            checkList[i] = false;
                        }
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Steps forward from the body's current point, wrapping at the point count, to the first point
     * below 3100. The search ends because, as long as food is left, some point is below 3100 (the
     * totals equal the count times 3100). The body is then sent to that point and a glup starts.
     */
    private void g_food_place_next_eat_point(int[] eatPoints, GObject yum) {
        int curPoint = yum.gData[59];
        while (eatPoints[curPoint] >= 3100) {
            curPoint++;
            if (curPoint >= gData[30]) {
                curPoint = 0;
            }
        }
        yum.g_yum_set_eating_point(gBBoxData[gCureBBox + 1 + gData[29]][curPoint].x, gBBoxData[gCureBBox + 1 + gData[29]][curPoint].y, curPoint);
        yum.g_yum_add_glup();
    }

    /**
     * Starts a fall from counter element obj (kind 5, fixed-point position) into this place. Slots
     * 16 and 17 start at obj's fixed-point position, 32 and 33 are the centre to reach, 34 and 35
     * the reference point for the overshoot test, and 22 and 23 the icon offsets. Slot 43 is the
     * angle toward a point mirrored above the start, which gives an arc, and 44 the direct angle.
     * Slot 45 (0 or 360) is added to the end of the blend. When the start is within a cell
     * horizontally, the timer is preset past the arc.
     */
    public final void g_food_place_set_fall_out(GObject obj) {
        gData[16] = obj.gPosX;
        gData[17] = obj.gPosY;
        gData[32] = gData[3];
        gData[33] = gData[4];
        gData[34] = (obj.gPosX >> 10) + obj.gData[3];
        gData[35] = obj.gPosY >> 10;
        gData[22] = obj.gData[3];
        gData[23] = obj.gData[4];
        gData[45] = obj.gPosX > gData[3] ? 0 : 360;
        gData[43] = Point.getAngle(obj.gPosX >> 10, obj.gPosY >> 10, gData[3], (obj.gPosY >> 10) * 2 - gData[4]);
        gData[44] = Point.getAngle(gData[16] >> 10, gData[17] >> 10, gData[32], gData[33]);
        if (Math.abs(gData[32] - obj.gPosX) < Core.gmCellSize) {
            gData[39] = 301;
        }
        g_food_place_set_state(5);
    }

    /**
     * The angle follows slot 39, which grows by 80 per tick: up to 100 the arc angle; from 100 to
     * 300 a linear blend toward the direct angle plus slot 45 through Core.getIntervalValue
     * (halfway at 200); after that the direct angle, recomputed from the current position. The
     * food moves 250 * dt in fixed point along that angle. Passing the target on either axis ends
     * the fall: half sizes and x are restored, and set_state(1) restores y by restarting
     * breathing.
     */
    private void g_food_place_state_fall_out(int dt) {
        gData[39] += dt;
        int stage = gData[39];
        int angle = 0;
        if (stage > 100) {
            gData[44] = Point.getAngle(gData[16] >> 10, gData[17] >> 10, gData[32], gData[33]);
        }
        if (stage <= 100) {
            angle = gData[43];
        } else if ((stage > 100) && (stage <= 300)) {
            angle = (Core.getIntervalValue(stage << 10, 100 << 10, 300 << 10, gData[43], gData[44] + gData[45]) >> 10);
        } else {
            angle = gData[44];
        }
        int speed = 250;
        gData[16] += Point.mulFP(speed * dt, Point.cos(angle));
        gData[17] += Point.mulFP(speed * dt, Point.sin(angle));
        // stop once the end point has been passed on either axis
        if ((((gData[32] - gData[34]) * (gData[32] - (gData[16] >> 10))) < 0)
                || (((gData[33] - gData[35]) * (gData[33] - (gData[17] >> 10))) < 0)) {
            gData[22] = Animation.getWidth(gAnimId, 0) >> 1;
            gData[23] = Animation.getHeight(gAnimId, 0) >> 1;
            gData[16] = gData[3];
            g_food_place_set_state(1);
        }
    }

    /**
     * Prepares the straight flight that g_food_place_fly runs: current and start position, target,
     * and the unit direction stored as (dy, -dx) scaled by 1024, with a zero distance accumulator.
     * A path of zero length leaves the flying flag off.
     */
    private void g_food_place_set_fly_param(int fx, int fy, int ex, int ey) {
        gData[16] = fx;
        gData[17] = fy;
        gData[32] = ex;
        gData[33] = ey;
        gData[13] = fx;
        gData[14] = fy;
        gData[34] = ey - fy;
        gData[35] = fx - ex;
        int len = Point.sqrt(((gData[34]) * (gData[34]) + (gData[35]) * gData[35]) << 10);
        if (len == 0) {
            len = 1;
        }
        gData[34] = Point.divFP(gData[34] << 10, len);
        gData[35] = Point.divFP(gData[35] << 10, len);
        gData[39] = 0;
        gData[31] = 1;
        if (gData[34] == 0 && gData[35] == 0) {
            gData[31] = 0;
        }
    }

    /**
     * Advances the flight through updateMove with slots 13 and 14 as start, 32 and 33 as target,
     * 16 and 17 as position, 34 and 35 as direction and 39 as distance. On arrival the place is
     * empty and not collidable. A flying bonus becomes state 3 and is added to the bonus box;
     * other food re-enters the cache.
     */
    private void g_food_place_fly(int speed) {
        if (!updateMove(speed, 13, 14, 32, 33, 16, 17, 34, 35, 39)) {
            gData[31] = 0;
            gData[1] = 1;
            collide = false;
            if (gState == 7) {
                gState = 3;
                Core.gmGUI[0].g_bb_add_bonus(gAnimId);
            } else {
                Core.bbAddToBack(this);
            }
        }
    }

    /**
     * While jumping, the shadow frame is the height above the base divided by slot 25, capped at
     * the last frame: a maximum height of 20 over 5 frames gives 4 per frame, so 10 px up uses
     * frame 2. Otherwise the frame is 0.
     */
    private void g_food_place_calc_shadow() {
        if (gData[12] == 1) {
            gData[26] = Math.abs(gData[4] - gData[17]) / gData[25];
        } else if (gData[10] == 1) {
            gData[26] = 0;
        } else {
            gData[26] = 0;
        }
        if (gData[26] >= gData[57]) {
            gData[26] = gData[57] - 1;
        }
    }

    /**
     * The shadow sits at the centre's x on the fixed line in slot 58, so it stays on the ground
     * while the food jumps.
     */
    private void g_food_place_draw_shadow(Graphics g) {
        Animation.drawFrame(
                g,
                gData[3],
                gData[58],
                gData[27],
                gData[26], 0, 1, 2);
    }

    /**
     * Jump step: the phase in slot 13 advances by speed, and y is the base plus height times
     * sinradFP(phase) in fixed point. Starting at Point.PI the offset goes negative, so the food
     * rises on screen. When y passes below the base again the jump ends, any pending switch is
     * applied and the phase is reset.
     */
    private void g_food_place_jump(int speed) {
        gData[13] += speed;
        gData[14] = gData[15] * Point.sinradFP(gData[13]);
        gData[17] = (gData[4] << 10) + gData[14];
        gData[17] = gData[17] >> 10;
        if (gData[17] > gData[4]) {
            if (gData[11] == 1) {
                gData[12] = 0;
                g_food_place_set_anim(gData[18]);
            }
            gData[17] = gData[4];
            gData[13] = Point.PI;
        }
    }

    /**
     * Breathing: a sine offset of about 2 px in fixed point. A pending switch is taken only when
     * the integer y equals the base, the single value strictly between base - 1 and base + 1, so
     * breathing stops level.
     */
    private void g_food_place_breath(int speed) {
        gData[13] += speed;
        gData[14] = Point.sinradFP(gData[13]);
        gData[14] *= 2;
        gData[17] = (gData[4] << 10) + gData[14];
        gData[17] = gData[17] >> 10;
        if ((gData[11] == 1) && (gData[17] < gData[4] + 1)
                && (gData[17] > gData[4] - 1)) {
            gData[10] = 0;
            g_food_place_set_anim(gData[18]);
        }
    }

    /**
     * At most one motion runs per tick, in priority breathing, then jump, then flight; the shadow
     * follows. Slot 40 receives an effect handle when it is -1 and the place holds food.
     */
    private void g_food_place_anim_update() {
        int type = gData[10];
        if (type == 1) {
            g_food_place_breath(120);
        } else if (gData[12] == 1) {
            g_food_place_jump(160);
        } else if (gData[31] == 1) {
            g_food_place_fly(20);
        }
        g_food_place_calc_shadow();
        if (gData[1] == 0 && gData[40] == -1) {
            gData[40] = setEffect(0, gData[3], gData[4], gData[0]);
        }
    }

    /**
     * Freeze build-up, skipped for bonuses, places being eaten or eating, and at level end. Slot
     * 46 (freeze time) grows by slot 56 (1 normally, raised by a bug) times dt, plus an extra
     * share once slot 47, which grows by dt * 1024 / gvFreezeTime (at least 1) per tick, passes
     * 1024. Slot 48 is set from the time fraction: below 25% unfrozen, then three partial frames,
     * and from 100% fully frozen (0), which stops the place. With gvFreezeTime 20000 and
     * coefficient 1, the quarter marks come at 125, 250 and 375 ticks and full freeze at 500.
     */
    private void g_food_place_update_freeze(int dt) {
        if (Core.gvFreeze) {
            int gameState = gState;
            if (gameState != 7 && gData[2] != 1 &&
                    gameState != 2 && !Core.lmEndLevel) {
                if (gData[46] < Core.gvFreezeTime) {
                    int freezeSpeed = ((dt << 10) / Core.gvFreezeTime);
                    if (freezeSpeed <= 0) {
                        freezeSpeed = 1;
                    }
                    gData[47] += freezeSpeed;

                    gData[46] += gData[56] * dt;
                    if (gData[47] > 1024) {
                        gData[46] += ((gData[47] - 1024) * dt) >> 10;
                    }
                } else {
                    gData[46] = Core.gvFreezeTime;
                }
                gData[48] = (gData[46] << 10) / Core.gvFreezeTime;
                if (gData[48] < 256) {
                    gData[48] = gData[51];
                } else if (gData[48] < 512) {
                    gData[48] = gData[51] - 1;
                } else if (gData[48] < 768) {
                    gData[48] = gData[51] - 2;
                } else if (gData[48] < 1024) {
                    gData[48] = gData[51] - 3;
                } else {
                    gData[48] = 0;
                    g_food_place_set_anim(2);
                }
            }
        }
    }

    //
    // Cursor
    //

    private void g_cursor_init() {
        // The cursor starts free (state 1) with a zero speed bonus in slot 2.
        gData = new int[3];
        anim = true;
        gPosX = 0;
        gPosY = 0;
        gData[2] = 0;
        gState = 1;
    }

    private void g_cursor_process() {
        g_cursor_without_yum();
    }

    private void g_cursor_draw(Graphics g) {
        Animation.drawFrame(g, gPosX, gPosY, gAnimId,
                0, gColor, 16, 4);
    }

    /**
     * Keyboard snapping. When a current body exists that is not eating, stop is forced and nothing
     * snaps. Otherwise the nearest candidate comes from the bodies (or Core.gmCursosPack when
     * set), or from the map objects while a body waits for a hole (state 2). Resting bodies snap
     * to their home, eating bodies to their head point, holes to their centre, and bugs and flyers
     * to their position, which is also stored in Core.gBugCurLink. Returns true whenever snapping
     * was allowed, even with nothing found, so the caller skips its free step.
     */
    private boolean g_cursor_calc_pos(boolean stop) {
        if (Core.gCureYum != null) {
            if (Core.gCureYum.gState != 3) {
                stop = true;
            }
        }
        if (!stop) {
            GObject nearCandy;
            if (gState != 2) {
                if (Core.gmCursosPack == null) {
                    nearCandy = Core.getNearGObject(gPosX, gPosY, Core.gmYumsterData);
                } else {
                    nearCandy = Core.getNearGObject(gPosX, gPosY, Core.gmCursosPack);
                }
            } else {
                nearCandy = Core.getNearGObject(gPosX, gPosY, Core.gmMapObjectData);
            }
            Core.gBugCurLink = null;
            if (nearCandy != null) {
                int type = nearCandy.gType;
                if (type == 1) {
                    if (nearCandy.gState != 3) {
                        gPosX = nearCandy.gData[2];
                        gPosY = nearCandy.gData[3];
                    } else {
                        Point p = Core.gYumNSpline[nearCandy.gData[7]].dpv.elementAt(0);
                        gPosX = p.x;
                        gPosY = p.y;
                    }
                } else if (type == 2) {
                    gPosX = nearCandy.gData[1];
                    gPosY = nearCandy.gData[2];
                } else if ((type == 6)
                        || (type == 7)) {
                    gPosX = nearCandy.gPosX;
                    gPosY = nearCandy.gPosY;
                    Core.gBugCurLink = nearCandy;
                }
                Kbd.stilPos.x = gPosX;
                Kbd.stilPos.y = gPosY;
            }
            return true;
        }
        return false;
    }

    /**
     * Per-tick cursor update. The step is a quarter cell while a body is current (halved while
     * that body has ability 31744 active, plus slot 2 scaled), and a whole cell otherwise. Every
     * body receives the cursor position, and a body waiting on a press (slot 45) blocks snapping.
     * Only the first active input acts, in the order press, drag, release, left, right, up, down,
     * fire. The result is clamped to the screen.
     */
    private void g_cursor_without_yum() {
        int speed = Core.gmCellSize / 4;
        if ((Core.gCureYum != null) && (Core.gCureYum.gData[0] == 31744) && (Core.gCureYum.gData[84] == 1)) {
            speed = speed >> 1;
        }
        if (Core.gCureYum != null) speed += (gData[2] * 30) >> 10;
        else speed = Core.gmCellSize;

        boolean stop = false;
        for (int i = Core.gmYumsterData.length - 1; i >= 0; i--) {
            GObject gObject = Core.gmYumsterData[i];
            gObject.g_yum_set_cursor_pos(
                gPosX, gPosY);
            if (gObject.gData[45] == 1) {
                stop = true;
            }
        }

        // A linked bug or flyer drags the cursor and the stylus position along with it.
        if (Core.gBugCurLink != null) {
            gPosX = Core.gBugCurLink.gPosX;
            gPosY = Core.gBugCurLink.gPosY;
            Kbd.stilPos.x = gPosX;
            Kbd.stilPos.y = gPosY;
        }

        // On a press, slot 96 of the chosen body is set so that only that body reacts in
        // g_yum_cursor_process_idle or g_yum_cursor_process. Bodies going to food, hiding or
        // punished are left out. Distance is measured to the head for eating bodies and to the
        // point in slots 13 and 73 otherwise, and bodies beyond their reach (slot 44) are skipped.
        if (Kbd.stilPressed) {
            gPosX = Kbd.stilPos.x;
            gPosY = Kbd.stilPos.y;
            int dist = 999999;
            int yum  = -1;
            // pick the nearest yumster within its reach
            for (int i = Core.gmYumsterData.length - 1; i >= 0; i--) {
                GObject gObject = Core.gmYumsterData[i];
                int state = gObject.gState;
                if ((state == 7)
                    || (state == 9)
                    || (state == 8) ) {
                    Core.gYumLength[i] = -1;
                    continue;
                }
                if (state == 3) {
                    Core.gYumLength[i] =
                        Point.lengthInt(gPosX, gPosY, Core.gYumNSpline[i].dpv.array[0].x, Core.gYumNSpline[i].dpv.array[0].y);
                } else {
                    Core.gYumLength[i] =
                        Point.lengthInt(gPosX, gPosY, gObject.gData[13], gObject.gData[73]);
                }
                if (Core.gYumLength[i] > gObject.gData[44]) {
                    Core.gYumLength[i] = -1;
                    continue;
                }
                if ((Core.gYumLength[i] != -1) && (Core.gYumLength[i] < dist)) {
                    dist  = Core.gYumLength[i];
                    yum = i;
                }
            }
            if (yum != -1) {
                Core.gmYumsterData[yum].gData[96] = 1;
            }
        } else if (Kbd.stilDrag) {
            gPosX = Kbd.stilPos.x;
            gPosY = Kbd.stilPos.y;
        } else if (Kbd.stilReleased) {
            gPosX = Kbd.stilPos.x;
            gPosY = Kbd.stilPos.y;
        } else if (Kbd.left) {
            // With a direction key held, snapping replaces the step whenever g_cursor_calc_pos
            // allows it.
            if (!g_cursor_calc_pos(stop)) {
                gPosX -= speed;
                Kbd.stilPos.x -= speed;
            }
        } else if (Kbd.right) {
            if (!g_cursor_calc_pos(stop)) {
                gPosX += speed;
                Kbd.stilPos.x += speed;
            }
        } else if (Kbd.up) {
            if (!g_cursor_calc_pos(stop)) {
                gPosY -= speed;
                Kbd.stilPos.y -= speed;
            }
        } else if (Kbd.down) {
            if (!g_cursor_calc_pos(stop)) {
                gPosY += speed;
                Kbd.stilPos.y += speed;
            }
        } else if (Kbd.fire) {
            Kbd.stilPos.x = gPosX;
            Kbd.stilPos.y = gPosY;
        }
        if (gPosX > ScreenCanvas.width) {
            gPosX = ScreenCanvas.width;
        } else if (gPosX < 0) {
            gPosX = 0;
        }
        if (gPosY > ScreenCanvas.height) {
            gPosY = ScreenCanvas.height;
        } else if (gPosY < 0) {
            gPosY = 0;
        }
    }
	
	/**
	 * Needs gData, allocated by g_yum_set_ability with the ability id in slot 0, and gLinkObj, the
	 * home hole linked by g_hole_search_yum. Sizes come from Core.gYumBodySize: index 1 gives the
	 * starting width (25) and the base width reduced by a third (26), and index 4 the minimum
	 * (27). Slot 40 is the minimum body length (half the hole width), 44 the press reach, 50 the
	 * degrees per look frame, and 5 the start delay. Then colour, home position, state 0 and the
	 * shape rows are set.
	 */
	private void g_yum_init() {
		gEffect = new Effect();
		gEffect.eLink = this;
        gEffect.setLifeTime(-1);
        gEffect.flower_effect_prepare_img();
        
    	gAnim = new Animation(0);
    	gAddAnim = new Animation(0);
    	
    		gTargetAnim = new Animation(29699);
    		setAnim(gTargetAnim, 29699, gColor, false, true, true);
    		gTargetAnim.setAlign(16, 4);
		gData[92] = 0;
    	if(gData[0] != 31744 && gData[0] != 34816) {
    		gData[79] = 7;
    	}
    	else {
    		gData[79] = 5;
    	}

    	// The slot from Core.takeObjectById serves both as the body's table slot (7) and as its
    	// body colour source (93), which g_yum_change_color later replaces.
    	gData[7] = gData[93] = Core.takeObjectById(gUniqId, 0);
    	gData[18] = Animation.getColorId(38, gColor);
    	gData[16] = (Animation.getWidth(38949, 0) >> 1) - 1;
    	gData[17] = Animation.getHeight(38949, 0)/3;
    	gData[44] = Animation.getWidth(38949, 0);
        gData[20] = Animation.getFrameCount(38951);
    	gData[51] = Animation.getFrameCount(38948);
    	gData[26] = Core.gYumBodySize[1];
    	gData[25] = gData[26];
    	gData[26] -= gData[26] / 3;
    	gData[27] = Core.gYumBodySize[4];
    	gData[42] = gData[26] + (gData[27] >> 1);
    	gData[41] = (gData[27] >> 1);
    	gData[30] = 0;
    	gData[40] = gLinkObj.gSizeX >> 1;
    	gData[50] = 360/gData[20];
        gData[5] = Core.gYumStart[gData[7]];
        gData[65] = -1;
        gData[76] = -1;
        gData[96] = 0;

    	g_yum_set_color(gColor);
    	g_yum_set_home_pos();
    	g_yum_set_state(0);
        setBBox(gBType, false, null);
    	
    	// crossing point of the bounding box diagonals
    	Point p = new Point();
    	// The head template is shifted so that the crossing of its diagonals becomes the origin,
    	// which makes the rotations in g_yum_calc_head_img turn about its middle; the shift is
    	// kept in slots 94 and 95.
    	Point.crossingLine(Core.gYumBBox[0][0], Core.gYumBBox[0][2],
    			Core.gYumBBox[0][1], Core.gYumBBox[0][3],
				p);
    	for(int i = Core.gYumBBox[0].length - 1; i >= 0; --i) {
			Core.gYumBBox[0][i].x -= p.x;
			Core.gYumBBox[0][i].y -= p.y;
		}
    	
    	gData[94] = p.x;
    	gData[95] = p.y;
    	
    	if(g_yum_has_ability()) {
    		setAnim(gAbilityAnimation,
    				2048,
    				gData[1],
    				false, true, true);
    	}
    }

	/**
	 * Draws by state. Out of hole and returning to idle use the idle animations at the home draw
	 * point. Stretching, eating, end of eating and hiding draw the spline body: directly, into the
	 * buffer, or as the live part over a cached buffer, depending on gDrawToBack and the target.
	 * Going to food draws the body directly, and a punished body draws animation 1055 centred
	 * above home. The target highlight shows while slot 46 is set.
	 */
	private void g_yum_draw(Graphics gc) {
    	if(gData[46] == 1) {
    		gTargetAnim.draw(gc, gData[2], gData[3]);
    	}
    	
    	switch(gState) {
        case 0:
        	if(gData[84] == 1) {
        		if(gAbilityAnimation!=null)
        			gAbilityAnimation.draw(gc, gData[13], gData[14]);
    		}
        	gAddAnim.draw(gc, gData[8] + gData[21], gData[9]);
        	gAnim.draw(gc, gData[8] + gData[21], gData[9]);
        	break;
        case 2:
    	case 3:
    	case 4:
    	case 8:
    		if(!gDrawToBack) {
    			g_yum_draw_body(gc);
    		}
    		else {
    			if(gc == Core.gBuffer) {
    				g_yum_draw_body_to_buffer(gc);
    			}
    			else {
    				g_yum_draw_body_with_buffer(gc);
    			}
    		}

    		break;
    		
        case 5:
        	if(gData[84] == 1) {
        		if(gAbilityAnimation!=null)
        			gAbilityAnimation.draw(gc, gData[13], gData[14]);
    		}
        	gAddAnim.draw(gc, gData[8], gData[9]);
        	gAnim.draw(gc, gData[8], gData[9]);
        	break;
        case 7:
        	g_yum_draw_body(gc);
        	break;
        case 1:
        	g_yum_draw_idle(gc);
        	break;
        case 9:
        	gAnim.draw(gc, gData[2] - (Animation.getWidth(gAnim.id, 0) >> 1), gData[3] - (Animation.getHeight(gAnim.id, 0) >> 2) - 1);
        	break;
    		default:
    			break;
    	}
    }

	/**
	 * Fixed 40 ms tick. After the state handler, the wave amplitude and ability timers advance by
	 * 20, the glups by 40, and the body's effect updates.
	 */
	private void g_yum_process() {
		int time = 40;
    	switch(gState) {

        case 0:
        	g_yum_state_outhole(time);
        	break;
        case 1:
        	g_yum_state_idle(time);
        	break;
    	case 7:
    		g_yum_state_go_to_food(time);
    		break;
    	case 3:
    		g_yum_state_eat();
    		break;
    	case 5:
    		if(gAnim.play == false)
        			g_yum_set_state(1);
    		break;
    	case 2:
    		g_yum_state_stretch();
    		break;
    	case 8:
    		g_yum_state_hiding();
    		break;
    	case 9:
    		g_yum_state_punish(time);
    		break;
    	}
    	g_yum_update_ampltude(20);
    	g_yum_update_ability(20);
    	g_yum_update_glup(time);
    	gEffect.updateEffect();
    }
    
	/**
	 * Starts or stops the body's own effect, prepared in g_yum_init with an unlimited lifetime.
	 */
	public final void g_yum_flower_effect(boolean enable) {
    	if(enable) {
    		gEffect.setEffect(0, 0, 0, 2, null);
    		gEffect.eInitEffect = true;
    		gEffect.startEffect();
    	}
    	else {
    		gEffect.stopEffect();
    	}
    }
	
	/**
	 * The shared part first: any popup text is released, a tinted body takes back its own colour
	 * unless bonus 4 is active or it is entering going-to-food or eating, and the body leaves the
	 * back buffer. Entry actions follow. Some call g_yum_set_state again (eating may switch to
	 * hiding, hiding to going-to-food, end of eating to hiding), and state 6 stores 1, so gState
	 * can differ from newState on return.
	 */
	public final void g_yum_set_state(int newState) {
    	gState = newState;
    	
    	if(gData[76] != -1) {
    		Core.gmPopupText[gData[76]].resetPopuptText();
    		gData[76] = -1;
    	}
    	
    	if(gColor != gData[1] && Core.bmBonusActivate != null && !Core.bmBonusActivate[4]) {
    		if(gState != 7
    		   && gState != 3) {
    			g_yum_change_color(this);
    		}
    	}

    	if(gDrawToBack) {
    		Core.bbDelFromBack(this);
    	}
    		
    	switch(gState) {
        case 0:
        	gData[53] = 0;
        	gData[54] = 0;
        	g_yum_del_link();
        	// Out of hole: while a start delay (slot 5) is pending, the animations are loaded
        	// hidden and stopped; g_yum_state_outhole shows them when it elapses.
        	if(gData[5] != 0) {
        		setAnim(gAnim, 41 + gData[0], 0, true, false, false);
        		setAnim(gAddAnim, 38953, gData[1], true, false, false);
        	}
        	else {
	        	setAnim(gAnim, 41 + gData[0], 0, true, true, true);
        		setAnim(gAddAnim, 38953, gData[1], true, true, true);
        	}
        	gData[6] = 0;
        	gData[70] = 0;
        	break;
        case 1:
        	Core.gYumCollideList[gData[7]].removeAll();
        	gData[23] = 0;
        	gData[70] = 0;
        	
        	// Idle: a negative slot 65 means the dance is off; otherwise the dance animations
        	// start.
        	if(gData[65] < 0)
        		break;
        	
        	setAnim(gAnim, gData[0] + 40, 0, false, true, true);
        	setAnim(gAddAnim, 38952, gData[1], false, true, true);
        	break;
        case 7:
        	GObjectList eat_list = Core.gYumFoodList[gData[7]];
        	// Going to food: foods are ordered by distance unless ability 31744 is active. Each is
        	// marked as being eaten, stopped, nudged toward unfreezing, released from flyers,
        	// linked to this body, and has its contact flags cleared. The head then moves from the
        	// cursor to the first eat point; with ability 31744 and a bend over 40 degrees at the
        	// last knot, it starts from the stored node instead.
        	if(gData[0] != 31744 || gData[84] != 1) {
        		g_yum_sort_food_list(true);
        	}
        	eat_list.endSearch();
        	GObject e;
        	while((e = eat_list.getNextElement()) != null) {
        		e.gData[2] = 1;
        		e.g_food_place_set_anim(2);
        		e.g_food_place_reset_freeze(false);
        		e.gData[55] = 0;
        		e.gLinkObj = this;
        		for(int i = Core.gmYumsterData.length - 1; i >= 0; --i) {
        			Core.gFoodWormCheckList[e.gData[21]][i] = false;
        			Core.gFoodWormCheckedList[e.gData[21]][i] = false;
        		}
        	}
        	g_yum_del_link();
        	eat_list.endSearch();
        	eat_list.getNextElement().g_food_place_get_first_eat_point(this);
        	eat_list.endSearch();
        	NSpline spline = Core.gYumNSpline[gData[7]];
        	if(gData[0] == 31744 && gData[84] == 1 && spline.knotCount > 2
        			&& Point.getAngle(spline.xKPoint[spline.knotCount - 3],
        					spline.yKPoint[spline.knotCount - 3],
        					spline.xKPoint[spline.knotCount - 2],
        					spline.yKPoint[spline.knotCount - 2],
        					Core.cursor.gPosX, Core.cursor.gPosY) <= 40) {
        		g_yum_prepare_move(gData[28], gData[29], gData[57], gData[58]);
        	}
        	else {
        		g_yum_prepare_move(Core.cursor.gPosX, Core.cursor.gPosY, gData[57], gData[58]);
        	}
        	gData[70] = 0;
        	break;
        case 2:
        	// Stretching: resets the spline and the glup count, makes this the current body, takes
        	// the cursor (state 0), and reserves an empty popup for the stretch rating. For
        	// ability 31744 it also clears the head-toggle bookkeeping in slots 88 to 90.
        	gData[92] = 0;
        	gData[62] = 0;
        	gData[12] = 0;
        	
        	Core.gYumNSpline[gData[7]].reset();

        	Core.cursor.gLinkObj = null;
        	Core.gYumCollideList[gData[7]].removeAll();

            Core.gCureYum = this;

            Core.cursor.gState = 0;

        	gData[67] = 0;		
            
            gData[76] = Core.setText(2, "", 0, 0, false, 20);
            Core.gmPopupText[gData[76]].ptShow = false;
            gData[29] = 0;
            gData[28] = 0;
            if( gData[0] == 31744
            	&& gData[84] == 1) {
        		gData[90] = -1;
        		gData[89] = 0;
        		gData[88] = -1;
			}
            Core.playSound(25, 0);
			Core.setCureYum(this);
            
        	break;
        // Eating: slot 74 is the body length in cells, 1 to 12. 5 to 7 shows NICE_STRETCH, 8 to 10
        // SUPER_STRETCH and 11 or 12 MEGA_STRETCH, and 8 or more also reports achievement 9. If
        // the first food is already empty or flying the body gives up and hides. Otherwise it
        // becomes that food's eater, and the remaining foods are flagged as queued (slot 41) so
        // they draw whole.
        case 3:
        	g_yum_add_glup();
        	
        	if(gData[74] >= 5) {
            	Point p = g_yum_get_center();
            	if(gData[74] <= 7) {
					Core.setText(2,
							     Game.stringManager.getProperty("NICE_STRETCH"),
							     p.x, p.y, true, 17);
            	}
            	else if(gData[74] >= 8
            			&& gData[74] <= 10) {
            		Core.setText(2,
            				     Game.stringManager.getProperty("SUPER_STRETCH"),
            				     p.x, p.y, true, 17);
            	}
            	else {
            		Core.setText(2,
            				     Game.stringManager.getProperty("MEGA_STRETCH"),
            				     p.x, p.y, true, 17);
            	}
            	if(gData[74] >= 8)
            		Core.amCheck(1, 9);
            	Core.playSound(17, 0);
            }
            
        	g_yum_del_link();
        	
        	GObject cf = Core.gYumFoodList[gData[7]].getNextElement();
        	int[] GData = cf.gData;
        	if(GData[1] == 1 || GData[31] == 1) {
        		Core.gYumFoodList[gData[7]].removeAll();
        		g_yum_set_state(8);
        		break;
        	}
        	
        	cf.g_food_place_add_worm(this);        	
        	cf.g_food_place_set_state(2);
        	
        	while((cf = Core.gYumFoodList[gData[7]].getNextElement()) != null) {
        		cf.gData[41] = 1;
        	}
        	                          
        	Core.gYumFoodList[gData[7]].endSearch();

                        
            // The eating head frame (slot 49) is derived from the spline with the eating-head
            // table, and both head animations are pointed at it with a one-tick delay.
            g_yum_calc_head_img(Core.gYumNSpline[gData[7]],
            					49,
            					10,
            					36,
            					AnimationConst.EAT_HEAD_WALL,
            					false);
            
            setAnim(gAnim,
            		0 + gData[0] + gData[49],
            		0, false, true, true);
            setAnim(gAddAnim,
            		38912 + gData[49],
            		gData[1], false, true, true);
            
            Core.yumStartEat(this);
            
    		gAnim.customDelay = gAddAnim.customDelay = 1;
        	break;
        // Hiding: the cursor is freed unless it waits for a hole, and the tail flag (54) is
        // cleared except while ability 36864 is active. If the first collided object is a hole,
        // the body moves home there and retracts tail-first (54 = 1, tail width saved in 66).
        // Otherwise every other body in the collide list is kicked, and so is this one. Then the
        // lists, link and highlights are cleared, and a body that still has food goes to it
        // instead.
        case 8:
        	gData[53] = 0;
        	if(Core.cursor.gState != 2) {
        		Core.cursor.gState = 1;
        	}
        	GObjectList collide_list = Core.gYumCollideList[gData[7]];
        	gData[67] = 0;
        	if(gData[0] != 36864 || gData[84] != 1) {
        		gData[54] = 0;
        	}
        	if(collide_list.size > 0) {
        		collide_list.endSearch();
        		GObject c = collide_list.getNextElement();
        		if(c != null && c.gType == 2) {
        			// landed on another hole: it becomes the new home
        			gData[54] = 1;
        			gData[66] = gData[25];
        			g_yum_change_home(c);
        			g_yum_set_home_pos();
        			g_yum_build_base_spline(Core.gYumNSpline[gData[7]]);
        			g_yum_calc_tail(Core.gYumNSpline[gData[7]]);
        			c.g_hole_set_target(false, gData[1]);
        			collide_list.endSearch();
        			gCollideMarker++;
        			g_yum_clean_collide(0);
        			g_yum_clean_collide(2);
        		}
        		else {
        			collide_list.endSearch();
        			while((c = collide_list.getNextElement()) != null) {
        				if(c.gType == 1 && c.gUniqId != gUniqId) {
        					c.g_yum_kick(false);
        				}
        			}
        			g_yum_kick(true);
        		}
        	}
        	Core.cursor.gLinkObj = null;
        	Core.gYumCollideList[gData[7]].removeAll();
        	g_yum_del_link();
        	gData[21] = 0;
        	GObjectList highlight_list = Core.gYumFoodList[gData[7]];
        	if(highlight_list.size != 0) {
        		highlight_list.endSearch();
        		GObject h;
        		while((h = highlight_list.getNextElement()) != null) {
        			h.g_food_place_highlight(false, gData[1]);
        		}
        	}
        	if(Core.gYumFoodList[gData[7]].size != 0 && !Core.lmEndLevel) {
        		g_yum_set_state(7);
        	}
        	if(gData[54] == 1 && !miner_just_activated) {
        		Core.playSound(28, 0);
        	}
        	break;
        case 4:
        	// End of eating: foods after the first are emptied, Core ends the eating, and each
        	// extra food adds 7 units of progress. Full progress (1024) activates the ability, and
        	// ability 36864, when active, swaps the home hole with the first food's place. The
        	// list is then cleared, the dance timer starts (slot 65 = 0), and the body hides.
        	GObjectList food_list = Core.gYumFoodList[gData[7]];
        	food_list.endSearch();
        	GObject f;
        	food_list.getNextElement();
        	while((f = food_list.getNextElement()) != null) {
        		f.g_food_place_set_food(-1);
        	}
            Core.yumEndEat(this);

            if(food_list.size > 1) {
	            g_yum_inc_progress((food_list.size - 1) * 7);
            }
            
        if(miner_just_activated)
        	miner_just_activated = false;
            
        if(gData[84] == 0	&& gData[85] >= 1024) {
			g_yum_activate_ability();
			if( gData[0] == 36864 )	
				miner_just_activated = true;
        }
    	
    	if(gData[0] == 36864 && gData[84] == 1) {
    		g_yum_miner_change(food_list.getElementAt(0, true));
    	}
            
    	food_list.removeAll();
    	
    	gData[65] = 0;
        	
        	g_yum_set_state(8);
        	break;
        case 9:
        	// Punished: plays 1055 and restarts the timer; g_yum_state_punish returns to state 0
        	// after Core.gvBangPenalty ms.
        	gData[72] = 0;
        	setAnim(gAnim, 1055, 0, false, true, true);
        	gData[70] = 0;
        	break;
        // Returning to idle plays frames 4 to 18 of the idle animation once.
        case 5:
        	setAnim(gAnim, 37 + gData[0], 0, true, true, true);
        	setAnim(gAddAnim, 38949, gData[1], true, true, true);
        	gAnim.setFragment(4, 18);
        	gAddAnim.setFragment(4, 18);
        	gData[12] = 0;
        	gAnim.customDelay = gAddAnim.customDelay = 1;
        	break;
        // Look: plays frames 0 to 3, sets the look flag (12) and stores state 1, so the idle
        // handler carries out the look.
        case 6:
        	setAnim(gAnim, 37 + gData[0], 0, true, true, true);
        	setAnim(gAddAnim, 38949, gData[1], true, true, true);
        	gAnim.setFragment(0, 3);
        	gAddAnim.setFragment(0, 3);
        	gData[12] = 1;
        	gData[70] = 0;

        	gState = 1;
        	gAnim.customDelay = gAddAnim.customDelay = 1;

        	gData[21] = 0;
        	break;
        }
    }
	/**
	 * Called before g_yum_init and allocates gData when needed. Slot 81 is the progress per unit,
	 * 1024 / (amplitude * 6): amplitude 4 gives 42, so about 25 units fill the bar. Slot 86 is the
	 * active duration in ms (20000 for 31744 and 40960, 60000 for the other listed ids). Slot 82
	 * stores color_id, which g_yum_update_ability divides by 60 as the decay per second. A start
	 * progress of 1024 or more starts the ability active, and 31744 also sets slot 30.
	 */
	public final void g_yum_set_ability(int ab_id,
			int progress_amplitude,
			int color_id,
			int ability_start_progress
			) {
		if(gData == null)
    		gData = new int[98];

    	gData[0] = ab_id;
    	if(g_yum_has_ability()) {
    		gAbilityAnimation = new Animation(2048);
    		
    		gData[82] = color_id;
    		gData[85] = ability_start_progress;
    		gData[84] = 0;
    		gData[81]
    				= 1024 / (progress_amplitude * 6);
    		switch(gData[0]) {
    		case 31744:
    			gData[86] = 20*1000;
    			break;
    		case 33792:
    			gData[86] = 60*1000;
    			break;
    		case 34816:
    			gData[86] = 60*1000;
    			break;
    		case 35840:
    			gData[86] = 60*1000;
    			break;
    		case 36864://miner
    			gData[86] = 60*1000;
    			break;
    		case 39936:
    			gData[86] = 60*1000;
    			break;
    		case 40960:
    			gData[86] = 20*1000;
    			break;
    		}
    		if(ability_start_progress >= 1024) {
    			gData[84] = 1;
    		}
    		if(gData[0] == 31744) {
    			gData[30] = 1;
    		}
    	}
    }

	// help macroses

	private void g_yum_set_home_pos() {
		// Puts the body at the centre of its home hole (slots 2 and 3, gPosX and gPosY). Slots 8
		// and 9 are the top-left of the idle animation, raised by the gap between the hole's last
		// outline point and its bottom edge. 13 and 14 are the look point; 33 and 34 the
		// horizontal extent and a quarter of the vertical extent of the outline, used to bend the
		// start angle; 55 and 56 the bottom wall point; 73 the press-check height.
		gData[2] = gPosX = gLinkObj.gPosX + (gLinkObj.gSizeX >> 1);
		gData[3] = gPosY = gLinkObj.gPosY + (gLinkObj.gSizeY >> 1);

		gData[8] = (gData[2] - (Animation
				.getWidth(38949, 0) >> 1));
		gData[9] = (gData[3] - (Animation.getHeight(
				38949, 0) >> 1))
				- (gLinkObj.gSizeY - (gLinkObj.gBBoxData[0][(int) gLinkObj.gBBoxData[0].length - 1].y - gLinkObj.gPosY));

		gData[13] = (gData[8] + gData[16]);
		gData[14] = (gData[9] + gData[17]);

		gData[33] = Math
				.abs(gLinkObj.gBBoxData[0][1].x - gLinkObj.gBBoxData[0][0].x);
		gData[34] = Math
				.abs(gLinkObj.gBBoxData[0][0].y
						- gLinkObj.gBBoxData[0][(int) gLinkObj.gBBoxData[0].length - 1].y) >> 2;

		gData[21] = 0;

		gData[55] = (gData[2]);
		gData[56] = gLinkObj.gBBoxData[0][(int) gLinkObj.gBBoxData[0].length - 1].y;

		gData[73] = gData[14]
				+ (gLinkObj.gSizeY - (gLinkObj.gBBoxData[0][(int) gLinkObj.gBBoxData[0].length - 1].y - gLinkObj.gPosY));

	}

	/**
	 * Receives the cursor position every tick from g_yum_cursor's update; g_yum_state_stretch
	 * compares it with the live cursor to detect movement.
	 */
	private void g_yum_set_cursor_pos(int xx, int yy) {
		gData[10] = xx;
		gData[11] = yy;
	}

	/**
	 * Slot 1 is the colour shown, which differs from gColor while the body is tinted; slot 19 is
	 * the matching colour variant id. The ability animation is re-tinted to match.
	 */
	private void g_yum_set_color(int color) {
		gData[1] = color;
		gData[19] = Animation.getColorId(38, color);
		if (g_yum_has_ability()) {
			setAnim(gAbilityAnimation, 2048, gData[1], false, true, true);
		}
	}

	/**
	 * Keeps the previous eat point in slots 63 and 64, stores the new point and its index (59),
	 * and starts the head moving between the two.
	 */
	private void g_yum_set_eating_point(int xx, int yy, int time) {
		gData[63] = gData[57];
		gData[64] = gData[58];
		gData[57] = xx;
		gData[58] = yy;
		gData[59] = time;
		g_yum_prepare_move(gData[63],
				gData[64], gData[57],
				gData[58]);
	}

	/**
	 * Bite rate: one and a half times Core.gvEatingTime.
	 */
	private int g_yum_get_eating_time() {
		return Core.gvEatingTime + (Core.gvEatingTime >> 1);
	}

	/**
	 * Middle sample of the body spline, used to place the rating text; null before the spline is
	 * built.
	 */
	public final Point g_yum_get_center() {
		NSpline spl = Core.gYumNSpline[gData[7]];
		if (spl.isInited) {
			return (spl.dpv.array[spl.dpv.size() >> 1]);
		} else {
			return null;
		}
	}

	/**
	 * Takes suck_yum's colour: its table slot becomes this body's colour source (93) unless it is
	 * this body, and the animations and body image are recoloured. Passing this restores the
	 * body's own colour.
	 */
	public final void g_yum_change_color(GObject suck_yum) { // yum, change it's
																// colour
		gData[93] = (suck_yum.gData[7] != gData[7]) ? suck_yum.gData[7]
				: gData[7];
		gAddAnim.cureAnimColor = Animation.getColorId(gAddAnim.id >> 10,
				suck_yum.gColor);
		g_yum_calc_body_img();
		g_yum_set_color(suck_yum.gColor);
	}

	/**
	 * Direct drawing, in this order: the tail when retracting tail-first; body samples from the
	 * far end to the head, so samples nearer the head overlap; while eating, glups using the image
	 * id two below the body image (not below the colour's first image); the ability mark and head
	 * unless in tail mode; and queued foods on top while eating. A glup whose position runs past
	 * the body is retired by setting its timer to 3100. Frames are mirrored while ability 35840 is
	 * active.
	 */
	private void g_yum_draw_body(Graphics gg) {
		if (!Core.gYumNSpline[gData[7]].isInited)
			return;
		PointVector dpv = Core.gYumNSpline[gData[7]].dpv;
		

		if (gData[54] == 1) {
			g_yum_draw_tail(gg);
		}
		// body frames are mirrored only in this mode
		int mirror = (gData[0] == 35840 && gData[84] == 1) ? 1
				: 0;
		int i;
		for (i = dpv.size() - 1; i >= 0; i--) {
			Point p = dpv.array[i];
			Animation.drawFrame(gg, p.x,
					p.y,
					gData[43], 0, mirror, 1, 2);
		}
		if (gState == 3) {
			int ffid = gData[43] - 2;
			if (ffid < Core.gYumBodyColor[gData[93]]) {
				ffid = Core.gYumBodyColor[gData[93]];
			}

			int size = dpv.size();
			for (i = 0; i < gData[92]; i++) {
				if (Core.gYumGlupPos[gData[7]][i] < size) {
					if (Core.gYumGlupDraw[gData[7]][i]) {
						Point p = dpv
								.array[Core.gYumGlupPos[gData[7]][i]];
						Animation.drawFrame(gg, p.x,
								p.y, ffid, 0, mirror,
								1, 2);
					}
				} else {
					Core.gYumGlupTime[gData[7]][i] = 31 * 100;
				}
			}
		}

		if (gData[54] == 0 && gData[84] == 1) {
			if (gAbilityAnimation != null) {
				gAbilityAnimation.draw(gg, dpv.array[0].x, dpv.array[0].y);
			}
		}

		if (gData[54] == 0) {
			g_yum_draw_head(gg);
		}
		if (gState == 3) {
			
			GObjectList l_foods =Core.gYumFoodList[gData[7]] ;
			GObject o_food;
			l_foods.endSearch();
			l_foods.getNextElement();
			while ((o_food = l_foods
					.getNextElement()) != null) {
			Animation.drawFrame(gg,
			 o_food.gData[16]-o_food.gData[22],
			 o_food.gData[17]-o_food.gData[23],
			 o_food.gAnimId,2,0,16,4);
			}
		}

	}
	/**
	 * The live layer drawn over the cached body: tail, glups, ability mark and head. The body
	 * samples and queued food are left to g_yum_draw_body_to_buffer.
	 */
	private void g_yum_draw_body_with_buffer(Graphics gg
			) {
		if (!Core.gYumNSpline[gData[7]].isInited)
			return;
		PointVector dpv = Core.gYumNSpline[gData[7]].dpv;
		

		if (gData[54] == 1) {
			g_yum_draw_tail(gg
				
			);
		}
		int mirror = (gData[0] == 35840 && gData[84] == 1) ? 1
				: 0;
		int i;
	

		if (gState == 3) {

			int ffid = gData[43] - 2;
			if (ffid < Core.gYumBodyColor[gData[93]]) {
				ffid = Core.gYumBodyColor[gData[93]];
			}

			int size = dpv.size();
			for (i = 0; i < gData[92]; i++) {
				if (Core.gYumGlupPos[gData[7]][i] < size) {
					if (Core.gYumGlupDraw[gData[7]][i]) {
						Point p = dpv
								.array[Core.gYumGlupPos[gData[7]][i]];
						Animation.drawFrame(gg, p.x, p.y, ffid, 0, mirror, 1,
								2);
					}
				} else {
					Core.gYumGlupTime[gData[7]][i] = 31 * 100;
				}
			}
		}

		if (gData[54] == 0 && gData[84] == 1) {
			if (gAbilityAnimation != null) {
				gAbilityAnimation.draw(gg, dpv.array[0].x, dpv.array[0].y);
			}
		}

		if (gData[54] == 0) {
			g_yum_draw_head(gg
				
			);
		}
		
		

	}
	/**
	 * The cached layer: body samples and, while eating, the queued foods. The live parts are drawn
	 * each frame by g_yum_draw_body_with_buffer.
	 */
	private void g_yum_draw_body_to_buffer(Graphics gg
			) {
		if (!Core.gYumNSpline[gData[7]].isInited)
			return;
		PointVector dpv = Core.gYumNSpline[gData[7]].dpv;
		int mirror = (gData[0] == 35840 && gData[84] == 1) ? 1
				: 0;
		int i;
		for (i = dpv.size() - 1; i >= 0; i--) {
			Point p = dpv.array[i];
			Animation.drawFrame(gg, p.x, p.y,gData[43], 0, mirror, 1, 2);
		}
		if (gState == 3) {
			
			GObjectList l_foods =Core.gYumFoodList[gData[7]] ;
			GObject o_food;
			l_foods.endSearch();
			l_foods.getNextElement();
			while ((o_food = l_foods
					.getNextElement()) != null) {
			Animation.drawFrame(gg,
			 o_food.gData[16]-o_food.gData[22],
			 o_food.gData[17]-o_food.gData[23],
			 o_food.gAnimId,2,0,16,4);
			}
		}



	}
	/**
	 * Idle drawing. The ability mark sits at the look point. While looking (slot 12) with the
	 * animation finished, look frame slot 15 of the colour layer 38951 and of the body's own look
	 * images is drawn instead of the animations.
	 */
	private void g_yum_draw_idle(Graphics gg) {
		if (gData[84] == 1) {
			if (gAbilityAnimation != null) {
				gAbilityAnimation.draw(gg, gData[13],
						gData[14]);
			}
		}
		if (gData[12] == 0 || gAnim.play) {
			gAddAnim.draw(gg, gData[8] + gData[21],
					gData[9]);
			gAnim.draw(gg, gData[8] + gData[21],
					gData[9]);
		} else {
			Animation.drawFrame(gg, gData[8],
					gData[9], 38951, gData[15],
					gData[19], 16, 4);
			Animation.drawFrame(gg, gData[8],
					gData[9], gData[0] + 39,
					gData[15], 0, 16, 4);
		}
	}

	/**
	 * The head sits at the first spline sample. Outside eating, frame slot 48 of the two head
	 * layers is drawn. While eating, the animations are re-pointed whenever their id no longer
	 * matches slot 49; under Game.NO_SCORES the colour layer keeps its id for ability 33792.
	 */
	private void g_yum_draw_head(Graphics gg) {
		if (!Core.gYumNSpline[gData[7]].isInited) {
			return;
		}
		Point p = Core.gYumNSpline[gData[7]].dpv.array[0];
		if (gState != 3) {
			Animation.drawFrame(gg,
					p.x,
					p.y, 38948,
					gData[48], gData[19], 16, 4);
			Animation.drawFrame(gg,
					p.x,
					p.y, 36 + gData[0],
					gData[48], 0, 16, 4);
		} else {
			int spitTime = gData[79];
			if ((gAddAnim.id - 38912) != gData[49]) {
				gAnim.id = gData[0] + 0 + gData[49];
				if (!Game.NO_SCORES) {
					gAddAnim.id = 38912 + gData[49];
				} else {
					if (gData[0] != 33792) {
						gAddAnim.id = 38912 + gData[49];
					}
				}
			}
			if(gAddAnim != null && gAnim != null){
				gAddAnim.draw(gg, p.x, p.y);
				gAnim.draw(gg, p.x, p.y);				
			}

		}
	}

	/**
	 * Tail points from Core.gYumTail, drawn from the far end with image ids counting down from the
	 * colour base plus the last size index.
	 */
	private void g_yum_draw_tail(Graphics gg) {
		PointVector dpv = Core.gYumTail[gData[7]];
		int bodyId = Core.gYumBodyColor[gData[93]];
		int tailId = Core.gYumBodySize.length - 1;
		int bodyImgId = Core.gYumBodySize.length;
		int mirror = (gData[0] == 35840 && gData[84] == 1) ? 1
				: 0;
		int i;
		for (i = dpv.size() - 1; i >= 0; i--) {
			Point p = dpv.array[i];
			Animation.drawFrame(gg, p.x,
					p.y,
					bodyId + tailId--, 0, mirror, 1, 2);
			bodyImgId--;
		}
	}

	// states processors

	private void g_yum_state_outhole(int dt) {
		// Waits slot 5 ms with the animations hidden, then shows them once. After that it handles
		// presses and goes idle when the animation ends.
		gData[70] += dt;

		if (gData[6] == 0) {
			if (gData[70] >= gData[5]) {
				gAnim.play = gAddAnim.play = true;
				gAnim.show = gAddAnim.show = true;
				gData[6] = 1;
				gData[5] = 0;
			}
		} else {
			g_yum_cursor_process_idle(dt);
			if (gAnim.play == false) {
				g_yum_set_state(1);
			}
		}
	}

	private void g_yum_state_punish(int dt) {
		// The punish timer counts up by dt, and the body returns to state 0 once
		// Core.gvBangPenalty ms have passed.
		gData[70] += dt;
		if (gData[70] > Core.gvBangPenalty) {
			g_yum_set_state(0);
		}
	}

	/**
	 * Idle tick: restores the own colour when tinted (unless bonus 4 is active), starts a look
	 * when the cursor moves near the look point, and handles presses. It then runs the dance timer
	 * while slot 65 is 0 or more (after 16000 ms the dance plays out once and is turned off), or
	 * every 4000 ms picks a different random idle animation. While looking, the frame follows the
	 * cursor angle divided by the degrees per frame, and after 6000 ms the body returns to idle.
	 */
	private void g_yum_state_idle(int dt) {
		int resolution;
		gData[70] += dt;

		if (gColor != gData[1]) {
			if (Core.bmBonusActivate == null || Core.bmBonusActivate[4] ) {

			} else {
				g_yum_change_color(this);
			}
		}

		resolution = Point.length(Core.cursor.gPosX, Core.cursor.gPosY,
				gData[13], gData[14]);
		if (Kbd.stilDrag || Kbd.left || Kbd.right || Kbd.up || Kbd.down) {
			if (gData[12] != 1) {
				if (Core.cursor.gState != 0) {
					if (Math.abs(Core.cursor.gPosX - gData[13]) < YUM_LOOK_DISTANCE) {
						if (Math.abs(Core.cursor.gPosY - gData[14]) < YUM_LOOK_DISTANCE) {
							if (resolution < YUM_LOOK_DISTANCE) {
								g_yum_set_state(6);
							}
						}
					}
				}
			}
		}
		g_yum_cursor_process_idle(dt);

		if (gData[65] >= 0
				&& gData[12] == 0) {
			gData[65] += dt;
			if (gData[65] > 16000) {
				gAnim.playOnce = gAddAnim.playOnce = true;
				gData[65] = -1;
			}
		} else {
			if (gData[70] >= 4000
					|| gData[12] == 1) {
				if (gData[12] == 1) {
					if (gAnim.play) {
						return;
					}
					if (gData[70] < 6000) {
						gData[15] = Point.getAngle(
								gData[13], gData[14],
								gData[10], gData[11])
								/ gData[50];
						// A frame equal to the frame count is out of range, so it is pulled back
						// to the last frame.
						if (gData[15] == gData[20]) {
							gData[15]--;
						}
					} else {
						g_yum_set_state(5);
					}
				} else {
					if (gData[23] == 1) {
						return;
					}
					// pick an idle animation other than the previous one
					int id = gData[24];
					while (id == gData[24]) {
						gData[24] = Core.rand.nextInt(4);
					}
					switch (gData[24]) {
					case 0:
						setAnim(gAnim, gData[0] + 37, 0, true, true,
								true);
						setAnim(gAddAnim, 38949, gData[1], true, true,
								true);
						break;
					case 1:
						setAnim(gAnim, gData[0] + 37, 0, true, true,
								true);
						setAnim(gAddAnim, 38949, gData[1], true, true,
								true);
						gAnim.customDelay = gAddAnim.customDelay = 1;
						break;
					case 2:
						setAnim(gAnim, gData[0] + 38, 0, true, true,
								true);
						setAnim(gAddAnim, 38950, gData[1], true, true,
								true);
						gAnim.customDelay = gAddAnim.customDelay = 1;
						break;
					case 3:
						setAnim(gAnim, gData[0] + 37, 0, true, true,
								true);
						setAnim(gAddAnim, 38949, gData[1], true, true,
								true);
						gAnim.customDelay = gAddAnim.customDelay = 1;
						break;
					}

					// Idle variant 3 is drawn shifted by slot 21 (home x minus draw x minus half
					// the animation width); the other variants are not shifted.
					gData[21] = (gData[24] == 3) ? Math
							.abs(gData[2] - gData[8])
							- (Animation.getWidth(38949, 0) >> 1)
							: 0;

					gData[23] = 1;
					gData[70] = 0;
				}
			}
		}

		// The busy flag (23) lifts when the chosen idle animation ends, and the 4000 ms wait
		// starts again.
		if (gData[23] == 1 && !gAnim.play) {
			gData[70] = 0;
			gData[23] = 0;
		}
	}

	/**
	 * Press handling for a resting body. Nothing happens at level end or while another body is
	 * current. It runs when this body was marked by the cursor (slot 96), when the stylus is not
	 * pressed, or while the cursor waits for a hole, and slot 96 is cleared each time. Holding
	 * within reach sets the wait flag (45); holding for more than 500 ms, or dragging, then starts
	 * stretching. Releasing while waiting puts the body into hole selection (46, 47 = 2, cursor
	 * state 2). A later press on a hole that is free, or whose resident is neither eating nor
	 * punished, moves the body there.
	 */
	private void g_yum_cursor_process_idle(int dt) {

		GObjectList tmpColl = Core.gYumCollideList[gData[7]];
		if (Core.lmEndLevel || Core.gCureYum != null) {
			return;
		}
		if (gData[96] != 0
				|| Kbd.stilPressed == false
				|| Core.cursor.gState == 2) {
			gData[96] = 0;
			if (!Kbd.stilReleased && (gData[45] != 1 || !Kbd.fire)) {
				if (Kbd.stilPressed || Kbd.fire) {
					if (Core.cursor.gState != 0) {
						if (gData[47] == 2) {
							GObject p;
							incremCollideMarker();
							Core.cursor.incremCollideMarker();
							PhysicalEngine.preparePoint(Core.cursor);
							while ((p = PhysicalEngine.getNextObject()) != null) {
								if (p.gType == 2) {
									if (gLinkObj.gUniqId != p.gUniqId) {
										if (p.gLinkObj == null
												|| (p.gLinkObj != null && (p.gLinkObj.gState != 3 && p.gLinkObj.gState != 9))) {
											p.g_hole_set_target(false, gData[1]);
											gData[46] = gData[47] = 0;
											g_yum_change_home(p);
											g_yum_set_home_pos();
											g_yum_set_state(0);
											Core.cursor.gState = 1;
											Core.cursor.gLinkObj = null;
											Core.delCureYum(this);
											return;
										}
									}
								}
							}
							if (tmpColl.size != 0) {
								while ((p = tmpColl.getNextElement()) != null) {
									p.g_hole_set_target(false, gData[1]);
								}
							}
							tmpColl.removeAll();
							Core.cursor.gState = 1;
							gData[47] = gData[46] = 0;
							Core.cursor.gLinkObj = null;
						}
						// Only a free cursor, or one linked to this body, can start a press on it.
						if (Core.cursor.gState != 2 || Core.cursor.gLinkObj != null && Core.cursor.gLinkObj.gUniqId == gUniqId) {
							if (Point.lengthInt(Core.cursor.gPosX,
									Core.cursor.gPosY, gData[13],
									gData[73]) < gData[44]) {
								Core.Go_to_menu = false;
								gData[71] = 0;
								gData[45] = 1;
								Core.setCureYum(this);
								return;
							}
						}
						if (gData[45] == 1) {
							if ((gData[71] += dt) > 500) {
								g_yum_set_state(2);
								gData[45] = gData[46] = gData[71] = 0;
								return;
							}
						}
						return;
					}
				} else {
					if ((Kbd.stilDrag || Kbd.left || Kbd.right || Kbd.up || Kbd.down) && gData[45] == 1) {
						g_yum_set_state(2);
						gData[45] = gData[46] = gData[71] = 0;
						return;
					}
				}
			} else {
				if (Core.cursor.gState != 2 && gData[45] == 1) {
					setAnim(gTargetAnim, 29699, gData[1], false, true, true);
					gData[45] = 0;
					gData[46] = 1;
					gData[47] = 2;
					Core.cursor.gState = 2;
					Core.cursor.gLinkObj = this;
					return;

				}
				gData[45] = 0;
			}
		}

	}

    /**
     * While eating, a press by the marked body within r / 2 of the head, with no current body,
     * drops its food and restarts stretching. The mark is cleared either way.
     */
    private void g_yum_cursor_process(int x, int y, int r) {
        if (gData[96] == 0) {
            return;
        }

        if ((Kbd.stilPressed || Kbd.fire)
                && (Core.cursor.gState != 0)
                && (Core.gCureYum == null)
                && ((Point.lengthInt(Core.cursor.gPosX, Core.cursor.gPosY, x, y)) < (r >> 1))) {

            g_yum_kick_food(false);
            g_yum_set_state(2);
        }
        gData[96] = 0;
    }

    /**
     * An empty hole is simply taken. An occupied one is swapped: its resident gets this body's old
     * hole, resets its home position and restarts from state 0.
     */
    private void g_yum_change_home(GObject home) {
        GObject lo = home.gLinkObj;
        if (lo == null) {
            this.gLinkObj.gLinkObj = null;
            this.gLinkObj = home;
            home.gLinkObj = this;
        }
        else {
            // swap homes with the yum that already lives there
            lo.gLinkObj = this.gLinkObj;
            lo.gLinkObj.gLinkObj = lo;
            lo.g_yum_set_home_pos();
            lo.g_yum_set_state(0);
            this.gLinkObj = home;
            this.gLinkObj.gLinkObj = this;
        }
    }

    /**
     * Stretching tick. Slot 70 counts 40 per tick and wraps past 999999; collisions are tested
     * when it is a multiple of 120, which is every third tick. While held, the spline is rebuilt,
     * a wave starts when the cursor moved more than 5 px from the stored position, and getting
     * within 10 px of the screen edge hides the body. On release or fire the body stops being
     * current, Core.Go_to_menu is set, and it hides, or goes to its food if it has any.
     */
    private void g_yum_state_stretch() {
        NSpline spl = Core.gYumNSpline[gData[7]];
        gData[70] += 40; // advance the stretch timer
        if (gData[70] > 999999) {
            gData[70] = 0;
        }

        if (Core.lmEndLevel) {
            g_yum_set_state(8);
            return;
        }

        if (!Kbd.stilReleased && !Kbd.fire) {

            if (gData[76] == -1) {
                gData[76] = Core.setText(2, "", 0, 0, false, 20);
            }

            g_yum_spline_prepare();

            if ((gData[70] % 120) == 0) {
                g_yum_collide(spl);
            }

            int difx = Math.abs(Core.cursor.gPosX - gData[10]);
            int dify = Math.abs(Core.cursor.gPosY - gData[11]);
            if (difx > 5 || dify > 5) {
                g_yum_animate_worm(-difx, -dify);
            }
            // cursor left the screen area
            if (Core.cursor.gPosX < 10 || Core.cursor.gPosX > ScreenCanvas.width - 10
                    || Core.cursor.gPosY < 10 || Core.cursor.gPosY > ScreenCanvas.height - 10) {
                g_yum_set_state(8);
            }
        } else if (Kbd.stilReleased || Kbd.fire) {
            Core.delCureYum(this);
            Core.Go_to_menu = true;
            Core.cursor.gState = 1;
            g_yum_set_state(8);
            try {
                Kbd.fire = false;
                java.lang.Thread.sleep(10L);
            } catch (InterruptedException e) {}
            return;
        }
    }

    /**
     * Retraction tick: the curve shrinks, the wave continues, and once the length drops below the
     * minimum (slot 40) the body restarts from state 0.
     */
    private void g_yum_state_hiding() {
        g_yum_spline_prepare();
        g_yum_update_hiding(20);
        g_yum_animate_worm(10, 10);

        if (gData[35] < gData[40]) {
            g_yum_set_state(0);
        }
    }

    /**
     * Eating tick. The spline is rebuilt unless the body is cached and its head target has not
     * moved. Once the wave has died out and the spline needs no recalculation, the body is cached;
     * it leaves the cache when either changes. The head's movement feeds the wave, and presses
     * near the head are checked.
     */
    private void g_yum_state_eat() {
        NSpline spl = Core.gYumNSpline[gData[7]];
        if (!gDrawToBack || gData[63] != gData[57] || gData[64] != gData[58]) {
            g_yum_spline_prepare();
        }
        g_yum_update_move(40);

        if (gData[36] == 0 && !spl.needRecalc) {
            if (!gDrawToBack) {
                Core.bbAddToBack(this);
            }
        } else if (gDrawToBack) {
            Core.bbDelFromBack(this);
        }

        g_yum_animate_worm(gData[63] - gData[57], gData[64] - gData[58]);

        gData[63] = gData[57];
        gData[64] = gData[58];
        g_yum_cursor_process(spl.dpv.array[0].x, spl.dpv.array[0].y, Core.gmCellSize << 1);
    }

    /**
     * The head moves toward the first eat point, and the body starts eating when slot 69 reports
     * arrival.
     */
    private void g_yum_state_go_to_food(int trg) {
        g_yum_spline_prepare();
        g_yum_update_move(trg);
        g_yum_animate_worm(20, 20);
        if (gData[69] == 0) {
            g_yum_set_state(3);
        }
    }

    /**
     * Spline sample spacing. The body width (slot 25) is the base width minus one per
     * YUM_DIV_CONST pixels of length, times 1.5, and at least the minimum. The spacing is that
     * width plus a negative correction, length / slot 42 - slot 42, at least slot 41, and kept 2
     * below the image size for that width. Example: base 20, length 80 and YUM_DIV_CONST 40 give
     * 18, then a width of 27; with slot 42 = 12 the correction is -6, giving 21.
     */
    private int g_yum_split_size() {
        int ret = gData[26];
        ret -= (gData[35] / YUM_DIV_CONST);
        ret += (ret >> 1);

        int minSize = gData[27];
        if (ret < minSize) {
            ret = minSize;
        }

        gData[25] = ret;
        int deltaSize = (gData[35] / gData[42]) - gData[42];
        if (deltaSize >= 0) {
            deltaSize = -1;
        }
        ret += deltaSize;

        int splitSize = gData[41];
        if (ret > splitSize) {
            splitSize = ret;
        }

        int bodySize = Core.gYumBodySize[g_yum_calc_img(gData[25])];
        return splitSize >= bodySize ? bodySize - 2 : splitSize;
    }

    /**
     * Body image id: the colour base from slot 93 plus the size index for the current width.
     */
    private void g_yum_calc_body_img() {
        gData[43] = Core.gYumBodyColor[gData[93]] + g_yum_calc_img(gData[25]);
    }

    /**
     * Head frame in slot idx is spline.endAngle / divVal clamped to [0, compVal - 1], so 100
     * degrees / 5 gives frame 20 with the stretching table. Near vertical (65 to 115 and 245 to
     * 295 degrees) the frame is forced to the side of the thresholds in imgIdxs that matches
     * whether the last segment points left (90 to 270 degrees) or right. With changeBBox, the head
     * outline is re-rotated from the template only when the segment angle changed, then moved to
     * the head point.
     */
    private void g_yum_calc_head_img(NSpline spl, int idx, int divVal, int compVal, int[] imgIdxs, boolean changeBBox) {
        int rad = Point.getAngle(spl.xKPoint[spl.knotCount - 2], spl.yKPoint[spl.knotCount - 2],
                spl.xKPoint[spl.knotCount - 1], spl.yKPoint[spl.knotCount - 1]);

        gData[idx] = spl.endAngle;
        gData[idx] /= divVal;
        if (gData[idx] >= compVal) {
            gData[idx] = compVal - 1;
        }
        if (gData[idx] < 0) {
            gData[idx] = 0;
        }
        if (rad >= 90 && rad <= 270) {
            if ((spl.endAngle > 65) && (spl.endAngle < 115) && (gData[idx] < imgIdxs[0])) {
                gData[idx] = imgIdxs[0];
            } else if ((spl.endAngle > 245) && (spl.endAngle < 295) && (gData[idx] >= imgIdxs[1])) {
                gData[idx] = imgIdxs[1] - 1;
            }
        } else {
            if ((spl.endAngle > 65) && (spl.endAngle < 115) && (gData[idx] >= imgIdxs[0])) {
                gData[idx] = imgIdxs[0] - 1;
            } else if ((spl.endAngle > 245) && (spl.endAngle < 295) && (gData[idx] < imgIdxs[1])) {
                gData[idx] = imgIdxs[1];
            }
        }
        if (changeBBox) {
            if (gData[52] != rad) {
                Point.rotatePoly(Core.gYumBBox[0], gBBoxData[0], rad);
                gData[52] = rad;
            }
            Point.movePoly(gBBoxData[0], spl.dpv.array[0], 0);
        }
    }

    /**
     * Maps a width to an index of Core.gYumBodySize, whose entries decrease from index 1 to index
     * 4. The minimum width returns 4. Otherwise an exact binary search is tried, retried one off
     * for widths not of the form 3k + 2, and failing that the index j + 1 of the interval with
     * arr[j] > sz > arr[j + 1] is returned.
     */
    private int g_yum_calc_img(int sz) {
        int[] arr = Core.gYumBodySize;

        if (sz == gData[27]) {
            return 4;
        }

        int i;
        int rem = sz % 3;

        if (rem == 2) {
            i = Core.binarySearch(sz, arr.length, arr);
            if (i == -1) {
                for (int j = 1; j < 4; j++) {
                    if (sz < arr[j] && sz > arr[j + 1]) {
                        return j + 1;
                    }
                }
            }
        } else {
            i = Core.binarySearch(sz, arr.length, arr);
            if (i < 0) {
                if (rem == 0) {
                    sz--;
                } else {
                    sz++;
                }
                i = Core.binarySearch(sz, arr.length, arr);
            }
            if (i == -1) {
                if ((sz % 3) == 0) {
                    sz++;
                } else {
                    sz--;
                }
                for (int j = 1; j < 4; j++) {
                    if (sz < arr[j] && sz > arr[j + 1]) {
                        return j + 1;
                    }
                }
            }
        }
        return i;
    }

    /**
     * Stores a sixteenth of a cell divided by the count in slot 68 and returns the count
     * unchanged.
     */
    private int g_yum_calc_combo_width(int gCbCurCnt) {
        gData[68] = (Core.gmCellSize >> 4) / gCbCurCnt;
        return gCbCurCnt;
    }

    /**
     * Collision pass while stretching. The head outline is tested first against holes other than
     * home whose resident is not eating; a hit makes that hole the single target, clears food
     * (with ability 31744 active, touched bonuses are collected) and ends the pass. Otherwise
     * targets are released and the body is tested against other eating bodies, then each sample as
     * a circle, then the head outline again. Own-colour food that is not being eaten, not fully
     * frozen and not held by a flyer becomes a meal; other objects become obstacles. Meals are
     * highlighted only while there are no obstacles, and bonuses are collected on the spot.
     */
    private void g_yum_collide(NSpline spl) {
        GObjectList collList = Core.gYumCollideList[gData[7]];
        GObjectList meals = Core.gYumFoodList[gData[7]];
        int sz = spl.dpv.size();
        incremCollideMarker();

        gData[91] = 0;
        // look for a hole under the head first
        PhysicalEngine.prepareBBox(this, gBBoxData[0], false);
        PhysicalEngine.checkIn = true;
        GObject fx;
        while (true) {
            fx = PhysicalEngine.getNextObject();

            if (fx == null) {
                break;
            }

            if (fx.gType == 2) {
                if (fx.gUniqId == gLinkObj.gUniqId) {
                    continue;
                }
                GObject f = fx.gLinkObj;
                if (f == null || f.gState != 3) {
                    g_yum_clean_collide(0);
                    if (gData[0] == 31744 && gData[84] == 1) {
                        meals.endSearch();
                        while (true) {
                            GObject bo = meals.getNextElement();
                            if (bo == null) {
                                break;
                            }
                            if (bo.gState != 7) {
                                bo.g_food_place_highlight(false, 0);
                            } else {
                                bo.g_food_place_remove_bonus(this);
                                meals.removeAccessElement();
                            }
                        }
                        meals.endSearch();
                    } else {
                        g_yum_clean_collide(2);
                    }

                    if (!collList.checkElement(fx)) {
                        if (collList.size != 0) {
                            GObject o = collList.getNextElement();
                            o.g_hole_set_target(false, gData[1]);
                            collList.removeAccessElement();
                            collList.endSearch();
                        }
                        collList.add(fx);
                    }
                    fx.g_hole_set_target(true, gData[1]);
                    // Stamped so that g_yum_clean_collide keeps this hole in the list.
                    fx.gCollideMarker = gCollideMarker;
                    gData[91] = 1;
                    break;
                }
            }
        }

        PhysicalEngine.checkIn = false;

        if (gData[91] != 1) {
            g_yum_clean_collide(1);
            if ((gData[0] != 35840) || (gData[84] != 1)) {
                // Body pairs are skipped when either side has ability 35840 active. Each hit
                // enters the collide list once, vibrates for 150 ms and shows the flash on the
                // other body.
                for (int ix = Core.gmYumsterData.length - 1; ix >= 0; --ix) {
                    GObject wf = Core.gmYumsterData[ix];
                    if (((wf.gData[0] != 35840) || (wf.gData[84] != 1)) && g_yum_collide_with_yum(wf)) {
                        if (!collList.checkElement(wf)) {
                            collList.add(wf);
                            Core.vibrate(150);
                        }
                        wf.setBoomAnim(gCollidePos, true);
                        wf.gCollideMarker = gCollideMarker;
                    }
                }
            }
            if (g_yum_collide_with_self()) {
                if (!collList.checkElement(this)) {
                    collList.add(this);
                }
                setBoomAnim(gCollidePos, true);
            } else {
                if (Core.deleteObject(collList, this)) {
                    setBoomAnim(gCollidePos, false);
                }
                collList.endSearch();
            }

            // check every point of the body
            for (int i = sz - 1; i >= 0; --i) {
                PhysicalEngine.prepareRound(this, spl.dpv.array[i],
                        (gData[25] >> 1));

                while (true) {
                    fx = PhysicalEngine.getNextObject();

                    if (fx == null) {
                        break;
                    }

                    if (fx.gType == 2 || (fx.gType == 3 && fx.g_food_place_empty())) {
                        continue;
                    }

                    // Meal test: own colour with some freeze left (any freeze state with 35840
                    // active, any colour with 40960 active) and not being eaten; bonuses (state 7)
                    // pass regardless. A flyer's claim in slot 55 blocks it unless an ability is
                    // active.
                    if ((fx.gType == 3) && ((fx.gData[55] == 0) || (gData[84] == 1))
                            && (((fx.gData[2] == 0)
                                    && (((fx.gData[0] == gData[1]) && ((fx.gData[48] > 0) || ((gData[0] == 35840) && (gData[84] == 1))))
                                            || ((gData[0] == 40960) && (gData[84] == 1))))
                                    || (fx.gState == 7))) {
                        if (!((gData[0] == 31744) && (gData[84] == 1) && (fx.gState != 7)) && !meals.checkElement(fx)) {
                            meals.add(fx);
                        }
                    } else {
                        // Obstacles are ignored while ability 35840 is active, and food still
                        // being born does not count as one.
                        if (((gData[0] != 35840) || (gData[84] != 1)) && ((fx.gType != 3) || (fx.gState != 0))) {
                            if (!collList.checkElement(fx)) {
                                collList.add(fx);

                                Core.vibrate(150);
                            }
                            fx.setBoomAnim(PhysicalEngine.collidePos, true);
                        }
                    }

                    // With ability 31744 active, own-colour unfrozen food touched by the body is
                    // not stamped, so g_yum_clean_collide drops it unless the head pass stamps it.
                    // In that mode only the head picks food.
                    if (((gData[0] == 31744) && (gData[84] == 1)) && ((fx.gData[0] == gData[1]) && (fx.gData[48] > 0))) {
                        continue;
                    }
                    fx.gCollideMarker = gCollideMarker;
                }
            }

            PhysicalEngine.prepareBBox(this, gBBoxData[0], false);
            int meals_num = 0;
            while (true) {
                fx = PhysicalEngine.getNextObject();

                if (fx == null) {
                    break;
                }

                if (fx.gType == 3 && fx.g_food_place_empty()) {
                    continue;
                }

                if ((fx.gType == 3) && ((fx.gData[55] == 0) || (gData[84] == 1))
                        && (((fx.gData[2] == 0)
                                && (((fx.gData[0] == gData[1]) && ((fx.gData[48] > 0) || ((gData[0] == 35840) && (gData[84] == 1))))
                                        || ((gData[0] == 40960) && (gData[84] == 1))))
                                || (fx.gState == 7))) {
                    if ((gData[0] != 31744) || (gData[84] != 1)) {
                        if (!meals.checkElement(fx)) {
                            meals.add(fx);
                        }
                    } else {
                        // Head toggle for ability 31744. Touching the food remembered in slot 88
                        // while slot 89 is armed removes it from the meals and remembers it in 90,
                        // so it is not re-added while still touched. A new food is added only when
                        // there are no obstacles; it becomes the remembered one (88), and slot 97
                        // is set.
                        if (fx.gState != 7) {
                            meals_num++;
                        }
                        if ((gData[89] == 1) && (fx.gUniqId == gData[88])) {
                            Core.deleteObject(meals, fx);
                            fx.g_food_place_highlight(false, gData[1]);
                            gData[90] = fx.gUniqId;
                        } else if ((fx.gUniqId != gData[90]) && (collList.size == 0) && !meals.checkElement(fx)) {
                            meals.add(fx);
                            if (fx.gState != 7) {
                                gData[97] = 1;
                                gData[88] = fx.gUniqId;
                                gData[89] = 0;
                            }
                        }
                    }
                } else if (fx.gType != 2) {
                    if (((gData[0] != 35840) || (gData[84] != 1)) && ((fx.gType != 3) || (fx.gState != 0))) {
                        if (!collList.checkElement(fx)) {
                            collList.add(fx);

                            Core.vibrate(150);
                        }
                        fx.setBoomAnim(PhysicalEngine.collidePos, true);
                    }
                }
                if ((fx.gType == 3) && (collList.size != 0)) {
                    continue;
                }
                fx.gCollideMarker = gCollideMarker;
            }

            // When the head touches no food, a remembered removal is forgotten and the meal at
            // position 0 (or none) becomes the next candidate; otherwise the toggle is armed.
            if (meals_num == 0 && gData[0] == 31744 && gData[84] == 1) {
                if (gData[90] != -1) {
                    gData[90] = -1;
                    if (meals.size > 0) {
                        gData[89] = 0;
                        GObject f = meals.getElementAt(0, true);
                        gData[88] = ((f.gState != 7) ? f.gUniqId : -1);
                    } else {
                        gData[89] = 0;
                        gData[88] = -1;
                    }
                } else {
                   if (gData[89] == 0) {
                      gData[89] = 1;
                   }
                }
            }

            g_yum_clean_collide(0);
            if ((gData[0] != 31744) || (gData[84] != 1)) {
                g_yum_clean_collide(2);
            }

            int yumId;
            // With 40960 active each food is highlighted in its own colour (-1); otherwise in the
            // body's colour.
            if ((gData[0] == 40960) && (gData[84] == 1)) {
                yumId = -1;
            } else {
                yumId = gData[1];
            }

            // Meals are highlighted only while no obstacle is touched. With obstacles and no
            // ability 31744, bumping the marker before cleaning makes every meal stale, so all of
            // them are dropped.
            if ((meals.size != 0) && (collList.size == 0)) {
                meals.endSearch();
                while (true) {
                    GObject bo = meals.getNextElement();
                    if (bo == null) {
                        break;
                    }
                    if (bo.gState != 7) {
                        bo.g_food_place_highlight(true, yumId);
                    } else {
                        bo.g_food_place_remove_bonus(this);
                        meals.removeAccessElement();
                    }
                }
                meals.endSearch();
            } else if ((gData[0] == 31744) && (gData[84] == 1)) {
                meals.endSearch();
                while (true) {
                    GObject bo = meals.getNextElement();
                    if (bo == null) {
                        break;
                    }
                    if (bo.gState != 7) {
                        bo.g_food_place_highlight(false, yumId);
                    } else {
                        meals.removeAccessElement();
                    }
                }
                meals.endSearch();
            } else {
                gCollideMarker++;
                g_yum_clean_collide(2);
            }
        }
    }

    /**
     * Drops stale entries. Case 0: obstacles (not holes) whose stamp differs from this pass,
     * hiding their flash; after a kick (slot 72 = 1) bugs among them are also disabled. Case 1:
     * every hole, with its highlight turned off. Case 2: meals with stale stamps, unhighlighted.
     */
    private void g_yum_clean_collide(int cln_idx) {
        switch (cln_idx) {
            case 0:
                GObjectList collList = Core.gYumCollideList[gData[7]];
                if (collList.size == 0) {
                    break;
                }
                collList.endSearch();
                if (gData[72] != 1) {
                    for (;;) {
                        GObject obj = collList.getNextElement();
                        if (obj == null) {
                            break;
                        }
                        if ((obj.gCollideMarker != gCollideMarker) && (obj.gType != 2)) {
                            obj.setBoomAnim(PhysicalEngine.collidePos, false);

                            collList.removeAccessElement();
                        }
                    }
                } else {
                    for (;;) {
                        GObject obj = collList.getNextElement();
                        if (obj == null) {
                            break;
                        }
                        if ((obj.gCollideMarker != gCollideMarker) && (obj.gType != 2)) {
                            if (obj.gType == 6) {
                                obj.g_bug_set_state(2);
                            }
                            obj.setBoomAnim(PhysicalEngine.collidePos, false);

                            collList.removeAccessElement();
                        }
                    }
                }
                collList.endSearch();
                break;
            case 1:
                collList = Core.gYumCollideList[gData[7]];
                if (collList.size == 0) {
                    break;
                }
                collList.endSearch();
                for (;;) {
                    GObject obj = collList.getNextElement();
                    if (obj == null) {
                        break;
                    }
                    if (obj.gType == 2) {
                        obj.g_hole_set_target(false, gData[1]);

                        collList.removeAccessElement();
                    }
                }
                collList.endSearch();
                break;
            case 2:
                GObjectList meals = Core.gYumFoodList[gData[7]];
                if (meals.size == 0) {
                    break;
                }
                meals.endSearch();
                for (;;) {
                    GObject obj = meals.getNextElement();
                    if (obj == null) {
                        break;
                    }
                    if (obj.gCollideMarker != gCollideMarker) {
                        obj.g_food_place_highlight(false, gData[1]);

                        meals.removeAccessElement();
                    }
                }
                meals.endSearch();
                break;
        }
    } // левый верх, правый верх, правый низ, левый низ для фрейма, точка поворота для изображения
    
    /**
     * Body against body, only when the other body is eating with a built spline. The two spline
     * boxes are overlapped both ways, which fills PhysicalEngine.collideRect. Then only this
     * body's samples inside that rectangle are tested as circles of half width against every
     * sample of the other, and the first hit fills gCollidePos.
     */
    private boolean g_yum_collide_with_yum( GObject other_yum ) {
        if ( other_yum.gState != 3 || other_yum.gUniqId == gUniqId ) {
            return false;
        }
        if ( !Core.gYumNSpline[ other_yum.gData[ 7 ] ].isInited ) {
            return false;
        }
        Point[] this_bbox = Core.gYumNSpline[ gData[ 7 ] ].getBox();
        Point[] other_bbox = Core.gYumNSpline[ other_yum.gData[ 7 ] ].getBox();
        if ( ( Point.rectWithRect( this_bbox, other_bbox, PhysicalEngine.collideRect, gCollidePos ) )
        || ( Point.rectWithRect( other_bbox, this_bbox, PhysicalEngine.collideRect, gCollidePos ) ) ) {
            PointVector point_vector1 = Core.gYumNSpline[ gData[ 7 ] ].dpv;
            PointVector point_vector2 = Core.gYumNSpline[ other_yum.gData[ 7 ] ].dpv;
            Point[] collide_rect = PhysicalEngine.collideRect;
            int head_round = ( gData[ 25 ] ) >> 1;
            int other_round = ( other_yum.gData[ 25 ] ) >> 1;
            Point point1;
            Point point2;
            int p_index = -1;
            int yum1_len_p = point_vector1.size();
            
            // only points inside the common rect are checked against the other yum
            for ( --yum1_len_p;
                   yum1_len_p >= 0;
                   --yum1_len_p ) {
                p_index = yum1_len_p;
                point1 = point_vector1.array[ p_index ];
                if ( ( point1.x >= collide_rect[ 0 ].x ) 
                && ( point1.x <= collide_rect[ 1 ].x ) 	
                && ( point1.y >= collide_rect[ 0 ].y ) 
                && ( point1.y <= collide_rect[ 1 ].y ) ) {
                    int yum2_len_p = point_vector2.size();
                    for ( --yum2_len_p;
                           yum2_len_p >= 0;
                           --yum2_len_p ) {
                        p_index = yum2_len_p;
                        point2 = point_vector2.array[ p_index ];
                        if ( Point.roundWithRound( point1, head_round, 
                        point2, other_round, gCollidePos ) ) return true;
                    }
                }
            }

        }
        return false;
    }
    
    
    private boolean g_yum_collide_with_self() {    
        if ( gData[ 0 ] == 31744
        && gData[ 84 ] == 1 ) {
            NSpline spline = Core.gYumNSpline[ gData[ 7 ] ];
            int firstKnot = spline.knotCount;
            // self collision is never reported
            return false;
        }
        return false;
    }

    /**
     * Each body sample is tested as a circle of the full width (slot 25) against outline row
     * food_idx * 2 of the given place; the result is false until the spline is built.
     */
    public final boolean g_yum_collide_with_food( GObject food, int food_idx ) {
        // Food collision
        NSpline spline = Core.gYumNSpline[ gData[ 7 ] ];
        if(spline.isInited) {
            PointVector head_pointsVector = spline.dpv;
            int bbox_idx = food_idx * 2;
            Point head_point;
            int head_index = head_pointsVector.size();
            for ( --head_index; head_index >= 0; --head_index ) {
                head_point = head_pointsVector.array[ head_index ];
                if ( Point.polyWithRound( food.gBBoxData[ bbox_idx ], head_point, gData[ 25 ], gCollidePos ) ) {
                    return true;
                }
            }
        }
        return false;
    }

    
    /**
     * Rebuilds the curve for the current state. Stretching and going to food use the knot chain
     * when ability 31744 is active and the two-knot curve otherwise; hiding uses the shrinking
     * curve and eating the food chain. The curve is then resampled with splitSpline or
     * revSplitSpline depending on length (over 35 px while eating, over 25 px while stretching).
     * The body image is recomputed unless retraction has progressed (slot 53), and the tail or the
     * head outline is updated.
     */
    private void g_yum_spline_prepare() {
        NSpline spline = Core.gYumNSpline[ gData[ 7 ] ];
        switch( gState ) {
            case 2: {
                if ( gData[ 0 ] == 31744 && gData[ 84 ] == 1 ) {
                    g_yum_build_poly_spline( spline );
                } else {
                    g_yum_build_base_spline( spline );
                }
                break;
            }
            case 7: {
                if ( gData[ 0 ] == 31744 && gData[ 84 ] == 1 ) {
                    g_yum_build_poly_spline( spline );
                } else {
                    g_yum_build_base_spline( spline );
                }
                g_yum_calc_head_img( spline, 48, 5, 72, AnimationConst.HEAD_WALL, false );
                break;
            }
            case 8: {
                g_yum_build_hiding_splin( spline );
                if ( gData[ 54 ] == 0 ) {
                    g_yum_calc_head_img( spline, 48, 5, 72, AnimationConst.HEAD_WALL, false );
                }
                break;
            }
            case 3: {
                g_yum_build_eating_spline( spline );
                g_yum_calc_head_img( spline, 49, 10, 36, AnimationConst.EAT_HEAD_WALL, false );
                break;
            }
        }
        if ( spline.isInited ) {
            if ( gState == 3 ) {
                if ( gData[ 35 ] > 35 ) {
                    spline.splitSpline( g_yum_split_size(), false );
                } else {
                    spline.revSplitSpline( g_yum_split_size(), false );
                }
            } else if ( gState == 2 ) {
                if ( gData[ 35 ] > 25 ) {
                    spline.splitSpline( g_yum_split_size(), true );
                } else {
                    spline.revSplitSpline( g_yum_split_size(), false );
                }
            } else {
                spline.splitSpline( g_yum_split_size(), false );
            }
            if ( gData[ 53 ] == 0 ) {
                g_yum_calc_body_img();
            }
            if ( gData[ 54 ] == 1 ) {
                g_yum_calc_tail( spline );
            } else if ( gState == 2 ) {
                g_yum_calc_head_img( spline, 48, 5, 72, AnimationConst.HEAD_WALL, true );
            }
        }
    }
    
    
    /**
     * Knot chain for ability 31744: home, the centres of collected foods in reverse list order
     * (flying or empty ones are dropped), then a head knot. It then computes the total length
     * (35), the length in cells (74; 150 px with 40 px cells gives (150 - 20) / 40 + 1 = 4), a
     * stretch of the first segment up to the minimum, the start and end angles with the wave
     * added, and the last two values passed to buildTable. Nothing is rebuilt while the cursor
     * sits on home outside tail mode.
     */
    private void g_yum_build_poly_spline( NSpline spline ) {
        if ( ( ( gData[ 2 ] - Core.cursor.gPosX ) == 0 )
        && ( ( gData[ 3 ] - Core.cursor.gPosY ) == 0 )
        && ( gData[ 54 ] != 1 ) ) {
            return;
        }
        int idx;
        
        GObjectList cList = Core.gYumFoodList[ gData[ 7 ] ];
        idx = cList.size + 1;
        cList.endSearch();
        spline.knotCount = idx;
        spline.xKPoint[ 0 ] = ( gData[ 2 ] );
        spline.yKPoint[ 0 ] = ( gData[ 3 ] );
        if ( gState == 7 ) {
            ++( spline.knotCount );
            spline.xKPoint[ ( idx ) ] = gData[ 28 ];
            spline.yKPoint[ ( idx ) ] = gData[ 29 ];
        }
        if ( cList.size != 0 ) {
            GObject cObj;
            while ( true ) {
                cObj = cList.getNextElement();
                if ( cObj == null ) break;
                --idx;
                if ( cObj.gData[ 31 ] == 0 && cObj.gData[ 1 ] == 0 ) {
                    spline.xKPoint[ ( idx ) ] = ( cObj.gPosX + ( cObj.gSizeX >> 1 ) );
                    spline.yKPoint[ ( idx ) ] = ( cObj.gPosY + ( cObj.gSizeY >> 1 ) );
                } else {
                    cList.removeAccessElement();
                }
            }
            cList.endSearch();
        }	

        int cursor_dist;
		
        // Correct Head Distance from Core.cursor
        cursor_dist = Point.length( Core.cursor.gPosX, Core.cursor.gPosY, 
        spline.xKPoint[ ( spline.knotCount - 1 ) ], spline.yKPoint[ ( spline.knotCount - 1 ) 
        ]) >> 10;
        // A head knot is added only outside going-to-food, and only when there is no food yet or
        // the cursor is more than the minimum length from the last knot. The cursor becomes a new
        // stored node (28, 29) when the bend at the previous knot exceeds 40 degrees or no node is
        // stored.
        if ( ( ( cList.size + 1 ) == 1 ) || ( cursor_dist > gData[ 40 ] ) ) {
            if ( gState != 7 ) {
                spline.knotCount += 1;
                if ( spline.knotCount > 2 ) {    
                    // Take the cursor as new node if angle to Core.cursor > 40
                    if (	Point.getAngle( spline.xKPoint[ ( spline.knotCount - 3 ) ],
                    spline.yKPoint[ ( spline.knotCount - 3 ) ], 
                    spline.xKPoint[ ( spline.knotCount - 2 ) ],
                    spline.yKPoint[ ( spline.knotCount - 2 ) ], 
                    Core.cursor.gPosX, Core.cursor.gPosY) > 40 ) {
                        spline.xKPoint[ ( spline.knotCount - 1 ) ] 
                                = gData[ 28 ] = ( Core.cursor.gPosX );
                        spline.yKPoint[ ( spline.knotCount - 1 ) ] 
                                = gData[ 29 ] = ( Core.cursor.gPosY );
                    } else if ( ( gData[ 28 ] != 0 ) && ( gData[ 29 ] != 0 ) ) {
                        spline.xKPoint[ ( spline.knotCount - 1 ) ] 
                                = gData[ 28 ];
                        spline.yKPoint[ ( spline.knotCount - 1 ) ] 
                                = gData[ 29 ];
                    } else {    
                        // Set new Node
                        spline.xKPoint[ ( spline.knotCount - 1 ) ] 
                                = gData[ 28 ] = ( Core.cursor.gPosX );
                        spline.yKPoint[ ( spline.knotCount - 1 ) ] 
                                = gData[ 29 ] = ( Core.cursor.gPosY );
                    }
                } else {
                    spline.xKPoint[ ( spline.knotCount - 1 ) ] 
                            = ( Core.cursor.gPosX );
                    spline.yKPoint[ ( spline.knotCount - 1 ) ] 
                            = ( Core.cursor.gPosY );
                }
            }
        }

        // Body length along the knots
        gData[ 35 ] = 0;
        idx = spline.knotCount - 1;
        for ( --idx;
            idx >= 0;
            --idx ) {
            gData[ 35 ] += 
                        ( Point.fSqrt( Point.lengthSqr( spline.xKPoint[ idx ], 
                spline.yKPoint[ idx ], spline.xKPoint[ ( idx + 1 ) ], 
                spline.yKPoint[ ( idx + 1 ) ] ) ) >> 10 );
        }
        gData[ 74 ] = 
                ( gData[ 35 ] - ( Core.gmCellSize >> 1 ) )
                            / Core.gmCellSize + 1;
        if ( gData[ 74 ] < 1 ) gData[ 74 ] = 1;
        if ( gData[ 74 ] > 12 ) gData[ 74 ] = 12;
        // Stretch the first segment up to the minimal length
        if ( gData[ 35 ] <= gData[ 40 ] ) {
            spline.xKPoint[ 1 ] = spline.xKPoint[ 0 ] +
                ( ( ( spline.xKPoint[ 1 ] - spline.xKPoint[ 0 ] ) 
            * ( ( gData[ 40 ] << 10 ) / gData[ 35 ] ) ) >> 10 );
            spline.yKPoint[ 1 ] = spline.yKPoint[ 0 ] +
                ( ( ( spline.yKPoint[ 1 ] - spline.yKPoint[ 0 ] ) 
            * ( ( gData[ 40 ] << 10 ) / gData[ 35 ] ) ) >> 10 );
            gData[ 35 ] = gData[ 40 ];
        }
		
        // Calc angles
        int l1, l2;
        l1 = Point.length( spline.xKPoint[ 0 ],
                spline.yKPoint[ 0 ], spline.xKPoint[ 1 ], 
                spline.yKPoint[ 1 ] ); // head
        l2 = Point.length( spline.xKPoint[ ( spline.knotCount - 2 ) ],
        spline.yKPoint[ ( spline.knotCount - 2 ) ], 
        spline.xKPoint[ ( spline.knotCount - 1 ) ],
        spline.yKPoint[ ( spline.knotCount - 1 ) ] ); // last segment
        g_yum_calc_tail_angle( spline, l1 );
        
        gData[ 32 ] = Point.getAngle( spline.xKPoint[ ( spline.knotCount - 2 ) ], 
        spline.yKPoint[ ( spline.knotCount - 2 ) ], 
        spline.xKPoint[ ( spline.knotCount - 1 ) ],
        spline.yKPoint[ ( spline.knotCount - 1 ) ], l2 );	
        
        l1 >>= 10;
        l2 >>= 10;
        if ( l2 < 150 ) {
            l2 = 37 + ( l2 / 4 );
        } else if ( l2 < 200 ) {
            l2 /= 2;
        } else {
            l2 = ( ( l2 << 1 ) - 300 );
        }
        if ( l2 == 0 ) l2 = 1;
        // Correct angle by calculate wave
        gData[ 32 ] += ( Point.mulFP( 
        Point.mulFP( gData[ 36 ], 
                    Point.sin( gData[ 37 ] ) ), AngleAmplitude ) >> 10 ); // moving wave
        if ( spline.knotCount > 2 ) {
            if ( l1 < 150 ) {
                gData[ 39 ] = l1 + 50;
            } else {
                gData[ 39 ] = 150 + 50;
            }
            gData[ 39 ] <<= 10;
            // normal speed
            gData[ 38 ] = ( l1 << 10 ) / l2 * 100;
        } else { // cursor speed
            gData[ 39 ] = 2;
            if ( gData[ 35 ] < 200 ) {
                l1 = gData[ 35 ] >> 1;
            } else {
                l1 = ( ( gData[ 35 ] << 1 ) - 300 );
            }
            gData[ 38 ] = ( l1 << 10 );
        }
        // Build
        spline.buildTable( spline.knotCount, spline.xKPoint, spline.yKPoint,
        gData[ 31 ], gData[ 32 ], 
        gData[ 39 ], gData[ 38 ] );
    }		
	
    
    private void g_yum_build_base_spline( NSpline spline ) {
        if ( ( ( gData[ 2 ] - Core.cursor.gPosX ) == 0 ) 
        & ( ( gData[ 3 ] - Core.cursor.gPosY ) == 0 )
        & ( gData[ 54 ] != 1 ) ) {
            return;
        }
        int l1;    
        if ( gState != 7 ) {
            if ( gData[ 54 ] == 0 ) { // just init node
                spline.xKPoint[ 0 ] = ( gData[ 2 ] );
                spline.yKPoint[ 0 ] = ( gData[ 3 ] );
                spline.xKPoint[ 1 ] = ( Core.cursor.gPosX );
                spline.yKPoint[ 1 ] = ( Core.cursor.gPosY );
            } else {
                spline.xKPoint[ 1 ] = spline.xKPoint[ 0 ];
                spline.yKPoint[ 1 ] = spline.yKPoint[ 0 ];
                spline.xKPoint[ 0 ] = gData[ 2 ];
                spline.yKPoint[ 0 ] = gData[ 3 ];
            }
        } else {
            spline.xKPoint[ 0 ] = gData[ 2 ];
            spline.yKPoint[ 0 ] = gData[ 3 ];
            spline.xKPoint[ 1 ] = gData[ 28 ];
            spline.yKPoint[ 1 ] = gData[ 29 ];
        }
        spline.knotCount = 2;
        // Body length
        gData[ 35 ] =  Point.length( spline.xKPoint[ 0 ], 
        spline.yKPoint[ 0 ], spline.xKPoint[ 1 ], 
        spline.yKPoint[ 1 ] );
        gData[ 32 ] = Point.getAngle( spline.xKPoint[ 0 ], 
                spline.yKPoint[ 0 ],
                spline.xKPoint[ 1 ], spline.yKPoint[ 1 ], 
                gData[ 35 ] );
        gData[ 35 ] >>= 10;
        gData[ 74 ] = ( gData[ 35 ] - ( Core.gmCellSize >> 1 ) ) / 
                                        Core.gmCellSize + 1;
        if ( gData[ 74 ] < 1 ) gData[ 74 ] = 1;
        if ( gData[ 74 ] > 12 ) gData[ 74 ] = 12;
        // Stretch the segment up to the minimal length
        if ( gData[ 35 ] <= gData[ 40 ]  ) {
            spline.xKPoint[ 1 ] = spline.xKPoint[ 0 ] +
                ( ( ( spline.xKPoint[ 1 ] - spline.xKPoint[ 0 ] ) 
            * ( ( gData[ 40 ] << 10 ) / gData[ 35 ] ) ) >> 10 );
            spline.yKPoint[ 1 ] = spline.yKPoint[ 0 ] +
                ( ( ( spline.yKPoint[ 1 ] - spline.yKPoint[ 0 ] ) 
            * ( ( gData[ 40 ] << 10 ) / gData[ 35 ] ) ) >> 10 );
            gData[ 35 ] = gData[ 40 ];
        }
        // Calc angle
        if ( ( gData[ 32 ] >= 90 ) && ( gData[ 32 ] <= 345 ) ) {
            if ( gData[ 32 ] < 190 ) {
                gData[ 31 ] 
                    = Point.getAngle( spline.xKPoint[ 0 ], spline.yKPoint[ 0 ],
                            spline.xKPoint[ 1 ] - gData[ 33 ], 
                                spline.yKPoint[ 1 ] - gData[ 34 ] );
            } else {
                gData[ 31 ] = gData[ 32 ];
            }
        } else {
            gData[ 31 ] = Point.getAngle( spline.xKPoint[ 0 ], 
            spline.yKPoint[ 0 ],
            spline.xKPoint[ 1 ] + gData[ 33 ], spline.yKPoint[ 1 ] 
                            - gData[ 34 ] );
        }
        // Correct angle by calculate wave
        gData[ 32 ] += ( Point.mulFP( 
                        Point.mulFP( gData[ 36 ], 
                                Point.sin( gData[ 37 ] ) ), AngleAmplitude 
                    ) >> 10 ); // moving wave
        // calc oddness
        l1 = ( gData[ 35 ] );
        if ( l1 < 150 ) {
            gData[ 39 ] = l1 + 50;
        } else {
            gData[ 39 ] = 150 + 50;
        }
        gData[ 39 ] <<= 10;
        if ( l1 < 200 ) {
            // normal speed
            gData[ 38 ] = ( l1 >> 1 ) << 10;
        } else {
            // cursor speed
            gData[ 38 ] = ( ( l1 << 1 ) - 300 )<<10;
        }
        // build
        spline.buildTable( spline.knotCount, spline.xKPoint, spline.yKPoint,
                gData[ 31 ], gData[ 32 ], 
                gData[ 39 ], gData[ 38 ] );
    }
	
    
    private void g_yum_build_hiding_splin( NSpline spline ) {
        Point pt;
        if ( !spline.isInited ) {
            spline.xKPoint[ 0 ] = ( gData[ 2 ] );
            spline.yKPoint[ 0 ] = ( gData[ 3 ] );
            spline.xKPoint[ 1 ] = ( Core.cursor.gPosX );
            spline.yKPoint[ 1 ] = ( Core.cursor.gPosY );
            spline.knotCount = ( 2 );
            spline.isInited = true; 
        }
        pt = spline.interpolate( spline.getLastTime() - gData[ 53 ], 
                                                    spline.knotCount -2 );
        if ( gData[ 30 ] == 0 ) {
            spline.xKPoint[ 1 ] = ( pt.x );
            spline.yKPoint[ 1 ] = ( pt.y );
            spline.knotCount = ( 2 );
        }
        gData[ 35 ] = Point.length( spline.xKPoint[ 0 ], 
                spline.yKPoint[ 0 ], spline.xKPoint[ 1 ], 
            spline.yKPoint[ 1 ] );
        gData[ 32 ] = Point.getAngle( spline.xKPoint[ 0 ], 
                spline.yKPoint[ 0 ],
                spline.xKPoint[ 1 ], spline.yKPoint[ 1 ], 
                gData[ 35 ] );
        gData[ 35 ] >>= 10;

        if ( gData[ 35 ] < 150 ) {
            gData[ 39 ] = gData[ 35 ] + 50;
        } else {
            gData[ 39 ] = 150 + 50;
        }
        gData[ 39 ] <<= 10;
        if ( gData[ 35 ] < 200 ) {
            gData[ 38 ] 
                    = ( gData[ 35 ] >> 1 ) << 10;
        } else { // cursor speed
            gData[ 38 ] 
                    = ( ( gData[ 35 ] << 1 ) - 300 ) 
                        << 10;
        }

        spline.buildTable( spline.knotCount, spline.xKPoint, spline.yKPoint, 
                                gData[ 31 ], gData[ 32 ], 
                                gData[ 39 ], gData[ 38 ] );
    }

    
    private void g_yum_build_eating_spline( NSpline spline ) {
        int i, l1, l2;
        GObject cObj;
        GObjectList cList = Core.gYumFoodList[ gData[ 7 ] ];
        cList.endSearch();
        while ( true ) {	// remove bait
            cObj = cList.getNextElement();
            if ( cObj == null ) break;		
            if ( ( cObj.gData[ 31 ] == 1 ) 
            || ( cObj.gData[ 1 ] == 1 ) ) {					
                cList.removeAccessElement();
                continue;
            }
            
        }
        cList.endSearch();
        spline.knotCount = ( cList.size + 1 );
        spline.xKPoint[ 0 ] = ( gData[ 2 ] );
        spline.yKPoint[ 0 ] = ( gData[ 3 ] );
        i = spline.knotCount;
        if ( cList.size != 0 ) {
            i -= 1;
            // the first food's knot is taken by the node
            cList.getNextElement();
            
            spline.xKPoint[ ( i ) ] = ( gData[ 28 ] );
            spline.yKPoint[ ( i ) ] = ( gData[ 29 ] );
            while ( true ) {
                cObj = cList.getNextElement();
                if ( cObj == null ) break;
                i -= 1;
                spline.xKPoint[ ( i ) ] = ( cObj.gPosX + ( cObj.gSizeX >> 1 ) );
                spline.yKPoint[ ( i ) ] = ( cObj.gPosY + ( cObj.gSizeY >> 1 ) );
            }
            cList.endSearch();
        } else {		
            spline.xKPoint[ ( i ) ] = ( gData[ 28 ] );
            spline.yKPoint[ ( i ) ] = ( gData[ 29 ] );
            spline.knotCount += 1;
        }

        if ( ( gData[ 0 ] == 31744 ) 
        && ( gData[ 84 ] == 1 ) ) {
            // Body length along the knots
            gData[ 35 ] = 0;
            i = spline.knotCount;
            --i;
            for ( --i;
            i >= 0;
            --i ) {
                gData[ 35 ] 
                += ( Point.fSqrt( Point.lengthSqr( spline.xKPoint[ i ],
                spline.yKPoint[ i ], spline.xKPoint[ ( i + 1 ) ],
                spline.yKPoint[ ( i + 1 ) ] ) ) >> 10 );
            }
        } else {
            // Distance from head to the last knot
            gData[ 35 ] = Point.length( spline.xKPoint[ 0 ],
            spline.yKPoint[ 0 ], 
                       spline.xKPoint[ ( spline.knotCount - 1 ) ],
            spline.yKPoint[ ( spline.knotCount - 1 ) ] );
            gData[ 35 ] >>= 10;
        }
        
        gData[ 74 ] = ( gData[ 35 ] - ( Core.gmCellSize >> 1 ) ) 
                                        / Core.gmCellSize + 1;
        if ( gData[ 74 ] < 1 ) gData[ 74 ] = 1;
        if ( gData[ 74 ] > 12 ) gData[ 74 ] = 12;
        l2 = Point.length( spline.xKPoint[ 0 ],
        spline.yKPoint[ 0 ], spline.xKPoint[ 1 ], spline.yKPoint[ 1 ] );		// head dist
        l1 = Point.length( spline.xKPoint[ ( spline.knotCount - 2 ) ],
            spline.yKPoint[ ( spline.knotCount - 2 ) ], 
            spline.xKPoint[ ( spline.knotCount - 1 ) ],
            spline.yKPoint[ ( spline.knotCount - 1 ) ] ); // last segment
        gData[ 32 ] = Point.getAngle(
            spline.xKPoint[ ( spline.knotCount - 2 ) ],
            spline.yKPoint[ ( spline.knotCount - 2 ) ], 
            spline.xKPoint[ ( spline.knotCount - 1 ) ], 
            spline.yKPoint[ ( spline.knotCount - 1 ) ], l1 );
        g_yum_calc_tail_angle( spline, l2 );
        l2 >>= 10;
        l1 >>= 10;

        // calc oddness
        if ( l1 < 150 ) {
            l1 = 37 + ( l1 / 4 );
        } else if ( l1 < 200 ) {
            l1 /= 2;
        } else {
            l1 = ( ( l1 << 1 ) - 300 );
        }
        if ( l1 == 0 ) l1 = 1;
        // Correct angle by calculate wave
        gData[ 32 ] += ( 
                Point.mulFP( Point.mulFP( gData[ 36 ], 
                                    Point.sin( gData[ 37 ] ) ), AngleAmplitude ) 
                        >> 10 ); // moving wave
        
        if ( l2 < 150 ) {
            gData[ 39 ] = l2 + 50;
        } else {
            gData[ 39 ] = 150 + 50;
        }
        gData[ 39 ] <<= 10;
        // normal speed
        gData[ 38 ] = ( l2 << 10 ) / l1 * 100;
        // build
        spline.buildTable( spline.knotCount,
            spline.xKPoint, spline.yKPoint, gData[ 31 ], 
                            gData[ 32 ], gData[ 39 ], 
            gData[ 38 ] );
    }
	
	private void g_yum_calc_tail_angle(final NSpline spl, final int alpha) {
		final int angle = Point.getAngle(spl.xKPoint[0], spl.yKPoint[0], spl.xKPoint[1], spl.yKPoint[1], alpha);
		if (angle < 90 || angle > 345) {
			gData[31] = Point.getAngle(spl.xKPoint[0], spl.yKPoint[0], spl.xKPoint[1] + gData[33], spl.yKPoint[1] - gData[34]);
		} else {
			if (angle < 190) {
				gData[31] = Point.getAngle(spl.xKPoint[0], spl.yKPoint[0], spl.xKPoint[1] - gData[33], spl.yKPoint[1] - gData[34]);
			} else {
				gData[31] = angle;
			}
		}
	}
	
	private void g_yum_calc_tail(NSpline spl) {
		PointVector tail = Core.gYumTail[gData[7]];
		tail.remove();
		int posID = tail.curePos;
		final int endID = tail.cureSize;
		final int imgID = g_yum_calc_img(gData[66]);
		int i = imgID;
		if (i == 0) {
			i = 2;
		}
		Point p0 = spl.dpv.array[0];
		Point p1 = spl.dpv.array[2];
		Point next = null;
		if (gData[53] > 0) {
			Point target = Point.normolize(p0, p0.x - p1.x, p0.y - p1.y, Core.gYumBodySize[i] - 2);
			int delt = -2;
			while (i < Core.gYumBodySize.length) {
				if (posID < endID) {
					next = tail.elementAt(posID++);
				}
				int offs = Core.gYumBodySize[i] - 2;
				if (next != null) {
					next = Point.normolize(p0, p0.x - target.x, p0.y - target.y, Core.gYumBodySize[i] + delt, next);
				} else {
					next = Point.normolize(p0, p0.x - target.x, p0.y - target.y, Core.gYumBodySize[i] + delt);
				}
				delt += offs;
				tail.addElement(next);
				i++;
			}
		}
	}

	private void g_yum_sort_food_list(boolean num) {
		GObjectList lst = Core.gYumFoodList[gData[7]];
		if (lst.size > 1) {
			if (num) {
				GObject obj;
				lst.endSearch();
				while ((obj = lst.getNextElement()) != null) {
					obj.g_food_place_calc_distance(gData[2], gData[3]);
				}
			}
			lst.endSearch();
			for (int i = 0; i < lst.size; i++) {
				// getElementAt moves the search position, so the scan below starts after element i
				GObject curObject = lst.getElementAt(i, false);
				int minIndex = 0;
				int minDistance = curObject.gData[38];
				int j = 0;
				GObject obj;
				while ((obj = lst.getNextElement()) != null) {
					j++;
					if (obj.gData[38] < minDistance) {
						minDistance = obj.gData[38];
						minIndex = j;
					}
				}
				obj = lst.getElementAt(i + minIndex, false);
				lst.removeAccessElement();
				lst.endSearch();
				lst.add(obj);
			}
			lst.endSearch();
		}
	}
	
	private void g_yum_kick_food(boolean full) {
		GObjectList lst = Core.gYumFoodList[gData[7]];
		if (lst.size == 0) {
			return;
		}
		GObject obj;
		lst.endSearch();
		obj = lst.getNextElement();
		obj.g_food_place_remove_worm(this);
		while((obj = lst.getNextElement()) != null) {
			obj.g_food_place_highlight(false, 0);
			obj.g_food_place_set_state(1);
		}
		if ((full == false) && (gData[0] == 31744 && gData[84] == 1)) {
			return;
		}
		lst.removeAll();
	}
	
	private void g_yum_prepare_move(final int tx, final int ty, final int sx, final int sy) {
		gData[28] = tx;
		gData[29] = ty;
		gData[77] = tx;
		gData[78] = ty;
		gData[60] = sy - ty;
		gData[61] = tx - sx;
		if (gData[60] == 0 && gData[61] == 0) {
			gData[69] = 0;
			return;
		}
		int xy = gData[60] * gData[60] + gData[61] * gData[61];
		xy = Point.sqrt(xy << 10);
		if (xy == 0) {
			xy = 1;
		}
		gData[60] = Point.divFP(gData[60] << 10, xy);
		gData[61] = Point.divFP(gData[61] << 10, xy);
		gData[69] = 1;
		if (gData[60] == 0 && gData[61] == 0) {
			gData[69] = 0;
		}
	}
	
	private void g_yum_kick(boolean delDraw) {
		g_yum_kick_food(true);
		gData[72] = 1;
		if (delDraw) {
			incremCollideMarker();
			g_yum_clean_collide(0);
			if (gData[0] == 31744 && gData[84] == 1) {
				if (Core.deleteObject(Core.gYumCollideList[gData[7]], this)) {
					setBoomAnim(gCollidePos, false);
				}
			}
		}
		g_yum_set_state(8);
		Core.playSound(29, 0);
	}

	public final void g_yum_activate_ability() {
		if (g_yum_has_ability()) {
			gData[84] = 1;
			gData[80] = 0;
			setAnim(gAbilityAnimation, 2048, gData[1], false, true, true);
			switch (gData[0]) {
			case 31744:
				Core.playSound(34, 0);
				break;
			case 33792:
				Core.playSound(35, 0);
				break;
			case 34816:
				Core.playSound(36, 0);
				break;
			case 35840:
				Core.playSound(37, 0);
				break;
			case 36864:
				Core.playSound(38, 0);
				break;
			case 39936:
				Core.playSound(39, 0);
				break;
			case 40960:
				Core.playSound(40, 0);
				break;
			}
		}
	}
	
	private boolean g_yum_has_ability() {
		return gData[0] != 37888;
	}
	
	private void g_yum_inc_progress(int up) {
		if (g_yum_has_ability()) {
			if (gData[84] == 0) {
				gData[85] += gData[81] * up;
				if (gData[85] > 1024) {
					gData[85] = 1024;
				}
			}
		}
	}
	
	private void g_yum_del_link() {
		if (Core.gCureYum != null) {
			if (Core.gCureYum.gUniqId == gUniqId) {
				Core.gCureYum = null;
			}
		}
	}
	
	private void g_yum_miner_change(GObject skipYum) {
		int x = gLinkObj.gPosX;
		int y = gLinkObj.gPosY;
		gLinkObj.g_hole_recalc_pos(skipYum.gPosX, skipYum.gPosY);
		Core.fmChangePos(skipYum, x, y);
		skipYum.g_food_place_recalc_pos(x, y);
		gData[54] = 1;
		gData[66] = gData[25];
		g_yum_set_home_pos();
		g_yum_build_base_spline(Core.gYumNSpline[gData[7]]);
		g_yum_calc_tail(Core.gYumNSpline[gData[7]]);
	}
	
	private void g_yum_add_glup() {
		if (gData[92] < Core.gYumGlupPos[gData[7]].length) {
			Core.gYumGlupTime[gData[7]][gData[92]] = 0;
			Core.gYumGlupPos[gData[7]][gData[92]] = 0;
			Core.gYumGlupDraw[gData[7]][gData[92]] = true;
			gData[92]++;
		}
	}

	private void g_yum_update_ampltude(int tick) {
		if (gData[36] == 0) {
			return;
		}
		if (gData[36] > 102) {
			gData[36] -= 2 * tick;
		} else {
			gData[36] = 0;
		}
		gData[37] += tick * PI_100;
	}
	
	private void g_yum_animate_worm(int moveX, int moveY) {
		if (gData[36] != 0 || Math.abs(moveX) >= 2 || Math.abs(moveY) >= 2) {
			int to = gData[35];
			int amplitude;
			if (to < 20) {
				gData[36] = 204;
			} else {
				if (moveX >= 0 && moveY >= 0) {
					amplitude = (to << 10) / 100;
					amplitude = Point.mulFP(amplitude, (Point.sqrt(Point.mulFP(moveX, moveX) + Point.mulFP(moveY, moveY)) / 9));
				} else {
					amplitude = gData[36] + 306;
				}
				if (amplitude > 1024) {
					amplitude = 1024;
				}
				if (amplitude < 102) {
					amplitude = 102;
				}
				amplitude = amplitude > gData[36] ? amplitude : gData[36];
				gData[36] = amplitude;
			}
		}
	}
			
	private void g_yum_update_hiding(int delta) {
		NSpline spl = Core.gYumNSpline[gData[7]];
		int len = spl.getLastTime() - gData[53];
		if (len < 1024) {
			g_yum_set_state(0);
			return;
		}
		
		len = spl.velocity(len);
		len = Point.sqrt(len) * 20;
		if (len == 0) {
			len = 1;
		}
		gData[53] += Point.divFP((delta * 2) << 10, len);
	}

	private void g_yum_update_move(final int delta) {
		final boolean isMove = updateMove(delta, 77, 78, 57, 58, 28, 29, 60, 61, 70);

		if (!isMove) {
			gData[69] = 0;
			gData[28] = gData[57];
			gData[29] = gData[58];
		} 
	}
	
	private void g_yum_update_ability(int delta) {
		if (!g_yum_has_ability()) {
			return;
		}
		final int state = gData[84];
		if (state == 0) {
			if (gState != 3 && gState != 9) {
				gData[80] += delta;
				if (gData[80] > 1000) {
					gData[80] = 0;
					if (gData[85] > 0) {
						gData[85] -= gData[82] / 60;
					} else {
						gData[85] = 0;
					}
				}				
			}
		} 
		if (state == 1) {
			gData[80] += delta;
			if (gData[80] > gData[86]) {
				if (gState != 3 && gState != 2 && gState != 7) {
					gData[80] = 0;
					gData[84] = 0;
					gData[85] = 0;
				}
			}
		}
	}
	
	private void g_yum_update_glup(int delta) {
		if (gState != 2 && gState != 3) {
			return;
		}
		int maxID = Core.gYumNSpline[gData[7]].dpv.size();
		final int maxTime = maxID * 1000 / 20; 
		PointVector pv = Core.gYumNSpline[gData[7]].dpv;
		int[] glupTimer = Core.gYumGlupTime[gData[7]];
		int[] glupPos = Core.gYumGlupPos[gData[7]];
		boolean[] glupDraw = Core.gYumGlupDraw[gData[7]];
		GObjectList foodList = Core.gYumFoodList[gData[7]];
		foodList.endSearch();
		for (int i = 0; i < gData[92]; i++) {
			if (glupPos[i] < maxID) {
				glupTimer[i] += delta;
				glupPos[i] = glupTimer[i] * maxID / maxTime; 
				if (glupPos[i] < 0 || glupPos[i] >= maxID) {
					glupDraw[i] = false;
					glupTimer[i] = 3100; 
				} else {
					if (foodList.size > 1) {
						final Point glupPoint = pv.array[glupPos[i]];
						// the first element is skipped
						foodList.getNextElement();
						GObject obj;
						while((obj = foodList.getNextElement()) != null) {
							if (glupPoint.x > obj.gPosX && glupPoint.x < obj.gPosX + Core.gmCellSize && glupPoint.y > obj.gPosY && glupPoint.y < obj.gPosY + Core.gmCellSize) {
								int fw = (Animation.getWidth(obj.gAnimId, 2) >> 1);
								int fh = (Animation.getHeight(obj.gAnimId, 2) >> 1);
								if (glupPoint.x > obj.gData[16] - fw && glupPoint.x < obj.gData[16] + fw &&
									glupPoint.y > obj.gData[17] - fh && glupPoint.y < obj.gData[17] + fh) {
									glupDraw[i] = false;
								} else {
									glupDraw[i] = true;
								}
								break;
							}
							glupDraw[i] = true;
						}
						foodList.endSearch();
					}
				}
			}
		}
	}
	
	private void g_ce_init() {
		gAnim = new Animation(1033); 
		gData = new int[8];
		gState = 0;
		gEffect = new Effect();
	}

	private void g_ce_draw(Graphics g) {
		switch (gState) {
		case 1:
			Animation.drawFrame(g, (gPosX >> 10) + gData[3], (gPosY >> 10) + gData[4], gAnimId, 3, 0, 4, 16);
			if (gData[1] > 1) {
				PackFont.drawString(g, 2, "" + gData[1], (gPosX >> 10) + gData[5], gData[6], 68);
			}
			break;
		case 2:
			Animation.drawFrame(g, (gPosX >> 10) + gData[3], (gPosY >> 10) + gData[4], 1033, Core.tmCureCoinFrame, 0, 4, 16);
			if (gData[0] > 1) {
				PackFont.drawString(g, 2, "" + gData[0], (gPosX >> 10) + gData[5], gData[6], 68);
			}
			break;
		case 3:
			gAnim.draw(g, (gPosX >> 10) + gData[3], (gPosY >> 10) + gData[4]);
			break;
		}
		gEffect.drawEffect(g);
	}
	
	public final void g_ce_set_state(int state) {
		gState = state;
		switch (gState) {
		case 1:
			break;
		case 2:
			gData[3] = Core.tmOneTaskSize - Animation.getWidth(1033, 0) >> 1;
			gData[4] = -(Animation.getHeight(1033, 0) >> 1);
			break;
		case 3:
			setAnim(gAnim, 1033, 0, true, true, true);
			gAnim.currentFrame = (Core.tmCureCoinFrame < Core.tmCoinAnimLen ? Core.tmCureCoinFrame : 0);
			break;
		}
	}
	
	public final void g_ce_set_element(int level_id, int kol) {
		gAnimId  = Core.tmLevelTask[level_id];
		gData[2] = level_id;
		gData[0] = kol;
		gData[1] = kol;
		g_ce_set_state(1);
	}
	
	public final void g_ce_set_xy(int xPos, int yPos) {
		gPosX = xPos;
		gPosY = yPos;
		gData[3] = Core.tmOneTaskSize - Animation.getWidth(gAnimId, 3) >> 1;
		gData[4] = -Animation.getHeight(gAnimId, 3) >> 1;
		gData[5] = Core.tmOneTaskSize >> 1;
		gData[6] = (gPosY >> 10) + (Core.tmOneTaskSize >> 2);
	}
	
	public final void g_ce_dec_count(int val) {
		gData[1] -= val;
		if (gData[1] <= 0) {
			g_ce_set_state(2);
		}
	}
	
	public final int g_ce_get_end_pos() {
		int endPos;
		switch (gState) {
		case 1:
			endPos = (gPosX >> 10) + gData[3] + Animation.getWidth(gAnimId, 3);
			break;
		case 2:
			endPos = (gPosX >> 10) + gData[3] + Animation.getWidth(1033, 0);
			break;
		default:
			endPos = (gPosX >> 10) + Core.tmOneTaskSize;
			break;
		}
		
		return endPos;
	}
	
	public final void g_ce_state_disapear() {
		if (gAnim.play == false && gAnim.id == 1033) {
			setAnim(gAnim, 1038, 0, true, true, true);
		} else {
		    if (gAnim.play == false && gAnim.id == 1038) {
		    	g_ce_set_state(0);
		    }
		}
	}
	
	public final void g_ce_flush_activate() {
		Core.emSetEffect(gEffect, 7,
				(gPosX >> 10) + gData[3] + (Animation.getWidth(gAnimId, 0) >> 1),
				(gPosY >> 10) + gData[4] + (Animation.getHeight(gAnimId, 0) >> 1), 0);
		gEffect.startEffect();
	}
	
	private void g_bb_init() {
		gData = new int[14];
		gData[2] = -1;
		gData[3] = -1;
		gData[4] = -1;
		gData[5] = -1;
		gData[6] = -1;
		gData[7] = Animation.getFrameCount(1026);
		gData[11] = Animation.getWidth(1026, 0);
		gData[8] = 0;
		if (gSizeY > Animation.getHeight(1026, 0)) {
			gData[10] = gPosY + (gSizeY >> 1) - (Animation.getHeight(1026, 0) >> 1);
		} else {
			gData[10] = ScreenCanvas.height - Animation.getHeight(1026, 0);
		}
		gData[12] = Animation.delays[1][3][0];
		anim = true;
	}
	
	private void g_bb_draw(Graphics g) {
		if (gData[0] == 0) {
			return;
		}
		int x = gData[9];
		for (int i = 2; i <= 6; i++) {
			if (gData[i] != -1) {
				Animation.drawFrame(g, x, gData[10], gData[i], gData[8], 0, 16, 4);
				x += gData[11];
			}
		}
		gData[13]++;
		if (gData[13] >= gData[12]) {
			gData[8]++;
			if (gData[8] >= gData[7]) {
				gData[8] = 0;
			}
			gData[13] = 0;
		}
	}
	
	private void g_bb_add_bonus(int bonusType) {
		final int pos = g_bb_get_bonus_pos(bonusType);
		if (pos != -1) {
			gData[pos] = bonusType;
			gData[0]++;
			final int x = gData[11] * gData[0];
			gData[9] = gPosX + (gSizeX >> 1) - (x >> 1);
		}
	}
	
	public final void g_bb_remove_bonus(int bonusType) {
		final int pos = g_bb_get_bonus_pos(bonusType);
		if (pos != -1) {
			gData[pos] = -1;
			gData[0]--;
			if (gData[0] < 0) {
				gData[0] = 0;
			}
			if (gData[0] != 0) {
				final int x = gData[11] * gData[0];
				gData[9] = gPosX + (gSizeX >> 1) - (x >> 1);
			}
		}
	}
	
	private void g_bug_init() {
		gEffect = new Effect();
		gData = new int[27];
		gAnim = new Animation(gAnimId);
		if (gBType == 2) {
			gAddAnim = new Animation(1042);
			gAddAnim.play = false;
			gAddAnim.show = false;
		}
		gAbilityAnimation = new Animation(1035);
		gData[17] = Animation.getWidth(gAnimId, 0) >> 1;
		gPosX -= gData[17];
		gData[18] = Animation.getHeight(gAnimId, 0) >> 1;
		gPosY -= gData[18];
		setBBox(4, true, new int[] {  9216, 9217, 9218 });
		gData[10] = gBBoxData[0][0].x - gPosX;
		gData[11] = gBBoxData[0][0].y - gPosY;
		gData[12] = gBBoxData[1][0].x - gPosX;
		gData[13] = gBBoxData[1][0].y - gPosY;
		gData[25] = gBBoxData[2][0].x - gPosX;
		gData[26] = gBBoxData[2][0].y - gPosY;
		gData[21] = Animation.getWidth(gAnimId + 2, 0);
		gData[22] = Animation.getHeight(gAnimId, 0);
		g_bug_set_state(0);
		gData[24] = 1;
		anim = true;
	}
	
	
/*********************************************************************/
/*                                                                   */
/*    Name: g_bug_draw                                               */
/*    Desc: Отрисовка мыши                                           */
/*    Param: g     - graphics                                        */
/*           layer - слой, рисуем только на слое 1                   */
/*    Return: None.                                                  */
/*                                                                   */
/*********************************************************************/

	private void g_bug_draw(Graphics g, int layer)
	{
		if (layer == 1)
		{
			if (gData[24] == 1 && (Core.bmBonusActivate == null || !Core.bmBonusActivate[5]))
			{
				if (gAddAnim != null)
					gAddAnim.draw(g, gData[19], gData[20]);
				gAnim.draw(g, gPosX, gPosY);

				if (gState == 2)
					gAbilityAnimation.draw(g, gPosX + (gData[21] >> 1), gPosY + (gData[22] >> 1));
			}
			else
			{
				if (gAnim.play && gAnim.autoPlay)
				{
					gAnim.setNextFrame();
				}
			}
			
			gEffect.drawEffect(g);
		}
	}

	private void g_bug_process()
	{
		// Попадает ли мышь в область отрисовки
		if (gPosX + gData[21] >= Core.bbBugBoxX && gPosX <= Core.bbBugBoxX + Core.bbBugBoxW && gPosY + gData[22] >= Core.bbBugBoxY && gPosY <= Core.bbBugBoxY + Core.bbBugBoxH)
		{
			gData[24] = 1;
		}
		else
		{
			gData[24] = 0;
		}
		
		if (Core.bbBugUnderGui && Core.bmBonusActivate != null && Core.bmBonusActivate[5]) Core.bbBugUnderGui = false;

		gData[5] += 40;
		switch (gState)
		{
			case 4:
				{
					// Мышь замораживает еду
					GObject food = gLinkObj;
					if (food.gData[48] == 0) // еда уничтожена
					{
						g_bug_set_state(5);
						return;
					}
					if (food.gData[2] == 1 || food.gState == 2)
					{
						g_bug_set_state(5);
						break;
					}
					if (Kbd.stilPressed && Core.cursor.gPosX > gBBoxData[2][0].x && Core.cursor.gPosX < gBBoxData[2][2].x && Core.cursor.gPosY > gBBoxData[2][0].y && Core.cursor.gPosY < gBBoxData[2][2].y)
					{
						Core.amCheck(1, 10);
						g_bug_set_state(5);
						break;
					}
					if (Game.KEY_CONTROLL && Kbd.fire)
					{
						int curx = (Core.cursor.gPosX - Core.mapDelta.x) / Core.gmCellSize * Core.gmCellSize;
						int cury = (Core.cursor.gPosY - Core.mapDelta.y) / Core.gmCellSize * Core.gmCellSize;
						if (curx >= (gBBoxData[2][0].x - Core.mapDelta.x) / Core.gmCellSize * Core.gmCellSize && cury >= (gBBoxData[2][0].y - Core.mapDelta.y) / Core.gmCellSize * Core.gmCellSize && curx <= (gBBoxData[2][2].x - Core.mapDelta.x) / Core.gmCellSize * Core.gmCellSize && cury <= (gBBoxData[2][2].y - Core.mapDelta.y) / Core.gmCellSize * Core.gmCellSize)
						{
							g_bug_set_state(5);
						}
					}
				}
				break;
			case 5:
				g_bug_set_state(0);

				break;
			case 0:
				{
					gData[15] += 40;

					if (Core.bmBonusActivate != null && Core.bmBonusActivate[5])
					{
						if (gPosX == gData[2] && gPosY == gData[3])
							return;
					}

					// Мышь стоит
					if (gPosX == gData[2] && gPosX == gData[0] && gPosY == gData[3] && gPosY == gData[1])
					{
						g_bug_set_state(0);
					}

					// Таймаут -> начинаем движение
					if (gData[5] > 1200 && !gAnim.play)
					{
						g_bug_set_state(1);
					}

					if (Core.bmBonusActivate != null && Core.bmBonusActivate[5])
						break;

					g_bug_collide();

				}

				break;
			case 1:
				{
					// Двигаем мышь
					int p1 = Point.mulFP(-1638, gData[7]);
					int p2 = Point.mulFP(1638, gData[6]);

					gData[8] += p1;
					gData[9] += p2;

					// Переносим старый момент
					int xold = gPosX;
					int yold = gPosY;
					// Вычисляем дельту
					p1 = (gData[8] >> 10) - xold;
					p2 = (gData[9] >> 10) - yold;
					// Устанавливаем новый момент
					int xnew;
					gPosX = xnew = (gData[8] >> 10);
					int ynew;
					gPosY = ynew = (gData[9] >> 10);
					// Проверка на приближ. к цели
					int dist = (gData[2] - gData[0]) * (gData[2] - xnew);
					if (dist < 0)
					{
						// Мышь добежала
						gPosX = gData[2];
						gPosY = gData[3];
						g_bug_set_state(0);
						return;
					}
					dist = (gData[3] - gData[1]) * (gData[3] - ynew);
					if (dist < 0)
					{
						// Мышь добежала
						gPosX = gData[2];
						gPosY = gData[3];
						g_bug_set_state(0);

						return;
					}

					// Корректируем отображ. bb
					Point.movePoly(gBBoxData[gCureBBox], p1, p2, 1);
					Point.movePoly(gBBoxData[2], p1, p2, 1);
					
					if (Core.bmBonusActivate == null || !Core.bmBonusActivate[5])
					{
						g_bug_collide();
					}
					
					if (g_bug_f_moving())
					{
						return;
					}

					// Проверка на нажатие
					if (Kbd.stilPressed && Core.cursor.gPosX > gBBoxData[2][0].x && Core.cursor.gPosX < gBBoxData[2][2].x && Core.cursor.gPosY > gBBoxData[2][0].y && Core.cursor.gPosY < gBBoxData[2][2].y)
					{
						if (Core.bmBonusActivate != null && Core.bmBonusActivate[5])
						{
							g_bug_set_state(6);
						}
						else
						{
							Core.amCheck(1, 10);
							g_bug_set_state(2);
						}
					}
					if (Game.KEY_CONTROLL && Kbd.fire)
					{
						int curx = (Core.cursor.gPosX - Core.mapDelta.x) / Core.gmCellSize * Core.gmCellSize;
						int cury = (Core.cursor.gPosY - Core.mapDelta.y) / Core.gmCellSize * Core.gmCellSize;
						if (curx >= (gBBoxData[2][0].x - Core.mapDelta.x) / Core.gmCellSize * Core.gmCellSize && cury >= (gBBoxData[2][0].y - Core.mapDelta.y) / Core.gmCellSize * Core.gmCellSize && curx <= (gBBoxData[2][2].x - Core.mapDelta.x) / Core.gmCellSize * Core.gmCellSize && cury <= (gBBoxData[2][2].y - Core.mapDelta.y) / Core.gmCellSize * Core.gmCellSize)
						{
							if (Core.bmBonusActivate != null && Core.bmBonusActivate[5])
							{
								g_bug_set_state(6);
							}
							else
							{
								Core.amCheck(1, 10);
								g_bug_set_state(2);
							}
						}
					}
				}
				break;
			case 2:
				if (gData[5] > 2500)
				{
					g_bug_set_state(0);
				}
				break;
			case 3:
				// Ждем окончания анимации
				if (!gAnim.play)
				{
					g_bug_set_state(4);
				}
				break;
			case 6:
				if (Core.bmBonusActivate != null && Core.bmBonusActivate[5])
					break;
				g_bug_set_state(0);
				break;
			default:
				break;
		}
		
		gEffect.updateEffect();	
		
	}

	/*********************************************************************/
	/*                                                                   */
	/*    Name: g_bug_f_moving                                           */
	/*    Desc: Поиск рядом еды для заморозки                            */
	/*    Param:                                                         */
	/*    Return: true - мышь нашла еду и идет к ней                     */
	/*                                                                   */
	/*********************************************************************/

	private boolean g_bug_f_moving()
	{
		if (gBType != 2) return false;
		
		gData[15] += 40; // время после появления
		if (gData[15] > 5000) // Если прошло какое-то время 
		{
			if (gPosX == gData[2] && gPosY == gData[3] && gData[15] > 5000)
			{
				GObject go;
				int delta = Core.gmCellSize >> 1;
				if (gData[2] - gData[0] == 0)
				{
					// Ищем еду с права или слева
					go = g_bug_try_find_food(gPosX + delta + gData[17], gPosY + gData[18]);
					if (go == null)
					{
						go = g_bug_try_find_food(gPosX - delta + gData[17], gPosY + gData[18]);
					}
				}
				else
				{
					// Ищем еду сверху или снизу
					go = g_bug_try_find_food(gPosX + gData[17], gPosY + delta + gData[18]);
					if (go == null)
					{
						go = g_bug_try_find_food(gPosX + gData[17], gPosY - delta + gData[18]);
					}
				}

				if (go != null && go.gType == 3 && !go.g_food_place_empty() && go.collide && go.gData[2] != 1 && go.gState != 2 && go.gData[48] != 0 && Core.gvFreeze && go.gState != 7)
				{
					gLinkObj = go;
					g_bug_set_state(3);
					gData[15] = 0;
					return true;
				}
			}
		}
		return false;
	}

	private GObject g_bug_try_find_food(int x, int y)
	{
		if (x >= Core.mapStart.x && x <= Core.mapEnd.x && y >= Core.mapStart.y && y <= Core.mapEnd.y)
		{
			int t;
			if (!Core.MAP_6X9)
			{
				t = x;
				x = y;
				y = t;
			}
			int bugY = (x - Core.mapDelta.x) / Core.gmCellSize;
			int bugX = (y - Core.mapDelta.y) / Core.gmCellSize;
			if (bugX >= Core.fmFoodMap.length)
			{
				bugX = Core.fmFoodMap.length - 1;
			}
			if (bugY >= Core.fmFoodMap[bugX].length)
			{
				bugY = Core.fmFoodMap[bugX].length - 1;
			}
			return Core.fmFoodMap[bugX][bugY];
		}
		return null;
	}

	/*********************************************************************/
	/*                                                                   */
	/*    Name: g_bug_set_state                                          */
	/*    Desc: Смена состояния мыши                                     */
	/*    Parm: vState - новое состояние                                 */
	/*    Return: None.                                                  */
	/*                                                                   */
	/*********************************************************************/
	public final void g_bug_set_state(int vState)
	{
		GObject go = null;
		int n;
		int i = 0;
		int xtmp = 0;
		int ytmp = 0;
		int xnew = 0;
		int ynew = 0;
		switch (gState = vState)
		{
			case 0:
				gData[5] = 0;
				gAnim.play = false;
				// Кол-во попыток выбора пути
				n = Core.rand.nextInt(20);
				if (n < 2)
					n = 2;
				if (Core.bmBonusActivate == null || !Core.bmBonusActivate[5])
				{
					// Выбираем новое направление
					for (int k = n - 1; k >= 0; k--)
					{
						if (gData[14] == 1)
						{
							// После удара разворачиваемся
							i = (gData[4] + 2);
							if (i > 3)
								i %= 4;
							// Расчитываем конечную точку
							xnew = gData[0];
							ynew = gData[1];
							switch (i)
							{
								case 0:
									// Вверх
									ynew = ((ynew - Core.mapStart.y) / Core.gmCellSize) * Core.gmCellSize + Core.mapStart.y - gData[18];
									break;
								case 1:
									// Вправо
									xnew = ((xnew - Core.mapDelta.x) / Core.gmCellSize + 1) * Core.gmCellSize + Core.mapDelta.x - gData[17];
									break;
								case 2:
									// Вниз
									ynew = ((ynew - Core.mapStart.y) / Core.gmCellSize + 1) * Core.gmCellSize + Core.mapStart.y - gData[18];
									break;
								case 3:
									// Влево
									xnew = ((xnew - Core.mapDelta.x) / Core.gmCellSize) * Core.gmCellSize + Core.mapDelta.x - gData[17];
									break;
							}
							// Конечная точка найдена, поиск окончен
							break;
						}
						// Нужно направление
						i = Core.rand.nextInt(4);
						// На последней попытке чаще сворачиваем в поперечное направление
						if (k == 0)
						{
							if (i == Math.abs(gData[4] - 2))
							{
								if (Core.rand.nextInt(4048) > 512)
								{
									if ((gData[4] % 2) == 0)
									{
										if (Core.rand.nextInt(1024) < 512)
										{
											i = 3;
										}
										else
										{
											i = 1;
										}
									}
									else
									{
										if (Core.rand.nextInt(1024) < 512)
										{
											i = 0;
										}
										else
										{
											i = 2;
										}
									}
								}
							}
						}
						// Кол-во клеток (от 1 до 3)
						n = Core.rand.nextInt(3);
						n++;
						// Для крайней мыши высчитываем расстояние
						// до границы и проверяем у границы уже мышь чтоб не застряла
						if (gPosX <= Core.mapStart.x)
						{
							n += Math.abs((Core.mapStart.x - gPosX) - (n * Core.gmCellSize)) / Core.gmCellSize + 1;
							i = 1; // Двигаемся вправо
						}
						else if (gPosX >= Core.mapEnd.x)
						{
							n += Math.abs((Core.mapEnd.x - gPosX) - n * Core.gmCellSize) / Core.gmCellSize + 1;
							i = 3; // Двигаемся влево
						}
						else if (gPosY <= Core.mapStart.y)
						{
							n += Math.abs((Core.mapStart.y - gPosY) - (n * Core.gmCellSize)) / Core.gmCellSize + 1;
							i = 2;
						}
						else if (gPosY >= Core.mapEnd.y)
						{
							n += Math.abs((Core.mapEnd.y - gPosY) - (n * Core.gmCellSize)) / Core.gmCellSize + 1;
							i = 0;
						}

						// Расчитываем конечную точку
						switch (i)
						{
							case 0:
								xnew = gPosX;
								ynew = gPosY - (n * Core.gmCellSize);
								break;
							case 1:
								xnew = gPosX + (n * Core.gmCellSize);
								ynew = gPosY;
								break;
							case 2:
								xnew = gPosX;
								ynew = gPosY + (n * Core.gmCellSize);
								break;
							case 3:
								xnew = gPosX - (n * Core.gmCellSize);
								ynew = gPosY;
								break;
						}

						// Останавливаем поиск если вышли за границы
						if (xnew < Core.mapStart.x || xnew > Core.mapEnd.x || ynew < Core.mapStart.y || ynew > Core.mapEnd.y)
							break;

					}
				}
				else
				{
					gPosX = gData[2];
					gPosY = gData[3];
					// Кол-во клеток (от 1 до 3)
					n = Core.rand.nextInt(3);
					n += 1;
					// Убегаем к ближайшей границе
					int deltaUP = gData[3] - Core.mapStart.y;
					int deltaDown = Core.mapEnd.y - gData[3];
					int deltaLeft = gData[2] - Core.mapStart.x;
					int deltaRight = Core.mapEnd.x - gData[2];
					xnew = gPosX;
					ynew = gPosY + n * Core.gmCellSize;
					i = 2; // вниз
					if (deltaUP < deltaDown)
					{
						deltaDown = deltaUP;
						xnew = gPosX;
						ynew = gPosY - n * Core.gmCellSize;
						i = 0; // вверх
					}
					if (deltaLeft < deltaDown)
					{
						deltaDown = deltaLeft;
						xnew = gPosX - n * Core.gmCellSize;
						ynew = gPosY;
						i = 3; // влево
					}
					if (deltaRight < deltaDown)
					{
						deltaDown = deltaRight;
						xnew = gPosX + n * Core.gmCellSize;
						ynew = gPosY;
						i = 1; // вправо
					}
				}

				g_bug_set_rotate(i); // Вертим в соответствии с направлением
				// Расчитываем путь
				g_bug_set_path(gPosX, gPosY, xnew, ynew);
				gData[14] = 0;
				break;
			case 1:
				g_bug_set_direction(gData[4]);
				gData[5] = 0;
				gAnim.play = true;
				break;
			case 2:
				gData[14] = 1;
				gData[5] = 0;
				gAnim.play = false;
				setBoomAnim(gCollidePos, false);
				Core.playSound(19, 0);
				break;
			case 3:
				gData[5] = 0;
				gAnim.play = false;
				// Поворачиваемся к еде, сохраняя прежнее направление
				n = gData[4];
				xtmp = gPosX;
				ytmp = gPosY;
				xnew = gLinkObj.gPosX + (gLinkObj.gSizeX >> 1);
				ynew = gLinkObj.gPosY + (gLinkObj.gSizeY >> 1);
				i = g_bug_get_direct(xtmp, ytmp, xnew, ynew);
				g_bug_set_direction(i);
				gData[4] = n;
				g_bug_set_rotate(i);
				break;
			case 4:
				gData[5] = 0;
				
				go = gLinkObj;
				if (go != null)
				{
					gData[16] = go.gData[56]; //store food value
					go.gData[56] = Core.gvFreezeTime / 5000; //freeze food
					
					gAddAnim.show = true;
					gAddAnim.play = true;
					Core.playSound(20, -1);
				}
				else
				{
					g_bug_set_state(0);
				}
				break;
			case 5:
				gData[5] = 0;
				// Возвращаем еде прежнее значение
				gLinkObj.gData[56] = gData[16];
				gLinkObj = null;
				gAddAnim.show = false;
				gAddAnim.play = false;
				Game.soundManager.stop(20);
				break;
		}
	}

	private void g_bug_set_path(int startX, int startY, int endX, int endY)
	{
		// Сохраняем данные для x,y
		
		gData[0] = startX;
		gData[1] = startY;
		
		gData[6] = endY - startY; // dy
		gData[7] = startX - endX; // dx
		int tmp = startX - endX;
		tmp *= tmp; // dx^2
		tmp += gData[6] * gData[6]; // dy^2
		tmp <<= 10;
		tmp = Point.sqrt(tmp);
		if (tmp == 0)
		{
			tmp = 1;
		}
		
		gData[6] = Point.divFP(gData[6] << 10, tmp); // dy/=tmp
		gData[7] = Point.divFP(gData[7] << 10, tmp); // dx/=tmp

		gData[2] = endX;
		gData[3] = endY;
		
		gData[8] = startX << 10;
		gData[9] = startY << 10;
	}

    private void g_bug_collide() {
        incremCollideMarker();

        NSpline gSpline;
        GObjectList yumlist;
        GObject gObj;

        int collidie = 0;
        for (int j = Core.gmYumsterData.length - 1; j >= 0; j--) {
            gObj = Core.gmYumsterData[j];
            if ((gObj.gState != 2 && gObj.gState != 3) || !Core.gYumNSpline[gObj.gData[7]].isInited) continue;
            if (gObj.gData[91] == 1)
                continue;
            if (gObj.gData[0] == 0x8c00 && gObj.gData[84] == 1)
                continue;

            Point[] bbox = Core.gYumNSpline[gObj.gData[7]].getBox();
            if(!Point.polyWithPoly(gBBoxData[gCureBBox], bbox, gCollidePos)) {
                 if (!Point.rectInRect(gBBoxData[gCureBBox], bbox))
                     if (!Point.rectInRect(bbox, gBBoxData[gCureBBox]))
                         continue;
            }

            yumlist = Core.gYumCollideList[gObj.gData[7]];
            PointVector yumSplineBox = Core.gYumNSpline[gObj.gData[7]].dpv;
            int r = gObj.gData[25] >> 1;

            // test every spline segment of the yumster against the bug's box
            for (int i = yumSplineBox.size() - 1; i >= 0 ; --i) {
                Point seg = yumSplineBox.array[i];
                if (Point.polyWithRound(gBBoxData[gCureBBox], seg, r, gCollidePos)) {
                    if(gObj.gState == 3) {
                        gObj.g_yum_kick(false);
                        g_bug_set_state(2);
                    } else {
                        if (!yumlist.checkElement(this))
                        {
                            yumlist.add(this);
                        }

                        gObj.g_yum_kick_food(false);
                        gCollideMarker = gObj.gCollideMarker+1;
                        setBoomAnim(gCollidePos, true);
                        collidie++;
                    }
                    break;
                }
            }
        }

        yumlist = Core.gBugCollideList[gData[23]];
        GObject tmpObject;

        // mark all objects that collide with the bug now
        PhysicalEngine.prepareBBox(this, gBBoxData[gCureBBox], false);
        for (;;) {
            tmpObject = PhysicalEngine.getNextObject();
            if (tmpObject == null) {
                break;
            }
            if (tmpObject.gType == 4) {
                tmpObject.anim = true;
                tmpObject.gCollideMarker = gCollideMarker;
                if (!yumlist.checkElement(tmpObject)) {

                    yumlist.add(tmpObject);
                }
            } else if (tmpObject.gType == 3) {
                if(tmpObject.gData[48] == 0)
                    {
                    Core.bbDelFromBack(tmpObject);
                    tmpObject.gCollideMarker = gCollideMarker;
                    }
            }
        }

        // release saved objects that no longer collide
        yumlist.endSearch();
        for (;;) {
            gObj = yumlist.getNextElement();
            if (gObj == null) {
                break;
            }
            if (gObj.gCollideMarker != gCollideMarker)
            {
            	if (gObj.gType == 4)
        	    {
                    gObj.anim = false;
            	}
                else if(gObj.gType == 3)
                {
                    if( !gObj.gDrawToBack) {
                        if(gObj.gData[48] == 0)
                        {
                            Core.bbAddToBack(gObj);
                        }
                    }
                }
                yumlist.removeAccessElement();
            }
        }
        yumlist.endSearch();
        if(collidie == 0)
        {
            setBoomAnim(gCollidePos, false);
        }

    }

    private void g_bug_set_direction(int gDirection) {
        gData[4] = gDirection;
        switch (gDirection) {
            case 0:
                setAnim(gAnim, gAnimId + 4, 0, false, true, false);
                gCureBBox = 0;
                Point.movePoly(gBBoxData[gCureBBox], -gBBoxData[gCureBBox][0].x, -gBBoxData[gCureBBox][0].y, 1); // Start from zero point
                Point.movePoly(gBBoxData[gCureBBox], gPosX + gData[10], gPosY + gData[11], 1);

                break;
            case 1:
                setAnim(gAnim, gAnimId + 2, 0, false, true, false);
                gCureBBox = 1;
                Point.movePoly(gBBoxData[gCureBBox], -gBBoxData[gCureBBox][0].x, -gBBoxData[gCureBBox][0].y, 1); // Start from zero point
                Point.movePoly(gBBoxData[gCureBBox], gPosX + gData[12], gPosY + gData[13], 1);

                break;
            case 2:
                setAnim(gAnim, gAnimId + 0, 0, false, true, false);
                gCureBBox = 0;
                Point.movePoly(gBBoxData[gCureBBox], -gBBoxData[gCureBBox][0].x, -gBBoxData[gCureBBox][0].y, 1); // Start from zero point
                Point.movePoly(gBBoxData[gCureBBox], gPosX + gData[10], gPosY + gData[11], 1);
                break;
            case 3:
                setAnim(gAnim, gAnimId + 1, 0, false, true, false);
                gCureBBox = 1;
                Point.movePoly(gBBoxData[gCureBBox], -gBBoxData[gCureBBox][0].x, -gBBoxData[gCureBBox][0].y, 1); // Start from zero point
                Point.movePoly(gBBoxData[gCureBBox], gPosX + gData[12], gPosY + gData[13], 1);
                break;
        }
        Point.movePoly(gBBoxData[2], -gBBoxData[2][0].x, -gBBoxData[2][0].y, 1); // Start from zero point
        Point.movePoly(gBBoxData[2], gPosX + gData[25], gPosY + gData[26], 1);
    }

    private void g_bug_set_rotate(int gRotate) {
        int frameNum = Animation.getFrameCount(gAnimId + 3);
        int step = frameNum / 4;

        int startFrame = 0;
        int endFrame = 0;
        
        int currentRotate = gData[4];
         
        if(gRotate == currentRotate && (gBType==4 || gState!=3))
            return;

        if(gRotate != gData[4]) // start the rotation animation
        {
        	setAnim(gAnim, gAnimId + 3, 0, true, true, true);
        }
        
        if ( gRotate != gData[4] ) {            
            switch (currentRotate) {
                case 0:
                startFrame = 0;
                break;
                case 1:
            	startFrame = step*3 - 1;
                break;
                case 2:
            	startFrame = (step<<1) - 1;
                break;
                case 3:
            	startFrame = step - 1;
                break;
            }
            
            switch (gRotate) {
                case 0:
                endFrame = 0;
                break;
                case 1:
            	endFrame = step*3;
                break;
                case 2:
            	endFrame = step<<1;
                break;
                case 3:
            	endFrame = step;
                break;
            }
        }   else {
        	startFrame = 0;
        	endFrame = 0;
        }

    	if(gBType == 2 && gState == 3)
    	{
    		switch ( gRotate ) {
    		case 0:
    			setAnim(gAddAnim, 1045, 0, false, false, false);    			
                gData[19] = gBBoxData[0][3].x + (gBBoxData[0][2].x - gBBoxData[0][3].x >> 1); // center_x
                gData[20] = gBBoxData[0][0].y;
    		break;
    		case 1:
    			setAnim(gAddAnim, 1044, 0, false, false, false);    			
                gData[19] = gBBoxData[1][1].x;
                gData[20] = gBBoxData[1][0].y + (gBBoxData[1][3].y - gBBoxData[1][0].y >> 1);
    		break;
    		case 2:
    			setAnim(gAddAnim, 1042, 0, false, false, false);    			
                gData[19] = gBBoxData[0][3].x + (gBBoxData[0][2].x - gBBoxData[0][3].x >> 1); // center_x
                gData[20] = gBBoxData[0][1].y;
    		break;
    		case 3:
    			setAnim(gAddAnim, 1043, 0, false, false, false);
                gData[19] = gBBoxData[1][0].x;
                gData[20] = gBBoxData[1][0].y + (gBBoxData[1][3].y - gBBoxData[1][0].y >> 1);
    		break;
            } 		
    	}
        
        if ( gRotate != gData[4] ){        	              
            gAnim.setFragment(startFrame, endFrame);
            gData[4] = gRotate;

            // both directions on the same axis: pick a random rotation side
            if(currentRotate%2 == 0 && gRotate%2 == 0 || currentRotate%2 != 0 && gRotate%2 != 0)
            {
                if(Core.rand.nextInt(500) > 250)
                    gAnim.setPlayMode(false);
                else
                    gAnim.setPlayMode(true);
                return;
            }

            // rotating to or from frame 0: choose the shorter way
            if(endFrame == 0)
            {
                if(startFrame >= (frameNum>>1))
                    gAnim.setPlayMode(false);
                else
                    gAnim.setPlayMode(true);
                return;
            }
            if(startFrame == 0)
            {
                if(endFrame >= (frameNum>>1))
                    gAnim.setPlayMode(true);
                else
                    gAnim.setPlayMode(false);
                return;
            }

            if(endFrame < startFrame)
                gAnim.setPlayMode(true);
            else
                gAnim.setPlayMode(false);
        }

    }

    public final void g_start_spray() {
        int poiPosX = 0;
        int poiPosY = 0;
        switch (gType) {
            case 7:
                poiPosX = gPosX;
                poiPosY = gPosY;

                if(gLinkObj != null)
                     gLinkObj.gData[55] = 0; // release the linked object
                g_bf_set_state(1);
                break;
            case 6:
                g_bug_set_state(0);
                poiPosX = (gPosX + (Core.gmCellSize >> 1));
                poiPosY = (gPosY + (Core.gmCellSize >> 1));
                break;
        }
        Core.emSetEffect(gEffect, 7, poiPosX, poiPosY, 0);
        gEffect.startEffect();
    }

    //flying in sky and try find and bomb the food thrash
    private void g_bf_init() {
        gData = new int[14];
        gEffect = new Effect();
        gData[8] = (gPosX << 10);
        gData[9] = (gPosY << 10);

        gData[10] = Animation.animationData[7].length; // number of direction frames
        gData[11] = 360/gData[10]; // angle step per frame

        gAnim = new Animation(7168);
        gSizeX = Animation.getWidth(7168, 0)>>1;
        gSizeY = Animation.getHeight(7168, 0)>>1;
        g_bf_set_state(0);
    }

    private void g_bf_draw(Graphics g, int l) {
        if (l == 3 &&
                (Core.bmBonusActivate==null || !Core.bmBonusActivate[5]))
        {
            switch (gState) {
                case 0:
                case 1:
                    gAnim.draw(g, gPosX,  gPosY);
                    break;
                case 2: // sitting on the linked object
                    gAnim.draw(g, gPosX,  gLinkObj.gData[17] - gData[12]);
                    break;
            }
        }
        gEffect.drawEffect(g);
    }

    private void g_bf_process()
    {
        int menoAngle;

        switch (gState)
        {
            case 0: // free flight
        	    gData[7] += 40;

                if (gData[7] > 3000)
                {
                    g_bf_set_state(1);
                } else {
                    int menoStepX = Point.cos(gData[6]) * 4;
                    int menoStepY = Point.sin(gData[6]) * -4;

                    // choose a new random turn length
                    if (gData[13] == 0) {
                        gData[13] = Core.rnd(-9, 9);
                        if (Math.abs(gData[13]) < 2)
                        {
                            gData[13] *= 2;
                        }
                    }
                    if (gData[13] > 0) {
                        gData[13]--;
                        menoAngle = gData[11];
                    } else {
                        gData[13]++;
                        menoAngle = -gData[11];
                    }
                    
                    //Rotate when reach the game border-------------------
                    if( (gPosX  > Core.mapEnd.x - Core.gmCellSize && menoStepX > 0)    ||
                        (gPosX  < Core.mapStart.x +  Core.gmCellSize && menoStepX < 0)   ||
                        (gPosY  > Core.mapEnd.y -  Core.gmCellSize && menoStepY > 0)     ||
                        (gPosY  < Core.mapStart.y +  Core.gmCellSize && menoStepY < 0)          )
                        menoAngle = Point.mulFP(Point.PI_OVER_2*3, Point.PI_RAD) >> 10;
                    
                    if(gData[6] > 99999999)
                    {
                        gData[6] = 0;
                    }
                    gData[6] += menoAngle;

                    gData[8] += menoStepX;
                    gData[9] += menoStepY;

                    g_bf_set_rotate(gPosX, gPosY, gData[8] >> 10, gData[9] >> 10);

                    gPosX  = gData[8] >> 10;
                    gPosY  = gData[9] >> 10;
                }
                break;
            case 1: // flying to the linked object
                if (gLinkObj == null && (Core.bmBonusActivate==null || !Core.bmBonusActivate[5])) {
            		gData[8] <<= 10;
                    gData[9] <<= 10;

                    g_bf_set_state(0);    //Didnt have a connection, reset to 0
                } else {
                    if(gLinkObj!=null &&
                			(gLinkObj.gState == 2 ||
                			gLinkObj.gData[2] == 1 ||
                			gLinkObj.gState == 7 ||
                			gLinkObj.g_food_place_empty() ||
                			gLinkObj.gData[48] == 0))
                    {
                        gData[8]  <<= 10;
                        gData[9]  <<= 10;

                        g_bf_set_state(0);
                        gEffect.updateEffect();
                        return;
                    }

                    if (!updateMove(10, 0, 1, 2, 3, 8, 9, 4, 5, 7)) // arrived
                    {
                        gData[8]  <<= 10;
                        gData[9] <<= 10;

                        g_bf_set_state(2);
                    } else {
                        gPosX = gData[8];
                        gPosY = gData[9];
                    }
                }
                break;
            case 2://Stay on the food
                gData[7] += 40;
                if (Core.bmBonusActivate == null || !Core.bmBonusActivate[5])
                {
                    // time is up or the player touched the bug
                    if (gData[7] > 8000 || (Kbd.stilPressed || Kbd.fire) && Core.cursor.gPosX > gPosX - gSizeX
                            && Core.cursor.gPosX < gPosX + gSizeX && Core.cursor.gPosY > gPosY - gSizeY
                            && Core.cursor.gPosY < gPosY + gSizeY)
                    {
                        if (gLinkObj != null)
                        {
                            gLinkObj.gData[55] = 0;
                        }
                        if (Kbd.stilPressed || Kbd.fire)
                        {
                            Core.amCheck(1, 10);
                        }
                        Core.playSound(19, 0);
                        g_bf_set_state(0);
                    }
                    if (gLinkObj != null)
                    {
                        if (gLinkObj.gData[55] != 0)
                        {
                            if (gLinkObj.gState == 4 || gLinkObj.gState == 8)
                            {
                                g_bf_set_state(0);
                            }
                        } else {
                            g_bf_set_state(0);
                        }
                    }
                }
                break;
        }
        gEffect.updateEffect();
    }

    private void g_bf_set_state(int state) {
    	gState = state;
    	gData[7] = 0;

        GObject tmpObject;
        int menoStep;

        switch (gState) {
            case 0:
                if (gLinkObj != null)
                {
                    gLinkObj.gData[55] = 0;
                }
                gLinkObj  = null;
               gData[6]  =  180;
               gData[13] = 0; //random angle step
                break;
            case 1:
                if (Core.bmBonusActivate!=null && Core.bmBonusActivate[5])
                {
                	g_bf_set_path(gPosX,  gPosY,  -50,  -50);
       				g_bf_set_rotate(gPosX, gPosY, -50,  -50);
                    break;
                }
                tmpObject = Core.fmGetRandomFood();
                if (tmpObject == null || tmpObject == gLinkObj) {
                    gLinkObj  = null;
                    g_bf_set_state(0);
                    return;
                }

                gLinkObj = tmpObject;
                menoStep = (Core.gmCellSize >> 2);
                g_bf_set_path(gPosX,  gPosY,  (tmpObject.gPosX + menoStep), (tmpObject.gPosY + menoStep));
                g_bf_set_rotate(gPosX, gPosY, (tmpObject.gPosX + menoStep), (tmpObject.gPosY + menoStep));
                gData[12] =(tmpObject.gSizeY>>1) - menoStep;
                break;
            case 2:
                if (Core.bmBonusActivate == null || !Core.bmBonusActivate[5])
                {
                    gLinkObj.gData[55] = 1;
                }
                break;
        }
    }

    private void g_bf_set_path(int startX, int startY, int endX, int endY) {
        gData[0] = startX;
        gData[1]  = startY;

        gData[4] = (endY - startY);
        gData[5]  = (startX - endX);

        int length = Point.sqrt(( (gData[4] * gData[4] + gData[5] * gData[5]) << 10));
        if (length == 0)
            length = 1;

        gData[4] = Point.divFP((gData[4] << 10), (length));
        gData[5] = Point.divFP((gData[5] << 10), (length));

        gData[2] = endX;
        gData[3] = endY;

        gData[8]  = (startX);
        gData[9]  = (startY);
    }

    private void g_bf_set_rotate(int curX, int curY, int destX, int destY) {
        int angle;
        angle = Point.getAngle(curX, curY, destX, destY);
        int frame = angle / gData[11];

        if (frame >= gData[10])
           frame = gData[10] - 1;

        gAnim.id = 7168  + frame;
    }

    private int g_bb_get_bonus_pos(int id) {
        switch (id) {
            case 1026:
                return 2;
            case 1028:
                return 5;
            case 1032:
                return 3;
            case 1031:
                return 6;
        }
        return -1;

    }

    private int g_bug_get_direct(int startX, int startY, int endX, int endY) {
      if ((startX - endX) < 0)
          return 1;
      if ((startX - endX) > 0)
          return 3;
      if ((startY - endY) < 0)
          return 2;

      return 0;
    }
}

/*
 * Integer identifiers and sizing values, held as interface fields that Java makes implicitly
 * public, static and final, so any class can read them by name or by implementing the interface.
 * Most identifiers are a small multiple of 1024 plus an offset, so related entries share one value
 * range: 9216 to 9220 for five directional variants, or 14336 to 14379 for a long run of map
 * entries. The rest are small counts, frame lengths and size tables.
 */
package com.jalrorel.game.yumsters.free;

/**
 * Implementing classes see every constant without qualification; each repeated final modifier adds
 * nothing, since interface fields are final already.
 */
public interface AnimationConst  {
    final int TASK_SIZE                    = 40;
    
    /**
     * EAT_HEAD_COEFF is twice HEAD_COEFF (10 against 5), while each EAT_HEAD_ value further down
     * is half of its HEAD_ counterpart.
     */
    final int HEAD_COEFF                   = 5;
    
    final int EAT_HEAD_COEFF               = 10;
    
    /**
     * 29 times 1024 is 29696, the lowest of the four selector identifiers from A_COLOR_EFFECT to
     * A_YUM_SELECTOR.
     */
    final int SELECTOR_PACK                = 29;

    final int BODY_PACK                    = 32;
    
    /**
     * GUI_BORDER_COUNT matches the four A_BORDER_LEFT_ and four A_BORDER_RIGHT_ identifiers, and
     * GUI_BOTTOM_BORDER_COUNT matches the two A_BOTTOM_ ones.
     */
    final int GUI_BORDER_COUNT             = 4;
    
    final int GUI_BOTTOM_BORDER_COUNT      = 2;
    
    /**
     * This run climbs by one from 11265 to 11292, so each entry equals 11264 (11 times 1024) plus
     * its position; the next free value in the run is 11293.
     */
    final int A_SC_LEFT = 11265;
    final int A_SC_CENTER = 11266;
    final int A_SC_RIGHT = 11267;
    final int A_TASK_LEFT = 11268;
    final int A_TASK_CENTER = 11269;
    final int A_TASK_RIGHT = 11270;
    final int A_TASK_LEFT_TOP = 11271;
    final int A_STAT_LEFT = 11272;
    final int A_STAT_CENTER = 11273;
    final int A_STAT_RIGHT = 11274;
    final int A_STAT_SCORE = 11275;
    final int A_STAT_TIME = 11276;
    final int A_STAT_COIN = 11277;
    final int A_BORDER_LEFT_1 = 11278;
    final int A_BORDER_LEFT_2 = 11279;
    final int A_BORDER_LEFT_3 = 11280;
    final int A_BORDER_LEFT_4 = 11281;
    final int A_BORDER_RIGHT_1 = 11282;
    final int A_BORDER_RIGHT_2 = 11283;
    final int A_BORDER_RIGHT_3 = 11284;
    final int A_BORDER_RIGHT_4 = 11285;
    final int A_BOTTOM_1 = 11286;
    final int A_BOTTOM_2 = 11287;
    final int A_BUTTON_GUI_GAME_LEFT = 11288;
    final int A_BUTTON_GUI_GAME_RIGHT = 11289;
    final int A_MENU_ICON = 11290;
    final int A_MENU_PRESSED = 11291;
    final int A_YUM_HEAD_LIGHT = 11292;
    
    /**
     * These three small values lie below 1024, so they cannot equal any other identifier here.
     */
    final int A_HERO_LOGO = 0;
    final int A_JALROREL_LOGO_LOAD = 1;
    final int A_KRANX_LOGO = 2;
    
    /**
     * From here up to 8192, each single entry sits exactly at 1024 times 1 through 8.
     */
    final int A_ACH_ICO                 = 1024;
    
    final int A_ABILITY_EFFECT        = 2048;
    final int A_APPLE                 = 4096;
    final int A_BILLBERRY             = 5120;
    final int A_BLACKBERRY            = 6144;
    
    final int A_BUTTERFLY             = 7168;
    final int A_CHERRY                = 8192;
    
    /**
     * Offsets 0 to 4 run down, left, right, turn, up, the same order the A_FREEZING_BEETLE_ run
     * uses from 13312, so one direction offset added to either base gives the same direction for
     * both.
     */
    final int A_COLORADO_DOWN         = 9216;
    final int A_COLORADO_LEFT         = 9217;
    final int A_COLORADO_RIGHT        = 9218;
    final int A_COLORADO_TURN         = 9219;
    final int A_COLORADO_UP           = 9220;
    
    final int A_LEMON                 = 21504;
    final int A_ORANGE                = 25600;
    final int A_PEACH                 = 26624;
    final int A_PEAR                  = 27648;
    final int A_PLUM                  = 28672;
    final int A_STRAWBERRY            = 30720;
    final int A_YUM_BENDY_CHEWING     = 31744;
    
    /**
     * The chewing identifiers are each a separate multiple of 1024, listed out of order; by value
     * they run BENDY 31744, COMMANDER 33792, FLUSH 34816, GHOST 35840, MINER 36864, NONE 37888,
     * OLD 38912, SAPPER 39936, SUPER 40960.
     */
    final int A_YUM_SUPER_CHEWING     = 40960;
    final int A_SMALL_SALUT_SPARCLE   = 10240;

    final int A_YUM_SAPPER_CHEWING    = 39936;
    
    final int A_YUM_COMMANDER_CHEWING = 33792;
    final int A_YUM_FLUSH_CHEWING     = 34816;
    final int A_YUM_GHOST_CHEWING     = 35840;
    final int A_YUM_MINER_CHEWING     = 36864;
    final int A_YUM_NONE_CHEWING      = 37888;
    final int A_OLD_CHEWING           = 38912;
    
    final int A_FREEZING_BEETLE_DOWN  = 13312;
    final int A_FREEZING_BEETLE_LEFT  = 13313;
    final int A_FREEZING_BEETLE_RIGHT = 13314;
    final int A_FREEZING_BEETLE_TURN  = 13315;
    final int A_FREEZING_BEETLE_UP    = 13316;
    
    /**
     * These six lie in A_OLD_CHEWING's range at offsets 36 to 41 above 38912, though the listing
     * order differs from the value order.
     */
    final int A_OLD_DANCE = 38952;
    final int A_OLD_HEAD = 38948;
    final int A_OLD_IDLE = 38949;
    final int A_OLD_IDLE3 = 38950;
    final int A_OLD_IDLE6 = 38951;
    final int A_OLD_OUTHOLE = 38953;
    
    final int A_GRAPE                 = 16384;
    
    final int A_GOOSEBERRY            = 15360;
    /**
     * In the 14336 range, each country's _WATER_GLOBAL is its _WATER value plus 1, with those
     * pairs running from 14338 in alphabetical order. The plain and _GLOBAL entries share another
     * country order, so _GLOBAL is always the plain value plus 7: EGYPT is 14353 and 14360, FRANCE
     * is 14359 and 14366.
     */
    final int A_BALOON_ANIM           = 14336;
    final int A_EGYPT                 = 14353;
    final int A_EGYPT_WATER           = 14338;
    final int A_EGYPT_WATER_GLOBAL    = 14339;
    final int A_FRANCE                = 14359;
    final int A_FRANCE_WATER          = 14340;
    final int A_FRANCE_WATER_GLOBAL   = 14341;
    final int A_GREECE                = 14356;
    final int A_GREECE_WATER          = 14342;
    final int A_GREECE_WATER_GLOBAL   = 14343;
    final int A_HAWAII                = 14357;
    final int A_HAWAII_WATER          = 14344;
    final int A_HAWAII_WATER_GLOBAL   = 14345;
    final int A_ITALY                 = 14358;
    final int A_ITALY_WATER           = 14346;
    final int A_ITALY_WATER_GLOBAL    = 14347;
    final int A_JAPAN                 = 14355;
    final int A_JAPAN_WATER           = 14348;
    final int A_JAPAN_WATER_GLOBAL    = 14349;
    final int A_MEXICO                = 14354;
    final int A_MEXICO_WATER          = 14350;
    final int A_MEXICO_WATER_GLOBAL   = 14351;
    final int A_PULSE                 = 14352;
    final int A_BALOON_ANIM_UNLOCK    = 14337;
    final int A_EGYPT_GLOBAL          = 14360;
    final int A_FRANCE_GLOBAL         = 14366;
    final int A_GREECE_GLOBAL         = 14363;
    final int A_HAWAII_GLOBAL         = 14364;
    final int A_ITALY_GLOBAL          = 14365;
    final int A_JAPAN_GLOBAL          = 14362;
    final int A_MEXICO_GLOBAL         = 14361;

    /**
     * Small stars rise bronze, silver, gold (14369 to 14371) while big stars fall gold, silver,
     * bronze (14376 to 14378). No single offset therefore maps one medal rank from the small set
     * to the big one.
     */
    final int A_SMALL_STEP                = 14367;
    final int A_SMALL_NEXT_STEP           = 14368;
    final int A_SMALL_BRONZE_STAR         = 14369;
    final int A_SMALL_GOLD_STAR           = 14371;
    final int A_SMALL_SILVER_STAR         = 14370;
    final int A_BIG_STEP                  = 14372;
    final int A_BIG_NEXT_STEP             = 14373;
    final int A_BIG_GOLD_STAR             = 14376;
    final int A_BIG_SILVER_STAR           = 14377;
    final int A_BIG_BRONZE_STAR           = 14378;
    final int A_LOCK                      = 14375;
    final int A_COMPLITE                  = 14374;
    
    final int A_WATER_STATIC              = 14379;
    
    /**
     * The flowers take 24576 (24 times 1024) plus 0 to 5, in alphabetical colour order, and
     * A_BALOON and A_LOGO take 22528 plus 0 and 1.
     */
    final int A_BLUE_FLOWER               = 24576;
    final int A_GREEN_FLOWER              = 24577;
    final int A_ORANGE_FLOWER             = 24578;
    final int A_PURPLE_FLOWER             = 24579;
    final int A_RED_FLOWER                = 24580;
    final int A_YELLOW_FLOWER             = 24581;
    final int A_BALOON                    = 22528;
    final int A_LOGO                      = 22529;
    
    final int A_HELP_SCROLLER_LEFT     = 1059;
    final int A_HELP_SCROLLER_RIGHT    = 1060;
    final int A_MENU_SCROLLER_DOWN     = 1061;
    final int A_MENU_SCROLLER_UP       = 1062;
    final int A_TEXT_SCROLLER_DOWN     = 1064;
    final int A_TEXT_SCROLLER_UP       = 1065;
    /**
     * Each nine-piece set (ACH, BACK, MAIL, TBL, TEXT) uses nine consecutive values in the same
     * piece order LU, RU, RD, L, R, U, D, C, LD. A piece is therefore its set's LU value plus a
     * fixed offset: C is LU plus 7, giving 1073 for ACH and 1082 for BACK.
     */
    final int A_GUI_ACH_RU             = 1067;
    final int A_GUI_ACH_RD             = 1068;
    final int A_GUI_ACH_L              = 1069;
    final int A_GUI_ACH_LU             = 1066;
    final int A_GUI_ACH_R              = 1070;
    final int A_GUI_ACH_U              = 1071;
    final int A_GUI_ACH_D              = 1072;
    final int A_GUI_ACH_C              = 1073;
    final int A_GUI_ACH_LD             = 1074;
    final int A_GUI_BACK_LU            = 1075;
    final int A_GUI_BACK_RU            = 1076;
    final int A_GUI_BACK_RD            = 1077;
    final int A_GUI_BACK_L             = 1078;
    final int A_GUI_BACK_R             = 1079;
    final int A_GUI_BACK_U             = 1080;
    final int A_GUI_BACK_D             = 1081;
    final int A_GUI_BACK_C             = 1082;
    final int A_GUI_BACK_LD            = 1083;
    final int A_GUI_MAIL_LU            = 1084;
    final int A_GUI_MAIL_RU            = 1085;
    final int A_GUI_MAIL_RD            = 1086;
    final int A_GUI_MAIL_L             = 1087;
    final int A_GUI_MAIL_R             = 1088;
    final int A_GUI_MAIL_U             = 1089;
    final int A_GUI_MAIL_D             = 1090;
    final int A_GUI_MAIL_C             = 1091;
    final int A_GUI_MAIL_LD            = 1092;
    
    
    
    final int A_SILVER_STAR                = 1093;
    final int A_GOLD_STAR                = 1094;
    
    final int A_STATISTIC_FOOD          = 1095;
    final int A_STATISTIC_SCORE         = 1096;
    final int A_STATISTIC_TIME          = 1097;
    final int A_STATISTIC_COIN          = 1098;
    final int A_STATISTIC_ALL           = 1099;
    final int A_STATISTIC_ALL_COIN      = 1100;
    final int A_STATISTIC_ALL_SCORE     = 1101;
    
    
    /**
     * The three progress pieces are consecutive in left, center, right order.
     */
    final int A_TILE_PROGRESS_LEFT     = 1102;
    final int A_TILE_PROGRESS_CENTER     = 1103;
    final int A_TILE_PROGRESS_RIGHT     = 1104;
    
    final int A_GUI_TBL_LU              = 1105;
    final int A_GUI_TBL_RU              = 1106;
    final int A_GUI_TBL_RD              = 1107;
    final int A_GUI_TBL_L               = 1108;
    final int A_GUI_TBL_R               = 1109;
    final int A_GUI_TBL_U               = 1110;
    final int A_GUI_TBL_D               = 1111;
    final int A_GUI_TBL_C               = 1112;
    final int A_GUI_TBL_LD              = 1113;
    
    final int A_GUI_TEXT_LU              = 1114;
    final int A_GUI_TEXT_RU              = 1115;
    final int A_GUI_TEXT_RD              = 1116;
    final int A_GUI_TEXT_L               = 1117;
    final int A_GUI_TEXT_R               = 1118;
    final int A_GUI_TEXT_U               = 1119;
    final int A_GUI_TEXT_D               = 1120;
    final int A_GUI_TEXT_C               = 1121;
    final int A_GUI_TEXT_LD              = 1122;
    
    final int A_HOLE_DISAPEAR          = 1123;
    final int A_JUMP_SHADOW            = 1124;
    
    final int A_YUM_HEAD_GUI            = 1125;
    final int A_YUM_KEY_SELECTOR        = 1126;
    
    final int A_YUM_SELECTOR            =29699;
    final int A_HOLE_SELECTOR           = 29698;
    final int A_COLOR_EFFECT            = 29696;
    final int A_FOOD_SELECTOR           = 29697;
    
    final int A_FOOD_MASK              = 1056;
    
    final int A_EYES           = 1055;
    final int A_WAVE_EFFECT           = 1054;
    
    final int A_WATER_BLACK           = 1053;
     
    final int A_WATER               = 1052;
    
    final int A_TEXT_BUTTON        = 1063;
    
    final int A_TASK_EFFECT            = 1050;
    final int A_STAR                   = 1049;
    final int A_SPOT                   = 1048;
    final int A_RAIN_EFFECT            = 1047;
    final int A_GROUND                 = 1046;
    final int A_FREEZING_EFFECT_UP     = 1045;
    final int A_FREEZING_EFFECT_RIGHT  = 1044;
    final int A_FREEZING_EFFECT_LEFT   = 1043;
    final int A_FREEZING_EFFECT_DOWN   = 1042;
    final int A_FREEZE_PARTICLE        = 1041;
    final int A_FREEZE_FOOD            = 1040;
    final int A_FLUSH_EFFECT           = 1039;
    final int A_COIN_DISAPEAR          = 1038;   
    
    
    final int A_CLOUD_SPRAY            = 1036;
    final int A_CLOUD_GROUND           = 1037;  
    
    
    final int A_COIN                    = 1033;    
    final int A_CURSOR                  = 1034;
    final int A_BUG_DISABLE             = 1035;
    final int A_COINT_STATISTIC         = 1058;
    
    /**
     * The bonus identifiers A_DOUBLE_BONUS to A_STOP_BONUS hold the consecutive values 1026 to
     * 1032, listed here in descending order, with A_BANG at 1025 just below them.
     */
    final int A_STOP_BONUS              = 1032;
    
    
    final int A_SPRAY_BONUS             = 1031;
    
    final int A_REVERSE_BONUS            = 1030;
    
    final int A_FRESH_BONUS             = 1029; 
    
    final int A_FLUSH_BONUS             = 1028;
    
    final int A_FEED_BONUS              = 1027; 
    
    final int A_DOUBLE_BONUS            = 1026;
    
    final int A_BANG                    = 1025;
    
    final int A_BUTTON                   = 1057;  
    
    /**
     * Every room's _LOCK value is its room value plus 1. Rooms are not numbered in value order,
     * though: 2, 1 and 3 come first, then 0 and 4 to 6, then A_ACH_ROOM_TABLE at 3107, then 7 to
     * 15.
     */
    final int A_ACH_ROOM_SKY        = 3091;
    final int A_ACH_ROOM_BACK       = 3092;
    final int A_ACH_ROOM_2          = 3093;
    final int A_ACH_ROOM_2_LOCK     = 3094;
    final int A_ACH_ROOM_1          = 3095;
    final int A_ACH_ROOM_1_LOCK     = 3096;
    final int A_ACH_ROOM_3          = 3097;
    final int A_ACH_ROOM_3_LOCK     = 3098;     
    
    final int A_ACH_ROOM_0          = 3099;
    final int A_ACH_ROOM_0_LOCK     = 3100;
    final int A_ACH_ROOM_4          = 3101;
    final int A_ACH_ROOM_4_LOCK     = 3102;
    final int A_ACH_ROOM_5          = 3103;
    final int A_ACH_ROOM_5_LOCK     = 3104;
    final int A_ACH_ROOM_6          = 3105;
    final int A_ACH_ROOM_6_LOCK     = 3106;
    final int A_ACH_ROOM_TABLE      = 3107;
    final int A_ACH_ROOM_7          = 3108;
    final int A_ACH_ROOM_7_LOCK     = 3109;
    final int A_ACH_ROOM_8          = 3110;
    final int A_ACH_ROOM_8_LOCK     = 3111; 
    final int A_ACH_ROOM_9          = 3112;
    final int A_ACH_ROOM_9_LOCK     = 3113;  
    final int A_ACH_ROOM_10          = 3114;
    final int A_ACH_ROOM_10_LOCK     = 3115;  
    final int A_ACH_ROOM_11          = 3116;
    final int A_ACH_ROOM_11_LOCK     = 3117;  
    final int A_ACH_ROOM_12          = 3118;
    final int A_ACH_ROOM_12_LOCK     = 3119; 
    final int A_ACH_ROOM_13          = 3120;
    final int A_ACH_ROOM_13_LOCK     = 3121;
    final int A_ACH_ROOM_14          = 3122;
    final int A_ACH_ROOM_14_LOCK     = 3123;
    final int A_ACH_ROOM_15          = 3124;
    final int A_ACH_ROOM_15_LOCK     = 3125;
        
    final int A_ACH_CLOUD            = 3072;
    final int A_ACH_SELECT           = 3073;
    final int A_ACH_SELECT_MIRR      = 3074;

    /**
     * A_ACH_TYPE_n equals 3075 plus n for n from 0 to 15, so A_ACH_TYPE_10 is 3085.
     */
    final int A_ACH_TYPE_0           = 3075;
    final int A_ACH_TYPE_1           = 3076;
    final int A_ACH_TYPE_2           = 3077;
    final int A_ACH_TYPE_3           = 3078;
    final int A_ACH_TYPE_4           = 3079;
    final int A_ACH_TYPE_5           = 3080;
    final int A_ACH_TYPE_6           = 3081;
    final int A_ACH_TYPE_7           = 3082;
    final int A_ACH_TYPE_8           = 3083;
    final int A_ACH_TYPE_9           = 3084;
    final int A_ACH_TYPE_10          = 3085;
    final int A_ACH_TYPE_11          = 3086;
    final int A_ACH_TYPE_12          = 3087;
    final int A_ACH_TYPE_13          = 3088;
    final int A_ACH_TYPE_14          = 3089;
    final int A_ACH_TYPE_15          = 3090;         
    
    /**
     * Six entries, so valid indexes are 0 to 5; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    final int BODY_SIZE[] = new int[]{
        22,18,14,10,11,7        
    };
    
    /**
     * Each wall table has two entries, and the EAT_HEAD_WALL values, 9 and 27, are exactly half of
     * HEAD_WALL's 18 and 54.
     */
    final int HEAD_WALL[] = new int[]{18,6*9};    
    final int EAT_HEAD_WALL[] = new int[]{9,3*9};

    /**
     * The same halving holds here: HEAD_ANIM_LENGTH is 72 and EAT_HEAD_ANIM_COUNT is 36, both
     * multiples of 9 like the wall entries.
     */
    final int HEAD_ANIM_LENGTH = 8*9;  
    final int EAT_HEAD_ANIM_COUNT = 4*9;
    
    final int FOOD_BORN = 1;
    
    /**
     * These three share the value 37, so an equality test cannot tell them apart, and two of them
     * as case labels in one switch would not compile.
     */
    final int EXPORT_YUM_ANIM_FUN = 30+7;
    final int EXPORT_YUM_ANIM_LOOK1 = 30+7;
    final int EXPORT_YUM_ANIM_LOOK2 = 30+7;
    
    /**
     * TIRED, LOOK_CURSOR and DANCE take 38, 39 and 40, the values just above the shared 37.
     */
    final int EXPORT_YUM_ANIM_TIRED = 30+8;
    final int EXPORT_YUM_ANIM_DANCE = 30+10;
    final int EXPORT_YUM_ANIM_LOOK_CURSOR = 30+9;
    
    /**
     * Both values lie far above the largest other identifier, 40960, so neither can equal any
     * identifier in the 1024-based ranges.
     */
    final int A_ROLIK_ON                        = 200000;
    final int A_ROLIK_OFF                       = 100000;
    
    final int TAIL_START = 5;
    
    
}

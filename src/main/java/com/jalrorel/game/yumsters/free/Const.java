package com.jalrorel.game.yumsters.free;

/**
 * Continent tables follow one order: Egypt, Mexico, Japan, Greece, Hawaii, Italy, France.
 */
public interface Const {
    final String BBOX_FILE                 = "/objectBBox";

    /**
     * Colour id of the alpha variant: the last index of ImagePack.color.
     */
    final int C_ALPHA                      = 52;

    /**
     * Peak wobble of a yumster, in degrees with 10 fractional bits.
     */
    final int AngleAmplitude               = 20 << 10;

    /**
     * Wobble phase step in degrees per tick.
     */
    final int PI_100                       = 2;

    /**
     * Alpha divisors of the faded font images (alpha = 255 / entry); the length is the number of
     * fade steps of a popup text.
     */
    final byte[] FONT_ALPHA                = {2, 4, 8, 16};

    final int[] LM_CONTINENT               = {
        AnimationConst.A_EGYPT, AnimationConst.A_MEXICO, AnimationConst.A_JAPAN, AnimationConst.A_GREECE,
        AnimationConst.A_HAWAII, AnimationConst.A_ITALY, AnimationConst.A_FRANCE};

    final int[] LM_CONTINENT_WATER         = {
        AnimationConst.A_EGYPT_WATER, AnimationConst.A_MEXICO_WATER, AnimationConst.A_JAPAN_WATER, AnimationConst.A_GREECE_WATER,
        AnimationConst.A_HAWAII_WATER, AnimationConst.A_ITALY_WATER, AnimationConst.A_FRANCE_WATER};

    final int[] LM_CONTINENT_GLOBAL        = {
        AnimationConst.A_EGYPT_GLOBAL, AnimationConst.A_MEXICO_GLOBAL, AnimationConst.A_JAPAN_GLOBAL, AnimationConst.A_GREECE_GLOBAL,
        AnimationConst.A_HAWAII_GLOBAL, AnimationConst.A_ITALY_GLOBAL, AnimationConst.A_FRANCE_GLOBAL};

    final int[] LM_CONTINENT_GLOBAL_WATER  = {
        AnimationConst.A_EGYPT_WATER_GLOBAL, AnimationConst.A_MEXICO_WATER_GLOBAL, AnimationConst.A_JAPAN_WATER_GLOBAL, AnimationConst.A_GREECE_WATER_GLOBAL,
        AnimationConst.A_HAWAII_WATER_GLOBAL, AnimationConst.A_ITALY_WATER_GLOBAL, AnimationConst.A_FRANCE_WATER_GLOBAL};

    /**
     * Indexes of Game.soundNames (y2egypt .. y2france).
     */
    final int[] LM_CONTINENT_SOUND         = {2, 3, 4, 5, 6, 7, 8};

    final String[] LM_CONTINENT_STORY      = {"STORY_0", "STORY_1", "STORY_2", "STORY_3", "STORY_4", "STORY_5", "STORY_6"};

    final String[] CONTINENT               = {"CONTINENT_0", "CONTINENT_1", "CONTINENT_2", "CONTINENT_3", "CONTINENT_4", "CONTINENT_5", "CONTINENT_6"};

    /**
     * Target of each achievement, compared with Profile.achCount by Core.amCheck and shown as the
     * argument of its text. 0 and 5 are not counted: 0 is every level, 5 is one continent.
     * 4 cannot exceed Profile.achLevel.length.
     */
    final int[] ACH_COUNT_DATA             = {
        64,         // 0  every level with the top rating
        1000,       // 1  total coins
        5000,       // 2  total coins
        10000,      // 3  total coins
        5,          // 4  levels with the top rating in a row
        1,          // 5  a continent with the top rating on every level
        100,        // 6  food eaten in one level
        10,         // 7  times every yumster ate at once
        8,          // 8  fruit destroyed by one blast
        5,          // 9  mega stretches in one level
        50,         // 10 bugs tapped
        20,         // 11 fruit destroyed by blasts in one level
        9,          // 12 food eaten at once by one yumster
        100000,     // 13 total survival score
        250000,     // 14 total survival score
        500000};    // 15 total survival score

    final String[] STR_ACH_DATA            = {
        "ACH_0", "ACH_1", "ACH_2", "ACH_3", "ACH_4", "ACH_5", "ACH_6", "ACH_7",
        "ACH_8", "ACH_9", "ACH_10", "ACH_11", "ACH_12", "ACH_13", "ACH_14", "ACH_15"};

    final String[] STR_ACH_TXT_DATA        = {
        "ACH_TXT_0", "ACH_TXT_1", "ACH_TXT_2", "ACH_TXT_3", "ACH_TXT_4", "ACH_TXT_5", "ACH_TXT_6", "ACH_TXT_7",
        "ACH_TXT_8", "ACH_TXT_9", "ACH_TXT_10", "ACH_TXT_11", "ACH_TXT_12", "ACH_TXT_13", "ACH_TXT_14", "ACH_TXT_15"};

    final String[] STR_HELP_RULES_DATA     = {"HELP_RULES_0", "HELP_RULES_1", "HELP_RULES_2"};

    /**
     * One page per bonus picture, 1026 to 1032.
     */
    final String[] STR_HELP_BONUS_DATA     = {"HELP_BONUS_0", "HELP_BONUS_1", "HELP_BONUS_2", "HELP_BONUS_3", "HELP_BONUS_4", "HELP_BONUS_5", "HELP_BONUS_6"};

    final String[] STR_HELP_BUG_DATA       = {"HELP_BUG_0", "HELP_BUG_1"};

    final String[] STR_HELP_YUM_DATA       = {"HELP_YUM_0", "HELP_YUM_1"};

    /**
     * Indexed by help type (GameDialog.HELP_TYPE_*).
     */
    final String[][] STR_HELP_DATA         = {STR_HELP_RULES_DATA, STR_HELP_BONUS_DATA, STR_HELP_BUG_DATA, STR_HELP_YUM_DATA};
}

package com.jalrorel.game.yumsters.free;

/**
 * State of the online-scores service: its addresses, the account data sent on registration, the
 * language sent on login, and whether the last online action brought data back.
 */
public class uCraft {

    public static String STR_URL_UCRAFT_API = null;
    public static String STR_URL_UCRAFT_SCORES = null;
    public static String STR_URL_UCRAFT_GET_SESSION = null;

    public static String outMail = "";
    public static String outPhone = "";
    public static String language = null;

    /**
     * Makes Game.ycAction go on to element 49 (READ_PROGRESS); slit clears it.
     */
    public static boolean data_not_null = false;

    /**
     * Runs once a language is chosen: takes the current language and the service addresses that
     * Game.initParams read from the translate file (BASE_URL, GET_SES, UCR_WAP).
     */
    public static void initLocalization() {
        language = (Game.gameLanguages != null) ? Game.gameLanguages[0][Profile.curLanguage] : Game.langId;
        STR_URL_UCRAFT_API = Game.Base_url;
        STR_URL_UCRAFT_GET_SESSION = Game.Get_ses;
        STR_URL_UCRAFT_SCORES = Game.Ucraft_wap;
    }

    /**
     * Drops the data the last online action brought back, once it has been dealt with.
     */
    public static void slit() {
        data_not_null = false;
    }
}

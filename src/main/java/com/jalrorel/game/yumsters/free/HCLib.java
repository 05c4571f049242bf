/*
 * Static runtime that hosts one active GUI over the app. init records the app identifiers and
 * marks the library active. After that, the host loop calls update, draw, pointerEvent and
 * keyEvent, and each one forwards to the current GUI only while the library is active. update and
 * draw set a re-entry flag, so a nested call returns without doing any work. A counter and a
 * timestamp decide whether the app counts as on background, and that result is both returned to
 * callers and copied into the GUI before each draw.
 */
package com.jalrorel.game.yumsters.free;

import java.util.Hashtable;
import java.util.Random;

public class HCLib {
    public static final int POINTER_EVENT_PRESSED = 0;
    public static final int POINTER_EVENT_RELEASED = 1;
    public static final int POINTER_EVENT_DRAGGED = 2;
    public static final int KEY_EVENT_PRESSED = 0;
    public static final int KEY_EVENT_RELEASED = 1;
    public static final int KEY_EVENT_REPEATED = 2;
    public static final int KEY_ACTION_UP = 0;
    public static final int KEY_ACTION_DOWN = 1;
    public static final int KEY_ACTION_LEFT = 2;
    public static final int KEY_ACTION_RIGHT = 3;
    public static final int KEY_ACTION_FIRE = 4;
    public static final int KEY_ACTION_LSK = 5;
    public static final int KEY_ACTION_RSK = 6;
    public static final int KEY_ACTION_BACK = 7;
    /**
     * Sentinel outside the 0..7 action range; the soft-key codes iRSKCode and iLSKCode start at
     * it.
     */
    public static final int KEY_ACTION_NONE = 2013265919;
    static final int RMS_PROTOCOL_VER = 4;
    public static int iAppID;
    static int iProviderID;
    static int iPortID;
    static String strAppVersion;
    static String strAppLangID;
    public static int XOR_KEY;
    /**
     * Masking with 2147483647 clears the sign bit, so the seed is never negative. The object also
     * serves as the lock in init.
     */
    static final XInt UNIQUE_ID = new XInt((int) (System.currentTimeMillis() & 2147483647L));
    static int rms_protocol_ver = -1;
    static long initTime = 0L;
    private static boolean bTheFirstAppLaunch = true;
    private static boolean bActive;
    private static boolean bInited;
    private static boolean bDestroyed;
    private static final Hashtable GLOBAL_PROPS = new Hashtable<>();
    private static final byte[] GLOBAL_PROPS_RMS_SUFFIX = {(byte)71, (byte)80, (byte)48, (byte)49, (byte)51, (byte)86};
    private static final String STR_1 = new String(new byte[]{(byte)49});
    private static final String STR_TRUE = new String(new byte[]{(byte)116, (byte)114, (byte)117, (byte)101});
    private static final String PRP_DESTROY_LIB = new String(new byte[]{(byte)107, (byte)111, (byte)115, (byte)116, (byte)105, (byte)108, (byte)95, (byte)100, (byte)115, (byte)116, (byte)114, (byte)121, (byte)95, (byte)108, (byte)98});
    static GUI activeGUI = null;
    static int iGUIWidth = 0;
    static int iGUIHeight = 0;
    static Thread libThread = null;
    static int iRSKCode = KEY_ACTION_NONE;
    static int iLSKCode = KEY_ACTION_NONE;
    static final byte[] SERVER_PROPS_RMS_NAME = {(byte)78, (byte)80, (byte)68, (byte)95, (byte)49, (byte)57, (byte)57, (byte)53, (byte)48, (byte)50};
    static final byte[] SERVER_PROPS_URL = {(byte)104, (byte)116, (byte)116, (byte)112, (byte)58, (byte)47, (byte)47, (byte)109, (byte)46, (byte)104, (byte)101, (byte)114, (byte)111, (byte)99, (byte)114, (byte)97, (byte)102, (byte)116, (byte)46, (byte)99, (byte)111, (byte)109, (byte)47, (byte)101, (byte)120, (byte)116, (byte)101, (byte)114, (byte)110, (byte)97, (byte)108, (byte)47, (byte)97, (byte)112, (byte)105, (byte)47, (byte)103, (byte)97, (byte)109, (byte)101, (byte)47, (byte)103, (byte)101, (byte)116, (byte)95, (byte)99, (byte)111, (byte)110, (byte)115, (byte)116, (byte)97, (byte)110, (byte)116, (byte)115, (byte)63, (byte)103, (byte)97, (byte)109, (byte)101, (byte)95, (byte)105, (byte)100, (byte)61, (byte)91, (byte)103, (byte)105, (byte)100, (byte)93, (byte)38, (byte)112, (byte)114, (byte)111, (byte)118, (byte)95, (byte)105, (byte)100, (byte)61, (byte)91, (byte)112, (byte)105, (byte)100, (byte)93};
    public static final String HCSDK_URL_PROTOCOL = new String(new byte[]{(byte)104, (byte)99, (byte)115, (byte)100, (byte)107, (byte)58, (byte)47, (byte)47});
    static long lNow = System.currentTimeMillis();
    private static long lLastUpdateTime;
    private static boolean bUpdating;
    private static boolean bDrawing;
    /**
     * Same 600 ms span that isAppOnBackground compares against.
     */
    private static final long APP_ON_BG_DELAY = 600L;
    /**
     * -1 means not on background. Any value of 0 or more reports background, and 0 means
     * background is waiting for the delay to end.
     */
    private static byte appOnBackgroundCounter;
    /**
     * isAppOnBackground ends the background state only once lNow is more than 600 ms past this
     * time.
     */
    private static long lAppOnBackgroundOffTime;
    private static final Random RND;
    private static GUI tmpGUI;
    private static final RenderContext RC;

    /**
     * Stores the identifiers, then, under the UNIQUE_ID lock, clears both re-entry flags and
     * installs a fresh DefaultGUI. It also records the start time and calling thread and marks the
     * library inited, active and not destroyed. A repeated call replaces whatever GUI was set.
     */
    public static final void init(
            final int iAppID,
            final int iProviderID,
            final int iPortID,
            final String strAppVersion,
            final String strAppLangID,
            final int xor_KEY) {
        if (MidletAppConfig.DEBUG) {
            System.out.println("!!! HCLib   init()");
        }
        HCLib.iAppID = iAppID;
        HCLib.iProviderID = iProviderID;
        HCLib.iPortID = iPortID;
        HCLib.strAppVersion = strAppVersion;
        HCLib.strAppLangID = strAppLangID;
        HCLib.XOR_KEY = xor_KEY;
        synchronized (HCLib.UNIQUE_ID) {
            HCLib.bUpdating = false;
            HCLib.bDrawing = false;
            setGUI(new DefaultGUI(AppCtrl.midlet));
            HCLib.initTime = System.currentTimeMillis();
            HCLib.libThread = Thread.currentThread();
            // Chained assignment sets both bInited and bActive to true.
            HCLib.bActive = (HCLib.bInited = true);
            HCLib.bDestroyed = false;
        }
    }

    /**
     * Returns whether the app is on background, or false when the library is inactive or update is
     * already running.
     */
    public static final boolean update() {
        HCLib.libThread = Thread.currentThread();
        if (isActive()) {
            if (!HCLib.bUpdating) {
                try {
                    HCLib.bUpdating = true;
                    HCLib.lNow = System.currentTimeMillis();
                    ServerAd.update();
                    // Math.abs keeps elapsed non-negative if the clock steps back; e.g. lNow 1000
                    // with lLastUpdateTime 1200 gives 200.
                    updateProc( Math.abs( HCLib.lNow - HCLib.lLastUpdateTime ) );
                    HCLib.lLastUpdateTime = HCLib.lNow;
                    if (getGUI().isActive()) {
                        getGUI().onUpdate();
                    }
                    return isAppOnBackground();
                } finally {
                    // Cleared in finally so an exception from the GUI or ServerAd cannot leave
                    // every later update skipped.
                    HCLib.bUpdating = false;
                }
            }
        }
        return false;
    }

    /**
     * Runs once per update pass with the milliseconds since the previous pass.
     */
    private static final void updateProc(final long elapsed) {
        ServerAd.update();
    }

    // The background state ends once the counter is zero and the delay since leaving background has passed.
    static boolean isAppOnBackground() {
        // The unlocked check avoids locking in the common case, and the check is repeated under
        // the RND lock. Example: counter 0, off time 5000, lNow 5601 gives 601 > 600, so counter
        // becomes -1 and the result is false; at lNow 5600 it stays 0 and the result is true.
        if (HCLib.appOnBackgroundCounter == 0) {
            synchronized (HCLib.RND) {
                if (HCLib.appOnBackgroundCounter == 0 && HCLib.lNow - HCLib.lAppOnBackgroundOffTime > 600L) {
                    HCLib.appOnBackgroundCounter = -1;
                }
            }
        }
        return HCLib.appOnBackgroundCounter > -1;
    }

    public static final boolean isScreenBlocked() {
        return isActive() && getGUI().isFullScreen();
    }

    public static final void draw(final Graphics graphics) {
        // Skips when inactive, when graphics is null but the GUI needs graphics, or when a draw is
        // already in progress.
        if (isActive() && (graphics != null || !getGUI().isUseGraphics()) && !HCLib.bDrawing) {
            try {
                HCLib.bDrawing = true;
                // Limits drawing to the app area unless running in HD mode.
                if (graphics != null && !AppCtrl.HD) {
                    graphics.setClip(0, 0, AppCtrl.Width, AppCtrl.Height);
                }
                HCLib.RC.setGraphics(graphics);
                // Copies the current background state into the GUI before it draws, so onDraw sees
                // an up-to-date flag.
                if ((HCLib.tmpGUI = getGUI()).isAppOnBackground() != isAppOnBackground()) {
                    HCLib.tmpGUI.setAppOnBackground(isAppOnBackground());
                }
                // A GUI that is inactive still draws while on background.
                if (HCLib.tmpGUI.isActive() || HCLib.tmpGUI.isAppOnBackground()) {
                    HCLib.tmpGUI.onDraw(HCLib.RC);
                }
                // Drops the reference so the GUI is not held between frames.
                HCLib.tmpGUI = null;
            } finally {
                HCLib.bDrawing = false;
            }
        }
    }

    /**
     * True when the GUI handled the event or the app is on background, so the host should not act
     * on it; false whenever the library is inactive.
     */
    public static boolean pointerEvent(final int eventType, final int x, final int y) {
        if (isActive()) {
            if (getGUI().isActive()) {
                return getGUI().onPointerEvent(eventType, x, y) || isAppOnBackground();
            }
            return isAppOnBackground();
        }
        return false;
    }

    public static boolean keyEvent(final int eventType, final int keyCode) {
        if (isActive()) {
            if (getGUI().isActive()) {
                // The raw key code is turned into an action through the midlet before the GUI sees
                // it.
                return getGUI().onKeyEvent(eventType, AppCtrl.midlet.getKeyAction(keyCode)) || isAppOnBackground();
            }
            return isAppOnBackground();
        }
        return false;
    }

    /**
     * The size is captured when a GUI is installed; later changes to AppCtrl.Width or Height are
     * not picked up until the next setGUI.
     */
    static final void setGUI(final GUI activeGUI) {
        HCLib.iGUIWidth = AppCtrl.Width;
        HCLib.iGUIHeight = AppCtrl.Height;
        HCLib.activeGUI = activeGUI;
    }

    public static final GUI getGUI() {
        // Lazily installs a DefaultGUI, so callers get a non-null GUI even before init.
        if (HCLib.activeGUI == null) {
            setGUI(new DefaultGUI(AppCtrl.midlet));
        }
        return HCLib.activeGUI;
    }

    static final boolean isActive() {
        return HCLib.bActive;
    }

    static final boolean isInited() {
        return HCLib.bInited;
    }

    static final boolean isDestroyed() {
        return HCLib.bDestroyed;
    }

    static final String getRSName() {
        // A fixed prefix followed by the decimal iAppID, so each app id gets its own record-store
        // name.
        return AndroidUtils.utfBytes2String(new byte[]{0, 2, 104, 99}, true) + HCLib.iAppID;
    }

    static {
        HCLib.lNow = System.currentTimeMillis();
        // Starting equal to lNow makes the first update's elapsed time the time since class load.
        HCLib.lLastUpdateTime = HCLib.lNow;
        HCLib.bUpdating = false;
        HCLib.bDrawing = false;
        // Starts out not on background.
        HCLib.appOnBackgroundCounter = -1;
        HCLib.lAppOnBackgroundOffTime = 0L;
        // Seeded from the clock. It is also the lock that guards appOnBackgroundCounter.
        RND = new Random(System.currentTimeMillis());
        HCLib.tmpGUI = null;
        RC = new RenderContext(null);
    }
}

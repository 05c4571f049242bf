/*
 * Connects one Android Activity to a midlet-style game, keeping the activity, midlet, view, screen
 * metrics and flags in static fields that the rest of the program reads. The constructor resets
 * that shared state, and onCreate configures the window, measures the screen and creates the game
 * view. onStart or onResume launches a single background thread. That thread waits for the view,
 * builds the midlet and only then sets bStateReady. Lifecycle callbacks forward state 1 or 2 to
 * the midlet and notify registered listeners, but only once bStateReady is true. The class also
 * looks up assets with a per-screen prefix, works out a device ID, and offers a blocking wrapper
 * around startActivityForResult.
 */
package com.jalrorel.game.yumsters.free;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Locale;
import java.util.UUID;
import java.util.Vector;

/**
 * The run method is the body of the one-shot midlet start thread that start() launches.
 */
public class AppCtrl implements java.lang.Runnable {
	
	/**
	 * Set by the constructor and used by the static helpers; destroy sets it to null, so those
	 * helpers must not be called afterwards.
	 */
	public static Activity context;
	public static AppCtrl appcontrol;

	private final String DEBUG_TAG = "Strtr";
	
	public static int sdkVersion = 0;
	
	/**
	 * bStateReady turns true only at the end of run, after the midlet exists and is in state 1;
	 * lifecycle forwarding checks it so the midlet is never touched earlier. bStatePause records
	 * whether the last forwarded change was a pause.
	 */
	public static boolean bStateReady, bStatePause;
	public static MIDlet midlet;
	public static MidletView midletview;
	public static Canvas currentCanvas;
	public static Displayable currentDisplayable;
	
	/**
	 * Logical game size, equal to the screen pixels unless HD is on, in which case it is the
	 * pixels divided by the scale.
	 */
	public static int GAME_Width;
	public static int GAME_Height;
	public static int WIDTHPIXELS;
	public static int HEIGHTPIXELS;
	
	public static int Width, Height;
	public static boolean HD = false;
	/**
	 * Target logical height in HD mode; for example a 2048-pixel-tall screen gives a scale of 2.0.
	 */
	public static int HD_Height = 1024;
	public static float scaleX = 1.0f, scaleY = 1.0f;
	
	/**
	 * Static and never reset, so the start() call made on every resume cannot launch a second
	 * thread.
	 */
	private static Thread threadMidletStart;
	
	public static final int SCREEN_INDEX_DEF = -1;
	private static int resIndex = SCREEN_INDEX_DEF;
	public static int iScreenResIndex = SCREEN_INDEX_DEF;
	/**
	 * An empty prefix means asset lookups try only the bare name.
	 */
	private static String strGetResourceAsStreamPrefix = "";
	
	static {
		try {
			// Build.VERSION.SDK is a string; if parsing fails, sdkVersion stays 0.
			sdkVersion = Integer.parseInt(android.os.Build.VERSION.SDK);
		} catch (Exception ex) {
		}
	}
	
	public static final Canvas getCurrentCanvas() {
		return currentCanvas;
	}
	
	public static InputStream getResourceAsStream(String name) {
		InputStream is = null;
		// One leading slash is stripped so "/a.png" and "a.png" open the same asset; an empty name
		// throws here.
		if (name.charAt(0) == (char)'/') {
			name = name.substring(1);
		}
		// "ksoff" is only a probe: if the asset exists, keep-screen-on is switched off. The call
		// returns null whether or not it exists.
		if ("ksoff".equals(name)) {
			try {
				context.getAssets().open(name).close();
				MidletAppConfig.KEEP_SCREEN_ON = false;
			} catch (Exception ex) {
			}
			return null;
		}
		// In HD mode splash.png becomes splash1280x.png when the logical width is over 600 or the
		// height over 1024, and splash600.png otherwise. Without HD, a 540x960 screen fails both
		// 1280x tests, but 540 > 480, so it gets splash600.png; 480x854 keeps splash.png.
		if (HD) {
			if ("splash.png".equals(name)) {
				if ((GAME_Width > 600) || (GAME_Height > 1024)) {
					name = "splash1280x.png";
				} else {
					name = "splash600.png";
				}
			}
		} else {
			if ("splash.png".equals(name)) {
				if (GAME_Width > 600) {
					name = "splash1280x.png";
				} else if (GAME_Height > 1024) {
					name = "splash1280x.png";
				} else if ((GAME_Width > 480) || (GAME_Height > 854)) {
					name = "splash600.png";
				}
			}
		}
		// With a prefix, the prefixed name is tried first and the bare name is the fallback.
		String[] names;
		if (strGetResourceAsStreamPrefix.length() == 0) {
			names = new String[] {
				name			
			};
		} else {
			names = new String[] {
				strGetResourceAsStreamPrefix + name,
				name
			};
		}
		// open throws when an asset is missing; the exception is caught so the next candidate is
		// tried, and null is returned if none opens. The caller owns and must close the stream.
		for (int i = 0; i < names.length; ++i) {
			try {
				is = context.getAssets().open(names[i]);
				if (is != null) {
					break;
				}
			} catch (Exception ex) {
			}
		}
		return is;
	}
        
   /**
    * Same prefix-then-bare lookup, without the ksoff and splash handling. openFd also fails on
    * compressed assets, and that failure is swallowed the same way, giving null.
    */
   public static AssetFileDescriptor getResourceAsAssetFileDescriptor(String name) {
        AssetFileDescriptor afd = null;
        if (name.charAt(0) == (char)'/') {
                name = name.substring(1);
        }
        String[] names;
        if (strGetResourceAsStreamPrefix.length() == 0) {
                names = new String[] {
                    name			
                };
        } else {
                names = new String[] {
                    strGetResourceAsStreamPrefix + name,
                    name
                };
        }
        for (int i = 0; i < names.length; ++i) {
                try {
                        afd = context.getAssets().openFd(names[i]);
                        if (afd != null) {
                                break;
                        }
                } catch (Exception ex) {
                }
        }
        return afd;
}
	
	private static LinearLayout addLayout;
	private static RelativeLayout admobLayout;
	public static final synchronized LinearLayout getAddLayout() {
		return addLayout;
	}
	public static final synchronized RelativeLayout getAdmobLayout() {
		return admobLayout;
	}
	/**
	 * Two full-screen, hidden overlay layers stacked over the game view. They must be added after
	 * setContentView, which would otherwise replace them.
	 */
	private void initAddLayout() {
		admobLayout = new RelativeLayout(AppCtrl.context);
		admobLayout.setVisibility(View.GONE);
		AppCtrl.context.addContentView(admobLayout,
				new android.widget.RelativeLayout.LayoutParams(
						android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
						android.widget.RelativeLayout.LayoutParams.MATCH_PARENT));
		
		addLayout = new LinearLayout(AppCtrl.context);
		addLayout.setVisibility(View.GONE);
		AppCtrl.context.addContentView(addLayout,
				new android.widget.RelativeLayout.LayoutParams(
						android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
						android.widget.RelativeLayout.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * Only stores shared state and resets it, so a new activity instance does not see leftovers;
	 * window setup waits for onCreate.
	 */
	public AppCtrl(Activity activity) {
		super();
		
		if (activity == null) {
			throw new java.lang.RuntimeException("activity == null, sex impossible!");
		}
		
		bStateReady = false;
		bStatePause = false;
		
		appcontrol = this;
		context = activity;
		midlet = null;
		midletview = null;
		currentDisplayable = null;
		currentCanvas = null;
	}
	
	/**
	 * context is nulled last because setResult and finish still need it.
	 */
	public void destroy() {
		this.clear();
		context.setResult(Activity.RESULT_OK);
		context.finish();
		context = null;
	}

	private void clear() {
		bStateReady = false;
		
		// With appcontrol null, later onStart calls return early.
		appcontrol = null;
		midlet = null;
		if (midletview != null) {
			midletview.destroy();
			midletview = null;
		}
		currentDisplayable = null;
		currentCanvas = null;
	}
	
	public void onCreate() {
		// requestWindowFeature has to come before setContentView, so it runs first.
		context.setVolumeControlStream(android.media.AudioManager.STREAM_MUSIC);
		context.requestWindowFeature(Window.FEATURE_NO_TITLE);
		context.requestWindowFeature(Window.FEATURE_PROGRESS);

		int flags = 0;
		try {
			// the presence of this asset turns keep-screen-on off
			context.getAssets().open("ksoff").close();
			MidletAppConfig.KEEP_SCREEN_ON = false;
		} catch (Exception ex) {
		}
		if (MidletAppConfig.KEEP_SCREEN_ON) {
			flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		}
		// FLAG_FULLSCREEN is always added, so flags is never 0 and setFlags always runs.
		flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		if (flags != 0) {
		context.getWindow().setFlags(flags, flags);
		}
		
		checkNavigationBarState();
		// Must come before the view is chosen, because getScreenSizeIndex can switch ENABLE_OPENGL
		// on for large screens.
		this.setScreenSizeDependences();
		
		if (MidletAppConfig.ENABLE_OPENGL) {
			midletview = new MidletViewOGL(context);
		} else {
			midletview = new MidletViewCanvas(context);
		}
                context.setContentView(midletview);
		
		initAddLayout();
		
		initSystemProperties();
		
		analit = new HCAnalyticsProvider();
	}
	
    /**
     * The property keys are built from the byte arrays below. Each property is set in its own try
     * block, so a failure in one (System.setProperty throws on a null value, for example a null
     * device ID) does not skip the others.
     */
    private static final void initSystemProperties() {
		try {
			System.setProperty(Font.UTFBytes2String(KEEP_ALIVE, true), "false");
		} catch (Exception ex) {
		}
		try {
			System.setProperty(Font.UTFBytes2String(PHONE_IMEI, true), getDeviceUniqueString());
		} catch (Exception ex) {
		}
		try {
			System.setProperty(Font.UTFBytes2String(microedition_locale, true), Locale.getDefault().getLanguage());
		} catch (Exception ex) {
		}
	}
	
	/** "0 14 h t t p . k e e p A l i v e" */
	private static byte[] KEEP_ALIVE = new byte[] { '\0', 14, 'h', 't', 't', 'p', '.', 'k', 'e', 'e', 'p', 'A', 'l', 'i', 'v', 'e' };
	/** "0 10 p h o n e . i m e i" */
	private static byte[] PHONE_IMEI = new byte[] { '\0', 10, 'p', 'h', 'o', 'n', 'e', '.', 'i', 'm', 'e', 'i' };
	/** "0 19 m i c r o e d i t i o n . l o c a l e" */
	private static byte[] microedition_locale = new byte[] { '\0', 19, 'm', 'i', 'c', 'r', 'o', 'e', 'd', 'i', 't', 'i', 'o', 'n', '.', 'l', 'o', 'c', 'a', 'l', 'e' };

    private static String getDeviceUniqueString_cache = null;
    private static final String getDeviceUniqueString_FILE = new String(new byte[] { 'h', 'c', 'D', 'I', 'D', 'k', 'e', 'e', 'p' });
    private static final String SHARED_DIR = new String(new byte[] { 'h', 'e', 'r', 'o', 'c', 'r', 'a', 'f', 't' });
	/**
	 * Tries sources in a cascade: the telephony device ID, then ANDROID_ID, then a UUID kept in a
	 * file on external storage. Each later step runs only if the value so far is null or shorter
	 * than 2 characters after trimming; the file step also runs for one specific ANDROID_ID value.
	 * Exceptions, such as a missing permission, are only logged. The result is cached.
	 */
	public static final String getDeviceUniqueString() {
		if (getDeviceUniqueString_cache == null) {
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Activity.TELEPHONY_SERVICE);
				getDeviceUniqueString_cache = tm.getDeviceId();
				if (MidletAppConfig.DEBUG) {
					AndroidUtils.debug_print("getDeviceUniqueString-getDeviceId: " + getDeviceUniqueString_cache, false);
				}
			} catch (Exception ex) {
				if (MidletAppConfig.DEBUG) {
					AndroidUtils.debug_print("getDeviceUniqueString-getDeviceId", true);
				}
			}
			if ((getDeviceUniqueString_cache == null) || (getDeviceUniqueString_cache.trim().length() < 2)) {
				try {
					getDeviceUniqueString_cache = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
					if (MidletAppConfig.DEBUG) {
						AndroidUtils.debug_print("getDeviceUniqueString-ANDROID_ID: " + getDeviceUniqueString_cache, false);
					}
				} catch (Exception ex) {
					if (MidletAppConfig.DEBUG) {
						AndroidUtils.debug_print("getDeviceUniqueString-ANDROID_ID", true);
					}
				}
			}
			if ((getDeviceUniqueString_cache == null) || (getDeviceUniqueString_cache.trim().length() < 2) || 
					"9774d56d682e549c".equals(getDeviceUniqueString_cache)) {
				try {
					// A random UUID is written only if the file is absent and is then read back
					// each time, so later runs reuse the stored value instead of generating a new
					// one.
					File FILE_ID = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar + SHARED_DIR, getDeviceUniqueString_FILE);
					if (!FILE_ID.exists()) {
						writeToFile(FILE_ID, AndroidUtils.string2UtfBytes(UUID.randomUUID().toString(), true));
					} else if (MidletAppConfig.DEBUG) {
						AndroidUtils.debug_print("getDeviceUniqueString: found saved ID file!", false);
					}
					getDeviceUniqueString_cache = Font.UTFBytes2String(readFromFile(FILE_ID), true);
					if (MidletAppConfig.DEBUG) {
						AndroidUtils.debug_print("getDeviceUniqueString-FILE: " + getDeviceUniqueString_cache, false);
					}
				} catch (Exception ex) {
					if (MidletAppConfig.DEBUG) {
						AndroidUtils.debug_print("getDeviceUniqueString-FILE", true);
					}
				}
			}
			if (MidletAppConfig.DEBUG) {
				AndroidUtils.debug_print("getDeviceUniqueString() RESULT: " + getDeviceUniqueString_cache, false);
			}
		}
		// Runs on every call: a too-short value becomes null, and a null cache makes the next call
		// retry the whole cascade.
		if ((getDeviceUniqueString_cache != null) && (getDeviceUniqueString_cache.trim().length() < 2)) {
			getDeviceUniqueString_cache = null;
		}
		return getDeviceUniqueString_cache;
	}
	
    /**
     * Reads the whole file into one array sized from its length cast to int.
     */
    private static byte[] readFromFile(File FILE_ID) throws IOException {
        RandomAccessFile r = new RandomAccessFile(FILE_ID, "r");
        long fileSize = r.length();
        int intSize = (int)fileSize;
        byte[] b  = new byte[intSize];
        r.readFully(b);
        r.close();
        return b;
    }
	
    /**
     * Creates missing parent directories and overwrites any existing content; the stream is closed
     * in finally through the helper, even if the write fails.
     */
    private static void writeToFile(File FILE_ID, byte[] b) throws IOException {
        if ((FILE_ID.getParentFile() != null) && (!FILE_ID.getParentFile().exists())) {
            FILE_ID.getParentFile().mkdirs();
        }
		if (!FILE_ID.exists()) {
            FILE_ID.createNewFile();
		}
		FileOutputStream r = null;
		try {
			r = new FileOutputStream(FILE_ID);
            r.write(b);
			r.flush();
		} finally {
			AndroidUtils.closeOutputStream(r);
		}
	}

	public void onDestroy() {
        bStateReady = false;
		// destroyApp must run before clear, because clear drops the midlet reference. System.exit
		// then ends the process.
		if (midlet != null) {
                midlet.destroyApp(true);
		}
		this.clear();
		
		System.exit(0);
	}
	
	public void onStart() {
                // Returns early after clear. If run has not finished yet, bStateReady is false and
                // run itself puts the midlet into state 1.
                if (appcontrol == null)
                    return;
		appcontrol.start();
		if (bStateReady && (midlet != null)) {
			midlet.setState(1);
			bStatePause = false;
			callApplicationStatusListeners(true);
		}
	}
	
	public final void start() {
		if (threadMidletStart == null) {
			// Maximum priority for the start thread; the thread exits once the midlet is created.
			threadMidletStart = new Thread(this);
			threadMidletStart.setPriority(Thread.MAX_PRIORITY);
			threadMidletStart.start();
		}
	}
	
	public void onResume() {
                onStart();
                // Reapplies the hidden-bar flags, since the system can show the bars again while
                // the app is in the background.
                checkNavigationBarState();
	}

	public void onStop() {
		// A stop is handled exactly like a pause, so after onPause and onStop the midlet gets
		// state 2 and listeners get onStop each time.
		onPause();
	}
	
	public void onPause() {
		if (bStateReady && (midlet != null)) {
			midlet.setState(2);
			bStatePause = true;
			callApplicationStatusListeners(false);
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the request code used by getActivityResult counts, and only while it is waiting. A
		// non-OK result gives null, and clearing the flag releases the waiting thread.
		if (bActivityResultWait && (requestCode == ACTIVITY_RESULT_REQ_CODE)) {
			if (resultCode == Activity.RESULT_OK) {
				intentActivityResult = data;
			} else {
				intentActivityResult = null;
			}
			bActivityResultWait = false;
		}
	}
	
	public HCAnalyticsProvider analit;
	
	public void run() {
		// Polls every 200 ms until the view reports ready.
		while (!midletview.isReady()) {
			SystemClock.sleep(200);
		}
		
		AppCtrl.gc();
		
		// Locking on this makes creating the midlet and raising bStateReady one step. If Main
		// fails to construct, the thread returns with bStateReady still false, so lifecycle
		// forwarding stays off.
		synchronized (this) {
			if (midlet == null) {
				try {
                    midlet = new Main();
                } catch (Exception e) {
                    Log.e(DEBUG_TAG, "mdlt!");
                    e.printStackTrace();
                    return;
                }
			}
			midlet.setState(1);
			bStateReady = true;
		}
	}
	
	public static final void gc() {
		System.gc();
		try {
			// The 50 ms sleep gives the requested collection time to run.
			Thread.sleep(50);
		} catch (Exception ex) {
		}
	}
	
	private final void setScreenSizeDependences() {
		// When both config arrays are null or empty, nothing is measured: GAME sizes stay 0, HD
		// stays off and the prefix stays empty.
		if (!(
			((MidletAppConfig.SCREEN_SIZE_RES_PREFS != null) && (MidletAppConfig.SCREEN_SIZE_RES_PREFS.length != 0))
			||
			((MidletAppConfig.SCREEN_SIZE_ORIENTATIONS != null) && (MidletAppConfig.SCREEN_SIZE_ORIENTATIONS.length != 0))
			)) {
			return;
		}
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		int width;
		int height;
			context.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			WIDTHPIXELS = displaymetrics.widthPixels;
			HEIGHTPIXELS = displaymetrics.heightPixels;
			width = displaymetrics.widthPixels;
			height = displaymetrics.heightPixels;
				resIndex = getScreenSizeIndex(width, height, displaymetrics.density);
				// getScreenSizeIndex returns 0, so this return is not taken and index 0 of each
				// config array is used.
				if (resIndex < 0) return;
				if ((MidletAppConfig.SCREEN_SIZE_RES_PREFS != null) && (MidletAppConfig.SCREEN_SIZE_RES_PREFS.length > 0)) {
					try {
						// An index outside the array throws; the exception is swallowed and the
						// prefix stays empty.
						strGetResourceAsStreamPrefix = MidletAppConfig.SCREEN_SIZE_RES_PREFS[resIndex];
					} catch (Exception ex) {
					}
				}
				if ((MidletAppConfig.SCREEN_SIZE_ORIENTATIONS != null) && (MidletAppConfig.SCREEN_SIZE_ORIENTATIONS.length > 0)) {
					try {
						int screenOrientation = MidletAppConfig.SCREEN_SIZE_ORIENTATIONS[resIndex];
						context.setRequestedOrientation(screenOrientation);
					} catch (Exception ex) {
					}
				}
	}
	
	/**
	 * Example: 1440x2560 has a height over 1280, so HD turns on with scale 2560/1024 = 2.5 and a
	 * logical size of 576x1024. A 720x1280 screen meets neither test and stays 720x1280 without
	 * HD.
	 */
	private final int getScreenSizeIndex(int w, int h, float den) {
		GAME_Width = w;
		GAME_Height = h;
		
		// large screens switch to OpenGL and scale the game to HD_Height
		if ((GAME_Height > 1280) || (GAME_Width > 800)) {
		MidletAppConfig.ENABLE_OPENGL = true;
		HD = true;
		scaleX = scaleY = GAME_Height/ (float)HD_Height;
		GAME_Width = (int)(GAME_Width / scaleX);
		GAME_Height = (int)(GAME_Height / scaleY);
		}
		
		Width = w;
		Height = h;
		
		Font.initSize(0);
		
		return 0;
	}
	
	private static final int ACTIVITY_RESULT_REQ_CODE = 113;
	
	private static final Object ACTIVITY_RESULT_SYNCH = new Object(); 
	private static volatile Intent intentActivityResult = null;
	private static volatile boolean bActivityResultWait = false;
	
	/**
	 * Blocks the calling thread in 50 ms steps until onActivityResult clears the flag. That
	 * callback arrives on the UI thread, so this must be called from another thread. The lock
	 * allows one request at a time, and a failed launch returns null.
	 */
	public static Intent getActivityResult(Intent intent) {
		synchronized (ACTIVITY_RESULT_SYNCH) {
			try {
				intentActivityResult = null;
				bActivityResultWait = true;
				context.startActivityForResult(intent, ACTIVITY_RESULT_REQ_CODE);
				while (bActivityResultWait) {
					SystemClock.sleep(50);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				return null;
			}
			return intentActivityResult;
		}
	}
	
	/**
	 * Raw Vector; each entry is cast to ApplicationStatusListener when notified.
	 */
	private static Vector applicationStatusListeners = new Vector();
	
	private static void callApplicationStatusListeners(boolean start) {
		// Holds the list lock during the whole loop, so adds and removes on other threads wait
		// until every listener has been called.
		synchronized (applicationStatusListeners) {
			int cnt = applicationStatusListeners.size();
			if (cnt > 0) {
				Object obj;
				for (int i = 0; i < cnt; ++i) {
					obj = applicationStatusListeners.get(i);
					if (obj != null) {
						if (start) {
							((ApplicationStatusListener)obj).onStart();
						} else {
							((ApplicationStatusListener)obj).onStop();
						}
					}
				}
			}
		}
	}
	
	public static interface ApplicationStatusListener {
		public void onStart();
		public void onStop();
	}
	
	public static void addApplicationStatusListener(ApplicationStatusListener listener) {
		synchronized (applicationStatusListeners) {
			applicationStatusListeners.addElement(listener);			
		}
	}
	
	public static void removeApplicationStatusListener(ApplicationStatusListener listener) {
		synchronized (applicationStatusListeners) {
			applicationStatusListeners.removeElement(listener);
		}
	}
	
	public static boolean _market3Enabled;
	
	/**
	 * HD only. Rescales from the stored pixel size with the current GAME_Height as the target; for
	 * example 1440x2560 pixels with GAME_Height 1024 gives scale 2.5 and width 576. Only when
	 * something changed is bFrameInited cleared.
	 */
	public static void reCreateScale() {
		if(HD) {
			float localScaleY = (float)HEIGHTPIXELS/GAME_Height;
			int local_GAME_Width = (int)(WIDTHPIXELS / localScaleY);
			int local_GAME_Height = (int)(HEIGHTPIXELS / localScaleY);
			
			if ( local_GAME_Height != GAME_Height || local_GAME_Width != GAME_Width
					|| scaleX != localScaleY || scaleY != localScaleY ) {
				GAME_Height = local_GAME_Height;
				GAME_Width = local_GAME_Width;  
				scaleY = localScaleY;
				scaleX = localScaleY;
				
				GraphicsOGL.bFrameInited = false;
			}
		}
	}
	
	public void onWindowFocusChanged (boolean hasFocus) {
		if (MidletAppConfig.DEBUG) {
			AndroidUtils.debug_print("AppCtrl.onWindowFocusChanged(" + hasFocus + ")", false);
		}
		if (hasFocus) {
			checkNavigationBarState();
		}
	}
	
	private final void checkNavigationBarState() {
		if (MidletAppConfig.HIDE_NAVIGATION) {
			if (MidletAppConfig.DEBUG) {
				AndroidUtils.debug_print("AppCtrl checkNavigationBarState()", false);
			}
			hideSystemUI();
		}
	}
	
	/**
	 * Any Throwable from setting the flags is caught and only printed or logged.
	 */
	private final void hideSystemUI () {
		if (MidletAppConfig.DEBUG) {
			AndroidUtils.debug_print("AppCtrl hideSystemUI() SDK_INT=" + Build.VERSION.SDK_INT, false);
		}
			try {
				context.getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.INVISIBLE
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					);
			} catch (Throwable ex) {
				if (MidletAppConfig.DEBUG) {
					AndroidUtils.debug_print("AppCtrl hideSystemUI() exception: " + ex, true);
				} else {
					ex.printStackTrace();
				}
			}
	}
	
	/**
	 * Returns true as soon as any network reports CONNECTED; whether that network actually reaches
	 * anything is not checked.
	 */
	public static boolean haveNetworkConnection() {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Activity.CONNECTIVITY_SERVICE);
			Network[] netArray = connMgr.getAllNetworks();
			NetworkInfo netInfo;
			for (Network net : netArray) {
				netInfo = connMgr.getNetworkInfo(net);
				if ((netInfo != null) && netInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
					return true;
				}
			}
		return false;
	}
	
	public boolean getNeedWhile() {
		// The activity must be of the project's Application type, otherwise this cast throws.
		return ((Application)context).getNeedWhile();
	}
	
	public void onNewIntent(Intent intent) {
		// Intents that arrive before the midlet is ready are dropped.
		if (bStateReady && (midlet != null)) {
			if (midlet != null) {
				midlet.onNewIntent(intent);
			}
		}
	}
}

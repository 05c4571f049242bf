/*
 * Abstract base that reproduces the MIDP MIDlet lifecycle and its services on Android. setState
 * runs startApp or pauseApp when the state changes. getAppProperty answers from a key-value
 * resource read once into a shared table, and takes version keys from the Android package info.
 * platformRequest opens a URL through a view intent, and getKeyAction maps key codes to small
 * action numbers.
 */
package com.jalrorel.game.yumsters.free;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Hashtable;

public abstract class MIDlet {

	protected static final int STATE_NONE = 0;
	protected static final int STATE_RUN = 1;
	protected static final int STATE_PAUSE = 2;
	protected int state = STATE_NONE;

	protected MIDlet() {
	}

	protected abstract void startApp();
	
	protected abstract void onNewIntent(Intent intent);

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional);
	
	/**
	 * Only a real change runs a callback: STATE_RUN calls startApp, STATE_PAUSE calls pauseApp and
	 * STATE_NONE calls nothing. The finally block records the new state even if the callback
	 * throws, so asking for STATE_RUN again does not retry a failed start.
	 */
	protected void setState(int st) {
		if (st != state) {
			try {
				if (st == STATE_RUN) {
					startApp();
				} else if (st == STATE_PAUSE) {
					pauseApp();
				}
			} finally {
				state = st;
			}
		}
	}

	public final void notifyDestroyed() {
		try {
			if (AppCtrl.appcontrol != null) {
				AppCtrl.appcontrol.destroy();
			}
		} catch (Exception e) {
		}
	}

	public final void notifyPaused() {

	}
	
	public final void resumeRequest() {
		
	}
	
	public final String getAppProperty(String key) {
		String rv = null;
		// The resource is loaded at most once; if reading fails, whatever was read so far is kept
		// and later calls do not retry.
		if (htAppProperties == null) {
			htAppProperties = new Hashtable();
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(AppCtrl.getResourceAsStream(new String(propertiesResource))), 8192);
				
				// Lines have the form "key: value"
				while (true) {
					String str = reader.readLine();
					if (str == null) {
						break;
					}
					int pos = str.indexOf(':');
					// pos > 0 rejects an empty key. The length test needs a character after the
					// one that follows the colon, which is skipped: "Name: Yum" gives pos 4, key
					// "Name" and value "Yum".
					if (pos > 0 && str.length() > pos + 2) {
						htAppProperties.put(str.substring(0, pos), str.substring(pos + 2, str.length()));
					}
				}
				
				reader.close();
			} catch (Exception e) {}
		}

		try {
			PackageInfo info = AppCtrl.context.getPackageManager().getPackageInfo(
					AppCtrl.context.getPackageName(), GET_SIGNATURES);
			if (key.equals("MIDlet-Version") || key.equals("versionName")) {
				rv = info.versionName;
			} else if (key.equals("versionCode")) {
				rv = "" + info.versionCode;
			}
		} catch (Exception e2) {}

		// Package info takes priority: the resource table is consulted only when no version value
		// was found, and a null key returns null.
		return rv == null && key != null ? (String) htAppProperties.get(key) : rv;
	}

	public final boolean platformRequest(String URL)
			throws ConnectionNotFoundException {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setData(Uri.parse(URL));

			AppCtrl.context.startActivity(intent);
			SystemClock.sleep(10);
		} catch (Exception err) {
		}

		return false;
	}

	public final int checkPermission(String permission) {
		return 1;
	}

	/**
	 * Codes 50, 56, 52, 54 and 53 map to 0 to 4, and KEY_BACK's value maps to 7. Other codes go
	 * through the current screen's game action; anything unmapped, or a current screen that is not
	 * a Canvas, yields 2013265919.
	 */
	public int getKeyAction(int keyCode) {
		switch (keyCode) {
		case 50: {
			return 0;
		}
		case 56: {
			return 1;
		}
		case 52: {
			return 2;
		}
		case 54: {
			return 3;
		}
		case 53: {
			return 4;
		}
		case 1048560: {
			return 7;
		}
		default: {
			int gameAction;
			try {
				gameAction = ((Canvas) Display.getDisplay(this).getCurrent())
						.getGameAction(keyCode);
			} catch (Exception err) {
				return 2013265919; // Unknown
			}
			switch (gameAction) {
			case 1:
				return 0;
			case 2:
				return 2;
			case 5:
				return 3;
			case 6:
				return 1;
			case 8:
				return 4;
			default:
				return 2013265919; // Unknown
			}
		}
		}
	}

	private static final byte[] propertiesResource = new byte[]{47, 114, 115, 117};
	
	private static Hashtable htAppProperties = null;

	public static int GET_SIGNATURES = 0;
	
}

/*
 * Shows and hides a banner ad view with a background worker thread that drives all view changes by
 * posting this object to the UI thread. prepare stores the settings and starts the worker; the
 * worker posts TASK_INIT, waits for the subclass to report the load result through received, and
 * then loops on the static flags that show, hide and rotate set. runTask and run hand off through
 * the runTask field: the worker sets a task and posts itself, run performs it on the UI thread,
 * and its finally block resets the field so the waiting worker continues. In non-overlay mode
 * showing and hiding also shrink or restore the game canvas by the banner's height.
 */
package com.jalrorel.game.yumsters.free;

import android.graphics.Color;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

public abstract class AndroidAdsBase implements Runnable, Animation.AnimationListener {

	private static volatile boolean bWorkRun;
	private static volatile boolean bStateShow;
	private static volatile boolean bStateShowInternal;
	private static volatile boolean bEnabled;
	private static volatile boolean bRotate;
	private static volatile int iAdHeight;

	private static LinearLayout mainLayout;
	private static android.view.View adView;
	private static Animation anmShow;
	private static Animation anmHide;
	protected static int ads_auto_show_time;
	protected static int ads_auto_hide_time;
	protected static int ads_auto_refresh_seconds = 180;
	protected static boolean ads_location_top = true;
	protected static boolean ads_overlay = true;
	
	private volatile int runTask = TASK_NONE;
	private volatile int receiveStatus = RECEIVE_STATUS_NONE;
	private static final int RECEIVE_STATUS_NONE = 0;
	private static final int RECEIVE_STATUS_FAILED = 1;
	private static final int RECEIVE_STATUS_RECEIVED = 2;
	
	private static final int TASK_NONE = 0;
	private static final int TASK_SHOW = 1;
	private static final int TASK_HIDE = 2;
	private static final int TASK_ROTATE = 3;
	private static final int TASK_INIT = 4;
	private static final int TASK_WORKING_THREAD = -1;
	
	/**
	 * Always throws; prepare is what actually stores the settings and starts the worker.
	 */
	public static void init(int ads_auto_show_time, int ads_auto_hide_time, int ads_auto_refresh_seconds, boolean ads_location_top, boolean ads_overlay) {
		throw new RuntimeException("empty init()");
	}
	
	public static final void deinit() {
		// Only clears the flag; the worker leaves its loop at its next check and then calls
		// onDestroy.
		bWorkRun = false;
		Thread.yield();		
	}
	
	public static final void show() {
		if (isBannerShown()) return;
		bEnabled = true;
		// The worker notices that bStateShow differs from bStateShowInternal and runs
		// workingThreadShow on its next pass.
		bStateShow = true;
	}
	
	public static final void hide() {
		if (!isBannerShown()) return;
		bEnabled = false;
		bStateShow = false;
	}
	
	public static final void rotate() {
		bRotate = true;
	}
	
	public static final boolean isBannerShown() {
		// With a positive auto-show time the worker's timer keeps flipping bStateShow, so the
		// caller's request in bEnabled is reported instead.
		return ads_auto_show_time > 0 ? bEnabled : bStateShow;
	}	
		
	protected static final void prepare(final AndroidAdsBase ads, int ads_auto_show_time, int ads_auto_hide_time, int ads_auto_refresh_seconds, boolean ads_location_top, boolean ads_overlay) {
		// Runs once: a created view or a running worker makes later calls return without changes.
		if (adView != null) return;
		if (bWorkRun) return;
		//================Initialization Stuff==========================
		AndroidAdsBase.ads_auto_show_time = ads_auto_show_time;
		AndroidAdsBase.ads_auto_hide_time = ads_auto_hide_time;
		AndroidAdsBase.ads_auto_refresh_seconds = ads_auto_refresh_seconds;
		AndroidAdsBase.ads_location_top = ads_location_top;
		AndroidAdsBase.ads_overlay = ads_overlay;
		mainLayout = AppCtrl.getAddLayout();
		// Without the timer nothing else sets bEnabled, so it starts enabled.
		if (ads_auto_show_time < 1) bEnabled = true;		
		//================/Initialize Stuff=============================		
		ads.runTask = TASK_WORKING_THREAD;		
		bWorkRun = true;
		new Thread(ads).start();
		Thread.yield();
	}	
	
	protected abstract android.view.View getView();
	
	protected abstract void setNextBanner(android.view.View view);
	
	protected abstract void onDestroy(android.view.View view);
	
	/**
	 * Subclasses call this when loading finishes; the worker blocks in isReceived until then.
	 */
	protected void received(boolean success) {
		receiveStatus = success?RECEIVE_STATUS_RECEIVED:RECEIVE_STATUS_FAILED;
	}

	/**
	 * Polls every 40 ms with no timeout, so the worker waits for as long as received goes
	 * uncalled.
	 */
	private boolean isReceived(){
		while (true) {
			switch (receiveStatus) {
				case RECEIVE_STATUS_RECEIVED:
					return true;
				case RECEIVE_STATUS_FAILED:
					return false;
			}
			SystemClock.sleep(40);
		}
	}
	
	public void onAnimationEnd(Animation arg0) {
		if (!ads_overlay) return;
		// In overlay mode TASK_HIDE only starts the fade-out, so the views are made GONE once it
		// ends.
		if (arg0 == anmHide) {
			setVisibility(View.GONE);
		}
		
	}
	public void onAnimationRepeat(Animation arg0) {
	}
	public void onAnimationStart(Animation arg0) {
	}
	
	public void setVisibility(int visibility) {
		if (mainLayout != null) mainLayout.setVisibility(visibility);
		if (adView!=null) adView.setVisibility(visibility);
	}
	
	/**
	 * Synchronized so tasks post one at a time: waits for any earlier task, posts, then waits for
	 * this one, except after TASK_INIT, which the worker follows by polling isReceived.
	 */
	private final synchronized void runTask(int task) {
		waitTask();
		
		runTask = task;
		AppCtrl.context.runOnUiThread(this);
		Thread.yield();
		if (task != TASK_INIT) waitTask();
	}
	
	private final void waitTask(){
		while (runTask != TASK_NONE) {
			SystemClock.sleep(10);
		}
	}
	
	public void run() {
		try {
			switch (runTask) {
				case TASK_INIT:
					if (adView != null) return;
				
					adView = getView();
					
					if (ads_overlay) {
						anmShow = new AlphaAnimation(0.0f, 1.0f);
						anmShow.setDuration(800);
						anmShow.setAnimationListener(this);
	
						anmHide = new AlphaAnimation(1.0f, 0.0f);
						anmHide.setDuration(800);
						anmHide.setAnimationListener(this);
					} else {
						adView.setBackgroundColor(Color.BLACK);
					}
					mainLayout.setGravity(ads_location_top?Gravity.TOP:Gravity.BOTTOM);
					setVisibility(View.GONE);
					mainLayout.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	
					break;
				case TASK_SHOW:
					setVisibility(View.VISIBLE);
					if (ads_overlay) adView.startAnimation(anmShow);
					break;
				case TASK_HIDE:
					if (ads_overlay) {
						adView.startAnimation(anmHide);
					} else {
						setVisibility(View.GONE);
					}
					break;
				case TASK_ROTATE:
					setNextBanner(adView);
					break;
				case TASK_WORKING_THREAD:
					// This thread is still inside run, so without clearing the field the first
					// waitTask in runTask(TASK_INIT) would spin forever.
					runTask = TASK_NONE;
					workingThread();
					break;
			}
		} finally {
			// Clearing the field here, even after an exception or the early return in TASK_INIT,
			// releases the worker blocked in waitTask.
			runTask = TASK_NONE;
		}
	}
	
	private void workingThread() {
		runTask(TASK_INIT);
		if (!isReceived()) {
			onDestroy(adView);
			return;
		}
		long next_check = 0;
		while (bWorkRun) {
			if (bRotate) {
				bRotate = false;
				synchronized (AppCtrl.midletview.surfHolder) {
					runTask(TASK_ROTATE);
				}
			}
			if (bStateShowInternal != bStateShow) {
				if (bStateShow) {
					workingThreadShow();
					// For example, a show time of 10 schedules the automatic hide 10000 ms after
					// the banner appears.
					if (ads_auto_show_time > 0)
						next_check = System.currentTimeMillis() + ads_auto_show_time * 1000;
				} else {
					workingThreadHide();
					if (ads_auto_show_time > 0)
						next_check = System.currentTimeMillis() + ads_auto_hide_time * 1000;
				}
				bStateShowInternal = bStateShow;
			} 
			// Polls every 100 ms until a new show state, deinit or rotate is requested; when the
			// timer runs out while enabled, it flips bStateShow itself and breaks so the outer
			// loop applies it.
			while (bStateShowInternal == bStateShow && bWorkRun && !bRotate) {
				if (ads_auto_show_time > 0 && bStateShowInternal == bStateShow && bEnabled){
					if (System.currentTimeMillis() >= next_check) {
						bStateShow = !bStateShow;
						break;
					}
				}
				SystemClock.sleep(100);
			}
		}
		onDestroy(adView);
	}
	
	private void workingThreadShow() {
		if (AppCtrl.midletview == null) return;
		synchronized (AppCtrl.midletview.surfHolder) {
			runTask(TASK_SHOW);
			if (!ads_overlay) {
				// Non-overlay mode measures the height once, sleeping until layout gives the view
				// a height; with a 50-pixel banner at the top, DY grows by 50 and DH shrinks by
				// 50.
				if (iAdHeight == 0) {
					while (adView.getHeight() < 1)  SystemClock.sleep(40);
					iAdHeight = adView.getHeight();
					Log.i("Activity", "ViewCode: "+iAdHeight);
				}
				if (ads_location_top)
					MidletView.iGlobalCanvasDY += iAdHeight;
				MidletView.iGlobalCanvasDH -= iAdHeight;
				AppCtrl.midletview.setCanvasSize(-1, -1);
			}
		}
	}
	
	private void workingThreadHide() {
		if (AppCtrl.midletview == null) return;
		synchronized (AppCtrl.midletview.surfHolder) {
			// Reverses the shift from workingThreadShow, restoring the canvas before the banner is
			// hidden, while showing shrinks it after the banner appears.
			if (ads_overlay == false) {
				if (ads_location_top)
					MidletView.iGlobalCanvasDY -= iAdHeight;
				MidletView.iGlobalCanvasDH += iAdHeight;
				AppCtrl.midletview.setCanvasSize(-1, -1);
			}
			runTask(TASK_HIDE);
		}
	}
}

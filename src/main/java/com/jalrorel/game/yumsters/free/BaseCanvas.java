package com.jalrorel.game.yumsters.free;

import android.os.Looper;

public abstract class BaseCanvas extends AndroidCanvas {

	public abstract void paintProc(Graphics g);

	@Override
	protected void paint(Graphics g) {
		paintProc(g);
	}

	/**
	 * Paints and shows a frame on the calling thread while this canvas is current and the view is
	 * ready. On the UI thread it only has the view show the last frame again. A throw while
	 * painting ends only that frame.
	 */
	public void redraw() {
		final MidletView view = AppCtrl.midletview;
		if (view == null || !view.isReady() || AppCtrl.currentCanvas != this) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			view.invalidate();
			return;
		}
		synchronized (view.surfHolder) {
			final Graphics g = view.getFrameGraphics();
			g.reset();
			try {
				paint(g);
			} catch (Throwable t) {
				t.printStackTrace();
			}
			view.present();
		}
	}
}

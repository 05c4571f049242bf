package com.jalrorel.game.yumsters.free;

import android.app.Activity;

/**
 * The android.graphics view; all of it is in MidletView.
 */
public class MidletViewCanvas extends MidletView {

	public MidletViewCanvas(Activity activity) {
		super(activity);
	}
}

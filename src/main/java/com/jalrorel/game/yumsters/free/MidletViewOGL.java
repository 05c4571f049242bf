package com.jalrorel.game.yumsters.free;

import android.app.Activity;

/*
 * Stand-in for the OpenGL view, which is not rebuilt: like MidletViewCanvas it draws the frames
 * through android.graphics, at GAME_Width x GAME_Height in HD, and scales them to the view.
 */
public class MidletViewOGL extends MidletView {

	public MidletViewOGL(Activity activity) {
		super(activity);
	}
}

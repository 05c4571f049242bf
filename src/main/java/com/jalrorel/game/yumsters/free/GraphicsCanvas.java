package com.jalrorel.game.yumsters.free;

import android.graphics.Bitmap;

/**
 * Draws into a Bitmap: a mutable Image's (marking it updated) or the view's frame buffer.
 */
public class GraphicsCanvas extends AndroidExtendedGraphics {

	public GraphicsCanvas(Bitmap bitmap) {
		setBitmap(bitmap);
	}

	public GraphicsCanvas(Image image) {
		this(image.bitmap);
		this.image = image;
	}
}

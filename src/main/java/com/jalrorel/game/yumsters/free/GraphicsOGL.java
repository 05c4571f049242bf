package com.jalrorel.game.yumsters.free;

import android.graphics.Bitmap;

import java.util.Vector;

/*
 * Stand-in for the OpenGL renderer, which is not rebuilt. MidletViewOGL draws its frames through
 * android.graphics like MidletViewCanvas, so this class is never instantiated: it only keeps the
 * texture bookkeeping that ImageOGL, RenderContext and AppCtrl use, and getGL() gives no GL.
 */
public class GraphicsOGL extends AndroidExtendedGraphics {

	/** Cleared when the frame size changes (a GL back end redoes viewport and projection). */
	public static boolean bFrameInited = false;

	/** TextureInfo of every live ImageOGL; callers lock it. */
	public static final Vector activeTextures = new Vector();

	static class TextureInfo {
		/** 0 = not uploaded. */
		int textureID;
		Bitmap textureBitmap;

		TextureInfo(int textureID, Bitmap textureBitmap) {
			this.textureID = textureID;
			this.textureBitmap = textureBitmap;
		}
	}

	/**
	 * Without GL no texture is uploaded, so there is nothing to delete.
	 */
	public static void queueTextureToDelete(TextureInfo textureInfo) {
	}

	public Object getGL() {
		return null;
	}
}

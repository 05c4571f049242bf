/*
 * Image variant for the OpenGL path. init also wraps the bitmap in a TextureInfo with id 0 and
 * registers it in the shared GraphicsOGL.activeTextures list. finalize queues that texture for
 * deletion, removes it from the list and recycles the bitmap. Width and height are cached at init,
 * so the size stays readable after the bitmap is gone.
 */
package com.jalrorel.game.yumsters.free;

class ImageOGL extends Image {

	private final static String DEBUG_TAG = "IMAGE_OGL";

	/**
	 * Changed only when MidletAppConfig.DEBUG is set.
	 */
	private static int activeImagesCnt;	// debug counter

	protected int width = 0, height = 0;
	protected int texWidth = 0, texHeight = 0;

	protected GraphicsOGL.TextureInfo textureInfo	= null;

	protected ImageOGL() {
		if (MidletAppConfig.DEBUG) { activeImagesCnt++; AndroidUtils.debug_print("[GL] new ImageOGL() (total: " + activeImagesCnt + ")", false); }
	}

	/**
	 * Every call adds a new TextureInfo; list access is locked because finalize edits the same
	 * list from the finalizer thread.
	 */
	@Override
	protected final void init() {
		super.init();

		textureInfo = new GraphicsOGL.TextureInfo(0, bitmap);

		width = bitmap.getWidth();
		height = bitmap.getHeight();

		synchronized (GraphicsOGL.activeTextures) {
			GraphicsOGL.activeTextures.addElement(textureInfo);
		}
	}

	/**
	 * Queues deletion and unregisters under the same lock init uses; a recycle failure is ignored.
	 */
	@Override
	protected void finalize() {

		if (MidletAppConfig.DEBUG) { activeImagesCnt--; AndroidUtils.debug_print("[GL] ImageOGL.finalize() (total: " + activeImagesCnt + ")" + " oglTextureID=" + (textureInfo != null ? String.valueOf(textureInfo.textureID) : "null") + " name=" + filename, false); }
		if (textureInfo != null) {
			synchronized (GraphicsOGL.activeTextures) {
				GraphicsOGL.queueTextureToDelete(textureInfo);
				GraphicsOGL.activeTextures.removeElement(textureInfo);
			}
		}
		if (bitmap != null) {
			try {
				bitmap.recycle();
				bitmap = null;
			} catch (Exception e) {}
		}
	}

	@Override
	public String toString() {
		if (textureInfo == null) {
			return "null";
		}
		return "'" + filename + "': texID=" + textureInfo.textureID + " bitmap=" + textureInfo.textureBitmap;
	}

	/**
	 * Cached value, still valid after finalize has recycled and cleared bitmap.
	 */
	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public int getWidth() {
		return width;
	}
}

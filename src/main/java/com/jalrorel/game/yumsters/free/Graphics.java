/*
 * Translates MIDP-style drawing calls onto an android.graphics.Canvas. Each draw offsets its
 * coordinates by the accumulated translation, then goes through begin, which saves the canvas and
 * applies the stored clip and any matrix a subclass supplies, and end, which restores it and flags
 * the target Image. One Paint holds the colour, and each draw sets its own fill or stroke style.
 * setBitmap must run before any draw, since reset and begin use the canvas.
 */
package com.jalrorel.game.yumsters.free;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * MIDP drawing on an android.graphics.Canvas. translate accumulates; the clip is kept here in
 * canvas coordinates, so setClip replaces it (Android clips only intersect). Every draw marks the
 * target Image updated.
 */
public class Graphics {

	public static final int HCENTER		= 1;
	public static final int VCENTER		= 2;
	public static final int LEFT		= 4;
	public static final int RIGHT		= 8;
	public static final int TOP			= 16;
	public static final int BOTTOM		= 32;
	public static final int BASELINE	= 64;

	protected Paint paint;
	protected android.graphics.Canvas canvas = null;
	protected Image image = null;

	/**
	 * Origin offset added to every coordinate; the clip is stored already offset, in canvas
	 * coordinates.
	 */
	private int transX, transY;
	private int clipX, clipY, clipW, clipH;
	private Font font = null;

	private final Matrix regionMatrix = new Matrix();
	private final Rect srcRect = new Rect();
	private final Rect dstRect = new Rect();
	private final RectF rectF = new RectF();

	public Graphics() {
		// no anti-aliasing: MIDP draws whole pixels
		paint = new Paint(0);
		paint.setColor(0xFF000000);
	}

	/**
	 * Bitmap canvases draw 1:1 in pixels.
	 */
	protected void setBitmap(Bitmap bitmap) {
		canvas = new android.graphics.Canvas(bitmap);
		canvas.setDensity(Bitmap.DENSITY_NONE);
		reset();
	}

	/**
	 * Origin back to 0,0 and the clip to the whole target.
	 */
	void reset() {
		transX = transY = 0;
		clipX = clipY = 0;
		clipW = canvas.getWidth();
		clipH = canvas.getHeight();
	}

	/**
	 * AndroidExtendedGraphics overrides this with its matrix while that is enabled.
	 */
	Matrix getTransformMatrix() {
		return null;
	}

	/**
	 * The transform is built around origin 0,0; drawRegion then shifts the mapped bounds into
	 * place, so the bitmap size is not needed here.
	 */
	public static void fillTransformMatrix(Matrix matrix, int transform, Bitmap bitmap) {
		AndroidUtils.fillTransformMatrix(matrix, transform, 0, 0);
	}

	public void translate(int x, int y) {
		transX += x;
		transY += y;
	}

	/**
	 * The clip getters report the clip in the caller's current coordinates: after translate(5, 0)
	 * and setClip(10, 0, 20, 20), clipX is 15 and getClipX gives 10.
	 */
	public int getClipX() {
		return clipX - transX;
	}

	public int getClipY() {
		return clipY - transY;
	}

	public int getClipWidth() {
		return clipW;
	}

	public int getClipHeight() {
		return clipH;
	}

	public void setClip(int x, int y, int width, int height) {
		clipX = x + transX;
		clipY = y + transY;
		clipW = width;
		clipH = height;
	}

	/**
	 * Intersects with the current clip: clip 0,0,100,100 and clipRect(50, 50, 100, 100) leave
	 * 50,50,50,50; disjoint rectangles give a zero size.
	 */
	public void clipRect(int x, int y, int width, int height) {
		final int x1 = Math.max(clipX, x + transX);
		final int y1 = Math.max(clipY, y + transY);
		final int x2 = Math.min(clipX + clipW, x + transX + width);
		final int y2 = Math.min(clipY + clipH, y + transY + height);
		clipX = x1;
		clipY = y1;
		clipW = Math.max(0, x2 - x1);
		clipH = Math.max(0, y2 - y1);
	}

	public void setColor(int rgb) {
		// Alpha is forced to opaque whatever the top byte of rgb holds.
		paint.setColor(0xFF000000 | rgb);
	}

	public void setColor(int red, int green, int blue) {
		paint.setColor(Color.rgb(red, green, blue));
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		// A hairline may leave out one end point, so both are drawn on their own; a zero-length
		// line is one pixel.
		paint.setStyle(Paint.Style.STROKE);
		final android.graphics.Canvas c = begin();
		c.drawLine(x1 + transX, y1 + transY, x2 + transX, y2 + transY, paint);
		c.drawPoint(x1 + transX, y1 + transY, paint);
		c.drawPoint(x2 + transX, y2 + transY, paint);
		end();
	}

	public void drawRect(int x, int y, int width, int height) {
		if (width < 0 || height < 0) {
			return;
		}
		// The outline covers width + 1 by height + 1 pixels.
		paint.setStyle(Paint.Style.STROKE);
		begin().drawRect(x + transX, y + transY, x + transX + width, y + transY + height, paint);
		end();
	}

	public void fillRect(int x, int y, int width, int height) {
		if (width <= 0 || height <= 0) {
			return;
		}
		paint.setStyle(Paint.Style.FILL);
		begin().drawRect(x + transX, y + transY, x + transX + width, y + transY + height, paint);
		end();
	}

	/**
	 * MIDP angles run counter-clockwise from 3 o'clock, Android's clockwise.
	 */
	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		paint.setStyle(Paint.Style.FILL);
		rectF.set(x + transX, y + transY, x + transX + width, y + transY + height);
		// Negating both angles turns counter-clockwise into clockwise; useCenter draws a pie
		// slice.
		begin().drawArc(rectF, -startAngle, -arcAngle, true, paint);
		end();
	}

	public void drawString(String str, int x, int y, int anchor) {
		final Font f = (font != null) ? font : Font.getDefaultFont();
		x -= alignX(anchor, f.stringWidth(str));
		y -= alignY(anchor, f.getHeight());
		// drawText places text by its baseline, so the baseline offset is added: height 20,
		// baseline 16 and TOP give y + 16; BOTTOM gives y - 20 + 16.
		if ((anchor & BASELINE) == 0) {
			y += f.getBaselinePosition();
		}
		f.paint.setColor(paint.getColor());
		begin().drawText(str, x + transX, y + transY, f.paint);
		end();
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		if (img == null || img.bitmap == null || img.bitmap.isRecycled()) {
			return;
		}
		final Bitmap bitmap = img.bitmap;
		x -= alignX(anchor, bitmap.getWidth());
		y -= alignY(anchor, bitmap.getHeight());
		begin().drawBitmap(bitmap, x + transX, y + transY, paint);
		end();
	}

	/**
	 * transform is a MIDP Sprite code 0..7; the anchor applies to the transformed region (4..7
	 * swap width and height).
	 */
	public void drawRegion(Image src, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor) {
		if (src == null || src.bitmap == null || src.bitmap.isRecycled()) {
			return;
		}
		// Maps the region's rectangle through the transform, so the anchor works on the turned
		// size: a 30 by 10 region under a swapping transform aligns as 10 by 30; postTranslate
		// removes the mapped left and top so the box starts at the anchored point.
		fillTransformMatrix(regionMatrix, transform, src.bitmap);
		rectF.set(0, 0, width, height);
		regionMatrix.mapRect(rectF);
		x_dest -= alignX(anchor, Math.round(rectF.width()));
		y_dest -= alignY(anchor, Math.round(rectF.height()));
		regionMatrix.postTranslate(x_dest + transX - rectF.left, y_dest + transY - rectF.top);
		srcRect.set(x_src, y_src, x_src + width, y_src + height);
		// The destination sits at 0,0 because the matrix carries the position.
		dstRect.set(0, 0, width, height);
		final android.graphics.Canvas c = begin();
		c.concat(regionMatrix);
		c.drawBitmap(src.bitmap, srcRect, dstRect, paint);
		end();
	}

	private static int alignX(int anchor, int width) {
		// Halving rounds down, so width 7 centres 3 pixels left; HCENTER wins over RIGHT, and no
		// flag means left.
		if ((anchor & HCENTER) != 0) {
			return width / 2;
		}
		return ((anchor & RIGHT) != 0) ? width : 0;
	}

	private static int alignY(int anchor, int height) {
		if ((anchor & VCENTER) != 0) {
			return height / 2;
		}
		return ((anchor & BOTTOM) != 0) ? height : 0;
	}

	private android.graphics.Canvas begin() {
		// The restore in end keeps one draw's clip and matrix out of the next, which is what lets
		// setClip widen the clip again.
		canvas.save();
		canvas.clipRect(clipX, clipY, clipX + clipW, clipY + clipH);
		final Matrix m = getTransformMatrix();
		if (m != null) {
			canvas.concat(m);
		}
		return canvas;
	}

	private void end() {
		canvas.restore();
		if (image != null) {
			image.bUpdated = true;
		}
	}
}

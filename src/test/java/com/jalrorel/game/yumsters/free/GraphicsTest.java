package com.jalrorel.game.yumsters.free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** MIDP drawing on an Image from Image.createImage(w, h), read back through its Bitmap. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsTest {

	private static final int BLACK = 0xFF000000, RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF;

	/** setColor without alpha still paints; the fill covers exactly width x height. */
	@Test
	public void fillRectCoversItsPixels() {
		Image img = Image.createImage(12, 12);
		Graphics g = new GraphicsCanvas(img);
		g.setColor(0x00FF00);
		g.fillRect(2, 3, 4, 5);
		Bitmap b = img.bitmap;
		assertEquals(GREEN, b.getPixel(2, 3));
		assertEquals(GREEN, b.getPixel(5, 7));
		assertEquals(BLACK, b.getPixel(1, 3));
		assertEquals(BLACK, b.getPixel(2, 2));
		assertEquals(BLACK, b.getPixel(6, 7));
		assertEquals(BLACK, b.getPixel(5, 8));
	}

	/** Clips follow translate; clipRect intersects, setClip replaces (Android clips only intersect). */
	@Test
	public void clippedFill() {
		Image img = Image.createImage(20, 20);
		Graphics g = new GraphicsCanvas(img);
		g.translate(1, 1);
		g.setClip(0, 0, 8, 8);
		g.clipRect(4, 4, 10, 10);
		g.setColor(0xFF0000);
		g.fillRect(0, 0, 20, 20);
		g.setClip(10, 10, 3, 3);
		g.setColor(0x0000FF);
		g.fillRect(0, 0, 20, 20);
		Bitmap b = img.bitmap;
		assertEquals(RED, b.getPixel(5, 5));
		assertEquals(RED, b.getPixel(8, 8));
		assertEquals(BLACK, b.getPixel(4, 4));
		assertEquals(BLACK, b.getPixel(9, 9));
		assertEquals(BLACK, b.getPixel(8, 9));
		assertEquals(BLUE, b.getPixel(11, 11));
		assertEquals(BLUE, b.getPixel(13, 13));
		assertEquals(BLACK, b.getPixel(14, 13));
	}

	/**
	 * A 3x2 region (from x 1 of a 4x2 image, red at its top-left, blue elsewhere) mirrored, and
	 * rotated 90 degrees clockwise with a bottom-right anchor on the turned 2x3 size.
	 */
	@Test
	public void drawRegionMirrorAndRotation() {
		Image src = Image.createImage(4, 2);
		Graphics s = new GraphicsCanvas(src);
		s.setColor(0x0000FF);
		s.fillRect(0, 0, 4, 2);
		s.setColor(0xFF0000);
		s.fillRect(1, 0, 1, 1);

		Image img = Image.createImage(40, 40);
		Graphics g = new GraphicsCanvas(img);
		g.drawRegion(src, 1, 0, 3, 2, 2 /* TRANS_MIRROR */, 10, 10, Graphics.TOP | Graphics.LEFT);
		g.drawRegion(src, 1, 0, 3, 2, 5 /* TRANS_ROT90 */, 30, 30, Graphics.BOTTOM | Graphics.RIGHT);
		Bitmap b = img.bitmap;
		assertEquals(RED, b.getPixel(12, 10));
		assertEquals(BLUE, b.getPixel(10, 10));
		assertEquals(BLUE, b.getPixel(12, 11));
		assertEquals(BLACK, b.getPixel(13, 10));
		assertEquals(BLACK, b.getPixel(10, 12));
		assertEquals(RED, b.getPixel(29, 27));
		assertEquals(BLUE, b.getPixel(28, 27));
		assertEquals(BLUE, b.getPixel(28, 29));
		assertEquals(BLACK, b.getPixel(27, 27));
		assertEquals(BLACK, b.getPixel(28, 26));
		assertEquals(BLACK, b.getPixel(30, 29));
		assertEquals(BLACK, b.getPixel(29, 30));
	}

	/**
	 * The same string drawn TOP|LEFT and with another anchor lands shifted by that anchor's
	 * offset in the font's box (VCENTER as Font and PackFont pass it, BASELINE, RIGHT, BOTTOM).
	 */
	@Test
	public void drawStringAnchors() {
		Font.initSize(0);
		Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
		String str = "Wg";
		int w = f.stringWidth(str), h = f.getHeight();
		int[] ref = litBox(drawn(g -> g.drawString(str, 10, 10, Graphics.TOP | Graphics.LEFT), f));
		assertNotNull(ref);
		assertArrayEquals(shift(ref, 40 - w / 2 - 10, 40 - h / 2 - 10),
				litBox(drawn(g -> g.drawString(str, 40, 40, Graphics.HCENTER | Graphics.VCENTER), f)));
		assertArrayEquals(shift(ref, 40 - w - 10, 40 - f.getBaselinePosition() - 10),
				litBox(drawn(g -> g.drawString(str, 40, 40, Graphics.RIGHT | Graphics.BASELINE), f)));
		assertArrayEquals(shift(ref, 40 - 10, 40 - h - 10),
				litBox(drawn(g -> g.drawString(str, 40, 40, Graphics.LEFT | Graphics.BOTTOM), f)));
	}

	/** The game's bitmap font (PackFont, as Game.init loads it): glyphs land by the anchor. */
	@Test
	public void packFontStringAnchor() {
		AppCtrl.context = Robolectric.buildActivity(Activity.class).setup().get();
		PackFont.preInit(1);
		PackFont.initFont(0, "font_main_white", null);
		String str = "YUM";
		int w = PackFont.stringWidth(0, str), h = PackFont.getHeight(0);
		int[] ref = litBox(drawn(g -> PackFont.drawString(g, 0, str, 10, 10, Graphics.TOP | Graphics.LEFT), null));
		assertNotNull(ref);
		// glyphs stay inside the box of the string's width and the font's height
		assertTrue(ref[0] >= 10 && ref[2] < 10 + w && ref[1] >= 10 && ref[3] < 10 + h);
		assertArrayEquals(shift(ref, 40 - (w >> 1) - 10, 40 - (h >> 1) - 10),
				litBox(drawn(g -> PackFont.drawString(g, 0, str, 40, 40, Graphics.HCENTER | Graphics.VCENTER), null)));
		assertArrayEquals(shift(ref, 40 - w - 10, 40 - h - 10),
				litBox(drawn(g -> PackFont.drawString(g, 0, str, 40, 40, Graphics.RIGHT | Graphics.BOTTOM), null)));
	}

	/** A word wider than the width the text is split to breaks per letter. */
	@Test(timeout = 60000)
	public void narrowSplitBreaksPerLetter() {
		AppCtrl.context = Robolectric.buildActivity(Activity.class).setup().get();
		PackFont.preInit(1);
		PackFont.initFont(0, "font_main_white", null);
		assertArrayEquals(new String[] {"Y", "U", "M"}, StringManager.splitText(1, "YUM", 0));
	}

	private interface Draw {
		void on(Graphics g);
	}

	private static Bitmap drawn(Draw d, Font f) {
		Image img = Image.createImage(100, 80);
		Graphics g = new GraphicsCanvas(img);
		g.setColor(0xFFFFFF);
		if (f != null) {
			g.setFont(f);
		}
		d.on(g);
		return img.bitmap;
	}

	/** {minX, minY, maxX, maxY} of the non-black pixels, or null. */
	private static int[] litBox(Bitmap b) {
		int[] box = null;
		for (int y = 0; y < b.getHeight(); y++) {
			for (int x = 0; x < b.getWidth(); x++) {
				if (b.getPixel(x, y) != BLACK) {
					if (box == null) {
						box = new int[] {x, y, x, y};
					}
					box[0] = Math.min(box[0], x);
					box[1] = Math.min(box[1], y);
					box[2] = Math.max(box[2], x);
					box[3] = Math.max(box[3], y);
				}
			}
		}
		return box;
	}

	private static int[] shift(int[] box, int dx, int dy) {
		return new int[] {box[0] + dx, box[1] + dy, box[2] + dx, box[3] + dy};
	}
}

package com.jalrorel.game.yumsters.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The HD path: a 1080x1920 screen gives a 1024-high logical canvas, scaled both ways. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HdStartTest {

	@Test
	public void hdScreenScalesCanvasFrameAndTouches() throws Exception {
		GameHost host = GameHost.start("1080x1920", null);
		assertTrue(host.waitFor(Game.STATE_MAIN_MENU, 3, 30000));
		host.idle(500);

		// 1920 / 1024 = 1.875, so 1080 px wide is 576 logical
		assertTrue(AppCtrl.HD);
		assertTrue(AppCtrl.midletview instanceof MidletViewOGL);
		assertEquals(576, AppCtrl.currentCanvas.getWidth());
		assertEquals(1024, AppCtrl.currentCanvas.getHeight());

		// the 576x1024 frame fills the whole view
		Bitmap frame = host.frame();
		assertEquals(1080, frame.getWidth());
		assertEquals(0xFF, frame.getPixel(1075, 1915) >>> 24);
		assertEquals(0xFF, frame.getPixel(4, 4) >>> 24);

		// a touch reaches the game in logical coordinates
		host.tap(1050, 1875);
		assertEquals(560, Kbd.stilPos.x);
		assertEquals(1000, Kbd.stilPos.y);
	}
}

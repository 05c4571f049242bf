package com.jalrorel.game.yumsters.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The game view on the canvas path (320x480): ready, frames shown, touches and keys delivered. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewInputTest {

	@Test
	public void viewShowsFramesAndDeliversInput() throws Exception {
		GameHost host = GameHost.start("320x480", null);
		assertTrue(host.waitFor(Game.STATE_MAIN_MENU, 3, 30000));
		host.waitFor(() -> GameDialog.dState == 0, 10000); // the dialog takes clicks once it has opened

		// ready with the view's size, and the game's frames reach the screen
		assertTrue(AppCtrl.midletview.isReady());
		assertEquals(320, AppCtrl.currentCanvas.getWidth());
		assertEquals(480, AppCtrl.currentCanvas.getHeight());
		Bitmap nameEntry = host.frame();
		assertTrue(GameHost.colours(nameEntry, 8) > 1);

		// Back reaches Kbd as KEY_BACK while held (no profile yet, so the name entry stays)
		host.view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(Kbd.back);
		assertEquals(Kbd.KEY_BACK, Kbd.keyCode);
		host.view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(Kbd.back);

		// a tap lands at its place and works the name entry's OK; the new screen is shown
		host.tap(80, 348);
		assertEquals(80, Kbd.stilPos.x);
		assertEquals(348, Kbd.stilPos.y);
		assertTrue(host.waitFor(Game.STATE_MAIN_MENU, 0, 10000));
		host.idle(1000);
		Bitmap menu = host.frame();
		assertFalse(menu.sameAs(nameEntry));

		// d-pad down is the game's down (getGameAction): the menu selection moves
		int selected = GameDialog.dActivateElementPos;
		host.key("down");
		assertEquals(-2, Kbd.keyCode);
		assertNotEquals(selected, GameDialog.dActivateElementPos);

		// a held key repeats: the repeat is kept for the game until the release
		host.view().dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP, 1));
		assertEquals(-1, ScreenCanvas.keyCode);
		host.view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
		assertEquals(0, ScreenCanvas.keyCode);
	}
}

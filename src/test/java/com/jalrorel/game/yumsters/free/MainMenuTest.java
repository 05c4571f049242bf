package com.jalrorel.game.yumsters.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The main menu through GameDialog.processId: each entry opens its dialog, Back returns, MORE GAMES
 * opens the browser, EXIT ends the game.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the game's own drawing needs real bitmaps
public class MainMenuTest {

	@Test
	public void eachEntryReachesItsDialogAndExitEndsTheGame() throws Exception {
		GameHost host = GameHost.start("320x480", null);
		host.toMainMenu();

		int[][] entries = {
			{GameDialog.ID_NEW_GAME, GameDialog.CHOOSE_GAME_MODE},
			{GameDialog.ID_PRIZES, GameDialog.PRIZE_CHOOSE},
			{GameDialog.ID_OPTION, GameDialog.OPTION},
			{GameDialog.ID_HELP, GameDialog.HELP_CHOOSE},
			{GameDialog.ID_ABOUT, GameDialog.ABOUT},
		};
		for (int[] entry : entries) {
			host.tapElement(entry[0]);
			assertTrue("entry " + entry[0] + ": " + host.status(), host.waitShown(1, entry[1], 10000));
			// the back key's default in these dialogs is MENU_BACK, to the dialog they came from
			host.key("back");
			assertTrue("back from " + entry[1] + ": " + host.status(), host.waitShown(1, GameDialog.MAIN_MENU, 10000));
		}

		// MORE GAMES (shown as GMG/GMG_settings.txt sets it) views the file's address, then the menu is back
		shadowOf(host.activity).clearNextStartedActivities(); // the permissions request of the start
		host.tapElement(GameDialog.ID_MORE_GAMES);
		assertTrue(host.status(), host.waitFor(() -> shadowOf(host.activity).peekNextStartedActivity() != null, 10000));
		Intent browse = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://127.0.0.1:8642/games", browse.getDataString());
		assertTrue(host.status(), host.waitShown(1, GameDialog.MAIN_MENU, 10000));

		host.tapElement(GameDialog.ID_EXIT);
		assertTrue(host.status(), host.waitFor(() -> host.activity.isFinishing(), 20000));
		assertTrue(!Main.isActive);
	}
}

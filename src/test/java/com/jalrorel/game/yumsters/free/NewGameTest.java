package com.jalrorel.game.yumsters.free;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** New game → adventure opens the global map (GameDialog.processId); the back key on the globe returns to the menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the game's own drawing needs real bitmaps
public class NewGameTest {

	@Test
	public void adventureOpensTheGlobalMap() throws Exception {
		GameHost host = GameHost.start("320x480", null);
		assertTrue(host.status(), host.waitShown(1, GameDialog.INPUT, 20000));
		host.tapElement(GameDialog.ID_OK);
		assertTrue(host.status(), host.waitShown(1, GameDialog.MAIN_MENU, 10000));
		host.tapElement(GameDialog.ID_NEW_GAME);
		assertTrue(host.status(), host.waitShown(1, GameDialog.CHOOSE_GAME_MODE, 10000));
		host.tapElement(GameDialog.ID_NEW_GAME);
		// the first continent is new: its story comes first, and the back key does nothing there
		assertTrue(host.status(), host.waitShown(Game.STATE_GLOBAL_MAP, GameDialog.STORY_LINE, 20000));
		host.key("back");
		host.idle(1000);
		assertTrue(host.status(), host.waitShown(Game.STATE_GLOBAL_MAP, GameDialog.STORY_LINE, 100));
		host.tapElement(GameDialog.ID_OK);
		assertTrue(host.status(), host.waitShown(Game.STATE_GLOBAL_MAP, GameDialog.LEVEL_INFO, 10000));
		// on the globe the back key's default is MENU_FROM_GAME
		host.key("back");
		assertTrue(host.status(), host.waitShown(1, GameDialog.MAIN_MENU, 10000));
	}
}

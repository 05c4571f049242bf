package com.jalrorel.game.yumsters.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Every level that the global map offers loads from its continent's file through Core.lmLoad, as
 * the game's loading state calls it, and is playable: each task's fruit has a yumster of its
 * colour in a hole, there are places for fruit, and the record was read to its end (the ground
 * and food place anims it names at the end exist). So does each continent's survival level.
 * The way there, new game → adventure opens the global map (GameDialog.processId): the back key
 * does nothing on the new continent's story, and on the globe it returns to the main menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelFilesTest {

	@Test
	public void everyLevelOfTheMapLoads() throws Exception {
		GameHost host = GameHost.start("320x480", null);
		host.toMainMenu();
		host.toStoryLine();
		// the first continent is new: its story comes first, and the back key does nothing there
		host.key("back");
		host.idle(1000);
		assertTrue(host.status(), host.waitShown(Game.STATE_GLOBAL_MAP, GameDialog.STORY_LINE, 100));
		// the map's level icons: Core numbers 10 levels on the first continent and 9 on the others
		// (Core.lmSetState), 64 in all (Profile.levelStat)
		int[] levels = new int[Core.lmPath.length];
		int all = 0;
		for (int c = 0; c < levels.length; c++) {
			levels[c] = Core.lmPath[c].length / 2;
			assertEquals(c == 0 ? 10 : 9, levels[c]);
			all += levels[c];
		}
		assertEquals(Profile.current.levelStat.length, all);
		host.tapElement(GameDialog.ID_OK);
		assertTrue(host.status(), host.waitShown(Game.STATE_GLOBAL_MAP, GameDialog.LEVEL_INFO, 10000));
		// on the globe the back key's default is MENU_FROM_GAME
		host.key("back");
		assertTrue(host.status(), host.waitShown(1, GameDialog.MAIN_MENU, 10000));

		// the game thread idles in its empty state while the levels load here
		Game.state = Game.STATE_NONE;
		host.idle(200);
		for (int c = 0; c < levels.length; c++) {
			for (int level = 1; level <= levels[c]; level++) {
				Core.lmLoad("/maps/maps", c, level);
				assertPlayable("continent " + c + " level " + level, false);
				Core.lmClean(false);
			}
			Core.lmLoad("/maps/survival", c, 1);
			assertPlayable("survival " + c, true);
			Core.lmClean(false);
		}
	}

	private static void assertPlayable(String level, boolean survival) {
		assertTrue(level, Core.gmLevelLoadComplite);
		assertEquals(level, survival, Core.gmSurvivalMode);
		assertTrue(level, Animation.getFrameCount(Core.gmGroundPackId) > 0 && Animation.getFrameCount(Core.gmFoodPlaceId) > 0);
		assertTrue(level, Core.gvFoodPlaceCount > 0);
		for (int t = 0; t < Core.tmLevelTask.length; t++) {
			assertTrue(level, Animation.getFrameCount(Core.tmLevelTask[t] + 2) > 0);
			assertTrue(level, Core.tmTaskSize[t] > 0 && Core.tmTaskMax[t] > Core.tmTaskMin[t]);
			boolean eater = false;
			for (GObject y : Core.gmYumsterData) {
				eater |= y.gColor == Core.tmTaskColor[t] && y.gLinkObj != null && y.gLinkObj.gType == 2;
			}
			assertTrue(level + " task " + t, eater);
		}
	}
}

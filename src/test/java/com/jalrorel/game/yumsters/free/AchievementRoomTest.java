package com.jalrorel.game.yumsters.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The achievement room from the main menu (GameDialog.processId 41, Core.amInit): PRIZES and
 * ACHIEVEMENTS load pack 3 and show the room, a got achievement apart from the locked ones;
 * tapping a room selects its achievement and shows its text; MENU and the back key leave to the
 * prizes dialog. Non-HD screens wider than 500 read the big set of pack 3.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AchievementRoomTest {

	@Test
	public void roomFromThePrizesDialog() throws Exception {
		GameHost host = GameHost.start("320x480", null);
		assertTrue(host.status(), host.waitShown(1, GameDialog.INPUT, 20000));
		host.tapElement(GameDialog.ID_OK);
		assertTrue(host.status(), host.waitShown(1, GameDialog.MAIN_MENU, 10000));
		host.tapElement(GameDialog.ID_PRIZES);
		assertTrue(host.status(), host.waitShown(1, GameDialog.PRIZE_CHOOSE, 10000));
		Profile.current.achievements[4] = 1;
		host.tapElement(GameDialog.ID_ACH);
		assertTrue(host.status(), host.waitShown(Game.STATE_ACH_ROOM, GameDialog.ACH_ROOM, 10000));

		// the got room 4 and the locked room 5 beside it, at the same point of each
		Bitmap frame = host.frame();
		int[] got = Core.lmGlobalDraw[4], locked = Core.lmGlobalDraw[5];
		assertNotEquals(frame.getPixel(got[0] + 8, got[1] + got[3] / 2), frame.getPixel(locked[0] + 8, locked[1] + locked[3] / 2));

		int k = 6;
		int[] r = Core.lmGlobalDraw[k];
		host.tap(r[0] + r[2] / 2, r[1] + r[3] / 2);
		assertTrue(host.status(), host.waitFor(() -> Core.lmGlobalSelected == k, 5000));
		String text = PackFont.format(Game.stringManager.getProperty(Const.STR_ACH_TXT_DATA[k]), new Object[] {Const.ACH_COUNT_DATA[k]});
		assertEquals(text, GameDialog.dElementsStr[GameDialog.dData[0]]);

		host.tapElement(GameDialog.ID_MENU_BACK);
		assertTrue(host.status(), host.waitShown(1, GameDialog.PRIZE_CHOOSE, 10000));
		host.tapElement(GameDialog.ID_ACH);
		assertTrue(host.status(), host.waitShown(Game.STATE_ACH_ROOM, GameDialog.ACH_ROOM, 10000));
		host.key("back");
		assertTrue(host.status(), host.waitShown(1, GameDialog.PRIZE_CHOOSE, 10000));

		// the game thread idles in its empty state while the big set loads here (anims_BIG_3)
		Game.state = Game.STATE_NONE;
		host.idle(200);
		int width = ScreenCanvas.width;
		ScreenCanvas.width = 540;
		Animation.freeData(3);
		Animation.init("/anims", 3, null);
		ScreenCanvas.width = width;
		assertTrue(Animation.getWidth(3092, 0) >= 540);
	}
}

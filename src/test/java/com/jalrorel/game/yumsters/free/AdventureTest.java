package com.jalrorel.game.yumsters.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A level from the map, played by drags on the view: eating every task's fruit wins it
 * (Core.lmEnd(0)) and opens the next level on the map; the pause menu restarts a level; a full
 * field loses it (Core.lmEnd(1)); survival mode loads its level. The game catches and prints
 * what fails in its loop, so the test also fails on anything printed as an exception.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdventureTest {

	@Test
	public void levelsFromTheMap() throws Exception {
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		PrintStream err = System.err;
		System.setErr(new PrintStream(new TeeStream(err, errors), true));
		try {
			GameHost host = GameHost.start("320x480", null);
			host.toMainMenu();
			host.toStoryLine();
			host.tapElement(GameDialog.ID_OK);
			assertTrue(host.status(), host.waitShown(Game.STATE_GLOBAL_MAP, GameDialog.LEVEL_INFO, 10000));

			// Egypt, selected on a new game, zooms in when tapped; its first level is open and
			// selected, so a tap on it plays it
			Point[] egypt = Core.lmGlobalBound[0];
			host.tap((egypt[0].x + egypt[2].x) / 2, (egypt[0].y + egypt[2].y) / 2);
			assertTrue(host.status(), host.waitFor(() -> Core.lmState == 1 && GameDialog.dType == GameDialog.LEVEL_INFO && GameDialog.dState == 0, 10000));
			assertEquals(1, Profile.current.levelStat[1][0].get());
			play(host, 0);

			feedUntilWon(host);
			assertEquals(0, Profile.current.levelStat[0][0].get());
			assertEquals(2, Profile.current.levelStat[1][0].get());
			// the first tap shows the counted-up results at once, the next one goes on
			for (int i = 0; i < 3 && Game.state == Game.STATE_STATISTIC; i++) {
				host.tapElement(GameDialog.ID_CONTINUE);
				host.waitFor(() -> Game.state != Game.STATE_STATISTIC, 1500);
			}
			// back on Egypt, the next level is the open one
			assertTrue(host.status(), host.waitFor(() -> Game.state == Game.STATE_GLOBAL_MAP && Core.lmState == 1
					&& GameDialog.dType == GameDialog.LEVEL_INFO && GameDialog.dState == 0 && Core.lmZoomedSelected == 1, 20000));
			play(host, 1);
			assertEquals(2, Core.lmCureLevel);

			// the pause menu's restart loads the level again
			host.idle(3000);
			GObject[] yumsters = Core.gmYumsterData;
			long time = Core.gvLevelTime;
			host.key("menu");
			assertTrue(host.status(), host.waitShown(Game.STATE_GAME_PAUSE, GameDialog.GAME_MENU, 10000));
			host.tapElement(GameDialog.ID_RESTART);
			assertTrue(host.status(), host.waitFor(() -> Game.state == Game.STATE_GAME && Core.gmYumsterData != yumsters, 20000));
			assertTrue(Core.gvLevelTime < time);

			// left alone, the field fills up
			assertTrue(host.status(), host.waitShown(Game.STATE_LOSE_LEVEL, GameDialog.LOSE_Q, 180000));
			assertEquals(Core.gvFoodPlaceCount, Core.gvBusyFoodPlace);
			assertEquals(1, Profile.current.levelStat[2][0].get());

			// survival opens with a cleared land; Egypt's survival level loads from the globe
			host.tapElement(GameDialog.ID_MENU_FROM_GAME);
			assertTrue(host.status(), host.waitShown(1, GameDialog.MAIN_MENU, 10000));
			Profile.current.survivalLevelStat[0][0].set(0);
			host.tapElement(GameDialog.ID_NEW_GAME);
			assertTrue(host.status(), host.waitShown(1, GameDialog.CHOOSE_GAME_MODE, 10000));
			host.tapElement(GameDialog.ID_SURVIVAL);
			assertTrue(host.status(), host.waitShown(Game.STATE_SURVIVAL_MODE, GameDialog.LEVEL_INFO, 20000));
			host.tapElement(GameDialog.ID_PLAY);
			startLoaded(host);
			assertTrue(host.status(), host.waitFor(() -> Game.state == Game.STATE_GAME && Core.gvBusyFoodPlace > 0, 20000));
			assertTrue(Core.gmSurvivalMode);
			assertEquals("/maps/survival", Game.loadPath);
		} finally {
			System.setErr(err);
		}
		assertFalse(errors.toString(), errors.toString().contains("Exception"));
	}

	/** A yum's spline whose knots move by the same offset keeps its angles and coefficients. */
	@Test
	public void movedKnotsRebuildTheSpline() {
		NSpline spline = new NSpline();
		spline.xKPoint[1] = 100;
		spline.buildTable(2, spline.xKPoint, spline.yKPoint, 0, 0, Point.ONE, Point.ONE);
		spline.xKPoint[0] = 50;
		spline.xKPoint[1] = 150;
		spline.buildTable(2, spline.xKPoint, spline.yKPoint, 0, 0, Point.ONE, Point.ONE);
		assertTrue(spline.needRecalc);
		assertEquals(50, spline.interpolate(Point.ONE, 0).x);
	}

	/** Closes the hint shown while the level loads, once it has loaded (taps while it loads are lost). */
	private static void startLoaded(GameHost host) {
		assertTrue(host.status(), host.waitFor(() -> Game.state == Game.STATE_LOADING && GameDialog.dType == GameDialog.GAME_HINT
				&& GameDialog.dState == 0 && Core.gmLevelLoadComplite, 20000));
		host.tapElement(GameDialog.ID_CONTINUE);
	}

	/** Taps level i's icon on the zoomed continent (the selected one: it plays) and starts it. */
	private static void play(GameHost host, int i) {
		int[] path = Core.lmPath[Core.lmGlobalSelected];
		host.tap(path[i * 2] + Core.lmPathW / 2, path[i * 2 + 1] + Core.lmPathH / 2);
		startLoaded(host);
		assertTrue(host.status(), host.waitFor(() -> Game.state == Game.STATE_GAME || Game.state == Game.STATE_GAME_PAUSE, 20000));
		assertEquals(i + 1, Core.lmCureLevel);
	}

	/**
	 * Plays as a user: drags idle yumsters from the hole straight to fruit of their colour (past
	 * other fruit, holes and eating yumsters), those that a task on the belt asks for first, and
	 * lets them eat; closes hints; until the level is won.
	 */
	private static void feedUntilWon(GameHost host) {
		long end = System.currentTimeMillis() + 240000;
		while (!(Game.state == Game.STATE_STATISTIC && GameDialog.dType == GameDialog.GAME_STATISTIC)) {
			assertTrue(host.status(), System.currentTimeMillis() < end && Game.state != Game.STATE_LOSE_LEVEL);
			if (Game.state == Game.STATE_GAME_PAUSE && GameDialog.dType == GameDialog.GAME_HINT && GameDialog.dState == 0) {
				host.tapElement(GameDialog.ID_OK);
				continue;
			}
			GObject yum = null;
			int[] drag = null;
			// fruit that a task asks for first; any other keeps the field clear
			for (int pass = 0; pass < 2 && drag == null && Game.state == Game.STATE_GAME; pass++) {
				for (GObject y : Core.gmYumsterData) {
					if (y.gState == 1 && (pass == 1 || asked(y.gColor)) && (drag = route(y)) != null) {
						yum = y;
						break;
					}
				}
			}
			if (drag == null) {
				host.idle(200);
				continue;
			}
			host.dragPath(40, 300, drag);
			GObject fed = yum;
			host.waitFor(() -> fed.gState == 0 || fed.gState == 1 || fed.gState == 3 || Game.state != Game.STATE_GAME, 5000);
		}
	}

	/** a task of this colour waits on the belt */
	private static boolean asked(int colour) {
		for (GObject t : Core.tmTaskConv) {
			if (t.gState == 1 && Core.tmTaskColor[t.gData[2]] == colour) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Finger positions, 8 pixels apart, from the yumster's hole straight to the nearest fruit of its
	 * colour that the stretched body reaches clear of other fruit, holes and yumsters; null if none.
	 */
	private static int[] route(GObject yum) {
		int half = Core.gmCellSize / 2, hx = yum.gLinkObj.gPosX + half, hy = yum.gLinkObj.gPosY + half;
		for (GObject y : Core.gmYumsterData) {
			if (y.gState != 0 && y.gState != 1 && y.gState != 3) {
				return null;
			}
		}
		int[] best = null;
		for (GObject f : Core.gmMapObjectData) {
			if (f.gType != 3 || !edible(f, yum)) {
				continue;
			}
			int fx = f.gPosX + half, fy = f.gPosY + half, n = Math.max(Math.abs(fx - hx), Math.abs(fy - hy)) / 8;
			if (best != null && n * 2 + 2 >= best.length || !clear(yum, hx, hy, fx, fy)) {
				continue;
			}
			best = new int[n * 2 + 2];
			for (int s = 0; s <= n; s++) {
				best[s * 2] = hx + (fx - hx) * s / Math.max(n, 1);
				best[s * 2 + 1] = hy + (fy - hy) * s / Math.max(n, 1);
			}
		}
		return best;
	}

	private static boolean edible(GObject f, GObject yum) {
		return !f.g_food_place_empty() && f.gData[0] == yum.gColor && f.gState == 1 && f.gData[2] == 0;
	}

	/**
	 * The stretched body (about 18 pixels thick) keeps clear of every other fruit and of the
	 * bodies of eating yumsters (from the hole to the bite).
	 */
	private static boolean clear(GObject yum, int x1, int y1, int x2, int y2) {
		int cell = Core.gmCellSize;
		for (int s = 0; s <= 64; s++) {
			int x = x1 + (x2 - x1) * s / 64, y = y1 + (y2 - y1) * s / 64;
			for (GObject o : Core.gmMapObjectData) {
				if (o.gType != 3 || o.g_food_place_empty() || edible(o, yum)) {
					continue;
				}
				int dx = Math.max(Math.max(o.gPosX - x, x - o.gPosX - cell), 0), dy = Math.max(Math.max(o.gPosY - y, y - o.gPosY - cell), 0);
				if (dx * dx + dy * dy < 10 * 10) {
					return false;
				}
			}
			for (GObject e : Core.gmYumsterData) {
				for (int t = 0; e.gState == 3 && t <= 32; t++) {
					int ex = e.gData[2] + (e.gData[57] - e.gData[2]) * t / 32 - x, ey = e.gData[3] + (e.gData[58] - e.gData[3]) * t / 32 - y;
					if (ex * ex + ey * ey < 22 * 22) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/** Writes to both streams. */
	private static final class TeeStream extends java.io.OutputStream {
		private final java.io.OutputStream a, b;

		TeeStream(java.io.OutputStream a, java.io.OutputStream b) {
			this.a = a;
			this.b = b;
		}

		@Override
		public void write(int c) throws java.io.IOException {
			a.write(c);
			b.write(c);
		}

		@Override
		public void write(byte[] buf, int off, int len) throws java.io.IOException {
			a.write(buf, off, len);
			b.write(buf, off, len);
		}
	}
}

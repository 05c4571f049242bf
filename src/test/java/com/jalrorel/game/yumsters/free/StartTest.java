package com.jalrorel.game.yumsters.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start as a user meets it: a fresh install reads all its data, shows the
 * terms and the name entry, and after a typed name the main menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	/** The keys that the menu's dialogs (0, 3, 9-15, 20-23, 25, 27, 28, 31, 33 and their questions) show. */
	private static final String MENU_KEYS = "NEW_GAME CONTINUE MOGA PRIZES OPTION HELP ABOUT_BUTTON EXIT OK BACK"
			+ " YES NO DEFNAME CREATE NAME_EXIST PROFILE_M CHANGE_NAME CHANGE_PROFILE DELETE_PROFILE DELETE_PROFILE_Q"
			+ " SOUND_ON SOUND_OFF MUSIC_ON MUSIC_OFF HINT_OPTION_ON HINT_OPTION_OFF VIBR_ON VIBR_OFF LANGUAGE_CHOOSE"
			+ " ADVENTURE_MODE SURVIVAL_MODE ACHIEVE RECORDS RECORDS_GAME RECORDS_SURVIVAL LOCAL_RECORD ONLINE_RECORD"
			+ " TRNSFR ABOUT HELP_RULES HELP_BONUS HELP_BUG HELP_YUM";

	@Test
	public void freshStartReadsItsDataAndReachesTheMenuAfterANameIsTyped() throws Exception {
		GameHost host = GameHost.start("320x480", null);
		assertTrue(host.status(), host.waitFor(1, 3, 30000));

		// A name typed on the on-screen keyboard: clear the proposed one, then T, O, M and OK.
		settle(host);
		for (int i = 0; i < 8; i++) {
			host.tap(240, 348);
		}
		host.tap(304, 248);
		host.tap(144, 248);
		host.tap(80, 248);
		host.tap(80, 348);
		assertTrue(host.status(), host.waitFor(1, 0, 10000));
		assertEquals("TOM", Profile.current.name);
		settle(host);
		assertTrue("menu frame is blank", GameHost.colours(host.frame(), 2) > 8);

		// The terms' OK is remembered for the next start.
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("s4ePrivacyGDPR", 0)
				.getBoolean("terms_of_use_read", false));

		// The menu runs after Game.init, which ran to its end (Main.init swallows what it throws)
		// with every file found.
		assertNotNull("init stopped early", Core.amAchCountData);
		assertNotNull("pack 1", Animation.sprites[1]);
		assertNotNull("pack 10", Animation.sprites[10]);
		assertNotNull("pack 22", Animation.sprites[22]);
		assertNotNull("bounding boxes", GObject.gBBox);
		assertNotNull("rolik_big", Game.rolikBIG);
		for (int i = 0; i < Game.soundNames.length; i++) {
			try {
				Game.soundManager.isPlayed(i); // a sound that failed to load is a null slot
			} catch (NullPointerException e) {
				throw new AssertionError("sound not loaded: " + Game.soundNames[i]);
			}
		}

		// Each of the six fonts draws visible text.
		for (int f = 0; f < 6; f++) {
			Image img = Image.createImage(200, 40);
			Graphics g = img.getGraphics();
			g.setColor(0x000080);
			g.fillRect(0, 0, 200, 40);
			int[] before = pixels(img);
			PackFont.drawString(g, f, "AZ09", 0, 0, 0);
			assertTrue("font " + f + " draws nothing", !Arrays.equals(before, pixels(img)));
		}

		List<String> keys = new ArrayList<>(Arrays.asList(MENU_KEYS.split(" ")));
		for (Field f : Const.class.getFields()) {
			if (f.getType() == String[].class) {
				keys.addAll(Arrays.asList((String[]) f.get(null)));
			}
		}
		List<String> missing = new ArrayList<>();
		for (String key : keys) {
			if (Game.stringManager.getProperty(key) == null) {
				missing.add(key);
			}
		}
		assertEquals("keys missing from translate", "[]", missing.toString());
	}

	/** Waits until the dialog has slid in and takes taps. */
	private static void settle(GameHost host) {
		host.idle(200);
		host.waitFor(() -> GameDialog.dState != GameDialog.D_STATE_MOVE, 10000);
	}

	private static int[] pixels(Image img) {
		int[] p = new int[img.getWidth() * img.getHeight()];
		img.getRGB(p, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
		return p;
	}
}

package com.jalrorel.game.yumsters.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Options → LANGUAGE: the second language of translate shows in the menus and stays for the next start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the game's own drawing needs real bitmaps
public class LanguageTest {

	private static final List<String> MENU_DE = Arrays.asList("SPIELEN", "MEHR SPIELE", "PREISE", "OPTIONEN", "HILFE", "INFO", "BEENDEN");

	@Test
	public void secondLanguageShowsInTheMenuAndStaysForTheNextStart() throws Exception {
		GameHost host = GameHost.start("320x480", null);
		host.toMainMenu();
		host.tapElement(GameDialog.ID_OPTION);
		shown(host, GameDialog.OPTION);
		host.tapElement(GameDialog.ID_LANGUAGE);
		shown(host, GameDialog.CHOOSE_LANGUAGE);
		assertEquals(Arrays.asList("ENGLISH", "DEUTSCH", "BACK"), texts());
		host.tapElement(1); // the button's id is the language's index
		shown(host, GameDialog.OPTION);
		host.key("back");
		shown(host, GameDialog.MAIN_MENU);
		assertEquals(MENU_DE, texts());

		host.tapElement(GameDialog.ID_EXIT);
		assertTrue(host.status(), host.waitFor(() -> host.activity.isFinishing(), 20000));
		// a new process starts with the string table empty and neither AppCtrl's thread nor Main started
		StringManager.items.clear();
		reset(Main.class, "firstRun", true);
		reset(AppCtrl.class, "threadMidletStart", null);
		GameHost next = GameHost.start("320x480", null);
		shown(next, GameDialog.MAIN_MENU);
		assertEquals(MENU_DE, texts());
	}

	private static void reset(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	private static void shown(GameHost host, int dialog) {
		assertTrue("dialog " + dialog + ": " + host.status(), host.waitShown(1, dialog, 20000));
	}

	private static List<String> texts() {
		return Arrays.asList(GameDialog.dElementsStr).subList(0, GameDialog.dElementsCount);
	}
}

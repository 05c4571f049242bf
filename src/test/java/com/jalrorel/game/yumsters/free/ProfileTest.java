package com.jalrorel.game.yumsters.free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Profiles through GameDialog.processId: made from the name entry, the name-exists dialog, a
 * typed name, deleting with the question's NO and YES, and the back key's default on the way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the game's own drawing needs real bitmaps
public class ProfileTest {

	private GameHost host;

	@Test
	public void createNameExistsDeleteAndBack() throws Exception {
		host = GameHost.start("320x480", null);
		assertTrue(host.status(), host.waitShown(1, GameDialog.INPUT, 20000));
		// without profiles the back key does nothing in the name entry
		host.key("back");
		host.idle(1000);
		assertTrue(host.status(), host.waitShown(1, GameDialog.INPUT, 100));
		host.tapElement(GameDialog.ID_OK);
		shown(GameDialog.MAIN_MENU);
		assertArrayEquals(new String[] {"PLAYER"}, Profile.getNames());

		host.tapElement(GameDialog.ID_OPTION);
		shown(GameDialog.OPTION);
		host.tapElement(GameDialog.ID_PROFILE_M);
		shown(GameDialog.PROFILE_MANAGER);
		host.tapElement(GameDialog.ID_CREATE);
		shown(GameDialog.INPUT);
		// with a profile it goes back to where the entry came from
		host.key("back");
		shown(GameDialog.PROFILE_MANAGER);
		host.tapElement(GameDialog.ID_CREATE);
		shown(GameDialog.INPUT);
		host.tapElement(GameDialog.ID_OK);
		shown(GameDialog.NAME_EXIST);
		host.tapElement(GameDialog.ID_OK);
		shown(GameDialog.INPUT);
		for (int i = 0; i < "PLAYER".length(); i++) {
			host.tapElement(GameDialog.ID_BACKSPACE);
		}
		for (char c : "BOB".toCharArray()) {
			host.tapElement(c);
		}
		host.tapElement(GameDialog.ID_OK);
		shown(GameDialog.PROFILE_MANAGER);
		assertArrayEquals(new String[] {"PLAYER", "BOB"}, Profile.getNames());
		assertEquals("BOB", Profile.current.name);

		host.tapElement(GameDialog.ID_DELETE_PROFILE);
		shown(GameDialog.PROFILE_DELETE);
		host.tapElement(-2);
		shown(GameDialog.QUESTION);
		assertEquals(GameDialog.PROFILE_DELETE, GameDialog.dNextType);
		// no back key default in the question dialog
		host.key("back");
		host.idle(1000);
		assertTrue(host.status(), host.waitShown(1, GameDialog.QUESTION, 100));
		host.tapElement(GameDialog.ID_CANCEL);
		shown(GameDialog.PROFILE_DELETE);
		assertEquals(2, Profile.profiles.size());
		host.tapElement(-2);
		shown(GameDialog.QUESTION);
		host.tapElement(GameDialog.ID_OK);
		shown(GameDialog.PROFILE_DELETE);
		assertArrayEquals(new String[] {"BOB"}, Profile.getNames());

		host.key("back");
		shown(GameDialog.PROFILE_MANAGER);
		host.key("back");
		shown(GameDialog.OPTION);
		host.key("back");
		shown(GameDialog.MAIN_MENU);
		// the back key in the main menu is EXIT
		host.key("back");
		assertTrue(host.status(), host.waitFor(() -> host.activity.isFinishing(), 20000));
	}

	/** The profiles' record store: a filtered enumeration after a delete lists the records left. */
	@Test
	public void filteredEnumerationAfterADelete() throws Exception {
		AppCtrl.context = Robolectric.setupActivity(Activity.class);
		RecordStore rs = RecordStore.openRecordStore("enum", true);
		for (int i = 1; i <= 3; i++) {
			rs.addRecord(new byte[] {(byte) i}, 0, 1);
		}
		rs.deleteRecord(2);
		RecordEnumeration records = rs.enumerateRecords(data -> data[0] > 0, null, false);
		assertEquals(2, records.numRecords());
		assertArrayEquals(new byte[] {1}, records.nextRecord());
		assertArrayEquals(new byte[] {3}, records.nextRecord());
	}

	private void shown(int dialog) {
		assertTrue("dialog " + dialog + ": " + host.status(), host.waitShown(1, dialog, 10000));
	}
}

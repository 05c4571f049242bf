package com.jalrorel.game.yumsters.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** RecordStore's enumerations over records stored in the app's files (AppCtrl.context). */
@RunWith(RobolectricTestRunner.class)
public class RecordStoreTest {

	private RecordStore rs;

	@Before
	public void open() throws Exception {
		AppCtrl.context = Robolectric.buildActivity(Activity.class).setup().get();
		rs = RecordStore.openRecordStore("enum", true);
		for (String s : new String[] {"b", "c", "a"}) {
			rs.addRecord(s.getBytes(), 0, 1);
		}
	}

	@After
	public void close() throws Exception {
		rs.closeRecordStore();
	}

	@Test
	public void enumerationWalksTheRecords() throws Exception {
		RecordEnumeration e = rs.enumerateRecords(null, null, false);
		assertEquals(3, e.numRecords());
		assertEquals(1, e.nextRecordId());
		assertEquals("b", new String(e.nextRecord()));
		assertEquals("c", new String(e.nextRecord()));
		assertEquals("a", new String(e.nextRecord()));
		assertFalse(e.hasNextElement());
		assertEquals(2, e.previousRecordId());
		assertEquals("c", new String(e.previousRecord()));
		e.reset();
		assertEquals("b", new String(e.nextRecord()));
	}

	/** A filter drops records, a comparator orders them (alone too), keepUpdated sees new ones. */
	@Test
	public void filterComparatorAndKeepUpdated() throws Exception {
		RecordComparator alphabetical = (r1, r2) -> Integer.signum(r1[0] - r2[0]);
		assertEquals("ac", walk(rs.enumerateRecords(r -> r[0] != 'b', alphabetical, false)));
		assertEquals("abc", walk(rs.enumerateRecords(null, alphabetical, false)));

		RecordEnumeration kept = rs.enumerateRecords(null, null, true);
		RecordEnumeration fixed = rs.enumerateRecords(null, null, false);
		rs.addRecord("d".getBytes(), 0, 1);
		assertEquals("bcad", walk(kept));
		assertEquals("bca", walk(fixed));
	}

	private static String walk(RecordEnumeration e) throws Exception {
		StringBuilder s = new StringBuilder();
		while (e.hasNextElement()) {
			s.append(new String(e.nextRecord()));
		}
		return s.toString();
	}
}

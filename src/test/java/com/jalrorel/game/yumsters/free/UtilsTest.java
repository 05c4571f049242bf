/*
 * Writes xored strings, an empty string and a boolean array to one byte stream, then reads them
 * back in the same order and checks that no bytes are left. It also checks that
 * CommonResultListener.waitResult gives null when nothing arrives within the wait, and gives the
 * same object that another thread passes to onResult.
 */
package com.jalrorel.game.yumsters.free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/**
 * The save file's encodings in Utils, and CommonResultListener's hand-over. (Base64 and the secret
 * string are checked by the scores server in OnlineScoresTest.)
 */
public class UtilsTest {

	@Test
	public void xoredStringsAndBooleansReadBackWhatWasWritten() throws Exception {
		// U+263A lands on a surrogate once xored
		String name = "Zo\u00eb \u0416\u263a";
		boolean[] flags = {true, false, false, true, true};
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bout);
		// The stream holds no markers between values, so the reads below must follow this exact
		// order.
		Utils.writeXoredString(out, name);
		Utils.writeXoredString(out, "");
		Utils.writeBooleans(out, flags);
		Utils.writeXoredString(out, "end");

		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bout.toByteArray()));
		assertEquals(name, Utils.readXoredString(in));
		assertEquals("", Utils.readXoredString(in));
		boolean[] read = new boolean[flags.length];
		Utils.readBooleans(in, read);
		assertArrayEquals(flags, read);
		assertEquals("end", Utils.readXoredString(in));
		// Zero bytes left shows that each reader took as many bytes as its writer produced.
		assertEquals(0, in.available());
	}

	@Test
	public void waitResultGivesTheResultOrNullOnTimeOut() throws Exception {
		assertNull(new CommonResultListener().waitResult(100));

		final CommonResultListener listener = new CommonResultListener();
		final Object result = new Object[] {"body", null};
		// The result comes from another thread; the long wait only limits the test if it never
		// arrives.
		new Thread(() -> listener.onResult(result)).start();
		assertSame(result, listener.waitResult(20000));
	}
}

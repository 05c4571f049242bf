/*
 * Adds two reads to DataInputStream: a string written by writeXUTF, and the rest of the stream as
 * one byte array.
 */
package com.jalrorel.game.yumsters.free;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * DataInputStream that also reads the strings DataOutputStreamEx.writeXUTF writes, null included.
 */
public class DataInputStreamEx extends DataInputStream {

    public DataInputStreamEx(final InputStream in) {
        super(in);
    }

    public final String readXUTF() throws IOException {
        return AndroidUtils.fromNullUTF(readUTF());
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; an already exhausted stream gives an empty
     * array, and the stream is left open.
     */
    public final byte[] readStreamToEnd() throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[1024];
        int n;
        while ((n = read(buffer)) >= 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

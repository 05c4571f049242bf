package com.jalrorel.game.yumsters.free;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * DataOutputStream that can also write a null string, for DataInputStreamEx.readXUTF.
 */
public class DataOutputStreamEx extends DataOutputStream {

    public DataOutputStreamEx(final OutputStream out) {
        super(out);
    }

    public final void writeXUTF(final String text) throws IOException {
        writeUTF(AndroidUtils.toNullUTF(text));
    }
}

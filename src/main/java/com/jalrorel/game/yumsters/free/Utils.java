package com.jalrorel.game.yumsters.free;

import android.util.Base64;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Vector;

/**
 * Encodings for the save file and the score server. What each write* writes, its read* reads back.
 */
public final class Utils {

    /**
     * Mask of the xored strings, the low half of Profile.XoredInt's mask.
     */
    private static final int XOR = 0xF95F;

    public static final String urlEncode(final String s) {
        return AndroidUtils.urlEncode(s);
    }

    /**
     * Standard Base64 with padding, on one line.
     */
    public static final byte[] base64Encode(final byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    /**
     * The MD5 digest of the UTF-8 bytes of s, in hex; the server checks requests with it.
     */
    public static final String getSecretString3(final String s) {
        try {
            return AndroidUtils.bytesToHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)), 0);
        } catch (final NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads one char of (modified) UTF-8; -1 at the end of the stream.
     */
    public static final int readUTFChar(final InputStream in) throws IOException {
        final int b = in.read();
        if (b < 0x80) {
            return b;
        }
        if ((b & 0xE0) == 0xC0) {
            return ((b & 0x1F) << 6) | (in.read() & 0x3F);
        }
        return ((b & 0x0F) << 12) | ((in.read() & 0x3F) << 6) | (in.read() & 0x3F);
    }

    /**
     * Fills out with the parts of s between the separators; slots past the last part get null.
     */
    public static final void splitString(final String s, final String[] out, final char separator) {
        final String[] parts = AndroidUtils.splitString(s, separator);
        for (int i = 0; i < out.length; i++) {
            out[i] = (i < parts.length) ? parts[i] : null;
        }
    }

    public static final String[] vector2strArray(final Vector vector) {
        return StringManager.vector2strArray(vector);
    }

    /**
     * Writes s as UTF with every char xored with XOR; s must not be null.
     */
    public static final void writeXoredString(final DataOutputStream out, final String s) throws IOException {
        out.writeUTF(xor(s));
    }

    public static final String readXoredString(final DataInputStream in) throws IOException {
        return xor(in.readUTF());
    }

    private static final String xor(final String s) {
        final char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= XOR;
        }
        return new String(chars);
    }

    /**
     * One byte per flag; the array's length says how many.
     */
    public static final void writeBooleans(final DataOutputStream out, final boolean[] flags) throws IOException {
        for (int i = 0; i < flags.length; i++) {
            out.writeBoolean(flags[i]);
        }
    }

    public static final void readBooleans(final DataInputStream in, final boolean[] flags) throws IOException {
        for (int i = 0; i < flags.length; i++) {
            flags[i] = in.readBoolean();
        }
    }
}

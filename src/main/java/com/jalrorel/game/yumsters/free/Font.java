/*
 * Maps the face, style and size constants onto an anti-aliased Android Paint used to measure text,
 * and caches one Font per combination. initSize must run first: it fixes the three pixel sizes,
 * and each Font copies one of them into its Paint when built, so cached fonts keep the size they
 * were built with. getFont checks its arguments, ORs them into a cache key and builds a Font only
 * on a miss. UTFBytes2String decodes modified UTF-8 bytes through DataInputStream.
 */
package com.jalrorel.game.yumsters.free;

import android.graphics.Paint;
import android.graphics.Typeface;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

public final class Font
{
	// define font sizes
	public static int FONT_SIZE_SMALL;
	/**
	 * Set by initSize from the default Paint text size; all three stay zero until it runs.
	 */
	public static int FONT_SIZE_MEDIUM;
	public static int FONT_SIZE_LARGE;

	public static final int FONT_STATIC_TEXT	= 0;
	public static final int FONT_INPUT_TEXT		= 1;

	// class fields
	public final static int STYLE_PLAIN		= 0;
	public final static int STYLE_BOLD			= 1;
	public final static int STYLE_ITALIC		= 2;
	public final static int STYLE_UNDERLINED	= 4;

	public final static int FACE_SYSTEM		= 0;
	public final static int FACE_MONOSPACE		= 32;
	public final static int FACE_PROPORTIONAL	= 64;

	public final static int SIZE_SMALL			= 8;
	public final static int SIZE_MEDIUM		= 0;
	public final static int SIZE_LARGE			= 16;

	private static String key = null;
	private static String DEFAULT_FONT_KEY = "0";

	/**
	 * Built fonts keyed by the decimal string of face|style|size; entries are only ever added.
	 */
	private static final Hashtable htFonts = new Hashtable();

	public Paint paint;
	
	// instance fields
	private int iStyle;
	private int iSize;
	private int iFace;

	public Font(int face, int style, int size)
	{
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		iFace = face;
		iStyle = style;
		iSize = size;

		Typeface faceTypeface;
		if (iFace == FACE_MONOSPACE) {
			faceTypeface = Typeface.MONOSPACE;
		} else {
			// system and proportional faces use the default typeface
			faceTypeface = Typeface.DEFAULT;
		}
		
		// Bold and italic combine into one Typeface style; underline is not a typeface style, so
		// it is set on the Paint below.
		int typefaceStyle = Typeface.NORMAL;
		if ((iStyle & STYLE_BOLD) != 0) {
			if ((iStyle & STYLE_ITALIC) != 0) {
				typefaceStyle = Typeface.BOLD_ITALIC;
			} else {
				typefaceStyle = Typeface.BOLD;
			}
		} else if ((iStyle & STYLE_ITALIC) != 0) {
			typefaceStyle = Typeface.ITALIC;
		}

		paint.setTypeface(Typeface.create(faceTypeface, typefaceStyle));

		if ((iStyle & STYLE_UNDERLINED) != 0) {
			paint.setUnderlineText(true);
		}

		int textSize = FONT_SIZE_MEDIUM;
		if (iSize == SIZE_SMALL) {
			textSize = FONT_SIZE_SMALL;
		} else if (iSize == SIZE_LARGE) {
			textSize = FONT_SIZE_LARGE;
		}
		
		paint.setTextSize(textSize);
		
		paint.setStyle(Paint.Style.FILL);
	}	

	/**
	 * sizeMode 0 subtracts 2 from the default Paint size, 1 adds 4, and any other value keeps the
	 * current MidletAppConfig.DEFAULT_FONT_SIZE_ADD. Example: a default size of 12 with mode 0
	 * gives medium 10, small 4 and large 12.
	 */
	static public void initSize(int sizeMode)
	{
		if (sizeMode == 0) {
			MidletAppConfig.DEFAULT_FONT_SIZE_ADD = -2;
		} else if (sizeMode == 1) {
			MidletAppConfig.DEFAULT_FONT_SIZE_ADD = 4;
		}

		// init font sizes in accord to the current default sys font size
		FONT_SIZE_MEDIUM = (int) (new Paint(Paint.ANTI_ALIAS_FLAG).getTextSize() + MidletAppConfig.DEFAULT_FONT_SIZE_ADD);

		FONT_SIZE_SMALL = FONT_SIZE_MEDIUM - 6;
		FONT_SIZE_LARGE = FONT_SIZE_MEDIUM + 2;
	}

	/**
	 * Both accepted specifiers return the same cached system, plain, medium font; any other value
	 * throws.
	 */
	static public Font getFont(int fontSpecifier)
	{
		if ((fontSpecifier != FONT_STATIC_TEXT) && (fontSpecifier != FONT_INPUT_TEXT))
		{
			throw new IllegalArgumentException();
		}

		return Font.getFont(FACE_SYSTEM, STYLE_PLAIN, SIZE_MEDIUM);
	}

	static public Font getDefaultFont()
	{
		return Font.getFont(FONT_STATIC_TEXT);
	}

	static public Font getFont(int face, int style, int size)
	{
		if ((face != FACE_SYSTEM && face != FACE_MONOSPACE && face != FACE_PROPORTIONAL)
				|| (style < 0 || style > STYLE_BOLD + STYLE_ITALIC + STYLE_UNDERLINED)
				|| (size != SIZE_SMALL && size != SIZE_MEDIUM && size != SIZE_LARGE))
		{
			throw new IllegalArgumentException();
		}

		// Face (32, 64), style (1, 2, 4) and size (8, 16) use separate bits, so each valid
		// combination gives its own key; face 32, style 1 and size 16 give "49".
		key = String.valueOf(face | style | size);

		if (key.equals("0"))
		{
			key = DEFAULT_FONT_KEY;
		}

		Font font = (Font)htFonts.get(key);
		if (font == null)
		{
			font = new Font(face, style, size);
			htFonts.put(key, font);
		}

		return font;
	}

	public int getStyle()
	{
		return iStyle;
	}

	public int getSize()
	{
		return iSize;
	}

	public int getFace()
	{
		return iFace;
	}

	public boolean isPlain()
	{
		return iStyle == STYLE_PLAIN;
	}

	public boolean isBold()
	{
		return ((iStyle & STYLE_BOLD) != 0);
	}

	public boolean isItalic()
	{
		return ((iStyle & STYLE_ITALIC) != 0);
	}

	public boolean isUnderlined()
	{
		return ((iStyle & STYLE_UNDERLINED) != 0);
	}

	/**
	 * This is the Paint text size, not a line height from the font metrics.
	 */
	public int getHeight()
	{
		return (int)this.paint.getTextSize();
	}

	/**
	 * Paint.ascent is negative above the baseline, so negating it gives the distance from the top
	 * of the text down to the baseline.
	 */
	public int getBaselinePosition()
	{
		return -(int)this.paint.ascent();
	}

	public int charWidth(char ch)
	{
		char charArr[] = new char[] { ch };

		return stringWidth(new String(charArr));
	}

	public int charsWidth(char[] ch, int offset, int length)
	{
		return stringWidth(new String(ch, offset, length));
	}

	public int stringWidth(String str)
	{
		int w = (int)this.paint.measureText(str);
		return w;
	}

	public int substringWidth(String str, int offset, int len)
	{
		// len is a count, so the end index passed to substring is offset + len.
		return stringWidth(str.substring(offset, len + offset));
	}
	
	public static final String UTFBytes2String(byte[] bytes, boolean useStandartPrefix){
		if (null == bytes)
			return "";
		
		byte[] buffer;
		// Without the standard prefix, the two-byte big-endian length that readUTF expects is put
		// in front; 300 bytes get the prefix 0x01 0x2C.
		if (useStandartPrefix)
			buffer = bytes;
		else {
			int length = bytes.length;
			buffer = new byte[bytes.length + 2];
			buffer[0] = (byte)((length >> 8) & 0xff);
			buffer[1] = (byte)((length >> 0) & 0xff);
			System.arraycopy(bytes, 0, buffer, 2, bytes.length);
		}
		
		String str = null;
		// Null input gives "", and an IOException from readUTF leaves the result null.
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(buffer));
			str = in.readUTF();
		} catch (IOException e) {
		}
		return str;
	}

}

/*
 * Loads "key: value" lines from a resource into a static Hashtable shared by every instance, then
 * reads the values back as strings, booleans or ints. init keeps one of three sets: all keys, only
 * the settings keys that come before FIRST_GAME_STRING, or the keys for one language with the
 * language suffix stripped. The class also splits a value on a delimiter and wraps text into lines
 * that fit a pixel width measured with PackFont.
 */
package com.jalrorel.game.yumsters.free;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

public class StringManager {
    public static final char DELIMITER = ':';

    /**
     * Static, so each load adds to or overwrites the entries of earlier loads.
     */
    public static final Hashtable items = new Hashtable();
    public static String SETTINGS_ONLY = "_SO";
    
    /**
     * First key of the game strings in the localization files.
     * Settings strings are placed above it; when only settings
     * are loaded, parsing stops at this key.
     */
    private static String FIRST_GAME_STRING = "ABOUT";
		

    /**
     * In UTF mode, each call returns one readUTF string. Otherwise it reads bytes up to CR, skips
     * the next byte, and casts each byte to a char. A read error ends the line silently, and an
     * empty line returns null, which ends the init loop.
     */
    public static final String readLine(DataInputStream dis, boolean bIsUTF8)
            throws IOException {
        if (bIsUTF8) {
            return dis.readUTF();
        }

        StringBuffer line = new StringBuffer();
        try {
            byte ch;
            while ((ch = dis.readByte()) != 0xd) {
                line.append((char) ch);
            }
            dis.readByte(); //0xa
        } catch (Exception ex) {
        }
        return line.length() > 0 ? line.toString() : null;
    }

    public StringManager(String filename, boolean bIsUTF8, String lang) {
        try {
            // Exceptions are swallowed, so a failed load leaves items as it was.
            init(filename, bIsUTF8, lang);
        } catch (Exception ex) {
        }
    }

    /**
     * 
     * @param filename
     * @param bIsUTF8
     * @param lang - language postfix of the keys to load, or SETTINGS_ONLY to
     *               load only the strings before the FIRST_GAME_STRING key
     * @throws IOException
     */
    protected void init(String filename, boolean bIsUTF8, String lang)
            throws IOException {
        
        InputStream is = Main.getResourceAsStream(filename);
        DataInputStream dis = new DataInputStream(is);
        String line = null;
        String postfix = null;
        int div = 0;

        // lang is compared by reference with SETTINGS_ONLY.
        if (lang != null && lang != SETTINGS_ONLY) {
            postfix = "_" + lang;
        }
        
        try{

            while ((line = readLine(dis, bIsUTF8)) != null) {
                div = line.indexOf(DELIMITER);
                if (div > -1) {
                    String key = line.substring(0, div);
                    // The value skips the delimiter and one more character, so "TITLE: Yum" gives
                    // the value "Yum".
                    String value = line.substring(div + 2, line.length());
    
                    if (lang == null || lang == SETTINGS_ONLY) {
                        if (lang == SETTINGS_ONLY && key.startsWith(FIRST_GAME_STRING))
                            break;
                        items.put(key, value);
                    } else if (key.endsWith(postfix)) {
                        // Strips "_" plus the language, so "ABOUT_en" with lang "en" is stored as
                        // "ABOUT".
                        items.put(key.substring(0, key.length()
                                - (lang.length() + 1)), value);
                    }
                }
            }
            
        } catch(EOFException eofe)
        {
            
        } finally {
            dis.close();
        }
        
        System.gc();
    }


    public final String getProperty(String key) {
        return (String) items.get(key);
    }

    public static final String getProperty(String key, String defaultString) {
        String value = (String) items.get(key);
        return (value == null) ? defaultString : (String)value;
    }

    public final boolean getProperty(String key, boolean defValue) {
        String value = getProperty(key);
        // Only "true", "TRUE" or "1" give true; a missing key gives defValue.
        return (value != null) ? ("true".equals(value) || "TRUE".equals(value) || "1".equals(value)) : defValue;
    }

    public final int getProperty(String key, int defValue) {
        if (items.get(key) == null) {
            return defValue;
        }
        try {
            // An unparsable value keeps defValue.
            defValue = Integer.parseInt((String) items.get(key));
        } catch (Exception ex) {
        }
        return defValue;
    }

    public final void setProperty(String key, String value) {
        items.put(key, value);
    }
    
    /**
     * Counts the delimiters to size the array, then peels tokens off from the right. For example,
     * "a,b,,c" split on ',' gives ["a","b","","c"].
     */
    public static final String[] SplitValue(String sValue,char delim)
    {
        int tokCnt = 1;
        
        for (int q = 0;q < sValue.length();q++)
            if (sValue.charAt(q) == delim)
                tokCnt++;
        
        String []vals = new String[tokCnt];
        
        while (--tokCnt > 0 )
        {
            int idx = sValue.lastIndexOf(delim);
            vals[tokCnt] = sValue.substring(idx +1);
            sValue = sValue.substring(0,idx);
        }
        vals[0] = sValue;
        
        return vals;
    }
    
    /**
	 * Returns array of lines with text
	 * 
	 * @param maxWidth
	 *            if 0 - not work, return empty array
	 * @param text
	 * @param fontId
	 * @return
	 */
    public static String[] splitText(int maxWidth, String text, int fontId) {
    	final char[] DELIMITERS = {'.','-',',','@','/',':'};
    	int start = 0, i = -1;
    	// '^' in the text forces a line break.
    	text = text.replace('^', '\n');
        Vector linesVector = new Vector();
        
        // A width of zero or less yields an empty array.
        if (maxWidth <= 0)
        {
            String []res = Utils.vector2strArray(linesVector);
            return res;
        }
        boolean add_prefix = false;
        do
        {
            if (add_prefix)
            {
                // continue a word that was broken on the previous line
                start = i;
                // The next line starts exactly at the cut, since there is no space there to skip.
                i--;
                add_prefix = false;
            }
            else
            {
                start = i + 1;
            }
            try
            {
                while (true)
                {
                    // The break candidate is the nearer of the next space or newline, or the text
                    // end when neither follows.
                    int next = text.indexOf(" ", i + 1);
                    if (next == -1)
                    {
                        next = text.length();
                    }
                    int k = text.indexOf("\n", i + 1);
                    if (k == -1)
                    {
                        k = text.length();
                    }
                    if (k < next)
                    {
                        next = k;
                    }
                    if (PackFont.stringWidth(fontId, text.substring(start, next)) > maxWidth)
                    {
                        // Nothing fits yet on this line, so the single word is too wide and must
                        // be cut.
                        if (i < start)
                        {
                            // a single word is too wide: break it, preferably after a delimiter
                            int emw = 0;
                            // Grows emw until the prefix reaches the width or the end of the text,
                            // so emw-1 characters are the longest prefix known to fit.
                            while (start + emw < text.length() && PackFont.stringWidth(fontId, text.substring(start, start + emw)) < maxWidth)
                            {
                                emw++;
                            }
                            String s = text.substring(start, start + emw - 1);
                            // Scans backwards for a delimiter and, if one is found, moves the cut
                            // to just after it.
                            for (int n = emw - 1; n > 0; n--)
                            {
                                for (int v = 0; v < DELIMITERS.length; v++)
                                	if(s.charAt(n - 1) == DELIMITERS[v]) {
	                                	n++;
	                                	emw = n;
	                                	n = 0;
	                                	break;
                                	}
                            }
                            emw--;
                            // Math.max ensures the cut advances by at least one character.
                            i = start + Math.max(emw, 1);
                            
                            add_prefix = true;
                        }
                        break;
                    }
                    // A newline or the text end closes the line; a space lets more words be added.
                    if (next == k || next == text.length())
                    {
                        i = next;
                        break;
                    }
                    i = next;
                }
                // The space or newline at i is skipped by the next start = i + 1.
                linesVector.addElement(text.substring(start, i));
            } catch(Exception ex) {
                // Any exception stops wrapping and keeps the lines found so far.
                break;
            }
        } while (i < text.length());
        
        String[] res = Utils.vector2strArray(linesVector);
    	return res;
    }

    public static String[] vector2strArray(Vector vector) {
        int size = vector.size();
        String[] res = new String[size];
        for (int i = 0; i < size; i++) {
            res[i] = (String) vector.elementAt(i);
        }
        return res;
    }

    public static int[] vector2iArray(Vector vector) {
        int size = vector.size();
        int[] res = new int[size];
        for (int i = 0; i < size; i++) {
            // Each element must be an Integer; it is unboxed into the array.
            res[i] = (Integer) vector.elementAt(i);
        }
        return res;
    }

}

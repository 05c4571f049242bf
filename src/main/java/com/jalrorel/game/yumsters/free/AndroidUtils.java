/*
 * Gathers static helpers for a game that runs on Android behind a MIDlet-style API. They build
 * canvas transform matrices, run dialogs and toasts on the UI thread and store byte blobs in
 * record stores. They also convert between strings, length-prefixed modified-UTF bytes and hex,
 * wrap text to a pixel width and perform blocking HTTP requests with a timeout. Dialog and toast
 * work is packed into short-lived AndroidUtils Runnables posted to AppCtrl.context, and doAction
 * callers poll the volatile action field until run() resets it to ACT_NONE. The visible dialog is
 * shared through the static currentDialog, which CurrentDialogListener clears on a button press,
 * so showModalDialog and hideDialog wait by polling it; HTTP work runs on its own thread and hands
 * back its result through a CommonResultListener.
 */
package com.jalrorel.game.yumsters.free;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.KeyEvent;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

/**
 * Each instance is one UI action: it carries an action code and its input, is run once by run(),
 * and signals completion by resetting action to ACT_NONE.
 */
public final class AndroidUtils implements Runnable {
	
    /**
     * Action codes dispatched by run(); ACT_NONE marks an action as finished and is the value
     * doAction polls for.
     */
    private static final int ACT_NONE                = -1;
    private static final int ACT_SHOW_DIALOG         = 0;
    private static final int ACT_HIDE_DIALOG         = 1;
	private static final int ACT_SHOW_TOAST          = 2;
    
    /**
     * toNullUTF puts this sentinel in place of null, and fromNullUTF turns it back into null; a
     * real string equal to the sentinel also comes back as null.
     */
    private static final String NULL_UTF = "_nullUTFnull_";
    
    /**
     * One shared listener handles buttons and keys for every dialog this class shows.
     */
    private static final CurrentDialogListener currentDialogListener = new CurrentDialogListener();
	/**
	 * Volatile because UI-thread code sets and clears it while other threads poll it in
	 * showModalDialog and hideDialog.
	 */
	private static volatile Dialog currentDialog                     = null;
	/**
	 * Set by CurrentDialogListener.onClick; true only when the positive button closed the dialog.
	 */
	private static       boolean currentDialogResultPositive         = false;
    
    /**
     * Length-prefixed UTF bytes, decoded by getAM_BASE64_PUBLIC_KEY when AM_KEY is not set.
     */
    private static final byte[] AM_BASE64_PUBLIC_KEY = new byte[] { 0, 22, 80, 85, 66, 76, 73, 67, 95, 75, 69, 89, 95, 80, 76, 65, 67, 69, 72, 79, 76, 68, 69, 82 };
    
    /**
     * When non-null, getAM_BASE64_PUBLIC_KEY returns this instead of decoding the built-in bytes.
     */
    public static String AM_KEY = null;
    
    /**
     * Decoded once at class load; bytesToHex and generateHexTable index it with 4-bit values
     * 0..15, so it needs at least 16 characters.
     */
    private static final String HEXES = AndroidUtils.utfBytes2String(new byte[] { 0, 16, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 65, 66, 67, 68, 69, 70 }, true);
    
    /**
     * Insertion-ordered, so listeners are called in the order they were added; adding the same
     * listener twice keeps one entry.
     */
    private static final Set<ActivityResultListener> activityResultListeners = new LinkedHashSet<ActivityResultListener>();
    
    /**
     * Length-prefixed UTF bytes for the system property names that getDeviceID tries, in the order
     * these fields are declared.
     */
    private static final byte[] phone_imei        = new byte[] { 0, 10, 112, 104, 111, 110, 101, 46, 105, 109, 101, 105 };
    private static final byte[] com_nokia_IMEI    = new byte[] { 0, 14, 99, 111, 109, 46, 110, 111, 107, 105, 97, 46, 73, 77, 69, 73 };
    private static final byte[] com_sonyericsson_imei = new byte[] { 0, 21, 99, 111, 109, 46, 115, 111, 110, 121, 101, 114, 105, 99, 115, 115, 111, 110, 46, 105, 109, 101, 105 };
    private static final byte[] IMEI              = new byte[] { 0, 4, 73, 77, 69, 73 };
    private static final byte[] com_motorola_IMEI = new byte[] { 0, 17, 99, 111, 109, 46, 109, 111, 116, 111, 114, 111, 108, 97, 46, 73, 77, 69, 73 };
    private static final byte[] com_samsung_imei  = new byte[] { 0, 16, 99, 111, 109, 46, 115, 97, 109, 115, 117, 110, 103, 46, 105, 109, 101, 105 };
    
    /**
     * Milliseconds httpRequest waits for its worker thread before throwing an IOException.
     */
    private static final long HTTP_REQUEST_TIMEOUT = 25000;
    
    /**
     * @param matrix - the matrix to fill in
     * @param transform - the transform code (0..7) to apply
     * @param pivotX - the pivot X coordinate to rotate or mirror about (if needed)
     * @param pivotY - the pivot Y coordinate to rotate or mirror about (if needed)
     */
    public static final void fillTransformMatrix(final Matrix matrix, final int transform, final int pivotX, final int pivotY) {
        // Reset first so a reused matrix carries nothing over; code 0 and any value outside 1..7
        // leave it as the identity.
        matrix.reset();
        switch (transform) {
            case 1:
                // Mirror horizontally and rotate 180 degrees.
                matrix.preScale(-1.0f, 1.0f, pivotX, pivotY);
                // preScale puts the mirror before the rotation that postRotate appends, both about
                // the same pivot; for code 1, (x, y) goes to (-x, y) and then to (x, -y), which is
                // a vertical flip about the pivot.
                matrix.postRotate(180, pivotX, pivotY);
                break;
            case 2:
                // Mirror horizontally.
                matrix.preScale(-1.0f, 1.0f, pivotX, pivotY);
                break;
            case 3:
                // Rotate 180 degrees.
                matrix.postRotate(180, pivotX, pivotY);
                break;
            case 4:
                // Mirror horizontally and rotate 270 degrees.
                matrix.preScale(-1.0f, 1.0f, pivotX, pivotY);
                matrix.postRotate(270, pivotX, pivotY);
                break;
            case 5:
                // Rotate 90 degrees.
                matrix.postRotate(90, pivotX, pivotY);
                break;
            case 6:
                // Rotate 270 degrees.
                matrix.postRotate(270, pivotX, pivotY);
                break;
            case 7:
                // Mirror horizontally and rotate 90 degrees.
                matrix.preScale(-1.0f, 1.0f, pivotX, pivotY);
                matrix.postRotate(90, pivotX, pivotY);
                break;
            case 0:
            default:
                // Do nothing.
                break;
        }
    }
    
    /**
     * Asks the package manager whether this app's own package holds the permission; any exception
     * yields false.
     */
    public static final boolean checkPermission(final String name) {
        boolean result = false;
        try {
            result = AppCtrl.context.getPackageManager().checkPermission(name, AppCtrl.context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        } catch (final Exception e) {
            // do nothing
        }
        return result;
    }
    
    /**
     * Pairs with fromNullUTF: null becomes NULL_UTF here and comes back as null there.
     */
    public static final String toNullUTF(final String text) {
        return text == null ? NULL_UTF : text;
    }
    
    public static final String fromNullUTF(final String text) {
        return NULL_UTF.equals(text) ? null : text;
    }
    
    /**
     * Null-tolerant close that swallows every exception, so it can sit in cleanup paths without
     * replacing the caller's result or exception.
     */
    public static final void closeRecordStore(final RecordStore recordStore) {
        if (recordStore != null) {
            try {
                recordStore.closeRecordStore();
            } catch (final Exception e) {
                // do nothing
            }
        }
    }
    
    public static final void closeInputStream(final InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (final Exception e) {
                // do nothing
            }
        }
    }
    
    public static final void closeOutputStream(final OutputStream outputStream) {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (final Exception e) {
                // do nothing
            }
        }
    }
    
    /**
     * Falls back to Build.MODEL, or to "9" when the model is empty, only when reading the
     * telephony device ID throws. If the ID comes back null, the replace below throws silently and
     * null is returned.
     */
    public static final String getDeviceUniqueString() {
        String id = null;
        try {
            id = ((TelephonyManager) AppCtrl.context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (final Exception e) {
            if (Build.MODEL != null && Build.MODEL.length() > 0) {
                id = Build.MODEL;
            } else {
                id = "9";
            }
        }
        try {
            // Removes every non-word character, so "A-1 b" becomes "A1b".
            id = id.replaceAll("\\W", "");
        } catch (final Exception e) {
            // do nothing
        }
        return id;
    }
	
	/**
	 * Posts the toast and returns without waiting, unlike the dialog methods, which go through
	 * doAction; the flag chooses Toast.LENGTH_LONG or Toast.LENGTH_SHORT.
	 */
	public static final void showToast(final String message, final boolean longDuration) {
		startAction(ACT_SHOW_TOAST, new Object[] { message, new Integer(longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT) }, true);
	}
    
    public static final boolean showModalDialog(final String title, final String message, final String positive, final String negative) {
        // Returns only after a button has cleared currentDialog, either through
        // CurrentDialogListener.onClick or through hideDialog. The result is read after that, so
        // it reflects the button that closed this dialog. Without a button press it is false.
        currentDialogResultPositive = false;
        showDialog(title, message, positive, negative);
        while(currentDialog != null) SystemClock.sleep(30);
        return currentDialogResultPositive;
    }
    
    /**
     * Hides any dialog already shown, then waits until run() has built and shown the new one; it
     * does not wait for a button press. A null title, message or button label is left out of the
     * dialog.
     */
    public static final void showDialog(final String title, final String message, final String positive, final String negative) {
        if (currentDialog != null) {
	        hideDialog();
        }
        doAction(ACT_SHOW_DIALOG, new String[] { title, message, positive, negative }, true);
    }
    
    /**
     * Waits twice, first until run() finishes the hide and then until currentDialog is null; it
     * does nothing when no dialog is showing.
     */
    public static final void hideDialog() {
        if (currentDialog != null) {
            doAction(ACT_HIDE_DIALOG, null, true);
	        while(currentDialog != null) SystemClock.sleep(30);
        }
    }
    
    /**
     * Holds the action code until run() ends; volatile so waiting threads see the final reset to
     * ACT_NONE.
     */
    private volatile int action;
    
    /**
     * input_data is a String[4] for ACT_SHOW_DIALOG, an Object[] of text and Integer duration for
     * ACT_SHOW_TOAST, and null for ACT_HIDE_DIALOG.
     */
    private Object input_data = null;
    private Object output_data = null;

    private AndroidUtils(final int action, final Object input_data) {
        this.action = action;
        this.input_data = input_data;
    }

    /**
     * Runs the action through AppCtrl.context.runOnUiThread or on a new thread and returns at
     * once; Thread.yield only offers the other thread a chance to start.
     */
    private static final AndroidUtils startAction(final int action, final Object input_data, final boolean runOnUiThread) {
        final AndroidUtils result = new AndroidUtils(action, input_data);
        if (runOnUiThread) {
            AppCtrl.context.runOnUiThread(result);
        } else {
            new Thread(result).start();
        }
        Thread.yield();
        return result;
    }

    /**
     * Blocking form of startAction: it polls every 30 ms until run() has reset action, which the
     * finally block in run() ensures even when the action throws.
     */
    private static final AndroidUtils doAction(final int action, final Object input_data, final boolean runOnUiThread) {
        final AndroidUtils result = startAction(action, input_data, runOnUiThread);
        while (result.action != ACT_NONE) SystemClock.sleep(30);
        return result;
    }

    @Override
    public void run() {
        try {
            switch (action) {
				case ACT_SHOW_DIALOG:
			        try {
                        // A dialog shown since showDialog checked is hidden here by running a hide
                        // action inline on this thread; its run() has already reset action when it
                        // returns, so the wait loop ends at once.
                        if (currentDialog != null) {
                            final AndroidUtils hideAction = new AndroidUtils(ACT_HIDE_DIALOG, null);
                            hideAction.run();
                            while (hideAction.action != ACT_NONE) SystemClock.sleep(30);
			    	    }
                        final String[] textData = (String[])input_data;
			            final String title = textData[0];
                        final String message = textData[1];
                        final String positive = textData[2];
                        final String negative = textData[3];
	                    // Dialogs are created and shown on the UI thread, where Android requires
	                    // it; the message is parsed as HTML, so markup such as <b> is rendered.
	                    final AlertDialog.Builder builder = new AlertDialog.Builder(AppCtrl.context);
	                    // The key listener consumes every key, so the back key cannot close the
	                    // dialog; with setCancelable(false), only a button or hideDialog closes
	                    // it.
	                    builder.setOnKeyListener(currentDialogListener);
	                    if (title != null) {
		                    builder.setTitle(title);
	                    }
	                    if (message != null) {
		                    builder.setMessage(Html.fromHtml(message));
	                    }
	                    if (positive != null) {
		                    builder.setPositiveButton(positive, currentDialogListener);
	                    }
	                    if (negative != null) {
		                    builder.setNegativeButton(negative, currentDialogListener);
	                    }
	                    final Dialog dialog = builder.create();
	                    dialog.setCancelable(false);
	                    dialog.show();
	                    // Published only after show(), so pollers never see a dialog that has not
	                    // been shown yet.
	                    currentDialog = dialog;
			        } catch (final Throwable e) {
	                    e.printStackTrace();
                    }
                    break;
				case ACT_HIDE_DIALOG:
			        try {
	                    // A click may already have cleared currentDialog; the resulting exception
	                    // is printed and currentDialog stays null.
	                    currentDialog.dismiss();
                        // currentDialog is cleared only after a 50 ms pause on the UI thread, so
                        // hideDialog returns no sooner than that.
                        SystemClock.sleep(50);
	                    currentDialog = null;
			        } catch (final Throwable e) {
	                    e.printStackTrace();
                    }
                    break;
		        case ACT_SHOW_TOAST: {
                    final Object[] toastData = (Object[])input_data;
                    // Expects a String and an Integer; any other type throws ClassCastException,
                    // which is not caught here but still ends the action through finally.
                    Toast.makeText(AppCtrl.context, (String)toastData[0], ((Integer)toastData[1]).intValue()).show();
                    break;
		        }
            }
        } finally {
            action = ACT_NONE;
        }
    }
    
    /**
     * A set AM_KEY takes precedence; otherwise the built-in bytes are decoded through
     * Font.UTFBytes2String on every call.
     */
    public static final String getAM_BASE64_PUBLIC_KEY() {
        return AM_KEY != null ? AM_KEY : Font.UTFBytes2String(AM_BASE64_PUBLIC_KEY, true);
    }
    
    /**
     * Reads only record 1 of the named store and wraps it as a stream. It returns null when the
     * store does not exist (it is opened without create) or reading fails, and closes the store
     * either way.
     */
    public static final DataInputStreamEx loadData(final String name) {
        DataInputStreamEx result = null;
	    RecordStore recordStore = null;
	    try {
		    recordStore = RecordStore.openRecordStore(name, false);
            result = new DataInputStreamEx(new ByteArrayInputStream(recordStore.getRecord(1)));
        } catch (final Exception e) {
            // do nothing
	    }
        closeRecordStore(recordStore);
        return result;
    }
    
    /**
     * Keeps the whole blob in one record: record 1 is overwritten when the store has any record,
     * otherwise a record is added. A null source counts as nothing to save and reports true; false
     * means the open or the write threw.
     */
    public static final boolean saveData(final String name, final byte[] source) {
        boolean result = true;
        if (source != null) {
            RecordStore recordStore = null;
            try {
                recordStore = RecordStore.openRecordStore(name, true);
                if (recordStore.getNumRecords() > 0) {
                    recordStore.setRecord(1, source, 0, source.length);
                } else {
                    recordStore.addRecord(source, 0, source.length);
                }
            } catch (final Exception e) {
                result = false;
            }
            closeRecordStore(recordStore);
        }
        return result;
    }
    
    /**
     * Errors, including a missing store, are ignored.
     */
    public static final void deleteData(final String name) {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (final Exception e) {
            // do nothing
	    }
    }
    
    // MIDlet streams transformation
    
    public static String utfBytes2String(byte[] src, final boolean haveUtfPrefix) {
        // readUTF needs a 2-byte big-endian length before the modified UTF-8 bytes, so when
        // haveUtfPrefix is false that length is built from src.length; for example, 300 bytes give
        // 0x01 0x2C. Null input yields "", and a malformed array yields null after the error is
        // printed.
        if (src == null) return "";
        if (!haveUtfPrefix) {
            final byte[] srcTmp = new byte[src.length + 2];
            final int size  = src.length;
            srcTmp[0] = (byte)((size >> 8) & 0xFF);
            srcTmp[1] = (byte)(size & 0xFF);
            System.arraycopy(src, 0, srcTmp, 2, src.length);
            src = srcTmp;
        }
        String result = null;
        try {
            result = new DataInputStream(new ByteArrayInputStream(src)).readUTF();
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Turns each pair of characters into one byte XORed with keyToEncrypt and can prepend the
     * 2-byte length that readUTF expects. Example: "4A" with key 0 gives 0x4A, and with key 0xFF
     * gives 0xB5. The string needs even length, because each step reads two characters.
     */
    public static byte[] hexToBytes(final String str, final int keyToEncrypt, final boolean addUTFPrefix) {
        final byte[] bytes = new byte[(str.length()>>1) + (addUTFPrefix ? 2 : 0)];
        if (addUTFPrefix) {
            // The big-endian length counts only the payload, not the two prefix bytes.
            bytes[0] = (byte)((bytes.length - 2 >> 8) & 0xFF);
            bytes[1] = (byte)((bytes.length - 2) & 0xFF);
        }
        int i, j = 0, k;
        for (i = 0; i < str.length(); i += 2) {
            k = ((getHexValue(str.charAt(i)) << 4) & 0xF0) | (getHexValue(str.charAt(i + 1)) & 0xF);
            bytes[j + (addUTFPrefix ? 2 : 0)] = (byte)(k ^ keyToEncrypt);
            j++;
        }
        return bytes;
    }

    /**
     * Maps '0'..'9' to 0..9 and letters of either case from 10 upward, so 'A' or 'a' gives 10 and
     * 'F' or 'f' gives 15; any other character gives 0.
     */
    public static int getHexValue(final int value) {
        if (value >= 48 && value <= 57) {
            return value - 48;
        }
        if (value >= 65 && value <= 90) {
            return (value - 65) + 10;
        }
        if (value >= 97 && value <= 122) {
            return (value - 97) + 10;
        }
        return 0;
    }
    
    /**
     * writeUTF emits a 2-byte length followed by modified UTF-8, and that prefix is cut off when
     * isHaveUtfPrefix is false. Null is encoded as the empty string, so with the prefix it becomes
     * two zero bytes.
     */
    public static byte[] string2UtfBytes(final String source, final boolean isHaveUtfPrefix) {
        final String string = source != null ? source : "";
		byte[] result = null;
        try {
            final ByteArrayOutputStream bs = new ByteArrayOutputStream();
            final DataOutputStream ds = new DataOutputStream(bs);
            ds.writeUTF(string);
            result = bs.toByteArray();
            ds.close();
            bs.close();
        } catch (final IOException e) {
        }
        if (!isHaveUtfPrefix) {
            final byte[] buff = new byte[result.length - 2];
            System.arraycopy(result, 2, buff, 0, result.length - 2);
            result = buff;
        }
        return result;
    }

    /**
     * Each byte is XORed with keyToCrypt and written as two HEXES characters, high nibble first,
     * so the output round-trips through hexToBytes(s, k, false) with the same key. Null input
     * returns null.
     */
    public static String bytesToHex(final byte[] bytes, final int keyToCrypt) {
        if (bytes == null) return null;
        final StringBuffer sb = new StringBuffer(bytes.length*2);
        int i;
        for (i = 0; i < bytes.length; i++) {
            // Masking after the XOR keeps both nibble indexes within 0..15, even for negative
            // bytes.
            final byte byteNow = (byte)((bytes[i])^keyToCrypt);
            sb.append(HEXES.charAt((byteNow & 0xF0) >> 4)).append(HEXES.charAt((byteNow & 0x0F)));
        }
        return sb.toString();
    }
    
    // others
    
    public static final void debug_print(final String text, final boolean isError) {
        // Prints only when MidletAppConfig.DEBUG is set, with an extra prefix when isError is
        // true.
        if (MidletAppConfig.DEBUG) {
            System.out.println( (isError ? "ERROR: " : "") + "(HCSDK): " + text );
        }
    }
    
    /**
     * Wraps sourceText into lines no wider than maxLineWidth as measured by font.stringWidth,
     * breaking at spaces and always at '\n'. A word wider than a line is cut, preferably just
     * after a splitChar character, whose default set is . - , @ / :. A non-positive width returns
     * an empty Vector, and an exception ends the work and returns the lines found so far.
     */
    public static final Vector splitText(final String sourceText, final Font font, final int maxLineWidth, char[] splitChar) {
        if (splitChar == null) {
            splitChar = new char[]{'.', '-', ',', '@', '/', ':'};
        }
        final Vector result = new Vector();
        if (maxLineWidth <= 0) {
            return result;
        }

        boolean wordWasCut = false;
        // lastIndex is the exclusive end of the text accepted so far; beginIndex is where the
        // current line starts.
        int lastIndex = -1;
        try {
            while (true) {
                int beginIndex;
                // After a normal break, the line starts past the space or newline at lastIndex;
                // after a cut, it starts at the cut point itself, because no separator was
                // consumed.
                if (!wordWasCut) {
                    beginIndex = lastIndex + 1;
                } else {
                    // continue right at the position where the word was cut
                    beginIndex = lastIndex;
                    // Stepping back one makes the search below begin at the cut point, since it
                    // starts at lastIndex + 1.
                    lastIndex--;
                    wordWasCut = false;
                }
                while (true) {
                    // The next break candidate is the nearer of the next space and the next
                    // newline, or the text end if neither remains.
                    final int searchFrom = lastIndex + 1;
                    int index = sourceText.indexOf(" ", searchFrom);
                    if (index == -1) {
                        index = sourceText.length();
                    }
                    int newLineIndex = sourceText.indexOf("\n", searchFrom);
                    if (newLineIndex == -1) {
                        newLineIndex = sourceText.length();
                    }
                    if (newLineIndex < index) {
                        index = newLineIndex;
                    }
                    // Adding the next word overflows the line, so it ends at the last accepted
                    // break, unless there is no break yet on this line.
                    if (font.stringWidth(sourceText.substring(beginIndex, index)) > maxLineWidth) {
                        // If one word is too long then cut it
                        if (lastIndex < beginIndex) {
                            // Determine amount of symbols that we can paste at current line
                            int symbolAmount = 0;
                            int endIndex;
                            // Grows symbolAmount until the prefix reaches maxLineWidth or the text
                            // end, so the last prefix measured is the first one that does not fit.
                            while (true) {
                                endIndex = beginIndex + symbolAmount;
                                if (endIndex >= sourceText.length() || font.stringWidth(sourceText.substring(beginIndex, endIndex)) >= maxLineWidth) {
                                    break;
                                }
                                symbolAmount++;
                            }
                            endIndex--;
                            // Find the last suitable split char
                            final String suitableString = sourceText.substring(beginIndex, endIndex);
                            // Searches backward for a split character; one found at position i - 1
                            // stays on this line, because symbolAmount becomes i + 1 and the
                            // decrement below leaves i. For example, with '/' at index 2 in
                            // "ab/cdefgh", the line is "ab/".
                            main_loop:
                            for (int i = symbolAmount - 1; i > 0; i--) {
                                for (int j = 0; j < splitChar.length; j++) {
                                    if (suitableString.charAt(i - 1) == splitChar[j]) {
                                        symbolAmount = i + 1;
                                        break main_loop;
                                    }
                                }
                            }
                            // Without a split character, this drops one symbol, so the cut line
                            // stays narrower than the last measured prefix.
                            symbolAmount--;
                            lastIndex = symbolAmount + beginIndex;
                            wordWasCut = true;
                        }
                        break;
                    }
                    // A newline or the text end always closes the line, even when more words would
                    // fit.
                    if (index == newLineIndex || index == sourceText.length()) {
                        lastIndex = index;
                        break;
                    }
                    lastIndex = index;
                }
                // The substring ends at lastIndex, so the separator itself is never part of the
                // line.
                result.addElement(sourceText.substring(beginIndex, lastIndex));
                // The text end stops the loop; text ending in '\n' yields a final empty line,
                // since the step after the newline adds "" at the text end.
                if (lastIndex >= sourceText.length()) {
                    return result;
                }
            }
        } catch (final Exception exception) {
        }
        return result;
    }
    
    /**
     * Requests a collection and sleeps 5 ms; System.gc is only a hint to the runtime.
     */
    public static final void gc() {
        System.gc();
        sleep(5);
    }
    
    /**
     * An interruption is swallowed, so the sleep can end early without notice.
     */
    public static final void sleep(final long millis) {
        try {
            Thread.sleep(millis);
        } catch (final Exception e) {
            // do nothing
        }
    }
    
    public static final Matrix getTransformMatrix(final int transform, final int pivotX, final int pivotY) {
        final Matrix matrix = new Matrix();
        fillTransformMatrix(matrix, transform, pivotX, pivotY);
        return matrix;
    }
    
    /**
     * Allocates four bytes per int in native byte order and views them as ints, so 16 ints take 64
     * bytes.
     */
    public static final IntBuffer createDirectIntBuffer(final int size) {
        final ByteBuffer buffer = ByteBuffer.allocateDirect(size << 2);
        buffer.order(ByteOrder.nativeOrder());
        return buffer.asIntBuffer();
    }
    
    /**
     * Receives the results forwarded through callActivityResultListeners.
     */
    public static interface ActivityResultListener {
        public void onActivityResult(final int requestCode, final int resultCode, final Intent data);
    }
    
    public static final void addActivityResultListener(final ActivityResultListener listener) {
        activityResultListeners.add(listener);
    }
    
    public static final void removeActivityResultListener(final ActivityResultListener listener) {
        activityResultListeners.remove(listener);
    }
    
    /**
     * Calls each registered listener in registration order while holding the set's monitor.
     */
    public static final void callActivityResultListeners(int requestCode, int resultCode, Intent data) {
        synchronized (activityResultListeners) {
            for (final ActivityResultListener listener : activityResultListeners) {
                listener.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
    
	public static final void track(final String event) {
		track(event, null);
	}
	
	/**
	 * Splits params at commas and passes the event and the pieces to AppCtrl.appcontrol.analit;
	 * null params is passed on as null.
	 */
	public static final void track(final String event, final String params) {
		if (MidletAppConfig.DEBUG)
			debug_print("Utils.track('" + event + "', '" + params + "') enabled: ", false);
		String[] params_list = null;
		try {
			if (params != null) {
				params_list = splitString(params, ',');
			}
		} catch (Exception e) {
			params_list = null;
     	}
		AppCtrl.appcontrol.analit.track(event, params_list);
	}
    
    /**
     * Counts separators to size the array, then peels pieces off the end at the last separator.
     * "a,,b" gives ["a", "", "b"], and a string without the separator gives a one-element array.
     */
    public static final String[] splitString(String input_string, char split) {
    	int cnt = 1;
    	
    	for (int i = 0; i < input_string.length(); i++) {
    		if (input_string.charAt(i) == split)
    			cnt++;
    	}
    	
    	String[] rv = new String[cnt];
    	
    	while(cnt-- > 1) {
    		rv[cnt] = input_string.substring(input_string.lastIndexOf(split) + 1);
    		input_string = input_string.substring(0, input_string.lastIndexOf(split));
    	}
    	rv[0] = input_string;
    	
    	return rv;
    }
    
    public static final byte[] httpRequest(final String url, final String method, final byte[] data) throws Exception {
        return httpRequest(url, method, data, null);
    }
    
    /**
     * Runs httpRequestProc on a new thread and waits up to HTTP_REQUEST_TIMEOUT. A timeout throws
     * IOException("timeout") while the worker keeps running, an Exception from the worker is
     * rethrown here, and any other Throwable arrives wrapped in a new Exception carrying its text.
     */
    public static final byte[] httpRequest(final String url, final String method, final byte[] data, final String[][] headers) throws Exception {
        final CommonResultListener resultListener = new CommonResultListener();
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] result = null;
                Exception error = null;
                try {
                    result = httpRequestProc(url, method, data, headers);
                } catch (final Exception e) {
                    error = e;
                } catch (final Throwable e) {
                    if (MidletAppConfig.DEBUG) {
                        debug_print("httpRequest(" + url + ", " + method + ", " + data + ") error:" + e, false);
                    } else {
                        e.printStackTrace();
                    }
                    error = new Exception("" + e);
                }
                // Always passes a two-element array, so this code treats a null from waitResult as
                // a timeout.
                resultListener.onResult(new Object[]{ result, error });
            }
        }).start();
        final Object result = resultListener.waitResult(HTTP_REQUEST_TIMEOUT);
        if (result == null) {
            throw new IOException("timeout");
        }
        final Object[] resultArray = (Object[])result;
        final byte[] resultData = (byte[])resultArray[0];
        final Exception resultEx = (Exception)resultArray[1];
        if (resultEx != null) {
            throw resultEx;
        }
        return resultData;
    }
    
    private static final byte[] httpRequestProc(final String url, final String method, final byte[] data, final String[][] headers) throws Exception {
        if (MidletAppConfig.DEBUG) {
            debug_print("httpRequest(" + url + ", " + method + ", " + data + ")", false);
        }
        byte[] rv = null;
        Connection conn = null;
        DataInputStream is = null;
        try {
    		if (MidletAppConfig.DEBUG && url != null && url.startsWith("res://")) {
    			is = new DataInputStreamEx(AppCtrl.getResourceAsStream(url.substring(6)));
    			rv = ((DataInputStreamEx)is).readStreamToEnd();
    		} else {
                conn = httpConnection(url, method, data, headers);
                if (((HttpConnection)conn).getResponseCode() == 200) {
                    int dataSize = (int)((HttpConnection)conn).getLength();
                    is = ((HttpConnection)conn).openDataInputStream();
                    if (dataSize < 0) {
                        final ByteArrayOutputStream bs = new ByteArrayOutputStream();
                        final DataOutputStream ds = new DataOutputStream(bs);
                        int i;
                        while ((i = is.read()) >= 0) {
                            ds.write(i);
                        }
                        rv = bs.toByteArray();
                    } else if (dataSize >= 0){
                        rv = new byte[dataSize];
                    	is.readFully(rv);
                    }
                }
    		}
        } catch (final Exception e) {
            if (MidletAppConfig.DEBUG) {
                debug_print("   httpRequest" + e, true);
            }
            throw e;
        } finally {
            closeInputStream(is);
            closeConnection(conn);
        }
        if (MidletAppConfig.DEBUG) {
            debug_print("   httpRequest return:" + rv, false);
        }
        return rv;
    }
    
    public static final HttpConnection httpConnection(final String address, final String method, final byte[] data) throws Exception {
        return httpConnection(address, method, data, null);
    }
    
    /**
     * Sets the method, a form content type for POST, "Connection: close", and then each header
     * pair whose name is non-blank; entries that are null or not of length 2 are skipped. A
     * non-null data array is written as the request body; on any failure, the connection is closed
     * before the exception is rethrown.
     */
    public static final HttpConnection httpConnection(final String address, final String method, final byte[] data, final String[][] headers) throws Exception {
        if (MidletAppConfig.DEBUG) {
            debug_print("httpConnection(" + address + ", " + method + ", " + data + ")", false);
        }
        HttpConnection rv = null;
        try {
            // mode 3: read and write
            rv = (HttpConnection)openConnection(address, 3);
            rv.setRequestMethod(method);
            if ("POST".equals(method)) {
                rv.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
            }
            rv.setRequestProperty("Connection", "close");
            if (headers != null && headers.length > 0) {
                for (int i = 0; i < headers.length; i++) {
                    if (headers[i] != null && headers[i].length == 2 && headers[i][0] != null && headers[i][0].trim().length() > 0) {
                        rv.setRequestProperty(headers[i][0], headers[i][1]);
                    }
                }
            }
            if (data != null) {
                OutputStream os = rv.openDataOutputStream();
                os.write(data);
                os.close();
            }
        } catch (final Exception e) {
            if (MidletAppConfig.DEBUG) {
                debug_print("httpConnection" + e, false);
            }
            closeConnection(rv);
            throw e;
        }
        if (MidletAppConfig.DEBUG) {
            debug_print("   httpConnection return:" + rv, false);
        }
        return rv;
    }
    
    public static final void closeConnection(final Connection connection) {
        if (connection != null) {
            try {
                connection.close();
            } catch (final Exception e) {
                // do nothing
            }
        }
    }
    
    /**
     * Delegates to Http.openConnection with the mode unchanged.
     */
    public static final Connection openConnection(final String address, int mode) throws IOException {
        return Http.openConnection(address, mode);
    }
    
    /**
     * Tries six system properties in turn, moving on while the value is null or shorter than 2
     * characters after trimming. It returns the first usable value trimmed, or null when none
     * qualifies; an exception stops the search, and the last value read is still checked.
     */
    public static String getDeviceID() {
        String result = null;
        String str = null;
        try {
            str = System.getProperty(utfBytes2String(phone_imei, true));
            if (str == null || str.trim().length() < 2) {
                str = System.getProperty(utfBytes2String(com_nokia_IMEI, true));
            }
            if (str == null || str.trim().length() < 2) {
                str = System.getProperty(utfBytes2String(com_sonyericsson_imei, true));
            }
            if (str == null || str.trim().length() < 2) {
                str = System.getProperty(utfBytes2String(IMEI, true));
            }
            if (str == null || str.trim().length() < 2) {
                str = System.getProperty(utfBytes2String(com_motorola_IMEI, true));
            }
            if (str == null || str.trim().length() < 2) {
                str = System.getProperty(utfBytes2String(com_samsung_imei, true));
            }
        } catch (final Exception e) {
            if (MidletAppConfig.DEBUG) debug_print("getDeviceID error", true);
        }
        if (str != null && str.trim().length() >= 2) {
            result = str.trim();
        }
        if (MidletAppConfig.DEBUG) debug_print("getDeviceID(): " + result, false);
        return result;
    }
    
    /**
     * Joins manufacturer and model with a space.
     */
    public static final String getDeviceName() {
        String result = null;
        try {
            result = Build.MANUFACTURER + " " + Build.MODEL;
        } catch (final Exception e) {
        }
        return result;
    }
    
    /**
     * Returns defaultValue for null or unparsable input; for example, str2int("12a", -1) is -1.
     */
    public static final int str2int(final String strValue, int defaultValue) {
        int value = defaultValue;
        try {
            value = Integer.parseInt(strValue);
        } catch (final Exception ignore) {
        }
        return value;
    }
    
    /**
     * onClick records whether the positive button was pressed and clears currentDialog, which
     * releases the waits in showModalDialog and hideDialog.
     */
    protected static final class CurrentDialogListener implements DialogInterface.OnClickListener, DialogInterface.OnKeyListener {
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
	        currentDialogResultPositive = which == DialogInterface.BUTTON_POSITIVE;
            currentDialog = null;
        }
        
        @Override
        public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
            // Consuming every key keeps back and other keys from closing or affecting the dialog.
            return true;
        }
    }
    
    // urls encoding methods
    
    public static final String urlEncode(final String s) {
        // Percent-encodes text for URLs: letters, digits and - _ . ! ~ * ' ( ) pass through, and
        // every other character is turned into UTF-8 bytes, each written as its '%'-prefixed
        // hexTable entry. For example, 'é' (0xE9) gives the bytes 0xC0 | 3 = 0xC3 and 0x80 | 0x29
        // = 0xA9.
        if (s == null) {
            return null;
        }
        // The 256-entry table is rebuilt on every call.
        final String[] hexTable = generateHexTable();
        final StringBuffer sbuf = new StringBuffer();
        final int len = s.length();
        for (int i = 0; i < len; i++) {
            final int ch = s.charAt(i);
            if ('A' <= ch && ch <= 'Z') { // 'A'..'Z'
                sbuf.append((char)ch);
            } else if ('a' <= ch && ch <= 'z') { // 'a'..'z'
                sbuf.append((char)ch);
            } else if ('0' <= ch && ch <= '9') { // '0'..'9'
                sbuf.append((char)ch);
            } else if (ch == '-' || ch == '_'  || ch == '.' || ch == '!' || ch == '~' || ch == '*' || ch == '\'' || ch == '(' || ch == ')') {
                sbuf.append((char)ch);
            } else if (ch <= 0x007f) {
                sbuf.append(hexTable[ch]);
            } else if (ch <= 0x07FF) {
                sbuf.append(hexTable[0xc0 | (ch >> 6)]);
                sbuf.append(hexTable[0x80 | (ch & 0x3F)]);
            } else {
                sbuf.append(hexTable[0xe0 | (ch >> 12)]);
                sbuf.append(hexTable[0x80 | ((ch >> 6) & 0x3F)]);
                sbuf.append(hexTable[0x80 | (ch & 0x3F)]);
            }
        }
        return sbuf.toString();
    }
    
    /**
     * Entry i is '%' followed by the HEXES characters for the high and low nibbles of i.
     */
    private static String[] generateHexTable() {
        final String[] hexTable = new String[256];
        final StringBuffer sbuf = new StringBuffer();
        final int len = 256;
        for (int i = 0; i < len; i++) {
            sbuf.setLength(0);
            sbuf.append('%');
            sbuf.append(HEXES.charAt((i & 0xF0) >> 4));
            sbuf.append(HEXES.charAt(i & 0x0F));
            hexTable[i] = sbuf.toString();
        }
        return hexTable;
    }
    
    /**
     * Replaces every occurrence of dest with src from left to right; the search resumes after the
     * inserted text, so "aXbX" with X to XX gives "aXXbXX" and no replacement is itself replaced
     * again. A null mainString gives null, a null dest leaves the text unchanged, and a null src
     * deletes the matches.
     */
    public static String stringReplace(String mainString, final String dest, String src) {
        if (mainString == null) {
            return null;
        }
        if (dest == null) {
            return mainString;
        }
        if (src == null) {
            src = "";
        }
        int lastIndexTo = 0;
        try {
            while (lastIndexTo < mainString.length()) {
                lastIndexTo = mainString.indexOf(dest, lastIndexTo);
                if (lastIndexTo < 0) {
                    break;
                }
                mainString = mainString.substring(0, lastIndexTo) + src + mainString.substring(dest.length() + lastIndexTo);
                lastIndexTo += src.length();
            }
        } catch (final Exception e) {
        }
        return mainString;
    }
    
    /**
     * Applies the pairs in order, each to the previous result, so a later pair can match text that
     * an earlier one inserted; src needs at least as many entries as dest.
     */
    public static String stringReplace(String text, final String[] dest, final String[] src) {
        for (int i = 0; i < dest.length; i++) {
            text = stringReplace(text, dest[i], src[i]);
        }
        return text;
    }
    
    /**
     * Draws an immutable image's bitmap through a Canvas onto a new bitmap of the same size and
     * config, then wraps it with createImage. Mutable and null images are returned unchanged, and
     * a failure returns null.
     */
    public static final Image convertImageToMutable(Image immutableImage) {
        if (immutableImage != null && !immutableImage.isMutable()) {
            try {
                final Bitmap mutableBitmap = Bitmap.createBitmap(immutableImage.getWidth(), immutableImage.getHeight(), immutableImage.bitmap.getConfig());
                final android.graphics.Canvas canvas = new android.graphics.Canvas(mutableBitmap);
                final Paint paint = new Paint();
                canvas.drawBitmap(immutableImage.bitmap, 0, 0, paint);
                immutableImage = createImage(mutableBitmap);
            } catch (final Exception e) {
                e.printStackTrace();
                immutableImage = null;
            }
        }
        return immutableImage;
    }
    
    /**
     * Chooses ImageOGL when MidletAppConfig.ENABLE_OPENGL is set; init() runs only after the
     * bitmap is attached.
     */
    public static Image createImage(final Bitmap src) {
        final Image result;
        if ( MidletAppConfig.ENABLE_OPENGL ) {
        	result = new ImageOGL();
        } else {
			result = new Image();
        }
        result.bitmap = src;
        result.init();
        return result;
    }
        
}

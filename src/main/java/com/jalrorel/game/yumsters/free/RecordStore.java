/*
 * Emulates a record store on app-private files: each store has a header file named name plus EXT
 * that holds the record count, version and last-modified time, and each record lives in its own
 * file named name, EXT, "_" and id. Opening goes through a shared table keyed by name, so repeated
 * opens return one instance and raise an open counter that close lowers; at zero the instance
 * leaves the table. Every add, set or delete writes the record file, bumps version and timestamp,
 * rewrites the header through saveRSInfo, then notifies listeners. New ids are always count+1 and
 * delete never lowers the count, so while a store exists its ids are not reused.
 */
package com.jalrorel.game.yumsters.free;

import android.content.Context;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class RecordStore {

	public static final int AUTHMODE_PRIVATE = 0;
	public static final int AUTHMODE_ANY = 1;
	
	/**
	 * Open instances keyed by store name; this table is also the lock around every file operation,
	 * so reads and writes of all stores run one at a time.
	 */
	private static final Hashtable htRSOpened = new Hashtable();
	
	/**
	 * Header-file suffix; record files add "_" and the id after it, so the endsWith filter in
	 * listRecordStores matches only headers.
	 */
	private static String EXT = ".datrms";
	private static String DEBUG_TAG = "RS";

	private String strRecordStoreName = null;
	/**
	 * Highest id handed out so far, saved as the header's count; deleteRecord does not lower it,
	 * so getNumRecords also counts deleted ids.
	 */
	private int iRecordsCounter = 0;
	/**
	 * Raised once per add, set and delete.
	 */
	private int iRecordStoreVersion = 0;
	private long lRecordStoreLastModified = 0L;

	/**
	 * Outstanding opens; every accessor that checks it throws RecordStoreNotOpenException when it
	 * is zero or below.
	 */
	private int iOpenedCounter = 0;

	/**
	 * Listeners guarded by their own lock; emptied when the last open is closed.
	 */
	private final Vector vRecordListeners = new Vector();

	private static final int EVENT_RECORD_ADDED = 0;
	private static final int EVENT_RECORD_CHANGED = 1;
	private static final int EVENT_RECORD_DELETED = 2;

	/**
	 * Reads the header if present; a missing header either writes a fresh one with count 0 or
	 * throws RecordStoreNotFoundException. Exceptions thrown inside the FileNotFoundException
	 * handler propagate unwrapped, while any other failure, such as a truncated header, becomes
	 * RecordStoreException.
	 */
	private RecordStore(String strRecordStoreName, boolean createIfNessesary) throws RecordStoreException,
	        RecordStoreNotFoundException {
		this.strRecordStoreName = strRecordStoreName;
		iRecordsCounter = 0;
		iRecordStoreVersion = 0;
		// Overwritten by the stored value when a header is loaded.
		lRecordStoreLastModified = System.currentTimeMillis();

		try {
			loadRSInfo();
		} catch (FileNotFoundException e) {
			if (createIfNessesary) {
				saveRSInfo();

			} else {
				throw new RecordStoreNotFoundException();
			}
		} catch (Exception e) {
			throw new RecordStoreException("constr " + e.getMessage());
		}
	}

	/**
	 * Opening without create makes a missing store throw RecordStoreNotFoundException. Each
	 * deleteRecord also rewrites the header and notifies listeners before the header file itself
	 * is removed.
	 */
	public static void deleteRecordStore(String recordName) throws RecordStoreException, RecordStoreNotFoundException {
		synchronized (htRSOpened) {
			RecordStore recordStore = (RecordStore) htRSOpened.get(recordName);
			recordStore = openRecordStore(recordName, false); // to make exception when no record available
			for (int iRecordIndex = 1; iRecordIndex <= recordStore.getNumRecords(); iRecordIndex++) {
				recordStore.deleteRecord(iRecordIndex);
			}
			// Forcing the counter to 1 lets the single close drop the instance from the table and
			// clear listeners however many opens are outstanding; other holders of this instance
			// then see a count of 0 and get RecordStoreNotOpenException.
			recordStore.iOpenedCounter = 1;
			recordStore.closeRecordStore();

			AppCtrl.context.deleteFile(recordName + EXT);
		}
	}

	/**
	 * Opens with private mode and writable set.
	 */
	public static RecordStore openRecordStore(String strRecordStoreName, boolean createIfNessesary)
	        throws RecordStoreException, RecordStoreFullException, RecordStoreNotFoundException {
		return openRecordStore(strRecordStoreName, createIfNessesary, AUTHMODE_PRIVATE, true);
	}

	/**
	 * The name must be 1 to 32 characters and authmode one of the two constants, else
	 * IllegalArgumentException. The first open builds the instance (loading or creating the
	 * header) with counter 1; later opens return the same instance and add 1, so each open needs
	 * its own close. createIfNessesary matters only on that first open.
	 */
	public static RecordStore openRecordStore(String strRecordStoreName, boolean createIfNessesary, int authmode,
	        boolean writable) throws RecordStoreException, RecordStoreFullException, RecordStoreNotFoundException {
		if (strRecordStoreName == null || strRecordStoreName.length() < 1 || strRecordStoreName.length() > 32
		        || (authmode != RecordStore.AUTHMODE_PRIVATE && authmode != RecordStore.AUTHMODE_ANY)) {
			throw new IllegalArgumentException();
		}

		synchronized (htRSOpened) {
			RecordStore recordStore = (RecordStore) htRSOpened.get(strRecordStoreName);

			if (recordStore == null) {
				recordStore = new RecordStore(strRecordStoreName, createIfNessesary);
				recordStore.iOpenedCounter = 1;
				htRSOpened.put(strRecordStoreName, recordStore);
			} else {
				recordStore.iOpenedCounter++;
			}

			return recordStore;
		}
	}

	/**
	 * Opens by store name alone and never creates it.
	 */
	public static RecordStore openRecordStore(String aRecordStoreName, String aVendorName, String aSuiteName)
	        throws RecordStoreException, RecordStoreNotFoundException {
		return openRecordStore(aRecordStoreName, false);
	}

	public void setMode(int authmode, boolean writable) throws RecordStoreException {
		if (authmode != RecordStore.AUTHMODE_PRIVATE && authmode != RecordStore.AUTHMODE_ANY) {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Once the counter reaches zero the instance leaves the table, so the next open builds a new
	 * instance from the header file.
	 */
	public void closeRecordStore() throws RecordStoreNotOpenException, RecordStoreException {
		synchronized (htRSOpened) {
			if (iOpenedCounter <= 0) {
				throw new RecordStoreNotOpenException();
			}

			iOpenedCounter--;
			if (iOpenedCounter <= 0) {
				htRSOpened.remove(strRecordStoreName);
				vRecordListeners.removeAllElements();
			}
		}
	}

	/**
	 * Returns null, not an empty array, when no headers exist or listing fails. Names come from
	 * stripping EXT, e.g. "scores.datrms" gives "scores".
	 */
	public static String[] listRecordStores() {
		String[] strRecordNames = null;
		synchronized (htRSOpened) {
			try {
				File[] files = AppCtrl.context.getFilesDir().listFiles(new FilenameFilter() {
					public boolean accept(File file, String str) {
						return str != null && str.endsWith(EXT);
					}
				});

				if (files != null && files.length > 0) {
					int count = files.length;
					strRecordNames = new String[count];
					for (int i = 0; i < count; i++) {
						strRecordNames[i] = files[i].getName().replace(EXT, "");
					}
				}
			} catch (Exception e) {
				Log.e(DEBUG_TAG, "lRS " + e.getMessage());
			}
		}
		return strRecordNames;
	}

	public String getName() throws RecordStoreNotOpenException {
		if (iOpenedCounter <= 0) {
			throw new RecordStoreNotOpenException();
		}
		return strRecordStoreName;
	}

	public int getVersion() throws RecordStoreNotOpenException {
		if (iOpenedCounter <= 0) {
			throw new RecordStoreNotOpenException();
		}
		return iRecordStoreVersion;
	}

	public int getNumRecords() throws RecordStoreNotOpenException {
		if (iOpenedCounter <= 0) {
			throw new RecordStoreNotOpenException();
		}
		return iRecordsCounter;
	}

	public int getSize() throws RecordStoreNotOpenException {
		if (iOpenedCounter <= 0) {
			throw new RecordStoreNotOpenException();
		}
		// Starts at 2 and adds each record file's length; header bytes are not counted. Records of
		// 10 and 20 bytes give 32, and a deleted id adds 0 because getRecordSize reads the length
		// of a missing file.
		int iRecordStoreSize = 2;
		for (int iRecordIndex = 1; iRecordIndex <= iRecordsCounter; iRecordIndex++) {
			try {
				iRecordStoreSize += getRecordSize(iRecordIndex);
			} catch (Exception e) {
			}
		}
		return iRecordStoreSize;
	}

	public int getSizeAvailable() throws RecordStoreNotOpenException {
		if (iOpenedCounter <= 0) {
			throw new RecordStoreNotOpenException();
		}
		// A fixed 10,485,760 bytes, not measured from storage.
		return 10*1024*1024;
	}

	public long getLastModified() throws RecordStoreNotOpenException {
		if (iOpenedCounter <= 0) {
			throw new RecordStoreNotOpenException();
		}
		return lRecordStoreLastModified;
	}

	/**
	 * Vector accepts duplicates, so a listener added twice is notified twice per event.
	 */
	public void addRecordListener(RecordListener listener) {
		synchronized (vRecordListeners) {
			vRecordListeners.add(listener);
		}
	}

	public void removeRecordListener(RecordListener listener) {
		synchronized (vRecordListeners) {
			vRecordListeners.remove(listener);
		}
	}

	/**
	 * Equals the id addRecord will assign next, since the count only grows.
	 */
	public int getNextRecordID() throws RecordStoreNotOpenException, RecordStoreException {
		if (iOpenedCounter <= 0) {
			throw new RecordStoreNotOpenException();
		}
		return iRecordsCounter + 1;
	}

	/**
	 * Copies numBytes from offset into record file count+1 and only then raises the count, so a
	 * failed write leaves the count as it was. A bad range or negative numBytes fails in arraycopy
	 * or the allocation and, like any failure here, is rethrown as RecordStoreException. Listeners
	 * run while the table lock is held. Returns the new id.
	 */
	public int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreNotOpenException,
	        RecordStoreException, RecordStoreFullException {
		if (iOpenedCounter <= 0) {
			throw new RecordStoreNotOpenException();
		}
		synchronized (htRSOpened) {
			try {
				byte[] recordData = new byte[numBytes];
				System.arraycopy(data, offset, recordData, 0, numBytes);

				FileOutputStream fOutStream = (FileOutputStream) AppCtrl.context.openFileOutput(strRecordStoreName + EXT + "_"
				        + (iRecordsCounter + 1), Context.MODE_PRIVATE);
				fOutStream.write(recordData);
				fOutStream.flush();
				fOutStream.close();

				iRecordsCounter++;
				iRecordStoreVersion++;
				lRecordStoreLastModified = System.currentTimeMillis();
				saveRSInfo();
				notifyRecordListeners(EVENT_RECORD_ADDED, iRecordsCounter);
			} catch (Exception e) {
				throw new RecordStoreException("aR " + e.getMessage());
			}
		}
		return iRecordsCounter;
	}

	/**
	 * Any id from 1 to count passes, including one already deleted, whose file is simply absent.
	 * The count is unchanged, so getNumRecords still includes the id and later getRecord on it
	 * throws RecordStoreException.
	 */
	public void deleteRecord(int recordId) throws RecordStoreNotOpenException, InvalidRecordIDException,
	        RecordStoreException {
		if (iOpenedCounter <= 0) {
			throw new RecordStoreNotOpenException();
		}
		if (recordId < 1 || recordId > iRecordsCounter) {
			throw new InvalidRecordIDException();
		}

		synchronized (htRSOpened) {
			AppCtrl.context.deleteFile(strRecordStoreName + EXT + "_" + recordId);
			iRecordStoreVersion++;
			lRecordStoreLastModified = System.currentTimeMillis();
			saveRSInfo();
			notifyRecordListeners(EVENT_RECORD_DELETED, recordId);
		}
	}

	/**
	 * Length of the record file, which java.io.File reports as 0 when the file does not exist, so
	 * a deleted id gives 0 rather than an exception.
	 */
	public int getRecordSize(int recordId) throws RecordStoreNotOpenException, InvalidRecordIDException,
	        RecordStoreException {
		if (iOpenedCounter <= 0) {
			throw new RecordStoreNotOpenException();
		}
		if (recordId < 1 || recordId > iRecordsCounter) {
			throw new InvalidRecordIDException();
		}

		int iRecordSize = 0;
		synchronized (htRSOpened) {
			try {
				iRecordSize = (int) AppCtrl.context.getFileStreamPath(strRecordStoreName + EXT + "_" + recordId).length();
			} catch (Exception e) {
			}
		}

		return iRecordSize;
	}

	/**
	 * Copies the record to buffer at offset and returns the bytes copied; throws
	 * ArrayIndexOutOfBoundsException if buffer.length minus offset is less than the record length,
	 * e.g. a 10-byte buffer at offset 4 cannot take 7 bytes.
	 */
	public int getRecord(int recordId, byte[] buffer, int offset) throws RecordStoreNotOpenException,
	        InvalidRecordIDException, RecordStoreException {
		byte[] record = getRecord(recordId);
		if (record != null && record.length != 0) {
			if (buffer.length - offset < record.length) {
				throw new ArrayIndexOutOfBoundsException();
			}
			System.arraycopy(record, 0, buffer, offset, record.length);
			return record.length;
		} else {
			return 0;
		}
	}

	/**
	 * Sizes the array from the file length, then reads it fully. A zero-length file raises
	 * RecordStoreException rather than returning an empty array, so a record added with numBytes 0
	 * cannot be read back; a missing file gives the "gR FNF" message.
	 */
	public byte[] getRecord(int recordId) throws RecordStoreNotOpenException, InvalidRecordIDException,
	        RecordStoreException {
		if (iOpenedCounter <= 0) {
			throw new RecordStoreNotOpenException();
		}
		if (recordId < 1 || recordId > iRecordsCounter) {
			throw new InvalidRecordIDException();
		}
		byte[] record = null;
		synchronized (htRSOpened) {
			FileInputStream fInStream = null;
			try {
				fInStream = (FileInputStream) AppCtrl.context.openFileInput(strRecordStoreName + EXT + "_"
				        + recordId);
				int iRecordSize = (int) AppCtrl.context.getFileStreamPath(strRecordStoreName + EXT + "_" + recordId)
				        .length();
				if (iRecordSize == 0) {
					throw new Exception();
				}

				DataInputStream dInStream = new DataInputStream(fInStream);
				record = new byte[iRecordSize];
				dInStream.readFully(record);
				dInStream.close();
			} catch (FileNotFoundException e) {
				throw new RecordStoreException("gR FNF " + e.getMessage());
			} catch (Exception e) {
				throw new RecordStoreException("gR " + e.getMessage());
			} finally {
				AndroidUtils.closeInputStream(fInStream);
			}
		}
		return record;
	}

	/**
	 * Overwrites record file recordId with numBytes from offset. The range check lets a deleted id
	 * through, and opening the file for output creates it again.
	 */
	public void setRecord(int recordId, byte[] newData, int offset, int numBytes) throws RecordStoreNotOpenException,
	        InvalidRecordIDException, RecordStoreException, RecordStoreFullException {
		if (iOpenedCounter <= 0) {
			throw new RecordStoreNotOpenException();
		}
		if (recordId < 1 || recordId > iRecordsCounter) {
			throw new InvalidRecordIDException();
		}

		synchronized (htRSOpened) {
			try {
				FileOutputStream fOutStream = (FileOutputStream) AppCtrl.context.openFileOutput(strRecordStoreName + EXT + "_"
				        + recordId, Context.MODE_PRIVATE);
				fOutStream.write(newData, offset, numBytes);
				fOutStream.flush();
				fOutStream.close();

				iRecordStoreVersion++;
				lRecordStoreLastModified = System.currentTimeMillis();
				saveRSInfo();
				notifyRecordListeners(EVENT_RECORD_CHANGED, recordId);
			} catch (Exception e) {
				throw new RecordStoreException("sR " + e.getMessage());
			}
		}
	}

	public RecordEnumeration enumerateRecords(RecordFilter filter, RecordComparator comparator, boolean keepUpdated)
	        throws RecordStoreNotOpenException {
		if (iOpenedCounter <= 0) {
			throw new RecordStoreNotOpenException();
		}

		// The enumeration builds its id list at once, in its constructor.
		return new Sn8pRecordEnumeration(this, filter, comparator, keepUpdated);
	}

	/**
	 * Holds the id list in display order and a cursor that points at the element last returned,
	 * starting at -1. nextRecord moves the cursor forward then reads; previousRecord moves it back
	 * then reads. With list [3,1,2], nextRecord returns record 3 with cursor 0, nextRecordId then
	 * reports 1 without moving, and previousRecord needs the cursor above 0.
	 */
	private static final class Sn8pRecordEnumeration implements RecordEnumeration {
		private RecordStore recordStore;
		private RecordFilter recordFilter;
		private RecordComparator recordComparator;
		private boolean bKeepUpdated;
		private boolean bDestroyed;

		private int[] indexesRS;
		private int index = 0;

		public Sn8pRecordEnumeration(RecordStore aRecordStore, RecordFilter aRecordFilter,
		        RecordComparator aRecordComparator, boolean aKeepUpdated) {
			indexesRS = new int[0];
			recordStore = aRecordStore;
			recordFilter = aRecordFilter;
			recordComparator = aRecordComparator;
			bKeepUpdated = aKeepUpdated;

			bDestroyed = false;
			reset();
			rebuild();
		}

		public int numRecords() {
			checkState();
			return indexesRS.length;
		}

		public byte[] nextRecord() throws InvalidRecordIDException, RecordStoreNotOpenException, RecordStoreException {
			checkState();
			if (hasNextElement()) {
				index++;
				return recordStore.getRecord(indexesRS[index]);
			} else {
				throw new InvalidRecordIDException();
			}
		}

		public int nextRecordId() throws InvalidRecordIDException {
			checkState();
			if (hasNextElement()) {
				return indexesRS[index + 1];
			} else {
				throw new InvalidRecordIDException();
			}
		}

		public byte[] previousRecord() throws InvalidRecordIDException, RecordStoreNotOpenException,
		        RecordStoreException {
			checkState();
			if (hasPreviousElement()) {
				index--;
				return recordStore.getRecord(indexesRS[index]);
			} else {
				throw new InvalidRecordIDException();
			}
		}

		public int previousRecordId() throws InvalidRecordIDException {
			checkState();
			if (hasPreviousElement()) {
				return indexesRS[index - 1];
			} else {
				throw new InvalidRecordIDException();
			}
		}

		public boolean hasNextElement() {
			checkState();
			return indexesRS.length > index + 1;
		}

		public boolean hasPreviousElement() {
			checkState();
			return index > 0;
		}

		public void reset() {
			index = -1;
		}

		/**
		 * Walks ids 1 to count, keeps those the filter accepts and insertion-sorts them with the
		 * comparator. A record that cannot be read (deleted or empty) is left out when a filter or
		 * comparator needs its data; any other failure leaves an empty list.
		 */
		public void rebuild() {
			if (bDestroyed) {
				throw new IllegalStateException("destroyed");
			}

			try {
				int iRecordCount = recordStore.getNumRecords();
				if (iRecordCount < 1) {
					indexesRS = new int[0];
				} else {
					Vector filteredIndexesRS = new Vector();
					byte[] recordN = null;

					for (int iRecordIndex = 1; iRecordIndex <= iRecordCount; iRecordIndex++) {
						// Record data is read only when a filter or comparator needs it; with
						// neither, every id from 1 to count is listed, deleted ones included.
						if (recordFilter != null || recordComparator != null) {
							try {
								recordN = recordStore.getRecord(iRecordIndex);
							} catch (RecordStoreException e) {
								continue;
							}
							if (recordFilter != null && !recordFilter.matches(recordN)) {
								continue;
							}
						}
						// insertion sort: move back while the new record precedes the one before it
						int pos = filteredIndexesRS.size();
						int posToCheck = filteredIndexesRS.size() - 1;

						// Only a result of exactly -1 moves the new id back, so equal records keep
						// ascending id order. Each step re-reads the earlier record from its file.
						// With list [2,5] and a new record 7 that precedes 5 but not 2, the loop
						// stops at position 1, giving [2,7,5].
						while (recordComparator != null && posToCheck >= 0
						        && recordComparator.compare(recordN, recordStore.getRecord(
						                ((Integer) filteredIndexesRS.elementAt(posToCheck)).intValue())) == -1) {
							pos--;
							posToCheck--;
						}
						filteredIndexesRS.insertElementAt(new Integer(iRecordIndex), pos);
					}

					indexesRS = new int[filteredIndexesRS.size()];
					for (int i = 0; i < indexesRS.length; i++) {
						indexesRS[i] = ((Integer) filteredIndexesRS.elementAt(i)).intValue();
					}
				}
			} catch (Exception e) {
				indexesRS = new int[0];
			}

			// Pulls the cursor back inside a shrunk list, e.g. cursor 4 over three ids becomes 2.
			if (index >= indexesRS.length) {
				index = indexesRS.length - 1;
			}
		}

		public void keepUpdated(boolean keepUpdated) {
			bKeepUpdated = keepUpdated;
		}

		public boolean isKeptUpdated() {
			return bKeepUpdated;
		}

		/**
		 * After this, every method that calls checkState, and rebuild, throws
		 * IllegalStateException; reset, keepUpdated and isKeptUpdated still run.
		 */
		public void destroy() {
			bDestroyed = true;
			indexesRS = null;
		}

		/**
		 * When kept updated, each checked call rebuilds the list first; nextRecord and
		 * previousRecord rebuild twice because their has-element check also calls this.
		 */
		private final void checkState() {
			if (bDestroyed) {
				throw new IllegalStateException("destroyed");
			}
			if (bKeepUpdated) {
				rebuild();
			}
		}
	}

	/**
	 * Header layout as DataOutputStream writes it: int count, int version, long last-modified, 16
	 * bytes big-endian, replacing the previous file.
	 */
	private void saveRSInfo() throws RecordStoreException {
		FileOutputStream fOutStream;
		try {
			fOutStream = (FileOutputStream) AppCtrl.context.openFileOutput(strRecordStoreName + EXT,
			        Context.MODE_PRIVATE);
			DataOutputStream dOutStream = new DataOutputStream(fOutStream);
			dOutStream.writeInt(iRecordsCounter);
			dOutStream.writeInt(iRecordStoreVersion);
			dOutStream.writeLong(lRecordStoreLastModified);
			dOutStream.flush();
			dOutStream.close();
		} catch (IOException e) {
			Log.e(DEBUG_TAG, "sRSI '" + strRecordStoreName + "' w error!");
			throw new RecordStoreException("" + e.getMessage());
		}
	}

	/**
	 * Reads the same 16-byte layout. FileNotFoundException passes through unchanged so the
	 * constructor can create the store; a short file raises EOFException, rethrown as
	 * RecordStoreException.
	 */
	private void loadRSInfo() throws RecordStoreException, FileNotFoundException {
		FileInputStream fInStream;
		try {
			fInStream = (FileInputStream) AppCtrl.context.openFileInput(strRecordStoreName + EXT);
			DataInputStream dInStream = new DataInputStream(fInStream);

			iRecordsCounter = dInStream.readInt();
			iRecordStoreVersion = dInStream.readInt();
			lRecordStoreLastModified = dInStream.readLong();
			dInStream.close();
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e2) {
			throw new RecordStoreException("" + e2.getMessage());
		}
	}

	/**
	 * Called by the mutators while they hold the table lock; passes this store and the record id,
	 * skips null entries and ignores codes other than the three events.
	 */
	private void notifyRecordListeners(int iEventType, int iRecordNum) {
		synchronized (vRecordListeners) {
			for (int iListenerIndex = 0; iListenerIndex < vRecordListeners.size(); iListenerIndex++) {
				RecordListener recordListener = (RecordListener) vRecordListeners.elementAt(iListenerIndex);
				if (recordListener != null) {
					switch (iEventType) {
						case EVENT_RECORD_ADDED : {
							recordListener.recordAdded(this, iRecordNum);
							break;
						}
						case EVENT_RECORD_CHANGED : {
							recordListener.recordChanged(this, iRecordNum);
							break;
						}
						case EVENT_RECORD_DELETED : {
							recordListener.recordDeleted(this, iRecordNum);
							break;
						}
					}
				}
			}
		}
	}
}

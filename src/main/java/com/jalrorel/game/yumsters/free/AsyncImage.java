/*
 * Loads still images or two-frame animations from bundled resources, record-store data or HTTP on
 * a background thread, and keeps downloaded web data in a persistent slot cache. load() appends an
 * instance to the shared LOADING queue and starts a Loader thread if none is running. The thread
 * takes the queue head, calls loadImageData (cache first, then the source), and removes the head
 * afterwards, which is what waitLoad polls for. The cache index maps each URL to a slot, a
 * timestamp and a cache id. It is stored under RMS_NAME, with each payload under RMS_NAME plus its
 * slot. The index is read lazily once per process (bLoaded) and rewritten after every change.
 */
package com.jalrorel.game.yumsters.free;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class AsyncImage {

    /**
     * Record name of the cache index; each cached payload is stored under this name with its slot
     * appended, e.g. slot "3" gives RMS_NAME + "3".
     */
    private static final String RMS_NAME = "AIRS9067";
    /**
     * URL to String[CACHE_PARAMS_LEN] of slot, timestamp in milliseconds as decimal text, and
     * cache id; guarded by its own monitor and only meaningful after loadCacheInfo has set
     * bLoaded.
     */
    private static final Hashtable CACHE = new Hashtable();
    /**
     * Positions inside each CACHE value array; loadCacheInfo and saveCacheInfo read and write the
     * three strings in this order.
     */
    private static final int CACHE_IND_SLOT = 0;
    private static final int CACHE_IND_TIMESTAMP = 1;
    private static final int CACHE_IND_ID = 2;
    private static final int CACHE_PARAMS_LEN = 3;
    /**
     * Entries whose timestamp differs from the current time by this much or more, in either
     * direction, are dropped when the index is loaded.
     */
    private static final int CACHE_TIMEOUT_HOURS = 336; // 14 days
    /**
     * Codes returned by getProtocol, which returns -1 for a null or empty URL.
     */
    private static final int PROTOCOL_RESOURCE = 0;
    private static final int PROTOCOL_RMS = 1;
    private static final int PROTOCOL_WEB = 2;
    /**
     * Both prefixes are six characters long, which loadDataFromURL relies on when it strips them
     * with substring(6).
     */
    private static final String PREF_PROTOCOL_RESOURCE = "res://";
    private static final String PREF_PROTOCOL_RMS = "rms://";
    //########################################################################
    // THREADS SYNCRONIZATION
    private static final Object ThreadSynch = new Object();
    //########################################################################
    // LOADING THREAD
    private static final Vector LOADING = new Vector();
    /**
     * The Loader currently draining LOADING, or null; it is set and cleared only under the LOADING
     * monitor, so add2LoadQueue starts a new thread only when none is active.
     */
    private static Loader loader = null;
    //########################################################################
    private String URL = null;
    /**
     * Second frame URL, set only by the animation constructors.
     */
    private String URL_frm = null;
    /**
     * Requested size; getWidth and getHeight report it for animations and until a single image is
     * decoded.
     */
    private int width = 0;
    private int height = 0;
    /**
     * Cached data is reused only when the stored id equals this value; a null id disables both
     * cache lookup and cache saving.
     */
    private String cache_id = null;
    private boolean bAnimation = false;
    private Image image = null;
    /**
     * Raw, undecoded frame bytes, two arrays when loaded.
     */
    private byte[][] animation = null;
    /**
     * Counts failed web attempts; the Loader retries once and then sets bError.
     */
    private int load_try = 0;
    /**
     * Set by load and cleared by unload, so repeated load calls do nothing until unload.
     */
    private boolean bLoad = false;
    /**
     * Set by the Loader after the last failed attempt and cleared by the next effective load.
     */
    private boolean bError = false;

    /**
     * URL stays null, so load never queues this instance and unload keeps the image.
     */
    public AsyncImage(final Image image) {
        this.image = image;
        bAnimation = false;
    }

    /**
     * Constructs an empty AsyncImage, to be filled by {@link #readFrom(DataInputStreamEx)}.
     */
    private AsyncImage() {
    }

    /**
     * Cretaes instance of single image
     * 
     * @param url - url to be load
     * @param width - width in pixels
     * @param height - height in pixels
     * @param cacheId - unique ID for caching
     */
    public AsyncImage(final String url, final int width, final int height, final String cacheId) {
        // Null and empty URLs are rejected here; getProtocol would otherwise treat any other text
        // as a web address.
        if (url == null || url.length() == 0) {
            throw new IllegalArgumentException("null url");
        }
        this.URL = url;
        this.width = width;
        this.height = height;
        this.cache_id = cacheId;
        bAnimation = false;
    }

    /**
     * Cretaes instance of animation ( 2 frames )
     * 
     * @param url - url of frame 1
     * @param urlFrom - url of frame 2
     * @param width - width in pixels
     * @param height - height in pixels
     * @param cacheId - unique ID for caching
     */
    public AsyncImage(final String url, final String urlFrom, final int width, final int height, final String cacheId) {
        if (url == null || (url.length() == 0) || urlFrom == null || (urlFrom.length() == 0)) {
            throw new IllegalArgumentException("null url");
        }
        this.URL = url;
        this.URL_frm = urlFrom;
        this.width = width;
        this.height = height;
        this.cache_id = cacheId;
        bAnimation = true;

    }

    /**
     * Create animation from raw data ( frmae1, frame2 as byte arrays )
     * 
     * @param frames - byte[2][] raw data
     */
    public AsyncImage(final byte[][] frames) {
        // Null is accepted and gives an animation with no data, which isReady reports as not
        // ready; any length other than two is rejected.
        if (frames!=null && frames.length != 2) {
            throw new IllegalArgumentException("anm size: "+frames.length);
        }
        this.animation = frames;
        bAnimation = true;
    }

    /**
     * Constructs AsyncImage instance with given <code>url</code>, <code>width</code> and <code>height</code>.
     * Load can be done synchronlly or asynchronly, depend on <code>loadSync</code> parameter.
     * @param url
     * @param width
     * @param height
     * @param cacheId
     * @param autoLoad
     * @param loadSync
     * 
     */
    public AsyncImage(final String url, final int width, final int height, final String cacheId, final boolean autoLoad, final boolean loadSync) {
        this(url, width, height, cacheId);
        if (autoLoad) {
            // Queues the load; with loadSync the caller then blocks until the Loader has processed
            // it.
            load();
            if (loadSync) {
                waitLoad();
            }
        }
    }

    /**
     * Create instance of animated image
     * 
     * @param url - url of frame 1
     * @param urlFrom - url of frame 2
     * @param width - width
     * @param height - height
     * @param cacheId - unique cache ID
     * @param autoLoad - start loading or not
     * @param loadSync - wait while loading or not ( sync mode )
     */
    public AsyncImage(final String url, final String urlFrom, final int width, final int height, final String cacheId, final boolean autoLoad, final boolean loadSync) {
        this(url, urlFrom, width, height, cacheId);
        if (autoLoad) {
            load();
            if (loadSync) {
                waitLoadAnimation();
            }
        }
    }

    /**
     * Starts image load.
     */
    public void load() {
        // Shares the LOADING monitor with unload and the Loader, so the bLoad check and the
        // queueing happen as one step.
        synchronized (LOADING) {
            if (!bLoad) {
                bError = false;
                // Instances already holding data, or built without a URL, are only marked as
                // loaded and never queued.
                if (!isReady() && URL != null && URL.length() > 0) {
                    add2LoadQueue(this);
                }
                bLoad = true;
            }
        }
    }

    /**
     * Removes current state of image from memory
     */
    public void unload() {
        synchronized (LOADING) {
            if (URL != null && URL.length() > 0) {
                // Drops any queued occurrence so the Loader skips it, then discards the loaded
                // data so a later load fetches again.
                LOADING.removeElement(this);
                image = null;
                animation = null;
            }
            // Clearing the flag lets a later load call queue the image again.
            bLoad = false;
        }
    }

    /**
     * Waits while image is in the loading queue
     */
    public Image waitLoad() {
        // Polls every 10 ms until no queue entry refers to this instance; returns at once if it
        // was never queued, and returns null when loading failed.
        while (LOADING.contains(this)) {
            AndroidUtils.sleep(10);
        }
        return getImage();
    }

    /**
     * Wait while load of animation completes  ( all frames are loaded )
     */
    public byte[][] waitLoadAnimation() {
        // Animations share the same queue, so waiting for the queue entry also covers both frames.
        waitLoad();
        return getAnimation();
    }

    /**
     * Is Animation or single frame (image)
     */
    public boolean isAnimation() {
        return bAnimation;
    }

    /**
     * Returns image object
     */
    public Image getImage() {
        return image;
    }

    /**
     * Returns image frames (byte arrays)
     */
    public byte[][] getAnimation() {
        return animation;
    }

    public String getURL() {
        return URL;
    }

    public int getWidth() {
        // A decoded single image reports its real pixel size; animations always report the
        // constructor values.
        return (!isAnimation() && image != null) ? image.getWidth() : width;
    }

    public int getHeight() {
        return (!isAnimation() && image != null) ? image.getHeight() : height;
    }

    public boolean isReady() {
        // Readiness depends on the kind: animations need frame bytes, single images need a decoded
        // Image.
        return (isAnimation() && animation != null) || (!isAnimation() && image != null);
    }

    public boolean isLoadingError() {
        return bError;
    }
    //########################################################################
    // CACHE CONTROL

    /**
     * Delete cached info and actual image data
     * @param url
     */
    public static final void deleteCache(final String url) {
        // Holds the CACHE monitor so the lookup, record delete and index rewrite cannot interleave
        // with other cache operations.
        synchronized (CACHE) {
            if (url != null && url.length() > 0) {
                // Without this, an index not yet read from storage would be an empty table and the
                // entry would be missed.
                loadCacheInfo();
                String[] info = (String[]) CACHE.get(url);
                String slot = info != null ? info[CACHE_IND_SLOT] : null;
                if (slot != null) {
                    // The payload record is deleted before the index entry is removed and the
                    // index is persisted.
                    AndroidUtils.deleteData(RMS_NAME + slot);
                    CACHE.remove(url);
                    saveCacheInfo();
                }
            }
        }
    }

    /**
     * Delete all images and cache information
     */
    public static final void deleteAllCache() {
        if (MidletAppConfig.DEBUG) {
            AndroidUtils.debug_print("AsyncImage.deleteAllCache()", false);
        }

        // The CACHE monitor is reentrant, so this also runs safely when called from getFreeSlot
        // while that method holds it.
        synchronized (CACHE) {
            loadCacheInfo();
            Enumeration enumerator = CACHE.keys();
            while (enumerator.hasMoreElements()) {
                try {
                    String url = (String) enumerator.nextElement();
                    // A failing delete is logged and the loop moves on, so one bad slot does not
                    // stop the rest from being cleared.
                    AndroidUtils.deleteData(RMS_NAME + ((String[]) CACHE.get(url))[CACHE_IND_SLOT]);
                } catch (Exception err) {
                    if (MidletAppConfig.DEBUG) {
                        AndroidUtils.debug_print("AsynchImage.deleteAllCache error:" + err, true);
                    }
                }
            }
            CACHE.clear();

            // Persists an index with a count of zero rather than deleting the index record.
            saveCacheInfo();
        }
    }

    /**
     * Forgets the in-memory index and empties the load queue; stored records are untouched and the
     * index is re-read on next use.
     */
    public static final void reset() {
        synchronized (CACHE) {
            CACHE.clear();
            bLoaded = false;
            LOADING.removeAllElements();
        }
    }

    /**
     * Writes only the descriptor, not loaded data or state; readFrom reads the same fields in the
     * same order.
     */
    public void writeTo(final DataOutputStreamEx os) throws IOException {
        os.writeBoolean(bAnimation);
        os.writeXUTF(URL);
        os.writeXUTF(URL_frm);
        os.writeInt(width);
        os.writeInt(height);
        os.writeXUTF(cache_id);
    }

    public void readFrom(final DataInputStreamEx is) throws IOException {
        bAnimation = is.readBoolean();
        URL = is.readXUTF();
        URL_frm = is.readXUTF();
        width = is.readInt();
        height = is.readInt();
        cache_id = is.readXUTF();
    }

    /**
     * The result holds no data and is not queued; call load to fetch it.
     */
    public static final AsyncImage createAsyncImageFrom(final DataInputStreamEx is) throws IOException {
        AsyncImage img = new AsyncImage();
        img.readFrom(is);

        return img;
    }

    /**
     * For each frame it tries the cache, then the source, and saves web downloads to the cache. It
     * returns false on any empty frame or exception without changing image or animation. For
     * example, an animation whose first frame is cached and whose second is fetched over HTTP ends
     * with both frames set and only the second newly cached.
     */
    private boolean loadImageData() {
        try {
            int numFrames = isAnimation() ? 2 : 1;
            byte[][] data = new byte[numFrames][];

            final String[] localURL_N = isAnimation() ? new String[]{URL, URL_frm} : new String[]{URL};

            for (int i = 0; i < numFrames; i++) {
                data[i] = loadDataFromCache(localURL_N[i], cache_id);//try to load from cache

                // A zero-length cached payload counts as a miss, so the source is tried.
                if (data[i] == null || data[i].length == 0) {
                    data[i] = loadDataFromURL(localURL_N[i]);//try to load from source
                    if (data[i] != null && data[i].length > 0 && cache_id != null) {// save finded to cache
                        // Resource and record-store sources are already local, so only web
                        // downloads are written to the cache.
                        if (getProtocol(localURL_N[i]) == PROTOCOL_WEB) {
                            saveDataToCache(localURL_N[i], cache_id, data[i]);
                        }
                    }
                }
                // Returning before any assignment means a partially loaded animation never becomes
                // visible.
                if (data[i] == null || data[i].length == 0) {
                    return false;
                }
            }
            if (isAnimation()) {
                this.animation = data;
            } else {
                // Only single images are decoded here; animation frames stay as raw bytes.
                this.image = Image.createImage(data[0], 0, data[0].length);
            }
            return true;

        } catch (Exception err) {
            if (MidletAppConfig.DEBUG) {
                AndroidUtils.debug_print("AsynchImage.loadImageData()" + err, true);
            }
            return false;
        }
    }

    /**
     * Returns null when the source fails; errors are logged rather than thrown.
     */
    private static final byte[] loadDataFromURL(final String url) {
        DataInputStreamEx dis = null;
        byte[] data = null;

        if (MidletAppConfig.DEBUG) {
            AndroidUtils.debug_print("   AsynchImage load from URL: " + url, false);
        }

        try {
            switch (getProtocol(url)) {
                case PROTOCOL_RESOURCE:
                    dis = new DataInputStreamEx(AppCtrl.getResourceAsStream(url.substring(6)));
                    data = dis.readStreamToEnd();
                    break;
                case PROTOCOL_RMS:
                    dis = AndroidUtils.loadData(url.substring(6));
                    data = dis.readStreamToEnd();
                    break;
                case PROTOCOL_WEB:
                    // Every other non-empty URL is fetched with an HTTP GET; as the last case it
                    // needs no break.
                    data = AndroidUtils.httpRequest(url, "GET", null);
            }

        } catch (Exception err) {
            if (MidletAppConfig.DEBUG) {
                AndroidUtils.debug_print("   AsyncImage.loadFromURL error! " + err, true);
            }
        } finally {
            AndroidUtils.closeInputStream(dis);
        }
        if (MidletAppConfig.DEBUG) {
            AndroidUtils.debug_print("   AsyncImage.loadFromURL result: " + data, false);
        }
        return data;
    }

    /**
     * Returns null when there is no entry, the id differs, or the read fails. On an id mismatch it
     * deletes the old entry so the fresh download can be saved in its place.
     */
    private static final byte[] loadDataFromCache(final String url, final String id) {
        byte[] data = null;
        synchronized (CACHE) {
            DataInputStreamEx dis = null;
            // A null id skips the cache, matching loadImageData, which saves only when cache_id is
            // non-null.
            if (url != null && url.length() != 0 && id != null) {
                if (MidletAppConfig.DEBUG) {
                    AndroidUtils.debug_print("   AsynchImage load from cache ...", false);
                }
                loadCacheInfo();
                try {
                    String[] info = (String[]) CACHE.get(url);
                    if (info != null && info[CACHE_IND_SLOT] != null) {
                        if (id.equals(info[CACHE_IND_ID])) {

                            dis = AndroidUtils.loadData(RMS_NAME + info[CACHE_IND_SLOT]);
                            // Payload layout is an int length followed by that many bytes, as
                            // written by saveDataToCache.
                            data = new byte[dis.readInt()];
                            dis.readFully(data);
                        } else {
                            deleteCache(url);
                        }
                    }
                } catch (Exception err) {
                    if (MidletAppConfig.DEBUG) {
                        AndroidUtils.debug_print("AsynchImage.loadFromCache error (" + url + ") " + err, true);
                    }
                } finally {
                    AndroidUtils.closeInputStream(dis);
                }
            }
        }
        return data;
    }

    /**
     * Writes the length-prefixed payload into a free slot, then records the slot, the current time
     * and the id for the URL, and persists the index. Picking a slot can wipe the whole cache when
     * all 100 slots are taken.
     */
    private static final void saveDataToCache(final String url, final String id, final byte[] data) {
        if (url == null || id == null || data == null) {
            return;
        }
        synchronized (CACHE) {
            if (MidletAppConfig.DEBUG) {
                AndroidUtils.debug_print("   AsynchImage saveImageToCache() " + url, false);
            }
            loadCacheInfo();
            DataOutputStreamEx dos = null;
            try {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                dos = new DataOutputStreamEx(os);
                dos.writeInt(data.length);
                dos.write(data);
                String slot = getFreeSlot();
                if (MidletAppConfig.DEBUG) {
                    AndroidUtils.debug_print("AsynchImage.saveImageToCache FreeSlot: " + slot, false);
                }
                AndroidUtils.closeOutputStream(dos);
                AndroidUtils.saveData(RMS_NAME + slot, os.toByteArray());
                // Replaces any existing entry for the same URL in the table.
                CACHE.put(url, new String[]{slot, "" + System.currentTimeMillis(), id});
                saveCacheInfo();
            } catch (Exception err) {
                if (MidletAppConfig.DEBUG) {
                    AndroidUtils.debug_print("AsynchImage.saveImageToCache error:" + err, true);
                }
            }
        }
    }

    /**
     * Sets the decoded image directly; the queue, bLoad and bError are left unchanged.
     */
    public final void setImage(Image img) {
        this.image = img;
    }
    /**
     * True once the index has been read in this process; only reset clears it.
     */
    private static boolean bLoaded = false;

    /**
     * Reads the index at most once: an int count, then per entry the URL and three strings.
     * Expired entries have their payload records deleted and are left out of the table. The stored
     * index is not rewritten here, so they drop out of it at the next saveCacheInfo.
     */
    private static final void loadCacheInfo() {
        synchronized (CACHE) {
            if (bLoaded) {                                
                return;
            }
            CACHE.clear();
            DataInputStreamEx dis = null;
            try {
                dis = AndroidUtils.loadData(RMS_NAME);
                long timeNow = System.currentTimeMillis();

                int keysCnt = dis.readInt();
                for (int i = 0; i < keysCnt; i++) {
                    String url = dis.readXUTF();
                    String[] info = new String[CACHE_PARAMS_LEN];
                    for (int j = 0; j < info.length; j++) {
                        info[j] = dis.readXUTF();
                    }

                    // An unparseable timestamp stays 0 and therefore counts as expired.
                    long timestamp = 0;
                    try {
                        timestamp = Long.parseLong(info[CACHE_IND_TIMESTAMP]);
                    } catch (Exception err) {
                    }

                    // The limit is 1000*60*60*336 = 1,209,600,000 ms, which still fits in an int.
                    if (Math.abs(timeNow - timestamp) < 1000 * 60 * 60 * CACHE_TIMEOUT_HOURS) {    // timestamp is actual
                        CACHE.put(url, info);
                    } else {    // timestamp is outdated
                        AndroidUtils.deleteData(RMS_NAME + info[CACHE_IND_SLOT]);
                    }
                }
            } catch (Exception err) {
                if (MidletAppConfig.DEBUG) {
                    AndroidUtils.debug_print("AsynchImage.load - RECORD NOT FOUND!", false);
                }

            } finally {
                AndroidUtils.closeInputStream(dis);
                bLoaded = true;
            }
        }
    }

    /**
     * Rewrites the whole index from the table; failures are only logged, so storage can lag behind
     * memory.
     */
    private static final void saveCacheInfo() {
        synchronized (CACHE) {
            DataOutputStreamEx dos = null;
            try {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                dos = new DataOutputStreamEx(os);
                dos.writeInt(CACHE.size());
                Enumeration enumerator = CACHE.keys();
                while (enumerator.hasMoreElements()) {
                    String url = (String) enumerator.nextElement();
                    String[] info = (String[]) CACHE.get(url);
                    dos.writeXUTF(url);
                    for (int i = 0; i < info.length; i++) {
                        dos.writeXUTF(info[i]);
                    }

                }
                AndroidUtils.closeOutputStream(dos);
                AndroidUtils.saveData(RMS_NAME, os.toByteArray());
            } catch (Exception err) {
                if (MidletAppConfig.DEBUG) {
                    AndroidUtils.debug_print("AsynchImage.save error:" + err, true);
                }
            }
        }
    }

    /**
     * Find a free slot index, searching through CACHE table
     */
    private static final String getFreeSlot() {
        // Returns the lowest slot number from 0 to 99 that no entry uses, e.g. "2" when slots "0",
        // "1" and "3" are taken. The scan is up to 100 passes over the table. When all 100 are
        // used, it clears the whole cache and returns "0".
        synchronized (CACHE) {
            loadCacheInfo();
            for (int i = 0; i < 100; i++) {
                boolean found = false;

                Enumeration enumerator = CACHE.keys();
                while (enumerator.hasMoreElements()) {
                    String url = (String) enumerator.nextElement();
                    String[] info = (String[]) CACHE.get(url);
                    if (("" + i).equals(info[CACHE_IND_SLOT])) {
                        found = true;
                        break;
                    }

                }

                if (!found) {
                    return "" + i;
                }
            }

            // free slot not found, the CACHE table is full
            // delete entire cache
            deleteAllCache();
            return "0";
        }
    }

    /**
     * Any non-empty URL without a known prefix counts as a web address.
     */
    private static final int getProtocol(final String url) {
        if (url == null || url.length() == 0) {
            return -1;
        }
        if (url.startsWith(PREF_PROTOCOL_RESOURCE)) {
            return PROTOCOL_RESOURCE;
        } else if (url.startsWith(PREF_PROTOCOL_RMS)) {
            return PROTOCOL_RMS;
        } else {
            return PROTOCOL_WEB;
        }
    }
    //########################################################################
    // IMAGE LOADER

    private static final class Loader extends Thread {

        /**
         * Processes the queue head one at a time and exits when the queue is empty. ThreadSynch
         * lets only one Loader body run even if a second thread has been started. A finishing
         * thread clears loader only if it still refers to itself.
         */
        public void run() {
            if (MidletAppConfig.DEBUG) {
                AndroidUtils.debug_print("AsynchImage start new Loader Thread! 2load=" + LOADING.size(), false);
            }
            synchronized (ThreadSynch) {
                while (true) {
                    try {
                        AsyncImage img;
                        synchronized (LOADING) {
                            if (LOADING.size() > 0) {
                                // The head stays in the queue while it loads, so waitLoad keeps
                                // blocking until it is removed below.
                                img = (AsyncImage) LOADING.elementAt(0);
                            } else {
                                if (loader == this) {
                                    loader = null;
                                }
                                break;
                            }
                        }
                        AndroidUtils.sleep(5);
                        if (img != null) {
                            // Entries that already hold data are skipped and just removed.
                            if (!img.isReady() && img.URL != null) {
                                if (MidletAppConfig.DEBUG) {
                                    AndroidUtils.debug_print("AsynchImage.Loader start loading: URL: '" + img.URL + "', ani: " + img.isAnimation() + ", try: " + img.load_try, false);
                                }

                                boolean isLoaded = img.loadImageData();
                                if (MidletAppConfig.DEBUG) {
                                    AndroidUtils.debug_print("AsynchImage.Loader loading result: " + isLoaded, false);
                                }
                                if (!isLoaded) {
                                    // On the first web failure load_try becomes 1 and a second
                                    // copy is appended while the head copy is removed below; a
                                    // second failure makes it 2 and sets bError. Resource and
                                    // record-store failures set bError at once.
                                    if (getProtocol(img.URL) == PROTOCOL_WEB && ++img.load_try <= 1) {
                                        add2LoadQueue(img);
                                    } else {
                                        img.bError = true;
                                    }
                                }

                            }
                            synchronized (LOADING) {
                                // removeElement drops the first occurrence, the head just
                                // processed, which releases waitLoad unless a retry copy is still
                                // queued.
                                LOADING.removeElement(img);
                            }
                        }
                    } catch (Exception err) {
                        if (MidletAppConfig.DEBUG) {
                            AndroidUtils.debug_print("AsynchImage.Loader error:" + err, true);
                        }

                    }
                }
            }
        }
    }

    /**
     * Appends under the LOADING monitor. A thread that has emptied the queue sets loader to null
     * under the same monitor, so an element added afterwards starts a new thread.
     */
    private static final void add2LoadQueue(final AsyncImage img) {
        synchronized (LOADING) {
            LOADING.addElement(img);

            if (loader == null) {
                loader = new Loader();
                loader.start();
            }
        }
    }

    public String toString() {
        // Shows the full state only in debug builds; otherwise it falls back to the default Object
        // text.
        if (MidletAppConfig.DEBUG) {
            return ("[AsyncImage: {" + isAnimation() + " | "
                    + URL + " | "
                    + width + " | "
                    + height + " | "
                    + cache_id + " | "
                    + image + " | "
                    + animation + " | "
                    + bLoad + "}]");
        } else {
            return super.toString();
        }
    }
}

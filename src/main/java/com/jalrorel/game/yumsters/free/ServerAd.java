/*
 * Shows server-supplied banner ads of two kinds, simple and fullscreen, with one controller per
 * kind. init creates the controller and starts its run() thread, which fetches an XML slideshow
 * over HTTP or reads an earlier copy from persistent storage, and turns each slide into a Banner
 * with an image and clickable regions. Each time something calls update(), every playing
 * controller runs process(). process() handles the last touch stored by onResult, moves to the
 * next banner when one is due, steps a hidden / move-in / shown / move-out animation and moves the
 * window. The static play, stop and isPlayed methods reach a controller by its type under that
 * type's SYNC lock, while iiImgBounds is a second lock held around touch handling and positioning.
 */
package com.jalrorel.game.yumsters.free;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.kxml2.io.KXmlParser;

/**
 * Implements Runnable so the controller itself is the body of its loader thread, and
 * OnResultListener so it can be handed to the GUI window and receive touch coordinates in
 * onResult.
 */
public class ServerAd implements Runnable, OnResultListener {

  // banner types
  public static final int  BANNER_TYPE_SIMPLE = 0;
  public static final int  BANNER_TYPE_FULLSCREEN = 1;
  /**
   * Sizes every per-type table (SYNC, SYNC_TREAD, DOWNLOADED, BANNER_CONROLLERS, DEFAULT_URLS,
   * SERVER_API_VERSIONS), and the static check below enforces this for the last two.
   */
  private static final int  BANNER_TYPE_QTY = 2;

  /**
   * Move direction: top to bottom.
   */
  public static final int  AD_MOVE_TYPE_FROM_TOP = 0;

  /**
   * Move direction: bottom to top.
   */
  public static final int  AD_MOVE_TYPE_FROM_BOTTOM = 1;

  /**
   * Move direction: from the left edge, top of the screen.
   */
  public static final int  AD_MOVE_TYPE_FROM_LEFT_TOP = 2;

  /**
   * Move direction: from the left edge, bottom of the screen.
   */
  public static final int  AD_MOVE_TYPE_FROM_LEFT_BOTTOM = 3;

  /**
   * Move direction: from the right edge, top of the screen.
   */
  public static final int  AD_MOVE_TYPE_FROM_RIGHT_TOP = 4;

  /**
   * Move direction: from the right edge, bottom of the screen.
   */
  public static final int  AD_MOVE_TYPE_FROM_RIGHT_BOTTOM = 5;


  /**
   * Banner align type: align to left.
   */
  public static final int  AD_ALIGN_LEFT = 0;

  /**
   * Banner align type: align to right.
   */
  public static final int  AD_ALIGN_RIGHT = 1;

  /**
   * Banner align type: align to center.
   */
  public static final int  AD_ALIGN_CENTER = 2;


  // banner image state: hidden (between banners)
  private static final int  IMG_STATE_HIDDEN = 0;
  // banner image state: shown (waits before moving to hide state)
  private static final int  IMG_STATE_SHOWN = 1;
  // banner image state: moving to show
  private static final int  IMG_STATE_MOVE_2_SHOW = 2;
  // banner image state: moving to hide
  private static final int  IMG_STATE_MOVE_2_HIDE = 3;

  // indexes in iiImgBounds
  private static final int  X = 0;
  /**
   * X and Y also index the two-element touchPoint and declaredSlideSize arrays; in
   * declaredSlideSize, Y holds the declared height.
   */
  private static final int  Y = 1;
  private static final int  W = 2;
  private static final int  H = 3;


  private static final String ATTR_ID = "";
  /**
   * In parse, the timestamp, game_id and banner_id values of a slide are joined with '-' to form
   * the cache id of its image; banner_id also becomes the Banner ID.
   */
  private static final String ATTR_TIMESTAMP = "timestamp";
  private static final String ATTR_GAMEID = "game_id";
  private static final String ATTR_BANNERID = "banner_id";
  private static final String ATTR_LINK = "link";
  private static final String ATTR_SRC = "src";
  private static final String ATTR_SRC_DAT = "";
  private static final String ATTR_WIDTH = "width";
  private static final String ATTR_HEIGHT = "height";
  private static final String ATTR_X = "";
  private static final String ATTR_Y = "";

  /**
   * A slideshow tag carries the declared width and height of all slides, a slide tag starts a new
   * Banner, and a region tag adds a clickable rectangle to the slide currently open.
   */
  private static final String TAG_SLIDESHOW = "slideshow";
  private static final String TAG_SLIDE = "slide";
  private static final String TAG_REGION = "region";

  
  /**
   * Event passed to the listener when a banner window has been shown.
   */
  public static final Object  ON_BANNER_SHOW = new Integer(0);

  /**
   * Event passed to the listener when a banner window has been closed.
   */
  public static final Object  ON_BANNER_HIDE = new Integer(1);




  /** 
   * Legacy banners URL (unused).
   */
  private static final byte[] DEFAULT_URL_OLD = new byte[] {};

  /** URL for simple banners. */
  private static final byte[] DEFAULT_URL_SIMPLE = new byte[] {};

  /** URL for fullscreen banners. */
  private static final byte[] DEFAULT_URL_FULLSCREEN = new byte[] {};

  /** Request URLs, indexed by banner type. */
  private static final String[] DEFAULT_URLS = new String[] {
    new String( DEFAULT_URL_SIMPLE), 
    new String( DEFAULT_URL_FULLSCREEN)};



  // server API version for simple banners
  private static final int  SERVER_API_VERSION_SIMPLE = 2;
  // server API version for fullscreen banners
  private static final int  SERVER_API_VERSION_FULLSCREEN = 1;

  // server API versions, indexed by banner type
  private static final int[] SERVER_API_VERSIONS = new int[] {
    SERVER_API_VERSION_SIMPLE,
    SERVER_API_VERSION_FULLSCREEN};



  /**
   * Time after play() start, after which a fullscreen banner that still
   * has no banners loaded is stopped.
   */
  private static final long  FULLSCREEN_BANNER_LOAD_TIMEOUT = 5000;



  // true when the banner type was already downloaded in this session
  private static final boolean[]  DOWNLOADED = new boolean[BANNER_TYPE_QTY];
  



  // vars
  private int iInitialBannersQty = 0;
  /**
   * Count of pending moves to the next banner. next() and play() add to it, and rotate() uses the
   * whole count at once, moving curBannerIndex that many steps and resetting the count to zero.
   */
  private int iPrepareNext = 0;
  /**
   * Last touch as {x, y}, written by onResult from the window's thread and taken and cleared by
   * process() under the iiImgBounds lock, so each touch is handled at most once and a newer touch
   * replaces an unhandled one.
   */
  private int[] touchPoint = null;
  /**
   * Parsed banners, published by run() under SYNC once loading succeeds; while null or empty,
   * process() only runs the fullscreen load timeout.
   */
  private Vector  banners = null;
  /**
   * Window opened by showAnimation for curBanner; null while no banner window is open, which makes
   * move() a no-op.
   */
  private WindowController  curWindow = null;
  private Banner  curBanner = null;
  /**
   * Starts at -1 so that the first step in rotate() computes (-1 + 1) % size = 0, the first
   * banner.
   */
  private int  curBannerIndex = -1;
  private int  iShownTimes = 0;  

  // server ad parametrs
  private int AD_MOVE_TYPE = AD_MOVE_TYPE_FROM_LEFT_TOP;
  private int AD_ALIGN = AD_ALIGN_CENTER;
  /**
   * AD_SHOW_TIME and AD_HIDE_TIME are in seconds; the state handlers multiply them by 1000 and
   * compare with milliseconds elapsed since lImgTime.
   */
  private long AD_SHOW_TIME = 5;
  private long AD_HIDE_TIME = 1;
  /**
   * Per step the window moves AD_MOVE_SPEED pixels plus one tenth of the acceleration accumulated
   * so far; see processStateMove.
   */
  private int AD_MOVE_SPEED = 1;
  private int AD_MOVE_ACCELERATION = 5;
  private boolean AD_HORIZONTAL_MOVE_BACK = false;
  
  /**
   * When AD_SINGLE_BANNER_KEEP == TRUE and only one banner is available,
   * the banner stays shown instead of being hidden after AD_SHOW_TIME.
   */
  private boolean AD_SINGLE_BANNER_KEEP = true;
  

  // this controller banner type
  private int bannerType = -1;


  /**
   * Receives ON_BANNER_SHOW when showBanner opens a window and ON_BANNER_HIDE when
   * hideCurrentBanner closes one; may be null.
   */
  private OnResultListener eventListener = null;


  // image move state
  private int imgState = IMG_STATE_HIDDEN;

  // left top of image bound (x,y), image bound (width,height)
  private final int[]  iiImgBounds = new int[] { 0, 0, 0, 0};
  
  // draw offset of the banner window
  private int  iImgDrawDX = 0;
  /**
   * Both offsets are added to iiImgBounds X and Y every time the window is placed, in showBanner
   * and move().
   */
  private int  iImgDrawDY = 0;
  
  // show / hide finish time
  private long lImgTime = 0;
  // current move speed (absolute)
  private long iDeltaCurrentMove = 0;
  // current move acceleration (absolute)
  private long iDeltaCurrentMoveA = 0;
  // image move target position (x or y)
  private int iImgMoveTarget = 0;
  // image move target position when moving back 
  private int iImgMoveTargetBack = 0; 
  // move axis: 0 = x, 1 = y
  private int  iImgMoveAxis = 0;
  // image move direction
  private boolean bImgMoveForward = false;
  // is true if user already close banner, so process just hiding image 
  private boolean bForceStop = false;

  
  // internal play 
  private boolean bPlay = false;
  // time when last play begin 
  private long lPlayStartTime = 0;


  
  
  /**
   * Maps a banner ID string to its show count, also a string; showBanner increments it and
   * processStatistic reports and clears it.
   */
  private final Hashtable STATISTIC = new Hashtable();


  // initialized image slideshow sizes, that provide by server
  private final int[] declaredSlideSize = new int[] { -1, -1 };    


  
  // server response: composition of image + clickable regions
  private final static class Banner {

    /**
     * Clickable rectangle in image coordinates, with both corners inclusive, plus the URL to open
     * and an optional ID that is added to the click tracking string.
     */
    public final static class Region {
      public String  url = null;
      public int  x1 = -1;
      public int  y1 = -1;
      public int  x2 = -1;
      public int  y2 = -1;
      public String ID = null; 

      public Region() {
        super();
      }

      public Region( final String _url, 
                     final int _x1, final int _y1, 
                     final int _x2, final int _y2,
                     final String _ID) {
        super();
        url = _url;
        x1 = _x1;
        y1 = _y1;
        x2 = _x2;
        y2 = _y2;
        ID = _ID;
      }

      /**
       * Both edges count as inside: a region from (0,0) to (10,10) contains (10,10) but not
       * (11,10).
       */
      public boolean containsPoint( final int x, final int y) {
        return (x >= x1) && (x <= x2)
            && (y >= y1) && (y <= y2); 
      }

      /**
       * Field order here must match readFrom exactly, because the cache written by save is read
       * back field by field with no tags.
       */
      public void writeTo( final DataOutputStreamEx dos) throws IOException {
        dos.writeXUTF( url);
        dos.writeInt( x1);
        dos.writeInt( y1);
        dos.writeInt( x2);
        dos.writeInt( y2);
        dos.writeXUTF( ID);
      }
      
      public void readFrom( final DataInputStreamEx dis) throws IOException {
        url = dis.readXUTF();
        x1 = dis.readInt();
        y1 = dis.readInt();
        x2 = dis.readInt();
        y2 = dis.readInt();
        ID = dis.readXUTF();
      }
      
      /**
       * Prints full content only in debug builds; otherwise it falls back to the default Object
       * text.
       */
      public String toString() {
        if (MidletAppConfig.DEBUG) {
          return  "{Region {" + x1 + "; " + y1 + "; " 
                              + x2 + "; " + y2 + "; " 
                              + ID + "; " 
                              + url + "}}";
        }
        return super.toString();
      }
    }



    public AsyncImage image = null;
    public Region[] regions = null;
    public String  ID = null;


    public Banner() {
      super();
    }

    public Banner( final AsyncImage _image, final Region[] _regions, final String _ID) {
      super();
      image = _image;
      regions = _regions;
      ID = _ID;
    }

    /**
     * Returns the first region in array order that contains the point, so earlier regions win
     * where they overlap; null when there are no regions or none matches.
     */
    public Region getPointRegion( final int x, final int y) {
      if (regions != null) {
        for (int i = 0; i < regions.length; i++) {
          if ((regions[i] != null) && regions[i].containsPoint( x, y)) {
            return regions[i];
          }
        }
      }
      return null;
    }

    /**
     * Cache layout: an image-present flag and the image data, then a regions-present flag, the
     * count and each region, then the ID; readFrom mirrors this order.
     */
    public void writeTo( final DataOutputStreamEx dos) throws IOException {
      dos.writeBoolean( image != null);
      if (image != null) {
        image.writeTo( dos);
      }
      // write regions
      dos.writeBoolean( regions != null);
      if (regions != null) {
        dos.writeInt( regions.length);
        for (int i = 0; i < regions.length; i++) {
          regions[i].writeTo( dos);
        }
      }
      // write ID
      dos.writeXUTF( ID);
    }
    
    /**
     * When a presence flag reads false, the field keeps its current value, which is null for a
     * Banner made by createBannerFrom.
     */
    public void readFrom( final DataInputStreamEx dis) throws IOException {
      // read image
      if (dis.readBoolean()) {
        image = AsyncImage.createAsyncImageFrom( dis);
      }
      // read regions
      if (dis.readBoolean()) {
        regions = new Region[ dis.readInt()];
        
        for (int i = 0; i < regions.length; i++) {
          regions[i] = new Region();
          regions[i].readFrom( dis);
        }
      }
      // read ID
      ID = dis.readXUTF();
    }

    public String toString() {
      if (MidletAppConfig.DEBUG) {
        return "[Banner: {" + image + " | " + ID + " | " + regions + "}]";
      }
      return super.toString();
    }

    /**
     * Used by load() to rebuild each cached banner in turn from the same stream.
     */
    public static final Banner createBannerFrom( 
        final DataInputStreamEx dis) throws IOException {
      final Banner res = new Banner();
      res.readFrom( dis);
      return res;
    }
  }




  
//==========================================================================
// public final interface
//==========================================================================

  
  private static final Object[] SYNC = new Object[BANNER_TYPE_QTY];
  /**
   * SYNC[type] guards the controller's playback state; SYNC_TREAD[type] is held for the whole of
   * run(), so two loader threads for the same type never overlap.
   */
  private static final Object[] SYNC_TREAD = new Object[BANNER_TYPE_QTY];
  static {
    // Fills both lock tables before any other static method can use them.
    for (int i = 0; i < BANNER_TYPE_QTY; i++) {
      SYNC[i] = new Object();
      SYNC_TREAD[i] = new Object();
    }
  }


  // array with all possible banner types controllers
  private static final ServerAd[] BANNER_CONROLLERS = new ServerAd[BANNER_TYPE_QTY];



  /**
   * Create ServerAd object.
   * 
   * @param bannerType
   *          - banner type from ServerAd.BANNER_TYPE_XXX constants list.
   * @param moveType
   *          - direction from witch banner images will be moved to actual
   *          position.
   * @param align
   *          - banner images align.
   * @param x - banner x position
   * @param y - banner y position
   */
  public static final void init( final int bannerType, 
                                 final int moveType, 
                                 final int align, 
                                 final int x, final int y) {
    // Defaults: 5 s shown, 1 s hidden, speed 1, acceleration 5, exit toward the opposite edge, and
    // a single banner stays shown.
    init( bannerType, moveType, align, 5, 1, 1, 5, false, true, x, y);
  }


  /**
   * Create ServerAd object.
   * 
   * @param bannerType
   *          - banner type from ServerAd.BANNER_TYPE_XXX constants list.
   * @param moveType
   *          - direction from witch banner images will be moved to actual
   *          position.
   * @param align
   *          - banner images align.
   * @param showTime
   *          - period in seconds that banner image show to user after moving.
   * @param hideTime
   *          - period in seconds that banner image hidden between showing.
   * @param moveSpeed
   *          - image move speed.
   * @param moveAcceleration
   *          - image move acceleration.
   * @param horizontalMoveBack
   *          - on hide banner image move back to edge.
   * @param singleBannerKeep
   *          - keep a single banner shown.
   * @param x, y - banner position
   */
  public static final void init( final int bannerType, 
                                 final int moveType, 
                                 final int align, 
                                 final long showTime, 
                                 final long hideTime, 
                                 final int moveSpeed, 
                                 final int moveAcceleration, 
                                 final boolean horizontalMoveBack, 
                                 final boolean singleBannerKeep,
                                 final int x, final int y) {
    // Same as the full form with no event listener.
    init( bannerType, moveType, align, showTime, hideTime, 
          moveSpeed, moveAcceleration, 
          horizontalMoveBack, singleBannerKeep, x, y, null);
  }



  /**
   * First call for a type creates the controller and starts its loader thread; a later call for
   * the same type only replaces the parameters on the existing controller, so no second download
   * starts.
   */
  public static final void init( final int bannerType, 
                                 final int moveType, 
                                 final int align, 
                                 final long showTime, 
                                 final long hideTime, 
                                 final int moveSpeed, 
                                 final int moveAcceleration, 
                                 final boolean horizontalMoveBack, 
                                 final boolean singleBannerKeep,
                                 final int x, final int y,
                                 final OnResultListener eventListener) {
    // An out-of-range type is ignored without any error.
    if (bannerType < 0 || bannerType >= BANNER_TYPE_QTY) return;

    synchronized (SYNC[bannerType]) {
      if (MidletAppConfig.DEBUG) {
        AndroidUtils.debug_print(   "ServerAd.init(" 
                                  + bannerType + ", " 
                                  + moveType + ", " 
                                  + align + ", " 
                                  + x + ", " 
                                  + y + ", " 
                                  + eventListener + ")", false);

        if (isInited( bannerType)) {
          AndroidUtils.debug_print( 
              "ServerAd.init !!! REINIT !!! banner_type=" + bannerType, false);
        }
      }
  
      if (isInited( bannerType)) {
        // Parameters are swapped under the iiImgBounds lock, which process() holds while it moves
        // the window, so a move never sees half-applied settings.
        synchronized (BANNER_CONROLLERS[bannerType].iiImgBounds) {
          BANNER_CONROLLERS[bannerType].setParams( bannerType, 
                                                   moveType, align, 
                                                   showTime, hideTime, 
                                                   moveSpeed, moveAcceleration, 
                                                   horizontalMoveBack, singleBannerKeep, 
                                                   x, y,
                                                   eventListener);
        }
      }
      else {
        BANNER_CONROLLERS[bannerType] = 
            new ServerAd( bannerType, moveType, align, 
                          showTime, hideTime, 
                          moveSpeed, moveAcceleration, 
                          horizontalMoveBack, singleBannerKeep, 
                          x, y, eventListener);

        // Set once any controller exists; update() and destroy() do nothing until then.
        bInited = true;
  
        (new Thread( BANNER_CONROLLERS[bannerType])).start();
      }
    }    
    // Short pause after the lock is released, giving the new loader thread a chance to start.
    AndroidUtils.sleep( 5);
  }


  /**
   * Nothing in this class sets it back to false, so it stays true after destroy().
   */
  private static boolean  bInited = false;


  /**
   * Get banner qty from internal banners storage.
   */
  public static final int getBannersQty( final int bannerType) {
    // Returns the count recorded when loading finished, so banners later dropped by rotate() for
    // failed images are still counted; unlike init there is no range check on bannerType.
    synchronized (SYNC[bannerType]) {
      return isInited( bannerType) ? BANNER_CONROLLERS[bannerType].iInitialBannersQty : 0;
    }
  }



  /**
   * Get slide show declared size in parametrs.
   * If slide show doesn't set, return int[] { -1, -1 }. 
   */
  public static final int[] getImagesSize( final int bannerType) {
    // Returns a new array, so callers cannot change the controller's copy; values stay -1 until a
    // slideshow tag with parsable width and height has been parsed.
    synchronized (SYNC[bannerType]) {
      final ServerAd currController = BANNER_CONROLLERS[bannerType];
      return (currController == null) ? new int[] { -1, -1} 
                                      : new int[] {
                                          currController.declaredSlideSize[X],
                                          currController.declaredSlideSize[Y] 
                                        };
    }
  }




//==========================================================================
// private part
//==========================================================================


  static {
    // Class initialisation fails if a per-type table does not have exactly one entry per banner
    // type.
    if (
        DEFAULT_URLS.length != BANNER_TYPE_QTY ||
        SERVER_API_VERSIONS.length != BANNER_TYPE_QTY
        )
      throw new RuntimeException( "SAD dev err!");
  }


  





  
  /**
   * Only stores parameters; the caller, init, starts the loader thread.
   */
  private ServerAd( final int bannerType, 
                    final int moveType, 
                    final int align, 
                    final long showTime, 
                    final long hideTime, 
                    final int moveSpeed, 
                    final int moveAcceleration, 
                    final boolean horizontalMoveBack, 
                    final boolean singleBannerKeep,
                    final int x, final int y,
                    final OnResultListener eventListener) {
    super();

    setParams( bannerType, moveType, align, showTime, hideTime, moveSpeed, moveAcceleration, 
               horizontalMoveBack, singleBannerKeep, x, y, eventListener);
  }


  /**
   * New values take effect the next time prepareMove or a state handler reads them, so a banner
   * that is already moving keeps its current start and target.
   */
  private final void setParams( final int bannerType, 
                                final int moveType, 
                                final int align, 
                                final long showTime, 
                                final long hideTime, 
                                final int moveSpeed, 
                                final int moveAcceleration, 
                                final boolean horizontalMoveBack, 
                                final boolean singleBannerKeep,
                                final int x, final int y,
                                final OnResultListener eventListener) {
    this.bannerType = bannerType;
    AD_MOVE_TYPE = moveType;
    AD_ALIGN = align;
    AD_SHOW_TIME = showTime;
    AD_HIDE_TIME = hideTime;
    AD_MOVE_SPEED = moveSpeed;
    AD_MOVE_ACCELERATION = moveAcceleration;
    AD_HORIZONTAL_MOVE_BACK = horizontalMoveBack;
    AD_SINGLE_BANNER_KEEP = singleBannerKeep;

    this.eventListener = eventListener;
  }




  /**
   * Also false after destroy(), which clears the slot.
   */
  private static final boolean isInited( final int bannerType) {
    return BANNER_CONROLLERS[bannerType] != null;
  }




  /**
   * Marks the start of the hidden pause and queues one move forward, which rotate() performs on
   * the next process() call.
   */
  private final void next() {
    synchronized (SYNC[bannerType]) {
      lImgTime = System.currentTimeMillis();
      iPrepareNext++;
    }
  }
  
  /**
   * Runs once per update() while playing. It handles a pending touch, switches banners if one is
   * due, steps the animation state, then pushes the new position to the window. Without banners it
   * only checks the fullscreen load timeout.
   */
  private void process() {
    if (bPlay) {
      if ((banners != null) && (banners.size() > 0)) {
      
        // process image event and open URL
        synchronized (iiImgBounds) {
          // Takes the touch and clears it at once, so the same touch is never handled twice.
          final int[] tpCopy = touchPoint;
          touchPoint = null;
          
          // process events for one from a slideshow images 
          if (bPlay && !bForceStop) {
            final Banner bnCopy = curBanner;
            if (
                (bnCopy != null) && 
                (tpCopy != null) && 
                (tpCopy.length == 2)) {
              final ServerAd.Banner.Region reg = 
                  bnCopy.getPointRegion( tpCopy[X], tpCopy[Y]);
                                
              if (MidletAppConfig.DEBUG) {
                AndroidUtils.debug_print( "   ServerAd.getPointRegion(" + tpCopy[X] 
                                          + ", " + tpCopy[Y] + "): " + reg, false);
              }
      
              if ((reg != null) && (reg.url != null)) {
                // URLs with the HCLib protocol prefix are commands rather than links; only "close"
                // is acted on, and it requests a graceful stop, so the banner slides out first.
                if (reg.url.startsWith( HCLib.HCSDK_URL_PROTOCOL)) {
                  try {
                    final String sCode = reg.url.substring( HCLib.HCSDK_URL_PROTOCOL.length());
                    if ("close".equals( sCode)) {
                      stop( false);
                    }
                  }
                  catch (Exception e) {
                    e.printStackTrace();
                  }
                }
                else {
                  // The tracking string is the banner ID, followed by a comma and the region ID
                  // when the region has one, e.g. banner "12" and region "3" give "12,3".
                  String statIDs = bnCopy.ID + "";
                  try {
                    // concrete slideshow ID AND slide ID
                    if (reg.ID != null) {
                      statIDs += ",";
                      statIDs += reg.ID;
                    }
                  }
                  catch (Exception e) {
                    e.printStackTrace();
                  }
                  AndroidUtils.track( new String( new byte[] {}), statIDs);

                  try {
                    // Any failure to open the link is swallowed, so the state machine below still
                    // runs.
                    AppCtrl.midlet.platformRequest( reg.url);
                  }
                  catch (Exception e) {
                  }

                  // A fullscreen banner closes at once after a link is clicked.
                  if (bannerType == BANNER_TYPE_FULLSCREEN) {
                    stop( true);
                  }
                }
              }
            }
          }
          
          // rotate() runs before the state step, so a newly chosen banner starts loading before
          // processStateHidden checks whether its image is ready.
          rotate();

          // process hidden/shown/move
          try {
            // Only one state handler runs per call, so each transition takes effect on the
            // following update().
            synchronized (SYNC[bannerType]) {
              if (bPlay) { 
                switch (imgState) {
                case IMG_STATE_HIDDEN:
                  processStateHidden();
                  break;
                  
                case IMG_STATE_SHOWN:
                  processStateShown();
                  break;
                  
                case IMG_STATE_MOVE_2_SHOW:
                  processStateMove( true);
                  break;
                  
                case IMG_STATE_MOVE_2_HIDE:
                  processStateMove( false);
                  break;
                } // switch imgState
              } // if
            } // synchronized (SYNC[bannerType])
          }
          catch (Exception e) {
            e.printStackTrace();
          }
          
          // Runs after the state step so the window reflects this frame's new bounds.
          move();
          return;
        } // synchronized (iiImgBounds)
      }
    } // if (bPlay)
    
    
    // fullscreen banner timeout while no banners are loaded
    if (bPlay && bannerType == BANNER_TYPE_FULLSCREEN) {
      synchronized (SYNC[bannerType]) {
        if (
            bPlay && 
            (Math.abs( System.currentTimeMillis() - lPlayStartTime) 
                > FULLSCREEN_BANNER_LOAD_TIMEOUT)) {
          stop( true);
          if (MidletAppConfig.DEBUG) {
            AndroidUtils.debug_print( "   ServerAd.process BANNER_TYPE_FULLSCREEN timeout!!!", false);
          }
        }
      }
    }
  }
  
  

  /**
   * Catch banner rotation in SAD queue.
   */
  private final void rotate() {
    // A banner whose image failed to load is removed from the list and one move forward is queued;
    // if that empties the list, the method returns before switching.
    try {
      if (
          (curBanner != null) && 
          (curBanner.image.isLoadingError())) {
        
        // remove banner from queue
        banners.removeElement( curBanner);  

        if (banners.size() == 0) return;
        iPrepareNext++;
      }
    }
    catch (Throwable e) {
      e.printStackTrace();
    }
    
    
    // switch to the next banner
    if (iPrepareNext > 0) {
      // The current window is closed first, so the listener always gets HIDE for the old banner
      // before SHOW for the new one.
      hideCurrentBanner();

      // Moves forward iPrepareNext steps, wrapping around: with 3 banners, index 2 and two steps
      // pending, the index goes to 0 and then 1.
      do {
        // go to next page in slideshow
        curBannerIndex = (++curBannerIndex) % banners.size();
      } while ((--iPrepareNext) > 0);
      
      // During a graceful stop the index still moves forward but no new banner is shown.
      if (
          (bPlay) && 
          !bForceStop) {
        // show new banner
        showBanner( (Banner) banners.elementAt( curBannerIndex));
      }
    }
  }

  
  /**
   * HIDE is sent only if a window was actually open, but the current banner's image is unloaded in
   * either case.
   */
  private final void hideCurrentBanner() {
    synchronized (SYNC[bannerType]) {
      if (curWindow != null) {
        curWindow.close();
        curWindow = null;

        // notify event listener
        if (eventListener != null) {
          eventListener.onResult( ON_BANNER_HIDE);                                      
        }
      }
      // release the image of the current banner
      if (curBanner != null) {
        if (curBanner.image != null) {
          curBanner.image.unload();
        }
        curBanner = null;
      }
    } // synchronized (SYNC[bannerType])
  }
  

  /**
   * Starts loading the banner's image, opens its window, notifies the listener and counts one show
   * for statistics. The hidden state waits for the image before it moves the window.
   */
  private final void showBanner( final Banner banner) {
    ++iShownTimes;
    
    curBanner = banner;
    curBanner.image.load();
  
    // prepare image position for show.
    
    iiImgBounds[Y] = -11000 ;
    // Fixed negative placeholder position; prepareMove replaces X and Y with the real start once
    // the image is ready.
    iiImgBounds[X] = -11000;
    
    
    // show window
    final GUI gui = HCLib.getGUI();

    // The controller itself is passed, and its onResult stores touch coordinates; the boolean asks
    // for fullscreen mode. SHOW is sent only when a window is returned.
    if ((curWindow = gui.showAnimation( curBanner.image, 
                                        iiImgBounds[X] + iImgDrawDX, iiImgBounds[Y] + iImgDrawDY, 
                                        20 /* TOP | LEFT */,
                                        bannerType == BANNER_TYPE_FULLSCREEN,
                                        this, null)) != null) {
      
      if (eventListener != null) {
        eventListener.onResult( ON_BANNER_SHOW);                                  
      }
    }


    // add to statistics
    STATISTIC.put( "" + curBanner.ID, "" + (1 
        + AndroidUtils.str2int( ((String) STATISTIC.get( "" + curBanner.ID)), 0)));
  }

  

  /**
   * Moves and refreshes the window only when its position differs from the bounds plus draw
   * offsets, avoiding a refresh on every frame.
   */
  private final void move() {
    // image moving process
    if (curWindow != null) {
      if (
          (curWindow.getX() != (iiImgBounds[X] + iImgDrawDX)) || 
          (curWindow.getY() != (iiImgBounds[Y] + iImgDrawDY)) ) {
        curWindow.setPosition( iiImgBounds[X] + iImgDrawDX, 
                               iiImgBounds[Y] + iImgDrawDY, 
                               20 /* TOP | LEFT */);
        curWindow.refresh();
      }
    }
  }
  








  /**
   * Clears any pending graceful stop. If not yet playing, it records the start time for the
   * fullscreen timeout, queues one move so the first rotate() shows a banner, and zeroes lImgTime
   * so the first hidden pause has already expired.
   */
  private final void play() {
    synchronized (SYNC[bannerType]) {
      bForceStop = false;
      if (bPlay == false) {
        lPlayStartTime = System.currentTimeMillis();
        bPlay = true;
        ++iPrepareNext;
        lImgTime = 0;
      }
    }
  }

  
  /**
   * With bImmediately the window closes at once and all pending touch and timing state is reset.
   * Otherwise only bForceStop is set; the state machine then slides the banner out and clears
   * bPlay when it is hidden.
   */
  private final void stop( final boolean bImmediately) {
    synchronized (SYNC[bannerType]) {
      if (bImmediately) {
        imgState = IMG_STATE_HIDDEN;
        bPlay = false;
        hideCurrentBanner();
        touchPoint = null;
        lImgTime = 0;
      }
      else {
        bForceStop = true;
      }
    }
  }
  



  /**
   * Statistics are sent before the images are released. With banners set to null, process() no
   * longer shows anything for this controller.
   */
  private final void destroyInstance() {
    synchronized (SYNC[bannerType]) {
      processStatistic();
      
      hideCurrentBanner();
      
      if (banners != null) {
        for (int i = 0; i < banners.size(); i++) {
          try {
            ((Banner) banners.elementAt( i)).image.unload();
          }
          catch (Exception e) {
          }
        }
        banners = null;
      }
    }
  }










  /**
   * Waits until AD_HIDE_TIME seconds have passed since lImgTime and the current image is ready,
   * then computes the start and target and begins moving in from rest. Without a current banner it
   * stays hidden.
   */
  private final void processStateHidden() {
    if (
        Math.abs( System.currentTimeMillis() - lImgTime) >= AD_HIDE_TIME * 1000) {
      if (
          (curBanner != null) && 
          (curBanner.image.isReady())) {
        prepareMove( curBanner.image);
        
        // start moving it to show position
        iDeltaCurrentMoveA = 0;
        imgState = IMG_STATE_MOVE_2_SHOW;
      }
    }
  }



  /**
   * Leaves the shown state after AD_SHOW_TIME seconds, but only if there are other banners or
   * keeping a single banner is off; a graceful stop leaves at once. With one banner and keep on,
   * the banner stays until stop(false).
   */
  private final void processStateShown() {
    if (
        (
         (Math.abs( System.currentTimeMillis() - lImgTime) 
        >= AD_SHOW_TIME * 1000) && (
            // condition to end of show slideshow
            banners.size() > 1
                || !AD_SINGLE_BANNER_KEEP) ) || 
            bForceStop) {
      // start movement
      iImgMoveTarget = iImgMoveTargetBack;
      // reset acceleration on direction change
      if (!(bForceStop && (bannerType != BANNER_TYPE_FULLSCREEN))) {
        iDeltaCurrentMoveA = 0;
      }
      
      // Sets the exit direction: a banner from the top goes back up and one from the bottom goes
      // back down. For horizontal types, with move-back the banner returns toward its entry edge;
      // otherwise it keeps going across to the far edge.
      switch (AD_MOVE_TYPE) {
        case AD_MOVE_TYPE_FROM_TOP:
          bImgMoveForward = false;
          break;

        case AD_MOVE_TYPE_FROM_BOTTOM:
          bImgMoveForward = true;
          break;

        default:
          if (AD_HORIZONTAL_MOVE_BACK) {
            bImgMoveForward =
                (AD_MOVE_TYPE == AD_MOVE_TYPE_FROM_RIGHT_TOP || AD_MOVE_TYPE == AD_MOVE_TYPE_FROM_RIGHT_BOTTOM);
          }
          else {
            bImgMoveForward =
                (AD_MOVE_TYPE == AD_MOVE_TYPE_FROM_LEFT_TOP || AD_MOVE_TYPE == AD_MOVE_TYPE_FROM_LEFT_BOTTOM);
          }
          break;
      }

      imgState = IMG_STATE_MOVE_2_HIDE;
    }
  }






  /**
   * Each call moves the window one step along its axis. It reads the step before raising the
   * acceleration, so with speed 1 and acceleration 5 the steps are 1, 1, 2, 2, 3, 3 pixels and so
   * on. A non-fullscreen graceful stop doubles the growth. On arrival it switches state.
   */
  private final void processStateMove( final boolean to_show) {
    // accelerate
    iDeltaCurrentMove = AD_MOVE_SPEED + (iDeltaCurrentMoveA / 10);
    iDeltaCurrentMoveA += AD_MOVE_ACCELERATION;
    if (bForceStop && (bannerType != BANNER_TYPE_FULLSCREEN)) iDeltaCurrentMoveA += AD_MOVE_ACCELERATION;

    // change image pos
    iiImgBounds[iImgMoveAxis] += 
          (bImgMoveForward ? +1 : -1) * iDeltaCurrentMove;
    
    // Arrival is tested with >= or <= because a step can overshoot the target.
    if (
        (bImgMoveForward && (iiImgBounds[iImgMoveAxis] >= iImgMoveTarget)) ||
        (!bImgMoveForward && (iiImgBounds[iImgMoveAxis] <= iImgMoveTarget))) {
      lImgTime = System.currentTimeMillis();
      
      // If a graceful stop was requested while moving in, the window is not snapped to the target
      // and starts moving out at once through processStateShown.
      if (!(to_show && bForceStop)) {
        iiImgBounds[iImgMoveAxis] = iImgMoveTarget;
      }

      if (to_show) {
        imgState = IMG_STATE_SHOWN;
        // force hide
        if (bForceStop) {
          processStateShown();
        }
      }
      else {
        // A fullscreen controller plays a single banner: once it has moved out, playback ends.
        if (bannerType == BANNER_TYPE_FULLSCREEN) {
          
          bForceStop = true;
        }
        imgState = IMG_STATE_HIDDEN;
        
        // After a stop the controller stops playing and closes the window; otherwise the next
        // banner is queued and the hidden pause starts from lImgTime.
        if (bForceStop) {
          bPlay = false;
          hideCurrentBanner();
        }
        else {
          // switch to the next banner
          next();
        }
      }
    }
  }




  /**
   * Calculates initial / target position for new image and set it on image
   * bounds.
   * 
   * @param is
   *          - image
   */
  private final void prepareMove( final AsyncImage is) {

    // Image size is needed for centring and for starting fully outside the screen; e.g. screen
    // width 240 and image width 200 give a centred x of 20.
    iiImgBounds[W] = is.getWidth();
    iiImgBounds[H] = is.getHeight();

    switch (AD_MOVE_TYPE) {
      case AD_MOVE_TYPE_FROM_BOTTOM:
      case AD_MOVE_TYPE_FROM_TOP:
        // vertical movement
        iImgMoveAxis = Y;

        // horizontal position depends on align
        switch (AD_ALIGN) {
          case AD_ALIGN_LEFT:
            iiImgBounds[X] = 0;
            break;

          case AD_ALIGN_CENTER:
            iiImgBounds[X] = (AppCtrl.Width - iiImgBounds[W]) >> 1;
            break;

          case AD_ALIGN_RIGHT:
            iiImgBounds[X] = AppCtrl.Width - iiImgBounds[W];
            break;
        }

        // from top: start above the screen
        // from bottom: start below the screen
        if (AD_MOVE_TYPE == AD_MOVE_TYPE_FROM_TOP) {
          // Starts one pixel above the image's own height, fully outside the screen: with height
          // 50, y = -51, moving down to 0.
          iiImgBounds[Y] = -(iiImgBounds[H] + 1);
          iImgMoveTarget = 0;
          bImgMoveForward = true;
        }
        else {
          iiImgBounds[Y] = AppCtrl.Height + 1;
          // From the bottom the banner starts one pixel below the screen and stops with its bottom
          // edge at the screen's bottom.
          iImgMoveTarget = AppCtrl.Height - iiImgBounds[H];
          bImgMoveForward = false;
        }
        // Vertical banners always leave through the edge they came in by, because the exit target
        // is the start position.
        iImgMoveTargetBack = iiImgBounds[Y];

        break;

      default:
        // horizontal movement
        iImgMoveAxis = X;

        switch (AD_MOVE_TYPE) {
          case AD_MOVE_TYPE_FROM_LEFT_TOP:
            // Without move-back a banner from the left leaves past the right edge at Width + 1;
            // with it, it returns to its off-screen start.
            iiImgBounds[X] = -(iiImgBounds[W] + 1);
            iiImgBounds[Y] = 0;
            if (!AD_HORIZONTAL_MOVE_BACK) {
              iImgMoveTargetBack = AppCtrl.Width + 1;
            }
            else {
              iImgMoveTargetBack = iiImgBounds[X];
            }
            bImgMoveForward = true;
            break;

          case AD_MOVE_TYPE_FROM_LEFT_BOTTOM:
            iiImgBounds[X] = -(iiImgBounds[W] + 1);
            iiImgBounds[Y] = AppCtrl.Height - iiImgBounds[H];
            if (!AD_HORIZONTAL_MOVE_BACK) {
              iImgMoveTargetBack = AppCtrl.Width + 1;
            }
            else {
              iImgMoveTargetBack = iiImgBounds[X];
            }
            bImgMoveForward = true;
            break;

          case AD_MOVE_TYPE_FROM_RIGHT_TOP:
            // Banners from the right start one pixel past the right edge, and without move-back
            // they leave past the left edge at -(W + 1).
            iiImgBounds[X] = AppCtrl.Width + 1;
            iiImgBounds[Y] = 0;
            if (!AD_HORIZONTAL_MOVE_BACK) {
              iImgMoveTargetBack = -(iiImgBounds[W] + 1);
            }
            else {
              iImgMoveTargetBack = iiImgBounds[X];
            }
            bImgMoveForward = false;
            break;

          case AD_MOVE_TYPE_FROM_RIGHT_BOTTOM:
            iiImgBounds[X] = AppCtrl.Width + 1;
            iiImgBounds[Y] = AppCtrl.Height - iiImgBounds[H];
            if (!AD_HORIZONTAL_MOVE_BACK) {
              iImgMoveTargetBack = -(iiImgBounds[W] + 1);
            }
            else {
              iImgMoveTargetBack = iiImgBounds[X];
            }
            bImgMoveForward = false;
            break;
        }

        // target x position depends on align
        switch (AD_ALIGN) {
          // For horizontal moves, the alignment sets only the stop position on the X axis; the Y
          // position came from the top/bottom choice above.
          case AD_ALIGN_LEFT:
            iImgMoveTarget = 0;
            break;

          case AD_ALIGN_CENTER:
            iImgMoveTarget = (AppCtrl.Width - iiImgBounds[W]) >> 1;
            break;

          case AD_ALIGN_RIGHT:
            iImgMoveTarget = AppCtrl.Width - iiImgBounds[W];
            break;
        }

        break;
    }
    
    // Fullscreen banners are centred vertically: screen height 320 and image height 300 give 10.
    // Vertical moves stop there, and horizontal moves run along that row.
    if (bannerType == BANNER_TYPE_FULLSCREEN) {
      final int top_h = (AppCtrl.Height - iiImgBounds[H]) / 2;
      
      switch (AD_MOVE_TYPE) {
        case AD_MOVE_TYPE_FROM_TOP:
        case AD_MOVE_TYPE_FROM_BOTTOM:
          iImgMoveTarget = top_h;
          break;
          
        default:
          iiImgBounds[Y] = top_h;
          break;
      }
    }
  }


  


  /**
   * Start process banners with type. 
   * 
   * @param bannerType - banner type
   */
  public static final void play( final int bannerType) {
    // Does nothing if the type has not been initialised; bannerType must be in range.
    synchronized (SYNC[bannerType]) {
      if (isInited( bannerType)) {
        BANNER_CONROLLERS[bannerType].play();
      }
    }
  }


  /**
   * Stop showing banners of the given type.
   * 
   * @param bannerType
   *          - banner type
   * @param bImmediately - true to stop process immediately, and from false - 
   *                       stop process after close current banner image.  
   */
  public static final void stop( final int bannerType, final boolean bImmediately) {
    // Does nothing if the type has not been initialised.
    synchronized (SYNC[bannerType]) {
      if (isInited( bannerType)) {
        BANNER_CONROLLERS[bannerType].stop( bImmediately);
      }
    }
  }


  /**
   * Reports false while a graceful stop is in progress, even though the banner may still be on
   * screen moving out.
   */
  public static final boolean isPlayed( final int bannerType) {
    synchronized (SYNC[bannerType]) {
      return isInited( bannerType) &&
             ( (BANNER_CONROLLERS[bannerType].bPlay) &&
               (!BANNER_CONROLLERS[bannerType].bForceStop) ); 
    }
  }



  // suffix of the cache record names; also used as the cache lock
  private static final String RMS_SUFFIX = new String( new byte[] {});


  // background loading of banners
  public void run() {
    // Loader thread body, started once per controller by init.
    synchronized (SYNC_TREAD[bannerType]) {
      if (MidletAppConfig.DEBUG) {
        AndroidUtils.debug_print( 
            "ServerAd.run() type=" + bannerType + " (" + this + ") BEGIN ==============", false);
      }

      try {
        Vector bannersBuff = null;
        // DOWNLOADED is static, so after the first attempt for a type in this process, later
        // controllers of that type, for example after destroy() and init(), read the stored copy
        // instead of the network.
        if (DOWNLOADED[bannerType]) {
          // load data cached by an earlier download
          bannersBuff = load();
        }
        else {
          // download data
          bannersBuff = download();
          // save() ignores a null result, so the stored copy is only replaced by a successful
          // download.
          save( bannersBuff);
        }
        DOWNLOADED[bannerType] = true;
        
        if ((bannersBuff != null) && (bannersBuff.size() > 0)) {

          // check result data
          if (bannerType == BANNER_TYPE_FULLSCREEN) {
            // For fullscreen, the first banner's image must load before the list is accepted; this
            // polls every 40 ms until the image is ready or has failed. If it failed, the list is
            // dropped, and play() then ends through the load timeout.
            final Banner bnCopy = (Banner) bannersBuff.elementAt( 0); 
            if (bnCopy != null) {
              // wait until the first image is loaded
              bnCopy.image.load();
              
              while (
                  !bnCopy.image.isReady() && 
                  !bnCopy.image.isLoadingError()) {
                AndroidUtils.sleep( 40);
              }
            }
            if (!bnCopy.image.isReady()) bannersBuff = null;
            // release resourses
            if (bannersBuff != null) {
              // The test load is released; showBanner loads the image again when the banner is
              // actually shown.
              bnCopy.image.unload();
            }
          }
          
          
          if (bannersBuff != null) {
            // banners is published under SYNC because process() reads it on the update thread.
            synchronized (SYNC[bannerType]) {
              iInitialBannersQty = bannersBuff.size();
              banners = bannersBuff;
            }
          }
        }

      }
      catch (Throwable e) {
        if (MidletAppConfig.DEBUG) {
          AndroidUtils.debug_print( "ServerAd.run " + e, true);
        }
      }
      
      if (MidletAppConfig.DEBUG) {
        AndroidUtils.debug_print( 
            "ServerAd.run() type=" + bannerType + " (" + this + ") END ==============", false);
      }
    }
  }


  

  

  /**
   * Stored format: a banner count followed by that many banners in Banner.writeTo form. A missing
   * record or any read error gives null. The RMS_SUFFIX lock is shared with save and
   * deleteAllCache.
   */
  private final Vector load() {
    synchronized (RMS_SUFFIX) {
      Vector res = null;
      try {
        final String rn = getRMSName( bannerType);
        if (MidletAppConfig.DEBUG) {
          AndroidUtils.debug_print( "   ServerAd.load rmsName=" + rn, false);
        }
        
        final DataInputStreamEx dis = AndroidUtils.loadData( rn);
        final int n = dis.readInt();

        res = new Vector( n);
        for (int i = 0; i < n; i++) {
          res.addElement( Banner.createBannerFrom( dis));
        }
        AndroidUtils.closeInputStream( dis);
      }
      catch (Exception e) {
        if (MidletAppConfig.DEBUG) {
          AndroidUtils.debug_print( 
              "   ServerAd.load "  
                  + "(" + bannerType + ") - RECORD NOT FOUND!", false);
        }
        res = null;
      }
      return res;
    }
  }



  /**
   * Writes the whole list into memory first and stores it in one saveData call under the shared
   * storage lock; write errors show up only in debug output.
   */
  private final void save( final Vector _banners) {
    if (_banners == null) return;

    synchronized (RMS_SUFFIX) {
      try {
        final String rn = getRMSName( bannerType);
        if (MidletAppConfig.DEBUG) {
          AndroidUtils.debug_print( 
              "   ServerAd.save rmsName=" + rn 
                + " qty=" + _banners.size(), false);
        }
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        final DataOutputStreamEx dos = new DataOutputStreamEx( bos);
        dos.writeInt( _banners.size());
        for (int i = 0; i < _banners.size(); i++) {
          ((Banner) _banners.elementAt( i)).writeTo( dos);
        }
        AndroidUtils.closeOutputStream( dos);
        AndroidUtils.saveData( rn, bos.toByteArray());
      }
      catch (Exception e) {
        if (MidletAppConfig.DEBUG) {
          AndroidUtils.debug_print( 
              "   ServerAd.save error: " + e, true);
        }
      }
    }
  }
  
  

  
  
  /**
   * Removes the stored copy for every banner type; it does not reset DOWNLOADED.
   */
  final static void deleteAllCache() {
    synchronized (RMS_SUFFIX) {
      for (int i = 0; i < BANNER_TYPE_QTY; i++) {
        AndroidUtils.deleteData( getRMSName( i));  
      }
    }
  }
  
  

  /**
   * Record name is the HCLib store name, then the suffix, then the type number, so each type has
   * its own record.
   */
  private final static String getRMSName( final int bannerType) {
    return HCLib.getRSName() + RMS_SUFFIX + bannerType; 
  }









  /**
   * Fills the per-type URL template, sends a GET and parses the reply. Returns null when the
   * request fails, the reply is null or no complete slide was parsed.
   */
  private final Vector download() {
    byte[] buff = null;
    try {
      final String url = DEFAULT_URLS[bannerType];
      
      // The device ID is URL-encoded before it is put into the query.
      final String strDIDParam = AndroidUtils.urlEncode( AndroidUtils.getDeviceID() + "");
      
      // Placeholder tokens and values pair by position, e.g. "[width]" is replaced by the screen
      // width and "[device_id]" by the encoded device ID.
      final String reqString = AndroidUtils.stringReplace( 
          url, 
          new String[] { 
              "[uid]", 
              "", 
              "",
              "", 
              "", 
              "[prov]", 
              "[port]",
              "[device_id]",
              "[width]",
              "[height]",
          }, 
          new String[] { 
              "-1",
              HCLib.strAppVersion, 
              HCLib.strAppLangID, 
              HCLib.iAppID + "",
              SERVER_API_VERSIONS[bannerType] + "",
              
              HCLib.iProviderID + "",
              HCLib.iPortID + "",
              
              strDIDParam + "",
              
              AppCtrl.Width + "",
              AppCtrl.Height + "",
          });
      if (MidletAppConfig.DEBUG) {
        AndroidUtils.debug_print( "   ServerAd.download(" + reqString + ")", false);
      }

      buff = AndroidUtils.httpRequest( reqString, "GET", null);
    }
    catch (Exception e) {
      if (MidletAppConfig.DEBUG) {
        AndroidUtils.debug_print( "   ServerAd download error " + e, true);
      }
      buff = null;
    }

    if (buff != null) {
      final Vector parsed = parse( buff);
      if ((parsed != null) && (parsed.size() > 0)) {
        return parsed;
      }
    }

    return null;
  }



  /**
   * Parses the XML reply as a stream. Each slide tag with a src attribute starts a Banner whose
   * single default region covers the whole image and links to the slide's link. Region tags are
   * collected and, at the slide's end tag, replace that default. On a parse error it stops and
   * returns the banners completed so far.
   */
  private final Vector parse( final byte[] buff) {
    if (MidletAppConfig.DEBUG) {
      try { 
        AndroidUtils.debug_print( "   ServerAd.parse (type:" + bannerType + ") XML: " + 
          AndroidUtils.utfBytes2String( buff, false), false);
      }
      catch (Throwable e) {
        e.printStackTrace();
      }
    }

    final Vector  buff_banners = new Vector();
    try {
      final KXmlParser parser  = new KXmlParser();
      parser.setInput( new InputStreamReader( new ByteArrayInputStream( buff)));

      Banner currentBanner = null;
      final Vector regions = new Vector();
      
      for (int et = parser.next();
           et != KXmlParser.END_DOCUMENT;
           et = parser.next()) {
        switch (et) {
            case KXmlParser.START_TAG:
              final String tag = parser.getName();
              
              if (TAG_SLIDESHOW.equals( tag)) {
                // slideshow: declared slide size
                synchronized (SYNC[bannerType]) {
                  try {
                    declaredSlideSize[X] = 
                        Integer.parseInt( parser.getAttributeValue( null, ATTR_WIDTH));
                    declaredSlideSize[Y] = 
                        Integer.parseInt( parser.getAttributeValue( null, ATTR_HEIGHT));
                  }
                  catch (Exception e) {
                  }
                }
              }
              else 
              if (TAG_SLIDE.equals( tag)) {
                // remember link image
                final String src = parser.getAttributeValue( null, ATTR_SRC);
                final String src_dat = parser.getAttributeValue( null, ATTR_SRC_DAT);
                if (MidletAppConfig.DEBUG) {
                  AndroidUtils.debug_print( "     ServerAd parse src: " + src, false);
                  AndroidUtils.debug_print( "     ServerAd parse src_dat: " + src_dat, false);
                }
                if (src != null) {
                  final String s_cache_id = 
                        parser.getAttributeValue( null, ATTR_TIMESTAMP) + "-" +
                        parser.getAttributeValue( null, ATTR_GAMEID) + "-" +
                        parser.getAttributeValue( null, ATTR_BANNERID);
                  if (MidletAppConfig.DEBUG) {
                    AndroidUtils.debug_print( "     ServerAd parse cacheID: " + s_cache_id, false);
                  }
                  
                  // Uses the constructor with a second source only when src_dat is non-empty; both
                  // get the declared slide size, which is -1 when no slideshow tag gave one.
                  final AsyncImage image = 
                        (src_dat == null) || (src_dat.length() <= 0) ?
                          new AsyncImage( src, 
                                          declaredSlideSize[X],
                                          declaredSlideSize[Y],
                                          s_cache_id)
                          :
                          new AsyncImage( src, 
                                          src_dat,
                                          declaredSlideSize[X],
                                          declaredSlideSize[Y],
                                          s_cache_id);
                  // The default region runs from (0,0) to Integer.MAX_VALUE on both axes, so any
                  // touch with non-negative coordinates hits it and opens the slide's link.
                  currentBanner = 
                      new Banner( image, 
                                  new Banner.Region[] 
                                      {new Banner.Region( 
                                          parser.getAttributeValue( null, ATTR_LINK),
                                          0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE,
                                          null)
                                      }, 
                                  parser.getAttributeValue( null, ATTR_BANNERID));
                }
              }
              else 
              if (TAG_REGION.equals( tag)) {
                // remember link region
                final String link = parser.getAttributeValue( null, ATTR_LINK);
                if ((link != null) && (link.length() > 0)) {
                  // Missing coordinates default to -1 and missing or negative sizes to 0, and the
                  // far corner is start plus size: x 10 and width 30 give 10..40.
                  final int x1 = AndroidUtils.str2int( parser.getAttributeValue( null, ATTR_X), -1);
                  final int y1 = AndroidUtils.str2int( parser.getAttributeValue( null, ATTR_Y), -1);
                  final int w  = Math.max( Math.max( AndroidUtils.str2int( parser.getAttributeValue( 
                      null, 
                      ATTR_WIDTH), 0), 0), 
                      0);
                  final int h  = Math.max( Math.max( AndroidUtils.str2int( parser.getAttributeValue( 
                      null, 
                      ATTR_HEIGHT), 0), 0), 
                      0);
                  regions.addElement( new Banner.Region( link, x1, y1, x1 + w, y1 + h, parser.getAttributeValue( null, ATTR_ID)));
                }
                else {
                  if (MidletAppConfig.DEBUG) {
                    AndroidUtils.debug_print( "     ServerAd parse region: NULL URL !!!", false);
                  }
                }
              }
              break;

            case KXmlParser.END_TAG:
              // store collected image and regions into buffer.
              
              if ((TAG_SLIDE.equals( parser.getName())) && (currentBanner != null)) { 
                // Region tags replace the default whole-image region only when the slide had at
                // least one valid region.
                if (regions.size() > 0) {
                  currentBanner.regions = new Banner.Region[regions.size()];
                  for (int j = 0; j < currentBanner.regions.length; j++) {
                    currentBanner.regions[j] = (Banner.Region) regions.elementAt( j);
                  }
                }
  
                buff_banners.addElement( currentBanner);
                
                currentBanner = null;
                // Clearing here keeps regions from one slide out of the next.
                regions.removeAllElements();
              }

              break;
         }
      }
    }
    catch (Exception e) {
      if (MidletAppConfig.DEBUG) {
        AndroidUtils.debug_print( "   ServerAd parse error " + e, true);
      }
    }

    return buff_banners;
  }
  
  

  /**
   * Sends one tracking event per banner with a positive count, as "ID,count", then clears the
   * counts even if sending failed.
   */
  private final void processStatistic() {
    synchronized (SYNC[bannerType]) {
      if (MidletAppConfig.DEBUG) {
        AndroidUtils.debug_print( "!!! ServerAd.processStatistic()", false);
      }

      try {
        if (STATISTIC.size() > 0) {
          Enumeration en = STATISTIC.keys();
          while (en.hasMoreElements()) {
            final String key = (String) en.nextElement();
            final String val = (String) STATISTIC.get( key);
            if (MidletAppConfig.DEBUG) {
              AndroidUtils.debug_print( "!!!   ServerAd.processStatistic() '" + key + "':'" + val + "'", false);
            }
            // process this banner shown statistics
            if (AndroidUtils.str2int( val, 0) > 0) {
              AndroidUtils.track(
                  new String( new byte[] {}), 
                  key + "," + val);
            }
          }
        }
      }
      catch (Throwable e) {
        e.printStackTrace();
      }

      STATISTIC.clear();
    }
  }








  /**
   * Meant to be called each frame; runs process() only for controllers that are currently playing,
   * each under its own type lock.
   */
  static final void update() {
    if (bInited) {
      for (int i = 0; i < BANNER_TYPE_QTY; i++) {
        if (isInited( i)) {
          synchronized (SYNC[i]) {
            final ServerAd bannerController = BANNER_CONROLLERS[i];
            if (bannerController != null) {
              if (bannerController.bPlay) {
                bannerController.process();
              }
            }
          }
        }
      }
    }
  }





  /**
   * Each controller's statistics are sent and its images released, and its slot is cleared; a
   * later init for that type creates a new controller and starts a new loader thread.
   */
  public static final void destroy() {
    if (bInited) {
      if (MidletAppConfig.DEBUG) {
        AndroidUtils.debug_print( "ServerAd.destroy()", false);
      }
      for (int i = 0; i < BANNER_TYPE_QTY; i++) {
        if (isInited( i)) {
          synchronized (SYNC[i]) {
            ServerAd bannerController = BANNER_CONROLLERS[i]; 
            if (bannerController != null) {
              bannerController.destroyInstance();
              BANNER_CONROLLERS[i] = null;
            }
          }
        }
      }
    }
  }





  /**
   * Store event coordinates.
   * Do not call listeners directly! update() will do this later.
   */
  public void onResult( final Object res) {
    // Only the reference is stored; a result that is not an int[] throws a ClassCastException,
    // which is printed and ignored.
    if (res != null) {
      try {
        touchPoint = (int[]) res;
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }



  
  
  /**
   * Draws every region's outline into the banner image, white outside and red one pixel inside,
   * clipped to the image: a whole-image region on a 200x100 image gives rect (0,0,199,99) and
   * inner rect (1,1,197,97). It skips animations and images not yet ready, and first replaces an
   * immutable image with a mutable copy, giving up if the copy fails.
   */
  private static final void drawTouchRegions( final Banner bn) {
    if (MidletAppConfig.DEBUG) {
      AndroidUtils.debug_print( "   ServerAd.drawTouchRegions(" + bn + ")", false);
    }
    
    try {
      if (
          (bn.regions != null) && 
          (bn.regions.length > 0) && 
          bn.image.isReady() && 
          (!bn.image.isAnimation())) {
        if (MidletAppConfig.DEBUG) {
          AndroidUtils.debug_print( "      ServerAd.drawTouchRegions regions.length: " + 
                                         bn.regions.length, false);
        }


        {
          // mutable image
          if (!bn.image.getImage().isMutable()) {
            if (MidletAppConfig.DEBUG) {
              AndroidUtils.debug_print( 
                  "      ServerAd.drawTouchRegions IMMUTABLE image!!!", false);
            }
            // convert to mutable
            final Image mutable = 
              AndroidUtils.convertImageToMutable( bn.image.getImage());
            if (mutable != null) {
              bn.image.setImage( mutable);
            }
            else {
              // conversion failed
              return;
            }
          }
        }


        
        // draw region frames: white outer, red inner
        final Image im = bn.image.getImage();
        final Graphics g = im.getGraphics();
        
        if (bn.regions != null) {
          for (int i = 0; i < bn.regions.length; i++) {

            final int real_x1 = java.lang.Math.max( bn.regions[i].x1, 0);
            final int real_y1 = java.lang.Math.max( bn.regions[i].y1, 0);
            // The far corners are clamped to the last pixel so regions reaching Integer.MAX_VALUE
            // still draw inside the image.
            final int real_x2 = java.lang.Math.min( bn.regions[i].x2, im.getWidth() - 1);
            final int real_y2 = java.lang.Math.min( bn.regions[i].y2, im.getHeight() - 1);
            final int real_w = java.lang.Math.max( real_x2 - real_x1, 0);
            final int real_h = java.lang.Math.max( real_y2 - real_y1, 0);
  
            // white
            g.setColor( 0xFFFFFF);
            g.drawRect( real_x1, real_y1, real_w, real_h);
            // red
            g.setColor( 0xFF0000);
            g.drawRect( real_x1 + 1, real_y1 + 1, real_w - 2, real_h - 2);
          }
        }
      } // if
    }
    catch (Throwable e1) {
      e1.printStackTrace();
    }
  }
}

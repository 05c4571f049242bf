/*
 * Static switches and tuning values for the Android layer: screen and navigation modes, image
 * alpha creation, input thread sleeps, back buffer and texture pixel formats, and lists of
 * resources. The fields marked final are fixed, while DEBUG, HIDE_NAVIGATION, KEEP_SCREEN_ON,
 * DEFAULT_FONT_SIZE_ADD and ENABLE_OPENGL are plain statics that can be changed while running.
 */
package com.jalrorel.game.yumsters.free;

import android.graphics.Bitmap;

public final class MidletAppConfig {

    public static boolean DEBUG = false;

    public static final boolean SHOW_FPS = false;
    public static final boolean PRINT_FPS = false;

    public static final boolean FULL_SCREEN = true;
    public static boolean HIDE_NAVIGATION = true;
    public static boolean KEEP_SCREEN_ON = true;

    public static final boolean CLEAR_SCREEN = false;
    /**
     * Opaque red in 0xAARRGGBB form.
     */
    public static final int CLEAR_SCREEN_COLOR = 0xFFFF0000;

    public static final boolean PRECREATE_TEXTURES = false;

    public static final boolean KEEP_IMAGE_BITMAPS = true;

    public static final boolean CREATE_IMAGE_ALPHA_1 = true;
    public static final boolean CREATE_IMAGE_ALPHA_2 = true;
    public static final boolean CREATE_IMAGE_ALPHA_3 = true;
    public static final boolean CREATE_IMAGE_ALPHA_4 = true;
    public static final boolean CREATE_IMAGE_ALPHA_5 = false;
    public static final boolean CREATE_IMAGE_ALPHA_6 = true;
    

    public static final long ON_TOUCH_ACTION_UI_THREAD_SLEEP = 10;
    public static final long ON_TOUCH_ACTION_MOVE_UI_THREAD_SLEEP = 10;
    public static final long ON_KEY_ACTION_UI_THREAD_SLEEP = 20;
    public static final long ON_KEY_ACTION_UPDOWN_UI_THREAD_SLEEP = 10;

    public static final int ACTION_MOVE_IGNORE_ZONE = 0;

    public static final boolean ENABLE_BITMAP_BACK_BUFFER = false;
    /**
     * RGB_565 stores 16 bits per pixel with no alpha, half the memory of the ARGB_8888 format used
     * for textures.
     */
    public static final Bitmap.Config BACK_BUFFER_IMAGE_CONFIG = Bitmap.Config.RGB_565;
    public static int DEFAULT_FONT_SIZE_ADD = 6;
    public static final boolean IGNORE_POINTER_DRAGGED = false;
    
    /**
     * One resource path prefix is listed, and SCREEN_SIZE_ORIENTATIONS is empty.
     */
    public static final String [] SCREEN_SIZE_RES_PREFS = {
			"s2/"
    };
    public static final int [] SCREEN_SIZE_ORIENTATIONS = {};
    public static final String [] NO_ALPHA_BITMAP_FILENAMES = {
			"/splash.png"
    };
    public static final String [] ALPHA_BITMAP_FILENAMES = {
    };
    
    public static boolean ENABLE_OPENGL = false;
    public static final Bitmap.Config TEXTURES_IMAGE_CONFIG = Bitmap.Config.ARGB_8888;
    
}

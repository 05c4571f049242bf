package com.jalrorel.game.yumsters.free;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * The game's view. Frames are painted on the calling (game) thread into a back buffer the size of
 * the canvas, under surfHolder, then copied to a front buffer that onDraw scales to the view. The
 * UI thread never waits on surfHolder. Touches and keys go to AppCtrl.currentCanvas while it is
 * the current displayable.
 */
public abstract class MidletView extends View {

	/** Pairs {target, source}: a key mapped to source is delivered as target. */
	public static int[][] keyRemap = null;
	/** Canvas offset from the view top, and canvas height minus view height, in pixels. */
	public static int iGlobalCanvasDY = 0;
	public static int iGlobalCanvasDH = 0;

	/** Frame lock: held while a frame is painted and while the canvas size changes. */
	public final Object surfHolder = new Object();

	private volatile boolean bReady = false;
	// logical canvas size, and its size on screen
	private volatile int canvasW, canvasH;
	private volatile int pixelW, pixelH;

	private Bitmap backBuffer = null;
	private GraphicsCanvas frameGraphics = null;

	private final Object frontLock = new Object();
	private Bitmap frontBuffer = null;
	private android.graphics.Canvas frontCanvas = null;
	private final Paint blitPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect blitRect = new Rect();

	public MidletView(Activity activity) {
		super(activity);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public boolean isReady() {
		return bReady;
	}

	public void destroy() {
		bReady = false;
	}

	/**
	 * -1, -1 takes the view size with iGlobalCanvasDH. In HD the pixels become
	 * AppCtrl.WIDTHPIXELS/HEIGHTPIXELS and the canvas GAME_Width x GAME_Height.
	 */
	public void setCanvasSize(int width, int height) {
		if (width < 0 || height < 0) {
			width = getWidth();
			height = getHeight() + iGlobalCanvasDH;
		}
		if (width <= 0 || height <= 0) {
			return;
		}
		pixelW = width;
		pixelH = height;
		if (AppCtrl.HD) {
			AppCtrl.WIDTHPIXELS = width;
			AppCtrl.HEIGHTPIXELS = height;
			AppCtrl.reCreateScale();
			width = AppCtrl.GAME_Width;
			height = AppCtrl.GAME_Height;
		}
		canvasW = width;
		canvasH = height;
		bReady = true;
		final Canvas canvas = AppCtrl.currentCanvas;
		if (canvas != null && fitCanvas(canvas)) {
			canvas.sizeChanged(width, height);
		}
		postInvalidate();
	}

	/**
	 * Gives the canvas this view's canvas size; true when that changed it.
	 */
	boolean fitCanvas(Canvas canvas) {
		final int w = canvasW, h = canvasH;
		if (w <= 0 || (canvas.iWidth == w && canvas.iHeight == h)) {
			return false;
		}
		canvas.iWidth = w;
		canvas.iHeight = h;
		return true;
	}

	/**
	 * The frame Graphics at the current canvas size; call with surfHolder held.
	 */
	GraphicsCanvas getFrameGraphics() {
		final int w = canvasW, h = canvasH;
		if (backBuffer == null || backBuffer.getWidth() != w || backBuffer.getHeight() != h) {
			backBuffer = Bitmap.createBitmap(w, h, MidletAppConfig.BACK_BUFFER_IMAGE_CONFIG);
			frameGraphics = new GraphicsCanvas(backBuffer);
		}
		return frameGraphics;
	}

	/**
	 * Shows the painted frame; call with surfHolder held.
	 */
	void present() {
		synchronized (frontLock) {
			if (frontBuffer == null || frontBuffer.getWidth() != backBuffer.getWidth() || frontBuffer.getHeight() != backBuffer.getHeight()) {
				frontBuffer = Bitmap.createBitmap(backBuffer.getWidth(), backBuffer.getHeight(), MidletAppConfig.BACK_BUFFER_IMAGE_CONFIG);
				frontCanvas = new android.graphics.Canvas(frontBuffer);
				frontCanvas.setDensity(Bitmap.DENSITY_NONE);
			}
			frontCanvas.drawBitmap(backBuffer, 0, 0, null);
		}
		postInvalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0) {
			setCanvasSize(-1, -1);
			requestFocus();
		}
	}

	@Override
	protected void onDraw(android.graphics.Canvas canvas) {
		synchronized (frontLock) {
			if (frontBuffer != null) {
				blitRect.set(0, iGlobalCanvasDY, pixelW, iGlobalCanvasDY + pixelH);
				canvas.drawBitmap(frontBuffer, null, blitRect, blitPaint);
			}
		}
	}

	private static Canvas inputCanvas() {
		final Canvas canvas = AppCtrl.currentCanvas;
		return (canvas != null && canvas == AppCtrl.currentDisplayable) ? canvas : null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final Canvas canvas = inputCanvas();
		if (canvas != null) {
			// ScreenCanvas scales HD touches to the canvas itself.
			final int x = (int) event.getX();
			final int y = (int) event.getY() - iGlobalCanvasDY;
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				canvas.pointerPressed(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				canvas.pointerDragged(x, y);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				canvas.pointerReleased(x, y);
				break;
			}
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		final int key = mapKey(keyCode);
		if (key == 0) {
			return super.onKeyDown(keyCode, event);
		}
		final Canvas canvas = inputCanvas();
		if (canvas != null) {
			if (event.getRepeatCount() > 0) {
				canvas.keyRepeated(key);
			} else {
				canvas.keyPressed(key);
			}
		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		final int key = mapKey(keyCode);
		if (key == 0) {
			return super.onKeyUp(keyCode, event);
		}
		final Canvas canvas = inputCanvas();
		if (canvas != null) {
			canvas.keyReleased(key);
		}
		return true;
	}

	/**
	 * Android key code to the canvas key code, then keyRemap; 0 for keys the game does not take.
	 */
	private static int mapKey(int keyCode) {
		int key;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			key = AndroidCanvas.KEY_BACK;
			break;
		case KeyEvent.KEYCODE_MENU:
			key = AndroidCanvas.KEY_MENU;
			break;
		case KeyEvent.KEYCODE_STAR:
			key = '*';
			break;
		case KeyEvent.KEYCODE_POUND:
			key = '#';
			break;
		case KeyEvent.KEYCODE_BUTTON_A:
			key = AndroidCanvas.KEY_A;
			break;
		case KeyEvent.KEYCODE_BUTTON_B:
			key = AndroidCanvas.KEY_B;
			break;
		case KeyEvent.KEYCODE_BUTTON_X:
			key = AndroidCanvas.KEY_X;
			break;
		case KeyEvent.KEYCODE_BUTTON_Y:
			key = AndroidCanvas.KEY_Y;
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			key = -1;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			key = -2;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			key = -3;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			key = -4;
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			key = -5;
			break;
		default:
			if (keyCode < KeyEvent.KEYCODE_0 || keyCode > KeyEvent.KEYCODE_9) {
				return 0;
			}
			key = '0' + (keyCode - KeyEvent.KEYCODE_0);
		}
		final int[][] remap = keyRemap;
		if (remap != null) {
			for (int i = 0; i < remap.length; i++) {
				if (remap[i][1] == key) {
					return remap[i][0];
				}
			}
		}
		return key;
	}
}

/*
 * Wraps an Android Bitmap behind static factories that build an image from a size, another image,
 * a resource file, a byte array, a transformed region, a stream or an ARGB array. Each factory
 * makes an ImageOGL when MidletAppConfig.ENABLE_OPENGL is set and a plain Image otherwise. It
 * assigns bitmap and only then calls init(), which reads the bitmap's mutability to decide whether
 * a GraphicsCanvas is attached. Images loaded by file name remember that name so reloadBitmap can
 * decode it again. convertBitmap redraws a bitmap into another pixel config through a shared
 * static canvas and paint, and getBitmapFilenameConfig picks that config from per-file lists.
 */
package com.jalrorel.game.yumsters.free;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Image {

	public static final boolean CREATE_IMAGE_ALPHA_1 = true;
	public static final boolean CREATE_IMAGE_ALPHA_2 = true;
	public static final boolean CREATE_IMAGE_ALPHA_3 = true;
	public static final boolean CREATE_IMAGE_ALPHA_4 = true;
	public static final boolean CREATE_IMAGE_ALPHA_5 = false;
	public static final boolean CREATE_IMAGE_ALPHA_6 = true;


	private final static String DEBUG_TAG = "ROOT_IMAGE";

	/**
	 * Overwritten by Graphics.fillTransformMatrix on every transform-factory call before use, so
	 * it carries no state between calls.
	 */
	private static Matrix mtrxTransformMatrix = new Matrix();
	/**
	 * Used only by convertBitmap, which retargets it to the new bitmap on each call; the canvas
	 * and paint are static, so every conversion shares them.
	 */
	private static volatile android.graphics.Canvas canvasConverter = new android.graphics.Canvas();
	private static volatile Paint paintConverter = new Paint();

	/**
	 * Null until a factory assigns it; init and the size getters dereference it without a check.
	 */
	protected Bitmap bitmap	= null;

	/**
	 * Non-null only when init found a mutable bitmap.
	 */
	protected Graphics graphics	= null;			// graphics context
	protected String filename = null;			// loaded filename

	/**
	 * Set to true whenever init or reloadBitmap installs a new bitmap; nothing in this class
	 * resets it.
	 */
	protected boolean bUpdated = false;

// Bitmap options
	private static BitmapFactory.Options bitmapOpt = new BitmapFactory.Options();
	static {
		// enable auto-creating correct bitmap from resource instead explicitly specifying RGB_565
		bitmapOpt.inPreferredConfig = null;
	}

	/**
	 * Protected, so instances come from the static factories or subclasses.
	 */
	protected Image() {}

	/**
	 * Precondition: bitmap is already set. Blank bitmaps from createBitmap(width, height, config)
	 * are mutable and get a canvas-backed Graphics. Decoded bitmaps are immutable by default and
	 * leave graphics null.
	 */
	protected void init() {
		bUpdated = true;
		if (bitmap.isMutable()) {
			graphics = new GraphicsCanvas(this);
		} else {
			graphics = null;
		}
	}

	/**
	 * Returns false at once for images not loaded by name. Otherwise it decodes the file again
	 * without the config conversion done in createImage(String), and returns false with bitmap
	 * left null if the resource is missing or undecodable.
	 */
	protected boolean reloadBitmap() {
		if (filename == null) {
			return false;
		}

		// Cleared first so a failed reload never leaves the previous bitmap in place.
		bitmap = null;

		InputStream in = AppCtrl.getResourceAsStream(filename);
		if (in == null) {
			return false;
		}

		try {
			bitmap  = BitmapFactory.decodeStream(in);
		} finally {
			// Closed whether or not decoding throws.
			AndroidUtils.closeInputStream(in);
		}
		if (bitmap == null) {
			return false;
		}

		bUpdated = true;

		return true;
	}

	/**
	 * Creates a blank, mutable 16-bit image with no alpha channel; for example, 10x20 gives an
	 * RGB_565 bitmap, and a 0 in either size throws.
	 */
	public static Image createImage(int width, int height) throws IllegalArgumentException {
		if (width < 1 || height < 1) {
			throw new IllegalArgumentException("wrong width or height");
		}

		Image image = MidletAppConfig.ENABLE_OPENGL ? (new ImageOGL()) : (new Image());
		image.bitmap = Bitmap.createBitmap(width, height, Config.RGB_565);
		image.init();
		return image;
	}

	public static Image createImage(Image source) throws NullPointerException {
		if (source == null) {
			throw new NullPointerException("source image is null");
		}

		Image image = MidletAppConfig.ENABLE_OPENGL ? (new ImageOGL()) : (new Image());

		// The copy is built from the source's bitmap, so the new image does not share it.
		image.bitmap = Bitmap.createBitmap(source.bitmap);

		image.init();

		return image;
	}

	/**
	 * The resource stream is opened and closed here; a missing resource and an undecodable file
	 * both surface as IOException.
	 */
	public static Image createImage(String filename) throws NullPointerException, IOException {
		if (filename == null) {
			throw new NullPointerException("name is null");
		}

		InputStream in = AppCtrl.getResourceAsStream(filename);
		if (in == null) {
			throw new IOException("can't read file " + filename);
		}

		Image image = MidletAppConfig.ENABLE_OPENGL ? (new ImageOGL()) : (new Image());

		try {
			image.bitmap  = BitmapFactory.decodeStream(in);
		} finally {
			AndroidUtils.closeInputStream(in);
		}

		if (image.bitmap == null) {
			throw new IOException("can't create bitmap");
		}

		// textures may need 32-bit bitmaps; listed files without alpha are reduced to 16-bit
		if (MidletAppConfig.ENABLE_OPENGL && Config.ARGB_8888.equals(MidletAppConfig.TEXTURES_IMAGE_CONFIG)) {
			// convertBitmap returns an RGB_565 source unchanged, so only bitmaps that did not
			// decode as RGB_565 are redrawn to the texture config.
			image.bitmap = convertBitmap(image.bitmap, MidletAppConfig.TEXTURES_IMAGE_CONFIG, true);
		} else if (!MidletAppConfig.ENABLE_OPENGL && Config.RGB_565.equals(getBitmapFilenameConfig(filename))) {
			image.bitmap = convertBitmap(image.bitmap, Config.RGB_565, true);
		}

		image.init();
		// Stored after init, so reloadBitmap can later decode the same resource again.
		image.filename = filename;
		return image;
	}

	/**
	 * Decodes with bitmapOpt, whose null inPreferredConfig lets the decoder choose the pixel
	 * config; offset and length go straight to the decoder.
	 */
	public static Image createImage(byte[] imageData, int imageOffset, int imageLength) throws ArrayIndexOutOfBoundsException, NullPointerException, IllegalArgumentException {
		if (imageData == null) {
			throw new NullPointerException("imageData is null");
		}

		Image image = MidletAppConfig.ENABLE_OPENGL ? (new ImageOGL()) : (new Image());

		image.bitmap  = BitmapFactory.decodeByteArray(imageData, imageOffset, imageLength, bitmapOpt);
		if (image.bitmap == null) {
			throw new IllegalArgumentException("can't decode imageData");
		}

		image.init();

		return image;
	}

	/**
	 * Cuts the x, y, width, height region from the source and applies the transform matrix without
	 * filtering; a region outside the source is rejected by Bitmap.createBitmap.
	 */
	public static Image createImage(Image imageSrc, int x, int y, int width, int height, int transform) throws NullPointerException, IllegalArgumentException, IllegalArgumentException, IllegalArgumentException {
		if (imageSrc == null) {
			throw new NullPointerException("imageSrc is null");
		}

		if (width < 1 || height < 1) {
			throw new IllegalArgumentException("wrong width or height");
		}

		Image image = MidletAppConfig.ENABLE_OPENGL ? (new ImageOGL()) : (new Image());

		Graphics.fillTransformMatrix(mtrxTransformMatrix, transform, imageSrc.bitmap);
		image.bitmap = Bitmap.createBitmap(imageSrc.bitmap, x, y, width, height, mtrxTransformMatrix, false);

		image.init();

		return image;
	}

	/**
	 * The stream is not closed here; the caller keeps ownership of it.
	 */
	public static Image createImage(InputStream imageStream) throws NullPointerException, IOException {
		if (imageStream == null) {
			throw new NullPointerException("stream is null");
		}

		Image image = MidletAppConfig.ENABLE_OPENGL ? (new ImageOGL()) : (new Image());

		image.bitmap  = BitmapFactory.decodeStream(imageStream);

		if (image.bitmap == null) {
			throw new IOException("can't create bitmap");
		}

		image.init();

		return image;
	}

	/**
	 * processAlpha selects ARGB_8888 to keep alpha or RGB_565 to drop it. The array must hold at
	 * least width*height entries, for example 12 for 4x3. Bitmaps built from a color array are
	 * immutable, so the image gets no Graphics.
	 */
	public static Image createRGBImage(int[] rgb, int width, int height, boolean processAlpha) throws NullPointerException, IllegalArgumentException, ArrayIndexOutOfBoundsException {
		if (rgb == null) {
			throw new NullPointerException("rgb is null");
		}

		if (width < 1 || height < 1) {
			throw new IllegalArgumentException("wrong width or height");
		}

		if (rgb.length < width * height) {
			throw new ArrayIndexOutOfBoundsException("wrong rgb.length");
		}

		Image image = MidletAppConfig.ENABLE_OPENGL ? (new ImageOGL()) : (new Image());

		image.bitmap = Bitmap.createBitmap(rgb, width, height, processAlpha ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);

		image.init();

		return image;
	}


	/**
	 * Copies the region row by row, with each row starting scanlength ints after the previous one;
	 * for example, width 5 with scanlength 8 leaves 3 untouched ints per row.
	 */
	public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height) throws ArrayIndexOutOfBoundsException, IllegalArgumentException, IllegalArgumentException, NullPointerException {
		if (rgbData == null) {
			throw new NullPointerException("rgbData is null");
		}

		if (scanlength < width) {
			throw new IllegalArgumentException("scanlength < width");
		}

		bitmap.getPixels(rgbData, offset, scanlength, x, y, width, height);
	}

	/**
	 * Returns null for immutable images instead of throwing.
	 */
	public Graphics getGraphics() throws IllegalStateException {
		return graphics;
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	public boolean isMutable() {
		return bitmap.isMutable();
	}


	/**
	 * Writes a PNG to <external storage>/<part>/<fileName> and returns its absolute path. It
	 * returns "" when there is no bitmap, when there is no storage path, or when opening or
	 * writing the file fails.
	 */
	public String saveImage(String part, String fileName) {
		if (bitmap == null) {
			return "";
		}

		String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
		if (extStorageDirectory == null || extStorageDirectory == "") {
			return "";
		}

		boolean ok = false;
		extStorageDirectory = extStorageDirectory + "/" + part;

		File file = new File(extStorageDirectory);
		if (!file.exists()) {
			// mkdir creates only the last directory level and its result is not checked; a missing
			// directory shows up as FileNotFoundException below.
			file.mkdir();
		}

		File toFile = new File(extStorageDirectory, fileName);

		try {
			FileOutputStream out = new FileOutputStream(toFile);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			// Set only after the stream has been flushed and closed without an exception.
			ok = true;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (ok) {
			return toFile.getAbsolutePath();
		} else {
			return "";
		}
	}


	/**
	 * Redraws the bitmap into a new one of the target config. The source is returned as-is when
	 * either argument is null, when its config is unknown and the target is not RGB_565, or when
	 * it is already RGB_565. Callers must use the returned bitmap, because recycleSource recycles
	 * the source.
	 */
	protected static Bitmap convertBitmap(Bitmap bitmap, Config config, boolean recycleSource) {

		if (bitmap == null || config == null || (config != Config.RGB_565 && bitmap.getConfig() == null) || bitmap.getConfig() == Config.RGB_565) {
			return bitmap;
		}

		Bitmap bitmapConverted = null;

		bitmapConverted = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), config);

		canvasConverter.setBitmap(bitmapConverted);

		// Density 0 turns off density scaling, so the source is drawn pixel for pixel at 0,0 when
		// the canvas density differs from the display's.
		if (canvasConverter.getDensity() != AppCtrl.context.getResources().getDisplayMetrics().densityDpi) {
			canvasConverter.setDensity(0);	// disable density scaling while drawing
		}

		canvasConverter.drawBitmap(bitmap, 0, 0, paintConverter);

		if (recycleSource) {
			bitmap.recycle();
		}

		return bitmapConverted;
	}

	/**
	 * Returns RGB_565 for a name in the no-alpha list, ARGB_8888 for a name in the alpha list and
	 * null otherwise. A name in both lists gets RGB_565, because the no-alpha list is checked
	 * first and returns early.
	 */
	protected static Config getBitmapFilenameConfig(String filename) {

		Config configExpected = null;
		if (filename != null) {
			// no alpha
			if (MidletAppConfig.NO_ALPHA_BITMAP_FILENAMES != null && MidletAppConfig.NO_ALPHA_BITMAP_FILENAMES.length > 0) {
				for (int i = 0; i < MidletAppConfig.NO_ALPHA_BITMAP_FILENAMES.length; i++) {
					if (filename.equals(MidletAppConfig.NO_ALPHA_BITMAP_FILENAMES[i])) {
						configExpected = Config.RGB_565;
						break;
					}
				}

				if (configExpected != null) {
					return configExpected;
				}
			}

			// alpha
			if (MidletAppConfig.ALPHA_BITMAP_FILENAMES != null && MidletAppConfig.ALPHA_BITMAP_FILENAMES.length > 0) {
				for (int i = 0; i < MidletAppConfig.ALPHA_BITMAP_FILENAMES.length; i++) {
					if (filename.equals(MidletAppConfig.ALPHA_BITMAP_FILENAMES[i])) {
						configExpected = Config.ARGB_8888;
						break;
					}
				}
			}
		}

		return configExpected;
	}
	/**
	 * Creates a mutable ARGB_4444 image, so it has a Graphics. eraseColor(0) makes every pixel
	 * fully transparent, after init.
	 */
	public static Image createImageTr(int width, int height) throws IllegalArgumentException {
		if (width < 1 || height < 1) {
			throw new IllegalArgumentException("wrong width or height");
		}

		Image image = MidletAppConfig.ENABLE_OPENGL ? (new ImageOGL()) : (new Image());
		image.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		image.init();
		image.bitmap.eraseColor(0);
		return image;
	}

}

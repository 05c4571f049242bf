/*
 * Provides MIDP-style display control on Android as one shared instance. setCurrent keeps the
 * current displayable and the last canvas in AppCtrl's static fields, notifying the outgoing form
 * before the incoming one. callSerially runs tasks in order on one worker thread, and vibrate goes
 * through the Android Vibrator service. Colour, border and image-size queries return fixed values,
 * and unknown keys throw IllegalArgumentException.
 */
package com.jalrorel.game.yumsters.free;

import android.content.Context;
import android.os.Vibrator;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Display
{
	/**
	 * Created on the first getDisplay call and returned by every later call.
	 */
	private static Display display = null;
	/**
	 * Looked up from AppCtrl.context on first construction. If it is null, vibrate returns false.
	 */
	private static Vibrator vibrator = null;
	private static final ExecutorService serialExecutor = Executors.newSingleThreadExecutor();

	public static final int LIST_ELEMENT = 0x1;
	public static final int CHOICE_GROUP_ELEMENT = 0x2;
	public static final int ALERT = 0x3;

	public static final int COLOR_BACKGROUND = 0;
	public static final int COLOR_FOREGROUND = 1;
	public static final int COLOR_HIGHLIGHTED_BACKGROUND = 2;
	public static final int COLOR_HIGHLIGHTED_FOREGROUND = 3;
	public static final int COLOR_BORDER = 4;
	public static final int COLOR_HIGHLIGHTED_BORDER = 5;

	public Display()
	{
		if (vibrator == null)
			vibrator = (Vibrator)AppCtrl.context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public static Display getDisplay(MIDlet midlet)
	{
		if (display == null)
			display = new Display();
		return display;
	}

	/**
	 * All six known keys give 0xDDDDDD.
	 */
	public int getColor(int color)
	{
		switch (color)
		{
		case COLOR_BACKGROUND:
		case COLOR_FOREGROUND:
		case COLOR_HIGHLIGHTED_BACKGROUND:
		case COLOR_HIGHLIGHTED_FOREGROUND:
		case COLOR_BORDER:
		case COLOR_HIGHLIGHTED_BORDER:
			return 0xDDDDDD;
		default:throw new IllegalArgumentException();
		}
	}

	public int getBorderStyle(boolean hightlighted)
	{
		return 0;
	}

	/**
	 * The three known image types give 0, which means no preferred size.
	 */
	public int getBestImageWidth(int imageType)
	{
		switch (imageType)
		{
		case LIST_ELEMENT:
		case CHOICE_GROUP_ELEMENT:
		case ALERT:
			return 0;
		default:throw new IllegalArgumentException();
		}
	}

	public int getBestImageHeight(int imageType)
	{
		switch (imageType)
		{
		case LIST_ELEMENT:
		case CHOICE_GROUP_ELEMENT:
		case ALERT:
			return 0;
		default:throw new IllegalArgumentException();
		}
	}

	public int numColors()
	{
		return 0xFFFFFF;
	}

	public int numAlphaLevels()
	{
		return 0xFF;
	}

	public boolean isColor()
	{
		return true;
	}

	public Displayable getCurrent()
	{
		return AppCtrl.currentDisplayable;
	}

	/**
	 * Under the display lock, the old displayable is told it is leaving before the new one is
	 * stored and told it is current. Setting the same displayable again fires both hooks on it.
	 * Passing null clears the current displayable but keeps the last canvas.
	 */
	public void setCurrent(Displayable d)
	{
		synchronized(this)
		{
			if (AppCtrl.currentDisplayable != null)
				AppCtrl.currentDisplayable.onUnsetCurrent();
			AppCtrl.currentDisplayable = d;
			if (d != null && (d instanceof Canvas))
				AppCtrl.currentCanvas = (Canvas)d;
			if (AppCtrl.currentDisplayable != null)
				AppCtrl.currentDisplayable.onSetCurrent();
		}
	}

	/**
	 * The alert is only checked and never made current. Only next is shown.
	 */
	public void setCurrent(Alert alert, Displayable next)
	{
		if (alert == null || next == null)
			throw new NullPointerException();
		if (next instanceof Alert)
			throw new IllegalArgumentException();
		setCurrent(next);
	}

	/**
	 * getClass throws NullPointerException for a null item. An item with no container, or one
	 * inside an Alert, is rejected.
	 */
	public void setCurrentItem(Item item)
	{
		item.getClass();
		if (item.container == null || item.container instanceof Alert)
			throw new IllegalStateException();
		setCurrent(item.container);
	}

	public void callSerially(Runnable r)
	{
		// Runnables are queued on one shared worker thread, so they run one at a time in call
		// order.
		serialExecutor.execute(r);
	}

	/**
	 * Validates the duration and always reports that the backlight was not flashed.
	 */
	public boolean flashBacklight(int duration)
	{
		if (duration < 0)
			throw new IllegalArgumentException();
		return false;
	}

	public boolean vibrate(int duration)
	{
		if (duration < 0)
			throw new IllegalArgumentException();
		if (vibrator != null)
		{
			// The duration is in milliseconds, as the Android Vibrator expects.
			vibrator.vibrate(duration);
			return true;
		}else
			return false;
	}
}

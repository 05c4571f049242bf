/*
 * Manages a dialog-based screen whose Android views may only be touched on the UI thread, so every
 * change is posted to one ScreenInternals runnable as an action code plus parameter. The calling
 * thread waits until the runnable resets the code. runAction and runParam are the single slot
 * shared between the two threads. The constructor's ACT_INIT must complete first, because the
 * dialog and layouts, which also serve as lock objects, are null until then. Subclasses extend it
 * through onInit, which runs at the end of initialisation, and onAction, which receives codes the
 * switch does not handle.
 */
package com.jalrorel.game.yumsters.free;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public abstract class Screen extends Displayable
{
	/**
	 * Action codes for the UI runnable; ACT_NONE doubles as the "processed" marker that action()
	 * polls for.
	 */
	private static final byte	ACT_NONE						= 0;
	private static final byte	ACT_INIT						= 1;
	private static final byte	ACT_SHOW						= 2;
	private static final byte	ACT_HIDE						= 3;
	private static final byte	ACT_SET_TITLE					= 4;
	private static final byte	ACT_ADD_COMMAND					= 5;
	private static final byte	ACT_REMOVE_COMMAND				= 6;

	protected volatile Dialog	dialogScreen					= null;
	protected ScrollView		scrollView						= null;
	protected LinearLayout		layoutScreenDialog				= null;
	protected LinearLayout		layoutScreenCommands			= null;
	protected LinearLayout		layoutScreen					= null;

	protected ItemStateListener itemStateListener				= null;
	protected Drawable			icon							= null;

	private ScreenInternals		screenInternals					= null;

	/**
	 * Written by the caller and reset to ACT_NONE by the UI thread, so only one action can be
	 * pending; a second caller would overwrite it.
	 */
	private byte				runAction						= ACT_NONE;
	private Object				runParam						= null;

	public Screen()
	{
		this(false, false);
	}

	public Screen(boolean bNeedIcon, boolean bWideMode)
	{
		super();
		screenInternals = new ScreenInternals(this);

		// Blocks until the dialog and layouts exist, so later synchronized blocks on the layouts
		// have non-null monitors.
		action(ACT_INIT, new Boolean[] {new Boolean(bNeedIcon), new Boolean(bWideMode)});
	}

	@Override
	public void setTitle(String strText)
	{
		super.setTitle(strText);

		// The dialog's own title is updated on the UI thread after the inherited title is set.
		action(ACT_SET_TITLE, strText);
	}

	@Override
	protected void onSetCurrent()
	{
		// Locks on the dialog layout so show and hide calls from different threads do not
		// interleave in the shared action slot.
		synchronized (layoutScreenDialog)
		{
			action(ACT_SHOW, null);
		}
	}

	@Override
	protected void onUnsetCurrent()
	{
		synchronized (layoutScreenDialog)
		{
			action(ACT_HIDE, null);
		}
	}

	@Override
	public int getWidth()
	{
		return layoutScreen.getWidth();
	}

	@Override
	public int getHeight()
	{
		return layoutScreen.getHeight();
	}

	@Override
	public boolean isShown()
	{
		return dialogScreen.isShowing();
	}

	@Override
	public void addCommand(Command cmd)
	{
		// Holding this lock keeps the inherited command list and the button row changing together
		// for one command at a time.
		synchronized (layoutScreenCommands)
		{
			super.addCommand(cmd);
			action(ACT_ADD_COMMAND, cmd);
		}
	}

	@Override
	public void removeCommand(Command cmd)
	{
		synchronized (layoutScreenCommands)
		{
			super.removeCommand(cmd);
			action(ACT_REMOVE_COMMAND, cmd);
		}
	}

	// Runs the action on the UI thread and waits until it has been processed
	protected final void action(byte action, Object param)
	{
		// Stores the request, posts the runnable and polls every 5 ms until its finally block
		// clears runAction; if called on the UI thread, runOnUiThread runs the action at once and
		// the loop ends immediately.
		runAction = action;
		runParam = param;
		AppCtrl.context.runOnUiThread(screenInternals);

		Thread.yield();
		while (runAction != ACT_NONE)
			SystemClock.sleep(5);

		// show() and dismiss() can take effect after the runnable returns, so SHOW and HIDE also
		// wait, in 10 ms steps, until isShowing() matches.
		if (action == ACT_SHOW)
			while (!dialogScreen.isShowing())
				SystemClock.sleep(10);
		else if (action == ACT_HIDE)
			while (dialogScreen.isShowing())
				SystemClock.sleep(10);

	}

	/**
	 * Hook run on the UI thread for any code outside ACT_INIT to ACT_REMOVE_COMMAND, with the same
	 * parameter given to action().
	 */
	protected void onAction(byte action, Object param)
	{
	}

	/**
	 * Runs on the UI thread as the last step of ACT_INIT, after the dialog's content view is set.
	 */
	protected void onInit()
	{
	}

	/**
	 * Serves as the posted runnable, the click listener for every command button and the dialog's
	 * key listener.
	 */
	private final class ScreenInternals implements Runnable, View.OnClickListener, DialogInterface.OnKeyListener
	{
		private Screen	screen	= null;

		public ScreenInternals(Screen screen)
		{
			this.screen = screen;
		}

		@Override
		public void run()
		{
			try
			{
				switch (runAction)
				{
					case ACT_INIT:
						dialogScreen = new Dialog(AppCtrl.context);

						// Order matches the constructor: needIcon first, then wideMode.
						final Boolean[] params = (Boolean[]) runParam;
						Boolean bNeedIcon = params[0];
						Boolean bWideMode = params[1];

						if (bNeedIcon.booleanValue())
						{
							try
							{
								PackageManager packageManager = AppCtrl.context.getPackageManager();
								PackageInfo packageInfo = packageManager.getPackageInfo(AppCtrl.context.getPackageName(), 0);

								icon = packageInfo.applicationInfo.loadIcon(packageManager);
								// The window feature has to be requested before setContentView; if
								// it is refused, the icon is dropped so ACT_SHOW skips
								// setFeatureDrawable.
								if (icon != null && !dialogScreen.requestWindowFeature(Window.FEATURE_LEFT_ICON))
									icon = null;
							}
							catch (Throwable e)
							{
								e.printStackTrace();
							}
						}

						try
						{
							// Lets a long title wrap; a missing title view only raises an
							// exception that is ignored.
							TextView titleView = ((TextView) dialogScreen.findViewById(android.R.id.title));
							titleView.setSingleLine(false);
						}
						catch (Exception e)
						{
						}

						scrollView = new ScrollView(AppCtrl.context);
						scrollView.setPadding(3, 3, 3, 3);
						layoutScreenDialog = new LinearLayout(AppCtrl.context);
						layoutScreenCommands = new LinearLayout(AppCtrl.context);
						layoutScreen = new LinearLayout(AppCtrl.context);
						layoutScreen.setOrientation(LinearLayout.VERTICAL);
						scrollView.addView(layoutScreen, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));

						layoutScreenCommands.setOrientation(LinearLayout.HORIZONTAL);

						DisplayMetrics displayMetrics = new DisplayMetrics();
						AppCtrl.context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

						// Offsets shrink the dialog's minimum size from the display size. For a
						// 480x800 display in normal mode both offsets are 480/7 = 68, giving a
						// minimum of 412x732.
						int nWidthOffset = displayMetrics.widthPixels / 7;
						// The height offset is also derived from the width; it changes only in the
						// branches below.
						int nHeightOffset = displayMetrics.widthPixels / 7;

						if (bWideMode.booleanValue())
						{
							// Wide mode on 480x800 gives offsets 316 (480*0.66 truncated) and 700,
							// so the minimum becomes 164x100.
							nWidthOffset = (int) (displayMetrics.widthPixels * 0.66);
							nHeightOffset = displayMetrics.heightPixels - 100;
						}
						else
						{
							// On a display 1280 wide, 1280/7 = 182 becomes 273.
							if (displayMetrics.widthPixels >= 1024)
								nWidthOffset *= 1.5;

							if (displayMetrics.heightPixels >= 1024)
								nHeightOffset *= 1.5;
						}

						layoutScreenDialog.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.FILL_PARENT));
						layoutScreenDialog.setOrientation(LinearLayout.VERTICAL);

						layoutScreenDialog.setMinimumWidth(displayMetrics.widthPixels - nWidthOffset);
						layoutScreenDialog.setMinimumHeight(displayMetrics.heightPixels - nHeightOffset);
						layoutScreenDialog.setPadding(2, 2, 2, 2);
						// Weight 1 lets the scroll area take the height left after the command
						// row.
						layoutScreenDialog.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
						layoutScreenDialog.addView(layoutScreenCommands, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));

						dialogScreen.setTitle(strTitle);
						dialogScreen.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
								WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
						// Not cancelable, so the back key cannot dismiss the screen on its own.
						dialogScreen.setCancelable(false);

						dialogScreen.setOnKeyListener(this);
						dialogScreen.setContentView(layoutScreenDialog);

						onInit();
						break;
					case ACT_SHOW:
						dialogScreen.show();

						try
						{
							// The icon drawable is applied only after show(), once the window
							// exists.
							if (icon != null)
								dialogScreen.setFeatureDrawable(Window.FEATURE_LEFT_ICON, icon);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						break;
					case ACT_HIDE:
						dialogScreen.dismiss();
						break;
					case ACT_SET_TITLE:
						dialogScreen.setTitle((String) runParam);
						break;
					case ACT_ADD_COMMAND:
						final Command addCmd = (Command) runParam;

						final Button addBtnCmd = new Button(AppCtrl.context);
						addBtnCmd.setTag(addCmd);
						addBtnCmd.setText((addCmd.strLongLabel != null) ? addCmd.strLongLabel : addCmd.strShortLabel);
						addBtnCmd.setOnClickListener(this);

						// The command's priority is used as the insertion position. With 2
						// buttons, priority 1 inserts between them; priority 0 or 5 appends at
						// index 2.
						int index = addCmd.iPriority;
						if (index <= 0 || index > layoutScreenCommands.getChildCount())
							index = layoutScreenCommands.getChildCount();

						layoutScreenCommands.addView(addBtnCmd, index, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
						break;
					case ACT_REMOVE_COMMAND:
						final Command removeCmd = (Command) runParam;

						final int nCount = layoutScreenCommands.getChildCount();
						// Buttons are matched by identity of the tag; only the first match is
						// removed, and an absent command changes nothing.
						for (int i = 0; i < nCount; ++i)
							if (layoutScreenCommands.getChildAt(i).getTag() == removeCmd)
							{
								layoutScreenCommands.removeViewAt(i);
								break;
							}
						break;
					default:
						onAction(runAction, runParam);
						break;
				}
			}
			finally
			{
				// Clearing the code even when an action throws keeps the waiting caller in
				// action() from spinning forever.
				runAction = ACT_NONE;
			}
		}

		@Override
		public void onClick(View view)
		{
			// Forwards the Command stored in the button's tag to the screen's listener; clicks on
			// views without a Command tag are ignored.
			if (view != null && screen.commandListener != null && view.getTag() instanceof Command)
				screen.commandListener.commandAction((Command) view.getTag(), screen);
		}

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
		{
			// Consumes the search key; all other keys keep the dialog's default handling.
			if (keyCode == KeyEvent.KEYCODE_SEARCH)
				return true;

			return false;
		}

	}
}

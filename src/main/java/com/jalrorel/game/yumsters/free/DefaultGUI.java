/*
 * Provides the game's dialog and overlay layer. Message and select boxes are built as forms, each
 * wrapped in a Window thread that makes its form current, polls until closed, reports a result to
 * its listener and then restores the previous form and window. Async-image overlays are kept in a
 * shared list that onDraw paints and onPointerEvent hit-tests. While the app is in the background
 * a fog layer is painted on top, and while wait screens are counted a spinner is painted above
 * that. currentWindow, the wait-screen count and the articles-button fields are static, so they
 * are shared by every instance.
 */
package com.jalrorel.game.yumsters.free;

import java.util.Vector;

public class DefaultGUI implements GUI
{
	/**
	 * The window whose form is current. Window.run sets it and later restores the value it
	 * replaced, under RUN_SYNC, so nested windows behave like a stack.
	 */
	private static Window currentWindow = null;
	/**
	 * Count of wait-screen windows that have been constructed but not yet closed. The Window
	 * constructor adds one and close removes one, and onDraw paints the spinner while the count is
	 * positive.
	 */
	private static int iWaitScreens = 0;
	/**
	 * Fog tile, built on the first backgrounded draw and reused for every later frame.
	 */
	private static Image imgFog = null;
	/**
	 * Lock that makes each window's save-and-swap of the current displayable and currentWindow one
	 * step across window threads.
	 */
	private final static Object RUN_SYNC = new Object();
	/**
	 * Articles button bounds in the order left, right, top, bottom, as onPointerEvent compares
	 * them. Both edges are inclusive.
	 */
	private static final int articlesButtonDim[] = new int[] {0, 0, 0, 0};
	/**
	 * -1 means no articles button. Any other value keeps isActive true and makes onPointerEvent
	 * judge every touch only against articlesButtonDim.
	 */
	private static int articlesButtonQty = -1;
	/**
	 * Both articles listeners are cleared when a window of the articles-button type closes.
	 */
	private static OnResultListener articlesButtonOnPressListener = null;
	private static OnResultListener articlesButtonListener = null;

	private MIDlet midlet = null;
	/**
	 * Overlay windows. They are drawn in insertion order, so later ones paint on top, and
	 * hit-tested last to first. Every access synchronizes on the vector itself.
	 */
	private final Vector DRAWABLES = new Vector();
	/**
	 * Screen size comes only from onDisplayResize. While it is still zero, the fog covers just the
	 * tile at the origin and the spinner radius is zero.
	 */
	private int iScreenWidth = 0;
	private int iScreenHeight = 0;
	private boolean bAppOnBackground = false;
	/**
	 * Spinner rotation in degrees. It moves 18 per drawn frame and stays within 0 to 359.
	 */
	private int waitScreenAngle = 0;

	public DefaultGUI(MIDlet midlet)
	{
		if (MidletAppConfig.DEBUG)
			AndroidUtils.debug_print("DefaultGUI.<init>", false);
		this.midlet = midlet;
	}

	/**
	 * The result reaches the listener later, from the window thread, as an Integer holding the
	 * pressed button's index. The returned controller can close the box early.
	 */
	public WindowController showMessageBox(com.jalrorel.game.yumsters.free.Label title, com.jalrorel.game.yumsters.free.Label text,
			ButtonRu btns[], int iDefaultButton, OnResultListener listener)
	{
		String strTitle = (title == null) ? null : title.text;
		String strText = (text == null) ? null : text.text;
		if (MidletAppConfig.DEBUG)
			AndroidUtils.debug_print("DefaultGUI.showMessageBox V2 "+String.valueOf(new Object[] {strTitle, strText, btns, ""+iDefaultButton, listener}), false);
		Form form = new Form(strTitle);
		if (strText != null)
			form.append(new StringItem(null, strText));

		Command cmds[] = null;
		if (btns != null && btns.length > 0)
		{
			cmds = new Command[btns.length];
			for (int i = 0; i < btns.length; i++)
			{
				// command type 3 for the default button, 4 for the others; priority encodes the button index
				cmds[i] = new Command(
					btns[i].text, 
					(i == iDefaultButton) ? 3 : 4,
					i + 1);
				form.addCommand(cmds[i]);
			}
		}
		// No data is passed, because a message box's result comes only from the pressed command's
		// priority.
		Window window = new Window(Window.TYPE_MESSAGE_BOX, form, cmds, null, listener);
		// show blocks only until the window thread has started, not until the user answers.
		window.show();
		return window;
	}

	public WindowController showMessageBox(com.jalrorel.game.yumsters.free.Label title, com.jalrorel.game.yumsters.free.Label text,
			ButtonRu btns[], OnResultListener listener)
	{
		// A lone button becomes the default, so the back key closes the box with result 0. With
		// more buttons, -1 gives no command type 3, and the back key does nothing.
		return showMessageBox(title, text, btns, (btns != null && btns.length == 1) ? 0 : -1, listener);
	}

	/**
	 * Stub that opens nothing and returns null.
	 */
	public WindowController showProfileManager(OnResultListener listener)
	{
		if (MidletAppConfig.DEBUG)
			AndroidUtils.debug_print("DefaultGUI.showProfileManager STUB "+String.valueOf(new Object[] {listener}), false);
		return null;
	}

	/**
	 * The result is an Integer index when the group reports a single selection, or a boolean flag
	 * per entry otherwise. Pressing the right button or the back key closes with a null result.
	 */
	public WindowController showSelectBox(com.jalrorel.game.yumsters.free.Label title, com.jalrorel.game.yumsters.free.Label text,
			ButtonRu btns[], boolean bSelectOnly, ButtonRu btnLeft, ButtonRu btnRight, OnResultListener listener)
	{
		String strTitle = (title == null) ? null : title.text;
		String strText = (text == null) ? null : text.text;
		if (MidletAppConfig.DEBUG)
			AndroidUtils.debug_print("DefaultGUI.showSelectBox"+String.valueOf(new Object[] {strTitle, strText, btns, ""+bSelectOnly, btnLeft, btnRight, listener}), false);
		Form form = new Form(strTitle);
		if (strText != null)
			form.append(new StringItem(null, strText));

		ChoiceGroup cg = null;
		if (btns != null && btns.length > 0)
		{
			// 1: single selection, 2: multiple selection
			cg = new ChoiceGroup(null, (bSelectOnly) ? 1 : 2);
			form.append(cg);
			for (int i = 0; i < btns.length; i++)
				cg.append(btns[i].text, null);
			// In single-selection mode the first entry is preselected, so confirming at once
			// yields 0.
			if (bSelectOnly)
				cg.setSelectedIndex(0, true);
		}

		int iCmds = 0;
		if (btnLeft != null)
			iCmds++;
		if (btnRight != null)
			iCmds++;
		Command cmds[] = (iCmds > 0) ? new Command[iCmds] : null;
		if (cmds != null)
		{
			if (btnLeft != null)
				cmds[0] = new Command(
					btnLeft.text, 
					4,
					1);
			// With only one of the two buttons, the array has length 1, so cmds.length - 1 is 0
			// and either button takes slot 0. Type 3 marks the right button as the one
			// commandAction and the back key treat as cancel.
			if (btnRight != null)
				cmds[cmds.length - 1] = new Command(
					btnRight.text, 
					3,
					2);
			for (int i = 0; i < cmds.length; i++)
				form.addCommand(cmds[i]);
		}
		// The choice group is passed as data so commandAction can read the selection when a
		// command fires.
		Window window = new Window(Window.TYPE_SELECT_BOX, form, cmds, cg, listener);
		window.show();
		return window;
	}

	/**
	 * Stub that returns null and leaves the static articles-button state unchanged.
	 */
	public WindowController showArticlesButton(int left, int right, int top, int bottom, int max_articles, OnResultListener onResultListener, OnResultListener onPressListener)
	{
		if (MidletAppConfig.DEBUG)
			AndroidUtils.debug_print("DefaultGUI.showNewsButton STUB"+String.valueOf(new Object[] {""+left, ""+right, ""+top, ""+bottom, ""+max_articles, onResultListener, onPressListener}), false);
		return null;
	}

	/**
	 * The window is counted as a wait screen in its constructor and is never started, so the
	 * spinner shows until close is called on the returned controller. That call also notifies
	 * onResultListener.
	 */
	public WindowController showWaitScreen(Label text, OnResultListener onResultListener)
	{
		Window window = new Window(Window.TYPE_WAIT_SCREEN, null, null, null, onResultListener);
		return window;
	}

	/**
	 * The position is written as pending and then applied by refresh before the window joins the
	 * overlay list, so the first frame draws it at x, y. Closing the controller removes it again.
	 */
	public WindowController showAsyncImage(com.jalrorel.game.yumsters.free.AsyncImage asyncImage, int x, int y, int anchor, OnResultListener onResultListener, OnResultListener onClickListener)
	{
		if (MidletAppConfig.DEBUG)
			AndroidUtils.debug_print("DefaultGUI.showAsyncImage("+asyncImage+", "+x+", "+y+", "+anchor+", "+onResultListener+", "+onClickListener+")", false);
		Window window = new Window(Window.TYPE_ASYNC_IMAGE, null, null, asyncImage, onClickListener, onResultListener);
		window.setPosition(x, y, anchor);
		window.refresh();
		DefaultGUI.this.addDrawable(window);
		return window;
	}

	/**
	 * Builds the same overlay as showAsyncImage.
	 */
	public WindowController showAnimation(com.jalrorel.game.yumsters.free.AsyncImage asyncImage, int x, int y, int anchor, boolean animate, OnResultListener onResultListener, OnResultListener onClickListener)
	{
		if (MidletAppConfig.DEBUG)
			AndroidUtils.debug_print("DefaultGUI.showAnimation("+asyncImage+", "+x+", "+y+", "+anchor+", "+animate+", "+onResultListener+", "+onClickListener+")", false);
		Window window = new Window(Window.TYPE_ASYNC_IMAGE, null, null, asyncImage, onClickListener, onResultListener);
		window.setPosition(x, y, anchor);
		window.refresh();
		DefaultGUI.this.addDrawable(window);
		return window;
	}

	public void onUpdate()
	{
	}

	public void onDisplayResize(int width, int height)
	{
		if (MidletAppConfig.DEBUG)
			AndroidUtils.debug_print("DefaultGUI.onDisplayResize "+String.valueOf(new Object[] {""+width, ""+height}), false);
		DefaultGUI.this.iScreenWidth = width;
		DefaultGUI.this.iScreenHeight = height;
	}

	/**
	 * Paint order is overlays, then fog over them, then the spinner over everything. The unlocked
	 * size check only skips taking the lock when the list is empty.
	 */
	public void onDraw(RenderContext rc)
	{
		if (rc == null )
			return;
		if (DRAWABLES.size() > 0)
		{
			synchronized(DRAWABLES)
			{
				for (int i = 0; i < DRAWABLES.size(); i++)
					((Window)DRAWABLES.elementAt(i)).draw(rc.graphics);
			}
		}
		if (bAppOnBackground)
			drawAppOnBackground(rc.graphics);
		if (iWaitScreens > 0)
			drawWaitScreen(rc.graphics);
	}

	/**
	 * Returns true when the GUI consumes the touch. Any exception is swallowed and reported as not
	 * consumed.
	 */
	public boolean onPointerEvent(int action, int x, int y)
	{
		try
		{
			// While an articles button exists, touches outside its bounds return false at once and
			// never reach the overlays.
			if (DefaultGUI.articlesButtonQty > -1)
			{
				if (x >= DefaultGUI.articlesButtonDim[0] && x <= DefaultGUI.articlesButtonDim[1] &&
						y >= DefaultGUI.articlesButtonDim[2] && y <= DefaultGUI.articlesButtonDim[3])
				{
					if (DefaultGUI.articlesButtonOnPressListener != null)
						DefaultGUI.articlesButtonOnPressListener.onResult(null);
					return true;
				}else
					return false;
			}
			if (DRAWABLES.size() > 0)
			{
				synchronized(DRAWABLES)
				{
					// Topmost overlay first. Window.onPointerEvent returns false even after firing
					// a click, so every overlay under the point is offered the touch.
					for (int i = DRAWABLES.size() - 1; i >= 0; i--)
					{
						if (((Window)DRAWABLES.elementAt(i)).onPointerEvent(action, x, y))
							return true;
					}
				}
			}
			// The touch is consumed whenever the GUI is active, except under an articles-button
			// window. If only overlays or the fog make it active, currentWindow is null, and the
			// exception from reading its type is caught, giving false.
			if (!isActive())
				return false;
			return currentWindow.type != Window.TYPE_ARTICLES_BUTTON;
		}catch (Exception e){}
		return false;
	}

	public boolean onKeyEvent(int type, int code)
	{
		if (currentWindow != null)
		{
			try
			{
				// The event with type 1 and code 7 only raises a flag. The window's own thread
				// acts on it in its polling loop.
				if (type == 1 && code == 7)
				{
					currentWindow.bBack = true;
					return true;
				}
			}catch (Exception e){}
		}
		if (DRAWABLES.size() > 0)
		{
			synchronized(DRAWABLES)
			{
				for (int i = DRAWABLES.size() - 1; i >= 0; i--)
				{
					if (((Window)DRAWABLES.elementAt(i)).onKeyEvent(type, code))
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * True while any dialog, the articles button, the fog or an overlay is present.
	 */
	public boolean isActive()
	{
		return (currentWindow != null || articlesButtonQty > -1 ||
				bAppOnBackground || DRAWABLES.size() > 0);
	}

	public boolean isFullScreen()
	{
		return false;
	}

	public boolean isUseGraphics()
	{
		return true;
	}

	public void setAppOnBackground(boolean b)
	{
		bAppOnBackground = b;
	}
	public boolean isAppOnBackground()
	{
		return bAppOnBackground;
	}
	/**
	 * Builds a 10x10 translucent tile once, with alpha processing on, so the game stays visible
	 * through the tiles covering the screen.
	 */
	private void drawAppOnBackground(Graphics g)
	{
		try
		{
			if (imgFog == null)
			{
				int px[] = new int[10 * 10];
				for (int i = 0; i < px.length; i++)
					px[i] = 0x70000000;
				imgFog = Image.createRGBImage(px, 10, 10, true);
			}
			// Tiles start at 0 and step by the tile size until they pass width+1 and height+1, so
			// the last row and column may overhang the screen.
			for (int i, j = 0; j <= iScreenHeight + 1; j += imgFog.getHeight())
			{
				for (i = 0; i <= iScreenWidth + 1; i += imgFog.getWidth())
					g.drawImage(imgFog, i, j, Graphics.TOP | Graphics.LEFT);
			}
		}catch (Exception e){e.printStackTrace();}
	}
	/**
	 * Draws two 42-degree wedges opposite each other. Start angles are negated, so under the usual
	 * counter-clockwise angle rule they turn clockwise. At angle 0 the wedges span 0 to 42 and 180
	 * to 222, and the next frame starts them at -18 and 162. A full turn takes 20 frames.
	 */
	private void drawWaitScreen(Graphics g)
	{
		try
		{
			// The radius is 1/20 of the shorter side; for example 480x800 gives r=24 and a 48x48
			// arc box. The box is centred on the screen centre.
			int r = Math.min(iScreenWidth, iScreenHeight) / 20;
			int c_x = iScreenWidth / 2;
			int c_y = iScreenHeight / 2;
			g.setColor(0xFFFFFF);
			// Resets the clip to the whole screen, so the spinner is not cut by any clip left from
			// earlier drawing in the frame.
			g.setClip(0, 0, iScreenWidth, iScreenHeight);
			g.fillArc(c_x - r, c_y - r, r * 2, r * 2, -waitScreenAngle, 42);
			g.fillArc(c_x - r, c_y - r, r * 2, r * 2, -waitScreenAngle + 180, 42);
			waitScreenAngle += 18;
			// 18 divides 360 evenly, so the angle returns exactly to 0.
			if (waitScreenAngle >= 360)
				waitScreenAngle = waitScreenAngle % 360;
		}catch (Exception e){e.printStackTrace();}
	}

	private void addDrawable(Window window)
	{
		synchronized(DRAWABLES)
		{
			DRAWABLES.addElement(window);
		}
	}

	private void removeDrawable(Window window)
	{
		synchronized(DRAWABLES)
		{
			DRAWABLES.removeElement(window);
		}
	}

	/**
	 * Serves as both the controller handed to callers and the command listener of its form. Only
	 * form types are started as threads. Overlay and wait-screen types act through draw, the hit
	 * test and close.
	 */
	private final class Window extends Thread implements WindowController, CommandListener
	{
		public static final int TYPE_MESSAGE_BOX = 1;
		public static final int TYPE_SELECT_BOX = 2;
		public static final int TYPE_INPUT_BOX = 3;
		public static final int TYPE_STUB = 4;
		public static final int TYPE_ARTICLES_BUTTON = 5;
		public static final int TYPE_ARTICLES_WINDOW = 6;
		public static final int TYPE_WAIT_SCREEN = 7;
		public static final int TYPE_ASYNC_IMAGE = 8;

		/**
		 * Set at the start of run. show polls it to know the thread has begun.
		 */
		private boolean bRun = false;
		/**
		 * Set by close and polled by run every 20 ms. Once set, the result is delivered and the
		 * previous form is restored.
		 */
		private boolean bClose = false;
		/**
		 * Written from the input thread and cleared by run after processBackKey handles it.
		 */
		private boolean bBack = false;
		/**
		 * Passed to onResultListener when run ends. It stays null when the window closes without a
		 * chosen value.
		 */
		private Object oCloseResult = null;

		private int type = 0;
		private Displayable displayable = null;
		private Command commands[] = null;
		/**
		 * Holds the ChoiceGroup for a select box and the AsyncImage for an overlay.
		 */
		private Object data = null;
		private OnResultListener onResultListener = null;
		private OnResultListener onClickListener = null;

		private static final int POS_IND_X = 0;
		private static final int POS_IND_Y = 1;
		private static final int POS_IND_A = 2;
		/**
		 * pos is what draw and the hit test use. pos_new is written by setPosition and copied into
		 * pos only by refresh, so a move shows only after refresh. The pos lock guards both
		 * arrays.
		 */
		private final int pos[] = new int[3];
		private final int pos_new[] = new int[3];

		public Window(int type, Displayable displayable, Command commands[], Object data,
				OnResultListener onResultListener)
		{
			this(type, displayable, commands, data, onResultListener, null);
		}

		/**
		 * Unless a midlet exists and the type is an overlay kind or a form is given, every field
		 * keeps its default, including type 0, which makes draw, commandAction and close do
		 * nothing. The wait-screen count still goes up based on the type argument.
		 */
		public Window(int type, Displayable displayable, Command commands[], Object data,
				OnResultListener onResultListener, OnResultListener onClickListener)
		{
			if (MidletAppConfig.DEBUG)
				AndroidUtils.debug_print("Window("+type+", "+displayable+", "+commands+", "+data+", "+onResultListener+")", false);
			if (midlet != null &&
					(type == TYPE_ARTICLES_BUTTON || type == TYPE_WAIT_SCREEN || type == TYPE_ASYNC_IMAGE ||
							displayable != null))
			{
				this.type = type;
				this.displayable = displayable;
				// Registering here routes the form's commands to commandAction.
				if (displayable != null)
					displayable.setCommandListener(this);
				this.commands = commands;
				this.data = data;
				this.onResultListener = onResultListener;
				this.onClickListener = onClickListener;
			}else if (MidletAppConfig.DEBUG)
				AndroidUtils.debug_print("Window("+midlet+", "+type+", "+displayable+", "+onResultListener+") create error!", true);
			if (type == TYPE_WAIT_SCREEN)
				iWaitScreens++;
		}

		/**
		 * Starts the thread and waits in 5 ms steps until run has begun. The form may become
		 * current a moment after this returns.
		 */
		private void show()
		{
			start();
			Thread.yield();
			while (!bRun)
				AndroidUtils.sleep(5);
		}

		/**
		 * Only ready async images are painted, at the refreshed position with the stored anchor.
		 */
		public void draw(Graphics g)
		{
			if (type == TYPE_ASYNC_IMAGE)
			{
				try
				{
					AsyncImage asyncImage = (AsyncImage)data;
					if (asyncImage != null && asyncImage.isReady() && asyncImage.getImage() != null)
					{
						synchronized(pos)
						{
							g.drawImage(asyncImage.getImage(), pos[POS_IND_X], pos[POS_IND_Y],
									pos[POS_IND_A]);
						}
					}
				}catch (Exception e){e.printStackTrace();}
			}
		}

		/**
		 * Converts the anchor point to the top-left corner before testing, and both far edges are
		 * inclusive. For example, anchor HCENTER|VCENTER at (100,50) with a 40x20 image gives left
		 * 80 and top 40, so a tap at (90,45) reports the offset {10,5}.
		 */
		public boolean onPointerEvent(int action, int x, int y)
		{
			if (type == TYPE_ASYNC_IMAGE)
			{
				AsyncImage asyncImage = (AsyncImage)data;
				if (onClickListener != null && asyncImage != null && asyncImage.isReady() && asyncImage.getImage() != null)
				{
					synchronized(pos)
					{
						int left = pos[POS_IND_X];
						int top = pos[POS_IND_Y];
						if ((pos[POS_IND_A] & Graphics.HCENTER) != 0)
							left -= asyncImage.getWidth() / 2;
						else if ((pos[POS_IND_A] & Graphics.RIGHT) != 0)
							left -= asyncImage.getWidth();
						if ((pos[POS_IND_A] & Graphics.VCENTER) != 0)
							top -= asyncImage.getHeight() / 2;
						else if ((pos[POS_IND_A] & Graphics.BOTTOM) != 0)
							top -= asyncImage.getHeight();
						if (x >= left && y >= top &&
								x <= left + asyncImage.getWidth() && y <= top + asyncImage.getHeight())
							onClickListener.onResult(new int[] {x - left, y - top});
					}
				}
			}
			return false;
		}

		public boolean onKeyEvent(int type, int code)
		{
			return false;
		}

		public void commandAction(Command cmd, Displayable d)
		{
			try
			{
				switch (type)
				{
				case TYPE_MESSAGE_BOX:
					// Each button's priority was set to its index plus 1, so this recovers the
					// index.
					oCloseResult = new Integer(cmd.getPriority() - 1);
					close();
					break;
				case TYPE_SELECT_BOX:
					// A type-3 command is the right button, or the default in a message box. It
					// closes the select box without setting a result, so the listener gets null.
					if (cmd.getCommandType() != 3)
					{
						ChoiceGroup cg = (ChoiceGroup)data;
						if (cg != null)
						{
							int iSelected = cg.getSelectedIndex();
							if (iSelected > -1)
								oCloseResult = new Integer(iSelected);
							else
							{
								boolean bData[] = new boolean[cg.size()];
								cg.getSelectedFlags(bData);
								oCloseResult = bData;
							}
						}
					}
					close();
					break;
				case TYPE_INPUT_BOX:
					close();
					break;
				case TYPE_ARTICLES_WINDOW:
					oCloseResult = data;
					close();
					break;
				}
			}catch (Exception e){e.printStackTrace();}
		}

		/**
		 * Only marks form windows for closing, and their listener is then called from the window
		 * thread. Wait screens and overlays notify their listener here on the caller's thread.
		 * Each call on a wait screen lowers the count again.
		 */
		public void close()
		{
			bClose = true;
			if (type == TYPE_ARTICLES_BUTTON)
			{
				DefaultGUI.articlesButtonQty = -1;
				if (DefaultGUI.articlesButtonListener != null)
					DefaultGUI.articlesButtonListener.onResult(null);
				DefaultGUI.articlesButtonListener = null;
				DefaultGUI.articlesButtonOnPressListener = null;
			}else if (type == TYPE_WAIT_SCREEN)
			{
				iWaitScreens--;
				if (onResultListener != null)
					onResultListener.onResult(null);
			}else if (type == TYPE_ASYNC_IMAGE)
			{
				removeDrawable(this);
				if (onResultListener != null)
					onResultListener.onResult(null);
			}
		}

		/**
		 * Applies the pending position atomically, so draw never sees a half-updated x, y and
		 * anchor.
		 */
		public void refresh()
		{
			synchronized(pos)
			{
				for (int i = 0; i < pos.length; i++)
					pos[i] = pos_new[i];
			}
		}

		public void setPosition(int x, int y, int anchor)
		{
			synchronized(pos)
			{
				pos_new[POS_IND_X] = x;
				pos_new[POS_IND_Y] = y;
				pos_new[POS_IND_A] = anchor;
			}
		}

		/**
		 * These getters read the pending position, which may not be drawn yet.
		 */
		public int getAnchor()
		{
			return pos_new[POS_IND_A];
		}

		public int getX()
		{
			return pos_new[POS_IND_X];
		}

		public int getY()
		{
			return pos_new[POS_IND_Y];
		}

		/**
		 * Only overlays have a size. Every other type reports 0.
		 */
		public int getWidth()
		{
			return (type == TYPE_ASYNC_IMAGE && data != null) ? ((AsyncImage)data).getWidth() : 0;
		}

		public int getHeight()
		{
			return (type == TYPE_ASYNC_IMAGE && data != null) ? ((AsyncImage)data).getHeight() : 0;
		}

		/**
		 * Synchronized on the window, and it returns at once if it has already run or has no form.
		 * Each window remembers the form and window it replaced.
		 */
		public synchronized void run()
		{
			if (bRun || displayable == null)
				return;
			bRun = true;
			Display dis = Display.getDisplay(midlet);
			Displayable oldDisplayable = null;
			Window oldWindow = null;
			synchronized(RUN_SYNC)
			{
				oldDisplayable = dis.getCurrent();
				oldWindow = currentWindow;
				dis.setCurrent(displayable);
				currentWindow = this;
				Thread.yield();
			}
			while (!bClose)
			{
				if (bBack)
				{
					processBackKey();
					bBack = false;
				}
				AndroidUtils.sleep(20);
			}
			// The listener runs on this window thread before the previous form is restored.
			if (onResultListener != null)
				onResultListener.onResult(oCloseResult);
			// Waits until any window opened later has restored itself, so windows unwind in
			// reverse order of opening.
			while (currentWindow != this)
				AndroidUtils.sleep(15);
			synchronized(RUN_SYNC)
			{
				dis.setCurrent(oldDisplayable);
				currentWindow = oldWindow;
			}
		}

		/**
		 * Closes through the command of type 3. A message box reports that command's index, while
		 * other types report null. Without such a command, the back key does nothing.
		 */
		private void processBackKey()
		{
			switch (type)
			{
			case TYPE_MESSAGE_BOX:
			case TYPE_SELECT_BOX:
			case TYPE_INPUT_BOX:
			case TYPE_ARTICLES_WINDOW:
				if (commands == null)
					break;
				for (int i = 0; i < commands.length; i++)
				{
					if (commands[i] != null && commands[i].getCommandType() == 3)
					{
						oCloseResult = (type == TYPE_MESSAGE_BOX) ? new Integer(i) : null;
						close();
					}
				}
				break;
			}
		}
	}
}

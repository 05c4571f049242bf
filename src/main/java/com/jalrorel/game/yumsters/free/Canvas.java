package com.jalrorel.game.yumsters.free;

/**
 * A full-screen displayable that paints itself; MidletView delivers its key and pointer events and
 * its size. The constructor does not touch the view.
 */
public abstract class Canvas extends Displayable
{
	public Canvas()
	{
		// The logical game size until the view gives its own (onSetCurrent, MidletView.setCanvasSize).
		iWidth = AppCtrl.GAME_Width;
		iHeight = AppCtrl.GAME_Height;
	}

	/**
	 * Keypad 2/4/6/8/5 and the view's d-pad codes -1..-5 (up, down, left, right, fire); 0 for any
	 * other key.
	 */
	public int getGameAction(int keyCode)
	{
		switch (keyCode)
		{
		case 50: // up
		case -1:
			return 1;
		case 52: // left
		case -3:
			return 2;
		case 54: // right
		case -4:
			return 5;
		case 56: // down
		case -2:
			return 6;
		case 53: // fire
		case -5:
			return 8;
		default:
			return 0;
		}
	}

	/**
	 * The canvas is always full screen.
	 */
	public void setFullScreenMode(boolean mode)
	{
	}

	protected abstract void paint(Graphics g);

	protected void keyPressed(int keyCode)
	{
	}

	protected void keyReleased(int keyCode)
	{
	}

	protected void keyRepeated(int keyCode)
	{
	}

	protected void pointerPressed(int x, int y)
	{
	}

	protected void pointerDragged(int x, int y)
	{
	}

	protected void pointerReleased(int x, int y)
	{
	}

	protected void showNotify()
	{
	}

	protected void hideNotify()
	{
	}

	@Override
	protected void onSetCurrent()
	{
		if (AppCtrl.midletview != null)
			AppCtrl.midletview.fitCanvas(this);
		showNotify();
	}

	@Override
	protected void onUnsetCurrent()
	{
		hideNotify();
	}
}

/*
 * Base for screens, holding a title, ticker, command listener and size. setStateCurrent turns
 * changes in shown state into onSetCurrent and onUnsetCurrent calls, which subclasses override.
 */
package com.jalrorel.game.yumsters.free;

public abstract class Displayable
{
	protected String strTitle = null;
	protected Ticker tickerDisp = null;
	protected CommandListener commandListener = null;
	protected int iWidth = 0;
	protected int iHeight = 0;
	protected boolean stateShow = false;

	public String getTitle()
	{
		return strTitle;
	}

	public void setTitle(String title)
	{
		strTitle = title;
	}

	public Ticker getTicker()
	{
		return tickerDisp;
	}

	public void setTicker(Ticker ticker)
	{
		tickerDisp = ticker;
	}

	public void addCommand(Command cmd)
	{
		// Only rejects null. Commands are not stored.
		cmd.getClass(); //NPE
	}

	public void removeCommand(Command cmd)
	{
	}

	public void setCommandListener(CommandListener l)
	{
		commandListener = l;
	}

	public int getWidth()
	{
		return iWidth;
	}

	public int getHeight()
	{
		return iHeight;
	}

	protected void sizeChanged(int w, int h)
	{
		iWidth = w;
		iHeight = h;
	}

	public boolean isShown()
	{
		return false;
	}

	protected void onSetCurrent()
	{
	}

	protected void onUnsetCurrent()
	{
	}

	/**
	 * Hooks fire only when the state actually changes, so repeating the same value does nothing.
	 */
	protected void setStateCurrent(boolean b)
	{
		if (b != stateShow)
		{
			stateShow = b;
			if (stateShow)
				onSetCurrent();
			else
				onUnsetCurrent();
		}
	}
}

package com.jalrorel.game.yumsters.free;

/**
 * A labelled action. Screen shows the long label when there is one, else the short label, and
 * uses the priority as the button's position.
 */
public class Command
{
	protected String strShortLabel = null;
	protected String strLongLabel = null;
	protected int iCommandType = 0;
	protected int iPriority = 0;

	public Command(String label, int commandType, int priority)
	{
		strShortLabel = label;
		iCommandType = commandType;
		iPriority = priority;
	}

	public int getCommandType()
	{
		return iCommandType;
	}

	public int getPriority()
	{
		return iPriority;
	}
}

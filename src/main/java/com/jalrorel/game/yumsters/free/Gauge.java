/*
 * Progress gauge item whose maximum, value and interactive flag are set only in the constructor
 * and read back by the getters. The constructor requires a maximum of at least 1, or, for a
 * non-interactive gauge, INDEFINITE (-1) with a starting value that is one of the four state
 * constants.
 */
package com.jalrorel.game.yumsters.free;

public class Gauge extends Item
{
	public static final int CONTINUOUS_IDLE		= 0;
	public static final int CONTINUOUS_RUNNING	= 2;
	public static final int INDEFINITE			= -1;
	public static final int INCREMENTAL_IDLE	= 1;
	public static final int INCREMENTAL_UPDATING	= 3;

	protected boolean bInteractive;
	protected int iMaxValue, iCurValue;

	public Gauge(String label, boolean interactive, int maxValue, int initialValue)
	{
		super();

		bInteractive = false;
		iMaxValue = 0;
		iCurValue = 0;

		if (((interactive) && maxValue < 1) || ((!interactive) && (maxValue < 1) && maxValue != -1) || (
				(maxValue == -1) && (initialValue != CONTINUOUS_IDLE && initialValue != INCREMENTAL_IDLE && initialValue != CONTINUOUS_RUNNING && initialValue != INCREMENTAL_UPDATING)))
		{
			throw new IllegalArgumentException();
		}
		bInteractive = interactive;
		iMaxValue = maxValue;
		iCurValue = initialValue;

		// With a positive maximum the value is clamped: max 10 with initial 15 gives 10, initial
		// -3 gives 0; an INDEFINITE gauge keeps its state constant.
		if (maxValue > 0)
		{
			if (initialValue < 0)
			{
				iCurValue = 0;
			}
			else if (initialValue > maxValue)
			{
				iCurValue = maxValue;
			}
		}

		setLabel(label);
	}

	@Override
	public void addCommand(Command command)
	{
	}

	@Override
	public void setDefaultCommand(Command command)
	{
	}

	@Override
	public void setItemCommandListener(ItemCommandListener l)
	{
	}

	public int getMaxValue()
	{
		return iMaxValue;
	}

	public int getValue()
	{
		return iCurValue;
	}

	public boolean isInteractive()
	{
		return bInteractive;
	}

	@Override
	public void setLabel(String label)
	{
	}

	@Override
	public void setLayout(int layout)
	{
	}

	public void setMaxValue(int maxValue)
	{
	}

	@Override
	public void setPreferredSize(int width, int height)
	{
	}

	public void setValue(int value)
	{
	}
}

package com.jalrorel.game.yumsters.free;

/**
 * An encoded int (HCLib.UNIQUE_ID); nothing reads it back, so it keeps nothing.
 */
public class XInt {

	public XInt(int init) {
	}
}

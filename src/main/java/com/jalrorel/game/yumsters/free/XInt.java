package com.jalrorel.game.yumsters.free;

/**
 * An int kept encoded, the way Profile.XoredInt keeps it.
 */
public class XInt {

	protected final Profile.XoredInt value;

	public XInt(int init) {
		value = new Profile.XoredInt(init);
	}
}

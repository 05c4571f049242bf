/*
 * A Canvas base that adds Android key codes, a key remapping table stored statically in
 * MidletView.keyRemap so it is shared by all instances, and device detection by Build.MODEL.
 */
package com.jalrorel.game.yumsters.free;

import android.os.Build;

public abstract class AndroidCanvas extends Canvas {
	
	public static final int KEY_LEFT_SOFT	= 		-6;
	public static final int KEY_RIGHT_SOFT	= 		-7;	
	public static final int KEY_MENU		= 		0xFFFF1;
	public static final int KEY_BACK		=       0xFFFF0;
	public static final int KEY_A			=       0xFFFF2;
	public static final int KEY_B			=       0xFFFF3;
	public static final int KEY_X			=       0xFFFF4;
	public static final int KEY_Y			=       0xFFFF5;
	
	public static final int DEVICE_TYPE_COMMON = 0;
	public static final int DEVICE_TYPE_ODROID = 1;
	

	/** Map array elements in pairs, like this:
	 * keyRemap = new int[][] {
	 * {KEY_RIGHT_SOFT, KEY_A},
	 * {KEY_LEFT_SOFT, KEY_B},
	 * {KEY_NUM3, KEY_X},
	 * {KEY_NUM1, KEY_Y}
	 * };
	 */
	protected void setKeyMap(int[][] new_keyMap) {
		// Only the first row is checked for length 2; null or an empty array is stored as given.
		if (new_keyMap != null && new_keyMap.length > 0) {
			if (new_keyMap[0].length != 2) {
				throw new IllegalArgumentException();
			}
		}
		MidletView.keyRemap = new_keyMap;
	}
	
	protected int[][] getKeyMap() {
		return MidletView.keyRemap;
	}
	
	public static int getDeviceType() {
		// Any model other than this exact string counts as a common device.
		if("ODROID1".equals(Build.MODEL)){
			return DEVICE_TYPE_ODROID; 
		}
		
		return DEVICE_TYPE_COMMON;
	}
	
}

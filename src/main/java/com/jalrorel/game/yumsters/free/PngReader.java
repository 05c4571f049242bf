/*
 * Placeholder image decoder: createImage ignores its bytes and returns null.
 */
package com.jalrorel.game.yumsters.free;

public class PngReader {

	public static Image createImage(byte[] data) {
		return null;
	}

}

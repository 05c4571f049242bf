/*
 * Passes resource lookups by name straight to AppCtrl.getResourceAsStream.
 */
package com.jalrorel.game.yumsters.free;

import java.io.InputStream;

public final class GetResource {

	public static final InputStream getResourceAsStream(String name) {
		return AppCtrl.getResourceAsStream(name);
	}
	
}

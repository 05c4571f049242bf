/*
 * Callback interface whose single method receives an untyped result object.
 */
package com.jalrorel.game.yumsters.free;

public interface OnResultListener {
	public void onResult(Object result);
}

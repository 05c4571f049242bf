package com.jalrorel.game.yumsters.free;

/**
 * Hands one result from the thread that calls onResult to the thread waiting in waitResult.
 */
public class CommonResultListener implements OnResultListener {

	private Object result = null;
	private boolean bHasResult = false;

	public synchronized void onResult(Object result) {
		this.result = result;
		bHasResult = true;
		notifyAll();
	}

	/**
	 * Waits up to timeout ms for onResult and returns its result, or null if none came in time.
	 */
	public synchronized Object waitResult(long timeout) {
		long end = System.currentTimeMillis() + timeout;
		long left;
		while (!bHasResult && (left = end - System.currentTimeMillis()) > 0) {
			try {
				wait(left);
			} catch (InterruptedException e) {
				return null;
			}
		}
		return bHasResult ? result : null;
	}
}

package com.jalrorel.game.yumsters.free;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs the app and plays the steps of -Dplay, separated by ';':
 * "wait MS", "tap X Y", "drag X1 Y1 X2 Y2", "key NAME" (GameHost.key), "shot NAME" (a PNG in
 * -Dshots, default target/shots). -Dsize=WxH in screen pixels (default 320x480); -Dkeep=DIR keeps
 * the app's storage there between runs. Prints the game's state after each step.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

	@Test
	public void play() throws Exception {
		String keep = System.getProperty("keep");
		File shots = new File(System.getProperty("shots", "target/shots"));
		GameHost host = GameHost.start(System.getProperty("size", "320x480"), keep == null ? null : new File(keep));
		System.out.println("start: " + host.status());
		for (String step : System.getProperty("play", "wait 4000").split(";")) {
			String[] a = step.trim().split("\\s+");
			switch (a[0]) {
				case "wait": host.idle(Long.parseLong(a[1])); break;
				case "tap": host.tap(Integer.parseInt(a[1]), Integer.parseInt(a[2])); break;
				case "drag": host.drag(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4])); break;
				case "key": host.key(a[1]); break;
				case "shot": host.shot(new File(shots, a[1] + ".png")); break;
				default: throw new IllegalArgumentException("unknown step: " + step);
			}
			System.out.println(step.trim() + ": " + host.status());
		}
		if (keep != null) {
			host.keep(new File(keep));
		}
	}
}

package com.jalrorel.game.yumsters.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import scores.ScoresServer;

/**
 * Does the host's part and a user's hands for the real app under Robolectric: starts the stand-in
 * scores server, builds the launcher activity from the manifest, grants what it asks, answers the
 * terms dialog, idles the main looper while the game thread runs, and feeds taps, drags and keys
 * to the game view. Used by Play (the start command) and the tests.
 */
public final class GameHost {

	public final Application activity;

	private GameHost(Application activity) {
		this.activity = activity;
	}

	/** size is WIDTHxHEIGHT in screen pixels; keep, if not null, holds the app's storage between runs. */
	public static GameHost start(String size, File keep) throws IOException {
		try {
			ScoresServer.start(ScoresServer.DEFAULT_PORT);
		} catch (IOException alreadyRunning) {
		}
		// Android plays the game's sound files; Robolectric's MediaPlayer needs to be told they exist.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		String[] wh = size.split("x");
		RuntimeEnvironment.setQualifiers("w" + wh[0] + "dp-h" + wh[1] + "dp-mdpi");
		if (keep != null && keep.isDirectory()) {
			copyTree(keep.toPath(), RuntimeEnvironment.getApplication().getDataDir().toPath());
		}
		GameHost host = new GameHost(Robolectric.buildActivity(Application.class).setup().get());
		host.grantPermissions();
		host.acceptTerms();
		return host;
	}

	private void grantPermissions() {
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		if (request == null) {
			return;
		}
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
		int[] results = new int[request.requestedPermissions.length];
		Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
	}

	/** The terms dialog is posted from a thread; its OK is the negative button. */
	private void acceptTerms() {
		for (int i = 0; i < 50; i++) {
			idle(20);
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
				idle(20);
				return;
			}
		}
	}

	public View view() {
		return AppCtrl.midletview;
	}

	/**
	 * Lets the game thread run for ms of real time while the main looper runs what is posted to it;
	 * Robolectric's clock, which the game reads, is moved on in step.
	 */
	public void idle(long ms) {
		for (long t = 0; t < ms; t += 10) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits up to ms for the game to reach state (and dialog type, unless -1). */
	public boolean waitFor(int state, int dialog, long ms) {
		return waitFor(() -> Game.state == state && (dialog < 0 || GameDialog.dType == dialog), ms);
	}

	/**
	 * Waits up to ms for the game to show dialog in state, slid in and taking input. A dialog's type
	 * is set before it is built and starts to slide in, while dState still holds the 0 that the last
	 * one's slide out left (with a velocity out); the velocity in tells the slid-in dialog.
	 */
	public boolean waitShown(int state, int dialog, long ms) {
		return waitFor(() -> Game.state == state && GameDialog.dType == dialog && GameDialog.dState == 0 && GameDialog.dVelocity > 0, ms);
	}

	/** Waits up to ms for done to hold. */
	public boolean waitFor(BooleanSupplier done, long ms) {
		for (long t = 0; t < ms; t += 50) {
			if (done.getAsBoolean()) {
				return true;
			}
			idle(50);
		}
		return done.getAsBoolean();
	}

	/** From the start: the name entry's proposed name taken with OK, then the main menu shown. */
	public void toMainMenu() {
		if (!waitShown(Game.STATE_MAIN_MENU, GameDialog.INPUT, 20000)) {
			throw new AssertionError("no name entry: " + status());
		}
		tapElement(GameDialog.ID_OK);
		if (!waitShown(Game.STATE_MAIN_MENU, GameDialog.MAIN_MENU, 10000)) {
			throw new AssertionError("no main menu: " + status());
		}
	}

	/** From the main menu: NEW GAME, then its adventure (the same id), to the first continent's story on the globe. */
	public void toStoryLine() {
		tapElement(GameDialog.ID_NEW_GAME);
		if (!waitShown(Game.STATE_MAIN_MENU, GameDialog.CHOOSE_GAME_MODE, 10000)) {
			throw new AssertionError("no game modes: " + status());
		}
		tapElement(GameDialog.ID_NEW_GAME);
		if (!waitShown(Game.STATE_GLOBAL_MAP, GameDialog.STORY_LINE, 20000)) {
			throw new AssertionError("no story: " + status());
		}
	}

	/**
	 * Taps the centre of the shown dialog's element with this id (an ID_* of GameDialog, or a
	 * key's character on the name entry) once the dialog has stopped moving.
	 */
	public void tapElement(int id) {
		for (long t = 0; t < 10000; t += 50) {
			int[] e = settledElement(id);
			if (e != null) {
				idle(50);
				if (settledElement(id) == e) {
					float sx = AppCtrl.HD ? AppCtrl.scaleX : 1, sy = AppCtrl.HD ? AppCtrl.scaleY : 1;
					tap((int) ((GameDialog.dPosX + e[0] + e[2] / 2) * sx), (int) ((GameDialog.dPosY + e[1] + e[3] / 2) * sy));
					return;
				}
			}
			idle(50);
		}
		throw new AssertionError("no element " + id + " to tap: " + status());
	}

	private static int[] settledElement(int id) {
		if (GameDialog.dState != 0) {
			return null;
		}
		for (int i = 0; i < GameDialog.dElementsCount; i++) {
			int[] e = GameDialog.dElements[i];
			if (e != null && e[4] == id) {
				return e;
			}
		}
		return null;
	}

	private void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		view().dispatchTouchEvent(e);
		e.recycle();
	}

	public void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		idle(150);
		touch(MotionEvent.ACTION_UP, x, y);
		idle(150);
	}

	public void drag(int x1, int y1, int x2, int y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		idle(100);
		for (int i = 1; i <= 5; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
			idle(60);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		idle(150);
	}

	/**
	 * A finger put down at the first point, moved through the others (x, y pairs), stepMs at each,
	 * held still for holdMs at the last and lifted: slow enough for the game to follow every step.
	 */
	public void dragPath(long stepMs, long holdMs, int... xy) {
		touch(MotionEvent.ACTION_DOWN, xy[0], xy[1]);
		idle(stepMs);
		for (int i = 2; i < xy.length; i += 2) {
			touch(MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
			idle(stepMs);
		}
		idle(holdMs);
		touch(MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
		idle(150);
	}

	public void key(int keyCode) {
		view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		idle(150);
		view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		idle(150);
	}

	/** back, menu, up, down, left, right, fire, a single letter or digit, or a KeyEvent code. */
	public void key(String name) {
		switch (name) {
			case "back": key(KeyEvent.KEYCODE_BACK); return;
			case "menu": key(KeyEvent.KEYCODE_MENU); return;
			case "up": key(KeyEvent.KEYCODE_DPAD_UP); return;
			case "down": key(KeyEvent.KEYCODE_DPAD_DOWN); return;
			case "left": key(KeyEvent.KEYCODE_DPAD_LEFT); return;
			case "right": key(KeyEvent.KEYCODE_DPAD_RIGHT); return;
			case "fire": key(KeyEvent.KEYCODE_DPAD_CENTER); return;
		}
		if (name.length() == 1) {
			key(KeyEvent.keyCodeFromString("KEYCODE_" + name.toUpperCase()));
		} else {
			key(Integer.parseInt(name));
		}
	}

	/** The game view as shown on screen. */
	public Bitmap frame() {
		View v = view();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new android.graphics.Canvas(b));
		return b;
	}

	/** How many colours the pixels at every step-th column of every step-th row show. */
	public static int colours(Bitmap b, int step) {
		Set<Integer> seen = new HashSet<>();
		for (int y = 0; y < b.getHeight(); y += step) {
			for (int x = 0; x < b.getWidth(); x += step) {
				seen.add(b.getPixel(x, y));
			}
		}
		return seen.size();
	}

	public void shot(File png) throws IOException {
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			frame().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	public String status() {
		Canvas c = AppCtrl.currentCanvas;
		return "state=" + Game.state + " dialog=" + GameDialog.dType + " frame=" + (c == null ? "none" : c.getWidth() + "x" + c.getHeight());
	}

	/** Copies the app's storage out, for the next run's start. */
	public void keep(File keep) throws IOException {
		idle(100);
		copyTree(RuntimeEnvironment.getApplication().getDataDir().toPath(), keep.toPath());
	}

	private static void copyTree(Path from, Path to) throws IOException {
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else {
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}

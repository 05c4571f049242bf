package com.jalrorel.game.yumsters.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import scores.ScoresServer;

/**
 * Online records as the program shows them: Prizes → Records → Game → Online, with records that
 * HighScores sends to the stand-in scores server; the error dialog 19 for a server that is not
 * there and one that refuses.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineScoresTest {

	private GameHost host;

	@Test
	public void onlineListAndErrors() throws Exception {
		host = GameHost.start("320x480", null);
		host.toMainMenu(); // OK: the name entry makes the profile
		ScoresServer server = ScoresServer.start(0);
		pointAt("http://127.0.0.1:" + server.getPort());
		String me = Profile.current.name;

		// records on the server, from HighScores as the game sends them
		assertEquals(4, HighScores.sendRecord(GameDialog.RECORDS_TBL, 500, 0).length);
		assertEquals(4, HighScores.sendRecord(GameDialog.RECORDS_TBL, 100, 0).length);
		assertEquals(4, HighScores.sendRecord(GameDialog.RECORDS_TBL, 300, 0).length);

		host.tapElement(GameDialog.ID_PRIZES);
		waitDialog(GameDialog.PRIZE_CHOOSE);
		host.tapElement(GameDialog.ID_RECORDS);
		waitDialog(GameDialog.RECORDS_MENU);
		assertEquals(Arrays.asList("1. " + me + " 500", "2. " + me + " 300", "3. " + me + " 100"), onlineList());

		// no server: the list ends in the error dialog with the no-connection text
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		int closedPort = closed.getLocalPort();
		closed.close();
		pointAt("http://127.0.0.1:" + closedPort);
		host.tapElement(GameDialog.ID_UCRAFT_WAP); // ONLINE
		waitDialog(GameDialog.ONLINE_CODE);
		assertEquals(Game.stringManager.getProperty("U_CODE_NO_CONNECT"), texts().get(0));
		host.tapElement(GameDialog.ID_CANCEL);
		waitDialog(GameDialog.RECORDS_CHOOSE);

		// a server that refuses the request (status 11): its YC_ERRORS text
		HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		refusing.createContext("/", ex -> {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			new DataOutputStream(bout).writeInt(HighScores.DATA_ERROR_CLIENT);
			ex.sendResponseHeaders(200, bout.size());
			ex.getResponseBody().write(bout.toByteArray());
			ex.close();
		});
		refusing.start();
		try {
			pointAt("http://127.0.0.1:" + refusing.getAddress().getPort());
			host.tapElement(GameDialog.ID_UCRAFT_WAP); // ONLINE
			waitDialog(GameDialog.ONLINE_CODE);
			assertEquals(Game.stringManager.getProperty("U_CODE_ERRORE_CLIENT"), texts().get(0));
		} finally {
			refusing.stop(0);
		}
	}

	/** The data file's server addresses, as Game.initParams reads them and a language choice takes them. */
	private static void pointAt(String server) {
		Game.Base_url = server + ScoresServer.PATH_API;
		Game.Get_ses = server + ScoresServer.PATH_SESSION;
		Game.Ucraft_wap = server + ScoresServer.PATH_SCORES;
		uCraft.initLocalization();
	}

	/** Online list of the game table from Prizes (31), the records menu (15) or its choice (21), as "pos. name score[ *]" rows; BACK returns. */
	private List<String> onlineList() throws Exception {
		waitUntil(() -> settled() && (GameDialog.dType == GameDialog.PRIZE_CHOOSE || GameDialog.dType == GameDialog.RECORDS_MENU
				|| GameDialog.dType == GameDialog.RECORDS_CHOOSE));
		if (GameDialog.dType == GameDialog.PRIZE_CHOOSE) {
			host.tapElement(GameDialog.ID_RECORDS);
			waitDialog(GameDialog.RECORDS_MENU);
		}
		if (GameDialog.dType == GameDialog.RECORDS_MENU) {
			host.tapElement(GameDialog.ID_RECORDS_GAME);
			waitDialog(GameDialog.RECORDS_CHOOSE);
		}
		host.tapElement(GameDialog.ID_UCRAFT_WAP); // ONLINE
		waitDialog(-1); // initShadowOnlineRecords keeps no type
		// rows of three texts: position, name, score; the player's own row is in text style 1
		List<String> rows = new ArrayList<>();
		String row = "";
		for (int i = 0, n = 0; i < GameDialog.dElementsCount; i++) {
			int[] e = GameDialog.dElements[i];
			if (e.length == 18) {
				row += GameDialog.dElementsStr[i] + (n % 3 == 1 ? " " : "");
				if (++n % 3 == 0) {
					rows.add(row + (e[17] == 1 ? " *" : ""));
					row = "";
				}
			}
		}
		host.tapElement(GameDialog.ID_MENU_BACK);
		waitDialog(GameDialog.RECORDS_CHOOSE);
		return rows;
	}

	private List<String> texts() {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < GameDialog.dElementsCount; i++) {
			if (GameDialog.dElements[i].length == 18) {
				texts.add(GameDialog.dElementsStr[i]);
			}
		}
		return texts;
	}

	private void waitDialog(int type) {
		waitUntil(() -> GameDialog.dType == type && settled());
	}

	/** The dialog has moved in and stands still (a dialog is built after the last one moved out), in any state. */
	private static boolean settled() {
		return GameDialog.dState == 0 && GameDialog.dVelocity > 0;
	}

	private void waitUntil(BooleanSupplier done) {
		if (!host.waitFor(done, 30000)) {
			throw new AssertionError("timed out in dialog " + GameDialog.dType + " state " + GameDialog.dState);
		}
	}
}

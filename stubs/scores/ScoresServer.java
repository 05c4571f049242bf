// Stand-in for the uCraft online-scores server that HighScores talks to (the game's own server is
// not part of this project). Loopback only; it keeps the submitted records in memory.
package scores;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves, as HighScores builds and parses them:
 * PATH_API: POST ?action=get_scores, ?action=auth, and action=submit_scores in the body;
 * PATH_SESSION: POST, answers a new session id as the whole body;
 * PATH_SCORES: GET, the top lists as an HTML page.
 * Answers are DataOutputStream data; an action it does not serve answers status 1 (ERROR).
 */
public class ScoresServer {

    public static final int DEFAULT_PORT = 8642;
    public static final String PATH_API = "/api";
    public static final String PATH_SESSION = "/get_session";
    public static final String PATH_SCORES = "/scores";

    private static final int OK = 0;
    private static final int ERROR = 1;
    private static final int DATA_ERROR = 9;
    private static final int DATA_ERROR_CLIENT = 11;
    private static final int PROTOCOL_NUMBER = 4;
    private static final long MONTH = 30L * 24 * 60 * 60 * 1000;
    private static final long WEEK = 7L * 24 * 60 * 60 * 1000;

    private static ScoresServer running = null;

    private static final class Record {
        int id;
        int gameId;
        String table;
        String name;
        int score;
        long time;
    }

    private final HttpServer server;
    private final List<Record> records = new ArrayList<>();
    private final Set<String> sessions = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private int lastId = 0;

    /**
     * Stops the running server, if any, and starts an empty one; port 0 takes a free port.
     */
    public static synchronized ScoresServer start(int port) throws IOException {
        stop();
        running = new ScoresServer(port);
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    public static void main(String[] args) throws IOException {
        ScoresServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("ScoresServer on http://127.0.0.1:" + s.getPort());
    }

    private ScoresServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH_API, this::api);
        server.createContext(PATH_SESSION, this::session);
        server.createContext(PATH_SCORES, this::page);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void api(HttpExchange ex) throws IOException {
        Map<String, String> p = params(ex);
        String action = p.get("action");
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bout);
        if ("get_scores".equals(action)) {
            getScores(p, out);
        } else if ("submit_scores".equals(action)) {
            submitScores(p, out);
        } else if ("auth".equals(action)) {
            auth(p, out);
        } else {
            out.writeInt(ERROR);
        }
        send(ex, "application/octet-stream", bout.toByteArray());
    }

    private void session(HttpExchange ex) throws IOException {
        String id = Long.toHexString(random.nextLong());
        sessions.add(id);
        send(ex, "text/plain", id.getBytes(UTF_8));
    }

    /**
     * There are no accounts here, so any login is accepted with a session this server gave out.
     * HighScores.auth asks with get_achievements and reads int status, int achievements flag (0:
     * none kept); HighScores.verifyAuth reads "sess:<id>;", and takes an answer under 4 bytes as
     * its data error.
     */
    private void auth(Map<String, String> p, DataOutputStream out) throws IOException {
        boolean known = sessions.contains(p.get("session"));
        if (p.containsKey("get_achievements")) {
            out.writeInt(known ? OK : DATA_ERROR);
            if (known) {
                out.writeInt(0);
            }
        } else if (known) {
            out.write(("sess:" + p.get("session") + ";").getBytes(UTF_8));
        }
    }

    /**
     * dat: Base64 of int protocol, int game id, UTF table, UTF name, int points, int record id (0:
     * new), UTF secret = MD5 hex of table + game id + name + points + record id. A record keeps its
     * best score. Answers int status; if OK, UTF "recordId|global|month|week" positions.
     */
    private void submitScores(Map<String, String> p, DataOutputStream out) throws IOException {
        int gameId, points, regId;
        String table, name;
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(p.get("dat"))));
            int protocol = in.readInt();
            gameId = in.readInt();
            table = in.readUTF();
            name = in.readUTF();
            points = in.readInt();
            regId = in.readInt();
            String secret = in.readUTF();
            if (protocol != PROTOCOL_NUMBER || !secret.equalsIgnoreCase(md5Hex(table + gameId + name + points + regId))) {
                out.writeInt(DATA_ERROR_CLIENT);
                return;
            }
        } catch (IOException | IllegalArgumentException e) {
            out.writeInt(DATA_ERROR_CLIENT);
            return;
        }
        Record r = null;
        for (Record o : records) {
            if (o.id == regId && o.gameId == gameId && o.table.equals(table)) {
                r = o;
            }
        }
        if (r == null) {
            r = new Record();
            r.id = ++lastId;
            r.gameId = gameId;
            r.table = table;
            records.add(r);
        }
        if (r.name == null || points > r.score) {
            r.name = name;
            r.score = points;
            r.time = System.currentTimeMillis();
        }
        List<Record> list = ranked(gameId, table);
        out.writeInt(OK);
        out.writeUTF(r.id + "|" + position(list, r, 0) + "|" + position(list, r, MONTH) + "|" + position(list, r, WEEK));
    }

    /**
     * Answers int status, int count, count x UTF "position\name\score\own" in position order: the
     * top_count from top_offset, and above_count / below_count around record_id's record, whose
     * "own" is "1" (else ""). The list always ends with a row named "empty": the game reads its
     * names up to that row.
     */
    private void getScores(Map<String, String> p, DataOutputStream out) throws IOException {
        List<Record> list = ranked(Integer.parseInt(p.get("game_id")), p.get("table_id"));
        int own = Integer.parseInt(p.get("record_id"));
        List<String> rows = new ArrayList<>();
        for (int i : shown(list, p)) {
            Record r = list.get(i);
            rows.add((i + 1) + "\\" + r.name + "\\" + r.score + "\\" + (r.id == own ? "1" : ""));
        }
        rows.add("0\\empty\\0\\");
        out.writeInt(OK);
        out.writeInt(rows.size());
        for (String row : rows) {
            out.writeUTF(row);
        }
    }

    /**
     * The query of HighScores.getScoreURL (game_id, table, top_offset, top_count, record_id,
     * above_count, below_count); without game_id or table, every game's or table's list.
     */
    private void page(HttpExchange ex) throws IOException {
        Map<String, String> p = params(ex);
        TreeSet<String> lists = new TreeSet<>();
        for (Record r : records) {
            if ((!p.containsKey("game_id") || p.get("game_id").equals("" + r.gameId)) && (!p.containsKey("table") || p.get("table").equals(r.table))) {
                lists.add(r.gameId + " " + r.table);
            }
        }
        StringBuilder html = new StringBuilder("<html><body>");
        for (String key : lists) {
            int space = key.indexOf(' ');
            List<Record> list = ranked(Integer.parseInt(key.substring(0, space)), key.substring(space + 1));
            html.append("<h3>").append(escape(key)).append("</h3><table>");
            for (int i : shown(list, p)) {
                Record r = list.get(i);
                html.append("<tr><td>").append(i + 1).append("</td><td>").append(escape(r.name))
                    .append("</td><td>").append(r.score).append("</td></tr>");
            }
            html.append("</table>");
        }
        html.append("</body></html>");
        send(ex, "text/html; charset=utf-8", html.toString().getBytes(UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * The table's records, best first; equal scores in the order they were reached.
     */
    private List<Record> ranked(int gameId, String table) {
        List<Record> list = new ArrayList<>();
        for (Record r : records) {
            if (r.gameId == gameId && r.table.equals(table)) {
                list.add(r);
            }
        }
        list.sort((a, b) -> a.score != b.score ? Integer.compare(b.score, a.score)
            : a.time != b.time ? Long.compare(a.time, b.time) : Integer.compare(a.id, b.id));
        return list;
    }

    /**
     * 1 + the records ahead of r that were reached within the last period ms (0: ever).
     */
    private static int position(List<Record> list, Record r, long period) {
        long since = System.currentTimeMillis() - period;
        int pos = 1;
        for (Record o : list) {
            if (o == r) {
                break;
            }
            if (period == 0 || o.time >= since) {
                pos++;
            }
        }
        return pos;
    }

    /**
     * Positions: top_count (default 10) from top_offset, and above_count / below_count around the
     * position of record_id's record; a missing count is 0.
     */
    private static TreeSet<Integer> shown(List<Record> list, Map<String, String> p) {
        TreeSet<Integer> shown = new TreeSet<>();
        int offset = intParam(p, "top_offset", 0);
        int end = Math.min(list.size(), offset + intParam(p, "top_count", 10));
        for (int i = offset; i < end; i++) {
            shown.add(i);
        }
        int own = intParam(p, "record_id", 0);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id == own) {
                int last = Math.min(list.size() - 1, i + intParam(p, "below_count", 0));
                for (int j = Math.max(0, i - intParam(p, "above_count", 0)); j <= last; j++) {
                    shown.add(j);
                }
            }
        }
        return shown;
    }

    private static int intParam(Map<String, String> p, String name, int missing) {
        return p.containsKey(name) ? Integer.parseInt(p.get(name)) : missing;
    }

    /**
     * The query's and the form body's parameters; HighScores starts most of its bodies with "&",
     * and sends some without "=".
     */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        Map<String, String> p = new HashMap<>();
        for (String s : ((query != null ? query : "") + "&" + body).split("&")) {
            if (s.isEmpty()) {
                continue;
            }
            int eq = s.indexOf('=');
            p.put(URLDecoder.decode(eq < 0 ? s : s.substring(0, eq), UTF_8), eq < 0 ? "" : URLDecoder.decode(s.substring(eq + 1), UTF_8));
        }
        return p;
    }

    private static String md5Hex(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length > 0 ? body.length : -1);
        ex.getResponseBody().write(body);
        ex.close();
    }
}

/*
 * Talks to a score and account server over HTTP: builds form-encoded POST bodies, sends them
 * through httpRequestProc and decodes the binary replies with DataInputStream. Shared static state
 * ties the calls together. httpRequestProc sets the static result to the HTTP status, to OK or to
 * -1, and callers check HighScores.result right after each request. sessionId is fetched on demand
 * by getSession and verifyAuth and then appended to later requests. Score reads fill arrays
 * supplied by the caller, while submissions pack fields plus a signature from
 * Utils.getSecretString3, then Base64-encode and URL-encode the result.
 */
package com.jalrorel.game.yumsters.free;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HighScores {

    private static String GET_URL = "http://wap.publisher.example/api/scores/get";
    private static String SUBMIT_URL = "https://wap.publisher.example/api/scores/submit";
    /**
     * Written as the first int of every packed score submission payload.
     */
    private static int PROTOCOL_NUMBER = 4;
    /**
     * Status codes read as the first int of a server reply; OK is also what httpRequestProc leaves
     * in result after a successful 200 read.
     */
    public static final int OK = 0;
    public static final int ERROR = 1;
    public static final int LOGIN_ERROR = 2;
    public static final int PASS_ERROR = 3;
    public static final int NO_MONEY = 4;
    public static final int DENY_LOGIN = 5;
    public static final int CLOSED_LEVEL = 6;
    public static final int NO_CONTENT = 7;
    public static final int DOUBLE_NAME = 8;
    public static final int DATA_ERROR = 9;
    public static final int LOGIN_EXISTS = 10;
    public static final int DATA_ERROR_CLIENT = 11;
    public static final int ONLY_AUTH = 12;
    public static long uid;
    /**
     * Returned when no connection or session could be obtained; httpRequestProc uses the same
     * value (-1) for transport failures.
     */
    public static final int NO_CONNECT = -1;
    /**
     * Status of the most recent request, shared by all callers and overwritten by every
     * httpRequestProc call, so it must be read right after the request it belongs to.
     */
    public static int result = 0;
    public static String sessionId;       // session for authorized access
    public static String apiUrl = null;
    public static String ugcUrl;
    public static String usersUrl;

    /**
     * Returns four ints parsed from '|'-separated text, or null when the status is not 200 or when
     * writing, reading or parsing fails.
     */
    public static int[] submitScore(String name, String pass, int points, int level) {
        int[] res = null;
        HttpConnection conn = null;
        InputStream din = null;
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DataOutputStream dout = new DataOutputStream(bout);
            dout.writeInt(PROTOCOL_NUMBER);
            dout.writeInt(Main.currentGame.gameId);
            dout.writeUTF(name);
            dout.writeUTF(pass);
            dout.writeInt(points);
            dout.writeInt(level);
            // The signature covers the same fields in the same order as written above, so changing
            // the payload means changing this string too.
            dout.writeUTF(Utils.getSecretString3(name + Main.currentGame.gameId + pass + points + level));
            dout.close();
            byte[] data = bout.toByteArray();
            // the password goes in the body, not the address
            byte[] body = ("dat=" + Utils.urlEncode(new String(Utils.base64Encode(data)))).getBytes();
            // Mode 3 is Connector.READ_WRITE, needed because a body is written before the reply is
            // read; true asks for timeout exceptions.
            conn = (HttpConnection) Connector.open(SUBMIT_URL, 3, true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Connection", "close");
            OutputStream out = conn.openOutputStream();
            out.write(body);
            out.close();
            din = conn.openInputStream();
            if (conn.getResponseCode() == 200) {
                res = new int[4];
                int ch;
                StringBuffer sb = new StringBuffer();
                // Reads exactly four values; for example a reply of "12|3|40|7" yields [12, 3, 40,
                // 7]. If the stream ends early, an empty string reaches parseInt, which throws,
                // and the method returns null.
                for (int i = 0; i < 4; ++i) {
                    // values are separated by '|'
                    while ((ch = Utils.readUTFChar(din)) != '|' && ch != -1) {
                        sb.append((char) ch);
                    }
                    res[i] = Integer.parseInt(sb.toString());
                    // Clears the buffer so that the next value does not start with the previous
                    // digits.
                    sb.delete(0, sb.length());
                }
            }
        } catch (Exception e) {
            res = null;
            e.printStackTrace();
        } finally {
            AndroidUtils.closeInputStream(din);
            AndroidUtils.closeConnection(conn);
        }
        return res;
    }

    /**
     * The arguments are sent as top_count (typeGlob), record_id (typeMonth), above_count
     * (typeWeek) and below_count (topListType). On success monthNum[0] holds the index of the last
     * row whose fourth field is non-empty, or -1, and monthNum[1] holds the number of rows copied.
     * The method returns the server status, NO_CONNECT when no session could be obtained, or
     * DATA_ERROR_CLIENT on any read or parse error.
     */
    public static int getAuthScores(String gameUrl, String tableName, int typeGlob, int typeMonth, int typeWeek, int topListType, int[] id, String[] pname, int[] score, int[] monthNum) {
        // This local shadows the static field, so the transport status is read as
        // HighScores.result below.
        int result = NO_CONNECT;
        monthNum[0] = -1;
        if (sessionId == null) {
            if (getSession() != 0) {
                return NO_CONNECT;
            }
        }
        try {
            String url = gameUrl + "?action=get_scores";
            byte[] response = httpRequest("POST", url, "&game_id=" + Main.currentGame.gameId + "&table_id=" + Utils.urlEncode(tableName) + "&top_offset=0" + "&top_count=" + typeGlob + "&record_id=" + typeMonth + "&above_count=" + typeWeek + "&below_count=" + topListType + ((sessionId != null) ? "&session=" + sessionId : "") + "&v=2" + "&b_ver=" + Main.currentGame.strVersion + "&b_port=" + Main.currentGame.portId + "&b_prod=" + Main.currentGame.productId + Main.currentGame.b_soc);
            if (HighScores.result == OK) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(response));
                result = in.readInt();
                if (result == OK) {
                    int cnt = in.readInt();
                    // Limits the row count to the smallest output array and floors it at 0; for
                    // example, a server count of 25 with arrays of length 10 copies 10 rows and
                    // leaves the rest unread.
                    cnt = Math.max(0, Math.min(cnt, Math.min(id.length, Math.min(pname.length, score.length))));
                    String[] values = new String[4]; //id;login;score;phone
                    for (int i = 0; i < cnt; ++i) {
                        // Each row is one UTF string with four backslash-separated fields: id,
                        // login, score and phone.
                        Utils.splitString(in.readUTF(), values, '\\');
                        id[i] = Integer.parseInt(values[0]); //id
                        pname[i] = values[1]; //login
                        score[i] = Integer.parseInt(values[2]); //score
                        String _phone = values[3]; //phone
                        // Marks the row that carries a phone value.
                        if (_phone != null && _phone.length()>0)
                            monthNum[0] = i;
                    }
                    monthNum[1] = cnt;
                }
            }
        } catch (Exception e) {
            result = DATA_ERROR_CLIENT;
        }
        return result;
    }

    /**
     * Does the same as getAuthScores but never fetches or sends a session, and waits 30 ms before
     * the request.
     */
    public static int getNotAuthScores(String gameUrl, String tableName, int typeGlob, int typeMonth, int typeWeek, int topListType, int[] id, String[] pname, int[] score, int[] monthNum) {
        int result = NO_CONNECT;
        monthNum[0] = -1;
        try {
            Thread.sleep(30);
            String url = gameUrl + "?action=get_scores";
            byte[] response = httpRequest("POST", url, "&game_id=" + Main.currentGame.gameId + "&table_id=" + Utils.urlEncode(tableName) + "&top_offset=0&top_count=" + typeGlob + "&record_id=" + typeMonth + "&above_count=" + typeWeek + "&below_count=" + topListType + "&v=2" + "&b_ver=" + Main.currentGame.strVersion + "&b_port=" + Main.currentGame.portId + "&b_prod=" + Main.currentGame.productId + Main.currentGame.b_soc);
            if (HighScores.result == OK) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(response));
                result = in.readInt();
                if (result == OK) {
                    int cnt = in.readInt();
                    cnt = Math.max(0, Math.min(cnt, Math.min(id.length, Math.min(pname.length, score.length))));
                    String[] values = new String[4];
                    for (int i = 0; i < cnt; ++i) {
                        Utils.splitString(in.readUTF(), values, '\\');
                        id[i] = Integer.parseInt(values[0]); //id
                        pname[i] = values[1]; //login
                        score[i] = Integer.parseInt(values[2]); //score
                        String _phone = values[3];
                        if (_phone != null && _phone.length()>0)
                            monthNum[0] = i;
                    }
                    monthNum[1] = cnt;
                }
            }
        } catch (Exception e) {
            result = DATA_ERROR_CLIENT;
        }
        return result;
    }

    /**
     * Returns 0 when a session is already cached; otherwise it returns the status of verifyAuth.
     */
    public static int getSession() {
        return sessionId == null ? verifyAuth() : 0;
    }

    /**
     * Returns the first int of the reply, or NO_CONNECT when nothing came back.
     */
    public static int registration(String login, String pass) {
        byte[] response = httpRequest("POST", uCraft.STR_URL_UCRAFT_API + "?action=register", "&login=" + Utils.urlEncode(login) + "&password=" + Utils.urlEncode(pass) + "&email=" + Utils.urlEncode(uCraft.outMail) + "&phone=" + uCraft.outPhone + "&v=2" + "&b_ver=" + Main.currentGame.strVersion + "&b_port=" + Main.currentGame.portId + "&b_prod=" + Main.currentGame.productId + Main.currentGame.b_soc);
        return parsePack(response);
    }

    /**
     * Makes sure a session exists first, because the password sent is a hash of sessionId plus the
     * stored profile password. On OK, a nonzero flag means the reply carries exactly
     * achievements.length bytes, which are copied into the profile and saved.
     */
    public static int auth(String login, String pass) {
        int result = NO_CONNECT;
        if (getSession() != 0) {
            return NO_CONNECT;
        }
        String url = uCraft.STR_URL_UCRAFT_API + "?action=auth";
        byte[] response = httpRequest("POST", url, "&language=" + Utils.urlEncode(uCraft.language) + "&game_id=" + Main.currentGame.gameId + "&login=" + Utils.urlEncode(login) + "&password=" + Utils.getSecretString3(sessionId + Profile.current.ycPassword) + ((sessionId != null) ? "&session=" + sessionId : "") + "&get_achievements" + "&v=2" + "&b_ver=" + Main.currentGame.strVersion + "&b_port=" + Main.currentGame.portId + "&b_prod=" + Main.currentGame.productId + Main.currentGame.b_soc);
        if (response == null) {
            return NO_CONNECT;
        }
        if (HighScores.result == OK) {
            try {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(response));
                result = in.readInt();
                if (OK == result) {
                    boolean ach = (in.readInt() != 0);
                    // get achievements status
                    if (ach) {
                        // readFully throws if the reply is shorter; the catch below swallows that,
                        // and the status already read is returned.
                        in.readFully(Profile.current.achievements);
                        Profile.save();
                    }
                }
                in.close();
            } catch (IOException e) {
            }
        }
        return result;
    }

    /**
     * Uploads the profile's newAchievements as Base64. The reply is a status, a length and that
     * many bytes, and the bytes overwrite the local achievements only when the length matches the
     * local array length.
     */
    public static int synchAchievements() {
        int result = NO_CONNECT;
        if (sessionId == null) {
            if (getSession() != 0) {
                return NO_CONNECT;
            }
        }
        try {
            String url = uCraft.STR_URL_UCRAFT_API + "?action=achievements";
            byte[] response = httpRequest("POST", url, ((sessionId != null) ? "&session=" + sessionId : "") + "&game_id=" + Main.currentGame.gameId + "&achievements=" + Utils.urlEncode(new String(Utils.base64Encode(Profile.current.newAchievements))) + "&v=2" + "&b_ver=" + Main.currentGame.strVersion + "&b_port=" + Main.currentGame.portId + "&b_prod=" + Main.currentGame.productId + Main.currentGame.b_soc);
            if (response != null) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(response));
                result = in.readInt();
                // get achievements status
                if (result == OK) {
                    try {
                        int len = in.readInt();
                        if (len == Profile.current.achievements.length) {
                            for (int i = 0; i < len; i++) {
                                Profile.current.achievements[i] = (byte) (in.read() & 0xFF);
                            }
                        }
                    } catch (Exception e) {
                        // A failure while reading the achievement bytes replaces the OK status
                        // with this code.
                        result = 1000013;
                    }
                }
                in.close();
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns NO_CONNECT for a null reply, the first int of the reply when the last request
     * succeeded, and NO_CONNECT otherwise, including when the reply is shorter than four bytes.
     */
    public static int parsePack(byte[] response) {

        if (response == null) {
            return NO_CONNECT;
        }
        int result = NO_CONNECT;
        if (HighScores.result == OK) {
            try {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(response));
                result = in.readInt();
                in.close();
            } catch (IOException e) {
            }
        }
        return result;
    }

    /**
     * Returns four ints on success. It returns a one-element array holding the server status on a
     * server error or an exception, [NO_CONNECT] on a transport failure, and null when a
     * registered profile has no session or the success reply has fewer than four '|' fields.
     */
    public static int[] sendRecord(String name, int points, int country) {
        int gameId = Main.currentGame.gameId;
        boolean auth = Game.isReg(Profile.current);
        String userName = (auth ? Profile.current.ycLogin : Profile.current.name);
        String authSt = "";
        // Negative country values are sent as 0.
        if (country < 1) {
            country = 0;
        }
        // A session is attempted for every player, but missing it only aborts the submission for
        // registered profiles.
        if (sessionId == null) {
            getSession();
        }
        if (auth) {
            if (sessionId == null) {
                return null;
            }
            authSt = "&login=" + Utils.urlEncode(Profile.current.ycLogin) + "&password=" + Utils.getSecretString3(sessionId + Profile.current.ycPassword);
        }
        byte[] data;
        int[] rez = null;
        int res = NO_CONNECT;
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DataOutputStream dout = new DataOutputStream(bout);
            dout.writeInt(PROTOCOL_NUMBER);
            dout.writeInt(gameId);
            dout.writeUTF(name);
            dout.writeUTF(userName);
            dout.writeInt(points);
            dout.writeInt(country);
            // The signature covers the same fields in the order they were written.
            dout.writeUTF(Utils.getSecretString3(name + gameId + userName + points + country));
            data = bout.toByteArray();
            dout.close();

            byte[] response = httpRequest("POST", uCraft.STR_URL_UCRAFT_API, "action=submit_scores&dat=" + Utils.urlEncode(new String(Utils.base64Encode(data))) + ((sessionId != null) ? "&session=" + sessionId : "") + "&v=2" + "&b_ver=" + Main.currentGame.strVersion + "&b_port=" + Main.currentGame.portId + "&b_prod=" + Main.currentGame.productId + Main.currentGame.b_soc);
            if (HighScores.result == OK) {
                if (response != null) {
                    DataInputStream din;

                    din = new DataInputStream(new ByteArrayInputStream(response));
                    res = din.readInt();
                    if (res == OK) {
                        String[] valueS = StringManager.SplitValue(din.readUTF(), '|');
                        if (valueS.length >= 4) {
                            rez = new int[4];
                            for (int i = 0; i < 4; ++i) {
                                rez[i] = Integer.parseInt(valueS[i]);
                            }
                        } else {
                            // A success reply with too few fields changes res, but rez stays null,
                            // so the caller gets null.
                            res = 1273;
                        }
                    } else {
                        rez = new int[]{res};
                    }
                    din.close();
                }
            } else {
                rez = new int[]{NO_CONNECT};
            }
        } catch (Exception e) {
            rez = new int[]{res};
            e.printStackTrace();
        }

        return rez;
    }

    /**
     * Returns null for a null URL; otherwise the form string is converted with the platform
     * default charset and sent.
     */
    public static final byte[] httpRequest(String method, String url, String strData) {
        if (url == null) {
            return null;
        }
        return httpRequestProc(method, url, strData != null ? strData.getBytes() : null);
    }

    /**
     * Returns the response body only for HTTP 200. A non-200 reply leaves its status code in
     * result (for example 404) and returns null, and any exception leaves -1.
     */
    public static byte[] httpRequestProc(String method, String url, byte[] data) {

        DataInputStream in = null;
        DataOutputStream out = null;
        HttpConnection conn = null;
        int len;
        byte[] response;
        // Resets the shared status so that a failure to connect is never reported as the previous
        // request's success.
        result = -1;

        try{
            conn = (HttpConnection) Connector.open(url, 3);
        }catch(Exception e){
            conn = null;
        }

        if(conn != null){
            try {
                conn.setRequestMethod(method);
                if (method == "POST")
                    conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded");

                conn.setRequestProperty("Connection", "close");
                if (data != null) {
                    // Sets Content-Length explicitly so the body length is known before it is
                    // written.
                    conn.setRequestProperty("Content-Length", Integer.toString(data.length));
                    out = conn.openDataOutputStream();
                    out.write(data);
                    out.close();
                }

                result = conn.getResponseCode();

                // Returning here still runs the finally block below, which closes the connection.
                if (result != 200)
                    return null;

                // getLength returns -1 when the server sends no length, which selects the
                // read-to-end branch.
                len = (int) conn.getLength();
                in = conn.openDataInputStream();
                if (len == 0) {
                    System.out.println("zero content-length");
                }
                if (len < 0) {
                    // unknown length: read until end of stream
                    ByteArrayOutputStream cout = new ByteArrayOutputStream();
                    out = new DataOutputStream(cout);
                    for (int b; (b = in.read()) >= 0;)
                        out.write(b);
                    response = cout.toByteArray();
                } else {
                    ByteArrayOutputStream cout = new ByteArrayOutputStream();
                    byte[] chunk = new byte[1024];
                    // Reads in blocks of at most 1024 bytes until len bytes have arrived; for
                    // example, len 2500 needs at least three reads. If the stream ends first,
                    // EOFException makes the method return null with result -1.
                    int remaining = len;
                    while (remaining > 0) {
                        int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
                        if (n < 0) {
                            throw new EOFException();
                        }
                        cout.write(chunk, 0, n);
                        remaining -= n;
                    }
                    response = cout.toByteArray();
                }
                in.close();
                conn.close();

                // Replaces the 200 with OK so that callers can compare against OK.
                result = HighScores.OK;			
                return response;
            } catch (Exception e) {
                result = -1;
                return null;
            }finally {
                // These closes repeat the ones above on the success path; failures from closing
                // twice are ignored.
                if (conn != null) {
                    try {
                        conn.close();
                    } catch (Exception e) {
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                    }
                }
            }
        }

        result = -1;
        return null;
    }

    private static int getInt(byte[] buff, int pos) {
        int sh3 = buff[3] << 32;
        int sh2 = buff[2] << 16;
        int sh1 = buff[1] << 8;
        int sh0 = buff[0];
        return sh0 | sh1 | sh2 | sh3;
    }

    /**
     * Builds a GET URL for the global top-10 table around a record. When the profile has a login
     * and password, it also appends the login and a session-based password hash, and returns null
     * if no session can be obtained.
     */
    public static String getScoreURL(String tableName, int record) {
        String url = uCraft.STR_URL_UCRAFT_SCORES;
        String res;
        if (Profile.current.ycLogin == null || Profile.current.ycPassword == null || Profile.current.ycLogin.length() <= 0 || Profile.current.ycPassword.length() <= 0) {
            res = url + "?game_id=" + Main.currentGame.gameId + "&top_offset=" + 0 + "&top_count=" + 10 + "&above_count=" + 0 + "&below_count=" + 0 + "&record_id=" + record + "&table=" + tableName + "&type=" + "global";
        } else {
            if (sessionId == null) {
                if (getSession() != 0) {
                    return null;
                }
            }
            res = url + "?game_id=" + Main.currentGame.gameId + "&top_offset=" + 0 + "&top_count=" + 10 + "&above_count=" + 0 + "&below_count=" + 0 + "&record_id=" + record + "&table=" + tableName + "&type=" + "global" + "&login=" + Utils.urlEncode(Profile.current.ycLogin) + "&password=" + Utils.getSecretString3(sessionId + Profile.current.ycPassword);
        }
        return res;
    }

    /**
     * Appends app, login and password parameters only for registered profiles whose URL contains
     * the publisher host and when a session is cached; any other URL is returned unchanged.
     */
    public static final String processDiscussionURL(String url) {
        if (Game.isReg(Profile.current) && url.indexOf("wap.publisher.example") != -1) {
            if (sessionId != null) {
                url += "?app=1" + "&password=" + Utils.getSecretString3(sessionId + Profile.current.ycPassword) + "&login=" + Utils.urlEncode(Profile.current.ycLogin);
            }
        }
        return url;
    }

    /**
     * Works in two steps: the raw body of the session request becomes sessionId, then an auth
     * request signed with a hash of that session and the stored password returns the final session
     * in a "sess:" field. The outcome is left in HighScores.result and also returned.
     */
    public static int verifyAuth() {
        int result = ERROR;
        try {
            String surl = uCraft.STR_URL_UCRAFT_GET_SESSION;
            byte[] response = httpRequest("POST", surl, "login=" + Utils.urlEncode(Profile.current.ycLogin) + "&v=2" + "&b_ver=" + Main.currentGame.strVersion + "&b_port=" + Main.currentGame.portId + "&b_prod=" + Main.currentGame.productId + Main.currentGame.b_soc);
            if (response != null) {
                sessionId = new String(response);
                result = OK;
            } else {
                sessionId = null;
            }
        } catch (Exception e) {
            sessionId = null;
            e.printStackTrace();
        }
        // Overwrites the status set by httpRequestProc with this method's OK or ERROR; the next
        // request sets it again.
        HighScores.result = result;

        if (result == OK) {
            try {
                String url = uCraft.STR_URL_UCRAFT_API + "?action=auth";
                byte[] response = httpRequest("POST", url, "&password=" + Utils.getSecretString3(sessionId + Profile.current.ycPassword) + "&login=" + Utils.urlEncode(Profile.current.ycLogin) + "&session=" + sessionId + "&v=2" + "&b_ver=" + Main.currentGame.strVersion + "&b_port=" + Main.currentGame.portId + "&b_prod=" + Main.currentGame.productId + Main.currentGame.b_soc);
                if (HighScores.result == OK) {
                    if (response == null) {
                        HighScores.result = NO_CONNECT;
                    } else if (response.length < 4) {
                        HighScores.result = HighScores.DATA_ERROR;
                    } else {
                        sessionId = getParam(response, "sess:");
                        if (sessionId == null) {
                            HighScores.result = ERROR;
                        }
                    }
                } else {
                    sessionId = null;
                }
            } catch (Exception e) {
                HighScores.result = NO_CONNECT;
                sessionId = null;
                e.printStackTrace();
            }
        }
        return HighScores.result;
    }

    /**
     * Maps each byte to a char one by one and returns the text after key, up to the next ';' or
     * the end of the data. It returns null when key is absent; for example, "a;sess:XY;b" with key
     * "sess:" gives "XY".
     */
    public static String getParam(byte[] data, String key) {
        String value = "";
        char[] buf = new char[data.length];
        for (int i = 0; i < buf.length; i++) {
            buf[i] = (char) data[i];
        }
        String bufStr = String.valueOf(buf);
        int index = bufStr.indexOf(key);
        index += key.length();
        // indexOf returns -1 for a missing key, so subtracting the length added above makes this
        // test negative.
        if (index - key.length() < 0) {
            return null;
        }
        while (index < data.length && buf[index] != ';') {
            value += buf[index];
            index++;
        }
        return value;
    }
}

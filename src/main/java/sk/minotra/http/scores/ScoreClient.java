/*
 * Builds score-server requests on top of HttpClient. Each request packs its fields into a
 * comma-separated string, transforms it with encode and hex-encodes the resulting bytes into the a
 * parameter, then reads the reply with readBody. submitScore also sends the body kept by an
 * earlier login as sessionId, so it relies on login having succeeded on the same instance.
 */
package sk.minotra.http.scores;

import java.util.Vector;

import javax.microedition.io.HttpConnection;

import sk.minotra.http.HttpClient;

/*
 * ScoreClient
 *
 * Sends scores to and fetches tables from the score server. The request data is
 * XOR-chained (see encode) and hex-encoded into the "a" parameter.
 *
 * A table reply is a list of entries separated by '|', each entry being
 * serverId,position,name,value
 *
 * A submit reply is a single number: the server id of the entry, or -1.
 */
public final class ScoreClient extends HttpClient {

    private static final char[] HEX_DIGITS =
            {'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Two lowercase hex digits per byte, high nibble first; the masks keep negative bytes in
     * range, so byte -1 gives ff.
     */
    private static final String toHex(final byte[] data) {
        final StringBuffer buf = new StringBuffer(data.length << 1);
        for (int i = 0; i < data.length; i++) {
            buf.append(HEX_DIGITS[(data[i] & 0xF0) >>> 4]);
            buf.append(HEX_DIGITS[data[i] & 0x0F]);
        }
        return buf.toString();
    }

    /**
     * XORs each char with the previous original char, the first with the string length; "ab" has
     * key 2, so 'a' (0x61) becomes 0x63 and 'b' (0x62) becomes 0x62^0x61 = 0x03.
     */
    private static final String encode(final String in) {
        final char[] data = in.toCharArray();
        char key = (char) data.length;
        for (int i = 0; i < data.length; i++) {
            char old = data[i];
            data[i] = (char) (key ^ old);
            key = old;
        }
        return new String(data);
    }

    public int submitScore(final String table, final int level, final ScoreEntry score) throws Exception {
        int result = -1;
        try {
            // Payload is table,level,millis with level 0 sent as an empty field; table t, level 0
            // and 1500 give t,,1500, and getBytes uses the platform default encoding.
            connect("http://scores.example/api/sendscore?sessionId=" + getBody() + "&a=" +
                    toHex(encode(table + "," + (level == 0 ? "" : level + "") + "," + score.millis).getBytes()));
            final int c = connection.getResponseCode();
            switch (c) {
                case HttpConnection.HTTP_OK:
                    break;
                default:
                    throw new Exception("HTTP error: " + c);
            }
            // The reply must be an integer; any other body makes Integer.parseInt throw
            // NumberFormatException.
            result = Integer.parseInt(readBody());

        } catch (Exception e) {
            throw e;
        } finally {
            disconnect();
        }

        return result;
    }

    public String fetchTable(final String table, final int level, final int top, final Vector scores) throws Exception {
        String result = null;
        try {
            String kset = "";
            // Joins server ids with colons, so ids 4 and 9 give 4:9, and an empty vector gives an
            // empty last field.
            for(int i=0; i<scores.size(); i++) {
                final ScoreEntry e = (ScoreEntry) scores.elementAt(i);
                if(i>0) {
                    kset = kset + ":";
                }
                kset = kset + e.serverId;
            }
            
            connect("http://scores.example/api/gettable?a=" +
                    toHex(encode(table + "," + (level == 0 ? "" : level + "") + "," + top + "," + kset).getBytes()));
            final int c = connection.getResponseCode();
            switch (c) {
                case HttpConnection.HTTP_OK:
                    break;
                default:
                    throw new Exception("HTTP error: " + c);
            }
            result = readBody();

        } catch (Exception e) {
            throw e;
        } finally {
            disconnect();
        }
        return result;
    }
}

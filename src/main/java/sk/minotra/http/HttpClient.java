/*
 * Runs one HTTP request at a time over the MIDP connection framework. connect opens the single
 * shared connection, the caller sends and reads through it, and disconnect releases it.
 * openConnection refuses while connection is non-null, so every request path must end in
 * disconnect or later connects time out. login and signIn post URL-encoded credentials as a form
 * and map response codes to results; a successful login keeps its reply in body for later
 * requests.
 */
package sk.minotra.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class HttpClient {

    /**
     * The single open connection; while it is non-null, openConnection returns null, so it is
     * cleared only by disconnect.
     */
    public HttpConnection connection = null;
    /**
     * True while Connector.open is running, so a concurrent caller gets null instead of a second
     * connection.
     */
    private Boolean connecting = new Boolean(false);
    /**
     * Trimmed reply of the last successful login; a failed login or signIn leaves it unchanged.
     */
    private String body;
    private byte buffer[] = new byte[255];

    /**
     * Opens the connection, or returns null while another one is being opened or is still open.
     */
    private HttpConnection openConnection(String _url) throws IOException {
        synchronized (connecting) {
            // Null tells connect to retry, both while another caller is opening and while a
            // connection is still held.
            if (connecting || connection != null) {
                return null;
            }
            connecting = new Boolean(true);
        }

        try {
            connection = (HttpConnection) Connector.open(_url);
            connection.setRequestProperty("Connection", "close");
            connection.setRequestProperty("Content-Encoding", "UTF-8");
        } finally {
            // Cleared in finally so a failing Connector.open does not leave every later call
            // refused.
            connecting = new Boolean(false);
        }
        return connection;
    }

    /**
     * Waits up to 5 seconds until a connection to the url can be opened.
     */
    public final void connect(String url) throws Exception {
        long tmax = System.currentTimeMillis() + 5000L;
        // An IOException from openConnection propagates at once; only a null result is retried
        // until the 5000 ms deadline passes.
        while (openConnection(url) == null) {
            try {
                Thread.yield();
            } catch (Exception e) {
            }
            if (tmax < System.currentTimeMillis()) {
                throw new Exception("Can't attach connection! (timeout=" + 5000L + ")");
            }
        }
    }

    /**
     * Leaves connection null in every case, even when close throws or nothing was open, so the
     * next connect can proceed.
     */
    public final void disconnect() {
        try {
            connection.close();
            connection = null;
        } catch (Exception e) {
            connection = null;
        }
    }

    public final String getBody() {
        return body;
    }

    /**
     * Reads the whole reply after the request has been sent, decodes it with the platform default
     * encoding and trims surrounding whitespace.
     */
    public final String readBody() throws Exception {
        InputStream in = null;
        try {
            in = connection.openInputStream();
            final int l = (int) connection.getLength();

            String result = null;
            // getLength gives -1 when the server sent no length, so the stream is read to its end
            // in 255-byte chunks.
            if (l == -1) {
                final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                result = new String(bytes.toByteArray());
            } else {
                // With a known length, reads until l bytes arrive or the stream ends; l = 5 read
                // as 3 then 2 gives n = 5, and an early end after 3 keeps those 3.
                byte[] tmp = new byte[l];
                int n = 0;
                int r;
                while (n < l && (r = in.read(tmp, n, l - n)) != -1) {
                    n += r;
                }
                result = new String(tmp, 0, n);
            }

            return result.trim();
        } finally {
            try {
                in.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Percent-encodes the UTF-8 bytes, keeping only ASCII letters, digits and - _ . ~; a space
     * becomes %20 and é becomes %C3%A9.
     */
    private static String urlEncode(String value) throws IOException {
        final byte[] bytes = String.valueOf(value).getBytes("UTF-8");
        final String hex = "0123456789ABCDEF";
        final StringBuffer buf = new StringBuffer(bytes.length * 3);
        for (int i = 0; i < bytes.length; i++) {
            final int c = bytes[i] & 0xFF;
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '_' || c == '.' || c == '~') {
                buf.append((char) c);
            } else {
                buf.append('%');
                buf.append(hex.charAt(c >>> 4));
                buf.append(hex.charAt(c & 0x0F));
            }
        }
        return buf.toString();
    }

    /**
     * Sends the form as the POST body, so that its values stay out of the url.
     */
    private void postForm(String form) throws IOException {
        // Must follow connect and precede getResponseCode; closing the output stream ends the
        // body.
        connection.setRequestMethod(HttpConnection.POST);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        final OutputStream out = connection.openOutputStream();
        try {
            out.write(form.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    /**
     * Returns 0 for 200 with a non-empty body, -1 for 200 with an empty one, 2 for 401 and 1 for
     * 403; other codes throw, and finally disconnects on every path, early returns included.
     */
    public final int login(String user, String pass) throws Exception {
        int result = -1;
        try {
            connect("https://scores.example/api/login");
            postForm("user=" + urlEncode(user) + "&pass=" + urlEncode(pass));
            final int c = connection.getResponseCode();
            switch (c) {
                case HttpConnection.HTTP_OK:
                    body = readBody();
                    if (body != null && !body.equals("")) {
                        result = 0;
                    }
                    break;
                case HttpConnection.HTTP_UNAUTHORIZED:
                    result = 2;
                    return result;
                case HttpConnection.HTTP_FORBIDDEN:
                    result = 1;
                    return result;
                default:
                    throw new Exception("HTTP error: " + c);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            disconnect();
        }

        return result;
    }

    /**
     * Returns true for 200 and false for 401 without reading the body; other codes throw, and the
     * connection is always released.
     */
    public final boolean signIn(String user, String pass) throws Exception {
        try {
            connect("https://scores.example/api/signin");
            postForm("user=" + urlEncode(user) + "&pass=" + urlEncode(pass));
            final int c = connection.getResponseCode();
            switch (c) {
                case HttpConnection.HTTP_OK:
                    return true;
                case HttpConnection.HTTP_UNAUTHORIZED:
                    return false;
                default:
                    throw new Exception("HTTP error: " + c);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            disconnect();
        }
    }
}

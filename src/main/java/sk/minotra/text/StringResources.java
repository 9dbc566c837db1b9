/*
 * Looks up strings by integer ID in a resource holding an int count followed by that many
 * key/value pairs, each string read with readUTF. On a cache miss the resource is opened again and
 * scanned from the start. Found values are trimmed and cached in a Hashtable keyed by the ID's
 * decimal string.
 */
package sk.minotra.text;

import com.upontek.droidbridge.app.MIDLetManager;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public final class StringResources {
    private Hashtable cache = null;

    private String resourcePath = null;
    
    private MIDlet midlet = null;

    public StringResources(MIDlet midlet, String resourcePath) {
        this.resourcePath = resourcePath;
        this.midlet = midlet;
        cache = new Hashtable();
    }

    /**
     * Returns the first matching value, trimmed, or null when the key is absent or when any
     * Throwable is thrown while reading, so a read error looks the same as a missing key; the
     * stream is closed in finally, ignoring close errors.
     */
    private String findValue(String key) {
        InputStream stream = null;
        try {
            stream = MIDLetManager.getResourceAsStream(midlet.getClass(), this.resourcePath);
            DataInputStream is = new DataInputStream(stream);
            int count = is.readInt();
            while (count > 0) {
                String localKey = is.readUTF();
                String localValue = is.readUTF();
                if (localKey.equals(key)) {
                    return localValue.trim();
                }
                count--;
            }
        } catch (Throwable e) {
            return null;
        } finally {
            if(stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                }
                stream = null;
            }
        }
        return null;
    }

    public final String getString(int resID) {
        String result = null;
        String key = String.valueOf(resID);
        if (cache.containsKey(key)) result = (String) cache.get(key);
        else {
            result = findValue(key);
            // Only hits are cached, so an unknown ID scans the resource again on every call.
            if (result != null) cache.put(key, result);
        }
        return result;
    }
}

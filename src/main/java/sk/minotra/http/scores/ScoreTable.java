/*
 * Keeps one named score table as an ordered Vector of ScoreEntry objects that mixes local scores
 * with scores fetched from the server, and persists it through the StorageSerializer methods.
 * insert places an entry by millis, trims the table back toward capacity while protecting a
 * minimum number of local entries, and renumbers positions. syncFromServer fetches the remote
 * table through ScoreClient, replaces the remote entries and copies server positions onto
 * submitted local entries. submitEntry stores the server id that marks a local entry as submitted.
 */
package sk.minotra.http.scores;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import sk.minotra.storage.StorageSerializer;
import sk.minotra.text.DelimitedTokenizer;

public final class ScoreTable implements StorageSerializer {

    private String tableName;
    private int capacity = 10;
    private int level = 0;
    private boolean descending = true;
    private int displayMode = 0;
    private Vector entries = new Vector();
    /**
     * Static, so the number of protected local entries is the same for every table.
     */
    private static int minKeptLocal = 3;

    public ScoreTable(String name, int level, int capacity, boolean descending, int displayMode) {
        this.tableName = name;
        this.level = level;
        this.capacity = capacity;
        this.descending = descending;
        this.displayMode = displayMode;
    }

    /**
     * Expects serverId,position,name,value; every number goes through Integer.parseInt, so a
     * non-number throws, which syncFromServer reports as a PARSE error.
     */
    private static ScoreEntry parseEntry(String serializedEntry) {
        final DelimitedTokenizer t = new DelimitedTokenizer(serializedEntry, ",");
        return new ScoreEntry(Integer.parseInt(t.nextToken()), false, Integer.parseInt(t.nextToken()), t.nextToken(), null, Integer.parseInt(t.nextToken()));
    }

    /**
     * Updates e.text from e.millis
     */
    private void updateText(final ScoreEntry e) {
        switch (displayMode) {
            case 0:
                e.text = String.valueOf(e.millis);
                break;
            case 1:
                String str = "";
                // Mode 1 example: 3725007 ms gives 3725 s, so sec 5 and min 62, which becomes hr 1
                // and min 2, giving 1:02:05, and the remainder 7 adds .007.
                long seconds = e.millis / 1000;
                // Below one second no clock part is written, so 250 ms gives .250 and 0 gives an
                // empty text.
                if (seconds > 0) {
                    long sec = seconds % 60;
                    long min = seconds / 60;
                    long hr = 0;
                    if (min >= 60) {
                        hr = min / 60;
                        min = min - 60 * hr;
                    }

                    if (hr > 0) {
                        str = str + String.valueOf(hr) + ":";
                    }

                    str = str + (min < 10 ? "0" : "") + String.valueOf(min) + ":";
                    str = str + (sec < 10 ? "0" : "") + String.valueOf(sec);
                }
                long millis = e.millis % 1000;
                // Pads the millisecond part to three digits, so 5 becomes .005 and 50 becomes
                // .050.
                if (millis != 0) {
                    str = str + ".";
                    if (millis < 10) {
                        str = str + "0";
                    }
                    if (millis < 100) {
                        str = str + "0";
                    }
                    str = str + String.valueOf(e.millis % 1000);
                }
                e.text = str;
                break;
        }
    }

    private void insert(ScoreEntry entry) {
        boolean inserted = false;
        if (entries.size() > 0) {
            // Ascending: entry goes before the first strictly larger value, so it lands after
            // equal ones; if none is larger it is appended.
            if (!descending) { // insert lower values in front
                for (int i = 0; i < entries.size(); i++) {
                    ScoreEntry e = (ScoreEntry) entries.elementAt(i);
                    // An existing entry with the same server id, when that id is not -1, is never
                    // used as the insertion point.
                    if ((entry.serverId == -1 || e.serverId != entry.serverId) && entry.millis < e.millis) {
                        entries.insertElementAt(entry, i);
                        updateText(entry);
                        inserted = true;
                        break;
                    }
                }
                if (!inserted) {
                    entries.addElement(entry);
                }
            } else { // insert higher values in front
                // Descending: scanning from the end, entry goes right after the last strictly
                // larger value, so it also lands after equal ones.
                for (int i = entries.size() - 1; i >= 0; i--) {
                    ScoreEntry e = (ScoreEntry) entries.elementAt(i);
                    if ((entry.serverId == -1 || e.serverId != entry.serverId)
                            && e.millis > entry.millis) {
                        entries.insertElementAt(entry, i + 1);
                        updateText(entry);
                        inserted = true;
                        break;
                    }
                }
                if (!inserted) {
                    // Reached when no entry is strictly larger; a larger value goes first, one
                    // equal to the first entry goes second, and otherwise entry is not added.
                    if (entry.millis > ((ScoreEntry) entries.elementAt(0)).millis) {
                        entries.insertElementAt(entry, 0);
                        updateText(entry);
                    } else if (entry.millis == ((ScoreEntry) entries.elementAt(0)).millis) {
                        entries.insertElementAt(entry, 1);
                        updateText(entry);
                    }
                }
            }
        } else {
            entries.addElement(entry);
            updateText(entry);
        }

        // trim to capacity from the end, keeping at least minKeptLocal local entries, then renumber positions
        int localCount = countLocal();

        int localRemoved = 0;
        // Removes from the end while size exceeds capacity; remote entries always go, a local one
        // only while more than minKeptLocal locals remain. With capacity 10, 11 entries and 3
        // locals, the last being local, that local stays and the next remote entry above it is
        // removed instead. Size can stay above capacity when only protected locals remain.
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (entries.size() > capacity) {
                ScoreEntry e = (ScoreEntry) entries.elementAt(i);
                if (e.local) {
                    if (localRemoved + minKeptLocal < localCount) {
                        localRemoved++;
                        entries.removeElementAt(i);
                    }
                } else {
                    entries.removeElementAt(i);
                }
            }
        }
        // Index 0 gets position 1 and each later entry gets its index plus one, unless its
        // predecessor already holds -1, in which case it gets -1 too.
        for (int i = 0; i < entries.size(); i++) {
            final ScoreEntry e = (ScoreEntry) entries.elementAt(i);
            if (i == 0) {
                e.position = 1;
            } else {
                final ScoreEntry pre = (ScoreEntry) entries.elementAt(i - 1);
                // prev. entry terminated the top list
                if (pre.position != i && !pre.local || pre.position == -1) {
                    e.position = -1;
                } else {
                    e.position = i + 1;
                }
            }
        }
    }

    private void removeRemote() {
        // Iterates from the end so removals do not shift entries that are still to be checked.
        for (int i = entries.size() - 1; i >= 0; i--) {
            final ScoreEntry e = (ScoreEntry) entries.elementAt(i);
            if (!e.local) {
                entries.removeElementAt(i);
            }
        }
    }

    private int countLocal() {
        int count = 0;
        for (int i = 0; i < entries.size(); i++) {
            count += ((ScoreEntry) entries.elementAt(i)).local ? 1 : 0;
        }
        return count;
    }

    public String storageKey() {
        return "hs_" + tableName;
    }

    public ScoreEntry getEntry(int i) {
        return (ScoreEntry) entries.elementAt(i);
    }

    @Override
    public void readFrom(DataInputStream in) throws IOException {
        // Old entries are discarded, then records in the writeTo layout are read until available
        // reports no more bytes; text is rebuilt, not stored.
        entries = new Vector();
        while (in.available() > 0) {
            ScoreEntry e = new ScoreEntry();
            e.serverId = in.readInt();
            e.position = in.readInt();
            e.millis = in.readLong();
            e.name = in.readUTF();

            e.note = in.readUTF();
            // Mirrors writeTo, which writes a null note as an empty string.
            e.note = e.note.equals("") ? null : e.note;

            e.local = in.readBoolean();
            entries.addElement(e);
            updateText(e);
        }
    }

    @Override
    public void writeTo(DataOutputStream out) throws IOException {
        // Each record is int serverId, int position, long millis, UTF name, UTF note, boolean
        // local.
        for (int i = 0; i < entries.size(); i++) {
            ScoreEntry e = (ScoreEntry) entries.elementAt(i);
            out.writeInt(e.serverId);
            out.writeInt(e.position);
            out.writeLong(e.millis);
            out.writeUTF(e.name);
            out.writeUTF(e.note == null ? "" : e.note);
            out.writeBoolean(e.local);
        }
    }

    /**
     * Writes the same data as writeTo(); the name is not used.
     */
    @Override
    public void writeWithName(DataOutputStream out, String name) throws IOException {
        writeTo(out);
    }

    public void fillDefaults(String name, int level, int displayMode) {
        entries.removeAllElements();
        // Replaces every entry with capacity remote placeholders named name, with millis 0 and
        // positions 1 to capacity.
        for (int i = 0; i < capacity; i++) {
            final ScoreEntry e = new ScoreEntry(false, i + 1, name, null, 0);
            entries.addElement(e);
            updateText(e);
        }
    }

    public void addLocalScore(String name, long time) {
        // Position 0 is a placeholder that insert overwrites; updateText runs afterwards so text
        // is set on every path through insert.
        final ScoreEntry e = new ScoreEntry(true, 0, name, null, time);
        insert(e);
        updateText(e);
    }

    public void syncFromServer(ScoreClient client) throws Exception {
        final Vector localScores = new Vector();
        // Only local entries that already have a server id are sent, in table order; their count
        // decides how many reply entries are read as answers.
        for (int i = 0; i < entries.size(); i++) {
            ScoreEntry e = (ScoreEntry) entries.elementAt(i);
            if (e.serverId != -1 && e.local) {
                localScores.addElement(e);
            }
        }

        /* The request carries the server ids of the local entries already sent.
         * The first entries of the reply correspond to them and only their positions are used;
         * the remaining entries replace the remote part of the table.
         */
        final String response = client.fetchTable(tableName, level, capacity, localScores);

        final DelimitedTokenizer data = new DelimitedTokenizer(response, "|");
        try {
            final int tops = localScores.size();
            final Vector topResponseScores = new Vector();
            for (int i = 0; i < tops; i++) {
                final ScoreEntry e = parseEntry(data.nextToken());
                topResponseScores.addElement(e);
                updateText(e);
            }

            final Vector rest = new Vector();
            while (data.hasMore()) {
                final ScoreEntry e = parseEntry(data.nextToken());
                rest.addElement(e);
                updateText(e);
            }

            // All parsing is done before this point, so a malformed reply leaves the table
            // unchanged; local entries survive and each insert trims and renumbers.
            removeRemote();
            for (int i = 0; i < rest.size(); i++) {
                insert((ScoreEntry) rest.elementAt(i));
            }

            // Must run after the inserts, because insert renumbers positions and would overwrite
            // the positions copied from the reply.
            for (int i = 0; i < entries.size(); i++) {
                ScoreEntry e = (ScoreEntry) entries.elementAt(i);
                if (e.serverId != -1 && e.local) {
                    for (int j = 0; j < topResponseScores.size(); j++) {
                        ScoreEntry e2 = (ScoreEntry) topResponseScores.elementAt(j);
                        if (e2.serverId == e.serverId) {
                            e.position = e2.position;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new Exception("PARSE error: " + e.getMessage());
        }
    }

    /**
     * Only a reply other than -1 sets serverId, which makes the entry part of later syncFromServer
     * requests.
     */
    public void submitEntry(ScoreClient client, ScoreEntry entry) throws Exception {
        final int serverId = client.submitScore(tableName, level, entry);
        if (serverId != -1) {
            entry.serverId = serverId;
        }
    }

    public int size() {
        return entries.size();
    }

    /**
     * Compares against the last entry, so the table must not be empty or elementAt throws;
     * descending with last value 500, 600 qualifies and 500 does not, unless fewer than
     * minKeptLocal locals exist.
     */
    public boolean qualifies(int time) {
        boolean qual;

        if (descending) {
            qual = time > ((ScoreEntry) entries.elementAt(entries.size() - 1)).millis;
        } else {
            qual = time < ((ScoreEntry) entries.elementAt(entries.size() - 1)).millis;
        }

        return qual || countLocal() < minKeptLocal;
    }
}

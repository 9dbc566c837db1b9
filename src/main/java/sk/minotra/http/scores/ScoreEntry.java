/*
 * Plain holder for one score row; serverId defaults to -1, and millis holds the score value that
 * the other classes compare and format.
 */
package sk.minotra.http.scores;

public final class ScoreEntry {
    public int serverId = -1;
    public int position;
    public String name;
    public String note;
    public long millis;
    public boolean local;
    public String text;

    public ScoreEntry(int serverId, boolean local, int position, String name, String note, long millis) {
        this.serverId = serverId;
        this.local = local;
        this.position = position;
        this.name = name;
        this.note = note;
        this.millis = millis;
    }

    /**
     * Copies every field except text, so the copy's text stays null until it is formatted again.
     */
    public ScoreEntry(ScoreEntry entry) {
        serverId = entry.serverId;
        local = entry.local;
        position = entry.position;
        name = entry.name;
        note = entry.note;
        millis = entry.millis;
    }

    public ScoreEntry(boolean local, int position, String name, String note, long millis) {
        this(-1, local, position, name, note, millis);
    }

    public ScoreEntry() {
    }
}

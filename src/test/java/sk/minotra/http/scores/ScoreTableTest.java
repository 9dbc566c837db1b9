/*
 * Tests ScoreTable ranking, capacity, time display and storage, and ScoreClient's reading of a
 * response body. Tables built with the quiz's arguments, where the fourth is true, rank higher
 * scores first. A times table built with false and a last argument of 1 ranks smaller values first
 * and shows them as clock times.
 */
package sk.minotra.http.scores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Proxy;

import javax.microedition.io.HttpConnection;

import org.junit.Test;

public class ScoreTableTest {
    private final ScoreTable table = new ScoreTable("celebrityquiz", 0, 10, true, 0);

    @Test
    public void higherScoresRankFirstAndTheTableKeepsTen() {
        // fillDefaults fills all ten rows, and a score of 10 still beats them.
        table.fillDefaults("", 0, 0);
        assertTrue(table.qualifies(10));
        table.addLocalScore("low", 30);
        table.addLocalScore("high", 70);
        table.addLocalScore("middle", 50);
        // Adding to a full table keeps it at ten rows.
        assertEquals(10, table.size());
        String[] names = { "high", "middle", "low" };
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], table.getEntry(i).name);
            assertEquals(i + 1, table.getEntry(i).position);
        }
        // text is the score as shown, here 70 as a string.
        assertEquals("70", table.getEntry(0).text);

        for (int i = 0; i < 10; i++) {
            table.addLocalScore("full", 60);
        }
        assertEquals(10, table.size());
        // After ten scores of 60 the table is full of better rows, so 30 no longer qualifies while
        // 80 does.
        assertFalse(table.qualifies(30));
        assertTrue(table.qualifies(80));
    }

    @Test
    public void theTableIsWrittenAndReadBack() throws Exception {
        table.fillDefaults("", 0, 0);
        table.addLocalScore("Ann", 80);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        table.writeTo(new DataOutputStream(bytes));

        ScoreTable read = new ScoreTable("celebrityquiz", 0, 10, true, 0);
        read.readFrom(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals(10, read.size());
        assertEquals("Ann", read.getEntry(0).name);
        assertEquals(80, read.getEntry(0).millis);
        assertEquals("80", read.getEntry(0).text);
        assertTrue(read.getEntry(0).local);
        assertEquals(2, read.getEntry(1).position);
    }

    @Test
    public void aTableKeepsItsCapacityOrderAndTimeDisplay() {
        ScoreTable times = new ScoreTable("times", 0, 3, false, 1);
        times.fillDefaults("", 0, 0);
        // 3723000 ms is 1 h 2 min 3 s and 61500 ms is 1 min 1.5 s. The fast time lands at index 1
        // behind a default row, and the slow one at index 2.
        times.addLocalScore("slow", 3723000);
        times.addLocalScore("fast", 61500);
        assertEquals(3, times.size());
        assertEquals("fast", times.getEntry(1).name);
        assertEquals("01:01.500", times.getEntry(1).text);
        assertEquals("1:02:03", times.getEntry(2).text);
    }

    private static ScoreTable writtenAndReadBack(ScoreTable written, int capacity) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        written.writeTo(new DataOutputStream(bytes));
        ScoreTable read = new ScoreTable("celebrityquiz", 0, capacity, true, 0);
        read.readFrom(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        return read;
    }

    @Test
    public void tablesShorterOrLongerThanTheirCapacityAreWrittenWhole() throws Exception {
        // Without fillDefaults the table holds only what was added, one row.
        table.addLocalScore("Ann", 80);
        ScoreTable read = writtenAndReadBack(table, 10);
        assertEquals(1, read.size());
        assertEquals("Ann", read.getEntry(0).name);

        ScoreTable small = new ScoreTable("celebrityquiz", 0, 2, true, 0);
        small.addLocalScore("Ann", 80);
        small.addLocalScore("Bob", 70);
        small.addLocalScore("Cid", 60);
        // A capacity of 2 does not trim the three scores added without defaults, and all three are
        // written and read back.
        assertEquals(3, small.size());
        read = writtenAndReadBack(small, 2);
        assertEquals(3, read.size());
        assertEquals("Cid", read.getEntry(2).name);
    }

    @Test
    public void aBodyArrivingInSeveralChunksIsReadWhole() throws Exception {
        // read hands out at most four bytes per call, so the 21-byte body arrives in six pieces.
        final ByteArrayInputStream chunks = new ByteArrayInputStream("1,1,Ann,80|2,2,Bob,70".getBytes()) {
            public synchronized int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, 4));
            }
        };
        ScoreClient client = new ScoreClient();
        client.connection = (HttpConnection) Proxy.newProxyInstance(HttpConnection.class.getClassLoader(),
                new Class[] { HttpConnection.class },
                (proxy, method, args) -> method.getName().equals("getLength") ? (Object) 21L : chunks);
        // readBody must keep reading until all 21 bytes are in.
        assertEquals("1,1,Ann,80|2,2,Bob,70", client.readBody());
    }
}

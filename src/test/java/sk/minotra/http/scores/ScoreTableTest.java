package sk.minotra.http.scores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class ScoreTableTest {
    private final ScoreTable table = new ScoreTable("celebrityquiz", 0, 10, true, 0);

    @Test
    public void higherScoresRankFirstAndTheTableKeepsTen() {
        table.fillDefaults("", 0, 0);
        assertTrue(table.qualifies(10));
        table.addLocalScore("low", 30);
        table.addLocalScore("high", 70);
        table.addLocalScore("middle", 50);
        assertEquals(10, table.size());
        String[] names = { "high", "middle", "low" };
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], table.getEntry(i).name);
            assertEquals(i + 1, table.getEntry(i).position);
        }
        assertEquals("70", table.getEntry(0).text);

        for (int i = 0; i < 10; i++) {
            table.addLocalScore("full", 60);
        }
        assertEquals(10, table.size());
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
}

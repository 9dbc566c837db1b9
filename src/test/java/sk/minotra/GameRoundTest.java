/*
 * Plays whole rounds through the emulator and checks scoring and the high-score entry. The first
 * round has a wrong answer by keys, a right one by keys, a timeout and seven right taps, so eight
 * of ten count and the final dialog shows 80%. The name is then typed on the virtual keyboard and
 * edited with number keys. It is checked both on the score screen and in the record store. The
 * second round answers every question wrong and must return to the main menu.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import sk.minotra.b.keyboard.VirtualKeyboard;
import sk.minotra.http.scores.ScoreEntry;
import sk.minotra.http.scores.ScoreTable;
import sk.minotra.storage.RecordStorage;
import sk.minotra.ui.ContainerWidget;
import sk.minotra.ui.GameWorld;
import sk.minotra.ui.InteractiveWidget;
import sk.minotra.ui.Screen;
import sk.minotra.ui.TextEntity;

public class GameRoundTest {

    @BeforeClass
    public static void startGame() throws Exception {
        Emulator.startToMainMenu(false);
    }

    /** Moves the focus to a choice with the arrow keys and fires it. */
    private static void pickWithKeys(Screen game, int choice) throws Exception {
        // The four choices are widgets of types 5 to 8 in a two by two grid, so /2 gives the row
        // and %2 the column. For example, moving from slot 0 to slot 3 presses DOWN, then RIGHT.
        int focused = game.getActiveChild().getType() - 5;
        if (choice / 2 != focused / 2) Emulator.key(choice / 2 > focused / 2 ? Emulator.DOWN : Emulator.UP);
        if (choice % 2 != focused % 2) Emulator.key(choice % 2 > focused % 2 ? Emulator.RIGHT : Emulator.LEFT);
        // The widget of type 9 must sit on the focused choice before the answer is fired.
        assertEquals(game.getActiveChild().getBounds(), game.findByType(9).getBounds());
        Emulator.key(Emulator.FIRE);
    }

    private static void tapKey(VirtualKeyboard keyboard, Object label) throws Exception {
        ContainerWidget keys = (ContainerWidget) keyboard.getLastChild();
        for (int i = 0; i < keys.getChildren().size(); i++) {
            InteractiveWidget key = (InteractiveWidget) keys.getChildren().elementAt(i);
            // String labels match a key's payload, Integer labels match its widget type.
            if (label.equals(key.getPayload()) || label.equals(Integer.valueOf(key.getType()))) {
                Emulator.tap(key);
                return;
            }
        }
        throw new AssertionError("no key " + label);
    }

    @Test
    public void roundScoresRightAnswersOnlyAndTheNameEntryIsStored() throws Exception {
        Screen game = Emulator.newGame();
        for (int question = 0; question < 10; question++) {
            int right = Emulator.rightChoice();
            if (question == 0) {
                // 3 - right can never equal right, since right + right is never 3, so this answer
                // is always wrong.
                pickWithKeys(game, 3 - right);
            } else if (question == 1) {
                pickWithKeys(game, right);
            } else if (question == 2) {
                // no choice: the time runs out after ten seconds
            } else {
                Emulator.tap(game.findByType(5 + right));
            }
            // Twelve seconds leave room for the ten-second timeout of the third question.
            Screen dialog = Emulator.waitFor(10201, 12000);
            if (question < 9) {
                assertEquals("[r1]" + Emulator.text(dialog, 203), Emulator.model().getCorrectName());
                Emulator.key(Emulator.FIRE);
                Emulator.waitFor(10000);
            } else {
                assertEquals(4, ((Integer) dialog.getTag()).intValue());
                // The match must not be at the start, so the percentage sits inside the sentence.
                assertTrue(Emulator.text(dialog, 203), Emulator.text(dialog, 203).indexOf(" 80% ") > 0);
            }
        }
        Emulator.key(Emulator.FIRE);

        Screen entry = Emulator.waitFor(701);
        Emulator.key(Emulator.FIRE);
        VirtualKeyboard keyboard = (VirtualKeyboard) Emulator.waitFor(901);
        // the keyboard's own field takes the focus, not the group of keys
        assertEquals(10, keyboard.getActiveChild().getType());
        Object[] taps = { 3, "a", 3, "n", "n", 4, "b", 6, 5, ".", 8, 6, 9, 5, "7" };
        for (int i = 0; i < taps.length; i++) {
            tapKey(keyboard, taps[i]);
        }
        assertEquals("Ann.7", keyboard.getText());
        // The key of type 7 closes the keyboard and returns to the name entry screen.
        tapKey(keyboard, 7);
        Emulator.waitFor(701);
        assertEquals("Ann.7", ((TextEntity) entry.findByType(703)).getText());
        // the number keys type on the field; a key dropped on the full field changes nothing when
        // it is pressed again, then the middle soft key deletes what was typed
        for (int i = 0; i < 6; i++) Emulator.key("234566".charAt(i));
        assertEquals("Ann.7adgj", ((TextEntity) entry.findByType(703)).getText());
        for (int i = 0; i < 4; i++) Emulator.key(-8);
        assertEquals("Ann.7", ((TextEntity) entry.findByType(703)).getText());

        Emulator.key(Emulator.SOFT_RIGHT);
        Screen scores = Emulator.waitFor(501);
        ScoreEntry first = (ScoreEntry) ((GameWorld) scores.findByType(0)).getFirstChild().getTag();
        assertEquals("Ann.7", first.name);
        assertEquals("80", first.text);
        assertEquals(1, first.position);

        // what the next start reads
        ScoreTable table = new ScoreTable("celebrityquiz", 0, 10, true, 0);
        assertTrue(new RecordStorage(table.storageKey(), table).load());
        assertEquals("Ann.7", table.getEntry(0).name);
        // The score is kept in the millis field.
        assertEquals(80, table.getEntry(0).millis);
        Emulator.key(Emulator.SOFT_LEFT);
    }

    @Test
    public void roundWithoutRightAnswersEndsInTheMainMenu() throws Exception {
        Screen game = Emulator.newGame();
        for (int question = 0; question < 10; question++) {
            // (right + 1) % 4 always names another slot, so every answer is wrong.
            Emulator.tap(game.findByType(5 + (Emulator.rightChoice() + 1) % 4));
            Screen dialog = Emulator.waitFor(10201);
            if (question == 9) assertTrue(Emulator.text(dialog, 203).indexOf(" 0% ") > 0);
            Emulator.key(Emulator.FIRE);
        }
        // A round with no right answers ends without the name entry screen.
        Emulator.waitFor(20000);
        assertEquals("NEW GAME", Emulator.selected(2));
    }
}

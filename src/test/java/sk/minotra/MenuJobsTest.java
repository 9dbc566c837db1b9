/*
 * Exercises the main menu jobs through the emulator. These are leaving and continuing a round, the
 * options toggles and their storage, help scrolling, the high-score list, pause and start, and
 * turning the display. One game, started once for the class, serves all tests, so each test ends
 * back on the main menu, type 20000. Saved state is checked by reading the record store directly
 * into fresh objects.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;

import sk.minotra.http.scores.ScoreEntry;
import sk.minotra.storage.RecordStorage;
import sk.minotra.text.StringResources;
import sk.minotra.ui.GameWorld;
import sk.minotra.ui.Screen;
import sk.minotra.ui.ViewPort;
import sk.minotra.ui.Widget;

public class MenuJobsTest {

    @BeforeClass
    public static void startGame() throws Exception {
        Emulator.startToMainMenu(false);
    }

    @Test
    public void leaveSavesTheRoundAndContinueResumesItUntilItEnds() throws Exception {
        Screen game = Emulator.newGame();
        Emulator.tap(game.findByType(5 + Emulator.rightChoice()));
        Emulator.waitFor(10201);
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor(10000);
        String name = Emulator.model().getCorrectName();

        // The right soft key leaves the round in progress, after one right answer and on the
        // second question.
        Emulator.key(Emulator.SOFT_RIGHT);
        Emulator.waitFor(20000);
        assertEquals("CONTINUE", Emulator.selected(2));
        // A separate model reads the record that the game wrote under game.conf.
        QuizModel saved = new QuizModel(new StringResources(CelebrityQuiz.instance, "/g.csr"));
        assertTrue(new RecordStorage("game.conf", saved).load());
        assertEquals(1, saved.getScore());
        assertEquals(name, saved.getCorrectName());

        Emulator.choose("CONTINUE");
        assertEquals(name, "[r1]" + Emulator.text(Emulator.waitFor(10201), 203));
        Emulator.key(Emulator.FIRE);
        game = Emulator.waitFor(10000);
        assertEquals(1, Emulator.model().getScore());
        // The remaining nine answers are all wrong, so the round ends with a score of 1.
        for (int question = 1; question < 10; question++) {
            Emulator.tap(game.findByType(5 + (Emulator.rightChoice() + 1) % 4));
            Emulator.waitFor(10201);
            Emulator.key(Emulator.FIRE);
        }
        // Even this score reaches the name entry screen; its right soft key goes on to the high
        // scores.
        Emulator.waitFor(701);
        Emulator.key(Emulator.SOFT_RIGHT);
        Emulator.waitFor(501);
        Emulator.key(Emulator.SOFT_LEFT);
        Emulator.waitFor(20000);
        assertEquals("NEW GAME", Emulator.selected(2));
        // Finishing the round removes its saved record.
        assertFalse(new RecordStorage("game.conf", saved).exists());
    }

    @Test
    public void optionsSwitchSoundAndVibrationAndSaveThem() throws Exception {
        Emulator.choose("OPTIONS");
        Emulator.waitFor(101);
        // Sound starts off because startToMainMenu(false) answered no to the sound question.
        assertEquals("SOUND OFF", Emulator.selected(102));
        Emulator.key(Emulator.FIRE);
        assertEquals("SOUND ON", Emulator.selected(102));
        assertTrue(SoundSettings.sound.isEnabled());
        Emulator.key(Emulator.FIRE);
        assertEquals("SOUND OFF", Emulator.selected(102));
        assertFalse(SoundSettings.sound.isEnabled());

        Emulator.key(Emulator.RIGHT);
        assertEquals("VIBRATION ON", Emulator.selected(102));
        Emulator.key(Emulator.FIRE);
        assertEquals("VIBRATION OFF", Emulator.selected(102));
        assertFalse(Vibrator.isEnabled());

        Emulator.key(Emulator.RIGHT);
        assertEquals("BACK", Emulator.selected(102));
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor(20000);
        // what the next start reads
        Vibrator.setEnabled(true);
        // The constructor reads the stored setting, so the flag set just before goes back to the
        // saved false.
        new Vibrator();
        assertFalse(Vibrator.isEnabled());
    }

    @Test
    public void helpScrollsItsTextAndBackReturns() throws Exception {
        Emulator.choose("HELP");
        Screen help = Emulator.waitFor(201);
        assertTrue(Emulator.text(help, 202).startsWith("A NAME IS SHOWN"));
        Widget firstWord = (Widget) ((ViewPort) help.findByType(202)).getChildren().firstElement();
        int top = firstWord.getBounds().top;
        Emulator.key(Emulator.DOWN);
        // DOWN scrolls the text, which moves the first word up.
        assertTrue(firstWord.getBounds().top < top);
        Emulator.key(Emulator.SOFT_LEFT);
        Emulator.waitFor(20000);
    }

    @Test
    public void highScoresListTheTableAndBackReturns() throws Exception {
        Emulator.choose("HIGH SCORES");
        GameWorld rows = (GameWorld) Emulator.waitFor(501).findByType(0);
        assertEquals(10, rows.getChildren().size());
        for (int i = 0; i < 10; i++) {
            // Every row's tag carries its position, counting from 1 in row order.
            assertEquals(i + 1, ((ScoreEntry) ((Widget) rows.getChildren().elementAt(i)).getTag()).position);
        }
        Emulator.key(Emulator.SOFT_LEFT);
        Emulator.waitFor(20000);
    }

    @Test
    public void pauseLeavesARunningRoundAndStartShowsTheGameAgain() throws Exception {
        Emulator.newGame();
        MIDletBridge.getMIDletAccess().pauseApp();
        // Pausing during a round leaves the main menu on top, offering CONTINUE.
        assertEquals(20000, Emulator.top().getType());
        assertEquals("CONTINUE", Emulator.selected(2));

        // as the host's window restores: the canvas is still current
        MIDletBridge.getMIDletAccess().startApp();
        // Gives startApp time to finish before the display is checked.
        Thread.sleep(500);
        assertSame(QuizApp.canvas, Emulator.display().getCurrent());
        Emulator.key(Emulator.RIGHT);
        // RIGHT from CONTINUE shows NEW GAME, so the menu takes input again.
        assertEquals("NEW GAME", Emulator.selected(2));
    }

    /** Resizes the display as the host's window does: the new size, then two size changes. */
    private static void resize(int width, int height) {
        ((DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, width, height));
        Emulator.display().sizeChanged();
        Emulator.display().sizeChanged();
    }

    /** The colour that the canvas shows in the middle of the display. */
    private static int middle() throws Exception {
        // The pixel is read from GameCanvas's private offscreenBuffer image.
        Field buffer = GameCanvas.class.getDeclaredField("offscreenBuffer");
        buffer.setAccessible(true);
        int[] rgb = new int[1];
        ((Image) buffer.get(QuizApp.canvas)).getRGB(rgb, 0, 1, QuizApp.canvas.getWidth() / 2, QuizApp.canvas.getHeight() / 2, 1, 1);
        // Masks off the alpha byte, leaving only the colour.
        return rgb[0] & 0xffffff;
    }

    @Test
    public void turningTheDisplayShowsTheRotateScreenUntilItIsTurnedBack() throws Exception {
        resize(320, 240);
        // A landscape 320x240 display brings up the screen of type 90003, and its middle is not
        // plain white.
        assertEquals(90003, Emulator.waitFor(90003).getType());
        assertTrue(middle() != 0xffffff);

        resize(240, 320);
        // Back in portrait the main menu returns, and it still pages.
        assertEquals(20000, Emulator.waitFor(20000).getType());
        assertTrue(middle() != 0xffffff);
        Object shown = Emulator.selected(2);
        Emulator.key(Emulator.RIGHT);
        assertFalse(shown.equals(Emulator.selected(2)));
    }
}

/*
 * Checks that Exit asks first. The right soft key answers no and returns to the main menu; the
 * left one answers yes and ends the MIDlet, which the bridge then no longer reports as current.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitAsksAndNoReturnsWhileYesEndsTheMidlet() throws Exception {
        Emulator.startToMainMenu(false);
        Emulator.choose("EXIT");
        assertEquals("DO YOU REALLY WANT TO QUIT THE GAME", Emulator.text(Emulator.waitFor(201), 202));
        Emulator.key(Emulator.SOFT_RIGHT);
        Emulator.waitFor(20000);

        Emulator.choose("EXIT");
        Emulator.waitFor(201);
        assertSame(CelebrityQuiz.instance, MIDletBridge.getCurrentMIDlet());
        Emulator.key(Emulator.SOFT_LEFT);
        // Waits up to two seconds, in 20 ms steps, for the MIDlet to go.
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == CelebrityQuiz.instance; i++) {
            Thread.sleep(20);
        }
        assertNotSame(CelebrityQuiz.instance, MIDletBridge.getCurrentMIDlet());
    }
}

/*
 * Follows the game's start from the sound question, through the splash, to the paging main menu.
 * It also checks which resource folder each screen size picks.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sk.minotra.ui.InteractiveWidget;
import sk.minotra.ui.Screen;

public class StartupTest {

    @Test
    public void soundQuestionThenSplashThenPagedMainMenuWithMusic() throws Exception {
        Emulator.start(240, 320);
        Screen question = Emulator.waitFor(90001);
        assertEquals("Play sound?", ((InteractiveWidget) question.findByType(2)).getPayload());
        Emulator.key(Emulator.SOFT_LEFT);

        InteractiveWidget image = (InteractiveWidget) Emulator.waitFor(90002).findByType(0);
        assertNotNull(image.getPayload());
        long end = System.currentTimeMillis() + 5000;
        while (((Integer) image.getTag()).intValue() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // The tag must turn from 0 to 1 within five seconds.
        assertEquals("the splash shows s.png by itself", 1, ((Integer) image.getTag()).intValue());

        Screen menu = Emulator.waitFor(20000);
        assertTrue(SoundSettings.sound.isEnabled());
        assertEquals(12, QuizApp.font.getLineHeight());
        // Six steps right from NEW GAME wrap past EXIT back to it and leave OPTIONS selected; two
        // steps left then reach EXIT.
        String[] labels = { "NEW GAME", "OPTIONS", "HELP", "HIGH SCORES", "EXIT", "NEW GAME" };
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], Emulator.selected(2));
            Emulator.key(Emulator.RIGHT);
        }
        Emulator.key(Emulator.LEFT);
        Emulator.key(Emulator.LEFT);
        assertEquals("EXIT", Emulator.selected(2));
        // Tapping the widget of type 12 moves on from EXIT to NEW GAME.
        Emulator.tap(menu.findByType(12));
        assertEquals("NEW GAME", Emulator.selected(2));
    }

    @Test
    public void eachScreenSizeHasItsResourceFolder() {
        int[][] sizes = { { 240, 320 }, { 480, 320 }, { 320, 480 }, { 360, 640 }, { 480, 800 }, { 540, 960 } };
        // A landscape size shares the portrait folder, so 480x320 uses /320x480, and 540x960 falls
        // back to /480x800.
        String[] folders = { "/240x320", "/320x480", "/320x480", "/360x640", "/480x800", "/480x800" };
        for (int i = 0; i < sizes.length; i++) {
            GameResources.selectResourceFolder(sizes[i][0], sizes[i][1]);
            assertEquals(folders[i], GameResources.pathPrefix);
            assertNotNull(folders[i], getClass().getResource(GameResources.pathPrefix + "/menuFont.png"));
        }
    }
}

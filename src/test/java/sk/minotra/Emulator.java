/*
 * Drives the game in MicroEmulator's headless host. It starts the MIDlet, sends key and pointer
 * events to the display, and polls until the canvas's top screen reaches an expected type. Game
 * state is read from the game's static fields and, through reflection, from private fields, so the
 * helpers must share the game's class loader. Each input step sleeps or polls until the canvas has
 * taken it, which keeps the tests in step with the game's own threads.
 */
package sk.minotra;

import java.lang.reflect.Field;
import java.util.Vector;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import sk.minotra.ui.InteractiveWidget;
import sk.minotra.ui.Screen;
import sk.minotra.ui.ViewPort;
import sk.minotra.ui.Widget;

/**
 * Runs the MIDlet in MicroEmulator's headless host and works it as a user does: keys, taps and
 * the screens on top of the canvas.
 */
final class Emulator {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    static void start(int width, int height) {
        // The system class loader lets the tests see the same QuizApp and CelebrityQuiz statics
        // that the running MIDlet uses.
        Headless.main(new String[] { "--resizableDevice", "" + width, "" + height,
                "--appclassloader", "system", "sk.minotra.CelebrityQuiz" });
    }

    /** Starts at 240x320, answers the sound question and waits for the main menu. */
    static Screen startToMainMenu(boolean sound) throws Exception {
        start(240, 320);
        // 90001 is the sound question; its left soft key answers yes and the right one answers no.
        waitFor(90001);
        key(sound ? SOFT_LEFT : SOFT_RIGHT);
        return waitFor(20000);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Screen top() {
        return QuizApp.canvas == null ? null : QuizApp.canvas.topScreen();
    }

    static Screen waitFor(int type) throws Exception {
        return waitFor(type, 15000);
    }

    static Screen waitFor(int type, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // Polls every 20 ms; on timeout the error names both the expected type and the type
        // actually on top.
        while (top() == null || top().getType() != type) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("screen " + type + " expected, " + (top() == null ? "none" : "" + top().getType()) + " on top");
            }
            Thread.sleep(20);
        }
        // Gives the new screen time to settle before the next input reaches it.
        Thread.sleep(200);
        return top();
    }

    /** Presses and releases a key, each time waiting until the canvas has handled it. */
    static void key(int code) throws Exception {
        display().keyPressed(code);
        waitUntilHandled("keyPressThread");
        display().keyReleased(code);
        waitUntilHandled("keyReleaseThread");
    }

    private static void waitUntilHandled(String keyThread) throws Exception {
        Thread.sleep(50);
        // The canvas holds a non-null key thread while it handles the key; 250 polls of 20 ms wait
        // at most five seconds.
        for (int i = 0; i < 250 && field(QuizApp.canvas, keyThread) != null; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(50);
    }

    static void tap(Widget widget) throws Exception {
        int x = widget.getBounds().centerX(), y = widget.getBounds().centerY();
        display().pointerPressed(x, y);
        Thread.sleep(100);
        display().pointerReleased(x, y);
        Thread.sleep(300);
    }

    /** The payload of the focused item of the top screen's pager or list. */
    static Object selected(int paneType) {
        return ((InteractiveWidget) ((ViewPort) top().findByType(paneType)).getSelected()).getPayload();
    }

    /** Pages the main menu to the item with the given label and fires it. */
    static void choose(String label) throws Exception {
        // Six steps are enough for the five items of the paging menu, which wraps around.
        for (int i = 0; i < 6 && !label.equals(selected(2)); i++) {
            key(RIGHT);
        }
        if (!label.equals(selected(2))) throw new AssertionError(label + " not in the main menu");
        key(FIRE);
    }

    /** Opens New game and gets through the hint and the first question to the game screen. */
    static Screen newGame() throws Exception {
        waitFor(20000);
        choose("NEW GAME");
        waitFor(10201);
        key(FIRE);
        waitFor(10201);
        // The question pane shows the name without the [r1] prefix that the model's name carries.
        if (!("[r1]" + text(top(), 203)).equals(model().getCorrectName())) {
            throw new AssertionError("the question does not show " + model().getCorrectName());
        }
        key(FIRE);
        return waitFor(10000);
    }

    /** The slot of the portrait that belongs to the name asked. */
    static int rightChoice() throws Exception {
        // Returns the first slot the model marks as right; QuizModelTest checks there is exactly
        // one among the four.
        for (int i = 0;; i++) {
            if (model().isCorrectChoice(i)) return i;
        }
    }

    /** The words that a dialog's text pane shows, joined by spaces. */
    static String text(Screen dialog, int paneType) {
        StringBuffer result = new StringBuffer();
        Vector words = ((ViewPort) dialog.findByType(paneType)).getChildren();
        for (int i = 0; i < words.size(); i++) {
            result.append(i == 0 ? "" : " ").append(((InteractiveWidget) words.elementAt(i)).getPayload());
        }
        return result.toString();
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so the field must be declared
        // there and not in a superclass.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The round in play, as the game screens keep it. */
    static QuizModel model() throws Exception {
        return (QuizModel) field(field(CelebrityQuiz.controller, "gameScreen"), "gameState");
    }
}

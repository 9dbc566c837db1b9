/*
 * Checks the text code on a headless 240x320 device that is started once before any test. It
 * covers the bitmap font's measured width, a missing string lookup, and two layouts: TextFlow,
 * which lays out inline widgets, and TextLayouter, which lays out rows of labels. Each layout
 * returns a Vector of widgets, and the tests read their bounds and payloads by index, so every
 * assertion depends on the order in which a layout emits them.
 */
package sk.minotra.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

import sk.minotra.CelebrityQuiz;
import sk.minotra.paint.SelectableItemRenderer;
import sk.minotra.ui.InteractiveWidget;
import sk.minotra.ui.Label;
import sk.minotra.ui.Rect;
import sk.minotra.ui.Widget;

/** The text rules: bitmap font, string tables and the two layouts; MicroEmulator gives the device. */
public class TextTest {
    /**
     * Shared by every test; it is only usable after device() has run.
     */
    private static BitmapFont font;

    @BeforeClass
    public static void device() {
        // Runs before the font is built, because the font's strip is an Image.
        Headless.main(new String[] { "--resizableDevice", "240", "320" });
        // The strip is 7 wide, the sum of the widths 3 and 4 of a and b; the 2 is the spacing that
        // measureText adds after each glyph.
        font = new BitmapFont(Image.createImage(7, 5), "ab".toCharArray(), new short[] { 3, 4 }, 2, 5);
    }

    /**
     * Builds a flow with a 3-pixel gap and renderer r1, registers the image under ilogo, and lays
     * the text out in a 100x100 box.
     */
    private static Vector flow(String text, Image image) {
        SelectableItemRenderer renderer = new SelectableItemRenderer();
        renderer.setFont(font);
        TextFlow flow = new TextFlow();
        flow.setSpacing(3);
        flow.registerRenderer("r1", renderer);
        flow.registerImage("ilogo", image);
        return flow.layout(text, new Rect(0, 0, 100, 100));
    }

    /**
     * Throws ClassCastException if element i is not an InteractiveWidget.
     */
    private static Object payload(Vector widgets, int i) {
        return ((InteractiveWidget) widgets.elementAt(i)).getPayload();
    }

    @Test
    public void bitmapFontAddsTheSpacingItIsGiven() {
        // 3 + 2 + 4 + 2 = 11, so the spacing is counted after the last glyph too.
        assertEquals(3 + 2 + 4 + 2, font.measureText("ab".toCharArray()));
    }

    @Test
    public void missingStringIsNullAndDoesNotThrow() {
        // Key 99999 is expected to be absent from the table; the lookup must answer null rather
        // than throw.
        assertNull(new StringResources(new CelebrityQuiz(), "/g.csr").getString(99999));
    }

    @Test
    public void flowKeepsItsSpacingTheLastOneCharacterLineAndRegisteredImages() {
        Image logo = Image.createImage(20, 8);
        // This gives four widgets: ab, ab, the image and b. The tag is written Ilogo, yet the
        // image registered as ilogo is still expected as the payload. The final b has no newline
        // after it and must not be dropped.
        Vector words = flow("[r1]ab ab\n[Ilogo]\nb", logo);
        assertEquals(((Widget) words.elementAt(0)).getBounds().right() + 3, ((Widget) words.elementAt(1)).getBounds().left);
        assertSame(logo, payload(words, 2));
        assertEquals("b", payload(words, 3));
    }

    @Test
    public void layouterKeepsTheLastOneCharacterRow() {
        // The [f] tag does not show up in either row's text.
        Vector rows = new TextLayouter().layoutText("[f]ab\nc".toCharArray(), 200);
        assertEquals("ab", ((Label) rows.elementAt(0)).getText());
        assertEquals("c", ((Label) rows.elementAt(1)).getText());
    }

    @Test
    public void layouterShowsARegisteredImageAndWrapsTheTextBesideItInTheWidth() {
        Image logo = Image.createImage(40, 10);
        TextLayouter layouter = new TextLayouter();
        layouter.registerImage("ilogo", logo);
        // Centred in 200, the 40-wide image starts at (200 - 40) / 2 = 80.
        Vector items = layouter.layoutText("[f][ilogo,HCENTER]one two three four five six seven".toCharArray(), 200);
        assertSame(logo, ((InteractiveWidget) items.elementAt(0)).getPayload());
        assertEquals(80, ((Widget) items.elementAt(0)).getBounds().left);
        for (int i = 1; i < items.size(); i++) {
            // The label text is the failure message, so a failing assertion names the word that
            // ran past 200.
            assertTrue(((Label) items.elementAt(i)).getText(), ((Widget) items.elementAt(i)).getBounds().right() <= 200);
        }
    }
}

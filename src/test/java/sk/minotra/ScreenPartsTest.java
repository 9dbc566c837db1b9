/*
 * Checks two drawing helpers on a headless MicroEmulator device: the frame size of a sprite cut
 * from a sheet, and the timer bar's fill.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

import sk.minotra.ui.InteractiveWidget;
import sk.minotra.ui.Rect;

public class ScreenPartsTest {

    @BeforeClass
    public static void device() {
        // A device without a MIDlet is enough for the Image calls below.
        Headless.main(new String[] { "--resizableDevice", "240", "320" });
    }

    @Test
    public void spriteFramesFollowTheGivenColumnsAndRows() {
        Image sheet = Image.createImage(8, 6);
        // An 8x6 sheet cut into 2 columns and 3 rows gives 4x2 frames.
        assertEquals(4, GameResources.createSprite(sheet, 2, 3).getWidth());
        assertEquals(2, GameResources.createSprite(sheet, 2, 3).getHeight());
    }

    @Test
    public void timerBarWithoutEdgesFillsItsBounds() {
        TiledBackground bar = new TiledBackground();
        bar.setTile(Image.createImage(4, 4));
        InteractiveWidget time = new InteractiveWidget(bar, false);
        time.setTag(new int[] {5000, 10000});
        time.setBounds(new Rect(0, 0, 40, 10));
        Image canvas = Image.createImage(40, 10);
        bar.paint(canvas.getGraphics(), time.getBounds(), time);
        int[] rgb = new int[1];
        canvas.getRGB(rgb, 0, 1, 30, 5, 1, 1);
        // With 5000 of 10000 in the tag, the pixel at x = 30 of the 40-wide bar shows 0x333333 and
        // not the tile.
        assertEquals(0x333333, rgb[0] & 0xffffff);
    }
}

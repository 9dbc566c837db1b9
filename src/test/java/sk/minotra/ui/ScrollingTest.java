/*
 * Checks the scroll bar (ScrollInfo), the scroll pane (ScrollPane) and the list (GameWorld)
 * against an anonymous GameContext instead of a display. In that context every widget's preferred
 * layout is 20x10, phases last 0 and painting does nothing. Its content bounds are either the
 * widget's own bounds or null, which lets the list tests compare a bounded view with the fallback.
 * The private fields maxValue and keyReleasedSeen are set through reflection to reach a non-empty
 * scroll range and the held-key path. Child widgets are found by their index in getChildren, so
 * the tests depend on the order in which each container adds them.
 */
package sk.minotra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import org.junit.Test;

import sk.minotra.ui.item.ItemState;
import sk.minotra.ui.item.ItemVisitor;

/** The scroll bar, the scroll pane and the list, built without a display. */
public class ScrollingTest {

    /** Every widget wants a height of 10; the view is the widget's own bounds, or none. */
    private static GameContext layout(final boolean bounded) {
        return new GameContext() {
            public short getPhaseLength(Widget entity) {
                return 0;
            }

            public Rect getContentBounds(Widget entity) {
                // Null is chosen when bounded is false; the list test then expects the list's own
                // bounds to be used instead.
                return bounded ? new Rect(entity.getBounds()) : null;
            }

            public Rect layoutOf(Widget entity) {
                // The fixed height of 10 is what makes each arrow 10 high in the scroll bar test.
                return new Rect(0, 0, 20, 10);
            }

            public void paint(Graphics graphics, Rect bounds, Widget entity) {
            }
        };
    }

    /**
     * Assumes child i exists; otherwise elementAt throws.
     */
    private static Rect child(ContainerWidget parent, int i) {
        return ((Widget) parent.getChildren().elementAt(i)).getBounds();
    }

    /** A list 50 high with three items 30 high, none selectable. */
    private static GameWorld list(boolean bounded) {
        // The top is 40, so with bounded views the items stack at 40, 70 and 100 before any
        // scrolling.
        GameWorld list = new GameWorld(layout(bounded), null);
        list.setBounds(new Rect(0, 40, 100, 50));
        for (int i = 0; i < 3; i++) {
            list.addItem("row", new Rect(0, 0, 100, 30), 1, false, true);
        }
        return list;
    }

    @Test
    public void scrollBarLaysOutItsArrowsAndThumb() {
        ScrollInfo bar = new ScrollInfo(layout(true));
        // The up arrow takes 0..10 and the down arrow 90..100, which leaves an 80-pixel track from
        // 10 to 90.
        bar.setBounds(new Rect(0, 0, 20, 100));
        assertEquals(0, child(bar, 0).top);
        assertEquals(10, child(bar, 0).height);
        assertEquals(90, child(bar, 1).top);
        assertEquals(10, child(bar, 1).height);
        // range 0..0: the thumb takes half of the 80-pixel track, below the upper arrow
        assertEquals(10, child(bar, 2).top);
        assertEquals(40, child(bar, 2).height);
    }

    @Test
    public void scrollBarArrowsStepAndTheThumbDragsTheValue() throws Exception {
        ScrollInfo bar = new ScrollInfo(layout(true));
        Field max = ScrollInfo.class.getDeclaredField("maxValue");
        max.setAccessible(true);
        // Set before setBounds, so the children are laid out for the range 0..10 rather than 0..0.
        max.setInt(bar, 10);
        bar.setBounds(new Rect(0, 0, 20, 100));
        Widget up = (Widget) bar.getChildren().elementAt(0);
        Widget down = (Widget) bar.getChildren().elementAt(1);
        Widget thumb = (Widget) bar.getChildren().elementAt(2);

        // Each visit whose source is an arrow steps the value by one: two downs take it from 0 to
        // 2, and one up takes it back to 1.
        bar.visit(new ItemState(down, (short) 0));
        bar.visit(new ItemState(down, (short) 0));
        assertEquals(2, bar.getValue());
        bar.visit(new ItemState(up, (short) 0));
        assertEquals(1, bar.getValue());

        // the thumb (40 of an 80-pixel track) is pulled to 20 pixels below the upper arrow: half the range
        thumb.onPointerPressed(5, thumb.getBounds().top);
        // The thumb is pressed at its top (10) and dragged to 30, a move of 20. The track of 80
        // minus the thumb of 40 leaves 40 pixels of travel, so 20 is half of it and the value
        // becomes 10 / 2 = 5.
        thumb.onPointerDragged(5, 30);
        assertEquals(5, bar.getValue());
        assertEquals(30, thumb.getBounds().top);
    }

    @Test
    public void paneWithoutAFocusedChildStepsWithoutScrolling() {
        ScrollPane pane = new ScrollPane(layout(true), null);
        pane.setBounds(new Rect(0, 0, 100, 50));
        InteractiveWidget text = new InteractiveWidget(layout(true));
        // The child is 30 taller than the 50-pixel pane, so there is room to scroll; after one
        // step each way its top must still be 0.
        text.setBounds(new Rect(0, 0, 100, 80));
        pane.addChild(text);
        pane.scrollNext();
        pane.scrollPrevious();
        assertEquals(0, text.getBounds().top);
    }

    @Test
    public void listStacksItsItemsAndKeepsItsScrollWhenAnItemChangesHeight() {
        // a view with no bounds of its own falls back to the list's bounds
        assertEquals(70, child(list(false), 1).top);

        GameWorld list = list(true);
        // The items move up 20, to tops of 20, 50 and 80.
        list.scrollBy(-20);
        // Item 1 grows from 30 to 40, which pushes item 2 from 80 to 90. Item 0 stays at 20,
        // showing that the -20 offset survived the relayout.
        list.setChildHeight(1, 40);
        assertEquals(20, child(list, 0).top);
        assertEquals(50, child(list, 1).top);
        assertEquals(90, child(list, 2).top);
    }

    @Test
    public void listKeysFollowTheModesItIsSetTo() throws Exception {
        GameWorld list = list(true);
        list.setFocusMode(true);
        // The list ends up in the non-focus mode; on that mode the DOWN action scrolls the list by
        // 5, from 40 to 35.
        list.setFocusMode(false);
        list.handleKey((short) 0, 0, Canvas.DOWN);
        assertEquals(35, child(list, 0).top);

        // It starts at -1, so the next assertion fails if the listener is never called.
        final int[] seen = { -1 };
        list.setListener(new ItemVisitor() {
            public void visit(ItemState state) {
                seen[0] = state.getState();
            }
        });
        list.setKeypadNavigation(false);
        // With keypad navigation off, key 8 is still consumed and reaches the listener with state
        // 16.
        assertTrue(list.handleKey((short) 0, Canvas.KEY_NUM8, 0));
        assertEquals(16, seen[0]);

        // a held scroll key ticks on an empty list
        Field released = GameView.class.getDeclaredField("keyReleasedSeen");
        released.setAccessible(true);
        // The null target works only because the field is static, and it stays true for the tests
        // that run after this one.
        released.setBoolean(null, true);
        GameWorld empty = new GameWorld(layout(true), null);
        empty.setBounds(new Rect(0, 40, 100, 50));
        empty.handleKey((short) 0, 0, Canvas.DOWN);
        ItemState tick = new ItemState(empty, (short) 0);
        tick.setState((short) 7);
        // There is no assertion here: the test passes as long as the key and the tick on a list
        // without items do not throw.
        empty.visit(tick);
    }
}

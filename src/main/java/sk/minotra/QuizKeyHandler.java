/*
 * Handles keys for one of four answer items placed row by row in a 2x2 grid. Direction keys become
 * focus moves on the parent, and fire becomes an event sent to the listener.
 */
package sk.minotra;

import javax.microedition.lcdui.Canvas;

import sk.minotra.ui.GameContext;
import sk.minotra.ui.GameView;
import sk.minotra.ui.InteractiveWidget;

public final class QuizKeyHandler extends InteractiveWidget {

    public QuizKeyHandler(GameContext context, int index) {
        super(context, true);
        cell = index;
    }
    
    // cell is this item's place in a 2x2 grid; moves that stay inside the grid shift the parent's selection
    @Override
    public boolean handleKey(short source, int key, int code) {
        if (source == 1) return false;
        if (code == Canvas.DOWN || key == Canvas.KEY_NUM8) {
            // A vertical move steps focus twice, so cell 1 moves to cell 3. Keys that would leave
            // the grid are still consumed, so focus stays put.
            if (cell < 2) { getParent().focusNext(); getParent().focusNext(); }            
            return true;
        } else if (code == Canvas.UP || key == Canvas.KEY_NUM2) {
            if (cell > 1) { getParent().focusPrevious(); getParent().focusPrevious(); }            
            return true;
        } else if (code == Canvas.LEFT || key == Canvas.KEY_NUM4) {            
            if (cell % 2 > 0) getParent().focusPrevious();
            return true;
        } else if (code == Canvas.RIGHT || key == Canvas.KEY_NUM6) {
            if (cell % 2 < 1) getParent().focusNext();            
            return true;
        } else if (isSelectable() && (getListener() != null) && ((code == Canvas.FIRE) || (key == Canvas.KEY_NUM5) || key == GameView.unsetKeyCode)) {
            sendEvent(getListener(), (short) 0);
            return true;
        } 
        
        // Any other key is left unhandled for other handlers.
        return false;
    }

    private int cell;
}

package sk.minotra.ui;

import java.util.Enumeration;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import sk.minotra.ui.item.ItemState;

/**
 * Class which implements scrolling ability within a Widget.
 */
public final class ScrollPane extends ViewPort
{
    /** A scrolling operation is in progress. */
    private boolean dragActive = false;
    /** Scrolling is allowed. */
    private boolean scrollingAllowed = true;

    public ScrollPane( GameContext context, Graphics graphics )
    {
        super( context, graphics );
    }

    // Scrolls the scroll pane if it is necessary to bring the focused
    // child to view.
    private void scrollToActiveChild()
    {
        // Requires an active child. Each check scrolls by the overflow on one side. Example: child
        // bottom 420 against content bottom 400 calls scrollBy(0,-20).
        Rect r = content.getActiveChild().getBounds();
        Rect r1 = content.getBounds();
        if( r.right() > r1.right() ) scrollBy( r1.right() - r.right(), 0 );
        if( r.bottom() > r1.bottom() ) scrollBy( 0, r1.bottom() - r.bottom() );
        if( r.left < r1.left ) scrollBy( r1.left - r.left, 0 );
        if( r.top < r1.top ) scrollBy( 0, r1.top - r.top );
    }
//-----------------------------------------------------------------------

    /** Sets the horizontal scroll range so that the rightmost child can be reached. */
    public final void updateScrollRangeX()
    {
        int maxX = 0;

        // The children lock is held while enumerating, so the list cannot change during the scan.
        synchronized( content.children )
        {
            Enumeration e = content.children.elements();
            while( e.hasMoreElements() )
            {
                Widget s = (Widget)e.nextElement();
                if( s.getBounds().right() > maxX )
                    maxX = s.getBounds().right();
            }
        }

        // check view space
        Rect info = content.getContext().getContentBounds( content );

        // The range is measured from the view's left edge. setScrollRangeX then subtracts the view
        // width.
        setScrollRangeX( maxX - info.left );
    }
//-----------------------------------------------------------------------

    /** Sets the vertical scroll range so that the lowest child can be reached. */
    public final void updateScrollRangeY()
    {
        // check widgets
        int maxY = 0;
        synchronized( content.children )
        {
            Enumeration e = content.children.elements();
            while( e.hasMoreElements() )
            {
                Widget s = (Widget)e.nextElement();
                if( s.getBounds().bottom() > maxY )
                    maxY = s.getBounds().bottom();
            }
        }

        // check view space
        Rect info = content.getContext().getContentBounds( content );
        setScrollRangeY( maxY - info.top );
    }
//-----------------------------------------------------------------------

    /** Turns off scrolling. */
    public final void disableScrolling()
    {
        // Nothing in this class turns scrolling back on.
        scrollingAllowed = false;
    }
//-----------------------------------------------------------------------

    @Override
    public final void scrollNext()
    {
        super.scrollNext();
        if( content.getActiveChild() != null ) scrollToActiveChild();
    }
//-----------------------------------------------------------------------

    @Override
    public final void scrollPrevious()
    {
        super.scrollPrevious();
        if( content.getActiveChild() != null ) scrollToActiveChild();
    }
//-----------------------------------------------------------------------

    @Override
    public final void visit( ItemState event )
    {
        if( event.getEntity() == content )
        {
            // A drag (23) scrolls only if scrolling is allowed. dragActive marks the next release
            // as the end of a drag.
            if( event.getState() == 23 )
            {
                if( scrollingAllowed )
                {
                    dragActive = true;
                    super.visit( event );
                }
            }
            else if( event.getState() == 0 )
            {
                // A release (0) that ends a drag is swallowed, so a drag never counts as a tap.
                if( ! dragActive ) super.visit( event );
                dragActive = false;
            }
            else super.visit( event );
        }
    }
//-----------------------------------------------------------------------

    @Override
    public final boolean handleKey( final short key, final int keyCode, final int action )
    {
        // Once the focus has moved, the newly focused child is scrolled into view.
        if( super.handleKey( key, keyCode, action )  &&  content.getActiveChild() != null )
        {
            scrollToActiveChild();
            return true;
        }
        else if( key == 0  &&  (action == Canvas.FIRE  ||  keyCode == Canvas.KEY_NUM5  ||
                    keyCode == GameView.unsetKeyCode) )
        {
            // send fire key event
            sendEventAt( getListener(), (short) 0, Canvas.KEY_NUM5, Canvas.FIRE );
            return true;
        }
        else if( content.getActiveChild() == null )
        {
            // With no focused child, the keys scroll by 10 px. Down or right moves the content up.
            if( action == Canvas.DOWN  ||  action == Canvas.RIGHT  ||  keyCode == Canvas.KEY_NUM8  ||  keyCode == Canvas.KEY_NUM6 )
            {
                scrollBy( 0, -10 );
                return true;
            }
            else if( action == Canvas.UP  ||  action == Canvas.LEFT  ||  keyCode == Canvas.KEY_NUM2  ||  keyCode == Canvas.KEY_NUM4 )
            {
                scrollBy( 0, 10 );
                return true;
            }
        }
    
        return false;
    }
//-----------------------------------------------------------------------
}

package sk.minotra.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import sk.minotra.ui.item.ItemState;
import sk.minotra.ui.item.ItemVisitor;

/**
 * Class which represents the portion of the entire space of a Widget, the
 * scrolled Widget is equal to or larger than the ViewPort size.
 */
public class ViewPort extends ContainerWidget implements ItemVisitor
{

    /** Container which should be scrolled */
    protected ContainerWidget content; 
    /** Scrolled to x coordinate. */
    private int scrollX;
    /** Scrolled to y coordinate. */
    private int scrollY;
    /** Maximal scrolling possible in x coordinate. */
    private int maxScrollX;
    /** Maximal scrolling possible in y coordinate. */
    private int maxScrollY;

    /** Last x pointer position */
    private int lastTouchX; 
    /** Last y pointer position */
    private int lastTouchY; 

    /** Constructor */
    public ViewPort( GameContext context, Graphics graphics )
    {
        // The context is null here because getContext() returns the context of the content.
        super( null, graphics );

        // create content scene
        content = new ContainerWidget( context, graphics );

        // listen to the content and add it as own child
        content.setListener( this );
        // super.addChild is used because this class's addChild forwards to content, which would
        // add content to itself.
        super.addChild( content );
        scrollX = 0;
        scrollY = 0;
        maxScrollX = 0;
        maxScrollY = 0;
        lastTouchX = 0;
        lastTouchY = 0;
    }
    //-----------------------------------------------------------------------

    /**
     * Resizes the content to the bounds of this ViewPort.
     */
    private void syncContentBounds()
    {
        // The content takes the viewport bounds, and scrollBy shifts its left and top from
        // there.
        content.setBounds( new Rect( getBounds().left, getBounds().top, getBounds().width, getBounds().height ) );
    }
    //-----------------------------------------------------------------------

    public void scrollNext()
    {
        content.focusNext();
    }
    //-----------------------------------------------------------------------

    public void scrollPrevious()
    {
        content.focusPrevious();
    }
    //-----------------------------------------------------------------------

    /**
     * Returns the bounds of the wrapped <code>Scene</code> currently being
     * displayed through the <code>ScrollPane</code>.
     */
    public final Rect getContentBounds()
    {
        return content.getBounds();
    }
    //-----------------------------------------------------------------------

    /** Returns active child */
    public final Widget getSelected()
    {
        return content.getActiveChild();
    }
    //-----------------------------------------------------------------------

    @Override
    public final Vector getChildren()
    {
        // The children are those of the content.
        return content.getChildren();
    }

    @Override
    public void visit( ItemState event )
    {
        if( event.getEntity() == null )
        {
            if( event.getState() == 22 )
            {
                int p = scrollX;
                ScrollInfo nfo = null;
                int delta = nfo.getValue() - p;
                scrollBy( -delta, 0 );
                content.invalidate();
            }
        }
        else if( event.getEntity() == null )
        {
            if( event.getState() == 22 )
            {
                int p = scrollY;
                ScrollInfo nfo = null;
                int delta = nfo.getValue() - p;
                scrollBy( 0, -delta );
                content.invalidate();
            }
        }
        else if( event.getEntity() == content )
        {
            // State 24 (press) records the position, and state 23 (drag) scrolls by the distance
            // from that point.
            if( event.getState() == 24 )
            {
                // record last pointer position
                lastTouchX = event.getLeft();
                lastTouchY = event.getTop();
            }
            else if( event.getState() == 23 )
            {
                // scroll content
                int deltaX = event.getLeft() - lastTouchX;
                int deltaY = event.getTop() - lastTouchY;
                // Example: the last y was 100 and the new y is 90, so deltaY is -10 and the
                // content moves up 10.
                scrollBy( deltaX, deltaY );
                // The position is updated after scrolling, so each drag step applies only its own
                // new movement.
                lastTouchY = event.getTop();
                lastTouchX = event.getLeft();
                invalidate();
            }
            else if( event.getState() == 13 )
            {
                // post event to parent container
                sendEvent( getListener(), (short) 13 );
            }
            else if( event.getState() == 0 )
            {
                // post event to parent container
                sendEvent( getListener(), (short) 0 );
            }
        }
    }
    //-----------------------------------------------------------------------
 
    @Override
    public final void setBounds( Rect value )
    {
        super.setBounds( value );
        syncContentBounds();
    }
    //-----------------------------------------------------------------------

    @Override
    public final Widget findByType( int type )
    {
        // Searches only inside the content.
        return content.findByType( type );
    }
    //-----------------------------------------------------------------------

    /**
    * Sets the horizontal scroll range for content reaching the given position.
    * A negative range is set to 0.
    */
    public final void setScrollRangeX( int pos )
    {
        // The range is the extent minus the view size. Example: pos 600 with view width 240 gives
        // 360. A smaller pos gives 0.
        maxScrollX = pos - content.getContext().getContentBounds( content ).width;
        if( maxScrollX < 0 ) maxScrollX = 0;
        syncContentBounds();
    }
    //-----------------------------------------------------------------------

    /**
    * Sets the vertical scroll range for content reaching the given position.
    * A negative range is set to 0.
    */
    public final void setScrollRangeY( int pos )
    {
        maxScrollY = pos - content.getContext().getContentBounds( content ).height;
        if( maxScrollY < 0 ) maxScrollY = 0;
        syncContentBounds();
    }
    //-----------------------------------------------------------------------

    /** Adds a widget to the panel. */
    @Override
    public final void addChild( Widget child )
    {
        // Children go into content so that scrolling moves them.
        content.addChild( child );
    }
    //-----------------------------------------------------------------------

    /**
    * Scrolls the content by the given offset, clamped to the scroll range.
    */
    public final void scrollBy( int x, int y )
    {
        // Keeps scrollX within 0 to maxScrollX. Example: scrollX 5 and x 10 clamp x to 5, so
        // scrollX becomes 0.
        if( scrollX - x < 0 ) x = scrollX;
        if( scrollY - y < 0 ) y = scrollY;

        // Example: scrollX 350, maximum 360 and x -20 clamp x to -10, so scrollX becomes 360.
        if( scrollX - x > maxScrollX ) x = -(maxScrollX - scrollX);
        if( scrollY - y > maxScrollY ) y = -(maxScrollY - scrollY);

        scrollX -= x;
        scrollY -= y;
        // The children and the content bounds move by the same clamped offset.
        content.translate( x, y );
        content.getBounds().left -=x;
        content.getBounds().top -= y;

        // The parent is repainted because scrolling also changes the area that the content left
        // uncovered.
        if( getParent() != null ) getParent().invalidate();
        else invalidate();
    }
    //-----------------------------------------------------------------------

    @Override
    public final void removeChild( Widget child )
    {
       content.removeChild( child );
    }
    //-----------------------------------------------------------------------

    /** Returns the context of the content */
    @Override
    public final GameContext getContext()
    {
        return content.getContext();
    }
    //-----------------------------------------------------------------------
}// class ViewPort

package sk.minotra.ui;

import javax.microedition.lcdui.Canvas;

/** Widget which scrolls its parent GameWorld when dragged. */
public final class DragHandle extends Widget 
{
  /**
   * The y position where the drag started. It is moved forward only when a scroll is accepted.
   */
  private int dragStartY;
  private boolean unusedFlag = false;
  private boolean enabled = true;
  private boolean dragged = true;
  private boolean selectable;

  /** Creates new DragHandle with the specified context and tag. */
  public DragHandle( GameContext context, Object tag, boolean selectable, boolean enabled )
  {
    super( context );
    this.selectable = selectable;
    setTag( tag );
    this.enabled = enabled;
  }

  /** Returns whether the handle is enabled. */
  public final boolean isEnabled()
  {
    return enabled;
  }

  @Override
  public final boolean handleKey( final short key, final int keyCode, final int action )
  {
    // Key code 1 is the release that GameView.keyReleased sends. Only presses move the focus.
    if( key == 1 ) return false;  // key released
  
    Widget current = getParent().getActiveChild();
    // This cast assumes the parent is a GameWorld. The result decides whether the numeric keys 8
    // and 2 also navigate.
    boolean wrapping = ((GameWorld) getParent()).hasKeypadNavigation();

    if( action == Canvas.DOWN  ||  keyCode == Canvas.KEY_NUM8 && wrapping )
      {
      getParent().focusNext();
      // The new handle is selected only if the focus really moved or the parent lost its active
      // chain. Otherwise the method returns false and the key passes on.
      if( current != getParent().getActiveChild()  ||  ! getParent().isActiveChain() )
        {
        ((GameWorld) getParent()).scrollToItem((DragHandle) ((GameWorld) getParent()).getActiveChild());
        return true;  // Event was handled - keyboard focus moved to next Widget
        }
      }
    else if( action == Canvas.UP  ||  keyCode == Canvas.KEY_NUM2 && wrapping )
      {
      getParent().focusPrevious();
      if( current != getParent().getActiveChild()  ||  ! getParent().isActiveChain() )
        {
        ((GameWorld) getParent()).scrollToItem((DragHandle) ((GameWorld) getParent()).getActiveChild());
        return true;  // Event was handled - keyboard focus moved to previous Widget
        }
      }
    return false; 
  
  }

  @Override
  public final boolean isSelectable()
  {
    return selectable;
  }

  @Override
  public final boolean onPointerReleased( final int x, final int y )
  {
    // On a selectable handle that is not focused, the first tap only gives it focus.
    if( selectable && getParent().getActiveChild() != this )
    {
      getParent().focusChild( this );
      invalidate();
    }
    else
    {
      // onPointerPressed clears dragged and every drag sets it again. So a plain tap sends 0
      // and a release after a drag sends 25.
      if( ! dragged )
        getParent().sendEvent( getParent().getListener(), (short) 0 );
      else
        getParent().sendEvent( getParent().getListener(), (short) 25 );
    }
    return true;
  }

  /** Tells the widget that a pointer is pressed within its area. */
  @Override
  public final boolean onPointerPressed( final int x, final int y )
  {
    dragStartY = y;
    dragged = false;
    return true;
  }
  
  /**
   *  Tells the widget that a pointer has been dragged within its area.
   */
  @Override
  public final boolean onPointerDragged(final int x, final int y)
  {
    if( getParent() instanceof GameWorld )
      {
      GameWorld parent = (GameWorld) getParent();
      int diff = y - dragStartY;
  
      Rect lowBounds = parent.getLastChild().getBounds();
      Rect upBounds = parent.getFirstChild().getBounds();
      
      // The scroll is allowed only if, after moving, the last item still reaches the parent's
      // bottom and the first item still reaches its top. Example: diff -20, last bottom 500,
      // parent bottom 400 gives 480 >= 400, which passes.
      boolean inRange = lowBounds.bottom() + diff >= parent.getBounds().bottom()  &&  upBounds.top + diff <= parent.getBounds().top;
      
      if( inRange )
        {
        parent.scrollBy( diff );
        parent.invalidate();
        // The anchor moves only when a scroll is accepted, so rejected movement adds up in the
        // next diff.
        dragStartY = y;
        }
  
      dragged = true;
      }
  
    return true;
  }

}

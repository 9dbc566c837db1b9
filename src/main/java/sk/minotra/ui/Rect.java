package sk.minotra.ui;

/* Simple class for storing two-dimensional rectangle bounds. */
public final class Rect
{
  public int left = 0;                         // left x coordinate of the bounds
  public int top = 0;                          // top y coordinate of the bounds
  public int width = 0;                        // width of the bounds
  public int height = 0;                       // height of the bounds

  // Constructs an empty rectangle with all coordinates and dimensions set to 0.
  public Rect()
  {
  }

  public Rect( final int left, final int top, final int width, final int height )
  {
    this.left = left;
    this.top = top;
    this.width = width;
    this.height = height;
  }

  /** Constructs a new Rect with the same properties as the object passed in. */ 
  public Rect( final Rect other )
  {
    left = other.left;
    top = other.top;
    width = other.width;
    height = other.height;
  }

  /**
  * Constructs a new Rect with left coordinate and top coordinate offset by parameters.
  */
  public Rect( final Rect other, final int offsetX, final int offsetY ) 
  {
    left = other.left + offsetX;
    top = other.top + offsetY;
    width = other.width;
    height = other.height;
  }

  // Returns the x coordinate of the right edge.
  public final int right()
  {
    // For left 10 and width 5 this returns 15. overlaps() treats this edge as outside the rect,
    // while contains() treats it as inside.
    return left + width;
  }

  /**
  * Sets current Rect to a join of given rectangles. The result
  * will be the smallest Rect, defined by current Rect,
  * that contains the rectangle of its current contents and 
  * the contents of <code>other</code>.
  */
  public final void union( final Rect other )
  {
    if( other != null )
    {
      // Both far edges are read before left and top change, because right() and bottom() depend on
      // left and top.
      final int r = Math.max( right(), other.right() );
      final int b = Math.max( bottom(), other.bottom() );
      left = Math.min( left, other.left );
      top = Math.min( top, other.top );
      // Example: {0,0,10,10} joined with {5,5,10,10} gives right 15 and bottom 15, so the result
      // is {0,0,15,15}. A null argument leaves this rect unchanged.
      width = r - left;
      height = b - top;
    }
  }

  /**
  * Tests if the given coordinates are contained within (and on the boundary of)
  * this Rect.
  */
  public final boolean contains( final int x, final int y )
  {
    // Both far edges count, so a rect at left 0 with width 10 accepts x values from 0 to 10.
    return x >= left  &&  x <= right ()  &&  y >= top  &&  y <= bottom ();
  }

  /**
   * Returns the y coordinate of the bottom edge.
   */
  public final int bottom()
  {
    return top + height;
  }

  /**
  * Tests if the interior of this Rect intersects the interior of the
  * specified Rect.
  */
  public final boolean overlaps( final Rect other )
  {
    // Rects that only share an edge do not overlap. For example, {0,0,10,10} and {10,0,5,5} give
    // false. A null argument gives false.
    return other != null  &&  ! (
           bottom() <= other.top       ||
           top  >= other.bottom()      ||
           right() <= other.left       ||
           left  >= other.right()      );
  }

  /**
   * Returns the x coordinate of the center of this rectangle.
   * This is area center, ignoring weight of contents.
   */
  public final int centerX()
  {
    // Integer division rounds down for positive widths, so left 0 with width 5 gives 2.
    return left + width / 2;
  }


  /**
  * Creates a new Rect representing an intersection of this Rect and a given one.
  * Returns null if the Rect's do not overlap.
  */
  public final Rect intersection( Rect other )
  {
    // Passing this check guarantees that other is not null and that the result has a positive
    // width and height.
    if( ! overlaps( other ) )
      // the Rect's do not overlap
      return null;
    Rect result = new Rect();
    result.left = Math.max( left, other.left );
    result.top = Math.max( top, other.top );
    result.width = Math.min( right(), other.right () ) - result.left;
    result.height = Math.min( bottom(), other.bottom() ) - result.top;
    return result;
  }

  /**
   * Returns the y coordinate of the center of this rectangle.
   * This is area center, ignoring weight of contents.
   */
  public final int centerY()
  {
    return top + height / 2;
  }

  /**
  * Tests for equality against Rect.
  */
  public final boolean equalsRect( final Rect other )
  {
    // Compares the four fields one by one. A null argument gives false.
    return other != null && left==other.left && top==other.top && width==other.width && height==other.height;
  }

}

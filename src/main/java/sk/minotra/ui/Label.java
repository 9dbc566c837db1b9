package sk.minotra.ui;

import javax.microedition.lcdui.Font;

public final class Label extends Widget
{
  private Font font;
  private String text; 
  /**
   * White by default, as a 0xRRGGBB value.
   */
  private int color = 0xffffff;
  /**
   * This class never changes backgroundColor or anchor, so they keep -1 and 20.
   */
  private int backgroundColor = -1;
  private int anchor = 20;

  /**
   * Creates Label widget.
   */
  public Label( GameContext context )
  {
    super( context );
  }

  /** Returns the label color */
  public final int getColor()
  {
    return color;
  }
  
  /** Sets the label color */
  public final void setColor( int color )
  {
    this.color = color;
  }

  /** Returns label text */
  public final String getText()
  {
    return text;
  }

  /** Sets label text */
  public final void setText( String text )
  {
    this.text = text;
  }

  public final void setFont( Font font )
  {
    this.font = font;
  }

  @Override
  public final boolean handleKey( final short key, final int keyCode, final int action )
  {
    // A Label never handles keys and cannot take focus, so key navigation skips it.
    return false;
  }

  @Override
  public final boolean isSelectable()
  {
    return false;
  }

  public final Font getFont()
  {
    return font;
  }
  
  /** Returns the background colour, or -1 for none. */
  public final int getBackgroundColor()
  {
    return backgroundColor;
  }

  /** Returns the drawString anchor. */
  public final int getAnchor()
  {
    return anchor;
  }

}

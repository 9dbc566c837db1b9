/*
 * Paints ContainerWidget backgrounds as a flat colour or as a sprite frame around a colour fill,
 * and derives content bounds and minimum size from the same sprite. paint, getContentBounds and
 * layoutOf all read the shared borderSprite field. The inset used for drawing, for child content
 * and for sizing therefore matches only while the sprite is not swapped in between.
 */
package sk.minotra.paint;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.ui.ContainerWidget;
import sk.minotra.ui.GameContext;
import sk.minotra.ui.Rect;
import sk.minotra.text.SpriteBorder;
import sk.minotra.ui.Widget;

public final class PanelRenderer implements GameContext {

	private Sprite	borderSprite	= null;

	private int		color			= 0x333333;

	public final int getColor()
	{
		return color;
	}

	public final short getPhaseLength(final Widget w)
	{
		return (short) 0;
	}

	public final void setColor(final int c)
	{
		color = c;
	}

	public final void paint(final Graphics g, final Rect r,
											  final Widget w)
	{
		// Only ContainerWidget instances are painted; any other widget leaves the clip and colour
		// untouched.
		if (w instanceof ContainerWidget) {
			g.setClip(r.left, r.top, r.width, r.height);
			// A colour of -1 keeps the current Graphics colour and, without a sprite, skips the
			// fill.
			if (color != -1) {
				g.setColor(color);
			}
			if (borderSprite == null) {
				if (color != -1) {
					g.fillRect(w.getBounds().left, w.getBounds().top,
							   w.getBounds().width, w.getBounds().height);
				}
			}
			else {
				SpriteBorder.drawFrame(g, r, borderSprite, w.getBounds());
				// The inner fill starts one sprite width and height in from each edge. For
				// example, a 120x80 panel with a 10x10 sprite fills 100x60.
				g.fillRect(w.getBounds().left + borderSprite.getWidth(), w
						.getBounds().top + borderSprite.getHeight(), w
						.getBounds().width
						- (borderSprite.getWidth() << 1), w.getBounds().height
						- (borderSprite.getHeight() << 1));
			}
		}
	}

	public final void setBorderSprite(final Sprite bs)
	{
		borderSprite = bs;
	}

	public final Sprite getBorderSprite()
	{
		return borderSprite;
	}

	public final Rect getContentBounds(final Widget w)
	{
		// Mirrors the fill inset so children are laid out inside the frame. Without a sprite, the
		// content bounds are the full widget bounds.
		return borderSprite != null ? new Rect(w.getBounds().left
				+ borderSprite.getWidth(), w.getBounds().top
				+ borderSprite.getHeight(), w.getBounds().width
				- (borderSprite.getWidth() << 1), w.getBounds().height
				- (borderSprite.getHeight() << 1)) : new Rect(w.getBounds());
	}

	public final Rect layoutOf(final Widget w)
	{
		// The minimum size is twice the sprite's width and height, e.g. 20x20 for a 10x10 sprite,
		// or 0x0 with no sprite.
		return new Rect(0, 0,
				borderSprite != null ? borderSprite.getWidth()
						<< 1 : 0, borderSprite != null ? borderSprite.getHeight()
								<< 1 : 0);
	}
}

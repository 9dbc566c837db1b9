/*
 * Adds a solid fillColor fill under the whole cell when no background sprite is set, then passes a
 * shrunken clip rectangle to the base text cell painting.
 */
package sk.minotra.paint;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Layer;

import sk.minotra.ui.Rect;
import sk.minotra.ui.Widget;

public final class InsetTextCellRenderer extends TextCellRenderer {

	private int	fillColor;

	private int	inset	= 1;

	public InsetTextCellRenderer(final Font font)
	{
		super(font);
	}

	public final void paint(final Graphics g, final Rect r,
											  final Widget w)
	{
		g.setClip(r.left, r.top, r.width, r.height);
		if (getBackgroundSprite() == null) {
			g.setColor(fillColor);
			g.fillRect(w.getBounds().left, w.getBounds().top, w
					.getBounds().width, w.getBounds().height);
		}
		// Only the clip rectangle passed on is shrunk by inset on each side, while the widget
		// bounds used for the text stay the same. For example, with an inset of 1, a 40x20 clip
		// becomes 38x18, one pixel in.
		super.paint(g, new Rect(r.left + inset, r.top
				+ inset, r.width - (inset << 1), r.height
				- (inset << 1)), w);
	}

	public final Rect layoutOf(final Widget w)
	{
		Layer s = getBackgroundSprite();
		// With a sprite, the minimum size is twice the sprite width by the sprite height. Without
		// one, it is twice the inset by twice the font height, e.g. 2x24 for an inset of 1 and a
		// 12 px font.
		return new Rect(0, 0, s != null ? s.getWidth()
				<< 1 : inset << 1, s != null ? s.getHeight()
						: getFont().getHeight() << 1);
	}

	public final void resetInset(final int value)
	{
		inset = 1;

	}

	public final void setFillColor(final int color)
	{
		fillColor = color;

	}
}

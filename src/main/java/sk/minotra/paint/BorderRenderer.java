/*
 * Paints the background of Screen widgets, either as one flat colour or as a sprite frame with the
 * colour filling the area inside it, and reports the matching content bounds and minimum size. The
 * sprite and colour are shared settings read by paint, getContentBounds and layoutOf. If the
 * sprite is swapped between a layout pass and a paint pass, the drawn inset and the computed inset
 * no longer agree.
 */
package sk.minotra.paint;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.ui.GameContext;
import sk.minotra.ui.Rect;
import sk.minotra.ui.Screen;
import sk.minotra.text.SpriteBorder;
import sk.minotra.ui.Widget;

public final class BorderRenderer implements GameContext {

	private Sprite	borderSprite	= null;

	private int		color			= 0x333333;

	public final Sprite getBorderSprite()
	{
		return borderSprite;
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
		// Widgets other than Screen get nothing drawn, and the clip is left as it was.
		if (w instanceof Screen) {
			g.setClip(r.left, r.top, r.width, r.height);
			// A colour of -1 leaves the Graphics colour unchanged and, when there is no sprite,
			// skips the fill.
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
				// The fill is inset by one sprite width and height on each side. For example, a
				// 100x60 widget with an 8x8 sprite is filled 84x44 from (left+8, top+8).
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

	public final Rect getContentBounds(final Widget w)
	{
		// Uses the same inset as the fill in paint, so content sits inside the frame. Without a
		// sprite, the content bounds are a copy of the full bounds.
		return borderSprite != null ? new Rect(w.getBounds().left
				+ borderSprite.getWidth(), w.getBounds().top
				+ borderSprite.getHeight(), w.getBounds().width
				- (borderSprite.getWidth() << 1), w.getBounds().height
				- (borderSprite.getHeight() << 1)) : new Rect(w.getBounds());
	}

	public final Rect layoutOf(final Widget w)
	{
		// The minimum size is the frame thickness on both sides. For example, an 8x6 sprite gives
		// 16x12, and no sprite gives 0x0.
		return new Rect(0, 0,
				borderSprite != null ? borderSprite.getWidth()
						<< 1 : 0, borderSprite != null ? borderSprite.getHeight()
								<< 1 : 0);
	}
}

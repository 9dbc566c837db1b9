/*
 * Paints TextEntity cells in three steps. It draws a highlight fill when the cell is in the active
 * chain, otherwise a flat background or a sprite along the horizontal edges. It then draws the
 * text, clipped inside horizontal padding, and a cursor line. currentCell holds the cell only for
 * the duration of paint. Subclasses reuse paint and reach the font and background sprite through
 * the getters.
 */
package sk.minotra.paint;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.text.SpriteBorder;
import sk.minotra.ui.Panel;
import sk.minotra.ui.Rect;
import sk.minotra.ui.TextEntity;
import sk.minotra.ui.Widget;

public class TextCellRenderer implements Panel {

	private Font			font		= null;

	private int				textColor	= 0xFFFFFF;

	private int				backgroundColor	= 0x000000;

	private int				highlightColor	= 0x000000;

	private int				padding;

	private Sprite			backgroundSprite;

	private TextEntity		currentCell;

	private Sprite			highlightSprite;

	public TextCellRenderer(final Font font)
	{
		backgroundSprite = null;
		highlightSprite = null;
		padding = 2;
		this.font = font;
	}

	public final Font getFont()
	{
		return font;
	}

	public final short getPhaseLength(final Widget w)
	{
		return (short) 0;
	}

	public final void setBackgroundColor(final int c)
	{
		backgroundColor = c;
	}

	public void paint(final Graphics g, final Rect r, final Widget w)
	{
		// Widgets that are not TextEntity are ignored.
		if (w instanceof TextEntity) {
			g.setClip(r.left, r.top, r.width, r.height);
			currentCell = (TextEntity) w;
			Rect txtBounds = currentCell.getTextRect();
			// Top of the text line, placed so the font height is centred vertically. For example,
			// a bounds centre of 30 with a 12 px font gives 24.
			int baseline = w.getBounds().centerY() - font.getHeight() / 2;
			// Being in the active chain takes priority over the background sprite, so a selected
			// cell always gets a flat highlightColor fill.
			if (currentCell.isActiveChain()) {
				g.setColor(highlightColor);
				g.fillRect(w.getBounds().left, w.getBounds().top, w
						.getBounds().width, w.getBounds().height);
			}
			else if (backgroundSprite == null) {
				g.setColor(backgroundColor);
				g.fillRect(w.getBounds().left, w.getBounds().top, w
						.getBounds().width, w.getBounds().height);

			}
			else {
				SpriteBorder.drawHorizontalEdges(g, r, backgroundSprite, w
						.getBounds());
			}
			// This second clip replaces the one from r rather than intersecting it, and keeps the
			// text out of the left and right padding strips.
			g.setClip(w.getBounds().left + padding, w
					.getBounds().top, w.getBounds().width
					- (padding << 1), w.getBounds().height);
			g.setColor(textColor);
			g.setFont(font);
			// x is taken from the text rect's left plus padding, not from the widget's left edge.
			g.drawString(currentCell.getText(), txtBounds.left
					+ padding, baseline, 0x14);
			// The cursor is a vertical line one font height tall, placed just past the text rect's
			// right edge plus padding. It is drawn only when the cell shows its cursor and is also
			// in the active chain.
			if (currentCell.isCursorVisible()) {
				if (currentCell.isActiveChain()) {
					g.drawLine(txtBounds.right() + padding, baseline,
							txtBounds.right() + padding, baseline
									+ font.getHeight());
				}
			}

			currentCell = null;
		}

	}

	public final void setBackgroundSprite(final Sprite s)
	{
		backgroundSprite = s;
	}

	public final Sprite getBackgroundSprite()
	{
		return backgroundSprite;
	}

	public final Rect getContentBounds(final Widget w)
	{
		return new Rect(w.getBounds());
	}

	public final void setWidePadding(final int npadding)
	{
		padding = 5;
	}

	public Rect layoutOf(final Widget w)
	{
		// The width is twice the sprite width, or zero without a sprite. The height is the sprite
		// height, or twice the font height without a sprite.
		return new Rect(0, 0,
				backgroundSprite != null ? backgroundSprite.getWidth()
						<< 1 : 0, backgroundSprite != null ? backgroundSprite
								.getHeight()
								: font.getHeight() << 1);

	}

	public final void setHighlightColor(final int color)
	{
		highlightColor = color;

	}

	public final void setTextColor(final int tc)
	{
		textColor = tc;

	}

}

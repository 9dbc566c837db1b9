package sk.minotra.paint;

import javax.microedition.lcdui.Graphics;

import sk.minotra.ui.GameContext;
import sk.minotra.ui.Label;
import sk.minotra.ui.Rect;
import sk.minotra.ui.Widget;

public final class TextRenderer implements GameContext {

	private int	textX;

	private int	textY;

	private Label		text	= null;

	public final short getPhaseLength(final Widget w)
	{
		return (short) 0;
	}

	public final void paint(final Graphics g, final Rect r,
											  final Widget w)
	{
		g.setClip(r.left, r.top, r.width, r.height);

		text = (Label) w;
		// A background colour of -1 skips the fill.
		if (text.getBackgroundColor() != -1) {
			g.setColor(text.getBackgroundColor());
			g.fillRect(w.getBounds().left, w.getBounds().top,
					   w.getBounds().width, w.getBounds().height);
		}
		g.setColor(text.getColor());
		g.setFont(text.getFont());
		// The anchor is passed to drawString; x and y are taken from the edge its flags name,
		// e.g. RIGHT uses the right edge and BOTTOM the bottom edge.
		if ((text.getAnchor() & Graphics.RIGHT) == Graphics.RIGHT) {
			textX = w.getBounds().right();
		}
		else if ((text.getAnchor() & Graphics.HCENTER) == Graphics.HCENTER) {
			textX = w.getBounds().centerX();
		}
		else {
			textX = w.getBounds().left;

		}
		if ((text.getAnchor() & Graphics.BOTTOM) == Graphics.BOTTOM) {
			textY = w.getBounds().bottom();
		}
		else {
			textY = w.getBounds().top;
		}
		// drawString throws IllegalArgumentException for an anchor it rejects; it is caught so the
		// text is just not drawn.
		try {
			g.drawString(text.getText(), textX, textY, text.getAnchor());
		}
		catch (IllegalArgumentException e) {

		}
		text = null;
	}

	public final Rect getContentBounds(final Widget w)
	{
		return new Rect(w.getBounds());
	}

	public final Rect layoutOf(final Widget w)
	{
		// Null text gives width 0, but the height still needs the label's font.
		return new Rect(0, 0, ((Label) w).getText() == null ? 0
				: ((Label) w).getFont().stringWidth(((Label) w).getText()), ((Label) w)
						.getFont().getHeight());
	}
}

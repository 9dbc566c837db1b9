/*
 * Paints one of three things for a widget: a solid background for containers, a Label's text when
 * the widget's tag is a Label, or an Image held as the payload of an InteractiveWidget tag. It
 * adds no padding, so the content bounds equal the widget bounds and the minimum size is zero.
 */
package sk.minotra.paint;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sk.minotra.ui.ContainerWidget;
import sk.minotra.ui.GameContext;
import sk.minotra.ui.InteractiveWidget;
import sk.minotra.ui.Label;
import sk.minotra.ui.Rect;
import sk.minotra.ui.Widget;

public final class FillRenderer implements GameContext {

	private int backgroundColor		= 0x000000;

	public final short getPhaseLength(final Widget w)
	{
		return (short) 0;
	}

	public final void setBackgroundColor(final int c)
	{
		backgroundColor = c;
	}

	public final void paint(final Graphics g, final Rect r,
											  final Widget w)
	{
		// The clip is set before the type checks, so it changes even when no branch matches and
		// nothing is drawn.
		g.setClip(r.left, r.top, r.width, r.height);
		// Containers are tested first, so a container whose tag is a Label still gets only the
		// fill.
		if (w instanceof ContainerWidget) {
			g.setColor(backgroundColor);
			g.fillRect(w.getBounds().left, w.getBounds().top, w
					.getBounds().width, w.getBounds().height);
		}
		else if (w.getTag() instanceof Label) {
			// The Label is taken from the tag, not from the widget itself. Its text is placed at
			// the widget's top-left corner.
			Label l = (Label) w.getTag();
			// The Label's getColor() value is used as the text colour.
			g.setColor(l.getColor());
			g.setFont(l.getFont());
			g.drawString(l.getText(), w.getBounds().left, w
					.getBounds().top, 0x14);
		}

		else if (w.getTag() instanceof InteractiveWidget) {
			// getPayload() must return an Image here, or the cast throws ClassCastException.
			g.drawImage((Image) ((InteractiveWidget) w.getTag())
					.getPayload(), w.getBounds().left,
											  w.getBounds().top, 0x14);
		}
	}

	public final Rect getContentBounds(final Widget w)
	{
		return new Rect(w.getBounds());

	}

	public final Rect layoutOf(final Widget w)
	{
		return new Rect(0, 0, 0, 0);
	}
}

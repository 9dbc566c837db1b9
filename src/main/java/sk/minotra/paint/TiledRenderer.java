/*
 * Draws a one-pixel outline in color around an AnimatedWidget and tiles an image in a horizontal
 * row inside it. The row is shifted right by the widget's current frame, so it moves as the frame
 * changes. paint casts the widget to AnimatedWidget, so any other widget throws
 * ClassCastException.
 */
package sk.minotra.paint;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.ui.AnimatedWidget;
import sk.minotra.ui.Rect;
import sk.minotra.ui.Widget;
import sk.minotra.ui.Layoutable;

public final class TiledRenderer implements Layoutable {

	private Image	image			= null;

	private Sprite	borderSprite	= null;

	private int		color			= 0xffffff;

	public final short getPhaseLength(final Widget w)
	{
		return (short) 0;
	}

	public final void paint(final Graphics g, final Rect r,
											  final Widget wd)
	{
		int		i, l;
		Rect		wr, cl, res;
		g.setClip(r.left, r.top, r.width, r.height);
		g.setColor(color);
		g.drawRect(wd.getBounds().left, wd.getBounds().top, wd
				.getBounds().width - 1, wd.getBounds().height - 1);
		// wr is the area inside the outline's left and right columns, at full height.
		wr = new Rect(wd.getBounds().left + 1, wd.getBounds().top, wd
				.getBounds().width - 2, wd.getBounds().height);
		// cl starts frame minus one pixels right of the left edge and is two pixels wider than the
		// widget. For example, left 10 and frame 5 give cl.left 14.
		cl = new Rect(wd.getBounds().left + ((AnimatedWidget) wd)
				.getFrame()
				- 1, wd.getBounds().top, wd.getBounds().width + 2, wd
				.getBounds().height);
		// Drawing happens only where the shifted strip overlaps the inner area.
		res = wr.intersection(cl);
		if (res != null) {

			g.setClip(res.left, res.top, res.width, res.height);
			l = cl.left;
			// Tiles step by the image width from cl.left. A tile is skipped only if it ends before
			// res.left.
			for (i = l; i < res.right(); i += image.getWidth()) {
				if (i + image.getWidth() >= res.left) {
					g.drawImage(image, i, res.top, 0x14);
				}
			}
			// The clip is left set to the inner area once the tiles are drawn.
			g.setClip(wr.left, wr.top, wr.width, wr.height);
		}
	}

	public final Rect getContentBounds(final Widget w)
	{
		return new Rect(w.getBounds());
	}

	public final Rect layoutOf(final Widget w)
	{
		return new Rect(0, 0, 2, 0);
	}
}

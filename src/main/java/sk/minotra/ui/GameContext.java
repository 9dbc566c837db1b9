package sk.minotra.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Layout and painting for widgets; each call receives the widget concerned.
 */
public interface GameContext {

	public short getAlignment(Widget entity);

	public Rect getBounds(Widget entity);

	public Rect getPreferredBounds(Widget entity);

	public void paint(Graphics graphics, Rect bounds, Widget entity);

}

/*
 * Services a context gives each widget: a phase length, content and layout rectangles, and
 * painting within given bounds.
 */
package sk.minotra.ui;

import javax.microedition.lcdui.Graphics;

public interface GameContext {

	public short getPhaseLength(Widget entity);

	public Rect getContentBounds(Widget entity);

	public Rect layoutOf(Widget entity);

	public void paint(Graphics graphics, Rect bounds, Widget entity);

}

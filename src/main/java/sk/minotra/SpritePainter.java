package sk.minotra;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.ui.GameContext;
import sk.minotra.ui.Rect;
import sk.minotra.ui.Screen;
import sk.minotra.ui.Widget;
import sk.minotra.text.SpriteBorder;

/**
 * Draws a sprite at the left and right edges of a screen.
 */

public final class SpritePainter implements GameContext {
	private Sprite sprite = null;

	@Override
	public short getPhaseLength (final Widget target) {
		return 0;
	}
	/**
	 * renders the widget
	 */
	@Override
	public void paint(final Graphics g, final Rect outerBounds, final Widget target) {
		if(target instanceof Screen){
			// Clipping to the outer bounds keeps the edge sprites inside the screen area.
			g.setClip(outerBounds.left, outerBounds.top, outerBounds.width, outerBounds.height);
			SpriteBorder.drawHorizontalEdges(g, outerBounds, sprite, target.getBounds());
		}
	}
	/**
	 * sets sprite 
	 * @param sprite
	 */
	public void setSprite(final Sprite sprite){
		this.sprite = sprite;
	}
	/**
	 * returns the bounds left between the edge sprites
	 */
	@Override
	public Rect getContentBounds(final Widget target) {
		// The content area shrinks by one sprite width on each side, e.g. width 240 with a 16
		// pixel sprite gives left plus 16 and width 208; with no sprite it is a copy of the widget
		// bounds.
		return sprite != null ? 
				new Rect(target.getBounds().left + sprite.getWidth(), 
				target.getBounds().top, target.getBounds().width - (sprite.getWidth() << 1), target.getBounds().height) : new Rect(target.getBounds());
	}
	/**
	 * returns the size taken by both edge sprites
	 */
	@Override
	public Rect layoutOf(final Widget target){
	   // Width of both edge sprites and the height of one; zero size when no sprite is set.
	   return new Rect(0, 0, sprite != null ? (sprite.getWidth() << 1) : 0, sprite != null ? sprite.getHeight() : 0);	
	}
}

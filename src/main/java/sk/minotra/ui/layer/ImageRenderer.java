/*
 * Draws an InteractiveWidget's payload as an Image centred on the screen, from GameView's screen
 * size, whatever the widget's bounds. Screen widgets go to the delegate, a BorderRenderer unless
 * setDelegate replaces it. Layout and content bounds are copies of the widget's own bounds.
 */
package sk.minotra.ui.layer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sk.minotra.paint.BorderRenderer;
import sk.minotra.ui.GameContext;
import sk.minotra.ui.GameView;
import sk.minotra.ui.InteractiveWidget;
import sk.minotra.ui.Rect;
import sk.minotra.ui.Screen;
import sk.minotra.ui.Widget;

public final class ImageRenderer implements GameContext {
	private GameContext delegate = null;

    public ImageRenderer() {
		delegate = new BorderRenderer();
	}

	@Override
	public final Rect getContentBounds(Widget entity) {
		return new Rect(entity.getBounds());
	}

	@Override
	public final Rect layoutOf(Widget entity) {
		return new Rect(entity.getBounds());
	}

	@Override
	public final short getPhaseLength(Widget entity) {
		return 0;
	}

	@Override
	public final void paint(Graphics g, Rect clip, Widget entity) {
		g.setClip(clip.left, clip.top, clip.width, clip.height);
		// Widgets that are neither interactive nor Screens get only the clip set.
		if (entity instanceof InteractiveWidget) {
			// The payload is cast to Image, and a null payload draws nothing.
			if (((InteractiveWidget)entity).getPayload() != null) g.drawImage((Image)((InteractiveWidget)entity).getPayload(), GameView.screenWidth / 2, GameView.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		}
		else if (entity instanceof Screen) {
			delegate.paint(g, clip, entity);
		}
	}
	
	public final void setDelegate(GameContext delegate) {
		this.delegate = delegate;
	}
}

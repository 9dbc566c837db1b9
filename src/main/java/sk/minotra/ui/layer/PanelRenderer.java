/*
 * Holds four replaceable renderers for other code to fetch: left, centre and right text renderers
 * using the platform default font, and a main BorderRenderer. Its own paint draws nothing, its
 * phase length is 0, and its layout and content bounds are copies of the widget's bounds.
 */
package sk.minotra.ui.layer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import sk.minotra.paint.BorderRenderer;
import sk.minotra.paint.TextItemRenderer;
import sk.minotra.b.keyboard.KeyboardMarker;
import sk.minotra.ui.GameContext;
import sk.minotra.ui.Rect;
import sk.minotra.ui.Widget;

public final class PanelRenderer implements KeyboardMarker {
	private GameContext leftRenderer = null;
	private GameContext rightRenderer = null;
	private GameContext centerRenderer = null;
	private GameContext mainRenderer = null;

	/**
	 * The field initialiser runs before the constructor body, so the font is already set when the
	 * three text renderers receive it.
	 */
	private Font font = Font.getDefaultFont();
	
	public PanelRenderer() {
		leftRenderer = new TextItemRenderer();
		((TextItemRenderer)leftRenderer).setFont(font);
		rightRenderer = new TextItemRenderer();
		((TextItemRenderer)rightRenderer).setFont(font);
		centerRenderer = new TextItemRenderer();
		((TextItemRenderer)centerRenderer).setFont(font);
		
		mainRenderer = new BorderRenderer();
	}

	public final GameContext getMainRenderer() {
		return mainRenderer;
	}

	@Override
	public final short getPhaseLength(Widget entity) {
		return 0;
	}

	@Override
	public final void paint(Graphics g, Rect clip, Widget entity) {
	}

	/**
	 * The setters take any GameContext, so the getters return that type, not the concrete
	 * renderers made in the constructor.
	 */
	public final void setMainRenderer(GameContext mainRenderer) {
		this.mainRenderer = mainRenderer;
	}

	@Override
	public final Rect getContentBounds(Widget entity) {
		return new Rect(entity.getBounds());
	}

	public final GameContext getLeftRenderer() {
		return leftRenderer;
	}

	public final void setLeftRenderer(GameContext leftRenderer) {
		this.leftRenderer = leftRenderer;
	}

	@Override
	public final Rect layoutOf(Widget entity) {
		return new Rect(entity.getBounds());
	}

	public final GameContext getRightRenderer() {
		return rightRenderer;
	}

	public final void setRightRenderer(GameContext rightRenderer) {
		this.rightRenderer = rightRenderer;
	}

	public final GameContext getCenterRenderer() {
		return centerRenderer;
	}

	public final void setCenterRenderer(GameContext centerRenderer) {
		this.centerRenderer = centerRenderer;
	}
}

package sk.minotra.ui.layer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import sk.minotra.paint.BorderRenderer;
import sk.minotra.paint.TextCellRenderer;
import sk.minotra.paint.TextItemRenderer;
import sk.minotra.b.keyboard.InputMarker;
import sk.minotra.b.keyboard.VirtualKeyboard;
import sk.minotra.ui.GameContext;
import sk.minotra.ui.InteractiveWidget;
import sk.minotra.ui.Rect;
import sk.minotra.ui.TextEntity;
import sk.minotra.ui.Widget;

/**
 * Chooses a renderer by widget type: keyboards get the border renderer, text entities the text field
 * renderer, and other interactive widgets the text renderer.
 */
public final class FrameRenderer implements InputMarker {
	private TextCellRenderer textFieldRenderer = null;
	private TextItemRenderer textRenderer = null;
	private BorderRenderer borderRenderer = null;
	
	public FrameRenderer() {
		// Both the text and text field fonts default to the platform default font.
		this(Font.getDefaultFont(), Font.getDefaultFont());
	}
	
	private FrameRenderer(Font textFieldFont, Font textFont) {
		textRenderer = new TextItemRenderer();
		textRenderer.setFont(textFont);
    	borderRenderer = new BorderRenderer();
    	textFieldRenderer = new TextCellRenderer(textFieldFont);
	}

	@Override
	public final Rect getContentBounds(Widget entity) {
		if (entity instanceof VirtualKeyboard) {
	    	// With a border sprite, a keyboard's bounds shrink by one sprite on each side. For
	    	// example, 100x60 bounds with an 8x6 sprite move by +8,+6 and become 84x48. Without a
	    	// sprite the full bounds are used.
	    	return borderRenderer.getBorderSprite() != null ? (new Rect(entity.getBounds().left + borderRenderer.getBorderSprite().getWidth(), entity.getBounds().top + borderRenderer.getBorderSprite().getHeight(), entity.getBounds().width - (borderRenderer.getBorderSprite().getWidth() << 1), entity.getBounds().height - (borderRenderer.getBorderSprite().getHeight() << 1))) : new Rect(entity.getBounds());
		}
		else return new Rect(entity.getBounds());
	}

	@Override
	public final Rect layoutOf(Widget entity) {
    	return borderRenderer.layoutOf(entity);
	}

	@Override
	public final short getPhaseLength(Widget entity) {
		return 0;
	}

	@Override
	public final void paint(Graphics g, Rect clip, Widget entity) {
    	// The caller's clip is set before delegating, so every sub-renderer starts from it.
    	g.setClip(clip.left, clip.top, clip.width, clip.height);		
    	// If a widget matches more than one type test, the first matching branch wins. A text
    	// entity that is also interactive goes to the text field renderer.
    	if (entity instanceof VirtualKeyboard) borderRenderer.paint(g, clip, entity);
		else if(entity instanceof TextEntity) textFieldRenderer.paint(g, clip, entity);
    	else if (entity instanceof InteractiveWidget) textRenderer.paint(g, clip, entity);
	}

	public final void setTextFieldRenderer(TextCellRenderer textFieldRenderer) {
		this.textFieldRenderer = textFieldRenderer;
	}

	public final void setTextRenderer(TextItemRenderer textRenderer) {
		this.textRenderer = textRenderer;
	}
	
	public final GameContext getBorderRenderer() {
		return borderRenderer;
	}
	
	public final GameContext getTextRenderer() {
		return textRenderer;
	}

	public final TextCellRenderer getTextFieldRenderer() {
		return textFieldRenderer;
	}
}

/*
 * Paints an InteractiveWidget as a selectable item whose look depends on whether it is in the
 * active chain. The background is a selected or normal sprite drawn along the edges, or a flat
 * selected or normal colour, and the payload is then drawn centred in the bounds. A String payload
 * uses bitmap fonts: the selected font when the item is active and one is set, otherwise the
 * normal font. layoutOf sizes the item from the same payload and the normal sprite. The item field
 * keeps the last painted widget.
 */
package sk.minotra.paint;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.text.BitmapFont;
import sk.minotra.text.SpriteBorder;
import sk.minotra.ui.GameContext;
import sk.minotra.ui.InteractiveWidget;
import sk.minotra.ui.Rect;
import sk.minotra.ui.Widget;

/*
 * SelectableItemRenderer
 */
 public final class SelectableItemRenderer
								implements GameContext {

	private int			normalColor		= 0x333333;

	private int			selectedColor	= 0xff0000;

	private Sprite		normalSprite	= null;

	private Sprite		selectedSprite	= null;

	private BitmapFont	font			= null;

	private BitmapFont	selectedFont	= null;

	private InteractiveWidget item		= null;

	public final BitmapFont getFont()
	{
		return font;
	}

	public final short getPhaseLength(final Widget w)
	{
		return (short) 0;
	}

	public final void setNormalColor(final int nc)
	{
		normalColor = nc;
	}

	public final void paint(final Graphics g, final Rect r,
											  final Widget w)
	{
		// Widgets that are not InteractiveWidget are skipped entirely.
		if (w instanceof InteractiveWidget) {
			g.setClip(r.left, r.top, r.width, r.height);
			item = (InteractiveWidget) w;
			if (item.isActiveChain()) {
				if (selectedSprite == null) {
					// A selected colour of -1, as set by hideSelectedColor, skips the fill and
					// leaves whatever was drawn beneath.
					if (selectedColor != -1) {
						g.setColor(selectedColor);
						g.fillRect(w.getBounds().left, w
								.getBounds().top, w.getBounds().width,
								w.getBounds().height);
					}
				}
				else {
					// When a sprite is set, only its horizontal edges are drawn in place of a flat
					// fill.
					SpriteBorder.drawHorizontalEdges(g, r,
						selectedSprite, w.getBounds());
				}
			}
			else {
				if (normalSprite == null) {
					if (normalColor != -1) {
						g.setColor(normalColor);
						g.fillRect(w.getBounds().left, w
								.getBounds().top, w.getBounds().width,
								w.getBounds().height);
					}
				}
				else {
					SpriteBorder.drawHorizontalEdges(g, r,
						normalSprite, w.getBounds());
				}
			}
			if (item.getPayload() instanceof String) {
				String text = (String) item.getPayload();
				if (item.isActiveChain() && selectedFont != null) {

					// Both the x and y positions use the normal font's metrics, so font must be
					// set whenever selectedFont is used. For example, a centreX of 50 and a
					// measured width of 30 put x at 35.
					selectedFont.drawText(g, text
							.toCharArray(), w.getBounds()
							.centerX()
							- font.measureText(text
									.toCharArray()) / 2, w
							.getBounds().centerY()
							- font.getAscent() / 2, 0x14);
				}
				else {

					// With no normal font set, an inactive String payload draws no text.
					if (font != null) {
						font.drawText(g, text.toCharArray(), w
								.getBounds().centerX()
								- font.measureText(text
										.toCharArray()) / 2, w
								.getBounds().centerY()
								- font.getAscent() / 2, 0x14);
					}
				}

			}
			else if (item.getPayload() instanceof Image) {
				// An Image payload is centred on the bounds by its anchor rather than by computed
				// offsets.
				g.drawImage((Image) item.getPayload(), w
						.getBounds().centerX(), w.getBounds()
						.centerY(), Graphics.VCENTER | Graphics.HCENTER);
			}
		}
	}

	public final void setFont(final BitmapFont fnt)
	{
		font = fnt;
	}

	public final Sprite getNormalSprite()
	{
		return normalSprite;
	}

	public final void setNormalSprite(final Sprite ns)
	{
		normalSprite = ns;
	}

	public final Rect getContentBounds(final Widget w)
	{
		return new Rect(w.getBounds());

	}

	public final void setSelectedSprite(final Sprite ss)
	{
		selectedSprite = ss;
	}

	public final void setSelectedFont(final BitmapFont sf)
	{
		selectedFont = sf;
	}

	public final void hideSelectedColor(final int color)
	{
		selectedColor = -1;
	}

	public final Rect layoutOf(final Widget w)
	{
		int width, height;
		width = 0;
		height = 0;
		// w must be an InteractiveWidget, or the cast throws ClassCastException. Any other payload
		// leaves the width at 0.
		if (((InteractiveWidget) w).getPayload() instanceof String) {
			width = font == null ? 0 : font.measureText(((String) ((InteractiveWidget) w).getPayload()).toCharArray());

		}
		else if (((InteractiveWidget) w).getPayload() instanceof Image) {
			width = ((Image) ((InteractiveWidget) w).getPayload()).getWidth();

		}

		// Odd widths are rounded up to even, e.g. 37 becomes 38.
		width += width % 2 == 1 ? 1 : 0;
		// Adds the normal sprite's width on each side. The selected sprite is never consulted for
		// sizing.
		width = normalSprite != null ? width
				+ (normalSprite.getWidth() << 1) : width;
		// Without a normal sprite, the height comes from the font's line height, so font must be
		// set in that case.
		height = normalSprite != null ? normalSprite.getHeight()
				: font.getLineHeight();
		return new Rect(0, 0, width, height);
	}
}

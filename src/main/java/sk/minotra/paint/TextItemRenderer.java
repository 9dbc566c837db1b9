/*
 * Paints an InteractiveWidget as a menu item using platform fonts. The background is a selected or
 * normal sprite drawn along the edges, or a flat selected or normal colour, chosen by whether the
 * item is in the active chain. The payload is then drawn centred: a String in textColor or
 * selectedTextColor, or an Image. layoutOf derives the size from the same payload, the normal
 * sprite and the font. The item field keeps the last painted widget.
 */
package sk.minotra.paint;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.text.SpriteBorder;
import sk.minotra.ui.GameContext;
import sk.minotra.ui.InteractiveWidget;
import sk.minotra.ui.Rect;
import sk.minotra.ui.Widget;

/*
 * TextItemRenderer
 */
 public final class TextItemRenderer
								implements GameContext {

	private int				normalColor			= 0x333333;

	private int				selectedColor		= 0xff0000;

	private int				textColor			= 0xffffff;

	private int				selectedTextColor	= 0xffffff;

	private Sprite			sprite				= null;

	private Sprite			selectedSprite		= null;

	private InteractiveWidget item				= null;

	private Font			font;

	public TextItemRenderer()
	{
	}

	public final short getPhaseLength(final Widget w)
	{
		return (short) 0;
	}

	public final void setNormalColor(final int nc)
	{
		normalColor = nc;
	}

	public final void setFont(final Font fnt)
	{
		font = fnt;
	}

	public final void paint(final Graphics g, final Rect r,
											  final Widget w)
	{
		// Any widget that is not an InteractiveWidget gets nothing drawn.
		if (w instanceof InteractiveWidget) {

			g.setClip(r.left, r.top, r.width, r.height);
			item = (InteractiveWidget) w;
			if (item.isActiveChain()) {

				if (selectedSprite == null) {
					// A selected colour of -1, as set by hideSelectedColor, skips the highlight
					// fill.
					if (selectedColor != -1) {
						g.setColor(selectedColor);
						g.fillRect(w.getBounds().left, w
								.getBounds().top, w.getBounds().width,
								w.getBounds().height);
					}
				}
				else {
					// With a selected sprite, only its horizontal edges are drawn instead of a
					// fill.
					SpriteBorder.drawHorizontalEdges(g, r,
						selectedSprite, w.getBounds());
				}
			}
			else {
				if (sprite == null) {
					if (normalColor != -1) {
						g.setColor(normalColor);
						g.fillRect(w.getBounds().left, w
								.getBounds().top, w.getBounds().width,
								w.getBounds().height);
					}
				}
				else {
					SpriteBorder.drawHorizontalEdges(g, r, sprite, w
							.getBounds());
				}
			}

			if (item.getPayload() instanceof String) {
				// Without a font, a String payload is not drawn at all.
				if (font != null) {
					g.setFont(font);

					if (item.isActiveChain()) {
						g.setColor(selectedTextColor);

					}
					else {
						g.setColor(textColor);

					}
					// The text is anchored at its top centre, with y half a font height above the
					// bounds centre, so the line is centred vertically. For example, a centreY of
					// 40 and a 16 px font give a top of 32.
					g.drawString((String) item.getPayload(), w
							.getBounds().centerX(), w.getBounds()
							.centerY()
							- font.getHeight() / 2, Graphics.TOP
							| Graphics.HCENTER);
				}
			}
			else if (item.getPayload() instanceof Image) {
				// An Image payload is centred on the bounds through its anchor.
				g.drawImage((Image) item.getPayload(), w
						.getBounds().centerX(), w.getBounds()
						.centerY(), Graphics.VCENTER
						| Graphics.HCENTER);
			}
		}
	}

	public final void setSprite(final Sprite s)
	{
		sprite = s;
	}

	public final Rect getContentBounds(final Widget w)
	{
		return new Rect(w.getBounds());

	}

	public final void hideSelectedColor(final int color)
	{
		selectedColor = -1;
	}

	public final void setSelectedSprite(final Sprite ss)
	{
		selectedSprite = ss;
	}

	public final Rect layoutOf(final Widget w)
	{
		int width, height;
		width = 0;
		height = 0;
		// w must be an InteractiveWidget, or the cast throws ClassCastException. Other payload
		// types leave the width at 0.
		if (((InteractiveWidget) w).getPayload() instanceof String) {
			width = font == null ? 0 : font
					.stringWidth(((String) ((InteractiveWidget) w)
							.getPayload()));
		}
		else if (((InteractiveWidget) w).getPayload() instanceof Image) {
			width = ((Image) ((InteractiveWidget) w).getPayload())
					.getWidth();
		}
		// Odd widths are rounded up to even. For example, 37 becomes 38, and a 6 px normal sprite
		// then makes the width 50.
		width += width % 2 == 1 ? 1 : 0;
		width = sprite != null ? width + (sprite.getWidth() << 1)
				: width;
		// The height comes from the normal sprite if one is set, otherwise from the font. It is 0
		// when neither is set.
		height = sprite != null ? sprite.getHeight()
				: font == null ? 0 : font
						.getHeight();

		return new Rect(0, 0, width, height);
	}

	public final void setTextColor(final int tc)
	{
		textColor = tc;

	}

	public final void setSelectedTextColor(final int stc)
	{
		selectedTextColor = stc;

	}
}

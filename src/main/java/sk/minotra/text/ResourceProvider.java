package sk.minotra.text;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import sk.minotra.ui.Rect;

/**
 * Looks up fonts, images, rectangles, text and image anchors and colours by string key.
 */
public interface ResourceProvider {
	public Font getFont(String key);

	public Image getImage(String key);
	
	public Rect getRect(String key);

	public int getAnchor(String key);

	public int getImageAnchor(String key);

	public int getColor(String key);
}

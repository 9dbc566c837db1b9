package sk.minotra.text;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import sk.minotra.ui.Rect;

/**
 * Looks up fonts, images, rectangles, colours, sizes and integers by string key.
 */
public interface ResourceProvider {
	public Font getFont(String key);

	public Image getImage(String key);
	
	public Rect getRect(String key);

	public int getColor(String key);

	public int getSize(String key);

	public int getInt(String key);
}

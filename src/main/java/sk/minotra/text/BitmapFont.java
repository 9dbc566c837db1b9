/*
 * Draws text from one image that holds rows of glyphs; in the chars array passed in, a '\n' marks
 * where a new row starts. The constructor splits the image height evenly among the rows and
 * records where each glyph sits in the image. measureText and drawText both find glyphs with
 * indexOfChar, and a character with no glyph advances by spaceWidth. drawText narrows the clip to
 * each glyph's cell, draws the whole image shifted so that glyph lands at (x, y), and finally
 * restores the caller's clip.
 */
package sk.minotra.text;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sk.minotra.ui.Rect;

public final class BitmapFont {
	private Image image = null;
	private short [] charWidths = null;
	private short [] charXOffsets = null;
	private short [] charYOffsets = null;
	private char [] chars = null;
	private int lineHeight = 0;
	private int ascent = 0;
	private int spaceWidth = 0;
	private int charSpacing = 0;

	public BitmapFont(Image image, char [] chars, short [] charWidths, int charSpacing, int spaceWidth) {
		this.image = image;
		this.charWidths = charWidths;
		this.spaceWidth = spaceWidth;
		this.charSpacing = charSpacing;
		
		// The row count is one plus the number of '\n' entries; for "ab\ncd" that is 2, so a
		// 20-pixel-high image gives lineHeight 10.
		int lines = 1;
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == '\n') lines++;
		}
		this.lineHeight = image.getHeight() / lines;
		this.ascent = lineHeight;
		// The '\n' separators are not stored, so this.chars holds glyphs only, in the same order
		// as charWidths.
		this.chars = new char[chars.length - (lines - 1)];
		this.charXOffsets = new short[this.chars.length];
		this.charYOffsets = new short[this.chars.length];
		
		// offsetX adds up widths along a row and resets at each '\n', which also moves offsetY
		// down one lineHeight; with widths 4, 5, 6, 7 for "ab\ncd", a is at (0,0), b at (4,0), c
		// at (0,10) and d at (6,10).
		for (int i = 0, cnt = 0, offsetX = 0, offsetY = 0; i < chars.length; i++) {
			if (chars[i] != '\n') {
				this.chars[cnt] = chars[i];
				charXOffsets[cnt] = (short) offsetX;
				charYOffsets[cnt] = (short)offsetY;
				offsetX += charWidths[cnt];
				cnt++;
			}
			else {
				offsetY += lineHeight;
				offsetX = 0;
			}
		}
	}
	
	/**
	 * Searches from the end, so a character listed twice resolves to its later entry; returns -1
	 * when there is no glyph.
	 */
	private int indexOfChar(char ch) {
		for (int i = this.chars.length - 1; i >= 0; i--) {
			if (this.chars[i] == ch) return i;
		}
		return -1;
	}
	
	public final int getLineHeight() {
		return lineHeight;
	}
	
	/**
	 * A glyph adds its width plus charSpacing, so spacing is counted after the last glyph too;
	 * with widths 4 and 5 and spacing 1, "ab" measures 11.
	 */
	public final int measureText(char [] text) {
		int	width = 0;
    	for (int i = text.length-1; i >= 0; i--) {
    		int charIndex = indexOfChar(text[i]);
    		
    		if (charIndex == -1) width += spaceWidth;
    		else width += charWidths[charIndex] + charSpacing;
    	}
    	return width;
	}
	
	public final void drawText(Graphics g, char [] text, int x, int y, int anchor) {
		int offset = text.length;
		
		// The caller's clip is kept because every drawn glyph replaces it.
		Rect clip = new Rect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
		for (int i = 0; i < offset; i++) {
			int charIndex = indexOfChar(text[i]);
			
			if (charIndex == -1) {
				x += spaceWidth;
			}
			else {
    			// Draws only glyphs whose cell overlaps the saved clip; a skipped glyph still
    			// advances x.
    			if (charWidths[charIndex] + x > clip.left && x < (clip.left + clip.width)
    					&& lineHeight + y > clip.top && y < (clip.top + clip.height)) {
    				// The cell is trimmed to the saved clip on each side, so the clip set for a
    				// glyph never reaches outside the caller's.
    				Rect result = new Rect(x, y, charWidths[charIndex], lineHeight);
    				if (x < clip.left) {
    					result.left = clip.left;
    					result.width = charWidths[charIndex] - (clip.left - x);
    				}
    				if (y < clip.top) {
    					result.top = clip.top;
    					result.height = lineHeight - (clip.top - y);
    				}
    				if (result.left + result.width > (clip.left + clip.width)) result.width -= ((result.left + result.width) - (clip.left + clip.width));
    				if (result.top + result.height > (clip.top + clip.height)) result.height -= ((result.top + result.height) - (clip.top + clip.height));
        			g.setClip(result.left, result.top, result.width, result.height);
        			// Draws the whole image offset so the glyph's source cell lands at (x, y); the
        			// narrowed clip hides the rest of the image.
        			g.drawImage(image, x - charXOffsets[charIndex], y - charYOffsets[charIndex], Graphics.LEFT | Graphics.TOP);
    			}
    			x += charWidths[charIndex] + charSpacing;
			}
		}
		g.setClip(clip.left, clip.top, clip.width, clip.height);
	}

	public final int getAscent() {
		return ascent;
	}
}

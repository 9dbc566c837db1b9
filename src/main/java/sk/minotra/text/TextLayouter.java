/*
 * Turns a character array with bracketed markup into a Vector of positioned widgets: Labels for
 * text and InteractiveWidgets carrying images. layoutText splits the text at newlines and strips
 * leading [f], [i] and [a] commands from each row, resolving them through a ResourceProvider. It
 * then wraps the rest with wrapText and splitToWidth and sets x offsets and heights for each
 * wrapped line. Font, colour and alignment carry across rows, while an image applies only to its
 * own row. The class is its own default provider, parsing commands and serving registered images.
 */
package sk.minotra.text;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sk.minotra.ui.InteractiveWidget;
import sk.minotra.ui.Label;
import sk.minotra.ui.GameContext;
import sk.minotra.ui.Rect;

public final class TextLayouter implements ResourceProvider {
	/**
	 * Images keyed by the first token of an image command, read by getImage and getRect.
	 */
	private Hashtable imageCache = new Hashtable();

	private ResourceProvider resolver;

	public TextLayouter() {
		resolver = this;
	}

	/**
	 * A separate provider takes over all command resolution; a null one makes layoutText return
	 * null.
	 */
	public TextLayouter(ResourceProvider p_resolver) {
		resolver = p_resolver;
	}

	// Public methods -------------------------------------------------------

	/**
	 * Puts an image in the cache under the key that image commands name, e.g. "ilogo".
	 */
	public final void registerImage(String key, Image image) {
		imageCache.put(key, image);
	}

	public final Vector layoutText(char[] p_text, int width) {
		if (resolver == null) {
			return null;
		}

		Vector v_enumItems = new Vector();
		Vector rows = new Vector();

		// Splits at each newline: "ab\n\ncd" yields "ab", "" and "cd", a trailing newline adds no
		// empty row, and an empty array yields no rows.
		int rawLength = p_text.length;
		int rowStart = 0;
		String row;
		for (int i = 0; i < rawLength; i++) {
			if (p_text[i] == '\n'|| i == rawLength - 1) {
				// The row ends at i for a newline, else at rawLength so the final character is
				// kept.
				if ((p_text[i] == '\n' ? i : rawLength) - rowStart == 0) {
					rows.addElement("");
				} else {
					rows.addElement(row = new String(p_text, rowStart, (p_text[i] == '\n' ? i : rawLength) - rowStart));
				}
				rowStart = i + 1;
			}
		}

		String ribbonRow;
		int rowWidth;
		Label rText;
		InteractiveWidget rImg;

		int rowHeight = 0;

		Image activeImage = null;
		Rect activeImageRect = null;
		int activeImageAnchor = 0;

		Font activeFont = null;
		// 20 is Graphics.TOP | Graphics.LEFT (16 | 4), the same default parseAlignment returns.
		int activeAnchor = 20;
		int activeColor = 0;

		for (int i = 0; i < rows.size(); i++) {
			ribbonRow = (String) rows.elementAt(i);
			// Only the image resets per row; font, colour and alignment persist.
			activeImage = null;

			// Consumes only commands at the row start; a bracket in mid-row stays part of the
			// text.
			while (ribbonRow.length() > 0 && ribbonRow.charAt(0) == '[') {
				int closingBracket = ribbonRow.indexOf(']');
				if (closingBracket > 0) {
					String token = ribbonRow.substring(0, closingBracket + 1);

					if (token.startsWith("[f")) {
						// With this class as resolver, a font command without a hex token also
						// resets the colour to white.
						activeFont = resolver.getFont(token);
						activeColor = resolver.getColor(token);
					}

					if (token.startsWith("[i")) {
						activeImage = resolver.getImage(token);
						activeImageAnchor = resolver.getImageAnchor(token);
						activeImageRect = resolver.getRect(token);

						// Fallback for providers that return no rect.
						if (activeImageRect == null) {
							activeImageRect = new Rect(0, 0, activeImage
									.getWidth(), activeImage.getHeight());
						}
						
						// Centres the image: with width 176 and a 40-pixel image, left grows by 88
						// - 20 = 68.
						if ((activeImageAnchor & Graphics.HCENTER) == Graphics.HCENTER) {
							activeImageRect.left += width / 2
									- activeImageRect.width / 2;
						}
					}

					if (token.startsWith("[a")) {
						activeAnchor = resolver.getAnchor(token);
					}

					if (closingBracket < ribbonRow.length() - 1) {
						ribbonRow = ribbonRow.substring(closingBracket + 1);
					} else
						ribbonRow = "";
				} else {
					// unterminated command, lay the rest out as plain text
					break;
				}
			}

			// ribbonRow - wiadomy retazec, vysekovany z komplet retazca
			Vector splitRow = wrapText(ribbonRow.toCharArray(), activeFont,
					width
							- (activeImage != null ? activeImageRect.right()
									: 0));
			// Wrapping width was reduced by the image's right() edge; only the first wrapped line
			// (r == 0) carries the image.
			for (int r = 0; r < splitRow.size(); r++) {

				if (activeImage != null && r == 0) {
					rImg = new InteractiveWidget(null);
					rImg.setPayload(activeImage);
					rImg.setBounds(activeImageRect);
					// An image line starts at the image height; only the default anchor branch
					// recomputes it as the larger of image and font height.
					rowHeight = activeImageRect.height;
					// nastavit pozicie obrazkov
					v_enumItems.addElement(rImg);
				}
				if (r == 0) {
					if (activeImage != null) {
						if ((activeImageAnchor & Graphics.VCENTER) == Graphics.VCENTER) {
							// For VCENTER an empty Label at x = image width acts as a spacer of
							// height image/2 - font/2 (40 and 12 give 14); none when the font is
							// at least as tall as the image.
							if (activeImageRect.height > activeFont.getHeight()) {
								v_enumItems
										.addElement(createTextItem(
												activeFont,
												activeColor,
												new Rect(
														activeImageRect.width,
														0,
														0,
														activeImageRect.height
																/ 2
																- activeFont
																		.getHeight()
																/ 2), "", null));
							}
						} else if ((activeImageAnchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
							// For BOTTOM the spacer is image minus font height (40 and 12 give 28)
							// and spans the width right of the image.
							if (activeImageRect.height > activeFont.getHeight()) {
								v_enumItems
										.addElement(createTextItem(
												activeFont,
												activeColor,
												new Rect(
														activeImageRect.width,
														0,
														width
																- activeImageRect.width,
														activeImageRect.height
																- activeFont
																		.getHeight()),
												"", null));
							}
						} else {
							if (activeFont.getHeight() > activeImageRect.height) {
								rowHeight = activeFont.getHeight();
							} else {
								rowHeight = activeImageRect.height;
							}
						}
					} else {
						rowHeight = activeFont.getHeight();
					}
				} else {
					rowHeight = activeFont.getHeight();
				}

				// Keeps every line at least one font height tall and sets continuation lines to
				// exactly that height.
				if (rowHeight < activeFont.getHeight() || r > 0) {
					rowHeight = activeFont.getHeight();
				}

				// Kresli retazec
				ribbonRow = (String) splitRow.elementAt(r);
				rowWidth = activeFont.stringWidth(ribbonRow);

				int startX;
				// activeAnchor holds the alignment flags from getAnchor. Centred and left-aligned
				// text both start past the image's right edge.
				if ((activeAnchor & Graphics.HCENTER) == Graphics.HCENTER) {
					startX = width / 2 - rowWidth / 2
							+ (activeImage == null ? 0 : activeImageRect.right());
				} else if ((activeAnchor & Graphics.RIGHT) == Graphics.RIGHT) {
					startX = width - rowWidth;
				} else {
					startX = (activeImage == null ? 0 : activeImageRect.right());
				}

				// Empty lines still get a Label so blank rows keep their height, unless an image
				// occupies that line.
				if (!ribbonRow.equals("") || activeImage == null) {
					rText = createTextItem(activeFont, activeColor,
							new Rect(startX, 0, rowWidth, rowHeight),
							ribbonRow, null);
					v_enumItems.addElement(rText);
				}

			}

		}

		// Text with no rows yields null rather than an empty Vector.
		return v_enumItems.size() == 0 ? null : v_enumItems;
	}

	// Private methods ------------------------------------------------------

	private Vector wrapText(char[] textChars, Font font, int constraintWidth) {
		Vector result = new Vector();
		
		// Empty text yields one empty row, so blank lines survive.
		if (textChars.length == 0) { 
			result.addElement("");
		}
		
		int rowStart = 0;
		// lastSpacePos is the latest break point; equal to rowStart means none yet.
		int lastSpacePos = 0;
		
		for (int i = 0; i < textChars.length; i++) {
			if (textChars[i] == ' ') {
				// The row's first space is always taken as a break point even if overflowing, so
				// an overlong first word still gets split off.
				if (lastSpacePos == rowStart) {
					lastSpacePos = i;
				}
				if ((font.stringWidth(new String(textChars, rowStart, i - rowStart)) < constraintWidth)) {
					lastSpacePos = i;
				} else {
					// The row up to the break point is emitted whole, or hard-split when even that
					// is too wide; strict < above counts an exact fit as overflowing.
					if (font.stringWidth(new String(textChars, rowStart,
							lastSpacePos - rowStart)) > constraintWidth) {
						splitToWidth(new String(textChars, rowStart,
								lastSpacePos - rowStart).toCharArray(), font,
								constraintWidth, result);
					} else {
						result.addElement(new String(textChars, rowStart,
								lastSpacePos - rowStart));
					}
				
					
					// bufferSize = max(lastSpacePos, i) ends the word between the break space and
					// the current space.
					lastSpacePos++;
					int bufferSize;
					if (lastSpacePos < i) {
						bufferSize = i;
					} else {
						bufferSize = lastSpacePos;
					}
					// An overflowing word is hard-split and the next row starts after the current
					// space; otherwise the row restarts at that word with the current space as
					// break point.
					if (font.stringWidth(new String(textChars, lastSpacePos,
							bufferSize - lastSpacePos)) > constraintWidth) {
						splitToWidth(new String(textChars, lastSpacePos,
								bufferSize - lastSpacePos).toCharArray(), font,
								constraintWidth, result);
						// last wrapped
						lastSpacePos = i + 1;
						rowStart = lastSpacePos;
					
					} else {
						rowStart = lastSpacePos;
						lastSpacePos = bufferSize;
					}
				}
			}
		}
		// The tail is added trimmed when it fits, hard-split when it has no break point, else
		// emitted up to the break point with the remainder hard-split.
		if (rowStart < textChars.length) {
			if (font.stringWidth(new String(textChars, rowStart,
					textChars.length - rowStart)) < constraintWidth) {
				result.addElement(new String(textChars, rowStart,
						textChars.length - rowStart).trim());
			} else {
				if (lastSpacePos - rowStart == 0) {
					splitToWidth(new String(textChars, rowStart,
							textChars.length - rowStart).toCharArray(), font,
							constraintWidth, result);
				} else {
					result.addElement(new String(textChars, rowStart,
							lastSpacePos - rowStart));
					splitToWidth(new String(textChars, lastSpacePos + 1,
							textChars.length - lastSpacePos - 1).toCharArray(),
							font, constraintWidth, result);
				}
			}
		}
		return result;
	}

	private static Vector splitToWidth(char[] textChars, Font font,
			int constraintWidth, Vector result) {
		int rowStart = 0;
		// Grows a window one character at a time; once [rowStart, i) overflows, [rowStart, i - 1)
		// is emitted and the next piece restarts at i - 1, appending into the caller's result.
		for (int i = 0; i < textChars.length; i++) {
			if (font.stringWidth(new String(textChars, rowStart, i - rowStart)) > constraintWidth) {
				result.addElement(new String(textChars, rowStart, i - rowStart - 1));
				rowStart = i - 1;
			}
		}
		if (rowStart < textChars.length) {
			result.addElement(new String(textChars, rowStart, textChars.length
					- rowStart).trim());
		}
		return result;
	}

	private static Label createTextItem(Font font, int color, Rect r,
			String text, GameContext context) {
		Label ui_text = new Label(null);
		ui_text.setColor(color);
		ui_text.setFont(font);
		ui_text.setBounds(r);
		ui_text.setText(text);
		return ui_text;
	}

	/**
	 * The last horizontal and last vertical keyword win; unknown tokens such as the command letter
	 * are ignored, defaults being LEFT and TOP.
	 */
	private static int parseAlignment(String stringAlignment) {
		DelimitedTokenizer dt = new DelimitedTokenizer(stringAlignment, ",");

		int horizontalAlighnment = Graphics.LEFT;
		int verticalAlighnment = Graphics.TOP;

		while (dt.hasMore()) {
			String token = dt.nextToken();
			if (token.equals("LEFT")) {
				horizontalAlighnment = Graphics.LEFT;
			} else if (token.equals("RIGHT")) {
				horizontalAlighnment = Graphics.RIGHT;
			} else if (token.equals("HCENTER")) {
				horizontalAlighnment = Graphics.HCENTER;
			} else if (token.equals("TOP")) {
				verticalAlighnment = Graphics.TOP;
			} else if (token.equals("BOTTOM")) {
				verticalAlighnment = Graphics.BOTTOM;
			} else if (token.equals("VCENTER")) {
				verticalAlighnment = Graphics.VCENTER;
			}
		}

		// For "ilogo,HCENTER,VCENTER" this gives HCENTER | VCENTER = 1 | 2 = 3.
		return horizontalAlighnment | verticalAlighnment;

	}

	// ResourceProvider interface -------------------------------------------

	private static String stripBrackets(String wrapped) {
		// Drops the first and last characters: "[a,RIGHT]" becomes "a,RIGHT".
		return wrapped.substring(1, wrapped.length() - 1);
	}

	// [f,LARGE,UNDERLINED] - A font command (default is SMALL,PLAIN,SYSTEM).
	// The font command changes the current font for rendering subsequent
	// text. There must always be an active font specifier before each text
	// segment.
	//
	public final Font getFont(String label) {
		// Each size, style or face token replaces the previous one of its kind, so "BOLD,ITALIC"
		// gives italic only.
		DelimitedTokenizer dt = new DelimitedTokenizer(stripBrackets(label), ",");

		int family = Font.FACE_SYSTEM;
		int style = Font.STYLE_PLAIN;
		int size = Font.SIZE_SMALL;

		while (dt.hasMore()) {
			String token = dt.nextToken();
			if (token.equals("SMALL")) {
				size = Font.SIZE_SMALL;
			} else if (token.equals("MEDIUM")) {
				size = Font.SIZE_MEDIUM;
			} else if (token.equals("LARGE")) {
				size = Font.SIZE_LARGE;

			} else if (token.equals("PLAIN")) {
				style = Font.STYLE_PLAIN;
			} else if (token.equals("BOLD")) {
				style = Font.STYLE_BOLD;
			} else if (token.equals("ITALIC")) {
				style = Font.STYLE_ITALIC;
			} else if (token.equals("UNDERLINED")) {
				style = Font.STYLE_UNDERLINED;

			} else if (token.equals("SYSTEM")) {
				family = Font.FACE_SYSTEM;
			} else if (token.equals("MONOSPACE")) {
				family = Font.FACE_MONOSPACE;
			} else if (token.equals("PROPORTIONAL")) {
				family = Font.FACE_PROPORTIONAL;
			}
		}
		return Font.getFont(family, style, size);
	}

	// [f,...,0x1234FF] - The text color given in a font command (default is
	// 0xFFFFFF)
	//
	public final int getColor(String label) {
		int colorLong = 0x00FFFFFF;
		DelimitedTokenizer dt = new DelimitedTokenizer(stripBrackets(label), ",");

		while (dt.hasMore()) {
			String token = dt.nextToken();
			if (token.startsWith("0x")) {
				// The last 0x token wins: "0x1234FF" parses "1234FF" in base 16; a non-hex token
				// throws NumberFormatException.
				colorLong = Integer.parseInt(token.substring(2), 16);
			}
		}

		return colorLong;
	}

	// [i...] - An image command; its first token is the key of the image in
	// the image cache.
	//
	public final Image getImage(String label) {
		DelimitedTokenizer dt = new DelimitedTokenizer(stripBrackets(label), ",");
		// For "[ilogo,HCENTER]" the key is "ilogo", as given to registerImage; an unregistered key
		// gives null.
		String token = dt.nextToken();
		return (Image) imageCache.get(token);
	}

	public final Rect getRect(String label) {
		DelimitedTokenizer dt = new DelimitedTokenizer(stripBrackets(label), ",");
		// The full image at the origin; the key must be registered since res is dereferenced.
		Image res = (Image) imageCache.get(dt.nextToken());
		return new Rect(0, 0, res.getWidth(), res.getHeight());
	}

	// [a,HCENTER] - An alignment command for the subsequent text rows
	//
	public final int getAnchor(String label) {
		return parseAlignment(stripBrackets(label));
	}

	// [i...,HCENTER,VCENTER] - The alignment of the image given in an image
	// command
	//
	public final int getImageAnchor(String label) {
		// The image key token matches no keyword, so only the alignment tokens count.
		return parseAlignment(stripBrackets(label));
	}

	
}

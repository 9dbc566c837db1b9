/*
 * Turns marked-up text into a list of positioned widgets. layout splits the text into lines, and
 * layoutLine reads each line as plain words and bracketed tags: [R...] selects the current
 * renderer, [I...] adds a widget holding a registered image, and [A...] is consumed with no
 * effect. Each word becomes an InteractiveWidget whose payload is the word's string. placeEntity
 * puts each widget to the right of the previous one with spacing, or starts a row at bounds.left
 * below everything placed so far. currentRenderer is kept between lines and between calls to
 * layout.
 */
package sk.minotra.text;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import sk.minotra.ui.GameContext;
import sk.minotra.ui.InteractiveWidget;
import sk.minotra.ui.Rect;
import sk.minotra.ui.Widget;

public final class TextFlow {
	private Hashtable renderers = new Hashtable();
	private Hashtable images = new Hashtable();
	private GameContext currentRenderer = null;
	
	private int spacing = 5;

	/**
	 * Returns the lowest bottom edge among the widgets, or 0 for an empty vector; placeEntity uses
	 * it as the top of a new row.
	 */
	private static int getMaxBottom(Vector entities) {
		int result = 0;
		for (Enumeration e = entities.elements(); e.hasMoreElements();) {
			Widget entity = (Widget)e.nextElement();
			if (result < entity.getBounds().bottom()) result = entity.getBounds().bottom();
		}
		return result;
	}
	
	private static String stripBrackets(String string) {
		return string.substring(1, string.length() - 1);
	}

	/**
	 * Splits on '\n' and stores an empty line as a single space; "ab\n\ncd" gives "ab", " ", "cd",
	 * and an empty array gives no lines.
	 */
	private static Vector splitLines(char [] line) {
		Vector result = new Vector();
		int offset = line.length;
		for (int i = 0, last = 0; i < offset; i++) {
			if (line[i] == '\n' || i == offset - 1) {
				if ((((line[i] == '\n') ? i : offset) - last) == 0) result.addElement(" ");
				else result.addElement(new String(line, last, ((line[i] == '\n') ? i : offset) - last));
				last = i + 1;
			}
		}
		return result;
	}

	private static InteractiveWidget createEntity(GameContext renderer, Object content) {
		InteractiveWidget result = new InteractiveWidget(renderer, false);
		result.setPayload(content);
		return result;
	}

	/**
	 * first stays true until the line's first widget is placed, which forces that widget onto a
	 * new row at bounds.left.
	 */
	private void layoutLine(Vector result, String line, Rect bounds) {
		boolean first = true;
		for (String toProcess = line; toProcess.length() > 0;) {
			// A tag is recognised only at the start of the remaining text with a ']' after it; an
			// unclosed '[' at the start is read as words to the end.
			int start = toProcess.indexOf('['), end = toProcess.indexOf(']');
			if (start == 0 && end > 0) {
				// Tags match case-insensitively, and the name before the first comma is the lookup
				// key. For example, "[r1,x]" looks up "R1", the renderer registered as "r1".
				String token = toProcess.substring(0, end + 1).toUpperCase();
				if (token.startsWith("[R")) {
					DelimitedTokenizer tokenizer = new DelimitedTokenizer(stripBrackets(token.toUpperCase()), ",");
					String renderer = tokenizer.nextToken();
					
					currentRenderer = (GameContext)renderers.get(renderer);
				}
				else if (token.startsWith("[I")) {
					DelimitedTokenizer tokenizer = new DelimitedTokenizer(stripBrackets(token.toUpperCase()), ",");
					// The image is found by the tag's first comma-separated field in upper case,
					// the same form registerImage stores.
					Image image = (Image)images.get(tokenizer.nextToken());
					InteractiveWidget entity = createEntity(currentRenderer, image);
					placeEntity(result, entity, bounds, first != false);
					first = false;
					result.addElement(entity);
				}
				else if (token.startsWith("[A")) {
				}

				// Removes the tag and goes on with the text after ']'.
				if (end < toProcess.length() - 1) toProcess = toProcess.substring(end + 1);
				else toProcess = "";
			}
			else {
				// plain words up to the next tag
				String nextToken = toProcess.substring(0, (start > 0) ? start : toProcess.length());
				for (DelimitedTokenizer st = new DelimitedTokenizer(nextToken, " "); st.hasMore();) {
					InteractiveWidget entity = createEntity(currentRenderer, st.nextToken());
					placeEntity(result, entity, bounds, first != false);
					result.addElement(entity);
					first = false;
				}				
				// Goes on from the '[' that ended the words.
				if (start > 0) toProcess = toProcess.substring(start);
				else toProcess = "";
			}
		}
	}
	
	/**
	 * Rows are runs of consecutive widgets sharing the first one's top. A row's free space,
	 * last.getBounds().right() minus the row's last right edge, is divided by the row's count plus
	 * one, and the k-th widget moves right by k times that. For three widgets and a gap of 40,
	 * delta is 10 and the shifts are 10, 20 and 30. Integer division drops any remainder.
	 */
	public static void alignRow(Vector entities, Widget last) {
		if (entities != null && entities.size() > 0) {
			int currentY = ((Widget)entities.elementAt(0)).getBounds().top;
			int currentRow = 0;
			for (int i = 0; i <= entities.size(); i++) {
				if (i == entities.size()) {
					int delta = (last.getBounds().right() - ((Widget)entities.elementAt(i - 1)).getBounds().right()) / (i - currentRow + 1);
					for (int j = currentRow; j < i; j++) {
						((Widget)entities.elementAt(j)).getBounds().left += delta * ((j - currentRow) + 1);
					}
				}
				else if (currentY != ((Widget)entities.elementAt(i)).getBounds().top) {
					int delta = (last.getBounds().right() - ((Widget)entities.elementAt(i - 1)).getBounds().right()) / (i - currentRow + 1);
					for (int j = currentRow; j < i; j++) {
						((Widget)entities.elementAt(j)).getBounds().left += delta * ((j - currentRow) + 1);
					}

					currentY = ((Widget)entities.elementAt(i)).getBounds().top;
					currentRow = i;
				}
			}
		}
	}

	/**
	 * The first widget in the vector goes to the top-left of bounds. A later widget stays on the
	 * previous widget's row only if its right edge would end strictly before bounds.right() and it
	 * does not start a line. Width and height come from the widget's context.
	 */
	private void placeEntity(Vector entities, Widget entity, Rect bounds, boolean isFirst) {
		GameContext contex = entity.getContext();
		if (entities.isEmpty()) entity.setBounds(new Rect(bounds.left, bounds.top, contex.layoutOf(entity).width, contex.layoutOf(entity).height));
		else {
			int newX = ((Widget)entities.lastElement()).getBounds().right() + spacing;
			if (contex.layoutOf(entity).width + newX < bounds.right() && isFirst == false) {
				int newY = ((Widget)entities.lastElement()).getBounds().top;
				entity.setBounds(new Rect(newX, newY, contex.layoutOf(entity).width, contex.layoutOf(entity).height));
			}
			else {
				entity.setBounds(new Rect(bounds.left, getMaxBottom(entities), contex.layoutOf(entity).width, contex.layoutOf(entity).height));
			}
		}
	}

	public final Vector layout(String text, Rect bounds) {
		Vector result = new Vector();
		
		Vector lines = splitLines(text.toCharArray());
		for (int i = 0; i < lines.size(); i++) {
			layoutLine(result, (String)lines.elementAt(i), bounds);
		}
				
		// Returns null instead of an empty vector when nothing was produced.
		return (result.size() == 0) ? null : result;
	}
	
	public final void setSpacing(int spacing) {
		this.spacing = spacing;
	}
	
	/**
	 * Keys are stored upper-cased, and [R...] tags are upper-cased before lookup, so names match
	 * in any case.
	 */
	public final void registerRenderer(String uname, GameContext renderer) {
		renderers.put(uname.toUpperCase(), renderer);
	}

	/**
	 * Names are stored upper-cased, like renderer names, so that [I...] tags match them in any
	 * case.
	 */
	public final void registerImage(String uname, Image image) {
		images.put(uname.toUpperCase(), image);
	}
}

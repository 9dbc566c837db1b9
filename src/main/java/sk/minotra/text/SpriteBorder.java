/*
 * Paints rectangular borders from tiles in one sprite, choosing tiles by frame number: 0, 1 and 2
 * for the top-left corner, top edge and top-right corner, 3 and 5 for the left and right sides,
 * and 6, 7 and 8 for the bottom row. Edges are tiled between the corner cells under a clip
 * narrowed to that band, so a last tile that runs past the band is cut off instead of covering a
 * corner. Corners are painted afterwards under the caller's clip. Both methods leave the sprite's
 * frame and position changed and end with the Graphics clip set to clipRect.
 */
package sk.minotra.text;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.ui.Rect;

/**
 *
 * @brief Utility class for drawing borders.
 *
 */
public final class SpriteBorder {
	/**
	 * Paints only the top row of a border; when the edge band has no intersection with clipRect,
	 * nothing is drawn, not even the corners.
	 */
	public static void drawHorizontalEdges(Graphics g, Rect clipRect, Sprite sprite, Rect frame) {
  		sprite.setFrame(1);
  		int from = frame.left + sprite.getWidth();
  		int to = frame.right() - sprite.getWidth();
  		// With 10-pixel tiles and a frame from 0 to 45, the band runs from 10 to 35, tiles start
  		// at 10, 20 and 30, and the clip cuts the last tile at 35.
  		Rect intersection = clipRect.intersection(new Rect(from, frame.top, to - from, sprite.getHeight()));
  		if (intersection != null) {
  			g.setClip(intersection.left, intersection.top, intersection.width, intersection.height);
  			while (from < to) {
  				sprite.setPosition(from, frame.top);
  				sprite.paint(g);
  				from += sprite.getWidth();
  			}
  			g.setClip(clipRect.left, clipRect.top, clipRect.width, clipRect.height);

  			sprite.setFrame(0);
  			sprite.setPosition(frame.left, frame.top);
  			sprite.paint(g);

  			sprite.setFrame(2);
  			sprite.setPosition(frame.right() - sprite.getWidth(), frame.top);
  			sprite.paint(g);
  			g.setClip(clipRect.left, clipRect.top, clipRect.width, clipRect.height);
  		}
	}

	/**
	 * Tiles the top and bottom edges together, then the left and right edges, then paints the four
	 * corners.
	 */
	public static void drawFrame(Graphics g, Rect clipRect, Sprite sprite, Rect frame) {
  		int from = frame.left + sprite.getWidth();
  		int fromY = frame.top + sprite.getHeight();
  		int to = frame.right() - sprite.getWidth();
  		int toY = frame.bottom() - sprite.getHeight();

  		// One band covers both horizontal edges: the full frame height between the two corner
  		// columns.
  		Rect edgeArea = new Rect(from, frame.top, frame.width - (sprite.getWidth() << 1), frame.height);
  		Rect intersection = clipRect.intersection(edgeArea);
  		if (intersection != null) {
  			g.setClip(intersection.left, intersection.top, intersection.width, intersection.height);
  			while (from < to) {
  				sprite.setFrame(1);
  				sprite.setPosition(from, frame.top);
  				sprite.paint(g);
  				sprite.setFrame(7);
  				sprite.setPosition(from, toY);
  				sprite.paint(g);
  				from += sprite.getWidth();
  			}

  			// edgeArea is reused for the vertical band, which spans the full width between the
  			// corner rows; the sides and all four corners are drawn only when this band also
  			// intersects clipRect.
  			edgeArea.left = frame.left;
  			edgeArea.top = fromY;
  			edgeArea.width = frame.width;
  			edgeArea.height = frame.height - (sprite.getHeight() << 1);

  			intersection = clipRect.intersection(edgeArea);
  			if (intersection != null) {
  				g.setClip(intersection.left, intersection.top, intersection.width, intersection.height);
  				while (fromY < toY) {
  					sprite.setFrame(3);
  					sprite.setPosition(frame.left, fromY);
  					sprite.paint(g);

  					sprite.setFrame(5);
  					// to equals frame.right() minus the sprite width, so the right edge lines up
  					// with the right corners.
  					sprite.setPosition(to, fromY);
  					sprite.paint(g);
  					fromY += sprite.getHeight();
  				}
  				g.setClip(clipRect.left, clipRect.top, clipRect.width, clipRect.height);

  				sprite.setFrame(0);
  				sprite.setPosition(frame.left, frame.top);
  				sprite.paint(g);

  				sprite.setFrame(2);
  				sprite.setPosition(frame.right() - sprite.getWidth(), frame.top);
  				sprite.paint(g);

  				sprite.setFrame(6);
  				sprite.setPosition(frame.left, frame.bottom() - sprite.getHeight());
  				sprite.paint(g);

  				sprite.setFrame(8);
  				sprite.setPosition(frame.right() - sprite.getWidth(), frame.bottom() - sprite.getHeight());
  				sprite.paint(g);

  				g.setClip(clipRect.left, clipRect.top, clipRect.width, clipRect.height);
  			}
  		}
	}
}

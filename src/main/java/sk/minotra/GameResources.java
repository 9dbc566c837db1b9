package sk.minotra;

import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Utility class that contains global static resources.
 */
public final class GameResources {
	static {
		// The Random instance is created and discarded when the class first loads; nothing keeps a
		// reference to it.
		new Random();
	}
	
	/** Prefix to all resource paths, used to select different sets of resources 
	 * based on screen resolution.
	 */
	public static String pathPrefix = "";
	
	/** 
	 * Loads an image from the given path. Paths are relative to path prefix. 
	 * @param path - the path to the image. 
	 */
	final static Image loadImage(final String path) {
		Image img = null;
		try {
			// Any failure, including a missing file, is swallowed, so callers receive null instead
			// of an exception.
			img = Image.createImage(pathPrefix + path);
		} catch (final Throwable e) {
		}
        System.gc();
		return img;
	}
	
	final static Sprite createSprite(final Image img, final int columns, final int rows) {
		Sprite sprite = null;
		try {
			// Any failure, such as a null image or frame sizes that do not divide the image
			// evenly, yields null.
			sprite = new Sprite(img, img.getWidth()/columns, img.getHeight()/rows);
		} catch (final Throwable e) {
		}
		return sprite;
	}
	
	/** 
	 * Sets the path prefix to a resource path where images are stored for the given resolution.
	 */
    final static void selectResourceFolder(final int width, final int height) {
       int size;
       // use the smaller dimension
       if (height > width) {
          size = width;
       } else {
          size = height;
       }
       switch (size) {
          case 240: pathPrefix = "/240x320";  break;
          case 320: pathPrefix = "/320x480";  break;
          case 360: pathPrefix = "/360x640"; break;
          case 480:
          case 540: pathPrefix = "/480x800";  break;
          // Unlisted sizes share the largest resource set.
          default:  pathPrefix = "/480x800"; break;
       }
    }
}

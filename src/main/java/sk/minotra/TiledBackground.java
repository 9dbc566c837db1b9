/*
 * Paints a progress bar for a widget whose tag is an int array of progress then total. It repeats
 * a tile image from the left inset up to a point proportional to progress. It then either fills
 * the bounds with backgroundColor when there is no sprite, or draws sprite edges along the bounds.
 * Layout size comes from the sprite, or is zero without one.
 */
package sk.minotra;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.ui.GameContext;
import sk.minotra.ui.Rect;
import sk.minotra.ui.Widget;
import sk.minotra.text.SpriteBorder;

public final class TiledBackground implements GameContext {
           
    @Override
    public short getPhaseLength(Widget source) {
        return 0;
    }

    @Override
    public void paint(Graphics g, Rect clip, Widget source) {   
        
        int x = tile.getWidth();
        int y = source.getBounds().centerY();
                
        // The tag must be an int array of at least two elements, and total must be nonzero for the
        // division below.
        int progress = ((int[])source.getTag())[0];
        int total = ((int[])source.getTag())[1];
        
        // The sprite takes half its width as a left inset, and its full width is subtracted from
        // the usable span.
        int startX = source.getBounds().left + (sprite != null ? sprite.getWidth()/2 : 0); 
        int endX = source.getBounds().width - (sprite != null ? sprite.getWidth() : 0);
                        
        // fixed-point share of progress in total, scaled to the usable width
        int endpoint = ((progress << 8 << 8) / (total << 8) * (endX << 8) >> 8 >> 8) + startX;
                
        // Tiles are drawn while their left edge is before endpoint, so the last one may extend
        // past it. For example, progress 3 of 10 with endX 200 and startX 10 gives 196608 / 2560 =
        // 76, then 76 * 51200 >> 16 = 59, so endpoint is 69.
        while(startX < endpoint) {
            g.drawImage(tile, startX, y, Graphics.LEFT | Graphics.VCENTER);
            startX += x;
        }
        
        if (sprite == null) {
            if (backgroundColor != -1) {
                g.setColor(backgroundColor);
                g.fillRect(source.getBounds().left, source.getBounds().top, source.getBounds().width, source.getBounds().height);                
            }
        } else {
            SpriteBorder.drawHorizontalEdges(g, clip, sprite, source.getBounds());            
        }
    }
    
    public void setTile(Image tile) {
        this.tile = tile;
    }
    
    public void setSprite(Sprite sprite) {
        this.sprite = sprite;
    }

    @Override
    public Rect getContentBounds(Widget source) {
        return new Rect(source.getBounds());
    }
    
    @Override
    public Rect layoutOf(Widget source) {
        return new Rect(0, 0, sprite != null ? sprite.getWidth() : 0, sprite != null ? sprite.getHeight() : 0);
    }
    
    
    
    /**
     * -1 turns off the solid fill when no sprite is set.
     */
    private int backgroundColor = 0x333333;
    private Sprite sprite = null;
    private Image tile = null;    

}

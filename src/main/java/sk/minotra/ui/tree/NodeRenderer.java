/*
 * GameContext that paints a score list and keeps a set of renderers, with getters and setters, for
 * soft keys, buttons, dialogs, animations, labels, text fields and the keyboard. Its own paint
 * handles a GameWorld background and DragHandle widgets by type: a score row (1), a divider line
 * (2) or a wrapped Label (18). Row height and row drawing share isTooWide, so a row that needs two
 * lines is both sized and drawn on two lines. Layout requests go to the screen renderer.
 */
package sk.minotra.ui.tree;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import sk.minotra.http.scores.ScoreEntry;
import sk.minotra.paint.BorderRenderer;
import sk.minotra.paint.TextCellRenderer;
import sk.minotra.paint.TextItemRenderer;
import sk.minotra.paint.TextRenderer;
import sk.minotra.paint.TiledRenderer;
import sk.minotra.pow.ui.ScreenListener;
import sk.minotra.ui.DragHandle;
import sk.minotra.ui.GameContext;
import sk.minotra.ui.GameWorld;
import sk.minotra.ui.Label;
import sk.minotra.ui.Rect;
import sk.minotra.ui.Widget;
import sk.minotra.ui.layer.FrameRenderer;

public final class NodeRenderer implements ScreenListener {
   
   private GameContext screenRenderer = null;
   private GameContext painter = null;
   private TextItemRenderer softKeyRenderer = null;
   private TextItemRenderer buttonRenderer = null;
   private GameContext dialogRenderer = null;
   private TiledRenderer animationRenderer = null;
   private TextRenderer labelRenderer = null;
   private TextCellRenderer textFieldRenderer = null;
   private FrameRenderer keyboardRenderer = null;
   /**
    * Colors are 0xRRGGBB values for Graphics.setColor; the selected pair applies to the row that
    * is its parent's active child, and textColor also draws dividers.
    */
   private int bgColor = 0x333333;
   private int selectedBgColor = 0x666666;
   private int textColor = 0xffffff;
   private int selectedTextColor = 0xff1111;
   private int labelColor = 0xffffff;
   private Widget pendingNode = null;
   private Font font;
   /**
    * When true, the (loc)/(ext) origin tag is left out both when measuring and when drawing a row.
    */
   private boolean hideOrigin;
   private Font titleFont;
   
   public final void setTextFieldRenderer(TextCellRenderer renderer) {
      textFieldRenderer = renderer;
   }
   
   public final void setButtonRenderer(TextItemRenderer renderer) {
      buttonRenderer = renderer;
   }
   
   public final void setDialogRenderer(BorderRenderer renderer) {
      dialogRenderer = renderer;
   }
   
   public final void setAnimationRenderer(TiledRenderer renderer) {
      animationRenderer = renderer;
   }
   
   public final void setKeyboardRenderer(FrameRenderer renderer) {
      keyboardRenderer = renderer;
   }
   
   public final void setScreenRenderer(GameContext renderer) {
      screenRenderer = renderer;
   }
   
   @Override
   public final Rect getContentBounds(Widget widget) {
      return new Rect(widget.getBounds());
   }
   
   public final void setBgColor(int color) {
      bgColor = color;
   }
   
   public final void setSoftKeyRenderer(TextItemRenderer renderer) {
      softKeyRenderer = renderer;
   }
   
   @Override
   public final Rect layoutOf(Widget widget) {
      return screenRenderer.layoutOf(widget);
   }
   
   public final GameContext getButtonRenderer() {
      return buttonRenderer;
   }
   
   public final void setSelectedBgColor(int color) {
      selectedBgColor = color;
   }
   
   public final void setTextColor(int color) {
      textColor = color;
   }
   
   public final void setSelectedTextColor(int color) {
      selectedTextColor = color;
   }
   
   public final FrameRenderer getKeyboardRenderer() {
      return keyboardRenderer;
   }
   
   public final GameContext getScreenRenderer() {
      return screenRenderer;
   }
   
   public final GameContext getSoftKeyRenderer() {
      return softKeyRenderer;
   }
   
   public final GameContext getPainter() {
      return painter;
   }
   
   public final GameContext getDialogRenderer() {
      return dialogRenderer;
   }
   
   public final GameContext getLabelRenderer() {
      return labelRenderer;
   }
   
   public final TextCellRenderer getTextFieldRenderer() {
      return textFieldRenderer;
   }
   
   public final TiledRenderer getAnimationRenderer() {
      return animationRenderer;
   }
   
   public NodeRenderer(Font font, boolean flag) {
      this.font = font;
      hideOrigin = true;
      screenRenderer = new BorderRenderer();
      painter = this;
      softKeyRenderer = new TextItemRenderer();
      // dialogRenderer and screenRenderer start as the same BorderRenderer instance. Replacing one
      // through its setter does not change the other.
      dialogRenderer = screenRenderer;
      labelRenderer = new TextRenderer();
      textFieldRenderer = new TextCellRenderer(Font.getDefaultFont());
      softKeyRenderer.setFont(Font.getDefaultFont());
      buttonRenderer = new TextItemRenderer();
      buttonRenderer.setFont(Font.getDefaultFont());
      animationRenderer = new TiledRenderer();
      Font.getDefaultFont();
      titleFont = Font.getDefaultFont();
      keyboardRenderer = new FrameRenderer();
   }
   
   private boolean isTooWide(ScoreEntry entry, int maxWidth) {
      // Measures the whole one-line row text plus 10 pixels for the 5-pixel margins paint leaves
      // on each side. Example: text 112 pixels wide in a 120-pixel row gives 122 > 120, so the row
      // takes two lines.
      return font.stringWidth(entry.position + ": " + entry.name + ((hideOrigin)?"":" " + (entry.local?"(loc)":"(ext)")) + entry.text) + 10 > maxWidth;
   }

   /**
    * Score rows (type 1) are one font line high, or two when their text does not fit; their tag
    * must be a ScoreEntry and their bounds must be set. Every other type gets half a line.
    */
   public final int getNodeHeight(DragHandle handle) {
      if (handle.getType() == 1) {
         return isTooWide((ScoreEntry) handle.getTag(), handle.getBounds().width)?font.getHeight() << 1:font.getHeight();
      }
      return font.getHeight() / 2;
   }

   @Override
   public final short getPhaseLength(Widget widget) {
      return 0;
   }

   public final int getLabelColor() {
      return labelColor;
   }

   public final void setLabelColor(int value) {
      labelColor = value;
   }
   
   public final Font getTitleFont() {
      return titleFont;
   }
   
   public final void setTitleFont(Font newFont) {
      titleFont = newFont;
   }

   @Override
   public final void paint(Graphics graphics, Rect rect, Widget widget) {
      // Clipping to the dirty area keeps the full-size fills below from drawing over the rest of
      // the screen.
      graphics.setClip(rect.left, rect.top, rect.width, rect.height);
      if (widget instanceof GameWorld) {
         graphics.setColor(bgColor);
         graphics.fillRect(widget.getBounds().left, widget.getBounds().top, widget.getBounds().width, widget.getBounds().height);
      }else if (widget instanceof DragHandle) {
         DragHandle dragHandle = (DragHandle)widget;
         if (dragHandle.getType() == 1) {
            ScoreEntry entry = (ScoreEntry)dragHandle.getTag();
            // A row is highlighted when it is its parent's active child, so the handle must have a
            // parent.
            if (dragHandle.getParent().getActiveChild() == dragHandle) {
               graphics.setColor(selectedBgColor);
            } else {
               graphics.setColor(bgColor);
            }
            graphics.fillRect(dragHandle.getBounds().left, dragHandle.getBounds().top, dragHandle.getBounds().width, dragHandle.getBounds().height);
            if (widget.getType() == 1) {
               graphics.setFont(font);
               if (dragHandle.getParent().getActiveChild() == dragHandle) {
                  graphics.setColor(selectedTextColor);
               } else {
                  graphics.setColor(textColor);
               }
               // Two-line layout: position and name go on the line above the vertical centre. The
               // origin tag and the right-aligned text go on the line starting at the centre, with
               // the tag indented past the "position: " prefix so it lines up under the name.
               if (isTooWide(entry, dragHandle.getBounds().width)) {
                  graphics.drawString(entry.position + ": " + entry.name, dragHandle.getBounds().left + 5, dragHandle.getBounds().centerY() - font.getHeight(), Graphics.TOP | Graphics.LEFT);
                  if (!hideOrigin) {
                     graphics.drawString(entry.local?"(loc)":"(ext)", dragHandle.getBounds().left + 5 + font.stringWidth(entry.position + ": "), dragHandle.getBounds().centerY(), Graphics.TOP | Graphics.LEFT);
                  }
                  graphics.drawString(entry.text, dragHandle.getBounds().right() - 5, dragHandle.getBounds().centerY(), Graphics.TOP | Graphics.RIGHT);
               }else{
                  // One-line layout: the text's top sits half a font height above the centre,
                  // which centres it vertically in the row.
                  graphics.drawString(entry.position + ": " + entry.name + ((hideOrigin)?"":" " + (entry.local?"(loc)":"(ext)")), dragHandle.getBounds().left + 5, dragHandle.getBounds().centerY() - font.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
                  graphics.drawString(entry.text, dragHandle.getBounds().right() - 5, dragHandle.getBounds().centerY() - font.getHeight() / 2, Graphics.TOP | Graphics.RIGHT);
               }
            }
         } else if (dragHandle.getType() == 2) {
            graphics.setColor(textColor);
            // Divider: a full-width horizontal line through the row's vertical centre.
            graphics.drawLine(dragHandle.getBounds().left, dragHandle.getBounds().centerY(), dragHandle.getBounds().right(), dragHandle.getBounds().centerY());
         }else if (dragHandle.getType() == 18) {
            // The tag is a widget; only Label tags are drawn, at the label's own bounds with its
            // color and anchor rather than the handle's bounds.
            Widget w = (Widget)dragHandle.getTag();
            if (w instanceof Label) {
               graphics.setColor(((Label)w).getColor());
               graphics.drawString(((Label)w).getText(), w.getBounds().left, w.getBounds().top, ((Label)w).getAnchor());
            }
         }
      }
   }
}

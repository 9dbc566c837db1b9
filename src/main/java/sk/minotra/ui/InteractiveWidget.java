/*
 * Leaf widget that can carry an arbitrary payload object and, when built as navigable, takes part
 * in keypad focus and fires its listener from the keypad.
 */
package sk.minotra.ui;

import javax.microedition.lcdui.Canvas;

public class InteractiveWidget extends Widget {
   
   private boolean navigable;
   private Object payload;
   
   @Override
   public final boolean isSelectable() {
      return navigable;
   }
   
   public final Object getPayload() {
      return payload;
   }
   
   public final void setPayload(Object payload) {
      this.payload = payload;
   }
   
   public InteractiveWidget(GameContext context) {
      this(context, false);
   }
   
   public InteractiveWidget(GameContext context, boolean navigable) {
      super(context);
      this.navigable = navigable;
   }
   
   @Override
   public boolean handleKey(short state, int keyCode, int gameAction) {
      if (state == 1) {
         return false;
      }
      
      
      if (navigable) {
         if (gameAction == Canvas.DOWN || gameAction == Canvas.RIGHT || keyCode == Canvas.KEY_NUM8 || keyCode == Canvas.KEY_NUM6) {
            getParent().focusNext();
            return true;
         }
         
         if (gameAction == Canvas.UP || gameAction == Canvas.LEFT || keyCode == Canvas.KEY_NUM2 || keyCode == Canvas.KEY_NUM4) {
            getParent().focusPrevious();
            return true;
         }
         
         if (navigable && getListener() != null && (gameAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM5 || keyCode == GameView.unsetKeyCode)) {
            sendEvent(getListener(), (short) 0);
            return true;
         }
         
      }
      return false;
   }

}

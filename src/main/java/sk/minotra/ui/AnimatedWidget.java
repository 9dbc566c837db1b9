/*
 * Widget drawn by a TiledRenderer that registers itself both as its own payload and as a receiver
 * of item events. It keeps a running flag set by start() and a frame index. After handling an
 * event it sends that event's state on to the visitor given to setTarget.
 */
package sk.minotra.ui;

import javax.microedition.lcdui.Image;

import sk.minotra.paint.TiledRenderer;
import sk.minotra.ui.item.ItemState;
import sk.minotra.ui.item.ItemVisitor;

public final class AnimatedWidget extends InteractiveWidget implements ItemVisitor {
   
   private TiledRenderer animation;
   private ItemVisitor callback;
   private boolean running = false;
   private int frame = 0;
   
   public AnimatedWidget(TiledRenderer renderer) {
      super(renderer);
      super.setPayload(this);
      animation = renderer;
   }
   
   @Override
   public final void visit(ItemState data) {
      switch (data.getState()) {
         case 7: {
            if (running) {
               // the frame source image is always null, so this dereference throws
               frame = (frame == ((Image) null).getWidth() - 1)?0:frame + 1;
               invalidate();
               sendEvent(getListener(), (short) 0);
            }
         }
            break;
      }
      sendEvent(callback, data.getState());
   }
   
   /**
    * Overrides the base setTarget without calling it, so the base class's phase target and phase
    * lengths stay unset and the visitor only receives forwarded events.
    */
   @Override
   public final void setTarget(ItemVisitor visitor) {
      callback = visitor;
   }
   
   public final void start() {
      // A repaint is requested only on the first start; later calls just keep running set.
      if (!running)
         invalidate();
      running = true;
   }
   
   public final int getFrame() {
      return frame;
   }
}

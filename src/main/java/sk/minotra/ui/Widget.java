/*
 * Base of the widget tree: holds bounds, visibility, a parent container, a listener for input
 * events and a target for timed phase events. Painting goes through the GameContext in
 * prepareBounds, which draws only while the dirty flag set by invalidate is up. Once a target is
 * set, tick() runs a phase machine whose phase follows visibility: showing runs the active phase
 * and hiding runs the outro, each sending numbered states to the target. Every event reuses one
 * ItemState owned by the widget.
 */
package sk.minotra.ui;

import javax.microedition.lcdui.Graphics;

import sk.minotra.ui.item.ItemState;
import sk.minotra.ui.item.ItemVisitor;

public abstract class Widget {
   
   private GameContext context; // paint/layout provider
   private ContainerWidget parent; // container hierarchy
   private Rect bounds; // hit testing area
   private short stepLimit1; // active phase timing
   private short stepLimit2; // outro phase timing
   private short stepCount; // step within the current phase
   private short phase; //0 - none, 1 - active, 2 - outro, 3 - disappear
   private boolean visible; // render-state
   private int type; // local type marker
   private ItemVisitor listener; // callback sink
   private ItemVisitor target; // phase event receiver
   private boolean locked; // painted with its own bounds
   private boolean dirty; // paint invalidation
   private boolean pressed;
   protected Rect cachedBounds = null;
   private Object tag = null;
   private ItemState eventSender; // event carrier
   
   /**
    * visible starts false so the setVisible(true) call below sees a change; subclass overrides of
    * setVisible and invalidate therefore run before the subclass's own fields are assigned.
    */
   public Widget(GameContext context) {
      stepLimit1 = 1;
      stepLimit2 = 1;
      stepCount = 1;
      phase = 0;
      visible = false;
      dirty = true;
      pressed = false;
      tag = null;
      parent = null;
      cachedBounds = null;
      this.context = context;
      eventSender = new ItemState(this, (short) 0);
      setVisible(true);
   }
   
   /**
    * Without a target the phase is 0; otherwise visibility picks phase 1 or the outro phase 2, and
    * the step count restarts.
    */
   private void updatePhase() {
      phase = (target == null) ? 0 : (visible ? (short)1: (short)2);
      stepCount = 1;
   }
   
   public final short getStepCount() {
      return stepCount;
   }
   
   protected Rect prepareBounds(Graphics graphics, Rect clipRect) {
      // Cleared first so a clean widget reports no stale painted area to its container.
      cachedBounds = null;
      if (!dirty) {
          return null;
      }
      dirty = false;
      cachedBounds = clipRect.intersection(bounds);
      // A dirty hidden widget still returns its overlap and is marked clean, but nothing is drawn.
      if (context != null && cachedBounds != null && visible) {
          context.paint(graphics, cachedBounds, this);
      }
      return cachedBounds;
   }
   
   /**
    * Both phase lengths come from the context, which must be non-null here; a length of 0 or 1
    * ends the phase on its first tick.
    */
   public void setTarget(ItemVisitor visitor) {
      target = visitor;
      stepLimit1 = context.getPhaseLength(this);
      stepLimit2 = context.getPhaseLength(this);
      updatePhase();
   }
   
   protected final void sendEvent(ItemVisitor receiver, short state) {
       sendEventAt(receiver, state, -1, -1);
   }
   
   /**
    * A receiver must read eventSender during visit, because a later event overwrites its state,
    * key and action. Left and top are not reset here and keep the last pointer position. A null
    * receiver is skipped and its exceptions are discarded.
    */
   protected final void sendEventAt(ItemVisitor receiver, short state, int keyCode, int gameAction) {
      if(receiver != null) {
         eventSender.setState(state);
         eventSender.setGameAction(gameAction);
         eventSender.setKeyCode(keyCode);
         try {
            receiver.visit(eventSender);
         }catch (Exception e) {}
      }
   }
   
   public void setBounds(Rect rect) {
      bounds = rect;
   }
   
   protected final void setParent(ContainerWidget containerWidget) {
      parent = containerWidget;
   }
   
   public void setVisible(boolean visible) {
      if (this.visible != visible) {
         this.visible = visible;
         invalidate();
         updatePhase();
      }
   }
   
   public abstract boolean handleKey(short state, int keyCode, int gameAction);
   public abstract boolean isSelectable();
   
   public final void setType(int type) {
      this.type = type;
   }
   
   public final void setTag(Object tag) {
      this.tag = tag;
   }
   
   public void setListener(ItemVisitor itemVisitor) {
      listener = itemVisitor;
   }
   
   public final void fix(boolean fixed) {
      locked = fixed;
   }
   
   /**
    * Release coordinates are stored relative to the bounds, which must be set, while press and
    * drag store absolute ones. The action runs on a new thread, and only when the widget was
    * marked pressed.
    */
   public boolean onPointerReleased(int x, int y) {
      if (getListener() == null) return false;
      eventSender.setLeft(x - bounds.left);
      eventSender.setTop(y - bounds.top);
      if (pressed) {
          new Thread(new ActionRunner(this)).start();
      }
      return true;
   }
   
   protected final void setPressed(boolean pressed) {
       this.pressed = pressed;
   }
   
   /**
    * A selectable widget with a parent takes focus before the listener check, so it is focused
    * even without a listener.
    */
   public boolean onPointerPressed(int x, int y) {
       if (parent != null && isSelectable()) {
           parent.focusChild(this);
       }
      if (getListener() == null) return false;
      eventSender.setLeft(x);
      eventSender.setTop(y);
      sendEvent(getListener(), (short) 24);
      return true;
   }
   
   public boolean onPointerDragged(int x, int y) {
       if (getListener() == null) return false;
       eventSender.setLeft(x);
       eventSender.setTop(y);
       sendEvent(getListener(), (short) 23);
       return true;
   }
   
   public void invalidate() {
      dirty = true;
   }
   
   public boolean isDirty() {
      return dirty;
   }
   
   /**
    * Example with stepLimit1 of 3 in phase 1: successive ticks send 1, 5 and then 2, after which
    * the phase is 0 and every later tick sends 7. The outro runs the same way with 3, 6 and 4,
    * then enters phase 3, where ticks send nothing.
    */
   protected void tick() {
       if (target != null) {
           try {
               switch (phase) {
                   case 0:{ // NONE
                       sendEvent(target, (short) 7);
                       break;
                   }
                   case 1:{
                       boolean sendAlsoTick = true;
                       if(stepCount == 1) {
                           sendEvent(target, (short) 1);
                           sendAlsoTick = false;
                       }
                       if(stepCount >= stepLimit1) { // CHANGE PHASE
                           sendEvent(target, (short) 2);
                           sendAlsoTick = false;
                           stepCount = 1;
                           phase = 0;
                       }
                       if(sendAlsoTick) {
                           sendEvent(target, (short) 5); // TICK ACTIVE
                       }
                       stepCount++;
                       break;
                   }
                   case 2:{
                       boolean sendAlsoTick = true;
                       if(stepCount == 1) {
                           sendEvent(target, (short) 3);
                           sendAlsoTick = false;
                       }
                       if(stepCount >= stepLimit2) { // CHANGE PHASE
                           sendEvent(target, (short) 4);
                           sendAlsoTick = false;
                           stepCount = 1;
                           phase = 3;
                           // visible is cleared directly, without invalidate or updatePhase, so
                           // the phase stays 3 and the widget is not marked dirty.
                           visible = false;
                       }
                       if(sendAlsoTick) {
                           sendEvent(target, (short) 6); // TICK OUTRO
                       }
                       stepCount++;
                       break;
                   }
                   case 3:{
                       break;
                   }
               }
           }catch (Exception e) {}
       }
   }
   
   public final ContainerWidget getParent() {
      return parent;
   }
   
   public final Rect getBounds() {
      return bounds;
   }
   
   public final Object getTag() {
      return tag;
   }
   
   public final int getType() {
      return type;
   }
   
   public final boolean isFixed() {
      return locked;
   }
   
   public ItemVisitor getListener() {
      return listener;
   }
   
   public ItemVisitor getTarget() {
      return target;
   }
   
   public GameContext getContext() {
      return context;
   }
   
   /**
    * True only when every ancestor has the widget on the path to it as its active child; a widget
    * with no parent returns false.
    */
   public final boolean isActiveChain() {
      if (parent != null) {
         Widget w = this;
         while (w.parent != null) {
            if (w.parent.getActiveChild() != w)
               return false;
            w = w.parent;
         }
         return true;
      }
      return false;
   }
   
   public final void markClean() {
      dirty = false;
   }
   
   public final Rect getCachedBounds() {
      return cachedBounds;
   }
   
   /**
    * A hidden widget still counts as shown while its outro runs, but only when the outro lasts
    * more than one step.
    */
   public final boolean isVisibleNow() {
      return visible || phase == 2 && stepLimit2 > 1;
   }
   
   public final short getPhase() {
      return phase;
   }
   
}

/*
 * Widget that owns an ordered list of child widgets and routes painting, ticking, pointer input,
 * key input and focus through them. Children are painted in list order after the container itself,
 * while pointer hits are tested from the end of the list, so the child painted last wins. Each
 * container has at most one active child. focusNext and focusPrevious wrap within the container
 * and hand off to the parent container only when no child can take focus, sending state 13 to the
 * listener whenever the active child changes. Adding, removing, focus moves and pointer handling
 * synchronize on the children vector.
 */
package sk.minotra.ui;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ContainerWidget extends Widget {
   
   /**
    * Painting order: later entries sit on top and are hit-tested first.
    */
   protected Vector children;
   private SceneVisitor sceneVisitor;
   /**
    * Focused child that receives key events, or null.
    */
   private Widget activeChild;
   /**
    * Returned by isSelectable and set true in the constructor, so a nested container counts as
    * selectable in its parent's focus search.
    */
   private boolean focusable;
   /**
    * Cached ends of the list, rebuilt by refreshEnds after each add or remove.
    */
   private Widget firstChild;
   private Widget lastChild;
   /**
    * Clip for non-fixed children, computed in prepareBounds; null when the pass rectangle misses
    * the content area.
    */
   private Rect childBounds;
   private Graphics graphics;
   /**
    * Set by invalidate and cleared at the start of prepareBounds, so a child that invalidates this
    * container while being painted schedules another pass.
    */
   private boolean layoutDirty;
   /**
    * Child that accepted the last press, or this container itself; used by release and drag and
    * cleared on release.
    */
   private Widget pressedChild;

   public ContainerWidget(GameContext context, Graphics graphics) {
      super(context);
      children = new Vector();
      sceneVisitor = null;
      focusable = true;
      firstChild = null;
      lastChild = null;
      this.graphics = graphics;
   }
   
   private void refreshEnds() {
      synchronized (children) {
         if (children.isEmpty()) {
            firstChild = null;
            lastChild = null;
         }else {
            firstChild = (Widget)children.elementAt(0);
            lastChild = (Widget)children.elementAt(children.size() - 1);
         }
      }
   }
   
   /**
    * With fixedOnly, this container and leaf children tick only when fixed, and leaf children must
    * also be visible now. Nested containers are always ticked, and their tick() calls
    * tickChildren(false), so the filter does not reach deeper levels.
    */
   private void tickChildren(boolean fixedOnly) {
      if (!fixedOnly || (fixedOnly && isFixed()))super.tick();
      Enumeration enumeration = children.elements();
      while (enumeration.hasMoreElements()) {
         Widget w = (Widget)enumeration.nextElement();
         if (w instanceof ContainerWidget || (w.isVisibleNow() && (!fixedOnly || (fixedOnly && w.isFixed()))))w.tick();
      }
   }
   
   /**
    * Scans from start in steps of step while the index stays inside the list and returns the first
    * selectable child, or null. Example: with 4 children, start 3 and step -1 check 3, 2, 1, 0; a
    * start of 4 or -1 returns null at once.
    */
   private Widget findSelectable(int start, int step) {
      for (;start >= 0 && start < children.size();start += step) {
         if (((Widget)children.elementAt(start)).isSelectable())return (Widget)children.elementAt(start);
      }
      return null;
   }
   
   public Vector getChildren() {
      return children;
   }
   
   /**
    * Depth-first, pre-order search: each child is matched on its own type before its subtree is
    * searched, so the first match in list order wins. The container's own type is not checked.
    */
   public Widget findByType(int type) {
      synchronized (children) {
         Enumeration enumeration = children.elements();
         while (enumeration.hasMoreElements()) {
            Widget w = (Widget)enumeration.nextElement();
            if (w.getType() == type)return w;
            if (w instanceof ContainerWidget) {
               w = ((ContainerWidget)w).findByType(type);
               if (w != null)
                  return w;
            }
         }
         return null;
      }
   }
   
   @Override
   protected final Rect prepareBounds(Graphics graphics, Rect rect) {
      layoutDirty = false;
      super.prepareBounds(graphics, rect);
      
      // Without a context, the container's own bounds limit its children; otherwise the context's
      // content area does.
      if (getContext() == null) {
         childBounds = rect.intersection(getBounds());
      }else {
         childBounds = rect.intersection(getContext().getContentBounds(this));
      }
      Enumeration enumeration = children.elements();
       while(enumeration.hasMoreElements()) {
           Widget w = (Widget)enumeration.nextElement();
           if (w.isDirty() && w.isVisibleNow()) {
               // Fixed children are clipped by their own bounds instead of the content area, so
               // they can paint outside it.
               if (w.isFixed()) {
                   if (w.prepareBounds(graphics, w.getBounds()) != null) {
                       // The base call left either this container's own painted area or null here;
                       // each child's area is merged in.
                       if (cachedBounds == null) {
                           cachedBounds = new Rect(w.getCachedBounds());
                       }else {
                           cachedBounds.union(w.getCachedBounds());
                       }
                   }
               } else if (childBounds != null && w.prepareBounds(graphics, childBounds) != null) {
                   if (cachedBounds == null) {
                       cachedBounds = new Rect(w.getCachedBounds());
                   }else {
                       cachedBounds.union(w.getCachedBounds());
                   }
               }
           }
           // Every child is marked clean, including dirty children that were skipped because they
           // are hidden.
           w.markClean();
       }
       // layoutDirty was cleared at the start, so it is true here only if invalidate ran during
       // this pass.
       if (layoutDirty) {
           invalidate();
       }
       return cachedBounds;
   }
   
   /**
    * Shifts this container and every descendant by the given offsets. This container's bounds must
    * be set. Leaf children without bounds are skipped, and nested containers shift themselves and
    * their own children.
    */
   public final void translate(int left, int top) {
      synchronized (children) {
         getBounds().left += left;
         getBounds().top += top;
         Enumeration enumeration = children.elements();
         while (enumeration.hasMoreElements()) {
            Widget widget = (Widget)enumeration.nextElement();
            if (widget instanceof ContainerWidget) {
               ((ContainerWidget)widget).translate(left, top);
            }else {
               if (widget.getBounds() != null) {
                  widget.getBounds().left += left;
                  widget.getBounds().top += top;
               }
            }
         }
      }
   }
   
   public final void setSceneVisitor(SceneVisitor visitor) {
      sceneVisitor = visitor;
   }
   
   @Override
   public final void setVisible(boolean visible) {
      super.setVisible(visible);
      // children is still null when the Widget constructor calls setVisible, before this class's
      // fields are assigned.
      if (children != null) {
         synchronized (children) {
            Enumeration enumeration = children.elements();
            while (enumeration.hasMoreElements()) {
               Widget w = (Widget)enumeration.nextElement();
               w.setVisible(visible);
            }
         }
      }
   }
   
   @Override
   public boolean handleKey(short state, int keyCode, int gameAction) {
      if (activeChild != null)
         return activeChild.handleKey(state, keyCode, gameAction);
      return false;
   }
   
   @Override
   public final boolean isSelectable() {
      return focusable;
   }
   
   @Override
   public final boolean onPointerReleased(int x, int y) {
      synchronized (children) {
          boolean handled = false;
          for (int i = children.size() - 1; i >= 0; i--) {
              Widget w = (Widget) children.elementAt(i);
              if (w == pressedChild) {
                  w.setPressed(true);
              }else {
                  w.setPressed(false);
              }
              if (w.getBounds() != null 
                      && w.getBounds().contains(x, y)) {
                  if (w.onPointerReleased(x, y)) {
                      handled = true;
                      break;
                  }
              }
          }
          if (!handled && getListener() != null && getBounds() != null && getBounds().contains(x, y)) {
              if (this == pressedChild) {
                  super.setPressed(true);
              }else {
                  super.setPressed(false);
              }
              super.onPointerReleased(x, y);
          }
      }
      pressedChild = null;
      return true;
  }
   
   public final Widget getFirstChild() {
      return firstChild;
   }
   
   @Override
   public final boolean onPointerPressed(int x, int y) {
      synchronized (children) {
          boolean handled = false;
          for (int i = children.size() - 1; i >= 0; i--) {
              Widget w = (Widget) children.elementAt(i);
              if (w.getBounds() != null 
                      && w.getBounds().contains(x, y)) {
                  if (w.onPointerPressed(x, y)) {
                      handled = true;
                      pressedChild = w;
                      break;
                  }
              }
          }
          if (!handled && getListener() != null && getBounds() != null && getBounds().contains(x, y)) {
              super.onPointerPressed(x, y);
              pressedChild = this;
          }
          return true;
      }
  }
   
   public final Widget getLastChild() {
      return lastChild;
   }
   
   public void addChild(Widget child) {
      synchronized (children) {
         children.addElement(child);
         child.setParent(this);
         // The first selectable child added becomes focused, which sends state 13. Without one,
         // focus stays where it is, in this container and in its parents.
         if (activeChild == null && findSelectable(0, 1) != null) {
             focusNext();
         }
         if (child.isVisibleNow())
             invalidate();
         refreshEnds();
      }
   }
   
   @Override
   public final boolean onPointerDragged(int x, int y) {
       // Drags follow the widget recorded at press time, wherever the pointer now is; with no
       // recorded press nothing is forwarded.
       if (pressedChild == this) {
           super.onPointerDragged(x, y);
       }else if(pressedChild != null){
           pressedChild.onPointerDragged(x, y);
       }
      return true;
   }
   
   /**
    * Moves focus to the next selectable child after the active one, wrapping to the first.
    * Example: with children A (selectable), B (not) and C (selectable) and A active, C becomes
    * active; with C active, the scan from index 3 finds nothing and wraps back to A. If the wrap
    * lands on the same child, as with a single selectable child, no event is sent. The parent is
    * asked to move on only when this container is empty or has no active child and no selectable
    * one.
    */
   public final void focusNext() {
      Widget widget = activeChild;
      synchronized (children) {
         if (children.size() == 0) {
            activeChild = null;
            if (getParent() instanceof ContainerWidget) {
               getParent().focusNext();
            }
            return;
         }
         int index;
         if (activeChild != null && (index = children.indexOf(activeChild)) != -1) {
            ++index;
            Widget next;
            if ((next = findSelectable(index, 1)) == null) {
               activeChild = null;
               activeChild = findSelectable(0, 1);
               if (activeChild != widget) {
                  sendEvent(getListener(), (short) 13);
                  invalidate();
                  return;
               }
            }else {
               activeChild = next;
               if (activeChild != widget) {
                   sendEvent(getListener(), (short) 13);
                  invalidate();
               }
            }
         }else {
            activeChild = findSelectable(0, 1);
            if (activeChild != widget) {
               sendEvent(getListener(), (short) 13);
               invalidate();
               return;
            }
            if (activeChild == null && getParent() instanceof ContainerWidget) {
               getParent().focusNext();
            }
         }
      }
   }
   
   /**
    * Focus moves off the child before removal, so the listener hears state 13 for the new focus.
    * If the wrap leaves focus on the same child, for example when it is the only selectable one,
    * the later check clears activeChild after removal. A widget not in the list keeps its parent
    * link and causes no repaint.
    */
   public void removeChild(Widget widget) {
       if (widget != null) {
           synchronized (children) {
               if (activeChild == widget)
                   focusNext();
               if (children.removeElement(widget)) {
                   widget.setParent(null);
                   invalidate();
               }
               if (activeChild == widget)
                   activeChild = null;
               refreshEnds();
           }
       }
   }
   
   /**
    * Mirror of focusNext: searches backwards from the child before the active one and wraps to the
    * last selectable child; with no active child it starts from the end of the list.
    */
   public final void focusPrevious() {
      Widget lastActiveChild = activeChild;
      synchronized (children) {
         if (children.size() == 0) {
            activeChild = null;
            if (getParent() instanceof ContainerWidget) {
               getParent().focusPrevious();
            }
            return;
         }
         int index;
         if (activeChild != null && (index = children.indexOf(activeChild)) != -1) {
            Widget widget;
            if ((widget = findSelectable(index - 1, -1)) == null) {
               activeChild = null;
               activeChild = findSelectable(getChildren().size() - 1, -1);
               if (activeChild != lastActiveChild) {
                  sendEvent(getListener(), (short) 13);
                  invalidate();
                  return;
               }
            } else {
               activeChild = widget;
               if (activeChild != lastActiveChild) {
                   sendEvent(getListener(), (short) 13);
                  invalidate();
               }
            }
         }else {
            activeChild = findSelectable(children.size() - 1, -1);
            if (activeChild != lastActiveChild) {
               sendEvent(getListener(), (short) 13);
               invalidate();
            }else if (activeChild == null && getParent() instanceof ContainerWidget) {
               getParent().focusPrevious();
            }
         }
      }
   }
   
   /**
    * Focuses the given child or, if it is not selectable, the next selectable child after it; if
    * none follows, focus becomes null. Widgets not in this container are ignored, and state 13 is
    * sent only when the active child changes.
    */
   public final void focusChild(Widget widget) {
      Widget lastActiveChild = activeChild;
      synchronized (children) {
         if (children.contains(widget)) {
            activeChild = findSelectable(children.indexOf(widget), 1);
            if (activeChild != lastActiveChild) {
                sendEvent(getListener(), (short) 13);
                invalidate();
            }
         }
      }
   }
   
   public final Widget getActiveChild() {
      return activeChild;
   }
   
   public final Graphics getGraphics() {
      return graphics;
   }
   
   public final void setGraphics(Graphics graphics) {
      this.graphics = graphics;
   }
   
   @Override
   public final void invalidate() {
      layoutDirty = true;
      super.invalidate();
      if (children != null) {
         Enumeration enumeration = children.elements();
         while (enumeration.hasMoreElements()) {
            Widget w = (Widget)enumeration.nextElement();
            w.invalidate();
         }
      }
   }
   
   @Override
   public final boolean isDirty() {
      if (!super.isDirty()) {
         Enumeration enumeration = children.elements();
         while (enumeration.hasMoreElements()) {
            Widget w = (Widget)enumeration.nextElement();
            if (w.isDirty()) {
               return true;
            }
         }
         return false;
      }
      return true;
   }
   
   protected final void onShow() {
      tickChildren(true);
   }
   
   @Override
   protected final void tick() {
      tickChildren(false);
   }
   
   public final SceneVisitor getSceneVisitor() {
      return sceneVisitor;
   }
}

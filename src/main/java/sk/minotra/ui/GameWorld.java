package sk.minotra.ui;

import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;

import sk.minotra.ui.item.ItemState;
import sk.minotra.ui.item.ItemVisitor;

/**
 * Vertical list of DragHandle items, scrolled by moving each item's top. A held scroll key speeds
 * up over time.
 */
public final class GameWorld extends ContainerWidget implements ItemVisitor {
	/**
	 * Pixels per tick, ms of holding before speeding up, and ms between focus moves. accelerate
	 * advances each index, clamped at its last entry.
	 */
	private static final int[] scrollSteps = new int[] { 5, 10, 30 };

	private static final int[] holdDelays = new int[] { 1000, 2500 };

	private static final int[] repeatDelays = new int[] { 400, 400, 400, 200,
			200, 200, 200, 50 };

	private ItemVisitor listener;

	private Rect viewport;

	private int stepIndex = 0;

	private int delayIndex = 0;

	private int repeatIndex = 0;

	private boolean scrollingUp = false;

	private boolean scrollingDown = false;

	private boolean keypadNavigation = true;

	private long lastUpTime = 0;

	private long lastDownTime = 0;

	private boolean focusMode = false;

	public GameWorld(GameContext context, Graphics graphics) {
		super(context, graphics);
		super.setListener(this);
	}

	/**
	 * Each call moves every index one step until its last entry, so further calls keep 30 px, 2500
	 * ms and 50 ms.
	 */
	private void accelerate() {
		if (delayIndex < holdDelays.length - 1) {
			delayIndex++;
		}
		if (stepIndex < scrollSteps.length - 1) {
			stepIndex++;
		}
		if (repeatIndex < repeatDelays.length - 1) {
			repeatIndex++;
		}

	}

	private void resetAcceleration() {
		delayIndex = 0;
		stepIndex = 0;
		repeatIndex = 0;
	}

	public final boolean hasKeypadNavigation() {
		return keypadNavigation;
	}

	/**
	 * Adds an item for <code>entity</code> at <code>bounds</code>, shifted by
	 * the left edge of the view, and lays out all items.
	 */
	public final DragHandle addItem(Object entity, Rect bounds, int type,
			boolean selectable, boolean allowNullImg) {
		synchronized (children) {
			viewport = getContext().getContentBounds(this);
			if (viewport == null) {
				viewport = getBounds();
			}
			// Shifts the caller's Rect in place.
			bounds.left += viewport.left;
			DragHandle item = new DragHandle(getContext(), entity, selectable,
					true);
			item.setBounds(bounds);
			item.setType(type);
			addChild(item);
			// Restacks all items from the view top, which discards the current scroll offset.
			layoutFrom(0);
			return item;
		}
	}

	/**
	 * While a scroll key is held, scrolls the view or moves the focus with
	 * growing speed, then forwards the event to the listener.
	 */
	@Override
	public final void visit(ItemState event) {
		switch (event.getState()) {
		case 7:
			if (GameView.wasKeyReleased() && !children.isEmpty()) {
				if (scrollingUp) {
					if (!focusMode) {
						// Timed from the press: after 1000 ms the step grows to 10 px, after 2500
						// ms to 30 px.
						if (lastUpTime + holdDelays[delayIndex] < System
								.currentTimeMillis()) {
							accelerate();
						}
						int step = scrollSteps[stepIndex];
						// Scrolls content up while the last item still ends below the view.
						// Otherwise it snaps the last item's bottom to the view bottom.
						if (getLastChild().getBounds().bottom() - step > getBounds()
								.bottom()) {
							scrollBy(-step);
							invalidate();
						} else if (getBounds().top > getFirstChild()
								.getBounds().top) {
							if (getBounds().bottom()
									- getLastChild().getBounds().bottom() != 0) {
								scrollBy(getBounds().bottom()
										- getLastChild().getBounds().bottom());
								invalidate();
							}
						}
					} else {
						if (lastUpTime + repeatDelays[repeatIndex] < System
								.currentTimeMillis()) {
							// In focus mode the focus moves instead. The timer is reset, so
							// moves come 400, 400, 400, 200 ... 50 ms apart.
							focusNext();
							scrollToItem((DragHandle) getActiveChild());
							accelerate();
							lastUpTime = System.currentTimeMillis();
						}
					}
				} else if (scrollingDown) {
					if (!focusMode) {
						if (lastDownTime + holdDelays[delayIndex] < System
								.currentTimeMillis()) {
							accelerate();
						}
						int step = scrollSteps[stepIndex];
						// Scrolls content down until the first item's top meets the view top,
						// snapping the remainder.
						if (getFirstChild().getBounds().top + step < getBounds().top) {
							scrollBy(step);
							invalidate();
						} else if (getBounds().top - getFirstChild().getBounds().top != 0) {
							scrollBy(getBounds().top
									- getFirstChild().getBounds().top);
							invalidate();
						}
					} else {
						if (lastDownTime + repeatDelays[repeatIndex] < System
								.currentTimeMillis()) {

							focusPrevious();
							scrollToItem((DragHandle) getActiveChild());
							accelerate();
							lastDownTime = System.currentTimeMillis();
						}

					}
				}
			}
			break;
		}
		// Every event, ticks included, reaches the outside listener.
		sendEvent(listener, event.getState());
	}

	/**
	 * Sets listener to receive events from this <code>GameWorld</code>.
	 * 
	 * @param visitor
	 */
	@Override
	public final void setListener(ItemVisitor visitor) {
		listener = visitor;
		// The base listener stays this object, so this class sees events before the outside
		// listener.
		super.setListener(this);
	}

	/**
	 * Scrolls the items so that <code>item</code> lies within the view.
	 */
	public final void scrollToItem(DragHandle item) {
		viewport = getContext().getContentBounds(this);
		if (viewport == null) {
			viewport = getBounds();
		}

		if (item.getBounds().bottom() > viewport.bottom()) {
			scrollBy(viewport.bottom() - item.getBounds().bottom());
		} else if (item.getBounds().top < viewport.top) {
			scrollBy(viewport.top - item.getBounds().top);

		}
	}

	/**
	 * Starts and stops held-key scrolling and handles the keys not consumed
	 * by the children: scrolling, focus moves and forwarding to the listener.
	 */
	@Override
	public final synchronized boolean handleKey(short phase, 
			int keyCode, int modifier) {
		if (GameView.wasKeyReleased()) {
			if (phase == 0) {
				// down action or key '8'
				if ((modifier == 6 || keyCode == 56 && keypadNavigation)
						&& !scrollingUp) {
					lastUpTime = System.currentTimeMillis();
					scrollingUp = true;
					scrollingDown = false;
					resetAcceleration();
				// up action or key '2'
				} else if ((modifier == 1 || keyCode == 50 && keypadNavigation)
						&& !scrollingDown) {
					lastDownTime = System.currentTimeMillis();
					scrollingDown = true;
					scrollingUp = false;
					resetAcceleration();
				}
			} else if (phase == 1) {
				if (modifier == 6 || keyCode == 56 && keypadNavigation) {
					scrollingUp = false;
				} else if (modifier == 1 || keyCode == 50 && keypadNavigation) {
					scrollingDown = false;
				}
			}
		}
		// Children get the key first.
		boolean consumed = super.handleKey(phase, keyCode, modifier);
		if (!consumed && phase == 0) {
			// 48..57 are '0'..'9'. Without keypad navigation, digits go straight to the listener as event
			// 16.
			if ((keyCode == 48 || keyCode == 49
					|| keyCode == 50 || keyCode == 51
					|| keyCode == 52 || keyCode == 53
					|| keyCode == 54 || keyCode == 55
					|| keyCode == 56 || keyCode == 57)
					&& !keypadNavigation) {
				sendEventAt(getListener(), (short) 16, keyCode, modifier);
				return true;
			} else if (modifier == 8 || keyCode == 53
					&& keypadNavigation) {
				sendEvent(getListener(), (short) 0);
				return true;
			} else if ((modifier == 6 || keyCode == 56 && keypadNavigation)
					&& !focusMode && !children.isEmpty()) {
				// A single press scrolls by the smallest step (5 px), snaps at the end, and moves
				// focus once nothing is left to scroll.
				if (getLastChild().getBounds().bottom() - scrollSteps[0] > getBounds()
						.bottom()) {
					scrollBy(-scrollSteps[0]);
					invalidate();
				} else if (getBounds().top > getFirstChild().getBounds().top
						&& getBounds().bottom()
								- getLastChild().getBounds().bottom() != 0) {
					scrollBy(getBounds().bottom()
							- getLastChild().getBounds().bottom());
					invalidate();
				} else {
					focusNext();
				}
			} else if ((modifier == 1 || keyCode == 50 && keypadNavigation)
					&& !focusMode && !children.isEmpty()) {
				if (getFirstChild().getBounds().top + scrollSteps[0] < getBounds().top) {
					scrollBy(scrollSteps[0]);
					invalidate();
				} else if (getBounds().top - getFirstChild().getBounds().top != 0) {
					scrollBy(getBounds().top
							- getFirstChild().getBounds().top);
					invalidate();
				} else {
					focusPrevious();
				}
			} else if (modifier == 2 || keyCode == 52
					&& keypadNavigation) {
				sendEventAt(getListener(), (short) 16, keyCode, modifier);
				return true;
			} else if (modifier == 5 || keyCode == 54
					&& keypadNavigation) {
				sendEventAt(getListener(), (short) 16, keyCode, modifier);
				return true;
			}
		} else if (consumed) {
			if (!isActiveChain()) {
				scrollingDown = false;
				scrollingUp = false;
			}
		}
		// Scrolling and focus moves still return false. Only keys passed to the listener return
		// true.
		return false;
	}

	/**
	 * Stacks the items vertically by their heights, starting <code>y</code>
	 * pixels below the top of the view, and stretches flagged items to the
	 * view width.
	 * 
	 * @param y
	 */
	public final void layoutFrom(int y) {
		// Items are stacked without gaps. Example: view top 20, y 0 and heights 30 and 40 give
		// tops 20 and 50.
		viewport = getContext().getContentBounds(this);
		if (viewport == null) {
			viewport = getBounds();
		}
		int baseLine = viewport.top + y;
		Enumeration e = children.elements();
		while (e.hasMoreElements()) {
			DragHandle item = (DragHandle) e.nextElement();
			item.getBounds().top = baseLine;
			baseLine += item.getBounds().height;
		}
		e = children.elements();
		while (e.hasMoreElements()) {
			DragHandle item = (DragHandle) e.nextElement();
			// Items whose isEnabled() is true take the full view width.
			if (item.isEnabled()) {
				item.getBounds().width = viewport.width;
			}
		}
		invalidate();
	}

	/**
	 * Scrolls all items by <code>step</code> pixels by adding
	 * <code>step</code> to the <code>top</code> coordinate of each item.
	 * 
	 * @param step
	 *            number of pixels the list will be shifted
	 */
	public final void scrollBy(int step) {
		// Positive steps move items down. Only the tops change.
		Enumeration e = children.elements();
		while (e.hasMoreElements()) {
			Widget entity = (Widget) e.nextElement();
			entity.getBounds().top += step;
		}
	}

	public final void setFocusMode(boolean t) {
		// With true, held keys switch from scrolling to focus moves.
		focusMode = t;
	}

	public final void setChildHeight(int i, int height) {
		synchronized (children) {
			// An out-of-range index changes nothing. Otherwise item i gets the given
			// height.
			if (i >= children.size()) {
				return;
			}
			DragHandle entity = (DragHandle) children.elementAt(i);
			entity.getBounds().height = height;
		}
		viewport = getContext().getContentBounds(this);
		if (viewport == null) {
			viewport = getBounds();
		}
		// The first item keeps its top, so the list stays scrolled where it was.
		layoutFrom(getFirstChild().getBounds().top - viewport.top);
		invalidate();
	}

	public final void setKeypadNavigation(boolean turnOn) {
		keypadNavigation = turnOn;
	}

	@Override
	public final ItemVisitor getTarget() {
		return listener;
	}
}

/*
 * Vertical scroller with a decrement arrow at the top, an increment arrow at the bottom and a
 * thumb on the track between them; all three report to this object. An arrow event of state 0
 * moves value by one within minValue..maxValue. Dragging the thumb slides it along the track, and
 * its offset is turned back into a value. Each change repositions the thumb, repaints and sends
 * event 22 to the listener. setBounds computes trackLength and thumbSize, which updateThumb relies
 * on.
 */
package sk.minotra.ui;

import sk.minotra.ui.item.ItemState;
import sk.minotra.ui.item.ItemVisitor;

public final class ScrollInfo extends ContainerWidget implements ItemVisitor {
	private int minValue;

	private int maxValue;

	private int value;

	private int thumbSize;

	private int trackLength;

	private int thumbOffset;

	private int dragStartX;

	private int dragStartY;

	private Widget decrementArrow;

	private Widget incrementArrow;

	private Widget thumb;

	/**
	 * Maps value to a pixel offset below the decrement arrow. The free travel, trackLength minus
	 * thumbSize, is scaled by 1000 over the range to keep precision in integer math. Example:
	 * travel 90 and range 0..30 give a coef of 3000, so value 10 lands at 30 pixels. A value equal
	 * to maxValue is pinned to the track end.
	 */
	private void updateThumb() {
		// Before setBounds has run there is nothing to place the thumb in.
		if (getBounds() != null) {
			int thumbPosition;
			if (maxValue - minValue == 0) {
				thumbPosition = 0;
			} else {
				// multiply by 1000 for rounding errors
				int valueCoef = (trackLength - thumbSize) * 1000
						/ (maxValue - minValue);
				if (value == maxValue) {
					thumbPosition = trackLength - thumbSize;
				} else {
					thumbPosition = valueCoef * value / 1000;
				}
			}
			thumbOffset = thumbPosition;
			thumb.setBounds(new Rect(getBounds().left,
					decrementArrow.getBounds().bottom() + thumbOffset, getBounds().width,
					thumbSize));
		}
	}

	public final int getValue() {
		return value;
	}

	@Override
	public final void visit(ItemState event) {
		// An arrow release moves the value by one.
		int step = 1;
		if (event.getEntity() == decrementArrow) {
			if (event.getState() == 0) {
				if (value > minValue) {
					if (value - step > minValue) {
						value -= step;
					} else {
						value = minValue;
					}
					updateThumb();
					invalidate();
					sendEvent(getListener(), (short) 22);
				}
			}
		} else if (event.getEntity() == incrementArrow) {
			if (event.getState() == 0) {
				if (value < maxValue) {
					if (value + step < maxValue) {
						value += step;
					} else {
						value = maxValue;
					}
					updateThumb();
					invalidate();
					sendEvent(getListener(), (short) 22);
				}
			}
		} else if (event.getEntity() == thumb) {
			// State 24 records where inside the thumb the drag grabbed it, so the thumb keeps the
			// same point under the drag.
			if (event.getState() == 24) {
				dragStartX = event.getLeft()
						- thumb.getBounds().left;
				dragStartY = event.getTop()
						- thumb.getBounds().top;
			} else if (event.getState() == 23) {
				if (event.getTop() - dragStartY < thumb
						.getBounds().bottom()
						- thumbOffset) {
					// Clamps at the top: a drag above the arrow's bottom edge gives offset 0.
					if (event.getTop() - dragStartY > decrementArrow
							.getBounds().bottom()) {
						thumbOffset = event.getTop() - dragStartY
								- decrementArrow.getBounds().bottom();
					} else {
						thumbOffset = 0;
					}
					thumb.setBounds(new Rect(getBounds().left,
							decrementArrow.getBounds().bottom()
									+ thumbOffset, getBounds().width,
							thumbSize));
				} else {

					// Clamps at the bottom, so the offset never exceeds trackLength minus the
					// thumb height.
					if (event.getTop() - dragStartY < decrementArrow
							.getBounds().bottom()
							+ trackLength
							- thumb.getBounds().height) {
						thumbOffset = event.getTop() - dragStartY
								- decrementArrow.getBounds().bottom();
					} else {
						thumbOffset = trackLength
								- thumb.getBounds().height;
					}
					thumb.setBounds(new Rect(getBounds().left,
							decrementArrow.getBounds().bottom()
									+ thumbOffset, getBounds().width,
							thumbSize));
				}
				invalidate();
				if (maxValue - minValue == 0) {
					value = 0;
				} else {
					// Reverses updateThumb with 100000 scaling. Example: travel 90 and range 30
					// give a divisor of 300000, so offset 30 yields 3000000 / 300000 = 10.
					// updateThumb then snaps the thumb to that value's position.
					value = thumbOffset * 100000
							/ ((trackLength - thumbSize) * 100000 / (maxValue - minValue));
				}
				updateThumb();
				sendEvent(getListener(), (short) 22);
			}
		}
	}

	/**
	 * Sets the bounds and lays out the arrows, the track and the thumb; the
	 * thumb is enlarged when the value range is small, up to half of the
	 * track.
	 * 
	 * @param bounds
	 *            region of this scroller
	 */
	@Override
	public final void setBounds(Rect bounds) {
		super.setBounds(bounds);
		if (getBounds() == null) {
			return;
		}
		getContext().layoutOf(this);
		Rect arrowDims = decrementArrow.getContext().layoutOf(
				decrementArrow);
		decrementArrow.setBounds(new Rect(getBounds().left, getBounds().top,
				getBounds().width, arrowDims.height));

		arrowDims = incrementArrow.getContext().layoutOf(
				incrementArrow);
		incrementArrow.setBounds(new Rect(getBounds().left, getBounds()
				.bottom()
				- arrowDims.height, getBounds().width, arrowDims.height));
		Rect thumbDimensions = thumb.getContext()
				.layoutOf(thumb);
		// The track is the space left between the two arrows.
		trackLength = getBounds().height
				- decrementArrow.getBounds().height
				- incrementArrow.getBounds().height;
		thumbSize = thumbDimensions.height;
		// When the track has more spare pixels than range steps, the thumb grows so that each step
		// is about one pixel, capped at half the track. Example: track 100, thumb 10 and range 20
		// give 90 > 20, so thumbSize becomes 80, then the cap sets it to 50.
		if (trackLength - thumbSize > maxValue - minValue) {
			thumbSize = trackLength - (maxValue - minValue);
			if (thumbSize > trackLength / 2) {
				thumbSize = trackLength / 2;
			}
		}
		updateThumb();
	}

	protected ScrollInfo(GameContext context) {
		// Created without graphics. The arrows and the thumb share the context, which gives
		// their sizes, and send their presses, drags and releases to this scroller.
		super(context, null);
		decrementArrow = new InteractiveWidget(context);
		decrementArrow.setListener(this);
		addChild(decrementArrow);
		incrementArrow = new InteractiveWidget(context);
		incrementArrow.setListener(this);
		addChild(incrementArrow);
		thumb = new InteractiveWidget(context);
		thumb.setListener(this);
		addChild(thumb);
	}
}

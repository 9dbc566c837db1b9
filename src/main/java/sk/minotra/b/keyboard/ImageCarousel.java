package sk.minotra.b.keyboard;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sk.minotra.ui.ContainerWidget;
import sk.minotra.ui.GameContext;
import sk.minotra.ui.InteractiveWidget;
import sk.minotra.ui.Rect;
import sk.minotra.ui.SceneVisitor;
import sk.minotra.ui.Screen;
import sk.minotra.ui.item.ItemState;
import sk.minotra.ui.item.ItemVisitor;

public final class ImageCarousel extends Screen implements
	ItemVisitor,
	SceneVisitor
{
	/**
	 * Ticks still to wait before the next image, refilled from cycleDelay.
	 */
	private int ticksLeft;
	private int cycleDelay;

	private String[] imagePaths;

	private GameContext renderer;

	private InteractiveWidget imageItem;

	private ItemVisitor listener4;

	/**
	 * @param imagePaths resource paths of the images shown in turn
	 * */

	public ImageCarousel(final GameContext renderer, final Graphics graphics,  final String[] imagePaths)
	{
		super(renderer, graphics);

		this.renderer = renderer;

		this.imagePaths = imagePaths;

		cycleDelay = 0;
		ticksLeft = 0;

		imageItem = new InteractiveWidget(renderer, true);

		imageItem.setType(0);
		// The tag holds the current image index as an Integer, starting at 0.
		imageItem.setTag(new Integer(0));
		imageItem.setListener(this);

		loadImage();

		addChild(imageItem);

		setSceneVisitor((SceneVisitor) this);
	}

	/**
	 * Loads the image at the current index into the widget.
	 * */

	private void loadImage()
	{
		// Any failure lands here, including an empty imagePaths array or a missing resource.
		try
		{
			imageItem.setPayload(Image.createImage(imagePaths[((Integer) imageItem.getTag()).intValue()]));
		}
		catch ( final Throwable t )
		{
			// the widget stays without an image
		}
	}

	/**
	 * Ticks count down to the next image, a press shows the next image.
	 * After the last image the press is passed on to the listener.
	 * @param state
	 *
	 * */

	public final void visit(final ItemState state)
	{
		switch ( (state.getEntity().getType()) )
		{
		case 0:
		{
			if ( state.getState() == 7 )
			{
				// With a delay of 0 the count goes below 0 on every tick, so every tick advances.
				ticksLeft--;

				if ( ticksLeft <= 0 )
				{
					ticksLeft = cycleDelay;

					// The timed advance goes through the press path, so on the last image it
					// reaches the listener as a press.
					visit( new ItemState( imageItem, (short) 0 ));
				}

				return;
			}
			
			if ( state.getState() == 0 )
			{
				// Advances only before the last image. On the last one the press breaks out and is
				// passed on.
				if (( (Integer) imageItem.getTag()).intValue() < (imagePaths.length - 1))
				{
					// The old image is released before the next one loads, so both are not held at
					// once.
					imageItem.setPayload( null );
					
					System.gc();
					
					int index1;
					
					index1 = ((Integer) imageItem.getTag()).intValue() + 1;

					if ( index1 >= imagePaths.length )
					{
						index1 = 0;
					}

					imageItem.setTag(new Integer(index1));
					
					loadImage();
					
					invalidate();
					
					return;
				}

				break;
			}
			
			// Other states from the image widget are swallowed.
			return;
		}
		}
		
		sendEvent(listener4, state.getState());
	}

	/**
	 * Lays the image out over the bounds of this screen.
	 * @param widget
	 *
	 * */

	public final void visit(final ContainerWidget widget)
	{
		final Rect bounds;

		bounds = renderer.getContentBounds(this);

		imageItem.setBounds(new Rect(bounds.left,
			bounds.top,
			bounds.width,
			bounds.height));
	}

	/**
	 * Sets the new rectangle widget bounds.
	 * Calls the visit method in ContainerWidget
	 * @param bounds
	 * */

	public final void setBounds(final Rect bounds)
	{
		super.setBounds(bounds);

		// Layout reruns on every bounds change, because the image fills these bounds.
		visit(this);
	}

	/**
	 * Sets the listener common object.
	 * @param sceneMgr
	 *
	 * */

	public final void setListener(final ItemVisitor sceneMgr)
	{
		listener4 = sceneMgr;
	}

	/**
	 * Sets the delay between cycles, in ticks.
	 * @param delay
	 * */

	public final void setDelay(final int delay)
	{
		cycleDelay = delay;

		ticksLeft = cycleDelay;

		if ( cycleDelay > 0 )
		{
			imageItem.setTarget(this);
		}
	}
}

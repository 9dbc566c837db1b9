package sk.minotra.b.keyboard;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import sk.minotra.ui.ContainerWidget;
import sk.minotra.ui.GameView;
import sk.minotra.ui.InteractiveWidget;
import sk.minotra.ui.Rect;
import sk.minotra.ui.SceneVisitor;
import sk.minotra.ui.Screen;
import sk.minotra.ui.item.ItemState;
import sk.minotra.ui.item.ItemVisitor;
import sk.minotra.ui.layer.PanelRenderer;
import sk.minotra.text.StringResources;

/**
 * Button bar
 * */

public final class ButtonBarPanel extends Screen implements
	ItemVisitor,
	SceneVisitor
{
	private boolean leftChosen;

	private ItemVisitor listener5;

	private PanelRenderer menuContext;

	private StringResources resources;

	private InteractiveWidget centerButton;
	private InteractiveWidget leftButton;
	private InteractiveWidget rightButton;


	/**Konstruktor: vytvori lave, prave a stredne tlacidlo s textami zo suboru zdrojov.
	 *
	 * */

	public ButtonBarPanel(final MIDlet ml, final PanelRenderer context, final Graphics screen)
	{
		super(context.getMainRenderer(), screen);

		// Makes this panel the Screen's listener. The override below only stores the outer
		// receiver.
		super.setListener(this);

		menuContext = context;

		leftChosen = false;

		// Button labels are entries 3, 4 and 5 of this resource file.
		resources = new StringResources(ml, "/sk/minotra/gui/extra/extra.csr");

		leftButton = new InteractiveWidget(this.menuContext.getLeftRenderer());

		leftButton.setType(0);
		leftButton.fix(true);
		leftButton.setListener(this);
		leftButton.setPayload(resources.getString(3));

		addChild(leftButton);

		setLeftCommand(leftButton);

		rightButton = new InteractiveWidget(this.menuContext.getRightRenderer());

		rightButton.setType(1);
		rightButton.fix(true);
		rightButton.setListener(this);
		rightButton.setPayload(resources.getString(4));

		addChild(rightButton);

		setRightCommand(rightButton);

		// The center button gets no listener and no command.
		centerButton = new InteractiveWidget(this.menuContext.getCenterRenderer());
		centerButton.setType(2);
		centerButton.setPayload(resources.getString(5));

		addChild(centerButton);

		setSceneVisitor((SceneVisitor) this);
	}

	/**
	 * @return true, ak bolo naposledy zvolene lave tlacidlo
	 * */

	public final boolean isLeftChosen()
	{
		return leftChosen;
	}

	/**Spracuje stlacenie laveho alebo praveho tlacidla, ostatne udalosti posle dalej.
	 * @param state udalost widgetu
	 *  */

	public final void visit(final ItemState state)
	{
		switch ( (state.getEntity().getType()) )
		{
		case 0:
		{
			if ( state.getState() == 0 )
			{
				// The flag is set before the event goes out, so the receiver can call isLeftChosen
				// inside the callback. Both buttons send the same state 0, and only this flag
				// tells them apart.
				leftChosen = true;
				sendEvent(listener5, (short) 0);
			}

			break;
		}
		case 1:
		{
			if ( state.getState() == 0 )
			{
				leftChosen = false;
				sendEvent(listener5, (short) 0);
			}

			break;
		}
		default:
		{
			sendEvent(listener5, state.getState());
			break;
		}
		}
	}

	/**
	 * Rozmiestni stredne tlacidlo do stredu a lave a prave do spodnych rohov.
	 * @param widget
	 * */

	public final void visit(final ContainerWidget widget)
	{
		final Rect bounds;

		bounds = menuContext.getMainRenderer().getContentBounds(this);

		final Rect rect3;

		rect3 = menuContext.getCenterRenderer().layoutOf(centerButton);

		centerButton.setBounds( new Rect(bounds.centerX() - (rect3.width / 2),
			bounds.centerY() - (rect3.height / 2),
			rect3.width,
			rect3.height));

		final Rect rect2;

		rect2 = menuContext.getLeftRenderer().layoutOf(leftButton);

		// Side buttons sit on the screen bottom, not the panel's. With a 320 pixel screen and 24
		// pixel buttons their top is 296. The left one starts at x 0, and the right one ends at
		// the panel's right edge.
		leftButton.setBounds(new Rect(0,
			(GameView.screenHeight ) - rect2.height,
			rect2.width,
			rect2.height));

		final Rect rect;

		rect = menuContext.getRightRenderer().layoutOf(rightButton);

		rightButton.setBounds(new Rect(bounds.right() - rect.width,
			(GameView.screenHeight ) - rect.height,
			rect.width,
			rect.height));
	}

	/**
	 * Sets the new rectangle widget bounds.
	 * Calls the visit method in ContainerWidget
	 * @param bounds
	 * */

	public final void setBounds(final Rect bounds)
	{
		super.setBounds(bounds);

		// Layout reruns on every bounds change, because the center and right buttons depend on
		// these bounds.
		visit(this);
	}

	/**
	 * Sets the listener common object.
	 * @param sceneMgr
	 *
	 * */

	public final void setListener(final ItemVisitor sceneMgr)
	{
		listener5 = sceneMgr;
	}
}

package sk.minotra.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Class which represents the game screen.
 */
public class Screen extends ContainerWidget 
{
    /** Containing parent controller */
    private GameView owner = null;
    /** Whether Screen is active */
    private boolean active = false;
    /** Left command Widget.*/
    private Widget leftCommand = null;
    /** Right command Widget.*/
    private Widget rightCommand = null;

    /** Constructor */
    public Screen( GameContext context, Graphics graphics )
    {
        // A layer in GameView's stack. Only the top one receives input and is drawn straight to
        // the canvas.
        super( context, graphics );
    }
//-----------------------------------------------------------------------

    /** Returns Screen owner */
    public final GameView getOwner()
    {
        return owner;
    }
//-----------------------------------------------------------------------

    /** Activates Screen */
    public final void activate()
    {
        // runLoop sees isActive(), repaints every layer, and then calls deactivate().
        active = true;
        invalidate();
    }
//-----------------------------------------------------------------------

    /** Deactivates Screen */
    public final void deactivate()
    {
        active = false;
    }
//-----------------------------------------------------------------------

    /** Returns true if Screen is active */
    public final boolean isActive()
    {
        return active;
    }
//-----------------------------------------------------------------------

    /** Returns widget which handles the left command or null if none. */
    public final Widget getLeftCommand()
    {
        return leftCommand;
    }
//-----------------------------------------------------------------------

    /** Returns widget which handles the right command or null if none. */
    public final Widget getRightCommand()
    {
        return rightCommand;
    }
//-----------------------------------------------------------------------

    // Sets this Screen owner */
    protected final void setOwner( GameView screen )
    {
        // Set by GameView.pushScreen and cleared by removeScreen.
        owner = screen;
    }
//-----------------------------------------------------------------------

    /** Sets the Widget which handles the left command.*/
    public final void setLeftCommand( Widget command )
    {
        leftCommand = command;
    }
//-----------------------------------------------------------------------

    /** Sets the Widget which handles the right command.*/
    public final void setRightCommand( Widget command )
    {
        rightCommand = command;
    }
//-----------------------------------------------------------------------
}// class Screen

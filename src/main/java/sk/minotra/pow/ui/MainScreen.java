/*
 * Main game screen that lists the entries of a score table as rows of a scrollable world, with
 * soft keys along the bottom, and acts as the layout, paint and event callback for every child and
 * pushed dialog. Widgets are told apart by numeric type codes. visit(ItemState) routes their
 * events: it opens a login form for pending entries, a prompt whose tagged task runs on a new
 * thread, a virtual keyboard for text fields, and message dialogs. The tasks report back through
 * the static showError, hideStatus, selectGroup and refreshEntry helpers, and
 * visit(ContainerWidget) lays out whichever screen is passed to it.
 */
package sk.minotra.pow.ui;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import sk.minotra.http.scores.ScoreClient;
import sk.minotra.http.scores.ScoreEntry;
import sk.minotra.http.scores.ScoreTable;
import sk.minotra.ui.tree.NodeRenderer;
import sk.minotra.ui.AnimatedWidget;
import sk.minotra.ui.ContainerWidget;
import sk.minotra.ui.DragHandle;
import sk.minotra.ui.GameContext;
import sk.minotra.ui.GameView;
import sk.minotra.ui.GameWorld;
import sk.minotra.ui.InteractiveWidget;
import sk.minotra.ui.Label;
import sk.minotra.ui.Rect;
import sk.minotra.ui.SceneVisitor;
import sk.minotra.ui.Screen;
import sk.minotra.ui.TextEntity;
import sk.minotra.ui.Widget;
import sk.minotra.ui.item.ItemState;
import sk.minotra.ui.item.ItemVisitor;
import sk.minotra.b.keyboard.VirtualKeyboard;
import sk.minotra.text.ResourceProvider;
import sk.minotra.text.StringResources;
import sk.minotra.text.TextLayouter;

/**
 * Implements the item, scene and resource callbacks itself, so every widget it creates can
 * register this instance as its listener or context.
 */
public final class MainScreen extends Screen implements ItemVisitor, ResourceProvider, SceneVisitor, GameContext
{
	/**
	 * Right soft key (type 4). Its label switches between strings 3 and 2, or the short forms 14
	 * and 13, depending on whether the active entry is pending; it is built only when simpleMode
	 * is false in the constructor.
	 */
	private InteractiveWidget secondaryButton;
    private ScoreClient account;
    private StringResources strings;
    /**
     * Receives the events passed on by sendEvent; starts as this screen and is replaced by
     * setListener.
     */
    private ItemVisitor listener2;
    private NodeRenderer renderer;
    /**
     * Tables that can be paged through, indexed by selectedIndex; null until setTarget assigns a
     * one-element array.
     */
    private ScoreTable[] items = null;
    /**
     * World holding the rows of the table on show. Each showGroup builds a new one, so a reference
     * kept across a page change points at the outgoing world.
     */
    private GameWorld itemList;
    private int selectedIndex = 0;

    private InteractiveWidget primaryButton;
    private boolean simpleMode = false;

    public MainScreen(MIDlet midlet, NodeRenderer renderer, Graphics graphics, boolean keepItemScreens)
    {
        super(renderer.getScreenRenderer(), graphics);
        this.renderer = renderer;
        // Events are sent to this screen itself until setListener installs another receiver.
        listener2 = this;
        // Set before the buttons are built, so only the left soft key is created below.
        simpleMode = true;
        strings = new StringResources(midlet, "/sk/minotra/pow/gui/pow.csr");
        setSceneVisitor((SceneVisitor) this);

        primaryButton = new InteractiveWidget(renderer.getSoftKeyRenderer());
        primaryButton.setType(3);
        primaryButton.fix(true);
        primaryButton.setPayload("" + strings.getString(1));
        primaryButton.setListener(this);
        addChild(primaryButton);
        setLeftCommand(primaryButton);
        if (!simpleMode)
        {
            secondaryButton = new InteractiveWidget(renderer.getSoftKeyRenderer());
            secondaryButton.setType(4);
            secondaryButton.fix(true);
            secondaryButton.setPayload(strings.getString(2) + "");
            secondaryButton.setListener(this);
            addChild(secondaryButton);
            setRightCommand(secondaryButton);
        }
        // The buttons get bounds here; row layout waits until setBounds reaches visit(this).
        layoutButtons();
    }

    /**
     * Places the soft keys on the bottom edge and caps each at half the screen width. A capped key
     * switches to its short label so the text fits; with a 240-pixel screen, a key measured at 150
     * becomes 120 wide and shows string 12. When both keys exist, each takes the wider of the two
     * widths so they match, and the right key is aligned to the right edge.
     */
    private void layoutButtons()
    {
        Rect prim = primaryButton.getContext().layoutOf(primaryButton);
        // A 20-pixel-high key on a 320-pixel screen gets top 300.
        prim.top = GameView.screenHeight - prim.height;
        primaryButton.setBounds(prim);
        if (primaryButton.getBounds().width > GameView.screenWidth / 2)
        {
            primaryButton.getBounds().width = GameView.screenWidth / 2;
            primaryButton.setPayload(strings.getString(12));
        }
        if (!simpleMode)
        {
            Rect sec = secondaryButton.getContext().layoutOf(secondaryButton);
            if (sec.width > GameView.screenWidth / 2)
            {
                sec.width = GameView.screenWidth / 2;
                secondaryButton.setPayload(
                        itemList != null && itemList.getActiveChild() != null
                        && itemList.getActiveChild().getTag() != null
                        && isPendingItem((ScoreEntry) itemList.getActiveChild().getTag()) ? strings.getString(14) : strings.getString(13));
            }
            if (sec.width > primaryButton.getBounds().width) primaryButton.getBounds().width = sec.width;
            else sec.width = primaryButton.getBounds().width;
            sec.left = GameView.screenWidth - sec.width;
            sec.top = GameView.screenHeight - sec.height;
            secondaryButton.setBounds(sec);
        }
        if (getBounds() != null)
        {
            renderer.getScreenRenderer().getContentBounds(this);
        }

    }

    /**
     * Fits the row world into the screen's content area and stretches the rows to fill it by
     * sharing out the height left over beyond their natural heights. Example: 210 pixels of
     * content and four rows of 30 leave 90, so each row grows by 22 and the 2-pixel remainder
     * stays at the bottom. The rows are laid out again after resizing, and positionGroup then
     * shifts the whole world for its slide direction.
     */
    private void layoutItems()
    {

        Rect topRect = renderer.getScreenRenderer().getContentBounds(this);
        if (itemList != null)
        {
            itemList.setBounds(new Rect(topRect));
            itemList.layoutFrom(0);
            int count = itemList.getChildren().size();
            int minH = 0;
            for (int i = 0; i < count; i++)
            {
                minH += renderer.getNodeHeight((DragHandle) itemList.getChildren().elementAt(i));
            }
            // spread the free height evenly over the rows
            int div = (count > 0 && itemList.getBounds().height > minH ? (itemList.getBounds().height - minH) / itemList.getChildren().size() : 0);
            for (int i = 0; i < count; i++)
            {
                DragHandle handle = (DragHandle) itemList.getChildren().elementAt(i);
                // Each row starts at the world's left edge before positionGroup moves the world as
                // a whole.
                handle.getBounds().left = itemList.getBounds().left;
                itemList.setChildHeight(i, renderer.getNodeHeight(handle) + div);

            }
            itemList.layoutFrom(0);
            positionGroup(itemList);

        }
    }

    /**
     * Pushes a modal prompt (type 13) showing the question above a running animation, with the
     * task kept in its tag. The prompt's state-2 event in visit starts that task on a new thread,
     * and the task later pops the prompt through showError or hideStatus.
     */
    private void showDialog(String question, final Object action)
    {
        Screen dialog = new Screen(renderer.getDialogRenderer(), getGraphics());
        dialog.setType(13);
        dialog.setTarget(this);
        dialog.setTag(action);
        Label infoLabel = new Label(renderer.getLabelRenderer());
        infoLabel.setType(14);
        infoLabel.setFont(renderer.getTitleFont());
        infoLabel.setText(question);
        infoLabel.setColor(renderer.getLabelColor());
        dialog.addChild(infoLabel);
        AnimatedWidget widget = new AnimatedWidget(renderer.getAnimationRenderer());
        widget.setType(15);

        widget.start();
        dialog.addChild(widget);

        layoutPrompt(dialog);
        getOwner().pushScreen(dialog);
    }

    /**
     * Builds the login form (type 5) for a pending entry: two labels (6, 7), two text fields (8,
     * 9) filled from the entry's name and note, and cancel (11) and confirm (10) buttons. The
     * entry rides in the form's tag, so the confirm handler can pass it to LoginTask with field 8
     * as the user and field 9 as the password.
     */
    private void showLogin(ScoreEntry entry)
    {
        Screen viz = new Screen(renderer.getDialogRenderer(), getGraphics());
        viz.setType(5);
        viz.setListener(this);
        viz.setTag(entry);
        Label nameLabel = new Label(renderer.getLabelRenderer());
        nameLabel.setType(6);
        nameLabel.setFont(renderer.getTitleFont());
        nameLabel.setText(strings.getString(4));
        nameLabel.setColor(renderer.getLabelColor());
        viz.addChild(nameLabel);
        Label noteLabel = new Label(renderer.getLabelRenderer());
        noteLabel.setType(7);
        noteLabel.setFont(renderer.getTitleFont());
        noteLabel.setText(strings.getString(5));
        noteLabel.setColor(renderer.getLabelColor());
        viz.addChild(noteLabel);
        TextEntity entity = new TextEntity(renderer.getTextFieldRenderer(), (short) 0, 24);
        entity.setType(8);
        entity.setListener(this);
        viz.addChild(entity);
        TextEntity noteEntity = new TextEntity(renderer.getTextFieldRenderer(), (short) 2, 24);
        noteEntity.setType(9);
        noteEntity.setListener(this);
        viz.addChild(noteEntity);
        InteractiveWidget button = new InteractiveWidget(renderer.getButtonRenderer(), true);
        button.setType(11);
        button.setListener(this);
        button.setPayload(strings.getString(7));
        viz.addChild(button);
        button = new InteractiveWidget(renderer.getButtonRenderer(), true);
        button.setType(10);
        button.setListener(this);
        button.setPayload(strings.getString(6));
        viz.addChild(button);
        layoutFooter(viz);
        entity.setText(entry.name);
        // A null note shows as an empty field.
        noteEntity.setText(entry.note != null ? entry.note : "");

        getOwner().pushScreen(viz);
    }

    /**
     * Builds a new row world for the given table and adds it to this screen. option goes into the
     * world's tag, where positionGroup reads it as the slide direction: 0 places it directly, 1 or
     * -1 slides it. The old world is removed at once only for option 0 or a single table;
     * otherwise it stays until its own state-4 event removes it. Each entry becomes a focusable
     * type-1 row. Example: positions 1, 2, 5 give a type-2 separator before the third row.
     */
    private void showGroup(ScoreTable group, int option)
    {
        if (items.length == 1 || option == 0)
        {
            if (itemList != null) removeChild(itemList);
        }

        itemList = new GameWorld(this, getGraphics());
        itemList.setBounds(new Rect(0, 0, 0, 0));
        itemList.setType(0);
        itemList.setListener(this);
        itemList.setTarget(this);
        itemList.setKeypadNavigation(true);
        itemList.setFocusMode(true);
        for (int i = 0; i < items.length; i++)
        {
            if (items[i] == group)
            {
                itemList.setTag(new Integer(i));
                break;
            }
        }
        boolean eol = false;
        for (int i = 0; i < group.size(); i++)
        {
            ScoreEntry entry = group.getEntry(i);
            // a gap in the ranking gets a separator row once
            if (entry.position > i + 1 && !eol)
            {
                itemList.addItem(null, new Rect(0, 0, 0, 0), 2, false, true);
                eol = true;
            }
            itemList.addItem(entry, new Rect(0, 0, 0, 0), 1, true, true);
        }
        addChild(itemList);
        itemList.setTag(new Integer(option));
        layoutItems();
    }

    /**
     * Pops the top screen, which is the prompt that started the task, and pushes a message dialog
     * whose type is the message id and whose tag holds the extra info that layoutMessage adds to
     * the text. Its only button is type 10 and is handled in visit.
     */
    static void showError(MainScreen me, int id, String info)
    {
        me.getOwner().popScreen();
        Screen dialog = new Screen(me.renderer.getDialogRenderer(), me.getOwner().getRootScene().getGraphics());
        dialog.setType(id);
        dialog.setTag(info);
        dialog.setListener(me);
        InteractiveWidget button = new InteractiveWidget(me.renderer.getButtonRenderer(), true);
        button.setType(10);
        button.setListener(me);
        button.setPayload(me.strings.getString(6));
        dialog.addChild(button);
        me.layoutMessage(dialog);
        me.getOwner().pushScreen(dialog);
    }

    /**
     * Lets LoginTask relabel the soft key once an entry has gained a server id.
     */
    static void refreshEntry(MainScreen me, ScoreEntry toClone)
    {
        me.updateItemButtons(toClone);
    }

    /**
     * Shows the synced table in place, always with direction 0.
     */
    static void selectGroup(MainScreen me, ScoreTable group, int option)
    {
        me.showGroup(group, 0);
    }

    /**
     * Ends a successful task: pops the prompt pushed by showDialog and hides the login form if one
     * is still on the stack.
     */
    static void hideStatus(MainScreen me, boolean removePopupOnly)
    {
        me.getOwner().popScreen();
        if (me.getOwner().getScreenById(5) != null)
        {
            me.getOwner().getScreenById(5).setVisible(false);
        }
    }

    /**
     * Relabels the right soft key: string 3 for a pending entry, otherwise string 2. If the new
     * label needs more width than the key has, the key grows up to half the screen, switching to
     * short label 14 or 13 when capped, and is anchored to the right edge again. A narrower label
     * keeps the current width.
     */
    private void updateItemButtons(ScoreEntry entry)
    {
        if (secondaryButton == null) return;
        if (isPendingItem(entry))
        {
            secondaryButton.setPayload(strings.getString(3));
        } else
        {
            secondaryButton.setPayload(strings.getString(2));
        }
        if (secondaryButton.getBounds() != null
                && renderer.getSoftKeyRenderer().layoutOf(secondaryButton).width > secondaryButton.getBounds().width)
        {
            secondaryButton.getBounds().width = renderer.getSoftKeyRenderer().layoutOf(secondaryButton).width;
            if (secondaryButton.getBounds().width > GameView.screenWidth / 2)
            {
                secondaryButton.getBounds().width = GameView.screenWidth / 2;
                secondaryButton.setPayload(isPendingItem(entry) ? strings.getString(14) : strings.getString(13));
            }
            secondaryButton.getBounds().left = GameView.screenWidth - secondaryButton.getBounds().width;
        }
        secondaryButton.invalidate();
    }

    /**
     * Sizes and centres the login form. The buttons share the wider of the two measured widths,
     * and the dialog is twice that, plus one button height as a gap if that still fits. When this
     * is narrower than the content width minus the frame width it is widened to that, and the
     * buttons split the width. Example: buttons of 60 and 50 and height 20 with a 240 content
     * width and a 10 frame give 140, then 230, so each button becomes (230-10-20)/2 = 95. The rows
     * stack as label, field, label, field, buttons.
     */
    private void layoutFooter(ContainerWidget viz)
    {
        viz.setBounds(new Rect(0, 0, GameView.screenWidth, GameView.screenHeight));
        Rect screen = renderer.getContentBounds(this);
        renderer.getDialogRenderer().getContentBounds(viz);
        Rect labelOut = renderer.getDialogRenderer().layoutOf(viz);
        Rect labelOut3 = renderer.getButtonRenderer().layoutOf(viz.findByType(10));
        int cancelWidth = renderer.getButtonRenderer().layoutOf(viz.findByType(11)).width;
        int buttonWidth = Math.max(labelOut3.width, cancelWidth);
        int dialogWidth = buttonWidth << 1;
        if (labelOut3.height + dialogWidth < screen.width - labelOut.width) dialogWidth += labelOut3.height;
        if (dialogWidth < screen.width - labelOut.width)
        {
            dialogWidth = screen.width - labelOut.width;
            buttonWidth = (dialogWidth - labelOut.width - labelOut3.height) / 2;
        }
        viz.getBounds().width = dialogWidth;
        Rect inner = renderer.getDialogRenderer().getContentBounds(viz);
        Label labelOut2 = (Label) viz.findByType(6);
        labelOut2.setFont(renderer.getTitleFont());
        Rect size = renderer.getLabelRenderer().layoutOf(labelOut2);
        labelOut2.setBounds(new Rect(inner.left, inner.top, inner.width, size.height));
        int height = size.height;
        TextEntity entity2 = (TextEntity) viz.findByType(8);
        size = renderer.getTextFieldRenderer().layoutOf(entity2);
        entity2.setBounds(new Rect(inner.left, labelOut2.getBounds().bottom(), inner.width, size.height));
        height = height + size.height;
        labelOut2 = (Label) viz.findByType(7);
        labelOut2.setFont(renderer.getTitleFont());
        size = renderer.getLabelRenderer().layoutOf(labelOut2);
        labelOut2.setBounds(new Rect(inner.left, entity2.getBounds().bottom(), inner.width, size.height));
        height = height + size.height;
        entity2 = (TextEntity) viz.findByType(9);
        size = renderer.getTextFieldRenderer().layoutOf(entity2);
        entity2.setBounds(new Rect(inner.left, labelOut2.getBounds().bottom(), inner.width, size.height));
        height = size.height + height;
        // Cancel sits at the inner left; confirm is right-aligned, inset by half the frame width
        // plus one pixel.
        viz.findByType(11).setBounds(
                new Rect(inner.left, entity2.getBounds().bottom(), buttonWidth, labelOut3.height));
        viz.findByType(10).setBounds(
                new Rect(dialogWidth - buttonWidth - labelOut.width / 2 - 1, entity2.getBounds().bottom(), buttonWidth, labelOut3.height));
        // The height is the sum of the stacked rows plus the frame height.
        height = height + labelOut3.height + labelOut.height;
        viz.getBounds().height = height;
        viz.translate(screen.centerX() - viz.getBounds().centerX(), screen.centerY() - viz.getBounds().centerY());
    }

    /**
     * Sizes the prompt to the content width minus the frame width, or wider when the question
     * label needs it, and stacks the question above the animation. The height is the frame height
     * plus both rows, and the prompt is centred on this screen's bounds.
     */
    private void layoutPrompt(ContainerWidget viz)
    {
        Rect screen = renderer.getScreenRenderer().getContentBounds(this);
        viz.setBounds(new Rect(0, 0, GameView.screenWidth, GameView.screenHeight));
        renderer.getDialogRenderer().getContentBounds(viz);
        Rect labelOut = renderer.getDialogRenderer().layoutOf(viz);
        int offset = labelOut.height;
        Label infoLabel = (Label) viz.findByType(14);
        Rect labelOut2 = renderer.getLabelRenderer().layoutOf(infoLabel);
        if (labelOut2.width > screen.width - labelOut.width)
        {
            viz.getBounds().width = labelOut.width + labelOut2.width;
        } else viz.getBounds().width = screen.width - labelOut.width;
        Rect inner = renderer.getDialogRenderer().getContentBounds(viz);
        infoLabel.setBounds(new Rect(inner.left, inner.top, inner.width, labelOut2.height));
        offset += labelOut2.height;
        AnimatedWidget widget = (AnimatedWidget) viz.findByType(15);
        Rect labelOut3 = renderer.getAnimationRenderer().layoutOf(widget);
        widget.setBounds(new Rect(inner.left, infoLabel.getBounds().bottom(), inner.width, labelOut3.height));
        offset = labelOut3.height + offset;
        viz.getBounds().height = offset;
        widget.start();
        viz.translate(getBounds().centerX() - viz.getBounds().centerX(), getBounds().centerY() - viz.getBounds().centerY());
    }

    // an entry kept only on the device that has no server account yet
    private static boolean isPendingItem(ScoreEntry entity)
    {
        return entity.local && entity.serverId == -1;
    }


    /**
     * Lays out a message dialog across this screen's width with its button centred at the bottom
     * of the content area. The text for the dialog's type is wrapped to the content width into
     * rows of a type-17 world above the button: type 16 adds string 10, and type 19 adds string 11
     * and then the tag in parentheses, where a null tag prints as null. The old text world is
     * removed first, so repeated layout passes do not stack copies.
     */
    private void layoutMessage(ContainerWidget viz)
    {
        viz.setBounds(new Rect(getBounds().left, 0, getBounds().width, GameView.screenHeight));
        Rect labelOut = renderer.getDialogRenderer().getContentBounds(viz);
        InteractiveWidget button = (InteractiveWidget) viz.findByType(10);
        Rect labelOut2 = renderer.getButtonRenderer().layoutOf(button);
        button.setBounds(new Rect(getBounds().centerX() - labelOut2.width / 2, labelOut.bottom() - labelOut2.height, labelOut2.width, labelOut2.height));
        String text = "[f1][aCT]";
        switch (viz.getType())
        {
            case 16:
            {
                text = "[f1][aCT]" + strings.getString(10);
                break;
            }
            case 19:
            {
                text = "[f1][aCT]" + strings.getString(11) + "\n(" + viz.getTag() + ")";
                break;
            }
            default:
                break;
        }
        Vector rows = new TextLayouter(this).layoutText(text.toCharArray(), labelOut.width);
        if (viz.findByType(17) != null) viz.removeChild(viz.findByType(17));
        GameWorld table = new GameWorld(renderer, getOwner().getRootScene().getGraphics());
        table.setType(17);
        // The text area ends where the button row begins.
        labelOut.height -= labelOut2.height;
        table.setBounds(new Rect(labelOut));
        table.setListener(this);
        for (int i = 0; i < rows.size(); i++)
        {
            table.addItem(rows.elementAt(i), ((Widget) rows.elementAt(i)).getBounds(), 18, false, true);
        }
        // shrink the dialog when the text does not fill it
        if (table.getLastChild().getBounds().bottom() < button.getBounds().top)
        {
            // Example: a last row ending at 120 with the button top at 180 moves the button up and
            // shrinks the dialog by 60.
            int off = button.getBounds().top - table.getLastChild().getBounds().bottom();
            table.getBounds().height -= off;
            viz.getBounds().height -= off;
            button.getBounds().top -= off;
        }
        viz.addChild(table);
        // Only the vertical position is centred; the horizontal position already matches this
        // screen.
        viz.translate(0, GameView.screenHeight / 2 - viz.getBounds().centerY());
    }

    // slides a group in or out according to the direction kept in its tag
    private void positionGroup(Widget entity)
    {
        // The tag must be an Integer, as set by showGroup and visit. A direction of 0 leaves
        // offset2 equal to the current left, so nothing moves.
        Rect r = renderer.getScreenRenderer().getContentBounds(this);
        Integer direction = (Integer) entity.getTag();
        // A step is a fifth of the content width, matching the five steps from getPhaseLength.
        // Example with left 0 and width 240: step 2 with a negative direction gives 0 - 2*48 + 240
        // = 144 in phase 1, and -96 in other phases.
        int localOffset = r.width / 5;
        int offset = entity.getBounds().left;
        int offset2 = entity.getBounds().left;
        if (direction.intValue() < 0)
        {
            if (entity.getStepCount() == 5)
            {
                offset2 = r.left - (entity.getPhase() == 2 ? entity.getBounds().width : 0);
            } else
            {
                offset2 = r.left - localOffset * entity.getStepCount();
                offset2 = (entity.getPhase() == 1 ? r.width : 0) + offset2;
            }
        } else if (direction.intValue() > 0)
        {
            if (entity.getStepCount() == 5)
            {
                offset2 = r.left + (entity.getPhase() == 2 ? entity.getBounds().width : 0);
            } else
            {
                offset2 = localOffset * entity.getStepCount() + r.left;
                offset2 -= (entity.getPhase() == 1 ? r.width : 0);
            }
        }
        ((ContainerWidget) entity).translate(offset2 - offset, 0);
        entity.invalidate();
    }

    @Override
    public final Font getFont(String key)
    {
        // Every key gets the title font.
        return renderer.getTitleFont();
    }

    @Override
    public final short getPhaseLength(Widget entity)
    {
        switch (entity.getType())
        {
            case 0:
            {
                // Only the row world animates, and only when there is more than one table to page
                // between.
                return (short) (items == null || items.length == 1 ? 0 : 5);
            }
            default:
                return 0;
        }
    }

    @Override
    public final void paint(Graphics gr, Rect bounds, Widget entity)
    {
        switch (entity.getType())
        {
            case 0:
            case 1:
            case 2:
            {
                // The world, rows and separators are drawn by the renderer's painter; other types
                // draw nothing here.
                renderer.getPainter().paint(gr, bounds, entity);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Shows a single table; since items then has length 1, getPhaseLength returns 0 and the world
     * does not slide.
     */
    public final void setTarget(ScoreTable target)
    {
        this.items = new ScoreTable[]{target};
        this.selectedIndex = 0;
        showGroup(this.items[this.selectedIndex], 0);
    }

    /**
     * Routes widget events by the type of the sending widget and then by its state code.
     */
    @Override
    public final void visit(ItemState state)
    {
        switch (state.getEntity().getType())
        {
            case 0:
            {
                if (state.getState() == 1 || state.getState() == 2
                        || state.getState() == 5 || state.getState() == 3
                        || state.getState() == 4 || state.getState() == 6)
                {
                    // All these states move the world through positionGroup; state 4 also detaches
                    // it from this screen.
                    positionGroup(state.getEntity());
                    if (state.getState() == 4)
                    {
                        removeChild(state.getEntity());
                    }
                } else if (state.getState() == 13)
                {
                    // A new active row relabels the soft key for that row's entry.
                    updateItemButtons((ScoreEntry) ((ContainerWidget) state.getEntity()).getActiveChild().getTag());
                } else if (state.getState() == 16)
                {
                    if (state.getGameAction() == Canvas.LEFT || state.getKeyCode() == Canvas.KEY_NUM4)
                    {
                        // Left or key 4 pages back and right or key 6 pages forward, within the
                        // bounds of items. The old world is hidden and retagged with the same
                        // direction that the new one is given.
                        if (selectedIndex > 0)
                        {
                            selectedIndex--;
                            itemList.setVisible(false);
                            itemList.setTag(new Integer(1));
                            showGroup(items[selectedIndex], 1);
                        }
                    } else if (state.getGameAction() == Canvas.RIGHT || state.getKeyCode() == Canvas.KEY_NUM6)
                    {
                        if (selectedIndex < items.length - 1)
                        {
                            selectedIndex++;
                            itemList.setVisible(false);
                            itemList.setTag(new Integer(-1));
                            showGroup(items[selectedIndex], -1);
                        }

                    }
                }
                break;
            }
            case 3:
                if (state.getState() == 0)
                {
                    // The left soft key passes event 0 on to the listener.
                    sendEvent(listener2, (short) 0);
                }
                break;
            case 4:
            {
                if (state.getState() == 0)
                {
                    // The right soft key opens the login form for a pending entry, and otherwise a
                    // prompt with string 9 that runs ConnectTask on the current table.
                    if (isPendingItem((ScoreEntry) itemList.getActiveChild().getTag()))
                    {
                        showLogin((ScoreEntry) itemList.getActiveChild().getTag());
                    } else showDialog(strings.getString(9), new ConnectTask(this, account, items[selectedIndex]));
                }
                break;
            }
            case 5:
                break;
            case 8:
            case 9:
            {
                if (state.getState() == 0)
                {
                    TextEntity entity = (TextEntity) state.getEntity();

                    // The keyboard (type 12) keeps the field in its tag and starts with its text;
                    // case 12 copies the text back on confirm.
                    VirtualKeyboard keyboard = new VirtualKeyboard(
                            renderer.getKeyboardRenderer(),
                            getGraphics(),
                            20,
                            (short) 0);
                    keyboard.setType(12);
                    keyboard.setListener(this);
                    keyboard.setTag(entity);
                    keyboard.setText(entity.getText());
                    getOwner().pushScreen(keyboard);
                }
                break;
            }
            case 10:
            {
                if (state.getState() == 0)
                {
                    // Confirm in the login form reads both fields and opens a prompt with string 8
                    // carrying a LoginTask for the form's entry; the form stays underneath until
                    // hideStatus hides it.
                    if (state.getEntity().getParent().getType() == 5)
                    {
                        showDialog(strings.getString(8),
                                new LoginTask(
                                        this,
                                        account,
                                        items[selectedIndex],
                                        (ScoreEntry) state.getEntity().getParent().getTag(),
                                        ((TextEntity) state.getEntity().getParent().findByType(8)).getText(),
                                        ((TextEntity) state.getEntity().getParent().findByType(9)).getText()));

                    } else if (state.getEntity().getParent().getType() == 16
                            || state.getEntity().getParent().getType() == 19)
                    {
                        // after a failed login the login dialog is shown again
                        if (getOwner().topScreen().getTag() instanceof LoginTask && getOwner().getScreenById(5) == null)
                        {
                            getOwner().popScreen();
                            showLogin((ScoreEntry) itemList.getActiveChild().getTag());
                        } else getOwner().popScreen();
                    }
                }
                break;
            }
            case 11:
            {
                if (state.getState() == 0)
                {

                    // Cancel closes the top screen, which is the login form.
                    getOwner().popScreen();

                }
                break;
            }
            case 12:
            {
                if (state.getState() == 0)
                {
                    ((TextEntity) ((VirtualKeyboard) state.getEntity()).getTag()).setText(((VirtualKeyboard) state.getEntity()).getText());
                    getOwner().popScreen();
                }
                break;
            }
            case 13:
            {
                if (state.getState() == 2)
                {
                    // The prompt's tag is the Runnable that showDialog stored.
                    new Thread((Runnable) state.getEntity().getTag()).start();
                }
                break;
            }
            default:
                // Types without a case pass their state on to the listener.
                sendEvent(listener2, state.getState());
        }

    }

    @Override
    public final void visit(ContainerWidget screen)
    {
        // Lays out the screen passed in according to its type: this screen, the login form, the
        // prompt or a message dialog.
        if (screen == this)
        {
            layoutButtons();
            layoutItems();
        } else if (screen.getType() == 5)
        {
            layoutFooter(screen);
        } else if (screen.getType() == 13)
        {
            layoutPrompt(screen);
        } else if (screen.getType() == 16 || screen.getType() == 19)
        {
            layoutMessage(screen);
        }
    }

    @Override
    public final void setBounds(Rect bounds2)
    {
        super.setBounds(bounds2);
        // Any resize reruns both button and row layout.
        visit(this);
    }

    @Override
    public final int getColor(String key)
    {
        return renderer.getLabelColor();
    }

    @Override
    public final Rect getContentBounds(Widget entity)
    {
        switch (entity.getType())
        {
            case 0:
                return renderer.getContentBounds(entity);
            default:
                // Other widgets get a new Rect built from their own bounds.
                return new Rect(entity.getBounds());
        }
    }

    @Override
    public final void setListener(ItemVisitor all)
    {
        // Only the forwarding target changes; widgets keep this screen as their listener.
        this.listener2 = all;
    }

    @Override
    public final Image getImage(String key)
    {
        // No images, rectangles or layouts are supplied here, so these lookups return null.
        return null;
    }

    @Override
    public final Rect layoutOf(Widget item)
    {
        return null;
    }

    public final void selectTable(int index)
    {
        // A null table list and indexes at or past the end are ignored.
        if (items != null && index < items.length)
        {
            selectedIndex = index;
            showGroup(items[selectedIndex], 0);
        }
    }

    @Override
    public final Rect getRect(String key)
    {
        return null;
    }

    @Override
    public final int getImageAnchor(String key)
    {
        return 0;
    }

    @Override
    public final int getAnchor(String key)
    {
        // Every key gets the same anchor value.
        return 17;
    }
}

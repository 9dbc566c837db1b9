/*
 * Touch keyboard screen that places a text field above a container of key widgets, pinned to the
 * bottom of the screen. Presses (state 0) from keys arrive in visit(ItemState), which edits the
 * text field, toggles case, swaps the key container or reports OK to the receiver stored by
 * setListener, while every other state goes to that receiver unchanged. visit(ContainerWidget)
 * places keys by looking up their character in the static currentRows, so it has to run after each
 * key set is built. Widget types: 1 key container, 2 character, 3 case, 4 space, 5 key set, 6
 * delete, 7 OK, 8 and 9 cursor, 10 text field.
 */
package sk.minotra.b.keyboard;

import javax.microedition.lcdui.Graphics;

import sk.minotra.ui.ContainerWidget;
import sk.minotra.ui.GameView;
import sk.minotra.ui.InteractiveWidget;
import sk.minotra.ui.Rect;
import sk.minotra.ui.SceneVisitor;
import sk.minotra.ui.Screen;
import sk.minotra.ui.TextEntity;
import sk.minotra.ui.Widget;
import sk.minotra.ui.item.ItemState;
import sk.minotra.ui.item.ItemVisitor;
import sk.minotra.ui.layer.FrameRenderer;

/**
 * Dotykova klavesnica s textovym polom.
 * */

public final class VirtualKeyboard extends Screen implements

    ItemVisitor,
    SceneVisitor
{
    /**
     * Case state applied when a character is inserted; character keys keep the labels they were
     * built with, and only the case key's label follows this flag.
     */
    private boolean upperCase = false;
    private int maxChars;
    /**
     * Passed to the text field with maxChars; mode 1 also selects the digit key set with only
     * delete, OK and cursor keys in its action row.
     */
    private short mode;
    private TextEntity textField;
    private ContainerWidget keyGroup;

    /**
     * Key set now shown, holding one of the three arrays below and compared by reference with ==;
     * because it is static, every VirtualKeyboard shares it, so building keys in one instance
     * changes which rows another instance's layout reads.
     */
    private static String[] currentRows;

    private ItemVisitor listener3;
    private FrameRenderer context3;


    /**
     * Rows of 10, 9 and 7 characters. Row 0's length also fixes the unit for the bottom action row
     * in every key set: screenWidth / 10.
     */
    private static final String[] letterRows =
    {
        "qwertyuiop",
        "asdfghjkl",
        "zxcvbnm"
    };

    /**
     * Same 10, 9 and 7 shape as the letter rows, so symbols get the same column width and the same
     * half-column offsets in rows 1 and 2.
     */
    private static final String[] symbolRows =
    {
        ".,?!'\"^-@:",
        ";/()_#+=%",
        "&*<>[]\\"
    };

    /**
     * Rows of 4, 4 and 2 digits; at 240 pixels wide each digit column is 60 pixels, and digit rows
     * get no half-column shift.
     */
    private static final String[] digitRows =
    {
        "1234",
        "5678",
        "90"
    };

    /**
     * Vytvori klavesnicu; pri mode 1 zobrazi cislice, inak pismena.
     * */

    public VirtualKeyboard(FrameRenderer context,
                           Graphics screen,
                           int maxChars,
                           short mode)
    {
        super(context, screen);

        // Registers this object through Screen's own setListener, bypassing the override below,
        // which only stores the outer receiver in listener3.
        super.setListener(this);

        setSceneVisitor((SceneVisitor) this);

        context3 = context;

        this.maxChars = maxChars;
        this.mode = mode;

        textField = new TextEntity(context3.getTextFieldRenderer(), this.mode, ( this.maxChars ));
        // Type 10 matches no case in either visit switch; the layout positions the field directly
        // through the textField reference.
        textField.setType( 10 );
        addChild(textField);

        // Key container of type 1; the key-set branch replaces it with a fresh container instead
        // of editing its children.
        keyGroup = new ContainerWidget(context3, getGraphics());
        keyGroup.setType( 1 );
        addChild(keyGroup);

        if (mode == 1)
        {
            addDigitKeys(keyGroup);
        }
        else
        {
            addLetterKeys(keyGroup);
        }

        // Lays out once here, because keys have no bounds until visit(ContainerWidget) runs, and
        // that layout needs currentRows already set by the branch above.
        visit( this );
    }

    /**
     * Pridaj znaky abecedy.
     * */

    private void addLetterKeys(final ContainerWidget container)
    {
        // Adds one key per character, row by row; the layout later finds each key's row and column
        // again from its payload, not from its position among the children.
        for ( int i = 0; i < letterRows.length; i++ )
        {
            for ( int j = 0; j < letterRows[i].length(); j++ )
            {
                final InteractiveWidget key;

                key = new InteractiveWidget(context3.getTextRenderer(), false);
                key.setType(2);
                // The payload is a one-character String, the form that both the insert branch and
                // the layout's indexOf read.
                key.setPayload(new String(new char[] { letterRows[i].charAt(j) }));
                key.setListener(this);

                container.addChild(key);
            }
        }

        // Action keys are appended after the character keys, and currentRows is switched only once
        // all keys exist.
        addActionKeys(container);
        currentRows = letterRows;
    }

    /**
     * Pridanie cisel.
     * */

    private void addDigitKeys(final ContainerWidget container)
    {
        // Same construction as addLetterKeys, over the digit rows.
        for ( int i = 0; i < digitRows.length; i++ )
        {
            for ( int j = 0; j < digitRows[i].length(); j++ )
            {
                final InteractiveWidget key;

                key = new InteractiveWidget(context3.getTextRenderer(), false);

                key.setType(2);
                key.setPayload(new String(new char[] { digitRows[i].charAt(j) }));
                key.setListener(this);

                container.addChild(key);
            }
        }

        addActionKeys(container);
        currentRows = digitRows;
    }

    /**
     * Pridanie funkcnych klaves (mazanie, OK, posun kurzora, pri textovom mode aj velkost pismen, medzera a symboly).
     * */

    private void addActionKeys(final ContainerWidget container)
    {
        final int[] ids;
        final String[] names;

        // mode is fixed at construction, so a keyboard made with mode 1 gets no case, space or
        // key-set key and stays on digits, while a text keyboard that cycles to digits keeps all
        // seven action keys.
        if (mode == 1)
        {
            ids = new int[] { 6, 7, 8, 9 };
            names = new String[] { "del", "OK", "<-", "->" };
        }
        else
        {
            ids = new int[] { 3, 4, 5, 6, 7, 8, 9 };
            // Entries pair with ids by index; the space key (4) gets a null payload, and only the
            // case key (3), labelled "abc", is ever upper-cased below.
            names = new String[] { "abc", null, ".,@", "del", "OK", "<-", "->" };
        }

        for ( int i = 0; i < ids.length; i++ )
        {
            InteractiveWidget key;

            key = new InteractiveWidget(context3.getTextRenderer(), false);

            // Types 3 to 9 select the branches in visit(ItemState) and the bottom-row or cursor
            // placement in the layout.
            key.setType(ids[i]);
            key.setListener(this);
            // The case key of a new key set shows the case that is on.
            key.setPayload(ids[i] == 3 && upperCase ? names[i].toUpperCase() : names[i]);

            container.addChild(key);
        }
    }

    /**
     * @return aktualny text v textovom poli
     * */

    public final String getText()
    {
        return textField.getText();
    }

    /**
     * @param t novy text textoveho pola
     * */

    public final void setText(final String t)
    {
        textField.setText(t);
    }

    /**
     * Spracuje stlacenie klavesy; ostatne udalosti posle dalej.
     * */

    public final void visit(final ItemState state)
    {
        // State 0 is a press; presses are handled here by key type and, apart from OK, never reach
        // listener3.
        if ( state.getState() == 0 )
        {
            switch ( state.getEntity().getType() )
            {
            case 3:
            {
                // prepnutie velkych a malych pismen
                upperCase = !upperCase;

                if ( upperCase )
                {
                    ((InteractiveWidget) state.getEntity()).setPayload
                    (
                        ((String) ((InteractiveWidget) state.getEntity()).getPayload()).toUpperCase()
                    );
                }
                else
                {
                    ((InteractiveWidget) state.getEntity()).setPayload
                    (
                        ((String) ((InteractiveWidget) state.getEntity()).getPayload()).toLowerCase()
                    );
                }

                // Only the case key's label changed, so only that key is invalidated.
                state.getEntity().invalidate();
                break;
            }
            case 5:
            {
                // prepina pismena -> symboly -> cislice -> pismena
                final ContainerWidget buttonsWidget;

                // New container filled by the branches below; the old container's keys are dropped
                // with it rather than relabelled.
                buttonsWidget = new ContainerWidget(getContext(), getGraphics());

               final short keySet;

                // Reference comparison picks the next set: symbols lead to digits (1), digits to
                // letters (2), and letters or anything else to symbols (0).
                if ( currentRows == symbolRows )
                {
                    keySet = 1;
                }
                else if ( currentRows == digitRows )
                {
                    keySet = 2;
                }
                else
                {
                    keySet = 0;
                }

                switch ( keySet )
                {
                case 0:
                {
                    // Symbols have no helper method, so they are built inline the same way,
                    // followed by the action keys and the currentRows switch.
                    for ( int i = 0; i < symbolRows.length; i++ )
                    {
                        for ( int j = 0; j < symbolRows[i].length(); j++ )
                        {
                            final InteractiveWidget key;

                            key = new InteractiveWidget(context3.getTextRenderer(), false);
                            key.setType(2);
                            key.setPayload(new String(new char[] { symbolRows[i].charAt(j) }));
                            key.setListener(this);

                            buttonsWidget.addChild(key);
                        }
                    }

                    addActionKeys(buttonsWidget);
                    currentRows = symbolRows;
                    break;
                }
                case 1:
                {
                    // addDigitKeys and addLetterKeys set currentRows themselves; since mode is not
                    // 1 on this path, the full action row comes along.
                    addDigitKeys(buttonsWidget);
                    break;
                }
                case 2:
                {
                    addLetterKeys(buttonsWidget);
                    break;
                }
                }

                // The old container is removed before the new one is added, and the layout must
                // run afterwards, since the new keys have no bounds yet and currentRows has just
                // changed.
                removeChild(keyGroup);
                keyGroup = buttonsWidget;
                addChild(keyGroup);
                visit(this);
                break;
            }
            case 6:
            {
                // Editing at the cursor is done by TextEntity; this class keeps no copy of the
                // text.
                textField.deleteChar();
                break;
            }
            case 7:
            {
                // OK reports state 0 to the outer receiver, which then reads the text with
                // getText.
                sendEvent(listener3, (short) 0);
                break;
            }
            case 8:
            {
                textField.moveCursorLeft();
                break;
            }
            case 9:
            {
                textField.moveCursorRight();
                break;
            }
            case 2:
            {
                // Case is applied per insert: with upperCase on, the 'q' key inserts 'Q', while
                // digits and these symbols come out unchanged from toUpperCase.
                if ( upperCase )
                {
                    textField.insertChar
                    (
                        ((String) ((InteractiveWidget) state.getEntity()).getPayload()).toUpperCase().charAt(0)
                    );
                }
                else
                {
                    textField.insertChar(((String) ((InteractiveWidget) state.getEntity()).getPayload()).charAt(0));
                }
                break;
            }
            case 4:
            {
                // The space key has no character payload, so it inserts a literal space.
                textField.insertChar(' ');
                break;
            }
            }
        }
        else
        {
            // Non-press states pass to the outer receiver with their value unchanged.
            sendEvent(listener3, state.getState());
        }
    }

    /**
     * Rozmiestni textove pole a klavesy na spodok obrazovky.
     * */

    public final void visit(final ContainerWidget widget)
    {
        final ContainerWidget container = this;
        int i;

        // Starts from the full screen (the x term is always 0) so the sizes below are measured
        // against it; height and top are then rewritten.
        container.setBounds( new Rect( ( ( ( GameView.screenWidth / 2) - (GameView.screenWidth / 2) ) ), 0, (GameView.screenWidth), (GameView.screenHeight))) ;

        final Rect rect4;

        rect4 = context3.getTextFieldRenderer().layoutOf(textField);

        final Rect rect3;

        // Row height comes from the first character key found, and the layout uses this one height
        // for every key row.
        rect3 = context3.getTextRenderer().layoutOf(findByType(2));

        // Height is the text field plus four key rows (<< 2) plus the border. Example: field 30,
        // key 40 and border 10 give 200, so on a 320-high screen top becomes 120.
        i = (rect4.height) + ((rect3.height) << 2);
        i += context3.getBorderRenderer().layoutOf( container).height;
        getBounds().height = i;
        // Top is derived from the height just written, so the panel ends at the screen's bottom
        // edge.
        getBounds().top = (GameView.screenHeight) - getBounds().height;

        Rect rect2;

        // Content area inside the border; the text field takes its top strip and keyGroup the
        // rest.
        rect2 = context3.getBorderRenderer().getContentBounds(this);

        (textField).setBounds( new Rect( rect2.left, rect2.top, (rect2.width), (rect4.height)));
        (keyGroup).setBounds
        (
            new Rect
            (
                (rect2.left),
                (textField).getBounds().bottom(),
                (rect2.width),
                (rect2.height) - (textField).getBounds().height
            )
        );

        // Places each key by type into one of four rows counted up from the content bottom: row 0
        // at bottom minus 4 key heights, rows 1 and 2 at minus 3 and minus 2, and the action row
        // at minus 1.
        for ( i = 0; i < ((keyGroup).getChildren()).size(); i++ )
        {
            final Widget widget2;

            widget2 = ((Widget) (keyGroup).getChildren().
                       elementAt(i));

            if ( ( widget2 ) instanceof InteractiveWidget )
            {
                int j = 0;

                switch ( widget2.getType() )
                {
                // Action keys use a unit of screenWidth / 10 in every key set, and each is two
                // units wide: at 240 wide, case sits at 0, key set at 48, space at 96, delete at
                // 144 and OK at 192.
                case 3:
                {
                    widget2.setBounds
                    (
                        new Rect
                        (
                            0,
                            (rect2.bottom()) - rect3.height,
                            ((GameView.screenWidth) / (letterRows[0].length())) << 1,
                            (rect3.height) << 0
                        )
                    );
                    break;
                }
                case 5:
                {
                    widget2.setBounds
                    (
                        new Rect
                        (
                            ((GameView.screenWidth) / (letterRows[0].length())) << 1,
                            (rect2.bottom()) - rect3.height,
                            (((GameView.screenWidth) / (letterRows[0].length())) << 1),
                            (rect3.height) << 0
                        )
                    );
                    break;
                }
                case 4:
                {
                    widget2.setBounds
                    (
                        new Rect
                        (
                            ((GameView.screenWidth) / (letterRows[0].length())) << 2,
                            (rect2.bottom()) - rect3.height,
                            (((GameView.screenWidth) / (letterRows[0].length())) << 1),
                            (rect3.height) << 0
                        )
                    );
                    break;
                }
                case 6:
                {
                    widget2.setBounds
                    (
                        new Rect
                        (
                            ((GameView.screenWidth) / (letterRows[0].length())) * 6,
                            (rect2.bottom()) - rect3.height,
                            (((GameView.screenWidth) / (letterRows[0].length())) << 1),
                            (rect3.height) << 0
                        )
                    );
                    break;
                }
                case 7:
                {
                    widget2.setBounds
                    (
                        new Rect
                        (
                            ((GameView.screenWidth) / (letterRows[0].length())) << 3,
                            (rect2.bottom()) - rect3.height,
                            (((GameView.screenWidth) / (letterRows[0].length())) << 1),
                            (rect3.height) << 0
                        )
                    );
                    break;
                }
                case 2:
                {
                    final int columnWidth;

                    // Column width follows the current set: 24 for letters or symbols at 240 wide,
                    // 60 for digits.
                    columnWidth = ((GameView.screenWidth) / ((currentRows)[0].length()));

                    int k;

                    // najdi riadok a stlpec znaku klavesy
                    for ( k = 0; k < ((currentRows)).length; k++ )
                    {
                        // Each key finds its row and column by searching for its own payload in
                        // the rows; that payload is the character it was built with and never
                        // changes.
                        j = currentRows[k].indexOf
                            (
                                (String) ((InteractiveWidget) widget2).getPayload()
                            );

                        if ( j != -1 )
                        {
                            break;
                        }
                    }

                    // A character found in no row falls back to row 0.
                    if ( k >= ((currentRows)).length )
                    {
                        k = 0;
                    }

                    switch ( k )
                    {
                    case 0:
                    {
                        widget2.setBounds
                        (
                            new Rect
                            (
                                j * columnWidth,
                                (rect2.bottom()) - ((rect3.height) << 2),
                                columnWidth,
                                (rect3.height) << 0
                            )
                        );
                        break;
                    }
                    case 1:
                    {
                        // Rows 1 and 2 of letters and symbols shift by half a column. At 240 wide
                        // columnWidth is 24, so 'a' starts at 12.
                        widget2.setBounds
                        (
                            new Rect
                            (
                                (j * columnWidth) + (((currentRows) == digitRows) ? 0 : columnWidth / 2),
                                (rect2.bottom()) - ((rect3.height) * 3),
                                columnWidth,
                                (rect3.height) << 0
                            )
                        );
                        break;
                    }
                    case 2:
                    {
                        widget2.setBounds
                        (
                            new Rect
                            (
                                (j * columnWidth) + (currentRows == digitRows ? 0 : columnWidth / 2),
                                (rect2.bottom()) - ((rect3.height) << 1),
                                columnWidth,
                                (rect3.height) << 0
                            )
                        );
                        break;
                    }
                    }
                    break;
                }
                // The cursor keys extend row 2 past its last character: letters at 240 wide put
                // the left key at 7 * 24 + 12 = 180 and the right key at 204, while digits put
                // them at 120 and 180, filling the row.
                case 8:
                {
                    final int columnWidth;

                    columnWidth = ((GameView.screenWidth) / ((currentRows)[0].length()));

                    widget2.setBounds
                    (
                        new Rect
                        (
                            ((currentRows[2].length()) * columnWidth) + (((currentRows) == digitRows) ? 0 : columnWidth / 2),
                            (rect2.bottom()) - ((rect3.height) << 1),
                            columnWidth,
                            (rect3.height) << 0
                        )
                    );
                    break;
                }
                case 9:
                {
                    final int columnWidth;

                    columnWidth = ((GameView.screenWidth) / ((currentRows)[0].length()));

                    widget2.setBounds
                    (
                        new Rect
                        (
                            ((currentRows[2].length() + 1) * columnWidth) + (((currentRows) == digitRows) ? 0 : columnWidth / 2),
                            (rect2.bottom()) - ((rect3.height) << 1),
                            columnWidth,
                            (rect3.height) << 0
                        )
                    );
                    break;
                }
                }
            }
        }
    }

    /**
     * Nastavi prijemcu udalosti klavesnice.
     * */

    public final void setListener(final ItemVisitor sceneMgr)
    {
        // Stores the receiver of OK presses and non-press states; Screen's own listener stays this
        // object, as set in the constructor.
        listener3 = sceneMgr;
    }

    /**
     * @return tento objekt
     * */

    public final ItemVisitor getListener()
    {
        // Returns this keyboard itself, not the receiver stored by setListener.
        return this;
    }
}

/*
 * Builds and drives a timed picture quiz: a game screen with four image choices in a 2x2 grid, and
 * message dialogs whose text sits in a scroll panel shrunk to fit the text. As the ItemVisitor,
 * visit receives widget events. It sends choice picks through showResult to the QuizModel, and
 * sends dialog confirmations through handleMenuAction, which branches on the integer tag each
 * dialog was created with. Images, the digit font and the RecordStorage config are static and
 * shared by every instance, while renderers are per instance and come from loadResources, which
 * must run before any screen is built. The inputEnabled flag stops timer handling between a choice
 * and its dialog being confirmed.
 */
package sk.minotra;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

import sk.minotra.paint.FillRenderer;
import sk.minotra.paint.PanelRenderer;
import sk.minotra.paint.SelectableItemRenderer;
import sk.minotra.paint.TextItemRenderer;
import sk.minotra.storage.RecordStorage;
import sk.minotra.text.BitmapFont;
import sk.minotra.text.StringResources;
import sk.minotra.text.TextFlow;
import sk.minotra.ui.ContainerWidget;
import sk.minotra.ui.GameView;
import sk.minotra.ui.InteractiveWidget;
import sk.minotra.ui.Rect;
import sk.minotra.ui.ScrollPane;
import sk.minotra.ui.Screen;
import sk.minotra.ui.Widget;
import sk.minotra.ui.item.ItemState;
import sk.minotra.ui.item.ItemVisitor;

public final class GameScreenController implements ItemVisitor {
    /**
     * Image caches are filled lazily on first use and kept for all later screens and instances.
     */
    private static Image fkMenuImage;
    private static Image numbersImage;
    private static Image backgroundImage;
    private static Sprite timeSkinSprite;
    private static Image timeImage;
    private static Image moderatorImage;
    private static Image frameImage;
    private static String moderatorImagePath = "/moderator.png";
    private PanelRenderer panelFill;
    private PanelRenderer borderFill;
    private TextItemRenderer backgroundFill;
    private SelectableItemRenderer buttonRenderer;
    private SelectableItemRenderer labelSprite;
    /**
     * One width per entry of digitChars, in the same order; loadResources picks the table from the
     * height of the numbers image.
     */
    private static short[] digitWidths;
    /**
     * Cleared when a choice is picked and set again when a dialog is confirmed, so timer ticks on
     * the root screen are ignored while a result dialog is up.
     */
    private boolean inputEnabled = true;
    private static char[] digitChars = new char[] {'1','2','3','4','5','6','7','8','9','0','%'};
    private static BitmapFont digitFont;
    private GameView screen;
    private QuizApp game;
    private StringResources resourceFile;
    private QuizModel gameState;
    /**
     * Static, so each new controller replaces the store that the static config methods below use.
     */
    private static RecordStorage config;

    public GameScreenController(MIDlet midlet, GameView screen, QuizApp game) {
        this.screen = screen;
        this.game = game;

        // The model reads its data from this resource file, and the config store is built over the
        // model.
        resourceFile = new StringResources(midlet, "/g.csr");
        gameState = new QuizModel(resourceFile);
        config = new RecordStorage("game.conf", gameState);
        GameResources.loadImage("/f_x.png");
    }

    /**
     * Builds a full-screen dialog: background, a bordered panel with up and down arrows around a
     * scroll pane holding the laid-out message, a moderator image, and a bottom button labelled
     * leftLabel. id becomes the tag that handleMenuAction reads when the button or fire on the
     * scroll pane confirms. The renderers from loadResources must already exist.
     */
    private sk.minotra.ui.Screen createDialog(String message, int actionFlags, Object leftLabel, int id) {
        sk.minotra.ui.Screen dialog = new sk.minotra.ui.Screen(panelFill, screen.getRootScene().getGraphics());
        dialog.setType(10201);
        dialog.setListener(this);
        dialog.setTag(new Integer(id));

        if (backgroundImage == null) backgroundImage = GameResources.loadImage("/bg.png");
        InteractiveWidget bg = new InteractiveWidget(backgroundFill, false);
        bg.setType(2);
        bg.setPayload(backgroundImage);
        dialog.addChild(bg);

        // The border panel is type 202 and holds the arrows and the scroll pane, so the later
        // findByType lookups on the dialog reach them through it.
        sk.minotra.ui.Screen borderScreen = new sk.minotra.ui.Screen(borderFill, screen.getRootScene().getGraphics());
        borderScreen.setType(202);

        TextItemRenderer arrowRenderer = new TextItemRenderer();
        arrowRenderer.setNormalColor(-1);
        arrowRenderer.hideSelectedColor(-1);

        InteractiveWidget bgImageUp = new InteractiveWidget(arrowRenderer, false);
        if (QuizApp.arrowUpImage == null) QuizApp.arrowUpImage = GameResources.loadImage(QuizApp.mArrowUPath);
        bgImageUp.setType(301);
        bgImageUp.setPayload(QuizApp.arrowUpImage);
        borderScreen.addChild(bgImageUp);

        InteractiveWidget bgImageDown = new InteractiveWidget(arrowRenderer, false);
        if (QuizApp.arrowDownImage == null) QuizApp.arrowDownImage = GameResources.loadImage(QuizApp.mArrowDPath);
        bgImageDown.setType(302);
        bgImageDown.setPayload(QuizApp.arrowDownImage);
        borderScreen.addChild(bgImageDown);

        FillRenderer textRenderer = new FillRenderer();
        textRenderer.setBackgroundColor(0xd30000);

        PanelRenderer fillRenderer = new PanelRenderer();
        fillRenderer.setColor(0xd30000);

        ScrollPane scrollPane = new ScrollPane(fillRenderer, dialog.getGraphics());
        scrollPane.setType(203);
        scrollPane.setListener(this);
        borderScreen.addChild(scrollPane);

        dialog.addChild(borderScreen);

        InteractiveWidget moderatorWidget = new InteractiveWidget(backgroundFill, false);
        moderatorWidget.setType(205);
        if (moderatorImage == null) moderatorImage = GameResources.loadImage(moderatorImagePath);
        moderatorWidget.setPayload(moderatorImage);
        dialog.addChild(moderatorWidget);

        InteractiveWidget menu = new InteractiveWidget(buttonRenderer, true);
        menu.setType(204);
        menu.setPayload(leftLabel);
        menu.setListener(this);
        dialog.addChild(menu);
        // Bounds are set top-down after all children are added: first the dialog, then children
        // measured against it or against each other.
        dialog.setBounds(new Rect(0, 0, GameView.screenWidth, GameView.screenHeight));

        Widget target = dialog.findByType(2);
        target.setBounds(new Rect(0, 0, backgroundImage.getWidth(), backgroundImage.getHeight()));

        InteractiveWidget menuWidget = (InteractiveWidget)dialog.findByType(204);
        // Bottom bar: inset by fontScale on left, right and bottom, with the height the button
        // renderer reports for it.
        menuWidget.setBounds(new Rect(QuizApp.fontScale,GameView.screenHeight - QuizApp.fontScale - buttonRenderer.layoutOf(menuWidget).height,GameView.screenWidth - QuizApp.fontScale * 2,buttonRenderer.layoutOf(menuWidget).height));

        InteractiveWidget  moderatorWidg = (InteractiveWidget)dialog.findByType(205);
        int w = moderatorImage != null ? moderatorImage.getWidth() : 0;
        int h = moderatorImage != null ? moderatorImage.getHeight() : 0;
        // The moderator sits right-aligned just above the button bar, leaving twice the bar
        // sprite's width free at the right. With no image, w and h are 0 and it collapses to a
        // point.
        moderatorWidg.setBounds(new Rect(GameView.screenWidth - w - ((SelectableItemRenderer)menuWidget.getContext()).getNormalSprite().getWidth()*2,menuWidget.getBounds().top - 1 - h,w,h));

        int y2 = moderatorWidg.getBounds().top;
        Screen screen2 = (Screen)dialog.findByType(202);
        // The border panel runs from the top margin down to the moderator's top edge, so its
        // height shrinks as the moderator image grows.
        screen2.setBounds(new Rect(QuizApp.fontScale,QuizApp.fontScale,GameView.screenWidth - QuizApp.fontScale * 2,y2 - QuizApp.fontScale));

        Rect screen2Bounds = screen2.getContext().getContentBounds(screen2);
        int arrowWidth = QuizApp.arrowUpImage.getWidth();
        int arrowHeight = QuizApp.arrowDownImage.getHeight();
        // Both arrows start at the horizontal middle of the panel's content area, one at its top
        // and one at its bottom, and the scroll pane fills the band between them.
        dialog.findByType(301).setBounds(new Rect(screen2Bounds.left + screen2Bounds.width/2,screen2Bounds.top,arrowWidth,arrowHeight));
        dialog.findByType(302).setBounds(new Rect(screen2Bounds.left + screen2Bounds.width/2,screen2Bounds.top+screen2Bounds.height - arrowHeight,arrowWidth,arrowHeight));
        dialog.findByType(203).setBounds(new Rect(screen2Bounds.left,screen2Bounds.top + arrowHeight,screen2Bounds.width,screen2Bounds.height - arrowHeight * 2));

        Widget message2 = new ContainerWidget(fillRenderer, dialog.getGraphics());
        message2.setBounds(new Rect(scrollPane.getContentBounds()));
        SelectableItemRenderer renderer1 = new SelectableItemRenderer();
        renderer1.setNormalColor(0xd30000);
        renderer1.setFont(QuizApp.font);

        SelectableItemRenderer digitRenderer = new SelectableItemRenderer();
        digitRenderer.setNormalColor(0xd30000);
        digitRenderer.setFont(digitFont);

        TextFlow textFlow = new TextFlow();
        textFlow.setSpacing(10);
        // The [r2] marker in a message (see showResult) picks the renderer registered here under
        // r2, which draws with the digit font; r1 uses the normal font.
        textFlow.registerRenderer("r1", renderer1);
        textFlow.registerRenderer("r2", digitRenderer);

        Vector textItems = textFlow.layout(message, fillRenderer.getContentBounds(message2));

        Enumeration lines = textItems.elements();

        int maxX = 0;
        int maxY = 0;

        // Each laid-out widget goes into the scroll pane while the furthest right and bottom edges
        // are tracked, to measure how much of the content area the text uses.
        while (lines.hasMoreElements()) {
            Widget w2 = (Widget) lines.nextElement();
            if (w2.getBounds().right() > maxX) maxX = w2.getBounds().right();
            if (w2.getBounds().bottom() > maxY) maxY = w2.getBounds().bottom();
            scrollPane.addChild(w2);
        }
        // Run after all children are added, so the scroll range covers the whole text.
        scrollPane.updateScrollRangeY();
        // Slack left unused by the text. Example: content area left 10, width 200, text right edge
        // 160 gives deltaX = 200 - 150 = 50.
        int deltaX = fillRenderer.getContentBounds(message2).width - (maxX - fillRenderer.getContentBounds(message2).left);
        int deltaY = fillRenderer.getContentBounds(message2).height - (maxY - fillRenderer.getContentBounds(message2).top);

        // Only when the text fits both ways is the panel shrunk by the slack and moved by half of
        // it, which centres it. With deltaX 50 the panel moves right 25 and becomes 50 narrower.
        // Text that overflows either way keeps the full-size scrolling panel.
        if(deltaX >= 0 && deltaY >= 0){
            Rect bounds = borderScreen.getBounds();
            borderScreen.setBounds(new Rect(bounds.left + deltaX/2,bounds.top + deltaY/2,bounds.width - deltaX,bounds.height - deltaY));
            ScrollPane scrollPane2 = (ScrollPane)borderScreen.findByType(203);
            scrollPane2.setBounds(borderScreen.getContext().getContentBounds(borderScreen));
            // The pane's children are moved by half the slack, then the pane's own bounds and
            // content origin are pulled back by the same half.
            scrollPane2.translate(deltaX/2, deltaY/2);
            scrollPane2.getContentBounds().left -= deltaX/2;
            scrollPane2.getContentBounds().top -= deltaY/2;
            scrollPane2.getBounds().left -= deltaX/2;
            scrollPane2.getBounds().top -= deltaY/2;
        }

        TextFlow.alignRow(textItems, scrollPane);
        return dialog;
    }

    /**
     * Plays the sound and counts a correct answer. When the model reports done, it vibrates and
     * replaces the screen with the final dialog (tag 4). Otherwise it advances to the next
     * question, saves the config, and pushes the next question's dialog (tag 1).
     */
    private void showResult(boolean result) {
        SoundSettings.sound.play(SoundSettings.goodSoundIndex, 1);
        if (result)
            gameState.incrementScore();
        if (gameState.isDone()) {
            Vibrator.vibrate(300);
            // Score shown as score * 100 / 10 with integer division, so a score of 7 prints as
            // 70%. The [r2] marker switches the score line to the digit renderer.
            QuizApp.showScreen(createDialog(resourceFile.getString(100) + "\n[r2]" + gameState.getScore() * 100 / 10 + "%" + "\n" + resourceFile.getString(101), 204, resourceFile.getString(3), 4));
        } else {
            gameState.incrementAnswered();
            gameState.pickQuestion();
            flushConfig();
            // Pushed rather than shown, so the game screen stays underneath and tag 1 can return
            // to it with popScreen.
            QuizApp.canvas.pushScreen(createDialog(gameState.getCorrectName(), 204, resourceFile.getString(3), 1));
        }
    }

    public static boolean isConfigReady() {
        return config.exists();
    }

    /**
     * If loading fails, the store is recreated and loaded once more; the result of that second
     * load is not checked.
     */
    public static void ensureConfig() {
        if (!config.load()) {
            config.recreate();
            config.load();
        }
    }

    /**
     * Recreates a missing store first, so save always has a store to write to.
     */
    public static void flushConfig() {
        if (!config.exists()) config.recreate();
        config.save();
    }

    public static void closeConfig() {
        config.delete();
    }

    /**
     * Builds the game screen (type 10000): background, time bar, four choice buttons, the focus
     * frame, and the menu image as right command. The tiles' images are set later by refreshTiles,
     * after the screen is shown.
     */
    private sk.minotra.ui.Screen createGameScreen() {
        sk.minotra.ui.Screen screen = new sk.minotra.ui.Screen(panelFill, this.screen.getRootScene().getGraphics());
        screen.setType(10000);
        screen.setBounds(new Rect(0, 0, GameView.screenWidth, GameView.screenHeight));
        screen.setListener(this);
        screen.setTarget(this);

        if (backgroundImage == null) backgroundImage = GameResources.loadImage("/bg.png");
        InteractiveWidget bg = new InteractiveWidget(backgroundFill, false);
        bg.setType(2);
        bg.setPayload(backgroundImage);
        bg.setBounds(new Rect(0, 0, backgroundImage.getWidth(), backgroundImage.getHeight()));
        screen.addChild(bg);

        if (timeSkinSprite == null) timeSkinSprite = GameResources.createSprite(GameResources.loadImage("/timeSkin.png"), 3, 1);
        if (timeImage == null) timeImage = GameResources.loadImage("/time.png");
        TiledBackground timeBackground = new TiledBackground();
        timeBackground.setSprite(timeSkinSprite);
        timeBackground.setTile(timeImage);

        Widget time = new InteractiveWidget(timeBackground, false );
        time.setType(4);
        // The first entry is overwritten with the model's remaining time on each tick and when
        // resuming from a dialog.
        time.setTag(new int[] {10000, 10000});
        // The time bar is inset by one sprite width on each side below a fontScale top margin.
        time.setBounds(new Rect(timeSkinSprite.getWidth(), QuizApp.fontScale, GameView.screenWidth - timeSkinSprite.getWidth() * 2, timeSkinSprite.getHeight()));

        if (fkMenuImage == null) fkMenuImage = GameResources.loadImage("/fkMenu.png");
        InteractiveWidget fkMenu = new InteractiveWidget(backgroundFill, false);
        fkMenu.setType(3);
        fkMenu.setPayload(fkMenuImage);
        fkMenu.setBounds(new Rect(GameView.screenWidth - fkMenuImage.getWidth(), GameView.screenHeight - fkMenuImage.getHeight(), fkMenuImage.getWidth(), fkMenuImage.getHeight()));
        fkMenu.setListener(this);

        screen.addChild(time);
        int y = timeSkinSprite.getHeight() + QuizApp.fontScale * 2;

        // This image is loaded only to size the grid cells, so every choice image is laid out as
        // if it had its dimensions.
        Image img = GameResources.loadImage("/x_abrahamlincoln.png");
        // Equal gaps around two columns and two rows. Example: screen width 240 and image width
        // 100 give spaceX 13, so x is 13 for even indices and 126 for odd ones; row/2 picks the
        // upper or lower row.
        int spaceX = (GameView.screenWidth - img.getWidth()*2)/3;
        int spaceY = (GameView.screenHeight - fkMenuImage.getHeight() - y - img.getHeight()*2)/3;

        for (int row = 0; row < 4; ++row) {
            QuizKeyHandler btn = new QuizKeyHandler(backgroundFill, row);
            // Types 5 to 8 map to choice indices 0 to 3; visit subtracts 5 to get the index back.
            btn.setType(5 + row);
            btn.setPayload("");
            btn.setBounds(new Rect(spaceX + (row % 2 == 0 ? 0 : img.getWidth() + spaceX), y + spaceY + (row/2) * (img.getHeight() + spaceY), img.getWidth(), img.getHeight()));
            btn.setListener(this);
            screen.addChild(btn);
        }

        if (frameImage == null) frameImage = GameResources.loadImage("/f_x.png");
        // Type 9 marks the focused choice; visit moves it to each choice that takes the focus.
        InteractiveWidget frame = new InteractiveWidget(backgroundFill, false);
        frame.setType(9);
        frame.setPayload(frameImage);
        frame.setBounds(screen.getActiveChild().getBounds());
        screen.addChild(frame);

        screen.addChild(fkMenu);
        screen.setRightCommand(fkMenu);

        return screen;
    }

    /**
     * Looks the game screen up by id 10000, so it must already be registered through showScreen;
     * each button gets the image named by the model's choice at its index.
     */
    private void refreshTiles() {
        for (int tile = 0; tile < 4; ++tile) {
            InteractiveWidget button = (InteractiveWidget)QuizApp.canvas.getScreenById(10000).findByType(5 + tile);
            button.setPayload(GameResources.loadImage(gameState.getChoiceName(tile)));
        }
    }

    /**
     * Acts only when the top screen is a dialog (type 10201), and branches on the tag it was
     * created with. Tags 0 and 3 start a fresh game screen; 1 resumes the pushed game screen with
     * new tiles and the current time and pops the dialog; 2 resets the model and shows the first
     * question's dialog as tag 0; 4 reports the percentage score to the app.
     */
    private void handleMenuAction(){
        if(QuizApp.canvas.topScreen().getType() == 10201){
            if(((Integer)QuizApp.canvas.topScreen().getTag()).intValue() == 0){
                // The screen must be shown before refreshTiles, which finds it by id.
                QuizApp.showScreen(createGameScreen());
                gameState.startTimer();
                refreshTiles();
            }else if(((Integer)QuizApp.canvas.topScreen().getTag()).intValue() == 1){
                gameState.startTimer();
                refreshTiles();
                ((InteractiveWidget)QuizApp.canvas.getScreenById(10000).findByType(4)).setTag(new int[]{gameState.getRemainingTime(),10000});
                screen.popScreen();
            }else if(((Integer)QuizApp.canvas.topScreen().getTag()).intValue() == 2){
                gameState.reset();
                gameState.pickQuestion();
                flushConfig();
                QuizApp.showScreen(createDialog(gameState.getCorrectName(), 204, resourceFile.getString(3), 0));
            }else if(((Integer)QuizApp.canvas.topScreen().getTag()).intValue() == 3){
                QuizApp.showScreen(createGameScreen());
                gameState.startTimer();
                refreshTiles();
            }else if(((Integer)QuizApp.canvas.topScreen().getTag()).intValue() == 4){
                game.handleResult(2,new int[] {gameState.getScore() * 100 / 10});
            }
        }
    }

    /**
     * Loads the digit font and builds the per-instance renderers. createDialog and
     * createGameScreen use these, so this must be called first.
     */
    public final void loadResources() {
        if (numbersImage == null) numbersImage = GameResources.loadImage("/numbers.png");

        Image numbers = numbersImage;

        // The width table is picked by the numbers image's height; the five tables are for heights
        // 22, 29, 48, 57 and 77.
        if (numbers.getHeight() == 22) digitWidths = new short[]{10,19,19,18,17,17,18,19,18,17,10};
        else if (numbers.getHeight() == 29) digitWidths = new short[]{14,25,25,25,24,23,25,25,24,23,14};
        else if (numbers.getHeight() == 48) digitWidths = new short[]{22,43,43,42,40,40,42,43,40,40,24};
        else if (numbers.getHeight() == 57) digitWidths = new short[]{26,49,50,49,46,46,49,50,46,46,28};
        else if (numbers.getHeight() == 77) digitWidths = new short[]{34,66,68,66,62,63,66,68,62,62,37};

        digitFont = new BitmapFont(numbersImage, digitChars, digitWidths, 1, 5);

        panelFill = new PanelRenderer();
        panelFill.setColor(0);
        borderFill = new PanelRenderer();
        if(QuizApp.frameSprite == null)QuizApp.frameSprite = GameResources.createSprite(GameResources.loadImage(QuizApp.dcSkinPath), 3, 3);
        borderFill.setBorderSprite(QuizApp.frameSprite);
        borderFill.setColor(0xd30000);

        backgroundFill = new TextItemRenderer();
        backgroundFill.setNormalColor(-1);
        backgroundFill.hideSelectedColor(-1);

        buttonRenderer = new SelectableItemRenderer();
        if(QuizApp.barSprite == null)QuizApp.barSprite = GameResources.createSprite(GameResources.loadImage(QuizApp.dbSkinPath), 3, 1);
        buttonRenderer.setNormalSprite(QuizApp.barSprite);
        buttonRenderer.setSelectedSprite(QuizApp.barSprite);

        buttonRenderer.setFont(QuizApp.font);
        buttonRenderer.setSelectedFont(QuizApp.font);
        buttonRenderer.setNormalColor(-1);
        buttonRenderer.hideSelectedColor(-1);

        labelSprite = new SelectableItemRenderer();
        labelSprite.setFont(digitFont);
        labelSprite.setSelectedFont(digitFont);
        labelSprite.setNormalColor(-1);
        labelSprite.hideSelectedColor(-1);
    }

    @Override
    public final void visit(ItemState item) {
        int type = item.getEntity().getType();
        switch (type) {
            case 203: {
                if (item.getState() != 0) break;
                // Only fire on the scroll pane closes the dialog.
                if(!(item.getGameAction() == Canvas.FIRE)) break;
                inputEnabled = true;
                handleMenuAction();
                break;
            }
            case 3: { // menu
                if (item.getState() == 0) {
                    game.handleResult(1, null);
                    break;
                }
                break;
            }
            case 10000: { // root

                if (!inputEnabled) break;

                // timer
                if (item.getState() == 7) {
                    // Each tick redraws the screen and copies the model's remaining time into the
                    // time bar's tag. Reaching 0 counts as a wrong answer.
                    item.getEntity().invalidate();
                    int time = gameState.getRemainingTime();
                    Widget w = (InteractiveWidget)((Screen)item.getEntity()).findByType(4);
                    w.setTag(new int[] { time, 10000 });

                    if (time == 0) {
                        showResult(false);
                        // timeout
                    }
                }
                else if (item.getState() == 13) {
                    // Moves the focus frame over the choice that now has focus.
                    screen.topScreen().findByType(9).setBounds(((QuizKeyHandler)screen.topScreen().getActiveChild()).getBounds());
                }
                break;
            }

            case 5: // choices
            case 6:
            case 7:
            case 8: {
                if (item.getState() == 0) {
                    // Input is blocked before showResult, so timer ticks during the result dialog
                    // cannot fire a second result.
                    inputEnabled = false;
                    showResult(gameState.isCorrectChoice(type - 5));
                }
                break;
            }
            case 204: {
                if (item.getState() == 0) {
                    // Confirming a dialog re-enables root input before handleMenuAction, which may
                    // resume the timer.
                    inputEnabled = true;
                    handleMenuAction();
                }
                break;
            }
        }
    }

    /**
     * The hint dialog uses tag 2, so confirming it resets the model and starts a new round.
     */
    public final void showHint() {
        QuizApp.showScreen(createDialog(resourceFile.getString(5), 204, resourceFile.getString(3), 2));
    }

    /**
     * The stats dialog uses tag 3, so confirming it opens a new game screen for the current
     * question.
     */
    public final void showStats() {
        QuizApp.showScreen(createDialog(gameState.getCorrectName(), 204, resourceFile.getString(3), 3));
    }
}

/*
 * Builds the menu, options, text-dialog, score-table and score-entry screens, and routes every
 * widget action on them back through visit. Each builder creates widgets tagged with integer
 * types, registers this object as their listener, sizes them from the current screen size, and
 * hands the screen to QuizApp.showScreen or the navigator stack. visit then dispatches on the
 * acting widget's type and, for the arrow buttons, on the type of the screen they sit on. Skins
 * and arrow images are loaded lazily into static fields shared by every instance. init must run
 * before any builder, because the renderers it creates are used by all of them.
 */
package sk.minotra;

import java.util.Enumeration;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

import sk.minotra.http.scores.ScoreTable;
import sk.minotra.pow.ui.MainScreen;
import sk.minotra.ui.tree.NodeRenderer;
import sk.minotra.ui.ContainerWidget;
import sk.minotra.ui.GameView;
import sk.minotra.ui.InteractiveWidget;
import sk.minotra.ui.Rect;
import sk.minotra.ui.Screen;
import sk.minotra.ui.ScrollPane;
import sk.minotra.ui.ViewPort;
import sk.minotra.ui.TextEntity;
import sk.minotra.ui.Widget;
import sk.minotra.ui.item.ItemState;
import sk.minotra.ui.item.ItemVisitor;
import sk.minotra.b.keyboard.VirtualKeyboard;
import sk.minotra.ui.layer.FrameRenderer;
import sk.minotra.paint.BorderRenderer;
import sk.minotra.paint.FillRenderer;
import sk.minotra.paint.InsetTextCellRenderer;
import sk.minotra.paint.PanelRenderer;
import sk.minotra.paint.SelectableItemRenderer;
import sk.minotra.paint.TextCellRenderer;
import sk.minotra.paint.TextItemRenderer;
import sk.minotra.paint.TiledRenderer;
import sk.minotra.text.StringResources;
import sk.minotra.text.TextFlow;
import sk.minotra.text.TextLayouter;

/**
 * @brief Handles menu screen layout, button creation, rendering helpers and state
 */
public final class MenuScreen implements ItemVisitor {
	/**
	 * Kept for building MainScreen and for loading the string resources.
	 */
	private MIDlet midlet;
	/**
	 * Supplies the root graphics for new screens and manages the push/pop screen stack and screen
	 * lookup by id.
	 */
	private GameView navigator;
	private StringResources stateHandler;
	/**
	 * Receives the state changes that menu actions trigger through setState.
	 */
	private QuizApp screenManager;
	/**
	 * Renderer shared by titles, arrow buttons and list items; created in init.
	 */
	private SelectableItemRenderer background;
	/**
	 * Sprite-backed renderer for the bottom command buttons; its layoutOf result sizes each
	 * button.
	 */
	private SelectableItemRenderer focusBackground;
	/**
	 * When false, createMainMenu leaves out the item of type 3.
	 */
	private boolean premium;
	private static String skinPath="/dbSkin2.png";
	private static String arrowLeftPath="/mArrowL.png";
	private static String arrowRightPath="/mArrowR.png";
	private static String buttonSkinPath="/vkBtnSkin.png";
	private static String inputSkinPath="/vkInpSkin.png";

	/**
	 * Lazily created from skinPath on the first createSettingsScreen call, then reused by every
	 * instance because it is static.
	 */
	private static Sprite skinSprite;
	private static Image arrowLeftImage;
	private static Image arrowRightImage;
	/**
	 * Loaded on first need by either createSettingsScreen or the keyboard branch of visit,
	 * whichever runs first.
	 */
	private static Sprite buttonSkin;
	private static Sprite inputSkin;
	/**
	 * Null until setSoundSettings is called; while null, the options page hides the sound item and
	 * nothing is saved on exit.
	 */
	private SoundSettings settings = null;
	private Vibrator vibrationSettings = null;
	/**
	 * Null until setScoreTable is called; both the table screen and score saving read it.
	 */
	private ScoreTable scoreTable=null;
	/**
	 * Framed panel renderer from init, used as the screen renderer for dialogs and score entry.
	 */
	private PanelRenderer style;
	/**
	 * Sprite painter from init whose layoutOf and getContentBounds size the main menu and the
	 * options page.
	 */
	private SpritePainter layout;

	/**
	 * @brief Constructs menu screen wrapper
	 */ 
	public MenuScreen ( MIDlet midlet, GameView navigator,QuizApp screenManager) {
		this.midlet=midlet;
		this.navigator=navigator;
		this.screenManager=screenManager;
		// Every label on these screens is read from this resource by numeric index.
		stateHandler= new StringResources( midlet, "/m.csr");
		premium=false;
		settings = null;
		vibrationSettings = null;
		scoreTable = null;
		
		new TextLayouter();
	}
	
	/**
	 * @brief Creates left-aligned command button
	 */
	private InteractiveWidget createLeftButton(Screen dialog, int commandType, Object payload)
	{
		// The false flag is also passed to the arrow widgets, which are not list items.
		InteractiveWidget cmd=new InteractiveWidget( focusBackground,false);
		cmd.setType( commandType);
		cmd.fix(true);
		cmd.setListener(this);
		cmd.setPayload( payload);
		// Width and height come from the renderer's preferred layout for this widget, so the
		// button's size follows its payload.
		Rect bounds=focusBackground.layoutOf( cmd);
		// Pinned to the bottom-left corner, one pixel above the screen's lower edge.
		cmd.setBounds( new Rect( 0, GameView.screenHeight-bounds.height-1, bounds.width, bounds.height));
		dialog.setLeftCommand(cmd);
		return cmd;
	}
	
	/**
	 * @brief Creates a dialog screen with scrollable text content
	 */
	private Screen createDialog( String text, int cmd1, Object payload1, int cmd2, Object payload2)
	{
		InteractiveWidget cmd;
		// Screen type 201 marks text dialogs; the commands added below produce the action types
		// that visit handles.
		Screen dialog = new Screen(style,navigator.getRootScene().getGraphics());
		Widget page;
		
		dialog.setType(201);
		dialog.setListener(this);
		
		// The arrow widgets draw only their image payload; setNormalColor(-1) and
		// hideSelectedColor(-1) are passed so the renderer paints no fill colour.
		TextItemRenderer scrollBarRenderer=new TextItemRenderer();
		scrollBarRenderer.setNormalColor(-1);
		scrollBarRenderer.hideSelectedColor(-1);
		
		InteractiveWidget widget = new InteractiveWidget( scrollBarRenderer, false);
		// Arrow images live in static QuizApp fields and are loaded only on first use, so later
		// dialogs reuse them.
		if ( QuizApp.arrowUpImage==null)
			QuizApp.arrowUpImage = GameResources.loadImage(QuizApp.mArrowUPath);
		widget.setType( 13);
		widget.setPayload( QuizApp.arrowUpImage);
		widget.setListener(this);
		dialog.addChild(widget);
		
		widget = new InteractiveWidget( scrollBarRenderer, false);
		if ( QuizApp.arrowDownImage==null)
			QuizApp.arrowDownImage = GameResources.loadImage(QuizApp.mArrowDPath);
		widget.setType( 14);
		widget.setPayload( QuizApp.arrowDownImage);
		widget.setListener(this);
		dialog.addChild(widget);
      
		new FillRenderer().setBackgroundColor( 0xd30000);
      
		PanelRenderer bkgRend=new PanelRenderer();
		bkgRend.setColor( 0xd30000);
		ScrollPane bkg=new ScrollPane( bkgRend,dialog.getGraphics());
		bkg.setType( 202);
		bkg.setListener(this);
		// Holds the type of the last command added, so the lookup below finds a command button
		// whose height can be reserved.
		int maxType=-1;
		dialog.addChild(bkg);
		
		if (cmd1!=-1)
		{
			dialog.addChild(createLeftButton(dialog, cmd1, payload1));
			maxType=cmd1;
		}
      
		if (cmd2!=-1)
		{
			dialog.addChild(createRightButton(dialog, cmd2, payload2));
			maxType=cmd2;
		}
		// If no command was requested, maxType stays -1, and a null result leaves a command height
		// of zero.
		cmd=(InteractiveWidget)dialog.findByType( maxType);
		
		int cmdHeight=cmd==null ? 0 : cmd.getBounds().height;

		// The dialog is inset by fontScale on every side and also ends above the command row. For
		// example, with a 240x320 screen, fontScale 4 and a 20-pixel button, the bounds are (4, 4,
		// 232, 292).
		dialog.setBounds( new Rect( QuizApp.fontScale, QuizApp.fontScale, GameView.screenWidth-2*QuizApp.fontScale,
									GameView.screenHeight-2*QuizApp.fontScale-cmdHeight));
		
		// All inner positions are derived from the content area that the panel renderer leaves
		// inside its frame.
		Rect bounds=dialog.getContext().getContentBounds(dialog);
		
		// The width comes from the up image and the height from the down image, so both arrows
		// share one size.
		int arrowWidth=QuizApp.arrowUpImage.getWidth();
		int arrowHeight=QuizApp.arrowDownImage.getHeight();

		// The up arrow starts at the horizontal centre of the content and sits at its top; the
		// down arrow is placed at the centre of the bottom row.
		dialog.findByType( 13).setBounds( new Rect( bounds.left+bounds.width/2, bounds.top,
													arrowWidth, arrowHeight));

		dialog.findByType( 14).setBounds( new Rect( bounds.left+bounds.width/2, bounds.top+bounds.height-arrowHeight,
													arrowWidth, arrowHeight));	

		// The scroll pane fills the content between the two arrows, so its height is the content
		// height minus two arrow heights.
		dialog.findByType( 202).setBounds( new Rect(  bounds.left, bounds.top+arrowHeight, bounds.width, bounds.height-arrowHeight*2));

		// Created only to ask the panel renderer for the content rectangle that the text must flow
		// into.
		page=new ContainerWidget( bkgRend,dialog.getGraphics());
		page.setBounds(new Rect( bkg.getContentBounds()));
  
		SelectableItemRenderer rend=new SelectableItemRenderer();
		rend.setNormalColor( 0xd30000);
		rend.setFont( QuizApp.font);
		

		// Text is split into widgets under renderer key r1 with 10 pixels of spacing, positioned
		// inside the page's content rectangle.
		TextFlow flow=new TextFlow();
		flow.setSpacing( 10);
      
		flow.registerRenderer( "r1", rend);
		Enumeration cp=flow.layout(text, bkgRend.getContentBounds(page)).elements();

		// These track the right-most and lowest edges reached by the laid-out text, so the actual
		// text extent is known.
		int maxX=0;
		int maxY=0;
		while ( cp.hasMoreElements())
		{
			Widget seg=(Widget)cp.nextElement();
			if (seg.getBounds().right()>maxX)
				maxX=seg.getBounds().right();
			
			if (seg.getBounds().bottom()>maxY)
				maxY=seg.getBounds().bottom();
			bkg.addChild( seg);
		}
		// The vertical scroll range is computed only after every segment has been added to the
		// pane.
		bkg.updateScrollRangeY();
		// The slack is the free space left inside the content rectangle. For example, with a
		// content width of 200 and text reaching 150 past its left edge, diffX is 50.
		int diffX=bkgRend.getContentBounds( page).width - (maxX-bkgRend.getContentBounds( page).left);
		int diffY=bkgRend.getContentBounds( page).height - (maxY-bkgRend.getContentBounds( page).top);

		// Only when the text fits in both directions does the dialog shrink to it; otherwise it
		// keeps its full size and scrolls.
		if (diffX>=0 && diffY>=0)
		{
			bounds=dialog.getBounds();
			// The dialog loses the whole slack and moves by half of it, so it stays centred. A
			// diffX of 50 moves it right by 25 and narrows it by 50.
			dialog.setBounds( new Rect(bounds.left+diffX/2, bounds.top+diffY/2, bounds.width-diffX, bounds.height-diffY));
			bkg=(ScrollPane)dialog.findByType( 202);
			bkg.setBounds( dialog.getContext().getContentBounds( dialog));
			// After the translate by half the slack, the pane's bounds and content bounds are each
			// moved back by that same half.
			bkg.translate( diffX/2, diffY/2);
			bkg.getContentBounds().left-=diffX/2;
			bkg.getContentBounds().top-=diffY/2;
			bkg.getBounds().left-=diffX/2;
			bkg.getBounds().top-=diffY/2;
		}
		
		return dialog;
	}
	
	/**
	 * @brief Performs layout for standard page
	 */
	private void layoutPage( Screen dialog)
	{
		// The options page's list is the ScrollPane of type 102, the list that visit's case 102
		// reacts to.
		ScrollPane bkg=(ScrollPane)dialog.findByType( 102);
		
		// The page is as tall as the painter's preferred height, inset by fontScale on the left,
		// right and bottom, so it sits at the bottom of the screen.
		dialog.setBounds( new Rect( QuizApp.fontScale, GameView.screenHeight-QuizApp.fontScale-layout.layoutOf(dialog).height, 
									GameView.screenWidth-2*QuizApp.fontScale, layout.layoutOf(dialog).height));
      
		Rect bounds=layout.getContentBounds(dialog);

		// The arrow button is the arrow image plus the frame's left inset on both sides. An image
		// 10 wide with a 4-pixel inset gives a width of 18.
		int buttonWidth=arrowLeftImage.getWidth()+(bounds.left-dialog.getBounds().left)*2;
		int buttonHeight=arrowLeftImage.getHeight()*3;
		// The item row is three content heights tall and centred on the content band. With a
		// height of 20 the row is 60 tall and starts 20 above bounds.top.
		int itemHeight=bounds.height*3;
      
		// Both arrow buttons are three image heights tall and centred on the content band. An
		// 8-pixel image gives 24, so with a content height of 20 the button starts 2 pixels above
		// bounds.top.
		dialog.findByType( 11).setBounds( new Rect( dialog.getBounds().left, bounds.top+(bounds.height-buttonHeight)/2,
													buttonWidth, buttonHeight));

		dialog.findByType( 12).setBounds( new Rect( dialog.getBounds().right()-buttonWidth, bounds.top+(bounds.height-buttonHeight)/2,
													buttonWidth, buttonHeight));	
      

		// The list fills the width between the two arrow buttons.
		bkg.setBounds( new Rect(  dialog.getBounds().left+buttonWidth, bounds.top-(itemHeight-bounds.height)/2, 
									dialog.getBounds().width-buttonWidth*2, itemHeight));
		// This widget has no renderer; it exists only so the list renderer can report the content
		// rectangle of a widget with the list's content bounds.
		Widget page=new InteractiveWidget( null);
		page.setBounds( new Rect(bkg.getContentBounds()));
		Rect pageBounds=new Rect(  bkg.getContext().getContentBounds(page));
      
		// Every item gets the same page-sized rectangle, each shifted right by one page width.
		// With a width of 100 the items start at left, left+100, left+200 and so on, so scrolling
		// steps one item at a time.
		for (int i=0;i<bkg.getChildren().size();i++)
		{
			((Widget)bkg.getChildren().elementAt(i)).setBounds(pageBounds);
			pageBounds=new Rect( pageBounds.left+pageBounds.width, pageBounds.top, pageBounds.width, pageBounds.height);
		}
		
		// Must follow the loop so that the horizontal range covers every item placed.
		bkg.updateScrollRangeX();
	}
	
	/**
	 * @brief Creates right-aligned command button
	 */
	private InteractiveWidget createRightButton(Screen dialog, int commandType, Object payload)
	{
		InteractiveWidget cmd=new InteractiveWidget( focusBackground,false);
		cmd.setType( commandType);
		cmd.fix(true);
		cmd.setListener(this);
		cmd.setPayload( payload);
		Rect bounds=focusBackground.layoutOf( cmd);
		// Mirror of createLeftButton, pinned to the bottom-right corner instead.
		cmd.setBounds( new Rect( GameView.screenWidth-bounds.width, GameView.screenHeight-bounds.height-1, bounds.width, bounds.height));
		dialog.setRightCommand(cmd);
		return cmd;
	}
	
	private Screen createSettingsScreen( int cmd1)
	{
		// The button and input skins are each cut into three frames and cached in static fields
		// for later screens.
		if (buttonSkin==null)
		{
			Image img = GameResources.loadImage(buttonSkinPath);
			buttonSkin=GameResources.createSprite( img, 3, 1);
		}
		
		if (inputSkin==null)
		{
			Image img = GameResources.loadImage(inputSkinPath);
			inputSkin=GameResources.createSprite( img, 3, 1);
		}
		
		TextItemRenderer keyRenderer=new TextItemRenderer();
		keyRenderer.setSprite( buttonSkin);
		keyRenderer.setFont(Font.getDefaultFont());
		keyRenderer.setTextColor(0xffffff);
		
		TextCellRenderer inputRenderer=new TextCellRenderer( Font.getDefaultFont());
		inputRenderer.setBackgroundSprite( inputSkin);
		inputRenderer.setWidePadding(5);
		
		FrameRenderer frameRenderer=new FrameRenderer();

		frameRenderer.setTextRenderer( keyRenderer);
		frameRenderer.setTextFieldRenderer( inputRenderer);

		TiledRenderer renderer=new TiledRenderer();

		BorderRenderer rend=new BorderRenderer();
		rend.setBorderSprite( style.getBorderSprite());
		rend.setColor( style.getColor());
      
		if (skinSprite==null)
		{
			Image img = GameResources.loadImage(skinPath);
			skinSprite=GameResources.createSprite( img, 3, 1);
		}
		
		TextItemRenderer buttonRenderer=new TextItemRenderer();
		buttonRenderer.setFont(Font.getDefaultFont());
		buttonRenderer.setSprite( skinSprite);
		buttonRenderer.setSelectedSprite( skinSprite);
		buttonRenderer.setTextColor( 0x848484);
		buttonRenderer.setSelectedTextColor( 0xffffff);
		
		
		// A single NodeRenderer bundles all the renderers that MainScreen needs, from title and
		// soft keys to keyboard, text fields and animation.
		NodeRenderer navRenderer=new NodeRenderer( Font.getFont(64,1,0), true);
		
		TextItemRenderer normalStyle=new TextItemRenderer();
		normalStyle.setFont(Font.getDefaultFont());
		normalStyle.setSprite(QuizApp.barSprite);
		normalStyle.setSelectedSprite(QuizApp.barSprite);
		normalStyle.setTextColor( 0xffffff);
		normalStyle.setSelectedTextColor( 0xffffff);
		
		navRenderer.setBgColor( 0xd30000);  
		navRenderer.setSelectedBgColor( 0xd30000);  
		navRenderer.setSelectedTextColor( 0xffffff);
		navRenderer.setTextColor( 0x848484);  
		navRenderer.setLabelColor( 0xffffff);  
		navRenderer.setTitleFont( Font.getFont(64,1,0));
		navRenderer.setScreenRenderer( style);  
		navRenderer.setSoftKeyRenderer( normalStyle);     
		navRenderer.setDialogRenderer( rend);
		navRenderer.setButtonRenderer(buttonRenderer);     
		navRenderer.setKeyboardRenderer( frameRenderer);     
		navRenderer.setTextFieldRenderer( inputRenderer);     
		navRenderer.setAnimationRenderer( renderer);     

		// MainScreen is given the midlet and the renderer bundle; the boolean argument is passed
		// as true.
		MainScreen dialog=new MainScreen( midlet,navRenderer,navigator.getRootScene().getGraphics(),true);
      
		// The left command has type 203, which visit answers by showing the main menu.
		InteractiveWidget btn=createLeftButton( dialog, 203, stateHandler.getString(9));

		// Inset by fontScale on each side, with room left for the command button below.
		dialog.setBounds( new Rect( QuizApp.fontScale, QuizApp.fontScale, GameView.screenWidth-QuizApp.fontScale*2, 
									GameView.screenHeight-QuizApp.fontScale*2-btn.getBounds().height));
		
		dialog.setType( 501);
		dialog.setListener(this);
		// The score table from setScoreTable becomes the target. It is still null if that
		// setter was never called.
		dialog.setTarget( scoreTable);
		// The table is selected only after the target has been set.
		dialog.selectTable( 0);
		
		return dialog;
	}

	/**
	 * @brief Creates screen for entering a name for the given score
	 */
	public final Screen createScoreEntryScreen( int score)
	{
		Screen dialog = new Screen(style,navigator.getRootScene().getGraphics());
		dialog.setType(701);
		dialog.setListener(this);
		// The score travels with the screen as a one-element array, for case 704 of visit to read
		// back.
		dialog.setTag(new int[]{score});
		
		InteractiveWidget title=new InteractiveWidget( background,false);
		title.setType( 702);
		title.setPayload( stateHandler.getString(28));
		
		InsetTextCellRenderer inputRend=new InsetTextCellRenderer( Font.getDefaultFont());
		inputRend.setFillColor( 0xd30000);
		inputRend.setHighlightColor( 0xd30000);
		inputRend.setTextColor( 0xffffff);
		inputRend.resetInset( 1);
		inputRend.setBackgroundColor( 0xffffff);
		inputRend.setWidePadding( 5);
		
		// The text field is created with a limit argument of 10 and a short flag of 0; the same
		// values are passed to the virtual keyboard in case 703.
		TextEntity input=new TextEntity( inputRend, (short) 0, 10);
		input.setType( 703);
		input.setListener(this);
		input.setTarget(this);
		
		dialog.addChild(title);
		dialog.addChild(input);
		dialog.addChild(createRightButton(dialog, 704, stateHandler.getString(27)));
		dialog.setBounds( new Rect( 0, 0, GameView.screenWidth, GameView.screenHeight));
		
		Rect bounds=dialog.getContext().getContentBounds(dialog);
		int top=bounds.top;
		
		Widget label=(InteractiveWidget)dialog.findByType( 702);
		// Row spacing is based on the title font's line height. The field starts two line heights
		// below the label; with a height of 16 it sits 32 pixels lower.
		int lineHeight=((SelectableItemRenderer)label.getContext()).getFont().getLineHeight();
		label.setBounds( new Rect( bounds.left, top, bounds.width, lineHeight));
		
		TextEntity field=(TextEntity)dialog.findByType( 703);
		int fieldHeight=((InsetTextCellRenderer)field.getContext()).getFont().getHeight();
		field.setBounds( new Rect( bounds.left, top+(lineHeight<<1), bounds.width, fieldHeight));
		
		// shrink the dialog to its content and center it vertically
		dialog.getBounds().height=dialog.getContext().layoutOf(dialog).height+label.getBounds().height+field.getBounds().height+lineHeight*2;
		// The label and field were placed as if the dialog began at the top of the screen, so each
		// is shifted down by the dialog's new top. With a 320 screen and a height of 120, the top
		// and the shift are both 100.
		dialog.getBounds().top=(GameView.screenHeight-dialog.getBounds().height)/2;
		label.getBounds().top+=dialog.getBounds().top;
		field.getBounds().top+=dialog.getBounds().top;
		
		// The field starts empty for every new entry.
		input.setText("");
		return dialog;
	}

	/**
	 * @brief Creates shared renderers and loads their skins
	 */
	public final void init()
	{
		// Every later builder relies on these four renderers, so init must run first. The frame
		// skin is cut 3x3 and the bar skin 3x1, both cached in QuizApp statics.
		style=new PanelRenderer();
		if (QuizApp.frameSprite==null)
		{
			Image img = GameResources.loadImage(QuizApp.dcSkinPath);
			QuizApp.frameSprite=GameResources.createSprite( img, 3, 3);
		}
		style.setBorderSprite( QuizApp.frameSprite);
		style.setColor( 0xd30000);
		
		layout=new SpritePainter();
		if (QuizApp.barSprite==null)
		{
			Image img = GameResources.loadImage(QuizApp.dbSkinPath);
			QuizApp.barSprite=GameResources.createSprite( img, 3, 1);
		}
		layout.setSprite( QuizApp.barSprite);
		
		background=new SelectableItemRenderer();
		background.setFont( QuizApp.font);
		background.setSelectedFont( QuizApp.font);
		background.setNormalColor( -1);
		background.hideSelectedColor( -1);
		
		// Unlike background, this renderer paints the bar sprite behind its widget, which gives
		// the command buttons their look.
		focusBackground=new SelectableItemRenderer();
		if (QuizApp.barSprite==null)
		{
			Image img = GameResources.loadImage(QuizApp.dbSkinPath);
			QuizApp.barSprite=GameResources.createSprite( img, 3, 1);
		}
		focusBackground.setNormalSprite( QuizApp.barSprite);
		focusBackground.setFont( QuizApp.font);
		focusBackground.setSelectedFont( QuizApp.font);
		focusBackground.setNormalColor( -1);
		focusBackground.hideSelectedColor( -1);
	}

	/**
	 * @brief Sets score table used by the score screens
	 */
	public final void setScoreTable( ScoreTable scoreTable)
	{
		this.scoreTable=scoreTable;
	}

	/**
	 * @brief Reacts to actions of the menu widgets
	 */
	public final void visit( ItemState event)
	{
		// Three switches run one after another on the same type, and each one acts only on its own
		// cases. Every action is handled only when the event state is 0.
		switch ( event.getEntity().getType())
		{
			// Type 2 is the main-menu list; the selected item's type picks the action.
			case 2:
				if (event.getState()==0)
				{
					// The list was built as a ScrollPane and is used here through its ViewPort
					// type.
					ViewPort menu=(ScrollPane)event.getEntity();
					if (menu.getSelected().getType()==3)
					{
						screenManager.setState(1);
						break;
					}
					if (menu.getSelected().getType()==4)
					{
						screenManager.setState(2);
						break;
					}
					if (menu.getSelected().getType()==6)
					{
						// Builds the options page in the same three-part layout as the main menu:
						// left arrow, list, right arrow. It is screen type 101, so the arrows
						// scroll list 102.
						Screen dialog=new Screen( layout, navigator.getRootScene().getGraphics());
						dialog.setType( 101);
						dialog.setListener(this);
						
						InteractiveWidget left=new InteractiveWidget( background, false);
						if (arrowLeftImage==null)
							arrowLeftImage=GameResources.loadImage(arrowLeftPath);
						left.setType( 11);
						left.setPayload( arrowLeftImage);
						left.setListener(this);
						left.fix(true);
						
						InteractiveWidget right=new InteractiveWidget( background, false);
						if (arrowRightImage==null)
							arrowRightImage=GameResources.loadImage(arrowRightPath);
						right.setType( 12);
						right.setPayload( arrowRightImage);
						right.setListener(this);
						right.fix(true);
						
						PanelRenderer listRend=new PanelRenderer();
						listRend.setColor( -1);
						ScrollPane list=new ScrollPane( listRend, dialog.getGraphics());
						list.setType( 102);
						list.disableScrolling();
						list.setListener(this);
						
						// Each label shows the current on/off state, picking one of two strings
						// from that state at build time.
						int[] types={103, 104, 105};
						String[] labels={
							stateHandler.getString(11)+" "+(SoundSettings.sound.isEnabled() ? stateHandler.getString(12) : stateHandler.getString(13)),
							stateHandler.getString(17)+" "+(Vibrator.isEnabled() ? stateHandler.getString(12) : stateHandler.getString(13)),
							stateHandler.getString(9)};
						for (int i=0;i<types.length;i++)
						{
							// the sound item is only offered when sound settings are available
							if (settings!=null || types[i]!=103)
							{
								InteractiveWidget item=new InteractiveWidget( background, true);
								item.setType( types[i]);
								item.setPayload( labels[i]);
								list.addChild( item);
							}
						}
						dialog.addChild( left);
						dialog.addChild( list);
						dialog.addChild( right);
						// The children must already be added, because layoutPage finds them by
						// type.
						layoutPage( dialog);
						QuizApp.showScreen( dialog);
						break;
					}
					if (menu.getSelected().getType()==8)
					{
						// createSettingsScreen ignores its argument; the screen shows the score
						// table.
						QuizApp.showScreen( createSettingsScreen(0));
						break;
					}
					if (menu.getSelected().getType()==7)
					{
						// Single-command dialog; its 203 command returns to the main menu.
						QuizApp.showScreen( createDialog( stateHandler.getString(31), 203, stateHandler.getString(9), -1, null));
						break;
					}
					if (menu.getSelected().getType()==10)
					{
						// Two-command dialog: 304 returns to the main menu, and 303 leaves this
						// screen and switches to state 3.
						QuizApp.showScreen( createDialog( stateHandler.getString(15), 303, stateHandler.getString(19), 304, stateHandler.getString(20)));
					}
				}
				break;
			default:
				break;
		}
		
		// Type 102 is the options list; selecting an item toggles it or closes the page.
		switch ( event.getEntity().getType())
		{
			case 102:
				if (event.getState()==0)
				{
					InteractiveWidget item=(InteractiveWidget)((ScrollPane)event.getEntity()).getSelected();
					if (item.getType()==103)
					{
						// Disabling also stops playback. Enabling starts the menu sound at once,
						// so the change is heard.
						if (SoundSettings.sound.isEnabled())
						{
							SoundSettings.sound.setEnabled(false);
							SoundSettings.sound.stop();
							item.setPayload( stateHandler.getString(11)+" "+stateHandler.getString(13));
						}
						else
						{
							SoundSettings.sound.setEnabled(true);
							SoundSettings.sound.play(SoundSettings.menuSoundIndex, -1);
							item.setPayload( stateHandler.getString(11)+" "+stateHandler.getString(12));
						}
						// The label change shows only once the top screen is repainted.
						navigator.topScreen().invalidate();
						break;
					}
					if (item.getType()==104)
					{
						if (Vibrator.isEnabled())
						{
							Vibrator.setEnabled(false);
							item.setPayload( stateHandler.getString(17)+" "+stateHandler.getString(13));
						}
						else
						{
							Vibrator.setEnabled(true);
							// Enabling must come before vibrate, because vibrate returns early
							// while disabled. The 1300 ms pulse is the confirmation.
							Vibrator.vibrate(1300);
							item.setPayload( stateHandler.getString(17)+" "+stateHandler.getString(12));
						}
						navigator.topScreen().invalidate();
						break;
					}
					if (item.getType()==105 && event.getState()==0)
					{
						// Settings are saved only when sound settings exist; without them the page
						// just closes.
						if (settings!=null)
						{
							// A volume of zero is not copied, so the stored volume keeps its last
							// non-zero value.
							if (SoundSettings.sound.getVolume(0)!=0)
								settings.volume=SoundSettings.sound.getVolume(0);
							settings.getConfig().save();
							vibrationSettings.getConfig().save();
						}
						// Leaving the options page always builds a fresh main menu.
						QuizApp.showScreen( createMainMenu());
					}
				}
				break;
			default:
				break;
		}
		
		// Arrow buttons scroll whichever list belongs to their parent: list 102 on the options
		// page (101) or list 2 on the main menu (20000).
		switch ( event.getEntity().getType())
		{
			case 11:
				if (event.getState()==0)
				{
					switch ( event.getEntity().getParent().getType())
					{
						case 101:
							((ScrollPane)event.getEntity().getParent().findByType(102)).scrollPrevious();
							break;
						case 20000:
							((ScrollPane)event.getEntity().getParent().findByType(2)).scrollPrevious();
							break;
						default:
							break;
					}
				}
				break;
			case 12:
				if (event.getState()==0)
				{
					switch ( event.getEntity().getParent().getType())
					{
						case 101:
							((ScrollPane)event.getEntity().getParent().findByType(102)).scrollNext();
							break;
						case 20000:
							((ScrollPane)event.getEntity().getParent().findByType(2)).scrollNext();
							break;
						default:
							break;
					}
				}
				break;
			// Back commands from the text dialog, the score screen and the 304 dialog command all
			// lead to a new main menu.
			case 203:
			case 304:
			case 501:
				if (event.getState()==0)
				{
					QuizApp.showScreen( createMainMenu());
				}
				break;
			case 303:
				if (event.getState()==0)
				{
					// Clears the top screen's target before popping it, then hands control to
					// state 3.
					navigator.topScreen().setTarget( (ItemVisitor) null);
					navigator.popScreen();
					screenManager.setState(3);
				}
				break;
			case 703:
				if (event.getState()==0)
				{
					// Records the owning screen's type, so case 901 can later find that screen and
					// its field again.
					int screenType=((TextEntity)event.getEntity()).getParent().getType();
					if (buttonSkin==null)
					{
						Image img = GameResources.loadImage(buttonSkinPath);
						buttonSkin=GameResources.createSprite( img, 3, 1);
					}
					
					if (inputSkin==null)
					{
						Image img = GameResources.loadImage(inputSkinPath);
						inputSkin=GameResources.createSprite( img, 3, 1);
					}
					
					TextItemRenderer keyRenderer=new TextItemRenderer();
					keyRenderer.setSprite( buttonSkin);
					keyRenderer.setFont(Font.getDefaultFont());
					keyRenderer.setTextColor(0xffffff);
					
					TextCellRenderer inputRenderer=new TextCellRenderer( Font.getDefaultFont());
					inputRenderer.setBackgroundSprite( inputSkin);
					inputRenderer.setWidePadding(5);
					
					FrameRenderer frameRenderer=new FrameRenderer();
					frameRenderer.setTextRenderer( keyRenderer);
					frameRenderer.setTextFieldRenderer( inputRenderer);
					
					// The keyboard is pushed on top of the score-entry screen rather than
					// replacing it, so popping it returns there.
					VirtualKeyboard keyboard=new VirtualKeyboard( frameRenderer, navigator.getRootScene().getGraphics(), 10, (short) 0);
					keyboard.setType( 901);
					keyboard.setTag( new Integer( screenType));
					keyboard.setListener(this);
					// The keyboard starts with the field's current text, so editing continues from
					// there.
					keyboard.setText( ((TextEntity)event.getEntity()).getText());
					navigator.pushScreen( keyboard);
				}
				break;
			case 901:
				// Writes the keyboard text into field 703 of the screen whose id was stored in the
				// tag, then pops the keyboard.
				if (event.getState()==0)
				{
					((TextEntity)navigator.getScreenById( ((Integer)event.getEntity().getTag()).intValue()).findByType(703))
						.setText( ((VirtualKeyboard)event.getEntity()).getText());
					navigator.popScreen();
				}
				break;
			case 704:
				if (event.getState()==0)
				{
					// The score comes back from the one-element user data. scoreTable must
					// already be set, or addLocalScore fails.
					Screen dialog=(Screen)event.getEntity().getParent();
					int[] data=(int[])dialog.getTag();
					// The entered name and the score go to the table; the app then moves to state
					// 4 and shows the table screen.
					scoreTable.addLocalScore( ((TextEntity)dialog.findByType(703)).getText(), data[0]);
					screenManager.setState(4);
					QuizApp.showScreen( createSettingsScreen(0));
				}
				break;
			default:
				break;
		}
	}

	/**
	 * @brief Sets sound settings shown in the options page
	 */
	public final void setSoundSettings( SoundSettings settings)
	{
		this.settings=settings;
	}

	/**
	 * @brief Sets vibration settings saved with the options page
	 */
	public final void setVibrator( Vibrator vibrationSettings)
	{
		this.vibrationSettings=vibrationSettings;
	}

	/**
	 * @brief Sets whether the first main menu item is offered
	 */
	public final void setPremium( boolean premium)
	{
		this.premium=premium;
	}

	/**
	 * @brief Creates the main menu screen
	 */
	public final Screen createMainMenu()
	{
		Screen dialog=new Screen( layout, navigator.getRootScene().getGraphics());
		// Type 20000 is the main-menu screen type that the arrow handlers in visit look for.
		dialog.setType( 20000);
		dialog.setListener(this);
		
		InteractiveWidget left=new InteractiveWidget( background, false);
		if (arrowLeftImage==null)
			arrowLeftImage=GameResources.loadImage(arrowLeftPath);
		left.setType( 11);
		left.setPayload( arrowLeftImage);
		left.setListener(this);
		left.fix(true);
		
		InteractiveWidget right=new InteractiveWidget( background, false);
		if (arrowRightImage==null)
			arrowRightImage=GameResources.loadImage(arrowRightPath);
		right.setType( 12);
		right.setPayload( arrowRightImage);
		right.setListener(this);
		right.fix(true);
		
		PanelRenderer listRend=new PanelRenderer();
		listRend.setColor( -1);
		ScrollPane list=new ScrollPane( listRend, dialog.getGraphics());
		list.setType( 2);
		list.disableScrolling();
		list.setListener(this);
		
		// Types and labels are matched by index, so both arrays must stay the same length and
		// order.
		int[] types={3, 4, 5, 6, 7, 8, 9, 10};
		String[] labels={stateHandler.getString(2), stateHandler.getString(3), stateHandler.getString(4), stateHandler.getString(5),
						stateHandler.getString(6), stateHandler.getString(7), "PlayOnWay", stateHandler.getString(8)};
		for (int i=0;i<types.length;i++)
		{
			// Type 3 is kept only when premium is set, and types 5 and 9 are always left out.
			// Without premium the menu shows 4, 6, 7, 8 and 10, five items; with premium it shows
			// six.
			if ((premium || types[i]!=3) && types[i]!=5 && types[i]!=9)
			{
				InteractiveWidget item=new InteractiveWidget( background, true);
				item.setType( types[i]);
				item.setPayload( labels[i].toUpperCase());
				list.addChild( item);
			}
		}
		dialog.addChild( left);
		dialog.addChild( list);
		dialog.addChild( right);
		
		ScrollPane bkg=(ScrollPane)dialog.findByType( 2);
		
		// Same layout as layoutPage, but done inline for list type 2, and the screen is returned.
		dialog.setBounds( new Rect( QuizApp.fontScale, GameView.screenHeight-QuizApp.fontScale-layout.layoutOf(dialog).height, 
									GameView.screenWidth-QuizApp.fontScale*2, layout.layoutOf(dialog).height));
      
		Rect bounds=layout.getContentBounds(dialog);

		int buttonWidth=arrowLeftImage.getWidth()+(bounds.left-dialog.getBounds().left)*2;
		int buttonHeight=arrowLeftImage.getHeight()*3;
		int itemHeight=bounds.height*3;
      
		dialog.findByType( 11).setBounds( new Rect( dialog.getBounds().left, bounds.top+(bounds.height-buttonHeight)/2,
													buttonWidth, buttonHeight));

		dialog.findByType( 12).setBounds( new Rect( dialog.getBounds().right()-buttonWidth, bounds.top+(bounds.height-buttonHeight)/2,
													buttonWidth, buttonHeight));	

		bkg.setBounds( new Rect(  dialog.getBounds().left+buttonWidth, bounds.top-(itemHeight-bounds.height)/2, 
									dialog.getBounds().width-buttonWidth*2, itemHeight));
		Widget page=new InteractiveWidget( null);
		page.setBounds( new Rect(bkg.getContentBounds()));
		Rect pageBounds=new Rect(  bkg.getContext().getContentBounds(page));
      
		// Items sit side by side, one page width apart, each taking one full page of the list.
		for (int i=0;i<bkg.getChildren().size();i++)
		{
			((Widget)bkg.getChildren().elementAt(i)).setBounds(pageBounds);
			pageBounds=new Rect( pageBounds.left+pageBounds.width, pageBounds.top, pageBounds.width, pageBounds.height);
		}
		
		// The horizontal scroll range is set only after every item has its bounds.
		bkg.updateScrollRangeX();
		return dialog;
	}
}

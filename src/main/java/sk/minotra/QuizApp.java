/*
 * Builds the game canvas, registers itself as the listener of its root scene, and drives which
 * screens are pushed onto and popped off that canvas. The constructor opens the score table and
 * its storage, the sound settings, the vibrator, the menu and the game controller, then makes the
 * canvas current. Events from widgets arrive in visit, which dispatches on the sender's type. The
 * root scene (90000) starts the first screens and handles orientation, pause and resume. The sound
 * panel (90001) replaces itself with the splash. The splash (90002), when it finishes, builds the
 * shared bitmap font and the menu. Menu options come in through setState and game results through
 * handleResult; both send the player back through showScreen.
 */
package sk.minotra;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

import sk.minotra.http.scores.ScoreTable;
import sk.minotra.storage.RecordStorage;
import sk.minotra.ui.GameView;
import sk.minotra.ui.InteractiveWidget;
import sk.minotra.ui.Rect;
import sk.minotra.ui.Screen;
import sk.minotra.ui.item.ItemState;
import sk.minotra.ui.item.ItemVisitor;
import sk.minotra.b.keyboard.ButtonBarPanel;
import sk.minotra.b.keyboard.ImageCarousel;
import sk.minotra.ui.layer.ImageRenderer;
import sk.minotra.ui.layer.PanelRenderer;
import sk.minotra.paint.BorderRenderer;
import sk.minotra.paint.TextItemRenderer;
import sk.minotra.text.BitmapFont;

/**
 * Implementation for Quiz game user interface
 */
public final class QuizApp implements ItemVisitor {
    /**
     * Shared font, assigned only when the splash reports state 0, after fontImage and fontWidths
     * are known.
     */
    public static BitmapFont font = null;
    /** Image containing the font used in the application. */
    private static Image fontImage = null;
    /** Character widths of the loaded font. */
    private static short[] fontWidths;
    /** Image shown on the rotate screen. */
    private static Image rotateImage = null;
    /**
     * Canvas holding the stack of shown screens.
     */
    public static GameView canvas = null;
    /** Path to the menu font image. */
    private static String menuFontPath = "/menuFont.png";
    /** Path to the rotate image. */
    private static String rotatePath = "/rot.png";
    /** Path to the default skins. */
    public static String dcSkinPath = "/dcSkin.png";
    public static String dbSkinPath = "/dbSkin.png";
    /**
     * Starts at 8 and is replaced at splash completion by 1, 3, 6 or 9, depending on screen width.
     */
    public static short fontScale = 8;
    
    private MIDlet midlet = null;

    private MenuScreen menuScreen = null;
    private GameScreenController gameScreen = null;
    private SoundSettings soundSettings = null;
    public static Sprite frameSprite;
    public static Sprite barSprite;
    public static String mArrowUPath = "/mArrowU.png";
    public static String mArrowDPath = "/mArrowD.png";
    public static Image arrowUpImage;
    public static Image arrowDownImage;
    private Vibrator vibrator = null;
    /**
     * Lets pause and resume act once per change: a second pause before a resume does nothing, and
     * the same holds the other way round.
     */
    private boolean paused = false;
	
    
    /**
     * Constructs application - game screen creation logic, initial sounds and display
     * @param midlet
     */
    public QuizApp(final MIDlet midlet) {
        super();
        this.midlet = midlet;
        
		// Create the canvas
		canvas = new GameView(new BorderRenderer());
        // Type 90000 is how visit recognises events raised by the root scene itself, since this
        // object is also its listener.
        canvas.getRootScene().setType(90000);
        canvas.getRootScene().setListener(this);
        // On a freshly built instance these fields are still null, so the table and its storage
        // are made here; the storage is keyed by the table's own storageKey.
        if(scoreTable == null){
    		scoreTable = new ScoreTable("celebrityquiz", 0, 10, true, 0);
    		scoreStorage = new RecordStorage(scoreTable.storageKey(), scoreTable);
        }
		// When load returns false, the table is given defaults through fillDefaults and the
		// storage is recreated from it.
		if(!scoreStorage.load()){
			scoreTable.fillDefaults("", 0, 0);
			scoreStorage.recreate();
		}
        soundSettings = new SoundSettings();
        vibrator = new Vibrator();
        // Create menu screen with items
        this.menuScreen = new MenuScreen(midlet, canvas, this);
        this.menuScreen.setSoundSettings(soundSettings);
        this.menuScreen.setVibrator(vibrator);
        menuScreen.setScoreTable(scoreTable);
        this.gameScreen = new GameScreenController(midlet, canvas, this);
        Display.getDisplay(this.midlet).setCurrent(canvas);
    }

    /**
     * show screen
     * @param sc
     */
    public static void showScreen(final Screen sc) {
		// The top screen's target is cleared before it is popped, and sc is pushed only once the
		// screen on top has type 90002.
		canvas.topScreen().setTarget(null);
		canvas.popScreen();
        while (canvas.topScreen().getType() != 90002) {
        }
        canvas.pushScreen(sc);
    }
    

    /**
     * Create a screen to be shown at the start of the game.
     */
    private Screen buildSplashScene() {
        BorderRenderer gc = new BorderRenderer();
        gc.setColor(0x000000);
        ImageRenderer igc = new ImageRenderer();
        igc.setDelegate(gc);
        // The image paths are joined with pathPrefix when the carousel is built, so the folder has
        // to be chosen before the splash is created to load the set that matches the resolution.
        ImageCarousel splash = new ImageCarousel(igc, canvas.getRootScene().getGraphics(), new String[] {
      		 GameResources.pathPrefix + "/l.png",
      		 GameResources.pathPrefix + "/s.png"
        });
        splash.setBounds(new Rect(0, 0, GameView.screenWidth, GameView.screenHeight));
        // Type 90002 is what visit, showScreen and resume use to find the splash.
        splash.setType(90002);
        splash.setDelay(canvas.frameDelay);
        splash.setListener(this);
        return splash;
    }
    
    private static Screen buildRotateScene() {
    	BorderRenderer gc = new BorderRenderer();
    	gc.setColor(0x000000);
    	// The rotate image is loaded on first use and cached in a static field, so later rotations
    	// reuse it.
    	if (rotateImage == null) {
    		rotateImage = GameResources.loadImage(rotatePath);
    	}
    	
        int width = rotateImage.getWidth();
        int height = rotateImage.getHeight();

        InteractiveWidget imageWidget = new InteractiveWidget(new TextItemRenderer(), false);
    	// Centres the image; for example, a 240-pixel-wide screen and a 100-pixel-wide image give
    	// a left edge of (240 - 100) / 2 = 70.
    	imageWidget.setBounds(new Rect((GameView.screenWidth - width) /2, (GameView.screenHeight - height) /2, width, height));
    	imageWidget.setPayload(rotateImage);
    	
    	Screen wrapper = new Screen(gc, canvas.getRootScene().getGraphics());
    	// Type 90003 lets the orientation handling in visit tell whether the rotate screen is
    	// already on top.
    	wrapper.setType(90003);
    	wrapper.setBounds(new Rect(0, 0, GameView.screenWidth, GameView.screenHeight));
    	wrapper.addChild(imageWidget);
    	return wrapper;
    }
   
    /**
     * set current display
     * A canvas that is still current is left alone: setting it again makes a host hide it after
     * the new show, which ends the loop thread.
     */
	public void showDisplay(){
		if (Display.getDisplay(midlet).getCurrent() == canvas) return;
		Display.getDisplay(midlet).setCurrent(canvas);
    }
	
	/**
	 * navigate to display
	 * @param option
	 */
	public void setState(final int option) {
		 // Options 1 and 2 stop the looping menu sound before handing control to the game
		 // controller; option 3 quits and option 4 saves the score storage. Any other value is
		 // ignored.
		 switch(option) {
		   case 1:
				GameScreenController.ensureConfig();
				if (soundSettings != null) {
						  SoundSettings.sound.stop();
			    }
				gameScreen.showStats();
		    break;
		   case 2:
	  		    if (soundSettings != null) {
					   SoundSettings.sound.stop();
	   		    }
	  		    gameScreen.showHint();
		    break;
		   case 3:
		    CelebrityQuiz.quit();
		    break;
		   case 4:
			    scoreStorage.save();
		    break;
		   default:
		    break;
		 }
	}
	
	/**
	 * Called when a screen reports the result of an operation.
	 * @param task code of the finished task
	 * @param data result data
	 */
	public void handleResult(final int task, final Object data) {
		// Both tasks bring the player back to a menu; isConfigReady is read again first, so the
		// menu is built with the current premium flag.
		switch (task) {
			 case 1:
		  		 if (soundSettings != null) {
		  				  SoundSettings.sound.play(SoundSettings.menuSoundIndex, -1);
		  		 }
		  		GameScreenController.flushConfig();
		  	    menuScreen.setPremium(GameScreenController.isConfigReady());
    			showScreen(menuScreen.createMainMenu());
				break;
             case 2:
                 GameScreenController.closeConfig();
            	 menuScreen.setPremium(GameScreenController.isConfigReady());
            	 // For task 2, data is an int array whose first element is the score. With a score
            	 // of 0 the condition short-circuits, qualifies is never called, and the main menu
            	 // is shown.
            	 if(((int[])data)[0] > 0 && scoreTable.qualifies(((int[])data)[0])){
            		 showScreen(menuScreen.createScoreEntryScreen(((int[])data)[0]));
            	 } else {
            		 showScreen(menuScreen.createMainMenu());
            	 }
			  	 if (soundSettings != null) {
  				  SoundSettings.sound.play(SoundSettings.menuSoundIndex, -1);
			     }
				break;
			default:
				break;
		}
	}
	
	/**
	 * business logic when messages from controls are received.
	 * @param state control that has been updated i.e. notify the model
	 */
	@Override
	public void visit(final ItemState state) {
		// Dispatches on the type of the widget that raised the state, so one listener can serve
		// the root scene, the sound panel and the splash.
		switch (state.getEntity().getType()) {
			case 90000:
				// Since the constructor always assigns soundSettings, this branch builds the
				// sound-choice panel; the splash is built here only when soundSettings is null.
				if (state.getState() == 21) {
					 Screen screen;
					 if (soundSettings == null) {
						 screen = buildSplashScene();
					 } else {
						 BorderRenderer gc = new BorderRenderer();
						 gc.setColor(0x000000);
						 TextItemRenderer textRenderer = new TextItemRenderer();
						 textRenderer.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
						 textRenderer.setNormalColor(0x000000);
						 PanelRenderer panelRenderer = new PanelRenderer();
						 panelRenderer.setMainRenderer(gc);
						 panelRenderer.setLeftRenderer(textRenderer);
						 panelRenderer.setRightRenderer(textRenderer);
						 panelRenderer.setCenterRenderer(textRenderer);
						 ButtonBarPanel soundScreen = new ButtonBarPanel(midlet, panelRenderer, canvas.getRootScene().getGraphics());
						 screen = soundScreen;
						 soundScreen.setBounds(new Rect(0, 0, GameView.screenWidth, GameView.screenHeight));
						 screen.setType(90001);
						 soundScreen.setListener(this);
					 }
					 canvas.pushScreen(screen);
					 // The orientation counts as turned when the width/height order differs from
					 // the initial one. For example, a start at 240x320 and a current size of
					 // 320x240 pushes the rotate screen. Choosing the resource folder is then left
					 // to state 18, once the original orientation is back.
					 if(GameView.initialWidth < GameView.initialHeight && GameView.screenWidth > GameView.screenHeight
		            || GameView.initialWidth > GameView.initialHeight && GameView.screenWidth < GameView.screenHeight) {
							canvas.pushScreen(buildRotateScene());
					 } else {
						GameResources.selectResourceFolder(GameView.screenWidth, GameView.screenHeight);
					 }
				} else if(state.getState() == 18) {
					// The turned check runs again on every state 18, so repeated reports neither
					// push a second rotate screen nor pop a screen that is not the rotate screen.
					if(GameView.isFullScreenReady()){
						// A host may report one change twice: the rotate screen goes only once the
						// orientation is the first one again, and is put on top only once.
						boolean turned = GameView.initialWidth < GameView.initialHeight && GameView.screenWidth > GameView.screenHeight
						       || GameView.initialWidth > GameView.initialHeight && GameView.screenWidth < GameView.screenHeight;
						if (canvas.topScreen().getType() == 90003 && !turned) {
						   canvas.topScreen().setTarget(null);
						   canvas.popScreen();
						   GameResources.selectResourceFolder(GameView.screenWidth, GameView.screenHeight);
						   // The sound panel was laid out for the earlier size, so it is given the
						   // current screen bounds once the rotate screen is gone.
						   if (canvas.topScreen().getType() == 90001) {
					            canvas.topScreen().setBounds(new Rect(0, 0, GameView.screenWidth, GameView.screenHeight));
					       }
						} else if (turned && canvas.topScreen().getType() != 90003) {
								  canvas.pushScreen(buildRotateScene());
						}
					}
				} else if (state.getState() == 20) {
					 // State 20 pauses and state 19 resumes; both go through the paused flag.
					 pause();
				} else if (state.getState() == 19) {
				     resume();
				}
                break;
			case 90001:
				// Choosing the left button turns sound on and the other choice turns it off. The
				// choice is saved with the config before the panel gives way to the splash.
				if (state.getState() == 0) {
					if (((ButtonBarPanel)state.getEntity()).isLeftChosen()) {
					    SoundSettings.sound.setEnabled(true);
					} else {
					    SoundSettings.sound.setEnabled(false);
					}
					soundSettings.getConfig().save();
					canvas.topScreen().setTarget(null);
					canvas.popScreen();
					canvas.pushScreen(buildSplashScene());
				}
				break;
			case 90002:
				// The splash's state 0 is the point where the menu is first built. The font scale,
				// font and resources are set up here, in that order, before the main menu is
				// pushed.
				if (state.getState() == 0) {
                    if (soundSettings != null) {
                        //set sound for menu
                        SoundSettings.sound.play(SoundSettings.menuSoundIndex, -1); 
                    }
                    //figure out size of used font
                    if (GameView.screenWidth <= 128) {
                    	fontScale = 1;
                    } else if (GameView.screenWidth <= 176) {
                    	fontScale = 3;
                    } else if (GameView.screenWidth <= 360) {
                    	fontScale = 6;
                    } else {
                    	fontScale = 9;
                    }
                    //create font
                    if (fontImage == null) {
                        fontImage = GameResources.loadImage(menuFontPath);
					}
                    // A width table is picked by the font image height, 12 or 18. For any other
                    // height, fontWidths keeps whatever value it held before.
                    if (fontImage.getHeight() == 12) {
                    	fontWidths = new short[] {5, 7, 5, 5, 5, 6, 5, 5, 5, 5, 1, 5, 5, 4, 7, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 7, 5, 
                    			5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 2, 2, 3, 3, 4, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 
                    			5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 6, 5, 7, 4, 6, 7, 7, 8, 2, 3, 3, 3, 3, 2, 1, 7, 3, 3, 3, 
                    			5, 5, 5, 4, 5, 1, 2, 1, 2, 1, 2, 4, 1, 5, 1, 5, 6, 4, 5, 2, 5, 5, 5, 5, 5, 5, 5, 5};
                    } else if (fontImage.getHeight() == 18) {
                    	fontWidths = new short[] {11, 14, 9, 9, 9, 10, 9, 8, 10, 10, 5, 9, 11, 8, 13, 11, 10, 12, 9, 10, 10, 9, 
                    			 11, 10, 11, 15, 11, 11, 9, 11, 11, 11, 11, 11, 11, 9, 9, 9, 9, 9, 9, 9, 5, 5, 7, 7, 8, 11, 11, 
                    			 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 11, 10, 10, 9, 9, 11, 9, 9, 9, 9, 11, 9, 11, 7, 11, 6, 9, 
                    			 11, 11, 13, 5, 5, 6, 6, 5, 5, 4, 12, 7, 9, 9, 8, 8, 9, 11, 8, 5, 5, 5, 5, 5, 6, 9, 5, 9, 5, 9, 8, 
                    			 6, 9, 7, 9, 9, 10, 9, 9, 9, 9, 9};
                    }
                   font = new BitmapFont(fontImage, fontCharset, fontWidths, 1, fontWidths[0]);
                   // load resources strings, images and other
                    menuScreen.init();
                    gameScreen.loadResources();
                    menuScreen.setPremium(GameScreenController.isConfigReady());
                    canvas.pushScreen(menuScreen.createMainMenu());
                }
				break;
			default:
				break;
		}
	}

	/**
	 * charset characters
	 */
	private static char[] fontCharset = new char[]{
	    	
	    	'A','\u00C6','B','C','D','\u00D0','E','F','G','H',
	    	  'I','J','K','L','M','N','O','\u00D8','P','Q',
	          'R','S','T','U','V','W','X','Y','Z',
	          '\u00C1','\u00C0','\u00C4','\u00C5','\u00C2','\u00C3',
	          '\u00C7','\u010C','\u010E',
	          '\u00C9','\u00C8','\u00CB','\u00CA',
	          '\u00CD','\u00CC','\u00CF','\u00CE',
	          '\u013D','\u0147','\u00D1','\u00D3','\u00D2','\u00D6','\u00D4',
	          '\u00D5','\u00DA','\u00D9','\u00DC','\u00DB','\u016E','\u00DD',
	          '\u0154','\u0158','\u015A','\u0160', '\u0164','\u017D','\u00DF',
	          // special characters
	          '$','\u00A3','\u00A5','#','&','*','@','\\','\u20AC','\u00AE',
              '\u00A9','\u2122','[','(','{','}',')',']','|','%','\u00B0',
              '<','>','+','=','\u00F7','~','^','.',',',':',';','\'','`',
              '\u201C','!','?','\u00A1','\u00BF','_','-',         
	          '0','1','2','3','4','5',
	          '6','7','8','9'};
	
	/**
	 * Stops the sound and leaves a running game for the main menu.
	 */
	public void pause(){
    	// The menu is forced only when the screen on top has type 10000. The config is flushed
    	// first so that the premium flag passed to the menu is current.
    	if (!paused){
    		paused = true;
            if (SoundSettings.sound != null) {       
                SoundSettings.sound.stop();
        	}
            if (canvas.topScreen().getType() == 10000) {
                GameScreenController.flushConfig();
                menuScreen.setPremium(GameScreenController.isConfigReady());
    			showScreen(menuScreen.createMainMenu());
            }

    	}
	}
	/**
	 * Restarts the sound and refreshes the splash screen if it is still open.
	 */
	public void resume(){
    	// The looping menu sound restarts unless the sound panel (90001) or a screen of type 10201
    	// is on top. The splash, if it is still anywhere on the stack, is invalidated so that it
    	// is redrawn.
    	if (paused){
    		paused = false;
            if (SoundSettings.sound != null && canvas.topScreen().getType() != 90001
                    && canvas.topScreen().getType() != 10201) {                            
                SoundSettings.sound.play(SoundSettings.menuSoundIndex, -1); 
            }
    		if (canvas.getScreenById(90002) != null) {
    			canvas.getScreenById(90002).invalidate();
    		}
    	}
	}
	/**
	 * Created together in the constructor. The storage persists this table and is saved by
	 * setState option 4.
	 */
	private ScoreTable scoreTable;
	private RecordStorage scoreStorage;
}

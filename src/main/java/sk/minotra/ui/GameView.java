package sk.minotra.ui;

import com.upontek.droidbridge.crashreporter.CrashReporter;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * A canvas that keeps a stack of Screens above a root scene. It paints and ticks them on its own
 * loop thread.
 */
public final class GameView extends GameCanvas implements Runnable
{
  // key mapping
  public static int softKeyLeft = -6;
  public static int softKeyRight = -7;
  public static int softKeyMiddle = -8;

  public static int unsetKeyCode = -999;
  private static int unmappedAction = -999;

  /** Screen width in pixels */
  public static int screenWidth = 0;
  /** Screen height in pixels */
  public static int screenHeight = 0;
  /** first screen width */
  public static int initialWidth = 0;
  /** first screen height */
  public static int initialHeight = 0;

  /**
   * The loop sleeps for whatever is left of this budget. A frame that takes 50 ms or longer does
   * not sleep at all.
   */
  public int frameDelay = 50;              // delay between frames in ms (20 FPS)

  private static boolean keyReleasedSeen = false;

  private static boolean fullScreenReady = false;
  private static boolean initialized = false;

  private boolean screenPending = false;

  // current screen to show
  private Screen pendingScreen;

  private Vector screens;

  // screen with backbuffer
  private Image backBuffer = null;

  // active level
  private ContainerWidget rootScene;

  /**
   * Built from the static sizes, which may still be 0. runLoop replaces it once the full-screen
   * size is known, and sizeChanged replaces it again.
   */
  private Rect screenRect = new Rect( 0, 0, screenWidth, screenHeight );

  // bounds which should be repainted
  private Rect dirtyRect;
  private Rect lastBounds;
  private Thread loopThread;

  private boolean started = false;
  private Thread keyPressThread, keyReleaseThread;

  static
  {
    try
      {
      // Parses the width and the height from a "WxH" string. If parsing fails, both stay 0 until
      // paint() reads the real size.
      screenWidth = Integer.valueOf( "240x400".substring( 0, "240x400".indexOf( "x" ) ) ).intValue();
      screenHeight = Integer.valueOf( "240x400".substring( "240x400".indexOf( "x" ) + 1 ) ).intValue();
      initialWidth = screenWidth;
      initialHeight = screenHeight;
      }
    catch( Exception e )
      {
      }
    if( GameView.softKeyLeft == -999 ) GameView.softKeyLeft = 9;
    if( GameView.softKeyRight == -999 ) GameView.softKeyRight = 10;
    fullScreenReady = false;
    initialized = false;
  }

  /**
  * Creates new game canvas
  *
  * @param context
  *               game context
  */
  public GameView( final GameContext context )
  {
    super( false );
    // Full screen is set before the buffer's Graphics is taken, since a host may allocate a new
    // buffer when the mode changes.
    setFullScreenMode( true );

    final ContainerWidget scene = new ContainerWidget( context, super.getGraphics() );
    scene.setBounds( new Rect( 0, 0, screenWidth, screenHeight ) );

    screens = new Vector();
    rootScene = scene;
  }

  private static void sleepMillis( final int millis )
  {
    try
      {
      Thread.sleep( millis );
      }
    catch( Exception e )
      {
      }
  }

  private void closeScreen( final Screen screen )
  {
    // A screen with a target stays on the stack but hidden, and runLoop removes it once it reaches
    // phase 3. A screen without a target is removed at once.
    if( screen.getTarget() != null )
      {
      screenPending = true;
      pendingScreen = screen;
      screen.setVisible( false );
      }
    else
      {
      removeScreen( screen );
      screenPending = false;
      }
  }
  
  private void removeScreen( Screen screen )
  {
    screenPending = false;
    pendingScreen = null;

    synchronized( screens )
      {
      screen.setOwner( null );
      screens.removeElement( screen );

      // The back buffer is kept only while at least one screen is stacked.
      if( screens.size() == 0 ) backBuffer = null;

      for( int i = 0; i < screens.size(); i++ )
        ((Screen) screens.elementAt( i )).invalidate();

      // invalidate underlying scene
      rootScene.invalidate();
      }
  }

  static Vector getScreens( final GameView view )
  {
    return view.screens;
  }

  static ContainerWidget rootSceneOf( final GameView view )
  {
    return view.rootScene;
  }

  static void clearKeyPressThread( final GameView view, final Thread thread )
  {
    view.keyPressThread = thread;
  }

  static void clearKeyReleaseThread( final GameView view, final Thread thread )
  {
    view.keyReleaseThread = thread;
  }

  public static boolean isFullScreenReady()
  {
    return fullScreenReady;
  }

  public static boolean wasKeyReleased()
  {
    return keyReleasedSeen;
  }

  /**
   * Any Throwable, including errors, leaves backBuffer null and gives false. In that case runLoop
   * draws straight to the canvas.
   */
  private boolean ensureBackBuffer()
  {
    boolean result = false;

    try
      {
      if( backBuffer == null ) backBuffer = Image.createImage( screenWidth, screenHeight );
      result = true;
      }
    catch( Throwable t )
      {
      }

    return result;
  }

  /** Runs game loop */
  public final void runLoop()
  {
    Screen lastScreen = null;
    final Thread currentThread = Thread.currentThread();

    rootScene.invalidate();  // paint scene for the first time

    // wait till full screen size is determined
    while( !fullScreenReady ) try
      {
      Thread.yield();
      }
    catch( Exception e )
      {
      }

    // initialized is static, so the bounds reset and event 21 happen only once even if hide and
    // show restart the loop.
    if( initialized == false )
      {
      screenRect = new Rect( 0, 0, screenWidth, screenHeight );
      rootScene.setBounds( new Rect( 0, 0, screenWidth, screenHeight ) );

      // send screen changed message
      rootScene.sendEvent( rootScene.getListener(), (short) 21 );

      initialized = true;
      }

    // The loop ends when hideNotify clears loopThread or showNotify starts a new thread. This way
    // at most one loop keeps running.
    while( loopThread == currentThread )
      {
      final long lastTime = System.currentTimeMillis();

      Screen activeScreen = null;
      try
        {
        dirtyRect = null;

        if( screens.size() > 0 )
          {
          synchronized( screens )
            {

            int lastLevel = screens.size() - 1;
            activeScreen = (Screen) screens.elementAt( lastLevel );

            // Lower layers draw into the back buffer when there is one, and the result is then
            // copied onto the canvas.
            Graphics g = backBuffer != null ? backBuffer.getGraphics() : rootScene.getGraphics();

            // invalidate screens if needed
            if( (lastScreen != activeScreen
            || (backBuffer == null && (activeScreen.getBounds().equalsRect( lastBounds ) == false || activeScreen.isActive()))) )
              {
              rootScene.invalidate();

              // lastLevel leaves out the top screen. The top screen is drawn to the canvas after
              // the lock is released.
              for( int i = 0; i < lastLevel; i++ )
                ((Screen) screens.elementAt( i )).invalidate();

              }

            Rect sceneBounds = rootScene.prepareBounds( g, screenRect );
            if( sceneBounds != null ) dirtyRect = new Rect( rootScene.getCachedBounds() );

            // show root scene
            rootScene.onShow();

            // show all screens
            for( int i = 0; i < lastLevel; i++ )
              {
              final Screen scr = (Screen) screens.elementAt( i );

              // check that the screen lies below some of the upper screens
              if( dirtyRect != null  && dirtyRect.overlaps( scr.getBounds() ) ) scr.invalidate();

              // always prepare bounds before showing - it invalidates and updates the dirty rect
              Rect bounds = scr.prepareBounds( g, screenRect );

              if( bounds != null )
                {
                if( dirtyRect == null ) dirtyRect = new Rect( scr.getCachedBounds() );
                else dirtyRect.union( scr.getCachedBounds() );
                }

              scr.onShow();
              }

            if( dirtyRect != null && backBuffer != null ) rootScene.sendEvent( rootScene.getListener(), (short) 12 );

            // The back buffer is copied whenever anything changed. deactivate() means one
            // activate() forces just a single full repaint.
            if( dirtyRect != null  ||  lastScreen != activeScreen  ||  activeScreen.isActive()  ||
                (activeScreen.getBounds().equalsRect( lastBounds ) == false) )
              {
              // paint backbuffer to root scene canvas
              if( backBuffer != null )
                {
                rootScene.getGraphics().setClip( 0, 0, screenWidth, screenHeight );
                rootScene.getGraphics().drawImage( backBuffer, 0, 0, Graphics.LEFT | Graphics.TOP );

                // After the copy the whole screen has changed, so all of it must be flushed.
                if( dirtyRect == null ) dirtyRect = new Rect( screenRect );
                }

              activeScreen.invalidate();
              activeScreen.deactivate();
              }
            }
            
          // The top screen is always drawn last and directly onto the canvas, so it stays above
          // the lower layers.
          Rect sceneBounds = activeScreen.prepareBounds( rootScene.getGraphics(), screenRect );      
          if( sceneBounds != null )
            {
            if( dirtyRect == null ) dirtyRect = new Rect( activeScreen.getCachedBounds() );
            else dirtyRect.union( activeScreen.getCachedBounds() );
            }
          
          if( dirtyRect != null ) flushGraphics();

          // While a screen is pending, phase 3 removes it and phase 0 cancels the wait. Otherwise,
          // a top screen that is not visible is closed.
          if( screenPending )
            {
            if( activeScreen.getPhase() == 3 )
              {
              removeScreen( pendingScreen );
              screenPending = false;
              }
            else if( activeScreen.getPhase() == 0 )
              screenPending = false;
            }
          else
            {
            synchronized( screens )
            {
            if( ! ((Screen) screens.elementAt( screens.size()-1 )).isVisibleNow() )
              closeScreen( (Screen) screens.elementAt( screens.size()-1 ) );
            }
            }

          // update screen bounds
          lastBounds = new Rect( activeScreen.getBounds() );
          }
        else if( lastScreen != null )
          {
          rootScene.invalidate();
          activeScreen = null;
          }
        }
      catch( Exception ioe )
        {
        // invalidate rendering of the last shown screen
        if( lastScreen != null )
          lastScreen.invalidate();
        else
          rootScene.invalidate();
        // Skips the tick and the lastScreen update, so a failed frame is tried again in full.
        continue;
        }

      try
        {
        if( activeScreen == null )
          {
          // prepare to paint scene to screen
          dirtyRect = rootScene.prepareBounds( rootScene.getGraphics(), screenRect );
          if( dirtyRect != null ) flushGraphics();

          // process events and animations, etc...
          rootScene.tick();

          final long time = System.currentTimeMillis() - lastTime;

          // Example: a 30 ms frame sleeps 20 ms to keep the 50 ms rate.
          if( time < frameDelay ) sleepMillis( (int) (frameDelay - time) );
          }
        else
          {
          // process events and animations, etc...
          activeScreen.tick();

          final long time = System.currentTimeMillis() - lastTime;

          if( time < frameDelay ) sleepMillis( (int) (frameDelay - time) );

          }
        }
      catch( Exception ioe )
        {
        // invalidate rendering
        if( activeScreen != null )
          activeScreen.invalidate();
        else
          rootScene.invalidate();
        }
      // Saved so that the next frame can tell the top screen changed.
      lastScreen = activeScreen;
      }
  }

  /** Returns screen with specified type or null */
  public final Screen getScreenById( final int id )
  {
    Screen result = null;

    synchronized( screens )
      {
      for( int i = 0; i < screens.size(); i++ )
        {
        final Screen scr = (Screen) screens.elementAt( i );
        if( scr.getType() == id )
          {
          result = scr;
          break;
          }
        }
      }

    return result;
  }

  public final void popScreen()
  {
    synchronized( screens )
      {
      if( ! screens.isEmpty() ) closeScreen( (Screen) screens.elementAt( screens.size() - 1  ) );
      }
  }

  /** Displays specified screen as active */
  public final void pushScreen( final Screen screen )
  {
    // The buffer is allocated before the first screen, so lower layers can be cached under it.
    ensureBackBuffer();

    synchronized( screens )
      {
      screens.addElement( screen );
      screen.setOwner( this );
      screen.setVisible( true );

      // A screen with a listener starts out pending, and key input is dropped until that ends.
      if( screen.getListener() != null )
        screenPending = true;
      }
  }

  public final Screen topScreen()
  {
    synchronized( screens )
      {
      return (screens.size() > 0) ? (Screen) screens.elementAt( screens.size()-1 ) : null;
      }
  }

  public final ContainerWidget getRootScene()
  {
    return rootScene;
  }

  /** Pauses application */
  @Override
  protected final void hideNotify()
  {
    rootScene.sendEvent( rootScene.getListener(), (short) 20 );
    // Clearing loopThread makes the running loop exit at its next check.
    loopThread = null;
  }

  @Override
  protected final void keyPressed( int keyCode )
  {
    // Keys are ignored while a screen transition is pending.
    if( screenPending ) return;

    if( keyPressThread == null )
    {
      int unifiedKeyCode = keyCode;
  
      int gameAction = unmappedAction;
      // Soft keys get no game action, so handlers see unmappedAction for them.
      if( keyCode != softKeyLeft && keyCode != softKeyRight ) gameAction = getGameAction( keyCode );
  
      keyPressThread = new KeyEventThread( this, (short) 0, unifiedKeyCode, gameAction );
      keyPressThread.start();
    }
  }

  @Override
  protected final void keyReleased( int keyCode )
  {
    // Recorded even if the release is dropped because of a pending screen.
    keyReleasedSeen = true;
    if( screenPending ) return;

    if( keyReleaseThread == null )
    {
      int unifiedKeyCode = keyCode;
  
      int gameAction = unmappedAction;
      if( keyCode != softKeyLeft && keyCode != softKeyRight ) gameAction = getGameAction( keyCode );
  
      keyReleaseThread = new KeyEventThread( this, (short) 1, unifiedKeyCode, gameAction );
      keyReleaseThread.start();
    }
  }

  @Override
  public final void paint( final Graphics g )
  {
    // The first paint switches to full screen and reads the real size, which lets runLoop continue
    // past its wait.
    if( ! fullScreenReady )
        {
        this.setFullScreenMode( true );
        screenWidth = getWidth();
        screenHeight = getHeight();
        fullScreenReady = true;
        }
    super.paint( g );
  }

  @Override
  protected final void pointerDragged( int x, int y )
  {
    // Pointer input goes to the top screen, or to the root scene when the stack is empty. The top
    // screen is read under the stack's lock, since the loop thread may remove it meanwhile.
    Widget current = topScreen();
    if( current == null ) current = rootScene;
    current.onPointerDragged( x, y );
  }

  @Override
  protected final void pointerPressed( int x, int y )
  {
    super.pointerPressed( x, y );
    Widget current = topScreen();
    if( current == null ) current = rootScene;
    current.onPointerPressed( x, y );
  }

  @Override
  protected final void pointerReleased(int x, int y )
  {
    Widget current = topScreen();
    if( current == null ) current = rootScene;
    current.onPointerReleased( x, y );
  }

  /** Runs the game loop. */
  @Override
  public final void run()
  {
     try
       {
       runLoop();
       }
     catch (Throwable ex)
       {
       // A failure in the loop is reported instead of ending the thread silently.
       CrashReporter.crashReport( ex );
       }
  }

  /** Resumes application */
  @Override
  protected final void showNotify()
  {
    rootScene.sendEvent( rootScene.getListener(), (short) 19 );
    // Every resume starts a new thread. An older loop sees that loopThread changed and exits.
    loopThread = new Thread( this );
    loopThread.start();
  }

  @Override
  protected final void sizeChanged( int w, int h )
  {
    screenWidth = getWidth();
    screenHeight = getHeight();
    screenRect = new Rect( 0, 0, screenWidth, screenHeight );
    // A host may give the canvas a new buffer at the new size: the scene draws into that one.
    rootScene.setGraphics( getGraphics() );

    // set new scene bounds
    rootScene.setBounds( new Rect( 0, 0, screenWidth, screenHeight ) );
    rootScene.sendEvent( rootScene.getListener(), (short) 18 );

    // Scene visitors visit their containers again so they pick up the new bounds.
    if( rootScene.getSceneVisitor() != null ) rootScene.getSceneVisitor().visit( rootScene );

    synchronized( screens )
      {
      for( int i = screens.size() - 1; i >= 0; i-- )
        if( ((Screen) screens.elementAt( i )).getSceneVisitor() != null )
        ((Screen) screens.elementAt( i )).getSceneVisitor().visit( (Screen) screens.elementAt( i ) );

      // recreate back buffer
      if( screens.size() > 0 )
        {
        // The buffer is cleared first so that ensureBackBuffer allocates one at the new size.
        backBuffer = null;
        ensureBackBuffer();

        // The lower layers are drawn again into the new buffer: the dirty root scene marks the
        // screens over it, and activate() has the buffer copied under the top screen.
        rootScene.invalidate();
        topScreen().invalidate();
        topScreen().activate();
        }
      }
  }
  
}

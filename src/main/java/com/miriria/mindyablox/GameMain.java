/*
 * Runs a puzzle game in a 640x480 window. The player applies a queued series of permutations to a
 * grid of animated two-state blox, aiming for the pattern shown in a smaller reference grid, with
 * limited lives and a local score table. The engine calls update and render every frame, and
 * startGame chooses between the title page and the play screen. A level runs through
 * createLevelGrid, cursor moves and enterOrClickPerformed until the queue is empty;
 * handleLevelTerminated then retries the level, moves on, or ends the game. BloxLevel holds the
 * grid state, and this class keeps its sprite grids, cursor, icon list and timers in step with it.
 */
package com.miriria.mindyablox;

import com.miriria.mindyablox.help.HelpPlayer;
import com.miriria.mindyablox.help.InternalShadowedWindow;
import com.miriria.mindyablox.image.PngAnimLoader;
import com.miriria.mindyablox.resources.ResourceLoader;
import com.miriria.mindyablox.sound.SimpleMp3Player;
import com.golden.gamedev.Game;
import com.golden.gamedev.GameLoader;
import com.golden.gamedev.engine.audio.WaveRenderer;
import com.golden.gamedev.engine.timer.SystemTimer;
import com.golden.gamedev.object.AnimatedSprite;
import com.golden.gamedev.object.Background;
import com.golden.gamedev.object.GameFont;
import com.golden.gamedev.object.PlayField;
import com.golden.gamedev.object.Sprite;
import com.golden.gamedev.object.SpriteGroup;
import com.golden.gamedev.object.background.ImageBackground;
import com.golden.gamedev.object.font.SystemFont;
import com.golden.gamedev.object.sprite.AdvanceSprite;
import com.golden.gamedev.util.FontUtil;
import com.sixlegs.png.PngImage;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import javax.swing.ImageIcon;

public class GameMain extends Game {

  /**
   * Compared with the version stored in the score file at startup, and written into each new
   * Score.
   */
  private final String VERSION = "1.2.2";
  /**
   * Placeholder name; storeScore refuses to send scores under this name to the remote service.
   */
  private final String DEFAULT_USER = "unknown user";

  private static final Color MYB_RED = new Color(0xCC, 0x00, 0x00);
  private static final Color MYB_PREVIEW = new Color(187, 235, 176);
  /**
   * The alpha of 125 makes the green text and the credits ticker drawn with this color
   * semi-transparent.
   */
  private static final Color MYB_GREEN = new Color(0, 204, 0, 125);

  private CreditsTicker creditsTicker;


  private Background titleBackgr;
  private Background gameBackgr;

  /**
   * Total play time of the levels already left behind. The clock shows it plus levelTimeElapsed,
   * and the score stores it.
   */
  private long gameSessionTimeElapsed;
  /**
   * Wall-clock start of the current level. It is reset only when a level is entered, not when the
   * level is retried, so a retry keeps counting.
   */
  private long levelStartTime;
  private long levelTimeElapsed;

  /**
   * False shows the title page and handles its keys. True shows and drives the play screen.
   */
  private boolean startGame;
  private boolean gameContinue;

  /**
   * Cursor column and row in the big grid. The movement handlers keep them between 0 and side size
   * minus one.
   */
  private int currentBloxX = 0;
  private int currentBloxY = 0;
  private BloxLevel currentBloxLevel;
  /**
   * The permutation that Enter or a click applies next. It is taken from currentBloxLevel each
   * time one is used.
   */
  private Permutation selectedPermutation;

  //game references bloxgrid
  private Sprite[][] refSpritesGrid;
  private SpriteGroup refSpritesGroup;

  //  game levels bloxgrids
  private AdvanceSprite[][] levelSpritesGrid;
  private SpriteGroup levelSpritesGroup;
  /**
   * The animated hand cursor drawn over the selected big blox.
   */
  private AnimatedSprite selectedBigBloxSprite;

  private BufferedImage lifeUpImg;
  private Sprite lifeUpSprite;
  private BufferedImage lifeDownImg;
  private Sprite lifeDownSprite;

  /**
   * Icons of the selected permutation followed by the ones still queued. They are rebuilt after
   * each move and slid upward by movePermutationsIcons.
   */
  private List permutationsIconsSprites;
  private boolean permutationPanelActive;
  /**
   * Set once the permutation queue runs out. It freezes cursor movement and turns Enter or a click
   * into handleLevelTerminated.
   */
  private boolean levelTerminated;

  private BufferedImage[] bigBloxImgs;
  private BufferedImage lilBloxUpImg;
  private BufferedImage lilBloxDownImg;
  private BufferedImage palmRobotImg;
  private Sprite palmRobotSprite;
  private BufferedImage loseImg;
  private Sprite loseSprite;
  private BufferedImage winImg;
  private Sprite winSprite;
  private BufferedImage[] selectedBigBloxImgs;

  /**
   * 1-based number of the level being played, so levelNumber-1 levels are finished.
   */
  private int levelNumber = 0;
  /**
   * Pixel origin and spacing of the big playable grid.
   */
  private static final int BIGBLOXGRID_STARTX = 35;
  private static final int BIGBLOXGRID_STARTY = 35;
  private static final int BIGBLOXGRID_MARGIN = 10;

  /**
   * Pixel origin and spacing of the small reference grid, drawn at the bottom right.
   */
  private static final int LILBLOXGRID_STARTX = 472;
  private static final int LILBLOXGRID_STARTY = 316;
  private static final int LILBLOXGRID_MARGIN = 5;
  private static final int MARGIN_BETWEEN_PERMUTATIONS_ICONS = 10;
  private static final int SCREEN_WIDTH = 640;
  private static final int SCREEN_HEIGHT = 480;
  /**
   * Number of frames in the big blox flip animation; setBackwardAnimation builds frame orders of
   * this length.
   */
  private static final int BIGBLOX_ANIM_FRAME_NB = 9;

  private LevelFactory levelFactory;
  private ScoreBoard scoreBoard;

  private long lastLetterKeyPressed;

  /**
   * The score file lives in the user's home directory, so scores persist between runs.
   */
  private static final String SCORES_PATH = System.getProperty("user.home") + File.separatorChar + ".mybScores_a";
  private final static DateFormat SDF = new SimpleDateFormat("'the' dd/MM/yy HH'h'mm");

  //Music init
  private WaveRenderer waveRenderer;
  {
    waveRenderer = new WaveRenderer();
  }

  private String moveCursorSound = "resources/switchoff.wav";
  private String flipBloxSound = "resources/scifi.wav";
  private String loseSound = "resources/optimis.wav";
  private String winSound = "resources/beep22.wav";
  private String nextLevelSound = "resources/beep2.wav";
  private String escSound = "resources/flash.wav";

  private GameFont gameBigFont;
  private GameFont gameLilFont;
  private GameFont gameTinyFont;
  private GameFont versionFont;
  private GameFont lastDateFont;
  private Font gameStdFont;

  private SimpleMp3Player bgmusicPlayer;

  private LivesManager livesManager;

  private Sprite lastInversedSprite;

  private Image bufferedGameOverImage;
  private boolean takingScreenshot = false;

  private static final String PSEUDO_CURSOR = "1";
  private static final String PSEUDO_CURSOR_ALTERNATE = " ";

  /**
   * Alternates with PSEUDO_CURSOR every 500 ms on the game-over screen to make the text cursor
   * after the player name blink.
   */
  private String pseudoCursor =  PSEUDO_CURSOR;
  /**
   * -1 means never set. The first check then passes at once, both for the cursor blink and for the
   * 250 ms click debounce.
   */
  private long lastCursorDisplayedTime = -1;
  private long lastTimeMouseReleased = -1;

  private PreviewDrawer previewDrawer;

  private HelpPlayer helpPlayer;
  private InternalShadowedWindow helpCaption;

  /**
   * Static, so every GameMain instance shares it. handleEsc turns it back on, and checkPosMouse
   * returns null while it is off.
   */
  private static boolean mouseEnabled = true;
  /**
   * Toggled by the radio button on the game-over screen. It decides whether storeScore also sends
   * the score remotely.
   */
  private boolean internetSavingAllowed = false;


  /**
   * False forces renderGame to redraw the whole cached screen image. Set false whenever a new grid
   * is built.
   */
  private boolean gridRendered;
  /**
   * Makes renderGame redraw the blox that are not animating only once per animation burst, rather
   * than on every frame.
   */
  private boolean unswappedSpriteRendered;

  private boolean running = true;

  public GameMain() {
    // Distribute mode turns on the window title and icon, the logo intro and the background music.
    distribute = true;
  }

  public Font getGameStdFont() {
    return gameStdFont;
  }

  public GameFont getHelpFont() {
    return gameLilFont;
  }

  /**
   * Plays the intro logo: one second of black, a fade-in, about three seconds of hold, then a
   * fade-out. A key press or mouse press skips the rest, and clearing running aborts at any frame.
   */
  public void showFujeylaLogo() {
    hideCursor();
    SystemTimer logoTimer = new SystemTimer();
    logoTimer.setFPS(20);

    // Drops any input queued before the intro so it does not skip the logo straight away.
    bsInput.refresh();
    BufferedImage logo = getImage("resources/fujlogo.jpg");

    try {
      clearScreen(Color.BLACK);
      Thread.sleep(1000);
    } catch (InterruptedException ex) {
    }

    Graphics2D g;
    Composite old;

    // The fade-in starts at 0.65 alpha, so the logo appears already partly visible.
    float alpha = 0.65f;

    // fade in
    logoTimer.startTimer();
    boolean firstTime = true;
    while ( alpha < 1){
      // Redraws the frame until flip reports that it reached the screen.
      do {
        if (!running)
        {
          return;
        }
        g = bsGraphics.getBackBuffer();

        g.setColor(Color.BLACK);
        g.fillRect(0, 0, getWidth(), getHeight());

        old = g.getComposite();

        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
            alpha));
        g.drawImage(logo, 0, 0, null);
        g.setComposite(old);



      } while (!bsGraphics.flip());

      // Refreshes the timer once, after the first frame is drawn, so the time spent drawing that
      // frame does not count as elapsed.
      if ( firstTime)
      {
        firstTime = false;
        logoTimer.refresh();
      }
      long elapsed = logoTimer.sleep();
      // Alpha grows with real elapsed time. At 20 FPS, elapsed is about 50 ms, giving d = 0.05, so
      // the fade from 0.65 to 1 takes about 7 frames. A slow frame is damped: 200 ms gives 0.2,
      // which becomes 0.15 + (0.2 - 0.11) / 2 = 0.195.
      double d = 0.001 * elapsed;
      if( d > 0.15){
        d = 0.15 + (d-0.11) / 2;
      }
      alpha = (float) (alpha + d );

      if (this.isSkip(elapsed)) {
        clearScreen(Color.BLACK);
        logo.flush();
        logo = null;
        return;
      }
      bsInput.update(elapsed);
    }


    // Draws the logo once at full opacity before the hold.
    do {
      if (!running)
        return;
      g = bsGraphics.getBackBuffer();
      g.drawImage(logo, 0, 0, null);

    }while (!bsGraphics.flip());

    // idle
    for ( int i = 0 ; i++ < 60 ; )
    {
      if ( !running)
        return;
      try
      {
        Thread.sleep( 50);
      } catch ( InterruptedException ex) {}

      if ( this.isSkip( 50))
      {
        clearScreen( Color.BLACK);
        logo.flush();
        logo = null;
        return;
      }
    }

    alpha = 1.0f;
    // fade out
    logoTimer.refresh();
    while (alpha>0) {
      do {
        if (!running)
          return;
        g = bsGraphics.getBackBuffer();

        g.setColor(Color.BLACK);
        g.fillRect(0, 0, getWidth(), getHeight());

        old = g.getComposite();

        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
            alpha));
        g.drawImage(logo, 0, 0, null);
        g.setComposite(old);
      } while (!bsGraphics.flip());

      long elapsed = logoTimer.sleep();
      // The fade-out is slower: 50 ms gives d = 0.0265, so about 38 frames to get from 1 to 0.
      // Steps above 0.14 are damped the same way as in the fade-in.
      double d = 0.00053 * elapsed;
      if( d > 0.14){
        d = 0.14 + (d-0.04) / 2;
      }
      alpha = (float) (alpha - d );

      if( this.isSkip(elapsed) )
      {
        clearScreen( Color.BLACK);
        logo.flush();
        logo = null;
        return;
      }
    }
    logo.flush();
    logo = null;
    logoTimer.stopTimer();
    logoTimer = null;

    // Leaves the screen black for a moment before the game draws its first frame.
    try
    {
      clearScreen( Color.BLACK);
      Thread.sleep(100);
    } catch ( InterruptedException ex) {}
  }


  /**
   * Reports whether any key or mouse button is pressed. It then updates input so the same press is
   * not seen again by a later check or by the game.
   */
  private boolean isSkip( long elapsed)
  {
    boolean skip = bsInput.getKeyPressed() != Integer.MIN_VALUE
        || bsInput.getMousePressed() != Integer.MIN_VALUE;
    bsInput.update( elapsed); // clear any user keypress
    return skip;
  }

  /**
   * Fills and flips twice, so that both the shown buffer and the next back buffer are cleared to
   * the color.
   */
  private void clearScreen( Color col)
  {
    Graphics2D g = bsGraphics.getBackBuffer();
    g.setColor( col);
    g.fillRect(0,0,this.getWidth(), getHeight());
    bsGraphics.flip();
    g = bsGraphics.getBackBuffer();
    g.setColor( col);
    g.fillRect(0,0,this.getWidth(), getHeight());
    bsGraphics.flip();
  }

  public void initEngine()
  {
    // Sets the window title and icon before super.initEngine creates the window. A missing icon is
    // only printed and does not stop the game.
    if(distribute){
      bsGraphics.setWindowTitle( "MindYaBlox");


        try {
          bsGraphics.setWindowIcon(
              new ImageIcon( ResourceLoader.load( "blox_little_light.jpg") )
              .getImage());
        } catch (Exception ex) {
          ex.printStackTrace();
        }
    }
    super.initEngine();
    // The logo must wait until after super.initEngine, because it draws through bsGraphics and
    // reads bsInput.
    if (distribute) {
      showFujeylaLogo();
    }

  }

  public BloxLevel getCurrentLevel() {
    return currentBloxLevel;
  }

  public Point getCurrentPointerPos() {
    return new Point(currentBloxX, currentBloxY);
  }

  /**
   * Loads every asset before the first frame. Font errors are only printed, leaving those font
   * fields null. Image errors become a RuntimeException. A failing HelpPlayer ends the process.
   * The frame rate is set to 20 last.
   */
  public void initResources() {
    showCursor();
    if ( distribute)
    {
      bgmusicPlayer = new SimpleMp3Player("bgmusic.mp3", 1000);
      bgmusicPlayer.play();
    }

    // The ticker is created only once and reused, so the credits survive a return to the title
    // page.
    if ( creditsTicker == null)
      creditsTicker = new CreditsTicker( 20, 1, MYB_GREEN);
    try {
      gameBigFont = new SystemFont( FontUtil.createTrueTypeFont(
          ResourceLoader.load( "mindyablox.ttf"),
          Font.PLAIN, 24.0f), MYB_RED);
      gameStdFont = FontUtil.createTrueTypeFont(
          ResourceLoader.load( "mindyablox.ttf"),
          Font.PLAIN, 20.0f);
      gameLilFont = new SystemFont(gameStdFont, MYB_RED);

      gameTinyFont = new SystemFont(
          FontUtil.createTrueTypeFont(
          ResourceLoader.load( "mindyablox.ttf"),
          Font.PLAIN, 12.0f), MYB_GREEN);
      versionFont = new SystemFont(gameStdFont, new Color(241,5,9));

      lastDateFont = new SystemFont(
          FontUtil.createTrueTypeFont(
          ResourceLoader.load( "mindyablox.ttf"),
          Font.PLAIN, 12.0f), Color.WHITE);
    }
    catch (Exception e) {
      System.out.println("Unable to load Font! : " + e.getMessage());
    }

    try {
      // A stored version that is a prefix of VERSION keeps its scores. Any other stored version
      // has its table reset and stamped with VERSION. If loading fails for any reason, a fresh
      // board is created with the default user and the system country.
      scoreBoard = ScoreBoard.load(SCORES_PATH);
      if (!VERSION.startsWith(scoreBoard.getVersion())) {
        scoreBoard.reset();
        scoreBoard.setVersion(VERSION);
      }
    }
    catch (Exception e) {
      System.out.println("Unable to load an existing scoreboard, creating one");
      scoreBoard = new ScoreBoard(DEFAULT_USER, System.getProperty("user.country"), VERSION);
    }

    try {
      titleBackgr = new ImageBackground(getImage("resources/home.jpg"), SCREEN_WIDTH, SCREEN_HEIGHT);
      gameBackgr = new ImageBackground(getImage("resources/gamebg.jpg"), SCREEN_WIDTH, SCREEN_HEIGHT);

      lifeUpImg = getImage("resources/life.jpg");
      lifeUpSprite = new Sprite(lifeUpImg);
      lifeDownImg = getImage("resources/life2.jpg");
      lifeDownSprite = new Sprite(lifeDownImg);

      bigBloxImgs = PngAnimLoader.getAnimPngImages( ResourceLoader.loadAsStream( "blox.png"), BIGBLOX_ANIM_FRAME_NB);

      lilBloxUpImg = getImage("resources/blox_little_dark.jpg");
      lilBloxDownImg = getImage("resources/blox_little_light.jpg");

      selectedBigBloxImgs = PngAnimLoader.getAnimPngImages( ResourceLoader.loadAsStream("hand.png"), 3);

      palmRobotImg = new PngImage().read( ResourceLoader.loadAsStream( "robot.png"), false);
      palmRobotSprite = new Sprite(palmRobotImg);

      loseImg = new PngImage().read( ResourceLoader.loadAsStream( "lose.png"), false);
      loseSprite = new Sprite( loseImg);

      winImg = new PngImage().read( ResourceLoader.loadAsStream( "win.png"), false);
      winSprite = new Sprite( winImg);
    }
    catch (  IOException ioe) {
      throw new RuntimeException( "Unable to load png imgs ressources", ioe);
    }
    // The hand cursor loops its three frames, changing every 150 ms.
    selectedBigBloxSprite = new AnimatedSprite(selectedBigBloxImgs);
    selectedBigBloxSprite.setLoopAnim( true);
    selectedBigBloxSprite.getAnimationTimer().setDelay( 150);

    // The preview step equals one big blox cell, its width plus the grid margin, so preview
    // segments line up with the cells.
    previewDrawer = new PreviewDrawer( MYB_PREVIEW,
                                       bigBloxImgs[ 0].getWidth( null) + BIGBLOXGRID_MARGIN, 30,
                                       30, 0);

    try
    {
      helpPlayer = new HelpPlayer( this);
    }
    catch ( Exception ex)
    {
      System.out.println("Unable to load HelpPlayer");
      ex.printStackTrace();
      System.exit(1);
    }
    setFPS(20);
  }

  /**
   * Places the hand cursor on cell (x, y) in the big grid. Each cell step is the blox size plus a
   * 10 px margin, and the y position gets an extra 20 px. For example, with a 60 px wide blox, x =
   * 2 gives 35 + 2 * 70 = 175.
   */
  private void updatePointerPosition( int x, int y, long elapsedTime)
  {
    selectedBigBloxSprite.setX(BIGBLOXGRID_STARTX + x * (bigBloxImgs[0].getWidth(null) + BIGBLOXGRID_MARGIN));
    selectedBigBloxSprite.setY(BIGBLOXGRID_STARTY + y * (bigBloxImgs[0].getHeight(null) + BIGBLOXGRID_MARGIN) +
        MARGIN_BETWEEN_PERMUTATIONS_ICONS * 2);
    selectedBigBloxSprite.update(elapsedTime);
  }

  /**
   * Creates one sprite per cell and adds it to group, at origin plus index times (image size +
   * margin). The first index moves along x. A two-image set makes static sprites showing image 0
   * when the blox is up. Any other set makes AdvanceSprites whose frame order is reversed for blox
   * that are down.
   */
  private void initBloxSpritesGrid(BloxGrid bloxGrid, Sprite[][] spritesGrid, boolean isRef, SpriteGroup group,
                                   BufferedImage[] spriteImgs) {

    int startX, startY, margin;
    if (isRef) {
      startX = LILBLOXGRID_STARTX;
      startY = LILBLOXGRID_STARTY;
      margin = LILBLOXGRID_MARGIN;
    }
    else {
      startX = BIGBLOXGRID_STARTX;
      startY = BIGBLOXGRID_STARTY;
      margin = BIGBLOXGRID_MARGIN;
    }

    for (int line = 0; line < bloxGrid.getSideSize(); line++) {
      for (int col = 0; col < bloxGrid.getSideSize(); col++) {
        if( spriteImgs.length == 2)
        {
          spritesGrid[line][col] = new Sprite(
            bloxGrid.getBloxAt( line,col).isUp() ? spriteImgs[0] : spriteImgs[1],
            startX + line * (spriteImgs[0].getWidth( null) + margin),
            startY + col * (spriteImgs[0].getHeight( null) + margin));
        }
        else
        {
          spritesGrid[line][col] = new AdvanceSprite(
            spriteImgs,
            startX + line * (spriteImgs[0].getWidth(null) + margin),
            startY + col * (spriteImgs[0].getHeight(null) + margin));
        }
        if(spriteImgs.length == 2)
        {
          spritesGrid[line][col].setActive(true);
        }
        else
        {
          setBackwardAnimation((AdvanceSprite)spritesGrid[line][col],
                             ! bloxGrid.getBloxAt( line,col).isUp());

          spritesGrid[line][col].setActive(true);
        }
        group.add(spritesGrid[line][col]);
      }
    }
  }



  /**
   * Sets the frame order to 0..8, or to 8..0 when backward is true. The start and finish frames
   * then depend on which way the blox is turning.
   */
  private void setBackwardAnimation( AdvanceSprite advanceSprite,
                                     boolean backward)
  {
    if( backward)
    {
      int[] newAnimationFrame = new int[BIGBLOX_ANIM_FRAME_NB];
      int k = 0;
      for (int i = BIGBLOX_ANIM_FRAME_NB - 1; i >= 0; i--)
      {
        newAnimationFrame[k++] = i;
      }
      advanceSprite.setAnimationFrame(newAnimationFrame);
    }
    else
    {
      int[] newAnimationFrame = new int[BIGBLOX_ANIM_FRAME_NB];
      int k = 0;
      for (int i = 0; i < BIGBLOX_ANIM_FRAME_NB; i++)
      {
        newAnimationFrame[k++] = i;
      }
      advanceSprite.setAnimationFrame(newAnimationFrame);
    }
  }

  /**
   * Starts a single, non-looping flip animation on each cell that the last move changed, rewinding
   * it to its start frame. The direction comes from the cell's new up state. A static sprite is
   * simply shown only while its blox is up.
   */
  private void flipBloxSpritesGrid(BloxGrid bloxGrid, Sprite[][] spritesGrid, long elapsedTime) {

      List lastPermutedBlox = currentBloxLevel.getLastPermutedBlox();

      for( int i= 0; i < lastPermutedBlox.size(); i++)
      {
        // Each entry is a coordinate pair: line in position 0, column in position 1.
        int[] bloxCoords = (int[])lastPermutedBlox.get( i);
        int line = bloxCoords[0];
        int col = bloxCoords[1];

        if( spritesGrid[line][col] instanceof AdvanceSprite)
        {

          setBackwardAnimation((AdvanceSprite)spritesGrid[line][col],
                               bloxGrid.getBloxAt( line,col).isUp());

          spritesGrid[line][col].setActive(true);
          ((AdvanceSprite)spritesGrid[line][col]).setAnimate(true);
          ((AdvanceSprite)spritesGrid[line][col]).setLoopAnim(false);
          ((AdvanceSprite)spritesGrid[line][col]).setFrame( ((AdvanceSprite)spritesGrid[line][col]).getStartAnimationFrame());
        }
        else
        {
          spritesGrid[line][col].setActive( bloxGrid.getBloxAt( line,col).isUp());
        }
        spritesGrid[line][col].update(elapsedTime);
      }
  }

  /**
   * Stops each changed cell's animation once it reaches its finish frame, then updates every
   * sprite in the grid. When all animations have stopped, allBloxSpriteAnimationTerminated lets
   * the end-of-level text show.
   */
  private void updateBloxSpritesGrid(BloxGrid bloxGrid, Sprite[][] spritesGrid, long elapsedTime) {

    List lastPermutedBlox = currentBloxLevel.getLastPermutedBlox();

    for(int i= 0; i < lastPermutedBlox.size(); i++)
    {
      int[] bloxCoords = (int[])lastPermutedBlox.get( i);
      int line = bloxCoords[0];
      int col = bloxCoords[1];

      if( spritesGrid[line][col] instanceof AdvanceSprite)
      {
        AdvanceSprite animatedSprite = (AdvanceSprite)spritesGrid[line][col];

        if( animatedSprite.getFrame() == animatedSprite.getFinishAnimationFrame())
          animatedSprite.setAnimate(false);
      }
    }

    for (int line = 0; line < bloxGrid.getSideSize(); line++) {
      for (int col = 0; col < bloxGrid.getSideSize(); col++) {
        spritesGrid[line][col].update(elapsedTime);
      }
    }
  }

  /**
   * Restarts the same level for a retry. The level timer is not reset, so time spent on failed
   * tries still counts.
   */
  private void resetCurrentLevel() {
    levelTerminated = false;
    currentBloxLevel.reset();
    createLevelGrid();
    gridRendered = false;
  }

  /**
   * Adds the time of the level just left to the session total before restarting the level clock.
   * Reversing these steps would lose that level's time.
   */
  private void initNextLevel() {
    levelNumber++;
    levelTerminated = false;
    currentBloxLevel = levelFactory.getNextLevel();
    createLevelGrid();
    gameSessionTimeElapsed += levelTimeElapsed;
    levelStartTime = System.currentTimeMillis();
    levelTimeElapsed =  0;
    gridRendered = false;
  }

  /**
   * Rebuilds both sprite grids and groups from the level's current state, puts the cursor back at
   * (0, 0), and takes the first permutation. selectedPermutation must be set before
   * updatePermutationsIcons, which draws it as the first icon.
   */
  private void createLevelGrid() {
    BloxGrid refBloxGrid = currentBloxLevel.getRefBloxGrid();
    BloxGrid levelBloxGrid = currentBloxLevel.getLevelBloxGrid();

    refSpritesGrid = new Sprite[refBloxGrid.getSideSize()][refBloxGrid.getSideSize()];
    levelSpritesGrid = new AdvanceSprite[levelBloxGrid.getSideSize()][levelBloxGrid.getSideSize()];
    refSpritesGroup = new SpriteGroup("ReferenceGrid");
    levelSpritesGroup = new SpriteGroup("PlayerGrid");

    initBloxSpritesGrid(refBloxGrid,
                        refSpritesGrid,
                        true,
                        refSpritesGroup,
                        new BufferedImage[]{lilBloxUpImg, lilBloxDownImg});

      initBloxSpritesGrid(levelBloxGrid,
                          levelSpritesGrid,
                          false,
                          levelSpritesGroup,
                          bigBloxImgs);


    permutationPanelActive = false;
    currentBloxX = 0;
    currentBloxY = 0;
    selectedPermutation = currentBloxLevel.getNextPermutation();
    selectedBigBloxSprite.setAnimate(true);
    permutationsIconsSprites = updatePermutationsIcons();
  }

  /**
   * Stacks the icons vertically 65 px apart: the selected permutation at y offset 75, then each
   * queued one at 140, 205, and so on, in the order they are popped from the ordered stack.
   */
  private List updatePermutationsIcons() {

    List permutationsIconsSprites = new ArrayList();

    int permutationRenderingStartY = MARGIN_BETWEEN_PERMUTATIONS_ICONS;

    // Update next permutation icon
    permutationRenderingStartY += 65;

    permutationsIconsSprites.add(updatePermutationIcon(selectedPermutation, permutationRenderingStartY));

    permutationRenderingStartY += 65;
    // Update permutations left icons
    Stack permutationsToCome = currentBloxLevel.getOrderedPermutationsLeft();

    while (!permutationsToCome.isEmpty()) {
      Permutation nextPermutationToCome = ((BloxLevel.PermutationStep) (permutationsToCome.pop())).getPermutation();
      permutationsIconsSprites.add(updatePermutationIcon(nextPermutationToCome, permutationRenderingStartY));

      permutationRenderingStartY += 65;
    }

    return permutationsIconsSprites;
  }


  /**
   * Returns a new two-frame sprite at the same spot with its frames 0 and 1 swapped.
   */
  private AdvanceSprite inversePermutation( AdvanceSprite permutationSprite)
  {

    AdvanceSprite swappedSprite = new AdvanceSprite( new BufferedImage[]{
      permutationSprite.getImage( 1),
      permutationSprite.getImage( 0)
    });

    swappedSprite.setX( permutationSprite.getX());
    swappedSprite.setY( permutationSprite.getY());
    return swappedSprite;
  }

  /**
   * Copies the permutation's images into a fresh sprite, shifted 100 px to the right of the
   * reference grid origin and down by the slot's y offset. The permutation's own sprite is not
   * moved.
   */
  private AdvanceSprite updatePermutationIcon( Permutation nextPermutationToCome,
                                       int permutationRenderingStartY)
  {
    AdvanceSprite sprite = nextPermutationToCome.getAdvanceSprite();
    AdvanceSprite permutationSprite = new AdvanceSprite( sprite.getImages());
    permutationSprite.setX( sprite.getX() + LILBLOXGRID_STARTX + 100);
    permutationSprite.setY( sprite.getY() + permutationRenderingStartY);

    return permutationSprite;
  }


  /**
   * Sets up a new session: fresh lives and level factory, level counter at 0, and timers at 0. It
   * also clears the cached game-over image so the next game over draws and captures a new one.
   */
  private void resetGame() {
    takingScreenshot = false;
    bufferedGameOverImage = null;
    livesManager = new LivesManager();
    startGame = true;
    gameContinue = true;
    levelFactory = new LevelFactory();
    levelNumber = 0;

    creditsTicker.reset();

    gameSessionTimeElapsed = 0;
    levelTimeElapsed = 0;
  }

  /**
   * Returns the first active sprite in the group, in group order, that the mouse is over, or null
   * if there is none.
   */
  public Sprite checkPosMouse( SpriteGroup group, boolean pixelCheck)
  {
    Sprite[] sprites = group.getSprites();
    int size = group.getSize();
    for (int i = 0; i < size; i++)
    {
      if( sprites[ i].isActive() && checkPosMouse( sprites[i], pixelCheck))
        return sprites[ i];
    }
    return null;
  }

  /**
   * Searches the active groups in field order. It always returns null while mouse input is
   * disabled.
   */
  public Sprite checkPosMouse(PlayField field,
                              boolean pixelCheck) {
    if( mouseEnabled)
    {
      SpriteGroup[] groups = field.getGroups();
      for (int i = 0, size = groups.length; i < size; i++)
      {
        if (groups[i].isActive())
        {
          Sprite s = checkPosMouse(groups[i], pixelCheck);
          if (s != null)
          {
            return s;
          }
        }
      }
      return null;
    }
    else
      return null;
  }

  public static void setMouseEnabled( boolean on)
  {
    mouseEnabled = on;
  }

  public void handleEnter(long elapsedTime) {
    enterOrClickPerformed(elapsedTime);
  }

  /**
   * The cursor moves only while the level is running and stays within the grid. The move sound
   * plays only when the position actually changes.
   */
  public void handleUp() {
    if (!levelTerminated && currentBloxY > 0) {
      currentBloxY--;
      playSound( moveCursorSound);
    }
  }

  public void handleDown() {
    if (!levelTerminated) {
      int levelSize = currentBloxLevel.getLevelBloxGrid().getSideSize();
      if (currentBloxY < levelSize - 1) {
        currentBloxY++;
        playSound( moveCursorSound);
      }
    }
  }

  public void handleLeft() {
    if (!levelTerminated && currentBloxX > 0) {
      currentBloxX--;
      playSound( moveCursorSound);
    }
  }

  public void handleRight() {
    if (!levelTerminated) {
      int levelSize = currentBloxLevel.getLevelBloxGrid().getSideSize();
      if (currentBloxX < levelSize - 1) {
        currentBloxX++;
        playSound( moveCursorSound);
      }
    }
  }

  /**
   * Plays the start sound, resets the session, loads either the demo levels or the real levels,
   * and enters level 1.
   */
  private void initGameLevels( boolean demoMode)
  {

    playSound(nextLevelSound);
    resetGame();

    if( demoMode)
      levelFactory.setDemoLevels();
    else
      levelFactory.setGameLevels();
    initNextLevel();

  }

  /**
   * The click area, 240 < x < 260 and 345 < y < 365, covers the 20 px radio button that
   * drawRadioButton draws at (240, 345).
   */
  private void radioButtonClick()
  {
    if( bsInput.isMouseReleased(1) &&
      bsInput.getMouseX() > 240 && bsInput.getMouseX() < 260 &&
      bsInput.getMouseY() > 345 && bsInput.getMouseY() < 345+20)
    {
      internetSavingAllowed = ! internetSavingAllowed;
    }
  }



  /**
   * Returns to the title page and closes any help caption.
   */
  public void handleEsc() {
    playSound( escSound);

    helpCaption = null;
    startGame = false;

    //permit the cursor to activate again
    setMouseEnabled( true);
  }

  /**
   * Handles one frame of input and game state. On the title page: Enter starts a game, Escape
   * quits, and H starts the demo levels with help. In game: Escape returns to the title, and Tab
   * toggles a panel mode that ignores cursor, Enter and mouse input. Afterwards, icons slide, flip
   * animations advance and the level clock runs.
   */
  public void update(long elapsedTime) {
    if( keyPressed( KeyEvent.VK_F4))
    {
      bgmusicPlayer.toggleSound();
    }
    if (!startGame) {

      titleBackgr.update(elapsedTime);
      if (keyPressed(KeyEvent.VK_ENTER)) {
        initGameLevels( false);
      }
      if (keyPressed(KeyEvent.VK_ESCAPE))
        System.exit(0);
      if( keyPressed(KeyEvent.VK_H))
      {
        if( ! helpPlayer.playing())
        {
          initGameLevels( true);
          helpPlayer.play();
        }
      }
    }
    else {

      gameBackgr.update(elapsedTime);

      if( keyPressed(KeyEvent.VK_ESCAPE))
      {
        handleEsc();
        helpPlayer.stop();
      }
      if (keyPressed(KeyEvent.VK_TAB)) {
        permutationPanelActive = !permutationPanelActive;
      }

      if (!permutationPanelActive) {
        // Arrow keys are ignored while help is playing, so the cursor stays under the demo's
        // control.
        if (keyPressed(KeyEvent.VK_RIGHT) && !helpPlayer.playing())
        {
          handleRight();
        }
        if (keyPressed(KeyEvent.VK_LEFT) && !helpPlayer.playing()) {
          handleLeft();
        }
        if (keyPressed(KeyEvent.VK_UP) && !helpPlayer.playing()) {
          handleUp();
        }
        if (keyPressed(KeyEvent.VK_DOWN) && !helpPlayer.playing()) {
          handleDown();
        }

        if (keyPressed(KeyEvent.VK_ENTER))
        {
          if( ! helpPlayer.playing())
          {
            handleEnter( elapsedTime);
          }
          else
            helpCaption = null;
        }


        // After the last life is lost, the frame only handles typing the player name and the radio
        // button. Enter then ends the game through handleLevelTerminated.
        if ( levelTerminated && !currentBloxLevel.isCompleted() &&
          !livesManager.hasLivesLeft()) {
          radioButtonClick();
          updateScoreNameWithKeys( elapsedTime);
        }


        else if ( ! levelTerminated && !currentBloxLevel.isCompleted() ){

          if ( mouseEnabled)
          {
            Sprite s = checkPosMouse( levelSpritesGroup, false);

            if ( s != null) {

                 // The cursor snaps to the hovered blox. The pixel position is turned back into a
                 // cell index: x = 175 with a 60 px blox gives (175 - 35) / 70 = 2.
                 selectedBigBloxSprite.setX( s.getX());
                 boolean posChanged = false;
                 int oldBloxX = currentBloxX;
                 currentBloxX = (int) ((s.getX() - BIGBLOXGRID_STARTX) / ( bigBloxImgs[ 0].getWidth( null) + BIGBLOXGRID_MARGIN));
                 selectedBigBloxSprite.setY( s.getY()+ MARGIN_BETWEEN_PERMUTATIONS_ICONS * 2);
                 int oldBloxY = currentBloxY;
                 currentBloxY = (int) ((s.getY() - BIGBLOXGRID_STARTY) / ( bigBloxImgs[ 0].getHeight( null) + BIGBLOXGRID_MARGIN));

                 selectedBigBloxSprite.update( elapsedTime);

                 // A click counts only if at least 250 ms have passed since the previous one, so a
                 // single release is not handled twice.
                 if ( ( lastTimeMouseReleased == -1 || System.currentTimeMillis()-lastTimeMouseReleased > 250)
                     && bsInput.isMouseReleased( 1))
                 {
                   lastTimeMouseReleased = System.currentTimeMillis();

                   enterOrClickPerformed( elapsedTime);
                 }
                 else
                 {
                   // With no click, the move sound plays only when hovering reaches a different
                   // cell.
                   posChanged = oldBloxX != currentBloxX || oldBloxY != currentBloxY;
                   if ( posChanged)
                     playSound( moveCursorSound);
                 }
               }
               else
               {
                 updatePointerPosition( currentBloxX, currentBloxY, elapsedTime);
               }
          }
          else
            updatePointerPosition( currentBloxX, currentBloxY, elapsedTime);
         }
        else if ( levelTerminated && ( lastTimeMouseReleased == -1 || System.currentTimeMillis()-lastTimeMouseReleased > 250) && bsInput.isMouseReleased( 1) && mouseEnabled)
        {
          lastTimeMouseReleased = System.currentTimeMillis();

          handleLevelTerminated();
        }
      }
      movePermutationsIcons(elapsedTime);

       updateBloxSpritesGrid(currentBloxLevel.getLevelBloxGrid(), levelSpritesGrid, elapsedTime);

       // The clock stops only when a level is both finished and completed. It keeps running during
       // a failed-level screen.
       if( ! levelTerminated || ! currentBloxLevel.isCompleted())
         levelTimeElapsed = System.currentTimeMillis() - levelStartTime;
    }
  }

  /**
   * Asks the grid which blox the permutation would change at the cursor, and passes that list to
   * the preview drawer.
   */
  private void updatePreviewedPermutation( Permutation permutation, int onBloxX, int onBloxY)
  {
    currentBloxLevel.getLevelBloxGrid().computePermutationPreview( permutation, onBloxX, onBloxY);
    List previewedBlox = currentBloxLevel.getLevelBloxGrid().getPreviewedPermutedBlox();

    previewDrawer.updateSegments(previewedBlox);
  }

  /**
   * Applies the selected permutation at the cursor, starts the flip animations, and either moves
   * on to the next queued permutation or ends the level. A lost level costs a life and freezes the
   * hand cursor. On an ended level, Enter instead retries, advances or finishes through
   * handleLevelTerminated.
   */
  private void enterOrClickPerformed(long elapsedTime) {


    if (!levelTerminated) {
      // apply the selected permutation at currentBloxX, currentBloxY
      currentBloxLevel.applyPermutationOnBlox(selectedPermutation, currentBloxX, currentBloxY);
      flipBloxSpritesGrid( currentBloxLevel.getLevelBloxGrid(),
                          levelSpritesGrid,
                          elapsedTime);

      playSound( flipBloxSound);

      if (currentBloxLevel.hasPermutationsLeft()) {
        selectedPermutation = currentBloxLevel.getNextPermutation();
        permutationsIconsSprites = updatePermutationsIcons();
      }
      else
      {
        levelTerminated = true;

        if (!currentBloxLevel.isCompleted())
        {
          playSound( loseSound);
          livesManager.decreaseLives();
          selectedBigBloxSprite.setAnimate( false);
        }
        else
        {
          playSound( winSound);
        }
      }
    }
    else
    {
      handleLevelTerminated();
    }
  }
  private void gotoNextLevel()
  {
    initNextLevel();
    playSound( nextLevelSound);
  }


  /**
   * A completed level leads to the next one. A failed level with lives left resets that level.
   * With no lives left, the score is stored and the game returns to the title page.
   */
  private void handleLevelTerminated()
  {
    if ( ! currentBloxLevel.isCompleted())
    {
      if( ! livesManager.hasLivesLeft())
      {
        // levelNumber is the level that was lost, so levelNumber-1 levels were completed. Failing
        // level 3 stores 2, and failing level 1 stores nothing.
        if( levelNumber-1 > 0)
        {
          storeScore( levelNumber-1, gameSessionTimeElapsed, new Date(), scoreBoard.getUserPseudo(), scoreBoard.getUserCountry());
        }

        startGame = false;
        playSound( escSound);
      }
      else
      {
        resetCurrentLevel();
        playSound( escSound);
      }
    }
    else
    {
      gotoNextLevel();
    }
  }

  /**
   * Reads one pressed key per frame. Backspace removes the last character of the name, if there is
   * one. A key that Input accepts adds its text to the end of the name.
   */
  private void updateScoreNameWithKeys( long elapsedTime)
  {
    int keyCode = bsInput.getKeyPressed();

    if( keyCode != Integer.MIN_VALUE )
    {
      if ( keyCode == KeyEvent.VK_BACK_SPACE)
      {
        String actualPseudo = scoreBoard.getUserPseudo();
        int len = actualPseudo.length();
        if ( len > 0)
          scoreBoard.setUserPseudo( actualPseudo.substring( 0, len-1));
      }
      else if ( Input.isAllowedAlphaNumeric(keyCode) )
      {
        String st = Input.getKeyText(keyCode);
        if ( st != null)
        {
          scoreBoard.setUserPseudo( scoreBoard.getUserPseudo() + st);
        }
      }
    }
  }

  /**
   * Slides each icon toward its slot at i * 65 + 10 px, at a speed of 0.1. When an icon reaches
   * the top slot, slot 0 is replaced with a copy whose frames are swapped. lastInversedSprite
   * stops that copy from being swapped again on later frames.
   */
  private void movePermutationsIcons(long elapsedTime) {
    for (int i = 0; i < permutationsIconsSprites.size(); i++) {
      AdvanceSprite sprite = (AdvanceSprite) permutationsIconsSprites.get(i);
      if ( sprite.getY() == MARGIN_BETWEEN_PERMUTATIONS_ICONS)
      {
        if ( lastInversedSprite != sprite)
        {
          Sprite inversedSprite = inversePermutation( sprite);
          permutationsIconsSprites.set( 0, inversedSprite);
          lastInversedSprite = inversedSprite;
        }
        return;
      }
      // slide the icon up toward its slot
      sprite.moveTo( elapsedTime, sprite.getX(), i * 65 + MARGIN_BETWEEN_PERMUTATIONS_ICONS, 0.1);
    }
  }

  private SpriteGroup inverseWholeFirstPermutation()
  {
      SpriteGroup spriteGp = (SpriteGroup)permutationsIconsSprites.get( 0);
      SpriteGroup swappedSpriteGp = new SpriteGroup( "swapped");
      for( int i=0; i < spriteGp.getSize(); i++ )
      {
        swappedSpriteGp.add( inversePermutation((AdvanceSprite)spriteGp.getSprites()[i]));
      }
      return swappedSpriteGp;
  }

  /**
   * Turns text anti-aliasing and fractional metrics on or off together for the given graphics.
   */
  private void activateTextAntialiasing( Graphics2D g, boolean on)
  {
    g.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING,
                        (on ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON:
                              RenderingHints.VALUE_TEXT_ANTIALIAS_OFF));
    g.setRenderingHint( RenderingHints.KEY_FRACTIONALMETRICS,
                        (on ? RenderingHints.VALUE_FRACTIONALMETRICS_ON:
                              RenderingHints.VALUE_FRACTIONALMETRICS_OFF));
  }

  /**
   * Lists the scores in iterator order. rank++ is read before the y argument is worked out, so row
   * n is drawn at 320 + n * 20: the first row at 340, the second at 360.
   */
  private void renderScores(Graphics2D g) {

    int scoresStartX = 280;
    int scoresStartY = 320;
    int scoresDec = 20;

    int rank = 1;

    activateTextAntialiasing( g, true);

    Iterator iteScores = scoreBoard.getScoresIterator();
    while ( iteScores.hasNext())
   {
      Score score = (Score) iteScores.next();

      gameLilFont.drawString(g, " " + (rank++) + " - " + score.getUserPseudo() + " : " +
                            onTwoDigits(score.getNbCompletedLevels()) + " levels, " +
                            MiscUtils.timeFormat(score.getElapsedTime()),
                            scoresStartX,
                            scoresStartY + (rank - 1) * scoresDec);
    }
    creditsTicker.render( g, 400, 290, 200, 37, null);
  }

  /**
   * Pads to two digits: 7 becomes "07", and 12 stays "12".
   */
  private String onTwoDigits( int i)
  {
    if ( i < 10)
    {
      return "0" + i;
    }
    return "" + i;
  }

  private void renderTitlePage(Graphics2D g) {
    titleBackgr.render(g);
    renderScores(g);

    activateTextAntialiasing( g, true);
    gameLilFont.drawString(g, "- press enter to play -", 3, 10, 165, 270);
    gameLilFont.drawString(g, "- press  'H'  for help -", 3, 10, 195, 270);

   versionFont.drawString(g, "v " + VERSION, 1, 190, 135, 100);

    g.setColor( new Color(149,123,126));
    g.fillRect( 98, 461, 45, 10);
    lastDateFont.drawString( g, "2005-2006", 1, 99, 461, 100);

  }

  private void renderPermutations(Graphics2D g)
  {
    if (permutationsIconsSprites != null)
    {
      for (int i = 0; i < permutationsIconsSprites.size(); i++)
      {
        AdvanceSprite sprite = (AdvanceSprite) permutationsIconsSprites.get( i);
        sprite.render(g);
      }
    }
  }

  public void setHelpCaption( InternalShadowedWindow caption)
  {
      helpCaption = caption;
  }

  public InternalShadowedWindow getHelpCaption()
  {
    return helpCaption;
  }

  private void renderHelpCaption( Graphics2D g)
  {
      helpCaption.draw( g);
  }

  private void renderLevelSprites( Graphics2D g)
  {
    for (int i = 0; i < levelSpritesGrid.length; i++) {
      AdvanceSprite[] sprites = levelSpritesGrid[ i];
      for (int j = 0; j < sprites.length; j++) {
        AdvanceSprite sprite = sprites[ j];
        sprite.render(g);
      }
    }
  }

  /**
   * Draws only the blox whose animating flag equals swappedOrNot. Before drawing an animating
   * blox, the background patch under it is repainted, so the previous frame of its animation does
   * not show through.
   */
  private void renderSwappedLevelSprites( boolean swappedOrNot, Graphics2D g)
  {
    for (int i = 0; i < levelSpritesGrid.length; i++) {
      AdvanceSprite[] sprites = levelSpritesGrid[ i];
      for (int j = 0; j < sprites.length; j++) {
        AdvanceSprite sprite = sprites[ j];

        if( sprite.isAnimate() == swappedOrNot)
        {
          if( sprite.isAnimate())
          {
            int x = (int)sprite.getX();
            int y = (int)sprite.getY();
            int w = sprite.getWidth();
            int h = sprite.getHeight();
            g.drawImage( ((ImageBackground) gameBackgr).getImage().getSubimage(x, y, w, h), x, y, null);
          }
          sprite.render(g);
        }
      }
    }
  }

  /**
   * Off-screen copy of the background, the reference grid and the big blox. Each frame starts from
   * it, and only changed blox are redrawn into it.
   */
  private BufferedImage lastScreenImage = new BufferedImage( 640,640,
      BufferedImage.TYPE_3BYTE_BGR);

  /**
   * Draws a play frame. The cached image is fully rebuilt after a new grid is built. During a
   * flip, the still blox are redrawn once and the animating ones on every frame, and
   * unswappedSpriteRendered is reset afterwards for the next flip. Over the cache come the
   * preview, cursor, icons, lives and texts, then any end-of-level message and the help caption.
   */
  private void renderGame(Graphics2D g) {

    if( ! gridRendered)
    {
      Graphics2D g3 = (Graphics2D) lastScreenImage.getGraphics();
      gameBackgr.render( g3);

      //this is the reference bloxgrid
      refSpritesGroup.render( g3);

      //render level permutable big bloxs
      renderLevelSprites( g3);
      gridRendered = true;
    }

    if(  ! allBloxSpriteAnimationTerminated())
    {
      Graphics2D g3 = (Graphics2D) lastScreenImage.getGraphics();
      if ( ! unswappedSpriteRendered)
      {
        gameBackgr.render( g3);
        refSpritesGroup.render( g3);

        renderSwappedLevelSprites( false, g3);
        unswappedSpriteRendered = true;
      }


      //render each swapped (animating) level permutable big blox
      renderSwappedLevelSprites( true, g3);
    }
    else
    {
      unswappedSpriteRendered = false;
    }

    g.drawImage( lastScreenImage, 0, 0, null);

    renderPreviewedPermutations( g);

    // palm/cursor pos
    selectedBigBloxSprite.render(g);

    // next permutations
    renderPermutations(g);

    //render palm
    renderPalmRobot( g);

    //lives
    renderLives(g);

    //texts
    activateTextAntialiasing( g, true);

    gameTinyFont.drawString(g, "next swaps:", 2, 522, 8, 50);
    gameTinyFont.drawString(g, "pattern to build:", 1, 472, 304, 100);
    gameTinyFont.drawString(g, "lives", 1, 616, 304, 50);

    gameLilFont.drawString(g, "level " + levelNumber + "   " + MiscUtils.timeFormat(gameSessionTimeElapsed + levelTimeElapsed), 1,
                               482, 463, 140);

    // End-of-level messages wait until the queue is empty and every flip animation has finished,
    // so they never cover a blox that is still turning.
    if ((!currentBloxLevel.hasPermutationsLeft() &&
         currentBloxLevel.getAllowedPermutationsTimes(selectedPermutation) == 0) && allBloxSpriteAnimationTerminated() )
    {
      if (currentBloxLevel.isCompleted()) {
        winSprite.render( g, 20, 20);
        String endOfLevelText = "level " + levelNumber + " completed!";

        activateTextAntialiasing( g, true);
        gameLilFont.drawString(g, endOfLevelText, 3,
                               260, 190, 320);
        if ( ! helpPlayer.playing())
        {
          gameBigFont.drawString(g, "- press enter or click -", 3,
                                 260, 230, 320);
        }
      }
      else if ( ! livesManager.hasLivesLeft()) {
        renderGameOver(g);
      }
      else if( levelTerminated)
      {
        int lives = livesManager.getLives();
        // Chooses singular or plural: 1 gives "1 life", and 2 gives "2 lives".
        gameBigFont.drawString(g, "- bad try - " + lives + (lives > 1 ? " lives" : " life") + " left  ( press enter )", 3, 0, 5, 450);
      }
    }

    //render helpCaption if there is any help caption
    if ( helpCaption != null)
    {
      renderHelpCaption( g);
    }


  }

  /**
   * Returns true only when no big blox sprite is animating. It scans currentBloxLevel.getSize()
   * cells in each direction.
   */
  private boolean allBloxSpriteAnimationTerminated()
  {
    boolean terminated = true;
    for( int i = 0; i < currentBloxLevel.getSize(); i++ )
    {
      for( int j = 0; j < currentBloxLevel.getSize(); j++ )
      {
        terminated &= ! levelSpritesGrid[i][j].isAnimate();
      }
    }
    return terminated;
  }

  private void renderPalmRobot( Graphics2D g)
  {
    palmRobotSprite.render(g,399,0);

  }


  /**
   * The filled dot is inset by 3 px on each side: a 20 px button gets a 14 px dot.
   */
  private void drawRadioButton( Graphics2D g, int x, int y, int width, int height, boolean condition, Color color)
  {
    int margin = 3;

    g.setColor( color);
    g.drawOval( x, y, width, height);
    if( condition)
      g.fillOval( x + margin, y + margin, width - 2*margin, height - 2*margin);
  }

  /**
   * On the first game-over frame, draws the texts and captures them as a screenshot.
   * takingScreenshot makes sure the capture happens only once. Later frames blit that image and
   * add the blinking cursor, the player name and the radio button, so the name can change without
   * repainting the static text.
   */
  private void renderGameOver(Graphics2D g)
  {
    if ( bufferedGameOverImage == null)
    {
      g.setColor(Color.lightGray);
      loseSprite.render( g, 20, 20);

      String endOfLevelText = "game over";

      int totalCompletedLevels = levelNumber-1;
      // Chooses plural from the count: 1 level gives "1 level completed", and 2 give "2 levels
      // completed".
      String endOfLevelText2 = totalCompletedLevels + " level" + ( totalCompletedLevels > 1 ? "s":"") +" completed in " + MiscUtils.timeFormat( gameSessionTimeElapsed);
      activateTextAntialiasing( g, true);
      gameBigFont.drawString( g, endOfLevelText,
                                  3,
                                  290,
                                  170,
                                  320);

      gameLilFont.drawString( g, endOfLevelText2, 3,
                              290,
                              273,
                              320);
      gameBigFont.drawString( g, "- type your name and press enter -", 3, 0, 415,
                                  SCREEN_WIDTH
                                 );

      if ( ! takingScreenshot)
      {
        takingScreenshot = true;
        bufferedGameOverImage = takeScreenShot();
      }
    } else {
        g.drawImage( bufferedGameOverImage,
        0,
        0,
            null);
    }
     // Toggles the cursor every 500 ms.
     if( lastCursorDisplayedTime == -1 || (System.currentTimeMillis() - lastCursorDisplayedTime) >= 500)
    {
      lastCursorDisplayedTime = System.currentTimeMillis();
      pseudoCursor = togglePseudoCursor( pseudoCursor);
    }

    g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    drawRadioButton( g, 240,345, 20, 20, internetSavingAllowed, MYB_RED);
    g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

    if( bufferedGameOverImage != null)
    {
      activateTextAntialiasing( g, true);
      gameLilFont.drawString( g, "Player  : " + scoreBoard.getUserPseudo(),  3,
                           290,
                               313,
                           320);

      //blinking text cursor after the player name
      int playerTextWidth = gameLilFont.getWidth( "Player  : " + scoreBoard.getUserPseudo());
      // The name is centered in a 320 px box at x = 290, so its right edge is 450 + w/2. This
      // formula gives the same value: for a 200 px wide name, 610 - 60 = 550.
      int endOfPlayerText = (int)(610 - (320-playerTextWidth)/2.0);
      gameLilFont.drawString( g, " " + pseudoCursor, 1, endOfPlayerText, 313, 10);

      String prefix;
      if ( internetSavingAllowed)
        prefix = " will  ";
      else
        prefix = " won't ";


      gameLilFont.drawString( g, prefix + "send score to the MYB website", 1,
                          260, 347, 320);

    }
  }

  /**
   * Recomputes the preview on every frame from the current cursor and selected permutation, and
   * draws it only when the grid returns a list.
   */
  private void renderPreviewedPermutations(Graphics2D g) {

    updatePreviewedPermutation(selectedPermutation, currentBloxX, currentBloxY);
    List previewedBlox = currentBloxLevel.getLevelBloxGrid().getPreviewedPermutedBlox();

    if (previewedBlox != null)
    {
      activateTextAntialiasing( g, true);
      previewDrawer.display(g);
    }
  }

  private String togglePseudoCursor(String actualCursor)
  {
    return actualCursor.equals(PSEUDO_CURSOR) ? PSEUDO_CURSOR_ALTERNATE : PSEUDO_CURSOR;
  }


  /**
   * Draws the title page or the play screen, depending on startGame.
   */
  public void render(Graphics2D g) {

    if (!startGame) {
      renderTitlePage(g);
    }
    else {
      renderGame(g);
    }
  }

  /**
   * Stacks full life icons from the top, then empty ones up to the initial count, each at 316 + i
   * * height + 2. With a 20 px icon, slot 0 is at 318 and slot 2 at 358.
   */
  private void renderLives(Graphics2D g) {
    int startx = 620;
    int starty = 316;
    int yInterval = 2;
    int lastY = 0;

    for (int i = 0; i < livesManager.getLives(); i++)
    {
      lifeUpSprite.setX(startx);
      lastY = starty + (i * lifeUpImg.getHeight()) + yInterval;
      lifeUpSprite.setY(lastY);
      lifeUpSprite.render(g);
    }
    for (int i = livesManager.getLives(); i < livesManager.getInitialLives(); i++) {
      lifeDownSprite.setX(startx);
      lastY = starty + (i * lifeDownImg.getHeight()) + yInterval;
      lifeDownSprite.setY(lastY);
      lifeDownSprite.render(g);
    }
  }

  /**
   * Records the name and country on the board and saves the score locally; a save error is only
   * printed. It is sent remotely only if the player opted in and the name is neither the default
   * nor blank.
   */
  private Score storeScore(int completedLevels, long milliseconds, Date date, String userPseudo, String userCountry) {
    scoreBoard.setUserPseudo( userPseudo);
    scoreBoard.setUserCountry( userCountry);
    Score score = new Score( completedLevels, milliseconds, date, userPseudo, userCountry, VERSION);
    if( internetSavingAllowed && ! DEFAULT_USER.equals( userPseudo) && ! "".equals( userPseudo.trim()))
      InternetScoreRequester.launchRemoteScoreStoring( score, true);
    scoreBoard.addScore(score);
    try {
      scoreBoard.save(SCORES_PATH);
    } catch (Exception e) {
      e.printStackTrace();
      System.out.println("Unable to store Scores file in " + SCORES_PATH);
    }

    return score;
  }

  /**
   * Starts the game in a 640x480 window; the false argument to setup is passed straight to the
   * engine.
   */
  public static void main(String[] args){
      GameLoader game=new GameLoader();
      game.setup(new GameMain(),new Dimension(SCREEN_WIDTH,SCREEN_HEIGHT), false);
      game.start();
  }

}

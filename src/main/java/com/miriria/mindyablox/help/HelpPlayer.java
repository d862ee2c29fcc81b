/*
 * Runs a scripted tutorial on its own thread, showing timed captions through the GameMain help
 * caption and driving the game by calling GameMain's handle methods as if keys were pressed. play
 * starts the script, stop aborts it and playing reports whether a run is active. The shared field
 * currentPlayerThread both marks the active run and gates delayedKey, so simulated input only
 * happens on the thread play created. During the script each level is solved by replaying the move
 * solution the current level provides, walking the pointer cell by cell and pressing enter at each
 * target.
 */
package com.miriria.mindyablox.help;

import com.miriria.mindyablox.GameMain;
import com.miriria.mindyablox.resources.ResourceLoader;
import com.sixlegs.png.PngImage;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.io.IOException;

/**
 * Description : automatic help
 */
public class HelpPlayer
{
    private static final Color HELPMSG_COLOR = new Color(204,0,0);

    private Font helpFont;

    //the thread that plays the current demo for the current level
    private Thread currentPlayerThread;

    //reference to the GameMain that works with this HelpPlayer
    private GameMain gameMain;

    //contains the teacher caption
    private InternalShadowedWindow caption;

    /**
     * The caption window is built once here with placeholder text; showMessage swaps in each
     * message, so every caption shares these fixed bounds and the teacher image, and failing to
     * read that image makes construction throw IOException.
     */
    public HelpPlayer(GameMain gameMain) throws AWTException, IOException
    {
        this.gameMain = gameMain;
        caption = new InternalShadowedWindow("<msg here>", new Rectangle(120, 100, 400, 190), Color.WHITE, HELPMSG_COLOR, this.gameMain.getHelpFont(), 5, new PngImage().read(ResourceLoader.loadAsStream("teacher.png"), false));
    }

    /**
     * Aligns x first, then y, one cell per call, re-reading the pointer after every step; each
     * step costs 750 ms plus the 500 ms pause inside delayedKey, so a target two right and one
     * down takes about 3.75 s.
     */
    private void doMovesTillPoint(Point point)
    {
        while(gameMain.getCurrentPointerPos().x < point.x)
            delayedKey(KeyEvent.VK_RIGHT, 750);
        while(gameMain.getCurrentPointerPos().x > point.x)
            delayedKey(KeyEvent.VK_LEFT, 750);
        while(gameMain.getCurrentPointerPos().y < point.y)
            delayedKey(KeyEvent.VK_DOWN, 750);
        while(gameMain.getCurrentPointerPos().y > point.y)
            delayedKey(KeyEvent.VK_UP, 750);

    }

    /**
     * Becomes true as soon as play assigns the thread and false again when stop runs or the script
     * reaches its last line.
     */
    public boolean playing()
    {
        return currentPlayerThread != null;
    }

    public void play()
    {
        // The script is strictly sequential: each message or key waits for the previous one, so
        // the whole tutorial takes a few minutes unless a caption is dismissed early or stop is
        // called.
        currentPlayerThread = new Thread()
        {
            public void run()
            {
                GameMain.setMouseEnabled(false);

                String msg = "Welcome to MindYaBlox aka MYB\n \n" +
                             "(you can exit this help by pressing escape at any time, press enter or wait to go to next help page).\n \n" +
                             "Let's talk about the game panel and detail the various sections of it:";
                showMessage(msg, 10000);

                msg = "At the lower right side you have a pattern of blox to build.\n \n" +
                      "Build it applying swap moves on the grid you have at the left side of the screen.\n \n" +
                      "In other words, make the left grid look similar to the lower right one!";
                showMessage(msg, 10000);

                msg = "The swap moves you have to apply are described at the upper right side of the screen.\n \n A " +
                      "\"swap move\" makes all red blox swap.";
                showMessage(msg, 10000);

                msg = "\n\nThe center of the \"swap move\" is under the robot hand and is displayed as a little white " +
                      "cross on the \"swap move\" icon (upper right)";
                showMessage(msg, 10000);

                msg = "Now let's see how you can apply those \"swap moves\". \n \n" +
                      "You must use the mouse or the arrow keys and enter to set the right location of the next " +
                      "\"swap move\".\n \n" +
                      "Let me show you how...";
                showMessage(msg, 10000);

                // Demonstrates pointer movement after a 2 s pause: four rights, two downs and one
                // left leave the pointer three cells right and two down.
                delayedKey(KeyEvent.VK_RIGHT, 2000);
                delayedKey(KeyEvent.VK_RIGHT, 500);
                delayedKey(KeyEvent.VK_DOWN, 500);
                delayedKey(KeyEvent.VK_RIGHT, 500);
                delayedKey(KeyEvent.VK_RIGHT, 500);
                delayedKey(KeyEvent.VK_DOWN, 500);
                delayedKey(KeyEvent.VK_LEFT, 500);

                msg = "Ok? Now we have to solve this level\n \nObserve and learn...";
                showMessage(msg, 5000);
                // Solves whatever level GameMain currently holds; each later block waits, shows a
                // message, then sends enter before replaying, so each replay reads the level
                // GameMain holds after that enter.
                playCurrentLevel();

                msg = "Ok, this was easy...\n \nBut there's not only FULL swap moves...\n \n" +
                      "You can encounter moves like the following symetric one";
                showMessage(1500, msg, 10000);
                delayedKey(KeyEvent.VK_ENTER, 1500);
                playCurrentLevel();

                msg = "See?...\n \n" +
                      "But there's not only symetric swap moves...\n" +
                      "You can encounter some asymetric moves to apply,\n \n" +
                      "Let's have a look...";
                showMessage(1500, msg, 10000);
                delayedKey(KeyEvent.VK_ENTER, 1500);
                playCurrentLevel();

                msg = "This game sounds simple, isn't it?\n \nDon't be such an idiot, we won't let you play more " +
                      "with single swap moves\n \nLet's apply two moves!";
                showMessage(1500, msg, 10000);
                delayedKey(KeyEvent.VK_ENTER, 1500);
                playCurrentLevel();

                msg = "Did you notice those were FULL symetric moves?\n \n" +
                      "Let's admit you also will have to deal with multiple asymetric swap moves\n \nToo difficult?...";
                showMessage(1500, msg, 10000);
                delayedKey(KeyEvent.VK_ENTER, 1500);
                playCurrentLevel();

                msg = "Perhaps you're thinking that two moves aren't really challenging...\n \n" +
                      "So prepare yourself to deal with three and more swap moves...";
                showMessage(1500, msg, 10000);
                delayedKey(KeyEvent.VK_ENTER, 1500);
                playCurrentLevel();

                // An extra enter is sent after the last replay, before the closing messages.
                delayedKey(KeyEvent.VK_ENTER, 1500);
                msg = "Hope you will have fun playing mindyablox, \n" +
                      "I had a lot and now I'm the MYB guru...  until you'll reach my level!\n \n" +
                      "But don't forget you only have three lives!\n \n" +
                      "Too good at games? You feel bored?...";
                showMessage(1500, msg, 10000);

                msg = "Don't forget that mindyablox is not only a matter of thinking, it's also a speed game!\n \n" +
                      "The faster, the better!";
                showMessage(msg, 5000);

                msg = "And if you want to challenge other players around the world, be connected to the internet when " +
                      "you're at the game-over page and type your name: " +
                      "your score can be sent to www.puzzle-games.example \n \n" +
                      "Sounds enough? See ya!";
                showMessage(msg, 10000);
                delayedKey(KeyEvent.VK_ESCAPE, 1500);

                // Reached only when the script ends normally; after stop the field is cleared by
                // stop instead.
                currentPlayerThread=null;
            }
        };

        currentPlayerThread.start();
    }

    /**
     * Walks the solution array from its last entry to its first, so with two moves the pointer
     * visits moves[1] and then moves[0]; each target gets a 3 s pause before enter.
     */
    private void playCurrentLevel()
    {
        Point[] moves = gameMain.getCurrentLevel().getMovesSolution();

        for(int i=(moves.length-1); i>=0; i--)
        {
            doMovesTillPoint(moves[i]);
            delayedKey(KeyEvent.VK_ENTER, 3000);
        }
    }

    /**
     * Aborts the thread wherever it is, even mid-sleep or mid-caption, then clears the field so
     * playing returns false and play can start a fresh run.
     */
    public void stop()
    {
        if (currentPlayerThread != null)
            currentPlayerThread.stop();
        currentPlayerThread = null;
    }

    /**
     * Acts only on the current player thread; from any other thread it returns at once without
     * pressing anything. It sleeps delay ms, performs the action, then sleeps 500 ms more, so
     * delayedKey(VK_RIGHT, 750) spans about 1.25 s. Interruptions are swallowed, and key codes
     * other than the six handled below cause only the pauses.
     */
    private void delayedKey(int keyCode, int delay)
    {
        if (currentPlayerThread == Thread.currentThread())
        {
            try
            {
                Thread.sleep(delay);
            }catch(InterruptedException ie){}

            switch(keyCode)
            {
                case KeyEvent.VK_LEFT:
                    gameMain.handleLeft();
                    break;
                case KeyEvent.VK_RIGHT:
                    gameMain.handleRight();
                    break;
                case KeyEvent.VK_UP:
                    gameMain.handleUp();
                    break;
                case KeyEvent.VK_DOWN:
                    gameMain.handleDown();
                    break;
                case KeyEvent.VK_ENTER:
                    gameMain.handleEnter(10);
                    break;
                case KeyEvent.VK_ESCAPE:
                    gameMain.handleEsc();
                    break;
            }
            try
            {
                Thread.sleep(500);
            }catch(InterruptedException ie){}
        }
    }

    /**
     * Waits delayBefore ms so the previous action stays visible before the next caption covers the
     * board.
     */
    private void showMessage(long delayBefore, String message, long delayDuring)
    {
        try{Thread.sleep(delayBefore);}catch(Exception e){}
        showMessage(message, delayDuring);
    }

    /**
     * Polls in 100 ms steps until delay ms have passed or GameMain's help caption is cleared
     * elsewhere, so a 10000 ms message lasts at most 100 polls; the caption is then cleared in
     * either case.
     */
    private void showMessage(String message, long delay)
    {
        caption.setText(message);
        gameMain.setHelpCaption(caption);

        for (int i=0; gameMain.getHelpCaption() != null && i < delay; i+=100)
            try{Thread.sleep(100);}catch(Exception e){}

        gameMain.setHelpCaption(null);
    }
}

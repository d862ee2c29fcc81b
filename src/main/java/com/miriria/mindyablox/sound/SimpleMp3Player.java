/*
 * Plays an MP3 resource over and over on a background thread and lets callers switch it on and
 * off. play() starts a thread that sets playing, sleeps startDelay milliseconds, and then loops
 * forever. Each pass opens the resource through ResourceLoader, plays it to the end, and closes
 * it; a failed pass is printed and the loop continues. toggleSound() stops that thread when
 * playing is set, or otherwise calls play() for a fresh thread.
 */
package com.miriria.mindyablox.sound;

import com.miriria.mindyablox.resources.ResourceLoader;

import javazoom.jl.player.Player;

public class SimpleMp3Player {

    private Player player;
    private Thread playerThread;
    /**
     * Volatile because the player thread writes it and toggleSound reads it on the caller's
     * thread.
     */
    private volatile boolean playing;
    private String mp3;
    private long startDelay;

    public SimpleMp3Player(String mp3, long startDelay) {
        this.mp3 = mp3;
        this.startDelay = startDelay;
    }

    public void play() {
        playerThread = new Thread(){

            public void run() {
                try {
                    playing = true;
                    try{
                        Thread.sleep(startDelay);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    while(true) {
                        try {
                            // Each pass needs a new Player and stream, because the finally below
                            // closes and discards the previous one.
                            player = new Player(ResourceLoader.loadAsStream(mp3));
                            player.play();

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            player.close();
                            player = null;
                            //dont stop loop
                        }

                    }
                } catch (Exception e) {
                    if (player != null)
                        player.close();
                    player = null;
                    playing = false;
                    return;
                }

            }
        };
        playerThread.start();
    }

    public void toggleSound() {
        System.out.println("TOGGLING!");
        if(playing) {
            System.out.println("stoping music");
            // Stopping the thread is the only way out of the endless loop. The flag is cleared
            // here so the next toggle calls play() again.
            playerThread.stop();
            playing = false;
        } else {
            System.out.println("starting music");
            play();
        }
    }
}

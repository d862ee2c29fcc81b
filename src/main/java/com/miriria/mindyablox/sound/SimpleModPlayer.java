/*
 * Plays a module file forever on a new background thread through the anakata player, sending
 * 16-bit, 44100 Hz stereo sound to Java Sound output. Each call to play starts its own thread and
 * returns at once. Any exception is printed, ends that thread's loop and closes the player.
 */
package com.miriria.mindyablox.sound;

import anakata.modplay.Player;
import anakata.sound.output.JavaSoundOutput;
import anakata.sound.output.Output;
import anakata.sound.output.SoundDataFormat;

public class SimpleModPlayer {

    public static final String INFO = "ANA-MP 0.9.7.4";
    public static final int BITS = 16;
    public static final int RATE = 44100;
    public static final int CHANNELS = 2;
    public static final boolean INTERPOLATE = true;
    public static final int BUFFERSIZE = 500;

    public static void play(final String module) {
        new Thread(){

            public void run() {

                Player player = null;
                try {
                    System.out.println(INFO);
                    SoundDataFormat format = new SoundDataFormat(BITS, RATE, CHANNELS);
                    Output out = new JavaSoundOutput(format, BUFFERSIZE);
                    player = new Player();
                    player.init(out,true);
                    while(true){
                        // The module is reloaded on each pass, so when play() returns false at the
                        // end of the song, playback starts again from the beginning.
                        player.load(module);
                        while (player.play());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Player is still null if building the format or the output threw before it
                    // was created.
                    if (player != null) {
                        player.close();
                    }
                }

            }}.start();
    }
}

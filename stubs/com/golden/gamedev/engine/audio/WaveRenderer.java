/*
 * Stand-in for the Golden T Game Engine (GTGE), which no package registry serves: a plain
 * replacement written from the game's calls, with only the members the game uses.
 */
package com.golden.gamedev.engine.audio;

import java.net.URL;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/**
 * Plays WAV sounds through Java Sound, each on its own thread; quiet where no line is to be had.
 */
public class WaveRenderer
{
    public void play(final URL wave)
    {
        Thread player = new Thread()
        {
            public void run()
            {
                try
                {
                    Clip clip = AudioSystem.getClip();
                    clip.open(AudioSystem.getAudioInputStream(wave));
                    clip.start();
                    Thread.sleep(clip.getMicrosecondLength() / 1000 + 100);
                    clip.close();
                }
                catch (Exception e)
                {
                    // no sound line or no sound: the game goes on silently
                }
            }
        };
        player.setDaemon(true);
        player.start();
    }
}

/*
 * Stand-in for the ANA-MP module player (anakata.*), which no package registry serves: a plain
 * replacement written from its one caller. It decodes no tracker module: it plays as many bytes
 * of silence as the module file holds.
 */
package anakata.sound.output;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/**
 * Plays sound data on a Java Sound line opened in the given format.
 */
public class JavaSoundOutput implements Output
{
    private SourceDataLine line;
    private int bufferSize;

    /**
     * @param bufferSize how many sample frames are written at a time
     */
    public JavaSoundOutput(SoundDataFormat format, int bufferSize) throws LineUnavailableException
    {
        AudioFormat audioFormat = new AudioFormat(format.getRate(), format.getBits(), format.getChannels(), true, false);
        this.bufferSize = bufferSize * audioFormat.getFrameSize();
        line = AudioSystem.getSourceDataLine(audioFormat);
        line.open(audioFormat);
        line.start();
    }

    public int getBufferSize()
    {
        return bufferSize;
    }

    public void write(byte[] data, int length)
    {
        line.write(data, 0, length);
    }

    public void close()
    {
        line.close();
    }
}

/*
 * Stand-in for the ANA-MP module player (anakata.*), which no package registry serves: a plain
 * replacement written from its one caller. It decodes no tracker module: it plays as many bytes
 * of silence as the module file holds.
 */
package anakata.sound.output;

/**
 * The format of the sound data an output plays: bits a sample, samples a second, channels.
 */
public class SoundDataFormat
{
    private int bits;
    private int rate;
    private int channels;

    public SoundDataFormat(int bits, int rate, int channels)
    {
        this.bits = bits;
        this.rate = rate;
        this.channels = channels;
    }

    public int getBits()
    {
        return bits;
    }

    public int getRate()
    {
        return rate;
    }

    public int getChannels()
    {
        return channels;
    }
}

/*
 * Stand-in for the ANA-MP module player (anakata.*), which no package registry serves: a plain
 * replacement written from its one caller. It decodes no tracker module: it plays as many bytes
 * of silence as the module file holds.
 */
package anakata.sound.output;

/**
 * Where a player writes the sound it makes.
 */
public interface Output
{
    /**
     * @return how many bytes the player should write at a time
     */
    int getBufferSize();

    void write(byte[] data, int length);

    void close();
}

/*
 * Stand-in for the ANA-MP module player (anakata.*), which no package registry serves: a plain
 * replacement written from its one caller. It decodes no tracker module: it plays as many bytes
 * of silence as the module file holds.
 */
package anakata.modplay;

import anakata.sound.output.Output;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Plays a loaded module on an output, one buffer a call.
 */
public class Player
{
    private Output output;
    private long bytesLeft;

    public void init(Output output, boolean interpolate)
    {
        this.output = output;
    }

    /**
     * Reads the module file; a missing or unreadable one throws.
     */
    public void load(String module) throws IOException
    {
        bytesLeft = Files.readAllBytes(Paths.get(module)).length;
    }

    /**
     * Writes the next buffer of the module to the output.
     *
     * @return false once the whole module has been played
     */
    public boolean play()
    {
        int length = (int) Math.min(bytesLeft, output.getBufferSize());
        output.write(new byte[length], length);
        bytesLeft -= length;
        return bytesLeft > 0;
    }

    public void close()
    {
        output.close();
    }
}

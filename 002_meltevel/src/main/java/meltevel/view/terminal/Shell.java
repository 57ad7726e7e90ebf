package meltevel.view.terminal;

import java.io.IOException;

/**
 * Defines an interface to taking the place of a real shell.
 */
public interface Shell {
    
    /**
     * Reads data from the shell and stores the data into the given buffer.
     * 
     * @param aaBuffer A non-zero length array where data read will be stored.
     * @throws java.io.IOException on error.
     * @return The number of bytes read into buffer or -1 if there is no more data because the end
     * of the stream has been reached.
     */
    public int read(byte[] aaBuffer) throws IOException;
    
    /**
     * Writes data to the shell.
     * 
     * @param aaBuffer Data to write to the shell.
     * @throws java.io.IOException on error.
     */
    public void write(byte[] aaBuffer) throws IOException;
}

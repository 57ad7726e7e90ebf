/*
 * Launches an external command as a child process as soon as it is constructed and keeps the
 * Process in a field.
 */
package meltevel.view.terminal;

import java.io.IOException;

public class ExecShell implements Shell {
    
    private String[] maCommand;
    private Process moProcess;
    
//-------------------------------------------------------------------------------------------------
    
    public ExecShell(String[] aaCommand) {
        
        // The process starts in the constructor. If exec fails the exception is rethrown
        // unchecked to the caller.
        try {
            
            // The array form runs the first element as the program and passes the rest as
            // arguments, with no shell splitting of spaces or quotes.
            moProcess = Runtime.getRuntime().exec(aaCommand);
            
        } catch(IOException aoException) {
            throw new RuntimeException(aoException);
        }
        
    }
    
//-------------------------------------------------------------------------------------------------
    
    public int read(byte[] aaBuffer) throws IOException {
        
        return 0;
        
    }
    
//-------------------------------------------------------------------------------------------------
    
    public void write(byte[] aaBuffer) throws IOException {
        
        
        
    }
    
//-------------------------------------------------------------------------------------------------
    
}

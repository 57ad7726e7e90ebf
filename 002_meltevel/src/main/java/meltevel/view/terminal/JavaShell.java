/*
 * Builds three in-memory pipe pairs when constructed. Text printed to moInputPrintStream becomes
 * readable from moInputStream, moErrorPrintStream likewise feeds moErrorStream, and bytes written
 * to moOutputStream can be read back line by line through moOutputStreamReader. Display's
 * two-argument constructor uses this class as its default Shell.
 */
package meltevel.view.terminal;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;

import meltevel.log.Log;

// Class is really not complete, does not work.

public class JavaShell implements Shell {
    
    private InputStream moInputStream;
    private PrintStream moInputPrintStream;
    
    private InputStream moErrorStream;
    private PrintStream moErrorPrintStream;
    
    private OutputStream moOutputStream;
    private BufferedReader moOutputStreamReader;
    
//-------------------------------------------------------------------------------------------------
    
    public JavaShell() {
        
        try {
            
            PipedOutputStream oInputPipe = new PipedOutputStream();
            moInputPrintStream = new PrintStream(oInputPipe);
            // A PipedInputStream holds 1024 bytes by default, and the writer blocks once it is
            // full, so each pair needs its reader on a different thread from its writer.
            moInputStream = new PipedInputStream(oInputPipe);
            
            PipedOutputStream oErrorPipe = new PipedOutputStream();
            moErrorPrintStream = new PrintStream(oErrorPipe);
            moErrorStream = new PipedInputStream(oErrorPipe);
            
            moOutputStream = new PipedOutputStream();
            // This pair runs the other way: the field is the writing end, and the reader wraps the
            // connected input.
            PipedInputStream oOutputPipe = new PipedInputStream((PipedOutputStream)moOutputStream);
            moOutputStreamReader = new BufferedReader(new InputStreamReader(oOutputPipe));
            
        } catch(IOException aoException) {
            
            // A failure is logged rather than thrown, so the object still gets built, and the
            // fields after the failing step stay null.
            Log.write(Log.ERROR, aoException);
            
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

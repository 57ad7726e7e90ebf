/*
 * Runs a command, by default "bash -li", as a child process on a background worker that starts
 * from the constructor. When the process is up, the worker stores the process, a stream that
 * merges the process's standard output and error, and its standard input; callers use all three.
 * read waits on the worker's monitor until the stream is set, and write drops data until the
 * process's input is known. destroy stops the worker and kills the process if it has started.
 */
package meltevel.view.terminal;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import meltevel.log.Log;
import meltevel.util.InputStreamPump;
import meltevel.util.thread.Worker;

public class ProcessShell implements Shell {

    private String msCommand;
    /**
     * Worker that creates the process; it is also the monitor that read waits on and that destroy
     * locks.
     */
    private ProcessStarter moProcessStarter;

    private Process moProcess;
    private InputStream moInputStream;
    private OutputStream moOutputStream;

//-------------------------------------------------------------------------------------------------

    public ProcessShell() {

        // "-li" asks bash for an interactive login shell.
        this("bash -li");

    }

//-------------------------------------------------------------------------------------------------

    public ProcessShell(String asCommand) {

        msCommand = asCommand;

        // The worker starts inside this call, so msCommand must be set before this line, because
        // run reads it.
        moProcessStarter = new ProcessStarter();

    }

//-------------------------------------------------------------------------------------------------

    public int read(byte[] aaBuffer) throws IOException {

        // Waits on the same monitor that ProcessStarter notifies. The loop covers both spurious
        // wakeups and a stream that is already set before waiting.
        synchronized(moProcessStarter) {

            try {

                while(moInputStream == null) {

                    moProcessStarter.wait();

                }

            } catch(InterruptedException aoException) {

                // An interrupted wait reports -1, the same as end of stream.
                return -1;

            }

        }

        // The read happens outside the lock, so a blocking read doesn't hold the monitor that
        // destroy and the worker need.
        return moInputStream.read(aaBuffer);

    }

//-------------------------------------------------------------------------------------------------

    public void write(byte[] aaBuffer) throws IOException {

        // Writes made before the process has started are silently dropped.
        if(moOutputStream == null) return;
        moOutputStream.write(aaBuffer);
        // Flushing passes each buffer to the process at once instead of leaving it buffered.
        moOutputStream.flush();

    }

//-------------------------------------------------------------------------------------------------

    /**
     * Ends the shell process, once it has started, and so the pumps and readers of its streams.
     */
    public void destroy() {

        synchronized(moProcessStarter) {

            moProcessStarter.stop();

            // A process that is still being created is null here and is not killed by this line.
            if(moProcess != null) moProcess.destroyForcibly();

        }

    }

//-------------------------------------------------------------------------------------------------

    private class ProcessStarter extends Worker {

        public ProcessStarter() {

            start();

        }

        public void run() {

            Log.write(Log.DEBUG, "Starting new shell process...");

            try {

                // The string form splits the command on whitespace, so quoted arguments are not
                // kept together.
                moProcess = Runtime.getRuntime().exec(msCommand);
                // Standard output and error merge into one stream, so a single read call sees
                // both.
                moInputStream = new CombinedInputStream(ProcessShell.this, moProcess.getInputStream(), moProcess.getErrorStream());
                moOutputStream = moProcess.getOutputStream();

                // Notifies under the monitor that read waits on, waking every blocked reader. A
                // shell destroyed while its process started ends that process here.
                synchronized(this) {

                    if(!isExecuting()) moProcess.destroyForcibly();
                    notifyAll();

                }

            } catch(IOException aoException) {

                Log.write(aoException);

                // Readers are woken with an empty stream, so read reports end of stream.
                synchronized(this) {

                    moInputStream = new ByteArrayInputStream(new byte[0]);
                    notifyAll();

                }

                return;

            }

            Log.write(Log.DEBUG, "New shell process started.");

            try {

                // Blocks the worker until the process exits; an interrupt ends run without logging
                // an exit code.
                moProcess.waitFor();

            } catch(InterruptedException aoException) {

                return;

            }

            // exitValue is safe here because waitFor has returned.
            Log.write("Process terminated with exit code: " + moProcess.exitValue());

        }

    }

//-------------------------------------------------------------------------------------------------

    private static class CombinedInputStream extends InputStream {

        /**
         * Two pump threads copy the two source streams into one pipe, and every read and skip
         * comes from that pipe. close shuts the pipe and both sources.
         */
        private final ProcessShell moProcessShell;

        private InputStream moStreamOne;
        private InputStream moStreamTwo;
        private InputStream moInputStream;

//-------------------------------------------------------------------------------------------------

        public CombinedInputStream(ProcessShell aoProcessShell, InputStream aoStreamOne, InputStream aoStreamTwo) throws IOException {

            moProcessShell = aoProcessShell;

            moStreamOne = aoStreamOne;
            moStreamTwo = aoStreamTwo;

            // Both pumps write into the same pipe, so data from the two streams arrives
            // interleaved in the order the pumps write it.
            PipedOutputStream oPipedOutputStream = new PipedOutputStream();
            moInputStream = new PipedInputStream(oPipedOutputStream);

            // The pumps start at once, so process output flows into the pipe even before anyone
            // reads it.
            new InputStreamPump(aoStreamOne, oPipedOutputStream).start();
            new InputStreamPump(aoStreamTwo, oPipedOutputStream).start();

        }

//-------------------------------------------------------------------------------------------------

        public int available() throws IOException {

            return moInputStream.available();

        }

//-------------------------------------------------------------------------------------------------

        public void close() throws IOException {

            IOException oExceptionOne = null;
            IOException oExceptionTwo = null;

            try {

                // A failure closing the pipe is only logged; failures on the sources are collected
                // and thrown after both have been tried.
                moInputStream.close();

            } catch(IOException aoException) {

                Log.write(aoException);

            }

            try {

                moStreamOne.close();

            } catch(IOException aoException) {

                oExceptionOne = aoException;

            }

            try {

                moStreamTwo.close();

            } catch(IOException aoException) {

                oExceptionTwo = aoException;

            }

            // If both sources fail, one IOException carries both messages; if only one fails, that
            // exception is rethrown as it is.
            if((oExceptionOne != null) & (oExceptionTwo != null)) {

                throw new IOException("Failure closing both streams:\n" +
                                      "  Stream One: " + oExceptionOne.getMessage() + "\n" +
                                      "  Stream Two: " + oExceptionTwo.getMessage());

            }

            if((oExceptionOne != null) & (oExceptionTwo == null)) {

                throw oExceptionOne;

            }

            if((oExceptionOne == null) & (oExceptionTwo != null)) {

                throw oExceptionTwo;

            }

        }

//-------------------------------------------------------------------------------------------------

        public boolean markSupported() {

            // mark and reset are not passed on to the pipe, so this stream reports no mark
            // support.
            return false;

        }

//-------------------------------------------------------------------------------------------------

        public int read() throws IOException {

            // Every read and skip goes to the pipe, not to the raw process streams.
            return moInputStream.read();

        }

//-------------------------------------------------------------------------------------------------

        public int read(byte[] aaBuffer) throws IOException {

            return moInputStream.read(aaBuffer);

        }

//-------------------------------------------------------------------------------------------------

        public int read(byte[] aaBuffer, int aiOffset, int aiLength) throws IOException {

            return moInputStream.read(aaBuffer, aiOffset, aiLength);

        }

//-------------------------------------------------------------------------------------------------

        public long skip(long aiLength) throws IOException {

            return moInputStream.skip(aiLength);

        }

//-------------------------------------------------------------------------------------------------

    }

}

package meltevel;

import meltevel.log.Log;

/**
 * The <code>ShutdownHook</code> class provides a basic shutdown thread
 * handler {@link Thread} that attempts to insure a clean shutdown of the
 * main program.
 */

public class ShutdownHook extends Thread {

    /**
     * The run method. Stop the main engine if it is still running.
     */
    public void run()
    {
        MainEngine oMainEngine = MainEngine.get();

        // After a normal stop the engine is no longer running, so the hook does nothing and stop
        // is not repeated.
        if (!oMainEngine.isRunning()) return;

        Log.write(Log.WARN,"Emergency shutdown started...");

        oMainEngine.stop();

        Log.write(Log.WARN,"Emergency shutdown finished.");
    }
}

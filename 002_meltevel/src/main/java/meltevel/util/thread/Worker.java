package meltevel.util.thread;

/** Worker.
 *
 *  $Id$
 *
 */

public abstract class Worker
   implements Runnable
{
   /** Worker thread. */
   private Thread moThread;

   /** Daemon flag. */
   private boolean mbDaemon;

   /** Executing. */
   private volatile boolean mbExecuting;

   /** Create worker. */
   public Worker()
   {
      this( false );
   }


   /**
    * Create worker.
    * @param abDaemon Daemon status.
    */
   public Worker( boolean abDaemon )
   {
      mbDaemon = abDaemon;
   }


   /**
    * Determine whether thread is executing.
    * @return Execution status.
    */
   public boolean isExecuting()
   {
      return mbExecuting && moThread != null && moThread.isAlive();
   }


   /** Start worker thread. */
   public void start()
   {
      // Starting while already running is ignored.
      if ( isExecuting() ) return;

      moThread = new Thread( this, "meltevel.util.Worker" );

      moThread.setDaemon( mbDaemon );

      // Set before the thread starts so run sees it as executing on its first check.
      mbExecuting = true;
      moThread.start();
   }


   /** Stop worker thread.*/
   public void stop()
   {
      if ( !isExecuting() ) return;

      // Clearing the flag ends run loops that poll isExecuting; the interrupt also wakes a thread
      // waiting in sleep, wait or join.
      mbExecuting = false;
      moThread.interrupt();
   }


   /** Stop worker thread and wait for thread to complete. */
   public void stopAndWait()
   {
      stop();

      // If the calling thread is interrupted, it returns without waiting further.
      try { moThread.join(); }
      catch ( InterruptedException aoException ) {}
   }


   /**
    * Stop worker thread and wait for thread to complete.
    * @param aiTimeout Time in milliseconds to wait for thread to complete.
    */
   public void stopAndWait( int aiTimeout )
   {
      stop();

      // A timeout of 0 waits without limit, as Thread.join does.
      try { moThread.join( aiTimeout ); }
      catch ( InterruptedException aoException ) {}
   }


   /**
    * Get worker thread.
    * @return Thread.
    */
   public Thread getWorkerThread()
   {
      return moThread;
   }
}

package meltevel.util.thread;

import meltevel.log.Log;

/**
 *  ThreadPoolThread.
 */
class ThreadPoolThread
         extends Thread {
	/**
	 *  Create.
	 *
	 *@param  aoThreadPool  Thread pool.
	 */
	ThreadPoolThread(ThreadPool aoThreadPool) {
		// The thread joins the pool's ThreadGroup, so the pool's activeCount counts it and
		// ThreadPool.uncaughtException sees its uncaught exceptions.
		super(aoThreadPool, (new StringBuffer()).append(
				"ThreadPoolThread-").append(miThreadCount++).
				toString());

		moThreadPool = aoThreadPool;
	}


	/**
	 *  Get identifier.
	 *
	 *@return    Identifier.
	 */
	public int getIdentifier() {
		return miIndex;
	}


	/**
	 *  Set thread pool thread monitor.
	 *
	 *@param  aoMonitor  Monitor.
	 */
	public void setMonitor(ThreadPoolThreadMonitor aoMonitor) {
		moMonitor = aoMonitor;
	}


	/**
	 *  Get thread pool thread monitor.
	 *
	 *@return    Monitor.
	 */
	public ThreadPoolThreadMonitor getMonitor() {
		return moMonitor;
	}


	/**  Run thread. */
	public void run() {
		// The loop checks for interruption only between runnables.
		while (!isInterrupted()) {
			// Every pool thread takes from the same shared queue.
			Runnable oRunnable = (Runnable) moThreadPool.getRunnableQueue().get();

			// Decrease available thread count
			moThreadPool.decreaseAvailableThreadCount();

			if (moMonitor != null) {
				moMonitor.threadAllocated();
			}

			// Run the runnable
			try {
				oRunnable.run();
			}
			catch (Throwable aoThrowable) {
				// Any Throwable is logged so the thread survives and keeps serving the queue.
				Log.write(Log.ERROR, aoThrowable);
			}

			if (moMonitor != null) {
				moMonitor.threadDeallocated();
			}

			moThreadPool.increaseAvailableThreadCount();
		}

		if (moMonitor != null) {
			moMonitor.threadTerminated();
		}
	}


	/**  Identifier. */
	private int miIndex = miThreadCount;

	/**  Thread pool. */
	ThreadPool moThreadPool;

	/**  Monitor. */
	ThreadPoolThreadMonitor moMonitor;

	/**  Global thread count. */
	private static int miThreadCount;

}

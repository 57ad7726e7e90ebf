package meltevel.util.thread;

import meltevel.log.Log;

/**
 *  Thread pool.
 */
public class ThreadPool
         extends ThreadGroup {
	/**  Thread pool num. */
	private static int miThreadPoolCount;

	/**
	 *  Runnable queue.
	 */
	private BlockingQueue moRunnableQueue = new BlockingQueue();

	/**
	 *  Minimum size.
	 */
	private int miMinimumSize;

	/**
	 *  Maximum size.
	 */
	private int miMaximumSize;

	/**
	 *  Executing.
	 */
	private boolean mbExecuting;

	/**
	 *  Available;
	 */
	private int miAvailable;

	/**
	 *  Monitor.
	 */
	private ThreadPoolMonitor moMonitor;

	/**
	 *  Create.
	 */
	public ThreadPool() {
		this(0, 0);
	}


	/**
	 *  Create.
	 *
	 *@param  aiMinimum  Minimum.
	 *@param  aiMaximum  Maximum.
	 */
	public ThreadPool(int aiMinimum, int aiMaximum) {
		// Pools are named from a static counter: "ThreadPool-0", "ThreadPool-1" and so on.
		super((new StringBuffer()).append("ThreadPool-").
				append(miThreadPoolCount++).toString());
		// The minimum is set first, so its threads are started before the maximum is applied; a
		// size of 0 starts none.
		setMinimumSize(aiMinimum);
		setMaximumSize(aiMaximum);
	}


	/**
	 *  Set the minimum number of threads for this pool.
	 *
	 *@param  aiSize  Minimum number.
	 */
	public synchronized void setMinimumSize(int aiSize) {
		miMinimumSize = aiSize;

		// activeCount counts live threads in this ThreadGroup, which includes every pool thread
		// since each is created in this group.
		if (activeCount() < aiSize) {
			grow(aiSize - activeCount());
		}
	}


	/**
	 *  Get the pool's minimum size.
	 *
	 *@return    Minimum size.
	 */
	public int getMinimumSize() {
		return miMinimumSize;
	}


	/**
	 *  Set the maximum number of threads for this pool.
	 *
	 *@param  aiSize  Maximum number.
	 */
	public void setMaximumSize(int aiSize) {
		miMaximumSize = aiSize;

		if (activeCount() > aiSize) {
			shrink(activeCount() - aiSize);
		}
	}


	/**
	 *  Get the pool's maximum size.
	 *
	 *@return    Maximum size.
	 */
	public int getMaximumSize() {
		return miMaximumSize;
	}


	/**
	 *  Allow threads to execute runnables.
	 */
	public synchronized void allow() {
		// A new pool drops all work until allow is called, since mbExecuting starts false.
		mbExecuting = true;
	}


	/**
	 *  Execute a runnable in this pool.
	 *
	 *@param  aoRunnable  Runnable.
	 */
	public synchronized void execute(Runnable aoRunnable) {
		// If we aren't executing then we won't do a thing
		if (!mbExecuting) {
			return;
		}

		// A thread is added only when none is idle and the maximum allows it; otherwise the
		// runnable waits in the queue.
		if (miAvailable == 0 & canGrow()) {
			grow(1);
		}

		moRunnableQueue.add(aoRunnable);
	}


	/**
	 *  Disallow threads to execute runnables.
	 */
	public synchronized void disallow() {
		mbExecuting = false;
	}


	/**
	 *  Determine if pool can grow.
	 *
	 *@return    Whether or not pool can grow.
	 */
	private boolean canGrow() {
		// A maximum of 0 means no upper limit.
		return miMaximumSize == 0 | activeCount() < miMaximumSize;
	}


	/**
	 *  Grow pool.
	 *
	 *@param  aiSize  Size.
	 */
	private void grow(int aiSize) {
		for (int iIndex = 0; iIndex < aiSize; iIndex++) {
			ThreadPoolThread oNewThread = new ThreadPoolThread(this);
			oNewThread.start();
			// New threads count as available at once, before they reach the queue, so execute does
			// not grow again for the same idle thread.
			miAvailable++;
		}
		if (moMonitor != null) {
			// The monitor is told once per grow call, not once per thread.
			moMonitor.threadPoolGrew();
		}
	}


	/**
	 *  Shrink the pool.
	 *
	 *@param  aiSize  Size.
	 */
	private void shrink(int aiSize) {
	}


	/**
	 *  Catch exceptions that are thown in the event of uncaught thread
	 *  exceptions.
	 *
	 *@param  aoThread     Thread.
	 *@param  aoThrowable  Throwable.
	 */
	public void uncaughtException(Thread aoThread, Throwable aoThrowable) {
		// Overrides the ThreadGroup default so exceptions escaping pool threads go to Log.
		Log.write(Log.ERROR, aoThrowable);
	}


	/**
	 *  Set pool monitor.
	 *
	 *@param  aoMonitor  Monitor.
	 */
	public void setMonitor(ThreadPoolMonitor aoMonitor) {
		moMonitor = aoMonitor;
	}


	/**
	 *  Get pool monitor.
	 *
	 *@return    Monitor.
	 */
	public ThreadPoolMonitor getMonitor() {
		return moMonitor;
	}


	/**
	 *  Get runnable queue.
	 *
	 *@return    Runnable queue.
	 */
	BlockingQueue getRunnableQueue() {
		return moRunnableQueue;
	}


	/**  Reduce avaialble thread count. */
	synchronized void decreaseAvailableThreadCount() {
		// Called by a pool thread when it takes a runnable; increaseAvailableThreadCount is called
		// once the runnable finishes.
		miAvailable--;
	}


	/**  Increase available thread count. */
	synchronized void increaseAvailableThreadCount() {
		miAvailable++;
	}
}

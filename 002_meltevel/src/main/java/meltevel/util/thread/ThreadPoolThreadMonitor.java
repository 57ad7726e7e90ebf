package meltevel.util.thread;

/**
 *  Thread pool thread monitor.
 */
public interface ThreadPoolThreadMonitor {
	/**  Thread allocated. */
	void threadAllocated();


	/**  Thread deallocated. */
	void threadDeallocated();


	/**  Thread terminated. */
	void threadTerminated();

}

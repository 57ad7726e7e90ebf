package meltevel.util.thread;

/**
 *  Thread pool monitor.
 */
public interface ThreadPoolMonitor {
	/**  Thread pool grew. */
	void threadPoolGrew();


	/**  Thread pool shrank. */
	void threadPoolShrank();
}

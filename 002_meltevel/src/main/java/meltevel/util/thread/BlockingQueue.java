package meltevel.util.thread;

import java.util.concurrent.LinkedBlockingQueue;

/**
 *  Unbounded first-in first-out queue whose get blocks until an item is
 *  available.
 */
class BlockingQueue {
	/**
	 *  Add an item to the end of the queue.
	 *
	 *@param  aoItem  Item.
	 */
	public void add(Object aoItem) {
		moQueue.add(aoItem);
	}


	/**
	 *  Take the first item, waiting until there is one.
	 *
	 *@return    Item, or null if the waiting thread was interrupted (its
	 *      interrupt flag is then set again).
	 */
	public Object get() {
		try {
			return moQueue.take();
		}
		catch (InterruptedException aoException) {
			Thread.currentThread().interrupt();
			return null;
		}
	}


	/**  Queue. */
	private LinkedBlockingQueue moQueue = new LinkedBlockingQueue();

}

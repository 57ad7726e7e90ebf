package selririx.cid;

/**
 * Lets execution ask whether a line is a breakpoint and block until the debugger releases it.
 */
public interface DebugMediator {

	/**
	 * @return
	 *         if line is a breakPoint
	 */
	public boolean isBreakPoint(int line);
	
	/**
	 * Returns when the debugger stops executing the line (after it was activited on a break point)
	 */
	public void waitOnLine(int line);
}

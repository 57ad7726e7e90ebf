package selririx.cid.debugger;

import selririx.cid.Node;

/**
 * Told by WhileDebugger when a variable first gets a value and whenever it changes.
 */
public interface WatchVariableListener
{
	public void variableAdded(String name, Node value);

	public void variableUpdated(String name, Node newValue);
}

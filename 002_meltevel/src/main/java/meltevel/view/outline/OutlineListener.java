/*
 * Callbacks from Outline: one press, two presses or three presses on a node.
 */
package meltevel.view.outline;

import meltevel.data.Node;

public interface OutlineListener {
	public void selectLink(Node aoNode);
	public void selectDecl(Node aoNode);
	public void selectNode(Node aoNode);
}

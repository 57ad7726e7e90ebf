/*
 * A workspace is a view tree over an empty data node, whose children wrap the resources it holds.
 */
package meltevel;

import meltevel.data.DataNode;
import meltevel.data.ViewNode;
import meltevel.resource.Resource;

public class Workspace extends ViewNode {
	
	Workspace() {
		super(new DataNode());
	}


	public void add(Resource aoResource) {
		super.add(new ViewNode(aoResource));
	}


	public void remove(Resource aoResource) {
		int iCount = getChildCount();
		for (int iIndex = 0; iIndex < iCount; iIndex++) {
			ViewNode oChild = (ViewNode) getChild(iIndex);
			// Compared by identity; only the first child wrapping this resource is removed.
			if (oChild.getRealNode() == aoResource) {
				super.remove(oChild);
				break;
			}
		}
	}
}

package meltevel;

import meltevel.data.DataNode;

/**
 * The <code>PreferenceGroup</code> class provides a representation of a
 * preference definition node.
 */

public class PreferenceGroup extends DataNode {

}

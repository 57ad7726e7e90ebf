/*
 * Contract for turning a line source into an outline Node tree.
 */
package meltevel.view.outline;

import meltevel.data.Node;

public interface OutlineParser
{
	String MISSING_LABEL = "<missing>";

	Node parse(OutlineLineSource aoSource);
}

package meltevel;

import meltevel.data.DataNode;

/**
 * The <code>PreferenceNode</code> class provides a representation of a
 * preference definition.
 */

public class PreferenceNode extends DataNode {

    /**
     * Get the full name of the preference.
     */
    public String getFullName()
    {
        // Builds "path:name", e.g. "/program" and "width" give "/program:width". Missing parts
        // append as "null".
        StringBuffer oBuffer = new StringBuffer();

        oBuffer.append((String) getResource("path"));
        oBuffer.append(":");
        oBuffer.append((String) getResource("name"));
        return oBuffer.toString();
    }

}

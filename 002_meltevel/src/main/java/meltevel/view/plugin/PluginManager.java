/*
 * A WorkView subclass that declares only a no-argument constructor.
 */
package meltevel.view.plugin;

import meltevel.WorkView;

public class PluginManager extends WorkView {

    public PluginManager() { }

}

package meltevel.plugin;

import meltevel.util.thread.Worker;

/**
 * Runs a plugin on a daemon thread of its own.
 */
public class PluginWorker extends Worker
{
    private Plugin moPlugin;

    public PluginWorker(Plugin aoPlugin)
    {
        super(true);
        moPlugin = aoPlugin;
    }

    public void run()
    {
        moPlugin.run();
    }
}

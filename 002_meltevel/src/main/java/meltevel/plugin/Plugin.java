package meltevel.plugin;

/**
 * A plugin loaded by the PluginEngine from a jar in the program's
 * <code>ext</code> directory. The jar's <code>plugin.xml</code> names the
 * implementing class, which needs a public no-argument constructor.
 * <p>
 * The engine calls <code>init()</code> when it starts, runs <code>run()</code>
 * on the plugin's own worker thread once the program has started (the thread
 * is interrupted when the program stops) and calls <code>destroy()</code> at
 * the stop.
 */
public interface Plugin extends Runnable
{
    /**
     * Prepares the plugin; called once after it is loaded.
     */
    public void init();

    /**
     * Releases the plugin's resources; called once after its worker stopped.
     */
    public void destroy();
}

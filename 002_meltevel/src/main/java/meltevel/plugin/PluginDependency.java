package meltevel.plugin;

/**
 * A plugin that another plugin needs, by name and version.
 */
public class PluginDependency
{
    private String msName;
    private String msVersion;

    public PluginDependency(String asName, String asVersion)
    {
        msName = asName;
        msVersion = asVersion;
    }
}

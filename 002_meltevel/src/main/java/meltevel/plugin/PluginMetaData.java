package meltevel.plugin;

/**
 * The description of a plugin read from its <code>plugin.xml</code>.
 */
public class PluginMetaData
{
    private String msName;
    private String msLabel;
    private String msClassName;
    private String msVersion;
    private String[] maAuthors;
    private PluginDependency[] maDependencies;

    public PluginMetaData(String asName, String asLabel, String asClassName, String asVersion, String[] aaAuthors, PluginDependency[] aaDependencies)
    {
        msName = asName;
        msLabel = asLabel;
        msClassName = asClassName;
        msVersion = asVersion;
        maAuthors = aaAuthors;
        maDependencies = aaDependencies;
    }

    /**
     * The name of the class that implements Plugin.
     */
    public String getClassName()
    {
        return msClassName;
    }
}

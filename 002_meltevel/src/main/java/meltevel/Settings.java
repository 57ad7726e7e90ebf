package meltevel;

/**
 * The <code>Settings</code> interface provides application default system
 * settings.
 */

public interface Settings {

    /** Default location of binary files. */
    public final static String BIN_DIRECTORY = "bin";

    /** Default location of etc directory files. */
    public final static String ETC_DIRECTORY = "etc";

    /** Default location of ext directory files. */
    public final static String EXT_DIRECTORY = "ext";

    /** Default location of library files. */
    public final static String LIB_DIRECTORY = "lib";

    /** Default location of plugin files. */
    public final static String PLUGIN_DIRECTORY = "plugin";

    /** Default location of syntax files. */
    public final static String SYNTAX_DIRECTORY = "syntax";

    /** Default location of tool files. */
    public final static String TOOL_DIRECTORY = "tool";

    /** Default location of syntax catalog. */
    public final static String SYNTAX_CATALOG = "syntax.catalog.xml";

}

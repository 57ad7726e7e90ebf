package meltevel;

/**
 * The <code>PreferenceKey</code> class provides public fixed key identifiers
 * for the general preference tree.
 */

public interface PreferenceKey {

    /** Main program preferences path. */
    public final static String PROGRAM = "/program";

    /** Interface preferences path. */
    public final static String INTERFACE = "/interface";

    /** General application frame path. */
    public final static String FRAME = "/program/frame";

    /** Startup program preferences path. */
    public final static String STARTUP = "/program/startup";

    /** Shutdown program preferences path. */
    public final static String SHUTDOWN = "/program/shutdown";

    /** Thread pool preferences. */
    public final static String THREAD_POOL = "/program/threadpool";

    /** Peer engine preferences. */
    public final static String PEER_ENGINE = "/program/peerengine";

    /** Default look and feel program preferences path. */
    public final static String LOOK_AND_FEEL = "/program/lookandfeel";

    /** Interface appearance program preferences path. */
    public final static String APPEARANCE = "/program/appearance";

    /** Work area preferences path. */
    public final static String WORKAREA = "/program/workarea";

    /** Work area resources preferences path. */
    public final static String RESOURCES = "/program/workarea/resources";

    /** Work area wallpaper preferences path. */
    public final static String WALLPAPER = "/program/workarea/wallpaper";

    /** Shortcut key preferences path. */
    public final static String SHORTCUT = "/keymap";

    /** Program shortcut key preferences path. */
    public final static String PROGRAM_SHORTCUT = "/keymap/program";

}

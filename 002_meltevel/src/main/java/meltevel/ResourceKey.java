package meltevel;

/**
 * The <code>ResourceKey</code> class provides public fixed key identifiers
 * for the general resource tree.
 */

public interface ResourceKey {

    /** The resource key for command line. */
    public final static String COMMAND_LINE = "command.line";

    /** The resource key for home directory. */
    public final static String HOME_DIRECTORY = "home.directory";

    /** The resource key for user directory. */
    public final static String USER_DIRECTORY = "user.directory";

    /** The resource key for work directory. */
    public final static String WORK_DIRECTORY = "work.directory";

    /** The resource key for shutdown hook. */
    public final static String SHUTDOWN_HOOK = "shutdown.hook";

    /** The resource key for keystroke grabber. */
    public final static String KEYSTROKE_GRABBER = "keystroke.grabber";

    /** The resource key for shortcut grabber. */
    public final static String SHORTCUT_GRABBER = "shortcut.grabber";

    /** The resource key for thread pool. */
    public final static String THREAD_POOL = "thread.pool";

}

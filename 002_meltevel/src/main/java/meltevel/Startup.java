package meltevel;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.channels.SocketChannel;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;

import meltevel.bus.Message;
import meltevel.bus.MessageBus;
import meltevel.bus.MessageListener;
import meltevel.gui.SplashScreen;
import meltevel.log.ConsoleLogger;
import meltevel.log.FileLogger;
import meltevel.log.Log;
import meltevel.message.RequestProgramHalt;
import meltevel.message.RequestResourceOpen;
import meltevel.message.RequestSplashScreenHide;
import meltevel.resource.Resource;
import meltevel.resource.ResourceException;
import meltevel.util.CommandLine;

//****************************************************************************
// File:
//    Startup.java
//
// Purpose:
//    Acts as the starting point of the program.
//****************************************************************************
public final class Startup implements Settings
    {
    /**
     * Option names passed to CommandLine as flags. Every check below compares a flag's value with
     * the string "true", so a new switch listed here is tested the same way.
     */
    public static final String[] FLAGS =
        {
        "help",
        "version",
        "daemon",
        "nosplash",
        "stop",
        "devel",
        "log.color"
        };

    /**
     * Set during class initialization. When Startup is the launched class, this happens before
     * main runs.
     */
    public static final long mlStartTime = System.currentTimeMillis();

    private static CommandLine moCommandLine;
    private static String msHomeDirectory;
    private static MessageHandler moMessageHandler;
    private static SplashScreen moSplash;
    /**
     * Millisecond timestamp, updated whenever the splash is shown, advanced or hidden.
     */
    private static long mlLastSplash = 0L;
    /**
     * Lazily holds Startup's Class object. It is the first argument of every message
     * processParameters sends.
     */
    static Class startupClass;

    //************************************************************************
    // Function:
    //    main()
    //
    // Purpose:
    //    Application execution starts here.
    //
    // Imports:
    //    string[] aaParameters  -- Array of String arguments.
    //************************************************************************
    public static void main(final String[] aaParameters)
        {
        // Before anything happens verify Java version.
        final String sJavaVersion = System.getProperty("java.version");

        // Verify Java version number.
        if (sJavaVersion.compareTo("1.4") < 0)
            {
            final String[] aMessage = new String[2];

            aMessage[0] = "You are running Java version "
                + sJavaVersion + ".";

            aMessage[1] = Version.name() + " requires Java 1.4"
                + " or later.";

            System.err.println(aMessage[0]);
            System.err.println(aMessage[1]);

            // The array is shown one element per line. The dialog blocks until dismissed, and only
            // then does the process exit with -1.
            JOptionPane.showMessageDialog(null, aMessage);
            System.exit(-1);
            }

        System.out.println("");
        System.out.println(Version.fullName());
        System.out.println("");
        System.out.println(Version.copyright());
        System.out.println(Version.name()
            + " comes with ABSOLUTELY NO WARRANTY.  This is free software,");
        System.out.println("and you are welcome to redistribute it under"
            + " certain conditions. ");

        // Create the initial console logger with default settings.
        moCommandLine = new CommandLine(aaParameters, FLAGS);

        // Loggers are registered before any Log.write below, so the version lines and peer traffic
        // reach the console and the optional log file.
        final ConsoleLogger oConsoleLogger = new ConsoleLogger();
        oConsoleLogger.setLevel(moCommandLine.get("log.level"));
        oConsoleLogger.setAnsiColor("true".equals(moCommandLine.get("log.color")));
        Log.addLogger(oConsoleLogger);

        // Create default file logger (if user specified a log file).
        final String sLogFile = moCommandLine.get("log.file");

        // A value of "true" is skipped, so a FileLogger is only created for an actual file name.
        if (sLogFile != null && ("true".equals(sLogFile) == false))
            {
            final FileLogger oUserFileLogger
                = new FileLogger(sLogFile);

            oUserFileLogger.setLevel(moCommandLine.get("log.level"));
            Log.addLogger(oUserFileLogger);
            }

        // If the user requested help, show it now.
        if ("true".equals(moCommandLine.get("help")))
            {
            System.out.println("");
            // Exits before the version is logged and before any peer is contacted or engine
            // started.
            showHelp();
            System.exit(0);
            }

        // Log the version number.
        Log.write(-100, "");
        Log.write(-100, "Version: " + Version.getVersion() + " "
            + Version.getState() + " (" + Version.getFullVersion()
            + ") " + Version.getBuildDate());

        Log.write(-100, "");

        // If the user requested the version show it now.
        if ("true".equals(moCommandLine.get("version")))
            {
            // The banner and version lines are already written at this point, so -version only has
            // to stop here.
            System.exit(0);
            }

        if ("true".equals(moCommandLine.get("devel")))
            {
            Log.write(-1, "Enabling DEVELOPMENT mode...");
            // Set before the peer check and before the engine starts, so the engine starts in
            // development mode.
            MainEngine.get().setDevel(true);
            }

        // Log a copy of the parameters we were started with.
        Log.write(Log.CONFIG, "Parameters: " + moCommandLine.toString());

        // Check if there is another peer running.
        if (isPeerRunning(moCommandLine))
            {
            System.exit(0);
            }

        // If the user requested to stop the engine then do nothing.
        if ("true".equals(moCommandLine.get("stop")))
            {
            // Reached only when no peer answered, so there is nothing to halt. Exit instead of
            // starting an instance just to stop it.
            System.exit(0);
            }

        // Time to start a new program.
        Log.write(Log.CONFIG, "Starting new instance of program...");

        // Show splash screen?
        if ("true".equals(moCommandLine.get("nosplash")) == false
            & "true".equals(moCommandLine.get("daemon")) == false)
            {
            showSplashScreen();
            }

        try
            {
            /* Start the engine first so we can guarantee that the GUI
               engine is waiting for any messages (including the
               starting parameters below).   Any methods that directly
               reference anything other than the main engine before this
               point will start-up those engines as a result.  So they
               should be avoided! */
            MainEngine.get().start();
            }
        catch (Throwable aoThrowable)
            {
            // Startup failures are only logged. The splash is still hidden and the parameters are
            // still processed.
            Log.write(Log.ERROR, aoThrowable);
            }

        // Hide splash screen.
        hideSplashScreen();

        // Process the parameters we were started-up with.
        try
            {
            processParameters(moCommandLine);
            }
        catch (Throwable aoThrowable)
            {
            Log.write(Log.ERROR, aoThrowable);
            }
        }


    //************************************************************************
    // Function:
    //    getCommandLine()
    //
    // Parameters:
    //    None.
    //
    // Returns:
    //    CommandLine  -- The loaded command line.
    //************************************************************************
    public static CommandLine getCommandLine()
        {
        return moCommandLine;
        }


    //************************************************************************
    // Function:
    //    getHomeDirectory()
    //
    // Purpose:
    //    Returns the path of the home directory.
    //
    // Parameters:
    //    None.
    //
    // Returns:
    //    String  -- The path of the home directory.
    //************************************************************************
    public static String getHomeDirectory()
        {
        // The result is cached once found. If no directory could be determined, the field stays
        // null and the lookup is repeated on the next call.
        if (msHomeDirectory == null)
            {
            // The property name is the name key plus ".home", for example -Dnovaworx.home=/opt/nw,
            // and it overrides the classpath search.
            final String sPropertyKey = Version.nameKey()
                + ".home";

            String sHomeDirectory
                = System.getProperty(sPropertyKey);

            final String classpath
                = System.getProperty("java.class.path");

            // For "a.jar:/opt/nw/lib/meltevel.jar" with ':' as separator, iIndex is 18 and iStart
            // is 6. The jar's directory is then "/opt/nw/lib", and the home is "/opt/nw".
            int iIndex = classpath.toLowerCase().indexOf(Version.nameKey()
                + ".jar");

            final int iStart
                = classpath.lastIndexOf(File.pathSeparator, iIndex) + 1;

            File oHomeDirectory = null;

            /* If the home directory was not explicitly specified try
               to determine it. If we are running from the distribution
               JAR then use the parent of the current dir, else use the
               parent of the dir containing the working JAR. */
            if (sHomeDirectory == null)
                {
                // A classpath that is exactly the bare jar name gives iIndex 0 and iStart 0, which
                // the branch below cannot handle. In that case the parent of the working directory
                // is used.
                if (classpath.equalsIgnoreCase(
                    Version.nameKey() + ".jar"))
                    {
                    oHomeDirectory = new File(
                        System.getProperty("user.dir"));

                    oHomeDirectory = oHomeDirectory.getParentFile();
                    }
                else if (iIndex > iStart)
                    {
                    oHomeDirectory = new File(
                        classpath.substring(iStart, iIndex - 1));

                    oHomeDirectory = oHomeDirectory.getParentFile();
                    }
                else
                    {
                    // Fallback: the working directory itself, not its parent.
                    oHomeDirectory = new File(
                        System.getProperty("user.dir"));

                    Log.write(Log.ERROR, "Could not determine "
                        + Version.name() + " home directory!");
                    }
                }
            else
                {
                oHomeDirectory = new File(sHomeDirectory);
                }

            // Create an absolute canonical representation of the file.
            if (oHomeDirectory != null)
                {
                try
                    {
                    // Resolves "." and ".." segments. On failure, the non-canonical file is kept.
                    oHomeDirectory
                        = oHomeDirectory.getCanonicalFile();
                    }
                catch (final IOException aoException)
                    {
                    Log.write(aoException);
                    }
                }

            // Get absolute path.
            if (oHomeDirectory != null)
                {
                msHomeDirectory
                    = oHomeDirectory.getAbsolutePath();
                }
            }

        return msHomeDirectory;
        }


    //************************************************************************
    // Function:
    //    showHelp()
    //
    // Purpose:
    //    Write help information to the output stream.
    //
    // Parameters:
    //    None.
    //
    // Returns:
    //    Nothing.
    //************************************************************************
    public static void showHelp()
        {
        System.out.println("Usage:");
        System.out.println("  java -jar "
            + Version.nameKey() + ".jar [options] [files]");

        System.out.println("");
        System.out.println("Options:");
        System.out.println("  -help               Show this help"
            + " information.");
        System.out.println("  -version            Show full version"
            + " information.");
        System.out.println("  -daemon             Start program in daemon mode.");
        System.out.println("  -nosplash           Do not show splash screen when starting.");
        System.out.println("  -log.level <level>  Set the logging level.");
        System.out.println("  -log.color          Use ANSI color codes for console logs.");
        System.out.println("  -log.file           Log to the specified file.");

        System.out.println("");
        System.out.println("Log Levels:");
        System.out.println("   none               No entries logged at all.");
        System.out.println("   fatal              Something very bad occurred that caused"
            + " the");
        System.out.println("                      program to fail and terminate.");
        System.out.println("   error              Something bad occurred and the program");
        System.out.println("                      may be in an unstable state.");
        System.out.println("   warn               Something bad occurred but the program");
        System.out.println("                      was able to recover to a stable state.");
        System.out.println("   info               Standard information about the operation");
        System.out.println("                      of the program. This is the default.");
        System.out.println("   config             Configuration information will also be"
            + " logged.");
        System.out.println("   debug              Debugging information will also be logged.");
        System.out.println("   all                All entries will be logged.");
        }


    //************************************************************************
    // Function:
    //    isPeerRunning()
    //
    // Purpose:
    //    Determines if there is a peer engine running that we can
    //    connect to.
    //
    // Imports:
    //    CommandLine  aoCommandLine  --  The loaded command line.
    //
    // Returns:
    //    bool  --  True if there is a peer engine running else false.
    //************************************************************************
    private static boolean isPeerRunning(
        final CommandLine aoCommandLine)
        {
        final Preferences oProgramPrefs
            = PreferenceEngine.get().getPreferences("/program/peerengine");

        // The peer port comes from preferences and defaults to 0. Any port below 1024, including
        // an unset one, means no connection is tried and the method reports that no peer is
        // running.
        final int iPort = oProgramPrefs.getInt("port", 0);

        if (iPort >= 1024)
            {
            Log.write(Log.INFO, "Connecting to peer (" + iPort + ")...");

            SocketChannel oChannel = null;

            try
                {
                final InetAddress oHost
                    = InetAddress.getByName("localhost");

                final InetSocketAddress oAddress
                    = new InetSocketAddress(oHost, iPort);

                oChannel = SocketChannel.open();
                oChannel.connect(oAddress);

                // Log the first line as the unique id of the peer.
                final BufferedReader oBufferRead
                    = new BufferedReader(new InputStreamReader(
                        oChannel.socket().getInputStream()));

                // The protocol runs in a fixed order. The peer first sends one identifying line,
                // then receives the serialized command line, then streams text until it closes.
                // This read blocks until that first line arrives or the peer closes.
                String sLine = oBufferRead.readLine();

                if (sLine != null)
                    {
                    Log.write(Log.INFO, "Connected to: " + sLine);
                    }
                else
                    {
                    Log.write(Log.INFO, "Connected to unknown service.");
                    }

                // Send our commandline arguments to the peer.
                Log.write(Log.INFO, "Sending parameters to engine...");

                // ObjectOutputStream writes its stream header when it is constructed. CommandLine
                // must be Serializable, or writeObject throws, which lands in the IOException
                // handler below.
                final ObjectOutputStream oObjectOut
                    = new ObjectOutputStream(
                        oChannel.socket().getOutputStream());

                oObjectOut.writeObject(aoCommandLine);
                oObjectOut.flush();
                Log.write(Log.INFO, "Parameters sent to engine.");

                // Any lines output are regurgitated.
                sLine = oBufferRead.readLine();

                // The loop ends only when the peer closes its side. Until then, this process keeps
                // echoing the peer's output to stdout.
                while (sLine != null)
                    {
                    System.out.println(sLine);
                    sLine = oBufferRead.readLine();
                    }

                // Disconnect from peer.
                Log.write(Log.INFO, "Disconnecting from peer...");
                oChannel.close();
                Log.write(Log.INFO, "Disconnected from peer.");

                return true;
                }
            catch (final ConnectException aoException)
                {
                // A refused connection lets startup go on and launch a new instance here.
                Log.write(Log.WARN, "Engine not running.");
                return false;
                }
            catch (final SocketException aoException)
                {
                Log.write(Log.ERROR, aoException);
                }
            catch (final IOException aoException)
                {
                Log.write(Log.ERROR, aoException);
                }

            // Any other socket or I/O failure also ends here. A failure after the connection was
            // made reports a peer as running, so main exits without starting its own engine.
            return oChannel != null && oChannel.isConnected();
            }

        return false;
        }


    //************************************************************************
    // Function:
    //    processParameters
    //
    // Purpose:
    //    Applies the loaded command line settings to the running program.
    //
    // Imports:
    //    CommandLine  aoCommandLine  --  The loaded command line.
    //
    // Returns:
    //    Nothing.
    //************************************************************************
    public static void processParameters(
        final CommandLine aoCommandLine)
        {
        Log.write(Log.CONFIG, "Processing parameters...");

        // If we are requested to stop the engine then do so now.
        if ("true".equals(aoCommandLine.get("stop")))
            {
            MessageBus.send(new RequestProgramHalt(
                (startupClass == null)
                ? (startupClass = classForName("meltevel.Startup"))
                : startupClass));

            return;
            }

        // Do we need to enter daemon mode?
        if (MainEngine.get().isDaemon() == false
            && "true".equals(aoCommandLine.get("daemon")))
            {
            Log.write(Log.CONFIG, "Enabling DAEMON mode...");
            MainEngine.get().setDaemon(true);
            }

        // If no files are provided then return.
        final Vector vFiles = aoCommandLine.getFiles();

        // With no files, a daemon returns without showing the frame. A non-daemon still shows it.
        if (vFiles.size() == 0)
            {
            // If we are daemon then return.
            if ("true".equals(aoCommandLine.get("daemon")))
                {
                return;
                }
            }
        else
            { // Process files we were given...
            Resource oResource = null;
            final Vector vResources = new Vector();

            for (int iIndex = 0; iIndex < vFiles.size(); iIndex++)
                {
                // Get the next filename on this line.
                String sFilename = (String)vFiles.get(iIndex);

                // Log a file was specified now.
                Log.write(Log.CONFIG, "Resource specified: "
                    + sFilename);

                try
                    {
                    // Create a canonical representation of the file.
                    final File oFile
                        = new File(sFilename).getCanonicalFile();

                    // Update the filename with the new value.
                    sFilename = oFile.getCanonicalPath();

                    // Create the resource with the given filename.
                    oResource
                        = ResourceEngine.get().createResource(oFile);

                    // Resources reporting isContainer are created but left out of the open
                    // request.
                    if (oResource.isContainer() == false)
                        {
                        vResources.add(oResource);
                        }
                    }
                catch (final ResourceException aoException)
                    {
                    // A failing file is logged and skipped. The remaining files are still
                    // processed.
                    Log.write(Log.ERROR, aoException);
                    }
                catch (final java.io.IOException aoException)
                    {
                    Log.write(Log.ERROR, aoException);
                    }
                }

            final Resource[] aResources
                = new Resource[vResources.size()];

            // Sent even when every file failed, in which case the array is empty.
            MessageBus.send(new RequestResourceOpen(
                (startupClass == null)
                    ? (startupClass = classForName("meltevel.Startup"))
                    : startupClass,
                (Resource[])vResources.toArray(aResources)));
            }

        // Show the main program frame.
        Log.write(Log.CONFIG, "Requesting that the frame be shown...");
        GuiEngine.get().requestFrameShow();
        }


    //************************************************************************
    // Function:
    //    showSplashScreen()
    //
    // Purpose:
    //    Create and show a splash screen.
    //
    // Imports:
    //    None.
    //
    // Returns:
    //    Nothing.
    //************************************************************************
    public static void showSplashScreen()
        {
        moSplash = new SplashScreen(13);
        mlLastSplash = System.currentTimeMillis();
        }


    //************************************************************************
    // Function:
    //    hideSplashScreen()
    //
    // Purpose:
    //    Make sure the splash screen disappears.
    //
    // Imports:
    //    None.
    //
    // Returns:
    //    Nothing.
    //************************************************************************
    public static void hideSplashScreen()
        {
        // Does nothing if no splash was shown or it was already hidden. This covers -nosplash and
        // -daemon.
        if (moSplash == null)
            {
            return; // No splash screen!
            }

        // Report the splash progress.
        final long lNow = System.currentTimeMillis();
        mlLastSplash = lNow;
        Log.write(Log.CONFIG, "Splash steps: "
            + moSplash.getProgress());

        // Hide the splash screen.
        moSplash.dispose();
        // Clearing the field turns later advanceSplashProgress calls into no-ops.
        moSplash = null;
        }


    //************************************************************************
    // Function:
    //    advanceSplashProgress()
    //
    // Purpose:
    //    Indicate that progress has been made on startup.
    //
    // Imports:
    //    None.
    //
    // Returns:
    //    Nothing.
    //************************************************************************
    public static void advanceSplashProgress()
        {
        // Delegates with placeholder text.
        advanceSplashProgress("Unknown source.");
        }


    //************************************************************************
    // Function:
    //    advanceSplashProgress()
    //
    // Purpose:
    //    Indicate that progress has been made on startup.
    //
    // Imports:
    //    String  asMessage  --  Optional text to display in splash.
    //
    // Returns:
    //    Nothing.
    //************************************************************************
    public static void advanceSplashProgress(final String asMessage)
        {
        // No-op once the splash is hidden or when none was shown.
        if (moSplash == null)
            {
            return; // No splash screen!
            }

        moSplash.advance();

        final long lNow = System.currentTimeMillis();
        mlLastSplash = lNow;
        }

    /**
     * Turns the checked ClassNotFoundException into an Error, so the lookup can be used inside an
     * expression.
     */
    static Class classForName(
        final String asClassName)
        {
        try
            {
            return Class.forName(asClassName);
            }
        catch (final ClassNotFoundException aoException)
            {
            throw new NoClassDefFoundError(aoException.getMessage());
            }
        }

    private static class MessageHandler implements MessageListener
        {
        public void messageReceived(final Message aoMessage)
            {
            if (aoMessage instanceof RequestSplashScreenHide)
                {
                }
            }
        }
    }

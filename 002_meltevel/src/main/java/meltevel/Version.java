package meltevel;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

//****************************************************************************
// File:
//    Version.java
//
// Purpose:
//    Provides version information for this program.
//****************************************************************************
public final class Version
    {
    /**
     * State codes read from version.state and translated by getStateDescription.
     */
    public static final int ALPHA = 0;
    public static final int BETA  = 1;
    public static final int PATCH = 2;
    public static final int UNMAINTAINED = 3;

    private String  msName      = "Meltevel";
    /**
     * Also forms the jar name "meltevel.jar" and the home property "meltevel.home" that Startup
     * looks for, so changing it changes both.
     */
    private String  msNameKey   = "meltevel";
    private String  msNameFull  = "Meltevel Development Environment";
    private String  msCopyright = "Copyright (C) 2000-2004 Alex Sample"
        + " All rights reserved.";
    private int     miMajor;
    private int     miMinor;
    private int     miMicro;
    private int     miState;
    private int     miBuild;
    private String  msBuildDate;

    /**
     * Built during class initialization, so the first call to any static method reads
     * version.properties. That resource is resolved relative to the package of Version.
     */
    private static Version moVersion = new Version();

    private Version()
        {
        final Properties oProperties = new Properties();

        // If loading fails, the stack trace is printed and the constructor returns early. All
        // numbers then stay 0 and the build date stays null.
        try (InputStream oStream = this.getClass().getResourceAsStream(
                "version.properties"))
            {
            oProperties.load(oStream);
            }
        catch (final IOException aoException)
            {
            aoException.printStackTrace();
            return;
            }

        // Get the integer from a property.
        miMajor = Integer.parseInt(
            oProperties.getProperty("version.major"));

        miMinor = Integer.parseInt(
            oProperties.getProperty("version.minor"));

        miMicro = Integer.parseInt(
            oProperties.getProperty("version.micro"));

        miState = Integer.parseInt(
            oProperties.getProperty("version.state"));

        miBuild = Integer.parseInt(
            oProperties.getProperty("version.build"));

        // Get the build date from a property.
        msBuildDate = oProperties.getProperty("version.date");
        }


    //************************************************************************
    // Function:
    //    name()
    //
    // Purpose:
    //    Returns the name of this program.
    //
    // Parameters:
    //    None.
    //
    // Returns:
    //    String  -- The name of this program.
    //************************************************************************
    public static final String name()
        {
        return moVersion.msName;
        }


    //************************************************************************
    // Function:
    //    nameKey()
    //
    // Purpose:
    //    Returns the name key of this program.
    //
    // Parameters:
    //    None.
    //
    // Returns:
    //    String  -- The name key of this program.
    //************************************************************************
    public static final String nameKey()
        {
        return moVersion.msNameKey;
        }


    //************************************************************************
    // Function:
    //    fullName()
    //
    // Purpose:
    //    Returns the full name of this program.
    //
    // Parameters:
    //    None.
    //
    // Returns:
    //    String  -- The full name of this program.
    //************************************************************************
    public static final String fullName()
        {
        return moVersion.msNameFull;
        }


    //************************************************************************
    // Function:
    //    copyright()
    //
    // Purpose:
    //    Returns the copyright of this program.
    //
    // Parameters:
    //    None.
    //
    // Returns:
    //    String  -- The copyright for this program.
    //************************************************************************
    public static final String copyright()
        {
        return moVersion.msCopyright;
        }


    //************************************************************************
    // Function:
    //    major()
    //
    // Purpose:
    //    Returns the major version of this program.
    //
    // Parameters:
    //    None.
    //
    // Returns:
    //    int  -- Version number.
    //************************************************************************
    public static final int major()
        {
        return moVersion.miMajor;
        }


    //************************************************************************
    // Function:
    //    minor()
    //
    // Purpose:
    //    Returns the minor version of this program.
    //
    // Parameters:
    //    None.
    //
    // Returns:
    //    int  -- Version number.
    //************************************************************************
    public static final int minor()
        {
        return moVersion.miMinor;
        }


    //************************************************************************
    // Function:
    //    micro()
    //
    // Purpose:
    //    Returns the micro version of this program.
    //
    // Parameters:
    //    None.
    //
    // Returns:
    //    int  -- Version number.
    //************************************************************************
    public static final int micro()
        {
        return moVersion.miMicro;
        }


    //************************************************************************
    // Function:
    //    state()
    //
    // Purpose:
    //    Returns the state of this version.
    //
    // Parameters:
    //    None.
    //
    // Returns:
    //    int  -- The state of this version.
    //************************************************************************
    public static final int state()
        {
        return moVersion.miState;
        }


    //************************************************************************
    // Function:
    //    build()
    //
    // Purpose:
    //    Return the build of this version.
    //
    // Parameters:
    //    None.
    //
    // Returns:
    //    int  -- The build of this version.
    //************************************************************************
    public static final int build()
        {
        return moVersion.miBuild;
        }


    //************************************************************************
    // Function:
    //    buildDate()
    //
    // Purpose:
    //    Return the date of this build.
    //
    // Parameters:
    //    None.
    //
    // Returns:
    //    String  -- The date of this build.
    //************************************************************************
    public static final String buildDate()
        {
        return moVersion.msBuildDate;
        }


    //************************************************************************
    // Function:
    //    getVersion()
    //
    // Purpose:
    //    Return the version of this build.
    //
    // Parameters:
    //    None.
    //
    // Returns:
    //    String  -- The version of this build.
    //************************************************************************
    public static final String getVersion()
        {
        // Example: major 1, minor 2, micro 3 gives "1.2.3".
        return major() + "." + minor() + "." + micro();
        }


    //************************************************************************
    // Function:
    //    getFullVersion()
    //
    // Purpose:
    //    Return the version of this build.
    //
    // Parameters:
    //    None.
    //
    // Returns:
    //    String  -- The version of this build.
    //************************************************************************
    public static final String getFullVersion()
        {
        // Example: 1.2.3 in state BETA with build 45 gives "1-2-3-1-45".
        return major() + "-" + minor() + "-" + micro()  + "-"
            + state() + "-" + build();
        }


    //************************************************************************
    // Function:
    //    getState()
    //
    // Purpose:
    //    Returns the state of this build.
    //
    // Parameters:
    //    None.
    //
    // Returns:
    //    String  --  The state of this build.
    //************************************************************************
    public static final String getState()
        {
        // Example: state BETA and build 45 give "Beta 45". For UNMAINTAINED the result starts with
        // a space, as in " 45".
        return getStateDescription(state()) + " " + build();
        }


    //************************************************************************
    // Function:
    //    getBuildDate()
    //
    // Purpose:
    //    Returns the date of this build.
    //
    // Parameters:
    //    None.
    //
    // Returns:
    //    String  --  The date of this build.
    //************************************************************************
    public static final String getBuildDate()
        {
        // Same value as buildDate(). It is null if version.properties could not be loaded.
        return buildDate();
        }


    //************************************************************************
    // Function:
    //    getStateDescription()
    //
    // Purpose:
    //    Returns the state in a human readable format.
    //
    // Parameters:
    //    STATE   --  One of ALPHA, BETA, PATCH or UNMAINTAINED.
    //
    // Returns:
    //    String  --  The human readable state of this version.
    //************************************************************************
    public static final String getStateDescription(final int aiState)
        {
        // A state value outside the four constants also yields an empty string.
        String sReturn = "";

        switch (aiState)
            {
            case ALPHA:
                {
                sReturn = "Alpha";
                break;
                }
            case BETA:
                {
                sReturn = "Beta";
                break;
                }
            case PATCH:
                {
                sReturn = "Patch";
                break;
                }
            case UNMAINTAINED:
                {
                sReturn = "";
                break;
                }
            }

        return sReturn;
        }
    }

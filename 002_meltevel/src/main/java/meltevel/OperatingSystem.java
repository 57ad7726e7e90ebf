package meltevel;

import java.io.File;

//****************************************************************************
// File:
//    OperatingSystem.java
//
// Purpose:
//    Provides facts about the operating system the program runs on.
//****************************************************************************
public final class OperatingSystem
    {
    /**
     * Only static helpers, so instances cannot be created.
     */
    private OperatingSystem()
        {
        // Do nothing.
        }


    //************************************************************************
    // Function:
    //    isFileSystemCaseSensitive()
    //
    // Purpose:
    //    Tells whether file names that differ only in case name different
    //    files, as the platform's own file name comparison has it.
    //
    // Parameters:
    //    None.
    //
    // Returns:
    //    boolean  -- True if the file system is case sensitive.
    //************************************************************************
    public static boolean isFileSystemCaseSensitive()
        {
        return !new File("a").equals(new File("A"));
        }
    }

package meltevel;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import meltevel.log.Log;

//****************************************************************************
// File:
//    Utilities.java
//
// Purpose:
//    Provides a set of miscellaneous methods.
//****************************************************************************
public final class Utilities
    {
    /**
     * Only static helpers, so instances cannot be created.
     */
    private Utilities()
        {
        // Do nothing.
        }


    //************************************************************************
    // Function:
    //    copyFile()
    //
    // Purpose:
    //    Copy a file from one location to another.
    //
    // Parameters:
    //    File  aoSource       -- File to copy.
    //    File  aoDestination  -- Where to copy to.
    //
    // Returns:
    //    Nothing.
    //************************************************************************
    public static void copyFile(final File aoSource, final File aoDestination)
        throws IOException
        {
        // Dont try to copy file if source does not exist.
        if (aoSource.exists() == false)
            {
            // A missing source returns silently. No exception is thrown and the destination is
            // left untouched.
            return;
            }

        // Make sure the destination directory exists.
        final File oParent = aoDestination.getParentFile();

        if (oParent != null)
            {
            // The mkdirs result is ignored. If the directory cannot be made, opening the output
            // stream throws.
            oParent.mkdirs();
            }

        // Open streams to the source and destination files.
        final FileInputStream oFileIn = new FileInputStream(aoSource);
        // An existing destination file is truncated and overwritten.
        final FileOutputStream oFileOut = new FileOutputStream(aoDestination);

        // Copy source bytes to destination file.
        final byte[] aBuffer = new byte[4096];
        int iCount = 0;

        try
            {
            // Each pass writes the bytes from the previous read before reading again. The first pass
            // writes 0 bytes, and the loop stops at end of file (-1) without writing.
            while (true)
                {
                oFileOut.write(aBuffer, 0, iCount);
                iCount = oFileIn.read(aBuffer, 0, aBuffer.length);

                if (iCount == -1)
                    {
                    break;
                    }
                }
            }
        finally
            {
            // Close fds to the source and destination files.
            oFileIn.close();
            oFileOut.close();
            }
        }


    //************************************************************************
    // Function:
    //    globToRE()
    //
    // Purpose:
    //    Convert a glob to a regular expression.
    //
    // Parameters:
    //    String  -- The glob to convert to a regular expression.
    //
    // Returns:
    //    String  -- The equivalent regular expression.
    //************************************************************************
    public static String globToRE(final String asGlob)
        {
        // Example: "*.{java,txt}" becomes the regular expression .*\.(java|txt). The result
        // carries no anchors.
        final StringBuffer oBuffer = new StringBuffer();

        boolean bBackslash = false;
        boolean bInsideGroup = false;

        // For each character in the glob expression.
        for (int iIndex = 0; iIndex < asGlob.length(); iIndex++)
            {
            // Get the next character.
            final char cChar = asGlob.charAt(iIndex);

            // Determine effect.
            if (bBackslash) // Directly use literal character.
                {
                // The character after a backslash is emitted escaped, so "\*" stays a literal
                // star. A backslash at the very end of the glob produces nothing.
                oBuffer.append('\\');
                oBuffer.append(cChar);
                bBackslash = false;
                }
            else // Convert glob to equivalent regular expression.
                {
                switch (cChar)
                    {
                    case '*':
                        {
                        oBuffer.append(".*");
                        break;
                        }
                    case '?':
                        {
                        oBuffer.append('.');
                        break;
                        }
                    case '.':
                        {
                        oBuffer.append("\\.");
                        break;
                        }
                    case '\\':
                        {
                        bBackslash = true;
                        break;
                        }
                    case '(':
                    case ')':
                    case '+':
                    case '$':
                    case '|':
                        {
                        // Characters that are operators in a regular expression match themselves.
                        oBuffer.append('\\');
                        oBuffer.append(cChar);
                        break;
                        }
                    case '{':
                        {
                        oBuffer.append('(');
                        bInsideGroup = true;
                        break;
                        }
                    case '}':
                        {
                        oBuffer.append(')');
                        bInsideGroup = false;
                        break;
                        }
                    case ',':
                        {
                        // A comma means alternation only inside braces. Groups do not nest, so the
                        // first '}' ends group mode.
                        if (bInsideGroup)
                            {
                            oBuffer.append('|');
                            }
                        else
                            {
                            oBuffer.append(',');
                            }

                        break;
                        }
                    default:
                        {
                        // All other characters are copied unchanged.
                        oBuffer.append(cChar);
                        break;
                        }
                    }
                }
            }

        return oBuffer.toString();
        }


    //************************************************************************
    // Function:
    //    getFileExtension()
    //
    // Purpose:
    //    Returns the extension of a file.
    //
    // Parameters:
    //    File  aoFile  -- The file to process.
    //
    // Returns:
    //    String  -- The extension of the file or null if has no extension.
    //************************************************************************
    public static final String getFileExtension(final File aoFile)
        {
        return getFileExtension(aoFile.getName());
        }


    //************************************************************************
    // Function:
    //    getFileExtension()
    //
    // Purpose:
    //    Returns the extension of a file.
    //
    // Parameters:
    //    String  asFilename  -- The filename to process.
    //
    // Returns:
    //    String  -- The extension of the file or null if has no extension.
    //************************************************************************
    public static final String getFileExtension(final String asFilename)
        {
        String sExtension = null;

        int iIndex = asFilename.lastIndexOf(".");

        // A leading dot (".profile") or no dot at all gives null. A trailing dot ("a.") gives an
        // empty string, and "archive.tar.gz" gives "gz".
        if (iIndex > 0) // Dont match against entire without extension.
            {
            sExtension = asFilename.substring(iIndex + 1);
            }

        return sExtension;
        }


    //************************************************************************
    // Function:
    //    getFileNameWithoutExtension()
    //
    // Purpose:
    //    Returns the filename of a file and excluding its extension.
    //
    // Parameters:
    //    File  aoFile  -- The file to process.
    //
    // Returns:
    //    String  -- The name of the file without its extension.
    //************************************************************************
    public static final String getFileNameWithoutExtension(final File aoFile)
        {
        // Uses only the last path element, so directory names containing dots are ignored.
        return getFileNameWithoutExtension(aoFile.getName());
        }


    //************************************************************************
    // Function:
    //    getFileNameWithoutExtension()
    //
    // Purpose:
    //    Returns the filename of a file minus its file extension.
    //
    // Parameters:
    //    String  asFilename  -- The filename to process.
    //
    // Returns:
    //    String  -- The name of the file without its extension.
    //************************************************************************
    public static final String getFileNameWithoutExtension(final String asFilename)
        {
        String sFilename = asFilename;

        int iIndex = asFilename.lastIndexOf(".");

        // Example: "archive.tar.gz" becomes "archive.tar". A name starting with its only dot, like
        // ".profile", is returned unchanged.
        if (iIndex > 0) // Dont match against entire string w/out extension.
            {
            sFilename = asFilename.substring(0, iIndex);
            }

        return sFilename;
        }


    //************************************************************************
    // Function:
    //    invalidateContainerTree()
    //
    // Purpose:
    //    Invalidate the given container and all sub-containers.
    //
    //    This method is used to avoid having to write multiple individual
    //    calls to each container because Swing/AWT often does not provide
    //    access to the underlying component information.
    //
    // Parameters:
    //    Container  aoContainer  --  The container to invalidate.
    //
    // Returns:
    //    Nothing.
    //************************************************************************
    public static final void invalidateContainerTree(
        final Container aoContainer)
        {
        // Invalidate the given container.
        aoContainer.invalidate();

        // Process components and containers.
        int iCount = aoContainer.getComponentCount();
        Component oComponent;

        for (int iIndex = 0; iIndex < iCount; iIndex++)
            {
            oComponent = aoContainer.getComponent(iIndex);

            // Recurses depth-first. Each container is invalidated before its children. Components
            // that are not containers are not invalidated.
            if (oComponent instanceof Container)
                {
                // Logged at level -1 once for every nested container.
                Log.write(-1, "Invalidating: "
                    + oComponent.getClass().getName() + " ...");

                invalidateContainerTree((Container)oComponent);
                }
            }
        }
    }

package meltevel.util;

import java.io.File;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  A CommandLine parses command line parameters into a more accessible form.
 */
public class CommandLine implements Serializable {
	/**
	 *  Constructor for the CommandLine object
	 *
	 *@param  aaParameters  String[]
	 */
	public CommandLine(String[] aaParameters) {
		this(aaParameters, null);
	}


	/**
	 *  Constructor for the CommandLine object
	 *
	 *@param  aaParameters  String[]
	 *@param  aaFlags       String[]
	 */
	public CommandLine(String[] aaParameters, String[] aaFlags) {
		// The caller's array is copied, so toString reports the arguments as given even if the
		// caller later changes its array.
		maParameters = new String[aaParameters.length];
		System.arraycopy(aaParameters, 0, maParameters, 0,
				aaParameters.length);
		mhParameters = new Hashtable();
		mvFiles = new Vector();
		maFlags = aaFlags;

		String sUserDir = System.getProperty("user.dir");

		for (int iIndex = 0; iIndex < aaParameters.length; iIndex++) {
			String sCommand = aaParameters[iIndex];
			// An argument starting with "-" is an option; its key is the text after the dash,
			// lower-cased, so get is case-insensitive.
			if (sCommand.startsWith("-")) {
				// Peek at the next argument as a possible value; the index is stepped back below
				// when it is not taken.
				iIndex = iIndex + 1;
				String sValue = null;
				if (iIndex < aaParameters.length) {
					sValue = aaParameters[iIndex];
				}
				// Named flags, a last option and an option followed by another option all get
				// "true". Example: "-v -o out" gives v=true, o=out.
				if (isFlag(sCommand) || sValue == null ||
						sValue.startsWith("-")) {
					iIndex = iIndex - 1;
					mhParameters.put(sCommand.substring(1).toLowerCase(),
							"true");
					continue;
				}
				// A repeated option keeps its last value.
				mhParameters.put(sCommand.substring(1).toLowerCase(), sValue);
			}
			else {
				// Any other argument is a file. Relative paths are prefixed with user.dir and the
				// separator, so "a.txt" run in /home/x gives "/home/x/a.txt".
				File oFile = new File(sCommand);
				String sFile = (oFile.isAbsolute()) ? oFile.toString() :
						(new StringBuffer()).append(
						sUserDir).append(File.separator).append(sCommand).
						toString();
				mvFiles.add(sFile);
			}
		}
	}


	/**
	 *  Whether a command is a flag.
	 *
	 *@param  asCommand  String
	 *@return            boolean
	 */
	private boolean isFlag(String asCommand) {
		boolean bFlag = false;
		if (maFlags == null) {
			return false;
		}
		for (int iIndex = 0; iIndex < maFlags.length; iIndex++) {
			// A command matches only as "-" plus the flag exactly, with case counted, unlike
			// stored keys.
			bFlag = asCommand != null &&
					asCommand.equals((new StringBuffer()).
					append("-").append(maFlags[iIndex]).toString());
			if (bFlag) {
				break;
			}
		}
		return bFlag;
	}


	/**
	 *  Get a command line parameter's value.
	 *
	 *@param  asKey  String
	 *@return        String
	 */
	public String get(String asKey) {
		// A null key throws NullPointerException.
		return ((String) mhParameters.get(asKey.toLowerCase()));
	}


	/**
	 *  Get a command line parameter's value.
	 *
	 *@param  asKey      String
	 *@param  asDefault  String
	 *@return            String
	 */
	public String get(String asKey, String asDefault) {
		String sValue = (String) mhParameters.get(asKey.toLowerCase());
		return (sValue == null) ? asDefault : sValue;
	}


	/**
	 *  Get files from command line.
	 *
	 *@return    Files.
	 */
	public Vector getFiles() {
		// The internal Vector itself is returned, so changes made by the caller show in later
		// calls.
		return mvFiles;
	}


	/**
	 *  Convert parameters to a string.
	 *
	 *@return    String
	 */
	public String toString() {
		StringBuffer oBuffer = new StringBuffer();
		int iCount = maParameters.length;
		for (int iIndex = 0; iIndex < iCount; iIndex++) {
			if (iIndex > 0) {
				oBuffer.append(" ");
			}
			oBuffer.append(maParameters[iIndex]);
		}
		return oBuffer.toString();
	}


	/**  Original parameters. */
	private String[] maParameters;

	/**  Parameters. */
	private Hashtable mhParameters;

	/**  Files. */
	private Vector mvFiles;

	/**  Flags. */
	private String[] maFlags;
}

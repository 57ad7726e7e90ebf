/*
 * Holds a Properties table that UIConstsParser fills from a classpath resource, a File or a URL,
 * and answers typed lookups against it. Each lookup trims and lower-cases the key, which matches
 * the parser storing its keys lower-cased. Icons are found through the class loader and may carry
 * a tag that makes one colour transparent. getStrings keeps each array it builds in
 * m_stringsCache, so later changes to pb are not seen for keys already cached.
 */
package dornevia.utils;

import java.awt.Color;
import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.ImageIcon;

public class UIConstsManager {

	/**
	 * Properties containing the resources required by the application.
	 */
	public Properties pb;

	/**
	 * Maps a normalized base key to the array getStrings built for it. Entries are never removed.
	 */
	private HashMap m_stringsCache = new HashMap();

	/**
	 * Starts with an empty table and does no parsing.
	 */
	public UIConstsManager() {
		pb = new Properties();
	}

	public UIConstsManager(String fileName)
		throws IOException {
		this(getURL(fileName));
	}

	public UIConstsManager(File file)
	throws IOException {
	  this(getURL(file));
	}

	public UIConstsManager(URL url)
		throws IOException {
		pb = UIConstsParser.parse(url);
	}

	/**
	 * A null file gives IOException; otherwise the file's URL is handed to the parser.
	 */
	static URL getURL(File file)
		throws IOException {
		if (file == null) {
			throw new IOException("Cannot find resource " + file);
		} else {
			return file.toURL();
		}
}

	/**
	 * Looks the name up with this class's class loader, so fileName is a path relative to the
	 * classpath. A missing resource raises IOException naming it.
	 */
	static URL getURL(String fileName)
		throws IOException {
		URL url = classForName("dornevia.utils.UIConstsManager").
			getClassLoader().getResource(fileName);

		if (url == null) {
			throw new IOException("Cannot find resource " + fileName);
		}

		return url;
	}

	public Properties getProperties() {
		return pb;
	}

	public String get(String key) {
		key = key.trim().toLowerCase();
		return pb.getProperty(key);
	}

	public String get(String key, String defStr) {
		key = key.trim().toLowerCase();
		String str = pb.getProperty(key);
		if (str == null) {
			return defStr;
		}
		return str;
	}

	/**
	 * With no default, a missing key passes null to Integer.parseInt. That call throws
	 * NumberFormatException, as it does for non-numeric text.
	 */
	public int getInt(String key) {
		key = key.trim().toLowerCase();
		key = pb.getProperty(key);

		return Integer.parseInt(key);
	}

	/**
	 * Any parse failure, a missing key included, yields defInt. For example "12" returns 12, while
	 * "abc" returns defInt.
	 */
	public int getInt(String key, int defInt) {
		key = key.trim().toLowerCase();
		key = pb.getProperty(key);
		try {
			return Integer.parseInt(key);
		}catch(Exception exp) {
			return defInt;
		}
	}

	/**
	 * Only "true" or "false", in any case, are read as booleans. Any other text, such as "yes",
	 * returns defBoolean.
	 */
	public boolean getBoolean(String key, boolean defBoolean) {
		key = key.trim().toLowerCase();
		String b = pb.getProperty(key);
		if (b == null) {
			return defBoolean;
		} else {
			if (b.equalsIgnoreCase("true")) {
				return true;
			} else {
				if (b.equalsIgnoreCase("false")) {
					return false;
				} else {
					return defBoolean;
				}
			}
		}
	}
	/**
	 * Returns the first character of the value, so "Open" gives 'O'. A missing or empty value
	 * gives '\0'.
	 */
	public char getChar(String key) {
		String value = get(key);
		if ( (value == null) || (value.length() == 0)) {
			return '\0';
		}
		else {
			return value.charAt(0);
		}
	}

	public char getChar(String key, char defVal) {
		String value = get(key);
		if ( (value == null) || (value.length() == 0)) {
			return defVal;
		}
		else {
			return value.charAt(0);
		}
	}

	/**
	 * Widens the char to its int code, so 'F' becomes 70.
	 */
	public int getMnemonic(String key) {
		return getChar(key);
	}

	/**
	 * Reads the raw table entry, so it returns null for a missing key.
	 */
	public Object getObject(String key) {
		key = key.trim().toLowerCase();
		return pb.get(key);
	}

	public boolean exist(String key) {
		key = key.trim().toLowerCase();
		return pb.containsKey(key);
	}

	/**
	 * The value is a resource path, optionally followed by a tag such as "icons/a.gif
	 * <T>colour</T>". The tag is found in an upper-cased copy so its case does not matter, while
	 * the path keeps its own case. Files ending in .BMP are loaded through BMP, and a resource
	 * that cannot be found yields new ImageIcon("").
	 */
	public ImageIcon getIcon(String key) {
		key = key.trim().toLowerCase();
		String fileName = pb.getProperty(key, "").trim();
		String fileNameUpperCased = fileName.toUpperCase();
		int pos = fileNameUpperCased.indexOf("<T>");
		if ( pos == -1 ) {
			URL url = classForName("dornevia.utils.UIConstsManager").
								  getClassLoader().getResource(fileName);
			if ( url==null )
				return new ImageIcon("");
			if (fileNameUpperCased.endsWith(".BMP"))
				return new ImageIcon(new BMP(url).getImage());
			else
				return new ImageIcon(url);
		}
		else {
			fileName = fileName.substring(0,pos).trim();
			URL url = classForName("dornevia.utils.UIConstsManager").
								  getClassLoader().getResource(fileName);
			if ( url == null )
				return new ImageIcon("");
			try {
				// The colour text is cut from the upper-cased copy, so Utils.parseColor receives
				// it upper-cased. If "</T>" is absent, indexOf returns -1 and substring throws,
				// which the catch below handles.
				String colorString = fileNameUpperCased.substring(pos +3, fileNameUpperCased.indexOf("</T>"));
				Color color = Utils.parseColor(colorString);
				ImageIcon iconBefore = null;
				if ( fileName.toUpperCase().endsWith(".BMP") )
					iconBefore = new ImageIcon(new BMP(url).getImage());
				else
					iconBefore = new ImageIcon(url);
				Image imageAfter = Utils.makeColorTransparent(iconBefore.getImage(), color);
				return new ImageIcon(imageAfter);
			}
			catch(Exception exp) {
				// When the tag cannot be applied, the untinted image at the same path is returned
				// instead.
				System.out.println("Excetion while parsing Image : " + fileName);
				if (fileName.toUpperCase().endsWith(".BMP"))
					return new ImageIcon(new BMP(url).getImage());
				else
					return new ImageIcon(url);
			}
		}
	}

	/**
	 * A width of -1, as from an image that failed to load, or any exception both lead to
	 * defImageIcon.
	 */
	public ImageIcon getIcon(String key, ImageIcon defImageIcon) {
		key = key.trim().toLowerCase();
		ImageIcon ic = null;
		try {
			ic = getIcon(key);
			if (ic.getIconWidth() != -1) {
				return ic;
			}
			else {
				return defImageIcon;
			}
		}
		catch(Exception exp) {
			return defImageIcon;
		}

	}

	public Color getColor(String key) {
		String value = get(key);
		return Utils.parseColor(value);
	}

	/**
	 * Falls back to defColor whenever Utils.parseColor returns null for the stored value.
	 */
	public Color getColor(String key, Color defColor) {
		Color c = getColor(key);

		if (c == null) {
			return defColor;
		} else {
			return c;
		}
	}

	/**
	 * Collects key0, key1, and so on, stopping at the first missing index. Keys "menu0", "menu1"
	 * and "menu3" therefore give two entries. If key0 is absent the result is an empty array, and
	 * that empty array is cached as well.
	 */
	public String [] getStrings ( String key ) {
		key = key.trim().toLowerCase();
		if ( m_stringsCache.containsKey(key) ) {
			return (String[])m_stringsCache.get(key);
		}
		else {
			ArrayList strings = new ArrayList();
			for ( int i=0; pb.containsKey(key+i); i++) {
				strings.add(pb.getProperty(key + i ));
			}

			String [] strs = (String[])strings.toArray(new String [0]);
			m_stringsCache.put(key,strs);
		  return strs;
		}
	}

	/**
	 * Splits the trimmed value on LF or CRLF. A missing key gives "".split, which is a one-element
	 * array holding "". A null key gives a zero-length array.
	 */
	public String [] breakLines ( String key ) {
	if ( key == null )
	    return new String [0];
		key = key.trim().toLowerCase();
		String val = pb.getProperty(key,"").trim();
	  return val.split("\r?\n");
	}

    
	/**
	 * Invokes <code>Class.forName</code> with the specified class name.
	 *
	 * @param className Name of desired class.
	 */
	static Class classForName(String className)
	{
		// Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so
		// callers do not have to handle it.
		try {
	    		return Class.forName(className);
		} catch (ClassNotFoundException e) {
	    		throw new NoClassDefFoundError(e.getMessage());
		}
	}
}

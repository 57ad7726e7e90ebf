package dornevia.utils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import dornevia.parsers.MissingPropertyException;
import dornevia.parsers.PropertyParser;

/**
 * This class contains a list of key=value pairs, stored in a HashMap.
 * Parameters such as colors, directories, file names etc. can be read by the application.
 * This class can also be used to stored anything. Must be used with care though.
 * <p/>
 * There is no need to have the keys defined prior to storing them.</p>
 */
public class PropertyBag {

    /**
     * Holds the value stored under "*new*" in the parsed source, or "0" when the file could not be
     * read.
     */
    Object lastVal;
    /**
     * Every accessor here trims and lower-cases its key. Keys loaded by the parser are stored as
     * the parser returns them.
     */
    HashMap pb = new HashMap();
    File m_sourceFile = null;

    public PropertyBag() {
    }

    /**
     * Creates a bag of properties and reads them from given filename.
     *
     * @throws IOException
     */
    public PropertyBag(String fileName) throws IOException {
        this(new File(fileName));
    }

    /**
     * Creates a bag of properties and reads them from given file.
     */
    public PropertyBag(File file) throws IOException {
        this.m_sourceFile = file;
        pb.putAll(UIConstsParser.parse(file));
        // "*new*" is taken out so it never appears among the keys or gets written back by save().
        lastVal = pb.remove("*new*");
    }

    public PropertyBag(URL url) throws IOException {
        this(url, null);
    }

    public PropertyBag(URL url, String charset) throws IOException {
        // No source file is recorded for a URL, so save() needs an explicit target.
        pb.putAll(UIConstsParser.parse(url));
        lastVal = pb.remove("*new*");
    }

    /**
     * Creates a bag of properties and reads them from given filename.
     *
     * @param ignoreOnFileNotFound true if this bag should not give an exception on missing file.
     */
    public PropertyBag(String fileName, boolean ignoreOnFileNotFound) {
        this(new File(fileName), ignoreOnFileNotFound);
    }

    /**
     * Creates a bag of properties and reads them from given file.
     *
     * @param ignoreOnFileNotFound true if this bag should not give an exception on missing file.
     */
    public PropertyBag(File file, boolean ignoreOnFileNotFound) {
        this.m_sourceFile = file;

        // Only IOException is handled. With ignoreOnFileNotFound the bag stays empty and lastVal
        // is "0".
        try {
            pb.putAll(UIConstsParser.parse(file));
            lastVal = pb.remove("*new*");
        } catch (java.io.IOException exp) {
            lastVal = "0";
            if (!ignoreOnFileNotFound) {
                // Wrapped unchecked because this constructor declares no exceptions.
                throw new RuntimeException("Exception caught while reading " + file, exp);
            }
        }
    }

    /**
     * Returns true iff the bag contains given key, trimmed and lower case
     */
    public boolean containsKey(String key) {
        // A key stored with a null value counts as absent.
        return pb.get(key.trim().toLowerCase()) != null;
    }

    /**
     * Returns that propert as integer
     *
     * @param key trimmed and lowercase
     * @return integer value
     */
    public int getInt(String key) {
        Object o = pb.get(key.trim().toLowerCase());
        if (o == null) {
            throw new MissingPropertyException("Property not found: " + key);
        } else if (o instanceof Integer) {
            return ((Integer) o).intValue();
        } else {
            // Non-Integer values are parsed from their text. For example, "12" gives 12, while
            // "abc" or a Long beyond int range throws NumberFormatException.
            return Integer.parseInt(o.toString());
        }
    }

    /**
     * Returns that propert as integer
     *
     * @param key    trimmed and lowercase
     * @param defVal default value, return if such a property is not in the bag
     * @return integer value
     */
    public int getInt(String key, int defVal) {
        // Any failure, whether a missing key or unparsable text, yields defVal.
        try {
            return getInt(key.trim().toLowerCase());
        } catch (Exception exp) {
            return defVal;
        }
    }

    /**
     * Returns boolean property
     *
     * @param key trimmed and lowercase
     * @return the boolean value for the key
     */
    public boolean getBool(String key) {
        Object o = pb.get(key.trim().toLowerCase());
        if (o == null) {
            throw new MissingPropertyException("Property not found: " + key);
        } else if (o instanceof Boolean) {
            return ((Boolean) o).booleanValue();
        } else {
            // Never throws for a present key. Only "true" in any case gives true, so "yes" or "1"
            // give false rather than defVal.
            return (Boolean.valueOf(o.toString())).booleanValue();
        }
    }

    /**
     * Returns boolean property
     *
     * @param key    trimmed and lowercase
     * @param defVal default value, return if such a property is not in the bag
     * @return the boolean value for the key
     */
    public boolean getBool(String key, boolean defVal) {
        try {
            return getBool(key.trim().toLowerCase());
        } catch (Exception exp) {
            return defVal;
        }
    }

    /**
     * Returns long property
     *
     * @param key trimmed and lowercase
     * @return the long value for the key
     */
    public long getLong(String key) {
        Object o = pb.get(key.trim().toLowerCase());
        if (o == null) {
            throw new MissingPropertyException("Property not found: " + key);
        } else if (o instanceof Long) {
            return ((Long) o).longValue();
        } else {
            return Long.parseLong(o.toString());
        }
    }

    /**
     * Returns long property
     *
     * @param key    trimmed and lowercase
     * @param defVal default value, return if such a property is not in the bag
     * @return the long value for the key
     */
    public long getLong(String key, long defVal) {
        try {
            return getLong(key);
        } catch (Exception exp) {
            return defVal;
        }
    }

    /**
     * Returns float property
     *
     * @param key trimmed and lowercase
     * @return the float value for the key
     */
    public float getFloat(String key) {
        Object o = pb.get(key.trim().toLowerCase());
        if (o == null) {
            throw new MissingPropertyException("Property not found: " + key);
        } else if (o instanceof Float) {
            return ((Float) o).floatValue();
        } else {
            return Float.parseFloat(o.toString());
        }
    }

    /**
     * Returns flaot property
     *
     * @param key    trimmed and lowercase
     * @param defVal default value, return if such a property is not in the bag
     * @return the flaot value for the key
     */
    public float getFloat(String key, float defVal) {
        try {
            return getFloat(key.trim().toLowerCase());
        } catch (Exception exp) {
            return defVal;
        }
    }

    /**
     * Returns string property
     *
     * @param key trimmed and lowercase
     * @return string for key
     */
    public String get(String key) {
        Object o = pb.get(key.trim().toLowerCase());
        if (o == null) {
            throw new MissingPropertyException("Property not found: " + key);
        } else if (o instanceof String) {
            return (String) o;
        } else {
            // Non-String values come back as their toString; for example, Integer 7 gives "7".
            return o.toString();
        }
    }

    /**
     * Returns string property
     *
     * @param key    trimmed and lowercase
     * @param defVal default value, return if such a property is not in the bag
     * @return string for key
     */
    public String get(String key, String defVal) {
        try {
            return get(key.trim().toLowerCase());
        } catch (Exception exp) {
            return defVal;
        }
    }

    /**
     * Stores int value for given property.
     *
     * @param key trimmed and lower cased.
     * @param val the value
     */
    public void put(String key, int val) {
        // Values are stored boxed. A getter of another type parses toString instead, so put("a",
        // true) followed by getInt("a") throws.
        pb.put(key.trim().toLowerCase(), new Integer(val));
    }

    /**
     * Stores boolean value for given property.
     *
     * @param key trimmed and lower cased.
     * @param val the value
     */
    public void put(String key, boolean val) {
        pb.put(key.trim().toLowerCase(), new Boolean(val));
    }

    /**
     * Stores long value for given property.
     *
     * @param key trimmed and lower cased.
     * @param val the value
     */
    public void put(String key, long val) {
        pb.put(key.trim().toLowerCase(), new Long(val));
    }

    /**
     * Stores the value for given property.
     *
     * @param key trimmed and lower cased.
     */
    public void put(String key, Object val) {
        pb.put(key.trim().toLowerCase(), val);
    }

    /**
     * Removes the given property and returns its value.
     *
     * @param key trimmed and lower cased.
     */
    public Object remove(String key) {
        return pb.remove(key.trim().toLowerCase());
    }

    public void clear() {
        pb.clear();
    }

    /**
     * @return keys from the bag.
     */
    public String[] getKeys() {
        // Sorted by text. Keys whose text is equal collapse into one entry.
        TreeSet x = new TreeSet(new StringComparator());
        x.addAll(pb.keySet());
        return (String[]) x.toArray(new String[0]);
    }

    /**
     * @return values from the bag.
     */
    public String[] getValues() {
        TreeSet x = new TreeSet(new StringComparator());
        // Values whose text is equal collapse into one, so the result can be shorter than the bag.
        // A null value makes the comparator throw NullPointerException.
        x.addAll(pb.values());
        Object[] objs = x.toArray();
        String[] vals = new String[objs.length];
        for (int i = 0; i < objs.length; i++) {
            vals[i] = objs[i].toString();
        }
        return vals;
    }

    public Map.Entry[] getEntries() {
        TreeMap x = new TreeMap(new StringComparator());
        x.putAll(pb);
        return (Map.Entry[]) x.entrySet().toArray(new Map.Entry[0]);
    }

    /**
     * Check if a property bag is empty.
     *
     * @return true if it is empty
     */
    public boolean isEmpty() {
        return pb.isEmpty();
    }

    /**
     * Get a list of strings stored in the property bag under the same prefix, e.g. key0, key1, ....
     *
     * @param key key is that prefix used to match strings.
     * @return the list of strings.
     */
    public String[] getStrings(String key) {
        // Reads key0, key1, and so on, stopping at the first missing index. For example, key0,
        // key1, key3 give two strings.
        key = key.trim().toLowerCase();
        int i = 0;
        ArrayList strings = new ArrayList();
        while (pb.containsKey(key + i)) {
            String str = get(key + i);
            strings.add(str);
            i++;
        }
        String[] strs = (String[]) strings.toArray(new String[0]);
        return strs;
    }

    public String printContent() {
        String lineSeparator = System.getProperty("line.separator");

        // The text starts with a line separator, followed by one key=value line per entry, sorted
        // by key.
        StringBuffer text = new StringBuffer(lineSeparator);
        Map.Entry[] map = getEntries();
        for (int i = 0; i < map.length; i++) {
            text.append(map[i].getKey()).append("=").append(map[i].getValue()).append(lineSeparator);
        }
        return text.toString();
    }

    /**
     * Save all the properties in the file they have been read (for this bag), using UTF-8 encoding
     */
    public boolean save() {
        // m_sourceFile is null for bags built with no argument or from a URL.
        return save(m_sourceFile);
    }

    /**
     * Save this bag of properties to a given file, using UTF-8 encoding
     */
    public boolean save(String fileName) {
        return save(new File(fileName), "UTF-8");
    }

    /**
     * Save this bag of properties to a given file, using the given charset encoding
     */
    public boolean save(String fileName, String charset) {
        return save(new File(fileName), charset);
    }

    /**
     * Save this bag of properties to a text file, using UTF-8 encoding
     */
    public boolean save(File file) {
        return save(file, "UTF-8");
    }

    /**
     * Save this bag of properties to a text file with a given charset encoding
     */
    public boolean save(File file, String charset) {
        String text = printContent();
        try {
            UIConstsParser.save(file, text, charset);
            return true;
        } catch (Exception exp) {
            exp.printStackTrace();
            return false;
        }
    }

    class StringComparator implements Comparator {

        public StringComparator() {
        }

        public int compare(Object o1, Object o2) {
            // Orders by toString, so a null element throws NullPointerException.
            return o1.toString().compareTo(o2.toString());
        }
    }

    /**
     * Will give a property bag generated from an xml file fileName. Each tag
     * is a property, with its text.
     *
     * @param fileName the name of the file from which this property bag is generated
     * @return the generated property bag
     */
    public static PropertyBag xml(String fileName) {
        return PropertyParser.parse(fileName);
    }
}

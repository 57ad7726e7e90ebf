/*
 * Gives the whole program static access to one shared UIConstsManager. init loads a resource file
 * through the manager and keeps its Properties in pb. Every getter then adds the lower-cased,
 * trimmed key to usedKeys before passing the call on to the manager. init must run before any
 * getter, because uiConstsManager starts as null. Until then getProperties returns an empty
 * Properties.
 */
package dornevia.utils;

import java.awt.Color;
import java.io.IOException;
import java.util.HashSet;
import java.util.Properties;

import javax.swing.ImageIcon;

public class UIConsts {

	/**
	 * Replaced on each init call. All the static getters below read through whichever manager was
	 * set last.
	 */
	public static UIConstsManager uiConstsManager=null;
	public static Properties pb = new Properties();
	/**
	 * Collects every normalized key that has been asked for, including keys that do not exist,
	 * since exist() records its key too. Nothing here ever clears it, not even a later init.
	 */
	public static HashSet usedKeys = new HashSet();
	
	/**
	 * Throws IOException if the manager cannot find or read the resource. In that case the
	 * previous manager and pb are left as they were.
	 */
	public static void init(String fileName) throws IOException {
		uiConstsManager = new UIConstsManager(fileName);
		pb = uiConstsManager.getProperties();
	}
	
	public static Properties getProperties() {
		return pb;
	}
	
	
	public static String get(String key) {
		// Lower-casing before trimming gives the same key the manager builds by trimming first. A
		// null key throws NullPointerException here, before the manager is reached.
		usedKeys.add(key.toLowerCase().trim());
		return uiConstsManager.get(key);
	}

	public static String get(String key, String defStr) {
		usedKeys.add(key.toLowerCase().trim());
		return uiConstsManager.get(key, defStr);
	}
	
	public static int getInt(String key) {
		usedKeys.add(key.toLowerCase().trim());
		return uiConstsManager.getInt(key);
	}

	public static int getInt(String key, int defInt) {
		usedKeys.add(key.toLowerCase().trim());
		return uiConstsManager.getInt(key, defInt);
	}
	
	public static boolean getBoolean(String key, boolean defBoolean) {
		usedKeys.add(key.toLowerCase().trim());
		return uiConstsManager.getBoolean(key, defBoolean);
	}

	public static char getChar(String key) {
		usedKeys.add(key.toLowerCase().trim());
		return uiConstsManager.getChar(key);
	}	

	public static char getChar(String key, char defVal) {
		usedKeys.add(key.toLowerCase().trim());
		return uiConstsManager.getChar(key, defVal);
	}	
	
	/**
	 * Returns the first character of the value as an int code, or 0 when the value is missing or
	 * empty.
	 */
	public static int getMnemonic(String key) {
		usedKeys.add(key.toLowerCase().trim());
		return uiConstsManager.getMnemonic(key);
	}
	
	public static Object getObject(String key) {
		usedKeys.add(key.toLowerCase().trim());
		return uiConstsManager.getObject(key);
	}	
	
	public static boolean exist(String key) {
		usedKeys.add(key.toLowerCase().trim());
		return uiConstsManager.exist(key);
	}
	
	public static ImageIcon getIcon(String key) {
		usedKeys.add(key.toLowerCase().trim());
		return uiConstsManager.getIcon(key);
	}
	
	public static ImageIcon getIcon(String key, ImageIcon defImageIcon) {
		usedKeys.add(key.toLowerCase().trim());
		return uiConstsManager.getIcon(key, defImageIcon);
	}
	

	public static Color getColor(String key) {
		usedKeys.add(key.toLowerCase().trim());
		return uiConstsManager.getColor(key);
	}
	
	
	public static Color getColor(String key, Color defColor) {
		usedKeys.add(key.toLowerCase().trim());
		return uiConstsManager.getColor(key, defColor);
	}
	
	public static String [] getStrings(String key) {
		usedKeys.add(key.toLowerCase().trim());
		return uiConstsManager.getStrings(key);
	}	
	
	public static String [] breakLines ( String key ) {
		usedKeys.add(key.toLowerCase().trim());
		return uiConstsManager.breakLines(key);
	}
	
}

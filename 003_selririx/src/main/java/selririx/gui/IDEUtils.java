/*
 * Provides shared file-chooser filters for .while and .wcl files and for all files, plus a helper
 * that strips one keystroke's bindings from a component.
 */
package selririx.gui;

import java.io.File;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileFilter;

class IDEUtils {

	// Part 1 :: FileFilters
	public static final FileFilter WHILE_FILTER = new FileFilter() {
		public boolean accept(File f) {
			// Directories are accepted so the user can move through folders. The suffix test is
			// case-sensitive.
			return f.isDirectory() || f.getName().endsWith(".while");
		}

		public String getDescription() {
			return "While Abstract Files (*.while)";
		}
	};

	public static final FileFilter WCL_FILTER = new FileFilter() {
		public boolean accept(File f) {
			return f.isDirectory() || f.getName().endsWith(".wcl");
		}

		public String getDescription() {
			return "While Concrete List (*.wcl)";
		}
	};

	public static final FileFilter ALL_FILES = new FileFilter() {
		public boolean accept(File f) {
			return true;
		}

		public String getDescription() {
			return "All Files (*.*)";
		}
	};
	
	/**
	 * Throws for a key name KeyStroke cannot parse. For each of the three focus conditions it
	 * walks the input map's parent chain, so bindings inherited from parent maps are removed as
	 * well.
	 */
	public static void removeBinding(JComponent comp, String key) {
		KeyStroke ks = KeyStroke.getKeyStroke(key);
		if (ks == null)
			throw new IllegalArgumentException("Unknown key name: " + key);
		InputMap map;

		// remove from all conditions, just to be safe
		map = comp.getInputMap(JComponent.WHEN_FOCUSED);
		while (map != null) {
			map.remove(ks);
			map = map.getParent();
		}

		map = comp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		while (map != null) {
			map.remove(ks);
			map = map.getParent();
		}

		map = comp.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		while (map != null) {
			map.remove(ks);
			map = map.getParent();
		}
	}

}

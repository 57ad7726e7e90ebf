package selririx.gui.widgets.sortedtable;

import java.util.Comparator;

/**
 * Compares two objects alphabetically by their text, ignoring case; null sorts first.
 */
public class StringComparator implements Comparator {

    public StringComparator() {
    }

    public int compare(Object o1, Object o2) {
        String s1 = o1 == null ? "" : o1.toString();
        String s2 = o2 == null ? "" : o2.toString();
        return s1.compareToIgnoreCase(s2);
    }
}

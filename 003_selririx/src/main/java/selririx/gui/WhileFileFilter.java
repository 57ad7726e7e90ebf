/*
 * File chooser filter that shows directories, so the user can navigate, and files whose names end
 * in ".while"; the match is case-sensitive, so Prog.WHILE is hidden.
 */
package selririx.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class WhileFileFilter extends FileFilter {
    private final WhileIDE outer;

    WhileFileFilter(WhileIDE outer) {
        this.outer = outer;
    }

    public boolean accept(File pathname) {
        if (pathname.getName().endsWith(".while"))
            return true;
        if (pathname.isDirectory())
            return true;
        return false;
    }

    public String getDescription() {
        return "WHILE Files (.while)";
    }
}

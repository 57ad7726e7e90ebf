/*
 * Static helpers that build toolbar buttons through one shared factory, an IEToolBarButtonFactory
 * by default. setWorkingWithJide(true) replaces it with a JideToolBarButtonFactory, so only
 * buttons created after that call come from it. Passing false leaves the current factory in place,
 * so nothing switches back.
 */
package selririx.gui;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;

import selririx.gui.toolbar.IEToolBarButtonFactory;
import selririx.gui.toolbar.JideToolBarButtonFactory;
import selririx.gui.toolbar.ToolBarButtonFactory;

public class ToolbarUtils {

    private static ToolBarButtonFactory toolBarButtonFactory = new IEToolBarButtonFactory();


    public static JButton createToolbarButton(Action action) {
        return toolBarButtonFactory.createToolbarButton(action);
    }

    public static JButton createToolbarButton(ImageIcon imageIcon) {
        return toolBarButtonFactory.createToolbarButton(imageIcon);
    }

    public static JButton createToolbarButton(String name, ImageIcon imageIcon) {
        return toolBarButtonFactory.createToolbarButton(name, imageIcon);
    }

    public static JButton createToolbarButton(String imageName) {
        return toolBarButtonFactory.createToolbarButton(imageName);
    }

    public static void setWorkingWithJide(boolean b) {
        if(b) {
            toolBarButtonFactory = new JideToolBarButtonFactory();
        }
    }

    /**
     * Reports which factory is currently active, not the argument last passed to
     * setWorkingWithJide.
     */
    public static boolean isWorkingWithJide() {
        return toolBarButtonFactory instanceof JideToolBarButtonFactory;
    }

}

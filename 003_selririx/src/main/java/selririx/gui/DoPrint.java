/*
 * Opens a print preview of the active editor's text in a separate window. print builds a PagePrint
 * from the editor text and a page decorator carrying the file's absolute path, wraps it in a
 * PrintPreview, and shows it in a frame that is disposed on close; main just calls print.
 */
package selririx.gui;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

import li.netcat.print.util.PagePrint;

import selririx.gui.print.HeaderFooterExample;
import selririx.gui.print.PrintPreview;

public class DoPrint {

  public static void main(String[] args) {
    print();
  }
  
  public static void print() {
    final CodeTextEditor codeTextEditor = WhileIDE.ide.editor();
    final File file = codeTextEditor.getFile();
    PagePrint pp = new PagePrint(HeaderFooterExample.createPrint(codeTextEditor.txt.getText()),
                                 HeaderFooterExample.createPageDecorator(file.getAbsolutePath()));
    PrintPreview preview = new PrintPreview(pp);
    JFrame frame = new JFrame("Print Preview (" + file.getName() + ")");
    
    // The preview frame reuses the IDE window's icon.
    frame.setIconImage(WhileIDE.ide.frame.getIconImage());
    frame.setContentPane(preview);
    int width = 780;
    // Gives a 780 by 580 pixel window.
    frame.setSize(width, width - 200);
    frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    // A null argument centres the frame on the screen.
    frame.setLocationRelativeTo(null);
    frame.setVisible(true);
    frame.toFront();
  }
  
  public static void print2() {
  }
}

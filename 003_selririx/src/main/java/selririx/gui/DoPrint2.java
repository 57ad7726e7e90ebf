/*
 * Prints the active editor's text by copying it into a new PlainDocument and passing it to
 * PrintText, with a header titled after the file name, line numbers and text wrapping enabled.
 */
package selririx.gui;

import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import selririx.gui.print.PrintText;
import selririx.gui.print.PrintingOptions;

public class DoPrint2 {
  
  public static void print() {
    try {
      CodeTextEditor codeTextEditor = WhileIDE.ide.editor();
      String text = codeTextEditor.txt.getText();
      String fileName = codeTextEditor.getFile().getName();
      
      PlainDocument doc = new PlainDocument();
      // Inserting at offset 0 of an empty document; the catch below handles the checked
      // BadLocationException this call declares.
      doc.insertString(0, text, null);
      PrintingOptions printingOptions = new PrintingOptions();
      printingOptions.setPrintHeader(true);
      printingOptions.setPrintLineNumbers(true);
      printingOptions.setWrapText(true);
      new PrintText(doc, "WIDE - " + fileName, printingOptions, true, 4);
    }
    catch (BadLocationException e) {
      e.printStackTrace();
    }
  }

}

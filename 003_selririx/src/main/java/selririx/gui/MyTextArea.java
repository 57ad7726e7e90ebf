package selririx.gui;

import java.awt.Color;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Output area that text is appended to, optionally in a colour, and cut from at its end. The caret
 * follows the end so the latest output stays in view.
 */
public class MyTextArea extends JTextPane {

    public MyTextArea() {
    }

    public void append(String s) {
        append(s, null);
    }

    /**
     * A null colour uses the area's foreground.
     */
    public void append(String s, Color c) {
        SimpleAttributeSet attrs = new SimpleAttributeSet();
        if (c != null)
            StyleConstants.setForeground(attrs, c);
        Document doc = getDocument();
        try {
            doc.insertString(doc.getLength(), s, attrs);
        }
        catch (BadLocationException e) {
        }
        setCaretPosition(doc.getLength());
    }

    /**
     * Removes the last n characters, or all of them when there are fewer.
     */
    public void removeFromEnd(int n) {
        Document doc = getDocument();
        n = Math.min(n, doc.getLength());
        try {
            doc.remove(doc.getLength() - n, n);
        }
        catch (BadLocationException e) {
        }
    }
}

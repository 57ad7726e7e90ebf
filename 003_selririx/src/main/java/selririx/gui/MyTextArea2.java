package selririx.gui;

import javax.swing.JTextArea;

/**
 * Text area for showing a long value.
 */
public class MyTextArea2 extends JTextArea {

    public MyTextArea2() {
    }

    /**
     * Shows text from its start; with wrap the lines break at the area's width, so a long value
     * needs no horizontal scrolling.
     */
    public void setText(String text, boolean wrap) {
        setLineWrap(wrap);
        setText(text);
        setCaretPosition(0);
    }
}

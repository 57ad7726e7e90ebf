/*
 * Text area for list input in which Enter no longer inserts a line, Ctrl+Enter does, and
 * control-key shortcuts insert list symbols. Each shortcut maps a keystroke to one of the HK_
 * names, and each name maps to an InsertSpecial action. ListInputDialog's buttons look up the same
 * names, so a key and its button share one action. HK_BACKSPACE has no keystroke and instead
 * aliases the area's own delete-previous action for use by its button.
 */
package selririx.gui;

import java.awt.Font;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.util.Collections;

import javax.swing.AbstractAction;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

public class ListInputTextArea extends JTextArea {

    // The hot keys

    public static final String HK_OPEN = "hk_(";
    public static final String HK_CLOSE = "hk_)";
    public static final String HK_NIL = "hk_nil";
    public static final String HK_DOT = "hk_.";
    public static final String HK_SPACE = "hk_ ";
    public static final String HK_BACKSPACE = "hk_<-";


    public ListInputTextArea() {
        this("");
    }

    public ListInputTextArea(String text) {
        super(text);
        setCaretPosition(0);
        setMargin(new Insets(2, 2, 2, 2));

        // tab & shift tab
        setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
                Collections.singleton(KeyStroke.getKeyStroke("TAB")));
        setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
                Collections.singleton(KeyStroke.getKeyStroke("shift TAB")));

        ClipboardMenuHandler.config(this);

        setFont(new Font("Courier New", Font.PLAIN, 12));

        // Key bindings for the hot keys
        configSpecial(this);
    }




    private void configSpecial(JTextArea t) {


        IDEUtils.removeBinding(t, "ENTER"); // Remove the built-in Enter key binding

        t.getInputMap().put(KeyStroke.getKeyStroke("ctrl ENTER"), "insert-break");

        // Open
        t.getInputMap().put(KeyStroke.getKeyStroke("control COMMA"), HK_OPEN);
        t.getActionMap().put(HK_OPEN, new InsertSpecial(this, "(", true));

        // Nil
        t.getInputMap().put(KeyStroke.getKeyStroke("control PERIOD"), HK_NIL);
        t.getActionMap().put(HK_NIL, new InsertSpecial(this, "nil", true));

        // Close
        t.getInputMap().put(KeyStroke.getKeyStroke("control SLASH"), HK_CLOSE);
        t.getActionMap().put(HK_CLOSE, new InsertSpecial(this, ")", false));

        // Dot (in 2 key bindings)
        t.getInputMap().put(KeyStroke.getKeyStroke("control L"), HK_DOT);
        // Either Ctrl+L or Ctrl+; inserts the dot.
        t.getInputMap().put(KeyStroke.getKeyStroke("control SEMICOLON"), HK_DOT);
        t.getActionMap().put(HK_DOT, new InsertSpecial(this, ".", false));

        // Space
        t.getInputMap().put(KeyStroke.getKeyStroke("control K"), HK_SPACE);
        t.getActionMap().put(HK_SPACE, new InsertSpecial(this, " ", false));

        // Backspace
        t.getActionMap().put(HK_BACKSPACE, t.getActionMap().get("delete-previous"));
    }


    static class InsertSpecial extends AbstractAction {
        String t;
        boolean checkWhitspace;

        InsertSpecial(ListInputTextArea textArea, String t, boolean checkWhitspace) {
            this.t = t;
            this.checkWhitspace = checkWhitspace;
        }

        /**
         * Inserts t at the caret, adding a leading space where the previous character would
         * otherwise run into it.
         */
        public void actionPerformed(ActionEvent e) {
            JTextArea txt = (JTextArea) e.getSource();
            String c = null;
            try {
                // Takes the character just before the caret. At caret 0 the substring start is -1,
                // so the call throws and c stays null.
                c = txt.getText().substring(txt.getCaretPosition() - 1, txt.getCaretPosition());
            }
            catch (Exception exp) {
            }
            if (c == null) {
                txt.replaceSelection(t); // We are at position 0 - insert as is
                return;
            }


            String insert = t;

            // Check whitspace
            if (t.equals("(")) {
                // An opening parenthesis gets a leading space unless it follows ( or . — after "a"
                // it gives "a (", and after "(" it gives "((".
                if (!c.equals("(") && !c.equals(".")) insert = " " + insert;
            }

                // Special case of NIL
            else if (t.toUpperCase().equals("NIL") &&
                    (c.toUpperCase().equals("L") || c.equals(")"))) {
                // nil gets a leading space after l, L or ), so nil typed after "nil" gives "nil
                // nil". Every other symbol, including ), . and the space, is inserted unchanged.
                insert = " " + insert;
            }

            txt.replaceSelection(insert);
        }
    }


}

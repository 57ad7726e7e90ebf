/*
 * Modal dialog that collects list input for a given file before it runs, with a text area, a row
 * of quick-symbol buttons, a "display again" checkbox and OK/Cancel buttons. The constructor
 * builds the text area first, because each hot-key button created afterwards looks up its action
 * in that text area's action map. show() marks the dialog canceled, and only an OK whose text
 * parses through WhileUtils.buildInputTree clears that flag before hiding. Callers therefore read
 * wasCanceled() and getText() after show() returns. Escape, Cancel and the window close button all
 * leave the flag set.
 */
package selririx.gui;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import selririx.cid.WhileUtils;

import dornevia.layout.SpecPanel;
import dornevia.utils.Utils;

/**
 * This is a input dialog
 */
public class ListInputDialog extends JDialog {
    private ListInputTextArea txt;
    private JButton btnOK;
    private JButton btnCancel;
    private boolean canceled;
    private File baseDirectory;
    /**
     * Package-visible so the caller can read whether the dialog should be shown again next time;
     * it starts checked when askInput is true.
     */
    JCheckBox chkDisplayAgain;
    private JButton hkOpen;
    private JButton hkNil;
    private JButton hkClose;
    private JButton hkDot;
    private JButton hkSpace;
    private JButton hkBackSpace;

    public ListInputDialog(Frame owner, String input, File file,File baseDirectory,boolean askInput) {
        super(owner, "Input for " + file.getName(), true);

        // The base directory
        this.baseDirectory = baseDirectory;

        // create text area
        txt = new ListInputTextArea(input);

        // create prompt label
        String prompt = "<html>Enter Input (Press <b>Ctrl + Enter</b> to break line):</html>";
        JLabel lbl = new JLabel(prompt);

        // Create scroller
        JScrollPane scroller = new JScrollPane(txt);

        // Create hot keys panel
        JPanel hotKeysPanel = createHotKeysPanel();

        // Create hotkeys & check panel
        JPanel hotAndCheck = new JPanel(new BorderLayout());
        chkDisplayAgain = new JCheckBox("Always display this dialog before running " + file.getName(), askInput);
        hotAndCheck.add(chkDisplayAgain);
        hotAndCheck.add(hotKeysPanel);

        btnOK = new JButton("OK");
        btnCancel = new JButton("Cancel");

        JPanel okCancel2 = new JPanel(new GridLayout(1, 2, 5, 5));
        okCancel2.add(btnOK);
        okCancel2.add(btnCancel);

        JPanel okCancel = new JPanel(new BorderLayout());
        okCancel.add(new JPanel(), BorderLayout.CENTER);
        okCancel.add(okCancel2, BorderLayout.SOUTH);

        SpecPanel buttons = new SpecPanel("X", "P2");
        buttons.add(hotKeysPanel);
        buttons.addFill();
        buttons.add(okCancel2);

        JPanel lower = new JPanel(new BorderLayout());
        lower.add(chkDisplayAgain, BorderLayout.WEST);
        lower.add(buttons, BorderLayout.SOUTH);

        btnOK.addActionListener(new ApproveAction());
        btnCancel.addActionListener(new CancelAction());

        JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
        mainPanel.add(lbl, BorderLayout.NORTH);
        mainPanel.add(scroller, BorderLayout.CENTER);
        mainPanel.add(lower, BorderLayout.SOUTH);
        mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

        // ListInputTextArea has IDEUtils remove its own Enter binding, so a plain Enter can reach
        // this default button and trigger OK.
        btnOK.setDefaultCapable(true);
        getRootPane().setDefaultButton(btnOK);
        // The Ctrl+Enter press and release strokes are removed from the root pane so that this
        // combination reaches the text area's insert-break binding, as the prompt advertises,
        // instead of firing the default button.
        IDEUtils.removeBinding(getRootPane(), "ctrl ENTER");
        IDEUtils.removeBinding(getRootPane(), "ctrl released ENTER");
        getContentPane().setLayout(new GridLayout(1, 1));
        getContentPane().add(mainPanel);

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setSize(450, 250);
        setLocationRelativeTo(owner);
        // Escape is routed to a new CancelAction, which only hides the dialog and leaves canceled
        // true.
        Utils.addEscKeyAction(getRootPane(), new CancelAction());
    }

    /**
     * Resets canceled to true on every showing, so a reused dialog never reports an earlier OK.
     * The super call blocks until the modal dialog is hidden.
     */
    public void show() {
        canceled = true;
        super.show();
    }

    class ApproveAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Check the input is a legal list
            try {
                // WhileUtils.BASE_DIR is a static field that is set only while the parse runs. The
                // finally block clears it even when parsing throws and the handler returns early.
                WhileUtils.BASE_DIR = baseDirectory;
                WhileUtils.buildInputTree(txt.getText());
            }
            catch (Exception e1) {
                // On a parse failure the dialog stays open and canceled stays true, so the user
                // can correct the text. The exception message is shown under a fixed heading.
                String p = "Input is not a legal list, please fix input\n\nError:\n" + e1.getMessage() + "";
                JOptionPane.showMessageDialog(ListInputDialog.this, p, "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            finally {
                WhileUtils.BASE_DIR = null;
            }
            canceled = false;
            hide();
        }
    }

    //// event handling
    class CancelAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            hide();
        }
    }

    /**
     * True after Cancel, Escape or a window close, and after any showing that did not end with
     * input that parses.
     */
    public boolean wasCanceled() {
        return canceled;
    }

    public String getText() {
        return txt.getText();
    }


    /**
     * Must run after txt exists, because each button captures an action from txt's action map when
     * it is created. The panel shows the buttons in the order (, nil, ., space, ), backspace.
     */
    private JPanel createHotKeysPanel() {
        // Create the Toolbar buttons
        hkOpen = createHotKeyButton("(", "(", null, ListInputTextArea.HK_OPEN);
        hkNil = createHotKeyButton("nil", "nil", null, ListInputTextArea.HK_NIL);
        hkClose = createHotKeyButton(")", ")", null, ListInputTextArea.HK_CLOSE);
        hkDot = createHotKeyButton(".", ".", null, ListInputTextArea.HK_DOT);
        hkSpace = createHotKeyButton(" ", " ", null, ListInputTextArea.HK_SPACE);
        hkBackSpace = createHotKeyButton("BckSp", "<-", "Delete previous char", ListInputTextArea.HK_BACKSPACE);

        JLabel lbl = new JLabel("Quick Symbols:");
        lbl.setVerticalAlignment(SwingConstants.CENTER);
        SpecPanel panel = new SpecPanel("X", "P2");
        panel.add(lbl);
        panel.addGap(4);
        panel.add(hkOpen);
        panel.addGap(1);
        panel.add(hkNil);
        panel.addGap(1);
        panel.add(hkDot);
        panel.addGap(1);
        panel.add(hkSpace);
        panel.addGap(1);
        panel.add(hkClose);
        panel.addGap(1);
        panel.add(hkBackSpace);

        return panel;
    }


    /**
     * Builds a bold, non-focusable toolbar button that forwards its click to the text area action
     * registered under actionStr. Symbols are therefore inserted at the caret without taking focus
     * from the text area.
     */
    private JButton createHotKeyButton(String text, String instext, String tooltip, String actionStr) {
        JButton b = ToolbarUtils.createToolbarButton(text);
        b.setFocusable(false);
        b.setMargin(new Insets(2, 2, 2, 2));
        if (tooltip != null) {
            b.setToolTipText(tooltip);
        }
        final Action action = txt.getActionMap().get(actionStr);
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The source is replaced with the text area because InsertSpecial casts the event
                // source to JTextArea, and the delete-previous text action edits the component it
                // finds in the event.
                e.setSource(txt);
                action.actionPerformed(e);
            }
        });
        b.setFont(b.getFont().deriveFont(Font.BOLD));
        b.setSelected(true);
        return b;
    }
}

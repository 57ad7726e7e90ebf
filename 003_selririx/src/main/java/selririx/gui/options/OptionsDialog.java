/*
 * Dialog that lets the user switch four syntax sugar flags kept by SugarHandler, with each
 * checkbox starting from the flag's current value. OK clears the canceled flag and disposes the
 * dialog, and Cancel only disposes it. processChanges never reads canceled, so a caller must check
 * wasCanceled before applying. Applying writes all four checkbox states back and refreshes syntax
 * and the code editor, but only when at least one flag differs. Help opens a nested modal window
 * that renders an HTML file.
 */
package selririx.gui.options;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;

import selririx.general.SugarHandler;
import selririx.gui.WhileIDE;
import selririx.gui.syntaxutils.WideSyntaxHandler;

import dornevia.layout.SpecPanel;
import dornevia.utils.Utils;

public class OptionsDialog extends JDialog
{
    private JCheckBox chkBooleansSugar;
    private JCheckBox chkListSugar;
    private JCheckBox chkElseSugar;
    private JCheckBox chkCasetSugar;
    /**
     * Starts true and is reset to true on every show, and only ApproveAction sets it false, so any
     * close other than OK reports a cancel.
     */
    private boolean canceled = true;

    public OptionsDialog(Frame owner, String title, boolean modal) throws HeadlessException
    {
        super(owner,title,modal);

        // Seeding from the live flags means that opening the dialog and pressing OK without edits
        // makes processChanges return early.
        boolean b = SugarHandler.isBooleansSugarActive();
        boolean c = SugarHandler.isCaseSugarActive();
        boolean e = SugarHandler.isElseSugarActive();
        boolean l = SugarHandler.isListSuagrActive();

        chkListSugar = new JCheckBox("List Sugar", l);
        chkElseSugar = new JCheckBox("Else Sugar", e);
        chkCasetSugar = new JCheckBox("Case Sugar", c);
        chkBooleansSugar = new JCheckBox("Booleans Sugar", b);
        SpecPanel checkboxes = new SpecPanel("Y", "P");
        checkboxes.add(chkListSugar);
        checkboxes.add(chkElseSugar);
        checkboxes.add(chkCasetSugar);
        checkboxes.add(chkBooleansSugar);

        JButton btnOK = new JButton("OK");
        JButton btnCancel = new JButton("Cancel");
        JButton btnHelp = new JButton("Help");
        SpecPanel buttons = new SpecPanel("X");
        buttons.addFill();
        buttons.add(btnOK, "M");

        buttons.addGap(5);
        buttons.add(btnCancel, "M");

        buttons.addGap(5);
        buttons.add(btnHelp, "M");

        btnOK.addActionListener(new ApproveAction());
        btnCancel.addActionListener(new CancelAction());
        btnHelp.addActionListener(new HelpAction());

        // Together with setDefaultButton below, pressing Enter triggers OK.
        btnOK.setDefaultCapable(true);

        SpecPanel mainPanel = new SpecPanel("Y", "FILL");
        mainPanel.add(checkboxes);
        mainPanel.addGap(5);
        mainPanel.add(new JSeparator());
        mainPanel.addGap(10);
        mainPanel.add(buttons);
        mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

        getContentPane().setLayout(new GridLayout(1, 1));
        getContentPane().add(mainPanel);
        getRootPane().setDefaultButton(btnOK);

        Utils.makeHideOnEscape(this);

        this.pack();
        // pack works out the preferred height, and the width is then fixed at 300 pixels while
        // that height is kept.
        this.setSize(300, getHeight());
        this.setResizable(false);
        this.setLocationRelativeTo(owner);

        Utils.makeHideOnEscape(this);
    }

    public void show()
    {
        // The reset matters when the dialog is reused: a previous OK would otherwise still show as
        // not canceled.
        canceled = true;
        super.show();
    }

    public boolean wasCanceled()
    {
        return canceled;
    }

    /**
     * Compares each checkbox with its flag. For example, if only Else is toggled, changed becomes
     * true, all four setters run (the other three rewrite the same value), and both refreshes
     * follow.
     */
    public void processChanges()
    {
        boolean b = chkBooleansSugar.isSelected();
        boolean l = chkListSugar.isSelected();
        boolean e = chkElseSugar.isSelected();
        boolean c = chkCasetSugar.isSelected();

        boolean changed = false;

        if (b != SugarHandler.isBooleansSugarActive())
            changed = true;

        if (c != SugarHandler.isCaseSugarActive())
            changed = true;

        if (e != SugarHandler.isElseSugarActive())
            changed = true;

        if (l != SugarHandler.isListSuagrActive())
            changed = true;

        // Skips the setters and the refresh calls when nothing differs.
        if (!changed)
            return;

        SugarHandler.setBooleansSugarActive(b);
        SugarHandler.setCaseSugarActive(c);
        SugarHandler.setElseSugarActive(e);
        SugarHandler.setListSuagrActive(l);

        // Runs after all four setters so that the refresh sees the final combination of flags.
        WideSyntaxHandler.refreshSyntax();
        WideSyntaxHandler.refreshCodeTextEditor();
    }

    class ApproveAction implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // Set before dispose, so the flag is already false when a modal show returns to its
            // caller.
            canceled = false;
            dispose();
        }
    }

    class CancelAction implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            dispose();
        }
    }

    class HelpAction implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            try
            {
                // The path is resolved against the working directory. Any exception, such as a
                // missing file, goes to the catch block and its message.
                JEditorPane jEditorPane = new JEditorPane(new File("help/options/sugars.html").toURL());
                JScrollPane scrollPane = new JScrollPane(jEditorPane);
                jEditorPane.setEditable(false);
                JDialog x = new JDialog(OptionsDialog.this, "Help", true);
                x.getContentPane().add(scrollPane);
                x.setSize(500, 300);
                x.setLocationRelativeTo(OptionsDialog.this);
                Utils.makeHideOnEscape(x);
                // The help dialog is modal, so show blocks until it is hidden, and dispose then
                // frees it.
                x.show();
                x.dispose();
            }
            catch (Exception e1)
            {
                WhileIDE.okDialog("Cannot find help file", true);
            }
        }
    }
}

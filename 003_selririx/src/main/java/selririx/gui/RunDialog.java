/*
 * Lets the user type an input expression, runs the program source stored by showDialog against it,
 * and shows the result or an error in the output area. showDialog saves the source in the static
 * code field, seeds the input from the editor's last input and opens the dialog, then writes the
 * input text back to the editor. Pressing Run parses the input and the program on the event
 * thread, then opens a wait dialog whose first showing starts a worker thread for the interpreter.
 * Results and errors return to the event thread through invokeLater, and the wait dialog's Cancel
 * button asks the interpreter to stop.
 */
package selririx.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.util.Collections;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.text.PlainDocument;

import selririx.cid.Node;
import selririx.cid.WhileTest;
import selririx.cid.WhileUtils;

import dornevia.layout.SpecLayout;
import dornevia.layout.SpecPanel;
import dornevia.utils.Utils;

/**
 * Offer Run Dialog
 */
public class RunDialog extends JPanel {
  /**
   * Shared by every instance and set by showDialog before the panel is built; RunAction parses it
   * at each Run.
   */
  private static String code;
  
  private JTextArea txtInput;
  JTextArea txtOutput;
  private JButton btnOK;
  private File m_workingDirectory;
  private JButton btnCancelInt;

  /**
   * Ctor.
   */
  private RunDialog(String input, File workingDirectory) {
    m_workingDirectory = workingDirectory;
    String          prompt, prompt2;

    prompt = "<html>Enter <b>Input</b> and press <b>Ctrl + Enter</b> to execute program</html>";
    btnOK = new JButton("Run");
    JButton          btnCancel = new JButton("Cancel");
    JButton          btnViewInputAgain = new JButton("View Input");
    txtInput = new JTextArea();
    txtInput.setMargin(new Insets(2, 2, 2, 2));
    // TAB moves focus to the next component
    txtInput.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
                                   Collections.singleton(KeyStroke.getKeyStroke("TAB")));
    txtInput.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
                                   Collections.singleton(KeyStroke.getKeyStroke("shift TAB")));

    // Must come before setText, because setting a new document replaces the area's content.
    txtInput.setDocument(new SpecialEnterKetDoc());
    txtInput.setText(input);
    ClipboardMenuHandler.config(txtInput);
    // Adds the keyboard shortcuts that type list syntax into the input area.
    configSpecial(txtInput);
    btnViewInputAgain.setVisible(false);
    JScrollPane scrl = new JScrollPane(txtInput);
    scrl.setPreferredSize(new Dimension(46, 210));
    JPanel inputPanel = new JPanel(new BorderLayout(5, 5));
    inputPanel.add(new JLabel(prompt), BorderLayout.NORTH);
    inputPanel.add(scrl, BorderLayout.CENTER);
    inputPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

    txtOutput = new JTextArea();
    txtOutput.setMargin(new Insets(2, 2, 2, 2));
    // TAB moves focus to the next component
    txtOutput.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
                                    Collections.singleton(KeyStroke.getKeyStroke("TAB")));
    txtOutput.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
                                    Collections.singleton(KeyStroke.getKeyStroke("shift TAB")));
    ClipboardMenuHandler.config(txtOutput);
    prompt2 = "Output:";
    JScrollPane scrl2 = new JScrollPane(txtOutput);
    scrl2.setPreferredSize(new Dimension(46, 210));
    JPanel outputPanel = new JPanel(new BorderLayout(5, 5));
    outputPanel.add(new JLabel(prompt2), BorderLayout.NORTH);
    outputPanel.add(scrl2, BorderLayout.CENTER);
    outputPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    outputPanel.setBorder(new CompoundBorder(
            new MatteBorder(1,0,0,0, Color.white),
            new EmptyBorder(5, 5, 5, 5)));

    // Input sits above and output below; a resize weight of 0.5 splits any extra height evenly.
    JSplitPane sp = new JSplitPane(JSplitPane.VERTICAL_SPLIT, inputPanel, outputPanel);
    sp.setResizeWeight(0.5);
    sp.setBorder(null);
    IDEUtils.removeBinding(sp, "F6");

    JPanel panel = new JPanel(new BorderLayout(5, 5));
    panel.add(sp, BorderLayout.CENTER);
    SpecPanel x = new SpecPanel    ("X");
    x.add("F");
    x.add(btnOK,       "M");
    x.add("5");
    x.add(btnCancel,   "M");
    panel.add(x, BorderLayout.SOUTH);
    panel.setBorder(new EmptyBorder(5, 5, 5, 5));

    btnOK.addActionListener(new RunAction());
    btnCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Utils.windowForComponent(RunDialog.this).hide();
      }
    });

    setLayout(new BorderLayout());
    add(panel);
  }


  class RunAction
      implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      Node data = null, program = null;

      try {
          // The working directory applies only while the input text is parsed, and is then
          // cleared.
          WhileUtils.BASE_DIR = m_workingDirectory;
        data = WhileUtils.buildInputTree(txtInput.getText());
        WhileUtils.BASE_DIR = null;
      }
      catch (Exception exp) {
        exp.printStackTrace();
        txtOutput.setForeground(Color.red);
        txtOutput.setText("Erros were found in input expression:\n\n" +
                          exp.getMessage());
        return;
      }

      try {
        // The program is parsed again at each Run, from the static source text.
        program = WhileUtils.buildProgramTree(code);
      }
      catch (Exception exp) {
        exp.printStackTrace();
        txtOutput.setForeground(Color.red);
        // An error in either parsing step shows in red in the output area and ends the run before
        // any thread starts.
        txtOutput.setText("An error occurred while parsing the Input Tree:\n" + exp);
        return;
      }

      final WhileTest x = new WhileTest();
      final Node fdata = data;
      final Node fprogram = program;

      // createWaitDialog must run first, since it creates the btnCancelInt that the cancel
      // listener below attaches to; each run gets a fresh button, so listeners from older runs do
      // not pile up on it.
      final JDialog pwd = createWaitDialog();
      pwd.addComponentListener(new ComponentAdapter() {
        // The worker starts only when the wait dialog becomes visible, so an interpreter that
        // finishes quickly still finds a shown dialog to hide.
        public void componentShown(ComponentEvent e) {
          new Thread(new Runnable() {
            public void run() {
              try {
                x.interpret(fprogram, fdata);
                // The conversion runs on the worker thread; only the Swing updates below run on
                // the event thread.
                final String result = WhileUtils.toList(x.getResult());

                SwingUtilities.invokeLater(new Runnable() {
                  public void run() {
                    // A canceled run closes the wait dialog and leaves the output area unchanged.
                    if (x.wasInterpretationCanceled())
                      pwd.hide();
                    else {
                      txtOutput.setForeground(Color.blue);
                      txtOutput.setText(result);
                      pwd.hide();
                    }
                  }
                });
              }
              catch (Exception exp) {
                exp.printStackTrace();
                SwingUtilities.invokeLater(new Runnable() {
                  public void run() {
                    // Any exception during interpretation shows a message box before the wait
                    // dialog closes; the output area keeps its earlier text.
                    JOptionPane.showMessageDialog(RunDialog.this, "BYE", "Error", 
                        JOptionPane.ERROR_MESSAGE);
                    pwd.hide();
                  }
                });
              }
            }
          }).start();
        }
      });
      btnCancelInt.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          x.breakInterpretation();
        }
      });
      pwd.show();
      pwd.dispose();
    }
  }


  private JDialog createWaitDialog() {
    btnCancelInt = new JButton("Cancel");
    JDialog d = Utils.createDialog(this, "Interpreter", true);
    JProgressBar pb = new JProgressBar();
    pb.setIndeterminate(true);
    JPanel panel2 = new JPanel(new SpecLayout("P2", "P,15,P"));
    JLabel g = new JLabel(new ImageIcon("images/pw.png"));
    JLabel pb2 = new JLabel(new ImageIcon("images/await.gif"));
    panel2.add(g, "0,0, hAlign=Center");
    panel2.add(pb2, "0,2, hAlign=Center");

    JPanel panel = new JPanel(new SpecLayout("P", "P,15,P"));
    panel.add(panel2, "0,0, hAlign=Center");
    panel.add(btnCancelInt, "0,2, hAlign=Center");
    panel.setBorder(new EmptyBorder(12, 12, 11, 11));
    panel.setBackground(Color.white);
    panel2.setBackground(Color.white);
    d.getContentPane().setLayout(new BorderLayout());
    d.getContentPane().add(panel);
    d.pack();
    d.setResizable(false);
    d.setLocationRelativeTo(Utils.windowForComponent(this));
    // The close box is disabled, so the wait dialog closes through the callbacks above after
    // interpretation ends or is canceled.
    d.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    return d;
  }


  /**
   * Ctrl+Comma types "(", Ctrl+Period types "NIL", Ctrl+Slash types ")", and both Ctrl+L and
   * Ctrl+Semicolon type ".".
   */
  private void configSpecial(JTextArea t) {
    t.getInputMap().put(KeyStroke.getKeyStroke("control COMMA"), "AAAA2");
    t.getActionMap().put("AAAA2", new InsertSpecial("(", true));
    t.getInputMap().put(KeyStroke.getKeyStroke("control PERIOD"), "AAAA1");
    t.getActionMap().put("AAAA1", new InsertSpecial("NIL", true));
    t.getInputMap().put(KeyStroke.getKeyStroke("control SLASH"), "AAAA3");
    t.getActionMap().put("AAAA3", new InsertSpecial(")", false));

    t.getInputMap().put(KeyStroke.getKeyStroke("control L"), "AAA7");
    t.getInputMap().put(KeyStroke.getKeyStroke("control SEMICOLON"), "AAA7");
    t.getActionMap().put("AAA7", new InsertSpecial(".", false));
  }

  /**
   * Insert Special
   */
  static class InsertSpecial
      extends AbstractAction {
    String t;
    boolean checkWhitspace;

    InsertSpecial(String t, boolean checkWhitspace) {
      this.t = t;
      this.checkWhitspace = checkWhitspace;
    }

    /**
     * Looks at the one character before the caret to decide whether to add a leading space.
     */
    public void actionPerformed(ActionEvent e) {
      JTextArea txt = (JTextArea)e.getSource();
      String c = null;
      try {
        // At caret 0 the range starts at -1, so substring throws, c stays null and the text goes
        // in unchanged.
        c = txt.getText().substring(txt.getCaretPosition() - 1,
                                    txt.getCaretPosition());
      }
      catch (Exception exp) {}
      if (c == null) {
        txt.insert(t, txt.getCaretPosition());
        return;
      }
      String insert = t;
      // "(" gets a leading space unless it follows "(" or "."; for example "(NIL" plus "(" gives
      // "(NIL (".
      if (t.equals("(")) {
        if (!c.equals("(") && !c.equals("."))
          insert = " " + insert;
      }
      else if (t.equals("NIL")) {
        // "NIL" gets a leading space after "L" or ")", so "(NIL" plus "NIL" gives "(NIL NIL"; ")"
        // and "." are never spaced.
        if (c.equals("L") || c.equals(")"))
          insert = " " + insert;
      }
      txt.insert(insert, txt.getCaretPosition());
    }
  }

  /**
   * Special Enter Key Doc'
   */
  class SpecialEnterKetDoc
      extends PlainDocument {
  }

  /**
   * The focus request is queued with invokeLater, so it runs after the events already pending from
   * showing the dialog.
   */
  final void fixFocus() {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        txtInput.requestFocusInWindow();
      }
    });
  }

  /**
   * Show dialog
   */
  public static void showDialog(WhileIDE ide, String _code, File workingDirectory) {
    code = _code;
    // Restores the input from the last run so the user need not type it again.
    String input = ide.editor().getLastUsedInput();

    final RunDialog x = new RunDialog(input, workingDirectory);
    x.btnOK.setDefaultCapable(true);

    JDialog dialog = Utils.createDialog(ide, "Run " + ide.editor().getFile(), true);
    dialog.getContentPane().setLayout(new BorderLayout());
    dialog.getContentPane().add(x);
    dialog.pack();
    // Replaces the packed size with a fixed 470 by 450 and centers the dialog on screen, since the
    // location is relative to null.
    dialog.setSize(470, 450);
    dialog.setLocationRelativeTo(null);
    dialog.getRootPane().setDefaultButton(x.btnOK);
    Utils.makeHideOnEscape(dialog);
    dialog.addComponentListener(new ComponentAdapter() {
      public void componentShown(ComponentEvent e) {
        x.fixFocus();
      }
    });
    dialog.setVisible(true);
    // The input text at this point is saved for the next run, whether or not Run was pressed.
    String newInput = x.txtInput.getText();
    ide.editor().setLastUsedInput(newInput);
    dialog.dispose();
  }

  /**
   * Main
   */
  public static void main(String[] args) throws Exception {
    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
  }

}

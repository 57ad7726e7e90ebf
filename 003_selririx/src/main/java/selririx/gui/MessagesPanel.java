/*
 * Messages view of the lower panel: a bold gradient title bar above a vertical toolbar (goto-error
 * and help) that sits beside a scrolling monospaced output area. Text is appended through
 * m_txtOutput, and logError colours it red. setError only records the file and exception, which
 * are later read through getError and the file field. The goto-error button reuses WhileIDE.ide's
 * action, so WhileIDE.ide must be set before this panel is constructed.
 */
package selririx.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Collections;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.border.MatteBorder;

import selririx.cid.WCCException;
import selririx.gui.help.ShowHelpTopicAction;
import selririx.gui.widgets.GradientJLabel;

import dornevia.layout.SpecPanel;

public class MessagesPanel extends JPanel {

    public MyTextArea m_txtOutput;
    private JPanel toolBarRun;
    private GradientJLabel lblTitle;
    /**
     * Last recorded compile error and its file, set together by setError.
     */
    public WCCException error;
    public File file;

    public MessagesPanel(){
        // Create Toolbar
        JButton btnGotoError = ToolbarUtils.createToolbarButton(WhileIDE.ide.m_gotoErrorAction);
        JButton bthHelp = ToolbarUtils.createToolbarButton(new ImageIcon("images/action/help.png"));
        btnGotoError.setFocusable(false);
        // Clearing the text removes the action's label from the button, and the tooltip names the
        // F4 key instead.
        btnGotoError.setText("");
        bthHelp.setFocusable(false);
        bthHelp.addActionListener(new ShowHelpTopicAction("id1"));
        btnGotoError.setToolTipText("Goto Error (F4)");
        toolBarRun = new SpecPanel("Y", "P2");
        toolBarRun.add(btnGotoError);
        toolBarRun.add(bthHelp);


        m_txtOutput = new MyTextArea();
        m_txtOutput.addMouseListener(new ClipboardMenuHandler());
        JScrollPane scroller = new JScrollPane(m_txtOutput);
        m_txtOutput.setMinimumSize(new Dimension(200,100));
        scroller.setMinimumSize(new Dimension(200,0));
        m_txtOutput.setFont(new Font("Courier New", Font.PLAIN, 12));
        m_txtOutput.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
                Collections.singleton(KeyStroke.getKeyStroke("TAB")));
        m_txtOutput.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
                Collections.singleton(KeyStroke.getKeyStroke("shift TAB")));
        // Escape hands focus back to the editor through WhileIDE.ide.
        m_txtOutput.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                    WhileIDE.ide.transferFocusToEditor();
            }});

        JPanel centerPanel = new JPanel(new BorderLayout());
        centerPanel.add(toolBarRun, BorderLayout.WEST);
        centerPanel.add(scroller, BorderLayout.CENTER);

        Color color1= new Color(108, 136, 191);
        Color color2 = new Color(128, 156, 211); // blueish
        // Cyclic gradient that runs from color1 at y 0 to color2 at y 8 and repeats every 8 pixels
        // down the label.
        GradientPaint paint = new GradientPaint(0, 0, color1, 0, 8, color2, true); // sets the gradient background
        lblTitle = new GradientJLabel("",paint);
        // Gives the label its plain "  Messages" text before it is styled.
        setTitle(null);
        lblTitle.setForeground(Color.white);
        lblTitle.setOpaque(false);
        // Width is ignored in the NORTH slot, so only the height matters: the current text height
        // plus 4 pixels.
        lblTitle.setPreferredSize(new Dimension(0, lblTitle.getPreferredSize().height + 4));
        lblTitle.setFont(lblTitle.getFont().deriveFont(Font.BOLD));
        lblTitle.setBorder(new MatteBorder(0,0,1,0,Color.white));
        setLayout(new BorderLayout());

        add(lblTitle,BorderLayout.NORTH);
        add(centerPanel);
    }

    /**
     * Shows the panel alone in a 300 by 300 frame that exits the program on close.
     */
    public static void main(String[] args) {
    	MessagesPanel x = new MessagesPanel();
        JFrame fr = new JFrame("Hello");
        fr.getContentPane().setLayout(new GridLayout(1, 1));
        fr.getContentPane().add(x);
        fr.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        fr.setBounds(200, 300, 300, 300);
        fr.show();

    }

    public void setTitle(String text) {
        // null gives "  Messages", and "a.txt" gives "  Messages - a.txt".
        String t = text == null ? "" : " - " + text;
      lblTitle.setText("  Messages" + t);
    }



    public void logError(String s) {
        m_txtOutput.append(s,Color.red);
    }

	public WCCException getError() {
		return error;
	}

	/**
	 * Only stores the pair; nothing is displayed here.
	 */
	public void setError(File file, WCCException error) {
		this.file = file;
		this.error = error;
	}
}

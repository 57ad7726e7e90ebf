/*
 * A small modal question dialog shown once per match during replace, offering Replace, Skip, All
 * and Cancel. Each button stores its code in result and disposes the dialog, which lets the
 * blocking show in showDialog return that code to the replace loop.
 */
package selririx.gui.searchreplace;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import selririx.gui.ButtonsFisher;
import selririx.gui.WhileIDE;

import dornevia.layout.SpecPanel;

public class SearchPrompt extends JDialog {

	public static final int REPLACE = 0;
	private static final int SKIP = 1;
	public static final int REPLACE_ALL = 2;
	public static final int CANCEL = -1;
	/**
	 * Code of the last button pressed, read by showDialog after the dialog closes.
	 */
	private int result;

	public SearchPrompt(Frame frame) {
		super(frame, "Replace", true);
		JButton replace = new JButton("Replace");
		JButton skip = new JButton("Skip");
		JButton all = new JButton("All");
		JButton cancel = new JButton("Cancel");

		replace.setMnemonic('R');
		skip.setMnemonic('S');
		all.setMnemonic('A');
		cancel.setMnemonic('C');
		
		replace.addKeyListener(new ButtonsFisher.SwitchFocusKL());		
		skip.addKeyListener(new ButtonsFisher.SwitchFocusKL());		
		all.addKeyListener(new ButtonsFisher.SwitchFocusKL());		
		cancel.addKeyListener(new ButtonsFisher.SwitchFocusKL());		

		JLabel lbl = new JLabel("Do you want to replace this occurrence ?");
		// question_message
		lbl
				.setIcon(UIManager.getIcon("OptionPane.questionIcon"));
		lbl.setHorizontalAlignment(JLabel.CENTER);
		lbl.setIconTextGap(10);

		SpecPanel specPanel = new SpecPanel("X");
		specPanel.add(replace, "M");
		specPanel.addGap(8);
		specPanel.add(skip, "M");
		specPanel.addGap(8);
		specPanel.add(all, "M");
		specPanel.addGap(8);
		specPanel.add(cancel, "M");

		replace.addActionListener(new MyAction(REPLACE));
		skip.addActionListener(new MyAction(SKIP));
		all.addActionListener(new MyAction(REPLACE_ALL));
		cancel.addActionListener(new MyAction(CANCEL));

		SpecPanel mainPanel = new SpecPanel("Y");
		mainPanel.add(lbl);
		mainPanel.add("10");
		mainPanel.add(specPanel);
		mainPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
		
		getContentPane().setLayout(new GridLayout(1, 1));
		getContentPane().add(mainPanel);
		pack();
		setResizable(false);
		setLocationRelativeTo(WhileIDE.ide.frame);
	}

	/**
	 * Binds one of the result codes to a button.
	 */
	class MyAction implements ActionListener {

		private int action;

		public MyAction(int action) {
			this.action = action;
		}

		public void actionPerformed(ActionEvent e) {
			result = action;
			dispose();
		}
	}

	/**
	 * Resets result to CANCEL first, so closing the window without a button returns -1. Because
	 * the dialog is modal, show blocks until a button or the window close ends it.
	 */
	public int showDialog() {
		result = CANCEL;		
		super.show();
		super.dispose();
		return result;
	}
}

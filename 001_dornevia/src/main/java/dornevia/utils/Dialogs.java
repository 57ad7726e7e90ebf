package dornevia.utils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.FocusManager;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * Modal message dialogs that return the action command of the pressed button, or CLOSED.
 */
public class Dialogs {
	/**
	 * Button texts come from the look and feel when the class loads. They double as action
	 * commands and are matched by reference, so defVal must be one of these constants.
	 */
	public final static String YES    = UIManager.getString("OptionPane.yesButtonText");
	public final static String NO     = UIManager.getString("OptionPane.noButtonText");
	public final static String OK     = UIManager.getString("OptionPane.okButtonText");
	public final static String CANCEL = UIManager.getString("OptionPane.cancelButtonText");
	public final static String CLOSED = "CLOSED";

	public final static int OPTION_OK = 0;
	public final static int OPTION_OK_CANCEL = 1;
	public final static int OPTION_YES_NO = 2;
	public final static int OPTION_YES_NO_CANCEL = 3;
	
	public static final int TYPE_ERROR       = 0;
	public static final int TYPE_INFORMATION = 1;
	public static final int TYPE_WARNING     = 2;
	public static final int TYPE_QUESTION    = 3;


	public static String showYesNoDialog(Component comp, String prompt, String title) {
		return showYesNoDialog(comp, prompt, title, Dialogs.NO);
	}

	public static String showYesNoDialog(Component comp, String prompt, String title, String defVal) {
		return showDialog(comp, prompt, title, OPTION_YES_NO, TYPE_QUESTION, defVal);
	}
	public static String showYesNoCancelDialog(Component comp, String prompt, String title) {
		return showYesNoCancelDialog(comp, prompt, title, Dialogs.CANCEL);
	}

	public static String showYesNoCancelDialog(Component comp, String prompt, String title, String defVal ) {
		return showDialog(comp, prompt, title, OPTION_YES_NO_CANCEL, TYPE_QUESTION, defVal);
	}
	public static String showOKCancelDialog(Component comp, String prompt, String title) {
		return showOKCancelDialog(comp, prompt, title, Dialogs.CANCEL);
	}

	public static String showOKCancelDialog(Component comp, String prompt, String title, String defVal ) {
		return showDialog(comp, prompt, title, OPTION_OK_CANCEL, TYPE_QUESTION, defVal );
	}

	public static String showOKDialog(Component comp, String prompt, String title) {
		return showDialog(comp, prompt, title, OPTION_OK, TYPE_INFORMATION, Dialogs.OK);
	}

	public static String showErrorDialog(Component comp, String prompt, String title) {
		return showDialog(comp, prompt, title, OPTION_OK, TYPE_ERROR , Dialogs.OK);
	}

	/**
	 * 
	 * @param comp
	 *            The component that the dialog will be related to.
	 * @param prompt
	 *            The message text.
	 * @param title
	 *            The dialog title.
	 * @param optionType
	 *            The option type: Dialogs.OPTION_OK, Dialogs.OPTION_OK_CANCEL,
	 *            Dialogs.OPTION_YES_NO OR Dialogs.OPTION_YES_NO_CANCEL
	 * @param messageType
	 *            The type of message. Dialogs.TYPE_INFORMATION,
	 *            Dialogs.TYPE_ERROR.
	 * @param defVal
	 *            The assigned string value for the default (for the focus)
	 *            button. One of Dialogs.YES, Dialogs.NO, Dialogs.OK,
	 *            Dialogs.CANCEL.
	 * @return The action command of the pressed button, or Dialogs.CLOSED
	 *         if the dialog was closed.
	 */
	public static String showDialog(Component comp, String prompt, String title, int optionType, int messageType, String defVal) {
		// One listener handles the buttons, the window close and Escape, and keeps the answer.
		DialogListener listener = new DialogListener();
		JPanel mainPanel = createMessagePanel(prompt, optionType, messageType,
				defVal, listener);

		mainPanel.setBorder(new EmptyBorder(12, 12, 11, 11));

		JDialog dialog = createDialog(comp, title, messageType, mainPanel);
		dialog.addWindowListener(listener);

		// Escape goes through the root pane, so actionPerformed sees a JRootPane source and
		// answers CLOSED.
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		dialog.getRootPane().registerKeyboardAction(listener, stroke,
				JComponent.WHEN_IN_FOCUSED_WINDOW);

		dialog.show(); // ******* The call blocks until user closes dialog *****
		dialog.dispose();

		return listener.getAnswer();
	}

	static class DialogListener extends WindowAdapter implements ActionListener {
		String m_answer;

		public DialogListener() {
		}

		public void actionPerformed(ActionEvent e) {
			// Escape arrives with the root pane as source, not a button.
			if (e.getSource() instanceof JRootPane) {
				m_answer = CLOSED;
				SwingUtilities.windowForComponent((JRootPane) e.getSource()).setVisible(false);
				return;
			}

			JButton button = (JButton) e.getSource();
			m_answer = button.getActionCommand();
			SwingUtilities.windowForComponent(button).setVisible(false);
		}

		public void windowClosing(WindowEvent e) {
			m_answer = CLOSED;
			e.getWindow().setVisible(false);
		}

		/**
		 * Focuses the static button picked by the most recent determineDefault call.
		 */
		public void windowOpened(WindowEvent e) {
			if (defaultButton != null)
				defaultButton.requestFocus();
		}

		public String getAnswer() {
			return m_answer;
		}
	};

	/**
	 * Creates a JPanel but does not show it.
	 * 
	 * 
	 * @param prompt
	 * @param optionType
	 * 
	 *            The option type: Dialogs.OPTION_OK, Dialogs.OPTION_OK_CANCEL,
	 *            Dialogs.OPTION_YES_NO OR Dialogs.OPTION_YES_NO_CANCEL
	 * @param messageType
	 * 
	 *            The type of message. Dialogs.TYPE_INFORMATION,
	 *            Dialogs.TYPE_ERROR.
	 * @param defVal
	 * 
	 *            The assigned string value for the default (for the focus)
	 *            button. One of Dialogs.YES, Dialogs.NO, Dialogs.OK,
	 *            Dialogs.CANCEL.
	 * @param listener
	 * @return The MessagePanel.
	 */
	public static MessagePanel createMessagePanel(String prompt,
			int optionType, int messageType, String defVal, ActionListener listener) {

		ButtonsPanel buttonsPanel = createButtonPanel(optionType, listener,
				defVal);
		JLabel promptLabel = new JLabel(prompt, getIconForType(messageType), JLabel.LEADING);
		promptLabel.setIconTextGap(15);
		promptLabel.setAlignmentX(Utils.getAlignmentX());
		buttonsPanel.setAlignmentX(Utils.getAlignmentX());

		MessagePanel mainPanel = new MessagePanel();

		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		mainPanel.add(promptLabel);
		mainPanel.add(Gaps.v(17));

		mainPanel.add(buttonsPanel);
		mainPanel.setButtonsPanel(buttonsPanel);

		return mainPanel;
	}

	public static class MessagePanel extends JPanel {
		private ButtonsPanel m_buttonsPanel = null;

		public ButtonsPanel getButtonsPanel() {
			return m_buttonsPanel;
		}

		public void setButtonsPanel(ButtonsPanel buttonsPanel) {
			m_buttonsPanel = buttonsPanel;
		}

	}

	/**
	 * 
	 * Creates a modal JDialog and does not show it. The dialog's owner is the
	 * Frame or Dialog that contains <code>comp</code>; if there is none, the
	 * dialog is created without an owner frame.
	 * 
	 * @param comp
	 *            The component that the dialog will be related to.
	 * 
	 * @param title
	 *            The title of the dialog. If null then the dialog gets the
	 *            parent window's title, or "" if there is no parent window.
	 * 
	 * @param messageType
	 *            The type of message, used for the window decoration style.
	 * 
	 * @param mainPanel
	 *            The JPanel of a dialog.
	 * 
	 * @return The JDialog.
	 */
	public static JDialog createDialog(Component comp, String title, int messageType, JPanel mainPanel) {

		// The owner is the window containing comp when it is a Frame or Dialog. Any other window
		// leaves the dialog without an owner.
		Window window = Utils.windowForComponent(comp);
		JDialog dialog = null;
		if (window == null) {
			if (title == null)
				title = "";
			dialog = new JDialog((JFrame) null, title, true);

		} else {
			if (window instanceof Frame) {
				Frame frame = (Frame) window;
				if (title == null)
					title = frame.getTitle();
				dialog = new JDialog(frame, title, true);
			} else if (window instanceof Dialog) {
				Dialog dlg = (Dialog) window;
				if (title == null)
					title = dlg.getTitle();
				dialog = new JDialog(dlg, title, true);
			} else {
				if (title == null)
					title = "";
				dialog = new JDialog((JFrame) null, title, true);
			}
		}

		// When the look and feel draws its own frame, the native frame is removed and the style
		// comes from messageType.
		if (JDialog.isDefaultLookAndFeelDecorated()) {
			boolean supportsWindowDecorations = UIManager.getLookAndFeel()
			.getSupportsWindowDecorations();
			if (supportsWindowDecorations) {
				dialog.setUndecorated(true);
				int type = -1;
				if (messageType == Dialogs.TYPE_ERROR)
					type = JRootPane.ERROR_DIALOG;
				else if (messageType == Dialogs.TYPE_INFORMATION)
					type = JRootPane.INFORMATION_DIALOG;
				else if (messageType == Dialogs.TYPE_QUESTION)
					type = JRootPane.QUESTION_DIALOG;
				else if (messageType == Dialogs.TYPE_WARNING)
					type = JRootPane.WARNING_DIALOG;
				else if (messageType == -1)
					type = JRootPane.PLAIN_DIALOG;
				dialog.getRootPane().setWindowDecorationStyle(type);
			}
		}

		if (mainPanel != null) {
			dialog.getContentPane().setLayout(new BorderLayout(5, 5));
			dialog.getContentPane().add(mainPanel);
		}

		// Orientation is applied before pack so the layout is computed in the final direction.
		dialog.applyComponentOrientation(Utils.getOrientation());
		dialog.pack();


		// Enforce a minimum width
		Dimension size = dialog.getSize();
		// For example, a dialog packed to 150 pixels wide becomes 200; wider ones keep their size.
		size.width = Math.max(200, size.width); // min width
		dialog.setSize(size);

		dialog.setLocationRelativeTo(window);

		// The close box does not hide the dialog directly. windowClosing records CLOSED and hides
		// it.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.setResizable(false);
		return dialog;
	}

	private static int HGAP = 5;

	/**
	 * Buttons sit between two glues so the group stays centered. Their visual order follows the
	 * component orientation.
	 */
	static ButtonsPanel createButtonPanel(int type, ActionListener listener, String defVal) {
		ButtonsPanel panel = new ButtonsPanel();

		panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
		panel.setAlignmentX(0);
		panel.setAlignmentY(0);
		panel.add(Box.createHorizontalGlue());

		panel.setComponentOrientation(Utils.getOrientation());

		if (type == Dialogs.OPTION_YES_NO_CANCEL) {
			JButton b1  = createButton(Dialogs.YES, listener);
			JButton b2  = createButton(Dialogs.NO, listener);
			JButton b3  = createButton(Dialogs.CANCEL, listener);
			panel.add(b1);
			panel.add(Gaps.h(HGAP));
			panel.add(b2);
			panel.add(Gaps.h(HGAP));
			panel.add(b3);
			// Gives all buttons the width of the widest so they look alike.
			updateButtonsWidths(b1, b2, b3);
		} else if (type == Dialogs.OPTION_YES_NO) {
			JButton b1 = createButton(Dialogs.YES, listener);
			JButton b2 = createButton(Dialogs.NO, listener);
			panel.add(b1);
			panel.add(Gaps.h(HGAP));
			panel.add(b2);
			updateButtonsWidths(b1, b2);
		} else if (type == Dialogs.OPTION_OK_CANCEL) {
			JButton b1 = createButton(Dialogs.OK, listener);
			JButton b2 = createButton(Dialogs.CANCEL, listener);
			panel.add(b1);
			panel.add(Gaps.h(HGAP));
			panel.add(b2);
			updateButtonsWidths(b1, b2);
		} else if (type == Dialogs.OPTION_OK) {
			panel.add(createButton(Dialogs.OK, listener));
		}
		// Must run after the buttons are added, because it only searches components already in the
		// panel.
		determineDefault(panel, defVal);

		panel.add(Box.createHorizontalGlue());
		return panel;
	}

	public static class ButtonsPanel extends JPanel {
		public JButton getButton(String buttonCommand) {
			for (int i = 0; i < getComponentCount(); i++) {
				Component comp = getComponent(i);
				if (comp instanceof JButton) {
					// Reference comparison, so pass the same constant used to create the button.
					if (((JButton)comp).getActionCommand() == buttonCommand)
						return (JButton) comp;
				}
			}
			return null;
		}
	}

	static JButton defaultButton = null;

	/**
	 * Looks through the direct children of the container for the button
	 * whose action command is defVal and makes it the default button.
	 */
	private static void determineDefault(Container c, String defVal) {
		defaultButton = null;
		for (int i = 0; i < c.getComponentCount(); i++) {
			if (c.getComponent(i) instanceof JButton) {
				JButton b = (JButton) c.getComponent(i);
				if (b.getActionCommand() == defVal)
					defaultButton = b;
			}
		}
	}

	public static JButton createButton(String text, ActionListener listener) {
		JButton cmd = new JButton(text);
		cmd.setActionCommand(text);
		cmd.addActionListener(listener);
		// Lets the focus listener make this button the root pane's default.
		cmd.setDefaultCapable(true);
		FocusKeyListener l = new FocusKeyListener();
		cmd.addKeyListener(l);
		cmd.addFocusListener(l);
		return cmd;
	}

	public static class FocusKeyListener implements KeyListener, FocusListener {

		public void keyTyped(KeyEvent e) {
		}

		public void keyReleased(KeyEvent e) {
		}

		/**
		 * Arrow keys move focus between buttons, mirrored for right-to-left layouts.
		 */
		public void keyPressed(KeyEvent e) {
			Component c = (Component) e.getSource();
			boolean isLTR = c.getComponentOrientation() == ComponentOrientation.LEFT_TO_RIGHT;
			
			if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
				if (isLTR)
					FocusManager.getCurrentManager().focusNextComponent(c);
				else
					FocusManager.getCurrentManager().focusPreviousComponent(c);
			}
			else if (e.getKeyCode() == KeyEvent.VK_LEFT) {
				if (isLTR)
					FocusManager.getCurrentManager().focusPreviousComponent(c);
				else
					FocusManager.getCurrentManager().focusNextComponent(c);
			}
		}

		public void focusGained(FocusEvent e) {
			// ** IMPORTANT ***: setting this button as THE default one.
			JButton b = (JButton) e.getSource();
			// From then on Enter presses whichever button has focus.
			b.getRootPane().setDefaultButton(b);
		}

		public void focusLost(FocusEvent e) {
		}
	};


    /**
     * Returns an Icon appropriate for the type specified.
     * @return An Icon object
     */
    protected static Icon getIconForType(int messageType) {
        // Only 0 to 3, the TYPE_ constants, have an icon.
        if (messageType < 0 || messageType > 3) {
	    return null;
	}
        switch(messageType) {
        case 0:
            return UIManager. getIcon("OptionPane.errorIcon");
        case 1:
            return UIManager. getIcon("OptionPane.informationIcon");
        case 2:
            return UIManager. getIcon("OptionPane.warningIcon");
        case 3:
            return UIManager. getIcon("OptionPane.questionIcon");
        default:
        }
        return null;

    }
    
    private static void updateButtonsWidths(JButton b1, JButton b2){
    	JButton[] bs = { b1, b2};
    	updateButtonsWidths(bs);
    }

    private static void updateButtonsWidths(JButton b1, JButton b2, JButton b3){
    	JButton[] bs = { b1, b2, b3};
    	updateButtonsWidths(bs);
    }

    /**
     * For example, preferred widths 60, 75 and 90 all become 90.
     */
    private static void updateButtonsWidths(JButton[] buttons){
		int max = -1;
    	for (int i = 0; i < buttons.length; i++) {
			int w = buttons[i].getPreferredSize().width;
			if (max < w)
				max = w;
		}
    	for (int i = 0; i < buttons.length; i++) {
    		Utils.fixCompWidth(buttons[i], max);
		}
    }
    
    public static DefaultFocusHandler createDefaultFocusHandler(JButton b1, JButton b2, JButton defaultButton){
        return createDefaultFocusHandler(new JButton[] {b1, b2}, defaultButton);
    }
    public static DefaultFocusHandler createDefaultFocusHandler(JButton b1, JButton b2, JButton b3, JButton defaultButton){
        return createDefaultFocusHandler(new JButton[] {b1, b2, b3}, defaultButton);
    }
    public static DefaultFocusHandler createDefaultFocusHandler(JButton[] buttons, JButton defaultButton){

    	return new DefaultFocusHandler(buttons, defaultButton);
    }
    
    /**
     * When focus leaves the button group, restores the given default button, or clears the default
     * if none was given.
     */
    static class DefaultFocusHandler implements FocusListener{
    	
    	ArrayList bs = null;
    	JButton defaultButton = null;
    	public DefaultFocusHandler(JButton[] buttons, JButton defaultButton){
    		this.defaultButton = defaultButton;

    		// A list copy so contains() can test the opposite component.
    		bs = new ArrayList(Arrays.asList(buttons));
    		for (int i = 0; i < buttons.length; i++)
    			buttons[i].addFocusListener(this);
    	}
    	
		public void focusGained(FocusEvent e) {
			
		}

		public void focusLost(FocusEvent e) {
			
			// The opposite component is null when focus leaves the window, and then counts as
			// outside the group.
			if (bs.contains(e.getOppositeComponent()))
				return; // focus moved to another button
			
			if (defaultButton != null)
				defaultButton.getRootPane().setDefaultButton(defaultButton);
			else
			if (bs.size() > 0)
				((JButton)bs.get(0)).getRootPane().setDefaultButton(null);
		}
    }


}

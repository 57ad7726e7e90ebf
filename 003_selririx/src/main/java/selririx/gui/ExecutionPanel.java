/*
 * Builds the Run panel: a gradient title label, a toolbar of run actions and a read-only output
 * area. execute compiles the editor's code. executeImpl then asks for input, builds the program
 * and data trees through getPD, and starts an ExecutionRunnable thread with a fresh WhileTest.
 * While that thread runs, a Swing Timer animates the title icon and appends progress dots. When
 * interpretation returns, the runnable stops the timer and, on the event thread, strips the
 * progress text with handleStopTimer and writes the outcome. The interpreter field is shared by
 * suspend, isRunning and each run.
 */
package selririx.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

import selririx.SysLog;
import selririx.cid.Node;
import selririx.cid.WhileTest;
import selririx.cid.WhileUtils;
import selririx.gui.help.ShowHelpTopicAction;
import selririx.gui.widgets.GradientJLabel;

import dornevia.layout.SpecPanel;

/**
 * Component for running programs and presenting their results
 */
public class ExecutionPanel extends JPanel {
  /**
   * Holds the run header, the echoed input, the progress text and the outcome. handleStopTimer
   * removes progress text by character count from the end, so nothing else may be appended while a
   * run is in progress.
   */
  private MyTextArea m_txtOutput;
  private JPanel toolBarRun;
  
  /**
   * Constructor
   */
  public ExecutionPanel() {
    // Part 1 :: Initialisations ------------------------------------------------------
	    WhileIDE ide = WhileIDE.ide;
	    
	    
    // Create Run Toolbar
		JButton execute = ToolbarUtils.createToolbarButton(ide.m_runAction);
		JButton input = ToolbarUtils.createToolbarButton(ide.m_inputAction);
		JButton suspend = ToolbarUtils.createToolbarButton(ide.m_suspendAction);
		JButton cancel = ToolbarUtils.createToolbarButton(new ImageIcon("images/action/cancel.png "));
		JButton help = ToolbarUtils.createToolbarButton(new ImageIcon("images/action/help.png"));
		help.addActionListener(new ShowHelpTopicAction("id2"));
		JButton[] buttons = { execute, input, suspend, cancel, help };

		// Makes every button icon-only and non-focusable, so clicking one does not take keyboard
		// focus away from the component that had it.
		for (int i = 0; i < buttons.length; i++) {
			JButton button = buttons[i];
			button.setFocusable(false);
			button.setText("");
		}

		 toolBarRun = new SpecPanel("Y","P2");
		toolBarRun.add(execute);
		toolBarRun.add(input);
		toolBarRun.add(suspend);
		toolBarRun.add(help);
	
		// End Run Toolbar
  
    
    // Output/test result window.
    m_txtOutput = new MyTextArea();
    m_txtOutput.addMouseListener(new ClipboardMenuHandler());
    m_txtOutput.setEditable(false);
   
    JScrollPane scroller = new JScrollPane(m_txtOutput);
    m_txtOutput.setMinimumSize(new Dimension(200, 100));
    scroller.setMinimumSize(new Dimension(200, 0));
    
    m_txtOutput.setFont(new Font("Courier New", Font.PLAIN, 12));
    
    // disable tabs getting eaten by the output window
    m_txtOutput.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.singleton(KeyStroke.getKeyStroke("TAB")));
    m_txtOutput.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, Collections.singleton(KeyStroke.getKeyStroke("shift TAB")));
    // Escape in the output area hands focus back to the editor.
    m_txtOutput.addKeyListener(new EscapeKeyListener(this));

    JPanel centerPanel = new JPanel( new BorderLayout());    
    
    centerPanel.add(toolBarRun , BorderLayout.WEST );
    centerPanel.add(scroller, BorderLayout.CENTER );
    
    // Label at top
    // Will show if the run completed/was halted/encountered error
		Color color1 = new Color(108, 136, 191);
		Color color2 = new Color(128, 156, 211);
		// With cyclic set, the colour runs from color1 at y=0 to color2 at y=8, then back to
		// color1 at y=16, repeating down the label.
		GradientPaint paint = new GradientPaint(0, 0, color1, 0, 8, color2, true);
		lblTitle = new GradientJLabel("", paint);
		
		// Must come after lblTitle is created, because setTitle writes to it; with null the label
		// reads just "Run".
		setTitle(null);
    
		lblTitle.setBackground(new Color(108, 136, 191));
		lblTitle.setForeground(Color.white);
		// The width of 0 does not matter in the NORTH slot, where BorderLayout stretches the label
		// across the panel; only the height, padded by 4 pixels, is used.
		lblTitle.setPreferredSize(new Dimension(0, lblTitle.getPreferredSize().height + 4));
		lblTitle.setFont(lblTitle.getFont().deriveFont(Font.BOLD));
		lblTitle.setBorder(new CompoundBorder(new MatteBorder(0, 0, 1, 0, Color.white),
				new EmptyBorder(0, 5, 0, 0)));
		// End Label at top

    // Part 2 :: Construction --------------------------------------------------------
    
    this.setLayout(new BorderLayout());
    this.add(lblTitle, BorderLayout.NORTH);
    this.add(centerPanel);
  }

  /**
   * Pause execution
   */
  public void suspend() {
	  // Before the first run there is no interpreter, so suspending does nothing.
	  if( interpreter == null ) {
		  return;
	  }
     // The runnable later checks wasInterpretationCanceled and reports the run as halted by the
     // user.
     interpreter.breakInterpretation();
  }
  
  /**
   * Execute the code
   */
  public void execute(Component source) {
		WhileIDE ide = WhileIDE.ide;
		
		// Part 1 :: Compile if necessary
		String code = ide.m_compAction.compile();
		SysLog.out.println("CODE: " + code);
		
		// A null result from compile ends the call here, and the output area keeps its previous
		// contents.
		if (code == null)
			return;

		// Part 2 :: Get input
		CodeTextEditor editor = ide.editor();
		String input = ide.editor().getLastUsedInput();
		ide.lowerPanel.showRun();
		executeImpl(source, code, input, editor.getFile());
  }

    /**
     * Formats the header time as two-digit day, month and year, then hours, minutes and seconds.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy ; HH:mm:ss");
    
    /**
     * Run the code on a background thread.
     */
	private void executeImpl(Component source, String code, String input, File file) {
		WhileIDE ide = WhileIDE.ide;
		// file must be non-null; its name, path and parent are all read below.
		setTitle(file.getName());
		
		// Part 1 :: Initialisation --------------------------------------------------------
		m_txtOutput.setText("");
		m_txtOutput.append(("Time      : " + sdf.format(new Date())) + "\n", Color.blue);
		m_txtOutput.append(("Executing : " + file.getAbsolutePath()) + "\n", Color.blue);
		m_txtOutput.append("Directory : " + file.getParent() + "\n", Color.blue);
		m_txtOutput.append("Input:\n", Color.blue);
		
		// Part 1 :: Get Input
		input = ide.m_inputAction.getInput(source);
		if (input == null) {
			m_txtOutput.append("Executing Canceled.", Color.blue);
			return;
		}
		m_txtOutput.append(input);

		// Part 2 :: Build Program Tree . ----------------------------------------------------------------------------- 
			WhileUtils.BASE_DIR = file.getParentFile();
			Node[] pd = getPD(code , input);
			WhileUtils.BASE_DIR = null;
			// getPD has already shown a dialog explaining the failure.
			if( pd == null ) {
				return;
			}
		    
		  
	    // ---- Part 3:: Execution ----
	     ide.prepareGuiForRunExecution();

			Node program = pd[0];
			Node data = pd[1];
			// Each run gets a new interpreter. It is stored in the field so that suspend and
			// isRunning see the latest run.
			interpreter = new WhileTest();
			m_txtOutput.append("\n");
			
			// Kept in a field so that handleStopTimer knows how many characters of progress text
			// to remove.
			EXECUTING = "Executing, please wait";
			m_txtOutput.append(EXECUTING , Color.blue);
			timer.start();
			// Interpretation runs off the event thread, so the GUI and the timer stay responsive
			// while it works.
			new Thread( new ExecutionRunnable(interpreter,program,data)  ).start();			
  }
  
 private String EXECUTING = null;
  /**
   * Number of progress dots currently at the end of the output, from 0 to 3.
   */
  private int dots = 0;
  
  /**
   * Fires on the event thread every 100 ms until the runnable stops it.
   */
  private Timer timer = new Timer(100,new DotListener());
  
  /**
   * Each tick shows the next of the eight icons, so the animation repeats every 800 ms. Every
   * fifth tick (500 ms) updates the dots, which cycle ".", "..", "...", then none, every 2
   * seconds.
   */
  class DotListener implements ActionListener {
  public void actionPerformed(ActionEvent e) {
	  // The counter is incremented before use, so the first tick shows icon 1. After icon 7 it
	  // wraps back to 0.
	  imgCounter ++;
	  if( imgCounter == executionIcons.length ) {
		  imgCounter = 0;
	  }
	  lblTitle.setIcon(executionIcons[imgCounter]);
	  dotAppendCounter ++;
	  if( dotAppendCounter == 5 ) {
		  dotAppendCounter = 0;
		  appendDot();
	  }
  }
  
      /**
       * Field initialisers run before the constructor body, so the array exists when it is filled.
       */
      private Icon[] executionIcons = new Icon[8];
      DotListener() {
    	  executionIcons[0] = new ImageIcon("images/execution/testInProgress1.png");
    	  executionIcons[1] = new ImageIcon("images/execution/testInProgress2.png");
    	  executionIcons[2] = new ImageIcon("images/execution/testInProgress3.png");
    	  executionIcons[3] = new ImageIcon("images/execution/testInProgress4.png");
    	  executionIcons[4] = new ImageIcon("images/execution/testInProgress5.png");
    	  executionIcons[5] = new ImageIcon("images/execution/testInProgress6.png");
    	  executionIcons[6] = new ImageIcon("images/execution/testInProgress7.png");
    	  executionIcons[7] = new ImageIcon("images/execution/testInProgress8.png");
    	    
      }
  
  /**
   * A fourth call removes the three dots instead of adding one, and the count goes back to 0.
   */
  void appendDot() {
	  if( dots == 3 ) {
		  dots = 0;
		  m_txtOutput.removeFromEnd(3);
		  return;
	  }
	  dots ++;
	  m_txtOutput.append(".",Color.blue);
  }
  }
  
  private int dotAppendCounter =0 ;
  private int imgCounter = 0;
  
 /**
  * Removes the dots first and then the EXECUTING text, both counted from the end. It also resets
  * the counters, so the next run starts the animation from its first state.
  */
 private void handleStopTimer() {
	 m_txtOutput.removeFromEnd(dots);
	 m_txtOutput.removeFromEnd(EXECUTING.length());
	 dots = 0;
	 dotAppendCounter = 0;
	 imgCounter = 0;
 }
  
  /**
   * Keeps its own references to the interpreter and the trees, so a later run replacing the
   * panel's fields does not affect this one.
   */
  class ExecutionRunnable implements Runnable {
	    WhileTest interpreter;
	    Node program;
	    Node data;
	  
	  public ExecutionRunnable(WhileTest interpreter,Node program, Node data) {
		  this.interpreter = interpreter;
		  this.program = program;
		  this.data = data;
	  }
	  
	public void run() {
		  Exception error =null;
		  SysLog.out.println("============================-----===========----------=======");
		  SysLog.out.println(WhileUtils.toList(program));
		  // Any Exception from interpretation is shown in a dialog and kept, so the outcome can be
		  // reported below.
		  try {
		  interpreter.interpret(program,data);
		  }
		  catch( Exception e ) {
			  WhileIDE.okDialog("Encountered while executing program");
			  e.printStackTrace();
			  error = e;
		  }
	  
		  timer.stop();
		  // A final copy is needed so the anonymous Runnable can capture the error.
		  final Exception e2 = error;
		  // Output and label changes are posted to the event thread.
		  SwingUtilities.invokeLater(new Runnable() {
			 public void run() {
			  handleStopTimer();
 	          
			     m_txtOutput.append("\n",Color.blue);
			    
				 // A user cancellation is checked first, so it is reported as a halt even if an
				 // exception was also thrown.
				 if( interpreter.wasInterpretationCanceled() ) {
					 m_txtOutput.append("Execution halted by user.",Color.red);
				     lblTitle.setIcon(new ImageIcon("images/execution/testTerminated.png"));	
					 
				 }
			     else if( e2 == null ) {
			          m_txtOutput.append("Execution completed, Result: ",Color.blue);
			          m_txtOutput.append("\n");
			          Node result = interpreter.getResult();
			          String asList = WhileUtils.toList(result);
			          m_txtOutput.append(asList.toLowerCase());
			          lblTitle.setIcon(new ImageIcon("images/execution/testPassed.png"));
			     }
			     else {
			          m_txtOutput.append("Execution halted, Reason: ",Color.blue);
			          m_txtOutput.append("\n");
			          m_txtOutput.append(e2.getMessage(),Color.red);
			          
			          lblTitle.setIcon(new ImageIcon("images/execution/testError.png"));
			     }
			     
			     WhileIDE.ide.prepareGuiForRunTermination();
			 }});
}
  }
  
  private WhileTest interpreter = null;
  
	/**
	 * Returns program and data in that order, or null after a dialog. The program is parsed first,
	 * so a bad program is reported without the input being parsed.
	 */
	private Node[] getPD(String code, String input) {
		// Build program tree and input tree
		Node program = null;
		Node data = null;
		try {
			SysLog.out.println("CODE CODE: " + code);
			program = WhileUtils.buildProgramTree(code);
			SysLog.out.println("PRG PRG: " + WhileUtils.toList(program));
		} catch (Exception e) {
			e.printStackTrace();
			WhileIDE.okDialog("Cannot build program tree\n\n" + e.getMessage(),true);
			return null;
		}

		try {
			data = WhileUtils.buildInputTree(input);
		} catch (Exception e) {
			e.printStackTrace();
			WhileIDE.okDialog("Cannot build input tree\n\n" + e.getMessage(),true);
			return null;
		}
		return new Node[]{program,data};
	}
	
	//---------------------- Header stuff ---------------------------------------------
	private JLabel lblTitle;

	/**
	 * For example "prog.while" gives "Run - prog.while".
	 */
	public void setTitle(String text) {
		String t = (text == null ? "" : (" - " + text));
		lblTitle.setText("Run" + t);
	}

  // returns true once an interpreter has been created.
  public boolean isRunning() {
    return interpreter != null;
  }
  
}

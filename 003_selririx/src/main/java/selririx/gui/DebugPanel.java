/*
 * Swing panel that runs a While program under a step debugger and shows its progress. It lays out
 * a toolbar of debug actions, an output area and a watch table. execute compiles the current
 * editor, asks for input, builds the input tree and starts a WhileDebugger on its own thread,
 * while a Swing Timer animates the title icon and appends dots. When the debugger stops on a line,
 * waitOnLine marks that line on the event thread and blocks the debugger thread on waitingObject
 * until resumeProgram, stepOver, runToCursor or suspend reaches notifyInterpretter. When
 * interpretation ends, the runnable stops the timer and, back on the event thread, unlocks the
 * editor and prints the result, cancellation or error.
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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.MatteBorder;

import selririx.SysLog;
import selririx.cid.DebugMediator;
import selririx.cid.Node;
import selririx.cid.WhileDebugger;
import selririx.cid.WhileUtils;
import selririx.gui.help.ShowHelpTopicAction;
import selririx.gui.widgets.GradientJLabel;

import dornevia.layout.SpecLayout;

public class DebugPanel extends JPanel implements DebugMediator {
  private MyTextArea m_txtOutput;
  private WatchTable watchTable;
  private JPanel toolBarDebug;
  private JLabel lblTitle;
  private JSplitPane splitter;
  /**
   * Editor captured by execute; breakpoints, line marks and the read-only lock all refer to it, so
   * it must be set before a run starts.
   */
  private CodeTextEditor editor;
  
  public DebugPanel() {
    //1. Componentes grficos
    // a) Botones
    JButton debug = ToolbarUtils.createToolbarButton(DebugActions.debugAction);
    JButton resume = ToolbarUtils.createToolbarButton(DebugActions.resumeAction);
    JButton suspend = ToolbarUtils.createToolbarButton(DebugActions.suspendAction);
    JButton pause = ToolbarUtils.createToolbarButton(new ImageIcon("images/action/pause.png"));
    JButton cancel = ToolbarUtils.createToolbarButton(new ImageIcon("images/action/cancel.png"));
    JButton helpTool = ToolbarUtils.createToolbarButton(new ImageIcon("images/action/help.png"));
    
    JButton stepOver = ToolbarUtils.createToolbarButton(DebugActions.stepOverAction);
    JButton stepInto = ToolbarUtils.createToolbarButton(new ImageIcon("images/action/traceInto.png"));
    JButton stepOut = ToolbarUtils.createToolbarButton(new ImageIcon("images/action/stepOut.png"));
    JButton runToCursor = ToolbarUtils.createToolbarButton(DebugActions.runToCursorAction);
    JButton showExePoint = ToolbarUtils.createToolbarButton(DebugActions.showExePointAction);
    JButton help = ToolbarUtils.createToolbarButton(new ImageIcon("images/action/help.png"));
    help.addActionListener(new ShowHelpTopicAction("id3"));
    
    // The buttons are made non-focusable so a click never takes keyboard focus, and their text is
    // cleared so only icons show.
    JButton[] buttons = { debug, resume, pause, suspend, cancel, helpTool, stepOver, stepInto, stepOut, runToCursor, showExePoint, help };
    for (int i = 0; i < buttons.length; i++) {
      JButton button = buttons[i];
      button.setFocusable(false);
      button.setText("");
    }
    toolBarDebug = new JPanel(new SpecLayout("P,P", "P,P,P,P"));
    toolBarDebug.add(debug, "0, 0");
    toolBarDebug.add(resume, "0, 1");
    toolBarDebug.add(suspend, "0, 2");
    toolBarDebug.add(help, "0, 3");
    toolBarDebug.add(stepOver, "1, 0");
    toolBarDebug.add(runToCursor, "1, 1");
    toolBarDebug.add(showExePoint, "1, 2");
    
    // b) Salida actual
    m_txtOutput = new MyTextArea();
    m_txtOutput.addMouseListener(new ClipboardMenuHandler());
    m_txtOutput.setEditable(false);
    JScrollPane scroller = new JScrollPane(m_txtOutput);
    m_txtOutput.setMinimumSize(new Dimension(0, 100));
    scroller.setMinimumSize(new Dimension(0, 0));
    m_txtOutput.setFont(new Font("Courier New", Font.PLAIN, 12));
    
    // Plain Tab and Shift+Tab become focus-traversal keys, so they move focus out of the read-only
    // output area.
    m_txtOutput.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.singleton(KeyStroke.getKeyStroke("TAB")));
    m_txtOutput.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, Collections.singleton(KeyStroke.getKeyStroke("shift TAB")));

    m_txtOutput.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        // Escape hands focus back to the code editor.
        if (e.getKeyCode()== KeyEvent.VK_ESCAPE)
          WhileIDE.ide.transferFocusToEditor();        
      }
    });
    
    // c) Tabla de Watches.
    watchTable = new WatchTable();
    
    // d) Panel de salida con tabla de watches.
    splitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, scroller, watchTable);
    // The divider starts at 80% of the width, and a resize weight of 1 gives all extra space to
    // the output side, so the watch table keeps its width.
    splitter.setDividerLocation(0.80);
    splitter.setResizeWeight(1);
    splitter.setBorder(null);
    // JSplitPane binds F6 by default to move focus between its sides; removing that binding leaves
    // the key to other handlers.
    IDEUtils.removeBinding(splitter, "F6");
    
    JPanel centerPanel = new JPanel(new BorderLayout());
    centerPanel.add(toolBarDebug, BorderLayout.WEST);
    centerPanel.add(splitter, BorderLayout.CENTER);
    
    // e) Ttulo dado.
    Color color1 = new Color(0x6c88bf);
    Color color2 = new Color(0x809cd3);
    // Cyclic gradient, so the two blues repeat in 8-pixel bands down the title label.
    GradientPaint paint = new GradientPaint(0, 0, color1, 0, 8, color2, true);
    lblTitle = new GradientJLabel("", paint);
    // Null gives the bare "  Debug" title until a run names a file.
    setTitle(null);
    lblTitle.setBackground(new Color(0x6c88bf));
    lblTitle.setForeground(Color.white);
    // Adds 4 pixels of height; the width of 0 does not matter because BorderLayout.NORTH stretches
    // the label.
    lblTitle.setPreferredSize(new Dimension(0, lblTitle.getPreferredSize().height + 4));
    lblTitle.setFont(lblTitle.getFont().deriveFont(Font.BOLD));
    lblTitle.setBorder(new MatteBorder(0,0,1,0,Color.white));
    
    //2. Layout
    this.setLayout(new BorderLayout());
    this.add(lblTitle, BorderLayout.NORTH);
    this.add(centerPanel);
  }

  public void setTitle(String text) {
    // For example, "prog.wh" yields "  Debug - prog.wh".
    String t = text == null ? "" : " - " + text;
    lblTitle.setText("  Debug" + t);
  }
  
  public void suspend() {
    // Does nothing if no debugger has been created yet; otherwise it breaks interpretation and
    // wakes a thread blocked in waitOnLine so it can see the break.
    if(interpreter == null) return;
    interpreter.breakInterpretation();  
    notifyInterpretter();
  }
  
  public void execute(Component source) {
    WhileIDE ide = WhileIDE.ide;
    ArrayList code = ide.m_compAction.compileForDebug(); 
        
    // A null compile result stops the run before the panel or the editor is touched.
    if(code == null) return;
    editor = ide.editor();
    String input = editor.getLastUsedInput();
    
    ide.lowerPanel.showDebug();
    
    executeImpl(source, code, input, editor.getFile());
  }
  
  /**
   * Day/month/two-digit year, then a 24-hour time, separated by " ; ".
   */
  private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy ; HH:mm:ss");
  private void executeImpl(Component source, ArrayList code, String input, File file) {
    WhileIDE ide = WhileIDE.ide;
    setTitle(file.getName());
    m_txtOutput.setText("");
    m_txtOutput.append("Time      : " + sdf.format(new Date()) + "\n", Color.blue);
    m_txtOutput.append("Executing : " + file.getAbsolutePath() + "\n", Color.blue);
    m_txtOutput.append("Directory : " + file.getParent() + "\n", Color.blue);
    m_txtOutput.append("Input:\n", Color.blue);
    input = ide.m_inputAction.getInput(source);
    // A null input means the input dialog was cancelled, so the run ends after the header with no
    // debugger state changed.
    if (input == null) {
        m_txtOutput.append("Debugging Canceled.", Color.blue);
      return;
    }
    m_txtOutput.append(input);

    // The static base directory points at the program's folder only while the input tree is built,
    // and is reset to null so the setting does not carry over to later WhileUtils calls.
    WhileUtils.BASE_DIR = file.getParentFile();
    Object[] prepared = getPD(code, input);
    WhileUtils.BASE_DIR = null;
    if (prepared == null)
      return;

    ArrayList program = (ArrayList)prepared[0];
    Node data = (Node)prepared[1];
    // Each run gets a fresh debugger with this panel as its mediator, and the watch table is
    // registered to receive variable updates.
    interpreter = new WhileDebugger(this);
    interpreter.addWatchVariableListener(watchTable);

    m_txtOutput.append("\n");
    // The editor is locked and actions switched before the thread starts, so the code cannot be
    // edited during the run.
    debugStarting();
    
    // Kept in a field because handleStopTimer later removes exactly this many characters from the
    // end of the output.
    EXECUTING = "Executing, please wait";
    m_txtOutput.append(EXECUTING, Color.blue);
    // One immediate tick shows an icon without waiting for the timer's first 100 ms firing.
    timerAction.doTick();
    timer.start();
    
    (new Thread(new ExecutionRunnable(interpreter, program, data))).start();
  }
  
  private void debugStarting() {
    if(editor.getFileType() == 1) {
      SysLog.out.println("AAAAAAAAA");
    }
    editor.txt.setReadOnly(true);
    watchTable.clear();
    DebugActions.initDebug();
  }
  
  private void debugFinished() {
    editor.txt.setReadOnly(false);
    DebugActions.finishDebug();
  }
  
  private String EXECUTING = null;
  /**
   * Number of dots currently shown after the executing message, from 0 to 3.
   */
  private int dots = 0;
  private DotListener timerAction = new DotListener();
  /**
   * Swing Timer, so each 100 ms tick runs on the event thread, the same thread that resets these
   * counters.
   */
  private Timer timer = new Timer(100, timerAction);
  private int dotAppendCounter = 0;
  private int imgCounter = 0;
  /**
   * Every tick advances the title icon, and every fifth tick (500 ms) adds a dot. After three
   * dots, the next step removes them: ticks 5, 10 and 15 each add a dot and tick 20 clears all
   * three.
   */
  class DotListener implements ActionListener {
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
    
    public void actionPerformed(ActionEvent e) {
      doTick();
    }
    
    public void doTick() {
      imgCounter++;
      // Wraps the index over 0..7; after a reset, the first tick shows the second icon.
      if(imgCounter == executionIcons.length)
        imgCounter = 0;
      lblTitle.setIcon(executionIcons[imgCounter]);
      
      dotAppendCounter++;
      if(dotAppendCounter == 5) {
        dotAppendCounter = 0;
        appendDot();
      }
    }
    
    void appendDot() {
      if(dots == 3) {
        dots = 0;
        // Clears the three dots instead of adding a fourth, which restarts the cycle.
        m_txtOutput.removeFromEnd(3);
        return;
      }
      dots++;
      m_txtOutput.append(".", Color.blue);
    }
  }
  
  private void handleStopTimer() {
    // Removes the trailing dots and then the executing message; this works only if nothing else
    // was appended after them.
    m_txtOutput.removeFromEnd(dots);
    m_txtOutput.removeFromEnd(EXECUTING.length());
    // Counters are reset so the next run starts its animation from the beginning.
    dots = 0;
    dotAppendCounter = 0;
    imgCounter = 0;
  }

  class ExecutionRunnable implements Runnable {
    /**
     * Holds its own reference to the run's debugger, separate from the panel field.
     */
    WhileDebugger interpreter;
    ArrayList program;
    Node data;
    
    public ExecutionRunnable(WhileDebugger interpreter, ArrayList program, Node data) {
      this.interpreter = interpreter;
      this.program = program;
      this.data = data;
    }
    
    public void run() {
      Exception error = null;
      try {
        interpreter.interpret(program, data);
      }
      catch (Exception ex) {
        WhileIDE.okDialog("Encountered while debugging program");
        ex.printStackTrace();
        error = ex;
      }
      timer.stop();
      
      final Exception finalError = error;
      // UI updates after the run are posted to the event thread. The animation text is stripped
      // before the newline and outcome are appended, since handleStopTimer removes from the end.
      SwingUtilities.invokeLater(new Runnable() { public void run() {
        debugFinished();
        handleStopTimer();
        m_txtOutput.append("\n", Color.blue);
        // Cancellation is checked first, so a user halt is reported as such even if an exception
        // was also caught.
        if (interpreter.wasInterpretationCanceled()) {
          m_txtOutput.append("Execution halted by user.", Color.red);
          lblTitle.setIcon(new ImageIcon("images/execution/testTerminated.png"));
        }
        else if(finalError == null) {
          m_txtOutput.append("Execution completed, Result: ", Color.blue);
          m_txtOutput.append("\n");
          // The result tree is rendered as list text and lowercased.
          m_txtOutput.append(WhileUtils.toList(interpreter.getResult()).toLowerCase());
          lblTitle.setIcon(new ImageIcon("images/execution/testPassed.png"));
        }
        else {
          m_txtOutput.append("Execution halted, Reason: ", Color.blue);
          m_txtOutput.append("\n");
          m_txtOutput.append(finalError.getMessage(), Color.red);
          lblTitle.setIcon(new ImageIcon("images/execution/testError.png"));
        }
      }});
    }
  }
    
  /**
   * Returns {code, input tree}, or null after an error dialog if the input cannot be parsed.
   */
  private Object[] getPD(ArrayList code, String input) {
    Node data = null;
    try {
      data = WhileUtils.buildInputTree(input);
    }
    catch (Exception e) {
      WhileIDE.okDialog("Cannot build input tree\n\n" + e.getMessage(), true);
      return null;
    }

    return new Object[]{code, data};
  }
  
  /**
   * Set by each run in executeImpl; it stays null until the first debug run, which makes suspend a
   * no-op.
   */
  private WhileDebugger interpreter = null;
  public boolean isRunning() {
    return interpreter != null;
  }
  
  /**
   * One-shot temporary breakpoint for run-to-cursor; -1 means none is set.
   */
  private int runToCursorLine = -1;
  public boolean isBreakPoint(int line) {
    if(line == runToCursorLine) {
      runToCursorLine = -1;
      return true;
    }
    
    return editor.hasBreakPoint(line);
  }
  
  /**
   * Mark object returned by editor.markLine; notifyInterpretter clears it and sets the field to
   * null.
   */
  private Object highlightTag = null;
  /**
   * Monitor the debugger thread waits on in waitOnLine and that notifyInterpretter notifies.
   */
  private Object waitingObject = new Object();
  /**
   * The paused line, or -1 while the program is running.
   */
  private int currentLine = -1;
  /**
   * Guards currentLine and highlightTag between the event thread and the caller of
   * showExecutionPoint.
   */
  private Object wo = new Object();
  
  /**
   * Called on the debugger thread. It posts the line marking to the event thread, then blocks that
   * thread until notifyInterpretter wakes it.
   */
  public void waitOnLine(final int line) {
    //we do it through the event dispatch in order to notify the main thread.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        synchronized(wo) {
          currentLine = line;
          Object obj = editor.markLine(currentLine);
          
          for(int i = 0; i < 1000; i++) {
            if(highlightTag == null) {
              //we have it.
              highlightTag = obj;
              break;
            }
          }
        }
        //this scroll to location must be out of the sync block.
        editor.gotoLocation(line, 1, editor.getFileType());
        // The animation freezes while execution is paused.
        timer.stop();
        DebugActions.executionPaused();
      }
    });
    //we wait, so we pause the execution of the debugger thread.
    try {
      synchronized (waitingObject) {
        waitingObject.wait();  
      }
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    SysLog.out.println("Wait");
  }
  
  public void runToCursor() {
    // A current-line value of 9 stores 10, the number isBreakPoint then matches.
    runToCursorLine = editor.getCurrentLine() + 1;
    resumeProgram();
  }
  
  public void resumeProgram() {
    // Turning off per-step waiting lets the debugger run on to the next breakpoint.
    interpreter.setWaitingEachStep(false);
    notifyInterpretter();
  }
  
  public void stepOver() {
    // Per-step waiting makes the debugger pause again at the next step.
    interpreter.setWaitingEachStep(true);
    notifyInterpretter();
  }
  
  public void showExecutionPoint() {
    synchronized(wo) {
      // Scrolls only while paused; -1 means there is no execution point to show.
      if(currentLine != -1) {
        editor.gotoLocation(currentLine, 1, editor.getFileType());
      }
    }
  }
  
  private void notifyInterpretter() {
    // The UI cleanup is posted to the event thread, while the notifyAll below releases the
    // debugger thread right away on the caller's thread.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        synchronized(wo) {
          currentLine = -1;
          timerAction.doTick();
          editor.clearMark(highlightTag);
          highlightTag = null;
        }
        //if canceled or being waiting for each line.
        if(interpreter.wasInterpretationCanceled() || interpreter.isWaitingEachStep()) {
          return;
        }  
        timer.start();
        DebugActions.executionResumed();
      }
    });
    synchronized (waitingObject) {
      waitingObject.notifyAll();  
    }
  }
  
  public JSplitPane getSplitter() {
    return splitter;
  }

  public void ideVisible() {

  }
}

/*
 * Builds a one-line command bar with a prompt label, an input field and a status label at the
 * right. showInput enables the field, stores an InputListener and registers accept and cancel
 * handlers on the shared "accept" and "cancel" program actions. When one of those actions fires,
 * the handler passes the text to the listener or cancels, and reset() takes the handlers off again
 * and disables the field. Messages, warnings and confirmations reuse the same field as read-only
 * text. Status text is set on the event thread.
 */
package meltevel.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

import meltevel.log.Log;
import meltevel.swing.XPanel;

public class UtilityBar
  extends JPanel
{
  private JLabel                    moPrompt;
  private JTextField                moInput;
  private JLabel                    moStatus;
  private String                    msCommandPrompt = "Ready";
  private InputListener             moInputListener;
  /**
   * One handler instance of each kind is kept, so the same objects are pushed in showInput and
   * pulled in reset.
   */
  private AcceptHandler             moAcceptHandler = new AcceptHandler();
  private CancelHandler             moCancelHandler = new CancelHandler();
  
  public UtilityBar(){
    super();
    final Color oControlColor   = UIManager.getColor("control");
    UIManager.getColor("controlDkShadow");
    JPanel      oInputPanel;
    
    setOpaque(true);
    setLayout(new BorderLayout());
    setBackground(oControlColor);

    moPrompt = new JLabel("");
    moPrompt.setOpaque(true);
    moPrompt.setBackground(oControlColor);
    moPrompt.setBorder(new EmptyBorder(0,2,0,2));
    
    moInput = new JTextField();
    moInput.setBackground(oControlColor);
    moInput.setBorder(new EmptyBorder(0,0,0,0));
    // Keeps disabled text in the normal foreground color, so messages shown in the read-only field
    // look like ordinary text.
    moInput.setDisabledTextColor(moInput.getForeground());
    moInput.setEnabled(false);
    
    oInputPanel = new XPanel();
    oInputPanel.setBackground(oControlColor);
    oInputPanel.setLayout(new BorderLayout(2,2));
    oInputPanel.add(moPrompt,"West");
    oInputPanel.add(moInput,"Center");
    add(oInputPanel,"Center");
    
    moStatus = new JLabel("     ");
    moStatus.setBackground(oControlColor);
    moStatus.setOpaque(true);
    add(moStatus,"East");
    
    setLookAndFeelValues();
    reset();
  }
  
  /**
   * Puts back the "Ready" prompt, clears and disables the field, drops the listener and calls
   * pullListener with the handlers that showInput passed to pushListener. The constructor also
   * calls this method.
   */
  public void reset(){
    moPrompt.setText(msCommandPrompt);
    moInput.setText("");
    moInput.setEnabled(false);
    moInputListener = null;
    ((ProgramAction)ActionLibrary.get("accept")).pullListener(moAcceptHandler);
    ((ProgramAction)ActionLibrary.get("cancel")).pullListener(moCancelHandler);
  }
  
  public void showInput(String asPrompt, InputListener aoListener){
    showInput(asPrompt,"",aoListener);
  }
  
  /**
   * The field is enabled and focused last, after the listener and handlers are in place, so that
   * input typed into it always has somewhere to go.
   */
  public void showInput(String asPrompt, String asInitialValue, InputListener aoListener){
    moPrompt.setText(asPrompt);
    moInput.setText(asInitialValue);
    moInputListener = aoListener;
    ((ProgramAction)ActionLibrary.get("accept")).pushListener(moAcceptHandler);
    ((ProgramAction)ActionLibrary.get("cancel")).pushListener(moCancelHandler);
    moInput.setEnabled(true);
    moInput.requestFocusInWindow();
  }
  
  /**
   * Sets only the texts and leaves the field's enabled state and any pending listener unchanged.
   */
  public void showMessage(String asText){
    moPrompt.setText("");
    moInput.setText(asText);
  }
  
  public void showWarning(String asText){
    moPrompt.setText("Warning: ");
    moInput.setText(asText);    
  }
  
  /**
   * Clears the field and shows only the prompt; it registers no listener or handlers.
   */
  public void showConfirm(String asPrompt){
    moPrompt.setText(asPrompt);
    moInput.setText("");
  }
  
  /**
   * The work happens in the ShowStatus constructor, which blocks the caller until the label is
   * updated.
   */
  public void showStatus(String asText){
    new ShowStatus(asText);
  }
  
  @Override
  public void setForeground(Color aoColor){
    super.setForeground(aoColor);
    // JPanel's constructor can call this before the child fields are assigned, which is why each
    // child is checked for null.
    if (moPrompt != null){ moPrompt.setForeground(aoColor); }
    if (moInput  != null){ moInput.setForeground(aoColor); }
    if (moStatus != null){ moStatus.setForeground(aoColor); }
  }
  
  @Override
  public void setBackground(Color aoColor){
    super.setBackground(aoColor);
    if (moPrompt != null){ moPrompt.setBackground(aoColor); }
    if (moInput  != null){ moInput.setBackground(aoColor); }
    if (moStatus != null){ moStatus.setBackground(aoColor); }    
  }
    
  public void setSelectionForeground(Color aoColor){
    moInput.setSelectedTextColor(aoColor);
  }

  public void setSelectionBackground(Color aoColor){
    moInput.setSelectionColor(aoColor);
  }

  public void setCaretColor(Color aoColor){
    moInput.setCaretColor(aoColor);
  }

  @Override
  public void updateUI(){
    super.updateUI();
    setLookAndFeelValues();
  }
  
  private void setLookAndFeelValues(){
    // Called from updateUI, which the superclass constructor runs before moStatus exists, so the
    // null check skips that first call.
    if (moStatus != null)
      this.moStatus.setBorder(new CompoundBorder(
    		new MatteBorder(0,1,0,0,UIManager.getColor("controlDkShadow")),
    		new EmptyBorder(0,2,0,2)
      ));
  }
  
  @Override
  public void paint(Graphics aoGraphics){
    Graphics2D oGraphics = (Graphics2D)aoGraphics;
    // Text anti-aliasing follows the "anti.alias.text" client property of the enclosing root pane;
    // a missing or false value turns it off.
    Boolean   oAntiAlias = (Boolean)(this.getRootPane().getClientProperty("anti.alias.text"));    
    oGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,(oAntiAlias != null && oAntiAlias ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF));
    super.paint(aoGraphics);    
  }
  
  private class AcceptHandler
    implements ActionListener
  {
    /**
     * Reads the text before clearing it so that the listener receives what was typed.
     */
    public void actionPerformed(ActionEvent aoEvent){
      String sData = moInput.getText();
      moInput.setText("");
      moInput.setEnabled(false);
      if (moInputListener != null){ moInputListener.accept(sData); }
      // Runs after the listener returns, so any prompt or listener the callback sets up through
      // showInput is cleared here.
      reset();
    }    
  }
  
  private class CancelHandler
    implements ActionListener
  {
    public void actionPerformed(ActionEvent aoEvent){
      moInput.setText("");
      moInput.setEnabled(false);
      if (moInputListener != null){ moInputListener.cancel(); }
      reset();
    }
  }
  
  /**
   * Runs its update immediately when already on the event dispatch thread. Otherwise it waits
   * through invokeAndWait, and failures or interrupts are logged, not rethrown.
   */
  private class ShowStatus
    implements Runnable
  {
    private String msText;
    
    public ShowStatus(String asText){
      msText = asText;
      if (SwingUtilities.isEventDispatchThread()){
        run();
      } else {
        try {
          SwingUtilities.invokeAndWait(this);
        } catch (InvocationTargetException e){
          Log.write(Log.ERROR,e);
        } catch (InterruptedException e){
          Log.write(Log.ERROR,e);
        }
      }
    }
    
    public void run(){
      // A null or empty text clears the status label.
      if (msText == null || msText == ""){
        moStatus.setText("");
      } else {
        moStatus.setText(msText);
      }
    }
  }
}

package meltevel.swing;

import java.awt.Component;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;

/*
 * Option pane whose internal frames can be neither closed nor resized.
 */
public class XOptionPane extends JOptionPane
{  
  public JInternalFrame createInternalFrame(Component parent, String title)
  {
    JInternalFrame frame = super.createInternalFrame(parent, title);
    // Without close or resize controls, the frame is left to be dismissed through the option
    // pane's own buttons.
    frame.setClosable(false);
    frame.setResizable(false);
    frame.setForeground(XColor.RED);
    return frame;
  }
}

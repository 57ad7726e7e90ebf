/*
 * Builds and shows a demo window that puts buttons passed through RolloverButton.configure next to
 * plain buttons and a toolbar button, so their looks can be compared. main sets the look and feel
 * first, then fills one vertical panel and places it in a frame that ends the program when closed.
 */
package dornevia.widgets.rolloverbutton;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import dornevia.utils.Gaps;

public class RolloverButtonUtils {

  public static void main(String[] args) throws Exception {
    // The look and feel is set before any component is created, so every button and the toolbar
    // built below take their defaults from it.
    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    final JToolBar  jToolBar= new JToolBar();
    JButton accounts = (JButton)jToolBar.add(new JButton("Delete-Guests", new ImageIcon("C:\\dev\\Neetal\\build\\images\\delete.gif")));
    accounts.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The toolbar's first component is the button added just above, so each click prints that
        // button's own border.
        System.out.println(((JComponent)jToolBar.getComponent(0)).getBorder());
      }
    });
    JToggleButton z1 = new JToggleButton("AAA",new ImageIcon("C:\\dev\\Neetal\\build\\images\\delete.gif"));
    RolloverButton.configure(z1);
    AbstractButton z2 = RolloverButton.configure(new JButton("Make Final Gs", new ImageIcon("C:\\dev\\Neetal\\build\\images\\help_b.gif")));
    AbstractButton z3 = RolloverButton.configure(new JButton("Make Final Gs", new ImageIcon("C:\\dev\\Neetal\\build\\images\\help_b.gif")));
    z3.setText("<html>This is the real advantage !<BR>You <B>get it ?</b><br>BYE <html>");
    // Capping the maximum size at the preferred size keeps the BoxLayout from stretching the
    // multi-line button across the panel's width.
    z3.setMaximumSize(z3.getPreferredSize());
    z2.setEnabled(false);
    JPanel innerPanel = new JPanel();
    innerPanel.add(RolloverButton.configure(new JButton("Delete Guests", new ImageIcon("C:\\dev\\Neetal\\build\\images\\delete.gif"))));
    innerPanel.add(new JButton("Delete-Guests", new ImageIcon("C:\\dev\\Neetal\\build\\images\\delete.gif")));
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.add(new JLabel("Ok SOn"));
    panel.add(Gaps.v(5));
    panel.add(z1);
    panel.add(Gaps.v(5));
    panel.add(Gaps.v(5));
    panel.add(z2);
    panel.add(Gaps.v(5));
    panel.add(innerPanel);
    panel.add(Gaps.v(5));
    panel.add(jToolBar);

    panel.add(Gaps.v(5));
    panel.add(z3);
    panel.add(new JButton("Delete-Guests", new ImageIcon("C:\\dev\\Neetal\\build\\images\\delete.gif")));
    panel.setBorder(new EmptyBorder(12, 12, 11, 11));
    
    // A Y_AXIS BoxLayout places children by their alignmentX, so giving each child LEFT_ALIGNMENT
    // lines them all up on one left edge; the cast requires every child to be a JComponent.
    for (int i =0; i < panel.getComponentCount(); i++) {
      ((JComponent)panel.getComponent(i)).setAlignmentX(Component.LEFT_ALIGNMENT);
    }

    JFrame fr = new JFrame("Hello");
    // A 1x1 GridLayout makes the panel fill the whole content pane.
    fr.getContentPane().setLayout(new GridLayout(1, 1));
    fr.getContentPane().add(panel);
    fr.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    fr.setBounds(200, 300, 400, 300);
    fr.show();
  }
}

/*
 * Shows a dialog where the user picks one of two notations and enters a file name and a directory
 * path, then hands the choice back as a Result. showDialog builds the panel, wires OK and Cancel,
 * and reads the shared result slot once show returns. OK hides the dialog only after both fields
 * pass validateInput and createResult has filled that slot. Result.getFile turns the stored name
 * into a File, adding ".while" for type 0 or ".wcl" for type 1 when that suffix is missing.
 */
package selririx.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

import selririx.general.AppConsts;

import dornevia.layout.SpecLayout;
import dornevia.layout.SpecPanel;
import dornevia.utils.BMP;
import dornevia.utils.Utils;

/**
 * New File Dialog
 */
public class NewFileDialog extends JPanel {

  /**
   * Show the dialog
   */
  public static Result showDialog(Component c) {
    final NewFileDialog nfd = new NewFileDialog();
    // A one-element array lets the anonymous OK listener store a result that the enclosing method
    // reads later; it stays null if the dialog closes by Cancel or Escape.
    final Result[] res = new Result[] { null };
    final JDialog dialog = Utils.createDialog(c, "New File", true);
    dialog.getContentPane().add(nfd);
    nfd.btnCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dialog.hide();
      }
    });
    nfd.btnOK.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // On empty input the dialog stays open and res[0] is left unchanged.
        if (!nfd.validateInput())
          return;
        res[0] = nfd.createResult();
        dialog.hide();
      }
    });
    Utils.makeHideOnEscape(dialog);
    dialog.pack();
    // Grows the packed height by a quarter, so 200 px becomes 250, and keeps the packed width.
    dialog.setSize(dialog.getSize().width, (int) (dialog.getSize().height * 1.25));
    dialog.setLocationRelativeTo(Utils.windowForComponent(c));
    dialog.getRootPane().setDefaultButton(nfd.btnOK);
    dialog.show();
    dialog.setResizable(false);
    dialog.dispose();
    // Holds the result of the last OK that passed validation, or null if there was none.
    return res[0];
  }

  /**
   * Result
   */
  static class Result {
    String name;
    /**
     * 0 stands for string notation and 1 for list notation, as set from the buttons in
     * createResult.
     */
    int type;

    /**
     * Adds the type's suffix only when it is absent and writes it back into name, so a second call
     * gives the same path; a name like "x.txt" of type 0 becomes "x.txt.while".
     */
    public File getFile() {
        if(type == 0 && !name.endsWith(".while"))
            name = name + ".while";
        if(type ==1 && !name.endsWith(".wcl"))
            name = name + ".wcl";
      return new File(name);
    }
  }

  private JButton btnWCT, btnWCL, btnOK, btnCancel;
  private JTextField txtFileName, txtFilePath;

  /**
   * Ctor.
   */
  public NewFileDialog() {
    Image                               wct=null;
    Image                               wcl=null;
    {
      // Pixels of this color in both bitmaps become transparent, so the icons blend with the
      // button background.
      Color transparentMask = new Color(212, 208, 200);
      Image                               tmp;

      tmp = new BMP("images/wct.bmp").getImage();
      tmp = dornevia.utils.Utils.makeColorTransparent(tmp, transparentMask);
      wct = tmp;
  
      tmp = new BMP("images/wcl.bmp").getImage();
      tmp = dornevia.utils.Utils.makeColorTransparent(tmp, transparentMask);
      wcl = tmp;
    }
    
    btnWCT = ToolbarUtils.createToolbarButton("String Notation", new ImageIcon(wct));
    btnWCL = ToolbarUtils.createToolbarButton("List Notation", new ImageIcon(wcl));
    
    btnWCT.setVerticalTextPosition(SwingConstants.BOTTOM);
    btnWCT.setHorizontalTextPosition(SwingConstants.CENTER);
    btnWCL.setVerticalTextPosition(SwingConstants.BOTTOM);
    btnWCL.setHorizontalTextPosition(SwingConstants.CENTER);

    ButtonGroup bg = new ButtonGroup();
    
    // Each notation button selects itself and clears the other, so exactly one stays selected
    // after any click.
    btnWCT.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            btnWCT.setSelected(true);
            btnWCL.setSelected(false);
        }
    });
    btnWCL.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            btnWCT.setSelected(false);
            btnWCL.setSelected(true);
        }
    });
    // String notation is the starting choice, which gives type 0 if the user never clicks.
    btnWCT.setSelected(true);
    
    btnOK = new JButton("OK");
    btnCancel = new JButton("Cancel");
    txtFileName = new JTextField();
    // The path field starts at the application's files directory.
    txtFilePath = new JTextField(AppConsts.filesDirectory);

    /*
     * Create form panle 
     */
    JPanel form = new JPanel(new SpecLayout("P2, 5, FILL+50", "PREF, 10, PREF"));
    form.add(new JLabel("File:"), "0,0,vAlign=CENTER");
    form.add(txtFileName, "2,0");
    form.add(new JLabel("Path:"), "0,2,vAlign=CENTER");
    form.add(txtFilePath, "2,2");
    form.setBorder(new EmptyBorder(12, 5, 0, 11));

    btnOK.setDefaultCapable(true);
    JPanel selp = new JPanel(new GridLayout(2, 1));
    selp.add(btnWCT);
    selp.add(btnWCL);
    Dimension dims = selp.getPreferredSize();
    dims.width = (int)(dims.width * 1.5);

    JPanel separ = new JPanel();
    // Two one-pixel left borders, gray then white, draw the vertical divider between the notation
    // buttons and the form.
    separ.setBorder(new CompoundBorder(new MatteBorder(0, 1, 0, 0, Color.gray),
                                       new MatteBorder(0, 1, 0, 0, Color.white)));
    
    SpecPanel mainP = new SpecPanel("X", "FILL");
    mainP.add(selp, "P+25");
    mainP.add("5");
    mainP.add(separ, "2");
    mainP.add("5");
    mainP.add(form, "FILL");
    mainP.setBorder(new EmptyBorder(10, 10, 10, 10));
    
    SpecPanel bp = new SpecPanel("X", "P2");
    bp.addFill();
    bp.add(btnOK, "M");
    bp.addGap(5);
    bp.add(btnCancel, "M");
    bp.setBorder(new CompoundBorder(
                      new CompoundBorder(
                        new MatteBorder(1,0,0,0, Color.gray),
                        new MatteBorder(1,0,0,0, Color.white)),
                      new EmptyBorder(5, 5, 5, 5)));

    setLayout(new BorderLayout(5, 0));
    add(mainP, BorderLayout.CENTER);
    add(bp, BorderLayout.SOUTH);
  }

  /**
   * Validate input
   */
  private boolean validateInput() {
    // Checks the name before the path and stops at the first empty field.
    if (Utils.isTextFieldEmpty(txtFileName, "Please fill File Name"))
      return false;
    if (Utils.isTextFieldEmpty(txtFilePath, "Please fill File Path"))
      return false;
    return true;
  }

  /**
   * Create result
   */
  private Result createResult() {
    Result res = new Result();
    // Only the list-notation button's state is read; any other state gives type 0.
    res.type = btnWCL.isSelected()?1:0;
    // Path and file name are joined with the platform's separator.
    res.name = txtFilePath.getText() + File.separator + txtFileName.getText();
    // The dot search covers the whole joined text, directory included; with path "dir" and name
    // "prog" no dot is found, and the result is "dir" + separator + "prog.while".
    int pos = res.name.indexOf(".");
    if(pos == -1)
        res.name = res.name + (btnWCL.isSelected()?".wcl":".while");
    return res;
  }

}

/*
 * Supplies a Metal look-and-feel theme named "Soft Blue": blue primary shades, gray secondary
 * shades and one shared 12-point plain Dialog font. The Metal theme machinery reads the colors
 * through the overridden getters. The constructor also writes the title-pane and border colors for
 * question, warning and error option-pane dialogs into UIManager.
 */
package meltevel.gui;

import java.awt.Color;
import java.awt.Font;

import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

public class SoftBlueTheme
  extends DefaultMetalTheme {
  /**
   * Primary shades get lighter from 1 to 4; the secondary grays get lighter from 1 to 3.
   */
  private final ColorUIResource moPrimaryColor1   = new ColorUIResource(Color.decode("#5050A0"));
  private final ColorUIResource moPrimaryColor2   = new ColorUIResource(Color.decode("#6060C0"));
  private final ColorUIResource moPrimaryColor3   = new ColorUIResource(Color.decode("#7070E0"));
  private final ColorUIResource moPrimaryColor4   = new ColorUIResource(Color.decode("#8080FF"));
  private final ColorUIResource moSecondaryColor1 = new ColorUIResource(Color.decode("#A0A0A0"));
  private final ColorUIResource moSecondaryColor2 = new ColorUIResource(Color.decode("#C0C0C0"));
  private final ColorUIResource moSecondaryColor3 = new ColorUIResource(Color.decode("#E0E0E0"));
  
  /**
   * A single instance serves control text, menu text and window titles, so all three share the
   * same face and size.
   */
  private FontUIResource moControlFont = new FontUIResource("Dialog",Font.PLAIN,12);
  
  /**
   * Field initializers run before this body, so the getters called here already return this
   * theme's shades. These UIManager entries are written as soon as the theme is constructed,
   * whether or not it is ever installed.
   */
  public SoftBlueTheme() {
    UIManager.put("OptionPane.questionDialog.titlePane.background",this.getWindowTitleBackground());
    UIManager.put("OptionPane.questionDialog.titlePane.foreground",this.getWindowTitleForeground());
    UIManager.put("OptionPane.questionDialog.titlePane.shadow",    this.getPrimaryControlDarkShadow());
    UIManager.put("OptionPane.questionDialog.border.background",   this.getPrimaryControlDarkShadow());
    
    UIManager.put("OptionPane.warningDialog.titlePane.background",this.getWindowTitleBackground());
    UIManager.put("OptionPane.warningDialog.titlePane.foreground",this.getWindowTitleForeground());
    UIManager.put("OptionPane.warningDialog.titlePane.shadow",    this.getPrimaryControlDarkShadow());
    UIManager.put("OptionPane.warningDialog.border.background",   this.getPrimaryControlDarkShadow());
    
    UIManager.put("OptionPane.errorDialog.titlePane.background",this.getWindowTitleBackground());
    UIManager.put("OptionPane.errorDialog.titlePane.foreground",this.getWindowTitleForeground());
    UIManager.put("OptionPane.errorDialog.titlePane.shadow",    this.getPrimaryControlDarkShadow());
    UIManager.put("OptionPane.errorDialog.border.background",   this.getPrimaryControlDarkShadow());
  }
  
  @Override
  public String getName() { return "Soft Blue"; }
  
  @Override
  protected ColorUIResource getPrimary1()   { return this.moPrimaryColor1; }
  
  @Override
  protected ColorUIResource getPrimary2()   { return this.moPrimaryColor2; }
  
  @Override
  protected ColorUIResource getPrimary3()   { return this.moPrimaryColor3; }
  
  protected ColorUIResource getPrimary4()   { return this.moPrimaryColor4; }
  
  @Override
  protected ColorUIResource getSecondary1() { return this.moSecondaryColor1; }
  
  @Override
  protected ColorUIResource getSecondary2() { return this.moSecondaryColor2; }
  
  @Override
  protected ColorUIResource getSecondary3() { return this.moSecondaryColor3; }
  
  /**
   * Draws accelerator text of selected menu items in the lightest blue, #8080FF.
   */
  @Override
  public ColorUIResource getAcceleratorSelectedForeground() { return this.getPrimary4(); }
  
  /**
   * Draws the text of selected menu items in white instead of the theme default.
   */
  @Override
  public ColorUIResource getMenuSelectedForeground() { return this.getWhite(); }
  
  @Override
  public FontUIResource getControlTextFont() { return this.moControlFont; }
  
  @Override
  public FontUIResource getMenuTextFont() { return this.moControlFont; }
  
  @Override
  public FontUIResource getWindowTitleFont() { return this.moControlFont; }
}

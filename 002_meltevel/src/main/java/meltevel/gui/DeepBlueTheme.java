/*
 * Metal theme with a blue primary palette, a gray secondary palette and one plain 12-point Dialog
 * font for control text, menus and window titles. Its constructor also writes title-pane and
 * border colors for question, warning and error option-pane dialogs into the UIManager defaults,
 * taking them from the theme's own getters.
 */
package meltevel.gui;

import java.awt.Color;
import java.awt.Font;

import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

public class DeepBlueTheme extends DefaultMetalTheme
{
	/**
	 * Primary colors run from darkest (1) to lightest (4), and the secondaries likewise step from
	 * mid gray to light gray.
	 */
	private final ColorUIResource moPrimaryColor1 = new ColorUIResource(Color.decode("#000080"));
	private final ColorUIResource moPrimaryColor2 = new ColorUIResource(Color.decode("#4848C0"));
	private final ColorUIResource moPrimaryColor3 = new ColorUIResource(Color.decode("#9090FF"));
	private final ColorUIResource moPrimaryColor4 = new ColorUIResource(Color.decode("#D8D8FF"));
	private final ColorUIResource moSecondaryColor1 = new ColorUIResource(Color.decode("#A0A0A0"));
	private final ColorUIResource moSecondaryColor2 = new ColorUIResource(Color.decode("#C0C0C0"));
	private final ColorUIResource moSecondaryColor3 = new ColorUIResource(Color.decode("#E0E0E0"));
	
	/**
	 * The three font getters below all return this single FontUIResource instance.
	 */
	private FontUIResource moControlFont = new FontUIResource("Dialog", Font.PLAIN, 12);

	/**
	 * Calling the getters here works because field initialisers run before the constructor body,
	 * so the color fields are already set; the question, warning and error groups receive
	 * identical values.
	 */
	public DeepBlueTheme()
	{
		UIManager.put("OptionPane.questionDialog.titlePane.background", getWindowTitleBackground());
		UIManager.put("OptionPane.questionDialog.titlePane.foreground", getWindowTitleForeground());
		UIManager.put("OptionPane.questionDialog.titlePane.shadow", getPrimaryControlDarkShadow());
		UIManager.put("OptionPane.questionDialog.border.background", getPrimaryControlDarkShadow());
		
		UIManager.put("OptionPane.warningDialog.titlePane.background", getWindowTitleBackground());
		UIManager.put("OptionPane.warningDialog.titlePane.foreground", getWindowTitleForeground());
		UIManager.put("OptionPane.warningDialog.titlePane.shadow", getPrimaryControlDarkShadow());
		UIManager.put("OptionPane.warningDialog.border.background", getPrimaryControlDarkShadow());
		
		UIManager.put("OptionPane.errorDialog.titlePane.background", getWindowTitleBackground());
		UIManager.put("OptionPane.errorDialog.titlePane.foreground", getWindowTitleForeground());
		UIManager.put("OptionPane.errorDialog.titlePane.shadow", getPrimaryControlDarkShadow());
		UIManager.put("OptionPane.errorDialog.border.background", getPrimaryControlDarkShadow());
	}

	public String getName()
	{
		return "Deep Blue";
	}

	protected ColorUIResource getPrimary1()
	{ return moPrimaryColor1; }

	protected ColorUIResource getPrimary2()
	{ return moPrimaryColor2; }

	protected ColorUIResource getPrimary3()
	{ return moPrimaryColor3; }
	
	/**
	 * Not a hook of DefaultMetalTheme; within this class it is read only by
	 * getAcceleratorSelectedForeground.
	 */
	protected ColorUIResource getPrimary4()
	{ return moPrimaryColor4; }

	protected ColorUIResource getSecondary1()
	{ return moSecondaryColor1; }

	protected ColorUIResource getSecondary2()
	{ return moSecondaryColor2; }
	
	protected ColorUIResource getSecondary3()
	{ return moSecondaryColor3; }
	
	public ColorUIResource getAcceleratorSelectedForeground()
	{ return getPrimary4(); }

	public ColorUIResource getMenuSelectedForeground()
	{ return getWhite(); }

	/**
	 * Window titles use the mid blue with white text, which are the same values the constructor
	 * puts into the option-pane title keys.
	 */
	public ColorUIResource getWindowTitleBackground()
	{ return getPrimary2(); }

	public ColorUIResource getWindowTitleForeground()
	{ return getWhite(); }

	public FontUIResource getControlTextFont()
	{ return moControlFont; }

	public FontUIResource getMenuTextFont()
	{ return moControlFont; }

	public FontUIResource getWindowTitleFont()
	{ return moControlFont; }
}

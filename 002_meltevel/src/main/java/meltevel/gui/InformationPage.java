package meltevel.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.text.JTextComponent;

import meltevel.swing.XColor;
import meltevel.swing.XLabel;

/**
 * Table panel of labels and entry components, grouped under separator rows. Its color settings are
 * pushed onto every child it holds.
 */
public class InformationPage 
	extends TablePanel
{
	// the number of rows in the infopage
	private int miRowNum = 0;
		
	// colors of things
	private Color moTextCaretForeground = XColor.YELLOW;
	private Color moTextCaretBackground = XColor.CLEAR;
	private Color moTextEntryForeground = XColor.WHITE;
	private Color moTextEntryBackground = XColor.SEMI_WHITE;
	private Color moSelectionForeground = XColor.WHITE;
	private Color moSelectionBackground = XColor.decode("808080FF");
	private Color moSeparatorForeground = XColor.WHITE;
	private Color moSeparatorBackground = XColor.SEMI_WHITE;
	private Color moDisabledForeground = XColor.WHITE;
	private Color moDisabledBackground = XColor.SEMI_WHITE;

	public InformationPage()
	{
		// The pane paints no background of its own; its children supply the colors.
		this.setOpaque(false);
		this.setBorderSize(2);
		this.setCellSpacing(1);
	}
	
	/**
	 * Call this method to add a GUI separator string to the infopage.
	 * @param asSep the string to display.
	 */
	public void addSeparator(String asSep)
	{
		// A blank spacer row goes before every separator except one that starts the page.
		if(miRowNum > 0)
		{
			row();
			XLabel oLabel = new XLabel(" ");
			oLabel.setBackground(XColor.CLEAR);
			oLabel.setHorizontalAlignment(SwingConstants.CENTER);
			add(oLabel);
		}
		row();
		XLabel oLabel = new XLabel(" " + asSep);
		oLabel.setAntialias(true);
		oLabel.setBackground(XColor.CLEAR);
		// Marks the label so that updateColors gives it the separator colors.
		oLabel.putClientProperty("separator.type", "true");
		// Bold at 1.25 times the current size, e.g. 12pt becomes 15pt.
		oLabel.setFont(oLabel.getFont().deriveFont(Font.BOLD, oLabel.getFont().getSize() * 1.25f));
		add(oLabel);
	}

	/**
	 * Use this method to insert a label on a new row of the infopage.
	 * @param asLabel the text of the label to display in the gui.
	 */
	public JLabel rowLabel(String asLabel)
	{
		return rowLabel(asLabel, 1);
	}
	
	public JLabel rowLabel(String asLabel, int aiSpan)
	{
		return addLabel(asLabel, aiSpan, 0, true);
	}
	
	/**
	 * Use this method to insert a label in the current row of the infopage.
	 * @param asLabel the text of the label to display in the gui.
	 */
	public JLabel addLabel(String asLabel)
	{
		return addLabel(asLabel, 1);
	}
	
	public JLabel addLabel(String asLabel, int aiSpan)
	{
		return addLabel(asLabel, aiSpan, 0, false);
	}
	
	private JLabel addLabel(String asLabel, int aiSpan, int aiWidth, 
		boolean abRow)
	{
		XLabel oLabel;
		oLabel = new XLabel(asLabel);
		oLabel.setBackground(XColor.CLEAR);
		// With abRow the label starts a new row; otherwise it joins the current one.
		if(abRow)
			row();
		width(aiWidth);
		colspan(aiSpan);
		add(oLabel);
		return oLabel;
	}
	
	public void row()
	{
		super.row();
		// Counts every new row so that addSeparator can tell whether anything is above it.
		miRowNum++;
	}
	
	public void addFocusListener(FocusListener aoListener)
	{
		super.addFocusListener(aoListener);
		JComponent oComponent;
		int iCount = this.getComponentCount();
		// Only children present now get the listener. Components added later do not, and every
		// child must be a JComponent.
		for(int iIndex = 0; iIndex < iCount; iIndex++)
		{
			oComponent = (JComponent)getComponent(iIndex);
			oComponent.addFocusListener(aoListener);
		}
	}
	
	public void removeFocusListener(FocusListener aoListener)
	{
		super.removeFocusListener(aoListener);
		JComponent oComponent;
		int iCount = this.getComponentCount();
		for(int iIndex = 0; iIndex < iCount; iIndex++)
		{
			oComponent = (JComponent)getComponent(iIndex);
			oComponent.removeFocusListener(aoListener);
		}
	}
	
	/**
	 * Set the pane's foreground color and update components accordingly.
	 */
	public void setForeground(Color aoColor)
	{
		super.setForeground(aoColor);
		updateColors();
	}
	
	/**
	 * Set the pane's background color and update components accordingly.
	 */
	public void setBackground(Color aoColor)
	{
		super.setBackground(aoColor);
		updateColors();
	}
	
	/**
	 * Set the entry text component's caret's forground color.
	 */
	public void setTextCaretForeground(Color aoColor)
	{
		moTextCaretForeground = aoColor;
		updateColors();
	}
	
	/**
	 * Set the entry text component's caret's background color.
	 */
	public void setTextCaretBackground(Color aoColor)
	{
		moTextCaretBackground = aoColor;
		updateColors();
	}
	
	/**
	 * Set the entry text component's foreground color.
	 */
	public void setTextEntryForeground(Color aoColor)
	{
		moTextEntryForeground = aoColor;
		updateColors();
	}
	
	/**
	 * Set the entry text component's background color.
	 */
	public void setTextEntryBackground(Color aoColor)
	{
		moTextEntryBackground = aoColor;
		updateColors();
	}
	
	/**
	 * Set the selected text forground color of the pane.
	 */
	public void setSelectionForeground(Color aoColor)
	{
		moSelectionForeground = aoColor;
		updateColors();
	}

	/**
	 * Set the selected text background color of the pane.
	 */
	public void setSelectionBackground(Color aoColor)
	{
		moSelectionBackground = aoColor;
		updateColors();
	}
	
	/**
	 * Set the separators' foreground color and update components accordingly.
	 */
	public void setSeparatorForeground(Color aoColor)
	{
		moSeparatorForeground = aoColor;
		updateColors();
	}
	
	/**
	 * Set the separators' background color and update components accordingly.
	 */
	public void setSeparatorBackground(Color aoColor)
	{
		moSeparatorBackground = aoColor;
		updateColors();
	}
	
	public void setDisabledForeground(Color aoColor)
	{
		moDisabledForeground = aoColor;
		updateColors();
	}
	
	public void setDisabledBackground(Color aoColor)
	{
		moDisabledBackground = aoColor;
		updateColors();
	}
	
	private void updateColors()
	{
		// Reaches only the children present now. Components added later get these colors on the
		// next setter call. Every child must be a JComponent, or the cast throws.
		int iCount = getComponentCount();
		JComponent oComponent;
		for(int iIndex = 0; iIndex < iCount; iIndex++)
		{
			oComponent = (JComponent)getComponent(iIndex);
			updateColors(oComponent);
		}
	}
	
	private void updateColors(JComponent aoComponent)
	{
		Color oForeground = getForeground();
		Color oBackground = getBackground();
		// Borders are built from the text entry background with 255, or with 64 for components
		// whose background is exempt.
		Color oBorderColor = new XColor(moTextEntryBackground, 255);
		Color oExemptBorderColor = new XColor(moTextEntryBackground, 64);
		// Precedence: separator colors, then text component colors, then the pane colors. The
		// exempt properties skip only their own foreground or background step.
		boolean bSeparator = aoComponent.getClientProperty("separator.type") != null;
		boolean bForegroundExempt = aoComponent.getClientProperty(
			"foreground.exempt") != null;
		boolean bBackgroundExempt = aoComponent.getClientProperty(
			"background.exempt") != null;
		String sBackgroundOverride = (String)aoComponent.getClientProperty(
			"background.override");
		if(bSeparator)
		{
			if(!bForegroundExempt)
				aoComponent.setForeground(moSeparatorForeground);
			if(!bBackgroundExempt)
				aoComponent.setBackground(moSeparatorBackground);
		}
		else
		if(aoComponent instanceof JTextComponent)
		{
			JTextComponent oTextComponent = (JTextComponent)aoComponent;
			if(!bForegroundExempt)
				oTextComponent.setForeground(oForeground);
			if(!bBackgroundExempt)
				oTextComponent.setBackground(moTextEntryBackground);
			oTextComponent.setCaretColor(moTextCaretForeground);
			oTextComponent.setSelectedTextColor(moSelectionForeground);
			oTextComponent.setSelectionColor(moSelectionBackground);
			oTextComponent.setDisabledTextColor(moDisabledForeground);
			oTextComponent.setBorder(new LineBorder(new XColor(oBackground, 255), 1));
			if(bBackgroundExempt)
			{
				aoComponent.setBorder(new LineBorder(oExemptBorderColor, 1));
			}
			else
			{
				aoComponent.setBorder(new LineBorder(oBorderColor, 1));
			}
		}
		else
		{
			if(!bForegroundExempt)
				aoComponent.setForeground(oForeground);
			if(!bBackgroundExempt)
				aoComponent.setBackground(XColor.CLEAR);
		}		
		// Applied last, so an override beats every rule above, including a background exemption.
		if(sBackgroundOverride != null)
		{
			aoComponent.setBackground(XColor.decode(sBackgroundOverride));
		}
	}
}

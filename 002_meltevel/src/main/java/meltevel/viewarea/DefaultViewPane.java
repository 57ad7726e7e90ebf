/*
 * Default view pane that wraps the base pane, built around the given header, in a one-pixel border
 * drawn in the look and feel's dark shadow color.
 */
package meltevel.viewarea;

import javax.swing.UIManager;
import javax.swing.border.MatteBorder;

public class DefaultViewPane extends ViewPane
    {
    /********************************************************************************************
    * Constructor.
    *********************************************************************************************/
    public
    DefaultViewPane(ViewHeader aoViewHeader)
        {
        super(aoViewHeader);
        setLookAndFeelValues();
        }

    /********************************************************************************************
    * Updates the ViewPane's UI properties if the LookAndFeel changes.
    *********************************************************************************************/
	public void
	updateUI()
	    {
	    // Rebuilt before the base update so a look-and-feel switch picks up the new dark shadow
	    // color; without this, the border would keep the old color.
	    setLookAndFeelValues();
	    super.updateUI();
	    }

    /********************************************************************************************
    * Sets the LookAndFeel values for colors, borders, etc.
    *********************************************************************************************/
    private void
    setLookAndFeelValues()
        {
	    setBorder(new MatteBorder(1, 1, 1, 1, UIManager.getColor("controlDkShadow")));
	    }
    }

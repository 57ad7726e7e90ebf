package meltevel.gui;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import meltevel.PreferenceEngine;
import meltevel.swing.XColor;

/**
 * Swaps a JButton's border between normal, rollover and pressed in response to its mouse and
 * action events. Register one instance as both MouseListener and ActionListener, since the border
 * is reset on action. Events whose source is not a JButton are ignored. The mouse-over flag
 * belongs to the instance, not to any one button.
 */
public class XButtonModifier implements ActionListener, MouseListener
{
  /**
   * Set on enter and cleared on exit. Release reads it to choose between the rollover and normal
   * borders.
   */
  private boolean mbMouseOver = false;

  // rollover and pressed borders
  private Border moNormalBorder = NO_BORDER;
  /**
   * Gray defaults, used until the workarea preference replaces the rollover and pressed borders.
   */
  private Border moRolloverBorder = new LineBorder( Color.GRAY, 1 );
  private Border moPressedBorder = new LineBorder( Color.DARK_GRAY, 1 );
  // dummy border
  public final static Border NO_BORDER = new EmptyBorder( 1, 1, 1, 1 );  

  /**
    * initialize rollover and pressed borders on construction
    *
    */
  public XButtonModifier()
  {
    // All field initializers, including the handler declared at the bottom, have already run. The
    // preference-derived borders set by init() are therefore not overwritten by the gray defaults
    // above.
    moPreferenceChangeHandler.init();
  }

  /**
    * sets the "normal" button border
    *
    */
  public void setNormalBorder( Border aoBorder )
  {
    moNormalBorder = aoBorder;
  }

  /**
    * returns the "normal" button border
    *
    */
  public Border getNormalBorder()
  {
    return moNormalBorder;
  }

  /**
    * sets the "rollover" button border
    *
    */
  public void setRolloverBorder( Border aoBorder )
  {
    moRolloverBorder = aoBorder;
  }

  /**
    * returns the "rollover" button border
    *
    */
  public Border getRolloverBorder()
  {
    return moRolloverBorder;
  }

  /**
    * sets the "pressed" button border
    *
    */
  public void setPressedBorder( Border aoBorder )
  {
    moPressedBorder = aoBorder;
  }

  /**
    * returns the "pressed" button border
    *
    */
  public Border getPressedBorder()
  {
    return moPressedBorder;
  }

  /**
    * used to clear a buttons border after it's pressed
    *
    */
  public void actionPerformed( ActionEvent aoEvent )
  {
    if( !(aoEvent.getSource() instanceof JButton) )
      return;
    JButton oButton = (JButton)aoEvent.getSource();
    // The border returns to normal after an action even with the pointer still over the button.
    // Rollover comes back on the next enter.
    oButton.setBorder( moNormalBorder );
  }

  /**
    * empty/unused method
    *
    */
  public void mouseMoved( MouseEvent aoEvent )
  {
  }

  /*
    * sets the border to "rollover" on entry if the button is enabled;
    * also sets the border to "pressed" if the mouse button is pressed
    *
    */
  public void mouseEntered( MouseEvent aoEvent )
  {
    mbMouseOver = true;
    
    JButton oButton = getButton( aoEvent );
    if( oButton == null )
      return;
    
    // Entering with the mouse button still held, after leaving mid-press, shows the pressed border
    // again.
    if( oButton.isEnabled() )
    {
      oButton.setContentAreaFilled( false );
      oButton.setBorder( 
          ( oButton.getModel().isPressed() )
        ? moPressedBorder
        : moRolloverBorder
      );
    }
    else
    {
      oButton.setContentAreaFilled( false );
      oButton.setBorder( moNormalBorder );
    }
  }

  /*
    * sets the border to "normal" on exit
    *
    */
  public void mouseExited( MouseEvent aoEvent )
  {
    // Cleared before the source check, so an exit from any source resets the flag.
    mbMouseOver = false;
    
    JButton oButton = getButton( aoEvent );
    if( oButton == null )
      return;
    oButton.setContentAreaFilled( false );
    oButton.setBorder( moNormalBorder );
  }

  /**
    * empty/unused method required by MouseListener
    *
    */
  public void mouseClicked( MouseEvent aoEvent )
  {
  }

  /**
    * sets the border to "pressed" on press if the button is enabled,
    * otherwise to "normal"
    *
    */
  public void mousePressed( MouseEvent aoEvent )
  {
    JButton oButton = getButton( aoEvent );
    if( oButton == null )
      return;

    // is jButton enabled?
    oButton.setBorder(
      ( oButton.isEnabled() )
      ? moPressedBorder
      : moNormalBorder
    );
  }

  /*
    * sets the border to "rollover" on release if the button is enabled
    * and the mouse is over it; otherwise sets the border to "normal".
    *
    */
  public void mouseReleased( MouseEvent aoEvent )
  {
    JButton oButton = getButton( aoEvent );
    if( oButton == null )
      return;

    // Releasing outside the button, or on a disabled one, leaves the normal border.
    oButton.setBorder(
      ( oButton.isEnabled() && mbMouseOver )
      ? moRolloverBorder
      : moNormalBorder
    );
  }

  /**
    * retrieve the button that created the event
    *
    */
  private JButton getButton( AWTEvent aoEvent )
  {
    // Null marks a non-JButton source, and every caller returns early on it.
    if( !(aoEvent.getSource() instanceof JButton) )
      return null;
          
    JButton oButton = (JButton)aoEvent.getSource();

    return oButton;
  }

  /**
   * Recomputes the rollover and pressed borders whenever the workarea "default" preference
   * changes.
   */
  protected class PreferenceChangeHandler implements PreferenceChangeListener
  {
    // work area preferences
    private Preferences moWorkareaPreferences =
      PreferenceEngine.get().getPreferences( "/program/workarea" );

    public PreferenceChangeHandler()
    {
      // receive preference change events
      moWorkareaPreferences.addPreferenceChangeListener( this );
    }

    /**
      * initialize workarea preferences
      *
      */
    public void init()
    {
      // initialize background preference
      PreferenceEngine.get().initPreference(
          moWorkareaPreferences
        , "default"
        , this
      );
    }

    /**
      * update rollover and pressed borders from the background preference
      *
      */
    public void preferenceChange( PreferenceChangeEvent aoEvent )
    {
      Preferences oPreferences = aoEvent.getNode();
      oPreferences.absolutePath();
      String sKey = aoEvent.getKey();
      String sValue = aoEvent.getNewValue();
    
      // Identity comparison, so only events from the node held here are handled.
      if( oPreferences == moWorkareaPreferences )
      {
        if( "default".equals( sKey ) )
        {
          XColor.decodeForeground( sValue );
          Color oBackground = XColor.decodeBackground( sValue );
          
          Color oRolloverColor = XColor.getGrayscaleOffset( oBackground );
          // The offset is applied twice from the background, putting pressed one step further than
          // rollover.
          Color oPressedColor = XColor.getGrayscaleOffset( oRolloverColor );          
          
          // Only the fields change. A button already showing the old border keeps it until its
          // next mouse event.
          moRolloverBorder = new LineBorder( oRolloverColor, 1 );
          moPressedBorder = new LineBorder( oPressedColor, 1 );
        }
      }
    }
  }

  // preference change handler
  private PreferenceChangeHandler moPreferenceChangeHandler =
      new PreferenceChangeHandler();
} // class XButtonModifier

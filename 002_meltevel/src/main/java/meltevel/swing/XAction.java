package meltevel.swing;

import java.awt.event.KeyEvent;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Action extension for imparting additional use cases to Swing
 * actions.
 */
public abstract class XAction
extends AbstractAction {
    /**
     * Property for supplying and quering the default key
     * sequence to use as the shortcut.
     */
    public static final String SHORTCUT_KEY_SEQUENCE = "shortcut.key.sequence";
    
    /**
     * Constructor supporting text and icon.
     *
     * @param   asName      the text
     * @param   aoIcon      the icon
     */
    public XAction(String asName, Icon aoIcon) {
        super(asName, aoIcon);
    }
    
    /**
     * Encodes a key combination/sequence representation
     * like this <code>"c-s"</code>, which represents
     * <b>Ctrl&#38;S</b>.
     *
     * @param   aoEvent     the key event to encode
     *
     * @return              the sequence represenation
     *
     * @see     meltevel.swing.XAction#SHORTCUT_KEY_SEQUENCE
     */
    public static final String encodeKeyEvent(KeyEvent aoEvent) {
        // Modifiers are written in the fixed order c, a, s, m, then a dash, then the lower-cased
        // key text. For example Ctrl+Shift+S gives "cs-s", and a bare F5 gives "f5".
        StringBuffer oBuffer = new StringBuffer();
        
        if (aoEvent.isControlDown()) oBuffer.append("c");
        if (aoEvent.isAltDown()) oBuffer.append("a");
        if (aoEvent.isShiftDown()) oBuffer.append("s");
        if (aoEvent.isMetaDown()) oBuffer.append("m");
        
        // The dash appears only after at least one modifier, because getShortcutDisplayText reads
        // modifiers only when the dash sits past index 0.
        if (oBuffer.length() > 0) 
            oBuffer.append("-");
        
        oBuffer.append(KeyEvent.getKeyText(aoEvent.getKeyCode())
            .toLowerCase());
        
        return oBuffer.toString();
    }
    
    /**
     * Accepts and parses an action accelerator using the
     * encoded formatting and generates descriptive display text.
     *
     * @param   asShortcut      the action accelerator
     *
     * @return                  the descriptive text
     * @see                     meltevel.swing.XAction#SHORTCUT_KEY_SEQUENCE
     */
    public static final String getShortcutDisplayText(String asShortcut) {
        if (asShortcut == null || asShortcut == "") return "";
        
        int iDash = -1;
        StringBuffer oBuffer = new StringBuffer();
        String sKeystroke = null;
        StringTokenizer oTokenizer = 
            new StringTokenizer(asShortcut);
        
        while (oTokenizer.hasMoreTokens()) {
            sKeystroke = oTokenizer.nextToken();
            
            iDash = sKeystroke.indexOf("-");
            
            // A token with no dash, or with a dash at index 0, is treated as a key with no
            // modifiers.
            if (iDash > 0) {
                String sModifiers = sKeystroke
                    .substring(0, iDash);
                
                int iLength = sModifiers.length();
                
                for (int iIndex = 0; iIndex < iLength; iIndex++) {
                    char cModifier = sModifiers.charAt(iIndex);
                    
                    // Letters other than c, a, s and m add no name.
                    switch (cModifier) {
                        case 'c':
                            oBuffer.append("Ctrl");
                            break;
                        case 'a':
                            oBuffer.append("Alt");
                            break;
                        case 's':
                            oBuffer.append("Shift");
                            break;
                        case 'm':
                            oBuffer.append("Meta");
                            break;
                    }
                    
                    // Names are joined by "+" with none after the last, and the dash below
                    // separates them from the key. For example "cs" gives "Ctrl+Shift-".
                    if (iIndex < (iLength - 1)) oBuffer
                        .append("+");
                }
                
                oBuffer.append("-");
            }
            
            // When there is no dash, iDash is -1, so iDash + 1 is 0 and the whole token is used as
            // the key.
            oBuffer.append(sKeystroke.substring(iDash + 1)
                .toUpperCase());
            
            if (oTokenizer.hasMoreTokens()) oBuffer.append(" ");
        }
        
        return oBuffer.toString();
    }
}

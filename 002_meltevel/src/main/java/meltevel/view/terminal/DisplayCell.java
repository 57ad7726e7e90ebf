/*
 * Fixed value for one character cell: the character, optional foreground and background colors,
 * and an int of attributes, all set once in the constructor. Display skips cells whose character
 * is '\0', fills a background only when the color isn't null, and uses its own foreground when the
 * cell's foreground is null. The shorter constructors chain to the full one with defaults.
 */
package meltevel.view.terminal;

import java.awt.Color;

public class DisplayCell {
    
    private char mcChar;
    private Color moForeground;
    private Color moBackground;
    private int miAttributes;
    
//-------------------------------------------------------------------------------------------------
    
    public DisplayCell() {
        
        // A default cell holds '\0', which Display treats as empty and does not draw.
        this('\0');
        
    }
    
//-------------------------------------------------------------------------------------------------
    
    public DisplayCell(char acChar) {
        
        // Omitted arguments default to null colors and 0 attributes, so the cell draws in the
        // display's foreground with no background fill.
        this(acChar, null);
        
    }
    
//-------------------------------------------------------------------------------------------------
    
    public DisplayCell(char acChar, Color aoForeground) {
        
        this(acChar, aoForeground, null);
        
    }
    
//-------------------------------------------------------------------------------------------------
    
    public DisplayCell(char acChar, Color aoForeground, Color aoBackground) {
        
        this(acChar, aoForeground, aoBackground, 0);
        
    }
    
//-------------------------------------------------------------------------------------------------
    
    public DisplayCell(char acChar, Color aoForeground, Color aoBackground, int aiAttributes) {
        
        mcChar = acChar;
        moForeground = aoForeground;
        moBackground = aoBackground;
        miAttributes = aiAttributes;
        
    }
    
//-------------------------------------------------------------------------------------------------
    
    public char getCharacter() {
        
        return mcChar;
        
    }
    
//-------------------------------------------------------------------------------------------------
    
    public Color getForeground() {
        
        return moForeground;
        
    }
    
//-------------------------------------------------------------------------------------------------
    
    public Color getBackground() {
        
        return moBackground;
        
    }
    
//-------------------------------------------------------------------------------------------------
    
    public int getAttributes() {
        
        return miAttributes;
        
    }
    
//-------------------------------------------------------------------------------------------------
    
}

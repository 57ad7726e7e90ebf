package selririx.gui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

/**
 * Paints the debugger's execution mark: a bar over the whole width of the line where the
 * highlight starts.
 */
public class ExecutionLinePainter implements Highlighter.HighlightPainter {
    private static final Color COLOR = new Color(160, 190, 255);

    public void paint(Graphics g, int p0, int p1, Shape bounds, JTextComponent c) {
        try {
            Rectangle r = c.modelToView(p0);
            Rectangle b = bounds.getBounds();
            g.setColor(COLOR);
            g.fillRect(b.x, r.y, b.width, r.height);
        }
        catch (BadLocationException e) {
        }
    }
}

/*
 * Lays out child components in an HTML-table style on a GridBagLayout. Callers set width/height
 * weights and colspan/rowspan, then call add(), call row() to end a row and call done() at the
 * end. Each added component is held back until the next add() or done(). Its constraints are
 * applied at that point, which lets row() turn the pending component into the last cell of its
 * row. Row and column totals are counted along the way and used for vertical scrolling.
 */
package meltevel.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.border.EmptyBorder;

public class TablePanel
  extends JPanel
  implements Scrollable
{
  /**
   * The one layout and the one constraints object are reused for every component; per-component
   * values are overwritten before each flush.
   */
  private GridBagLayout    moGridBag = new GridBagLayout();
  private GridBagConstraints moConstraints;
  private Component moPreviousComponent;
  
  private int miSpacing;
  private int miPadding;
  private int miColspan;
  private int miRowspan;
  private int miPreviousColspan;
  private int miPreviousRowspan;
  private int miWidth;
  private int miHeight;
  private int miPreviousWidth;
  private int miPreviousHeight;
  private int miColCount;
  private int miRowHeight;
  private int miTotalCols;
  private int miTotalRows;

  public TablePanel(){
    super();
    // setLayout is overridden to ignore changes, so go to the superclass directly
    super.setLayout(moGridBag);
    
    moConstraints         = new GridBagConstraints();
    moConstraints.fill    = GridBagConstraints.HORIZONTAL;
    miWidth               = 1;
    miHeight              = 1;
    miColspan             = 1;
    miRowspan             = 1;
    miRowHeight           = 1;
  }
  
  public void setBorderSize(int aiBorder){
    setBorder(new EmptyBorder(aiBorder,aiBorder,aiBorder,aiBorder));
  }
  
  public void setBorderSize(int aiTop, int aiLeft, int aiBottom, int aiRight){
    setBorder(new EmptyBorder(aiTop,aiLeft,aiBottom,aiRight));    
  }
  
  public void setCellPadding(int aiPadding){
    miPadding = aiPadding;
  }
  
  public void setCellSpacing(int aiSpacing){
    miSpacing = aiSpacing;
  }
  
  /**
   * Sets the horizontal weight for the next added component only. width(2) gives it twice the
   * share of extra width that a weight-1 cell gets. The value resets to 1 after add().
   */
  public void width(int aiWidth){
    miWidth = aiWidth;
  }
  
  public void height(int aiHeight){
    miHeight = aiHeight;
  }
  
  /**
   * Sets the span for the next added component only; the value resets to 1 after add().
   */
  public void colspan(int aiSpan){
    miColspan = aiSpan;
  }
  
  public void rowspan(int aiSpan){
    miRowspan = aiSpan;
  }
  
  /**
   * Ends the current row without flushing the pending component.
   */
  public void row(){
    if (this.moPreviousComponent != null){
      // A span of 0 is GridBagConstraints.REMAINDER, so the pending component fills the rest of
      // the row when it is flushed and the next component starts a new row.
      miPreviousColspan = 0; // Columns are not allowed to span rows
    }
    // Counts a row at least once, or as many rows as the tallest rowspan flushed in this row.
    miTotalRows += Math.max(1,miRowHeight);
    miTotalCols = Math.max(miTotalCols,miColCount);
    miRowHeight = 1;
    miColCount  = 0;
  }
  
  /**
   * Must be called after the last add(); otherwise the final component is never added to the
   * panel. It is flushed with REMAINDER so that it closes its row.
   */
  public void done(){
    miPreviousColspan = 0;
    addPrevious();
    miTotalRows += Math.max(1,miRowHeight);
    miTotalCols = Math.max(miTotalCols,miColCount);
  }
  
  /**
   * Flushes the previous pending component, then captures the current width, height and spans for
   * this one and resets them to 1 for the next.
   */
  public Component add(Component aoComponent){
    if (aoComponent == null){ throw new IllegalArgumentException("Component cannot be null."); }
    addPrevious();
    moPreviousComponent   = aoComponent;
    miPreviousWidth       = miWidth;
    miPreviousHeight      = miHeight;
    miPreviousColspan     = miColspan;
    miPreviousRowspan     = miRowspan;
    // The constraints at this point hold the span of the component just flushed. Its span is
    // counted, at least 1; a REMAINDER span of 0 counts as one column.
    if (moConstraints.gridwidth != 0){
      miColCount += Math.max(1,moConstraints.gridwidth);
    } else {
      miColCount++;
    }
    miWidth               = 1;
    miHeight              = 1;
    miColspan             = 1;
    miRowspan             = 1;
    return aoComponent;
  }
  
  /**
   * Applies the captured settings to the pending component. Spacing and padding are read now, at
   * flush time, so setting them changes every component flushed after the call.
   */
  private void addPrevious(){
    if (moPreviousComponent == null) return;
    
    moConstraints.weightx   = miPreviousWidth;
    moConstraints.weighty   = miPreviousHeight;
    moConstraints.gridwidth = miPreviousColspan;
    moConstraints.gridheight= miPreviousRowspan;
    moConstraints.insets    = new Insets(miSpacing,miSpacing,miSpacing,miSpacing);
    moConstraints.ipadx     = miPadding;
    moConstraints.ipady     = miPadding;
    
    // Tracks the tallest rowspan in the current row so that row() can count multi-row cells.
    miRowHeight = Math.max(miRowHeight,moConstraints.gridheight);
    
    moGridBag.setConstraints(moPreviousComponent,moConstraints);
    super.add(moPreviousComponent);
  }
  
  /**
   * Kept empty so that no caller can replace the GridBagLayout that add() depends on.
   */
  @Override
  public void setLayout(LayoutManager aoLayout) { }
  
  public int getRowCount() { return miTotalRows; }
  
  public int getColumnCount() { return miTotalCols; }
  
  public Dimension getPreferredScrollableViewportSize(){
    return this.getPreferredSize();
  }
    
  /**
   * Scrolls by the average row height: a preferred height of 300 with 10 rows gives 30 pixels.
   */
  public int getScrollableUnitIncrement(Rectangle aoRect, int aiOrientation, int aiDirection){
    return getPreferredSize().height / miTotalRows;
  }
  
  /**
   * Follows the viewport's width, so the panel scrolls only vertically.
   */
  public boolean getScrollableTracksViewportWidth(){
    return true;
  }
  
  public boolean getScrollableTracksViewportHeight(){
    return false;
  }
  
  public int getScrollableBlockIncrement(Rectangle aoRect, int aiOrientation, int aiDirection){
    return aoRect.getSize().height;
  }

}

/*
 * Lays out components in a grid whose columns and rows are sized by Spec entries, placing each
 * component according to its Cons constraint. addLayoutComponent records constraints and marks the
 * layout dirty. While the layout is dirty, preferredLayoutSize and layoutContainer call
 * calculateLayout to recompute the column widths, row heights and start positions; otherwise they
 * reuse the cached arrays. layoutContainer then takes each component's size from its cell and spec
 * and aligns it within the cell or span. The minimum and maximum sizes both report the preferred
 * size.
 */
package dornevia.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.Arrays;

public class SpecLayout implements LayoutManager2 {

  public static boolean gDebug = false;
  boolean debug = false;

   /**
    * One Spec per column and per row; the array lengths fix the grid size, and every constraint's
    * column and row index must lie within them.
    */
   Spec colSpec[], rowSpec[];
   /**
    * Per-column widths, per-row heights, and the start coordinate of each column and row, all
    * filled by calculateLayout; in right-to-left order xs holds each column's right edge.
    */
   int widths[], heights[], xs[], ys[];
   /**
    * Preferred container size including the insets, cached between calculations.
    */
   int prefWidth=0,prefHeight=0;
   /**
    * Cons entries in the order their components were added; both layoutContainer and
    * calculateLayout walk this list.
    */
   ArrayList consts = new ArrayList();


    public SpecLayout(String _colSpec, String _rowSpec){
      debug = gDebug;
      setSpec(_colSpec,_rowSpec);
    }

    public void setSpec(String _colSpec,String _rowSpec){
     setSpec( Spec.parseSpecs(_colSpec),Spec.parseSpecs(_rowSpec));
    }

    /**
     * Replaces the grid and reallocates the size arrays; constraints already added are kept, so
     * their indices must still fit the new grid.
     */
    public void setSpec(Spec[] _colSpec,Spec[] _rowSpec){
      colSpec = _colSpec;
      rowSpec = _rowSpec;
      widths = new int[ colSpec.length ];
      heights = new int[ rowSpec.length ];
      xs = new int[ widths.length ];
      ys = new int[ heights.length ];
      prefWidth=0;
      prefHeight=0;
    //Full Reset
      isDirty=true;
    }


    public Spec[] getColSpec(){
      return colSpec;
    }
    public Spec[] getRowSpec(){
      return rowSpec;
    }

    public void addLayoutComponent(Component comp,Object constraints){
     // The constraint object's toString is what gets parsed, so a plain string such as
     // "0,1,sp(2,1)" works directly.
     consts.add(new Cons(comp,constraints.toString()));
     isDirty=true;
   }

   public void removeLayoutComponent(Component comp){
     // Removes the entry by component identity through Cons.equals.
     consts.remove(new Cons(comp,null));
   }

   public Dimension preferredLayoutSize(Container parent){
     if (isDirty) calculateLayout(parent);
     return new Dimension(prefWidth,prefHeight);
   }
   public Dimension minimumLayoutSize(Container parent){
     return preferredLayoutSize(parent);
   }

  public Dimension maximumLayoutSize(Container parent){
    return preferredLayoutSize(parent);
  }
   /**
    * Set when specs or components change and by invalidateLayout; cleared at the end of
    * calculateLayout.
    */
   boolean isDirty ;

   public void layoutContainer(Container parent){
     if (isDirty)calculateLayout(parent);
     boolean isLTR = parent.getComponentOrientation().isLeftToRight();
     for(int i=0;i<consts.size();i++) {
       Cons cons = (Cons) consts.get(i);
       Dimension pref = cons.comp.getPreferredSize();
       Component comp = cons.comp;
       int c = cons.c, r = cons.r;

       // The width is chosen in order: a span first, then the constraint's fixed width, then the
       // column spec; -1 means the spanned widths are summed below.
       int w = -444, h = -555;
       int addW = colSpec[c].getAddition();
       if (cons.isSpanningW()) {
         //W
         w = -1;
       }
       else
       if (cons.isFixedW()) {
         //W
         w = cons.fixWidth;
       }
       else
       if (colSpec[c].isFix()) {
         //W
         w = widths[c];
       }
       else
       if (colSpec[c].isFill()) {
         //W
         w = widths[c];
       }
       else
       if (colSpec[c].isMax()) {
         //W
         w = widths[c] + cons.getPrefWidthAddition();
       }
       else
       if (colSpec[c].isPref2()) {
         // PREF2 takes the column width, which is the largest preferred width among that column's
         // components.
         w = widths[c];
       }
       else
       if (colSpec[c].isPref()) {
         // Plain PREF sizes the component to its own preferred width plus both additions rather
         // than to the column width: preferred width 80, column addition 5 and constraint +10 give
         // 95.
         w = pref.width + addW + cons.getPrefWidthAddition();
       }

       // For w=3 starting at column 2, the width is widths[2]+widths[3]+widths[4].
       if (w == -1) {
         w = 0;
         for (int j = c; j <= c + cons.w - 1; j++) {
           w += widths[j];
         }
       }
       int x = -1;
       // Width of the cell or of the whole span; alignment shares out whatever part of it the
       // component leaves unused.
       int spanW = cons.isSpanningW() ? sum(widths, c, c + cons.w - 1) : widths[c];
       // LEADING and TRAILING are resolved from the component's orientation, while the branch
       // below depends on the container's orientation.
       int hAlign = getBidiHorizontalAlignment(cons.hAlign,comp);
       // In right-to-left order xs[c] is the cell's right edge, so positions are measured leftward
       // from it.
       if (!isLTR) {
         if (hAlign == Cons.LEFT) {
           // LEFT puts the component at the span's left edge: a span of 120 ending at 300 gives
           // x=180.
           x = xs[c] - spanW;
         }
         else
         if (hAlign == Cons.RIGHT) {
           x = xs[c] - w;
         }
         else
         if (hAlign == Cons.CENTER) {
           // Centers within the span: right edge 300, span 120 and width 80 give 300-80-20 = 200.
           x = (xs[c] - w) - (spanW - w) / 2;
         }

       }
       else {
         if (hAlign == Cons.LEFT) {
           x = xs[c];
         }
         else
         if (hAlign == Cons.RIGHT) {
           // Right-aligns by shifting x by the unused width: start 10, span 100 and width 60 give
           // 70.
           x = xs[c] + (spanW - w);
         }
         else
         if (hAlign == Cons.CENTER) {
           // Integer division rounds the gap down, so an odd leftover pixel goes to the right
           // side.
           x = xs[c] + (spanW - w) / 2;
         }
       }
       //H
       int addH = rowSpec[r].getAddition();
       // The height is chosen in the same order as the width: span, fixed height, then row spec.
       if (cons.isSpanningH()) {
         //H
         h = -1;
       }
       else
       if (cons.isFixedH()) {
         //H
         h = cons.fixHeight;
       }
       else
       if (rowSpec[r].isFix()) {
         //H
         h = heights[r];
       }
       else
       if (rowSpec[r].isFill()) {
         //H
         h = heights[r];
       }
       else
       if (rowSpec[r].isMax()) {
         //H
         h = heights[r] + cons.getPrefHeightAddition();
       }
       else
       if (rowSpec[r].isPref2()) {
         h = heights[r];
       }
       else
       if (rowSpec[r].isPref()) {
         // As for PREF columns, the component keeps its own preferred height plus both additions.
         h = pref.height + addH + cons.getPrefHeightAddition();
       }

       if (h == -1) {
         h = 0;
         for (int j = r; j <= r + cons.h - 1; j++) {
           h += heights[j];
         }
       }
       int y = -1;
       int spanH = cons.isSpanningH() ? sum(heights, r, r + cons.h - 1) : heights[r];
       // The stored value is used as is; rows have no orientation mapping.
       int vAlign = cons.vAlign;
       if (vAlign == Cons.TOP) {
         y = ys[r];
       }
       else
       if (vAlign == Cons.BOTTOM) {
         // Bottom alignment: row start 40, span 50 and height 30 give y=60.
         y = ys[r] + (spanH - h);
       }
       else
       if (vAlign == Cons.CENTER) {
         y = ys[r] + (spanH - h) / 2;
       }

       comp.setBounds(x, y, w, h);
     }
   }

   void debug(int x){if(debug)System.out.println(x);}
   void debug(String x){if(debug)System.out.println(x);}

   /**
    * Works in passes. It first gathers each column's and row's minimum and preferred sizes from
    * non-spanning components. It then resolves fixed, MAX and fill entries and sums the totals,
    * widens the preferred total for spans, and finally splits leftover space among fill columns
    * and computes start positions. Rows repeat the column steps.
    */
   void calculateLayout(Container parent) {

     Insets parentInsets = parent.getInsets();
     final int insetsLeft = parentInsets.left;
     final int insetsRight = parentInsets.right;
     final int insetsTop = parentInsets.top;
     final int insetsBottom = parentInsets.bottom;
     //w & h Calculations
     int[] prefWidths = new int[widths.length];
     int[] prefHeights = new int[heights.length];

     // -1 marks a column or row that no component has set yet; the Math.max calls below replace it
     // with any real size.
     Arrays.fill(widths, -1);
     Arrays.fill(heights, -1);

     Arrays.fill(prefWidths, -1);
     Arrays.fill(prefHeights, -1);

     //used to find the non-spaning max ones
     int groupMaxW = 0, groupMaxH = 0;

     for (int i = 0; i < consts.size(); i++) {
       //Calculate [w][i] & [h][j] By Using the Preferred Sizes of the Components
       int val1 = -1, val2 = -1;
       Cons cons = (Cons) consts.get(i);
       Dimension pref = cons.comp.getPreferredSize();
       // Preferred sizes are saved on the constraint so the spanning pass can compare them with
       // the summed preferred widths.
       cons.tmpW = pref.width;
       int c = cons.c;
       // Spanning components add nothing per column; they only widen the overall preferred size
       // later.
       if (cons.isSpanningW()) {
         val1 = -1;
         val2 = -1;
       }
       else
       if (colSpec[c].isFill()) {
         // Fill columns get no minimum (val1 -1), but the component's preferred width still counts
         // toward the preferred total.
         val1 = -1;
         val2 = pref.width;
       }
       else
       if (cons.isFixedW()) {
         // A fixed width from the constraint serves as both minimum and preferred, unless the
         // column is fill, which is checked first.
         val1 = cons.fixWidth;
         val2 = val1;
       }
       else
       if (colSpec[c].isPref()) {
         // Covers PREF, PREF2 and MAX columns; FIX columns set nothing here and take their spec
         // value later.
         val1 = pref.width + cons.getPrefWidthAddition();
         val2 = val1;
       }
       widths[c] = Math.max(widths[c], val1);
       prefWidths[c] = Math.max(prefWidths[c], val2);
       // groupMaxW tracks the widest MAX column so that all MAX columns end up equal: MAX columns
       // of 40 and 70 both become 70.
       if (colSpec[c].isMax())
         groupMaxW = Math.max(widths[c], groupMaxW);
       int r = cons.r;
       val1 = -1;
       val2 = -1;
       cons.tmpH = pref.height;
       if (cons.isSpanningH()) {
         val1 = -1;
         val2 = -1;
       }
       else
       if (rowSpec[r].isFill()) {
         val1 = -1;
         val2 = pref.height;
       }
       else
       if (cons.isFixedH()) {
         val1 = cons.fixHeight;
         val2 = val1;
       }
       else
       if (rowSpec[r].isPref()) {
         val1 = pref.height + cons.getPrefHeightAddition();
         val2 = val1;
       }

       heights[r] = Math.max(heights[r], val1);
       prefHeights[r] = Math.max(prefHeights[r], val2);
       if (rowSpec[r].isMax())
         groupMaxH = Math.max(heights[r], groupMaxH);
     }

     //Calculate Exploited and remaing space horizontally
     boolean isLTR = parent.getComponentOrientation().isLeftToRight();
     // Space inside the insets; fill columns share whatever the other columns leave.
     int totalW = parent.getSize().width - insetsLeft - insetsRight;
     int exploitedWidth, fillWidthCount, fillWidth;
     exploitedWidth = fillWidthCount = 0;
     prefWidth = insetsLeft + insetsRight;
     for(int i=0; i<widths.length; i++) {
       if (widths[i] == -1) {
         // A column no component sized takes its spec value if FIX, and 0 otherwise.
         widths[i] = (colSpec[i].isFix()) ? colSpec[i].getValue() : 0;
       }
       if (prefWidths[i] == -1) {
         prefWidths[i] = (colSpec[i].isFix()) ? colSpec[i].getValue() : 0;
       }
       // Only plain PREF adds the spec addition to both widths; FILL adds it to the preferred
       // width alone, below.
       if (colSpec[i].isPrefOnly() && (colSpec[i].getAddition() > 0)) {
         widths[i] += colSpec[i].getAddition();
         prefWidths[i] += colSpec[i].getAddition();
       }

       if (colSpec[i].isMax()) {
         widths[i] = groupMaxW;
         prefWidths[i] = groupMaxW;
       }
       if (colSpec[i].isFill()) {
         fillWidthCount++;
         prefWidths[i] += colSpec[i].getAddition();
       }

       // prefBound caps only the preferred total, not the actual column width.
       if (prefWidths[i] > colSpec[i].getPrefBound()) {
         prefWidths[i] = colSpec[i].getPrefBound();
       }

       exploitedWidth += widths[i];
       prefWidth += prefWidths[i];
     }

     // widen the preferred width so spanning components fit
     int maxDiffrenitialW = 0;
     // Finds how far each spanning component's preferred width exceeds its spanned preferred
     // widths; only the largest shortfall is added, once: a 200-wide component over columns of 60
     // and 80 adds 60.
     for (int i = 0; i < consts.size(); i++) {
       Cons cons = (Cons) consts.get(i);
       if (!cons.isSpanningW()) continue;
        int sumW = sum(prefWidths, cons.c, cons.c + cons.w - 1);
        if (cons.tmpW > sumW) {
          int dif = cons.tmpW - sumW;
          maxDiffrenitialW = Math.max(maxDiffrenitialW, dif);
        }
     }
     prefWidth += maxDiffrenitialW;
     if (fillWidthCount > 0) {
       // Leftover space is split evenly and integer division drops the remainder, so 305 over 2
       // fill columns gives 152 each; a container narrower than the other columns gives a negative
       // share.
       fillWidth = (totalW - exploitedWidth) / fillWidthCount;
       for(int i = 0; i<widths.length; i++) {
         if (colSpec[i].isFill()) {
           widths[i] = fillWidth;
         }
       }
     }
     //Calculate Start Positions
     xs[0] = (isLTR) ? insetsLeft : insetsLeft + totalW;
     // Left-to-right columns run rightward from the left inset; otherwise they run leftward from
     // the inner right edge.
     for(int i=1; i<xs.length; i+=1) {
       if(isLTR) xs[i] = xs[i-1] + widths[i-1];
       else xs[i] = xs[i-1] - widths[i-1];
     }

     //Calculate Exploited and remaing space vertically
     int totalH = parent.getSize().height - insetsTop - insetsBottom;
     // Rows repeat the column steps, with no right-to-left case.
     int exploitedHeight, fillHeightCount, fillHeight;
     exploitedHeight = fillHeightCount = 0;
     prefHeight = insetsTop + insetsBottom;
     for(int i=0; i<heights.length; i++) {
       if (heights[i] == -1)
         heights[i] = (rowSpec[i].isFix()) ? rowSpec[i].getValue() : 0;
       if (prefHeights[i] == -1)
         prefHeights[i] = (rowSpec[i].isFix()) ? rowSpec[i].getValue() : 0;
       if (rowSpec[i].isPrefOnly()) {
         if (rowSpec[i].getAddition() > 0) {
           heights[i] += rowSpec[i].getAddition();
           prefHeights[i] += rowSpec[i].getAddition();
         }
       }
       if (rowSpec[i].isMax()) {
         heights[i] = groupMaxH;
         prefHeights[i] = groupMaxH;
       }
       if (rowSpec[i].isFill()) {
         fillHeightCount++;
         prefHeights[i] += rowSpec[i].getAddition();
       }

       if (prefHeights[i] > rowSpec[i].getPrefBound())
         prefHeights[i] = rowSpec[i].getPrefBound();

       exploitedHeight += heights[i];
       prefHeight += prefHeights[i];
     }
     // widen the preferred height so spanning components fit
     int maxDiffrenitialH = 0;
     for (int i = 0; i < consts.size(); i++) {
       Cons cons = (Cons) consts.get(i);
       if (!cons.isSpanningH()) continue;
       int sumH = sum(prefHeights, cons.r, cons.r + cons.h - 1);
       if (cons.tmpH > sumH) {
         int dif = cons.tmpH - sumH;
         maxDiffrenitialH = Math.max(maxDiffrenitialH, dif);
       }
     }
     prefHeight += maxDiffrenitialH;
     if (fillHeightCount > 0) {
       fillHeight = (totalH - exploitedHeight) / fillHeightCount;
       for(int i=0; i<heights.length; i++) {
         if (rowSpec[i].isFill()) {
           heights[i] = fillHeight;
         }
       }
     }

     // Rows start at the top inset and run downward.
     ys[0] = parent.getInsets().top;
     for(int i=1; i<ys.length; i+=1) {
       ys[i] = ys[i-1] + heights[i-1];
     }

     // Cleared only after every array is filled, so an exception part-way through leaves the
     // layout dirty for the next call.
     isDirty=false;
   }

   /**
    * Inclusive at both ends: sum(a,1,3) adds a[1], a[2] and a[3].
    */
   private static int sum(int[] array, int s, int e) {
     int sum = 0;
     for(int j=s; j<=e; j+=1) sum += array[j];
     return sum;
   }


  public void invalidateLayout(Container parent){
    //Full Reset
    isDirty=true;
  }

  public float getLayoutAlignmentX(Container parent){
    return 0.0f;
  }
  public float getLayoutAlignmentY(Container parent){
    return 0.0f;
  }
  /**
   * Only the constraint form is supported; adding a component with a name string throws.
   */
  public void addLayoutComponent(String name,Component comp){
    throw new RuntimeException("NO");
  }
  // maps LEADING/TRAILING to LEFT/RIGHT according to the component orientation
  private int getBidiHorizontalAlignment(int ha,Component comp) {
    // Uses the component's own orientation, not the container's; LEFT, RIGHT and CENTER pass
    // through unchanged.
    if (ha == Cons.LEADING){
        if (comp.getComponentOrientation().isLeftToRight())
          ha = Cons.LEFT;
        else
          ha = Cons.RIGHT;
    }
    else
    if (ha == Cons.TRAILING){
        if (comp.getComponentOrientation().isLeftToRight())
          ha = Cons.RIGHT;
        else
          ha = Cons.LEFT;
    }
    return ha;
  }

}

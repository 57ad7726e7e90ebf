/*
 * Holds one component's placement in the grid, parsed from a text constraint such as "3,4,
 * sp(2,4), TOP, w=62, h=58". It stores a column and row, an optional span, a fixed or extra width
 * and height, and a horizontal and vertical alignment. The constructor reads the column and row
 * from the first two tokens. It then passes each remaining token to check, which reads whatever
 * values that keyword needs from the same tokenizer. The layout reads the package-private fields
 * directly, and it writes tmpW and tmpH while it computes sizes.
 */
package dornevia.layout;

import java.awt.Component;
import java.util.StringTokenizer;

public class Cons{

  final static public int LEFT  = 0;
  final static public int RIGHT  = 1;
  final static public int CENTER  = 2;
  final static public int TOP  = 3;
  final static public int BOTTOM  = 4;

  final static public int LEADING  = 5;
  final static public int TRAILING  = 6;

  Component comp;
  /**
   * Column and row index, plus the span in columns (w) and rows (h); a span of 1 means the
   * component occupies a single cell.
   */
  int c,r,w = 1 , h = 1;

  int fixWidth = -1; // fix values are > -1 ;
  int fixHeight = -1; // fix values are > -1 ;
  /**
   * Extra pixels added to the component's preferred width or height, set by a value with a leading
   * plus such as w=+10.
   */
  int prefWidthAddition = 0;
  int prefHeightAddition = 0;

  int tmpW = -1;// used internally during calculation
  int tmpH = -1;// used internally during calculation

  /**
   * Defaults to LEADING, which the layout maps to LEFT or RIGHT from the component's orientation.
   */
  int hAlign = LEADING;

  int vAlign = TOP;

  public Cons(Component comp, String consStr){
    this.comp = comp;
    // A null string leaves every field at its default; removeLayoutComponent builds such a lookup
    // key holding only the component.
    if (consStr==null) return;

    String s = "";
    // Parentheses, commas and equals signs are all delimiters, so "sp(2,4)" becomes the tokens sp,
    // 2 and 4, and "w=62" becomes w and 62.
    StringTokenizer tok = new StringTokenizer(consStr, "(,=)");

    // The first two tokens must be integers; a missing token or a non-numeric one throws from
    // nextToken or parseInt.
    s=tok.nextToken().trim().toUpperCase();
    c=Integer.parseInt(s);
    s=tok.nextToken().trim().toUpperCase();
    r=Integer.parseInt(s);

    while(tok.hasMoreTokens()){
      check(tok);
    }
  }

  /**
   * Consumes one keyword and, where the keyword takes arguments, the tokens after it. A bare
   * alignment word such as TOP or RIGHT sets alignment without the HALIGN or VALIGN prefix.
   */
  void check(StringTokenizer tok){
    String s ="";
    s=tok.nextToken().trim().toUpperCase();
    if (s.equals("W")){
      s=tok.nextToken().trim().toUpperCase();
      // A leading plus adds to the preferred width, so w=+8 sets prefWidthAddition to 8; a plain
      // number such as w=62 fixes the width instead.
      if (s.charAt(0)=='+')
        prefWidthAddition = Integer.parseInt(s.substring(1));
      else
        fixWidth=Integer.parseInt(s);
    }
    if (s.equals("H")){
      s=tok.nextToken().trim().toUpperCase();
      if (s.charAt(0)=='+')
        prefHeightAddition = Integer.parseInt(s.substring(1));
      else
        fixHeight=Integer.parseInt(s);
    }
    // SPAN takes exactly two numbers, columns then rows: sp(2,4) sets w=2 and h=4.
    if (s.equals("SPAN")||s.equals("SP")){
      s=tok.nextToken().trim().toUpperCase();
      w=Integer.parseInt(s);
      s=tok.nextToken().trim().toUpperCase();
      h=Integer.parseInt(s);
      return;
    }
    if (s.equals("HALIGN")){
        s=tok.nextToken().trim().toUpperCase();
        if (s.equals("LEFT")) hAlign = LEFT;
        if (s.equals("CENTER")) hAlign = CENTER;
        if (s.equals("RIGHT")) hAlign = RIGHT;
        if(s.equals("LEADING")) hAlign = LEADING;
        if(s.equals("TRAILING")) hAlign = TRAILING;
        return;
    }
    if (s.equals("VALIGN")){
        s=tok.nextToken().trim().toUpperCase();
        if (s.equals("TOP")) vAlign = TOP;
        if (s.equals("CENTER")) vAlign = CENTER;
        if (s.equals("VCENTER")) vAlign = CENTER;
        if (s.equals("BOTTOM")) vAlign = BOTTOM;
        return;
    }
    // A bare CENTER applies only horizontally; vertical centering needs VCENTER or VALIGN=CENTER.
    if (s.equals("LEFT")) hAlign = LEFT;
    if (s.equals("CENTER")) hAlign = CENTER;
    if (s.equals("RIGHT")) hAlign = RIGHT;
    if(s.equals("LEADING")) hAlign = LEADING;
    if(s.equals("TRAILING")) hAlign = TRAILING;
    if (s.equals("TOP")) vAlign = TOP;
    if (s.equals("VCENTER")) vAlign = CENTER;
    if (s.equals("BOTTOM")) vAlign = BOTTOM;
  }

  /**
   * A width or height counts as fixed whenever it holds anything other than -1.
   */
  public boolean isFixed(){
    return fixWidth!=-1||fixHeight!=-1;
  }
  public boolean isFixedW(){
    return fixWidth!=-1;
  }

  public boolean isFixedH(){
    return fixHeight!=-1;
  }

  public boolean isSpanningW(){
    return w>1;
  }
   public boolean isSpanningH(){
    return h>1;
   }

   public int getPrefWidthAddition(){
       return prefWidthAddition;
   }
   public int getPrefHeightAddition(){
       return prefHeightAddition;
   }

  public static boolean isNumber(String x) {
    try {
      Integer.parseInt(x);
      return true;
    }
    catch (Exception exp) {
      return false;
    }
  }

  /**
   * Two constraints are equal when they hold the same component object, so consts.remove can find
   * an entry by its component alone.
   */
  public boolean equals(Object o){
    if (this==o) return true;
    return comp==((Cons)o).comp;
  }

  /**
   * Parses two sample strings and prints nothing.
   */
  public static void main(String[] args)throws Exception{
    new Cons(null, "3,4, sp(2,4), TOP, w=62, h=58");
    new Cons(null, "3,4,  w=111");
  }
}

/*
 * Describes how one column or row is sized: at a preferred size (PREF, PREF2, MAX), at a fixed
 * number of pixels, or by filling leftover space. Extra pixels are kept in value, and an optional
 * cap on the preferred size is kept in prefBound. parseSpecs splits a comma-separated string and
 * hands each part to parseSpec. parseSpec accepts the keywords and their one-letter forms, a plus
 * form such as "P+5", a bare integer for a fixed size, or a semicolon form with ADD and MAX keys.
 * The plain keywords return shared constants, and every other form builds a new instance.
 */
package dornevia.layout;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class Spec{

  /**
   * Internal type codes stored in type; toString and the is methods test against them.
   */
  private final static int _PREF = 0;
  private final static int _PREF2 = 1;
  private final static int _FIX = 2;
  private final static int _FILL = 3;
  private final static int _MAX = 4;

  /**
   * Shared instances for the plain keywords, with no addition and no bound.
   */
  public final static Spec PREF = new Spec(_PREF,0);
  public final static Spec PREF2 = new Spec(_PREF2,0);
  public final static Spec FILL = new Spec(_FILL,0);
  public final static Spec MAX = new Spec(_MAX,0);

  int type;
  int value;
  /**
   * Upper limit on the preferred size; Integer.MAX_VALUE means there is no limit.
   */
  int prefBound;

  public static Spec FIX(int value){
    return new Spec(_FIX,value);
  }
  public static Spec PREF(int value){
    return new Spec(_PREF,value);
  }

  public static Spec FILL(int value){
    return new Spec(_FILL,value);
  }

  /**
   * Returns value, which holds the extra pixels for PREF and FILL and the pixel size itself for
   * FIX.
   */
  int getAddition(){
    return value;
  }
  private Spec(int type, int value){
    this.type = type;
    this.value =value;
    this.prefBound = Integer.MAX_VALUE;
  }

  /**
   * MAX and PREF2 count as preferred here too; callers that need plain PREF alone use isPrefOnly.
   */
  public boolean isPref(){
    return type == _PREF||type == _PREF2||type==_MAX ;
  }
  public boolean isPrefOnly(){
    return type == _PREF;
  }
  public boolean isPref2(){
    return type == _PREF2;
  }
  public boolean isMax(){
    return type==_MAX;
  }
  public boolean isFix(){
      return type == _FIX;
  }
  public boolean isFill(){
    return type==_FILL;
  }

  public int getValue(){
      return value;
  }

  public boolean isPrefBounded(){
      return prefBound != Integer.MAX_VALUE;
  }
  public int getPrefBound(){
      return prefBound ;
  }

  /**
   * Matching ignores case because the text is upper-cased first; oSpec keeps the original text for
   * error messages.
   */
  public static Spec parseSpec(String spec){
    String oSpec = spec;
    spec=spec.trim().toUpperCase();
    if ( (spec.startsWith("PREF+")) || (spec.startsWith("P+")) ){
      // Parses everything after the plus, so "p+12" becomes "P+12" and gives PREF with value 12.
      int pwa = Integer.parseInt(spec.substring( spec.indexOf("+")+1  ));
      return PREF(pwa);
    }
    if ( (spec.startsWith("FILL+")) || (spec.startsWith("F+")) ){
      int pwa = Integer.parseInt(spec.substring( spec.indexOf("+")+1  ));
      return FILL(pwa);
    }
    if (spec.equals("PREF"))return PREF;
    if (spec.equals("PREF2"))return PREF2;
    if (spec.equals("FILL"))return FILL;
    if (spec.equals("MAX"))return MAX;
    if (spec.equals("P"))return PREF;
    if (spec.equals("P2"))return PREF2;
    if (spec.equals("F"))return FILL;
    if (spec.equals("M"))return MAX;
    // -1 marks a failed parse; a number such as "120" returns FIX(120).
    int parsed =-1;
    try{
      parsed = Integer.parseInt(spec);
    }catch(Exception exp){;}
    if (parsed != -1){
      return FIX(parsed);
    }
    // form "TYPE;KEY=VALUE;..."
    if (spec.indexOf(";")!= -1){
      // The first part names the type and the rest are key=value pairs: "pref;max=200" gives PREF
      // with prefBound 200, and "fill;add=10" gives FILL with value 10.
      StringTokenizer tok = new StringTokenizer(spec,";");
      String typeS = tok.nextToken();
      int specID = getSpecID(typeS);
      Spec aSpec = new Spec( specID,0);
      while (tok.hasMoreElements()){
        String keyval = tok.nextToken().trim();
        int pos = keyval.indexOf("=");
        // A part that starts with '=' has an empty key and is rejected.
        if (pos== 0) throwExp(oSpec,"");
        String key= keyval.substring(0,pos);
        String val = keyval.substring( pos + 1 );
        if (key.equals("ADD")) {
          try {
            aSpec.value = Integer.parseInt(val);
          }
          catch (Exception exp) {
            throwExp(oSpec,"Invalid 'add' value");
          }
        }
        else if (key.equals("MAX")) {
          try {
            aSpec.prefBound = Integer.parseInt(val);
          }
          catch (Exception exp) {
            throwExp(oSpec,"Invalid Pref-Bound value");
          }
        }
        else throwExp(oSpec,"Cant parse property "+ key);
      }
      return aSpec;
    }
    // Anything not matched above raises IllegalArgumentException; the return after it is never
    // reached.
    throwExp(oSpec,"");
    return null;
  }

  /**
   * Always throws; parseSpec uses it as its error exit.
   */
  private static void throwExp(String spec, String info) {
    if (info==null) info="";
    throw new IllegalArgumentException(
        "Can't Parse Spec " + spec +" "+ info);
  }

  /**
   * Each comma-separated part becomes one column or row, in order: "p,100,f" yields PREF, FIX(100)
   * and FILL.
   */
  public static Spec[] parseSpecs(String specs){
    StringTokenizer tok = new StringTokenizer(specs,",");
    ArrayList list = new ArrayList();
    while(tok.hasMoreElements()) {
      list.add( parseSpec ( tok.nextToken() ) );
    }
    return (Spec[]) list.toArray(new Spec[0]);
  }

  /**
   * Maps the type word of the semicolon form; FIX has no word here, so a fixed size cannot take
   * ADD or MAX keys.
   */
  private static int getSpecID(String spec) {
    if (spec.equals("PREF"))return _PREF;
    if (spec.equals("PREF2"))return _PREF2;
    if (spec.equals("FILL"))return _FILL;
    if (spec.equals("MAX"))return _MAX;
    if (spec.equals("P"))return _PREF;
    if (spec.equals("P2"))return _PREF2;
    if (spec.equals("F"))return _FILL;
    if (spec.equals("M"))return _MAX;
    throw new IllegalArgumentException("Can't Parse Spec " + spec);
  }
  /**
   * Additions and bounds are not printed; only FIX shows its value.
   */
  public String toString(){
    //(PREF, PREF2, FIX, FILL, MAX}
    if (type == _PREF) return "PREF";
    if (type ==_PREF2) return "PREF2";
    if (type == _FIX) return "FIX("+ value + ")";
    if (type == _FILL) return "FILL";
    if (type == _MAX) return "MAX";
    return "?";
  }
}

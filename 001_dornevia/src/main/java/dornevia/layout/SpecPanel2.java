/*
 * Builds a one-row JPanel laid out by a SpecLayout from a mixed list of spec strings and
 * components. Each fixed-arity overload wraps its arguments in an array and delegates to
 * create(Object[]), which works in two passes that must agree on column order: the first builds
 * the column spec, and the second places each component in the column its "M" entry made. Objects
 * that are neither String nor Component add no column and are not placed.
 */
package dornevia.layout;

import java.awt.Component;

import javax.swing.JPanel;

/** For creating 1 row JPanel quickly */
public class SpecPanel2 {

  public static JPanel create( Object o1, Object o2 ) {
    // Each overload from two to ten arguments only packs its arguments in order, so all of them
    // behave like the array form.
    return create( new Object[]{ o1, o2 } );
  }

  public static JPanel create( Object o1, Object o2, Object o3 ) {
    return create( new Object[]{ o1, o2, o3 } );
  }

  public static JPanel create( Object o1, Object o2, Object o3, Object o4 ) {
    return create( new Object[]{ o1, o2, o3, o4 } );
  }

  public static JPanel create( Object o1, Object o2, Object o3, Object o4, Object o5 ) {
    return create( new Object[]{ o1, o2, o3, o4, o5 } );
  }

  public static JPanel create( Object o1, Object o2, Object o3, Object o4, Object o5, Object o6 ) {
    return create( new Object[]{ o1, o2, o3, o4, o5, o6 } );
  }

  public static JPanel create( Object o1, Object o2, Object o3, Object o4, Object o5, Object o6,
      Object o7 ) {
    return create( new Object[]{ o1, o2, o3, o4, o5, o6, o7 } );
  }

  public static JPanel create( Object o1, Object o2, Object o3, Object o4, Object o5, Object o6,
      Object o7, Object o8 ) {
    return create( new Object[]{ o1, o2, o3, o4, o5, o6, o7, o8 } );
  }

  public static JPanel create( Object o1, Object o2, Object o3, Object o4, Object o5, Object o6,
      Object o7, Object o8, Object o9 ) {
    return create( new Object[]{ o1, o2, o3, o4, o5, o6, o7, o8, o9 } );
  }

  public static JPanel create( Object o1, Object o2, Object o3, Object o4, Object o5, Object o6,
      Object o7, Object o8, Object o9, Object o10 ) {
    return create( new Object[]{ o1, o2, o3, o4, o5, o6, o7, o8, o9, o10 } );
  }

  /**
   * A String is appended as a column spec as it stands, and each Component gets an "M" column. Each
   * component is placed in the column its own "M" spec created.
   */
  public static JPanel create( Object[] objects ) {
    // For example, ("5", label, "FILL", field) yields the column spec "5,M,FILL,M".
    StringBuffer colSpec = new StringBuffer();
    for( int i = 0; i < objects.length; i++ ) {
      if( objects[i] == null )
        throw new IllegalArgumentException( "Cannot accept nulls" );

      if( objects[i] instanceof String ) {
        String spec = objects[i].toString();
        colSpec.append( spec + "," );
      } else if( objects[i] instanceof Component ) {
        colSpec.append( "M," );
      }
    }
    // An empty array, or one holding only unsupported objects, yields a panel with no layout
    // manager.
    if( colSpec.length() == 0 ) return new JPanel( null );
    // Drops the trailing comma left by the last appended entry.
    colSpec.deleteCharAt( colSpec.length() - 1 );
    // "P2" is the spec of the panel's single row.
    JPanel panel = new JPanel( new SpecLayout( colSpec.toString(), "P2" ) );
    // In the example, col becomes 1 for label and 3 for field, each matching that component's "M"
    // column.
    int col = 0;
    for( int i = 0; i < objects.length; i++ ) {
      if( objects[i] instanceof String ) {
        col++;
      } else if( objects[i] instanceof Component ) {
        panel.add( (Component)objects[i], col + ",0" );
        col++;
      }
    }
    return panel;
  }
}

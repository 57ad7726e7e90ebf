package dornevia.layout;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JPanel;

/** Simple extension that uses SpecLayout to create panels
 * that are either single row or single column sized as per
 * the Spec of the components inside.  */
public class SpecPanel extends JPanel {

  /** Axis in which to lay components out */
  public static final int X_AXIS = 0;

  /** Axis in which to lay components out */
  public static final int Y_AXIS = 1;

  /**
   * Stays -1 until the constructor sets X_AXIS or Y_AXIS; every later method assumes one of those
   * two values.
   */
  int m_axis = -1;

  String m_defaultSpec = null;

  /**
   * Creates a new single row or single column panel laid out by a <code>SpecLayout</code>.
   *
   * @param axis  Use either of "X", "Y", "X_AXIS", "Y_AXIS"
   */
  public SpecPanel( String axis ) {
    this( axis, "P" );
  }

  /**
   * Creates a new single row or single column panel laid out by a <code>SpecLayout</code>.
   *
   * @param axis  Use either of "X", "Y", "X_AXIS", "Y_AXIS"
   * @param otherAxisSpec  Spec used for the single cell of the other axis
   */
  public SpecPanel( String axis, String otherAxisSpec ) {
    // Matching ignores case and surrounding blanks, so " x " and "y_axis" are both accepted. A
    // null axis throws NullPointerException here.
    axis = axis.toUpperCase().trim();

    if( axis.equals( "X" ) ) m_axis = X_AXIS;
    else if( axis.equals( "Y" ) ) m_axis = Y_AXIS;
    else if( axis.equals( "X_AXIS" ) ) m_axis = X_AXIS;
    else if( axis.equals( "Y_AXIS" ) ) m_axis = Y_AXIS;
    else throw new IllegalArgumentException( "Invalid Axis" );
    // The axis being built starts with no cells and grows by one per add; the other axis holds the
    // single cell given by otherAxisSpec.
    if( m_axis == X_AXIS )
      m_layout = new SpecLayout( "", otherAxisSpec );
    else
      m_layout = new SpecLayout( otherAxisSpec, "" );

    // Used by addImpl whenever a component is added without constraints.
    m_defaultSpec = "P";
    setLayout( m_layout );
  }

  public String getDefaultSpec() {
    return m_defaultSpec;
  }

  public void setDefaultSpec( String defaultSpec ) {
    m_defaultSpec = defaultSpec;
  }

  public SpecLayout m_layout;

  public void addFill() {
    add( "FILL" );
  }

  public void addGap( int gap ) {
    add( String.valueOf( gap ) );
  }


  /**
   * Appends a cell to this panel's axis without a component. For example, addGap(5) adds the cell
   * "5" and addFill adds "FILL".
   */
  public void add( String aSpec ) {
    Spec spec = Spec.parseSpec( aSpec );
    addSpec( spec );
  }

  /**
   * Adds the specified component to this container at the given position.
   * If the component's <code>constraints</code> are <code>null</code>, the default
   * {@link #setDefaultSpec(String)} (initially "P") is used.
   * It is expected the constraints are going to be a String containing only the specs for
   * this container's axis
   *
   * @param comp	   the component to be added
   * @param constraints  a <code>Spec String</code>
   * @param index	   the position in the container's list at which to insert
   *			   the component; <code>-1</code> means insert at the end
   * @see SpecPanel#setDefaultSpec(String)
   */
  protected void addImpl( java.awt.Component comp, Object constraints, int index ) {

    if( constraints == null ) constraints = m_defaultSpec;

    // Constraints that are not a String are rejected, and so is a null default set through
    // setDefaultSpec(null).
    if( constraints == null || !( constraints instanceof String ) )
      throw new IllegalArgumentException( "Spec must be a string" );

    Spec spec = Spec.parseSpec( constraints.toString() );
    // The cell must exist before the position is computed, so the component always lands in the
    // newly added last cell. The index only changes container order, never the cell.
    addSpec( spec );

    // For example, on X_AXIS with three column specs after addSpec, the component goes to "2,0".
    int row = ( m_axis == X_AXIS ) ? 0 : ( m_layout.getRowSpec().length - 1 );
    int col = ( m_axis == Y_AXIS ) ? 0 : ( m_layout.getColSpec().length - 1 );
    super.addImpl( comp, col + "," + row + "", index );
  }

  private void addSpec( Spec spec ) {
    // A new array one entry longer replaces the axis specs through setSpec; the old array is not
    // changed.
    Spec[] specs = getAxisSpecs();
    ArrayList al = new ArrayList( Arrays.asList( specs ) );
    al.add( spec );
    specs = (Spec[])al.toArray( new Spec[0] );
    setAxisSpecs( specs );
  }

  private Spec[] getAxisSpecs() {
    return ( m_axis == X_AXIS ) ? m_layout.getColSpec() : m_layout.getRowSpec();
  }

  private void setAxisSpecs( Spec[] specs ) {
    // The spec of the other axis is passed back unchanged.
    if( m_axis == X_AXIS )
      m_layout.setSpec( specs, m_layout.getRowSpec() );
    else
      m_layout.setSpec( m_layout.getColSpec(), specs );
  }
}

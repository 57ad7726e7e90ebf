/*
 * Marker type for compiler warnings; it declares no methods, so a warning's text comes from its
 * toString.
 */
package selririx.cid;

public interface CompileWarning {

}

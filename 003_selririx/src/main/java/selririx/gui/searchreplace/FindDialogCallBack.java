/*
 * Receives the dialog once its Find button is pressed.
 */
package selririx.gui.searchreplace;

public interface FindDialogCallBack {
	public void findApproved(FindDialog findDialog);
}

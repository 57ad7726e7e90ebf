/*
 * Lazily creates and caches one help window loaded from widehelp.xml.
 */
package selririx.gui.help;

public class HelpManager {

	private static HelpWindow helpWindow;
	
	public static HelpWindow get() {
		if (helpWindow == null)
			helpWindow = new HelpWindow("widehelp.xml");
		return helpWindow;
	}
	
	
}

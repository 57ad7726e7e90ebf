/*
 * Node of the help topic tree holding id, name and url, with children in a lazily created list;
 * toString supplies the name shown in the tree.
 */
package selririx.gui.help;

import java.util.ArrayList;

public class HelpElement {

	public String id;
	public String name;
	public String url;
	
	private ArrayList elements = null;

	public void add(HelpElement e) {
		if (elements == null)
			elements = new ArrayList(1);
		elements.add(e);
	}

	public HelpElement[] getList() {
		if (elements == null)
			return new HelpElement[0]; // empty
		return (HelpElement[]) elements.toArray(new HelpElement[0]);
	}

	public String toString() {
		return name;
	}

}

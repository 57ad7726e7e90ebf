/*
 * A bus message that carries an icon, a name, an OutlineModel and an OutlineListener. The shorter
 * constructors chain to the full one, passing null for whatever they omit.
 */
package meltevel.message;

import javax.swing.Icon;

import meltevel.bus.Message;
import meltevel.gui.IconCache;
import meltevel.view.outline.OutlineListener;
import meltevel.view.outline.OutlineModel;

public class RequestOutline extends Message {

	private Icon moIcon;
	private String msName;
	private OutlineModel moModel;
	private OutlineListener moListener;
	
	public RequestOutline(Object aoSource) {
		this(aoSource, null, null);
	}

	public RequestOutline(Object aoSource, OutlineModel aoModel, OutlineListener aoListener) {
		this(aoSource, null, null, aoModel, aoListener);
	}
	
	public RequestOutline(Object aoSource, Icon aoIcon, String asName, OutlineModel aoModel, OutlineListener aoListener) {
		super(aoSource);
		// A null icon or name falls back to the cached "outline" icon and the name "Outline", so
		// the icon and name fields are never null. The model and the listener are stored exactly
		// as given.
		moIcon = (aoIcon == null) ? IconCache.getIcon("outline") : aoIcon;
		msName = (asName == null) ? "Outline" : asName;
		moModel = aoModel;
		moListener = aoListener;
	}
	
	public Icon getIcon() {
		return moIcon;
	}
	
	public String getName() {
		return msName;
	}
	
	public OutlineModel getModel() {
		return moModel;
	}
	
	public OutlineListener getListener() {
		return moListener;
	}
	
}

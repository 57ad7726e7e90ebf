package meltevel.message;

import meltevel.Workspace;
import meltevel.bus.Message;

/**
* This message is issued to notify observers that a workspace 
* has been unselected.
*/
public class WorkspaceUnselect extends Message {

	private Workspace moWorkspace;
	
	public WorkspaceUnselect(Object aoSource, Workspace aoWorkspace) {
		super(aoSource);
		// Stored as given; nothing rejects a null workspace.
		moWorkspace = aoWorkspace;
	}
	
	public Workspace getWorkspace() {
		return moWorkspace;
	}
	
}

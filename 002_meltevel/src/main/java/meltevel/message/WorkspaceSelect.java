package meltevel.message;

import meltevel.Workspace;
import meltevel.bus.Message;

/**
* This message is issued to notify observers that a workspace 
* has been selected or activated.
*/
public class WorkspaceSelect extends Message {

	private Workspace moWorkspace;
	
	public WorkspaceSelect(Object aoSource, Workspace aoWorkspace) {
		super(aoSource);
		// Stored as given; nothing rejects a null workspace.
		moWorkspace = aoWorkspace;
	}
	
	public Workspace getWorkspace() {
		return moWorkspace;
	}
	
}

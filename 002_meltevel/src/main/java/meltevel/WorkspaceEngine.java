/*
 * Singleton that owns the list of workspaces: createWorkspace makes one and adds it, callers read
 * them back by index, and stop empties the list. The list is created in the private constructor,
 * so the engine works before start is called.
 */
package meltevel;

import java.awt.EventQueue;
import java.util.Vector;

import meltevel.bus.Message;
import meltevel.bus.MessageListener;
import meltevel.resource.Resource;

public final class WorkspaceEngine {

	private static WorkspaceEngine moInstance;
	
	private Vector mvWorkspaces;

	private MessageHandler moMessageListener;

	
	private WorkspaceEngine() {
		mvWorkspaces = new Vector();
		moMessageListener = new MessageHandler();
	}
	
	
	/**
	 * Created lazily on the first call, without locking.
	 */
	public static WorkspaceEngine get() {
		if (moInstance == null) {
			moInstance = new WorkspaceEngine();
		}
		return moInstance;
	}

	
	public void start() {
	}
	
	
	public Workspace createWorkspace() {
		Workspace oWorkspace = new Workspace();
		mvWorkspaces.add(oWorkspace);
		return oWorkspace;
	}
	
	
	public int getWorkspaceCount() {
		return mvWorkspaces.size();
	}
	
	
	public Workspace getWorkspace(int aiIndex) {
		return (Workspace) mvWorkspaces.get(aiIndex);
	}
	
	
	private void destroyWorkspace(Workspace aoWorkspace) {
		mvWorkspaces.remove(aoWorkspace);
	}
	
	
	public void stop() {
		// The count is read once and element 0 is removed on each pass, because the remaining
		// elements shift down as the list shrinks.
		int iCount = mvWorkspaces.size();
		for (int iIndex = 0; iIndex < iCount; iIndex++) {
			destroyWorkspace((Workspace) mvWorkspaces.get(0));
		}
	}
	
	
	private static class MessageHandler implements MessageListener {

		public void messageReceived(Message aoMessage) {
		}
	}
	
	
	private static class OpenResources implements Runnable {

		private Resource[] maResources;
		
		/**
		 * Constructing one schedules its run on the Swing event thread; the caller makes no
		 * further call.
		 */
		public OpenResources(Resource[] aaResources) {
			maResources = aaResources;
			EventQueue.invokeLater(this);
		}
		
		
		public void run() {
		}
	}
	
	
	private static class CloseResources implements Runnable {

		private Resource[] maResources;
		
		public CloseResources(Resource[] aaResources) {
			// Like OpenResources, creating the object is what schedules its run on the event
			// thread.
			maResources = aaResources;
			EventQueue.invokeLater(this);
		}
		
		
		public void run() {
		}
	}
}

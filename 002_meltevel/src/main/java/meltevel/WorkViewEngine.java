/*
 * Keeps the view classes the program knows and a pool of view instances made from them, and picks
 * which view shows a resource. start loads a fixed list of view classes by name and registers for
 * ResourceSelect messages on the bus. Views are looked up by class name: first in the panes of the
 * selected work area, then among pooled instances that are not allocated, and only then created
 * anew. When a resource is selected, the message handler finds its view and, if it is not
 * displayed, schedules a push onto a pane on the Swing event thread.
 */
package meltevel;

import java.awt.EventQueue;
import java.util.Hashtable;
import java.util.Vector;

import meltevel.bus.Message;
import meltevel.bus.MessageBus;
import meltevel.bus.MessageListener;
import meltevel.log.Log;
import meltevel.message.ResourceSelect;
import meltevel.resource.Resource;
import meltevel.viewarea.ViewArea;

public final class WorkViewEngine {

	private static WorkViewEngine moInstance;
	
	private Hashtable mhViewClasses;
	private Vector mvViewInstances;
	
	private MessageHandler moMessageHandler;

	
	private WorkViewEngine() {
	}


	/**
	 * Created lazily on the first call without locking, so that first call is expected from a
	 * single thread.
	 */
	public static WorkViewEngine get() {
		if (moInstance == null) {
			moInstance = new WorkViewEngine();
		}
		return moInstance;
	}

	
	/**
	 * Each call replaces both the class table and the instance pool; the bus listener is
	 * registered only on the first call.
	 */
	public void start() {
		mhViewClasses = new Hashtable();
		mvViewInstances = new Vector();
		
		String[] aViewNames = {
				"meltevel.view.about.About",
				"meltevel.view.editor.Editor",
				"meltevel.view.outline.Outline",
				"meltevel.view.preference.PreferenceManager",
				"meltevel.view.resource.ResourceView",
				"meltevel.view.search.SearchView",
				"meltevel.view.terminal.TerminalView",
				"meltevel.view.workspace.WorkspaceManager" };
		
		for (int iIndex = 0; iIndex < aViewNames.length; iIndex++) {
			loadViewClass(aViewNames[iIndex]);
		}

		if (moMessageHandler == null) {
			moMessageHandler = new MessageHandler();
			MessageBus.registerListener(
					moMessageHandler,
					meltevel.message.ResourceSelect.class);
		}
	}
	
	
	public void stop() {
		int iCount = mvViewInstances.size();
		for (int iIndex = 0; iIndex < iCount; iIndex++) {
			WorkView oView = (WorkView) mvViewInstances.get(0);
		}
	}
	
	
	private void loadViewClass(String asViewName) {
		loadViewClass(asViewName, WorkViewEngine.class.getClassLoader());
	}
	
	
	private void loadViewClass(String asViewName, ClassLoader aoLoader) {
		Class oClass = null;
		try {
			// Initialization is requested, so each view class's static initializers run at
			// startup; a class that cannot be found is logged and left out of the table.
			oClass = Class.forName(asViewName, true, aoLoader);
		} catch (ClassNotFoundException oException) {
			Log.write(Log.ERROR, "View not loaded: " + asViewName);
			return;
		}
		mhViewClasses.put(asViewName, oClass);
		Log.write(Log.CONFIG, "View loaded: " + asViewName);
		
		// The splash shows only the simple name: "meltevel.view.editor.Editor" shows "Editor".
		Startup.advanceSplashProgress("View loaded: " + asViewName.substring(asViewName.lastIndexOf('.') + 1));
	}

	
	private Class getViewClass(String asView) {
		return (Class) mhViewClasses.get(asView);
	}
	
	
	public boolean hasViewType(String asType) {
		return getViewClass(asType) != null;
	}
	
	
	private WorkView createView(String asViewName) {
		if (asViewName == null) {
			return null;
		}
		
		Class oClass = (Class) mhViewClasses.get(asViewName);
		
		if (oClass == null) {
			return null;
		}
		
		return createView(oClass);
	}
	
	
	private WorkView createView(Class aoClass) {
		String sViewName = aoClass.getName();
		WorkView oView = null;
		
		try {
			// Needs an accessible no-argument constructor; if that fails, the failure is logged,
			// null is returned and nothing joins the pool.
			oView = (WorkView) aoClass.newInstance();
		} catch (InstantiationException e) {
		} catch (IllegalAccessException e) {
		}
		
		if (oView == null) {
			Log.write(Log.ERROR, "View not created: " + sViewName);
			return null;
		}
		
		// Every created view joins the pool, where getView can reuse it whenever it is not
		// allocated.
		mvViewInstances.add(oView);

		Log.write(Log.CONFIG, "View created: " + sViewName);
		
		return oView;
	}


	private int getViewCount() {
		return mvViewInstances.size();
	}
	
	
	private WorkView getView(int aiIndex) {
		return (WorkView) mvViewInstances.get(aiIndex);
	}
	
	
	public void destroyView(WorkView aoView) {
		// Only drops the view from the pool; its lifecycle state is left as it is.
		mvViewInstances.remove(aoView);
	}
	
	
	private final void lockView(WorkView aoView) {
	}
	

	private final void unlockView(WorkView aoView) {
	}
	

	/**
	 * Returns null for a null or unknown name. Otherwise it reuses the first pooled instance of
	 * exactly that class, not a subclass, whose allocated flag is false, and creates a new one
	 * only when none is free; so while one instance is allocated, a second request gets a
	 * different instance.
	 */
	public final WorkView getView(String asView) {
		if (asView == null) {
			return null;
		}
		
		WorkView oView = null;
		Class oClass = getViewClass(asView);

		if (oClass == null) {
			return null;
		}
		
		if (oView == null) {
			int iViewCount = mvViewInstances.size();
			for (int iIndex = 0;  iIndex < iViewCount;  iIndex++) {
				WorkView oTestView = (WorkView) mvViewInstances.get(iIndex);
				
				if (!oTestView.isAllocated()  &&  oTestView.getClass() == oClass) {
					oView  = oTestView;
					break;
				}
			}
		}
		
		if (oView == null) {
			oView = createView(oClass);
		}
		
		lockView(oView);
		
		return oView;
	}
	
	
	public void returnView(WorkView aoView) {
		unlockView(aoView);
	}
	
	
	private WorkView findViewInWorkPane(String asClass, WorkPane aoWorkPane) {
		if (aoWorkPane == null) {
			return null;
		}
		
		WorkView oView = null;
		// An unknown name gives a null class, which no view's class equals, so the search returns
		// null.
		Class oClass = getViewClass(asClass);

		if (aoWorkPane != null) {
			int iViewCount = aoWorkPane.getViewCount();
			for (int iIndex = 0;  iIndex < iViewCount;  iIndex++) {
				WorkView oTestView = aoWorkPane.getView(iIndex);
				
				if (oTestView.getClass() == oClass) {
					oView  = oTestView;
					break;
				}
			}
		}
		
		return oView;
	}
	
	
	private WorkView findViewInWorkArea(String asClass, WorkArea aoWorkArea) {
		if (aoWorkArea == null) {
			return null;
		}
		
		WorkView oView = null;
		Class oClass = getViewClass(asClass);
		ViewArea oViewArea = aoWorkArea.getViewArea();
		
		// First pass looks only at the view on top of each pane, so a view already showing wins
		// over one buried in a pane's stack. Example: if pane 0 holds an Editor under another view
		// and pane 1 shows an Editor on top, the Editor in pane 1 is returned.
		int iPaneCount = oViewArea.getViewPaneCount();
		for (int iIndex = 0;  iIndex < iPaneCount;  iIndex++) {
			WorkPane oPane = (WorkPane) oViewArea.getViewPane(iIndex);
			WorkView oTestView = oPane.peek();
			
			if (oTestView != null  &&  oTestView.getClass() == oClass) {
				oView  = oTestView;
				break;
			}
		}
		
		if (oView == null) {
			// Second pass searches every view of each pane, in pane order, and returns the first
			// match.
			for (int iIndex = 0;  iIndex < iPaneCount;  iIndex++) {
				WorkPane oPane = (WorkPane) oViewArea.getViewPane(iIndex);
				oView = findViewInWorkPane(asClass, oPane);
				
				if (oView != null) {
					break;
				}
			}
		}
		
		return oView;
	}
	
	
	public WorkView getViewForResource(Resource aoResource) {
		// Searches the selected area of the selected frame and falls back to the pool, so a view
		// is returned whenever the type was loaded and an instance can be created.
		WorkFrame oWorkFrame = GuiEngine.get().getSelectedWorkFrame();
		WorkArea oWorkArea = oWorkFrame.getSelectedWorkArea();
		String sViewType = getViewTypeForResource(aoResource);
		WorkView oView = findViewInWorkArea(sViewType, oWorkArea);
		if (oView == null) {
			oView = getView(sViewType);
		}
		return oView;
	}

	
	public WorkView getViewForResource(Resource aoResource, WorkArea aoWorkArea) {
		// Searches only the given area; returns null when no view of the type is in it.
		return findViewInWorkArea(getViewTypeForResource(aoResource), aoWorkArea);
	}
	
	
	public WorkView getViewForResource(Resource aoResource, WorkPane aoWorkPane) {
		// A null pane falls back to the selected work area, and in that case nothing is pushed.
		if (aoWorkPane == null) {
			return getViewForResource(aoResource);
		}

		String sViewType = getViewTypeForResource(aoResource);
		WorkView oView = findViewInWorkPane(sViewType, aoWorkPane);
		if (oView == null) {
			oView = getView(sViewType);
		}

		// The push happens at once on the calling thread, even when the view was found already in
		// that pane.
		aoWorkPane.push(oView);
		
		return oView;
	}


	public String getViewTypeForResource(Resource aoResource) {
		// Every resource maps to the editor view type; the argument is not consulted.
		return "meltevel.view.editor.Editor";
	}
	

	private class MessageHandler implements MessageListener {

		/**
		 * Shows the view for the selected resource when it is not shown: in its own pane, else in
		 * the suggested pane, else in the default pane of the selected area. A view made here
		 * registered on the bus after this message was handed out, so the message is sent again
		 * for it.
		 */
		public void messageReceived(Message aoMessage) {
			ResourceSelect oMessage = (ResourceSelect) aoMessage;
			// Pool size before the lookup, compared afterwards to tell whether the lookup created
			// a view.
			int iViewCount = getViewCount();
			WorkView oView = getViewForResource(oMessage.getResource());
			
			if (!oView.isDisplayed()) {
				WorkPane oWorkPane = oView.isAllocated() ? oView.getWorkPane() : oMessage.getSuggestedWorkPane();
				if (oWorkPane == null) {
					oWorkPane = GuiEngine.get().getSelectedWorkFrame().getSelectedWorkArea().getDefaultWorkPane();
				}
				new ShowView(oWorkPane, oView);
			}
			
			if (getViewCount() > iViewCount) {
				MessageBus.send(aoMessage);
			}
		}
	}
	
	
	private class ShowView implements Runnable {

		private WorkPane moWorkPane;
		private WorkView moView;
		
		
		/**
		 * With a null pane or view nothing is scheduled, and the object does nothing more.
		 */
		public ShowView(WorkPane aoWorkPane, WorkView aoView) {
			if (aoWorkPane == null  ||  aoView == null) {
				return;
			}
			
			moWorkPane = aoWorkPane;
			moView = aoView;
			EventQueue.invokeLater(this);
		}
		
		
		/**
		 * Runs on the event dispatch thread, where Swing components may be changed; focus is
		 * requested after the push, once the view is inside the pane.
		 */
		public void run() {
			moWorkPane.push(moView);
			moView.requestFocusInWindow();
		}
	}
}

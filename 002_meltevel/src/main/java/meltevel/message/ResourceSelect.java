/*
 * A bus message carrying selected resources and an optional suggested work pane. Each constructor
 * without a pane chains to its pane-taking counterpart, passing null.
 */
package meltevel.message;

import meltevel.WorkPane;
import meltevel.bus.Message;
import meltevel.resource.Resource;

/**
* This message is issued to notify observers that a resource 
* has been selected or activated.
*/
public class ResourceSelect extends Message {

	private Resource[] maResources;
	private WorkPane moSuggestedPane;
	
	public ResourceSelect(Object aoSource, Resource aoResource) {
		this(aoSource, aoResource, null);
	}
	
	public ResourceSelect(Object aoSource, Resource aoResource, WorkPane aoSuggestedPane) {
		super(aoSource);
		maResources = new Resource[] { aoResource };
		moSuggestedPane = aoSuggestedPane;
	}

	public ResourceSelect(Object aoSource, Resource[] aaResources) {
		this(aoSource, aaResources, null);
	}
	
	public ResourceSelect(Object aoSource, Resource[] aaResources, WorkPane aoSuggestedPane) {
		super(aoSource);
		// The array is kept by reference, not copied.
		maResources = aaResources;
		moSuggestedPane = aoSuggestedPane;
	}
	
	public Resource getResource() {
		// Returns only the first element; an empty array makes this throw.
		return maResources[0];
	}
	
	public Resource[] getResources() {
		return maResources;
	}
	
	public WorkPane getSuggestedWorkPane() {
		return moSuggestedPane;
	}
	
}

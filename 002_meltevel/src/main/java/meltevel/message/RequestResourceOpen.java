/*
 * A bus message that requests opening one or more resources, with an optional suggested work pane.
 * The single-resource constructors wrap the resource in a one-element array.
 */
package meltevel.message;

import meltevel.WorkPane;
import meltevel.bus.Message;
import meltevel.resource.Resource;

/**
* This message is issued to request the opening of one or more
* resources, optionally in a suggested work pane.
*/
public class RequestResourceOpen extends Message {

	private Resource[] maResources;
	/**
	 * Stays null when a constructor without a pane is used.
	 */
	private WorkPane moSuggestedPane;
	
	public RequestResourceOpen(Object aoSource, Resource aoResource) {
		super(aoSource);
		maResources = new Resource[] { aoResource };
	}
	
	public RequestResourceOpen(Object aoSource, Resource aoResource, WorkPane aoSuggestedPane) {
		super(aoSource);
		maResources = new Resource[] { aoResource };
		moSuggestedPane = aoSuggestedPane;
	}
	
	public RequestResourceOpen(Object aoSource, Resource[] aaResources ) {
		super(aoSource);
		// The array is stored by reference, not copied, so later changes the caller makes to it
		// show through getResources.
		maResources = aaResources ;
	}
	
	public RequestResourceOpen(Object aoSource, Resource[] aaResources, WorkPane aoSuggestedPane ) {
		super(aoSource);
		maResources = aaResources ;
		moSuggestedPane = aoSuggestedPane;
	}
	
	public Resource getResource() {
		// Returns only the first element; an empty array makes this throw
		// ArrayIndexOutOfBoundsException.
		return maResources[0];
	}
	
	public Resource[] getResources() {
		return maResources;
	}
	
	public WorkPane getSuggestedWorkPane() {
		return moSuggestedPane;
	}
	
}

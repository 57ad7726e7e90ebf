package meltevel.message;

import meltevel.bus.Message;
import meltevel.resource.Resource;

/**
* This message is issued to request the closing of one or more
* resources.
*/
public class RequestResourceClose extends Message {

	private Resource[] maResources;
	
	public RequestResourceClose(Object aoSource, Resource aoResource) {
		super(aoSource);
		// A single resource is wrapped in a one-element array so both getters work the same way.
		maResources = new Resource[] { aoResource };
	}
	
	public RequestResourceClose(Object aoSource, Resource[] aaResources ) {
		super(aoSource);
		// The array is kept as given, not copied.
		maResources = aaResources ;
	}
	
	public Resource getResource() {
		// Returns the first element; an empty array throws.
		return maResources[0];
	}
	
	public Resource[] getResources() {
		return maResources;
	}
	
}

package meltevel.message;

import meltevel.bus.Message;
import meltevel.resource.Resource;

/**
* This message is issued to request the saving of one or more
* resources as the given target resources.
*/
public class RequestResourceSaveAs extends Message {

	private Resource[] maResources;
	private Resource[] maAsResources;
	
	public RequestResourceSaveAs(Object aoSource, Resource aoResource, Resource aoAsResource) {
		super(aoSource);
		maResources = new Resource[] { aoResource };
		// Source and target are wrapped so index 0 of each array forms the pair.
		maAsResources = new Resource[] { aoAsResource };
	}
	
	public RequestResourceSaveAs(Object aoSource, Resource[] aaResources, Resource[] aaAsResources) {
		super(aoSource);
		maResources = aaResources;
		// Both arrays are kept as given; nothing checks that their lengths match.
		maAsResources = aaAsResources;
	}
	
	public Resource getResource() {
		return maResources[0];
	}
	
	public Resource[] getResources() {
		return maResources;
	}
	
	public Resource getAsResource() {
		// Returns the first target; an empty target array throws.
		return maAsResources[0];
	}
	
	public Resource[] getAsResources() {
		return maAsResources;
	}
	
}

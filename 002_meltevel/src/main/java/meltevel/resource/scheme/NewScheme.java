/*
 * A scheme for unsaved resources that exist only in memory. The display name is the URI's
 * scheme-specific part. Loading starts an empty text buffer, and saving, opening and closing do
 * nothing. Such resources report that they do not exist yet but are readable and writable, so a
 * caller can offer to write them elsewhere. One shared instance is handed out by `getInstance`.
 */
package meltevel.resource.scheme;

import meltevel.resource.Resource;
import meltevel.resource.ResourceException;
import meltevel.resource.ResourceScheme;

public class NewScheme extends DefaultScheme {
	private static NewScheme moInstance = null;

	private NewScheme() {
	}
	public static ResourceScheme getInstance() {
		if (moInstance == null)
			moInstance = new NewScheme();
		return moInstance;
	}
	
	public String getSchemeName() { return "new"; }
	public Class getSchemeClass() { return null; }
	
	public void init(Resource aoResource) {
		// Set the icon to "file"
		aoResource.setResource( "resource.icon", "file" );
		// A URI such as "new:Untitled1" gives the name "Untitled1", which `toString` also returns.
		String sName = aoResource.getUri().getSchemeSpecificPart();
		aoResource.setResource( "resource.name", sName );
		aoResource.setResource( "resource.desc", "New Resource" );
	}
	
	public synchronized void open(Resource aoResource) throws ResourceException {
	}
	public synchronized void load(Resource aoResource) throws ResourceException {
		// Gives the resource an empty text buffer, so an editor can start from nothing without
		// reading any storage.
		aoResource.set("resource.data.buffer","");
	}
	public synchronized void save(Resource aoResource) throws ResourceException {
	}
	public synchronized void close(Resource aoResource) throws ResourceException {
		
	}
	public boolean exists(Resource aoResource) throws ResourceException {
		// The resource reports that it does not exist until it is written elsewhere, for example
		// through `saveAs`.
		return false;
	}
	public boolean isReadable(Resource aoResource) throws ResourceException {
		return true;
	}
	public boolean isWritable(Resource aoResource) throws ResourceException {
		return true;
	}
	public boolean isContainer(Resource aoResource) throws ResourceException {
		return false;
	}
	public Resource[] listResources(Resource aoResource) throws ResourceException {
		return null;
	}
	public long getLastModified(Resource aoResource) throws ResourceException {
		return 0;
	}
	public String getResourceType(Resource aoResource) {
		return null;
	}
	public String toString(Resource aoResource) {
		return aoResource.getName();
	}
}

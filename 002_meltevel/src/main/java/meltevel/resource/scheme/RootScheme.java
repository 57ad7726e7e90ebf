/*
 * A scheme for the single top node above all file-system roots. `init` builds one child resource
 * per `File.listRoots()` entry and keeps the list in the shared instance. `listResources` then
 * returns that list for any root resource, so `init` must run before `listResources`. The node is
 * always present, readable and a container, but never writable, and its I/O operations do nothing.
 */
package meltevel.resource.scheme;

import java.io.File;
import java.util.List;
import java.util.Vector;

import meltevel.log.Log;
import meltevel.resource.Resource;
import meltevel.resource.ResourceException;
import meltevel.resource.ResourceFactory;
import meltevel.resource.ResourceScheme;

public class RootScheme extends DefaultScheme {
	private static RootScheme moInstance = null;
	/**
	 * The root children built by the latest `init`. The field lives on the shared instance, so
	 * every root resource sees the same list.
	 */
	private List moResources;

	private RootScheme() {
	}
	public static ResourceScheme getInstance() {
		if (moInstance == null)
			moInstance = new RootScheme();
		return moInstance;
	}
	
	public String getSchemeName() { return "root"; }
	public Class getSchemeClass() { return null; }
	
	public void init(Resource aoResource) {
		aoResource.setResource( "resource.icon", "resource.scheme.root" );
		String sName = "root";
		aoResource.setResource( "resource.name", sName );
		// Each call replaces the list, so the roots are re-read from the system, for example after
		// a drive is added.
		this.moResources = new Vector();
		File[] aRootFiles = File.listRoots();
		Resource[] aResource = ResourceFactory.createResources(aRootFiles);
		for (int iIndex = 0; iIndex < aResource.length; iIndex++) {
			Log.write( Log.DEBUG, "Root child: "+aResource[iIndex].toString() );
			this.moResources.add( aResource[iIndex] );
		}
	}
	
	public synchronized void open(Resource aoResource) throws ResourceException {
	}
	public synchronized void load(Resource aoResource) throws ResourceException {
	}
	public synchronized void save(Resource aoResource) throws ResourceException {
	}
	public synchronized void close(Resource aoResource) throws ResourceException {
	}
	public boolean exists(Resource aoResource) throws ResourceException {
		return true;
	}
	public boolean isReadable(Resource aoResource) throws ResourceException {
		return true;
	}
	public boolean isWritable(Resource aoResource) throws ResourceException {
		return false;
	}
	public boolean isContainer(Resource aoResource) throws ResourceException {
		return true;
	}
	public Resource[] listResources(Resource aoResource) throws ResourceException {
		Resource[] aResources = new Resource[this.moResources.size()];
		// A new array of the exact size is filled, so callers can change it without touching the
		// stored list.
		return (Resource[]) this.moResources.toArray(aResources);
	}
	public long getLastModified(Resource aoResource) throws ResourceException {
		return 0;
	}
	public String getResourceType(Resource aoResource) {
		return null;
	}
	public String toString(Resource aoResource) {
		// The root has no path of its own, so its text form is empty.
		return "";
	}
}

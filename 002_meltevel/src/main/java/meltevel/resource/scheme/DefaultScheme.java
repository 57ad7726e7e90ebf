/*
 * A base resource scheme that keeps each resource's icon, name, URI and type in the resource's own
 * property store and gives harmless defaults for everything else. Each subclass overrides only
 * what its storage supports. The I/O operations do nothing, the queries answer false, null, -1 or
 * 0, and `saveAs` rewrites the URI before handing off to the resource's scheme. One shared
 * instance is handed out by `getInstance`.
 */
package meltevel.resource.scheme;

import java.net.URI;

import meltevel.resource.Resource;
import meltevel.resource.ResourceException;
import meltevel.resource.ResourceScheme;

public class DefaultScheme extends ResourceScheme {
	/**
	 * The shared instance, created on the first call to `getInstance`; subclasses keep their own
	 * fields of the same name.
	 */
	private static DefaultScheme moInstance = null;

	protected DefaultScheme() {
	}
	public static ResourceScheme getInstance() {
		if (moInstance == null)
			moInstance = new DefaultScheme();
		return moInstance;
	}
	
	public String getSchemeName() { return null; }
	public Class getSchemeClass() { return null; }
	/**
	 * The base scheme builds no resources from source objects, so callers get null.
	 */
	public Resource createResource(Object aoSource) {
		return null;
	}
	
	public void init(Resource aoResource) {
		// Set the icon to "file"
		aoResource.setResource( "resource.icon", "file" );
		// The display name defaults to the full URI string, for example "file:/home/a.txt".
		aoResource.setResource( "resource.name", aoResource.getUri().toString() );
	}
	public URI getUri(Resource aoResource) {
		return (URI) aoResource.getResource( "resource.uri" );
	}
	public String getType(Resource aoResource) {
		return (String) aoResource.getResource( "resource.type" );
	}
	public String getIcon(Resource aoResource) {
		return (String) aoResource.getResource( "resource.icon" );
	}
	public String getName(Resource aoResource) {
		return (String) aoResource.getResource( "resource.name" );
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
		return false;
	}
	public boolean create(Resource aoResource) throws ResourceException {
		return false;
	}
	/**
	 * The save is sent through `aoResource.getScheme()` rather than `this`, so the resource's own
	 * scheme writes the data to the destination URI set on the line before.
	 */
	public synchronized void saveAs(Resource aoResource, Resource aoDestination) throws ResourceException {
		aoResource.setResource("resource.uri",aoDestination.getUri());
		aoResource.getScheme().save(aoResource);
	}
	public synchronized boolean rename(Resource aoResource, Resource aoDestination) throws ResourceException {
		return false;
	}
	public boolean delete(Resource aoResource) throws ResourceException {
		return false;
	}
	public boolean isReadable(Resource aoResource) throws ResourceException {
		return false;
	}
	public boolean isWritable(Resource aoResource) throws ResourceException {
		return false;
	}
	public boolean isContainer(Resource aoResource) throws ResourceException {
		return false;
	}
	public Resource[] listResources(Resource aoResource) throws ResourceException {
		return null;
	}
	public long getSize(Resource aoResource) throws ResourceException {
		// -1 means the size is unknown; 0 is the last-modified value for "no date".
		return -1;
	}
	public long getLastModified(Resource aoResource) throws ResourceException {
		return 0;
	}
	public String getResourceType(Resource aoResource) {
		return null;
	}
	public String toString(Resource aoResource) {
		return aoResource.getUri().toString();
	}
}

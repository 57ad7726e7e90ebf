/*
 * Abstract back end for one scheme, identified by a name and a source class. It builds resources
 * from source objects and carries out storage operations on a Resource passed to it: open, load,
 * save, close, create, delete, rename, existence, permission, listing, size and timestamp queries.
 */
package meltevel.resource;

public abstract class ResourceScheme {
  public abstract String getSchemeName();

  public abstract Class getSchemeClass();

  /**
   * ResourceFactory looks a scheme up by a source object's class and its superclasses, then calls
   * this with that object; a null result means no resource.
   */
  public abstract Resource createResource(Object aoSource);

  public abstract void init(Resource resource);

  public abstract void open(Resource resource) throws ResourceException;

  public abstract void load(Resource resource) throws ResourceException;

  public abstract void save(Resource resource) throws ResourceException;

  public abstract void close(Resource resource) throws ResourceException;

  public abstract boolean exists(Resource resource) throws ResourceException;

  public abstract boolean create(Resource resource) throws ResourceException;

  /**
   * Operations on two resources take the source first and the target second.
   */
  public abstract void saveAs(Resource aoSource, Resource aoTarget) throws ResourceException;

  public abstract boolean rename(Resource aoSource, Resource aoTarget) throws ResourceException;

  public abstract boolean delete(Resource resource) throws ResourceException;

  public abstract boolean isReadable(Resource resource) throws ResourceException;

  public abstract boolean isWritable(Resource resource) throws ResourceException;

  public abstract boolean isContainer(Resource resource) throws ResourceException;

  public abstract Resource[] listResources(Resource resource) throws ResourceException;

  public abstract long getSize(Resource resource) throws ResourceException;

  public abstract long getLastModified(Resource resource) throws ResourceException;

  public abstract String getResourceType(Resource resource);

  public abstract String toString(Resource resource);
}

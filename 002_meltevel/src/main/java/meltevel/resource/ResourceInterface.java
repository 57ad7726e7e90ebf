package meltevel.resource;

import java.net.URI;

/**
 * The interface used to interact with a Resource.
 */

public interface ResourceInterface {
  /**
   * Returns a URI that uniquely identifies the resource.
   * @return a URI that uniquely identifies the resource.
   */
  public URI getUri();

  /**
   * The file/resource type specific icon
   * @return The icon.
   */
  public String getIcon();

  /**
   * The label of the resource for the given type.
   * @return The label.
   */
  public String getLabel(int aiType);

  /**
   * Opens the resource.
   * @throws ResourceException
   */
  public void open() throws ResourceException;

  /**
   * Loads resource.
   * @throws ResourceException
   */
  public void load() throws ResourceException;

  /**
   * Saves resources.
   * @throws ResourceException
   */
  public void save() throws ResourceException;

  /**
   * Closes the resource.
   * @throws ResourceException
   */
  public void close() throws ResourceException;

  /**
   * Determines whether a resource exists or not.
   * @return True if the resource exists; otherwise false.
   * @throws ResourceException
   */
  public boolean exists() throws ResourceException;

  /**
   * Retrieves whether a resource can be read or not.
   * @return True if the resource can be read; otherwise false.
   * @throws ResourceException
   */
  public boolean isReadable() throws ResourceException;

  /**
   * Retrieves whether a resource can be written to or not.
   * @return True if the resource can be written to; otherwise false.
   * @throws ResourceException
   */
  public boolean isWritable() throws ResourceException;

  /**
   * Determines whether a resource is a container or not.
   * @return True if the resource is a container; otherwise false.
   * @throws ResourceException
   */
  public boolean isContainer() throws ResourceException;

  /**
   * If the resouce is a container, this method returns a list of the resources contained by this resource.
   * @return An array of resources contained by this object.
   * @throws ResourceException
   */
  public Resource[] listResources() throws ResourceException;

  /**
   * The date and time when the resource was last modified.
   * @return The number of milliseconds since January 1, 1970, 00:00:00 GMT.
   * @throws ResourceException
   */
  public long getLastModified() throws ResourceException;
}

/*
 * Checked exception declared by Resource's scheme-backed operations. It carries the Resource
 * involved, so a handler can tell which one failed. The three constructors mirror Exception's
 * no-argument, message and cause forms, and getResource returns whatever resource was passed in,
 * unchecked, so it may be null.
 */
package meltevel.resource;

//==============================================================================
/**
 *    The resource exception class.
 */
public class ResourceException extends Exception {
//==============================================================================
// Attributes

  protected Resource moResource;

//==============================================================================
// Constructors

  public ResourceException(Resource aoResource) {
    super();
    moResource = aoResource;
  }

  public ResourceException(Resource aoResource, String asMessage) {
    super(asMessage);
    moResource = aoResource;
  }

  public ResourceException(Resource aoResource, Throwable aoCause) {
    super(aoCause);
    moResource = aoResource;
  }

//==============================================================================
// Public methods

  public Resource getResource() {
    return moResource;
  }
}
// ResourceException

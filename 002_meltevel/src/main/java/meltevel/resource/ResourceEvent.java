/*
 * Carries the Resource an event concerns plus a bit mask of what changed; within Resource, only
 * change events from the monitor set the mask. The flags are distinct powers of two, so several
 * can be combined with OR and tested separately.
 */
package meltevel.resource;

//==============================================================================
/**
 *    Contains data of the resource event that is distributed via
 *  resource listeners.
 */
public class ResourceEvent {
//==============================================================================
// Static constants

  public static final int NONE = 0;
  public static final int DATE = 1;   // 00001 - date changed flag 
  public static final int SIZE = 2;   // 00010 - size changed flag 
  public static final int READABLE = 4;   // 00100 - readable changed flag
  public static final int WRITABLE = 8;   // 01000 - writable changed flag

//==============================================================================
// Private data

  private Resource moResource;
  /**
   * Defaults to NONE, so events made with the one-argument constructor report no changes.
   */
  private int miChangeFlags = NONE;

//==============================================================================
// Constructors

  public ResourceEvent(Resource aoResource) {
    moResource = aoResource;
  }

  public ResourceEvent(Resource aoResource, int aiChangeFlags) {
    moResource = aoResource;
    miChangeFlags = aiChangeFlags;
  }

//==============================================================================
// Public methods

  public Resource getResource() {
    return moResource;
  }

  public int getChangeFlags() {
    return miChangeFlags;
  }

  public boolean isSizeChanged() {
    // Each test checks one bit. For flags 3 (DATE|SIZE), isSizeChanged and isDateChanged return
    // true and the readable and writable tests return false.
    return ((miChangeFlags & SIZE) == SIZE) ? true : false;
  }

  public boolean isDateChanged() {
    return ((miChangeFlags & DATE) == DATE) ? true : false;
  }

  public boolean isReadableFlagChanged() {
    return ((miChangeFlags & READABLE) == READABLE) ? true : false;
  }

  public boolean isWritableFlagChanged() {
    return ((miChangeFlags & WRITABLE) == WRITABLE) ? true : false;
  }
}
// ResourceEvent

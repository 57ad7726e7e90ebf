/*
 * Interface pairing a compare method for two Resource objects with a human-readable description of
 * that ordering.
 */
package meltevel.resource;

//==============================================================================
/**
 *    The resource comparator interface.
 */
public interface ResourceComparator {
//==============================================================================
// Public abstract methods

  public String getDescription();
  public int compare(Resource oResource1, Resource oResource2);
}

/*
 * Contract for an object that accepts or rejects Resource objects and describes itself.
 */
package meltevel.resource;

public interface ResourceFilter {
  public String getDescription();
  public boolean accept(Resource aoResource);
}

/*
 * Named resource type; getName here returns null.
 */
package meltevel.resource;

public class ResourceType {
  public String getName() {
    return null;
  }
}

/*
 * Static lookup of resource types by name or by MIME type; both lookups return null for any input.
 */
package meltevel.resource;

import java.util.ArrayList;
import java.util.List;

public class ResourceTypes {
  private static List moResourceTypes = new ArrayList();

  public final static ResourceType get(String asName) {
    return null;
  }

  public final static ResourceType getByMimeType(String asMimeType) {
    return null;
  }
}

/*
 * Sorts resources with containers before other resources, then by display name ignoring case; a
 * pair whose container check fails is ordered by name alone.
 */
package meltevel.resource;

import meltevel.log.Log;

//==============================================================================
/**
 *    Orders containers before other resources, each group by name without
 *    regard to case.
 */
public class DefaultResourceComparator implements ResourceComparator {
//==============================================================================
// Public methods

  public String getDescription() {
    return "Containers first, then by name";
  }

  public int compare(Resource oResource1, Resource oResource2) {
    try {
      boolean bContainer1 = oResource1.isContainer();
      if(bContainer1 != oResource2.isContainer()) {
        return bContainer1 ? -1 : 1;
      }
    } catch(ResourceException oException) {
      // The error is only logged, so the comparison still yields a name order.
      Log.write(Log.ERROR, oException);
    }
    // String.valueOf turns a null display name into "null", which then sorts as that word.
    return String.valueOf(oResource1.getResource("display.name")).compareToIgnoreCase(
      String.valueOf(oResource2.getResource("display.name")));
  }
}

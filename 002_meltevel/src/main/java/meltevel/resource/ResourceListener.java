/*
 * Callbacks for resource lifecycle notifications, one method for each kind of event and each
 * taking a ResourceEvent, on top of every NodeListener callback.
 */
package meltevel.resource;

import meltevel.data.NodeListener;

public interface ResourceListener extends NodeListener {
  public void resourceActivated(ResourceEvent aoEvent);

  public void resourceDeactivated(ResourceEvent aoEvent);

  public void resourceModified(ResourceEvent aoEvent);

  public void resourceUnmodified(ResourceEvent aoEvent);

  public void resourceOpened(ResourceEvent aoEvent);

  public void resourceLoaded(ResourceEvent aoEvent);

  public void resourceChanged(ResourceEvent aoEvent);

  public void resourceSaved(ResourceEvent aoEvent);

  public void resourceClosed(ResourceEvent aoEvent);
}

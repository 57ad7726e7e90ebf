/*
 * Implements NodeListener and ResourceListener with empty bodies for every callback, so a subclass
 * overrides only the events it needs. An instance can be passed to Resource.addResourceListener,
 * which registers it for both node and resource events.
 */
package meltevel.resource;

import meltevel.data.NodeEvent;
import meltevel.data.NodeListener;

//==============================================================================
/**
 *    The resource/node listener adapter class.
 */
public class ResourceAdapter implements NodeListener, ResourceListener {
//==============================================================================
// NodeListener interface implementation

  public void nodeEventOccurred(NodeEvent aoEvent) {};

//==============================================================================
// ResourceListener interface implementation

  public void resourceActivated(ResourceEvent aoEvent) {};
  public void resourceDeactivated(ResourceEvent aoEvent) {};
  public void resourceModified(ResourceEvent aoEvent) {};
  public void resourceUnmodified(ResourceEvent aoEvent) {};
  public void resourceOpened(ResourceEvent aoEvent) {};
  public void resourceLoaded(ResourceEvent aoEvent) {};
  public void resourceChanged(ResourceEvent aoEvent) {};
  public void resourceSaved(ResourceEvent aoEvent) {};
  public void resourceClosed(ResourceEvent aoEvent) {};
}
// ResourceAdapter

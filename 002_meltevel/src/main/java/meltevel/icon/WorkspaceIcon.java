package meltevel.icon;

import java.awt.Component;
import java.awt.Graphics;

/**
 * Two overlapping program frames: the frames that make up a workspace.
 */
public class WorkspaceIcon extends ProgramIcon
{
  // painter of each copy
  private FrameIcon moFrame = new FrameIcon();

  /**
    * paint the icon
    *
    */
  public void paintIcon( Component aoComponent, Graphics aoGraphics, int aiX,
    int aiY )
  {
    paintPair( fitGrid( aoGraphics ), moFrame );
  }
}

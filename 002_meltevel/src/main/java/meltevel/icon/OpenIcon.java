package meltevel.icon;

/**
 * Draws exactly what FolderOpenIcon draws; only the type differs.
 */
public class OpenIcon extends FolderOpenIcon
{
}

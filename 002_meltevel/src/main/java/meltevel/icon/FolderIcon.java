package meltevel.icon;

/**
 * Draws exactly what CloseIcon, the closed folder, draws; only the type differs.
 */
public class FolderIcon extends CloseIcon
{
}

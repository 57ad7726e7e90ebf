package meltevel.icon;

/**
 * Draws exactly what DiskIcon draws; only the type differs.
 */
public class SaveIcon extends DiskIcon
{
}

package meltevel.data;

/**
 * Represents a real node in a resource hierarchy, as opposed to a view of one.
 */
public interface RealNode extends Node
{
}

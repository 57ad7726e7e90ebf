/*
 * Subclasses UmlClassIcon with no members of its own, so it paints exactly as UmlClassIcon does.
 */
package meltevel.icon;

public class JavaClassIcon
  extends UmlClassIcon
{
}

/*
 * Subclasses UmlFieldIcon with no members of its own, so it paints exactly as UmlFieldIcon does.
 */
package meltevel.icon;

public class JavaFieldIcon
  extends UmlFieldIcon
{
}

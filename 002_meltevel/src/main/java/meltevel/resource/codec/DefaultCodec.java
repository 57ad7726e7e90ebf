/*
 * Codec base with no options: option lists and values come back null and setting a value is
 * ignored, so subclasses override what they support.
 */
package meltevel.resource.codec;

import meltevel.resource.ResourceCodec;

public class DefaultCodec extends ResourceCodec {
  public Object[] getOptions(Object aoActionName) {
    return null;
  }
  public Object[] getOptionValues(Object aoOptionName) {
    return null;
  }
  public void setOptionValue(Object aoOptionName, Object aoValue) {
  }
  public Object getOptionValue(Object aoOptionName) {
    return null;
  }
}

/*
 * Abstract base for the codec stored under a Resource's CODEC property, where Resource installs a
 * DefaultCodec. Subclasses list the options for an action key such as LOAD or SAVE, the values
 * each option accepts, and get or set an option's current value.
 */
package meltevel.resource;

//==============================================================================
/**
 *    The resource codec abstract superclass.
 */
public abstract class ResourceCodec {
//==============================================================================
// Constants

  // Codec actions
  public static final String LOAD = "action.load";
  public static final String SAVE = "action.save";

//==============================================================================
// Public abstract methods

  public abstract Object[] getOptions(Object aoAction);
  public abstract Object[] getOptionValues(Object aoOption);
  public abstract void setOptionValue(Object aoOption, Object aoValue);
  public abstract Object getOptionValue(Object aoOption);
}
// ResourceCodec

/*
 * Codec offering a character encoding choice when loading, and both line termination and character
 * encoding when saving. The lists of choices are built once for the class, while the chosen values
 * are kept per instance and are set and read through the option-name constants.
 */
package meltevel.resource.codec;

import java.nio.charset.Charset;

public class TextCodec extends DefaultCodec {
  public final static String LINE_TERMINATION = "Line Termination";
  public final static String CHARACTER_ENCODING = "Character Encoding";
  public final static String PRESERVE_CHARACTER_ENCODING = "Preserve Original";
  public final static String PRESERVE_LINE_TERMINATION = "Preserve Original";
  public final static String WINDOWS_LINE_TERMINATION = "Windows (/r/n)";
  public final static String UNIX_LINE_TERMINATION = "Unix (/n)";
  public final static String MAC_LINE_TERMINATION = "Mac (/r)";

  private static Object[] maLineTerminationValues = new Object[4];
  private static Object[] maCharacterEncodings;
  static {
    maLineTerminationValues[0] = PRESERVE_LINE_TERMINATION;
    maLineTerminationValues[1] = WINDOWS_LINE_TERMINATION;
    maLineTerminationValues[2] = UNIX_LINE_TERMINATION;
    maLineTerminationValues[3] = MAC_LINE_TERMINATION;

    // availableCharsets is sorted by canonical name, and the array is one longer than the charset
    // count so the preserve entry can sit at index 0.
    Object[] aAvailableEncodings = Charset.availableCharsets().values().toArray();
    maCharacterEncodings = new Object[aAvailableEncodings.length + 1];
    maCharacterEncodings[0] = PRESERVE_CHARACTER_ENCODING;
    System.arraycopy(aAvailableEncodings, 0, maCharacterEncodings, 1, aAvailableEncodings.length);
  }
  private Object moLineTermination;
  private Object moCharacterEncoding;

  public TextCodec() {
  }

  public Object[] getOptions(Object aoAction) {
    Object[] aOptions = new Object[0];
    // Actions and option names are compared with ==, so only these same String instances match; an
    // unknown action gets an empty array rather than null.
    if (aoAction == "action.load") {
      aOptions = new Object[1];
      aOptions[0] = CHARACTER_ENCODING;
    } else if (aoAction == "action.save") {
      aOptions = new Object[2];
      aOptions[0] = LINE_TERMINATION;
      aOptions[1] = CHARACTER_ENCODING;
    }

    return aOptions;
  }

  public Object[] getOptionValues(Object aoOptionName) {
    Object[] aValues = null;
    // Line termination and character encoding have value lists; any other option name yields null.
    if (aoOptionName == LINE_TERMINATION) {
      aValues = maLineTerminationValues;
    } else if (aoOptionName == CHARACTER_ENCODING) {
      aValues = maCharacterEncodings;
    }
    return aValues;
  }

  public void setOptionValue(Object aoOptionName, Object aoValue) {
    if (aoOptionName == LINE_TERMINATION) {
      moLineTermination = aoValue;
    } else if (aoOptionName == CHARACTER_ENCODING) {
      moCharacterEncoding = aoValue;
    }
  }

  public Object getOptionValue(Object aoOptionName) {
    Object oValue = null;
    if (aoOptionName == LINE_TERMINATION) {
      oValue = moLineTermination;
    } else if (aoOptionName == CHARACTER_ENCODING) {
      oValue = moCharacterEncoding;
    }
    return oValue;
  }
}

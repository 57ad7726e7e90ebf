/*
 * Builds, checks and prints Java modifier bit masks in the encoding used by
 * java.lang.reflect.Modifier. The one-argument setters OR a flag in, and the two-argument setters
 * set or clear it. The isValid tests compare a mask with an allowed set for each kind of
 * declaration, or with a forbidden set for interface and abstract methods. toString and the two
 * index functions read flags through the statically imported Modifier tests. Every method is
 * static and returns a new int without touching any state, so callers must keep the returned mask.
 */
package meltevel.view.outline;

import java.lang.reflect.Modifier;
import static java.lang.reflect.Modifier.*;

/**
 * Static helpers over the int flag masks used by java.lang.reflect.Modifier. A static import
 * makes its isPublic and similar tests available here unqualified.
 */
public class JavaMutableModifier
{

  //============================================================
  // constants
  //============================================================

  private static final int NO_MODIFIERS = 0;

  /**
   * Union of all eleven flags named in this class; each allowed set below is a subset of it.
   */
  private static final int ALL_MODIFIERS = Modifier.STRICT |
                                          Modifier.SYNCHRONIZED |
                                          Modifier.NATIVE |
                                          Modifier.VOLATILE |
                                          Modifier.TRANSIENT |
                                          Modifier.STATIC |
                                          Modifier.PROTECTED |
                                          Modifier.PRIVATE |
                                          Modifier.PUBLIC |
                                          Modifier.FINAL |
                                          Modifier.ABSTRACT;

  /**
   * Flags a top-level class may carry. isValidForClass rejects any mask with a bit outside this
   * set, so PRIVATE, PROTECTED or STATIC on a top-level class makes it invalid.
   */
  private static final int VALID_FOR_CLASS = Modifier.STRICT |   // 2048
                                             Modifier.PUBLIC |   // 1
                                             Modifier.FINAL |    // 16
                                             Modifier.ABSTRACT;  // 1024

  /**
   * Only STRICT and PUBLIC are accepted for a top-level interface; any other bit, FINAL included,
   * fails isValidForInterface.
   */
  private static final int VALID_FOR_INTERFACE = Modifier.STRICT |
                                                 Modifier.PUBLIC;

  /**
   * Field set: it holds neither the method-only bits SYNCHRONIZED, NATIVE and STRICT nor ABSTRACT.
   */
  private static final int VALID_FOR_FIELD = Modifier.VOLATILE |      // 64
                                             Modifier.TRANSIENT |     // 128
                                             Modifier.STATIC |        // 8
                                             Modifier.PROTECTED |     // 4
                                             Modifier.PRIVATE |       // 2
                                             Modifier.PUBLIC |        // 1
                                             Modifier.FINAL;          // 16

  /**
   * Only a mask of 0 or STATIC passes isValidForInitializer, which covers a plain block and a
   * static block.
   */
  private static final int VALID_FOR_INITIALIZER = Modifier.STATIC;   // 8

  /**
   * A constructor may carry only access bits, so STATIC, FINAL or ABSTRACT fail
   * isValidForConstructor.
   */
  private static final int VALID_FOR_CONSTRUCTOR = Modifier.PROTECTED |      // 4
                                                   Modifier.PRIVATE |        // 2
                                                   Modifier.PUBLIC;          // 1

  /**
   * Method set: it holds neither VOLATILE nor TRANSIENT, which are field-only.
   */
  private static final int VALID_FOR_METHOD = Modifier.STRICT |        // 2048
                                              Modifier.SYNCHRONIZED |  // 32
                                              Modifier.NATIVE |        // 256
                                              Modifier.STATIC |        // 8
                                              Modifier.FINAL |         // 16
                                              Modifier.PROTECTED |     // 4
                                              Modifier.ABSTRACT |      // 1024
                                              Modifier.PRIVATE |       // 2
                                              Modifier.PUBLIC;         // 1

  /**
   * Same as VALID_FOR_CLASS plus the PROTECTED, PRIVATE and STATIC bits that only a member type
   * may carry.
   */
  private static final int VALID_FOR_NESTED_CLASS = Modifier.STRICT |        // 2048
                                                    Modifier.PROTECTED |     // 4
                                                    Modifier.PRIVATE |       // 2
                                                    Modifier.STATIC |        // 8
                                                    Modifier.FINAL |         // 16
                                                    Modifier.ABSTRACT |      // 1024
                                                    Modifier.PUBLIC;         // 1

  /**
   * Nested interfaces accept access bits and STATIC, but not FINAL or ABSTRACT.
   */
  private static final int VALID_FOR_NESTED_INTERFACE = Modifier.STRICT |     // 2048
                                                        Modifier.STATIC |     // 8
                                                        Modifier.PROTECTED |  // 4
                                                        Modifier.PRIVATE |    // 2
                                                        Modifier.PUBLIC;      // 1

  /**
   * A forbidden set, not an allowed one: isValidAbstractMethod fails when the mask shares any bit
   * with it. These are the flags that cannot be combined with ABSTRACT on a method.
   */
  private static final int INVALID_FOR_ABSTRACT_METHOD = Modifier.STRICT |          // 2048
                                                         Modifier.NATIVE |          // 256
                                                         Modifier.SYNCHRONIZED |    // 32
                                                         Modifier.FINAL |           // 16
                                                         Modifier.PRIVATE |         // 2
                                                         Modifier.STATIC;           // 8

  /**
   * Also a forbidden set, tested with a plain AND in isValidInterfaceMethod, so PUBLIC and
   * ABSTRACT stay allowed.
   */
  private static final int INVALID_FOR_INTERFACE_METHOD = Modifier.NATIVE |        // 256
                                                          Modifier.SYNCHRONIZED |  // 32
                                                          Modifier.FINAL |         // 16
                                                          Modifier.PRIVATE |       // 2
                                                          Modifier.STATIC |        // 8
                                                          Modifier.PROTECTED;      // 4

  //============================================================
  // line set properties functions
  //============================================================

  public final static int setAbstract (int aiMask)
  {
    // OR-ing leaves the other bits alone and changes nothing if the flag is already set. Example:
    // setAbstract(1) = 1025, and setAbstract(1025) = 1025.
    return (aiMask | Modifier.ABSTRACT);
  }

  //============================================================

  public final static int setFinal (int aiMask)
  {
    return (aiMask | Modifier.FINAL);
  }

  //============================================================

  public final static int setNative (int aiMask)
  {
    return (aiMask | Modifier.NATIVE);
  }

  //============================================================

  public final static int setPrivate (int aiMask)
  {
    return (aiMask | Modifier.PRIVATE);
  }

  //============================================================

  public final static int setProtected (int aiMask)
  {
    return (aiMask | Modifier.PROTECTED);
  }

  //============================================================

  public final static int setPublic (int aiMask)
  {
    return (aiMask | Modifier.PUBLIC);
  }

  //============================================================

  public final static int setStatic (int aiMask)
  {
    return (aiMask | Modifier.STATIC);
  }

  //============================================================

  public final static int setStrict (int aiMask)
  {
    return (aiMask | Modifier.STRICT);
  }

  //============================================================

  public final static int setSynchronized (int aiMask)
  {
    return (aiMask | Modifier.SYNCHRONIZED);
  }

  //============================================================

  public final static int setTransient (int aiMask)
  {
    return (aiMask | Modifier.TRANSIENT);
  }

  //============================================================

  public final static int setVolatile (int aiMask)
  {
    return (aiMask | Modifier.VOLATILE);
  }

  //============================================================
  // line set properties functions
  //============================================================

  public final static int setAbstract (int aiMask, boolean abFlag)
  {
    // true ORs the flag in and false clears it with AND-NOT. Example: setAbstract(1025, false) = 1
    // and setAbstract(1, true) = 1025.
    return (abFlag ? (aiMask | Modifier.ABSTRACT) : (aiMask &~ Modifier.ABSTRACT));
  }

  //============================================================

  public final static int setFinal (int aiMask, boolean abFlag)
  {
    // Example: setFinal(17, false) clears bit 16 and returns 1; the other two-argument setters
    // below work the same way on their own bit.
    return (abFlag ? (aiMask | Modifier.FINAL) : (aiMask &~ Modifier.FINAL));
  }

  //============================================================

  public final static int setNative (int aiMask, boolean abFlag)
  {
    return (abFlag ? (aiMask | Modifier.NATIVE) : (aiMask &~ Modifier.NATIVE));
  }

  //============================================================

  public final static int setPrivate (int aiMask, boolean abFlag)
  {
    return (abFlag ? (aiMask | Modifier.PRIVATE) : (aiMask &~ Modifier.PRIVATE));
  }

  //============================================================

  public final static int setProtected (int aiMask, boolean abFlag)
  {
    return (abFlag ? (aiMask | Modifier.PROTECTED) : (aiMask &~ Modifier.PROTECTED));
  }

  //============================================================

  public final static int setPublic (int aiMask, boolean abFlag)
  {
    return (abFlag ? (aiMask | Modifier.PUBLIC) : (aiMask &~ Modifier.PUBLIC));
  }

  //============================================================

  public final static int setStatic (int aiMask, boolean abFlag)
  {
    return (abFlag ? (aiMask | Modifier.STATIC) : (aiMask &~ Modifier.STATIC));
  }

  //============================================================

  public final static int setStrict (int aiMask, boolean abFlag)
  {
    return (abFlag ? (aiMask | Modifier.STRICT) : (aiMask &~ Modifier.STRICT));
  }

  //============================================================

  public final static int setSynchronized (int aiMask, boolean abFlag)
  {
    return (abFlag ? (aiMask | Modifier.SYNCHRONIZED) : (aiMask &~ Modifier.SYNCHRONIZED));
  }

  //============================================================

  public final static int setTransient (int aiMask, boolean abFlag)
  {
    return (abFlag ? (aiMask | Modifier.TRANSIENT) : (aiMask &~ Modifier.TRANSIENT));
  }

  //============================================================

  public final static int setVolatile (int aiMask, boolean abFlag)
  {
    return (abFlag ? (aiMask | Modifier.VOLATILE) : (aiMask &~ Modifier.VOLATILE));
  }

  //============================================================
  // line validation functions
  //============================================================

  public static boolean isValidForClass (int aiMask)
  {
    // Valid when clearing every allowed bit leaves zero, so an empty mask passes. Example:
    // PUBLIC|STATIC = 9; 9 &~ VALID_FOR_CLASS = 8, which is non-zero, so the result is false.
    return (((aiMask &~ VALID_FOR_CLASS) == 0) ? true : false);
  }

  //============================================================

  public static boolean isValidForInterface (int aiMask)
  {
    // Example: PUBLIC|FINAL = 17 leaves bit 16 after the AND-NOT, so the result is false.
    return (((aiMask &~ VALID_FOR_INTERFACE) == 0) ? true : false);
  }

  //============================================================

  public static boolean isValidForField (int aiMask)
  {
    // Example: PRIVATE|STATIC|FINAL = 26 passes; adding SYNCHRONIZED (32) fails.
    return (((aiMask &~ VALID_FOR_FIELD) == 0) ? true : false);
  }

  //============================================================

  public static boolean isValidForInitializer (int aiMask)
  {
    return (((aiMask &~ VALID_FOR_INITIALIZER) == 0) ? true : false);
  }

  //============================================================

  public static boolean isValidForConstructor (int aiMask)
  {
    return (((aiMask &~ VALID_FOR_CONSTRUCTOR) == 0) ? true : false);
  }

  //============================================================

  public static boolean isValidForMethod (int aiMask)
  {
    return (((aiMask &~ VALID_FOR_METHOD) == 0) ? true : false);
  }

  //============================================================

  public static boolean isValidInterfaceMethod (int aiMask)
  {
    // True unless the mask shares a bit with the forbidden set. PUBLIC|ABSTRACT (1025) passes;
    // PUBLIC|STATIC (9) fails on bit 8.
    return (((aiMask & INVALID_FOR_INTERFACE_METHOD) == 0) ? true : false);
  }

  //============================================================

  public static boolean isValidAbstractMethod (int aiMask)
  {
    // ABSTRACT itself is not in the forbidden set, so PUBLIC|ABSTRACT passes, while FINAL|ABSTRACT
    // (1040) fails on bit 16.
    return (((aiMask & INVALID_FOR_ABSTRACT_METHOD) == 0) ? true : false);
  }

  //============================================================

  public static boolean isValidForNestedClass (int aiMask)
  {
    // Example: PRIVATE|STATIC = 10 passes here but fails isValidForClass.
    return (((aiMask &~ VALID_FOR_NESTED_CLASS) == 0) ? true : false);
  }

  //============================================================

  public static boolean isValidForNestedInterface (int aiMask)
  {
    // Example: PUBLIC|STATIC = 9 passes, and adding FINAL (16) fails.
    return (((aiMask &~ VALID_FOR_NESTED_INTERFACE) == 0) ? true : false);
  }

  //============================================================
  // string functions
  //============================================================

  public static String toString (int aiMask, boolean abUMLSymbols)
  {
    // The access prefix comes first, then the other keywords in a fixed order that does not follow
    // bit order. Each keyword ends in a space, so the result keeps a trailing space. Example: mask
    // 25 (PUBLIC|STATIC|FINAL) gives "public static final ", or "+static final " with UML symbols.
    String sReturn = "";
    if (abUMLSymbols)
    {
      // PRIVATE is tested before PROTECTED and PUBLIC, so only one access mark is written even if
      // several access bits are set. With no access bit the mark is a single space, so every UML
      // prefix is one character wide.
      if (isPrivate(aiMask))
        sReturn += "-";
      else if (isProtected(aiMask))
        sReturn += "#";
      else if (isPublic(aiMask))
        sReturn += "+";
      else
        sReturn += " ";
    }
    else
    {
      // Package access writes no keyword, so mask 0 yields an empty string here.
      if (isPrivate(aiMask))
        sReturn += "private ";
      else if (isProtected(aiMask))
        sReturn += "protected ";
      else if (isPublic(aiMask))
        sReturn += "public ";
      else
        sReturn += "";
    }
    if (isStatic(aiMask))
      sReturn += "static ";
    if (isAbstract(aiMask))
      sReturn += "abstract ";
    if (isFinal(aiMask))
      sReturn += "final ";
    if (isVolatile(aiMask))
      sReturn += "volatile ";
    if (isTransient(aiMask))
      sReturn += "transient ";
    if (isSynchronized(aiMask))
      sReturn += "synchronized ";
    if (isNative(aiMask))
      sReturn += "native ";
    if (isStrict(aiMask))
      sReturn += "strictfp ";
    return sReturn;
  }

  //============================================================
  // miscellaneous functions
  //============================================================

  public final static int getAccessLevelIndex (int aiMask)
  {
    // Ranks access from narrowest to widest: private 0, package 1, protected 2, public 3. PUBLIC
    // is tested first, so it wins when several access bits are set.
    if (isPublic(aiMask))
      return 3;
    else if (isProtected(aiMask))
      return 2;
    else if (isPrivate(aiMask))
      return 0;
    else
      return 1;
  }

  //============================================================

  public final static int getTopLevelAccessIndex (int aiMask)
  {
    // A top-level type has only public or package access, so the index is 1 when PUBLIC is set and
    // 0 otherwise.
    if (isPublic(aiMask))
      return 1;
    else
      return 0;
  }

}

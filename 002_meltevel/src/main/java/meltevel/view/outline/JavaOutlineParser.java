/*
 * Walks Java source tokens and builds a tree of DataNode outline entries: package, one grouped
 * import node, classes and interfaces, fields, initializers, constructors and methods. parse
 * resets the per-run state, pushes the root onto a node stack and calls parseNext once per
 * declaration. parseNext gathers modifiers into a mask and then hands off to a parse method by the
 * tokens that follow. parseClass pushes each class node so its members attach under it, and pops
 * it at its closing brace. All methods share the current token and offset fields, which
 * getNextToken and skipUntil update, plus the start, link and end offsets that createPositions
 * turns into positions. Problems become red message nodes in the tree rather than exceptions.
 */
package meltevel.view.outline;

import java.awt.Color;
import java.util.Stack;

import javax.swing.text.BadLocationException;

import meltevel.data.DataNode;
import meltevel.data.Node;
import meltevel.gui.IconCache;
import meltevel.log.Log;

public class JavaOutlineParser implements OutlineParser {
  private static final String PRIMITIVES = ":boolean:byte:short:char:int:long:float:double:";
  /**
   * Keywords framed by colons, so isModifier can find a whole word with one indexOf.
   */
  private static final String MODIFIERS = ":abstract:final:native:private:protected:public:static:strictfp:synchronized:transient:volatile:";

  private static final String PACKAGE = "package";
  private static final String IMPORT = "import";
  /**
   * CLASS, INTERFACE, FIELD, INITIALIZER, CONSTRUCTOR and METHOD double as token texts to compare
   * and as values of the "type" resource on created nodes.
   */
  private static final String CLASS = "class";
  private static final String INTERFACE = "interface";
  private static final String FIELD = "field";
  private static final String INITIALIZER = "initializer";
  private static final String CONSTRUCTOR = "constructor";
  private static final String METHOD = "method";
  private static final String NESTED_CLASS = "nested.class";
  private static final String NESTED_INTERFACE = "nested.interface";

  private DataNode moRoot;

  /**
   * Stack of container nodes; its top receives every new node, including error messages.
   */
  private Stack moNodeStack;

  private OutlineLineSource moLineSource;

  private JavaTokenSource moTokenizer;

  /**
   * Current token; null once the tokenizer has no more tokens.
   */
  private String msToken;

  /**
   * Offset the tokenizer reported after the last read or skip.
   */
  private int miOffset;

  private boolean mbExceptionThrown;

  private int miMask;

  /**
   * miStart and miLink are set at the first token of a declaration, modifiers included; miEnd is
   * one past the offset of its closing token.
   */
  private int miStart;

  private int miLink;

  private int miEnd;

  /**
   * Name of the first public top-level type met in this parse; any later one gets an error node.
   */
  private String msPublicTopLevel;

  /**
   * The single import node; it is created on the first import and its end is moved on every later
   * one.
   */
  private DataNode moImports;

  /**
   * Element type of the current field declaration before any brackets after the name; declarators
   * that follow a comma reuse it.
   */
  private String msFieldBaseType;

  //============================================================
  // interface functions
  //============================================================

  public synchronized Node parse (OutlineLineSource aoSource) {
    // Starts from a new empty root and passes the index range of the whole source.
    return parse(aoSource, new DataNode(), 0, aoSource.getLineCount() - 1);
  }

  //============================================================

  public synchronized Node parse (OutlineLineSource aoSource, DataNode aoRoot, int aiStartIndex, int aiStopIndex) {
    // A null source returns null before any state is touched.
    if (aoSource == null) return (null);
    moLineSource = aoSource;
    moRoot = aoRoot;
    moTokenizer = new JavaTokenSource(moLineSource);
    moNodeStack = new Stack();
    // Resetting these lets one parser object be reused: the next import makes a new group node,
    // and the public-type check starts over.
    moImports = null;
    msPublicTopLevel = null;
    // With the root on the stack, top-level nodes attach to it.
    moNodeStack.push(moRoot);
    // Priming read. On entry to parseNext, msToken holds the first token of a declaration. Each
    // parse method leaves msToken on the last token it used, such as ";" or "}", so the loop's
    // getNextToken moves past it.
    getNextToken();
    while (msToken != null) {
      parseNext();
      getNextToken();
    }
    return moRoot;
  }

  //============================================================
  // parsing functions
  //============================================================

  private void parseNext ()
  {
    miStart = miOffset;
    miLink = miOffset;
    if (PACKAGE.equals(msToken))
      parsePackage();
    else if (IMPORT.equals(msToken))
      parseImport();
    else
    {
      // The mask is reset for each declaration. Example: "public static final int X" gives 1|8|16
      // = 25.
      miMask = 0;
      while ((msToken != null) && isModifier(msToken))
      {
        miMask = setModifier(miMask, msToken);
        getNextToken();
      }
      if (CLASS.equals(msToken) || INTERFACE.equals(msToken))
        parseClass();
      else if ("{".equals(msToken))
        parseInitializer();
      else
      {
        // The first token after the modifiers. If "(" follows it at once, it was the constructor
        // name, as in "Foo(".
        String sType = msToken;
        getNextToken();
        // Brackets after the type are appended, so "int[] a" gives sType "int[]".
        while ("[".equals(msToken) || "]".equals(msToken))
        {
          sType += msToken;
          getNextToken();
        }
        if ("(".equals(msToken))
          parseConstructor(sType);
        else
        {
          String sName = msToken;
          getNextToken();
          // Taken before the brackets after the name, so in "int a[], b;" a gets type "int[]" and
          // b gets "int".
          msFieldBaseType = sType;
          while ("[".equals(msToken) || "]".equals(msToken))
          {
            sType += msToken;
            getNextToken();
          }
          // The token after the name decides the kind: ",", "=" or ";" means a field and "(" means
          // a method. Anything else adds an error node and leaves the token for the outer loop.
          if (",".equals(msToken) || "=".equals(msToken) || ";".equals(msToken))
            parseField(sType, sName);
          else if ("(".equals(msToken))
            parseMethod(sType, sName);
          else
            addMessage("Could not determine Java node: " + msToken, miOffset);
        }
      }
    }
  }

  //============================================================

  private void parsePackage() {
    int iStart = miOffset;
    getNextToken();
    StringBuffer oBuffer = new StringBuffer();
    while ((msToken != null) && !";".equals(msToken)) {
      oBuffer.append(msToken);
      getNextToken();
    }
    // End is one past the offset of the ";", so the node's range covers it.
    miEnd = miOffset + 1;
    String sPackageName = oBuffer.toString();
    DataNode oPackage = new DataNode();
    oPackage.setResource("node.type", "package");
    oPackage.setResource("name", sPackageName);
    oPackage.setResource("display.name", sPackageName);
    oPackage.setResource("display.icon", IconCache.getIcon("java.package"));
    createPositions(oPackage);
    ((DataNode) moNodeStack.peek()).add(oPackage);
  }

  //============================================================

  private void parseImport() {
    // Only the first import builds the node, and start and link come from that import. Each import
    // then moves "end" at 578, so one node spans the whole import block.
    if (moImports == null) {
      moImports = new DataNode();
      moImports.setResource("node.type", "import");
      moImports.setResource("name", "import ...");
      moImports.setResource("display.name", "import ...");
      moImports.setResource("display.icon", IconCache.getIcon("java.import"));
      moImports.setResource("start", createPosition(miStart));
      moImports.setResource("link", createPosition(miLink));
      ((DataNode) moNodeStack.peek()).add(moImports);
    }
    getNextToken();
    StringBuffer oBuffer = new StringBuffer();
    while ((msToken != null) && !";".equals(msToken)) {
      oBuffer.append(msToken);
      getNextToken();
    }
    miEnd = miOffset + 1;
    String sImportName = oBuffer.toString();
    moImports.setResource("end", createPosition(miEnd));
  }

  //============================================================

  private void parseClass()
  {
    DataNode oParent = (DataNode)moNodeStack.peek();
    String sParentType = (String)oParent.getResource("type");
    // A type is nested only when the node on top of the stack has "type" set to class or
    // interface.
    boolean bNested = CLASS.equals(sParentType) || INTERFACE.equals(sParentType);
    // sNodeType is always one of the two constants, so the == tests below compare against the same
    // references.
    String sNodeType = (CLASS.equals(msToken)) ? CLASS : INTERFACE;
    getNextToken();
    String sClassName = msToken;
    if (!bNested && java.lang.reflect.Modifier.isPublic(miMask))
    {
      // Only the first public top-level class or interface name in this parse is kept. Any later
      // public top-level one adds an error node.
      if (msPublicTopLevel == null)
        msPublicTopLevel = sClassName;
      else
        addMessage("Can not have more than one public class or interface.", miOffset);
    }
    String sIcon = "error";
    if (sNodeType == CLASS)
      sIcon = (bNested ? "java.nested.class" : "java.class");
    else if (sNodeType == INTERFACE)
      sIcon = (bNested ? "java.nested.interface" : "java.interface");
    DataNode oClass = new DataNode();
    oClass.setResource("type", sNodeType);
    oClass.setResource("name", sClassName);
    oClass.setResource("display.name", sClassName);
    oClass.setResource("display.icon", IconCache.getIcon(sIcon));
    oClass.setResource("start", createPosition(miStart));
    oClass.setResource("link", createPosition(miLink));
    ((DataNode)moNodeStack.peek()).add(oClass);
    // Pushed before the body is read so that members attach under this class.
    moNodeStack.push(oClass);
    getNextToken();
    if ("extends".equals(msToken))
    {
      getNextToken();
      // Only the first token after "extends" is stored; the tokens after it are skipped up to "{"
      // or "implements".
      oClass.setResource("extends", msToken);
      while ((msToken != null) && !"{".equals(msToken) && !"implements".equals(msToken))
        getNextToken();
    }
    if ("implements".equals(msToken))
    {
      // Implemented types are skipped and not recorded.
      getNextToken();
      while ((msToken != null) && !"{".equals(msToken))
        getNextToken();
    }
    if ("{".equals(msToken))
    {
      getNextToken();
      // Each member is parsed recursively. Member parsers consume their own bodies, so the "}"
      // that stops this loop closes this class.
      while ((msToken != null) && !"}".equals(msToken))
      {
        parseNext();
        getNextToken();
      }
      if ("}".equals(msToken))
      {
        // Only a closing brace pops the class and sets its end; if the tokens run out first, the
        // node stays on the stack without an "end".
        moNodeStack.pop();
        miEnd = miOffset + 1;
        oClass.setResource("end", createPosition(miEnd));
      }
      if (";".equals(msToken))
        getNextToken();
    }
    else
      addMessage("Invalid class definition.", miOffset);
  }

  //============================================================

  private void parseField (String asType, String asName)
  {
    // Handles one "[]" pair after a declarator reached through a comma, as in "int a, b[];".
    if ("[".equals(msToken))
    {
      getNextToken();
      if ("]".equals(msToken))
      {
        getNextToken();
        asType += "[]";
      }
      else
        addMessage("Invalid field type.", miOffset);
    }
    DataNode oField = new DataNode();
    oField.setResource("type", FIELD);
    oField.setResource("field.type", asType);
    oField.setResource("display.name", asName);
    oField.setResource("display.icon", IconCache.getIcon("java.field"));
    ((DataNode)moNodeStack.peek()).add(oField);
    // After "=", every token up to ";" is skipped, commas included, so a declarator after an
    // initialized one gets no node of its own.
    if ("=".equals(msToken))
      while ((msToken != null) && !";".equals(msToken))
        getNextToken();
    // End is taken at the current token, which is ";" or ","; start and link come from parseNext
    // or from the comma branch below.
    miEnd = miOffset + 1;
    createPositions(oField);
    // After a comma, the next declarator gets its own node with the same base type. Its start and link
    // move to that name. For "int a, b;" this makes two nodes, a and b, both "int". If "=" or ";"
    // follows the comma, no node is added.
    if (",".equals(msToken))
    {
      getNextToken();
      String sName = msToken;
      if (!"=".equals(msToken) && !";".equals(msToken)) {
        miStart = miOffset;
        miLink = miOffset;
        getNextToken();
        parseField(msFieldBaseType, sName);
      }
    }
  }

  //============================================================

  private void parseInitializer()
  {
    DataNode oInitializer = new DataNode();
    oInitializer.setResource("type", INITIALIZER);
    oInitializer.setResource("display.name", "<Initializer>");
    oInitializer.setResource("display.icon", IconCache.getIcon("java.initializer"));
    ((DataNode)moNodeStack.peek()).add(oInitializer);
    // The block is skipped, and the end is the offset reached by the skip.
    skipUntil("}");
    miEnd = miOffset + 1;
    createPositions(oInitializer);
  }

  //============================================================

  private void parseConstructor(String asName) {
    DataNode oParent = (DataNode)moNodeStack.peek();
    // The enclosing node's name is compared with the constructor name; a container without "name"
    // skips the check.
    String sParentName = (String)oParent.getResource("name");
    DataNode oConstructor = new DataNode();
    oConstructor.setResource("type", CONSTRUCTOR);
    oConstructor.setResource("display.name", asName);
    oConstructor.setResource("display.icon", IconCache.getIcon("java.constructor"));
    ((DataNode)moNodeStack.peek()).add(oConstructor);
    skipUntil(")");
    // The message is linked to the declaration start, not to where the mismatch was found.
    if ((sParentName != null) && !sParentName.equals(asName))
      addMessage("Constructor name does not match class name.", miLink);
    // Skips whatever follows the parameter list, such as a throws clause, up to the body.
    while ((msToken != null) && !"{".equals(msToken))
      getNextToken();
    if ("{".equals(msToken))
      skipUntil("}");
    else
      addMessage("Constructor without body.", miLink);
    miEnd = miOffset + 1;
    createPositions(oConstructor);
  }

  //============================================================

  private void parseMethod(String asType, String asName)
  {
    DataNode oMethod = new DataNode();
    oMethod.setResource("type", METHOD);
    oMethod.setResource("display.name", asName);
    oMethod.setResource("display.icon", IconCache.getIcon("java.method"));
    ((DataNode)moNodeStack.peek()).add(oMethod);
    skipUntil(")");
    // Steps past ")" so the loop looks at the tokens after the parameter list.
    getNextToken();
    while ((msToken != null) && !"{".equals(msToken) && !";".equals(msToken))
      getNextToken();
    // A ";" before any "{" marks a method without a body, as in an interface or an abstract
    // method. Its end is the ";".
    if (";".equals(msToken))
    {
      miEnd = miOffset + 1;
      createPositions(oMethod);
      return;
    }
    if ("{".equals(msToken))
      skipUntil("}");
    miEnd = miOffset + 1;
    createPositions(oMethod);
  }

  //============================================================
  // miscellaneous functions
  //============================================================

  private void addMessage (String asMessage, int aiOffset) {
    DataNode oMessage = new DataNode();
    oMessage.setResource("display.name", asMessage);
    oMessage.setResource("display.icon", IconCache.getIcon("error"));
    // Only a link is set, so a message node has no start or end range.
    oMessage.setResource("link", createPosition(aiOffset));
    oMessage.setResource("display.foreground", Color.RED);
    ((DataNode)moNodeStack.peek()).add(oMessage);
  }

  //============================================================

  private void getNextToken() {
    try {
      msToken = moTokenizer.getNextToken();
      miOffset = moTokenizer.getCurrentOffset();
    }
    catch (Exception aoException) {
      Log.write(Log.ERROR, aoException);
      mbExceptionThrown = true;
      String sMessage = aoException.getMessage();
      if (sMessage == null)
        sMessage = aoException.getClass().getName();
      DataNode oMessage = new DataNode();
      oMessage.setResource("display.name", sMessage);
      oMessage.setResource("display.icon", IconCache.getIcon("error"));
      ((DataNode)moNodeStack.peek()).add(oMessage);
    }
  }

  //============================================================

  private boolean skipUntil(String asSkipTo) {
    boolean bReturn = false;
    try
    {
      // Returns the tokenizer's result, and false if the skip threw.
      bReturn = moTokenizer.skipUntil(asSkipTo);
      miOffset = moTokenizer.getCurrentOffset();
    }
    catch (Exception aoException) {
      Log.write(Log.ERROR, aoException);
      mbExceptionThrown = true;
      String sMessage = aoException.getMessage();
      if (sMessage == null)
        sMessage = aoException.getClass().getName();
      DataNode oMessage = new DataNode();
      oMessage.setResource("display.name", sMessage);
      oMessage.setResource("display.icon", IconCache.getIcon("about"));
      ((DataNode)moNodeStack.peek()).add(oMessage);
    }
    return bReturn;
  }

  //============================================================

  private void createPositions (DataNode aoNode) {
    // Reads all three offset fields, so callers set miEnd before calling.
    aoNode.setResource("start", createPosition(miStart));
    aoNode.setResource("link", createPosition(miLink));
    aoNode.setResource("end", createPosition(miEnd));
  }

  private Object createPosition (int aiOffset)
  {
    Object oReturn = null;
    try
    {
      oReturn = moLineSource.createPosition(aiOffset);
    }
    catch (BadLocationException aoException)
    {
      // A bad offset is logged and leaves null as the position.
      Log.write(Log.ERROR, aoException);
    }
    return oReturn;
  }

  //============================================================

  private boolean isModifier (String asToken) {
    // The colons make only a whole keyword match: "stat" becomes ":stat:", which does not occur. A
    // null token is never a modifier.
    return (asToken == null) ? false : (MODIFIERS.indexOf(":" + asToken + ":") >= 0);
  }

  //============================================================

  private int setModifier (int aiMask, String asToken)
  {
    // Maps each keyword to its JavaMutableModifier setter; a token that is not a modifier returns
    // the mask unchanged.
    if ("abstract".equals(asToken))
      return JavaMutableModifier.setAbstract(aiMask);
    else if ("final".equals(asToken))
      return JavaMutableModifier.setFinal(aiMask);
    else if ("native".equals(asToken))
      return JavaMutableModifier.setNative(aiMask);
    else if ("private".equals(asToken))
      return JavaMutableModifier.setPrivate(aiMask);
    else if ("protected".equals(asToken))
      return JavaMutableModifier.setProtected(aiMask);
    else if ("public".equals(asToken))
      return JavaMutableModifier.setPublic(aiMask);
    else if ("static".equals(asToken))
      return JavaMutableModifier.setStatic(aiMask);
    else if ("strictfp".equals(asToken))
      return JavaMutableModifier.setStrict(aiMask);
    else if ("synchronized".equals(asToken))
      return JavaMutableModifier.setSynchronized(aiMask);
    else if ("transient".equals(asToken))
      return JavaMutableModifier.setTransient(aiMask);
    else if ("volatile".equals(asToken))
      return JavaMutableModifier.setVolatile(aiMask);
    return aiMask;
  }

}

/*
 * Turns strings, URIs or other objects into Resource instances and writes a resource out as a
 * small resourcelink XML document. A string is first normalized into a URI by createUriFromString,
 * a URI becomes a new Resource, and any other object goes to the ResourceScheme found for its
 * class or nearest superclass. Each result is then replaced by the instance ResourceEngine already
 * holds for that URI, if there is one. The nested SAX handler collects the name, icon and uri
 * attributes of such a document.
 */
package meltevel.resource;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;

import javax.swing.filechooser.FileSystemView;

import meltevel.ResourceEngine;
import meltevel.log.Log;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public final class ResourceFactory {
  private static ResourceLinkHandler moResourceLinkHandler = new ResourceLinkHandler();
  private static FileSystemView moFileSystemView = FileSystemView.getFileSystemView();

  private ResourceFactory() {}

  /**
   * A null source, or one that cannot be converted, gives null. Otherwise the engine's existing
   * resource for the same URI is returned in place of the freshly built one, so callers asking for
   * the same URI share one Resource object.
   */
  private static Resource createResource(Object aoSource) {
    if (aoSource == null) {
      return null;
    }

    Resource oResource = null;
    if (aoSource instanceof String) {
      oResource = createResourceFromUri(ResourceFactory.createUriFromString((String)aoSource));
    } else if (aoSource instanceof URI) {
      oResource = createResourceFromUri((URI)aoSource);
    } else {
      oResource = createResourceFromObject(aoSource);
    }

    if (oResource == null) {
      return null;
    }

    Resource oOpenResource = ResourceEngine.get().getResource(oResource.getUri());
    if (oOpenResource != null) {
      return oOpenResource;
    }

    return oResource;
  }

  /**
   * The result has the same length and order as the input, and a source that yields no resource
   * leaves null at its index instead of being skipped.
   */
  public static Resource[] createResources(Object[] aaSources) {
    Resource[] aResources = new Resource[aaSources.length];
    for (int iIndex = 0; iIndex < aaSources.length; iIndex++) {
      aResources[iIndex] = createResource(aaSources[iIndex]);
    }
    return aResources;
  }

  private static Resource createResourceFromUri(Object aoSource) {
    if (aoSource == null) {
      return null;
    }

    if (aoSource == null) {
      return null;
    }

    Resource oResource = null;

    URI oURI = (URI)aoSource;
    oResource = new Resource(oURI);

    return oResource;
  }

  private static Resource createResourceFromObject(Object aoSource) {
    if (aoSource == null) {
      return null;
    }

    Resource oResource = null;
    ResourceScheme oScheme = null;
    // The loop's update step looks up the current class and then moves to its superclass, so the
    // nearest registered class wins. For B extends A with only A registered, B is tried, A matches
    // and the loop stops; running past Object leaves oScheme null.
    Class oSourceClass = aoSource.getClass();
    // walk up the class hierarchy until a scheme is registered for one of the classes
    for (; (oSourceClass != null) & (oScheme == null);
        oScheme = Resource.getSchemeByClass(oSourceClass), oSourceClass = oSourceClass.getSuperclass()) {
    }
    if (oScheme != null) {
      oResource = oScheme.createResource(aoSource);
    } else {
      Log.write(Log.WARN, "Could not generate resource source: " + aoSource.toString());
    }

    return oResource;
  }

  /**
   * Turns file-system style paths into file: URIs and leaves ordinary URIs alone. For C:\My
   * Docs\a.txt, backslashes become slashes, spaces become %20, a leading slash is added before the
   * drive and file: is prefixed, giving file:/C:/My%20Docs/a.txt. A syntax error is logged and
   * returned as null.
   */
  public static URI createUriFromString(String asSource) {
    if (asSource == null) {
      return null;
    }

    String sSource = asSource.trim();
    if (sSource.length() == 0) {
      return null;
    }

    // A bare drive such as D: becomes D:/, so it ends as file:/D:/, the drive root, rather than a
    // URI with no path.
    if ((sSource.length() == 2) && (sSource.charAt(1) == ':')) {
      sSource += "/";
    }

    // transform data from string to usable URI
    sSource = sSource.replace('\\','/');
    sSource = sSource.replaceAll(" ","%20");
    if ((sSource.length() > 1) && (sSource.charAt(1) == ':')) {
      sSource = "/" + sSource;
    }
    if ((sSource.length() > 0) && (sSource.charAt(0) == '/')) {
      sSource = "file:" + sSource;
    }

    // create URI
    URI oURI = null;
    try {
      oURI = new URI(sSource);
    } catch (URISyntaxException aoException) {
      Log.write(Log.WARN, aoException);
      return null;
    }

    Log.write(Log.DEBUG, "Generated URI: " + oURI.toString());
    return oURI;
  }

  /**
   * The text is written through a UTF-8 writer into memory and decoded back as UTF-8, so the
   * declared encoding matches the bytes. The resource must answer display.name and
   * display.icon.name with strings and uri with a URI.
   */
  public static String createResourceLinkData(Resource aoResource) {
    ByteArrayOutputStream oOutput = new ByteArrayOutputStream();
    OutputStreamWriter oStreamWriter = null;
    try {
      oStreamWriter = new OutputStreamWriter(oOutput, "UTF-8");
    } catch (UnsupportedEncodingException aoException) {
      Log.write(Log.ERROR, aoException);
      return null;
    }
    PrintWriter oWriter = new PrintWriter(oStreamWriter);

    String sIcon = (String)aoResource.getResource("display.icon.name");
    String sName = (String)aoResource.getResource("display.name");
    String sURI = ((URI)aoResource.getResource("uri")).toString();

    oWriter.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    oWriter.println("");
    oWriter.println("<!DOCTYPE resourcelink SYSTEM \"resourcelink.dtd\">");
    oWriter.println("");
    oWriter.println("<resourcelink>");
    oWriter.print("\t<attribute name=\"name\" value=\"");
    oWriter.print(escapeAttribute(sName));
    oWriter.println("\"/>");
    oWriter.print("\t<attribute name=\"icon\" value=\"");
    oWriter.print(escapeAttribute(sIcon));
    oWriter.println("\"/>");
    oWriter.print("\t<attribute name=\"uri\" value=\"");
    oWriter.print(escapeAttribute(sURI));
    oWriter.println("\"/>");
    oWriter.println("</resourcelink>");

    // Closing flushes both writers, and the byte array would lack buffered text if it were read
    // before this.
    oWriter.close();

    return new String(oOutput.toByteArray(), StandardCharsets.UTF_8);
  }

  // escapes characters that are not allowed inside a double-quoted XML attribute value
  private static String escapeAttribute(String asValue) {
    if (asValue == null) {
      return null;
    }
    // The ampersand has to be replaced first, because replacing it last would turn the &lt;
    // produced for a < into &amp;lt;.
    return asValue.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  private static class ResourceLinkHandler extends DefaultHandler  {
    private String msURI;
    private String msName;
    private String msIcon;

    public ResourceLinkHandler() {
    }

    /**
     * Serves resourcelink.dtd from the classpath next to this class, so parsing a generated
     * document does not need the DTD file. For any other system ID it returns null, which leaves
     * resolution to the parser.
     */
    public InputSource resolveEntity(String asPublicID, String asSystemID) {
      String sDTD = "resourcelink.dtd";
      if ((asSystemID != null) && (asSystemID.endsWith(sDTD))) {
        try {
          return new InputSource(getClass().getResourceAsStream(sDTD));
        } catch (Exception aoException) {
          Log.write(Log.ERROR, "Error while loading DTD: " + sDTD);
          Log.write(Log.ERROR, aoException);
          return null;
        }
      }
      return null;
    }

    public void doctypeDecl(String asName, String asPublicID, String asSystemID) throws Exception {
      if ("resourcelink".equals(asName)) {
        return;
      }
      Log.write(Log.ERROR, "Loading catalog: DOCTYPE must be 'resourcelink'.");
    }

    public void startElement(String asNamespace, String asLocalName, String asQualifiedName, Attributes aoAttributes) {
      String sName = aoAttributes.getValue("name");
      String sValue = aoAttributes.getValue("value");

      if ("uri".equals(sName)) {
        msURI = sValue;
      }
      if ("name".equals(sName)) {
        msName = sValue;
      }
      if ("icon".equals(sName)) {
        msIcon = sValue;
      }
    }

    public void endElement(String asNamespace, String asLocalName, String asQualifiedName) {
    }

    public String getUri() {
      return msURI;
    }

    public String getIcon() {
      return msIcon;
    }

    public String getName() {
      return msName;
    }
  }
}

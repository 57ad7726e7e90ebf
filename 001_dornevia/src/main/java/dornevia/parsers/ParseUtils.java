package dornevia.parsers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.util.Base64;

public class ParseUtils {

  /**
   * Shared list with length 0 whose item always returns null.
   */
  public static final NodeList EMPTY_NODE_LIST = new NodeList() {

    public int getLength() {
      return 0;
    }

    public Node item( int index ) {
      return null;
    }
  };

  /** Creates a parser factory that does not resolve external entities or external DTDs. */
  private static DocumentBuilderFactory newDocumentBuilderFactory() {
    // Each feature is set on its own. A parser that does not know a feature keeps its own default
    // for it instead of failing.
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    setFeatureIfSupported( factory, "http://xml.org/sax/features/external-general-entities", false );
    setFeatureIfSupported( factory, "http://xml.org/sax/features/external-parameter-entities", false );
    setFeatureIfSupported( factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
    return factory;
  }

  private static void setFeatureIfSupported( DocumentBuilderFactory factory, String feature,
                                             boolean value ) {
    // ParserConfigurationException only means the feature is unsupported, so it is ignored and the
    // factory is still returned.
    try {
      factory.setFeature( feature, value );
    } catch( ParserConfigurationException exp ) {
      // the parser in use does not know this feature
    }
  }

  /**
   * Returns the DOM Document for the specified file. Returns null if there is any
   * kind of exception.
   *
   * @param fileName filename of the xml file
   * @return DOM Document for the <code>fileName</code>, <code>null</code> if that file was not
   *         found or if there was an exception in loading the file.
   */
  public static Document getDocument( String fileName ) {
    // The Class is looked up once and cached. fileName is a class path resource name, not a file
    // system path. A missing resource gives a null URL, which ends in a printed stack trace and a
    // null result.
    URL url = (( parseUtilsClass == null ) ? (parseUtilsClass = classForName( "dornevia.parsers.ParseUtils" )) : parseUtilsClass).
        getClassLoader().getResource( fileName );
    return getDocument( url );
  }

  public static Document getDocument( File file ) {
    try {
      return getDocument( file.toURL() );
    } catch( Exception exp ) {
      exp.printStackTrace();
      return null;
    }
  }

  public static Document getDocument( URL url ) {
    try {
      return getDocumentExp( url );
    } catch( Exception exp ) {
      exp.printStackTrace();
      return null;
    }
  }

  /**
   * Unlike getDocument, every failure reaches the caller. The stream is closed in finally, and
   * failures while closing are ignored.
   */
  public static Document getDocumentExp( URL url ) throws Exception {
    InputStream in = null;
    try {
      in = url.openStream();
      Document doc = newDocumentBuilderFactory().newDocumentBuilder().parse( in );
      return doc;
    } catch( Exception exp ) {
      throw exp;
    } finally {
      try {
        in.close();
      } catch( Exception exp2 ) {
      }
    }
  }

  /**
   * Returns the Root Element of the DOM Document for the specified file. Returns null if there
   * is any kind of exception.
   *
   * @param fileName filename of the xml file
   * @return Root Element of the DOM Document for the <code>fileName</code>, <code>null</code>
   *         if that file was not found or if there was an exception in loading the file.
   */
  public static Element getDocumentElement( String fileName ) {
    URL url = (( parseUtilsClass == null ) ? (parseUtilsClass = classForName( "dornevia.parsers.ParseUtils" )) : parseUtilsClass).
        getClassLoader().getResource( fileName );
    return getDocumentElement( url );
  }

  public static Element getDocumentElement( File file ) {
    try {
      return getDocumentElement( file.toURL() );
    } catch( Exception exp ) {
      exp.printStackTrace();
      return null;
    }
  }

  public static Element getDocumentElement( URL url ) {
    try {
      // The document element of the first document is taken; any failure prints a stack trace and
      // returns null.
      return getDocumentExp( url ).getDocumentElement();
    } catch( Exception exp ) {
      exp.printStackTrace();
      return null;
    }
  }

  public static Element getDocumentElementExp( File file ) throws Exception {
    return getDocumentExp( file.toURL() ).getDocumentElement();
  }

  public static Element getDocumentElementExp( URL url ) throws Exception {
    return getDocumentExp( url ).getDocumentElement();
  }

  /**
   * Uses the same factory settings as the URL and file readers; any parse failure returns null.
   */
  public static Document getDocumentFromString( String plainXML ) {
    try {
      StringReader reader = new StringReader( plainXML );
      InputSource source = new InputSource( reader );
      Document doc = newDocumentBuilderFactory().newDocumentBuilder().parse( source );
      reader.close();
      return doc;
    } catch( Exception exp ) {
      exp.printStackTrace();
      return null;
    }
  }

  public static Element getDocumentElementFromString( String plainXML ) {
    Document doc = getDocumentFromString( plainXML );
    if( doc != null )
      return doc.getDocumentElement();
    else
      return null;
  }

  /**
   * Returns the value in the specified tag
   * <p/>
   * <Tag>The Value Iam Interested in</Tag>
   *
   * @param root <code>Root</code> of the tag-tree for which the <code>tag</code> is sought
   * @param tag  <code>Tag in question</code>, should be matched case-sensitively
   * @return value inside the <code>tag</code> in question, or <code>defVal</code> if not
   *         found.
   */
  public static String getTag( Element root, String tag, String defVal ) {
    try {
      // Only the first match among all descendants is used, and only its first child. A missing
      // tag, an empty element or a null root gives defVal. If the first child is an element, its
      // node value is null, and null is returned instead of defVal.
      return root.getElementsByTagName( tag.trim() ).item( 0 ).getFirstChild().getNodeValue();
    } catch( Exception exp ) {
      return defVal;
    }
  }

  /**
   * Returns the value in the specified tag
   * <p/>
   * <Tag>The Value Iam Interested in</Tag>
   *
   * @param root <code>Root</code> of the tag-tree for which the <code>tag</code> is sought
   * @param tag  <code>Tag in question</code>, should be matched case-sensitively
   * @return value inside the <code>tag</code> in question, or <code>null</code> if the
   *         <code>tag</code> was not found in the tag-tree.
   * @throws java.lang.NullPointerException <code>root</code> element was null
   * @throws java.lang.NullPointerException <code>tag</code> was null
   */
  public static String getTag( Element root, String tag ) {

    if( root == null ) throw new NullPointerException( "XML-Element  Cannot be null" );
    if( tag == null ) throw new NullPointerException( "XML-Tag-Name Cannot be null" );


    NodeList list = root.getElementsByTagName( tag.trim() );

    // A missing tag returns null, but a present and empty element such as <a/> has no first child
    // and throws NullPointerException.
    if( list.getLength() == 0 )
      return null;

    return list.item( 0 ).getFirstChild().getNodeValue();
  }

  /**
   * Returns the parsed int value in the specified tag <p> <Tag>The Value
   * Iam Interested in</Tag> <p> Undefined result if unable to parse into
   * an int.
   *
   * @param tag Tag in question <p> should be matched case-sensitively
   * @return value inside the <code>tag</code> in question.
   * @throws java.lang.NullPointerException <code>root</code> element was null
   * @throws java.lang.NullPointerException <code>tag</code> was null
   * @throws java.lang.RuntimeException     <code>tag</code> was not found in the
   *                                        tag-tree.
   */
  public static int getTagInt( Element root, String tag ) {

    if( root == null ) throw new NullPointerException( "XML-Element  Cannot be null" );
    if( tag == null ) throw new NullPointerException( "XML-Tag-Name Cannot be null" );


    NodeList list = root.getElementsByTagName( tag.trim() );

    if( list.getLength() == 0 )
      throw new RuntimeException( "Tag with name: " + tag +
                                  " was not found in the XML-Element" );

    // The text is not trimmed, so " 42" throws NumberFormatException just as "abc" does.
    return Integer.parseInt( list.item( 0 ).getFirstChild().getNodeValue() );
  }

  /**
   * Returns the parsed int value in the specified tag
   * <p/>
   * <Tag>The Value Iam Interested in</Tag>
   * <p/>
   * Undefined result if unable to parse into an int.
   *
   * @param root   <code>Root</code> of the tag-tree for which the <code>tag</code> is sought
   * @param tag    <code>Tag in question</code>, should be matched case-sensitively
   * @param defVal Default value to be returned if the operation fails.
   * @return value inside the <code>tag</code> in question, or <code>defVal</code> if not
   *         found.
   */
  public static int getTagInt( Element root, String tag, int defVal ) {
    try {
      // Any failure, including text that does not parse such as "abc", gives defVal.
      return Integer.parseInt( root.getElementsByTagName( tag.trim() ).
          item( 0 ).getFirstChild().getNodeValue() );
    } catch( Exception exp ) {
      return defVal;
    }
  }

  /**
   * Returns the parsed long value in the specified tag <p> <Tag>The Value
   * Iam Interested in</Tag> <p> Undefined result if unable to parse into a
   * long.
   *
   * @param root <code>Root</code> of the tag-tree for which the <code>tag</code> is sought
   * @param tag  Tag in question <p> should be matched case-sensitively
   * @return value inside the <code>tag</code> in question.
   * @throws java.lang.NullPointerException <code>root</code> element was null
   * @throws java.lang.NullPointerException <code>tag</code> was null
   * @throws java.lang.RuntimeException     <code>tag</code> was not found in the
   *                                        tag-tree.
   */
  public static long getTagLong( Element root, String tag ) {

    if( root == null ) throw new NullPointerException( "XML-Element  Cannot be null" );
    if( tag == null ) throw new NullPointerException( "XML-Tag-Name Cannot be null" );


    NodeList list = root.getElementsByTagName( tag.trim() );

    if( list.getLength() == 0 )
      throw new RuntimeException( "Tag with name: " + tag +
                                  " was not found in the XML-Element" );

    // As with getTagInt, surrounding whitespace makes the parse throw.
    return Long.parseLong( list.item( 0 ).getFirstChild().getNodeValue() );
  }

  /**
   * Returns the parsed long value in the specified tag
   * <p/>
   * <Tag>The Value Iam Interested in</Tag>
   * <p/>
   * Undefined result if unable to parse into a long.
   *
   * @param root   <code>Root</code> of the tag-tree for which the <code>tag</code> is sought
   * @param tag    <code>Tag in question</code>, should be matched case-sensitively
   * @param defVal Default value to be returned if the operation fails.
   * @return value inside the <code>tag</code> in question, or <code>defVal</code> if not
   *         found.
   */
  public static long getTagLong( Element root, String tag, long defVal ) {
    try {
      return Long.parseLong( root.getElementsByTagName( tag.trim() ).
          item( 0 ).getFirstChild().getNodeValue() );
    } catch( Exception exp ) {
      return defVal;
    }
  }

  /**
   * Returns the parsed boolean value in the specified tag
   * <p/>
   * <Tag>The Value Iam Interested in</Tag>
   *
   * @param root <code>Root</code> of the tag-tree for which the <code>tag</code> is sought
   * @param tag  Tag in question <p> should be matched case-sensitively
   * @return value inside the <code>tag</code> in question.
   * @throws java.lang.NullPointerException <code>root</code> element was null
   * @throws java.lang.NullPointerException <code>tag</code> was null
   * @throws java.lang.RuntimeException     <code>tag</code> was not found in the
   *                                        tag-tree.
   */
  public static boolean getTagBool( Element root, String tag ) {

    if( root == null ) throw new NullPointerException( "XML-Element  Cannot be null" );
    if( tag == null ) throw new NullPointerException( "XML-Tag-Name Cannot be null" );


    NodeList list = root.getElementsByTagName( tag.trim() );

    if( list.getLength() == 0 )
      throw new RuntimeException( "Tag with name: " + tag +
                                  " was not found in the XML-Element" );

    // Only "true" in any letter case gives true. "yes", "1" or " true" give false rather than an
    // exception.
    return Boolean.valueOf(
        list.item( 0 ).getFirstChild().getNodeValue() ).booleanValue();
  }

  /**
   * Returns the parsed boolean value in the specified tag
   * <p/>
   * <Tag>The Value Iam Interested in</Tag>
   *
   * @param root   <code>Root</code> of the tag-tree for which the <code>tag</code> is sought
   * @param tag    <code>Tag in question</code>, should be matched case-sensitively
   * @param defVal Default value to be returned if the operation fails.
   * @return value inside the <code>tag</code> in question, or <code>defVal</code> if not
   *         found.
   */
  public static boolean getTagBool( Element root, String tag, boolean defVal ) {
    try {
      // defVal comes back only when the tag is missing or empty. Text that is not recognised gives
      // false, not defVal.
      return Boolean.valueOf( root.getElementsByTagName( tag.trim() ).
          item( 0 ).getFirstChild().getNodeValue() ).booleanValue();
    } catch( Exception exp ) {
      return defVal;
    }
  }

  /** Returns the Element with the tag indicated. Returns null if the tag is
   *  not found */
  public static Element getElement( Element root, String tag ) {
    try {
      // A missing tag gives item(0) == null, which the cast passes through. A null root or tag
      // ends in the catch block.
      return (Element)root.getElementsByTagName( tag.trim() ).item( 0 );
    } catch( Exception exp ) {
      return null;
    }
  }

  public static String join( String directory, String fileName ) {
    // Only "/" is checked, so "dir" and "dir/" both give "dir/a.xml", while "dir\\" gets a "/"
    // appended.
    return
        directory +
        ( directory.endsWith( "/" ) ? "" : "/" ) + fileName;
  }

  public static void writeDocument( Document doc, String fileName ) throws Exception {
    writeDocument( doc, new File( fileName ) );
  }

  public static void writeDocument( Document doc, File file ) throws Exception {
    // Merges adjacent text nodes before the document is serialised.
    doc.normalize();
    Source source = new DOMSource( doc );
    Result result = new StreamResult( file );
    Transformer transformer = TransformerFactory.newInstance().newTransformer();

    // The file is written as UTF-16 with an XML declaration, indented by four spaces.
    transformer.setOutputProperty( OutputKeys.ENCODING, "UTF-16" );
    transformer.setOutputProperty( OutputKeys.INDENT, "yes" );
    transformer.setOutputProperty( OutputKeys.OMIT_XML_DECLARATION, "no" );
    transformer.setOutputProperty( "{http://xml.apache.org/xslt}indent-amount", "4" );
    transformer.transform( source, result );
  }

  public static Document createNewDocument() {
    Document doc = null;
    try {
      // Any failure is printed and null is returned.
      doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      return doc;
    } catch( Exception exp ) {
      exp.printStackTrace();
      return null;
    }
  }

  public static Element createTag( Document doc, String name, String value ) {
    // Name and value are trimmed. A null value throws NullPointerException, which the String
    // appendChild overload avoids by checking first.
    name = name.trim();
    value = value.trim();
    Element elem = doc.createElement( name );
    elem.appendChild( doc.createTextNode( value ) );
    return elem;
  }

  public static Element createTag( Document doc, String name, int value ) {
    name = name.trim();
    Element elem = doc.createElement( name );
    elem.appendChild( doc.createTextNode( String.valueOf( value ) ) );
    return elem;
  }

  public static Element createTag( Document doc, String name, boolean value ) {
    name = name.trim();
    Element elem = doc.createElement( name );
    elem.appendChild( doc.createTextNode( String.valueOf( value ) ) );
    return elem;
  }

  public static Element createTag( Document doc, String name, float value ) {
    name = name.trim();
    Element elem = doc.createElement( name );
    elem.appendChild( doc.createTextNode( String.valueOf( value ) ) );
    return elem;
  }

  public static Element createTag( Document doc, String name, long value ) {
    name = name.trim();
    Element elem = doc.createElement( name );
    elem.appendChild( doc.createTextNode( "" + value ) );
    return elem;
  }

  public static Element createTag( Document doc, String name, double value ) {
    name = name.trim();
    Element elem = doc.createElement( name );
    elem.appendChild( doc.createTextNode( String.valueOf( value ) ) );
    return elem;
  }

  public static Element appendChild( Document doc, Node node, String name, String value ) {
    // A null value adds nothing and returns null; the other overloads always append.
    if( value == null ) return null;
    return (Element)node.appendChild( createTag( doc, name, value ) );
  }

  public static Element appendChild( Document doc, Node node, String name, int value ) {
    return (Element)node.appendChild( createTag( doc, name, value ) );
  }

  public static Element appendChild( Document doc, Node node, String name, float value ) {
    return (Element)node.appendChild( createTag( doc, name, value ) );
  }

  public static Element appendChild( Document doc, Node node, String name, long value ) {
    return (Element)node.appendChild( createTag( doc, name, value ) );
  }

  public static Element appendChild( Document doc, Node node, String name, double value ) {
    return (Element)node.appendChild( createTag( doc, name, value ) );
  }

  public static Element appendChild( Document doc, Node node, String name, boolean value ) {
    return (Element)node.appendChild( createTag( doc, name, value ) );
  }

  /** Zips the given files and returns the archive Base64 encoded. */
  public static String zipDataFilesToBase64String( File[] files ) throws IOException {
    byte[] compressedBytes = zipDataFilesToByteArray( files );
    return Base64.getMimeEncoder().encodeToString( compressedBytes );
  }

  private static byte[] zipDataFilesToByteArray( File[] files ) throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    ZipOutputStream zos = new ZipOutputStream( baos );
    for( int i = 0; i < files.length; i++ ) {
      byte[] rawBytes = readFile( files[i] );
      // Files are stored by name only, so two files with the same name in different directories
      // make putNextEntry throw a ZipException for a duplicate entry.
      ZipEntry zipEntry = new ZipEntry( files[i].getName() );
      zos.putNextEntry( zipEntry );
      zos.write( rawBytes, 0, rawBytes.length );
      zos.closeEntry();
    }
    // The archive is complete only after close, so the bytes must be taken afterwards.
    zos.close();
    return baos.toByteArray();
  }

  public static byte[] readFile( String fullFileName ) throws IOException {
    return readFile( new File( fullFileName ) );
  }

  public static byte[] readFile( File file ) throws IOException {
    int size = (int)file.length();//May overflow
    // The array is sized from the length at the moment of the call, and the loop stops once that
    // many bytes have been copied.
    byte[] bytes = new byte[size];
    byte[] buff = new byte[128 * 1024];
    FileInputStream fis = new FileInputStream( file );
    try {
      for( int totalRead = 0; totalRead < size; ) {
        int r = fis.read( buff );
        System.arraycopy( buff, 0, bytes, totalRead, r );
        totalRead += r;
      }
    } finally {
      fis.close();
    }
    return bytes;
  }

  /**
   * Encodes the file given in to Base64
   *
   * @param fileName Full filename
   * @return Base64 String
   * @see #readFileToBase64String(java.io.File)
   */
  public static String readFileToBase64String( String fileName ) {
    return readFileToBase64String( new File( fileName ) );
  }

  /**
   * Encodes the file given in to Base64
   *
   * @param file <code>File</code> to be encoded
   * @return Base64 String
   */
  public static String readFileToBase64String( File file ) {
    // A missing file gives null without an exception; read failures are printed and also give
    // null.
    if( file.exists() ) {
      try {
        byte[] fileBytes = readFile( file );
        return Base64.getMimeEncoder().encodeToString( fileBytes );
      } catch( Exception exp ) {
        exp.printStackTrace();
      }
    }
    return null;
  }

  /**
   * Given a Base64 representation of a zip file, unzips and writes all the pieces to the given
   * <code>occasionDirectory</code>
   *
   * @param versionZipBytesBase64 Compressed version of the file in Base64 format
   * @param occasionDirectory     Directory to write the files to
   * @throws java.io.IOException Could not write files
   */
  public static void extractZipToDirectory( String versionZipBytesBase64,
                                            File occasionDirectory ) throws IOException {
    // Null input does nothing and throws nothing.
    if( versionZipBytesBase64 == null || occasionDirectory == null ) return;
    byte[] versionZipBytes = Base64.getMimeDecoder().decode( versionZipBytesBase64 );
    extractZipToDirectory( versionZipBytes, occasionDirectory );
  }

  public static void extractZipToDirectory( byte[] versionZipBytes,
                                            File directory ) throws IOException {
    if( versionZipBytes == null || directory == null ) return;
    // The target directory and its parents are created before any entry is read.
    directory.mkdirs();
    ByteArrayInputStream bais = new ByteArrayInputStream( versionZipBytes );
    ZipInputStream zis = new ZipInputStream( bais );
    ZipEntry zipEntry = zis.getNextEntry();
    while( zipEntry != null ) {

      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      byte[] buff = new byte[16384];
      // Each entry is fully buffered in memory before it is written. read returns -1 at the end of
      // the entry, which ends the loop.
      int bytesRead = zis.read( buff );
      while( bytesRead > 0 ) {
        baos.write( buff, 0, bytesRead );
        bytesRead = zis.read( buff );
      }
      byte[] uncompressedBytes = baos.toByteArray();
      File aFile = new File( directory, zipEntry.getName() );
      // entries that would resolve outside the target directory are skipped
      if( aFile.getCanonicalPath().startsWith( directory.getCanonicalPath() + File.separator ) ) {
        // A folder entry only makes its folder; a file's folders are made first, as an archive
        // need not list them before the file.
        if( zipEntry.isDirectory() ) {
          aFile.mkdirs();
        } else {
          aFile.getParentFile().mkdirs();
          FileOutputStream fos1 = new FileOutputStream( aFile );
          try {
            fos1.write( uncompressedBytes );
            fos1.flush();
          } finally {
            fos1.close();
          }
        }
      }
      zipEntry = zis.getNextEntry();
    }
    zis.close();
  }

  public static String getDocumentString( Document doc ) throws Exception {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    doc.normalize();
    Source source = new DOMSource( doc );
    Result result = new StreamResult( baos );
    Transformer transformer = TransformerFactory.newInstance().newTransformer();

    // The declaration and the decoding below use the same charset, so the returned text matches
    // what the transformer produced.
    transformer.setOutputProperty( OutputKeys.ENCODING, "UTF8" );
    transformer.setOutputProperty( OutputKeys.INDENT, "yes" );
    transformer.setOutputProperty( OutputKeys.OMIT_XML_DECLARATION, "no" );
    transformer.setOutputProperty( "{http://xml.apache.org/xslt}indent-amount", "4" );
    transformer.transform( source, result );
    return new String( baos.toByteArray(), "UTF8" );
  }

  /**
   * Filled on first use by the resource lookups in getDocument and getDocumentElement.
   */
  static Class parseUtilsClass;

  static Class classForName( String className ) {
    try {
      return Class.forName( className );
    } catch( ClassNotFoundException e ) {
      // Turns the checked exception into an error so callers need no throws clause.
      throw new NoClassDefFoundError( e.getMessage() );
    }
  }

  /**
   * Read-only view of l1 followed by l2. With lengths 2 and 3, item(3) returns l2.item(1).
   */
  public static class NodeListMerge implements NodeList {

    NodeList m_list1;

    NodeList m_list2;

    int m_listLength1 = 0;

    int m_listLength2 = 0;

    public NodeListMerge( NodeList l1, NodeList l2 ) {
      m_list1 = l1;
      m_list2 = l2;
      // Lengths are read once here, so later changes to live lists do not change getLength. A null
      // list throws NullPointerException.
      m_listLength1 = m_list1.getLength();
      m_listLength2 = m_list2.getLength();
    }

    public Node item( int index ) {
      if( index < m_listLength1 )
        return m_list1.item( index );
      else
        return m_list2.item( index - m_listLength1 );
    }

    public int getLength() {
      return m_listLength1 + m_listLength2;
    }
  }
}

package dornevia.parsers;

import java.io.File;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import dornevia.utils.PropertyBag;

/**
 * Builds property bags from xml files: each tag is a property, with its text.
 */
public class PropertyParser {

  /**
   * The file is read from the file system when it exists, else from the class path. An unreadable
   * file gives an empty bag.
   */
  public static PropertyBag parse( String fileName ) {
    PropertyBag bag = new PropertyBag();
    File file = new File( fileName );
    Element root = file.exists() ? ParseUtils.getDocumentElement( file ) :
                                   ParseUtils.getDocumentElement( fileName );
    if( root == null ) return bag;
    NodeList list = root.getElementsByTagName( "*" );
    for( int i = 0; i < list.getLength(); i++ ) {
      Element element = (Element)list.item( i );
      bag.put( element.getTagName(), element.getTextContent().trim() );
    }
    return bag;
  }
}

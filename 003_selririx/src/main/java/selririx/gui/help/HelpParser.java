/*
 * Reads a help XML file into a tree of HelpElement objects. Both public entry points load the
 * document's root element, walk it recursively into a throwaway parent, and return that parent's
 * children, so the root element itself never becomes a topic and its child elements become the
 * top-level topics. Only element nodes become topics; text and comment nodes between them are
 * skipped, and each topic's id, name and url come from its attributes.
 */
package selririx.gui.help;

import java.io.File;
import java.net.URL;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import dornevia.parsers.ParseUtils;

public class HelpParser {

	public static HelpElement[] parse(File file) throws Exception {
		return parse(file.toURL());
	}
	
	public static HelpElement[] parse(URL url) throws Exception {
		HelpElement parent = new HelpElement();
		Element root = ParseUtils.getDocumentElement(url);
		parse(root, parent);
		return parent.getList();
	}
	
	private static void parse(Element root, HelpElement parent) throws Exception {
		NodeList list = root.getChildNodes();
		for (int i=0; i < list.getLength(); i++) {
			if (list.item(i) instanceof Element) {
				Element topicElement = (Element) list.item(i);
				String id = topicElement.getAttribute("id");
				String name = topicElement.getAttribute("name");
				String url = topicElement.getAttribute("url");
				HelpElement subElement = new HelpElement();
				subElement.id = id;
				subElement.name = name;
				subElement.url = url;
				parse(topicElement, subElement);
				parent.add(subElement);
			}
		}
	}
	
	
}

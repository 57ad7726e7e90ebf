package meltevel.syntax;

import java.io.File;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import meltevel.XMLParser;
import meltevel.log.Log;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Registry of the syntax definitions listed in a catalog file. Each catalog entry names a grammar
 * file, which is resolved against the catalog's own directory. Loading another catalog adds its
 * syntaxes; one with a name already known replaces the old definition.
 */
public class SyntaxFactory {
	private static File moCatalog;
	private static Vector mvSyntaxes = new Vector();
	private static Hashtable mhSyntaxes = new Hashtable();

	/** Not instantiable. */
	private SyntaxFactory() {
	}

	public static synchronized void setSyntaxCatalog(File aoCatalog) {
		moCatalog = aoCatalog;
	}

	/**
	 * Loads the catalog and every grammar it lists. Returns false if the catalog or a grammar could
	 * not be read; never throws, as it runs from class initializers.
	 */
	public static synchronized boolean loadSyntaxes() {
		try {
			if(moCatalog == null)
				return false;
			File oDirectory = moCatalog.getAbsoluteFile().getParentFile();
			CatalogHandler oCatalogHandler = new CatalogHandler();
			XMLParser.parse(moCatalog, oCatalogHandler);
			boolean bLoaded = oCatalogHandler.mbComplete;
			// Grammars are read after the catalog, as the shared parser can not be re-entered.
			for(int iIndex = 0; iIndex < oCatalogHandler.mvEntries.size(); iIndex++) {
				Attributes oEntry = (Attributes) oCatalogHandler.mvEntries.get(iIndex);
				String sName = oEntry.getValue("name");
				String sGrammar = oEntry.getValue("grammar");
				if(sName == null || sGrammar == null) {
					Log.write(Log.ERROR, "Syntax catalog entry without name or grammar in " + moCatalog);
					bLoaded = false;
					continue;
				}
				File oGrammar = new File(sGrammar);
				if(!oGrammar.isAbsolute())
					oGrammar = new File(oDirectory, sGrammar);
				GrammarHandler oGrammarHandler = new GrammarHandler();
				XMLParser.parse(oGrammar, oGrammarHandler);
				if(!oGrammarHandler.mbComplete) {
					Log.write(Log.ERROR, "Failed to load syntax grammar: " + oGrammar);
					bLoaded = false;
					continue;
				}
				addSyntax(new Syntax(sName, oEntry.getValue("files"), oEntry.getValue("firstline"),
					new TokenMarker(oGrammarHandler.moRuleSet)));
			}
			return bLoaded;
		} catch(Exception aoException) {
			Log.write(Log.ERROR, aoException);
			return false;
		}
	}

	/**
	 * Never null; empty until a catalog is loaded.
	 */
	public static synchronized Syntax[] getSyntaxes() {
		return (Syntax[]) mvSyntaxes.toArray(new Syntax[mvSyntaxes.size()]);
	}

	/**
	 * Returns the shared instance, so changes to its keyword map reach every document using it.
	 * Null if the name is unknown.
	 */
	public static synchronized Syntax getSyntax(String asName) {
		return asName == null ? null : (Syntax) mhSyntaxes.get(asName);
	}

	private static void addSyntax(Syntax aoSyntax) {
		Syntax oOld = (Syntax) mhSyntaxes.put(aoSyntax.getName(), aoSyntax);
		int iIndex = mvSyntaxes.indexOf(oOld);
		if(iIndex < 0)
			mvSyntaxes.add(aoSyntax);
		else
			mvSyntaxes.set(iIndex, aoSyntax);
	}

	/**
	 * Collects the attributes of every syntax element of the catalog.
	 */
	private static class CatalogHandler extends DefaultHandler {
		private Vector mvEntries = new Vector();
		private boolean mbComplete;

		public void startElement(String asURI, String asLocalName, String asName, Attributes aoAttributes) {
			if("syntax".equals(asName))
				mvEntries.add(new AttributesImpl(aoAttributes));
		}

		public void endDocument() {
			mbComplete = true;
		}
	}

	/**
	 * Builds the rule set of a grammar file.
	 */
	private static class GrammarHandler extends DefaultHandler {
		private RuleSet moRuleSet;
		private StringBuffer moText = new StringBuffer();
		private byte mbTextId;
		private boolean mbComplete;

		public void startElement(String asURI, String asLocalName, String asName, Attributes aoAttributes) {
			moText.setLength(0);
			if("grammar".equals(asName)) {
				moRuleSet = new RuleSet("true".equals(aoAttributes.getValue("ignorecase")));
			} else if("span".equals(asName)) {
				byte bId = getId(aoAttributes.getValue("type"));
				String sEscape = aoAttributes.getValue("escape");
				if(bId >= 0)
					moRuleSet.addSpan(new RuleSet.Span(bId, aoAttributes.getValue("begin"), aoAttributes.getValue("end"),
						sEscape == null || sEscape.length() == 0 ? 0 : sEscape.charAt(0),
						!"false".equals(aoAttributes.getValue("multiline")),
						"true".equals(aoAttributes.getValue("linestart"))));
			} else if("operators".equals(asName) || "keywords".equals(asName)) {
				mbTextId = getId(aoAttributes.getValue("type"));
			}
		}

		public void characters(char[] aText, int aiStart, int aiLength) {
			moText.append(aText, aiStart, aiLength);
		}

		public void endElement(String asURI, String asLocalName, String asName) {
			if(mbTextId < 0 || !("operators".equals(asName) || "keywords".equals(asName)))
				return;
			StringTokenizer oWords = new StringTokenizer(moText.toString());
			while(oWords.hasMoreTokens()) {
				if("operators".equals(asName))
					moRuleSet.addOperator(oWords.nextToken(), mbTextId);
				else
					moRuleSet.getKeywords().add(oWords.nextToken(), mbTextId);
			}
		}

		public void endDocument() {
			mbComplete = moRuleSet != null;
		}

		private static byte getId(String asType) {
			byte bId = Token.getId(asType);
			if(bId < 0)
				Log.write(Log.ERROR, "Unknown token type in syntax grammar: " + asType);
			return bId;
		}
	}
}

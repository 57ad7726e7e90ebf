/*
 * Loads the syntax grammars from a catalog file, then lets a few words in the wct grammar switch
 * between keyword and plain text to follow the sugar settings. init runs once, guarded by the
 * flag. It loads the catalog, fetches the wct and wcl syntaxes, records the token ids that case,
 * of, true, false and list have in wct, and then applies the current settings. refreshSyntax
 * writes either the recorded id or 0 into the wct keyword map for each of those words.
 * refreshSyntax needs init to have run first, because it reads TEXT_SYNTAX and the recorded ids.
 * refreshCodeTextEditor then asks every open editor to reload its syntax.
 */
package selririx.gui.syntaxutils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.text.Segment;

import meltevel.syntax.KeywordMap;
import meltevel.syntax.Syntax;
import meltevel.syntax.SyntaxFactory;

import selririx.general.SugarHandler;
import selririx.gui.CodeTextEditor;
import selririx.gui.WhileIDE;

/** Handles syntax grammar for WCL and WCT */
public class WideSyntaxHandler {

	private static boolean initilized = false;

	/**
	 * Maps each switchable keyword to the Byte token id it had when the grammar was loaded; this
	 * is the only place the original id survives once a keyword is disabled.
	 */
	private static Map dynamicKeywords = new HashMap();
	
	private static Syntax TEXT_SYNTAX;
	private static Syntax LIST_SYNTAX;

	public static void init() {
		if (initilized) {
			return;
		}
		loadSyntaxGrammars();

		// Disabelling Magic Keywords
		TEXT_SYNTAX = SyntaxFactory.getSyntax("wct");
		LIST_SYNTAX = SyntaxFactory.getSyntax("wcl");

		saveDynamicKeyword(TEXT_SYNTAX, "case");
		saveDynamicKeyword(TEXT_SYNTAX, "of");
		saveDynamicKeyword(TEXT_SYNTAX, "true");
		saveDynamicKeyword(TEXT_SYNTAX, "false");
		saveDynamicKeyword(TEXT_SYNTAX, "list");

		// The ids are all saved before this first refresh, so the values captured are the
		// grammar's own and not the 0 a disabled keyword would report.
		refreshSyntax();

		initilized = true;
	}

	public static void refreshSyntax() {

		setKeywordEnabled(TEXT_SYNTAX, "case", SugarHandler.isCaseSugarActive());
		setKeywordEnabled(TEXT_SYNTAX, "of", SugarHandler.isCaseSugarActive());
		setKeywordEnabled(TEXT_SYNTAX, "true", SugarHandler.isBooleansSugarActive());
		setKeywordEnabled(TEXT_SYNTAX, "false", SugarHandler.isBooleansSugarActive());
		setKeywordEnabled(TEXT_SYNTAX, "list", SugarHandler.isListSuagrActive());
	
	}

	public static void refreshCodeTextEditor(){
		
		// Reads the editors from the static WhileIDE.ide at call time, so it must be set before
		// this is called.
		WhileIDE ide = WhileIDE.ide;
		CodeTextEditor[] editors = ide.getCodeTextEditors();
		for (int i = 0; i < editors.length; i++) {
			CodeTextEditor editor = editors[i];
			editor.reloadSyntax();
		}
	}
	
	private static void setKeywordEnabled(Syntax syntax, String keyword, boolean enabled) {
		KeywordMap keywordMap = syntax.getTokenMarker().getMainRuleSet().getKeywords();

		if (enabled) {

			// Restores the id captured at init; a keyword never passed to saveDynamicKeyword has
			// no entry, and unboxing that null would throw a NullPointerException.
			keywordMap.add(keyword, ((Byte) dynamicKeywords.get(keyword)).byteValue());

		} else {

			// Disabling stores token id 0 under the keyword, overwriting the entry instead of
			// removing it.
			keywordMap.add(keyword, (byte) 0);
		}

	}

	private static void saveDynamicKeyword(Syntax syntax, String keyword) {
		KeywordMap keywordMap = syntax.getTokenMarker().getMainRuleSet().getKeywords();

		// Get ID for keyword
		Segment segment = new Segment(keyword.toCharArray(), 0, keyword.length());
		// Looks up the whole word, from offset 0 for its full length, to read the id the grammar
		// assigned to it; after a disable this would return 0, so it must run before any refresh.
		byte keywordId = keywordMap.lookup(segment, 0, segment.count);

		dynamicKeywords.put(keyword, new Byte(keywordId));
	}

	private static void loadSyntaxGrammars() {

		// The catalog path is resolved against the process working directory, so starting the
		// program from another directory reads a different etc folder.
		String sHomeDirectory = System.getProperty("user.dir");
		File oEtc = new File(sHomeDirectory, "etc");
		File oCatalog = new File(oEtc, "syntax.catalog.xml");
		SyntaxFactory.setSyntaxCatalog(oCatalog);
		SyntaxFactory.loadSyntaxes();

	}

}

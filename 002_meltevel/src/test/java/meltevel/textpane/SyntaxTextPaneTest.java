/*
 * Writes a syntax catalog and one grammar named test into a temporary etc directory, points
 * SyntaxFactory at it in @BeforeAll and keeps the loaded syntax in a static field. The tests put
 * text into a SyntaxDocument, set that syntax and read each line's tokens as id:length pairs, or
 * paint a SyntaxTextPane into an image and look for a colour. The keyword test changes the
 * keywords of the shared syntax, and they stay changed for any later use in the class.
 */
package meltevel.textpane;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.undo.UndoManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import meltevel.syntax.Syntax;
import meltevel.syntax.SyntaxFactory;
import meltevel.syntax.Token;

/**
 * The tokenizer's rules as the text pane paints them, with a grammar from a catalog of its own,
 * as the While IDE loads one beside the program's.
 */
class SyntaxTextPaneTest {
	@TempDir
	static File dir;
	static Syntax syntax;

	@BeforeAll
	static void loadCatalog() throws Exception {
		File oEtc = new File(dir, "etc");
		new File(oEtc, "syntax").mkdirs();
		Files.writeString(new File(oEtc, "syntax.catalog.xml").toPath(),
			"<catalog><syntax name=\"test\" grammar=\"syntax/test.xml\" files=\"*.tst\" firstline=\"^#!tst\"/></catalog>");
		Files.writeString(new File(oEtc, "syntax/test.xml").toPath(),
			"<grammar ignorecase=\"true\"><span type=\"comment1\" begin=\"/*\" end=\"*/\"/>"
			+ "<span type=\"literal1\" begin=\"&quot;\" end=\"&quot;\" multiline=\"false\"/>"
			+ "<keywords type=\"keyword1\">case of</keywords></grammar>");
		// A missing catalog makes loadSyntaxes return false, while getSyntaxes still gives a
		// non-null result.
		SyntaxFactory.setSyntaxCatalog(new File(dir, "missing.xml"));
		assertFalse(SyntaxFactory.loadSyntaxes());
		assertNotNull(SyntaxFactory.getSyntaxes());
		SyntaxFactory.setSyntaxCatalog(new File(oEtc, "syntax.catalog.xml"));
		assertTrue(SyntaxFactory.loadSyntaxes());
		syntax = SyntaxFactory.getSyntax("test");
		assertTrue(syntax.accept("a.tst", null));
		assertFalse(syntax.accept("a.txt", null));
		assertTrue(syntax.accept("a", "#!tst -x"));
	}

	static String tokens(SyntaxDocument aoDocument, int aiLine) {
		StringBuilder oText = new StringBuilder();
		for(Object oToken : aoDocument.getLineTokens(aiLine))
			oText.append(((Token) oToken).id).append(':').append(((Token) oToken).length).append(' ');
		return oText.toString().trim();
	}

	static SyntaxDocument document(String asText) throws Exception {
		SyntaxDocument oDocument = new SyntaxDocument();
		oDocument.insertString(0, asText, null);
		oDocument.setSyntax(syntax);
		return oDocument;
	}

	@Test
	void commentOverLinesColoursTheLinesUpToItsEndAndFollowsEditsAndUndo() throws Exception {
		SyntaxDocument oDocument = document("a /* b\nCASE \"x\nd */ e \"y\"");
		UndoManager oUndo = new UndoManager();
		oDocument.addUndoableEditListener(oUndo);
		assertEquals("0:2 1:4", tokens(oDocument, 0));
		assertEquals("1:7", tokens(oDocument, 1));
		assertEquals("1:4 0:3 5:3", tokens(oDocument, 2));
		oDocument.remove(2, 2);
		// Without the comment the keyword shows (ignoring case) and the unclosed literal ends at the line's end
		assertEquals("7:4 0:1 5:2", tokens(oDocument, 1));
		assertEquals("0:7 5:3", tokens(oDocument, 2));
		oUndo.undo();
		assertEquals("1:7", tokens(oDocument, 1));
	}

	static boolean paints(SyntaxTextPane aoPane, Color aoColor) throws Exception {
		// Paints on the event thread at 300 by 40 pixels, then scans every pixel for an exact RGB
		// match with the colour.
		BufferedImage oImage = new BufferedImage(300, 40, BufferedImage.TYPE_INT_RGB);
		EventQueue.invokeAndWait(() -> {
			aoPane.setSize(300, 40);
			aoPane.paint(oImage.getGraphics());
		});
		for(int iY = 0; iY < oImage.getHeight(); iY++)
			for(int iX = 0; iX < oImage.getWidth(); iX++)
				if(oImage.getRGB(iX, iY) == aoColor.getRGB())
					return true;
		return false;
	}

	@Test
	void keywordSetTo0PaintsPlainOnceTheSameSyntaxIsSetAgain() throws Exception {
		SyntaxDocument oDocument = document("of x");
		SyntaxTextPane oPane = new SyntaxTextPane();
		oPane.setDocument(oDocument);
		// The colour the pane's styles give KEYWORD1, used to detect the keyword "of" in the
		// painting.
		Color oKeyword = oPane.getSyntaxStyles()[Token.KEYWORD1].getForeground();
		assertTrue(paints(oPane, oKeyword));

		List<DocumentEvent.EventType> lEvents = new ArrayList<DocumentEvent.EventType>();
		oDocument.addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent aoEvent) { lEvents.add(aoEvent.getType()); }
			public void removeUpdate(DocumentEvent aoEvent) { lEvents.add(aoEvent.getType()); }
			public void changedUpdate(DocumentEvent aoEvent) { lEvents.add(aoEvent.getType()); }
		});
		UndoManager oUndo = new UndoManager();
		oDocument.addUndoableEditListener(oUndo);
		// Maps "of" to id 0 in the main rule set's keywords of the shared syntax.
		syntax.getTokenMarker().getMainRuleSet().getKeywords().add("of", (byte) 0);
		// Setting the same syntax again must re-tokenize, firing a single CHANGE event and no
		// undoable edit; afterwards "of x" is one token and the keyword colour is gone.
		oDocument.setSyntax(oDocument.getSyntax());
		assertEquals(List.of(DocumentEvent.EventType.CHANGE), lEvents);
		assertFalse(oUndo.canUndo());
		assertFalse(paints(oPane, oKeyword));
		assertEquals("0:4", tokens(oDocument, 0));
	}
}

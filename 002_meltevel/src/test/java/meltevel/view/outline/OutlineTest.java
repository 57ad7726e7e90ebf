/*
 * Builds Java outlines without starting the program: the syntax catalog is loaded once from the
 * home directory, and each test writes source to a temporary file, reads it into a SyntaxDocument
 * with the java syntax, and hands that to OutlineModelFactory.createModel. render turns the
 * resulting Node tree into text, one line per node, indented two spaces per level, with the name
 * of the node's icon, so whole outlines compare as strings. The last test checks the DataNode
 * modified flag on a parent and child on its own.
 */
package meltevel.view.outline;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import javax.swing.text.Position;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import meltevel.Startup;
import meltevel.data.DataNode;
import meltevel.data.Node;
import meltevel.gui.IconCache;
import meltevel.syntax.SyntaxFactory;
import meltevel.textpane.SyntaxDocument;

class OutlineTest {
	@TempDir
	File dir;

	static final String SOURCE = String.join("\n",
			"package demo.shapes;",
			"",
			"import java.util.List;",
			"import java.io.File;",
			"",
			"/* class Hidden { } in a",
			"   comment over two lines */",
			"public class Shape {",
			"\tprivate int miSides, miSize;",
			"\tString msName = \"void fake() {\";",
			"\tpublic Shape(int aiSides) { miSides = aiSides; }",
			"\tpublic int getSides() { return miSides; }",
			"\tinterface Visitor {",
			"\t\tvoid visit(Shape aoShape);",
			"\t}",
			"}",
			"");

	static final String[] ICONS = { "java.package", "java.import", "java.class", "java.field", "java.constructor",
			"java.method", "java.nested.interface", "error" };

	@BeforeAll
	static void loadSyntaxes() {
		// As the Editor's class initializer does.
		SyntaxFactory.setSyntaxCatalog(new File(new File(Startup.getHomeDirectory(), "etc"), "syntax.catalog.xml"));
		// Without the loaded syntaxes, getSyntax("java") in load would have no syntax to hand the
		// document.
		assertTrue(SyntaxFactory.loadSyntaxes());
	}

	/** The document as the Editor fills it from a file, with the syntax its resource type names. */
	SyntaxDocument load(String source) throws Exception {
		File file = new File(dir, "Shape.java");
		Files.writeString(file.toPath(), source);
		SyntaxDocument document = new SyntaxDocument();
		document.insertString(0, Files.readString(file.toPath()), null);
		document.setSyntax(SyntaxFactory.getSyntax("java"));
		return document;
	}

	/** One line per node: indent, name and the name of its icon. */
	static void render(Node node, String indent, StringBuilder text) {
		for (int index = 0; index < node.getChildCount(); index++) {
			Node child = node.getChild(index);
			// "?" marks a node whose icon matches none of ICONS. The match is by reference, so a
			// node counts only if it holds the very object IconCache returns for that name.
			String icon = "?";
			for (String name : ICONS)
				if (IconCache.getIcon(name) == child.getResource("display.icon"))
					icon = name;
			text.append(indent).append(child.getResource("display.name")).append(" ").append(icon).append("\n");
			render(child, indent + "  ", text);
		}
	}

	static String render(Node root) {
		StringBuilder text = new StringBuilder();
		render(root, "", text);
		return text.toString();
	}

	static Node find(Node node, String name) {
		for (int index = 0; index < node.getChildCount(); index++) {
			Node child = node.getChild(index);
			// Pre-order: a node is checked before its children, so "Shape" finds the class before
			// its constructor of the same name, which sits below it.
			Node found = name.equals(child.getResource("display.name")) ? child : find(child, name);
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	void outlineOfAJavaFileListsItsDeclarationsWithIcons() throws Exception {
		OutlineModel model = OutlineModelFactory.createModel((Object) load(SOURCE));
		// The commented "class Hidden" and the string "void fake() {" give no nodes. Both imports
		// share one "import ..." node, and "miSides, miSize" gives two fields.
		assertEquals(String.join("\n",
				"demo.shapes java.package",
				"import ... java.import",
				"Shape java.class",
				"  miSides java.field",
				"  miSize java.field",
				"  msName java.field",
				"  Shape java.constructor",
				"  getSides java.method",
				"  Visitor java.nested.interface",
				"    visit java.method",
				""), render((Node) model.getRoot()));
	}

	@Test
	void nodeLinksPointAtTheDeclarationAndFollowEdits() throws Exception {
		SyntaxDocument document = load(SOURCE);
		Node root = (Node) OutlineModelFactory.createModel((Object) document).getRoot();
		Position link = (Position) find(root, "getSides").getResource("link");
		// The link points at the start of the declaration including its modifiers; inserting "//
		// new\n", 7 characters, at offset 0 moves it by 7 because a Position follows edits.
		assertEquals(SOURCE.indexOf("public int getSides"), link.getOffset());
		document.insertString(0, "// new\n", null);
		assertEquals(SOURCE.indexOf("public int getSides") + 7, link.getOffset());
		Position end = (Position) find(root, "Shape").getResource("end");
		// SOURCE ends with "}\n", so the class's end sits at the final newline, right after the
		// closing brace.
		assertEquals(document.getLength() - 1, end.getOffset());
	}

	@Test
	void onlyJavaDocumentsGetAnOutline() throws Exception {
		SyntaxDocument document = load(SOURCE);
		document.setSyntax(null);
		// A document without a syntax yields null rather than an empty model.
		assertNull(OutlineModelFactory.createModel((Object) document));
	}

	@Test
	void aSecondPublicClassIsReportedAsAnError() throws Exception {
		Node root = (Node) OutlineModelFactory.createModel((Object) load("public class A { }\npublic class B { }\n")).getRoot();
		// The error becomes a node at the top level, placed between the two classes.
		assertEquals(String.join("\n",
				"A java.class",
				"Can not have more than one public class or interface. error",
				"B java.class",
				""), render(root));
	}

	@Test
	void aClassExtendingAGenericTypeHoldsItsMembers() throws Exception {
		Node root = (Node) OutlineModelFactory.createModel((Object) load("public class A extends Base<K, V> {\n\tint f;\n}\nclass D { }\n")).getRoot();
		// The comma in "Base<K, V>" must not end A's header early: f stays inside A and D stays at
		// the top.
		assertEquals(String.join("\n",
				"A java.class",
				"  f java.field",
				"D java.class",
				""), render(root));
	}

	@Test
	void aNodesOwnChangeOutlivesItsSavedChild() {
		DataNode parent = new DataNode(), child = new DataNode();
		parent.setModifiedFlagEnabled(true);
		child.setModifiedFlagEnabled(true);
		parent.add(child);
		// The parent is cleared first, then the child changes and the parent changes on its own.
		// Clearing only the child afterwards must leave the parent marked, since its own change is
		// unsaved.
		parent.setModified(false);
		child.set("text", "edited");
		parent.set("name", "renamed");
		child.setModified(false);
		assertTrue(parent.isModified());
	}
}

/*
 * Tests WhileCompiler3, which turns While source into list code, and WhileConcreteCompiler2, which
 * turns list code back into text. Most tests compile a source string, run the result on a textual
 * input through WhileTest and compare the output as WhileUtils.toList prints it. Error cases go
 * through error, which expects a WCCException and returns it so its line and message can be
 * checked. The SugarHandler switches are static and shared by every compile, so allSugarsOn turns
 * all four back on after each test.
 */
package selririx.cid;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import selririx.general.SugarHandler;

class WhileCompilerTest {

	static final String REVERSE =
		"read X\n" +
		"    // reverse a list\n" +
		"    Y := nil;\n" +
		"    while X do\n" +
		"        Y := cons hd X Y;\n" +
		"        X := tl X\n" +
		"write Y\n";

	@AfterEach
	void allSugarsOn() {
		sugars(true);
	}

	static void sugars(boolean on) {
		SugarHandler.setBooleansSugarActive(on);
		SugarHandler.setListSuagrActive(on);
		SugarHandler.setElseSugarActive(on);
		SugarHandler.setCaseSugarActive(on);
	}

	/**
	 * Passes no directory; in this file only the invocation test needs one to resolve files.
	 */
	static String compile(String source) throws Exception {
		return compile(null, source);
	}

	/** Compiles as the IDE does, with invocations and citations resolved in dir. */
	static String compile(File dir, String source) throws Exception {
		WhileCompiler3 compiler = new WhileCompiler3(dir, new BufferedReader(new StringReader(source)));
		compiler.compile();
		return compiler.getConcreteCode();
	}

	/**
	 * Inputs use tree text where a number is a list of nils, so 2 prints as (nil nil).
	 */
	static String run(String listCode, String input) throws Exception {
		return WhileUtils.toList(new WhileTest(listCode, input).getResult());
	}

	static WCCException error(String source) {
		return assertThrows(WCCException.class, () -> compile(source));
	}

	@Test
	void eachSugarCompilesOnlyWhenSwitchedOn() throws Exception {
		String booleans = "read X\n    Y := true\nwrite Y\n";
		String list = "read X\n    Y := (list X nil)\nwrite Y\n";
		String caseOf = "read X\n    case X of\n        (a.b) => Y := b\nwrite Y\n";
		// true compiles to (nil); (list X nil) with X = (nil) gives ((nil) nil); on (1 2) the
		// pattern (a.b) binds b to the tail (2), which prints as ((nil nil)).
		assertEquals("(nil)", run(compile(booleans), "nil"));
		assertEquals("((nil) nil)", run(compile(list), "(nil)"));
		assertEquals("((nil nil))", run(compile(caseOf), "(1 2)"));

		sugars(false);
		// true is then an ordinary variable, which reads as nil
		assertEquals("nil", run(compile(booleans), "nil"));
		// With list sugar off, the message names the offending token, the opening parenthesis.
		assertEquals("Illegal Var Name: (", error(list).getMessage());
		assertEquals("Cannot resolve command from text: case X of", error(caseOf).getMessage());
	}

	@Test
	void syntaxErrorsReportTheirLine() {
		WCCException exp = error("read X\n    Y := X;\n    do it\nwrite Y\n");
		assertEquals(3, exp.line);
		assertEquals("Cannot resolve command from text: do it", exp.getMessage());
		assertEquals(5, error("read X\n    Y := X\nwrite Y\n\nY\n").line);
		assertEquals("Illegal Var Name: Y Z", error("read X\n    Y := X\nwrite Y Z\n").getMessage());
		// A cons with one argument is reported on its own line, 2.
		assertEquals(2, error("read X\n    Y := cons X\nwrite Y\n").line);
		// the line is carried once, by the exception, not in the message as well
		assertEquals("'then' expected at end of line", error("read X\n    if X\n        Y := X\nwrite Y\n").getMessage());
	}

	@Test
	void invokesAnotherProgramAndCitesAFile(@TempDir Path dir) throws Exception {
		// <add.wcl> is resolved in dir, and the cited 'three.txt' supplies 3, so an input of 2
		// gives five nils.
		Files.writeString(dir.resolve("add.wcl"), Files.readString(Path.of("Study/AddNumbers.wcl")));
		Files.writeString(dir.resolve("three.txt"), "3\n");
		String code = compile(dir.toFile(), "read X\n    Y := <add.wcl> (list X 'three.txt')\nwrite Y\n");
		assertEquals("(nil nil nil nil nil)", run(code, "2"));

		Files.writeString(dir.resolve("bad.wcl"), "(nil)");
		WCCException exp = assertThrows(WCCException.class,
				() -> compile(dir.toFile(), "read X\n    Y := <bad.wcl> X\nwrite Y\n"));
		assertEquals(2, exp.line);
		assertTrue(exp.getMessage().endsWith("bad.wcl is not a legal .wcl program"));
	}

	@Test
	void aVarIndexWhoseLastHeadIsNotNilIsNoNumber() throws Exception {
		WhileConcreteCompiler2 decompiler = new WhileConcreteCompiler2("((var ((nil.nil).nil)) (:= (var nil) (var nil)) (var nil))");
		assertThrows(WCCException.class, decompiler::compile);
	}

	@Test
	void decompilesListNotationBack() throws Exception {
		WhileConcreteCompiler2 decompiler = new WhileConcreteCompiler2(compile(REVERSE));
		decompiler.compile();
		String text = decompiler.getConcreteCode();
		assertEquals("read var0\n    var1 := \"nil\";\n    while var0 do\n        var1 := cons hd var0 var1;\n"
				+ "        var0 := tl var0\nwrite var1", text);
		assertEquals(compile(REVERSE), compile(text));
		assertEquals(new File("d", "p_decompiled.while"), decompiler.getOutputFile(new File("d", "p.wcl")));
	}

	@Test
	void semicolonSeparatesCommandsButMayNotEndABranchOrTheProgram() throws Exception {
		assertEquals(2, error("read X\n    Y := X\n    X := Y\nwrite X\n").line);
		assertEquals(3, error("read X\n    Y := X;\n    X := Y;\nwrite X\n").line);
		assertEquals("Command should not end with ';'",
				error("read X\n    if X then\n        X := nil;\n    else\n        X := X\nwrite X\n").getMessage());
		// the last assignment of a loop body separates the loop from what follows
		assertEquals(3, error("read X\n    while X do\n        X := tl X\n    Y := X\nwrite Y\n").line);
		// With ';' after the loop body, the same program compiles without an exception.
		compile("read X\n    while X do\n        X := tl X;\n    Y := X\nwrite Y\n");
	}

	@Test
	void ifWithoutElseOnlyUnderTheElseSugar() throws Exception {
		// Input (nil) sets Y to (nil) and the if clears it; input nil leaves Y nil; both print
		// nil.
		String source = "read X\n    Y := X;\n    if X then\n        Y := nil\nwrite Y\n";
		String code = compile(source);
		assertEquals("nil", run(code, "(nil)"));
		assertEquals("nil", run(code, "nil"));

		SugarHandler.setElseSugarActive(false);
		WCCException exp = error(source);
		assertEquals("'else' expected", exp.getMessage());
		// Without the sugar, the missing else is reported on the write line, 5.
		assertEquals(5, exp.line);
	}

	@Test
	void casePatternBindsItsVariables() throws Exception {
		// On (1 2) the pattern binds a = 1, b = 2 and c = nil, so (list b a c) prints ((nil nil)
		// (nil) nil).
		String code = compile("read X\n    case X of\n        (a.(b.c)) => Y := (list b a c);\n"
				+ "        z => Y := z\nwrite Y\n");
		assertEquals("((nil nil) (nil) nil)", run(code, "(1 2)"));
		// (a.(b.c)) does not match a one-item list, so z binds the whole value
		assertEquals("((nil))", run(code, "(1)"));
		assertEquals("Duplicate declaration of Pattern Variable: a",
				error("read X\n    case X of\n        (a.a) => Y := a\nwrite Y\n").getCause().getMessage());
	}

	@Test
	void namesDifferingOnlyInCaseGiveAWarning() throws Exception {
		// This constructor takes the source text itself, with no directory.
		WhileCompiler3 compiler = new WhileCompiler3("read X\n    x := X;\n    Y := x\nwrite Y\n");
		compiler.compile();
		assertEquals(1, compiler.getWarningCount());
		CompileWarningEqualVariables warning = (CompileWarningEqualVariables) compiler.getWarnings()[0];
		// The names are compared as sets, since the order of getVars is not checked.
		assertEquals(new HashSet(Arrays.asList("X", "x")), new HashSet(Arrays.asList(warning.getVars())));
	}
}

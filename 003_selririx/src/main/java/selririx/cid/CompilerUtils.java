/*
 * Static helpers for the compiler: boolean assignments encoded as (QUOTE (NIL)) for true and
 * (QUOTE NIL) for false, the identifier check used for variable and pattern names, and the
 * self-assignment used as an else branch.
 */
package selririx.cid;

import java.util.ArrayList;

import selririx.cid.commands.AssignCommand;
import selririx.cid.commands.Command;
import selririx.general.SugarHandler;

class CompilerUtils {

	public static AssignCommand getAssignBoolean(String varName, boolean value) {
		AssignCommand assign = new AssignCommand();
		assign.var = varName;
		if (value) {
			assign.exp = "(QUOTE (NIL))";
		} else {
			assign.exp = "(QUOTE NIL)";
		}
		return assign;
	}

	String comment(Command command) {
		if (command.comment == null)
			return "";

		return "";
	}

	/**
	 * After trimming and upper-casing, a name must start with a letter, continue with letters,
	 * digits or underscores, and not be a core keyword; CASE and OF are refused only while case
	 * sugar is active, LIST only while list sugar is active, so "x_1" passes while "hd" and "1x"
	 * fail.
	 */
	public static boolean isLegalVarName(String _name) {
		String name = _name.trim().toUpperCase();

		// check for forbbiden words.
		// FORBIDDEN_WORDS : if , then, else, while,
		// do, cons, hd, tl, nil, read, write

		if (name.matches("\\p{Alpha}[\\p{Alpha}\\p{Digit}\\_]*")) { // if legal
																	// indentifier
			boolean kw = false;

			// Core Keyword
			if (name.equals("IF")) {
				kw = true;
			} else if (name.equals("THEN")) {
				kw = true;
			} else if (name.equals("ELSE")) {
				kw = true;
			} else if (name.equals("WHILE")) {
				kw = true;
			} else if (name.equals("DO")) {
				kw = true;
			} else if (name.equals("CONS")) {
				kw = true;
			} else if (name.equals("HD")) {
				kw = true;
			} else if (name.equals("TL")) {
				kw = true;
			} else if (name.equals("NIL")) {
				kw = true;

				// Command keyword
			} else if (name.equals("READ")) {
				kw = true;
			} else if (name.equals("WRITE")) {
				kw = true;
			}

			// Sugar Keywords:
			else if (name.equals("CASE") && SugarHandler.isCaseSugarActive()) {
				kw = true;
			} else if (name.equals("OF") && SugarHandler.isCaseSugarActive()) {
				kw = true;
			} else if (name.equals("LIST") && SugarHandler.isListSuagrActive()) {
				kw = true;

			}

			// Check if their is a not a keyword
			if (!kw) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns a one-command list assigning var to itself, so an else branch has a command that
	 * changes nothing.
	 */
	public static ArrayList getSugarElse(String var) {

		AssignCommand assign = new AssignCommand();

		assign.var = var;
		assign.exp = var;

		ArrayList x = new ArrayList();
		x.add(assign);
		return x;

	}

}

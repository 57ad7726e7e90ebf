/*
 * Translates a source expression into the compiler's parenthesised form. getExpression(String)
 * splits on space, parentheses and both quote kinds, keeping delimiters as tokens, parses one
 * expression recursively, and rejects any leftover token except spaces. Running out of tokens
 * raises NoSuchElementException, reported as a WCCException with compiler.ll. cons, hd and tl
 * recurse on their operands; true, false and list syntax apply only while their sugar is active;
 * single quotes cite a file, double quotes give a tree constant, and names resolve through
 * compiler.getVar.
 */
package selririx.cid;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import selririx.general.SugarHandler;

public class ExpressionUtils {
	
	private WhileCompiler3 compiler=null;
	
	public ExpressionUtils(WhileCompiler3 compiler){
		this.compiler=compiler;
	}
	
	// ======================================== EXPRESSION PARSER
	public String getExpression(String exp) throws WCCException {
		try {
			StringTokenizer tok = new StringTokenizer(exp, " ()'\"", true);
			String finalExp = getExpression(tok, false);
			// Trailing spaces are allowed, but any other leftover token fails the whole
			// expression.
			if (tok.hasMoreTokens()) {
				while (tok.hasMoreTokens()) {
					if (!tok.nextToken().equals(" ")) {
						throw new NoSuchElementException();
					}
				}
			}
			return finalExp;
		} catch (NoSuchElementException expc) {
			throw new WCCException("Erros in expression",compiler.ll);
		}
	}

	/**
	 * Space tokens are skipped first; parsingList lets a ")" end a list by returning null. "cons a
	 * nil" becomes (CONS a' (QUOTE NIL)), where a' is what compiler.getVar returns for a.
	 */
	private String getExpression(StringTokenizer tok, boolean parsingList)
			throws WCCException {
		String expType = tok.nextToken();
		while (expType.equals(" ")) {
			expType = tok.nextToken();
		}

		// CONS Exp
		if (expType.equals("cons")) {
			String exp1 = getExpression(tok, parsingList);
			String exp2 = getExpression(tok, parsingList);
			return "(CONS " + exp1 + " " + exp2 + ")";

			// TL Exp
		} else if (expType.equals("tl")) {
			String exp1 = getExpression(tok, parsingList);
			return "(TL " + exp1 + ")";

			// HD Exp
		} else if (expType.equals("hd")) {
			String exp1 = getExpression(tok, parsingList);
			return "(HD " + exp1 + ")";
		} else if (expType.equals("true") && SugarHandler.isBooleansSugarActive()) {
			return "(QUOTE (NIL))";
		} else if (expType.equals("false") && SugarHandler.isBooleansSugarActive()) {
			return "(QUOTE NIL)";
		}

		// CITATION
		else if (expType.equals("'")) {
			String exp1 = handleCitation(tok);
			return "(QUOTE " + exp1 + ")";
		} else if (expType.equals("\"") || expType.equals("nil")) {
			String exp1 = null;
			if (expType.equals("\"")) {
				exp1 = handleConstant(tok);
			} else {
				exp1 = "NIL";
			}
			return "(QUOTE " + exp1 + ")";

		} else if (expType.equals("(") && SugarHandler.isListSuagrActive()) {
			expType = tok.nextToken();

			while (expType.equals(" ")) {
				expType = tok.nextToken();
			}
			// Elements are folded from the right, so "(list a b)" becomes (CONS a (CONS b (QUOTE
			// NIL))) and "(list)" becomes (QUOTE NIL).
			if (expType.equals("list")) { // LIST SUGAR
				ArrayList expressions = new ArrayList();
				String exp = getExpression(tok, true);
				while (exp != null) {
					expressions.add(exp);
					exp = getExpression(tok, true);
				}

				String result = "(QUOTE NIL)";
				for (int i = expressions.size() - 1; i >= 0; i--) {
					String str = expressions.get(i).toString();
					result = "(CONS " + str + " " + result + ")";
				}
				return result;
			} else {
				throw new WCCException("'list' keyword expected after '('",compiler.ll);
			}

		} else if (expType.equals(")") && parsingList) {
			// ends a list
			return null;
		} else if (compiler.checkLegalVarName(expType)) { // is a variable
			String exp1 = compiler.getVar(expType);
			return exp1;
		} else {
			throw new WCCException("Unexpected Error (ExpressionUtils #1)", compiler.ll);
		}
	}

	/**
	 * Tokens up to the closing quote name a file under compiler.rootDirectory; its lines are
	 * joined with spaces, and a line starting with a space keeps only one leading space. The text
	 * goes into QUOTE unparsed. Tokens running out first raise NoSuchElementException, reported as
	 * a general expression error.
	 */
	private String handleCitation(StringTokenizer tok) throws WCCException {
		String citation = "";
		boolean teminated = false;
		String token = tok.nextToken();
		while (true) {
			if (token.equals("'")) {
				teminated = true;
				break;
			}
			if (token.equals("\n"))
				break;

			citation += token;
			token = tok.nextToken();
		}
		if (!teminated) {
			throw new WCCException("Citation not properly terminated",compiler.ll);
		}
		File file = new File(compiler.rootDirectory, citation.trim());
		if (!file.exists()) {
			throw new WCCException("Cannot citate >> The file: " + file
					+ " was not found",compiler.ll);
		}
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file)))) {

			String line = null;
			String code = "";
			while ((line = in.readLine()) != null) {
				if(line.startsWith(" "))
					line = " "+line.trim();
				else
					if(line.endsWith(" "))
						line = line.trim();
				code +=line+" ";
			}

			in.close();
			return code;

		} catch (IOException exp) {
			throw new WCCException("Cannot citate file: " + file + " ("
					+ exp.getMessage() + ")",compiler.ll);
		}
	}

	/**
	 * Text between double quotes is parsed by WhileUtils.buildInputTree and rendered by toTree2;
	 * any exception there becomes an "Invalid constant" error.
	 */
	private String handleConstant(StringTokenizer tok) throws WCCException {
		String constant = "";
		boolean teminated = false;
		String token = tok.nextToken();
		while (true) {
			if (token.equals("\"")) {
				teminated = true;
				break;
			}
			if (token.equals("\n"))
				break;

			constant += token;
			token = tok.nextToken();
		}
		if (!teminated) {
			throw new WCCException("String constant not properly terminated",compiler.ll);
		}
		try {
			return WhileUtils.toTree2(WhileUtils.buildInputTree(constant));
		} catch (Exception exp) {
			throw new WCCException("Invalid constant: " + constant + " >> "
					+ exp.getMessage(),compiler.ll);
		}
	}
	
	
}

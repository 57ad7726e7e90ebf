/*
 * Compiles an indentation-based While program into a parenthesized output text or, in debug mode,
 * into a list of command objects. compile() reads every line, strips "//" comments and splits the
 * text into tokens on space, tab and newline, keeping the delimiters; the waitFor* helpers consume
 * those tokens and push back any they do not use. It expects "read X" at column 1, a body that
 * compileText and handleCaseStatements parse recursively by indentation, then "write Y" at column
 * 1 followed only by whitespace. Variable names get integer indexes in m_vars on first use, and
 * getVar maps them to "(VAR n)". Call setCompilerForDebug before compile(), and call compile()
 * before the getters.
 */
package selririx.cid;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import selririx.SysLog;
import selririx.cid.commands.AssignCommand;
import selririx.cid.commands.CaseCommand;
import selririx.cid.commands.CaseCommandEntry;
import selririx.cid.commands.Command;
import selririx.cid.commands.IFCommand;
import selririx.cid.commands.WhileCommand;
import selririx.general.SugarHandler;

import dornevia.utils.Utils;

public class WhileCompiler3 implements IWhileCompiler
{
	final String FALSE 		= "(QUOTE NIL)";
	final String TRUE 		= "(QUOTE (NIL))";
	
	private static final String ENDS_TOO_SOON 					= "File ends too soon";
	private static final String SHOULD_NOT_END_WITH_SEMICOLON	= "Command should not end with ';'"; 
	private static final String STATMENT_BEGINS_ILLEGAL_POS		= "Statment begins at illegal position";

	/**
	 * Maps each trimmed variable name to its Integer index in first-seen order; a name's index
	 * never changes once set.
	 */
	private HashMap m_vars = new HashMap();
	private String m_concreteCode = "";
	/**
	 * Null until compile() finishes.
	 */
	private CompileWarning[] m_warnings;

	ExpressionUtils expressionUtils;	
	private InvocationUtils invocationUtils;
	private CaseHandleUtils caseHandleUtils;

	private boolean debug = false;

	/**
	 * Line number reported in WCCException messages; compile() resets it to 0.
	 */
	int ll = 0;

	File rootDirectory = null;
	private BufferedReader in;
	/**
	 * True only for the File constructor, so compile() closes only the stream this object opened.
	 */
	private boolean ownsReader = false;
	File file = null;
	private MyTokenizer tokenizer;
	private String m_inVar ;
	private String m_outVar;
	
	/**
	 * Filled only in debug mode: the read line and input variable, then the body commands, then
	 * the write line and output variable.
	 */
	private ArrayList m_debugCommands;
	private File baseDir;


	public WhileCompiler3(File file)throws WCCException
	{
		try
		{
			// The source file's folder becomes the root directory; a missing file is rethrown as
			// WCCException.
			init(file.getParentFile(),new BufferedReader(new InputStreamReader(new FileInputStream(file))));
			ownsReader = true;
		}
		catch (IOException exp)
		{
			throw new WCCException(exp);
		}
	}

	public WhileCompiler3(String code) throws WCCException
	{
		init(null,new BufferedReader(new StringReader(code)));
	}

	public WhileCompiler3(File rootDirectory,BufferedReader in) throws WCCException
	{
		init(rootDirectory,in);
	}
	
	private void init(File _rootDirectory,BufferedReader in)
	{
		// A null root falls back to the process working directory.
		this.rootDirectory = _rootDirectory;
		if (this.rootDirectory==null)
		{
			this.rootDirectory = new File(System.getProperty("user.dir"));
		}
		this.in = in;
	}

	/**
	 * Joins every token, spaces included, up to the next newline; the newline is consumed but not
	 * returned, and input that ends first is an error.
	 */
	private String waitForNewLine() throws WCCException
	{
		StringBuffer buffer = new StringBuffer();
		while (tokenizer.hasMoreTokens())
		{
			String token = tokenizer.nextToken();
			if (token.equals("\n"))
			{
				return buffer.toString();
			}
			buffer.append(token);
		}
		throw new WCCException(ENDS_TOO_SOON);
	}
	
	/**
	 * The very next token must equal text exactly; otherwise it is pushed back before the
	 * exception is thrown.
	 */
	private String waitForTextNow(String text) throws WCCException
	{
		if (tokenizer.hasMoreTokens())
		{
			String token = tokenizer.nextToken();
			if (token.equals(text))
			{
				return text;
			}
			else
			{
				tokenizer.returnToken(token);
			}
		}
		throw new WCCException("'"+text+"' expected",ll);
	}

	private int waitForIndent() throws WCCException
	{
		return waitForIndent(true,null);	
	}

	/**
	 * Counts a space as 1 column and a tab as 4, and returns at the first other token, which is
	 * pushed back; for example " \t x" gives 1+4+1 = 6. A newline resets the count to 0, so blank
	 * lines are skipped, unless allowNewLine is false, in which case errMsg is thrown.
	 */
	private int waitForIndent(boolean allowNewLine,String errMsg) throws WCCException
	{
		int indent = 0;
		while (tokenizer.hasMoreTokens())
		{
			String token = tokenizer.nextToken();
			
			if (token.equals(" "))
			{
				indent++;
			}
			else if (token.equals("\t"))
			{
				indent += 4;
			}
			else if (token.equals("\n"))
			{
				if (allowNewLine)
				{
					indent = 0;
				}
				else
				{
					throw new WCCException(errMsg,ll);
				}
			}
			else
			{
				tokenizer.returnToken(token);
				return indent;
			}			
		}
		throw new WCCException(ENDS_TOO_SOON);
	}

	/**
	 * Blank lines are skipped before the comparison; the error points at ll+1 because the
	 * offending line has not been read yet.
	 */
	private int waitForLargerIndent(int currentIndent, String errMsg) throws WCCException
	{
		int indent = waitForIndent();
		if (indent>currentIndent)
		{
			return indent;
		}
		else
		{
			throw new WCCException(errMsg, ll+1);
		}
	}

	private String waitForNext() throws WCCException
	{
		if (tokenizer.hasMoreTokens())
		{
			String next = tokenizer.nextToken();
			return next;
		}
		throw new WCCException(ENDS_TOO_SOON);		
	}
	
	/**
	 * Matches token inside a token, since tokens split only on whitespace; for "nil=>y" and "=>"
	 * it returns "nil" and pushes "y" back. With includeToken the separator is appended to the
	 * result.
	 */
	private String accumulateUntil(String token, boolean newLineAllowed, boolean includeToken) throws WCCException
	{
		StringBuffer buffer = new StringBuffer();
		while (tokenizer.hasMoreTokens())
		{
			String next = tokenizer.nextToken();
			if (next.indexOf(token)!=-1)
			{
				int pos = next.indexOf(token);
				String beforeToken = next.substring(0, pos);
				String afterToken = next.substring(pos +token.length());

				buffer.append(beforeToken);
				tokenizer.returnToken(afterToken);
				
				if (includeToken)
				{
					buffer.append(token);
				}

				return buffer.toString();
			}
			if (next.equals("\n") && !newLineAllowed)
			{
				throw new WCCException("'"+token+"' expected",ll);
			}
			
			buffer.append(next);
		}
		throw new WCCException(ENDS_TOO_SOON);				
	}

	/**
	 * Only spaces, tabs and newlines may follow the write statement.
	 */
	private void waitForEOF() throws WCCException
	{
		while (tokenizer.hasMoreTokens())
		{
			String token = tokenizer.nextToken();
			if (token.equals("\n") || token.equals(" ") || token.equals("\t"))
			{
				continue;
			}
			throw new WCCException("Unexpected token at end of file",ll+1);
		}
	}

	

	public void compile() throws WCCException
	{
		String input = "";
		String line = null;
		
		try
		{
			while ((line=in.readLine())!=null)
			{
				// Strips everything from the first "//", including a "//" inside a string literal.
				if (line.indexOf("//")!=-1)
				{
					line = line.substring(0,line.indexOf("//"));
				}
				
				// Tabs after the first non-blank character become spaces, but leading tabs stay,
				// so waitForIndent still counts each of them as 4 columns.
				int pos = findNonWhiteSpace(line);
				if (pos!=-1)
				{
					String before = line.substring(0,pos);
					String after = line.substring(pos).replace('\t',' ');
					line=before+after;
				}
				
				input += line+"\n";
			}
			input += "\n";
		}
		catch (Exception exp)
		{
			throw new WCCException(exp);
		}
		finally
		{
			if (ownsReader)
			{
				try
				{
					in.close();
				}
				catch (IOException exp)
				{
				}
			}
		}
		
		// The true flag keeps the delimiters as tokens, which the indentation and line helpers
		// rely on.
		tokenizer = new MyTokenizer(input," \t\n",true);
		tokenizer.compiler = this;
		expressionUtils = new ExpressionUtils(this);
		invocationUtils = new InvocationUtils(this);
		
		int readInVarLine 	= -1;
		int writeOutVarLine = -1;
		
		ll = 0;
		// Leading blank lines are skipped; "read" must start in column 1.
		int indent = waitForIndent();
		if (indent>0)
		{
			throw new WCCException("read statement expected at column 1",ll);
		}
		
		waitForTextNow("read");
		m_inVar  =  waitForNewLine().trim();
		checkLegalVarName(m_inVar);
		// The input variable is registered first, so in a fresh compiler it always gets index 0.
		addVar(m_inVar);
		
		if (debug)
		{
			readInVarLine = this.ll;
		}
		
		ArrayList body = compileText(0);
		// The last assignment before "write" must not end with ';'.
		if (shouldCheck && lastEnded)
		{
			throw new WCCException(SHOULD_NOT_END_WITH_SEMICOLON,lastLine);
		}

		indent = waitForIndent();
		if (indent>0)
		{
			throw new WCCException(STATMENT_BEGINS_ILLEGAL_POS,ll+1);
		}

		waitForTextNow("write");
		m_outVar =  waitForNewLine().trim();
		checkLegalVarName(m_outVar);
		addVar(m_outVar);
		
		if (debug)
		{
			writeOutVarLine = this.ll;
		}

		waitForEOF();
		
		if (debug)
		{
			// Inserting at index 0 twice leaves the read line number before the input variable at
			// the front of the list.
			body.add(0,m_inVar);
			body.add(0,new Integer(readInVarLine));
			body.add(new Integer(writeOutVarLine));
			body.add(m_outVar);
			m_debugCommands = body;
		}
		else
		{
			// The whole output, variable markers included, is lowercased.
			m_concreteCode = formatCode(body).toLowerCase();
		}

		// Warnings are built from every name registered during this compile.
		m_warnings = buildWarnnings();
	}	
	
	private ArrayList compileText(int callerIndent) throws WCCException
	{
		return compileText(callerIndent,true);
	}
	
	/**
	 * shouldCheck turns on after the first assignment; lastEnded and lastLine describe the most
	 * recent assignment anywhere in the text, not per block, so each later statement demands that
	 * assignment's ';'.
	 */
	private boolean shouldCheck = false;
	private boolean lastEnded = false;
	private int lastLine = -1;
	
	/**
	 * Parses statements at one indentation level until a line is indented less, then pushes that
	 * indent back for the caller. With lookForHigherIndent false the caller supplies the exact
	 * column of the first statement, as for a case entry whose command starts on the "=>" line.
	 */
	private ArrayList compileText(int callerIndent,boolean lookForHigherIndent) throws WCCException
	{
		ArrayList commands = new ArrayList();
		
    	int currentIndent;
    	
    	if (lookForHigherIndent)
		{
			currentIndent = waitForLargerIndent(callerIndent,STATMENT_BEGINS_ILLEGAL_POS);
		}
		else
		{
			currentIndent = callerIndent;
		}

		// -9 marks that no indent has been read yet
		int indent = -9;
		for (;;)
		{
			// The first pass reuses the indent already read by waitForLargerIndent or supplied by
			// the caller, instead of reading it again.
			if (indent==-9)
			{
				indent = currentIndent;
			}
			else
			{
				indent = waitForIndent();
			}
			
			if (indent<currentIndent)
			{
				tokenizer.returnIndent(indent);
				return commands;						
			}

			if (indent>currentIndent)
			{
				throw new WCCException(STATMENT_BEGINS_ILLEGAL_POS, ll+1);
			}
			
			String line = waitForNewLine().trim();

			if (shouldCheck && !lastEnded)
			{
				throw new WCCException("Command must end with ';'",lastLine);
			}
			
			
			// Any line containing ":=" is an assignment; a trailing ';' is removed and recorded in
			// lastEnded for the next statement's check.
			if (line.indexOf(":=")!=-1)
			{
				if (line.endsWith(";"))
				{
					line = line.substring(0,line.length()-1);
					lastEnded = true;
					lastLine = ll;
				}
				else
				{
					lastEnded = false;
					lastLine = ll;
				}
				
				shouldCheck = true;
				
				int pos = line.indexOf(":=");
				String var = line.substring(0,pos).trim();
				String exp = line.substring(pos+2);
				
				checkLegalVarName(var);
				
				if (SugarHandler.isBooleansSugarActive())
				{
					checkNotBoolean(var);
				}

				// Resolves the name after the legality checks, so a new target name is registered
				// here.
				var = getVar(var);

				// A right-hand side starting with "<" is a call handled by InvocationUtils; any
				// failure there is rethrown with the current line.
				if (exp.trim().startsWith("<"))
				{
					try
					{
					
						if (debug)
						{
							AssignCommand assign = invocationUtils.handleDebugInvocation(var,exp);
							assign.line = ll;
							commands.add(assign);
						}
						else
						{
							
							ArrayList invocationCommands = invocationUtils.handleInvocation(var,exp);
							commands.addAll(invocationCommands);
						}
					}
					catch (Exception exception)
					{
						throw new WCCException(exception.getMessage(),exception,ll,0);
					}
					
				}
				else
				{
					AssignCommand assign = new AssignCommand();
					assign.var 	= var;
					assign.exp 	= expressionUtils.getExpression(exp);
					assign.comment = line;
					assign.line 	= ll;
					commands.add(assign);
				}
				continue;
			}
			if (line.startsWith("while "))
			{
				if (!line.endsWith(" do"))
				{
					throw new WCCException("'do' expected at end of line",ll);
				}

				// Strips the keywords, so "while x do" yields the expression text "x".
				String expstr = line.substring("while ".length(), line.length()-" do".length()).trim();
				String exp = expressionUtils.getExpression(expstr);

				WhileCommand whileCommand = new WhileCommand();
				whileCommand.line = ll;
		
				whileCommand.exp = exp;
				// The loop body must be indented deeper than the while line.
				whileCommand.commands = compileText(currentIndent);
				commands.add(whileCommand);
				
				continue;
			}
			if (line.startsWith("if "))
			{
				if (!line.endsWith(" then"))
				{
					throw new WCCException("'then' expected at end of line",ll);
				}
				
				String expstr = line.substring("if ".length(), line.length()-" then".length()).trim();
				String exp = expressionUtils.getExpression(expstr);

				IFCommand ifCommand = new IFCommand();
				ifCommand.line = ll;

				ifCommand.exp = exp;
				ifCommand.thenCommands = compileText(currentIndent);
				
				// An "else" is accepted only at the if's own indent and alone on its line.
				boolean elseFound = waitForElse(currentIndent);
				if (elseFound)
				{
					if (!lastEnded)
					{
						// Turning the check off lets the first else statement follow a then-branch
						// whose last assignment had no ';'.
						shouldCheck = false;
						ifCommand.elseCommands = compileText(currentIndent);
					}
					else
					{
						throw new WCCException(SHOULD_NOT_END_WITH_SEMICOLON,lastLine);
					}
				}
				else
				{
					// Without an else, the if-else sugar must be active, and the following
					// statement again needs the preceding ';'.
					if (SugarHandler.isElseSugarActive())
					{
						shouldCheck = true;
					}
					else
					{
						throw new WCCException("'else' expected",lastLine+1);					
					}
					
					ifCommand.elseCommands = getSugarElse();
				}
				
				commands.add(ifCommand);
				continue;
			}
			
			// With case sugar inactive, a "case" line falls through to the unresolved-command
			// error.
			if (line.startsWith("case ") &&  SugarHandler.isCaseSugarActive())
			{
				if (!line.endsWith(" of"))
				{
					throw new WCCException("'of' expected at end of line",ll);
				}
				
				String expstr = line.substring("case ".length(), line.length()-" of".length()).trim();
				String exp = expressionUtils.getExpression(expstr);
				
				if (debug)
				{
					int caseLine = ll;
					ArrayList caseEntries = handleCaseStatements(exp,currentIndent);
					CaseCommand caseCommand = new CaseCommand();
					caseCommand.exp =exp;
					caseCommand.line = caseLine;
					caseCommand.entries = (CaseCommandEntry[])caseEntries.toArray(new CaseCommandEntry[0]);
				
					commands.add(caseCommand);
				}
				else
				{
					ArrayList caseEntries = handleCaseStatements(exp,currentIndent);
					ArrayList caseCommand = caseHandleUtils.wrapCaseEntries(exp,caseEntries);
					commands.addAll(caseCommand);
				}
				
								
				continue;
			}
									
			throw new WCCException("Cannot resolve command from text: "+line,ll);
		}
		
	}

	private void checkNotBoolean(String var) throws WCCException
	{
		if (var.equalsIgnoreCase("true") ||var.equalsIgnoreCase("false"))
		{
			throw new WCCException("Variable expected",ll);
		}
	}	
	
	/**
	 * Each entry has the form "pattern => commands", every entry at the same deeper indent. The
	 * first command starts on the pattern line, and its column is the indent for the rest of that
	 * entry's commands.
	 */
	private ArrayList handleCaseStatements(String exp,int callerIndent) throws WCCException
	{
		ArrayList caseEntries  =new ArrayList();
		
		String pattern;
		
		int currentIndent = waitForLargerIndent(callerIndent, STATMENT_BEGINS_ILLEGAL_POS);
	
		// -770 marks that no indent has been read yet
		int indent = -770;
		for (;;)
		{
			if (indent==-770)
			{
				indent = currentIndent;
			}
			else
			{
				indent = waitForIndent();
			}
			
			if (indent<currentIndent)
			{
				tokenizer.returnIndent(indent);
				return caseEntries;						
			}

			if (indent>currentIndent)
			{
				throw new WCCException(STATMENT_BEGINS_ILLEGAL_POS, ll+1);
			}
			
			// No newline is allowed before "=>", so a pattern must fit on one line.
			pattern = accumulateUntil("=>",false,false);
			
			int inLineIndent = waitForIndent(false,"Command expected after '=>'");

			// For "nil=>y := x" at indent 4, the pattern is "nil", inLineIndent is 0 and the
			// result is 4+3+2+0 = 9, the column of "y".
			int newCallerInentindent = indent
										+pattern.length()
										+"=>".length()
										+inLineIndent;
			
			if (caseHandleUtils==null)
		    {
		    	caseHandleUtils = new CaseHandleUtils(this);			
		    }
		    CASEHandler caseHandler = caseHandleUtils.getCaseHandler();
			
			CASEHandler.IFCommand2 patternMatcher = caseHandler.compilePattern(pattern);
			
			if (debug)
			{
				CaseCommandEntry caseCommandEntry = new CaseCommandEntry();
				caseCommandEntry.pattern = pattern.trim();
				caseCommandEntry.line 	 = ll;
				caseCommandEntry.commands = compileText(newCallerInentindent,false);
				caseEntries.add(caseCommandEntry);
			}
			else
			{
				// Pattern variables are renamed through getVar, so they share the numbering of
				// ordinary variables.
				AssignCommand[] pattenVarsInits = caseHandler.getPatternAssignments();
				for (int i = 0; i < pattenVarsInits.length; i++)
				{
					pattenVarsInits[i].var = getVar(pattenVarsInits[i].var);
				}
				
				ArrayList patternCommands = compileText(newCallerInentindent,false);
				
				ArrayList caseEntry = caseHandleUtils.joinPatternCheckAndCommands(patternMatcher,pattenVarsInits,patternCommands);		
				caseEntries.add(caseEntry);
			}
		}
		
	}


	/**
	 * Builds the else branch used when an if has no else, from the input variable's name.
	 */
	public ArrayList getSugarElse()
	{
		return CompilerUtils.getSugarElse(getVar(m_inVar));
	}	

	/**
	 * Groups variable names equal ignoring case into one warning each; names already grouped are
	 * set to null so each group is reported once. For keys "X", "x" and "y" one warning lists "X"
	 * and "x", in HashMap key order.
	 */
	private CompileWarning[] buildWarnnings()
	{
		ArrayList warnings  = new ArrayList();
		
		String[] vars = (String[])m_vars.keySet().toArray(new String[0]);
		
		for (int i = 0; i < vars.length; i++)
		{
			if (vars[i]==null)
			{
				continue;
			}
	
			ArrayList equalIC = new ArrayList();
			
			for (int j = 0; j < vars.length; j++)
			{
				if (i==j)
				{
					continue; 
				}
				if (vars[j]==null)
				{
					continue;
				}
				
				if (vars[i].equalsIgnoreCase(vars[j]))
				{
					equalIC.add(vars[j]);
					vars[j] = null;
				}
			}
			
			if (equalIC.size()>0)
			{
				equalIC.add(0,vars[i]);
				String[] vs = (String[])equalIC.toArray(new String[0]);
				warnings.add(new CompileWarningEqualVariables(vs));
			}
		}
		
		return (CompileWarning[])warnings.toArray(new CompileWarning[0]);
	}

	public int getWarningCount()
	{
		return m_warnings.length;
	}


	public CompileWarning[] getWarnings()
	{
		return m_warnings;
	}	
	
	/**
	 * Reads ahead one indent and one token; when there is no matching else it pushes back the
	 * extra tokens, the word and the indent, in that order, to restore the stream.
	 */
	private boolean waitForElse(int currentIndent) throws WCCException
	{
		int indent = waitForIndent();
		String text = this.waitForNext();
		
		if (indent==currentIndent && text.equals("else"))
		{
			ArrayList tokens = new ArrayList();
			while (tokenizer.hasMoreTokens())
			{
				String token = tokenizer.nextToken();
				tokens.add(token);
				if (token.equals(" "))
				{
					continue;
				}
				if (token.equals("\n"))
				{
					return true;
				}
				tokenizer.returnTokens(tokens);
				tokenizer.returnToken(text);
				tokenizer.returnIndent(indent);
				return false;
			}
			throw new WCCException(ENDS_TOO_SOON);
		}
		tokenizer.returnToken(text);
		tokenizer.returnIndent(indent);
		return false;
	}
	

	/**
	 * Wraps the body as "(inVar body outVar)". Each text between WhileUtils.BGN and the next
	 * WhileUtils.END is replaced, in all its occurrences, by the next number after the indexes of
	 * named variables; with three variables the first such text becomes 3.
	 */
	private String formatCode(ArrayList body)
	{
		StringWriter sw 	= new StringWriter();
		PrintWriter  pw 	= new PrintWriter(sw,true);
		
		pw.println("("+getVar(m_inVar));
		convertToConcrete(body,0,pw);
		pw.println(getVar(m_outVar)+")");
		
		
		String code = sw.getBuffer().toString();
		
		int pos = code.indexOf(WhileUtils.BGN);
		SysLog.out.println(code);
		
		while (pos!=-1)
		{
			int end = code.indexOf(WhileUtils.END,pos+1)+WhileUtils.END.length();
			String wierdVarName = code.substring(pos,end);
			code = Utils.replace(code,wierdVarName,""+varIndex);
			varIndex++;
			pos = code.indexOf(WhileUtils.BGN);
		}
		
		return code;
	}
	
	/**
	 * A command that is followed by another in its sequence opens with "(; "; the final command
	 * gets three spaces instead, and id grows by 3 in both cases.
	 */
	private static void processCommand(Object obj, int id, boolean continued,PrintWriter pw)
	{
		pw.print(spaceMe(id));
		if (continued)
		{
			pw.print("(; ") ;	
			id+=3;
		}
		else
		{
			pw.print("   ") ;	
			id+=3;
		}
		
		if (obj instanceof AssignCommand)
		{
			AssignCommand assign = (AssignCommand)obj;
			String str =
				"(:= "+assign.var+" "+assign.exp+")"+comment(assign);
			pw.println(spaceMe(0*id)+str);
		}	
		else if (obj instanceof WhileCommand)
		{
			WhileCommand whileCommand = (WhileCommand)obj;
			pw.println(spaceMe(0*id)+"(while "+whileCommand.exp+comment(whileCommand));
			convertToConcrete(whileCommand.commands,id+4,pw);				
			pw.println(spaceMe(id)+")");				
		}					
		else if (obj instanceof IFCommand)
		{
			IFCommand ifCommand = (IFCommand)obj;
			pw.println(spaceMe(0*id)+"(if "+ifCommand.exp+comment(ifCommand));
			convertToConcrete(ifCommand.thenCommands,id+4,pw);
			pw.println(spaceMe(id));
			convertToConcrete(ifCommand.elseCommands,id+4,pw);
			pw.println(spaceMe(id)+")");				
		}					
	}

	/**
	 * A single command is printed bare. Otherwise every command except the last opens a "(; "
	 * group, and size-1 closing parentheses follow; three commands give two "(; " prefixes and
	 * "))".
	 */
	static void convertToConcrete(ArrayList list, int id,PrintWriter pw)
	{
		if (list.size() == 1)
		{
			processCommand(list.get(0),id, false,pw);
			return;
		}
		
		for (int i = 0; i < list.size(); i++)
		{
			Object o = list.get(i);
			boolean isLast = i == (list.size()-1);
			
			processCommand(o,id, !isLast,pw);
		}
		pw.print(spaceMe(id));
		for(int i = 0; i < list.size()-1; i++)
		{
			pw.print(")");
		}
		pw.println();
	}


	private static String spaceMe(int count)
	{
		char[] value = new char[count];
		Arrays.fill(value,' ');
		return new String(value);
	}


	private static String comment(Command command)
	{
		if (command.comment==null)
		{
			return "";
		}
		
		return "";
	}


	/**
	 * An unknown name is registered on the fly; debug mode keeps the name itself instead of "(VAR
	 * n)".
	 */
	String getVar(String var)
	{
		var = var.trim();
		if (!m_vars.containsKey(var))
		{
			addVar(var);
		}
		
		Integer index = (Integer)m_vars.get(var);
		return debug ?
						var : 
						"(VAR "+index+")";
	}


	int varIndex = 0;
	/**
	 * A repeated name is ignored, so the first registration fixes the index.
	 */
	private void addVar(String var)
	{
		var = var.trim();
		
		if (m_vars.containsKey(var))
		{
			return;			
		}
		
		m_vars.put(var,new Integer(varIndex));
		varIndex++;
	}

	
	/**
	 * Returns true or throws with the current line.
	 */
	public  boolean checkLegalVarName(String name)  throws WCCException
	{
		if (!CompilerUtils.isLegalVarName(name)) 
		{
			throw new WCCException("Illegal Var Name: "+name,ll);
		}		
		return true;
	}


	public void setCompilerForDebug(boolean debug)
	{
		this.debug = debug;		
	}

	public ArrayList getDebuggerCommands()
	{
		return m_debugCommands;
	}

	/**
	 * Replaces the text after the last dot with ".wcl", as in "a.b.while" to "a.b.wcl", or appends
	 * ".wcl" when there is no dot; the file stays in the source's folder.
	 */
	public File getOutputFile(File sourceFile)
	{
		String sourceFileName = sourceFile.getName();
		int index = sourceFileName.lastIndexOf(".");
		if (index!=-1)
		{
			sourceFileName = sourceFileName.substring(0,index)+".wcl";
		}
		else
		{
			sourceFileName 	= sourceFileName+".wcl";
		}
		
		return new File(sourceFile.getParentFile(),sourceFileName);
	}


	public String getConcreteCode()
	{
		return m_concreteCode;
	}

	public void setBaseDirectory(File baseDir)
	{
		this.baseDir = baseDir;		
	}

	/**
	 * Defaults once to the working directory when no base directory was set.
	 */
	public File getBaseDirectory()
	{
		if (baseDir==null)
		{
			baseDir = new File(System.getProperty("user.dir"));
		}
		
		return baseDir;
	}


	/**
	 * Returns the index of the first character that is neither a space nor a tab,
	 * or the line length if there is none.
	 */
	private int findNonWhiteSpace(String curLine)
	{
		for (int i = 0; i < curLine.length(); i++)
		{
			char c = curLine.charAt(i);
			if (c!=' ' && c!='\t')
			{
				return i;
			}
		}
		
		return curLine.length();
	}
	
	
	
	/**
	 * Compiles one fixed source file and writes its output next to it; compile errors are printed
	 * with their line number.
	 */
	public static void main(String[] args) throws Exception
	{
		try
		{
			WhileCompiler3 compiler = new WhileCompiler3(new File("Study/564.while"));
			compiler.compile();
			PrintWriter writer = new PrintWriter(new FileOutputStream(new File("Study/564.wcl")));
			writer.println(compiler.getConcreteCode());
			SysLog.out.println(compiler.getConcreteCode());
			writer.close();	
		}
		catch (WCCException exp)
		{
			SysLog.out.println("Line "+exp.line+": "+exp.getMessage());
			exp.printStackTrace();
		}
	}	
	
}

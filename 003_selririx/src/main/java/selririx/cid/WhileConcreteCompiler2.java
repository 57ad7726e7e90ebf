/*
 * Parses a While program in the fully parenthesised concrete syntax by pulling tokens one at a
 * time from a shared StringTokenizer. From them it builds indented readable source and, alongside,
 * a flat list of command objects for the debugger. compile must run first: it reads the whole
 * input, builds the tokenizer, and drives the recursive descent of procCommand and procExpression.
 * Those rely on the wait helpers, which skip blanks, newlines and '/' comments while advancing the
 * shared line and pos counters used in error positions. Results are then read through
 * getConcreteCode, getDebuggerCommands and getOriginalSource.
 */
package selririx.cid;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

import selririx.SysLog;
import selririx.cid.commands.AssignCommand;
import selririx.cid.commands.IFCommand;
import selririx.cid.commands.WhileCommand;

/**
 * Translates a While program written in the fully parenthesised concrete
 * syntax, e.g. ((var 1) (:= (var 2) (hd (var 1))) (var 2)), into the readable
 * form and collects the commands used by the debugger.
 * Text following a '/' up to the end of the line is skipped.
 */
public class WhileConcreteCompiler2 implements IWhileCompiler{ 
		
	/**
	 * Filled by compile as [input var line, "(var n)" of input, commands..., output var line,
	 * "(var m)" of output]; null until compile runs.
	 */
	private ArrayList debugCommands = null;
	/**
	 * When true, procExpression emits parenthesised expressions such as "(hd (var 1))" instead of
	 * "hd var1".
	 */
	private boolean debug = false;
	
	private BufferedReader in;
	private StringTokenizer tok;
	
	public WhileConcreteCompiler2(File file) throws WCCException{
		try{
			in = new BufferedReader (new InputStreamReader(new FileInputStream(file)));
		}catch(FileNotFoundException e){
			// A missing file is reported at position 0,0 because no text has been read yet.
			WCCException exp = new WCCException("Cannot initilize compiler",e);
			exp.line = 0;
			exp.col = 0;
			throw exp;
		}
	}
	
	
	public WhileConcreteCompiler2(String code) throws WCCException{
		this.in = new BufferedReader (new StringReader(code));    	
	}
	
	
	/**
	 * Consumes tokens up to and including the next newline; false means the input ended first,
	 * which callers treat as a '/' comment running to end of input.
	 */
	private boolean waitForNewLine(){
		while (tok.hasMoreTokens()) {
			String token = tok.nextToken();
			if (token.equals("\n")){
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Whole input with tabs turned into spaces and a newline after every line, built by compile.
	 */
	private String originalSource = "";	
	
	private String m_abstract ="";
	Node p;
	
	
	/**
	 * line and pos are the 1-based line and column just after the last consumed token; every wait
	 * method advances them, and a newline resets pos to 1.
	 */
	private int line = 1;
	private int pos = 1;
	
        /**
         * Skips spaces, newlines and comments until the given token. Any other token is an error
         * reported at that token's start column: a one-character token read at pos 5 moves pos to
         * 6, and 6 - 1 = 5 is reported. Running out of input reports where the search began.
         */
        private String waitForText(String text) throws WCCException{  
        	int startLine = line;
        	int startPos = pos;
        	
			while (tok.hasMoreTokens()) {
				String token = tok.nextToken();
				pos += token.length();
	           	// A '/' starts a comment that runs to end of line; waitForNewLine swallows the
	           	// newline, so the counters are updated here instead.
	           	if (token.equals("/")){ 
	        		boolean notEOF = waitForNewLine();
	        		if (notEOF){
	        			pos = 1;
	        			line++;
	        			continue;
	        		}else{
	        			break;
	        		}
	        	}
				if(token.equals(text)){
					return text;
				}
				if (token.equals(" ")){
					continue;
				}		
				if (token.equals("\n")){
					pos = 1;
					line++;
					continue;
				}
				throw new WCCException("'" + text + "'" + " expected ",line,pos-token.length());						
			}
			throw new WCCException("'" + text + "'" + " expected (EOF)",startLine,startPos);
        }
        
        
		/**
		 * Returns the content of a bracket, excluding the parenthesis
		 * @throws WCCException -  if the bracket is not closed
		 */
        private String waitForClose() throws WCCException{      	
        	// Depth starts at 1 because the opening parenthesis was already consumed, and inner
        	// parentheses are kept in the text: remaining input "nil.(nil.nil)) x" returns
        	// "nil.(nil.nil)" and leaves " x" unread.
        	String t = "";
        	int open = 1;
			while (tok.hasMoreTokens()) {
				String token = tok.nextToken();
				pos += token.length();				
	           	if (token.equals("/")){ 
	        		boolean notEOF = waitForNewLine();
	        		if (notEOF){
	        			pos = 1;
	        			line++;
	        			continue;
	        		}else{
	        			break;
	        		}
	        	}
	           		           	
				if(token.equals(")")){
					open--;
					if (open ==0){
						return t;
					}else{
						t += token;
					}
					continue;
				}
				
				if(token.equals("(")){
					t += token;
					open++;
					continue;
				}
		
				if (token.equals(" ")){
					t += token;
					continue;
				}

				
				// Newlines become single spaces so the returned text stays on one line for later
				// parsing.
				if (token.equals("\n")){
					t = t+ " ";
					pos = 1;
					line++;
					continue;
				}			
				
				t += token;	
				
			}
			// Also reached when a comment runs to end of input inside the bracket.
			throw new WCCException("List doesnt end well ",line,pos);
        }
                
		/**
		 * Line of the opening parenthesis of the latest (var ...), read by compile for the
		 * debugger's input and output entries.
		 */
		private int lastVarLine = -1;
        
        private int waitForVar() throws WCCException{
        	waitForText("(");
        	lastVarLine = line;
        	waitForText("var");
        	return getVarIndexFromString();

        }
        
        /**
         * Reads the rest of a (var ...) up to its closing parenthesis and turns it into an index.
         * A list of nils is tried first: toInt maps nil to 0 and (nil.(nil.nil)) to 2. If that
         * throws or gives -1, text equal to nil gives 0 and a decimal literal is parsed; anything
         * else is an error at the start of the index.
         */
        private int getVarIndexFromString() throws WCCException{
        	int index = -1;
        	int startLine = line;
        	int startPos = pos;
        	
        	String indexAsString = waitForClose(); 
        	indexAsString = indexAsString.trim();
        	try{
        		Node indexAsNode = WhileUtils.buildProgramTree(indexAsString); 
        		int indexAsInt = toInt(indexAsNode);
        		// -1 marks a tree that is not a nil list; throwing sends it to the fallbacks in
        		// the catch block.
        		if (indexAsInt == -1){
        			throw new Exception();
        		}else{
        			index = indexAsInt;
        		}
        	}catch(Exception exp){
        		if (WhileUtils.toNode(indexAsString)== Node.NIL){
        			index = 0;
        		}else{
        			if (isNumber(indexAsString)){
        			    index = Integer.parseInt(indexAsString);
        			}else{
        				throw new WCCException("Cannot retrieve var index",startLine,startPos);
        			}
        		}
        	}
        	return index;
        }
            
        
        /**
         * Accepts only the four command keywords after blanks and comments; ":=" arrives as one
         * token because ':' and '=' are not delimiters.
         */
        private String waitForCommand() throws WCCException{
        	int startLine = line;
        	int startPos = pos;
			while (tok.hasMoreTokens()) {
				String token = tok.nextToken();
        		pos += token.length();
	           	if (token.equals("/")){ 
	        		boolean notEOF = waitForNewLine();
	        		if (notEOF){
	        			pos = 1;
	        			line++;
	        			continue;
	        		}else{
	        			break;
	        		}
	        	}				
				
				if(token.equals(";") || token.equals(":=") ||token.equals("if") || token.equals("while")  ){
					return token;
				}
				
				if (token.equals(" ")){
					continue;
				}
				
				if (token.equals("\n")){
					pos = 1;
					line++;
					continue;
				}				
				throw new WCCException("Command expected",startLine,startPos);
			}
			throw new WCCException("Command expected ",startLine,startPos);
        }

        
        /**
         * Same scanning as waitForCommand, but for the five expression keywords.
         */
        private String waitForExpression() throws WCCException{			
        	int startLine = line;
        	int startPos = pos;
			while (tok.hasMoreTokens()) {
				String token = tok.nextToken();
        		pos += token.length();
	           	if (token.equals("/")){ 
	        		boolean notEOF = waitForNewLine();
	        		if (notEOF){
	        			pos = 1;
	        			line++;
	        			continue;
	        		}else{
	        			break;
	        		}
	        	}
	           	
				
				if(token.equals("hd") || token.equals("tl") || token.equals("var") || 
						token.equals("cons") || token.equals("quote")){
					return token;
				}
				
				if (token.equals(" ")){
					continue;
				}
				
				if (token.equals("\n")){
					pos = 1;
					line++;
					continue;
				}
				throw new WCCException("Expression expected",startLine,startPos);
			}
			throw new WCCException("Expression expected",startLine,startPos);
        }
        
        public void compile() throws WCCException,Exception{
        	originalSource = "";
        	String aLine =null;
        	try{
        	while ((aLine = in.readLine())!=null){
        		// Tabs become spaces because the tokenizer splits on space but not on tab.
        		aLine = aLine.replace('\t',' ');
        		originalSource += aLine + "\n";
        	}       	       	
        	}finally{
        		// The reader is closed even if reading fails, so a second compile on the same
        		// instance fails on readLine.
        		in.close();
        	}
        	
			 // Delimiters are returned as tokens, so each space, quote, parenthesis, dot, slash
			 // and newline arrives as its own one-character token for the wait methods to inspect.
			 tok = new StringTokenizer (originalSource," '(.)/\n",true);
        	
        	// Top-level commands are indented by four spaces, and each while or if body adds four
        	// more.
        	id = 4;
        	debugCommands = new ArrayList();
        	waitForText("(");
        	int inVar = waitForVar();
        	int inVarLine = lastVarLine;
        	String code = procCommand(debugCommands);
        	int outVar = waitForVar();
        	int outVarLine = lastVarLine;
        	waitForText(")");
        	
			// After the program's closing parenthesis only blanks and newlines may remain.
			while (tok.hasMoreTokens()) {
				String token = tok.nextToken();
				if(token.equals("\n") || token.equals(" ")){
					//everything is ok
				}else{
					throw new WCCException("EOF Expected",line,pos);
				}
			}
        	
        	StringBuffer out = new StringBuffer();
        	out.append("read var"+inVar).append("\n");
        	out.append(code).append("\n");
        	out.append("write var"+outVar);       	
        	
        	// Inserting the name and then the line at index 0 leaves the line first, and the end
        	// gets line then name, which is the order WhileDebugger.interpret removes them in.
        	debugCommands.add(0,"(var "+inVar+")");
        	debugCommands.add(0,new Integer(inVarLine));
        	
           	debugCommands.add(new Integer(outVarLine));
        	debugCommands.add("(var "+outVar+")");
        	
        	
        	m_abstract = out.toString();        	
        }        
        
        
        
        /**
         * Parses one bracketed command, returns its indented text and appends its debugger
         * commands to the given list. Bodies of while and if go into fresh lists owned by their
         * command object, while a ';' sequence flattens both halves into the caller's list, so
         * sequences never appear as objects.
         */
        private String procCommand(ArrayList debugCommands) throws WCCException{
        	StringBuffer out = new StringBuffer();
        	waitForText("(");      	
        	String token = waitForCommand();
        	
        	
        	// Line of the command keyword, which the debugger checks for breakpoints.
        	int commandLine = line;
        	
        	if (token.equals(":=")){   
        		int index = waitForVar();
        		String exp = procExpression();
        		waitForText(")");
        		out.append(this.id()).append("var"+index+" := "+ exp);
        		
        		debugCommands.add(new AssignCommand("(var "+index+")",exp,commandLine));
        		
        		return out.toString();
        	}
        	if (token.equals("while")){
        		ArrayList doCommmands = new ArrayList();
        		String exp = procExpression();
        		// id is raised only while the body is parsed, so body lines get deeper indentation
        		// while the header line uses the outer level.
        		id +=4;
        		String doCommand = procCommand(doCommmands);
        		id -= 4;
        		debugCommands.add(new WhileCommand(exp,doCommmands,commandLine));
            	waitForText(")"); 
    			out.append(this.id()).append("while "+exp +" do").append("\n");
    			out.append(doCommand);
        		return out.toString();
        	}
        	if (token.equals("if")){
        		ArrayList thenCommands = new ArrayList();
        		ArrayList elseCommands = new ArrayList();
        		String exp = procExpression();
        		id +=4;
        		String thenCommand = procCommand(thenCommands);
        		String elseCommand = procCommand(elseCommands);
        		id -= 4;
        		debugCommands.add(new IFCommand(exp,thenCommands,elseCommands,commandLine));
        		waitForText(")"); 
    			out.append(this.id()).append("if "+exp +" then").append("\n");
    			out.append(thenCommand).append("\n");
    			out.append(this.id()).append("else").append("\n");
    			out.append(elseCommand);
        		return out.toString();       		
        		
        	}
        	// e.g. (; (:= (var 1) (var 2)) (:= (var 2) (var 1))) yields two assignment lines
        	// joined by ";\n" and adds two AssignCommands in that order.
        	if (token.equals(";")){
        		
        		ArrayList commands1 = new ArrayList();
        		ArrayList commands2 = new ArrayList();            		
        		String command1 = procCommand(commands1);
        		
        		
        		
        		String command2 = procCommand(commands2);
        		
        		debugCommands.addAll(commands1);
        		debugCommands.addAll(commands2);
        		
        		waitForText(")");    
        		out.append(command1).append(";\n");
        		out.append(command2);
        		return out.toString();
        	}      	
        	return "CMD";
        }                
        
        
        /**
         * Parses one bracketed expression and returns its text; each branch consumes the
         * expression's closing parenthesis, through waitForClose for var and quote and waitForText
         * otherwise. Example: (hd (var 1)) gives "hd var1", or "(hd (var 1))" in debug mode.
         */
        private String procExpression() throws WCCException{
        	waitForText("(");
        	String token = waitForExpression();
        	
        	if (token.equals("var")){
        		int number = getVarIndexFromString();
        		
        		if (debug){
        		    return "(var " + number + ")";
        		}else{
        			return "var"+ number;
        		}
        	}
 
        	if (token.equals("quote")){
        		// Quoted data is kept as raw text, nested brackets included; non-debug output
        		// wraps it in double quotes.
        		String quote = waitForClose(); 
        		quote = quote.trim();
        		if (debug){
        			return "(quote " + quote + ")";
        		}else{
        			return "\""+quote+"\"";
        		}
        	}
        	
        	
        	if (token.equals("hd")){
        		String exp = procExpression();
        		waitForText(")");
        		
        		if (debug){
        			return "(hd " + exp + ")";
        		}else{
        		    return "hd " + exp;
        		}	
        	}
        	
        	if (token.equals("tl")){
        		String exp = procExpression();
        		waitForText(")");
        		if (debug){
        			return "(tl " + exp + ")";
        		}else{
        			return "tl " + exp;
        		}
        	}
        	
        	if (token.equals("cons")){
        		String exp1 = procExpression();
        		String exp2 = procExpression();
        		waitForText(")");
        		if (debug){
        			return ("(cons " + exp1 + " " + exp2 + ")");
        		}else{
        			return ("cons " + exp1 + " " + exp2);
        		}
        	}

        	return "--EXP--";
        	}
   
	private static boolean isNumber(String n){
		try{
			Integer.parseInt(n);
			return true;
		}catch(Exception exp){
			return false;
		}
	}       
             
        /**
         * Counts the tail spine of a list whose heads are all nil, so a list of n nils gives n; a
         * non-nil head anywhere gives -1.
         */
        private static int toInt(Node num){		
    	    //asserting that num is a list representing a number. mapping number to int
    		if (num == Node.NIL){
    		    return 0;
    		}
    		int value = 1;
    		while (num.t != Node.NIL){
    			if (num.h != Node.NIL){
    				return -1;
    			}
    			num = num.t;	
    			value++;
            }	
    		if (num.h != Node.NIL){
    			return -1;
    		}
    	return value;
        
        }
        
        private int id = 0;
        String indents[] = null;
        
        private String id(){
        	return spaceMe(id);
        }
        
        /**
         * Builds a string of n spaces used as line indentation.
         */
        private static String spaceMe(int n){
        	char[] value = new char[n];
        	Arrays.fill(value,' ');
        	return new String(value);
        }

		public int getWarningCount() {
			return 0;
		}

		public CompileWarning[] getWarnings() {
			return null;	
		}
		
		public String getConcreteCode(){
			return this.m_abstract;	
		}

		public void setCompilerForDebug(boolean debug) {
			this.debug = debug;
		}

		public ArrayList getDebuggerCommands() {
			return this.debugCommands;
		}

		public File getOutputFile(File sourceFile) {
			String sourceFileName = sourceFile.getName();
			int index = sourceFileName.lastIndexOf(".");
			if (index!=-1){
				sourceFileName = sourceFileName.substring(0,index) + "_decompiled" + ".while";
			}else{
				sourceFileName = sourceFileName + "_decompiled" + ".while";
			}
			
			return new File(sourceFile.getParentFile(),sourceFileName);
		}
        
		
	   /**
	    * Compiles a fixed sample file, prints and writes the readable form, and reports compile
	    * errors as "(line,col): message".
	    */
	   public static void main(String args[]) throws WCCException, Exception{
		   WhileConcreteCompiler2 x  = null;
		   try{			   
			   x = new WhileConcreteCompiler2(new File("Study/564.wcl"));
			   x.compile();
			   SysLog.out.println(x.getConcreteCode());
		       PrintWriter writer = new PrintWriter(new FileOutputStream(new File("Study/564_dec.wcl")));
		       writer.println(x.getConcreteCode());
		       writer.close();
				
		   }catch(WCCException exp){
	    		SysLog.out.println("(" + exp.line + ","+exp.col+"): " + exp.getMessage());
	    		SysLog.out.println("\n\n");
	    		exp.printStackTrace();
	    	}
		   }
        
		public String getOriginalSource() {
				return originalSource;
		}
	
}

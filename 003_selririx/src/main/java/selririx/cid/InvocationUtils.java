package selririx.cid;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

import selririx.SysLog;
import selririx.cid.commands.AssignCommand;
import selririx.cid.commands.IFCommand;
import selririx.cid.commands.WhileCommand;

public class InvocationUtils{
	private WhileCompiler3 compiler;
	/**
	 * Incremented before each use, so the first expansion gets id 1 and every later call on this
	 * object gets a new id.
	 */
	private int invocationReciter_UniqueID = 0;
	
	public InvocationUtils(WhileCompiler3 compiler){
		this.compiler = compiler;
	}
	
	public ArrayList handleInvocation(String assignVar, String invc) throws Exception{
		Object[] fileAndExpression = getFileAndExpression(invc);
		File file = (File)fileAndExpression[0];
		String data = (String)fileAndExpression[1];
		// Bumped only after getFileAndExpression succeeds, so a rejected statement consumes no id.
		invocationReciter_UniqueID ++;	
		
		/*
		 * <-------------------------PROGRAM TREE----------------------------->
		 *  INPUT-VAR ;  <-- inVar
		 *    BODY    ;  <-- body
		 *  OUTPUT-VAR ;  <-- outVar
		 *    NIL
		 *  */
		Node program = WhileUtils.buildProgramTree(readFile(file));	
		// The tree is a list of three items: input var, body, output var.
		Node inVar  = program.h;
		Node body   = program.t.h;
		Node outVar = program.t.t.h;
		
		//Indexes of the input and output vars
		int inVarIndex = InvocationReciter.toInt(inVar.t.h);
		int outVarIndex = InvocationReciter.toInt(outVar.t.h);
		
		
		//Embed the invocation id in the program's input and output vars
		inVar.t.h = new CitedVarIndexNode(inVarIndex, invocationReciter_UniqueID);
		outVar.t.h = new CitedVarIndexNode(outVarIndex, invocationReciter_UniqueID);
		
		// TreeSet keeps indexes ascending and merges duplicates, so when input and output share an
		// index it is initialised once.
		TreeSet varsToInit = new TreeSet();
		varsToInit.add(new Integer(inVarIndex));
		varsToInit.add(new Integer(outVarIndex));
		
		// Runs before the init block is built, so the block reads varsToInit only after this call
		// has finished with it.
		InvocationReciter.embedInvokationIdInVars(varsToInit, body, invocationReciter_UniqueID);	
		
		//Now we do the body into a ArrayList of commands 
		ArrayList citedProgram = new ArrayList();
		fillArrayListWithCommands(citedProgram, body);
		
		SysLog.out.println(varsToInit+" ... "+inVarIndex);
		//Now the initialize vars with nil commands, goes first in the command list
		ArrayList initilizeVarsWithNilCommandBlock = createInitilizeVarsCommandBlock(varsToInit, inVarIndex, data, invocationReciter_UniqueID);

		//Finally, assign the output var to the assigned var
		AssignCommand assignOutputVarToCitedVar = new AssignCommand();
		assignOutputVarToCitedVar.var = assignVar;
		assignOutputVarToCitedVar.exp = WhileUtils.toList(outVar);
		
		//Return the new program
		ArrayList al = new ArrayList();
		// Order matters: initialisers first, then the body, then the copy of the output var into
		// assignVar.
		al.addAll(initilizeVarsWithNilCommandBlock);
		al.addAll(citedProgram);
		al.add(assignOutputVarToCitedVar);
		return al;
	}
	
	/**
	 * Builds one assignment per index, in ascending order, each to a var cited with invokationId.
	 * The input var gets the invocation data and all others get "(QUOTE NIL)". Example: vars
	 * {1,3,5} with inVarIndex 3 give [v3:=data, v1:=(QUOTE NIL), v5:=(QUOTE NIL)].
	 */
	private ArrayList createInitilizeVarsCommandBlock(TreeSet vars, int inVarIndex, String data, int invokationId){
		ArrayList initilizeVarsWithNilCommandBlock = new ArrayList();
		
		for (Iterator it = vars.iterator(); it.hasNext();){
			AssignCommand assign = new AssignCommand();
			int varIndex   = ((Integer)it.next()).intValue();
			CitedVarIndexNode citedVarIndexNode = new CitedVarIndexNode(varIndex, invokationId);
			Node varNode   = new Node(Node.VAR, new Node(citedVarIndexNode, Node.NIL));
			assign.var     = WhileUtils.toList(varNode);
			
			//Primiero la leitura do '<STDIN>'
			if (inVarIndex == varIndex){
				assign.exp = data;
			}
			//E o resto vai para (QUOTE NIL) ...
			else{
				assign.exp = "(QUOTE NIL)";
			}
			// At most one index in the set equals inVarIndex, so at most one assignment is moved
			// to the front.
			if (inVarIndex == varIndex)
				initilizeVarsWithNilCommandBlock.add(0, assign); //Strategy to put INVOCATION DATA in first position in program   
			else	
				initilizeVarsWithNilCommandBlock.add(assign);
		}
		return initilizeVarsWithNilCommandBlock;
	}
	
	/**
	 * Only builds the invoke record; the file is not read and no id is used here.
	 */
	public AssignCommand handleDebugInvocation(String assignVar, String invc) throws Exception{
		Object[] fileAndExpression = getFileAndExpression(invc);
		File file = (File)fileAndExpression[0];
		String data = (String)fileAndExpression[1];
		
		AssignCommand assignCmd = new AssignCommand();
		assignCmd.var = assignVar;
		assignCmd.invoke = new AssignCommand.InvokeInfo();
		assignCmd.invoke.file = file;
		assignCmd.invoke.data = data;
		return assignCmd;
	}
	
	/**
	 * Appends "\n" after every line, including the last, and uses the platform default charset.
	 * The reader is closed even if a read fails.
	 */
	private static String readFile(File file) throws IOException{
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
		String line = null;
		String code = "";
		try{
			while ((line = reader.readLine()) != null){
				code = code + line + "\n";
			}
		}finally{
			reader.close();
		}
		return code;
	}
	
	/**
	 * Walks the body tree in order. A CONCAT node recurses into its two children and then matches
	 * none of the branches below. Any other tag adds nothing.
	 */
	private void fillArrayListWithCommands(ArrayList commands, Node programBody){
		if (programBody.h == Node.CONCAT){
			fillArrayListWithCommands(commands, programBody.t.h);
			fillArrayListWithCommands(commands, programBody.t.t.h);
		}
		if (programBody.h == Node.ASSIGN){
			AssignCommand c = new AssignCommand();
			c.var = WhileUtils.toList(programBody.t.h);
			c.exp = WhileUtils.toList(programBody.t.t.h);
			commands.add(c);
		}else if (programBody.h == Node.WHILE){
			WhileCommand c = new WhileCommand();
			c.exp = WhileUtils.toList(programBody.t.h);
			c.commands = new ArrayList();
			// The loop body goes into the command's own list, not into the caller's list.
			fillArrayListWithCommands(c.commands, programBody.t.t.h);
			commands.add(c);
		}else if (programBody.h == Node.IF){
			IFCommand c = new IFCommand();
			c.exp = WhileUtils.toList(programBody.t.h);
			c.thenCommands = new ArrayList();
			c.elseCommands = new ArrayList();
			fillArrayListWithCommands(c.thenCommands, programBody.t.t.h);
			fillArrayListWithCommands(c.elseCommands, programBody.t.t.t.h);
			commands.add(c);
		}
	}
	
	/**
	 * Uses the first '<' and the first '>' in the trimmed text. Example: " <add.wcl> x " gives
	 * file "add.wcl" and expression "x".
	 */
	private Object[] getFileAndExpression(String invc) throws Exception{
		invc = invc.trim();
		
		int open = invc.indexOf("<"), close = invc.indexOf(">");
		Exception excep = new Exception("Errors in invocation statement");
		
		if (open == -1)
			throw excep;
		if (close == -1)
			throw excep;
		// Rejects a statement with nothing after '>', because the data expression is required.
		if (close == invc.length()-1)
			throw excep;
		
		String fileName = invc.substring(open+1, close).trim();
		String dataExp  = invc.substring(close+1).trim();
		
		//If not exists file thow a exception
		File file = new File(compiler.rootDirectory, fileName);
		if (!file.exists()){
			String path = "-err-";
			// getCanonicalPath may throw, so the plain file name is used as a fallback in the
			// message.
			try{ path = file.getCanonicalPath(); }
			catch (Exception exp) { path = file.getName(); }
			throw new Exception("Errors in invocation statement >> The file: "+path+" was not found");
		}
		
		//Calc the input value
		String data = compiler.expressionUtils.getExpression(dataExp); 
		
		
		//If not is a legal 'file.wcl' program thow a exception
		//Este includo es 'ilegal' ?
		try{
			// Compiles the whole file only to validate it. Any failure is replaced by one message,
			// and the original cause is not attached.
			WhileConcreteCompiler2 wcc = new WhileConcreteCompiler2(file);
			wcc.compile();
		}catch (Exception ex){
			throw new Exception("Erros in invocation statement >> "+file.getName()+" is not a legal .wcl program");
		}
		
		
		
		
		return new Object[]{file, data};
	}
}

/*
 * Runs the debugger's command list on a tree input, keeping variables in a map keyed by names like
 * "(var 1)" and telling watch listeners whenever one is created or changed. interpret must be
 * called before getResult; it strips the input and output entries from the list and walks the
 * commands recursively through executeCommand and computeExpression. Before each command, and at
 * the input and output lines, checkWait asks the DebugMediator whether to pause.
 * breakInterpretation sets a volatile flag that can be set from another thread, and the run stops
 * at the next check of it.
 */
package selririx.cid;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import selririx.SysLog;
import selririx.cid.commands.AssignCommand;
import selririx.cid.commands.CaseCommand;
import selririx.cid.commands.CaseCommandEntry;
import selririx.cid.commands.Command;
import selririx.cid.commands.IFCommand;
import selririx.cid.commands.WhileCommand;
import selririx.cid.debugger.WatchVariableListener;

public class WhileDebugger {
	
	private String m_invar = null;
	private String m_outvar = null;
	
	/**
	 * Maps variable name to current value; a variable read before being set is created as nil.
	 */
	private HashMap m_data = new HashMap();
	private volatile boolean breakExecution = false;
	
	private DebugMediator debugMediator;

	private boolean isWaitingEachStep = false;
	
	private List listeners = new ArrayList();

	
	public WhileDebugger(DebugMediator debugMediator){
		this.debugMediator = debugMediator;
	}
	
	
	/**
	 * Reading an unknown variable stores nil and announces it, so unset variables evaluate to nil
	 * and appear in watches.
	 */
	private Node getData(String var){
		if (!m_data.containsKey(var)){
		    m_data.put(var, Node.NIL);
		    fireVariableAdded(var,Node.NIL);
		}
		return (Node) m_data.get(var);
	}

	/**
	 * Listeners see the add or update before the map changes.
	 */
	private void setData(String var, Node value){
		if (!m_data.containsKey(var)){
			fireVariableAdded(var,value);
		}else{
			fireVariableUpdated(var,value);
		}
		
		m_data.put(var, value);
	}
	

	private void setData(Map map) {
		Iterator it = map.keySet().iterator();
		while (it.hasNext()){
			Object o = it.next();
			setData(o.toString(),(Node) map.get(o));
		}
	}


	
	public void breakInterpretation(){
		this.breakExecution = true;
	}
	
    public boolean wasInterpretationCanceled(){
    	return breakExecution;
    }


	/**
	 * Expects the list as [input line, input name, commands..., output line, output name]; these
	 * four entries are removed from the caller's list, so the list is changed by this call.
	 */
	public void interpret(ArrayList commands, Node d) throws Exception {
		
		int invarLine =  Integer.parseInt(commands.remove(0).toString());
		
		if (checkWait(invarLine)){
			return;
		}
		
		m_invar = commands.remove(0).toString();
		m_outvar = commands.remove(commands.size()-1).toString();
		int outVarLine =  Integer.parseInt(commands.remove(commands.size()-1).toString());
		
		setData(m_invar,d);
		
		executeCommands(commands);
		
		if (breakExecution){
			return;
		}
		
		// Pausing at the output line lets the final values be inspected before the run ends.
		checkWait(outVarLine);
		
					
	}


	/**
	 * If the output variable was never assigned, this yields nil and fires a variable-added event.
	 */
	public Node getResult() {
		Node y = getData(m_outvar);
		return y;
	}


	private void executeCommands(ArrayList commands) throws Error, Exception {
		for (int i  = 0; i < commands.size();i++){
			Command command = (Command)commands.get(i);
			executeCommand(command);
			if (breakExecution){
				return;
			}
		}
		
	}


	private void executeCommand(Command command) throws Error, Exception {
		
		int line = command.line;

		if (checkWait(line)){
			return;
		}
		
		if (command instanceof AssignCommand){
		    AssignCommand assign = (AssignCommand)command;
		    // An invoke assignment runs another program: the argument is evaluated here, the file
		    // is read and run by WhileTest, and its result is stored.
		    if (assign.isInvokeCommand()){
		    	Node expression = invokeProgram(assign.invoke);
		    	setData(assign.var,expression);
		    }else{
		    	SysLog.out.println(">>> " + assign.exp);
		        Node expression = buildExpression(assign.exp);
			    expression = computeExpression(expression);
			    setData(assign.var,expression);
		   }
		    
		    
		}else if (command instanceof WhileCommand){
			WhileCommand o = (WhileCommand)command;			
			// The condition tree is built once and re-evaluated after each pass of the body; a nil
			// result ends the loop.
			Node exp = buildExpression(o.exp);
			Node result = computeExpression(exp);
			int loop = 0;
		
			while (result != Node.NIL){
				SysLog.out.println(loop++);
				if (breakExecution){
					return;
				}
				try{
					Thread.sleep(1);
				}catch(Exception sExp){
					
				}
	 			executeCommands(o.commands);	
	 			result = computeExpression(exp);
	 		};
	 		
	 	}else if(command instanceof IFCommand){
	 		
	 		IFCommand ifCommand = (IFCommand)command;			
	 		Node exp = buildExpression(ifCommand.exp);
	 		Node result = computeExpression(exp);					
	 		if (result != Node.NIL){
	 			executeCommands(ifCommand.thenCommands);
	 			
	 			
	 		}else{
	 			executeCommands(ifCommand.elseCommands);
	 			
	 		}
	 	}else if(command instanceof CaseCommand){
	 		CaseCommand caseCommand = (CaseCommand)command;			
	 		Node exp = buildExpression(caseCommand.exp);
	 		Node result = computeExpression(exp);
	 		
	 		// Entries are tried in order; the first match binds its pattern variables and runs its
	 		// body, and if none matches nothing happens.
	 		CaseCommandEntry[] entries = caseCommand.entries;
	 		for (int i =0 ; i < entries.length; i++){
	 			CaseCommandEntry entry = entries[i];
	 			if (entry.matches(result)){
	 				Map map = entry.getCaseVariables(result);
	 				setData(map);
	 				executeCommands(entry.commands);
	 				break;
	 			}
	 		}

	 		
	 	}
		
	}


	/**
	 * Pauses through the mediator when stepping or when the line has a breakpoint, then reports
	 * whether the run was cancelled so callers can return at once.
	 */
	private boolean checkWait(int line) {
		if (isWaitingEachStep() || debugMediator.isBreakPoint(line)){
 			
			debugMediator.waitOnLine(line);			
			try {
				Thread.sleep(10);
			}catch(Exception exp){
			
			}
		}
		return breakExecution;
	}


	private Node invokeProgram(AssignCommand.InvokeInfo invoke)  throws Exception{
		
		String program = WhileUtils.readFile(invoke.file);
		Node expression = buildExpression(invoke.data);
		expression = computeExpression(expression);
		WhileTest x = new WhileTest(program,expression);
		return x.getResult();		
		
	}


	/**
	 * Text without parentheses becomes a single named node, which computeExpression looks up as a
	 * variable; anything else is parsed as a tree.
	 */
	private Node buildExpression(String x) throws Exception{
		if (x.indexOf("(") == -1){
			return Node.createCaseNode(x);
		}else{
		    return WhileUtils.buildCaseTree(x);
		}
	}


	/**
	 * Evaluates an expression tree against the current variable values.
	 */
	private Node computeExpression(Node exp) throws Error, Exception {
		// Once cancelled, every evaluation returns nil so nested calls unwind quickly.
		if (breakExecution){
			return Node.NIL;
		}
		
		if(exp.isCaseNode()){
			return getData(exp.concreteName());
		}
		
		
		Node expType = exp.h;
		
		// The number is stored as a tree, turned into an int by WhileUtils.count and formatted as
		// "(var n)", the key form assignments store under.
		if (expType == Node.VAR){		
			Node varNumber =  exp.t.h;			
			Integer varNumber2 = new Integer(WhileUtils.count(varNumber));	
			return getData("(var " + varNumber2 +")");
		}

		if (expType == Node.CONS){
			Node exp1 = exp.t.h;
			Node exp2 = exp.t.t.h;
			Node val1 = computeExpression(exp1);
			Node val2 = computeExpression(exp2);


			// cons pairs the two values as head and tail of a new node.
			Node aNode = new Node(val1,val2);
			return aNode;
		}

		if (expType == Node.TL){
			Node exp1 = exp.t.h;
			Node val1 = computeExpression(exp1);
			// tl of nil, like hd of nil below, yields nil rather than failing.
			if (val1 == Node.NIL){
				return Node.NIL;
			}else{
				return (val1.t);
			}
		}
		
		if (expType == Node.HD){
			Node exp1 = exp.t.h;
			Node val1 = computeExpression(exp1);
			if (val1 == Node.NIL){
				return Node.NIL;
			}else{
				return (val1.h);
			}			
		}
		
		// A quoted tree is returned as is, without evaluation.
		if (expType == Node.QUOTE){
			Node exp1 = exp.t.h;			
			return exp1;			
		}

		throw new Exception("Illegal Expression Type " + expType);
		
	}


	public boolean isWaitingEachStep() {
		return isWaitingEachStep;
	}


	public void setWaitingEachStep(boolean waitingEachStep) {
		isWaitingEachStep = waitingEachStep;
	}


	public void addWatchVariableListener(WatchVariableListener l) {
		listeners.add(l);
	}
	
	
	/**
	 * Listeners are told in the order they were added.
	 */
	private void fireVariableAdded(String name, Node value){
		Iterator it = listeners.iterator();
		while (it.hasNext()){
			WatchVariableListener watchVariableListener = (WatchVariableListener)it.next();
			watchVariableListener.variableAdded(name, value);
		}
	}
	
	private void fireVariableUpdated(String name, Node newValue){
		Iterator it = listeners.iterator();
		while (it.hasNext()){
			WatchVariableListener watchVariableListener = (WatchVariableListener)it.next();
			watchVariableListener.variableUpdated(name, newValue);
		}		
	}
	
    /**
     * Compiles a fixed sample in debug mode, runs it with a mediator that never stops, and prints
     * the result as a list.
     */
    public static void main(String args[]) throws Exception{       	
    	WhileCompiler3 x = new WhileCompiler3(new File("build/Study/564.while"));    	
    	x.setBaseDirectory(new File("build/"));
    	x.setCompilerForDebug(true);
    	x.compile();
    	WhileDebugger deb = new WhileDebugger(new DebugMediator(){

			public boolean isBreakPoint(int line) {
				return false;
			}

			public void waitOnLine(int line) {
			}});
        Node node = WhileUtils.buildOnlyNils( "( ((nil.nil).(nil.nil)).nil)") ;
    	deb.interpret(x.getDebuggerCommands(),node);
    	Node result = deb.getResult();
    	SysLog.out.println(WhileUtils.toList(result));
    }
	
}

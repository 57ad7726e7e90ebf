/*
 * Compiles one case pattern into a chain of IFCommand2 checks on the case value and collects
 * assignments binding its pattern variables. compilePattern calls compile, which parses with
 * WhileUtils and recurses through buildCheck; each pair becomes a non-nil test whose then branch
 * starts the head check, chained to the tail check. Any failing test runs badCommand, setting the
 * ok variable to the false expression, and the chain's last free slot receives goodAssign.
 * patternSet lives as long as the handler, so a name bound in two patterns of one handler is
 * rejected, while patternAssignments holds only the latest pattern's bindings.
 */
package selririx.cid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import selririx.SysLog;
import selririx.cid.commands.AssignCommand;
import selririx.cid.commands.Command;
import selririx.cid.commands.IFCommand;

public class CASEHandler {

	private AssignCommand badAssign;
	private AssignCommand goodAssign;
	/**
	 * Every failing branch points to this same one-element list holding badAssign.
	 */
	private ArrayList badCommand;
	
	private String caseExp;
	private String caseOK;
	private Set patternSet;
	private ArrayList patternAssignments;

	public CASEHandler(String caseExp, String caseOK, String trueExp,
			String falseExp) {
		this.caseExp = caseExp;
		this.caseOK = caseOK;

		 badAssign = new AssignCommand();
		 badAssign.var = caseOK;
		 badAssign.exp = falseExp;

		badCommand = new ArrayList();
		badCommand.add(badAssign);

		 goodAssign = new AssignCommand();
		 goodAssign.var = caseOK;
		 goodAssign.exp = trueExp;

		 patternAssignments = new ArrayList();
		
		 patternSet = new HashSet();
	}

	private IFCommand2 compile(String pattern) throws WCCException {
		patternAssignments= new ArrayList();
		Node node = WhileUtils.toNode(pattern);
		if (node != null) {
			try {
				Node root = WhileUtils.buildCaseTree(pattern);
				// A pattern that parses to NIL becomes a single test that the whole case value is
				// nil.
				if (root == Node.NIL) {
					return buildCheck("nil", "", null);
				}
				ArrayList patternAL = WhileUtils.convertList(WhileUtils
						.toCaseTree(root));
				return buildCheck(patternAL, "", null);
			} catch (Exception exp) {
				throw new WCCException(exp);
			}
		}
		// Without parentheses the pattern must be one variable name, which binds the whole case
		// value.
		if (pattern.indexOf("(") == -1) {
			if (CompilerUtils.isLegalVarName(pattern)) {
				return buildCheck(pattern, "", null);
			}
			throw new WCCException("Illegal Pattern Variable: " + pattern);
		}
		try {
			String patternTree = WhileUtils.toCaseTree(WhileUtils
					.buildCaseTree(pattern));
			ArrayList patternAL = WhileUtils.convertList(patternTree);
			return buildCheck(patternAL, "", null);
		} catch (Exception exp) {
			throw new WCCException(exp);
		}

	}

	public IFCommand2 compilePattern(String pattern) throws WCCException {
		IFCommand2 x = compile(pattern);
		// goodAssign lands in the chain's last empty slot, reached only after every sub-check
		// passed.
		x.setNextCheck( goodAssign);
		return x;
	}

	private IFCommand2 buildCheck(Object object, String prefix, IFCommand2 caller)
			throws WCCException {

		if (object instanceof String) {
			String objName = object.toString().trim();
			// A nil leaf matches only when the value at this path is nil: a non-nil value runs
			// badCommand, and the empty else slot is left for the next check.
			if (objName.toUpperCase().equals("NIL")) {
				IFCommand2 x = new IFCommand2();
				x.exp = formulate(prefix, caseExp);
				x.thenCommands = badCommand;
				x.elseCommands = new ArrayList();
				return x;
			}
			if (!CompilerUtils.isLegalVarName(objName)) {
				throw new WCCException("Illegal Pattern Variable: " + objName);
			}
			if (patternSet.contains(objName)) {
				throw new WCCException(
						"Duplicate declaration of Pattern Variable: " + objName);
			}
			patternSet.add(objName);
			
			// A variable leaf always matches: it records var := path, and its test is a constant
			// non-nil quote, so control always enters the empty then slot.
			patternAssignments.add(new AssignCommand(objName, formulate(prefix,
					caseExp)));
			IFCommand2 x = new IFCommand2();
			x.exp = "(QUOTE (NIL.NIL))";
			x.thenCommands = new ArrayList();
			x.elseCommands = badCommand;
			return x;
		} else {
			IFCommand2 wrap = new IFCommand2();
			ArrayList subtree = (ArrayList) object;
			// Index 0 is the head side and index 2 the tail side of the parsed pair; prefixes grow
			// outward, so the head of the tail gets "hd tl ", and the head check's free slot leads
			// on to the tail check.
			IFCommand2 left = buildCheck(subtree.get(0), "hd " + prefix, wrap);
			IFCommand2 right = buildCheck(subtree.get(2), "tl " + prefix, wrap);
			left.setNextCheck( right);

			wrap.exp = formulate(prefix, caseExp);
			wrap.thenCommands = new ArrayList(Arrays.asList(left));
			wrap.elseCommands = badCommand;
			// Later setNextCheck calls on wrap append to the tail check's free slot, the end of
			// this subtree's chain.
			wrap.nextCheck = right.getNextCheck();
			return wrap;
		}
	}


	public  AssignCommand[] getPatternAssignments() {
		return (AssignCommand[]) patternAssignments.toArray(new AssignCommand[0]);
	}

	/**
	 * IFCommand whose free slot, its empty then or else list, is where the next check goes;
	 * nextCheck redirects that slot to a nested chain's end, and a check with both branches filled
	 * throws.
	 */
	static class IFCommand2 extends IFCommand {
		
		ArrayList nextCheck=null; 
		public void setNextCheck( Command nextCommand){
			if(nextCheck!=null){
				nextCheck.add(nextCommand);
				return;
			}
			if( thenCommands.size()==0){
				thenCommands.add(nextCommand);
			} else if (elseCommands.size()==0){
				elseCommands.add(nextCommand);
			}else{
				throw new RuntimeException("Critical Error, Case Handler (#1)");
			}
		}
		
		public ArrayList getNextCheck(){
			if(nextCheck!=null) return nextCheck;
			if( thenCommands.size()==0){
				return thenCommands;
			} else if (elseCommands.size()==0){
				return elseCommands;
			}else{
				throw new RuntimeException("Critical Error, Case Handler (#2)");
			}
		}
	}

	/**
	 * Wraps var in the prefix's operators: prefix "hd tl " and var (VAR 0) become "(HD (TL" with
	 * count 2, then (HD (TL (VAR 0))); an empty prefix returns var unchanged.
	 */
	private String formulate(String exp, String var) {
		exp = exp.trim().toUpperCase();
		if (exp.length() == 0)
			return var;
		exp = " " + exp;
		exp = exp.replaceAll(" ", " (");
		exp = exp.trim();
		int count = 0;
		for (int pos = exp.indexOf("("); pos != -1; pos = exp.indexOf("(",
				pos + 1)) {
			count++;
		}
		exp = exp + " " + var;
		for (int i = 0; i < count; i++) {
			exp = exp + ")";
		}

		return exp;
	}

	/**
	 * Renders the check tree as indented if/else text, printing only the first command of each
	 * branch.
	 */
	private void printIT(Command check, StringBuffer sb, int indent) {
		if (check instanceof IFCommand2) {
			IFCommand2 ifCommand = (IFCommand2) check;
			sb.append(spaceMe(indent)).append("if " + ifCommand.exp + " then")
					.append("\n");
			printIT((Command) ifCommand.thenCommands.get(0), sb, indent + 4);
			sb.append(spaceMe(indent)).append("else").append("\n");
			printIT((Command) ifCommand.elseCommands.get(0), sb, indent + 4);
		} else if (check instanceof AssignCommand) {
			AssignCommand assignCommand = (AssignCommand) check;
			sb.append(spaceMe(indent)).append(
					assignCommand.var + " := " + assignCommand.exp)
					.append("\n");

		}
	}

	private static String spaceMe(int n) {
		char[] value = new char[n];
		Arrays.fill(value, ' ');
		return new String(value);
	}

	
	public static void main(String[] args) throws WCCException {
		String patternStr = "(TL.A)";
		CASEHandler ch = new CASEHandler("v", "ok", "true", "false");
		IFCommand2 check = ch.compile(patternStr);
		check.setNextCheck( ch.goodAssign);

		StringBuffer sb = new StringBuffer();
		ch.printIT(check, sb, 4);
		SysLog.out.println(sb.toString());

		AssignCommand[] ac = ch.getPatternAssignments();
		for (int i = 0; i < ac.length; i++) {
			SysLog.out.println(ac[i].var + " := " + ac[i].exp);
		}

	}

}

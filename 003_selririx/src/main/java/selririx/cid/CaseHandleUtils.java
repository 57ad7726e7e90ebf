/*
 * Builds the command lists of a case statement around three compiler variables: the case value, a
 * match flag and a keep-checking flag. wrapCaseEntries initialises them and wraps each entry in an
 * IF on keep-checking, so entries after a match are skipped. joinPatternCheckAndCommands puts a
 * pattern matcher before an IF on the match flag, and getCaseHandler makes the CASEHandler that
 * sets that flag to TRUE or FALSE.
 */
package selririx.cid;

import java.util.ArrayList;
import java.util.Arrays;

import selririx.cid.commands.AssignCommand;
import selririx.cid.commands.IFCommand;

public class CaseHandleUtils {
	private WhileCompiler3 compiler;
	int invocationReciter_UniqueID = 0;

	private String caseExp = null;
	private String caseOK = null;
	private String caseKeepChecking = null;

	private final String FALSE = "(QUOTE NIL)";
	private final String TRUE = "(QUOTE (NIL))";

	public CaseHandleUtils(WhileCompiler3 compiler) {
		this.compiler = compiler;

		// Init. case local special vars

		caseExp = "(VAR " + compiler.varIndex++ + ")";
		caseOK = "(VAR " + compiler.varIndex++ + ")";
		caseKeepChecking = "(VAR " + compiler.varIndex++ + ")";

	}

	public CASEHandler getCaseHandler() {
		CASEHandler ch = new CASEHandler(caseExp, caseOK, TRUE, FALSE);
		return ch;
	}

	/**
	 * On a match, keep-checking is cleared first so later entries are skipped, then the pattern
	 * bindings run before the entry's own commands.
	 */
	public ArrayList joinPatternCheckAndCommands(CASEHandler.IFCommand2 patternMatcher, AssignCommand[] assigns,
			ArrayList patternCommands) {
		IFCommand x = new IFCommand();
		x.exp = caseOK;
		x.elseCommands = compiler.getSugarElse();
		x.thenCommands = new ArrayList();
		x.thenCommands.add(new AssignCommand(caseKeepChecking, FALSE));
		x.thenCommands.addAll(Arrays.asList(assigns));
		x.thenCommands.addAll(patternCommands);

		ArrayList totalPatternCheck = new ArrayList();
		totalPatternCheck.add(patternMatcher);
		totalPatternCheck.add(x);

		return totalPatternCheck;
	}

	public ArrayList wrapCaseEntries(String caseExpression, ArrayList caseEntries) {
		IFCommand[] ifCommands = new IFCommand[caseEntries.size()];
		for (int i = 0; i < ifCommands.length; i++) {
			ArrayList aCaseEntry = (ArrayList) caseEntries.get(i);
			IFCommand x = new IFCommand();
			x.exp = caseKeepChecking;
			x.thenCommands = aCaseEntry;
			x.elseCommands = compiler.getSugarElse();

			ifCommands[i] = x;
		}

		ArrayList theWholeThing = new ArrayList();
		theWholeThing.add(new AssignCommand(caseExp, caseExpression, "Initilizng CASE expression"));
		theWholeThing.add(new AssignCommand(caseOK, FALSE, "isMatch <- false"));
		theWholeThing.add(new AssignCommand(caseKeepChecking, TRUE, "keepChecking <- true"));

		theWholeThing.addAll(Arrays.asList(ifCommands));

		return theWholeThing;
	}

}

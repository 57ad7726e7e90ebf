package selririx.cid.commands;

/**
 * case exp of entries. Only built in debug mode; otherwise a case is compiled to IF commands.
 */
public class CaseCommand extends Command
{
	public String exp;
	public CaseCommandEntry[] entries;
}

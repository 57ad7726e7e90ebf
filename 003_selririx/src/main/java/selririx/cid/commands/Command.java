package selririx.cid.commands;

/**
 * One compiled While command. line is the 1-based source line the debugger stops on; comment
 * holds the source text the command came from, or null.
 */
public abstract class Command
{
	public int line;
	public String comment;
}

/*
 * A data holder for an if command: the condition text is in exp and each branch has its own list
 * of commands; the four-argument constructor also sets the inherited line.
 */
package selririx.cid.commands;

import java.util.ArrayList;

/**
 * if exp then thenCommands else elseCommands.
 */
public class IFCommand extends Command
{
	public String exp;
	public ArrayList thenCommands;
	public ArrayList elseCommands;

	public IFCommand()
	{
	}

	public IFCommand(String exp, ArrayList thenCommands, ArrayList elseCommands, int line)
	{
		this.exp = exp;
		this.thenCommands = thenCommands;
		this.elseCommands = elseCommands;
		this.line = line;
	}
}

/*
 * A data holder for a while loop: the condition text is in exp and the loop body is in commands;
 * the three-argument constructor also sets the inherited line.
 */
package selririx.cid.commands;

import java.util.ArrayList;

/**
 * while exp do commands.
 */
public class WhileCommand extends Command
{
	public String exp;
	public ArrayList commands;

	public WhileCommand()
	{
	}

	public WhileCommand(String exp, ArrayList commands, int line)
	{
		this.exp = exp;
		this.commands = commands;
		this.line = line;
	}
}

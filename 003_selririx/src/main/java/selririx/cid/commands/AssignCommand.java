package selririx.cid.commands;

import java.io.File;

/**
 * var := exp. In debug mode an invocation of another program keeps its file and argument in
 * invoke instead of an expression.
 */
public class AssignCommand extends Command
{
	public String var;
	public String exp;
	public InvokeInfo invoke;

	public AssignCommand()
	{
	}

	public AssignCommand(String var, String exp)
	{
		this.var = var;
		this.exp = exp;
	}

	public AssignCommand(String var, String exp, String comment)
	{
		this(var, exp);
		this.comment = comment;
	}

	public AssignCommand(String var, String exp, int line)
	{
		this(var, exp);
		this.line = line;
	}

	public boolean isInvokeCommand()
	{
		return invoke != null;
	}

	/**
	 * The invoked .wcl program and the compiled expression passed to it as input.
	 */
	public static class InvokeInfo
	{
		public File file;
		public String data;
	}
}

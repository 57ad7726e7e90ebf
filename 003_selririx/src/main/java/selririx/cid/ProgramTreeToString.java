/*
 * Prints a program tree (input var, body, output var) as concrete text. The body is first turned
 * into command objects by processCommand and then rendered at indent 0 by
 * WhileCompiler3.convertToConcrete, between "(" plus the input var and the output var plus ")".
 */
package selririx.cid;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import selririx.SysLog;
import selririx.cid.commands.AssignCommand;
import selririx.cid.commands.IFCommand;
import selririx.cid.commands.WhileCommand;

public class ProgramTreeToString{
	
	private static String toProgramList(Node root){
		StringWriter writer = new StringWriter();
		PrintWriter  pw     = new PrintWriter(writer);
		
		pw.println("("+WhileUtils.toList(root.h));
		
		ArrayList commandsArray = new ArrayList();
		processCommand(root.t.h, commandsArray);
		pw.println();
		WhileCompiler3.convertToConcrete(commandsArray, 0, pw);
		
		pw.println(WhileUtils.toList(root.t.t.h)+")");
		
		return writer.getBuffer().toString();
	}
	
	
	/**
	 * A CONCAT node recurses into both children in order and then matches no branch. Nodes with
	 * other tags are skipped.
	 */
	private static void processCommand(Node node, ArrayList commands){
		if (node.h == Node.CONCAT){
			processCommand(node.t.h, commands);
			processCommand(node.t.t.h, commands);
		}
		if (node.h == Node.ASSIGN){
			AssignCommand c = new AssignCommand();
			c.var   = WhileUtils.toList(node.t.h);
			c.exp   = WhileUtils.toList(node.t.t.h);
			commands.add(c);
		}else if (node.h == Node.WHILE){
			WhileCommand c = new WhileCommand();
			c.exp   = WhileUtils.toList(node.t.h);
			Node command = node.t.t.h;
			c.commands = new ArrayList();
			processCommand(command, c.commands);
			commands.add(c);
		}else if (node.h == Node.IF){
			IFCommand c = new IFCommand();
			c.exp       = WhileUtils.toList(node.t.h);
			Node thenCommand = node.t.t.h;
			Node elseCommand = node.t.t.t.h;
			c.thenCommands = new ArrayList();
			c.elseCommands = new ArrayList();
			processCommand(thenCommand, c.thenCommands);
			processCommand(elseCommand, c.elseCommands);
			commands.add(c);
		}
	}
	
	/**
	 * Prints the study file AddNumbers.wcl, read relative to the working directory.
	 */
	public static void main(String[] args) throws Exception{
		String x = "";
		x = WhileUtils.readFile(new File("Study/AddNumbers.wcl"));
		Node node = WhileUtils.buildProgramTree(x);	
		SysLog.out.println(toProgramList(node));
	}
	
}

package selririx.cid.commands;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import selririx.cid.Node;
import selririx.cid.WhileUtils;

/**
 * One "pattern => commands" entry of a case command. Matching follows CASEHandler: a nil leaf
 * needs a nil value, a variable leaf matches anything and is bound to it, and any other node needs
 * a non-nil value whose head and tail match its own.
 */
public class CaseCommandEntry
{
	public String pattern;
	public int line;
	public ArrayList commands;

	public boolean matches(Node value) throws Exception
	{
		return match(getPatternTree(), value, null);
	}

	/**
	 * Maps each pattern variable name to the part of value it binds, in pattern order.
	 */
	public Map getCaseVariables(Node value) throws Exception
	{
		Map vars = new LinkedHashMap();
		match(getPatternTree(), value, vars);
		return vars;
	}

	/**
	 * A bare name without brackets is a single pattern variable; everything else is parsed as a
	 * case tree, where unknown names become case nodes.
	 */
	private Node getPatternTree() throws Exception
	{
		if (WhileUtils.toNode(pattern) == null && pattern.indexOf("(") == -1)
		{
			return Node.createCaseNode(pattern);
		}
		return WhileUtils.buildCaseTree(pattern);
	}

	private static boolean match(Node pattern, Node value, Map vars)
	{
		if (pattern.isCaseNode())
		{
			if (vars != null)
			{
				vars.put(pattern.concreteName(), value);
			}
			return true;
		}
		if (pattern == Node.NIL)
		{
			return value == Node.NIL;
		}
		if (value == Node.NIL)
		{
			return false;
		}
		return match(pattern.h, value.h, vars) && match(pattern.t, value.t, vars);
	}
}

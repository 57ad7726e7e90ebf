/*
 * Walks a command tree of Nodes, replacing the index under each VAR node with a CitedVarIndexNode
 * carrying the invocation id, and adds each index to vars. A QUOTE head returns from the current
 * list, skipping its remaining elements.
 */
package selririx.cid;

import java.util.TreeSet;

public class InvocationReciter {

	public static void embedInvokationIdInVars(TreeSet vars, Node commands, int invokationId) {

		for (; commands != Node.NIL; commands = commands.t) {
			if(commands.h == Node.QUOTE) return; //skip quotes
			
			if (commands.h == Node.VAR) {
				Node varIndexNode = commands.t.h;
				// Recite
				int varIndex = toInt(varIndexNode);
				commands.t.h = new CitedVarIndexNode(varIndex, invokationId);
				vars.add(new Integer(varIndex));
			} else {
				embedInvokationIdInVars(vars,  commands.h, invokationId);
			}
		}
	}


	
	/**
	 * Reads a unary number: NIL is 0 and a chain of n cells is n, while a non-NIL head before the
	 * last cell gives -1.
	 */
	public static int toInt(Node num) {
		if (num == Node.NIL)
			return 0;
		int value = 1;
		while (num.t != Node.NIL) {
			if (num.h != Node.NIL) {

				return -1;
			}
			num = num.t;
			value++;
		}
		return value;
	}

}

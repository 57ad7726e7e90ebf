/*
 * Interprets a While program tree against one input tree, keeping variables in a map from integer
 * index to Node. interpret reads the program's three items (input variable, command, output
 * variable), clears the map, stores the input under the input index and walks the command
 * recursively through executeCommand and computeExpression; getResult then reads the output index.
 * A volatile flag set by breakInterpretation is checked before each command, loop pass and
 * expression, so a cancelled run stops early and leaves whatever values were stored so far.
 */
package selririx.cid;

import java.util.HashMap;

import selririx.SysLog;

public class WhileTest 
{
	/**
	 * Set by interpret; getResult before any interpret looks up the null key and so yields NIL.
	 */
	private Integer m_invar = null;
	private Integer m_outvar = null;
	/**
	 * Variable store from index to value; a variable never assigned reads as NIL.
	 */
	private HashMap m_data = new HashMap();

	/**
	 * Reading an unset index also stores NIL for it, so reads grow the map.
	 */
	private Node getData(Integer index)
	{
		if ( ! m_data.containsKey(index) )
		{
			m_data.put(index, Node.NIL );
		}
		return (Node)m_data.get(index);	
	}
	
	private void setData(Integer index, Node value)
	{
		m_data.put(index,value);
	}
	
	
	/**
	 * Parses the program and runs it at once, so the result is ready through getResult when
	 * construction returns; parse and run errors propagate.
	 */
	public WhileTest(String program, Node input) throws Exception
	{
		this( WhileUtils.buildProgramTree(program), input );
	}
	/**
	 * The input text may also be a keyword, a number or a quoted file citation, as buildInputTree
	 * accepts.
	 */
	public WhileTest(String program, String input) throws Exception
	{
		this( WhileUtils.buildProgramTree(program), WhileUtils.buildInputTree(input) );
	}
	/**
	 * Leaves the interpreter idle; call interpret before getResult.
	 */
	public WhileTest()
	{
	}
	
	
	private WhileTest(Node program, Node data) throws Exception
	{
		interpret( program , data );
	}

	/**
	 * The program must be a list of at least three items. A variable's index is the length of its
	 * second item, e.g. (VAR (nil nil)) gives index 2.
	 */
	public void interpret(Node program , Node data ) throws Exception
	{
		Node invar = program.h;
		Node commands = program.t.h;
		Node outvar = program.t.t.h;

		m_invar = new Integer( WhileUtils.count(invar.t.h) );
		m_outvar = new Integer( WhileUtils.count(outvar.t.h) );
		SysLog.out.println( m_invar+"       "+m_outvar );

		// Clearing first stops values from an earlier run on this instance from reaching this one.
		m_data.clear();
		setData( m_invar , data );
		// Reset here so a cancel from a previous run does not stop this one at once.
		breakExecution = false;
		executeCommand( commands );
	}
	/**
	 * Volatile so a write from another thread is seen by the interpreting thread.
	 */
	private volatile boolean breakExecution = false;
	public void breakInterpretation()
	{
		breakExecution = true;
	}
	/**
	 * Stays true after a cancelled run ends, until the next interpret.
	 */
	public boolean wasInterpretationCanceled()
	{
		return breakExecution;
	}
	public Node getResult()
	{
		Node y = getData( m_outvar );
		return y;
	}

	private int ii = 0;
	/**
	 * Dispatches by identity on the command's first item: ; runs each following command in order,
	 * := stores a value, WHILE loops and IF branches; any other item throws.
	 */
	private void executeCommand(Node command) throws Exception
	{
		if ( breakExecution ) return;
		Node commandType = command.h;

		if ( commandType == Node.CONCAT )
		{
			Node commands = command.t;
			while ( commands != Node.NIL )
			{
				if ( breakExecution ) return;

				Node cmd = commands.h;
				executeCommand( cmd );
				
				commands = commands.t;
			}
		}
		else if ( commandType == Node.ASSIGN )
		{
			Node varNode = command.t.h;
			Node expNode = command.t.t.h;
			Integer var = new Integer(WhileUtils.count(varNode.t.h));
			Node expression = computeExpression( expNode );
			setData( var, expression );

			// One millisecond pause per assignment; an interrupt is swallowed and the run goes on.
			try
			{
				Thread.sleep(1);
			}
			catch ( Exception sExp ) {}				
			
			// ii counts assignments across all runs on this instance and is never reset.
			SysLog.out.println( ii++ );
		}
		else if ( commandType == Node.WHILE )
		{
			Node exp = command.t.h;
			Node cmd = command.t.t.h;
			Node result = computeExpression( exp );
			// Any non-NIL value counts as true and the condition is re-evaluated after each body
			// run, so a loop whose condition never becomes NIL runs until cancelled.
			while (  result != Node.NIL )
			{
				if ( breakExecution ) return;
				SysLog.out.println( "in WHILE" );
				try
				{
					Thread.sleep(1);
				}
				catch ( Exception sExp ) {}				
				executeCommand( cmd );
				result = computeExpression( exp );
			}
		}
		else if ( commandType == Node.IF )
		{
			Node exp = command.t.h;
			Node cmd1 = command.t.t.h;
			// cmd2 is the rest of the list, so its first item is the else command.
			Node cmd2 = command.t.t.t; // can be NIL as defined LANG definitions!

			Node result = computeExpression( exp );
			if ( result != Node.NIL )
			{
				executeCommand( cmd1 );
			}
			else if ( cmd2 != Node.NIL )
			{
				executeCommand( cmd2.h );
			}
		}
		else
		{
			throw new Exception( "Illegal Command Type "+commandType );
		}
	}

	private Node computeExpression(Node exp) throws Exception
	{
		// A cancelled run yields NIL here, so an assignment already under way may still store NIL.
		if ( breakExecution ) return Node.NIL;

		Node expType = exp.h;
		if ( expType == Node.VAR )
		{
			Node varNumber = exp.t.h;

			Integer varNumber2 = new Integer( WhileUtils.count(varNumber) );
			return getData(varNumber2);
		}
		else if ( expType == Node.CONS )
		{
			Node exp1 = exp.t.h;
			Node exp2 = exp.t.t.h;
			Node val1 = computeExpression(exp1);
			Node val2 = computeExpression(exp2);
			// Both operands are evaluated left to right before the fresh pair is built.
			Node aNode = new Node( val1,val2 );
			return aNode;
		}
		else if ( expType == Node.TL )
		{
			Node exp1 = exp.t.h;
			Node val1 = computeExpression(exp1);
			// HD and TL of NIL give NIL rather than failing.
			if ( val1 == Node.NIL )
			{
				return Node.NIL;
			}
			else
			{
				return val1.t;
			}
		}
		else if ( expType == Node.HD )
		{
			Node exp1 = exp.t.h;
			Node val1 = computeExpression(exp1);
			if ( val1 == Node.NIL )
			{
				return Node.NIL;
			}
			else
			{
				return val1.h;
			}
		}
		else if ( expType == Node.QUOTE )
		{
			// QUOTE returns its subtree unevaluated and shared, not copied.
			Node exp1 = exp.t.h;
			return exp1;
		}
		else
		{
			throw new Exception( "Illegal Expression Type "+expType );
		}
	}

	static String prog22 = 
	"((VAR 0) (;"+
	"     (:= (VAR 1) (HD (VAR 0)))"+
	"     (:= (VAR 2) (TL (VAR 0)))"+
	"     (:= (VAR 3) (HD (VAR 1)))"+
	"     (:= (VAR 4) (HD (TL (VAR 1))))"+
	"     (:= (VAR 5) (HD (TL (TL (VAR 1)))))"+
	" ) (VAR 2)) ";

	/**
	 * Entry point.
	 *
	 */
	static public void main( String[] args ) throws Exception
	{
	}
}

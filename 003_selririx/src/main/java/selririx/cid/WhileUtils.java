/*
 * Parses bracketed text into Node trees and prints trees back as text. Parsing takes two passes:
 * convertList tokenizes the text into nested ArrayLists of strings, sublists and Citation markers,
 * then buildTree turns each list into a chain of pairs ending in NIL, or a single pair for the
 * dotted (a . b) form, with buildNode mapping each word through toNode under one of three modes. A
 * quoted name such as 'x.txt' is read from under BASE_DIR and parsed as input text in its place.
 * toTree2, toCaseTree and toList go the other way, with toList indenting WHILE, IF and ; blocks.
 */
package selririx.cid;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

import selririx.SysLog;

public class WhileUtils 
{
	/**
	 * Directory citations resolve against; when null, files are read relative to the working
	 * directory and the containment check uses the current directory.
	 */
	public static File BASE_DIR  = null;

	/**
	 * The usual buildTree method
	 */
	public static Node buildProgramTree( String spec ) throws Exception
	{
		// Program text may use only keywords, NIL and non-negative numbers; any other word throws.
		return buildTree( convertList( spec ), RESERVED );
	}

	/**
	 * The usual buildTree method
	 */
	public static Node buildCaseTree( String spec ) throws Exception
	{
		// Unknown words become case nodes instead of throwing.
		return routerForBuildTree( spec, CASE );
	}

	/**
	 * The usual buildTree method
	 */
	public static Node buildInputTree( String spec ) throws Exception
	{
		return routerForBuildTree( spec, RESERVED );
	}

	/**
	 * Tries in order a single keyword or number, then a whole-text citation, then bracketed text;
	 * e.g. "3" goes through toNode without any bracket parsing.
	 */
	private static Node routerForBuildTree( String spec, int routeTo ) throws Exception
	{
		Node node = toNode(spec);
		if ( node == null )
		{
			Citation cit = Citation.getCitation( spec );
			if ( cit == null )
			{
				return buildTree( convertList( spec ), routeTo );
			}
			else return cit.getNode();
		}
		else return node;
	}

	/**
	 * The usual buildTree method but only accepts Nil Nodes
	 */
	public static Node buildOnlyNils( String spec ) throws Exception
	{
		return buildTree( convertList( spec ), ONLY_NILS );
	}
	
	/**
	 * Basic to string of the tree
	 * The result is of the form (a.(b.c))
	 */
	public static String toTree2( Node root )
	{
		if ( root.isLeaf() ) return root.concreteName();
		if ( root == Node.NIL ) return Node.NIL.concreteName();
		return "("+toTree2(root.h)+"."+toTree2(root.t)+")";
	}

	/**
	 * Basic to string of a tree with case nodes
	 * The result is of the form (a.(b.c))
	 */
	public static String toCaseTree( Node root )
	{
		if ( root.isCaseNode() ) return root.concreteName();
		if ( root == Node.NIL ) return Node.NIL.concreteName();
		return "("+toCaseTree(root.h)+"."+toCaseTree(root.t)+")";
	}
	
	public static String BGN = "MM_", END = "_MM";
	
	// Build... method param
	private static final int CASE        = 0 ; // Unknown names become case nodes
	private static final int ONLY_NILS   = 1 ; // Only legal Nil Nodes
	private static final int RESERVED    = 2 ; // Only reserved nodes
	
	/**
	 * Steps along t until NIL without looking at the items, so (nil (x) nil) counts 3.
	 */
	public static int count( Node list )
	{
		int count = 0;
		while ( list != Node.NIL )
		{
			count++;
			list = list.t;
		}
		return count;
	}
	
	private static boolean isVarIndex(Node aNode)
	{
		if ( aNode instanceof CitedVarIndexNode ) return true;
		if ( unaryValue(aNode) >= 0 ) return true;
		return false;
	}
	
	/**
	 * Like count, but returns -1 at the first item that is not NIL, so only lists of NILs are
	 * numbers: (nil nil) gives 2, (nil (nil)) gives -1.
	 */
	private static int unaryValue( Node list )
	{
		int count = 0;
		while ( list != Node.NIL )
		{
			if (list.h != Node.NIL) return -1;
			count++;
			list = list.t;
		}
		return count;
	}

	/**
	 * Accepts the same words as toNode, ignoring case but not trimming, and logs each call.
	 */
	public static boolean isKeyword( String kw )
	{
		SysLog.out.println("kw="+kw+"<");
		kw = kw.toUpperCase();
		if ( kw.equals("VAR") ) return true;
		if ( kw.equals("CONS") ) return true;
		if ( kw.equals(";") ) return true;
		if ( kw.equals(":=") ) return true;
		if ( kw.equals("WHILE") ) return true;
		if ( kw.equals("IF") ) return true;
		if ( kw.equals("QUOTE") ) return true;
		if ( kw.equals("TL") ) return true;
		if ( kw.equals("HD") ) return true;
		if ( kw.equals("NIL") ) return true;
		return false;
	}
	
	/**
	 * Returns null rather than NIL for an unknown word, so callers can tell a failed lookup from
	 * the NIL keyword; "-1" or a number beyond int range also gives null.
	 */
	public static Node toNode( String _s )
	{
		String s = _s.trim().toUpperCase();
		if ( s.equals("VAR") ) return Node.VAR;
		if ( s.equals("CONS") ) return Node.CONS;
		if ( s.equals(";") ) return Node.CONCAT;
		if ( s.equals(":=") ) return Node.ASSIGN;
		if ( s.equals("WHILE") ) return Node.WHILE;
		if ( s.equals("IF") ) return Node.IF;
		if ( s.equals("QUOTE") ) return Node.QUOTE;
		if ( s.equals("TL") ) return Node.TL;
		if ( s.equals("HD") ) return Node.HD;
		if ( s.equals("NIL") ) return Node.NIL;
		if ( isNumber(s) ) return Node.unaryTree( Integer.parseInt(s) );
		return null;
	}
	
	private static boolean isNumber( String n )
	{
		try
		{
			return ( Integer.parseInt(n) >= 0 );
		}
		catch ( Exception exp ) { return false; }
	}
	
	/**
	 * Translates a String describing a tree with brackets to an ArrayList of items upon which
	 * the buildTree() method can operate. This conver the the Citation objects in the tree
	 * 
	 * The result is of the form "(a (b nil) nil)" and results in 'a','(b nil)' and 'nil'
	 */
	public static ArrayList convertList( String listStr ) throws Exception
	{
		listStr = listStr.trim().replace('\n',' ').replace('\t',' ').replace('\r',' ');
		// Delimiters come back as tokens, so each bracket, dot, quote and space arrives alone; the
		// dot is kept as an item for buildTree's pair form.
		StringTokenizer tok = new StringTokenizer( listStr, " '(.)" ,true );
		while ( tok.hasMoreTokens() )
		{
			// The following line is added to allow spaces before the '('
			String t = tok.nextToken();
			if ( t.equals(" ") ) continue;
			
			if ( t.equals("(") ) break;
			else throw new Exception( "Expression must start with '('" );
		}
		// Text that is only "(" has nothing after the bracket and is refused here.
		if ( ! tok.hasMoreTokens() ) throw new Exception( "Expression must start with '('" );
		
		ArrayList list = convertList_impl(tok);
		// Trailing text after the outer bracket, as in "(a) b", is rejected.
		if ( tok.hasMoreTokens() ) throw new Exception( "Expression is not terminated properly" );
		return list;
	}

	/**
	 * Consumes tokens up to and including the ')' closing the current list, recursing on '(';
	 * running out of tokens first means a ')' is missing.
	 */
	private static ArrayList convertList_impl( StringTokenizer tok ) throws Exception
	{
		ArrayList items = new ArrayList();	
		while ( tok.hasMoreTokens() )
		{
			String token = tok.nextToken();
			
			if ( token.equals(")") )
			{
				return items;
			}
			else if ( token.equals("'") )
			{
				// Collects tokens verbatim, spaces and dots included, until the next quote, so 'a
				// b.txt' cites "a b.txt".
				String citation = "";
				boolean terminated = false;
				
				while ( tok.hasMoreTokens() )
				{
					String aToken = tok.nextToken();
					if ( aToken.equals("'") )
					{
						terminated = true;
						break;
					}
					else citation += aToken;
				}
				if ( ! terminated ) throw new Exception( "Citation doesn't end properly" );
				items.add( new Citation( citation ) );
			}
			else if ( token.equals(" ") ) {}
			else if ( token.equals("(") )
			{
				items.add( convertList_impl(tok) );
			}
			else items.add( token );
		}
		throw new Exception( "Expression is not terminated properly" );
	}

	private static class Citation
	{
		String citation = "";
		
		Citation( String citation )
		{
			this.citation = citation;
		}
		
		String getCode() throws Exception
		{
			File file = new File( BASE_DIR, citation );
			
			// Compares canonical paths, so .. segments and symbolic links are resolved before the
			// check.
			if ( ! isInsideBaseDir( file ) )
			{
				throw new Exception( "Citation Error: Cannot citate "+citation+" (outside of base directory)" );
			}
			if ( ! file.exists() )
			{
				throw new Exception( "Citation Error: Cannot citate "+file.getAbsolutePath()+" (File not found)" );
			}
			try ( BufferedReader in = new BufferedReader( new InputStreamReader( new FileInputStream( file ) ) ) )
			{
				String line = null;
				String code = "";

				while ( (line = in.readLine()) != null )
				{
					// A line starting with spaces keeps one leading space, other lines are trimmed
					// at the end, and each line gets a trailing space so line ends separate words.
					if ( line.startsWith(" ") ) line = " "+line.trim();
					else if ( line.endsWith(" ") ) line = line.trim();
					code += line + " ";
				}
				return code;
			}
			catch ( IOException exp )
			{
				throw new Exception( "Citation Error : Cannot citate "+file+" ("+exp.getMessage()+")" );
			}
		}
		
		/**
		 * Walks up the parents of the resolved file until one equals the base or none remain; e.g.
		 * with base /w, '../x' resolves to /x, whose parents never equal /w, so it is refused.
		 */
		private static boolean isInsideBaseDir( File file ) throws IOException
		{
			File base = ( BASE_DIR != null ? BASE_DIR : new File(".") ).getCanonicalFile();
			File current = file.getCanonicalFile();
			while ( current != null )
			{
				if ( current.equals( base ) ) return true;
				current = current.getParentFile();
			}
			return false;
		}

		Node getNode() throws Exception
		{
			// Cited text goes through buildInputTree, so it may itself be a citation; any failure
			// is rethrown naming this citation.
			String node = getCode();
			try
			{
				return buildInputTree( node );
			}
			catch ( Exception exp )
			{
				throw new Exception( "Citation Error: Cannot citate "+citation+" ("+exp.getMessage()+")" );
			}
		}

		/**
		 * Only text whose second quote is its last character counts: "'a.txt'" and "x 'a.txt'"
		 * cite a.txt, while "'a.txt' x" gives null.
		 */
		static Citation getCitation(String str)
		{
			str = str.trim();
			int start = str.indexOf("'");
			int end = str.indexOf("'",start+1);

			if ( start == -1 || end == -1 ) return null;
			if ( end < str.length()-1  ) return null;
			return new Citation( str.substring(start+1,end).trim() );
		}
	}

	private static Node buildTree(ArrayList items, int buildType) throws Exception
	{
		// A '.' anywhere switches to pair form, which needs exactly item, dot, item: (a . b) gives
		// one pair, while (a b . c) throws.
		int dotIndex = items.indexOf( "." );
		if ( dotIndex != -1 )
		{
			if ( items.size() != 3 ) 
			{
				throw new Exception( "Invalid Tree Format" );
			}
			if ( dotIndex != 1 )
			{
				throw new Exception( "Invalid Tree Format" );
			}
			Object h = items.get(0);
			Object t = items.get(2);
			return new Node( buildNode(h, buildType) , buildNode(t, buildType) );
		}
		else
		{
			// Built from the last item backwards so each new pair's t is the rest; (a b c) gives
			// three pairs ending in NIL, and () gives NIL itself.
			Node anchor = Node.NIL;
			for (int i=items.size()-1; i>=0; i-- )
			{
				Object o = items.get(i);
				anchor = new Node( buildNode(o, buildType) , anchor );
			}
			return anchor;
		}
	}

	
	private static Node buildNode( Object o, int buildType  ) throws Exception
	{
		if ( o instanceof String )
		{
			// Constant
			String constant = o.toString();
			Node node = toNode( constant );
			// In ONLY_NILS mode any word but NIL throws, unknown ones included, since null also
			// differs from NIL.
			if ( node != Node.NIL )
				if ( buildType==ONLY_NILS )
					throw new Exception( "Non NIL node: "+constant );
			if ( node != null ) return node;
			if ( buildType == RESERVED ) throw new Exception( "Unknown Node: "+constant );
			else if ( buildType == CASE ) return Node.createCaseNode( constant );
		}
		else if ( o instanceof Citation )
		{
			// Citattion
			return ((Citation)o).getNode();
		}
		else if ( o instanceof ArrayList )
		{
			// Sub-Tree
			return buildTree( (ArrayList) o, buildType );
		}

		// Otherwise
		throw new Exception( "Critical Error: Illegal ArrayList input" );
	}
	
	/**
	 * Lines are joined with '\n' and no break follows the last one, so a final newline is not
	 * kept; the reader is closed even when reading fails.
	 */
	public static String readFile( File file ) throws IOException
	{
		BufferedReader in = new BufferedReader( new InputStreamReader( new FileInputStream( file ) ) );
		String line = null;
		String code = "";

		try
		{
			while ( (line = in.readLine()) != null )
			{
				code += "\n" + line;
			}
		}
		finally
		{
			in.close();
		}
		// drop the leading newline; an empty file yields an empty string
		if ( code.length() == 0 ) return code;
		return code.substring(1);
	}
	
	public static void main(String[] args) throws Exception
	{
		String x = readFile( new File( "Study/AddNumbers.wcl" ) );
		x = "((while nil) (; nil var (nil) nil)nil(nil nil nil) nil)";
		Node node = buildProgramTree(x);
		SysLog.out.println( toList(node) );
	}
	
	public static String toList( Node root )
	{
		if ( root.isLeaf() ) return root.concreteName();
		
		StringBuffer sb = new StringBuffer();

		toList( root , sb , 0 );
		return sb.toString();
	}

	/**
	 * Prints one list level and returns its first item if that is a leaf, letting the caller see
	 * whether a nested list was a ; block. An item after VAR that is a list of NILs or a cited
	 * index prints as a number, e.g. (VAR (nil nil)) prints index 2.
	 */
	private static Node toList( Node root, StringBuffer sb, int mind )
	{
		boolean lastTokenWasVar = false;
		Node firstListNodeType = null;
		int itemCount = 0;
		
		sb.append("(");

		while ( root != Node.NIL )
		{
			Node head = root.h;
			itemCount++;
			String leafName = "";
			
			if ( lastTokenWasVar && isVarIndex(head) )
			{
				if ( head instanceof CitedVarIndexNode )
				{
					CitedVarIndexNode citedVarIndexNode = (CitedVarIndexNode) head;
					leafName = citedVarIndexNode.toString();
				}
				else
				{
					int unaryValue = unaryValue(head);
					leafName = unaryValue+"";
				}
				sb.append( leafName );
			}
			else if ( head.isLeaf() )
			{
				leafName = head.concreteName();
				if ( itemCount == 1 ) firstListNodeType = head; // we captured the list type!!
				sb.append( leafName );
			}
			else
			{
				// Breaks the line before the body of WHILE, the third item of ;, and the branches
				// of IF.
				if ( firstListNodeType == Node.WHILE && itemCount == 3 ||
					 firstListNodeType == Node.CONCAT && itemCount == 3 ||
					 firstListNodeType == Node.IF && itemCount >= 3
				   )
				{
					sb.append( "\n"+IndentationUtils.in(mind+1) );
				}

				int currentPosition = sb.length();
				
				int newMind = 0;
				// Children of a ; list keep the same indent so sequences stay flush.
				if ( firstListNodeType == Node.CONCAT ) newMind = mind;
				else newMind = mind+1;
				Node firstNodeOfInnerList = toList( head, sb, newMind );
				
				// When the third item of a ; list is not itself a ; list, three spaces are
				// inserted before it and a new line follows it.
				if ( firstListNodeType == Node.CONCAT && itemCount == 3 &&
					 firstNodeOfInnerList != Node.CONCAT
				   )
				{
					sb.insert( currentPosition, IndentationUtils.spaces(3) );
					sb.append( "\n"+IndentationUtils.in(mind) );
				}
			}
			lastTokenWasVar = head == Node.VAR;
			
			root = root.t;
			if ( root != Node.NIL ) sb.append( " " );
		}		

		sb.append(")");
		return firstListNodeType;
	}	
}

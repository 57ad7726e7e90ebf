/*
 * A binary cell with head h and tail t, used for programs and their data. Each tag constant is a
 * named leaf whose tail is a chain of id-1 cells built by unaryTree; for example, VAR (id 4) has a
 * chain of three cells. Code elsewhere compares heads with ==, so these constants must be reused
 * and never rebuilt.
 */
package selririx.cid;

public class Node{

	private String concreteName = null;
	
	public Node h = null, t = null;
	
	/**
	 * Builds n cells, each (NIL . rest), ending in NIL; n of 0 returns NIL itself.
	 */
	public static Node unaryTree(int n){
		Node anchor = NIL;
		for(int i=0;i<n;i++)
			anchor = new Node(NIL, anchor);
		return anchor;
	}
	
	
	public static final Node NIL     = new Node(-1,"nil");
	public static final Node VAR     = new Node(4, "var");
	public static final Node CONS    = new Node(5, "cons");
	public static final Node CONCAT  = new Node(6, ";");
	public static final Node ASSIGN  = new Node(7, ":=");
	public static final Node WHILE   = new Node(8, "while");
	public static final Node IF      = new Node(9, "if");
	public static final Node QUOTE   = new Node(10, "quote");
	public static final Node TL      = new Node(2, "tl");
	public static final Node HD      = new Node(3, "hd");
	
	public Node(Node h, Node t){
		this.h = h;
		this.t = t;
	}
	
	
	private Node(int id, String concreteName){
		t = NIL;
		h = NIL;
		this.concreteName = concreteName.trim();
		if (id != -1){
			t = unaryTree(id).t;
		}
	}
	
	/**
	 * Only nodes built by the private constructor have a name, so nodes built by the public
	 * constructor are never leaves.
	 */
	public boolean isLeaf(){
		return concreteName != null;
	}
	
	public String concreteName(){
		return concreteName;
	}
	
	public String toString(){
		if (h == VAR)
			return "<VAR "+t.h+">";
		
		return super.toString();
	}
	
	private boolean isCaseNode = false;
	/**
	 * A named leaf with id -1, so its tail stays NIL and holds no number.
	 */
	public static Node createCaseNode(String caseNode){
		Node node = new Node(-1,caseNode);
		node.isCaseNode = true;
		return node;
	}
	public boolean isCaseNode(){
		return this.isCaseNode;
	}
}

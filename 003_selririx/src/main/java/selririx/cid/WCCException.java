/*
 * A checked compiler error that can carry a line, a column, an offending node and a file type.
 * Fields a constructor does not set stay at 0 or null.
 */
package selririx.cid;

public class WCCException extends Exception{

	
	public int line, col;
	private Node node;
	public int fileType;
	
	public WCCException(String msg){
		super(msg);
	}
	
	public WCCException(String msg, int line, int col){
		super(msg);
		this.line = line;
		this.col  = col;
	}
	
	/**
	 * Column is fixed at 0 when only a line is known.
	 */
	public WCCException(String msg, int line){
		super(msg);
		this.line = line;
		this.col  = 0;
	}
	
	public WCCException(String msg, Node node){
		super(msg);
		this.node = node;
	}
	public WCCException(String msg, Throwable t){
		super(msg, t);
	}
	public WCCException(String msg, Throwable t, int line, int col){
		super(msg, t);
		this.line = line;
		this.col  = col;
	}
	public WCCException(Throwable t){
		super(t);
	}
}

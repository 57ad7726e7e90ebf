/*
 * Holds one text edit's kind, offset and text, and prints the kind as a name: codes 0, 1 and 3
 * print INSERT, REMOVE and REPLACE, and any other code prints "?".
 */
package selririx.gui.texteditor;

public class TextOperation {
	
		
	public static String UNDO_MANAGER = "UM";
	
	/** Types of operation possible withing this system */
	private static int INSERT = 0;
	private static int REMOVE = 1;
	private static int REPLACE = 3;
	
	
	/** actual member variables */
	private int type = 0;
	private int offset = -1;
	private String content = "";
	
	public TextOperation(int offset, String content, int type){
		
		this.offset = offset;
		this.content = content;
		this.type = type;
	}
	
	
	/**
	 * With only a type given, offset stays at -1 and content stays empty.
	 */
	public TextOperation(int type){
		this.type = type;
	}
	
	
	public String toString() {
		
		if(type == INSERT){ return "INSERT"; }
		if(type == REMOVE){ return "REMOVE"; }
		if(type == REPLACE){ return "REPLACE"; }
		
		return "?";
	}
}

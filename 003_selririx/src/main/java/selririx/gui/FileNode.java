/*
 * Holds one source file with its display name, its kind (WCL when the name ends in ".wcl",
 * otherwise WCT), its breakpoint line numbers and two flags. Breakpoints arrive as a
 * space-separated string, are parsed into a collection of Integers, and are turned back into a
 * string by getBreakPointsAsString.
 */
package selririx.gui;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Stores information about single .wcl/.while file
 */
public class FileNode {
	// Part 1 :: Constants
	public static final int WCT	= 0;
	public static final int WCL = 1;
	
	// Part 2 :: Fields
	private Collection breakPoints = new ArrayList();
	/**
	 * Starts as the file's own name. setFileName can change it independently of the file, and
	 * toString returns it.
	 */
	private String fileName = null; // name no path 
	File	file = null;		    
	private int type = WCT; // .while = 0, .wcl = 1
	private boolean asksInput = true;
	private boolean manualyEditedList = false;
	
	// Part 3 :: Constructors
	public FileNode( File file ) {
		// An empty breakpoint string gives an empty list.
		this(file, "");
	}
	
	public FileNode(File file, String bpts) {
		setFile(file);
		// The check is case-sensitive, so "A.WCL" and ".while" files are both WCT.
		boolean isConcrete = file.getName().endsWith(".wcl");
		setType(isConcrete ? WCL : WCT);
		parseBreakPoints(bpts);
	}
	
	
	// Part 4 :: Access (incl Mutators)
	public int getType() {
		return type;
	}
	private void setType(int type) {
		this.type = type;
	}
	
	
	public File getFile() {
		return file;
	}
	private void setFile(File file) {
		this.file = file;
		this.fileName = file.getName();
	}
	
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public Collection getBreakPoints() {
		return breakPoints;
	}
  public void setBreakPoints(String breakPoints) {
	  parseBreakPoints(breakPoints);
	  
  }
	/**
	 * The collection is stored as given. getBreakPointsAsString casts each element to Integer, so
	 * it must hold Integers only.
	 */
	public void setBreakPoints(Collection breakPoints) {
		this.breakPoints = breakPoints;
	}
	// Part 5 :: Implementation

	public String toString() {
		return fileName;
	}
	
 /**
  * Replaces any previous list. Tokens that are not integers are dropped silently and duplicates
  * are kept: "3 x 12 3" gives [3, 12, 3]. Only spaces separate tokens, so "3\t4" is one token and
  * is dropped.
  */
 private void parseBreakPoints( String bpts ) {
	breakPoints = new ArrayList();
	
	bpts = " " + bpts + " ";
	StringTokenizer tok = new StringTokenizer(bpts, " ");
	while (tok.hasMoreTokens()) {
		String token = tok.nextToken().trim();
		
		if (token.length() == 0)
			continue;
		
		try {
			int line = Integer.parseInt(token);
			breakPoints.add(new Integer(line));
		}
		catch(Exception e) { }
	}
 }
	
 /**
  * [3, 12] gives "3 12"; an empty list gives "".
  */
 public String getBreakPointsAsString() {
	 String str = "";
	 for (Iterator iterator = breakPoints.iterator(); iterator.hasNext();) {
		 Integer integer = (Integer) iterator.next();
		 str += integer + " ";
	 }
	 
	 return str.trim();
 }
 
	/**
	 * Joins parent names with "/" until parentFile is reached: /a/b/c.while relative to /a gives
	 * "b/c.while". Matching uses File.equals on paths, so if parentFile is not an ancestor in the
	 * same form, every ancestor's name is included.
	 */
	public String getFileRelativeTo( File parentFile ) {		
	 	File file = this.file;
	 	String fileName = file.getName();
	 	
	 	file =  file.getParentFile();
	 	while( file != null && ! file.equals(parentFile) ) {
	 		fileName = file.getName() + "/" + fileName;
	 		file = file.getParentFile();
	 	}
		return fileName;
	}

	public boolean getAsksInput() {
		return asksInput;
	}

	public void setAsksInput(boolean asksInput) {
		this.asksInput = asksInput;
	}

	
	public boolean isManualyEditedList() {
		return manualyEditedList;
	}

	
	public void setManualyEditedList(boolean manualyEditedList) {
		this.manualyEditedList = manualyEditedList;
	}

}

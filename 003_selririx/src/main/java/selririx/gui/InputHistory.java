/*
 * Keeps past input lines in history.txt in the working directory, mirrored in a combo box.
 * getStrings loads the file, check adds a new line to the box and rewrites the file, and clear
 * deletes both. Every entry is trimmed and upper-cased, so duplicates are found regardless of case
 * or surrounding spaces.
 */
package selririx.gui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.swing.JComboBox;

class InputHistory {

	public static String[] getStrings() {
		BufferedReader in = null;

		try {
			ArrayList x = new ArrayList();
			in = new BufferedReader(new FileReader(new File("history.txt")));
			String line;
			while ((line = in.readLine()) != null) {
				// Blank lines are skipped.
				line = line.trim().toUpperCase();
				if (line.length() > 0)
					x.add(line);
			}

			return (String[]) x.toArray(new String[0]);
		}
		catch (Exception exp) {
			// Any failure, including a missing file, yields an empty history.
			return new String[0];
		}
		finally {
			try {
				// in is still null if the file could not be opened; the resulting exception is
				// swallowed.
				in.close();
			}
			catch (Exception exp) {
			}
		}
	}
	
	public static void check( JComboBox c, String line ) {
		
       if( c == null ) return;
       if( line == null ) return;
       line = line.trim().toUpperCase();          
       
       for(int i = 0; i<c.getItemCount(); i++) {
			String item = c.getItemAt(i).toString();
			item = item.trim().toUpperCase();
			
			// " abc" matches an existing "ABC", so nothing changes and the file is not rewritten.
			if (line.equals(item)) 
				return;
		}
		
		c.addItem(line);
		// The new line is selected, then the whole list is written out, replacing the file.
		c.setSelectedIndex(c.getItemCount() - 1);		
       
		
       PrintWriter out = null;
       try {
      
         out = new PrintWriter(new FileOutputStream(new File("history.txt")));
         
         // the combo box already holds the new line
         for(int i = 0; i<c.getItemCount(); i++) {
 			String item = c.getItemAt(i).toString();
 			item = item.trim().toUpperCase();
 			out.println(item);
         }
         
       }
       catch (Exception exp) {  }
       finally {
         // out may be null if opening failed. Write errors are ignored, so the box can hold an
         // entry the file lacks.
         try { out.close(); } catch(Exception exp){};
       }
		
		
	}
	
	public static void clear( JComboBox c ) { 
		if( c == null) return;
		
		File file = new File("history.txt");
		// The result of delete is ignored, and the box is emptied either way.
		file.delete();
		c.removeAllItems();
	}	
	
}

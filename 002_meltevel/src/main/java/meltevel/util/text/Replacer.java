package meltevel.util.text;

/**
 * A text replacer.
 *
 * $Id$
 *
 */

public class Replacer
{
	/**
	 * Replaces string with another string.
	 * @param asSource Source string.
	 * @param asSearch Search string.
	 * @param asReplace Replacement string.
	 * @return String
	 */
	
   public static final String replace( String asSource, String asSearch, String asReplace )
   {
      int nIndex = 0;
      StringBuffer cBuffer;

      if ( asSource == null )
	  { 
		  return null; 
	  }

      nIndex = 0;
      cBuffer = new StringBuffer( asSource );
      nIndex = cBuffer.toString().indexOf( asSearch, nIndex );

      // An empty search string would never stop matching
      while ( nIndex >= 0 && asSearch.length() > 0 )
	  {
         cBuffer.replace( nIndex, nIndex + asSearch.length(),
                            asReplace );
         // Searching resumes after the inserted text, so replaced text is never matched again:
         // "aa" with "a" replaced by "aa" gives "aaaa".
         nIndex = cBuffer.toString().indexOf( asSearch, nIndex + asReplace.length() );
      }

      return cBuffer.toString();
   }
}

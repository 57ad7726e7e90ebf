/*
 * Strips characters in a given set from both ends of a string, and applies that line by line to
 * multi-line text. trim walks inward from each end over a char array copy of the text. eat reads
 * the text line by line with a BufferedReader, adds a newline back to each line and passes it
 * through trim, so a trim set containing '\n' also removes line breaks.
 */
package meltevel.util.text;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

/**
 * A string trimmer.
 *
 * $Id$
 *
 */

public class Trimmer
{
   /**
    * Trim similar characters from a string.
    * @param asText Text.
    * @param asTrims Characters to trim.
    * @return String.
    */

   public static final String trim( String asText, String asTrims )
   {
      // Null or empty text is returned unchanged; asTrims must not be null, because its length is
      // read below.
      if ( asText == null || asText.length() == 0 ) return asText;

      int nStart;
      int nEnd;
      int nLength;
      int nCharIndex;
      boolean bLeft;
      boolean bRight;
      boolean bFound;
      char[] aTrims;
      char[] aValue;
      char rChar;
      String sReturn;

      nLength = asText.length();
      nStart = 0;
      nEnd = nLength -1;
      aValue = new char[ nLength ];
      aTrims = new char[ asTrims.length() ];
      asText.getChars( 0, aValue.length, aValue, 0 );
      asTrims.getChars( 0, aTrims.length, aTrims, 0 );

      rChar = 0;
      bLeft = true;

      // Advances nStart while the current character is in the trim set; if every character
      // matches, nStart ends past nEnd and the right scan never runs.
      while( bLeft & ( nStart <= nEnd ) )
      {
         rChar = aValue[ nStart ];
         bFound = false;

         for ( nCharIndex = 0; nCharIndex < aTrims.length; ++nCharIndex )
         {
            if ( rChar == aTrims[ nCharIndex ] )
            {
               bFound = true;
            }
         }

         bLeft = bFound;

         if ( bFound )
         {
            ++nStart;
         }
      }

      rChar = 0;
      bRight = true;

      // Stops at nStart so the right scan cannot pass the point where the left scan stopped.
      while( bRight & ( nEnd >= nStart ) )
      {
         rChar = aValue[ nEnd ];
         bFound = false;

         for ( nCharIndex=0; nCharIndex < aTrims.length; ++nCharIndex )
         {
            if ( rChar == aTrims[ nCharIndex ] )
            {
               bFound = true;
            }
         }

         bRight = bFound;

         if ( bFound )
         {
            --nEnd;
         }
      }

      sReturn = asText;

      // Returns the original string when neither end moved; for example, "xxabcx" with "x" gives
      // nStart 2 and nEnd 4, so "abc", while "xxx" gives nStart 3 and nEnd 2, so an empty string.
      if ( nStart > 0 || ( nEnd < nLength - 1 ) )
         sReturn = new String( aValue, nStart, nEnd - nStart + 1 );

      return sReturn;
   }


   /**
    * Trims characters from all lines in a string.
    * @param asText Text.
    * @param asTrims Characters to trim.
    * @return String
    */

   public static final String eat( String asText, String asTrims )
   {
	  String sLine;
	  StringBuffer cLineBuffer = null;
	  StringBuffer cBuffer = new StringBuffer();
      StringReader cStringReader = new StringReader( asText );
      BufferedReader cBufferedReader = new BufferedReader( cStringReader );

      try
      {
         // Each leading empty line adds trim("\n", asTrims), which is empty when the set holds
         // '\n'.
         for ( sLine = cBufferedReader.readLine(); ( sLine != null ) && ( 0 == sLine.length() ); sLine = cBufferedReader.readLine() )
         {
            cBuffer.append( trim( "\n", asTrims ) );
         }

         if ( sLine != null )
         {
            sLine.charAt( 0 );

            // readLine drops the line terminator, so "\n" is appended before trimming, and the
            // last line gains a newline even if the input had none.
            for( ; sLine != null; sLine = cBufferedReader.readLine() )
            {
               cLineBuffer = new StringBuffer( sLine );
               cLineBuffer.append( "\n" );
               cBuffer.append( trim( cLineBuffer.toString(), asTrims ) );
            }
         }
      }
      catch( IOException acException )
      {
         System.out.println( "Error running unindent( String asText )." );
      }

      return cBuffer.toString();
   }
};

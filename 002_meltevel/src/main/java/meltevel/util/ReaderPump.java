package meltevel.util;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import meltevel.log.Log;
import meltevel.util.thread.Worker;

/** A <code>ReaderPump</code> pumps a <code>Reader</code> to a <code>Writer</code>.
 *
 * $Id$
 *
 */

public class ReaderPump
   extends Worker
{
   /** Reader. */
   private Reader moReader;

   /** Writer. */
   private Writer moWriter;

   /**
    * Create a reader pump and start it.
    * @param aoReader Reader.
    * @param aoWriter Writer.
    */
   public ReaderPump( Reader aoReader, Writer aoWriter )
   {
      moReader = aoReader;
      moWriter = aoWriter;

      // The thread starts as soon as the pump is built; both fields are set first so run sees
      // them.
      start();
   }

   /** {@inheritDoc} */
   public void run()
   {
      char[] aBuffer;
      int iLength;

      aBuffer = new char[ 1024 ];

      try
      {
         while ( isExecuting() )
         {
            // Reads up to 1024 chars at a time; a negative count marks end of input.
            iLength = moReader.read( aBuffer );

            if ( iLength < 0 ) break;

            moWriter.write( aBuffer, 0, iLength );
            moWriter.flush();
         }
      }
      catch ( IOException aoException )
      {
         Log.write( aoException );
      }
   }
}

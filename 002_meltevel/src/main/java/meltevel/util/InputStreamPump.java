package meltevel.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import meltevel.log.Log;
import meltevel.util.thread.Worker;

/**
 * An <code>InputStreamPump</code> pumps an <code>InputStream</code>
 * to an <code>OutputStream</code>.
 *
 * $Id$
 *
 */

public class InputStreamPump
    extends Worker
{
   /**
    * Input stream.
    */
   private InputStream moInputStream;

   /**
    * Output stream.
    */
   private OutputStream moOutputStream;

   /**
    * Create an input stream pump.
    * @param aoInputStream Input stream.
    * @param aoOutputStream Output stream.
    */


   public InputStreamPump( InputStream aoInputStream, OutputStream aoOutputStream )
   {
      // Unlike ReaderPump, the constructor does not start the thread; the caller must call
      // start().
      moInputStream = aoInputStream;
      moOutputStream = aoOutputStream;
   }


   /**
    * {@inheritDoc}
    */

   public void run()
   {
      byte[] aBuffer;
      int iLength;

      aBuffer = new byte[ 1024 ];

      try
      {
         // Copies 1024-byte chunks until end of stream or until the worker is stopped. Each chunk
         // is flushed so the output sees data as soon as it is read.
         while ( isExecuting() )
         {
            iLength = moInputStream.read( aBuffer );

            if ( iLength < 0 ) break;

            moOutputStream.write( aBuffer, 0, iLength );
            moOutputStream.flush();
         }
      }
      catch ( IOException aoException )
      {
         // An IOException ends the pump after logging.
         Log.write( aoException );
      }
   }
}

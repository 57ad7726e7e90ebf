/*
 * Runs a local peer server on a background worker. The worker binds a random localhost port,
 * publishes it in the /program/peerengine preferences, and then serves one connection at a time.
 * Each peer receives a version line and sends one serialized CommandLine, which is passed to
 * Startup.processParameters while log output is also sent back over the same socket. stop() ends
 * the worker and closes any open peer sockets and the server socket, after which the worker resets
 * the stored port to zero.
 */
package meltevel;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Random;
import java.util.Vector;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import meltevel.log.Log;
import meltevel.log.SocketLogger;
import meltevel.util.CommandLine;
import meltevel.util.thread.Worker;

public final class PeerEngine
{
  private static PeerEngine moInstance;


  private int miPort;
  private PeerHandler moPeerHandler;


  private PeerEngine()
  {
  }


  public static PeerEngine get()
  {
    if (moInstance==null)
    {
      moInstance=new PeerEngine();
    }

    return moInstance;
  }


  /**
   * The handler is created once and reused; a call while it is already executing does nothing.
   */
  public void start()
  {
    if (moPeerHandler==null)
    {
      moPeerHandler=new PeerHandler();
    }

    if (moPeerHandler.isExecuting()==true)
    {
      return;
    }

    moPeerHandler.start();
  }


  public void stop()
  {
    if (moPeerHandler==null || moPeerHandler.isExecuting()==false)
    {
      return;
    }

    moPeerHandler.stop();
  }


  /**
   * Holds 0 before startup and after the server ends, and while binding it may briefly hold a port
   * that is still being tried.
   */
  public int getPort()
  {
    return miPort;
  }


  private class PeerHandler
  extends Worker
  {
    private ServerSocketChannel moServerChannel;
    /**
     * Tracks accepted channels that are still open, so that stop() can close them from another
     * thread.
     */
    private Vector mvPeerChannels;


    public PeerHandler()
    {
      mvPeerChannels=new Vector();
    }

    public void run()
    {
      InetAddress oHost;
      InetSocketAddress oAddress;
      Random oRandom;
      boolean bPortOpen;
      Preferences oProgramPrefs;
      SocketChannel oSocketChannel;
      Socket oSocket;
      PrintStream oSocketPrint;
      ObjectInputStream oObjectIn;
      CommandLine oCommandLine;
      SocketLogger oSocketLogger;


      bPortOpen=false;
      oProgramPrefs=PreferenceEngine.get().getPreferences("/program/peerengine");

      while (bPortOpen==false)
      {
        oRandom=new Random();
        // nextInt(64511) yields 0 to 64510, so the port falls between 1024 and 65534; a raw 0
        // gives 1024.
        miPort=oRandom.nextInt(65535-1024)+1024;
        // The port is stored and synced before the bind is tried, so the stored value can briefly
        // name a port that fails and is then replaced.
        oProgramPrefs.putInt("port",miPort);

        try
        {
          oProgramPrefs.sync();
        }
        catch (BackingStoreException aoException)
        {
          Log.write(Log.ERROR,aoException);
        }

        try
        {
          // The socket is bound to localhost only, so only connections from the same machine can
          // reach it.
          oHost=InetAddress.getByName("localhost");
          oAddress=new InetSocketAddress(oHost,miPort);
          moServerChannel=ServerSocketChannel.open();
          moServerChannel.socket().bind(oAddress);
          bPortOpen=true;
        }
        catch (IOException aoException)
        {
          Log.write(Log.DEBUG,aoException);

          // The failed channel is closed before the loop picks another random port.
          if (moServerChannel!=null)
          {
            try
            {
              moServerChannel.close();
            }
            catch (IOException aoCloseException)
            {
              Log.write(Log.DEBUG,aoCloseException);
            }
          }

          continue;
        }

        Log.write(Log.CONFIG,"Peer server started on port: "+miPort);
      }

      while (isExecuting()==true)
      {
        oSocketChannel=null;
        oSocketLogger=null;

        try
        {
          Log.write(Log.DEBUG,"Waiting for peer connections...");
          // Blocks until a peer connects; because connections are handled in sequence, a second
          // peer waits until the first is done.
          oSocketChannel=moServerChannel.accept();
          oSocket=oSocketChannel.socket();
          mvPeerChannels.add(oSocketChannel);
          Log.write(Log.CONFIG,"Peer connected: "+oSocket.getInetAddress().getHostAddress()+":"+oSocket.getPort());
          MainEngine.get();
          oSocketPrint=new PrintStream(oSocket.getOutputStream());
          // The first output the peer sees is one text line of name, version and state separated
          // by spaces.
          oSocketPrint.println(Version.name()+" "+Version.getVersion()+" "+Version.getState());
          oObjectIn=new ObjectInputStream(oSocket.getInputStream());
          // Only a command line and the types it holds are read; any other object is refused.
          oObjectIn.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
            "meltevel.util.CommandLine;java.util.Hashtable;java.util.Vector;java.lang.String;java.lang.Object;java.util.Map$Entry;!*"));
          oCommandLine=(CommandLine) oObjectIn.readObject();
          oSocketLogger=new SocketLogger(oSocket);
          // The peer picks its own log level through the log.level entry of the command line it
          // sent.
          oSocketLogger.setLevel(oCommandLine.get("log.level"));
          Log.addLogger(oSocketLogger);
          Startup.processParameters(oCommandLine);
          Log.removeLogger(oSocketLogger);
          oSocketLogger=null;
          // The finally block closes the channel again; closing an already closed channel has no
          // effect.
          oSocketChannel.close();
          mvPeerChannels.remove(oSocketChannel);
        }
        catch (ClosedByInterruptException aoException)
        {
          Log.write(Log.DEBUG,"Socket closed by thread interrupt.");
        }
        catch (IOException aoException)
        {
          Log.write(Log.ERROR,aoException);
        }
        catch (ClassNotFoundException aoException)
        {
          Log.write(Log.ERROR,aoException);
        }
        finally
        {
          if (oSocketLogger!=null)
          {
            Log.removeLogger(oSocketLogger);
          }

          if (oSocketChannel!=null)
          {
            try
            {
              oSocketChannel.close();
            }
            catch (IOException aoException)
            {
              Log.write(Log.ERROR,aoException);
            }

            mvPeerChannels.remove(oSocketChannel);
          }
        }
      }

      Log.write(Log.DEBUG,"Resetting daemon port to zero...");
      // Resets the port so the stored value no longer names a live server.
      miPort=0;
      oProgramPrefs.putInt("port",0);

      try
      {
        oProgramPrefs.sync();
        Log.write(Log.DEBUG,"Daemon port reset.");
      }
      catch (BackingStoreException aoException)
      {
        Log.write(Log.ERROR,aoException);
      }
    }

    public void stop()
    {
      super.stop();

      if (mvPeerChannels!=null)
      {
        Vector vChannels;
        int iCount;
        SocketChannel oChannel;


        // Iterates over a copy, because closed channels are removed from the original list inside
        // the loop.
        vChannels=(Vector) mvPeerChannels.clone();
        iCount=vChannels.size();

        for (int iIndex=0; iIndex<iCount; iIndex++)
        {
          oChannel=(SocketChannel) vChannels.get(iIndex);

          try
          {
            oChannel.close();
            mvPeerChannels.remove(oChannel);
          }
          catch (IOException aoException)
          {
            Log.write(Log.ERROR,aoException);
          }
        }
      }

      try
      {
        Log.write(Log.DEBUG,"Closing server socket...");
        // Closing the server channel makes a blocked accept throw, which lets the run loop notice
        // it should end.
        moServerChannel.close();
        Log.write(Log.DEBUG,"Server socket closed.");
      }
      catch (IOException aoException)
      {
        Log.write(Log.DEBUG,aoException);
      }
    }
  }
}

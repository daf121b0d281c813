/* Stand-in for the engine's kernel program gSERVERcorba.exe, as KernelProcessImpl starts it:
 * "gSERVERcorba.exe <ORB options> -iorfile <file> [-pingior <IOR>]". The omniORB-style -ORB
 * options are passed over; the servant listens on 127.0.0.1 only, its IOR is written to the IOR
 * file through a sibling file and a rename, and when a ping object is given it is pinged every
 * few seconds and the kernel exits once the IME is gone. */
package standin.kernel;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Properties;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

import valviza.gPROMS.IPingable;
import valviza.gPROMS.IPingableHelper;

/**
 * The kernel program.
 */
public class KernelMain
{
   /** Milliseconds between pings of the IME. */
   private static final long PING_INTERVAL = 5000;

   private KernelMain()
   {
   }

   public static void main(String[] args) throws Exception
   {
      String iorFile = null;
      String pingIor = null;
      for (int i = 0; i < args.length; i++)
      {
         if (args[i].equals("-iorfile") && i + 1 < args.length)
            iorFile = args[++i];
         else if (args[i].equals("-pingior") && i + 1 < args.length)
            pingIor = args[++i];
         else if (args[i].startsWith("-ORB") && i + 1 < args.length)
            i++;
      }
      if (iorFile == null)
      {
         System.err.println("usage: gSERVERcorba.exe [-ORB<option> <value>]... -iorfile <file> [-pingior <IOR>]");
         System.exit(2);
      }
      Properties props = new Properties();
      props.setProperty("com.sun.corba.ee.ORBServerHost", "127.0.0.1");
      final ORB orb = ORB.init(new String[0], props);
      POA root = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
      root.the_POAManager().activate();
      KernelServant servant = new KernelServant(new Runnable()
      {
         public void run()
         {
            exitSoon(orb, 0);
         }
      });
      root.activate_object(servant);
      String ior = orb.object_to_string(root.servant_to_reference(servant));
      File target = new File(iorFile).getAbsoluteFile();
      File tmp = new File(target.getParentFile(), target.getName() + ".tmp");
      Writer w = new FileWriter(tmp);
      try
      {
         w.write(ior + "\n");
      }
      finally
      {
         w.close();
      }
      if (!tmp.renameTo(target))
      {
         target.delete();
         if (!tmp.renameTo(target))
            throw new IOException("cannot write " + target);
      }
      if (pingIor != null)
         startPinger(orb, pingIor);
      orb.run();
   }

   /** Leaves the process after the current reply has gone out. */
   static void exitSoon(final ORB orb, final int code)
   {
      Thread t = new Thread("kernel exit")
      {
         @Override
         public void run()
         {
            try
            {
               Thread.sleep(200);
            }
            catch (InterruptedException ex)
            {
               // exit anyway
            }
            System.exit(code);
         }
      };
      t.setDaemon(false);
      t.start();
   }

   /** When the last ping came back, in milliseconds. */
   private static volatile long s_LastAnswer = System.currentTimeMillis();

   /**
    * Pings the IME; a watchdog ends the kernel once the IME has not answered for a while, also
    * when the ORB keeps retrying a connection that is refused.
    */
   private static void startPinger(final ORB orb, final String ior)
   {
      Thread pinger = new Thread("kernel pinger")
      {
         @Override
         public void run()
         {
            try
            {
               IPingable ide = IPingableHelper.narrow(orb.string_to_object(ior));
               while (true)
               {
                  ide.Ping();
                  s_LastAnswer = System.currentTimeMillis();
                  Thread.sleep(PING_INTERVAL);
               }
            }
            catch (InterruptedException ex)
            {
               return;
            }
            catch (RuntimeException ex)
            {
               System.err.println("gSERVER: the IME does not answer (" + ex + "); exiting.");
               System.exit(1);
            }
         }
      };
      pinger.setDaemon(true);
      pinger.start();
      Thread watchdog = new Thread("kernel watchdog")
      {
         @Override
         public void run()
         {
            while (System.currentTimeMillis() - s_LastAnswer < 3 * PING_INTERVAL)
            {
               try
               {
                  Thread.sleep(1000);
               }
               catch (InterruptedException ex)
               {
                  return;
               }
            }
            System.err.println("gSERVER: the IME has not answered for " + 3 * PING_INTERVAL / 1000 + " s; exiting.");
            System.exit(1);
         }
      };
      watchdog.setDaemon(true);
      watchdog.start();
   }
}

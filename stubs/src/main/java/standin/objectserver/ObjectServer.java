/* Stand-in for the engine's object server (gObjectServer.exe): the program. It takes the
 * command line the IME gives it (ORB tuning options are ignored), serves one workspace on
 * 127.0.0.1, writes the workspace IOR to the -iorfile, pings the IME's -pingior object and exits
 * when the IME is gone or the workspace is destroyed; with -ORBInitialPort it also binds the
 * workspace in that name service. */
package standin.objectserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Properties;

import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextExt;
import org.omg.CosNaming.NamingContextExtHelper;
import org.omg.CosNaming.NamingContextHelper;
import org.omg.CosNaming.NamingContextPackage.NotFound;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;
import org.omg.PortableServer.Servant;

import valviza.gPROMS.IPingable;
import valviza.gPROMS.IPingableHelper;

/**
 * Entry point and the shared ORB/POA of the stand-in object server.
 */
public class ObjectServer
{
   /** Every request runs under this lock: the object model is not thread safe. */
   static final Object LOCK = new Object();

   private static final long PING_PERIOD_MS = 2000;

   /** The name a client such as GpromsClient resolves the workspace by in the name service. */
   private static final String WORKSPACE_NAME = "valviza.com/gPROMS.prog/CORBA.workspace";

   private static ORB s_ORB;
   private static POA s_POA;
   private static boolean s_Quiet;

   public static void main(String[] args) throws Exception
   {
      String iorFile = null;
      String pingIor = null;
      String nameServicePort = null;
      for (int i = 0; i < args.length; i++)
      {
         String a = args[i];
         if (a.equals("-iorfile") && i + 1 < args.length) iorFile = args[++i];
         else if (a.equals("-pingior") && i + 1 < args.length) pingIor = args[++i];
         else if (a.equals("-quiet")) s_Quiet = true;
         else if (a.equals("-ORBInitialPort") && i + 1 < args.length) nameServicePort = args[++i];
         else if (a.startsWith("-ORB") && i + 1 < args.length) i++;
         // -server and -nocmd are how the IME always runs it
      }

      Properties props = new Properties();
      props.setProperty("com.sun.corba.ee.ORBServerHost", "127.0.0.1");
      // a ping to a dead IME gives up after about 3 s instead of the ORB's default minute
      props.setProperty("com.sun.corba.ee.transport.ORBTCPConnectTimeouts", "100:3000:20:1000");
      if (nameServicePort != null)
      {
         props.setProperty("org.omg.CORBA.ORBInitialHost", "127.0.0.1");
         props.setProperty("org.omg.CORBA.ORBInitialPort", nameServicePort);
      }
      s_ORB = ORB.init(new String[0], props);
      s_POA = POAHelper.narrow(s_ORB.resolve_initial_references("RootPOA"));
      s_POA.the_POAManager().activate();

      WorkspaceImpl workspace = new WorkspaceImpl();
      String ior = s_ORB.object_to_string(workspace.ref());
      if (iorFile != null)
      {
         writeWhole(new File(iorFile), ior);
      }
      else
      {
         System.out.println(ior);
      }
      if (nameServicePort != null)
      {
         bindInNameService(workspace.ref());
      }
      log("object server ready");

      if (pingIor != null)
      {
         startPinger(IPingableHelper.narrow(s_ORB.string_to_object(pingIor)));
      }
      s_ORB.run();
   }

   /** Binds the workspace in the name service of -ORBInitialPort under the name its clients
    *  resolve, making the contexts on the way. */
   private static void bindInNameService(org.omg.CORBA.Object ref) throws Exception
   {
      NamingContextExt root = NamingContextExtHelper.narrow(s_ORB.resolve_initial_references("NameService"));
      NameComponent[] path = root.to_name(WORKSPACE_NAME);
      NamingContext context = root;
      for (int k = 0; k < path.length - 1; k++)
      {
         NameComponent[] one = { path[k] };
         try
         {
            context = NamingContextHelper.narrow(context.resolve(one));
         }
         catch (NotFound e)
         {
            context = context.bind_new_context(one);
         }
      }
      context.rebind(new NameComponent[] { path[path.length - 1] }, ref);
   }

   /** Writes the IOR beside the file, then renames it into place, so a reader never sees part. */
   private static void writeWhole(File file, String ior) throws IOException
   {
      File tmp = new File(file.getAbsoluteFile().getParentFile(), file.getName() + ".part");
      Writer w = new OutputStreamWriter(new FileOutputStream(tmp), "US-ASCII");
      try
      {
         w.write(ior);
         w.write(System.lineSeparator());
      }
      finally
      {
         w.close();
      }
      if (!tmp.renameTo(file))
      {
         file.delete();
         if (!tmp.renameTo(file))
         {
            throw new IOException("cannot rename " + tmp + " to " + file);
         }
      }
   }

   private static void startPinger(final IPingable pingable)
   {
      Thread t = new Thread("IME ping")
      {
         public void run()
         {
            while (true)
            {
               try
               {
                  Thread.sleep(PING_PERIOD_MS);
                  pingable.Ping();
               }
               catch (InterruptedException ex)
               {
                  return;
               }
               catch (SystemException ex)
               {
                  log("IME is gone (" + ex.getClass().getSimpleName() + "); exiting");
                  System.exit(0);
               }
            }
         }
      };
      t.setDaemon(true);
      t.start();
   }

   /** Ends the process once the current reply has gone out (IWorkspace.Destroy). */
   static void shutdownSoon()
   {
      Thread t = new Thread("shutdown")
      {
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
            log("workspace destroyed; exiting");
            System.exit(0);
         }
      };
      t.start();
   }

   static org.omg.CORBA.Object activate(ServerObject impl)
   {
      try
      {
         Servant servant = new GenericServant(impl);
         byte[] id = s_POA.activate_object(servant);
         return s_POA.id_to_reference(id);
      }
      catch (org.omg.CORBA.UserException ex)
      {
         throw new org.omg.CORBA.INTERNAL("activate: " + ex);
      }
   }

   static void deactivate(org.omg.CORBA.Object ref)
   {
      try
      {
         s_POA.deactivate_object(s_POA.reference_to_id(ref));
      }
      catch (org.omg.CORBA.UserException ex)
      {
         // already gone
      }
   }

   /** The implementation behind a reference this server made, or null. */
   static ServerObject toImpl(org.omg.CORBA.Object obj)
   {
      if (obj == null)
      {
         return null;
      }
      try
      {
         Servant s = s_POA.reference_to_servant(obj);
         return s instanceof GenericServant ? ((GenericServant) s).getImpl() : null;
      }
      catch (Exception ex)
      {
         return null;
      }
   }

   /** The reference for a value that is an implementation or already a reference. */
   static org.omg.CORBA.Object toRef(Object value)
   {
      if (value instanceof ServerObject)
      {
         return ((ServerObject) value).ref();
      }
      return (org.omg.CORBA.Object) value;
   }

   static void log(String msg)
   {
      if (!s_Quiet)
      {
         System.out.println("gObjectServer: " + msg);
      }
   }
}

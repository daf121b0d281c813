package valviza.gPROMS_implementation;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;

import valviza.gPROMS.IPingable;
import valviza.gPROMS.IWorkspace;
import valviza.gPROMS.IWorkspaceHelper;
import valviza.util.Debug;
import valviza.util.FileUtilities;
import valviza.util.sys.SystemUtils;

/**
 * A class that is responsible for starting the object server executable
 * using the set of command line arguments needed
 * to make it register itself correctly with the CORBA name server.
 */
public class ObjectServerManager extends CORBAServerManager
{
   /********************************************************************************
    * Constants
    ********************************************************************************/
   // This is the name to use to register the workspace with the name server
   private static final String NS_KEY="valviza.com/gPROMS.prog/CORBA.workspace";

   /********************************************************************************
    * Constructors
    ********************************************************************************/
   /**
    * Use this constructor to create a CORBA server management object for the object server
    */
   public ObjectServerManager (String objectServerExeName, PrintWriter ioConsole,
                               ORB orb, POA poa)
               throws CORBAServerException
   {
      // The base class is set up with the "Object Server" label before init receives the
      // executable name.
      super ("Object Server", ioConsole, orb, poa);
      init (objectServerExeName);
   }

   /********************************************************************************
    * Methods
    ********************************************************************************/
   /******************************************
    * getWorkspace
    * ----------
    * Returns the remote IWorkspace reference from the Name Server
    ******************************************/
   public IWorkspace getWorkspace()
   {
      // IDL-generated helpers return null when narrowing a null reference, which is why stopServer
      // tests the result for null.
      return (IWorkspaceHelper.narrow (getObjectRef()));
   }

   /******************************************
    * getCommandArgs
    * ----------
    * Returns the list of command line arguments for starting the objectserver executable
    ******************************************/
   protected String[] getCommandArgs(String exeFileName) throws CORBAServerException
   {
      try {
         // The ping object is created before the temp file, so an IOException from the temp file
         // comes after it already exists.
         IPingable pingable=initPingable();
         // The server writes its IOR to this temp file. An IOException here destroys the manager
         // and is rethrown as a CORBAServerException.
         File iorFile=FileUtilities.createTempFile ("gOS", ".ior", getIOConsole());

         // Now create the argument list for the runtime java command
         ArrayList<String>args=new ArrayList<String>();

         // Add in the name of the Object Server executable to run
         args.add(exeFileName);

         // Add in the common ORB configuration options
         addORBConfigOptions (args);

         // Add in the Object Server specific options
         args.add("-server");
         args.add("-nocmd");

         // If not running in debug mode add to the command line those
         // options appropriate for a normal run
         if (SystemUtils.isDebugSystem() == false)
         {
            // Debug systems leave out -quiet so the server keeps its normal output.
            args.add("-quiet");
         }
         // An absolute path is passed so the child process does not resolve it against its own
         // working directory.
         args.add("-iorfile");
         args.add(iorFile.getAbsolutePath());
         args.add("-pingior");
         // This is the stringified reference of the ping object created above, passed to the
         // server as -pingior.
         args.add(getORB().object_to_string(pingable));

         // The first element is always the executable name, followed by the ORB options and then
         // the server flags.
         return (args.toArray(new String[args.size()]));
      }
      catch (IOException ex)
      {
         // Stop the process here, dispose of all the resources held by the manager
         destroy();
         // destroy() runs before the failure is logged and rethrown, so the caller receives an
         // already disposed manager.
         Debug.caught(ex);

         // Tell the world
         throw new CORBAServerException("Failed to start ObjectServer executable\n"+
                                        "'"+exeFileName+"'\n"+
                                        ex.getMessage(), ex);
      }
   }

   /******************************************
    * getNameServiceKey
    * ----------
    * returns the unique key for registering the workspace with the name
    * server.
    ******************************************/
   protected String getNameServiceKey()
   {
      // This is the key the workspace is registered under with the name server.
      return (NS_KEY);
   }

   /******************************************
    * stopServer
    * ----------
    * Attempt to stop the server process cleanly
    ******************************************/
   protected void stopServer()
   {
      if (getWorkspace() != null)
      {
         // Destroy is sent only when a workspace reference resolves. Each getWorkspace call
         // narrows the reference again.
         getWorkspace().Destroy();
      }
   }
}

/*
 * Locates or launches an external CORBA server and manages its lifetime. A subclass supplies the
 * launch command, the name-service key and the stop logic. init picks how to obtain the server's
 * object reference from a spec string. On the EXE path it starts a process, pumps that process's
 * output into the debug log and waits for it to write an IOR file. The manager can also register
 * itself as a pingable CORBA object, and destroy reverses all of this: it asks the subclass to
 * stop the server, waits for or kills the process and deactivates the pingable object.
 */
package valviza.gPROMS_implementation;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import org.omg.CORBA.ORB;
import org.omg.CORBA.UserException;
import org.omg.CosNaming.NamingContextExt;
import org.omg.CosNaming.NamingContextExtHelper;
import org.omg.PortableServer.POA;

import valviza.gPROMS.IPingable;
import valviza.gPROMS.IPingableOperations;
import valviza.gPROMS.IPingablePOATie;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.FileUtilities;
import valviza.util.OutputPump;
import valviza.util.OutputReceiver;
import valviza.util.sys.SystemUtils;

public abstract class CORBAServerManager implements IPingableOperations
{
  /**
   * Static, so each constructor call replaces the ORB and POA for every instance; all managers
   * share whichever pair was passed last.
   */
  private static ORB m_ORB = null;
  private static POA m_POA = null;
  IPingable          m_Pingable = null;

  private PrintWriter m_IOConsole;

  private String m_ServerName;

  private org.omg.CORBA.Object m_ObjectRef;
  /**
   * Set only by initExe; it stays null when the server was located rather than launched, which
   * makes destroy skip process handling.
   */
  private Process m_Process;

  public CORBAServerManager(String name, PrintWriter ioConsole, ORB orb, POA poa)
  {
    m_ServerName = name;
    m_IOConsole  = ioConsole;
    m_ORB        = orb;
    m_POA        = poa;
  }

  /**
   * Empty body: a remote ping succeeds simply because the call reaches this object through the tie
   * created in initPingable.
   */
  public void Ping() {}
  public String getServerName() { return m_ServerName; }

  public void destroy()
  {
    log("Shutting down " + m_ServerName + "...");

    // The subclass gets the first chance to stop the server; a failure is logged and shutdown
    // carries on.
    try { stopServer(); }
    catch(Exception exc) { Debug.caught(exc); }

    //Kill the process if it has not exited
    if (m_Process != null)
    {
      boolean exitedCleanly = false;
      // Polls up to 100 times at 100 ms, so a process gets about ten seconds to exit before being
      // forcibly destroyed; exitValue throws while the process is still running.
      for (int i = 0; i < 100; i++)
      {
        try 
          { 
            m_Process.exitValue();
            exitedCleanly = true;
            break;
          }
        catch (IllegalThreadStateException ex)
        {
          //still running
          try {Thread.sleep(100);}
          catch (InterruptedException ex1) {Debug.caught(ex1);}
        }
      }

      if (!exitedCleanly) m_Process.destroy();
    }

    //Deactivate the pingable object
    if (m_Pingable!=null)
    {
      try
      {
        // Deactivation needs the object id, so the reference is mapped back to its id in the same
        // POA that activated it.
        byte[] oid = m_POA.reference_to_id(m_Pingable);
        m_POA.deactivate_object(oid);
      }
      catch(Exception ex) {Debug.caught(ex);}
      m_Pingable = null;
    }

    log(m_ServerName + " shut down");
  }

  //-----------------------------------------------------------
  // Helper functions

  public static void addORBConfigOptions(List<String> argList)
  {
    argList.add("-ORBtraceLevel");
    argList.add("0");

    // On non-Windows systems a Unix-socket endpoint is added alongside the loopback TCP endpoint;
    // neither gives a port after its last colon.
    if (!SystemUtils.IS_OS_WINDOWS)
    {
      argList.add("-ORBendPoint");
      argList.add("giop:unix:");
    }
    argList.add("-ORBendPoint");
    argList.add("giop:tcp:127.0.0.1:");
  }

  protected abstract String[] getCommandArgs(String exeFileName) 
    throws CORBAServerException;
  protected abstract String getNameServiceKey();
  protected abstract void stopServer();

  protected org.omg.CORBA.Object getExeIOR(String[] cmdArgs)
  throws CORBAServerException
  {
    String filename = null;

    // The IOR file name is the argument after the first "-iorfile"; if there is none, filename
    // stays null and goes to the null check in getIORFromNamedFile.
    for (int index = 0; index != cmdArgs.length; index++)
    {
      if (cmdArgs[index].equals("-iorfile"))
      {
        filename = cmdArgs[index + 1];
        break;
      }
    }

    String cmd = cmdArgs[0];
    return getIORFromNamedFile(filename, cmd);
  }

  protected org.omg.CORBA.Object getIORFromNamedFile(String filename, String cmd)
  throws CORBAServerException
  {
    ErrorService.errorIfNull(filename);

    File iorFile = new File(filename);
    // Waits until the server has created the file and written something to it; this requires
    // m_Process to be set, which only initExe does.
    while(!iorFile.exists() || iorFile.length() == 0)
    {
      try
      {
        // If the process has already exited without producing the file, it is cleaned up and its
        // exit code is reported instead of waiting forever.
        int exitValue = m_Process.exitValue();
        destroy();
        throw new CORBAServerException(
          "Failed to start " + m_ServerName + " using:\n" +
          "'" + cmd + "'\n" + 
          "Exit code " + exitValue + ".\n" +
          "Consult the log file for more information.");
      }
      catch (IllegalThreadStateException ex)
      {
        //still running
        try {Thread.sleep(100);}
        catch (InterruptedException ex1) {Debug.caught(ex1);}
      }
    }

    return initIORFile(iorFile);
  }

  protected org.omg.CORBA.Object getObjectRef()
  {
    return m_ObjectRef;
  }

  protected IPingable getPingable()
  {
    return m_Pingable;
  }

  protected PrintWriter getIOConsole() { return m_IOConsole; }

  protected void init(String initSpec) throws CORBAServerException
  {
    // Spec forms: exactly "nameservice"; a string starting with "IOR:", passed whole to the ORB;
    // "EXE:" followed by an executable, e.g. "EXE:/opt/srv" gives "/opt/srv"; anything else is
    // read as the path of a file holding an IOR.
    if ( initSpec.equals("nameservice") )
    {
      log("locating using name service.");
      m_ObjectRef = initNameService(getNameServiceKey());
    }
    else if ( initSpec.startsWith("IOR:") )
    {
      log("locating using explicit IOR.");
      m_ObjectRef = initIOR(initSpec);
    }
    else if (initSpec.startsWith("EXE:"))
    {
      log("starting using executable.");
      m_ObjectRef = initExe(initSpec.substring(4));
    }
    else
    {
      log("locating using IOR specified in file.");
      m_ObjectRef = initIORFile(new File(initSpec));
    }
  }

  protected IPingable initPingable()
  {
    try
    {
      // The tie forwards remote Ping calls to this manager. If activation raises a UserException,
      // m_Pingable keeps its previous value, so null is returned unless it was already set.
      IPingablePOATie tie = new IPingablePOATie(this, m_POA);
      m_POA.activate_object(tie);
      m_Pingable = tie._this();
    }
    catch(UserException ex) {/*fail silently*/}
    return m_Pingable;
  }

  protected org.omg.CORBA.Object initExe(String exeFileName)
  throws CORBAServerException
  {
    try
    {
      //Get the command line 
      String[] cmdArray = getCommandArgs(exeFileName);

      //Create the process
      StringBuilder cmdString = new StringBuilder();
      // The joined string is only for the log; exec receives the array, so arguments containing
      // spaces are not split.
      for (int index = 0; index != cmdArray.length; index++) 
      {
        cmdString.append(cmdArray[index]);
        if (index != cmdArray.length - 1) cmdString.append(' ');
      }
      log("starting using: " + cmdString);
      m_Process = Runtime.getRuntime().exec(cmdArray);

      //Set up to pump output from the process into the log
      OutputPump stdOutPump = new OutputPump(m_ServerName + " STDOUT Pump", m_Process.getInputStream(),
        new OutputReceiver()
        {
          public void receivedOutput(String s)
          {
            stdOutReceived(s);
          }
        }
      );
      // Both streams are drained on their own threads before waiting for the IOR, since a child
      // whose output pipe fills up can block and never write the file.
      stdOutPump.start();

      OutputPump stdErrPump = new OutputPump(m_ServerName + " STDERR Pump", m_Process.getErrorStream(),
        new OutputReceiver()
        {
          public void receivedOutput(String s)
          {
            stdErrReceived(s);
          }
        }
      );
      stdErrPump.start();

      //Get the IOR from the process
      return getExeIOR(cmdArray); 
    }
    catch (IOException ex)
    {
      // Clears any started process and pingable object before reporting the failure.
      destroy();
      Debug.caught(ex);
      throw new CORBAServerException(
        "Failed to start " + m_ServerName + " using:\n" +
        "'" + exeFileName + "'\n" + ex.getMessage(), ex);
    }
  }

  protected org.omg.CORBA.Object initNameService(String key)
  throws CORBAServerException
  {
    try
    {
        org.omg.CORBA.Object objRef =
                m_ORB.resolve_initial_references("NameService");
        NamingContextExt ncRef = NamingContextExtHelper.narrow(objRef);

        // A naming service that cannot be narrowed to NamingContextExt yields null rather than an
        // exception.
        if (ncRef == null)
        {
          return null;
        }
        else
        {
          return ncRef.resolve_str(key);
        }
    }
    catch (UserException ex)
    {
      Debug.caught(ex);
      throw new CORBAServerException(
          "Failed to locate " + m_ServerName + " using NameService: " +
          ex.getMessage(), ex);
    }
  }

  protected org.omg.CORBA.Object initIOR(String ior)
  {
    return m_ORB.string_to_object(ior);
  }

  protected org.omg.CORBA.Object initIORFile(File iorFile)
  throws CORBAServerException
  {
    try
    {
      // Only the first line of the file is used and is passed to the ORB as a stringified IOR.
      return initIOR(FileUtilities.readFirstLine(iorFile));
    }
    catch (IOException ex)
    {
      Debug.caught(ex);
      throw new CORBAServerException(
        "Unable to locate " + m_ServerName + " using IOR from file\n" +
        "'" + iorFile + "'\n" + ex.getMessage(), ex);
    }
  }

  /**
   * Every message is prefixed with the server name; stderr lines are logged at level 0, stdout
   * lines at this default of 3.
   */
  protected void log(String msg) { log(msg, 3); }

  protected void log(String msg, int level)
  {
    Debug.log(m_ServerName + " - " + msg, level);
  }

  protected void stdErrReceived(String s)
  {
    log("ERR: " + s, 0);
  }

  protected void stdOutReceived(String s)
  {
    log("OUT: " + s, 3);
  }


  protected ORB getORB()
  {
    return m_ORB;
  }
  
}

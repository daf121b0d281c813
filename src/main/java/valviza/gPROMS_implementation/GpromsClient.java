/*
 * Command-line client that reads a gPROMS input file, finds a workspace through the CORBA naming
 * service and parses the text into a new project. It then prints either the parse problems or, on
 * success, the entities of each kind. Each parsed process is then exported: exportProcess gathers
 * every entity the process references and reports unresolved or cyclic references. On success,
 * outputGpromsFile writes the process and its references, grouped by kind, as a new gPROMS input
 * file. The remaining helpers turn entity kinds into labels and print descriptions.
 */
package valviza.gPROMS_implementation;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.ORB;
import org.omg.CosNaming.NamingContextExt;
import org.omg.CosNaming.NamingContextExtHelper;

import valviza.gPROMS.IEntity;
import valviza.gPROMS.IMajorEntity;
import valviza.gPROMS.IMajorEntityPackage.CyclicDependencyException;
import valviza.gPROMS.IMajorEntityPackage.MajorEntityKind;
import valviza.gPROMS.IMajorEntityPackage.UnresolvedEntityListHolder;
import valviza.gPROMS.IProcessEntity;
import valviza.gPROMS.IProcessEntityHelper;
import valviza.gPROMS.IProject;
import valviza.gPROMS.IVariableTypeEntity;
import valviza.gPROMS.IVariableTypeEntityHelper;
import valviza.gPROMS.IWorkspace;
import valviza.gPROMS.IWorkspaceHelper;
import valviza.gPROMS.ParseProblemListHolder;
import valviza.util.FileUtilities;

public class GpromsClient
{

  /**
   * Prints only a placeholder, which completes the line displayEntities started with the entity's
   * identifier.
   */
  static void displayReferences(IMajorEntity e)
  {
    System.out.println(" [Not Implemented!]");
  }

  /**
   * Reparses every entity of one kind from its own string representation. The single problems
   * holder is passed to each Parse call, so the report reflects what it holds after the last call;
   * nothing is printed when it is null or empty.
   */
  static void reparseEntities(IProject projectRef, MajorEntityKind kind)
  {
    IMajorEntity[] entities = projectRef.GetEntities(kind);
    ParseProblemListHolder problems = new ParseProblemListHolder();
    for ( int i = 0 ; i < entities.length ; i++)
    {
      String text = entities[i].GetStringRepresentation();
      entities[i].Parse(text,false,-9,problems);
    }

    if ((problems.value == null) || (problems.value.length == 0)) return;
    System.out.println("\nThe following problems occurred:");
    for ( int i = 0 ; i < problems.value.length ; i++)
    {
      System.out.println (
          "\tLine "   + problems.value[i].m_LineNumber      + ", "
        + "Column " + problems.value[i].m_ColumnNumber + ": "
        + problems.value[i].m_Message);
    }
  }

  /**
   * Prints a heading for the kind, then one line per entity, or "(none)" when the project has
   * none. The heading comes from the requested kind, while the per-entity detail is chosen from
   * each entity's own kind.
   */
  static void displayEntities(IProject projectRef, MajorEntityKind kind)
  {
    String entityType = "";

    IMajorEntity[] entities = projectRef.GetEntities(kind);
    switch (kind.value())
    {
      case MajorEntityKind._MNK_VARIABLE_TYPE:   entityType = "Variable Types:";   break;
      case MajorEntityKind._MNK_STREAM_TYPE:     entityType = "Stream Types:";     break;
      case MajorEntityKind._MNK_CONNECTION_TYPE: entityType = "Connection Types:"; break;
      case MajorEntityKind._MNK_MODEL:           entityType = "Models:";           break;
      case MajorEntityKind._MNK_TASK:            entityType = "Tasks:";            break;
      case MajorEntityKind._MNK_PROCESS:         entityType = "Processes:";        break;
      default:
        entityType = "Unknown entities:";
    }

    System.out.println(entityType);

    if ( entities.length == 0 )
    {
      System.out.println("\t(none)");
    }
    else
    {
      for ( int i = 0 ; i < entities.length ; i++)
      {
        // print, not println: the identifier shares a line with the bracketed detail or
        // placeholder that follows.
        System.out.print("\t"+entities[i].GetIdentifier());
        switch (entities[i].GetMajorEntityKind().value())
        {
          case MajorEntityKind._MNK_VARIABLE_TYPE:
            // Variable types are narrowed so their default value, lower and upper bounds and units
            // can be shown, e.g. "Temperature [300, 200, 500, K]".
            IVariableTypeEntity e = 
                IVariableTypeEntityHelper.narrow(entities[i]);
            System.out.println(
                " ["+e.GetDefaultValue()+", "
                    +e.GetLowerBound()+", "
                    +e.GetUpperBound()+", "
                    +e.GetUnitsOfMeasurement()+"]");
            break;
          default:
            displayReferences(entities[i]);
            break;
        }
      }
    }
    System.out.println("");
  }

  /**
   * Returns false and writes to err when the process has unresolved or cyclic references;
   * otherwise writes the export to out and returns true. The caller owns both streams and closes
   * out.
   */
  public static boolean exportProcess(
    IProcessEntity process, PrintStream out, PrintStream err)
  {
    IMajorEntity[] entities = null;

    // Get ALL entities used by the process, including recursively
    // together with any unresolved references

    UnresolvedEntityListHolder unresolvedRefs = 
        new UnresolvedEntityListHolder();

    try
    {
      entities = process.GetAllXReferences(true,unresolvedRefs);
      // Any unresolved name aborts the export, after listing one line per entity that refers to
      // it, e.g. "MODEL Tank references unknown VARIABLE TYPE Level."
      if ( unresolvedRefs.value.length != 0 )
      {
        err.println("The following UNRESOLVED REFERENCES were discovered:"); 
        for ( int i = 0 ; i < unresolvedRefs.value.length ; i++)
        {
          MajorEntityKind             kind = unresolvedRefs.value[i].m_Kind;
          String                      name = unresolvedRefs.value[i].m_Name;
          for (            int j = 0 ; 
                               j < unresolvedRefs.value[i].
                                       m_ReferringEntities.length ; 
                               j++)
          {
              IMajorEntity e = 
                  unresolvedRefs.value[i].m_ReferringEntities[j];
              err.println (
                  "\t"
                + majorEntityKindToString(e.GetMajorEntityKind())
                + " " + e.GetIdentifier()
                + " references unknown " 
                + majorEntityKindToString(kind) 
                + " " + name + ".");
          }
        }
        return false;
      } 
    }
    catch ( CyclicDependencyException ex )
    {
      // The calling program should investigate which
      // entities have cyclic references. Once the cyclic
      // reference has been eliminated then re-call the
      // GetAllXReferences method.

      err.println("A CYCLIC DEPENDENCY was discovered:");
      IMajorEntity e = null;
      // Each member of the cycle is printed in turn, then the first one again, so a cycle between
      // A and B reads A, B, A.
      for ( int i = 0 ; i < ex.m_CyclicEntities.length  ; i++ )
      { 
        e = ex.m_CyclicEntities[i]; 
        err.print (
              "\t"
            + majorEntityKindToString(e.GetMajorEntityKind())
            + " "
            + e.GetIdentifier()
            + " references"); 
      }
      e = ex.m_CyclicEntities[0];
      err.print (
          "\t"
        + majorEntityKindToString(e.GetMajorEntityKind())
        + " "
        + e.GetIdentifier()
        + " references"); 
      return false;
    } 

    // Dump the process and all referenced entities out to a file group
    // together by type

    IMajorEntity[] newEntities = new IMajorEntity[entities.length+1];
    // The referenced entities are copied and the process is appended last, e.g. 3 references give
    // an array of 4 with the process at index 3; since output is grouped by kind, that position
    // only orders it among other processes.
    System.arraycopy(entities,0,newEntities,0,entities.length);
    newEntities[newEntities.length-1] = process;

    outputGpromsFile(
      "Export file for PROCESS " + process.GetIdentifier(), 
      newEntities, 
      out);

    return true;
  }

  /**
   * Descriptions are wrapped in braces, the same form the file header uses for comments, and an
   * empty description writes nothing. GetDescription must not return null, since equals is called
   * on its result.
   */
  public static void outputDescription(IEntity entity, PrintStream out)
  {
    String s = entity.GetDescription();
    if (!s.equals(""))
    {
        out.println("{");
        out.println(s);
        out.println("}");
    }
  }

  /**
   * Output order is fixed: header comment, optional description, then a DECLARE block holding TYPE
   * and then STREAM entries, then all connection types, models, tasks and processes. Within each
   * kind, input order is kept.
   */
  public static void outputGpromsFile(
        String description, IMajorEntity[] entities, PrintStream out)
  {
    List<IMajorEntity> variableTypeEntities   = new ArrayList<IMajorEntity>();
    List<IMajorEntity> streamTypeEntities     = new ArrayList<IMajorEntity>();
    List<IMajorEntity> connectionTypeEntities = new ArrayList<IMajorEntity>();
    List<IMajorEntity> modelEntities          = new ArrayList<IMajorEntity>();
    List<IMajorEntity> taskEntities           = new ArrayList<IMajorEntity>();
    List<IMajorEntity> processEntities        = new ArrayList<IMajorEntity>();

    // Split up in to separate lists
    for (int i = 0; i < entities.length; i++)
    {
        // Kinds other than the six known ones fall to the default branch and are left out of the
        // output.
        switch (entities[i].GetMajorEntityKind().value())
        {
          case MajorEntityKind._MNK_VARIABLE_TYPE:
          {
            variableTypeEntities  .add(entities[i]);
            break;
          }
          case MajorEntityKind._MNK_STREAM_TYPE:
          {
            streamTypeEntities    .add(entities[i]);
            break;
          }
          case MajorEntityKind._MNK_CONNECTION_TYPE:
          {
            connectionTypeEntities.add(entities[i]);
            break;
          }
          case MajorEntityKind._MNK_MODEL :
          {
            modelEntities         .add(entities[i]);
            break;
          }
          case MajorEntityKind._MNK_TASK:
          {
            taskEntities          .add(entities[i]);
            break;
          }
          case MajorEntityKind._MNK_PROCESS:
          {
            processEntities       .add(entities[i]);
            break;
          }
          default:
          break;
        }
    }

    // Add a comment explaining what this file is
    out.println("{");
    out.println("  gPROMS input file generated by ");
    out.println("  valviza.gPROMS_implementation.GpromsClient");
    // The generation time in the header makes each export differ, even for identical entities.
    out.println("  " + (new Date()));
    out.println("}");
    out.println("");

    if (description != null)
    {
      // Add the description supplied as an argument
      out.println("{");
      out.println(description);
      out.println("}");
      out.println("");
    }

    // A DECLARE block is written only when there is at least one variable or stream type, and
    // within it each section appears only when non-empty.
    if (variableTypeEntities.size() + streamTypeEntities.size() != 0)
    {
      // Open the DECLARE block
      out.println("DECLARE");
      out.println("");

      if (variableTypeEntities.size() != 0)
      {
        // Declare variable types
        out.println("  TYPE\n");
        for (Iterator<IMajorEntity> i = variableTypeEntities.iterator(); i.hasNext();)
        {
            IMajorEntity e = i.next();
            outputDescription(e, out);
            // Type and stream declarations are written as the identifier followed by the entity's
            // text, with no keyword wrapper of their own.
            out.println(e.GetIdentifier() + " " + e.GetStringRepresentation());
            out.println("");
        }
      }

      if (streamTypeEntities.size() != 0)
      {
        // Declare stream types
        out.println("  STREAM\n");
        for (Iterator<IMajorEntity> i = streamTypeEntities.iterator(); i.hasNext();)
        {
            IMajorEntity e = i.next();
            outputDescription(e, out);
            out.println(e.GetIdentifier() + " " + e.GetStringRepresentation());
            out.println("");
        }
      }

      // Close the DECLARE block
      out.println("END # DECLARE");
    }

    // Dump the connection types into the output
    for (Iterator<IMajorEntity> i = connectionTypeEntities.iterator(); i.hasNext();)
    {
        // Connection types, models, tasks and processes each get a keyword line with the
        // identifier, then the body text, then a matching END # line naming it again.
        IMajorEntity e = i.next();
        out.println("");
        out.println("");
        outputDescription(e, out);
        out.println("");
        out.println("CONNECTIONTYPE " + e.GetIdentifier());
        out.println("");
        out.println(e.GetStringRepresentation());
        out.println("");
        out.println("END # CONNECTIONTYPE " + e.GetIdentifier());
    }

    // Dump the models into the output
    for (Iterator<IMajorEntity> i = modelEntities.iterator(); i.hasNext();)
    {
        IMajorEntity e = i.next();
        out.println("");
        out.println("");
        outputDescription(e, out);
        out.println("");
        out.println("MODEL " + e.GetIdentifier());
        out.println("");
        out.println(e.GetStringRepresentation());
        out.println("");
        out.println("END # MODEL " + e.GetIdentifier());
    }

    // Dump the tasks into the output
    for (Iterator<IMajorEntity> i = taskEntities.iterator(); i.hasNext();)
    {
        IMajorEntity e = i.next();
        out.println("");
        out.println("");
        outputDescription(e, out);
        out.println("");
        out.println("TASK " + e.GetIdentifier());
        out.println("");
        out.println(e.GetStringRepresentation());
        out.println("");
        out.println("END # TASK " + e.GetIdentifier());
    }

    // Dump the processes into the output
    for (Iterator<IMajorEntity> i = processEntities.iterator(); i.hasNext();)
    {
        IMajorEntity e = i.next();
        out.println("");
        out.println("");
        outputDescription(e, out);
        out.println("");
        out.println("PROCESS " + e.GetIdentifier());
        out.println("");
        out.println(e.GetStringRepresentation());
        out.println("");
        out.println("END # PROCESS " + e.GetIdentifier());
    }
  }

  /**
   * Uppercase labels used in the reference error messages; any unlisted kind gives "UNKNOWN".
   */
  public static String majorEntityKindToString(
    MajorEntityKind kind)
  {
    String entityType = "";

    switch (kind.value())
    {
      case MajorEntityKind._MNK_VARIABLE_TYPE  : entityType = "VARIABLE TYPE"  ; break;
      case MajorEntityKind._MNK_STREAM_TYPE    : entityType = "STREAM TYPE"    ; break;
      case MajorEntityKind._MNK_CONNECTION_TYPE: entityType = "CONNECTION TYPE"; break;
      case MajorEntityKind._MNK_MODEL          : entityType = "MODEL"          ; break;
      case MajorEntityKind._MNK_TASK           : entityType = "TASK"           ; break;
      case MajorEntityKind._MNK_PROCESS        : entityType = "PROCESS"        ; break;
      default:
      {
        entityType = "UNKNOWN";
      }
    }
    return entityType;
  }

  public static void main(String[] args)
  {
    String pathname = null;
    long startTime = System.currentTimeMillis();
    IWorkspace workspaceRef = null;

    // Accepts either just the path, or -ORBInitialPort, its value and the path; any other argument
    // count prints usage and exits with status 1.
    if ((args.length != 1) && (args.length != 3))
    {
      System.out.println(
          "Usage: GpromsClient [-ORBInitialPort <port>] <pathname>");
        System.exit(1);
    }

    // Exits if -ORBInitialPort has no following argument; with three arguments this triggers only
    // when the option is last, e.g. for [a, b, -ORBInitialPort] the test needs 4 arguments but has
    // 3.
    for (int i = 0; i < args.length; i++)
      if (args[i].equals("-ORBInitialPort"))
        if (args.length < i+2) {
          System.out.println(
            "Usage: GpromsClient [-ORBInitialPort <port>] <pathname>");
          System.exit(1);
        }

    // The path is always the last argument, so the option pair must come before it; the full array
    // still goes to ORB.init, which reads the port option itself.
    pathname = args[args.length-1];

    System.out.println("");
    System.out.print  ("****************************************");
    System.out.println("****************************************");
    System.out.println("gPROMS Client Starting...\n");
    System.out.println("Reading file: " + pathname );
    System.out.println("Parse method: CORBA");
    System.out.println("");

    BufferedInputStream in = null;
    try
    {
      in = new BufferedInputStream(new FileInputStream(pathname));
      StringBuilder stringBuf = new StringBuilder();
      byte[] byteBuf = new byte[1000];
      int count;
      // Reads in 1000-byte chunks, decoding each with the platform default charset, and stops at
      // the first read that returns fewer than 1000 bytes or end of stream.
      do
      {
        count = in.read(byteBuf, 0, 1000);
        if (count != -1) stringBuf.append(new String(byteBuf, 0, count));
      } 
      while (count == 1000);
      String text = new String(stringBuf);
      stringBuf = null;

      // Get the ORB.
      ORB orb = ORB.init(args, null);

      // Get the server's object reference from the name service.
      org.omg.CORBA.Object objRef =
          orb.resolve_initial_references("NameService");

      // Use NamingContextExt, part of the Interoperable Naming Service.
      // NamingContextExt is a subclass of NamingContext.
      NamingContextExt ncRef = NamingContextExtHelper.narrow(objRef);

      //  Retrieve a server object reference
      String wsName = "valviza.com/gPROMS.prog/CORBA.workspace";
      // Fixed name under which the workspace is looked up in the naming service.
      workspaceRef = IWorkspaceHelper.narrow(ncRef.resolve_str(wsName));

      // Create a reference to a new project and associate it with the pathname
      IProject projectRef = workspaceRef.AddNewProject(pathname);

      // Run Parser!
      System.out.println( "Parsing started...");

      ParseProblemListHolder problems = new ParseProblemListHolder();
      // Parses the whole file text into the new project; any problems come back through the
      // holder's value.
      projectRef.Parse(text,false,-9,problems);

      System.out.println( "Parsing stopped.");

      // Entities are listed and exported only after a clean parse; otherwise only the problems are
      // printed, with line and column.
      if ((problems.value == null) || (problems.value.length == 0))
      {
        // If there were no errors, display the parse results for the root
        // project node

        System.out.println("\nProject Identifier: "
            +projectRef.GetIdentifier());
        System.out.println("");

        // Entity types in a gPROMS file
        displayEntities(projectRef,MajorEntityKind.MNK_VARIABLE_TYPE);
        displayEntities(projectRef,MajorEntityKind.MNK_STREAM_TYPE);
        displayEntities(projectRef,MajorEntityKind.MNK_CONNECTION_TYPE);
        displayEntities(projectRef,MajorEntityKind.MNK_MODEL);
        displayEntities(projectRef,MajorEntityKind.MNK_TASK);
        displayEntities(projectRef,MajorEntityKind.MNK_PROCESS);

        // Let's attempt to export all processes now
        IMajorEntity[] processes = 
          projectRef.GetEntities(MajorEntityKind.MNK_PROCESS);

        // Each process is written to EXPORT_<process identifier>_<input file name> in the working
        // directory, e.g. process Reactor from /data/plant.gPROMS gives
        // EXPORT_Reactor_plant.gPROMS.
        for (int i = 0; i < processes.length; i++)
        {
            IProcessEntity process = 
                IProcessEntityHelper.narrow(processes[i]);

            String outputFileName =
                "EXPORT_" + process.GetIdentifier()
                + "_" + (new File(pathname)).getName();
            PrintStream out =
                new PrintStream(
                    new BufferedOutputStream(
                            new FileOutputStream(outputFileName)));

            // The file is opened before the export is known to succeed, so on failure it is closed
            // and deleted, leaving only complete exports on disk.
            if (exportProcess(process,out,System.err))
            {
                out.close();
                System.out.println(
                    "Export file saved to \""+outputFileName+"\"");
            }
            else
            {
                out.close();
                (new File(outputFileName)).delete();
            }
        }
      }
      else
      {
        System.out.println("\nThe following problems occurred:");
        for (int i = 0; i < problems.value.length; i++)
        {
          System.out.println(
            "\tLine "   + problems.value[i].m_LineNumber      + ", "
          + "Column " + problems.value[i].m_ColumnNumber + ": "
          + problems.value[i].m_Message);
        }
      }
    }
    catch(COMM_FAILURE ex)
    {
      // This handler must come before the general Exception handler, since COMM_FAILURE is a
      // subclass of Exception and Java rejects an unreachable later catch.
      System.out.println("CORBA COMM failure - is the server running?");
      workspaceRef = null;
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
    finally
    {
      // Runs on every path: it closes the input file and prints the time elapsed since startup.
      FileUtilities.close(new Closeable[]{in});

      System.out.print  ("\ngPROMS Client Stopped after ");
      System.out.print  (System.currentTimeMillis() - startTime);
      System.out.println(" ms.");
      System.out.print  ("****************************************");
      System.out.println("****************************************");
      System.out.println("");
    }
  }
}

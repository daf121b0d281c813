/*
 * Routes remote IgSERVER requests to a servant subclass that implements IgSERVEROperations. A
 * static table maps each operation name to a case number, and _invoke decodes that case's
 * arguments from the request stream in declared order. The reply stream is created only after the
 * operation returns. Almost every operation carries an AuthenticationCode after its own inputs and
 * gets it back last, so the subclass may replace it on each call. The remaining methods report the
 * single repository id and return a narrowed reference for the servant.
 */
package valviza.gPROMS;

/**
 * Server-side skeleton for IgSERVER. The ORB passes each incoming request to _invoke, which
 * reads the arguments, calls the operation a subclass supplies and writes the reply: the return
 * value, then the out-values in declaration order. Holder arguments are out-parameters, except
 * AuthenticationCodeHolder, which is in-out.
 */
public abstract class IgSERVERPOA extends org.omg.PortableServer.Servant
 implements valviza.gPROMS.IgSERVEROperations, org.omg.CORBA.portable.InvokeHandler
{

  /**
   * The keys are operation names exactly as clients send them. Each integer must equal the case
   * label that decodes that operation in _invoke.
   */
  private static java.util.Hashtable _methods = new java.util.Hashtable ();
  /**
   * Runs once at class load, before any request can reach _invoke. The table is only read after
   * that.
   */
  static
  {
    // Numbers run from 0 to 29 with no gaps. Changing a number here without moving its case sends
    // requests to the wrong decoder, which then reads the wrong argument types.
    _methods.put ("Destroy", java.lang.Integer.valueOf (0));
    _methods.put ("InitialiseAuthentication", java.lang.Integer.valueOf (1));
    _methods.put ("ChDir", java.lang.Integer.valueOf (2));
    _methods.put ("Start", java.lang.Integer.valueOf (3));
    _methods.put ("End", java.lang.Integer.valueOf (4));
    _methods.put ("Select", java.lang.Integer.valueOf (5));
    _methods.put ("Encrypt", java.lang.Integer.valueOf (6));
    _methods.put ("Decrypt", java.lang.Integer.valueOf (7));
    _methods.put ("List", java.lang.Integer.valueOf (8));
    _methods.put ("Save", java.lang.Integer.valueOf (9));
    _methods.put ("Write", java.lang.Integer.valueOf (10));
    _methods.put ("QueryBlock", java.lang.Integer.valueOf (11));
    _methods.put ("QueryEquation", java.lang.Integer.valueOf (12));
    _methods.put ("QueryUnit", java.lang.Integer.valueOf (13));
    _methods.put ("QueryVariable", java.lang.Integer.valueOf (14));
    _methods.put ("QueryPath", java.lang.Integer.valueOf (15));
    _methods.put ("OverrideSolutionParameters", java.lang.Integer.valueOf (16));
    _methods.put ("SimulateMT", java.lang.Integer.valueOf (17));
    _methods.put ("OptimiseMT", java.lang.Integer.valueOf (18));
    _methods.put ("EstimateMT", java.lang.Integer.valueOf (19));
    _methods.put ("DesignExperimentMT", java.lang.Integer.valueOf (20));
    _methods.put ("GetActivityStatus", java.lang.Integer.valueOf (21));
    _methods.put ("SetActivityPriority", java.lang.Integer.valueOf (22));
    _methods.put ("SetLowPriority", java.lang.Integer.valueOf (23));
    _methods.put ("RetrieveEvent", java.lang.Integer.valueOf (24));
    _methods.put ("ReplyEvent", java.lang.Integer.valueOf (25));
    _methods.put ("Interrupt", java.lang.Integer.valueOf (26));
    _methods.put ("AcceptResults", java.lang.Integer.valueOf (27));
    _methods.put ("GetError", java.lang.Integer.valueOf (28));
    _methods.put ("SetMessaging", java.lang.Integer.valueOf (29));
  }

  /**
   * $rh is used only after the servant's operation returns. If the operation throws, the exception
   * propagates to the ORB and no reply stream is built here.
   */
  public org.omg.CORBA.portable.OutputStream _invoke (String $method,
                                org.omg.CORBA.portable.InputStream $in,
                                org.omg.CORBA.portable.ResponseHandler $rh)
  {
    org.omg.CORBA.portable.OutputStream $out = null;
    // The lookup is case-sensitive, so a name that differs only in case, or one missing from the
    // table, ends in BAD_OPERATION.
    java.lang.Integer __method = (java.lang.Integer)_methods.get ($method);
    if (__method == null)
      throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

    // Each case reads its arguments before the call. The stream carries no field markers, so the
    // order of reads is the only thing that matches bytes to parameters.
    switch (__method.intValue ())
    {
      case 0:  // valviza/gPROMS/IgSERVER/Destroy
      {
        // Destroy takes no arguments and returns nothing, so its reply is empty.
        this.Destroy ();
        // createReply starts a normal reply on the handler; whatever is written to $out after it
        // forms the reply body.
        $out = $rh.createReply ();
        break;
      }

      case 1:  // valviza/gPROMS/IgSERVER/InitialiseAuthentication
      {
        // InitialiseAuthentication returns nothing, so its reply holds only the code, in whatever
        // state the operation left it in the holder.
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder AuthenticationCode = new valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder ();
        AuthenticationCode.value = valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.read ($in);
        this.InitialiseAuthentication (AuthenticationCode);
        $out = $rh.createReply ();
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.write ($out, AuthenticationCode.value);
        break;
      }

      case 2:  // valviza/gPROMS/IgSERVER/ChDir
      {
        // ChDir's path string comes before the code; in every request, all input parameters come
        // before AuthenticationCode.
        String PathName;
        PathName = $in.read_string ();
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder AuthenticationCode = new valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder ();
        AuthenticationCode.value = valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.read ($in);
        // The int result is written before the updated code. Every operation that returns an int
        // uses this same reply layout.
        int $result = this.ChDir (PathName, AuthenticationCode);
        $out = $rh.createReply ();
        $out.write_long ($result);
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.write ($out, AuthenticationCode.value);
        break;
      }

      case 3:  // valviza/gPROMS/IgSERVER/Start
      {
        valviza.gPROMS.IgSERVERPackage.StartParams StartParameters;
        // StartParams is a struct decoded whole by its helper. Its size on the wire depends on
        // that helper, so the code's position in the stream shifts with it.
        StartParameters = valviza.gPROMS.IgSERVERPackage.StartParamsHelper.read ($in);
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder AuthenticationCode = new valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder ();
        AuthenticationCode.value = valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.read ($in);
        int $result = this.Start (StartParameters, AuthenticationCode);
        $out = $rh.createReply ();
        $out.write_long ($result);
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.write ($out, AuthenticationCode.value);
        break;
      }

      case 4:  // valviza/gPROMS/IgSERVER/End
      {
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder AuthenticationCode = new valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder ();
        // End has no inputs of its own, so its request carries only the code; the same holds for
        // List, Interrupt and AcceptResults.
        AuthenticationCode.value = valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.read ($in);
        int $result = this.End (AuthenticationCode);
        $out = $rh.createReply ();
        $out.write_long ($result);
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.write ($out, AuthenticationCode.value);
        break;
      }

      case 5:  // valviza/gPROMS/IgSERVER/Select
      {
        String EntityPath;
        EntityPath = $in.read_string ();
        String EntityType;
        EntityType = $in.read_string ();
        boolean Type;
        // Type is a boolean, sent as one octet after the two strings; only its position tells it
        // apart from the code that follows.
        Type = $in.read_boolean ();
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder AuthenticationCode = new valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder ();
        AuthenticationCode.value = valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.read ($in);
        int $result = this.Select (EntityPath, EntityType, Type, AuthenticationCode);
        $out = $rh.createReply ();
        $out.write_long ($result);
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.write ($out, AuthenticationCode.value);
        break;
      }

      case 6:  // valviza/gPROMS/IgSERVER/Encrypt
      {
        // The three strings share one wire type, so their meaning rests only on read order: file
        // name, target name, then password.
        String FileName;
        FileName = $in.read_string ();
        String TargetFileName;
        TargetFileName = $in.read_string ();
        String Password;
        Password = $in.read_string ();
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder AuthenticationCode = new valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder ();
        AuthenticationCode.value = valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.read ($in);
        int $result = this.Encrypt (FileName, TargetFileName, Password, AuthenticationCode);
        $out = $rh.createReply ();
        $out.write_long ($result);
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.write ($out, AuthenticationCode.value);
        break;
      }

      case 7:  // valviza/gPROMS/IgSERVER/Decrypt
      {
        String FileName;
        FileName = $in.read_string ();
        String TargetFileName;
        TargetFileName = $in.read_string ();
        String Password;
        Password = $in.read_string ();
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder AuthenticationCode = new valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder ();
        AuthenticationCode.value = valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.read ($in);
        // Decrypt uses the same argument layout as Encrypt. The two cases differ only in the
        // operation they call.
        int $result = this.Decrypt (FileName, TargetFileName, Password, AuthenticationCode);
        $out = $rh.createReply ();
        $out.write_long ($result);
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.write ($out, AuthenticationCode.value);
        break;
      }

      case 8:  // valviza/gPROMS/IgSERVER/List
      {
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder AuthenticationCode = new valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder ();
        AuthenticationCode.value = valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.read ($in);
        int $result = this.List (AuthenticationCode);
        $out = $rh.createReply ();
        $out.write_long ($result);
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.write ($out, AuthenticationCode.value);
        break;
      }

      case 9:  // valviza/gPROMS/IgSERVER/Save
      {
        String FileName;
        FileName = $in.read_string ();
        boolean Overwrite;
        // Save reads three booleans after the file name, one octet each, in the order Overwrite,
        // IncludePartialResults, SaveMultipleRuns.
        Overwrite = $in.read_boolean ();
        boolean IncludePartialResults;
        IncludePartialResults = $in.read_boolean ();
        boolean SaveMultipleRuns;
        SaveMultipleRuns = $in.read_boolean ();
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder AuthenticationCode = new valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder ();
        AuthenticationCode.value = valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.read ($in);
        int $result = this.Save (FileName, Overwrite, IncludePartialResults, SaveMultipleRuns, AuthenticationCode);
        $out = $rh.createReply ();
        $out.write_long ($result);
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.write ($out, AuthenticationCode.value);
        break;
      }

      case 10:  // valviza/gPROMS/IgSERVER/Write
      {
        String ModelName;
        // Write reads ModelName and a single boolean; the boolean's octet follows the string's
        // bytes directly.
        ModelName = $in.read_string ();
        boolean Overwrite;
        Overwrite = $in.read_boolean ();
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder AuthenticationCode = new valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder ();
        AuthenticationCode.value = valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.read ($in);
        int $result = this.Write (ModelName, Overwrite, AuthenticationCode);
        $out = $rh.createReply ();
        $out.write_long ($result);
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.write ($out, AuthenticationCode.value);
        break;
      }

      case 11:  // valviza/gPROMS/IgSERVER/QueryBlock
      {
        int BlockId;
        // BlockId and Parameters are both CDR longs of four bytes each. As with the strings in
        // Encrypt, only their order tells them apart.
        BlockId = $in.read_long ();
        int Parameters;
        Parameters = $in.read_long ();
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder AuthenticationCode = new valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder ();
        AuthenticationCode.value = valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.read ($in);
        int $result = this.QueryBlock (BlockId, Parameters, AuthenticationCode);
        $out = $rh.createReply ();
        $out.write_long ($result);
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.write ($out, AuthenticationCode.value);
        break;
      }

      case 12:  // valviza/gPROMS/IgSERVER/QueryEquation
      {
        int Index;
        Index = $in.read_long ();
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder AuthenticationCode = new valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder ();
        AuthenticationCode.value = valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.read ($in);
        // QueryEquation and QueryVariable each read a single long identifier. The int they return
        // is passed back to the client unchanged.
        int $result = this.QueryEquation (Index, AuthenticationCode);
        $out = $rh.createReply ();
        $out.write_long ($result);
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.write ($out, AuthenticationCode.value);
        break;
      }

      case 13:  // valviza/gPROMS/IgSERVER/QueryUnit
      {
        String ParentProcess;
        // QueryUnit reads ParentProcess and then Unit, two strings told apart only by order.
        ParentProcess = $in.read_string ();
        String Unit;
        Unit = $in.read_string ();
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder AuthenticationCode = new valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder ();
        AuthenticationCode.value = valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.read ($in);
        int $result = this.QueryUnit (ParentProcess, Unit, AuthenticationCode);
        $out = $rh.createReply ();
        $out.write_long ($result);
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.write ($out, AuthenticationCode.value);
        break;
      }

      case 14:  // valviza/gPROMS/IgSERVER/QueryVariable
      {
        int VariableId;
        VariableId = $in.read_long ();
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder AuthenticationCode = new valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder ();
        AuthenticationCode.value = valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.read ($in);
        int $result = this.QueryVariable (VariableId, AuthenticationCode);
        $out = $rh.createReply ();
        $out.write_long ($result);
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.write ($out, AuthenticationCode.value);
        break;
      }

      case 15:  // valviza/gPROMS/IgSERVER/QueryPath
      {
        String EntityName;
        EntityName = $in.read_string ();
        int EntityType;
        // QueryPath reads EntityType as an int, while Select reads a parameter of the same name as
        // a string. The two cases decode it with different reads.
        EntityType = $in.read_long ();
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder AuthenticationCode = new valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder ();
        AuthenticationCode.value = valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.read ($in);
        int $result = this.QueryPath (EntityName, EntityType, AuthenticationCode);
        $out = $rh.createReply ();
        $out.write_long ($result);
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.write ($out, AuthenticationCode.value);
        break;
      }

      case 16:  // valviza/gPROMS/IgSERVER/OverrideSolutionParameters
      {
        String SolParameter;
        // Both the parameter name and its value arrive as strings. Any conversion of the value is
        // left to the OverrideSolutionParameters implementation.
        SolParameter = $in.read_string ();
        String SolParameterValue;
        SolParameterValue = $in.read_string ();
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder AuthenticationCode = new valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder ();
        AuthenticationCode.value = valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.read ($in);
        int $result = this.OverrideSolutionParameters (SolParameter, SolParameterValue, AuthenticationCode);
        $out = $rh.createReply ();
        $out.write_long ($result);
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.write ($out, AuthenticationCode.value);
        break;
      }

      case 17:  // valviza/gPROMS/IgSERVER/SimulateMT
      {
        String ParentProcess;
        ParentProcess = $in.read_string ();
        int Nodes;
        // SimulateMT reads an extra long, Options, after Nodes. OptimiseMT, EstimateMT and
        // DesignExperimentMT read only ParentProcess and Nodes.
        Nodes = $in.read_long ();
        int Options;
        Options = $in.read_long ();
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder AuthenticationCode = new valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder ();
        AuthenticationCode.value = valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.read ($in);
        int $result = this.SimulateMT (ParentProcess, Nodes, Options, AuthenticationCode);
        $out = $rh.createReply ();
        $out.write_long ($result);
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.write ($out, AuthenticationCode.value);
        break;
      }

      case 18:  // valviza/gPROMS/IgSERVER/OptimiseMT
      {
        String ParentProcess;
        ParentProcess = $in.read_string ();
        int Nodes;
        // Nodes is read as a signed CDR long into a Java int, so any value the client sends,
        // including a negative one, reaches OptimiseMT as sent.
        Nodes = $in.read_long ();
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder AuthenticationCode = new valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder ();
        AuthenticationCode.value = valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.read ($in);
        int $result = this.OptimiseMT (ParentProcess, Nodes, AuthenticationCode);
        $out = $rh.createReply ();
        $out.write_long ($result);
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.write ($out, AuthenticationCode.value);
        break;
      }

      case 19:  // valviza/gPROMS/IgSERVER/EstimateMT
      {
        String ParentProcess;
        ParentProcess = $in.read_string ();
        int Nodes;
        Nodes = $in.read_long ();
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder AuthenticationCode = new valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder ();
        AuthenticationCode.value = valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.read ($in);
        int $result = this.EstimateMT (ParentProcess, Nodes, AuthenticationCode);
        $out = $rh.createReply ();
        $out.write_long ($result);
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.write ($out, AuthenticationCode.value);
        break;
      }

      case 20:  // valviza/gPROMS/IgSERVER/DesignExperimentMT
      {
        String ParentProcess;
        ParentProcess = $in.read_string ();
        int Nodes;
        Nodes = $in.read_long ();
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder AuthenticationCode = new valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder ();
        AuthenticationCode.value = valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.read ($in);
        int $result = this.DesignExperimentMT (ParentProcess, Nodes, AuthenticationCode);
        $out = $rh.createReply ();
        $out.write_long ($result);
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.write ($out, AuthenticationCode.value);
        break;
      }

      case 21:  // valviza/gPROMS/IgSERVER/GetActivityStatus
      {
        // Both IntHolders start at zero and are pure out-parameters. Nothing is read for them, and
        // there is no return value in front of them in the reply.
        org.omg.CORBA.IntHolder Status = new org.omg.CORBA.IntHolder ();
        org.omg.CORBA.IntHolder Percent_complete = new org.omg.CORBA.IntHolder ();
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder AuthenticationCode = new valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder ();
        AuthenticationCode.value = valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.read ($in);
        this.GetActivityStatus (Status, Percent_complete, AuthenticationCode);
        $out = $rh.createReply ();
        // The reply order is Status, Percent_complete, then the code, and a client must read them
        // in exactly this order.
        $out.write_long (Status.value);
        $out.write_long (Percent_complete.value);
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.write ($out, AuthenticationCode.value);
        break;
      }

      case 22:  // valviza/gPROMS/IgSERVER/SetActivityPriority
      {
        int Priority;
        // Priority is forwarded as received. SetActivityPriority returns an int, which is written
        // before the code.
        Priority = $in.read_long ();
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder AuthenticationCode = new valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder ();
        AuthenticationCode.value = valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.read ($in);
        int $result = this.SetActivityPriority (Priority, AuthenticationCode);
        $out = $rh.createReply ();
        $out.write_long ($result);
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.write ($out, AuthenticationCode.value);
        break;
      }

      case 23:  // valviza/gPROMS/IgSERVER/SetLowPriority
      {
        // SetLowPriority, like Destroy, sends no AuthenticationCode and gets an empty reply.
        this.SetLowPriority ();
        $out = $rh.createReply ();
        break;
      }

      case 24:  // valviza/gPROMS/IgSERVER/RetrieveEvent
      {
        int Timeout;
        // Timeout is passed to RetrieveEvent as a plain int; the implementation decides its unit
        // and meaning.
        Timeout = $in.read_long ();
        // pEvent is created empty and nothing is read into it from the request. Whatever the
        // operation stores in it is written between the result and the code.
        valviza.gPROMS.IgSERVERPackage.EventHolder pEvent = new valviza.gPROMS.IgSERVERPackage.EventHolder ();
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder AuthenticationCode = new valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder ();
        AuthenticationCode.value = valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.read ($in);
        int $result = this.RetrieveEvent (Timeout, pEvent, AuthenticationCode);
        $out = $rh.createReply ();
        $out.write_long ($result);
        valviza.gPROMS.IgSERVERPackage.EventHelper.write ($out, pEvent.value);
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.write ($out, AuthenticationCode.value);
        break;
      }

      case 25:  // valviza/gPROMS/IgSERVER/ReplyEvent
      {
        valviza.gPROMS.IgSERVERPackage.Event Event;
        // ReplyEvent sends an Event in the request direction, using the same EventHelper layout
        // that RetrieveEvent uses in its reply.
        Event = valviza.gPROMS.IgSERVERPackage.EventHelper.read ($in);
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder AuthenticationCode = new valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder ();
        AuthenticationCode.value = valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.read ($in);
        int $result = this.ReplyEvent (Event, AuthenticationCode);
        $out = $rh.createReply ();
        $out.write_long ($result);
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.write ($out, AuthenticationCode.value);
        break;
      }

      case 26:  // valviza/gPROMS/IgSERVER/Interrupt
      {
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder AuthenticationCode = new valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder ();
        AuthenticationCode.value = valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.read ($in);
        int $result = this.Interrupt (AuthenticationCode);
        $out = $rh.createReply ();
        $out.write_long ($result);
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.write ($out, AuthenticationCode.value);
        break;
      }

      case 27:  // valviza/gPROMS/IgSERVER/AcceptResults
      {
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder AuthenticationCode = new valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder ();
        AuthenticationCode.value = valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.read ($in);
        int $result = this.AcceptResults (AuthenticationCode);
        $out = $rh.createReply ();
        $out.write_long ($result);
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.write ($out, AuthenticationCode.value);
        break;
      }

      case 28:  // valviza/gPROMS/IgSERVER/GetError
      {
        int Code;
        // GetError is the only operation that returns data without any AuthenticationCode. It
        // reads Code, and its reply is just the message string from the holder.
        Code = $in.read_long ();
        org.omg.CORBA.StringHolder Message = new org.omg.CORBA.StringHolder ();
        this.GetError (Code, Message);
        $out = $rh.createReply ();
        // Only Message.value is written; the Code argument is not echoed back.
        $out.write_string (Message.value);
        break;
      }

      case 29:  // valviza/gPROMS/IgSERVER/SetMessaging
      {
        String Target;
        // SetMessaging reads a single target string before the code and replies with the usual int
        // result and code.
        Target = $in.read_string ();
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder AuthenticationCode = new valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder ();
        AuthenticationCode.value = valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.read ($in);
        int $result = this.SetMessaging (Target, AuthenticationCode);
        $out = $rh.createReply ();
        $out.write_long ($result);
        valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper.write ($out, AuthenticationCode.value);
        break;
      }

      // Reached only if the table holds a number that has no case, such as an entry added above
      // without a matching branch.
      default:
        throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }

    // For a known operation this is never null, because every case assigns $out from createReply
    // before breaking.
    return $out;
  } // _invoke

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:valviza/gPROMS/IgSERVER:1.0"};

  /**
   * The POA and object id are ignored, so every instance reports the one IgSERVER id. A clone is
   * returned so callers cannot alter the shared array.
   */
  public String[] _all_interfaces (org.omg.PortableServer.POA poa, byte[] objectId)
  {
    return (String[])__ids.clone ();
  }

  public valviza.gPROMS.IgSERVER _this ()
  {
    // _this_object yields a reference for this servant, which IgSERVERHelper.narrow converts to
    // the IgSERVER interface type.
    return valviza.gPROMS.IgSERVERHelper.narrow (super._this_object ());
  }

  public valviza.gPROMS.IgSERVER _this (org.omg.CORBA.ORB orb)
  {
    // Works like _this, but first supplies the ORB that the servant is tied to before the
    // reference is obtained.
    return valviza.gPROMS.IgSERVERHelper.narrow (super._this_object (orb));
  }

} // class IgSERVERPOA

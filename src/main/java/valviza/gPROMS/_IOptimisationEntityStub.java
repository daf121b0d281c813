/*
 * Forwards each IOptimisationEntity operation to a remote object over CORBA. Every method opens a
 * two-way request named after the operation, writes its arguments with primitive stream calls or
 * the generated Helper classes, sends it with _invoke, and decodes the reply. All methods share
 * one error pattern: a declared user exception is recognised by its repository id and rethrown as
 * its own type, any other application exception becomes MARSHAL carrying the id, and a
 * RemarshalException re-runs the whole method. A finally block always releases the reply stream.
 * The only per-instance state is the delegate inherited from ObjectImpl, which readObject rebuilds
 * from a stringified reference so the stub survives Java serialization.
 */
package valviza.gPROMS;

/**
 * Client-side stub for IOptimisationEntity. Each operation marshals its in-arguments in declaration order,
 * invokes the server, then reads the return value and then the out-values in that same order.
 * Holder arguments are out-parameters, except AuthenticationCodeHolder, which is in-out.
 */
public class _IOptimisationEntityStub extends org.omg.CORBA.portable.ObjectImpl implements valviza.gPROMS.IOptimisationEntity
{

  /**
   * Takes no arguments, so the request carries only the operation name, and the reply body holds
   * only the path. Every other method in the class repeats the try/catch/finally shape seen here,
   * so changes to the pattern must be made everywhere.
   */
  public valviza.gPROMS.SimplePathElement[] GetObjectiveFunctionVariable ()
  {
    // Declared outside the try so the finally block can reach it. It stays null if _request or
    // _invoke throws before a reply exists.
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      // The second argument true asks for a reply, which makes this a two-way call. The server
      // dispatches on this exact string, so it must match the IDL operation name, including case.
      org.omg.CORBA.portable.OutputStream $out = _request ("GetObjectiveFunctionVariable", true);
      // _invoke sends the request and blocks until the reply arrives. A user exception from the
      // server arrives as ApplicationException, and a request that has to be re-sent arrives as
      // RemarshalException.
      $in = _invoke ($out);
      valviza.gPROMS.SimplePathElement[] $result;
      // Decoded by SimplePathHelper, the same helper SetObjectiveFunctionVariable writes with, so
      // both directions share one wire layout for the path.
      $result = valviza.gPROMS.SimplePathHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      // Points $in at the exception's reply stream so the finally block releases that stream as
      // well.
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // This operation declares no user exceptions, so any id that arrives here is wrapped in
      // MARSHAL, an unchecked system exception, with the id as its message.
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // Re-runs the whole method, which builds a fresh request, and returns that attempt's result.
      // Each consecutive remarshal adds one stack frame.
      return GetObjectiveFunctionVariable ();
    } finally {
      // Runs on every path, whether the method returns, throws a typed exception, throws MARSHAL,
      // or retries.
      _releaseReply ($in);
    }
  } // GetObjectiveFunctionVariable

  /**
   * The reply carries no value, but because the request is two-way the method still waits for it.
   * A server-side failure therefore surfaces to the caller instead of being lost.
   */
  public void SetObjectiveFunctionVariable (valviza.gPROMS.SimplePathElement[] value)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetObjectiveFunctionVariable", true);
      // The path is written before _invoke, so a value the helper cannot encode fails locally and
      // no request is sent.
      valviza.gPROMS.SimplePathHelper.write ($out, value);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // No return follows this retry, so control runs through finally and leaves the method. The
      // same array is marshalled again on the new request, so changing it in between would send
      // the new contents.
      SetObjectiveFunctionVariable (value);
    } finally {
      _releaseReply ($in);
    }
  } // SetObjectiveFunctionVariable

  /**
   * The reply body is a single IDL boolean, read with read_boolean.
   */
  public boolean IsMaximiseObjective ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("IsMaximiseObjective", true);
      $in = _invoke ($out);
      boolean $result;
      $result = $in.read_boolean ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return IsMaximiseObjective ();
    } finally {
      _releaseReply ($in);
    }
  } // IsMaximiseObjective

  /**
   * Sends the flag as one IDL boolean. Whatever IsMaximiseObjective later returns comes from the
   * server, not from a cached copy in this stub.
   */
  public void SetMaximiseObjective (boolean value)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetMaximiseObjective", true);
      $out.write_boolean (value);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetMaximiseObjective (value);
    } finally {
      _releaseReply ($in);
    }
  } // SetMaximiseObjective

  /**
   * Each of the three Is...Optimisation queries is its own round trip, and nothing here ties their
   * answers to one moment. If the server state changes between calls, the three flags can
   * disagree.
   */
  public boolean IsDynamicOptimisation ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("IsDynamicOptimisation", true);
      $in = _invoke ($out);
      boolean $result;
      $result = $in.read_boolean ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return IsDynamicOptimisation ();
    } finally {
      _releaseReply ($in);
    }
  } // IsDynamicOptimisation

  /**
   * Same request shape as IsDynamicOptimisation, differing only in the operation name string.
   */
  public boolean IsSteadyStateOptimisation ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("IsSteadyStateOptimisation", true);
      $in = _invoke ($out);
      boolean $result;
      $result = $in.read_boolean ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return IsSteadyStateOptimisation ();
    } finally {
      _releaseReply ($in);
    }
  } // IsSteadyStateOptimisation

  /**
   * Same request shape as the other two type queries. GetOptimisationType fetches the same kind of
   * information in a single request.
   */
  public boolean IsPointOptimisation ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("IsPointOptimisation", true);
      $in = _invoke ($out);
      boolean $result;
      $result = $in.read_boolean ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return IsPointOptimisation ();
    } finally {
      _releaseReply ($in);
    }
  } // IsPointOptimisation

  /**
   * The enum value is encoded by OptimisationTypeHelper. GetOptimisationType decodes the reply
   * with the same helper, so both must agree on the enum's members.
   */
  public void SetOptimisationType (valviza.gPROMS.IOptimisationEntityPackage.OptimisationType value)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetOptimisationType", true);
      // Marshalled before _invoke, so an invalid enum fails on the client before anything is sent.
      valviza.gPROMS.IOptimisationEntityPackage.OptimisationTypeHelper.write ($out, value);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetOptimisationType (value);
    } finally {
      _releaseReply ($in);
    }
  } // SetOptimisationType

  /**
   * Returns the decoded enum instance. No request is made beyond this one.
   */
  public valviza.gPROMS.IOptimisationEntityPackage.OptimisationType GetOptimisationType ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetOptimisationType", true);
      $in = _invoke ($out);
      valviza.gPROMS.IOptimisationEntityPackage.OptimisationType $result;
      $result = valviza.gPROMS.IOptimisationEntityPackage.OptimisationTypeHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetOptimisationType ();
    } finally {
      _releaseReply ($in);
    }
  } // GetOptimisationType

  /**
   * Sends the name as an IDL string with no client-side checking. Whether a repeated name is
   * accepted or duplicated is decided by the server.
   */
  public void AddGStoreFile (String fileName)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("AddGStoreFile", true);
      $out.write_string (fileName);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      AddGStoreFile (fileName);
    } finally {
      _releaseReply ($in);
    }
  } // AddGStoreFile

  /**
   * Uses StringSeqHelper from the valviza package rather than valviza.gPROMS. The list is rebuilt
   * from the reply on every call, so the caller gets an array this stub does not keep.
   */
  public String[] GetGStoreFiles ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetGStoreFiles", true);
      $in = _invoke ($out);
      String[] $result;
      $result = valviza.StringSeqHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetGStoreFiles ();
    } finally {
      _releaseReply ($in);
    }
  } // GetGStoreFiles

  /**
   * No arguments, so only the operation name travels. The reply is awaited so that the clear has
   * completed before the method returns.
   */
  public void ClearGStoreFiles ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("ClearGStoreFiles", true);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      ClearGStoreFiles ();
    } finally {
      _releaseReply ($in);
    }
  } // ClearGStoreFiles

  /**
   * An empty request like ClearGStoreFiles. A retry after RemarshalException re-sends the same
   * empty request.
   */
  public void Clear ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("Clear", true);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      Clear ();
    } finally {
      _releaseReply ($in);
    }
  } // Clear

  /**
   * Decodes the kind with MajorEntityKindHelper. The XReference queries below encode their kind
   * argument with the same helper.
   */
  public valviza.gPROMS.IMajorEntityPackage.MajorEntityKind GetMajorEntityKind ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetMajorEntityKind", true);
      $in = _invoke ($out);
      valviza.gPROMS.IMajorEntityPackage.MajorEntityKind $result;
      $result = valviza.gPROMS.IMajorEntityPackage.MajorEntityKindHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetMajorEntityKind ();
    } finally {
      _releaseReply ($in);
    }
  } // GetMajorEntityKind

  /**
   * Writes the kind first and then the flag, the order the operation's signature gives.
   * unresolvedEntities is an out-holder: its old value is never sent, only replaced from the
   * reply.
   */
  public valviza.gPROMS.IMajorEntity[] GetImmediateXReferencesOfKind (valviza.gPROMS.IMajorEntityPackage.MajorEntityKind majorEntityKind, boolean includeMissingEntities, valviza.gPROMS.IMajorEntityPackage.UnresolvedEntityListHolder unresolvedEntities)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetImmediateXReferencesOfKind", true);
      valviza.gPROMS.IMajorEntityPackage.MajorEntityKindHelper.write ($out, majorEntityKind);
      $out.write_boolean (includeMissingEntities);
      $in = _invoke ($out);
      valviza.gPROMS.IMajorEntity[] $result;
      $result = valviza.gPROMS.MajorEntityListHelper.read ($in);
      // Read only after the result list, because the reply carries the return value first. The
      // holder must not be null, or a NullPointerException is raised after the server has already
      // done the work. If an exception occurs earlier, the holder keeps its previous value.
      unresolvedEntities.value = valviza.gPROMS.IMajorEntityPackage.UnresolvedEntityListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // The same holder is passed to the retry, so it is the successful attempt that fills it.
      return GetImmediateXReferencesOfKind (majorEntityKind, includeMissingEntities, unresolvedEntities);
    } finally {
      _releaseReply ($in);
    }
  } // GetImmediateXReferencesOfKind

  /**
   * The transitive form of GetImmediateXReferencesOfKind. It has the same wire layout and adds one
   * declared user exception.
   */
  public valviza.gPROMS.IMajorEntity[] GetAllXReferencesOfKind (valviza.gPROMS.IMajorEntityPackage.MajorEntityKind majorEntityKind, boolean includeMissingEntities, valviza.gPROMS.IMajorEntityPackage.UnresolvedEntityListHolder unresolvedEntities) throws valviza.gPROMS.IMajorEntityPackage.CyclicDependencyException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetAllXReferencesOfKind", true);
      valviza.gPROMS.IMajorEntityPackage.MajorEntityKindHelper.write ($out, majorEntityKind);
      $out.write_boolean (includeMissingEntities);
      $in = _invoke ($out);
      valviza.gPROMS.IMajorEntity[] $result;
      $result = valviza.gPROMS.MajorEntityListHelper.read ($in);
      unresolvedEntities.value = valviza.gPROMS.IMajorEntityPackage.UnresolvedEntityListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // The reply's repository id is compared with the id CyclicDependencyExceptionHelper reports.
      // On a match, the exception body is decoded from the same $in and thrown as its own type
      // instead of as MARSHAL.
      if (_id.equals (valviza.gPROMS.IMajorEntityPackage.CyclicDependencyExceptionHelper.id ()))
        throw valviza.gPROMS.IMajorEntityPackage.CyclicDependencyExceptionHelper.read ($in);
      // Reached when the id matches no declared exception. The caller then sees a system exception
      // rather than a checked one.
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetAllXReferencesOfKind (majorEntityKind, includeMissingEntities, unresolvedEntities);
    } finally {
      _releaseReply ($in);
    }
  } // GetAllXReferencesOfKind

  /**
   * Like GetImmediateXReferencesOfKind but without a kind, so only the boolean is written. The
   * holder is filled after the result, just as there.
   */
  public valviza.gPROMS.IMajorEntity[] GetAllImmediateXReferences (boolean includeMissingEntities, valviza.gPROMS.IMajorEntityPackage.UnresolvedEntityListHolder unresolvedEntities)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetAllImmediateXReferences", true);
      $out.write_boolean (includeMissingEntities);
      $in = _invoke ($out);
      valviza.gPROMS.IMajorEntity[] $result;
      $result = valviza.gPROMS.MajorEntityListHelper.read ($in);
      // A null holder here fails only after the reply has been received and the result decoded.
      unresolvedEntities.value = valviza.gPROMS.IMajorEntityPackage.UnresolvedEntityListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetAllImmediateXReferences (includeMissingEntities, unresolvedEntities);
    } finally {
      _releaseReply ($in);
    }
  } // GetAllImmediateXReferences

  /**
   * The all-kinds counterpart of GetAllXReferencesOfKind, with the same CyclicDependencyException
   * mapping.
   */
  public valviza.gPROMS.IMajorEntity[] GetAllXReferences (boolean includeMissingEntities, valviza.gPROMS.IMajorEntityPackage.UnresolvedEntityListHolder unresolvedEntities) throws valviza.gPROMS.IMajorEntityPackage.CyclicDependencyException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetAllXReferences", true);
      $out.write_boolean (includeMissingEntities);
      $in = _invoke ($out);
      valviza.gPROMS.IMajorEntity[] $result;
      $result = valviza.gPROMS.MajorEntityListHelper.read ($in);
      unresolvedEntities.value = valviza.gPROMS.IMajorEntityPackage.UnresolvedEntityListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // Same id test as in GetAllXReferencesOfKind. A match rethrows the decoded exception, and
      // the finally block still releases the stream it was read from.
      if (_id.equals (valviza.gPROMS.IMajorEntityPackage.CyclicDependencyExceptionHelper.id ()))
        throw valviza.gPROMS.IMajorEntityPackage.CyclicDependencyExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetAllXReferences (includeMissingEntities, unresolvedEntities);
    } finally {
      _releaseReply ($in);
    }
  } // GetAllXReferences

  /**
   * The whole representation arrives as one IDL string. Nothing is produced locally.
   */
  public String GetStringRepresentation ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetStringRepresentation", true);
      $in = _invoke ($out);
      String $result;
      $result = $in.read_string ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetStringRepresentation ();
    } finally {
      _releaseReply ($in);
    }
  } // GetStringRepresentation

  /**
   * IProjectHelper.read decodes an object reference, so the returned IProject is a remote
   * reference, and calls made on it are further network requests.
   */
  public valviza.gPROMS.IProject GetProject ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetProject", true);
      $in = _invoke ($out);
      valviza.gPROMS.IProject $result;
      $result = valviza.gPROMS.IProjectHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetProject ();
    } finally {
      _releaseReply ($in);
    }
  } // GetProject

  /**
   * Writes tokenString, the boolean, and the int, in that order. The int is sent as a 32-bit IDL
   * long. There is no return value; results come back only through the problems out-holder.
   */
  public void Parse (String tokenString, boolean erroneousStringOnly, int editStatus, valviza.gPROMS.ParseProblemListHolder problems)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("Parse", true);
      $out.write_string (tokenString);
      $out.write_boolean (erroneousStringOnly);
      $out.write_long (editStatus);
      $in = _invoke ($out);
      // The only value in the reply. The holder must be non-null, and its previous contents are
      // replaced, not merged.
      problems.value = valviza.gPROMS.ParseProblemListHelper.read ($in);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // The retry re-sends tokenString and the flags unchanged and fills the same holder.
      Parse (tokenString, erroneousStringOnly, editStatus, problems);
    } finally {
      _releaseReply ($in);
    }
  } // Parse

  /**
   * Returns a decoded array of MajorEntityReference values, read in a single round trip.
   */
  public valviza.gPROMS.IMajorEntityPackage.MajorEntityReference[] GetMajorEntityReferences ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetMajorEntityReferences", true);
      $in = _invoke ($out);
      valviza.gPROMS.IMajorEntityPackage.MajorEntityReference[] $result;
      $result = valviza.gPROMS.IMajorEntityPackage.MajorEntityReferenceListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetMajorEntityReferences ();
    } finally {
      _releaseReply ($in);
    }
  } // GetMajorEntityReferences

  /**
   * Uses the same StringSeqHelper as GetGStoreFiles. The array's order is the order the server
   * wrote the elements.
   */
  public String[] GetPackageHierarchy ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetPackageHierarchy", true);
      $in = _invoke ($out);
      String[] $result;
      $result = valviza.StringSeqHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetPackageHierarchy ();
    } finally {
      _releaseReply ($in);
    }
  } // GetPackageHierarchy

  /**
   * A single IDL string reply, read with read_string.
   */
  public String GetCanonicalPackageName ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetCanonicalPackageName", true);
      $in = _invoke ($out);
      String $result;
      $result = $in.read_string ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetCanonicalPackageName ();
    } finally {
      _releaseReply ($in);
    }
  } // GetCanonicalPackageName

  /**
   * A single IDL string reply. It is fetched again on every call, with no caching in the stub.
   */
  public String GetIdentifier ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetIdentifier", true);
      $in = _invoke ($out);
      String $result;
      $result = $in.read_string ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetIdentifier ();
    } finally {
      _releaseReply ($in);
    }
  } // GetIdentifier

  /**
   * Reads the description as one IDL string. SetDescription writes the same type.
   */
  public String GetDescription ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetDescription", true);
      $in = _invoke ($out);
      String $result;
      $result = $in.read_string ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetDescription ();
    } finally {
      _releaseReply ($in);
    }
  } // GetDescription

  /**
   * Sends the text as one IDL string. No other operation is touched.
   */
  public void SetDescription (String description)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetDescription", true);
      $out.write_string (description);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetDescription (description);
    } finally {
      _releaseReply ($in);
    }
  } // SetDescription

  /**
   * IDL long is 32 bits and maps exactly onto Java int, so read_long returns the server's value
   * without truncation.
   */
  public int GetUniqueId ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetUniqueId", true);
      $in = _invoke ($out);
      int $result;
      $result = $in.read_long ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetUniqueId ();
    } finally {
      _releaseReply ($in);
    }
  } // GetUniqueId

  /**
   * Read as a 32-bit IDL long. SetLineNo writes the same width.
   */
  public int GetLineNo ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetLineNo", true);
      $in = _invoke ($out);
      int $result;
      $result = $in.read_long ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetLineNo ();
    } finally {
      _releaseReply ($in);
    }
  } // GetLineNo

  /**
   * Sends the int unchanged with write_long. Any range rules for line numbers are left to the
   * server.
   */
  public void SetLineNo (int value)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetLineNo", true);
      $out.write_long (value);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetLineNo (value);
    } finally {
      _releaseReply ($in);
    }
  } // SetLineNo

  /**
   * Has the same wire shape as GetLineNo but is a separate operation with its own name string.
   */
  public int GetEntityLineNo ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetEntityLineNo", true);
      $in = _invoke ($out);
      int $result;
      $result = $in.read_long ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetEntityLineNo ();
    } finally {
      _releaseReply ($in);
    }
  } // GetEntityLineNo

  /**
   * Mirrors SetLineNo for the entity line number. One int is written before _invoke.
   */
  public void SetEntityLineNo (int value)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetEntityLineNo", true);
      $out.write_long (value);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetEntityLineNo (value);
    } finally {
      _releaseReply ($in);
    }
  } // SetEntityLineNo

  /**
   * One IDL string in the reply, decoded by read_string.
   */
  public String GetEntityName ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetEntityName", true);
      $in = _invoke ($out);
      String $result;
      $result = $in.read_string ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetEntityName ();
    } finally {
      _releaseReply ($in);
    }
  } // GetEntityName

  /**
   * Sends the new name as one IDL string. The stub does not check it against existing names.
   */
  public void SetEntityName (String value)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetEntityName", true);
      $out.write_string (value);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetEntityName (value);
    } finally {
      _releaseReply ($in);
    }
  } // SetEntityName

  /**
   * Reads the type as a free-form IDL string. GetMajorEntityKind carries its kind as an enum
   * instead.
   */
  public String GetEntityType ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetEntityType", true);
      $in = _invoke ($out);
      String $result;
      $result = $in.read_string ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetEntityType ();
    } finally {
      _releaseReply ($in);
    }
  } // GetEntityType

  /**
   * Writes the string argument as is before invoking.
   */
  public void SetEntityType (String value)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetEntityType", true);
      $out.write_string (value);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetEntityType (value);
    } finally {
      _releaseReply ($in);
    }
  } // SetEntityType

  /**
   * The reply is one IDL boolean.
   */
  public boolean IsLocked ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("IsLocked", true);
      $in = _invoke ($out);
      boolean $result;
      $result = $in.read_boolean ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return IsLocked ();
    } finally {
      _releaseReply ($in);
    }
  } // IsLocked

  /**
   * Sends the flag as one boolean. The stub itself never refuses calls based on it.
   */
  public void SetLocked (boolean flag)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetLocked", true);
      $out.write_boolean (flag);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetLocked (flag);
    } finally {
      _releaseReply ($in);
    }
  } // SetLocked

  /**
   * One IDL string reply.
   */
  public String GetProcessName ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetProcessName", true);
      $in = _invoke ($out);
      String $result;
      $result = $in.read_string ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetProcessName ();
    } finally {
      _releaseReply ($in);
    }
  } // GetProcessName

  /**
   * Writes procName as one IDL string.
   */
  public void SetProcessName (String procName)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetProcessName", true);
      $out.write_string (procName);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetProcessName (procName);
    } finally {
      _releaseReply ($in);
    }
  } // SetProcessName

  /**
   * timeHorizon is encoded by BoundedQuantityHelper. GetTimeHorizon and the control-interval
   * methods use the same helper.
   */
  public void SetTimeHorizon (valviza.gPROMS.BoundedQuantity timeHorizon)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetTimeHorizon", true);
      valviza.gPROMS.BoundedQuantityHelper.write ($out, timeHorizon);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetTimeHorizon (timeHorizon);
    } finally {
      _releaseReply ($in);
    }
  } // SetTimeHorizon

  /**
   * Decodes a fresh BoundedQuantity from the reply on every call.
   */
  public valviza.gPROMS.BoundedQuantity GetTimeHorizon ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetTimeHorizon", true);
      $in = _invoke ($out);
      valviza.gPROMS.BoundedQuantity $result;
      $result = valviza.gPROMS.BoundedQuantityHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetTimeHorizon ();
    } finally {
      _releaseReply ($in);
    }
  } // GetTimeHorizon

  /**
   * Sends the range with BoundedQuantityHelper. No index is sent; where the new interval lands is
   * decided by the server.
   */
  public void AppendControlInterval (valviza.gPROMS.BoundedQuantity range)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("AppendControlInterval", true);
      valviza.gPROMS.BoundedQuantityHelper.write ($out, range);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      AppendControlInterval (range);
    } finally {
      _releaseReply ($in);
    }
  } // AppendControlInterval

  /**
   * Only the int index is sent, and its range is checked by the server. An out-of-range index
   * comes back as valviza.gPROMS.IndexOutOfBoundsException, the package's own type, not the
   * java.lang one.
   */
  public void DuplicateControlInterval (int index) throws valviza.gPROMS.IndexOutOfBoundsException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("DuplicateControlInterval", true);
      $out.write_long (index);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // On a matching id, the exception body is decoded from the reply and thrown to the caller as
      // the declared checked type.
      if (_id.equals (valviza.gPROMS.IndexOutOfBoundsExceptionHelper.id ()))
        throw valviza.gPROMS.IndexOutOfBoundsExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      DuplicateControlInterval (index);
    } finally {
      _releaseReply ($in);
    }
  } // DuplicateControlInterval

  /**
   * Same single-index request and exception mapping as DuplicateControlInterval.
   */
  public void RemoveControlInterval (int index) throws valviza.gPROMS.IndexOutOfBoundsException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("RemoveControlInterval", true);
      $out.write_long (index);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.IndexOutOfBoundsExceptionHelper.id ()))
        throw valviza.gPROMS.IndexOutOfBoundsExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      RemoveControlInterval (index);
    } finally {
      _releaseReply ($in);
    }
  } // RemoveControlInterval

  /**
   * Writes the index and then the range. The server reads them in that order, so swapping these
   * two writes would corrupt the request.
   */
  public void SetControlIntervalValues (int index, valviza.gPROMS.BoundedQuantity range) throws valviza.gPROMS.IndexOutOfBoundsException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetControlIntervalValues", true);
      $out.write_long (index);
      valviza.gPROMS.BoundedQuantityHelper.write ($out, range);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.IndexOutOfBoundsExceptionHelper.id ()))
        throw valviza.gPROMS.IndexOutOfBoundsExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetControlIntervalValues (index, range);
    } finally {
      _releaseReply ($in);
    }
  } // SetControlIntervalValues

  /**
   * The count travels as a 32-bit IDL long. Between this call and a later indexed call the server
   * state can change, and the indexed call then reports IndexOutOfBoundsException.
   */
  public int GetControlIntervalCount ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetControlIntervalCount", true);
      $in = _invoke ($out);
      int $result;
      $result = $in.read_long ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetControlIntervalCount ();
    } finally {
      _releaseReply ($in);
    }
  } // GetControlIntervalCount

  /**
   * Sends the index and decodes one BoundedQuantity. It shares the IndexOutOfBoundsException
   * mapping used by the other indexed calls.
   */
  public valviza.gPROMS.BoundedQuantity GetControlInterval (int index) throws valviza.gPROMS.IndexOutOfBoundsException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetControlInterval", true);
      $out.write_long (index);
      $in = _invoke ($out);
      valviza.gPROMS.BoundedQuantity $result;
      $result = valviza.gPROMS.BoundedQuantityHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // A matching id rethrows the decoded exception. Any other id falls through to MARSHAL on the
      // next line.
      if (_id.equals (valviza.gPROMS.IndexOutOfBoundsExceptionHelper.id ()))
        throw valviza.gPROMS.IndexOutOfBoundsExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetControlInterval (index);
    } finally {
      _releaseReply ($in);
    }
  } // GetControlInterval

  /**
   * Fetches every interval in one round trip, decoded by BoundedQuantityListHelper. This avoids a
   * separate GetControlInterval call for each index.
   */
  public valviza.gPROMS.BoundedQuantity[] GetAllControlIntervals ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetAllControlIntervals", true);
      $in = _invoke ($out);
      valviza.gPROMS.BoundedQuantity[] $result;
      $result = valviza.gPROMS.BoundedQuantityListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetAllControlIntervals ();
    } finally {
      _releaseReply ($in);
    }
  } // GetAllControlIntervals

  /**
   * Writes the path and then the values. Four user exceptions are declared, and the server reports
   * each one by repository id.
   */
  public void AddControl (valviza.gPROMS.SimplePathElement[] name, valviza.gPROMS.ControlValues value) throws valviza.gPROMS.BadParameterException, valviza.gPROMS.InvalidKindException, valviza.gPROMS.IncorrectNumberOfValuesException, valviza.gPROMS.ObjectAlreadyExistException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("AddControl", true);
      valviza.gPROMS.SimplePathHelper.write ($out, name);
      valviza.gPROMS.ControlValuesHelper.write ($out, value);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // The ids are tested one after another, and the first match is decoded and thrown. An id
      // matching none of the four reaches the MARSHAL line.
      if (_id.equals (valviza.gPROMS.BadParameterExceptionHelper.id ()))
        throw valviza.gPROMS.BadParameterExceptionHelper.read ($in);
      if (_id.equals (valviza.gPROMS.InvalidKindExceptionHelper.id ()))
        throw valviza.gPROMS.InvalidKindExceptionHelper.read ($in);
      if (_id.equals (valviza.gPROMS.IncorrectNumberOfValuesExceptionHelper.id ()))
        throw valviza.gPROMS.IncorrectNumberOfValuesExceptionHelper.read ($in);
      if (_id.equals (valviza.gPROMS.ObjectAlreadyExistExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectAlreadyExistExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      AddControl (name, value);
    } finally {
      _releaseReply ($in);
    }
  } // AddControl

  /**
   * Sends only the path. An unknown name comes back as ObjectNotFoundException, not as a silent
   * no-op on the client.
   */
  public void RemoveControl (valviza.gPROMS.SimplePathElement[] name) throws valviza.gPROMS.ObjectNotFoundException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("RemoveControl", true);
      valviza.gPROMS.SimplePathHelper.write ($out, name);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      RemoveControl (name);
    } finally {
      _releaseReply ($in);
    }
  } // RemoveControl

  /**
   * Writes the path and decodes ControlValues with the same helper AddControl writes with.
   */
  public valviza.gPROMS.ControlValues GetControlValues (valviza.gPROMS.SimplePathElement[] name) throws valviza.gPROMS.ObjectNotFoundException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetControlValues", true);
      valviza.gPROMS.SimplePathHelper.write ($out, name);
      $in = _invoke ($out);
      valviza.gPROMS.ControlValues $result;
      $result = valviza.gPROMS.ControlValuesHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetControlValues (name);
    } finally {
      _releaseReply ($in);
    }
  } // GetControlValues

  /**
   * One 32-bit count in the reply.
   */
  public int GetControlCount ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetControlCount", true);
      $in = _invoke ($out);
      int $result;
      $result = $in.read_long ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetControlCount ();
    } finally {
      _releaseReply ($in);
    }
  } // GetControlCount

  /**
   * Decodes every control at once with ControlListHelper.
   */
  public valviza.gPROMS.Control[] GetAllControls ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetAllControls", true);
      $in = _invoke ($out);
      valviza.gPROMS.Control[] $result;
      $result = valviza.gPROMS.ControlListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetAllControls ();
    } finally {
      _releaseReply ($in);
    }
  } // GetAllControls

  /**
   * Writes the path and then the TypedQuantity. InvalidKindException is tested before
   * ObjectNotFoundException, but because each test is an exact id match, the order does not change
   * which one is thrown.
   */
  public void SetTimeInvariantControl (valviza.gPROMS.SimplePathElement[] name, valviza.gPROMS.TypedQuantity value) throws valviza.gPROMS.InvalidKindException, valviza.gPROMS.ObjectNotFoundException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetTimeInvariantControl", true);
      valviza.gPROMS.SimplePathHelper.write ($out, name);
      valviza.gPROMS.TypedQuantityHelper.write ($out, value);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.InvalidKindExceptionHelper.id ()))
        throw valviza.gPROMS.InvalidKindExceptionHelper.read ($in);
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetTimeInvariantControl (name, value);
    } finally {
      _releaseReply ($in);
    }
  } // SetTimeInvariantControl

  /**
   * Writes the path, the interval index, and the value, in that order. Four possible server errors
   * are mapped, including IndexOutOfBoundsException for the interval index.
   */
  public void SetPWConstantControlValue (valviza.gPROMS.SimplePathElement[] name, int intervalIndex, valviza.gPROMS.TypedQuantity value) throws valviza.gPROMS.BadParameterException, valviza.gPROMS.IndexOutOfBoundsException, valviza.gPROMS.InvalidKindException, valviza.gPROMS.ObjectNotFoundException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetPWConstantControlValue", true);
      valviza.gPROMS.SimplePathHelper.write ($out, name);
      $out.write_long (intervalIndex);
      valviza.gPROMS.TypedQuantityHelper.write ($out, value);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // Each branch decodes its exception from the same reply stream. Only one branch can run
      // before the method leaves.
      if (_id.equals (valviza.gPROMS.BadParameterExceptionHelper.id ()))
        throw valviza.gPROMS.BadParameterExceptionHelper.read ($in);
      if (_id.equals (valviza.gPROMS.IndexOutOfBoundsExceptionHelper.id ()))
        throw valviza.gPROMS.IndexOutOfBoundsExceptionHelper.read ($in);
      if (_id.equals (valviza.gPROMS.InvalidKindExceptionHelper.id ()))
        throw valviza.gPROMS.InvalidKindExceptionHelper.read ($in);
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetPWConstantControlValue (name, intervalIndex, value);
    } finally {
      _releaseReply ($in);
    }
  } // SetPWConstantControlValue

  /**
   * The two ranges are written lower first and then upper, after the path and the index. Swapping
   * the arguments swaps their meaning on the wire.
   */
  public void SetPWLinearControlValue (valviza.gPROMS.SimplePathElement[] name, int intervalIndex, valviza.gPROMS.BoundedQuantity lowerRange, valviza.gPROMS.BoundedQuantity upperRange) throws valviza.gPROMS.IndexOutOfBoundsException, valviza.gPROMS.InvalidKindException, valviza.gPROMS.ObjectNotFoundException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetPWLinearControlValue", true);
      valviza.gPROMS.SimplePathHelper.write ($out, name);
      $out.write_long (intervalIndex);
      valviza.gPROMS.BoundedQuantityHelper.write ($out, lowerRange);
      valviza.gPROMS.BoundedQuantityHelper.write ($out, upperRange);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.IndexOutOfBoundsExceptionHelper.id ()))
        throw valviza.gPROMS.IndexOutOfBoundsExceptionHelper.read ($in);
      if (_id.equals (valviza.gPROMS.InvalidKindExceptionHelper.id ()))
        throw valviza.gPROMS.InvalidKindExceptionHelper.read ($in);
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetPWLinearControlValue (name, intervalIndex, lowerRange, upperRange);
    } finally {
      _releaseReply ($in);
    }
  } // SetPWLinearControlValue

  /**
   * Writes the path and the constraint values. An existing name comes back as
   * ObjectAlreadyExistException.
   */
  public void AddEndPointConstraint (valviza.gPROMS.SimplePathElement[] name, valviza.gPROMS.EndPointConstraintValues values) throws valviza.gPROMS.ObjectAlreadyExistException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("AddEndPointConstraint", true);
      valviza.gPROMS.SimplePathHelper.write ($out, name);
      valviza.gPROMS.EndPointConstraintValuesHelper.write ($out, values);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.ObjectAlreadyExistExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectAlreadyExistExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      AddEndPointConstraint (name, values);
    } finally {
      _releaseReply ($in);
    }
  } // AddEndPointConstraint

  /**
   * Sends only the path. ObjectNotFoundException is the only exception mapped to a typed throw.
   */
  public void RemoveEndPointConstraint (valviza.gPROMS.SimplePathElement[] name) throws valviza.gPROMS.ObjectNotFoundException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("RemoveEndPointConstraint", true);
      valviza.gPROMS.SimplePathHelper.write ($out, name);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      RemoveEndPointConstraint (name);
    } finally {
      _releaseReply ($in);
    }
  } // RemoveEndPointConstraint

  /**
   * Decodes EndPointConstraintValues with the helper AddEndPointConstraint writes with.
   */
  public valviza.gPROMS.EndPointConstraintValues GetEndPointConstraint (valviza.gPROMS.SimplePathElement[] name) throws valviza.gPROMS.ObjectNotFoundException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetEndPointConstraint", true);
      valviza.gPROMS.SimplePathHelper.write ($out, name);
      $in = _invoke ($out);
      valviza.gPROMS.EndPointConstraintValues $result;
      $result = valviza.gPROMS.EndPointConstraintValuesHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetEndPointConstraint (name);
    } finally {
      _releaseReply ($in);
    }
  } // GetEndPointConstraint

  /**
   * One 32-bit count in the reply.
   */
  public int GetEndPointConstraintCount ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetEndPointConstraintCount", true);
      $in = _invoke ($out);
      int $result;
      $result = $in.read_long ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetEndPointConstraintCount ();
    } finally {
      _releaseReply ($in);
    }
  } // GetEndPointConstraintCount

  /**
   * Decodes every end-point constraint in a single reply with EndPointConstraintListHelper.
   */
  public valviza.gPROMS.EndPointConstraint[] GetAllEndPointConstraints ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetAllEndPointConstraints", true);
      $in = _invoke ($out);
      valviza.gPROMS.EndPointConstraint[] $result;
      $result = valviza.gPROMS.EndPointConstraintListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetAllEndPointConstraints ();
    } finally {
      _releaseReply ($in);
    }
  } // GetAllEndPointConstraints

  /**
   * Has the same request shape as AddEndPointConstraint but carries InteriorPointConstraintValues.
   */
  public void AddInteriorPointConstraint (valviza.gPROMS.SimplePathElement[] name, valviza.gPROMS.InteriorPointConstraintValues values) throws valviza.gPROMS.ObjectAlreadyExistException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("AddInteriorPointConstraint", true);
      valviza.gPROMS.SimplePathHelper.write ($out, name);
      valviza.gPROMS.InteriorPointConstraintValuesHelper.write ($out, values);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.ObjectAlreadyExistExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectAlreadyExistExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      AddInteriorPointConstraint (name, values);
    } finally {
      _releaseReply ($in);
    }
  } // AddInteriorPointConstraint

  /**
   * Sends only the path. An unknown name maps to ObjectNotFoundException.
   */
  public void RemoveInteriorPointConstraint (valviza.gPROMS.SimplePathElement[] name) throws valviza.gPROMS.ObjectNotFoundException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("RemoveInteriorPointConstraint", true);
      valviza.gPROMS.SimplePathHelper.write ($out, name);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      RemoveInteriorPointConstraint (name);
    } finally {
      _releaseReply ($in);
    }
  } // RemoveInteriorPointConstraint

  /**
   * Writes the path, the int index, and the RealRange, in that order. The operation name string
   * matches the method name as spelled here, so renaming either one breaks dispatch.
   */
  public void SetInteriorPointContstraintValue (valviza.gPROMS.SimplePathElement[] name, int index, valviza.gPROMS.RealRange value) throws valviza.gPROMS.ObjectNotFoundException, valviza.gPROMS.InvalidKindException, valviza.gPROMS.IndexOutOfBoundsException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetInteriorPointContstraintValue", true);
      valviza.gPROMS.SimplePathHelper.write ($out, name);
      $out.write_long (index);
      valviza.gPROMS.RealRangeHelper.write ($out, value);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // ObjectNotFoundException is tested first, then InvalidKindException, then
      // IndexOutOfBoundsException. Unmatched ids become MARSHAL.
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      if (_id.equals (valviza.gPROMS.InvalidKindExceptionHelper.id ()))
        throw valviza.gPROMS.InvalidKindExceptionHelper.read ($in);
      if (_id.equals (valviza.gPROMS.IndexOutOfBoundsExceptionHelper.id ()))
        throw valviza.gPROMS.IndexOutOfBoundsExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetInteriorPointContstraintValue (name, index, value);
    } finally {
      _releaseReply ($in);
    }
  } // SetInteriorPointContstraintValue

  /**
   * Decodes the values with InteriorPointConstraintValuesHelper, the helper
   * AddInteriorPointConstraint writes with.
   */
  public valviza.gPROMS.InteriorPointConstraintValues GetInteriorPointConstraint (valviza.gPROMS.SimplePathElement[] name) throws valviza.gPROMS.ObjectNotFoundException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetInteriorPointConstraint", true);
      valviza.gPROMS.SimplePathHelper.write ($out, name);
      $in = _invoke ($out);
      valviza.gPROMS.InteriorPointConstraintValues $result;
      $result = valviza.gPROMS.InteriorPointConstraintValuesHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetInteriorPointConstraint (name);
    } finally {
      _releaseReply ($in);
    }
  } // GetInteriorPointConstraint

  /**
   * One 32-bit count in the reply.
   */
  public int GetInteriorPointConstraintCount ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetInteriorPointConstraintCount", true);
      $in = _invoke ($out);
      int $result;
      $result = $in.read_long ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetInteriorPointConstraintCount ();
    } finally {
      _releaseReply ($in);
    }
  } // GetInteriorPointConstraintCount

  /**
   * Decodes every interior-point constraint in one reply.
   */
  public valviza.gPROMS.InteriorPointConstraint[] GetAllInteriorPointConstraints ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetAllInteriorPointConstraints", true);
      $in = _invoke ($out);
      valviza.gPROMS.InteriorPointConstraint[] $result;
      $result = valviza.gPROMS.InteriorPointConstraintListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetAllInteriorPointConstraints ();
    } finally {
      _releaseReply ($in);
    }
  } // GetAllInteriorPointConstraints

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:valviza/gPROMS/IOptimisationEntity:1.0",
    "IDL:valviza/gPROMS/IMajorEntity:1.0",
    "IDL:valviza/gPROMS/IEntity:1.0",
    "IDL:valviza/gPROMS/IReference:1.0",
    "IDL:valviza/gPROMS/IControlContainer:1.0"};

  /**
   * Returns the repository ids of this interface and of the interfaces it extends, most derived
   * first. The static array is cloned so a caller cannot change the list every stub shares.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

  /**
   * Restores the stub from the stringified reference that writeObject stored. The result is a stub
   * connected through a newly resolved delegate.
   */
  private void readObject (java.io.ObjectInputStream s) throws java.io.IOException
  {
    // Must read exactly what writeObject wrote with writeUTF, so the two methods have to change
    // together.
    String str = s.readUTF ();
    String[] args = null;
    java.util.Properties props = null;
    // null arguments and properties give an ORB built from the default configuration. It is used
    // only for this conversion.
    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init (args, props);
    try {
      org.omg.CORBA.Object obj = orb.string_to_object (str);
      // string_to_object yields an object whose delegate this stub adopts. From then on, every
      // _request and _invoke goes through that delegate.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate ();
      _set_delegate (delegate);
    } finally {
      // Destroys the temporary ORB whether or not the conversion succeeded.
      orb.destroy ();
    }
  }

  /**
   * Serializes only the reference, as a string, not any remote state. writeUTF accepts at most
   * 65535 encoded bytes and throws UTFDataFormatException for a longer string.
   */
  private void writeObject (java.io.ObjectOutputStream s) throws java.io.IOException
  {
    String[] args = null;
    java.util.Properties props = null;
    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init (args, props);
    try {
      // Converts this stub's own reference to a string through a temporary ORB, which is destroyed
      // in the finally block below.
      String str = orb.object_to_string (this);
      s.writeUTF (str);
    } finally {
      orb.destroy ();
    }
  }
} // class _IOptimisationEntityStub

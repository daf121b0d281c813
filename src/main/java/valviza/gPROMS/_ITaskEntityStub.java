/*
 * Forwards every ITaskEntity call to a remote object through the CORBA portable stub API inherited
 * from ObjectImpl. Each method opens a two-way request named after itself, writes its arguments
 * with primitive writes or the matching Helper classes, invokes it, and decodes the reply with
 * Helper reads. User exceptions arrive as ApplicationException; each method matches them by
 * repository id and rethrows them as their Java types, and any other id becomes a MARSHAL system
 * exception. A RemarshalException makes the method call itself with the same arguments, which
 * rebuilds the request from scratch. The stub keeps no state beyond the inherited delegate and a
 * static id list, and it serializes itself as a stringified object reference.
 */
package valviza.gPROMS;

/**
 * Client-side stub for ITaskEntity. Each operation marshals its in-arguments in declaration order,
 * invokes the server, then reads the return value and then the out-values in that same order.
 * Holder arguments are out-parameters, except AuthenticationCodeHolder, which is in-out.
 */
public class _ITaskEntityStub extends org.omg.CORBA.portable.ObjectImpl implements valviza.gPROMS.ITaskEntity
{

  /**
   * Sends GetParameters with an empty request body and decodes the reply as a TaskParameterList,
   * producing an ITaskParameter array. No user exceptions are declared, so every
   * ApplicationException is reported as MARSHAL. This method shows the pattern every other method
   * repeats: request, write, invoke, read, map exceptions, retry on remarshal, and release in
   * finally.
   */
  public valviza.gPROMS.ITaskParameter[] GetParameters ()
  {
    // Declared outside the try so that finally can release whatever reply stream exists. It stays
    // null if _request or _invoke fails before any reply is obtained.
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      // The true argument marks the request as expecting a response. _invoke therefore blocks
      // until the server answers. The returned stream is where in-arguments would go, and there
      // are none here.
      org.omg.CORBA.portable.OutputStream $out = _request ("GetParameters", true);
      // _invoke sends the request and returns the reply stream ready for the result. It throws
      // ApplicationException when the server raised a user exception, and RemarshalException when
      // the ORB needs the request sent again.
      $in = _invoke ($out);
      valviza.gPROMS.ITaskParameter[] $result;
      // The reply carries no type tags, so the Helper used here must match what the server
      // marshals for this operation. A different Helper would misread the bytes rather than report
      // a clear error.
      $result = valviza.gPROMS.TaskParameterListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      // The exception's stream replaces $in so that finally releases that stream instead of
      // leaving it unreleased.
      $in = $ex.getInputStream ();
      // The repository id is the only thing the stub has for deciding how to decode the exception
      // body.
      String _id = $ex.getId ();
      // GetParameters declares no user exceptions, so every id is unexpected. It is reported as a
      // MARSHAL system exception whose message is that id.
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // RemarshalException means the ORB wants the request built again, for example after a
      // location forward. The recursive call creates a fresh request with the same arguments and
      // returns its result.
      return GetParameters ();
    } finally {
      // Runs on every exit, including returns, thrown exceptions and the retry path, and hands the
      // reply stream back to the ORB. On the retry path $in is still null here, because _invoke
      // threw before any assignment.
      _releaseReply ($in);
    }
  } // GetParameters

  /**
   * Argument-less query whose reply is decoded by TaskVariableListHelper into an ITaskVariable
   * array. The request body is empty, so a retry after RemarshalException resends exactly the same
   * empty request. Any ApplicationException becomes MARSHAL.
   */
  public valviza.gPROMS.ITaskVariable[] GetVariables ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetVariables", true);
      $in = _invoke ($out);
      valviza.gPROMS.ITaskVariable[] $result;
      $result = valviza.gPROMS.TaskVariableListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetVariables ();
    } finally {
      _releaseReply ($in);
    }
  } // GetVariables

  /**
   * Writes name as a CORBA string, its only in-argument, then decodes one ITaskElement object
   * reference from the reply through ITaskElementHelper. No user exceptions are declared, so any
   * ApplicationException id, whatever its type, reaches the caller as MARSHAL.
   */
  public valviza.gPROMS.ITaskElement FindElementByName (String name)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("FindElementByName", true);
      // In-arguments must be written before _invoke; anything written to $out after the invoke
      // would never reach the server.
      $out.write_string (name);
      $in = _invoke ($out);
      valviza.gPROMS.ITaskElement $result;
      $result = valviza.gPROMS.ITaskElementHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return FindElementByName (name);
    } finally {
      _releaseReply ($in);
    }
  } // FindElementByName

  /**
   * Argument-less read of one IScheduledTask reference through IScheduledTaskHelper. SetSchedule
   * writes the same type with the matching Helper write, so the two operations agree on how a
   * schedule travels on the wire.
   */
  public valviza.gPROMS.IScheduledTask GetSchedule ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetSchedule", true);
      $in = _invoke ($out);
      valviza.gPROMS.IScheduledTask $result;
      $result = valviza.gPROMS.IScheduledTaskHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetSchedule ();
    } finally {
      _releaseReply ($in);
    }
  } // GetSchedule

  /**
   * Marshals name and then kind, and reads back an ITaskParameter. The catch block tests the
   * repository id against three Helper ids in turn and throws on the first match. Each test ends
   * in a throw, so at most one Helper ever reads from the exception stream.
   */
  public valviza.gPROMS.ITaskParameter AddNewTaskSimpleParameter (String name, valviza.gPROMS.ITaskParameterPackage.TaskParameterKind kind) throws valviza.gPROMS.InvalidObjectNameException, valviza.gPROMS.InvalidKindException, valviza.gPROMS.ObjectAlreadyExistException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("AddNewTaskSimpleParameter", true);
      $out.write_string (name);
      // The enum is written by its Helper. CORBA enums travel as their ordinal value, so client
      // and server must list the TaskParameterKind members in the same order.
      valviza.gPROMS.ITaskParameterPackage.TaskParameterKindHelper.write ($out, kind);
      $in = _invoke ($out);
      valviza.gPROMS.ITaskParameter $result;
      $result = valviza.gPROMS.ITaskParameterHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // Example: if the server raises ObjectAlreadyExistException, the first two comparisons fail
      // and the third matches. That Helper then reads the exception body from $in, and it is
      // thrown as the declared checked exception.
      if (_id.equals (valviza.gPROMS.InvalidObjectNameExceptionHelper.id ()))
        throw valviza.gPROMS.InvalidObjectNameExceptionHelper.read ($in);
      if (_id.equals (valviza.gPROMS.InvalidKindExceptionHelper.id ()))
        throw valviza.gPROMS.InvalidKindExceptionHelper.read ($in);
      if (_id.equals (valviza.gPROMS.ObjectAlreadyExistExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectAlreadyExistExceptionHelper.read ($in);
      // Reached only when the id matches none of the three declared exceptions.
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // name and kind are marshalled again into a new request; the failed request is not reused.
      return AddNewTaskSimpleParameter (name, kind);
    } finally {
      _releaseReply ($in);
    }
  } // AddNewTaskSimpleParameter

  /**
   * Writes two strings, name and then modelEntityName, and reads an ITaskModelParameter. CDR
   * strings carry no field names, so swapping these two writes would still marshal without error
   * but the server would read the values in the wrong roles. Only two user exception ids are
   * recognised.
   */
  public valviza.gPROMS.ITaskModelParameter AddNewTaskModelParameter (String name, String modelEntityName) throws valviza.gPROMS.InvalidObjectNameException, valviza.gPROMS.ObjectAlreadyExistException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("AddNewTaskModelParameter", true);
      $out.write_string (name);
      $out.write_string (modelEntityName);
      $in = _invoke ($out);
      valviza.gPROMS.ITaskModelParameter $result;
      $result = valviza.gPROMS.ITaskModelParameterHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // Checked before ObjectAlreadyExistException. The two ids differ, so this order only affects
      // speed, not which exception is thrown.
      if (_id.equals (valviza.gPROMS.InvalidObjectNameExceptionHelper.id ()))
        throw valviza.gPROMS.InvalidObjectNameExceptionHelper.read ($in);
      if (_id.equals (valviza.gPROMS.ObjectAlreadyExistExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectAlreadyExistExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return AddNewTaskModelParameter (name, modelEntityName);
    } finally {
      _releaseReply ($in);
    }
  } // AddNewTaskModelParameter

  /**
   * Writes name and a TaskVariableKind enum and reads one ITaskVariable. Unlike
   * AddNewTaskSimpleParameter it has no branch for InvalidKindException, so an exception with that
   * id reaching this method would surface as MARSHAL rather than a checked exception.
   */
  public valviza.gPROMS.ITaskVariable AddNewTaskVariable (String name, valviza.gPROMS.ITaskVariablePackage.TaskVariableKind kind) throws valviza.gPROMS.InvalidObjectNameException, valviza.gPROMS.ObjectAlreadyExistException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("AddNewTaskVariable", true);
      $out.write_string (name);
      valviza.gPROMS.ITaskVariablePackage.TaskVariableKindHelper.write ($out, kind);
      $in = _invoke ($out);
      valviza.gPROMS.ITaskVariable $result;
      $result = valviza.gPROMS.ITaskVariableHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.InvalidObjectNameExceptionHelper.id ()))
        throw valviza.gPROMS.InvalidObjectNameExceptionHelper.read ($in);
      if (_id.equals (valviza.gPROMS.ObjectAlreadyExistExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectAlreadyExistExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return AddNewTaskVariable (name, kind);
    } finally {
      _releaseReply ($in);
    }
  } // AddNewTaskVariable

  /**
   * Sends one IScheduledTask reference and expects an empty reply, so nothing is read from $in on
   * success. Because the method is void, the remarshal branch performs the retry and then falls
   * through to the end of the method instead of returning a value.
   */
  public void SetSchedule (valviza.gPROMS.IScheduledTask itsSchedule)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetSchedule", true);
      valviza.gPROMS.IScheduledTaskHelper.write ($out, itsSchedule);
      $in = _invoke ($out);
      // Returning here still runs finally, which releases the empty reply stream.
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // The retried call completes the whole operation, including its own release in finally; this
      // frame then releases its still-null $in.
      SetSchedule (itsSchedule);
    } finally {
      _releaseReply ($in);
    }
  } // SetSchedule

  /**
   * Writes oldName and then newName, and reads nothing back on success. Three user exceptions are
   * recognised. RenameElement and RemoveElementByName are the only methods here that map the
   * ObjectNotFoundException id to a checked exception.
   */
  public void RenameElement (String oldName, String newName) throws valviza.gPROMS.InvalidObjectNameException, valviza.gPROMS.ObjectNotFoundException, valviza.gPROMS.ObjectAlreadyExistException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("RenameElement", true);
      $out.write_string (oldName);
      $out.write_string (newName);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.InvalidObjectNameExceptionHelper.id ()))
        throw valviza.gPROMS.InvalidObjectNameExceptionHelper.read ($in);
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      if (_id.equals (valviza.gPROMS.ObjectAlreadyExistExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectAlreadyExistExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // On a void method the retry result is simply the retried call's completion; if that call
      // throws a declared exception, it propagates through this frame unchanged.
      RenameElement (oldName, newName);
    } finally {
      _releaseReply ($in);
    }
  } // RenameElement

  /**
   * Sends one name. An empty reply means success; the only failure turned into a checked exception
   * is ObjectNotFoundException, and any other id becomes MARSHAL.
   */
  public void RemoveElementByName (String name) throws valviza.gPROMS.ObjectNotFoundException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("RemoveElementByName", true);
      $out.write_string (name);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      RemoveElementByName (name);
    } finally {
      _releaseReply ($in);
    }
  } // RemoveElementByName

  /**
   * Has neither arguments nor results, so both the request and the reply bodies are empty. The
   * call still waits for the server, because the request was opened with a response expected, and
   * any ApplicationException becomes MARSHAL.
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
      // Resends the same empty request; a repeated RemarshalException recurses again, one stack
      // frame per retry.
      Clear ();
    } finally {
      _releaseReply ($in);
    }
  } // Clear

  /**
   * Reads a single MajorEntityKind enum value through its Helper in IMajorEntityPackage. The value
   * decoded depends on both sides sharing the same member order for that enum.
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
   * Writes the kind enum and then includeMissingEntities, and reads two values from one reply:
   * first the MajorEntityList that is returned, then the UnresolvedEntityList stored into the
   * holder. The holder is assigned only after a successful reply, so on any exception its previous
   * value is left as it was.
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
      // Must come after the result read. Reading the holder first would decode the result bytes as
      // the unresolved list. A null unresolvedEntities fails here with NullPointerException, after
      // the server has already handled the call.
      unresolvedEntities.value = valviza.gPROMS.IMajorEntityPackage.UnresolvedEntityListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // The same holder object is passed on, so the retried call is the one that fills it.
      return GetImmediateXReferencesOfKind (majorEntityKind, includeMissingEntities, unresolvedEntities);
    } finally {
      _releaseReply ($in);
    }
  } // GetImmediateXReferencesOfKind

  /**
   * Same wire layout as GetImmediateXReferencesOfKind: the kind and the flag go out, and the
   * entity list and the unresolved list come back. It also recognises CyclicDependencyException;
   * when that exception is thrown, the out-value read is skipped and the holder keeps its old
   * value.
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
      // This exception type lives in IMajorEntityPackage, so its Helper is taken from there rather
      // than from the top-level package.
      if (_id.equals (valviza.gPROMS.IMajorEntityPackage.CyclicDependencyExceptionHelper.id ()))
        throw valviza.gPROMS.IMajorEntityPackage.CyclicDependencyExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetAllXReferencesOfKind (majorEntityKind, includeMissingEntities, unresolvedEntities);
    } finally {
      _releaseReply ($in);
    }
  } // GetAllXReferencesOfKind

  /**
   * Writes only the boolean flag, with no kind filter, and reads the entity list followed by the
   * unresolved list into the holder. Example: calling with false sends a one-octet request body;
   * the reply is decoded as the list first and the holder value second.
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
   * Flag-only variant that also recognises CyclicDependencyException. The reply order is entity
   * list, then unresolved list, and the holder is assigned only if the entity list read completed
   * first.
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
   * Sends no arguments and reads one CORBA string as the result with read_string. No Helper is
   * involved for string results.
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
   * Returns an IProject object reference decoded by IProjectHelper. The decoded reference is
   * itself a remote proxy, so calls on it go back over the ORB.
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
   * Writes tokenString, erroneousStringOnly and editStatus in that order. Its only output is the
   * ParseProblemList placed into problems.value. editStatus goes out with write_long, a 32-bit
   * CORBA long that matches Java int, so any int passes unchanged; for example -1 is sent as -1.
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
      // The problem list is the whole reply body. problems must be non-null, or this assignment
      // fails after the server has already processed the parse.
      problems.value = valviza.gPROMS.ParseProblemListHelper.read ($in);
      // Returning after the holder is filled ensures the caller sees the list only when the full
      // reply decoded.
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // The retry refills the same problems holder passed by the caller.
      Parse (tokenString, erroneousStringOnly, editStatus, problems);
    } finally {
      _releaseReply ($in);
    }
  } // Parse

  /**
   * Argument-less request whose reply is one sequence, decoded by MajorEntityReferenceListHelper
   * from IMajorEntityPackage into a MajorEntityReference array.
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
   * Reads a sequence of strings with StringSeqHelper from the outer valviza package.
   * CreateOrderedSetConstantNode, CreateSaveTask and CreateRestoreTask write String[] values with
   * that same Helper.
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
   * Argument-less string getter. Nothing follows the string in the reply, so read_string consumes
   * the whole body.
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
   * Sends an empty request and returns the one string in the reply. Only MARSHAL can result from
   * an ApplicationException here.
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
   * Pairs with SetDescription: this method reads one string and SetDescription writes one, and
   * both use the string primitives directly rather than a Helper.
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
   * Writes description as the only argument and expects an empty reply. A RemarshalException
   * resends the same string in a fresh request.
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
   * Reads a CORBA long, which is 32 bits and maps to Java int, so the returned id covers the full
   * int range, including negative values.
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
   * Returns an int read with read_long. SetLineNo writes the same 32-bit type, so a value set and
   * read back keeps all of its bits on the wire.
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
   * Sends value as a 32-bit CORBA long and reads nothing back; for example, Integer.MAX_VALUE is
   * sent as is, without truncation.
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
   * Same shape as GetLineNo under a different operation name: an empty request and one 32-bit long
   * in the reply.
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
   * Writes one 32-bit long and expects an empty reply; a retry sends the same value again.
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
   * Sends no arguments and decodes one string result with read_string.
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
   * Writes value as a CORBA string. Success is an empty reply, and every ApplicationException
   * becomes MARSHAL.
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
   * String getter under the GetEntityType operation name, with an empty request and one string in
   * the reply.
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
   * Writes one string as the request body; the reply body is empty.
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
   * Reads a CORBA boolean, one octet on the wire, as the result.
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
   * Writes flag as a one-octet boolean and reads nothing back.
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
   * Sends one SPathElement through its Helper and succeeds with an empty reply. The single
   * recognised failure is InvalidObjectNameException, which its Helper reads from the exception
   * stream before it is thrown.
   */
  public void CheckPathElement (valviza.gPROMS.SPathElement element) throws valviza.gPROMS.InvalidObjectNameException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CheckPathElement", true);
      valviza.gPROMS.SPathElementHelper.write ($out, element);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.InvalidObjectNameExceptionHelper.id ()))
        throw valviza.gPROMS.InvalidObjectNameExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      CheckPathElement (element);
    } finally {
      _releaseReply ($in);
    }
  } // CheckPathElement

  /**
   * Sends a whole path as an SPathName through SPathNameHelper, the Helper used for every
   * SPathElement[] argument in this stub. The only recognised failure is
   * InvalidObjectNameException.
   */
  public void CheckPath (valviza.gPROMS.SPathElement[] path) throws valviza.gPROMS.InvalidObjectNameException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CheckPath", true);
      valviza.gPROMS.SPathNameHelper.write ($out, path);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.InvalidObjectNameExceptionHelper.id ()))
        throw valviza.gPROMS.InvalidObjectNameExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      CheckPath (path);
    } finally {
      _releaseReply ($in);
    }
  } // CheckPath

  /**
   * Writes the path with SPathNameHelper and reads back one string. Because this method tests no
   * ids, any ApplicationException, including one carrying InvalidObjectNameException's id, reaches
   * the caller as MARSHAL.
   */
  public String GetPathAsString (valviza.gPROMS.SPathElement[] path)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetPathAsString", true);
      valviza.gPROMS.SPathNameHelper.write ($out, path);
      $in = _invoke ($out);
      String $result;
      $result = $in.read_string ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetPathAsString (path);
    } finally {
      _releaseReply ($in);
    }
  } // GetPathAsString

  /**
   * Same wire layout as GetPathAsString, a path out and a string back, under the
   * GetBasePathAsString operation name.
   */
  public String GetBasePathAsString (valviza.gPROMS.SPathElement[] path)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetBasePathAsString", true);
      valviza.gPROMS.SPathNameHelper.write ($out, path);
      $in = _invoke ($out);
      String $result;
      $result = $in.read_string ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetBasePathAsString (path);
    } finally {
      _releaseReply ($in);
    }
  } // GetBasePathAsString

  /**
   * Writes constant as a 32-bit long and returns the IExpressionIntegerConstantNode reference read
   * from the reply.
   */
  public valviza.gPROMS.IExpressionIntegerConstantNode CreateIntegerConstantNode (int constant)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateIntegerConstantNode", true);
      $out.write_long (constant);
      $in = _invoke ($out);
      valviza.gPROMS.IExpressionIntegerConstantNode $result;
      $result = valviza.gPROMS.IExpressionIntegerConstantNodeHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateIntegerConstantNode (constant);
    } finally {
      _releaseReply ($in);
    }
  } // CreateIntegerConstantNode

  /**
   * Writes constant as a CORBA double, a 64-bit IEEE value like Java double, so the value is sent
   * without loss; for example 0.1 arrives with the same bits.
   */
  public valviza.gPROMS.IExpressionRealConstantNode CreateRealConstantNode (double constant)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateRealConstantNode", true);
      $out.write_double (constant);
      $in = _invoke ($out);
      valviza.gPROMS.IExpressionRealConstantNode $result;
      $result = valviza.gPROMS.IExpressionRealConstantNodeHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateRealConstantNode (constant);
    } finally {
      _releaseReply ($in);
    }
  } // CreateRealConstantNode

  /**
   * Writes constant as one boolean octet and returns an IExpressionLogicalConstantNode reference.
   */
  public valviza.gPROMS.IExpressionLogicalConstantNode CreateLogicalConstantNode (boolean constant)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateLogicalConstantNode", true);
      $out.write_boolean (constant);
      $in = _invoke ($out);
      valviza.gPROMS.IExpressionLogicalConstantNode $result;
      $result = valviza.gPROMS.IExpressionLogicalConstantNodeHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateLogicalConstantNode (constant);
    } finally {
      _releaseReply ($in);
    }
  } // CreateLogicalConstantNode

  /**
   * Writes constant as a CORBA string and returns an IExpressionStringConstantNode reference.
   */
  public valviza.gPROMS.IExpressionStringConstantNode CreateStringConstantNode (String constant)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateStringConstantNode", true);
      $out.write_string (constant);
      $in = _invoke ($out);
      valviza.gPROMS.IExpressionStringConstantNode $result;
      $result = valviza.gPROMS.IExpressionStringConstantNodeHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateStringConstantNode (constant);
    } finally {
      _releaseReply ($in);
    }
  } // CreateStringConstantNode

  /**
   * Writes the String array with StringSeqHelper, so an empty array travels as a zero-length
   * sequence. The reply is read as one IExpressionOrderedSetConstantNode reference.
   */
  public valviza.gPROMS.IExpressionOrderedSetConstantNode CreateOrderedSetConstantNode (String[] constant)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateOrderedSetConstantNode", true);
      valviza.StringSeqHelper.write ($out, constant);
      $in = _invoke ($out);
      valviza.gPROMS.IExpressionOrderedSetConstantNode $result;
      $result = valviza.gPROMS.IExpressionOrderedSetConstantNodeHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateOrderedSetConstantNode (constant);
    } finally {
      _releaseReply ($in);
    }
  } // CreateOrderedSetConstantNode

  /**
   * Writes value as a double and then the DistributionDomainLimitKind enum. Writing them in the
   * other order would shift every byte the server reads.
   */
  public valviza.gPROMS.IExpressionDomainLimitConstantNode CreateDomainLimitConstantNode (double value, valviza.gPROMS.IExpressionLeafNodePackage.DistributionDomainLimitKind kind)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateDomainLimitConstantNode", true);
      $out.write_double (value);
      valviza.gPROMS.IExpressionLeafNodePackage.DistributionDomainLimitKindHelper.write ($out, kind);
      $in = _invoke ($out);
      valviza.gPROMS.IExpressionDomainLimitConstantNode $result;
      $result = valviza.gPROMS.IExpressionDomainLimitConstantNodeHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateDomainLimitConstantNode (value, kind);
    } finally {
      _releaseReply ($in);
    }
  } // CreateDomainLimitConstantNode

  /**
   * Writes a path and then the same DistributionDomainLimitKind enum that
   * CreateDomainLimitConstantNode uses; the only difference is that the path takes the place of
   * the double.
   */
  public valviza.gPROMS.IExpressionDomainLimitReferenceNode CreateDomainLimitReferenceNode (valviza.gPROMS.SPathElement[] path, valviza.gPROMS.IExpressionLeafNodePackage.DistributionDomainLimitKind kind)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateDomainLimitReferenceNode", true);
      valviza.gPROMS.SPathNameHelper.write ($out, path);
      valviza.gPROMS.IExpressionLeafNodePackage.DistributionDomainLimitKindHelper.write ($out, kind);
      $in = _invoke ($out);
      valviza.gPROMS.IExpressionDomainLimitReferenceNode $result;
      $result = valviza.gPROMS.IExpressionDomainLimitReferenceNodeHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateDomainLimitReferenceNode (path, kind);
    } finally {
      _releaseReply ($in);
    }
  } // CreateDomainLimitReferenceNode

  /**
   * Writes the path and then the findable boolean, and returns an IExpressionReferenceNode
   * reference.
   */
  public valviza.gPROMS.IExpressionReferenceNode CreateReferenceNode (valviza.gPROMS.SPathElement[] path, boolean findable)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateReferenceNode", true);
      valviza.gPROMS.SPathNameHelper.write ($out, path);
      $out.write_boolean (findable);
      $in = _invoke ($out);
      valviza.gPROMS.IExpressionReferenceNode $result;
      $result = valviza.gPROMS.IExpressionReferenceNodeHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateReferenceNode (path, findable);
    } finally {
      _releaseReply ($in);
    }
  } // CreateReferenceNode

  /**
   * Sends only a DiscretisationMethodKind enum, written by the Helper from
   * IExpressionDiscretisationMethodNodePackage.
   */
  public valviza.gPROMS.IExpressionDiscretisationMethodNode CreateDiscretisationMethodNode (valviza.gPROMS.IExpressionDiscretisationMethodNodePackage.DiscretisationMethodKind kind)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateDiscretisationMethodNode", true);
      valviza.gPROMS.IExpressionDiscretisationMethodNodePackage.DiscretisationMethodKindHelper.write ($out, kind);
      $in = _invoke ($out);
      valviza.gPROMS.IExpressionDiscretisationMethodNode $result;
      $result = valviza.gPROMS.IExpressionDiscretisationMethodNodeHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateDiscretisationMethodNode (kind);
    } finally {
      _releaseReply ($in);
    }
  } // CreateDiscretisationMethodNode

  /**
   * Three in-arguments go out in order: the path, the OrderedSetFunctionKind enum, and the
   * argument expressions as an ExpressionList. Each IExpression is an object reference, so the
   * list carries references, not expression contents.
   */
  public valviza.gPROMS.IExpressionOrderedSetFunctionNode CreateOrderedSetFunctionNode (valviza.gPROMS.SPathElement[] path, valviza.gPROMS.IExpressionOrderedSetFunctionNodePackage.OrderedSetFunctionKind kind, valviza.gPROMS.IExpression[] arguments)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateOrderedSetFunctionNode", true);
      valviza.gPROMS.SPathNameHelper.write ($out, path);
      valviza.gPROMS.IExpressionOrderedSetFunctionNodePackage.OrderedSetFunctionKindHelper.write ($out, kind);
      valviza.gPROMS.ExpressionListHelper.write ($out, arguments);
      $in = _invoke ($out);
      valviza.gPROMS.IExpressionOrderedSetFunctionNode $result;
      $result = valviza.gPROMS.IExpressionOrderedSetFunctionNodeHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateOrderedSetFunctionNode (path, kind, arguments);
    } finally {
      _releaseReply ($in);
    }
  } // CreateOrderedSetFunctionNode

  /**
   * Sends an empty request and reads the result as an IExpressionLeafNode, a more general node
   * type than the specific types the other constant creators return.
   */
  public valviza.gPROMS.IExpressionLeafNode CreateTimeNode ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateTimeNode", true);
      $in = _invoke ($out);
      valviza.gPROMS.IExpressionLeafNode $result;
      $result = valviza.gPROMS.IExpressionLeafNodeHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateTimeNode ();
    } finally {
      _releaseReply ($in);
    }
  } // CreateTimeNode

  /**
   * Writes identifier as a string and then an IteratorKind enum from the top-level package.
   */
  public valviza.gPROMS.IExpressionIteratorNode CreateIteratorNode (String identifier, valviza.gPROMS.IteratorKind kind)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateIteratorNode", true);
      $out.write_string (identifier);
      valviza.gPROMS.IteratorKindHelper.write ($out, kind);
      $in = _invoke ($out);
      valviza.gPROMS.IExpressionIteratorNode $result;
      $result = valviza.gPROMS.IExpressionIteratorNodeHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateIteratorNode (identifier, kind);
    } finally {
      _releaseReply ($in);
    }
  } // CreateIteratorNode

  /**
   * Writes identifier, then fromExpression, then toExpression. Both bounds use IExpressionHelper,
   * so swapping them would marshal cleanly but reverse their roles on the server.
   */
  public valviza.gPROMS.IIntegralSimpleOperator CreateIntegralSimpleOperator (String identifier, valviza.gPROMS.IExpression fromExpression, valviza.gPROMS.IExpression toExpression)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateIntegralSimpleOperator", true);
      $out.write_string (identifier);
      valviza.gPROMS.IExpressionHelper.write ($out, fromExpression);
      valviza.gPROMS.IExpressionHelper.write ($out, toExpression);
      $in = _invoke ($out);
      valviza.gPROMS.IIntegralSimpleOperator $result;
      $result = valviza.gPROMS.IIntegralSimpleOperatorHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateIntegralSimpleOperator (identifier, fromExpression, toExpression);
    } finally {
      _releaseReply ($in);
    }
  } // CreateIntegralSimpleOperator

  /**
   * Same layout as CreateIntegralSimpleOperator with domainPath appended last as an SPathName.
   */
  public valviza.gPROMS.IIntegralDistributedOperator CreateIntegralDistributedOperator (String identifier, valviza.gPROMS.IExpression fromExpression, valviza.gPROMS.IExpression toExpression, valviza.gPROMS.SPathElement[] domainPath)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateIntegralDistributedOperator", true);
      $out.write_string (identifier);
      valviza.gPROMS.IExpressionHelper.write ($out, fromExpression);
      valviza.gPROMS.IExpressionHelper.write ($out, toExpression);
      valviza.gPROMS.SPathNameHelper.write ($out, domainPath);
      $in = _invoke ($out);
      valviza.gPROMS.IIntegralDistributedOperator $result;
      $result = valviza.gPROMS.IIntegralDistributedOperatorHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateIntegralDistributedOperator (identifier, fromExpression, toExpression, domainPath);
    } finally {
      _releaseReply ($in);
    }
  } // CreateIntegralDistributedOperator

  /**
   * Writes identifier and one selection expression reference and returns an IIntegralEachOperator.
   */
  public valviza.gPROMS.IIntegralEachOperator CreateIntegralEachOperator (String identifier, valviza.gPROMS.IExpression selectionExpression)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateIntegralEachOperator", true);
      $out.write_string (identifier);
      valviza.gPROMS.IExpressionHelper.write ($out, selectionExpression);
      $in = _invoke ($out);
      valviza.gPROMS.IIntegralEachOperator $result;
      $result = valviza.gPROMS.IIntegralEachOperatorHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateIntegralEachOperator (identifier, selectionExpression);
    } finally {
      _releaseReply ($in);
    }
  } // CreateIntegralEachOperator

  /**
   * Writes one expression reference and reads back an IExpressionOperatorNode.
   */
  public valviza.gPROMS.IExpressionOperatorNode CreateDerivativeNode (valviza.gPROMS.IExpression thisExpr)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateDerivativeNode", true);
      valviza.gPROMS.IExpressionHelper.write ($out, thisExpr);
      $in = _invoke ($out);
      valviza.gPROMS.IExpressionOperatorNode $result;
      $result = valviza.gPROMS.IExpressionOperatorNodeHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateDerivativeNode (thisExpr);
    } finally {
      _releaseReply ($in);
    }
  } // CreateDerivativeNode

  /**
   * Writes the operators as an IntegralOperatorList first and the integrand expression second,
   * then returns an IExpressionIntegralNode.
   */
  public valviza.gPROMS.IExpressionIntegralNode CreateIntegralNode (valviza.gPROMS.IIntegralOperator[] operators, valviza.gPROMS.IExpression thisExpr)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateIntegralNode", true);
      valviza.gPROMS.IntegralOperatorListHelper.write ($out, operators);
      valviza.gPROMS.IExpressionHelper.write ($out, thisExpr);
      $in = _invoke ($out);
      valviza.gPROMS.IExpressionIntegralNode $result;
      $result = valviza.gPROMS.IExpressionIntegralNodeHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateIntegralNode (operators, thisExpr);
    } finally {
      _releaseReply ($in);
    }
  } // CreateIntegralNode

  /**
   * paths is a two-level array written in a single SPathListHelper call, followed by thisExpr. The
   * result is an IExpressionPartialNode reference.
   */
  public valviza.gPROMS.IExpressionPartialNode CreatePartialNode (valviza.gPROMS.SPathElement[][] paths, valviza.gPROMS.IExpression thisExpr)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreatePartialNode", true);
      valviza.gPROMS.SPathListHelper.write ($out, paths);
      valviza.gPROMS.IExpressionHelper.write ($out, thisExpr);
      $in = _invoke ($out);
      valviza.gPROMS.IExpressionPartialNode $result;
      $result = valviza.gPROMS.IExpressionPartialNodeHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreatePartialNode (paths, thisExpr);
    } finally {
      _releaseReply ($in);
    }
  } // CreatePartialNode

  /**
   * Writes a FunctionKind enum and then the args as an ExpressionList. It is the only expression
   * creator here that recognises a user exception, UnmatchedNumberOfArgumentsException, from
   * IExpressionFactoryPackage.
   */
  public valviza.gPROMS.IExpressionFunctionNode CreateFunctionNode (valviza.gPROMS.IExpressionFunctionNodePackage.FunctionKind kind, valviza.gPROMS.IExpression[] args) throws valviza.gPROMS.IExpressionFactoryPackage.UnmatchedNumberOfArgumentsException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateFunctionNode", true);
      valviza.gPROMS.IExpressionFunctionNodePackage.FunctionKindHelper.write ($out, kind);
      valviza.gPROMS.ExpressionListHelper.write ($out, args);
      $in = _invoke ($out);
      valviza.gPROMS.IExpressionFunctionNode $result;
      $result = valviza.gPROMS.IExpressionFunctionNodeHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // When the server rejects the args with this id, the caller gets the checked exception; any
      // other id falls through to MARSHAL.
      if (_id.equals (valviza.gPROMS.IExpressionFactoryPackage.UnmatchedNumberOfArgumentsExceptionHelper.id ()))
        throw valviza.gPROMS.IExpressionFactoryPackage.UnmatchedNumberOfArgumentsExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateFunctionNode (kind, args);
    } finally {
      _releaseReply ($in);
    }
  } // CreateFunctionNode

  /**
   * Writes the path, the method name string and the args list, in that order, and returns an
   * IExpressionForeignObjectMethodNode.
   */
  public valviza.gPROMS.IExpressionForeignObjectMethodNode CreateForeignObjectMethodNode (valviza.gPROMS.SPathElement[] path, String method, valviza.gPROMS.IExpression[] args)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateForeignObjectMethodNode", true);
      valviza.gPROMS.SPathNameHelper.write ($out, path);
      $out.write_string (method);
      valviza.gPROMS.ExpressionListHelper.write ($out, args);
      $in = _invoke ($out);
      valviza.gPROMS.IExpressionForeignObjectMethodNode $result;
      $result = valviza.gPROMS.IExpressionForeignObjectMethodNodeHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateForeignObjectMethodNode (path, method, args);
    } finally {
      _releaseReply ($in);
    }
  } // CreateForeignObjectMethodNode

  /**
   * Writes the operator kind first and then the left and right operands. The operands share one
   * Helper, so their order is the only thing that tells them apart on the wire.
   */
  public valviza.gPROMS.IExpressionAlgebraicLogicalOperatorNode CreateAlgebraicLogicalOperatorNode (valviza.gPROMS.IExpressionAlgebraicLogicalOperatorNodePackage.AlgebraicLogicalOperatorKind kind, valviza.gPROMS.IExpression left, valviza.gPROMS.IExpression right)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateAlgebraicLogicalOperatorNode", true);
      valviza.gPROMS.IExpressionAlgebraicLogicalOperatorNodePackage.AlgebraicLogicalOperatorKindHelper.write ($out, kind);
      valviza.gPROMS.IExpressionHelper.write ($out, left);
      valviza.gPROMS.IExpressionHelper.write ($out, right);
      $in = _invoke ($out);
      valviza.gPROMS.IExpressionAlgebraicLogicalOperatorNode $result;
      $result = valviza.gPROMS.IExpressionAlgebraicLogicalOperatorNodeHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateAlgebraicLogicalOperatorNode (kind, left, right);
    } finally {
      _releaseReply ($in);
    }
  } // CreateAlgebraicLogicalOperatorNode

  /**
   * Takes one expression and returns the same node type as the binary operator creator; only the
   * operation name distinguishes it from CreateLogicalNotNode.
   */
  public valviza.gPROMS.IExpressionAlgebraicLogicalOperatorNode CreateUnaryMinusNode (valviza.gPROMS.IExpression thisExpr)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateUnaryMinusNode", true);
      valviza.gPROMS.IExpressionHelper.write ($out, thisExpr);
      $in = _invoke ($out);
      valviza.gPROMS.IExpressionAlgebraicLogicalOperatorNode $result;
      $result = valviza.gPROMS.IExpressionAlgebraicLogicalOperatorNodeHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateUnaryMinusNode (thisExpr);
    } finally {
      _releaseReply ($in);
    }
  } // CreateUnaryMinusNode

  /**
   * Same wire layout as CreateUnaryMinusNode: one expression out and one
   * IExpressionAlgebraicLogicalOperatorNode back.
   */
  public valviza.gPROMS.IExpressionAlgebraicLogicalOperatorNode CreateLogicalNotNode (valviza.gPROMS.IExpression thisExpr)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateLogicalNotNode", true);
      valviza.gPROMS.IExpressionHelper.write ($out, thisExpr);
      $in = _invoke ($out);
      valviza.gPROMS.IExpressionAlgebraicLogicalOperatorNode $result;
      $result = valviza.gPROMS.IExpressionAlgebraicLogicalOperatorNodeHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateLogicalNotNode (thisExpr);
    } finally {
      _releaseReply ($in);
    }
  } // CreateLogicalNotNode

  /**
   * Writes Path as an SPathName and then Indexes as an ExpressionList, and returns an
   * ISimpleAssignment reference.
   */
  public valviza.gPROMS.ISimpleAssignment CreateSimpleAssignment (valviza.gPROMS.SPathElement[] Path, valviza.gPROMS.IExpression[] Indexes)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateSimpleAssignment", true);
      valviza.gPROMS.SPathNameHelper.write ($out, Path);
      valviza.gPROMS.ExpressionListHelper.write ($out, Indexes);
      $in = _invoke ($out);
      valviza.gPROMS.ISimpleAssignment $result;
      $result = valviza.gPROMS.ISimpleAssignmentHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateSimpleAssignment (Path, Indexes);
    } finally {
      _releaseReply ($in);
    }
  } // CreateSimpleAssignment

  /**
   * Marshals eight values in declaration order: Path, ElementsOnly, the doubles StartTime,
   * ZeroOrFinal and InflexionPoint, then the booleans IsSteady, IsZero and IsExplicit. Values of
   * the same type are indistinguishable on the wire, so swapping two of them would compile and
   * marshal without error but change their meaning on the server.
   */
  public valviza.gPROMS.IPresetAssignment CreatePresetAssignment (valviza.gPROMS.SPathElement[] Path, boolean ElementsOnly, double StartTime, double ZeroOrFinal, double InflexionPoint, boolean IsSteady, boolean IsZero, boolean IsExplicit)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreatePresetAssignment", true);
      valviza.gPROMS.SPathNameHelper.write ($out, Path);
      $out.write_boolean (ElementsOnly);
      $out.write_double (StartTime);
      $out.write_double (ZeroOrFinal);
      $out.write_double (InflexionPoint);
      $out.write_boolean (IsSteady);
      $out.write_boolean (IsZero);
      $out.write_boolean (IsExplicit);
      $in = _invoke ($out);
      valviza.gPROMS.IPresetAssignment $result;
      $result = valviza.gPROMS.IPresetAssignmentHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // The retry passes all eight arguments in the same order, so the rebuilt request is
      // identical to the first.
      return CreatePresetAssignment (Path, ElementsOnly, StartTime, ZeroOrFinal, InflexionPoint, IsSteady, IsZero, IsExplicit);
    } finally {
      _releaseReply ($in);
    }
  } // CreatePresetAssignment

  /**
   * Writes a path and then an AssignmentList of nested IAssignment references.
   */
  public valviza.gPROMS.IWithinAssignment CreateWithinAssignment (valviza.gPROMS.SPathElement[] Path, valviza.gPROMS.IAssignment[] Assignments)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateWithinAssignment", true);
      valviza.gPROMS.SPathNameHelper.write ($out, Path);
      valviza.gPROMS.AssignmentListHelper.write ($out, Assignments);
      $in = _invoke ($out);
      valviza.gPROMS.IWithinAssignment $result;
      $result = valviza.gPROMS.IWithinAssignmentHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateWithinAssignment (Path, Assignments);
    } finally {
      _releaseReply ($in);
    }
  } // CreateWithinAssignment

  /**
   * Writes IterName, then From, To and Step as three expression references, then the Assignments
   * list. The three expressions share one Helper, so their order alone fixes their roles.
   */
  public valviza.gPROMS.IForAssignment CreateForAssignment (String IterName, valviza.gPROMS.IExpression From, valviza.gPROMS.IExpression To, valviza.gPROMS.IExpression Step, valviza.gPROMS.IAssignment[] Assignments)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateForAssignment", true);
      $out.write_string (IterName);
      valviza.gPROMS.IExpressionHelper.write ($out, From);
      valviza.gPROMS.IExpressionHelper.write ($out, To);
      valviza.gPROMS.IExpressionHelper.write ($out, Step);
      valviza.gPROMS.AssignmentListHelper.write ($out, Assignments);
      $in = _invoke ($out);
      valviza.gPROMS.IForAssignment $result;
      $result = valviza.gPROMS.IForAssignmentHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateForAssignment (IterName, From, To, Step, Assignments);
    } finally {
      _releaseReply ($in);
    }
  } // CreateForAssignment

  /**
   * Like CreateForAssignment, but the Step expression is replaced by an Index path written with
   * SPathNameHelper, and the list argument is named LocalAssignments.
   */
  public valviza.gPROMS.IForDistributedAssignment CreateForDistributedAssignment (String IterName, valviza.gPROMS.IExpression From, valviza.gPROMS.IExpression To, valviza.gPROMS.SPathElement[] Index, valviza.gPROMS.IAssignment[] LocalAssignments)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateForDistributedAssignment", true);
      $out.write_string (IterName);
      valviza.gPROMS.IExpressionHelper.write ($out, From);
      valviza.gPROMS.IExpressionHelper.write ($out, To);
      valviza.gPROMS.SPathNameHelper.write ($out, Index);
      valviza.gPROMS.AssignmentListHelper.write ($out, LocalAssignments);
      $in = _invoke ($out);
      valviza.gPROMS.IForDistributedAssignment $result;
      $result = valviza.gPROMS.IForDistributedAssignmentHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateForDistributedAssignment (IterName, From, To, Index, LocalAssignments);
    } finally {
      _releaseReply ($in);
    }
  } // CreateForDistributedAssignment

  /**
   * Writes IterName, the Set expression and the Assignments list, and returns an
   * IForEachAssignment.
   */
  public valviza.gPROMS.IForEachAssignment CreateForEachAssignment (String IterName, valviza.gPROMS.IExpression Set, valviza.gPROMS.IAssignment[] Assignments)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateForEachAssignment", true);
      $out.write_string (IterName);
      valviza.gPROMS.IExpressionHelper.write ($out, Set);
      valviza.gPROMS.AssignmentListHelper.write ($out, Assignments);
      $in = _invoke ($out);
      valviza.gPROMS.IForEachAssignment $result;
      $result = valviza.gPROMS.IForEachAssignmentHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateForEachAssignment (IterName, Set, Assignments);
    } finally {
      _releaseReply ($in);
    }
  } // CreateForEachAssignment

  /**
   * Writes lpszName, lpszDescription, lhsExpression and rhsExpression, with the
   * RelationalOperatorKind enum last. It returns an ISimpleConstraint reference and declares no
   * user exceptions.
   */
  public valviza.gPROMS.ISimpleConstraint CreateSimpleConstraint (String lpszName, String lpszDescription, valviza.gPROMS.IExpression lhsExpression, valviza.gPROMS.IExpression rhsExpression, valviza.gPROMS.ISimpleConstraintPackage.RelationalOperatorKind eOperator)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateSimpleConstraint", true);
      $out.write_string (lpszName);
      $out.write_string (lpszDescription);
      valviza.gPROMS.IExpressionHelper.write ($out, lhsExpression);
      valviza.gPROMS.IExpressionHelper.write ($out, rhsExpression);
      valviza.gPROMS.ISimpleConstraintPackage.RelationalOperatorKindHelper.write ($out, eOperator);
      $in = _invoke ($out);
      valviza.gPROMS.ISimpleConstraint $result;
      $result = valviza.gPROMS.ISimpleConstraintHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateSimpleConstraint (lpszName, lpszDescription, lhsExpression, rhsExpression, eOperator);
    } finally {
      _releaseReply ($in);
    }
  } // CreateSimpleConstraint

  /**
   * Writes the two name and description strings, then the property path and a ConstraintList of
   * nested constraints.
   */
  public valviza.gPROMS.IWithinConstraint CreateWithinConstraint (String lpszName, String lpszDescription, valviza.gPROMS.SPathElement[] psProperty, valviza.gPROMS.IConstraint[] pConstraint)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateWithinConstraint", true);
      $out.write_string (lpszName);
      $out.write_string (lpszDescription);
      valviza.gPROMS.SPathNameHelper.write ($out, psProperty);
      valviza.gPROMS.ConstraintListHelper.write ($out, pConstraint);
      $in = _invoke ($out);
      valviza.gPROMS.IWithinConstraint $result;
      $result = valviza.gPROMS.IWithinConstraintHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateWithinConstraint (lpszName, lpszDescription, psProperty, pConstraint);
    } finally {
      _releaseReply ($in);
    }
  } // CreateWithinConstraint

  /**
   * Seven in-arguments: three strings (name, description, iterator), the from, to and step
   * expressions, and the body ConstraintList, all sent in that order.
   */
  public valviza.gPROMS.IForConstraint CreateForConstraint (String lpszName, String lpszDescription, String lpszIterator, valviza.gPROMS.IExpression from, valviza.gPROMS.IExpression to, valviza.gPROMS.IExpression step, valviza.gPROMS.IConstraint[] pBodyConstraint)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateForConstraint", true);
      $out.write_string (lpszName);
      $out.write_string (lpszDescription);
      $out.write_string (lpszIterator);
      valviza.gPROMS.IExpressionHelper.write ($out, from);
      valviza.gPROMS.IExpressionHelper.write ($out, to);
      valviza.gPROMS.IExpressionHelper.write ($out, step);
      valviza.gPROMS.ConstraintListHelper.write ($out, pBodyConstraint);
      $in = _invoke ($out);
      valviza.gPROMS.IForConstraint $result;
      $result = valviza.gPROMS.IForConstraintHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateForConstraint (lpszName, lpszDescription, lpszIterator, from, to, step, pBodyConstraint);
    } finally {
      _releaseReply ($in);
    }
  } // CreateForConstraint

  /**
   * Same layout as CreateForConstraint, except that the step expression is replaced by the
   * psProperty path.
   */
  public valviza.gPROMS.IForDistributedConstraint CreateForDistributedConstraint (String lpszName, String lpszDescription, String lpszIterator, valviza.gPROMS.IExpression from, valviza.gPROMS.IExpression to, valviza.gPROMS.SPathElement[] psProperty, valviza.gPROMS.IConstraint[] pBodyConstraint)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateForDistributedConstraint", true);
      $out.write_string (lpszName);
      $out.write_string (lpszDescription);
      $out.write_string (lpszIterator);
      valviza.gPROMS.IExpressionHelper.write ($out, from);
      valviza.gPROMS.IExpressionHelper.write ($out, to);
      valviza.gPROMS.SPathNameHelper.write ($out, psProperty);
      valviza.gPROMS.ConstraintListHelper.write ($out, pBodyConstraint);
      $in = _invoke ($out);
      valviza.gPROMS.IForDistributedConstraint $result;
      $result = valviza.gPROMS.IForDistributedConstraintHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateForDistributedConstraint (lpszName, lpszDescription, lpszIterator, from, to, psProperty, pBodyConstraint);
    } finally {
      _releaseReply ($in);
    }
  } // CreateForDistributedConstraint

  /**
   * Writes the three strings, the set expression expSet and the body ConstraintList.
   */
  public valviza.gPROMS.IForEachConstraint CreateForEachConstraint (String lpszName, String lpszDescription, String lpszIterator, valviza.gPROMS.IExpression expSet, valviza.gPROMS.IConstraint[] pBodyConstraint)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateForEachConstraint", true);
      $out.write_string (lpszName);
      $out.write_string (lpszDescription);
      $out.write_string (lpszIterator);
      valviza.gPROMS.IExpressionHelper.write ($out, expSet);
      valviza.gPROMS.ConstraintListHelper.write ($out, pBodyConstraint);
      $in = _invoke ($out);
      valviza.gPROMS.IForEachConstraint $result;
      $result = valviza.gPROMS.IForEachConstraintHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateForEachConstraint (lpszName, lpszDescription, lpszIterator, expSet, pBodyConstraint);
    } finally {
      _releaseReply ($in);
    }
  } // CreateForEachConstraint

  /**
   * Writes name and description, the condition expression, and then two separate ConstraintLists,
   * the then-branch first. An empty array for pElseConstraint travels as a zero-length list.
   */
  public valviza.gPROMS.IIfConstraint CreateIfConstraint (String lpszName, String lpszDescription, valviza.gPROMS.IExpression expCondition, valviza.gPROMS.IConstraint[] pThenConstraint, valviza.gPROMS.IConstraint[] pElseConstraint)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateIfConstraint", true);
      $out.write_string (lpszName);
      $out.write_string (lpszDescription);
      valviza.gPROMS.IExpressionHelper.write ($out, expCondition);
      valviza.gPROMS.ConstraintListHelper.write ($out, pThenConstraint);
      valviza.gPROMS.ConstraintListHelper.write ($out, pElseConstraint);
      $in = _invoke ($out);
      valviza.gPROMS.IIfConstraint $result;
      $result = valviza.gPROMS.IIfConstraintHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateIfConstraint (lpszName, lpszDescription, expCondition, pThenConstraint, pElseConstraint);
    } finally {
      _releaseReply ($in);
    }
  } // CreateIfConstraint

  /**
   * Writes name, description, the property path and a CaseClauseList of ICaseClause references.
   */
  public valviza.gPROMS.ICaseConstraint CreateCaseConstraint (String lpszName, String lpszDescription, valviza.gPROMS.SPathElement[] psProperty, valviza.gPROMS.ICaseClause[] pClause)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateCaseConstraint", true);
      $out.write_string (lpszName);
      $out.write_string (lpszDescription);
      valviza.gPROMS.SPathNameHelper.write ($out, psProperty);
      valviza.gPROMS.CaseClauseListHelper.write ($out, pClause);
      $in = _invoke ($out);
      valviza.gPROMS.ICaseConstraint $result;
      $result = valviza.gPROMS.ICaseConstraintHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateCaseConstraint (lpszName, lpszDescription, psProperty, pClause);
    } finally {
      _releaseReply ($in);
    }
  } // CreateCaseConstraint

  /**
   * Writes the clause string and one condition expression, and returns an ICaseSwitch reference.
   */
  public valviza.gPROMS.ICaseSwitch CreateCaseSwitch (String lpszClause, valviza.gPROMS.IExpression condition)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateCaseSwitch", true);
      $out.write_string (lpszClause);
      valviza.gPROMS.IExpressionHelper.write ($out, condition);
      $in = _invoke ($out);
      valviza.gPROMS.ICaseSwitch $result;
      $result = valviza.gPROMS.ICaseSwitchHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateCaseSwitch (lpszClause, condition);
    } finally {
      _releaseReply ($in);
    }
  } // CreateCaseSwitch

  /**
   * Writes the clause name, a ConstraintList and a CaseSwitchList, in that order.
   */
  public valviza.gPROMS.ICaseClause CreateCaseClause (String lpszName, valviza.gPROMS.IConstraint[] pConstraint, valviza.gPROMS.ICaseSwitch[] pSwitch)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateCaseClause", true);
      $out.write_string (lpszName);
      valviza.gPROMS.ConstraintListHelper.write ($out, pConstraint);
      valviza.gPROMS.CaseSwitchListHelper.write ($out, pSwitch);
      $in = _invoke ($out);
      valviza.gPROMS.ICaseClause $result;
      $result = valviza.gPROMS.ICaseClauseHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateCaseClause (lpszName, pConstraint, pSwitch);
    } finally {
      _releaseReply ($in);
    }
  } // CreateCaseClause

  /**
   * Writes one expression reference and returns an IContinueForTask.
   */
  public valviza.gPROMS.IContinueForTask CreateContinueForTask (valviza.gPROMS.IExpression expression)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateContinueForTask", true);
      valviza.gPROMS.IExpressionHelper.write ($out, expression);
      $in = _invoke ($out);
      valviza.gPROMS.IContinueForTask $result;
      $result = valviza.gPROMS.IContinueForTaskHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateContinueForTask (expression);
    } finally {
      _releaseReply ($in);
    }
  } // CreateContinueForTask

  /**
   * Same wire layout as CreateContinueForTask under a different operation name, returning an
   * IContinueUntilTask.
   */
  public valviza.gPROMS.IContinueUntilTask CreateContinueUntilTask (valviza.gPROMS.IExpression expression)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateContinueUntilTask", true);
      valviza.gPROMS.IExpressionHelper.write ($out, expression);
      $in = _invoke ($out);
      valviza.gPROMS.IContinueUntilTask $result;
      $result = valviza.gPROMS.IContinueUntilTaskHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateContinueUntilTask (expression);
    } finally {
      _releaseReply ($in);
    }
  } // CreateContinueUntilTask

  /**
   * Writes left and then right expressions and returns an IContinueLogicalTask.
   * CreateLogicalOrTask has the same layout, so only the operation name sent by _request tells
   * them apart.
   */
  public valviza.gPROMS.IContinueLogicalTask CreateLogicalAndTask (valviza.gPROMS.IExpression left, valviza.gPROMS.IExpression right)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateLogicalAndTask", true);
      valviza.gPROMS.IExpressionHelper.write ($out, left);
      valviza.gPROMS.IExpressionHelper.write ($out, right);
      $in = _invoke ($out);
      valviza.gPROMS.IContinueLogicalTask $result;
      $result = valviza.gPROMS.IContinueLogicalTaskHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateLogicalAndTask (left, right);
    } finally {
      _releaseReply ($in);
    }
  } // CreateLogicalAndTask

  /**
   * Identical request body to CreateLogicalAndTask; the server distinguishes the two only by the
   * CreateLogicalOrTask operation name.
   */
  public valviza.gPROMS.IContinueLogicalTask CreateLogicalOrTask (valviza.gPROMS.IExpression left, valviza.gPROMS.IExpression right)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateLogicalOrTask", true);
      valviza.gPROMS.IExpressionHelper.write ($out, left);
      valviza.gPROMS.IExpressionHelper.write ($out, right);
      $in = _invoke ($out);
      valviza.gPROMS.IContinueLogicalTask $result;
      $result = valviza.gPROMS.IContinueLogicalTaskHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateLogicalOrTask (left, right);
    } finally {
      _releaseReply ($in);
    }
  } // CreateLogicalOrTask

  /**
   * Writes an AssignmentList and reads back an IResetTask, the same result type that
   * CreateResetTask returns.
   */
  public valviza.gPROMS.IResetTask CreateReassignTask (valviza.gPROMS.IAssignment[] assignments)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateReassignTask", true);
      valviza.gPROMS.AssignmentListHelper.write ($out, assignments);
      $in = _invoke ($out);
      valviza.gPROMS.IResetTask $result;
      $result = valviza.gPROMS.IResetTaskHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateReassignTask (assignments);
    } finally {
      _releaseReply ($in);
    }
  } // CreateReassignTask

  /**
   * Same layout and result type as CreateReassignTask; the operation name is the only difference
   * in the request.
   */
  public valviza.gPROMS.IResetTask CreateResetTask (valviza.gPROMS.IAssignment[] assignments)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateResetTask", true);
      valviza.gPROMS.AssignmentListHelper.write ($out, assignments);
      $in = _invoke ($out);
      valviza.gPROMS.IResetTask $result;
      $result = valviza.gPROMS.IResetTaskHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateResetTask (assignments);
    } finally {
      _releaseReply ($in);
    }
  } // CreateResetTask

  /**
   * Writes the path list first and then a ConstraintList, and returns an IReinitialTask.
   */
  public valviza.gPROMS.IReinitialTask CreateReinitialTask (valviza.gPROMS.SPathElement[][] paths, valviza.gPROMS.IConstraint[] constraints)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateReinitialTask", true);
      valviza.gPROMS.SPathListHelper.write ($out, paths);
      valviza.gPROMS.ConstraintListHelper.write ($out, constraints);
      $in = _invoke ($out);
      valviza.gPROMS.IReinitialTask $result;
      $result = valviza.gPROMS.IReinitialTaskHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateReinitialTask (paths, constraints);
    } finally {
      _releaseReply ($in);
    }
  } // CreateReinitialTask

  /**
   * Writes the path list first and then an AssignmentList, and returns an IReplaceTask.
   */
  public valviza.gPROMS.IReplaceTask CreateReplaceTask (valviza.gPROMS.SPathElement[][] paths, valviza.gPROMS.IAssignment[] assignments)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateReplaceTask", true);
      valviza.gPROMS.SPathListHelper.write ($out, paths);
      valviza.gPROMS.AssignmentListHelper.write ($out, assignments);
      $in = _invoke ($out);
      valviza.gPROMS.IReplaceTask $result;
      $result = valviza.gPROMS.IReplaceTaskHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateReplaceTask (paths, assignments);
    } finally {
      _releaseReply ($in);
    }
  } // CreateReplaceTask

  /**
   * Writes the path and the capture flag and returns an IForeignGetAssignment.
   */
  public valviza.gPROMS.IForeignGetAssignment CreateForeignGetSimpleAssignment (valviza.gPROMS.SPathElement[] path, boolean capture)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateForeignGetSimpleAssignment", true);
      valviza.gPROMS.SPathNameHelper.write ($out, path);
      $out.write_boolean (capture);
      $in = _invoke ($out);
      valviza.gPROMS.IForeignGetAssignment $result;
      $result = valviza.gPROMS.IForeignGetAssignmentHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateForeignGetSimpleAssignment (path, capture);
    } finally {
      _releaseReply ($in);
    }
  } // CreateForeignGetSimpleAssignment

  /**
   * Extends the simple variant with a trailing ForeignPathName written by ForeignPathNameHelper,
   * after the path and the capture flag.
   */
  public valviza.gPROMS.IForeignGetAssignment CreateForeignGetExtendedAssignment (valviza.gPROMS.SPathElement[] path, boolean capture, valviza.gPROMS.ForeignPathElement[] foreignPath)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateForeignGetExtendedAssignment", true);
      valviza.gPROMS.SPathNameHelper.write ($out, path);
      $out.write_boolean (capture);
      valviza.gPROMS.ForeignPathNameHelper.write ($out, foreignPath);
      $in = _invoke ($out);
      valviza.gPROMS.IForeignGetAssignment $result;
      $result = valviza.gPROMS.IForeignGetAssignmentHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateForeignGetExtendedAssignment (path, capture, foreignPath);
    } finally {
      _releaseReply ($in);
    }
  } // CreateForeignGetExtendedAssignment

  /**
   * Writes the path and the numeric flag and returns an IForeignSendAssignment.
   */
  public valviza.gPROMS.IForeignSendAssignment CreateForeignSendSimpleAssignment (valviza.gPROMS.SPathElement[] path, boolean numeric)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateForeignSendSimpleAssignment", true);
      valviza.gPROMS.SPathNameHelper.write ($out, path);
      $out.write_boolean (numeric);
      $in = _invoke ($out);
      valviza.gPROMS.IForeignSendAssignment $result;
      $result = valviza.gPROMS.IForeignSendAssignmentHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateForeignSendSimpleAssignment (path, numeric);
    } finally {
      _releaseReply ($in);
    }
  } // CreateForeignSendSimpleAssignment

  /**
   * Unlike the simple send variant, it sends no SPathName: the foreign path comes first and is
   * followed by an ExpressionList.
   */
  public valviza.gPROMS.IForeignSendAssignment CreateForeignSendExtendedAssignment (valviza.gPROMS.ForeignPathElement[] foreignPath, valviza.gPROMS.IExpression[] expressions)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateForeignSendExtendedAssignment", true);
      valviza.gPROMS.ForeignPathNameHelper.write ($out, foreignPath);
      valviza.gPROMS.ExpressionListHelper.write ($out, expressions);
      $in = _invoke ($out);
      valviza.gPROMS.IForeignSendAssignment $result;
      $result = valviza.gPROMS.IForeignSendAssignmentHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateForeignSendExtendedAssignment (foreignPath, expressions);
    } finally {
      _releaseReply ($in);
    }
  } // CreateForeignSendExtendedAssignment

  /**
   * Sends one path and returns an ILineariseVariableSpecification reference.
   */
  public valviza.gPROMS.ILineariseVariableSpecification CreateLineariseSimpleVariableSpecification (valviza.gPROMS.SPathElement[] path)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateLineariseSimpleVariableSpecification", true);
      valviza.gPROMS.SPathNameHelper.write ($out, path);
      $in = _invoke ($out);
      valviza.gPROMS.ILineariseVariableSpecification $result;
      $result = valviza.gPROMS.ILineariseVariableSpecificationHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateLineariseSimpleVariableSpecification (path);
    } finally {
      _releaseReply ($in);
    }
  } // CreateLineariseSimpleVariableSpecification

  /**
   * Writes the path and then a foreign path, and returns the same specification type as the simple
   * variant.
   */
  public valviza.gPROMS.ILineariseVariableSpecification CreateLineariseExtendedVariableSpecification (valviza.gPROMS.SPathElement[] path, valviza.gPROMS.ForeignPathElement[] foreignPath)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateLineariseExtendedVariableSpecification", true);
      valviza.gPROMS.SPathNameHelper.write ($out, path);
      valviza.gPROMS.ForeignPathNameHelper.write ($out, foreignPath);
      $in = _invoke ($out);
      valviza.gPROMS.ILineariseVariableSpecification $result;
      $result = valviza.gPROMS.ILineariseVariableSpecificationHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateLineariseExtendedVariableSpecification (path, foreignPath);
    } finally {
      _releaseReply ($in);
    }
  } // CreateLineariseExtendedVariableSpecification

  /**
   * Writes the location string, one ITaskVariable reference and a ForeignGetAssignmentList, and
   * returns an IGetTask.
   */
  public valviza.gPROMS.IGetTask CreateGetTask (String location, valviza.gPROMS.ITaskVariable variable, valviza.gPROMS.IForeignGetAssignment[] values)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateGetTask", true);
      $out.write_string (location);
      valviza.gPROMS.ITaskVariableHelper.write ($out, variable);
      valviza.gPROMS.ForeignGetAssignmentListHelper.write ($out, values);
      $in = _invoke ($out);
      valviza.gPROMS.IGetTask $result;
      $result = valviza.gPROMS.IGetTaskHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateGetTask (location, variable, values);
    } finally {
      _releaseReply ($in);
    }
  } // CreateGetTask

  /**
   * Same shape as CreateGetTask, with a ForeignSendAssignmentList as the values and an ISendTask
   * returned.
   */
  public valviza.gPROMS.ISendTask CreateSendTask (String location, valviza.gPROMS.ITaskVariable variable, valviza.gPROMS.IForeignSendAssignment[] values)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateSendTask", true);
      $out.write_string (location);
      valviza.gPROMS.ITaskVariableHelper.write ($out, variable);
      valviza.gPROMS.ForeignSendAssignmentListHelper.write ($out, values);
      $in = _invoke ($out);
      valviza.gPROMS.ISendTask $result;
      $result = valviza.gPROMS.ISendTaskHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateSendTask (location, variable, values);
    } finally {
      _releaseReply ($in);
    }
  } // CreateSendTask

  /**
   * Writes location, the variable, and then two specification lists with the same Helper, scalars
   * before distributed. Swapping the two arrays would marshal without error but exchange their
   * roles.
   */
  public valviza.gPROMS.ILineariseTask CreateLineariseTask (String location, valviza.gPROMS.ITaskVariable variable, valviza.gPROMS.ILineariseVariableSpecification[] scalars, valviza.gPROMS.ILineariseVariableSpecification[] distributed)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateLineariseTask", true);
      $out.write_string (location);
      valviza.gPROMS.ITaskVariableHelper.write ($out, variable);
      valviza.gPROMS.LineariseVariableSpecificationListHelper.write ($out, scalars);
      valviza.gPROMS.LineariseVariableSpecificationListHelper.write ($out, distributed);
      $in = _invoke ($out);
      valviza.gPROMS.ILineariseTask $result;
      $result = valviza.gPROMS.ILineariseTaskHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateLineariseTask (location, variable, scalars, distributed);
    } finally {
      _releaseReply ($in);
    }
  } // CreateLineariseTask

  /**
   * Writes the location string and one variable reference and reads an IForeignTask.
   */
  public valviza.gPROMS.IForeignTask CreatePauseTask (String location, valviza.gPROMS.ITaskVariable variable)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreatePauseTask", true);
      $out.write_string (location);
      valviza.gPROMS.ITaskVariableHelper.write ($out, variable);
      $in = _invoke ($out);
      valviza.gPROMS.IForeignTask $result;
      $result = valviza.gPROMS.IForeignTaskHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreatePauseTask (location, variable);
    } finally {
      _releaseReply ($in);
    }
  } // CreatePauseTask

  /**
   * Same request body and result type as CreatePauseTask; only the operation name differs.
   */
  public valviza.gPROMS.IForeignTask CreateSendMathInfoTask (String location, valviza.gPROMS.ITaskVariable variable)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateSendMathInfoTask", true);
      $out.write_string (location);
      valviza.gPROMS.ITaskVariableHelper.write ($out, variable);
      $in = _invoke ($out);
      valviza.gPROMS.IForeignTask $result;
      $result = valviza.gPROMS.IForeignTaskHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateSendMathInfoTask (location, variable);
    } finally {
      _releaseReply ($in);
    }
  } // CreateSendMathInfoTask

  /**
   * Sends the format string as its only argument and returns an IMessageTask reference.
   */
  public valviza.gPROMS.IMessageTask CreateMessageTask (String format)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateMessageTask", true);
      $out.write_string (format);
      $in = _invoke ($out);
      valviza.gPROMS.IMessageTask $result;
      $result = valviza.gPROMS.IMessageTaskHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateMessageTask (format);
    } finally {
      _releaseReply ($in);
    }
  } // CreateMessageTask

  /**
   * Writes an AssignmentList and returns an ISwitchTask reference.
   */
  public valviza.gPROMS.ISwitchTask CreateSwitchTask (valviza.gPROMS.IAssignment[] assignments)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateSwitchTask", true);
      valviza.gPROMS.AssignmentListHelper.write ($out, assignments);
      $in = _invoke ($out);
      valviza.gPROMS.ISwitchTask $result;
      $result = valviza.gPROMS.ISwitchTaskHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateSwitchTask (assignments);
    } finally {
      _releaseReply ($in);
    }
  } // CreateSwitchTask

  /**
   * Sends an empty request and reads an IMonitorTask reference.
   */
  public valviza.gPROMS.IMonitorTask CreateMonitorOnTask ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateMonitorOnTask", true);
      $in = _invoke ($out);
      valviza.gPROMS.IMonitorTask $result;
      $result = valviza.gPROMS.IMonitorTaskHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateMonitorOnTask ();
    } finally {
      _releaseReply ($in);
    }
  } // CreateMonitorOnTask

  /**
   * Same empty request and IMonitorTask result as CreateMonitorOnTask, under the
   * CreateMonitorOffTask operation name.
   */
  public valviza.gPROMS.IMonitorTask CreateMonitorOffTask ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateMonitorOffTask", true);
      $in = _invoke ($out);
      valviza.gPROMS.IMonitorTask $result;
      $result = valviza.gPROMS.IMonitorTaskHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateMonitorOffTask ();
    } finally {
      _releaseReply ($in);
    }
  } // CreateMonitorOffTask

  /**
   * Writes one expression reference and returns an IMonitorFrequencyTask.
   */
  public valviza.gPROMS.IMonitorFrequencyTask CreateMonitorFrequencyTask (valviza.gPROMS.IExpression expression)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateMonitorFrequencyTask", true);
      valviza.gPROMS.IExpressionHelper.write ($out, expression);
      $in = _invoke ($out);
      valviza.gPROMS.IMonitorFrequencyTask $result;
      $result = valviza.gPROMS.IMonitorFrequencyTaskHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateMonitorFrequencyTask (expression);
    } finally {
      _releaseReply ($in);
    }
  } // CreateMonitorFrequencyTask

  /**
   * Sends an empty request and reads the reply as an IElementaryTask reference.
   */
  public valviza.gPROMS.IElementaryTask CreateStopTask ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateStopTask", true);
      $in = _invoke ($out);
      valviza.gPROMS.IElementaryTask $result;
      $result = valviza.gPROMS.IElementaryTaskHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateStopTask ();
    } finally {
      _releaseReply ($in);
    }
  } // CreateStopTask

  /**
   * Writes an ActiveVariableKind list and then the file names as a StringSeq. The two arrays
   * travel as independent sequences, so nothing on the wire checks that their lengths agree.
   */
  public valviza.gPROMS.ISaveRestoreTask CreateSaveTask (valviza.gPROMS.ISaveRestoreTaskPackage.ActiveVariableKind[] variables, String[] fileNames)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateSaveTask", true);
      valviza.gPROMS.ISaveRestoreTaskPackage.ActiveVariableKindListHelper.write ($out, variables);
      valviza.StringSeqHelper.write ($out, fileNames);
      $in = _invoke ($out);
      valviza.gPROMS.ISaveRestoreTask $result;
      $result = valviza.gPROMS.ISaveRestoreTaskHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateSaveTask (variables, fileNames);
    } finally {
      _releaseReply ($in);
    }
  } // CreateSaveTask

  /**
   * Same wire layout as CreateSaveTask, returning the same ISaveRestoreTask type; only the
   * operation name differs.
   */
  public valviza.gPROMS.ISaveRestoreTask CreateRestoreTask (valviza.gPROMS.ISaveRestoreTaskPackage.ActiveVariableKind[] variables, String[] fileNames)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateRestoreTask", true);
      valviza.gPROMS.ISaveRestoreTaskPackage.ActiveVariableKindListHelper.write ($out, variables);
      valviza.StringSeqHelper.write ($out, fileNames);
      $in = _invoke ($out);
      valviza.gPROMS.ISaveRestoreTask $result;
      $result = valviza.gPROMS.ISaveRestoreTaskHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateRestoreTask (variables, fileNames);
    } finally {
      _releaseReply ($in);
    }
  } // CreateRestoreTask

  /**
   * Writes an OutputChannelKindList of enum values and returns an IResetResultsTask.
   */
  public valviza.gPROMS.IResetResultsTask CreateResetResultsTask (valviza.gPROMS.OutputChannelKind[] outputs)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateResetResultsTask", true);
      valviza.gPROMS.OutputChannelKindListHelper.write ($out, outputs);
      $in = _invoke ($out);
      valviza.gPROMS.IResetResultsTask $result;
      $result = valviza.gPROMS.IResetResultsTaskHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateResetResultsTask (outputs);
    } finally {
      _releaseReply ($in);
    }
  } // CreateResetResultsTask

  /**
   * Writes the tasks as a ScheduledTaskList and reads an ISequenceTask reference back.
   */
  public valviza.gPROMS.ISequenceTask CreateSequenceTask (valviza.gPROMS.IScheduledTask[] tasks)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateSequenceTask", true);
      valviza.gPROMS.ScheduledTaskListHelper.write ($out, tasks);
      $in = _invoke ($out);
      valviza.gPROMS.ISequenceTask $result;
      $result = valviza.gPROMS.ISequenceTaskHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateSequenceTask (tasks);
    } finally {
      _releaseReply ($in);
    }
  } // CreateSequenceTask

  /**
   * Same request body as CreateSequenceTask; only the operation name and the IParallelTask result
   * type differ.
   */
  public valviza.gPROMS.IParallelTask CreateParallelTask (valviza.gPROMS.IScheduledTask[] tasks)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateParallelTask", true);
      valviza.gPROMS.ScheduledTaskListHelper.write ($out, tasks);
      $in = _invoke ($out);
      valviza.gPROMS.IParallelTask $result;
      $result = valviza.gPROMS.IParallelTaskHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateParallelTask (tasks);
    } finally {
      _releaseReply ($in);
    }
  } // CreateParallelTask

  /**
   * Writes the condition expression and then a single scheduled task reference, and returns an
   * IWhileTask.
   */
  public valviza.gPROMS.IWhileTask CreateWhileTask (valviza.gPROMS.IExpression condition, valviza.gPROMS.IScheduledTask task)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateWhileTask", true);
      valviza.gPROMS.IExpressionHelper.write ($out, condition);
      valviza.gPROMS.IScheduledTaskHelper.write ($out, task);
      $in = _invoke ($out);
      valviza.gPROMS.IWhileTask $result;
      $result = valviza.gPROMS.IWhileTaskHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateWhileTask (condition, task);
    } finally {
      _releaseReply ($in);
    }
  } // CreateWhileTask

  /**
   * Writes the condition, thenTask and elseTask. Both tasks use IScheduledTaskHelper, so their
   * order alone decides which is which.
   */
  public valviza.gPROMS.IIfTask CreateIfTask (valviza.gPROMS.IExpression condition, valviza.gPROMS.IScheduledTask thenTask, valviza.gPROMS.IScheduledTask elseTask)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateIfTask", true);
      valviza.gPROMS.IExpressionHelper.write ($out, condition);
      valviza.gPROMS.IScheduledTaskHelper.write ($out, thenTask);
      valviza.gPROMS.IScheduledTaskHelper.write ($out, elseTask);
      $in = _invoke ($out);
      valviza.gPROMS.IIfTask $result;
      $result = valviza.gPROMS.IIfTaskHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateIfTask (condition, thenTask, elseTask);
    } finally {
      _releaseReply ($in);
    }
  } // CreateIfTask

  /**
   * Same as CreateIfTask without elseTask; it returns the same IIfTask type under its own
   * operation name.
   */
  public valviza.gPROMS.IIfTask CreateSimpleIfTask (valviza.gPROMS.IExpression condition, valviza.gPROMS.IScheduledTask thenTask)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateSimpleIfTask", true);
      valviza.gPROMS.IExpressionHelper.write ($out, condition);
      valviza.gPROMS.IScheduledTaskHelper.write ($out, thenTask);
      $in = _invoke ($out);
      valviza.gPROMS.IIfTask $result;
      $result = valviza.gPROMS.IIfTaskHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateSimpleIfTask (condition, thenTask);
    } finally {
      _releaseReply ($in);
    }
  } // CreateSimpleIfTask

  /**
   * Writes the lhs variable reference and then the rhs expression reference, and returns an
   * IAssignmentTask.
   */
  public valviza.gPROMS.IAssignmentTask CreateAssignmentTask (valviza.gPROMS.ITaskVariable lhs, valviza.gPROMS.IExpression rhs)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateAssignmentTask", true);
      valviza.gPROMS.ITaskVariableHelper.write ($out, lhs);
      valviza.gPROMS.IExpressionHelper.write ($out, rhs);
      $in = _invoke ($out);
      valviza.gPROMS.IAssignmentTask $result;
      $result = valviza.gPROMS.IAssignmentTaskHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateAssignmentTask (lhs, rhs);
    } finally {
      _releaseReply ($in);
    }
  } // CreateAssignmentTask

  /**
   * Writes name and then one expression. InvalidObjectNameException is its only recognised user
   * exception; any other id becomes MARSHAL.
   */
  public valviza.gPROMS.INamedTaskArgument CreateNamedTaskArgument (String name, valviza.gPROMS.IExpression value) throws valviza.gPROMS.InvalidObjectNameException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateNamedTaskArgument", true);
      $out.write_string (name);
      valviza.gPROMS.IExpressionHelper.write ($out, value);
      $in = _invoke ($out);
      valviza.gPROMS.INamedTaskArgument $result;
      $result = valviza.gPROMS.INamedTaskArgumentHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.InvalidObjectNameExceptionHelper.id ()))
        throw valviza.gPROMS.InvalidObjectNameExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateNamedTaskArgument (name, value);
    } finally {
      _releaseReply ($in);
    }
  } // CreateNamedTaskArgument

  /**
   * Writes name and then a NamedTaskArgumentList, usually built from CreateNamedTaskArgument
   * results. It maps the InvalidObjectNameException id to the checked exception and every other id
   * to MARSHAL.
   */
  public valviza.gPROMS.IInvocationTask CreateInvocationTask (String name, valviza.gPROMS.INamedTaskArgument[] args) throws valviza.gPROMS.InvalidObjectNameException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateInvocationTask", true);
      $out.write_string (name);
      valviza.gPROMS.NamedTaskArgumentListHelper.write ($out, args);
      $in = _invoke ($out);
      valviza.gPROMS.IInvocationTask $result;
      $result = valviza.gPROMS.IInvocationTaskHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.InvalidObjectNameExceptionHelper.id ()))
        throw valviza.gPROMS.InvalidObjectNameExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateInvocationTask (name, args);
    } finally {
      _releaseReply ($in);
    }
  } // CreateInvocationTask

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:valviza/gPROMS/ITaskEntity:1.0",
    "IDL:valviza/gPROMS/IMajorEntity:1.0",
    "IDL:valviza/gPROMS/IEntity:1.0",
    "IDL:valviza/gPROMS/IReference:1.0",
    "IDL:valviza/gPROMS/IExpressionFactory:1.0",
    "IDL:valviza/gPROMS/IAssignmentFactory:1.0",
    "IDL:valviza/gPROMS/IConstraintFactory:1.0",
    "IDL:valviza/gPROMS/IScheduledTaskFactory:1.0"};

  /**
   * Returns the repository ids of this reference, with ITaskEntity's id first and seven further
   * interface ids after it.
   */
  public String[] _ids ()
  {
    // The clone gives each caller its own array, so a change by one caller cannot alter the shared
    // static list. A shallow copy suffices because String elements are immutable.
    return (String[])__ids.clone ();
  }

  /**
   * Java serialization hook that rebuilds the stub from the string written by writeObject. It
   * reads the string, lets a temporary ORB turn it back into an object, and adopts that object's
   * delegate, so calls on this stub reach the same remote target.
   */
  private void readObject (java.io.ObjectInputStream s) throws java.io.IOException
  {
    // readUTF expects the modified UTF-8 form with a two-byte length prefix that writeUTF
    // produced, which caps the reference text at 65535 encoded bytes.
    String str = s.readUTF ();
    String[] args = null;
    java.util.Properties props = null;
    // Null args and props ask ORB.init for its default configuration; every deserialized stub
    // creates its own ORB here.
    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init (args, props);
    try {
      org.omg.CORBA.Object obj = orb.string_to_object (str);
      // The cast assumes string_to_object returns an ObjectImpl. Any other class fails with
      // ClassCastException, and this stub is then left without a delegate.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate ();
      _set_delegate (delegate);
    } finally {
      orb.destroy ();
    }
  }

  /**
   * Serializes the stub as its stringified reference and nothing else; readObject reads that same
   * single string back.
   */
  private void writeObject (java.io.ObjectOutputStream s) throws java.io.IOException
  {
    String[] args = null;
    java.util.Properties props = null;
    // Each serialization builds a default ORB and destroys it in finally, whether or not the write
    // succeeds.
    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init (args, props);
    try {
      String str = orb.object_to_string (this);
      // writeUTF throws UTFDataFormatException if the encoded string exceeds 65535 bytes; a
      // reference string of 70000 ASCII characters, for example, could not be written.
      s.writeUTF (str);
    } finally {
      orb.destroy ();
    }
  }
} // class _ITaskEntityStub

/*
 * Forwards every IProject operation over CORBA to a remote object, using the delegate inherited
 * from ObjectImpl. Each method follows one pattern: open a request with _request, write the
 * arguments to the output stream, send it with _invoke, then decode the reply with helper read
 * methods. Declared user exceptions arrive as ApplicationException and are rebuilt from the reply
 * stream by matching repository ids; any other id becomes MARSHAL. A RemarshalException makes the
 * method call itself with the same arguments, which builds the request again from scratch, and
 * every path ends in _releaseReply. Java serialization of the stub stores only the stringified
 * object reference and restores a delegate from it.
 */
package valviza.gPROMS;

/**
 * Client-side stub for IProject. Each operation marshals its in-arguments in declaration order,
 * invokes the server, then reads the return value and then the out-values in that same order.
 * Holder arguments are out-parameters, except AuthenticationCodeHolder, which is in-out.
 */
public class _IProjectStub extends org.omg.CORBA.portable.ObjectImpl implements valviza.gPROMS.IProject
{

  public valviza.gPROMS.IProject[] GetSearchableProjects ()
  {
    // $in stays null until a reply exists, so the finally block can run even when _request or
    // _invoke throws before any reply stream has been obtained.
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      // The second argument true marks the request as expecting a response; the operation name
      // string is what the server dispatches on, so it must match the server's operation name
      // exactly.
      org.omg.CORBA.portable.OutputStream $out = _request ("GetSearchableProjects", true);
      // _invoke sends the request and blocks for the reply; a declared user exception raised by
      // the server comes back as ApplicationException, and a request that must be sent again comes
      // back as RemarshalException.
      $in = _invoke ($out);
      valviza.gPROMS.IProject[] $result;
      // The reply holds a sequence of object references; ProjectListHelper decodes the length and
      // then each element into an IProject array, so an empty sequence yields an empty array.
      $result = valviza.gPROMS.ProjectListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      // The exception's stream replaces $in so that the finally block releases this reply too.
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // GetSearchableProjects declares no user exceptions, so any id the server reports is
      // unexpected and surfaces as MARSHAL with the repository id as its message.
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // The recursive retry marshals the request again; the nested call's own finally releases its
      // reply, while this level's $in is still null because _invoke threw before assigning it.
      return GetSearchableProjects ();
    } finally {
      // Runs on success, on a thrown exception and after a retry, so each call level hands back at
      // most the one reply stream it received.
      _releaseReply ($in);
    }
  } // GetSearchableProjects

  public valviza.gPROMS.IProject FindSearchableProjectByName (String name)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("FindSearchableProjectByName", true);
      // The single in-argument is written between _request and _invoke; the server reads it back
      // from the same position in the request.
      $out.write_string (name);
      $in = _invoke ($out);
      valviza.gPROMS.IProject $result;
      // IProjectHelper.read decodes one object reference typed as IProject; no user exception is
      // declared here, so a failed lookup has no dedicated exception on this path.
      $result = valviza.gPROMS.IProjectHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return FindSearchableProjectByName (name);
    } finally {
      _releaseReply ($in);
    }
  } // FindSearchableProjectByName

  public String[] GetProjectSearchList ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetProjectSearchList", true);
      $in = _invoke ($out);
      String[] $result;
      // StringSeqHelper from the parent valviza package decodes a length-prefixed sequence of
      // strings into a Java array.
      $result = valviza.StringSeqHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetProjectSearchList ();
    } finally {
      _releaseReply ($in);
    }
  } // GetProjectSearchList

  public void SetProjectSearchList (String[] searchlist)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetProjectSearchList", true);
      // The whole array is written as one sequence, length first, so an empty array still sends a
      // zero length.
      valviza.StringSeqHelper.write ($out, searchlist);
      $in = _invoke ($out);
      // Even with no result, the call waits for the reply because the request expects a response,
      // which is how system exceptions from the server reach the caller.
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // After the retry returns, control leaves through finally and the void method ends with
      // nothing further to pass on.
      SetProjectSearchList (searchlist);
    } finally {
      _releaseReply ($in);
    }
  } // SetProjectSearchList

  public valviza.gPROMS.IMajorEntity[] GetEntities (valviza.gPROMS.IMajorEntityPackage.MajorEntityKind kind)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetEntities", true);
      // A CORBA enum travels as its 32-bit member index, so client and server must agree on the
      // member order of MajorEntityKind.
      valviza.gPROMS.IMajorEntityPackage.MajorEntityKindHelper.write ($out, kind);
      $in = _invoke ($out);
      valviza.gPROMS.IMajorEntity[] $result;
      // MajorEntityListHelper decodes a length-prefixed sequence of IMajorEntity references.
      $result = valviza.gPROMS.MajorEntityListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetEntities (kind);
    } finally {
      _releaseReply ($in);
    }
  } // GetEntities

  public valviza.gPROMS.IMajorEntity FindEntityByName (valviza.gPROMS.IMajorEntityPackage.MajorEntityKind kind, String name, boolean caseSensitive)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("FindEntityByName", true);
      valviza.gPROMS.IMajorEntityPackage.MajorEntityKindHelper.write ($out, kind);
      $out.write_string (name);
      // kind, name and caseSensitive go out in signature order; swapping any two would misalign
      // every later read on the server.
      $out.write_boolean (caseSensitive);
      $in = _invoke ($out);
      valviza.gPROMS.IMajorEntity $result;
      $result = valviza.gPROMS.IMajorEntityHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return FindEntityByName (kind, name, caseSensitive);
    } finally {
      _releaseReply ($in);
    }
  } // FindEntityByName

  public valviza.gPROMS.IMajorEntity FindEntityByID (valviza.gPROMS.IMajorEntityPackage.MajorEntityKind kind, int ID, boolean searchAll)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("FindEntityByID", true);
      valviza.gPROMS.IMajorEntityPackage.MajorEntityKindHelper.write ($out, kind);
      // ID is written with write_long because an IDL long is 32 bits and maps to Java int; for
      // example, 42 goes out as four bytes in the stream's byte order.
      $out.write_long (ID);
      $out.write_boolean (searchAll);
      $in = _invoke ($out);
      valviza.gPROMS.IMajorEntity $result;
      $result = valviza.gPROMS.IMajorEntityHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return FindEntityByID (kind, ID, searchAll);
    } finally {
      _releaseReply ($in);
    }
  } // FindEntityByID

  public valviza.gPROMS.IMajorEntity AddNewEntity (valviza.gPROMS.IMajorEntityPackage.MajorEntityKind kind, String name) throws valviza.gPROMS.InvalidObjectNameException, valviza.gPROMS.ObjectAlreadyExistException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("AddNewEntity", true);
      valviza.gPROMS.IMajorEntityPackage.MajorEntityKindHelper.write ($out, kind);
      $out.write_string (name);
      $in = _invoke ($out);
      valviza.gPROMS.IMajorEntity $result;
      $result = valviza.gPROMS.IMajorEntityHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // Ids are compared in declared order; the first match reads the exception body from $in and
      // throws it, so the MARSHAL line is skipped.
      if (_id.equals (valviza.gPROMS.InvalidObjectNameExceptionHelper.id ()))
        throw valviza.gPROMS.InvalidObjectNameExceptionHelper.read ($in);
      if (_id.equals (valviza.gPROMS.ObjectAlreadyExistExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectAlreadyExistExceptionHelper.read ($in);
      // Reached only when the id matches neither InvalidObjectNameException nor
      // ObjectAlreadyExistException.
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return AddNewEntity (kind, name);
    } finally {
      _releaseReply ($in);
    }
  } // AddNewEntity

  public void RenameEntity (valviza.gPROMS.IMajorEntityPackage.MajorEntityKind kind, String oldName, String newName) throws valviza.gPROMS.InvalidObjectNameException, valviza.gPROMS.ObjectNotFoundException, valviza.gPROMS.ObjectAlreadyExistException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("RenameEntity", true);
      valviza.gPROMS.IMajorEntityPackage.MajorEntityKindHelper.write ($out, kind);
      $out.write_string (oldName);
      $out.write_string (newName);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // RenameEntity can fail in three declared ways; each helper id is a repository id string
      // compared exactly, character for character, with the id from the reply.
      if (_id.equals (valviza.gPROMS.InvalidObjectNameExceptionHelper.id ()))
        throw valviza.gPROMS.InvalidObjectNameExceptionHelper.read ($in);
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      if (_id.equals (valviza.gPROMS.ObjectAlreadyExistExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectAlreadyExistExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      RenameEntity (kind, oldName, newName);
    } finally {
      _releaseReply ($in);
    }
  } // RenameEntity

  public void RemoveEntityByName (valviza.gPROMS.IMajorEntityPackage.MajorEntityKind kind, String name) throws valviza.gPROMS.ObjectNotFoundException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("RemoveEntityByName", true);
      valviza.gPROMS.IMajorEntityPackage.MajorEntityKindHelper.write ($out, kind);
      $out.write_string (name);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // ObjectNotFoundException is the only exception RemoveEntityByName declares, so every other
      // id becomes MARSHAL.
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      RemoveEntityByName (kind, name);
    } finally {
      _releaseReply ($in);
    }
  } // RemoveEntityByName

  public valviza.gPROMS.IMajorEntity[] GetAllXReferences (boolean noTransitive, valviza.gPROMS.IMajorEntityPackage.UnresolvedEntityListHolder unresolvedEntities) throws valviza.gPROMS.IMajorEntityPackage.CyclicDependencyException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetAllXReferences", true);
      // Only noTransitive is sent; unresolvedEntities carries nothing to the server and is only
      // filled from the reply.
      $out.write_boolean (noTransitive);
      $in = _invoke ($out);
      valviza.gPROMS.IMajorEntity[] $result;
      $result = valviza.gPROMS.MajorEntityListHelper.read ($in);
      // The out-value follows the result in the reply, so it must be read second; the holder is
      // assigned only after the result has been read, so on CyclicDependencyException its previous
      // value is left untouched.
      unresolvedEntities.value = valviza.gPROMS.IMajorEntityPackage.UnresolvedEntityListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // CyclicDependencyException lives in the IMajorEntityPackage scope, so its helper comes from
      // there rather than from valviza.gPROMS.
      if (_id.equals (valviza.gPROMS.IMajorEntityPackage.CyclicDependencyExceptionHelper.id ()))
        throw valviza.gPROMS.IMajorEntityPackage.CyclicDependencyExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetAllXReferences (noTransitive, unresolvedEntities);
    } finally {
      _releaseReply ($in);
    }
  } // GetAllXReferences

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

  public valviza.gPROMS.IMajorEntity[] Parse (String input, boolean checkOnly, int maxProblems, valviza.gPROMS.ParseProblemListHolder problems)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("Parse", true);
      $out.write_string (input);
      $out.write_boolean (checkOnly);
      // maxProblems goes out as a 32-bit integer after input and checkOnly; the server reads the
      // three values back in that order.
      $out.write_long (maxProblems);
      $in = _invoke ($out);
      valviza.gPROMS.IMajorEntity[] $result;
      $result = valviza.gPROMS.MajorEntityListHelper.read ($in);
      // The holder must be non-null; otherwise the assignment throws NullPointerException after
      // the server has already carried out the parse.
      problems.value = valviza.gPROMS.ParseProblemListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return Parse (input, checkOnly, maxProblems, problems);
    } finally {
      _releaseReply ($in);
    }
  } // Parse

  public valviza.gPROMS.IMajorEntity[] ParseFile (String content, boolean checkOnly, int maxProblems, valviza.gPROMS.ParseProblemListHolder problems)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("ParseFile", true);
      // ParseFile uses the same request and reply layout as Parse; only the operation name sent to
      // the server differs.
      $out.write_string (content);
      $out.write_boolean (checkOnly);
      $out.write_long (maxProblems);
      $in = _invoke ($out);
      valviza.gPROMS.IMajorEntity[] $result;
      $result = valviza.gPROMS.MajorEntityListHelper.read ($in);
      problems.value = valviza.gPROMS.ParseProblemListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return ParseFile (content, checkOnly, maxProblems, problems);
    } finally {
      _releaseReply ($in);
    }
  } // ParseFile

  public valviza.gPROMS.IMajorEntity[] ParseEncryptedFile (String content, boolean checkOnly, valviza.gPROMS.ParseProblemListHolder problems, String decrPassword, String encrPassword, org.omg.CORBA.BooleanHolder protectionEnabled) throws valviza.gPROMS.InvalidPasswordException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("ParseEncryptedFile", true);
      $out.write_string (content);
      $out.write_boolean (checkOnly);
      // Wire order differs from parameter order: problems is third in the signature but, as an
      // out-parameter, is not written, so the two password strings follow checkOnly directly, and
      // no maxProblems is sent.
      $out.write_string (decrPassword);
      $out.write_string (encrPassword);
      $in = _invoke ($out);
      valviza.gPROMS.IMajorEntity[] $result;
      $result = valviza.gPROMS.MajorEntityListHelper.read ($in);
      problems.value = valviza.gPROMS.ParseProblemListHelper.read ($in);
      // protectionEnabled is read last as a single boolean after the problem list; reading it
      // earlier would decode bytes that belong to the list.
      protectionEnabled.value = $in.read_boolean ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // InvalidPasswordException is the only declared failure; a bad password reaches the caller
      // as this typed exception rather than as MARSHAL.
      if (_id.equals (valviza.gPROMS.InvalidPasswordExceptionHelper.id ()))
        throw valviza.gPROMS.InvalidPasswordExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return ParseEncryptedFile (content, checkOnly, problems, decrPassword, encrPassword, protectionEnabled);
    } finally {
      _releaseReply ($in);
    }
  } // ParseEncryptedFile

  public valviza.gPROMS.IWorkspace GetWorkspace ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetWorkspace", true);
      $in = _invoke ($out);
      valviza.gPROMS.IWorkspace $result;
      // IWorkspaceHelper.read decodes one object reference typed as IWorkspace.
      $result = valviza.gPROMS.IWorkspaceHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetWorkspace ();
    } finally {
      _releaseReply ($in);
    }
  } // GetWorkspace

  public void SetCanonicalPackageName (String newPackageName) throws valviza.gPROMS.InvalidObjectNameException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetCanonicalPackageName", true);
      $out.write_string (newPackageName);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.InvalidObjectNameExceptionHelper.id ()))
        throw valviza.gPROMS.InvalidObjectNameExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetCanonicalPackageName (newPackageName);
    } finally {
      _releaseReply ($in);
    }
  } // SetCanonicalPackageName

  public String GetIdentifier ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetIdentifier", true);
      $in = _invoke ($out);
      String $result;
      // The result is the only value in the reply, decoded with read_string.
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

  public int GetUniqueId ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetUniqueId", true);
      $in = _invoke ($out);
      int $result;
      // read_long returns the 32-bit IDL long as a Java int.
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

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:valviza/gPROMS/IProject:1.0",
    "IDL:valviza/gPROMS/IEntity:1.0"};

  public String[] _ids ()
  {
    // The clone stops callers from altering the shared static array, which lists IProject's
    // repository id first and then IEntity, the base type the stub also answers to.
    return (String[])__ids.clone ();
  }

  private void readObject (java.io.ObjectInputStream s) throws java.io.IOException
  {
    // readUTF reads back the stringified reference written by writeObject; the writeUTF and
    // readUTF pair limits the encoded string to 65535 bytes.
    String str = s.readUTF ();
    String[] args = null;
    java.util.Properties props = null;
    // Null arguments and properties make ORB.init use its default implementation and settings.
    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init (args, props);
    try {
      org.omg.CORBA.Object obj = orb.string_to_object (str);
      // The cast assumes string_to_object returns an ObjectImpl; only its delegate is kept, and
      // that delegate links this stub to the remote object.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate ();
      _set_delegate (delegate);
    } finally {
      // The temporary ORB is destroyed in finally, which also happens when the string cannot be
      // converted.
      orb.destroy ();
    }
  }

  private void writeObject (java.io.ObjectOutputStream s) throws java.io.IOException
  {
    String[] args = null;
    java.util.Properties props = null;
    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init (args, props);
    try {
      // object_to_string encodes this stub's current reference as a string; that string is the
      // stub's whole serialized form.
      String str = orb.object_to_string (this);
      s.writeUTF (str);
    } finally {
      orb.destroy ();
    }
  }
} // class _IProjectStub

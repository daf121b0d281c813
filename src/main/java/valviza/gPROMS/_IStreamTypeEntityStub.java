/*
 * Proxies IStreamTypeEntity to a remote object over CORBA, together with the operations whose
 * repository ids also appear in __ids. Every method runs one cycle: open a two-way request named
 * after the operation, write the arguments, invoke, decode the reply, and release the reply stream
 * in finally. Typed values cross the wire only through their Helper classes, so the stub and the
 * server must agree on those encodings. Cross-reference queries return a list and also fill a
 * holder with unresolved entries. Only the two GetAll...XReferences operations turn a
 * cyclic-dependency reply into its typed exception; any other server exception arrives as MARSHAL,
 * and serialization keeps just a stringified reference.
 */
package valviza.gPROMS;

/**
 * Client-side stub for IStreamTypeEntity. Each operation marshals its in-arguments in declaration order,
 * invokes the server, then reads the return value and then the out-values in that same order.
 * Holder arguments are out-parameters, except AuthenticationCodeHolder, which is in-out.
 */
public class _IStreamTypeEntityStub extends org.omg.CORBA.portable.ObjectImpl implements valviza.gPROMS.IStreamTypeEntity
{

  public String[] GetFieldNames ()
  {
    // A null start lets the finally block run whether or not a reply stream was ever obtained.
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetFieldNames", true);
      $in = _invoke ($out);
      String[] $result;
      // The reply is decoded as a string sequence, so the array length is whatever the server
      // sent.
      $result = valviza.StringSeqHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // No user exceptions are declared here, so every server-side exception id is wrapped in
      // MARSHAL with that id as its reason.
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // The ORB requested a resend, so the call is repeated in full and its result returned.
      return GetFieldNames ();
    } finally {
      _releaseReply ($in);
    }
  } // GetFieldNames

  public void SetFieldNames (String[] names)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetFieldNames", true);
      // The whole array is written as one string sequence before the request is invoked.
      valviza.StringSeqHelper.write ($out, names);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetFieldNames (names);
    } finally {
      _releaseReply ($in);
    }
  } // SetFieldNames

  public valviza.gPROMS.IMajorEntityPackage.MajorEntityKind GetMajorEntityKind ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetMajorEntityKind", true);
      $in = _invoke ($out);
      valviza.gPROMS.IMajorEntityPackage.MajorEntityKind $result;
      // The enum comes back through MajorEntityKindHelper, the same helper the cross-reference
      // queries use to send a kind.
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

  public valviza.gPROMS.IMajorEntity[] GetImmediateXReferencesOfKind (valviza.gPROMS.IMajorEntityPackage.MajorEntityKind majorEntityKind, boolean includeMissingEntities, valviza.gPROMS.IMajorEntityPackage.UnresolvedEntityListHolder unresolvedEntities)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetImmediateXReferencesOfKind", true);
      // The kind is written first and the flag second, following the operation's parameter order.
      // Swapping these writes would make the server decode the wrong bytes.
      valviza.gPROMS.IMajorEntityPackage.MajorEntityKindHelper.write ($out, majorEntityKind);
      $out.write_boolean (includeMissingEntities);
      $in = _invoke ($out);
      valviza.gPROMS.IMajorEntity[] $result;
      // The returned list is read before the holder's contents because the reply carries the
      // return value ahead of the out-values. Reversing these reads would decode the wrong data.
      $result = valviza.gPROMS.MajorEntityListHelper.read ($in);
      // The holder is filled only when the reply is read successfully. If an exception is thrown,
      // it keeps whatever value the caller left in it.
      unresolvedEntities.value = valviza.gPROMS.IMajorEntityPackage.UnresolvedEntityListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // The retry passes the same holder object, so a successful resend fills the caller's holder.
      return GetImmediateXReferencesOfKind (majorEntityKind, includeMissingEntities, unresolvedEntities);
    } finally {
      _releaseReply ($in);
    }
  } // GetImmediateXReferencesOfKind

  /**
   * This has the same request and reply layout as GetImmediateXReferencesOfKind. Because the
   * operation declares CyclicDependencyException, its catch block checks for that id first.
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
      // The reply's id is compared with the helper's repository id. On a match, the exception body
      // is decoded from the same reply stream and thrown as the checked exception; any other id
      // still becomes MARSHAL.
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
   * There is no kind argument, so only the flag is written. The reply holds the same
   * list-then-unresolved pair as the kind-filtered variant.
   */
  public valviza.gPROMS.IMajorEntity[] GetAllImmediateXReferences (boolean includeMissingEntities, valviza.gPROMS.IMajorEntityPackage.UnresolvedEntityListHolder unresolvedEntities)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetAllImmediateXReferences", true);
      // This boolean is the entire request body.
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

  public valviza.gPROMS.IMajorEntity[] GetAllXReferences (boolean includeMissingEntities, valviza.gPROMS.IMajorEntityPackage.UnresolvedEntityListHolder unresolvedEntities) throws valviza.gPROMS.IMajorEntityPackage.CyclicDependencyException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetAllXReferences", true);
      $out.write_boolean (includeMissingEntities);
      $in = _invoke ($out);
      valviza.gPROMS.IMajorEntity[] $result;
      $result = valviza.gPROMS.MajorEntityListHelper.read ($in);
      // As in the other cross-reference queries, the holder is written only after the returned
      // list has been read.
      unresolvedEntities.value = valviza.gPROMS.IMajorEntityPackage.UnresolvedEntityListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // Cyclic dependency is the only user exception decoded for this operation; every other id
      // falls through to MARSHAL.
      if (_id.equals (valviza.gPROMS.IMajorEntityPackage.CyclicDependencyExceptionHelper.id ()))
        throw valviza.gPROMS.IMajorEntityPackage.CyclicDependencyExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // The retry resends includeMissingEntities and reuses the caller's holder.
      return GetAllXReferences (includeMissingEntities, unresolvedEntities);
    } finally {
      _releaseReply ($in);
    }
  } // GetAllXReferences

  public String GetStringRepresentation ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetStringRepresentation", true);
      $in = _invoke ($out);
      String $result;
      // The string representation is computed by the server; the stub only decodes it.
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

  public valviza.gPROMS.IProject GetProject ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetProject", true);
      $in = _invoke ($out);
      valviza.gPROMS.IProject $result;
      // IProjectHelper decodes an object reference, so the result is another remote proxy rather
      // than data held locally.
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
   * The operation returns nothing, so parse problems come back only through the holder, which is
   * filled after a successful invoke.
   */
  public void Parse (String tokenString, boolean erroneousStringOnly, int editStatus, valviza.gPROMS.ParseProblemListHolder problems)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("Parse", true);
      $out.write_string (tokenString);
      $out.write_boolean (erroneousStringOnly);
      // write_long sends a 32-bit CORBA long, which maps to Java int, so editStatus is sent over
      // its full int range.
      $out.write_long (editStatus);
      $in = _invoke ($out);
      // The problem list is the only value in the reply body.
      problems.value = valviza.gPROMS.ParseProblemListHelper.read ($in);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // The resend writes all three inputs again and refills the same problems holder.
      Parse (tokenString, erroneousStringOnly, editStatus, problems);
    } finally {
      _releaseReply ($in);
    }
  } // Parse

  public valviza.gPROMS.IMajorEntityPackage.MajorEntityReference[] GetMajorEntityReferences ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetMajorEntityReferences", true);
      $in = _invoke ($out);
      valviza.gPROMS.IMajorEntityPackage.MajorEntityReference[] $result;
      // The result is decoded as a list of MajorEntityReference values through its own list
      // helper.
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

  public String[] GetPackageHierarchy ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetPackageHierarchy", true);
      $in = _invoke ($out);
      String[] $result;
      // The hierarchy comes back as a string sequence, which uses the same encoding as
      // GetFieldNames.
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

  public String GetCanonicalPackageName ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetCanonicalPackageName", true);
      $in = _invoke ($out);
      String $result;
      // The package name is read as a single CORBA string.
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

  public String GetIdentifier ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetIdentifier", true);
      $in = _invoke ($out);
      String $result;
      // The identifier is read as a CORBA string from the reply.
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
      // The description is sent as a single string, and the void reply carries no data.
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
      // read_long reads a 32-bit value that fits Java int exactly, so no narrowing happens.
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

  public int GetLineNo ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetLineNo", true);
      $in = _invoke ($out);
      int $result;
      // The line number uses the same 32-bit long encoding as GetUniqueId.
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

  public void SetLineNo (int value)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetLineNo", true);
      // The int is written as a CORBA long, matching what GetLineNo reads back.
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

  public int GetEntityLineNo ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetEntityLineNo", true);
      $in = _invoke ($out);
      int $result;
      // The value is read as a 32-bit long, separate from the one GetLineNo reads.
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

  public void SetEntityLineNo (int value)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetEntityLineNo", true);
      // The value is written as a 32-bit long, matching GetEntityLineNo.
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

  public String GetEntityName ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetEntityName", true);
      $in = _invoke ($out);
      String $result;
      // The entity name is read as a CORBA string.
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

  public void SetEntityName (String value)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetEntityName", true);
      // The new entity name is the only argument written.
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

  public String GetEntityType ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetEntityType", true);
      $in = _invoke ($out);
      String $result;
      // The entity type comes back as a plain string, not a MajorEntityKind.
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

  public void SetEntityType (String value)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetEntityType", true);
      // The type string is written before invoking, and nothing is read back.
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

  public boolean IsLocked ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("IsLocked", true);
      $in = _invoke ($out);
      boolean $result;
      // The lock state is a single boolean in the reply.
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

  public void SetLocked (boolean flag)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetLocked", true);
      // The flag is the whole request body. As in every setter here, a server-side exception
      // surfaces as MARSHAL.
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

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:valviza/gPROMS/IStreamTypeEntity:1.0",
    "IDL:valviza/gPROMS/IMajorEntity:1.0",
    "IDL:valviza/gPROMS/IEntity:1.0",
    "IDL:valviza/gPROMS/IReference:1.0"};

  /**
   * Returns a copy of the four repository ids, listed with the stub's own interface first. The
   * static array stays unchanged for the ObjectImpl type checks that read it.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

  /**
   * Restores the stub from the reference string written by writeObject and adopts the delegate of
   * the object that a temporary ORB builds from it.
   */
  private void readObject (java.io.ObjectInputStream s) throws java.io.IOException
  {
    String str = s.readUTF ();
    String[] args = null;
    java.util.Properties props = null;
    // Null arguments and properties make ORB.init use its default configuration.
    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init (args, props);
    try {
      org.omg.CORBA.Object obj = orb.string_to_object (str);
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate ();
      _set_delegate (delegate);
    } finally {
      // The temporary ORB is destroyed even when string_to_object or the cast fails.
      orb.destroy ();
    }
  }

  /**
   * Stores only the stringified reference, which is what readObject needs to rebuild the delegate.
   */
  private void writeObject (java.io.ObjectOutputStream s) throws java.io.IOException
  {
    String[] args = null;
    java.util.Properties props = null;
    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init (args, props);
    try {
      // object_to_string goes through this stub's current delegate, so the stub must already be
      // connected before it is serialized.
      String str = orb.object_to_string (this);
      s.writeUTF (str);
    } finally {
      orb.destroy ();
    }
  }
} // class _IStreamTypeEntityStub

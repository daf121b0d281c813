/*
 * Proxies every IModelPort operation over CORBA: each method opens a two-way request with
 * _request, writes any argument with a primitive write or a generated helper, sends it with
 * _invoke and blocks for the reply, decodes the result with the matching read, and hands the reply
 * stream back through _releaseReply in finally. No operation here decodes a user exception, so any
 * ApplicationException from the server becomes a MARSHAL carrying the exception's repository id. A
 * RemarshalException makes the method call itself again to rebuild and resend the request. The
 * stub's only state is the delegate inherited from ObjectImpl, which readObject and writeObject
 * persist as a stringified object reference through a short-lived ORB.
 */
package valviza.gPROMS;

/**
 * Client-side stub for IModelPort. Each operation marshals its in-arguments in declaration order,
 * invokes the server, then reads the return value and then the out-values in that same order.
 * Holder arguments are out-parameters, except AuthenticationCodeHolder, which is in-out.
 */
public class _IModelPortStub extends org.omg.CORBA.portable.ObjectImpl implements valviza.gPROMS.IModelPort
{

  /**
   * Reads the connection-type entity name as an IDL string. The shape of this method is repeated
   * by every operation below: a null reply stream, the request, the invoke, the read, the
   * exception mapping and the release. Only the operation name, the argument writes and the result
   * read differ.
   */
  public String GetConnectionTypeEntityName ()
  {
    // Starts as null so the finally block can run before any reply exists, for example when
    // _request or _invoke throws; ObjectImpl._releaseReply treats a null stream as a no-op.
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      // The operation name must match the server's exactly, and true marks the call as two-way, so
      // _invoke waits for a reply instead of returning at once.
      org.omg.CORBA.portable.OutputStream $out = _request ("GetConnectionTypeEntityName", true);
      // _invoke blocks until the server answers. It throws ApplicationException when the reply
      // carries a user exception and RemarshalException when the ORB wants the request sent again.
      $in = _invoke ($out);
      String $result;
      // The reply body holds only the return value, so a single read_string consumes it.
      $result = $in.read_string ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      // Taking over the exception's stream means the finally block releases the reply that was
      // actually received, rather than the null left by the failed _invoke.
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // The repository id read from the reply becomes the MARSHAL message, so callers see which
      // exception was raised but none of its fields; the rest of the stream is left unread.
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // Recursion rebuilds the request from scratch on a fresh output stream, since the old one
      // belongs to the abandoned attempt; each further RemarshalException adds another stack
      // frame.
      return GetConnectionTypeEntityName ();
    } finally {
      // On the retry path $in is still null, because _invoke threw before assigning it, so only
      // the inner call's finally releases a real stream and each reply is released exactly once.
      _releaseReply ($in);
    }
  } // GetConnectionTypeEntityName

  /**
   * Same flow with an enum result, decoded by its generated helper; client and server must agree
   * on the PortDirectionKind type, or the value read from the reply is misinterpreted.
   */
  public valviza.gPROMS.IModelPortPackage.PortDirectionKind GetPortDirectionKind ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetPortDirectionKind", true);
      $in = _invoke ($out);
      valviza.gPROMS.IModelPortPackage.PortDirectionKind $result;
      $result = valviza.gPROMS.IModelPortPackage.PortDirectionKindHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetPortDirectionKind ();
    } finally {
      _releaseReply ($in);
    }
  } // GetPortDirectionKind

  /**
   * ModelElementKind comes from IModelElementPackage, one of the inherited interfaces listed in
   * __ids, rather than from IModelPortPackage; the helper read follows the same pattern.
   */
  public valviza.gPROMS.IModelElementPackage.ModelElementKind GetModelElementKind ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetModelElementKind", true);
      $in = _invoke ($out);
      valviza.gPROMS.IModelElementPackage.ModelElementKind $result;
      $result = valviza.gPROMS.IModelElementPackage.ModelElementKindHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetModelElementKind ();
    } finally {
      _releaseReply ($in);
    }
  } // GetModelElementKind

  /**
   * EntityElementKind is likewise decoded by the helper of an inherited interface, here
   * IEntityElementPackage.
   */
  public valviza.gPROMS.IEntityElementPackage.EntityElementKind GetEntityElementKind ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetEntityElementKind", true);
      $in = _invoke ($out);
      valviza.gPROMS.IEntityElementPackage.EntityElementKind $result;
      $result = valviza.gPROMS.IEntityElementPackage.EntityElementKindHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetEntityElementKind ();
    } finally {
      _releaseReply ($in);
    }
  } // GetEntityElementKind

  /**
   * The AccessControlKind helper sits directly in valviza.gPROMS, not in an interface package, but
   * the read and release steps are unchanged.
   */
  public valviza.gPROMS.AccessControlKind GetAccessControlKind ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetAccessControlKind", true);
      $in = _invoke ($out);
      valviza.gPROMS.AccessControlKind $result;
      $result = valviza.gPROMS.AccessControlKindHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetAccessControlKind ();
    } finally {
      _releaseReply ($in);
    }
  } // GetAccessControlKind

  /**
   * The only query that takes an argument: the entity reference is written into the request before
   * _invoke, and the remarshal retry passes the same reference again.
   */
  public boolean IsAccessible (valviza.gPROMS.IEntity accessingEntity)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("IsAccessible", true);
      // IEntity is an IDL interface, so its helper writes an object reference; the server receives
      // a handle to the entity, not a copy of its state.
      valviza.gPROMS.IEntityHelper.write ($out, accessingEntity);
      $in = _invoke ($out);
      boolean $result;
      // A CORBA boolean occupies one octet in the reply body.
      $result = $in.read_boolean ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return IsAccessible (accessingEntity);
    } finally {
      _releaseReply ($in);
    }
  } // IsAccessible

  /**
   * IsPublic, IsPrivate and IsRestricted are three separate round trips; the stub does not derive
   * them from GetAccessControlKind, so each answer is whatever the server reports at that moment.
   */
  public boolean IsPublic ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("IsPublic", true);
      $in = _invoke ($out);
      boolean $result;
      $result = $in.read_boolean ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return IsPublic ();
    } finally {
      _releaseReply ($in);
    }
  } // IsPublic

  public boolean IsPrivate ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("IsPrivate", true);
      $in = _invoke ($out);
      boolean $result;
      $result = $in.read_boolean ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return IsPrivate ();
    } finally {
      _releaseReply ($in);
    }
  } // IsPrivate

  public boolean IsRestricted ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("IsRestricted", true);
      $in = _invoke ($out);
      boolean $result;
      $result = $in.read_boolean ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return IsRestricted ();
    } finally {
      _releaseReply ($in);
    }
  } // IsRestricted

  /**
   * Returns the server's string form of the port; nothing is cached on the client, so each call
   * costs a round trip.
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
   * The leading underscore is part of the operation name sent at _request, so the server must
   * dispatch on that exact name, underscore included.
   */
  public String _GetEntityPackage ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("_GetEntityPackage", true);
      $in = _invoke ($out);
      String $result;
      $result = $in.read_string ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return _GetEntityPackage ();
    } finally {
      _releaseReply ($in);
    }
  } // _GetEntityPackage

  /**
   * Identifier and description are fetched separately; neither read affects the other.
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
   * First setter: the request carries only the string and the reply body is empty, so nothing is
   * read after _invoke; its normal return alone shows the server accepted the call.
   */
  public void SetDescription (String description)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetDescription", true);
      $out.write_string (description);
      $in = _invoke ($out);
      // Returning here still passes through finally, which releases the empty reply.
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // Unlike the getters, there is no value to return from the retry; control falls through to
      // finally and the method ends.
      SetDescription (description);
    } finally {
      _releaseReply ($in);
    }
  } // SetDescription

  /**
   * read_long reads a 32-bit IDL long, which maps exactly onto Java int, so no narrowing or
   * widening takes place.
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
   * Reads the line number as a 32-bit value, with the same flow as GetUniqueId.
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
   * write_long sends the full 32-bit value, so any int, negative ones included, reaches the server
   * unchanged.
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
   * Entity line numbers use their own operations, separate from GetLineNo and SetLineNo, though
   * the encoding is identical.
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
   * Name and type each have a getter and a setter pair, all carrying a single IDL string in one
   * direction.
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
   * The new name is the only request content; the reply body is empty and is just released.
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
   * Lock state is read with one boolean round trip, nothing cached locally.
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
   * write_boolean sends flag as one octet, and the remarshal retry resends the same flag.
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
   * The list helper reads the whole sequence from the reply and returns it as a Java array of
   * distribution references.
   */
  public valviza.gPROMS.IModelDistribution[] GetDistributions ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetDistributions", true);
      $in = _invoke ($out);
      valviza.gPROMS.IModelDistribution[] $result;
      $result = valviza.gPROMS.ModelDistributionListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetDistributions ();
    } finally {
      _releaseReply ($in);
    }
  } // GetDistributions

  /**
   * The whole array is marshalled by the list helper before _invoke, and a remarshal writes the
   * same array object again from the start.
   */
  public void SetDistributions (valviza.gPROMS.IModelDistribution[] theModelDistributions)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetDistributions", true);
      valviza.gPROMS.ModelDistributionListHelper.write ($out, theModelDistributions);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetDistributions (theModelDistributions);
    } finally {
      _releaseReply ($in);
    }
  } // SetDistributions

  /**
   * Returns the dimension count as a 32-bit int, read with read_long like the other integer
   * getters.
   */
  public int GetNumberOfDimensions ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetNumberOfDimensions", true);
      $in = _invoke ($out);
      int $result;
      $result = $in.read_long ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetNumberOfDimensions ();
    } finally {
      _releaseReply ($in);
    }
  } // GetNumberOfDimensions

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:valviza/gPROMS/IModelPort:1.0",
    "IDL:valviza/gPROMS/IModelElement:1.0",
    "IDL:valviza/gPROMS/IEntityElement:1.0",
    "IDL:valviza/gPROMS/IEntity:1.0",
    "IDL:valviza/gPROMS/IReference:1.0",
    "IDL:valviza/gPROMS/IModelElementDistribution:1.0"};

  /**
   * The clone means a caller that alters the returned array cannot change the shared static list
   * of repository ids.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

  /**
   * Java serialization hook that reads the single UTF string written by writeObject. It turns that
   * string back into a reference with a temporary ORB and adopts the reference's delegate, so the
   * deserialized stub addresses the same remote object.
   */
  private void readObject (java.io.ObjectInputStream s) throws java.io.IOException
  {
    String str = s.readUTF ();
    String[] args = null;
    java.util.Properties props = null;
    // Null args and properties make ORB.init fall back to the default ORB configuration.
    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init (args, props);
    try {
      org.omg.CORBA.Object obj = orb.string_to_object (str);
      // The cast to ObjectImpl is needed because _get_delegate is defined there, not on
      // org.omg.CORBA.Object.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate ();
      _set_delegate (delegate);
    } finally {
      // The finally block destroys the temporary ORB even when string_to_object throws.
      orb.destroy ();
    }
  }

  /**
   * The stringified reference is the only state written, and readObject reads back exactly that
   * one UTF string, so the two methods must stay in step.
   */
  private void writeObject (java.io.ObjectOutputStream s) throws java.io.IOException
  {
    String[] args = null;
    java.util.Properties props = null;
    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init (args, props);
    try {
      String str = orb.object_to_string (this);
      // writeUTF throws UTFDataFormatException if the string's modified UTF-8 form exceeds 65535
      // bytes, so a very long reference string cannot be serialized this way.
      s.writeUTF (str);
    } finally {
      orb.destroy ();
    }
  }
} // class _IModelPortStub

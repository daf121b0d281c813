/*
 * Forwards every IForDistributedConstraint operation to a remote object through the CORBA portable
 * stub API inherited from ObjectImpl. Each method sends one named request with at most one
 * argument, blocks for the reply, decodes the result with a type helper or a primitive stream
 * read, and releases the reply in a finally block. Besides the bound, domain, iterator and
 * target-scope pairs, this interface adds a constraint list and kind, an identifier, a description
 * and a unique id. The class keeps no copy of any of these values and holds only the inherited
 * delegate plus a static list of repository ids. Java serialization stores the reference as a
 * string and rebuilds the delegate from it.
 */
package valviza.gPROMS;

/**
 * Client-side stub for IForDistributedConstraint. Each operation marshals its in-arguments in declaration order,
 * invokes the server, then reads the return value and then the out-values in that same order.
 * Holder arguments are out-parameters, except AuthenticationCodeHolder, which is in-out.
 */
public class _IForDistributedConstraintStub extends org.omg.CORBA.portable.ObjectImpl implements valviza.gPROMS.IForDistributedConstraint
{

  /**
   * This is the getter shape used throughout the class. A request with no arguments goes out, and
   * the reply is decoded into the return type. A server exception becomes MARSHAL, a remarshal
   * signal triggers a fresh attempt, and the reply stream is released however the method exits.
   */
  public valviza.gPROMS.IExpression GetLower ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      // Passing true marks the request as needing a reply, which is what lets the result, or an
      // error, come back to this caller.
      org.omg.CORBA.portable.OutputStream $out = _request ("GetLower", true);
      // Blocks until the reply arrives; a communication failure is thrown from here as a system
      // exception, and $in stays null in that case.
      $in = _invoke ($out);
      valviza.gPROMS.IExpression $result;
      // The value read is a reference to an expression object living on the server, not the
      // expression's content.
      $result = valviza.gPROMS.IExpressionHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      // The user-exception reply also needs releasing, so its stream replaces the null in $in
      // before the finally runs.
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // None of these operations declares a user exception, so any exception id the server sends
      // is unexpected and is passed on inside MARSHAL rather than as a typed exception.
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // The ORB has signalled that the request must be marshalled again; the recursive call
      // repeats the entire operation, and its result becomes this call's result.
      return GetLower ();
    } finally {
      // Runs on every path, including inside each level of a retry, so each level releases only
      // the stream it obtained itself.
      _releaseReply ($in);
    }
  } // GetLower

  /**
   * This is the setter shape used in this class: one argument is written, the call waits for the
   * server, and nothing is read from the reply.
   */
  public void SetLower (valviza.gPROMS.IExpression newLower)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetLower", true);
      // The argument is written after the request is created and before it is sent; once _invoke
      // runs, later writes would not reach the server.
      valviza.gPROMS.IExpressionHelper.write ($out, newLower);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // The retry resends the same argument from scratch; afterwards the void method simply ends,
      // and the finally block releases this attempt's reply.
      SetLower (newLower);
    } finally {
      _releaseReply ($in);
    }
  } // SetLower

  public valviza.gPROMS.IExpression GetUpper ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetUpper", true);
      $in = _invoke ($out);
      valviza.gPROMS.IExpression $result;
      $result = valviza.gPROMS.IExpressionHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetUpper ();
    } finally {
      _releaseReply ($in);
    }
  } // GetUpper

  public void SetUpper (valviza.gPROMS.IExpression newUpper)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetUpper", true);
      valviza.gPROMS.IExpressionHelper.write ($out, newUpper);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetUpper (newUpper);
    } finally {
      _releaseReply ($in);
    }
  } // SetUpper

  /**
   * The domain is a path that SPathNameHelper decodes into an SPathElement array, which is the
   * same encoding SetDistributionDomain writes.
   */
  public valviza.gPROMS.SPathElement[] GetDistributionDomain ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetDistributionDomain", true);
      $in = _invoke ($out);
      valviza.gPROMS.SPathElement[] $result;
      $result = valviza.gPROMS.SPathNameHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetDistributionDomain ();
    } finally {
      _releaseReply ($in);
    }
  } // GetDistributionDomain

  public void SetDistributionDomain (valviza.gPROMS.SPathElement[] newDistributionDomain)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetDistributionDomain", true);
      valviza.gPROMS.SPathNameHelper.write ($out, newDistributionDomain);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetDistributionDomain (newDistributionDomain);
    } finally {
      _releaseReply ($in);
    }
  } // SetDistributionDomain

  /**
   * Returns the constraints as an array of remote references, in the order the server marshalled
   * them.
   */
  public valviza.gPROMS.IConstraint[] GetConstraints ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetConstraints", true);
      $in = _invoke ($out);
      valviza.gPROMS.IConstraint[] $result;
      // ConstraintListHelper reads the sequence length followed by one object reference for each
      // element.
      $result = valviza.gPROMS.ConstraintListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetConstraints ();
    } finally {
      _releaseReply ($in);
    }
  } // GetConstraints

  public void SetConstraints (valviza.gPROMS.IConstraint[] value)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetConstraints", true);
      // The entire array goes into one request, so the server replaces or receives the list in a
      // single call rather than one element at a time.
      valviza.gPROMS.ConstraintListHelper.write ($out, value);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetConstraints (value);
    } finally {
      _releaseReply ($in);
    }
  } // SetConstraints

  /**
   * The constraint kind is an enum defined in IConstraintPackage, and its helper maps the value on
   * the wire back to the matching enum value.
   */
  public valviza.gPROMS.IConstraintPackage.ConstraintKind GetConstraintKind ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetConstraintKind", true);
      $in = _invoke ($out);
      valviza.gPROMS.IConstraintPackage.ConstraintKind $result;
      $result = valviza.gPROMS.IConstraintPackage.ConstraintKindHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetConstraintKind ();
    } finally {
      _releaseReply ($in);
    }
  } // GetConstraintKind

  public String GetStringRepresentation ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetStringRepresentation", true);
      $in = _invoke ($out);
      String $result;
      // Strings are read straight from the reply with no helper, unlike the structured and
      // reference results above.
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
   * Sends no data and reads no result. Because the request expects a reply, the method does not
   * return until the server has processed the call, and a server failure is thrown to the caller.
   */
  public void Destroy ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("Destroy", true);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      Destroy ();
    } finally {
      _releaseReply ($in);
    }
  } // Destroy

  /**
   * Read-only on this interface: there is no SetIdentifier, so the identifier can only be read
   * through this stub.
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
   * GetDescription and SetDescription form a pair over one string value that the server holds.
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

  public void SetDescription (String description)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetDescription", true);
      // The description is sent as an IDL string with the same encoding that GetDescription reads
      // back.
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
   * Read-only like the identifier; the id comes back as a 32-bit IDL long.
   */
  public int GetUniqueId ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetUniqueId", true);
      $in = _invoke ($out);
      int $result;
      // IDL long maps one-to-one onto Java int, so every value the server sends fits without
      // truncation.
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
      // Line numbers travel as 32-bit IDL longs in both directions, matching GetLineNo.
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

  public boolean IsLocked ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("IsLocked", true);
      $in = _invoke ($out);
      boolean $result;
      // The lock state comes back as an IDL boolean and maps directly onto the Java result.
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
      // The flag is marshalled as one IDL boolean, the same encoding that IsLocked decodes.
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

  public String GetIterator ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetIterator", true);
      $in = _invoke ($out);
      String $result;
      $result = $in.read_string ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetIterator ();
    } finally {
      _releaseReply ($in);
    }
  } // GetIterator

  public void SetIterator (String value)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetIterator", true);
      $out.write_string (value);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetIterator (value);
    } finally {
      _releaseReply ($in);
    }
  } // SetIterator

  public valviza.gPROMS.IteratorKind GetIteratorKind ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetIteratorKind", true);
      $in = _invoke ($out);
      valviza.gPROMS.IteratorKind $result;
      // Decodes the iterator kind enum; the value must be one the helper recognises.
      $result = valviza.gPROMS.IteratorKindHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetIteratorKind ();
    } finally {
      _releaseReply ($in);
    }
  } // GetIteratorKind

  public void SetIteratorKind (valviza.gPROMS.IteratorKind value)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetIteratorKind", true);
      valviza.gPROMS.IteratorKindHelper.write ($out, value);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetIteratorKind (value);
    } finally {
      _releaseReply ($in);
    }
  } // SetIteratorKind

  public valviza.gPROMS.IModelDistribution GetTargetModelDistribution ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetTargetModelDistribution", true);
      $in = _invoke ($out);
      valviza.gPROMS.IModelDistribution $result;
      // Yields a proxy to the server's model distribution object; later calls on it go to the
      // server again.
      $result = valviza.gPROMS.IModelDistributionHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetTargetModelDistribution ();
    } finally {
      _releaseReply ($in);
    }
  } // GetTargetModelDistribution

  public void SetTargetModelDistribution (valviza.gPROMS.IModelDistribution value)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetTargetModelDistribution", true);
      valviza.gPROMS.IModelDistributionHelper.write ($out, value);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetTargetModelDistribution (value);
    } finally {
      _releaseReply ($in);
    }
  } // SetTargetModelDistribution

  /**
   * Each element of the outer array is one complete scope path, so a result with three inner
   * arrays names three scopes.
   */
  public valviza.gPROMS.SPathElement[][] GetTargetNestedWithinScopes ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetTargetNestedWithinScopes", true);
      $in = _invoke ($out);
      valviza.gPROMS.SPathElement[][] $result;
      // SPathListHelper decodes a sequence of paths, and each element uses the path encoding that
      // SPathNameHelper handles on its own.
      $result = valviza.gPROMS.SPathListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetTargetNestedWithinScopes ();
    } finally {
      _releaseReply ($in);
    }
  } // GetTargetNestedWithinScopes

  public void SetTargetNestedWithinScopes (valviza.gPROMS.SPathElement[][] value)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetTargetNestedWithinScopes", true);
      valviza.gPROMS.SPathListHelper.write ($out, value);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetTargetNestedWithinScopes (value);
    } finally {
      _releaseReply ($in);
    }
  } // SetTargetNestedWithinScopes

  /**
   * Returns a single path, in contrast to GetTargetNestedWithinScopes, which returns a list of
   * paths.
   */
  public valviza.gPROMS.SPathElement[] GetTargetDistributionScope ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetTargetDistributionScope", true);
      $in = _invoke ($out);
      valviza.gPROMS.SPathElement[] $result;
      $result = valviza.gPROMS.SPathNameHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetTargetDistributionScope ();
    } finally {
      _releaseReply ($in);
    }
  } // GetTargetDistributionScope

  public void SetTargetDistributionScope (valviza.gPROMS.SPathElement[] value)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetTargetDistributionScope", true);
      valviza.gPROMS.SPathNameHelper.write ($out, value);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetTargetDistributionScope (value);
    } finally {
      _releaseReply ($in);
    }
  } // SetTargetDistributionScope

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:valviza/gPROMS/IForDistributedConstraint:1.0",
    "IDL:valviza/gPROMS/IIterativeConstraint:1.0",
    "IDL:valviza/gPROMS/IConstraint:1.0",
    "IDL:valviza/gPROMS/IEntity:1.0",
    "IDL:valviza/gPROMS/IReference:1.0",
    "IDL:valviza/gPROMS/IIteration:1.0"};

  /**
   * Lists every repository id this object claims, starting with IForDistributedConstraint and then
   * each interface it inherits, including IEntity, which the assignment stub does not list. A type
   * check against any of these ids succeeds.
   */
  public String[] _ids ()
  {
    // The clone keeps the static array shared by all instances unchanged, even if a caller
    // modifies what it receives.
    return (String[])__ids.clone ();
  }

  /**
   * Restores a deserialized stub. The stored string is parsed by a short-lived ORB into a fresh
   * object reference, and that reference's delegate is installed here, so this instance talks to
   * the same remote object that was written out.
   */
  private void readObject (java.io.ObjectInputStream s) throws java.io.IOException
  {
    // Reads exactly the one string that writeObject wrote; the two hooks must stay symmetric or
    // deserialization reads the wrong data.
    String str = s.readUTF ();
    String[] args = null;
    java.util.Properties props = null;
    // The ORB is created only for this conversion, using default settings because both the
    // arguments and the properties are null.
    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init (args, props);
    try {
      org.omg.CORBA.Object obj = orb.string_to_object (str);
      // Only the delegate is kept; the object returned by string_to_object is not stored, because
      // this instance takes over its connection.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate ();
      _set_delegate (delegate);
    } finally {
      // The temporary ORB is destroyed whether or not the conversion succeeded.
      orb.destroy ();
    }
  }

  /**
   * Writes the reference as a single UTF string so that readObject can rebuild it. The conversion
   * uses a temporary ORB that is destroyed afterwards.
   */
  private void writeObject (java.io.ObjectOutputStream s) throws java.io.IOException
  {
    String[] args = null;
    java.util.Properties props = null;
    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init (args, props);
    try {
      // The stringified form encodes the reference held by this stub's delegate, which is the same
      // target that all the remote calls above use.
      String str = orb.object_to_string (this);
      s.writeUTF (str);
    } finally {
      // Cleanup runs even if writing to the stream throws, so a failed serialization does not
      // leave the ORB running.
      orb.destroy ();
    }
  }
} // class _IForDistributedConstraintStub

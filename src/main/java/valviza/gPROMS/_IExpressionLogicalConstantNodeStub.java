/*
 * Lets a client read and change a logical constant node held by a remote server, along with the
 * leaf and IExpression operations that the node inherits. Every call runs the same cycle of
 * request, optional argument write, _invoke, reply decode and reply release, so calls are
 * independent and need no particular order. A user-exception reply is rethrown as MARSHAL, and a
 * remarshal repeats the whole call by recursion. Serialization keeps only a stringified reference,
 * which a temporary ORB converts back into a delegate.
 */
package valviza.gPROMS;

/**
 * Client-side stub for IExpressionLogicalConstantNode. Each operation marshals its in-arguments in declaration order,
 * invokes the server, then reads the return value and then the out-values in that same order.
 * Holder arguments are out-parameters, except AuthenticationCodeHolder, which is in-out.
 */
public class _IExpressionLogicalConstantNodeStub extends org.omg.CORBA.portable.ObjectImpl implements valviza.gPROMS.IExpressionLogicalConstantNode
{

  /**
   * Each call asks the server again for the value, so two reads can differ if another client sets
   * it in between.
   */
  public boolean GetLogicalValue ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetLogicalValue", true);
      // _invoke sends the empty request and blocks until the reply, an ApplicationException or a
      // RemarshalException arrives.
      $in = _invoke ($out);
      boolean $result;
      $result = $in.read_boolean ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // Raising MARSHAL with the repository id as its message keeps the server's exception name
      // visible to the caller, because this method has no checked user exception to declare.
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // The retry goes through the public method, so a subclass override would also run on the
      // retry.
      return GetLogicalValue ();
    } finally {
      _releaseReply ($in);
    }
  } // GetLogicalValue

  /**
   * Sends the value as the only item in the request body.
   */
  public void SetLogicalValue (boolean value)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetLogicalValue", true);
      // Written before _invoke, because the request goes out in the state the stream has at that
      // point.
      $out.write_boolean (value);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // A void retry needs no return value: the nested call either completes or throws, and this
      // frame then leaves through finally.
      SetLogicalValue (value);
    } finally {
      // Releases whichever reply stream was last stored in $in, whether it came from _invoke or
      // from the exception.
      _releaseReply ($in);
    }
  } // SetLogicalValue

  public valviza.gPROMS.IExpressionLeafNodePackage.ExpressionLeafNodeKind GetExpressionLeafNodeKind ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetExpressionLeafNodeKind", true);
      $in = _invoke ($out);
      valviza.gPROMS.IExpressionLeafNodePackage.ExpressionLeafNodeKind $result;
      // ExpressionLeafNodeKindHelper turns the encoded value back into the enum object.
      $result = valviza.gPROMS.IExpressionLeafNodePackage.ExpressionLeafNodeKindHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetExpressionLeafNodeKind ();
    } finally {
      _releaseReply ($in);
    }
  } // GetExpressionLeafNodeKind

  public boolean IsOperatorNode ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("IsOperatorNode", true);
      $in = _invoke ($out);
      boolean $result;
      // The reply is decoded after _invoke returns and before _releaseReply runs in finally,
      // because the stream is handed back once the method exits.
      $result = $in.read_boolean ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return IsOperatorNode ();
    } finally {
      _releaseReply ($in);
    }
  } // IsOperatorNode

  public boolean IsConstant ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("IsConstant", true);
      $in = _invoke ($out);
      boolean $result;
      $result = $in.read_boolean ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return IsConstant ();
    } finally {
      _releaseReply ($in);
    }
  } // IsConstant

  public valviza.gPROMS.IExpressionPackage.ExpressionKind GetExpressionKind ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetExpressionKind", true);
      $in = _invoke ($out);
      valviza.gPROMS.IExpressionPackage.ExpressionKind $result;
      $result = valviza.gPROMS.IExpressionPackage.ExpressionKindHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetExpressionKind ();
    } finally {
      _releaseReply ($in);
    }
  } // GetExpressionKind

  /**
   * Inherited from IExpression; only the kind value goes into the request.
   */
  public void SetExpressionKind (valviza.gPROMS.IExpressionPackage.ExpressionKind value)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetExpressionKind", true);
      valviza.gPROMS.IExpressionPackage.ExpressionKindHelper.write ($out, value);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetExpressionKind (value);
    } finally {
      _releaseReply ($in);
    }
  } // SetExpressionKind

  public String GetStringRepresentation ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetStringRepresentation", true);
      $in = _invoke ($out);
      String $result;
      // read_string decodes the wire string into a Java String.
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
   * Nothing is read from the reply, but the call still waits for it, so an error from the server
   * reaches the caller instead of being dropped.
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

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:valviza/gPROMS/IExpressionLogicalConstantNode:1.0",
    "IDL:valviza/gPROMS/IExpressionLeafNode:1.0",
    "IDL:valviza/gPROMS/IExpression:1.0"};

  /**
   * The array has three ids, from most specific to most general: the logical-constant node, then
   * the leaf node, then IExpression. The clone means a caller may change the returned array
   * without touching the static list.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

  private void readObject (java.io.ObjectInputStream s) throws java.io.IOException
  {
    // Reads back the string that writeObject wrote with writeUTF.
    String str = s.readUTF ();
    String[] args = null;
    java.util.Properties props = null;
    // The ORB lives only as long as this method; the finally block destroys it after the delegate
    // has been taken.
    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init (args, props);
    try {
      org.omg.CORBA.Object obj = orb.string_to_object (str);
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate ();
      _set_delegate (delegate);
    } finally {
      orb.destroy ();
    }
  }

  private void writeObject (java.io.ObjectOutputStream s) throws java.io.IOException
  {
    String[] args = null;
    java.util.Properties props = null;
    // A separate temporary ORB is made on each call with null arguments and properties, so it uses
    // the ORB's default configuration.
    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init (args, props);
    try {
      // object_to_string encodes this stub's current reference as text.
      String str = orb.object_to_string (this);
      s.writeUTF (str);
    } finally {
      orb.destroy ();
    }
  }
} // class _IExpressionLogicalConstantNodeStub

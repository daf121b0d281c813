/*
 * Forwards every IExpressionForeignObjectMethodNode operation to a remote object through the ORB
 * delegate inherited from ObjectImpl, and keeps no node state of its own, so each get or set is
 * one round trip to the server. Every method follows one pattern: open a request named after the
 * operation, write any argument, invoke, read the reply, and release the reply stream in a finally
 * block. Server exceptions arrive as ApplicationException and, apart from one declared case in
 * SetMethodName, become MARSHAL; a RemarshalException resends the whole call. Java serialization
 * stores the stub as a stringified object reference and rebuilds the delegate from it.
 */
package valviza.gPROMS;

/**
 * Client-side stub for IExpressionForeignObjectMethodNode. Each operation marshals its in-arguments in declaration order,
 * invokes the server, then reads the return value and then the out-values in that same order.
 * Holder arguments are out-parameters, except AuthenticationCodeHolder, which is in-out.
 */
public class _IExpressionForeignObjectMethodNodeStub extends org.omg.CORBA.portable.ObjectImpl implements valviza.gPROMS.IExpressionForeignObjectMethodNode
{

  public valviza.gPROMS.SPathElement[] GetForeignObject ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      // The operation name must match the server's operation exactly, and true asks for a reply;
      // with no argument to write, the request goes out empty and the path sequence is the whole
      // reply body.
      org.omg.CORBA.portable.OutputStream $out = _request ("GetForeignObject", true);
      $in = _invoke ($out);
      valviza.gPROMS.SPathElement[] $result;
      // SPathNameHelper reads the path sequence; SetForeignObject writes it with the same helper,
      // so what one sends the other can read back.
      $result = valviza.gPROMS.SPathNameHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      // Taking the exception's stream into $in lets the finally block release it too, since the
      // reply now lives there rather than in a value returned by _invoke.
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // No user exception is declared for this operation, so any exception id the server sends is
      // reported as MARSHAL carrying that repository id.
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // A RemarshalException means the ORB wants the request sent again, so the method calls
      // itself and a fresh request is built from scratch; this repeats as long as the ORB keeps
      // raising it.
      return GetForeignObject ();
    } finally {
      // Runs on every exit, including after a retry or a thrown exception; on the retry path $in
      // is still null because _invoke never returned.
      _releaseReply ($in);
    }
  } // GetForeignObject

  public void SetForeignObject (valviza.gPROMS.SPathElement[] foreignObject)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetForeignObject", true);
      // The path must be written after _request and before _invoke, because _invoke sends what has
      // been written to the stream up to that point.
      valviza.gPROMS.SPathNameHelper.write ($out, foreignObject);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // The retry resends the same array; after it returns, control falls out of the catch and the
      // void method ends normally.
      SetForeignObject (foreignObject);
    } finally {
      _releaseReply ($in);
    }
  } // SetForeignObject

  public String GetMethodName ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetMethodName", true);
      $in = _invoke ($out);
      String $result;
      $result = $in.read_string ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetMethodName ();
    } finally {
      _releaseReply ($in);
    }
  } // GetMethodName

  public void SetMethodName (String name) throws valviza.gPROMS.InvalidObjectNameException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetMethodName", true);
      $out.write_string (name);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // Only here is the exception id checked against a declared user exception: a matching id is
      // turned back into InvalidObjectNameException by reading its body from the reply stream, and
      // any other id still becomes MARSHAL.
      if (_id.equals (valviza.gPROMS.InvalidObjectNameExceptionHelper.id ()))
        throw valviza.gPROMS.InvalidObjectNameExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetMethodName (name);
    } finally {
      _releaseReply ($in);
    }
  } // SetMethodName

  public int GetNumberOfArguments ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetNumberOfArguments", true);
      $in = _invoke ($out);
      int $result;
      // IDL long is 32 bits and maps to Java int, so the count arrives with its full int range,
      // for example -1 or 2147483647, untouched by the stub.
      $result = $in.read_long ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetNumberOfArguments ();
    } finally {
      _releaseReply ($in);
    }
  } // GetNumberOfArguments

  public void SetNumberOfArguments (int number)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetNumberOfArguments", true);
      // The count is written as a 32-bit IDL long; the stub does no range check, so zero or
      // negative values reach the server as given.
      $out.write_long (number);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetNumberOfArguments (number);
    } finally {
      _releaseReply ($in);
    }
  } // SetNumberOfArguments

  public valviza.gPROMS.IExpressionOperatorNodePackage.ExpressionOperatorNodeKind GetOperatorNodeKind ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetOperatorNodeKind", true);
      $in = _invoke ($out);
      valviza.gPROMS.IExpressionOperatorNodePackage.ExpressionOperatorNodeKind $result;
      // The operator-node kind is an IDL enum decoded by its helper; SetOperatorNodeKind writes it
      // with the same helper.
      $result = valviza.gPROMS.IExpressionOperatorNodePackage.ExpressionOperatorNodeKindHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetOperatorNodeKind ();
    } finally {
      _releaseReply ($in);
    }
  } // GetOperatorNodeKind

  public void SetOperatorNodeKind (valviza.gPROMS.IExpressionOperatorNodePackage.ExpressionOperatorNodeKind kind)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetOperatorNodeKind", true);
      valviza.gPROMS.IExpressionOperatorNodePackage.ExpressionOperatorNodeKindHelper.write ($out, kind);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetOperatorNodeKind (kind);
    } finally {
      _releaseReply ($in);
    }
  } // SetOperatorNodeKind

  public valviza.gPROMS.IExpression[] GetBranches ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetBranches", true);
      $in = _invoke ($out);
      valviza.gPROMS.IExpression[] $result;
      // Each returned branch is another IExpression reference, so inspecting a branch or walking
      // the tree below it costs further remote calls.
      $result = valviza.gPROMS.ExpressionListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetBranches ();
    } finally {
      _releaseReply ($in);
    }
  } // GetBranches

  public void SetBranches (valviza.gPROMS.IExpression[] branches)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetBranches", true);
      valviza.gPROMS.ExpressionListHelper.write ($out, branches);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetBranches (branches);
    } finally {
      _releaseReply ($in);
    }
  } // SetBranches

  public boolean IsOperatorNode ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("IsOperatorNode", true);
      $in = _invoke ($out);
      boolean $result;
      // IsOperatorNode and IsConstant each read a single IDL boolean; neither caches the answer,
      // so every call asks the server again.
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

  public void Destroy ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      // Sends no argument and reads nothing back, yet still waits for the reply, so a
      // server-raised exception surfaces as MARSHAL before the method returns.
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
    "IDL:valviza/gPROMS/IExpressionForeignObjectMethodNode:1.0",
    "IDL:valviza/gPROMS/IExpressionOperatorNode:1.0",
    "IDL:valviza/gPROMS/IExpression:1.0"};

  /**
   * Repository ids run from IExpressionForeignObjectMethodNode down to IExpression; the clone
   * keeps callers from changing the static array shared by every stub instance.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

  private void readObject (java.io.ObjectInputStream s) throws java.io.IOException
  {
    // The serialized form is only the reference string that writeObject stored.
    String str = s.readUTF ();
    String[] args = null;
    java.util.Properties props = null;
    // With null arguments and properties the ORB starts with its default configuration; it exists
    // here only to turn the string back into a reference.
    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init (args, props);
    try {
      org.omg.CORBA.Object obj = orb.string_to_object (str);
      // The rebuilt reference's delegate is moved onto this stub, which deserialization creates
      // without one; the cast requires the ORB to return an ObjectImpl.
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
    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init (args, props);
    try {
      // object_to_string yields the stringified reference; writeUTF throws UTFDataFormatException
      // if its encoded form exceeds 65535 bytes.
      String str = orb.object_to_string (this);
      s.writeUTF (str);
    } finally {
      orb.destroy ();
    }
  }
} // class _IExpressionForeignObjectMethodNodeStub

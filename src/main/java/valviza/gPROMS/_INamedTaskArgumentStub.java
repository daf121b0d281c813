/*
 * Proxies a remote named task argument that pairs a parameter-name string with an expression
 * object reference, each method being one blocking two-way request. Only SetTaskParameterName
 * declares a user exception, so it alone turns an exception reply into a typed Java exception;
 * every other method maps any exception id to MARSHAL. Serialization stores the reference as a
 * string through a short-lived ORB.
 */
package valviza.gPROMS;

/**
 * Client-side stub for INamedTaskArgument. Each operation marshals its in-arguments in declaration order,
 * invokes the server, then reads the return value and then the out-values in that same order.
 * Holder arguments are out-parameters, except AuthenticationCodeHolder, which is in-out.
 */
public class _INamedTaskArgumentStub extends org.omg.CORBA.portable.ObjectImpl implements valviza.gPROMS.INamedTaskArgument
{

  public String GetTaskParameterName ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetTaskParameterName", true);
      $in = _invoke ($out);
      String $result;
      $result = $in.read_string ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetTaskParameterName ();
    } finally {
      _releaseReply ($in);
    }
  } // GetTaskParameterName

  public void SetTaskParameterName (String _taskParameterName) throws valviza.gPROMS.InvalidObjectNameException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetTaskParameterName", true);
      // The name is the only in-argument and travels as a CORBA string.
      $out.write_string (_taskParameterName);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // Compares the reply's repository id with the declared exception's id; on a match, the
      // exception body is read from the same stream and thrown, so the caller gets
      // InvalidObjectNameException rather than a system exception.
      if (_id.equals (valviza.gPROMS.InvalidObjectNameExceptionHelper.id ()))
        throw valviza.gPROMS.InvalidObjectNameExceptionHelper.read ($in);
      // Any other id falls through to MARSHAL, even if the server raised a real user exception.
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetTaskParameterName (_taskParameterName);
    } finally {
      _releaseReply ($in);
    }
  } // SetTaskParameterName

  public valviza.gPROMS.IExpression GetArgumentValue ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetArgumentValue", true);
      $in = _invoke ($out);
      valviza.gPROMS.IExpression $result;
      // The helper decodes the object reference in the reply into an IExpression.
      $result = valviza.gPROMS.IExpressionHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetArgumentValue ();
    } finally {
      _releaseReply ($in);
    }
  } // GetArgumentValue

  public void SetArgumentValue (valviza.gPROMS.IExpression _argumentValue)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetArgumentValue", true);
      // The expression is marshalled through its helper before _invoke, so it is part of the
      // request body.
      valviza.gPROMS.IExpressionHelper.write ($out, _argumentValue);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // The retry resends the same expression argument through a fresh request.
      SetArgumentValue (_argumentValue);
    } finally {
      _releaseReply ($in);
    }
  } // SetArgumentValue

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
    "IDL:valviza/gPROMS/INamedTaskArgument:1.0"};

  /**
   * Only one id is listed, so this reference reports no base interfaces; the clone keeps the
   * shared static array unchanged.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

  /**
   * Reverses writeObject: it reads the stringified reference, resolves it with a temporary default
   * ORB and adopts the resulting delegate before the ORB is destroyed.
   */
  private void readObject (java.io.ObjectInputStream s) throws java.io.IOException
  {
    String str = s.readUTF ();
    String[] args = null;
    java.util.Properties props = null;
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
    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init (args, props);
    try {
      String str = orb.object_to_string (this);
      // writeUTF fails with UTFDataFormatException for strings whose encoded length exceeds 65535
      // bytes.
      s.writeUTF (str);
    } finally {
      orb.destroy ();
    }
  }
} // class _INamedTaskArgumentStub

/*
 * Client proxy that turns calls on an ISimpleSolverParameter reference into remote requests via
 * the CORBA portable API of ObjectImpl. It adds get and set for an IExpression value to the name,
 * kind and Destroy operations that every parameter stub has. Each method opens a request with
 * _request, writes any argument, sends it with _invoke, decodes the result through a Helper, and
 * releases the reply in finally. The id list and the two serialization hooks let the reference
 * pass type checks and survive Java serialization as a stringified reference.
 */
package valviza.gPROMS;

/**
 * Client-side stub for ISimpleSolverParameter. Each operation marshals its in-arguments in declaration order,
 * invokes the server, then reads the return value and then the out-values in that same order.
 * Holder arguments are out-parameters, except AuthenticationCodeHolder, which is in-out.
 */
public class _ISimpleSolverParameterStub extends org.omg.CORBA.portable.ObjectImpl implements valviza.gPROMS.ISimpleSolverParameter
{

  /**
   * Sends GetValue with an empty body and decodes the reply through IExpressionHelper; no value is
   * kept locally, so every call is a round trip to the server.
   */
  public valviza.gPROMS.IExpression GetValue ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      // The true flag requests a two-way call, so _invoke waits for the server's reply before
      // returning.
      org.omg.CORBA.portable.OutputStream $out = _request ("GetValue", true);
      $in = _invoke ($out);
      valviza.gPROMS.IExpression $result;
      $result = valviza.gPROMS.IExpressionHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // GetValue declares no user exception, so any one the server raises reaches the caller as
      // MARSHAL, with the raised repository id as its message.
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // On RemarshalException the ORB wants the request sent again; calling the method anew builds
      // a fresh request and returns the retry's result.
      return GetValue ();
    } finally {
      // Runs on every exit, releasing either the normal reply or the exception's stream stored in
      // $in.
      _releaseReply ($in);
    }
  } // GetValue

  /**
   * The expression is written before _invoke sends the body, and the method returns only once the
   * server has replied.
   */
  public void SetValue (valviza.gPROMS.IExpression value)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetValue", true);
      valviza.gPROMS.IExpressionHelper.write ($out, value);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // Once the retry finishes, control leaves the catch and the void method ends normally.
      SetValue (value);
    } finally {
      _releaseReply ($in);
    }
  } // SetValue

  public valviza.gPROMS.ISolverParameterPackage.SolverParameterKind GetParameterKind ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetParameterKind", true);
      $in = _invoke ($out);
      valviza.gPROMS.ISolverParameterPackage.SolverParameterKind $result;
      $result = valviza.gPROMS.ISolverParameterPackage.SolverParameterKindHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetParameterKind ();
    } finally {
      _releaseReply ($in);
    }
  } // GetParameterKind

  public String GetParameterName ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetParameterName", true);
      $in = _invoke ($out);
      String $result;
      $result = $in.read_string ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetParameterName ();
    } finally {
      _releaseReply ($in);
    }
  } // GetParameterName

  public void SetParameterName (String name)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetParameterName", true);
      $out.write_string (name);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetParameterName (name);
    } finally {
      _releaseReply ($in);
    }
  } // SetParameterName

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
    "IDL:valviza/gPROMS/ISimpleSolverParameter:1.0",
    "IDL:valviza/gPROMS/ISolverParameter:1.0"};

  /**
   * Returns a copy of the ids, own interface first and then ISolverParameter, so a caller that
   * edits the array leaves the shared static field untouched.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

  /**
   * Deserialization hook: reads back the one UTF string that writeObject stored, resolves it with
   * a temporary default ORB, and adopts that reference's delegate.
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

  /**
   * Serialization hook: stores the reference in stringified form via writeUTF, which throws
   * UTFDataFormatException when the encoded text exceeds 65535 bytes.
   */
  private void writeObject (java.io.ObjectOutputStream s) throws java.io.IOException
  {
    String[] args = null;
    java.util.Properties props = null;
    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init (args, props);
    try {
      String str = orb.object_to_string (this);
      s.writeUTF (str);
    } finally {
      orb.destroy ();
    }
  }
} // class _ISimpleSolverParameterStub

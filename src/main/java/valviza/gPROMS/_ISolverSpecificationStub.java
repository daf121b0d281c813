/*
 * Forwards each ISolverSpecification call to a remote object over CORBA. Every method opens a
 * request named after the operation, writes its arguments, invokes, decodes the reply and releases
 * the reply stream in finally. The solver parameter list is always encoded and decoded through
 * SolverParameterListHelper. Any application exception from the server becomes a MARSHAL that
 * carries its repository id, and a RemarshalException sends the same call again. Java
 * serialization of the stub keeps only the stringified object reference and rebuilds the delegate
 * from it when read back.
 */
package valviza.gPROMS;

/**
 * Client-side stub for ISolverSpecification. Each operation marshals its in-arguments in declaration order,
 * invokes the server, then reads the return value and then the out-values in that same order.
 * Holder arguments are out-parameters, except AuthenticationCodeHolder, which is in-out.
 */
public class _ISolverSpecificationStub extends org.omg.CORBA.portable.ObjectImpl implements valviza.gPROMS.ISolverSpecification
{

  public String GetSolverName ()
  {
    // Starting at null gives the finally block a defined value to pass to _releaseReply even when
    // _request or _invoke throws before any reply exists.
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      // The true flag marks the request as two-way, so _invoke hands back a reply stream from
      // which the string result is read.
      org.omg.CORBA.portable.OutputStream $out = _request ("GetSolverName", true);
      $in = _invoke ($out);
      String $result;
      $result = $in.read_string ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      // Taking the exception's stream means the finally block releases that reply as well. This
      // operation declares no user exceptions, so every id ends up in a MARSHAL.
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // The ORB asked for the request to be sent again, so the whole call is repeated from scratch
      // with a new output stream and its result is returned.
      return GetSolverName ();
    } finally {
      _releaseReply ($in);
    }
  } // GetSolverName

  public void SetSolverName (String solverName)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetSolverName", true);
      // The name is the only argument, written as a CORBA string. Nothing is read back because the
      // operation returns void.
      $out.write_string (solverName);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // Once the retry finishes, control leaves through finally, which releases this frame's $in.
      // Because the method is void, no return is needed after the call.
      SetSolverName (solverName);
    } finally {
      _releaseReply ($in);
    }
  } // SetSolverName

  public valviza.gPROMS.ISolverParameter[] GetSolverParameters ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetSolverParameters", true);
      $in = _invoke ($out);
      valviza.gPROMS.ISolverParameter[] $result;
      // The helper decodes the reply as the parameter sequence, so the array length comes from the
      // server.
      $result = valviza.gPROMS.SolverParameterListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetSolverParameters ();
    } finally {
      _releaseReply ($in);
    }
  } // GetSolverParameters

  public void SetSolverParameters (valviza.gPROMS.ISolverParameter[] solverParameters)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetSolverParameters", true);
      // The helper writes the array as a sequence, which must match the encoding that
      // GetSolverParameters reads back.
      valviza.gPROMS.SolverParameterListHelper.write ($out, solverParameters);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetSolverParameters (solverParameters);
    } finally {
      _releaseReply ($in);
    }
  } // SetSolverParameters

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
      org.omg.CORBA.portable.OutputStream $out = _request ("Destroy", true);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // Destroy is retried like any other operation. A second attempt reaches the server only if
      // the first was not delivered.
      Destroy ();
    } finally {
      _releaseReply ($in);
    }
  } // Destroy

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:valviza/gPROMS/ISolverSpecification:1.0"};

  /**
   * Returns a copy, so callers cannot change the static id array that the ObjectImpl type checks
   * read from.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

  /**
   * Reads the reference string that writeObject stored, turns it back into an object with a
   * temporary ORB and adopts that object's delegate, so remote calls on the restored stub go
   * through it.
   */
  private void readObject (java.io.ObjectInputStream s) throws java.io.IOException
  {
    String str = s.readUTF ();
    String[] args = null;
    java.util.Properties props = null;
    // With null arguments and properties, ORB.init falls back to its default configuration.
    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init (args, props);
    try {
      org.omg.CORBA.Object obj = orb.string_to_object (str);
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate ();
      _set_delegate (delegate);
    } finally {
      // The temporary ORB is shut down in finally even if string_to_object or the cast throws.
      orb.destroy ();
    }
  }

  /**
   * Serializes the stub as the single UTF string that readObject expects, so the stream holds no
   * other field state.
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
} // class _ISolverSpecificationStub

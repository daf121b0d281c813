/*
 * Proxies a remote case switch whose target clause name and condition expression are stored on the
 * server and reached through two getter and setter pairs plus Destroy. Every method sends a
 * request named after itself through the ObjectImpl delegate and follows the same pattern for
 * errors, retries and releasing the reply. The stub holds only the delegate and serializes as a
 * stringified reference.
 */
package valviza.gPROMS;

/**
 * Client-side stub for ICaseSwitch. Each operation marshals its in-arguments in declaration order,
 * invokes the server, then reads the return value and then the out-values in that same order.
 * Holder arguments are out-parameters, except AuthenticationCodeHolder, which is in-out.
 */
public class _ICaseSwitchStub extends org.omg.CORBA.portable.ObjectImpl implements valviza.gPROMS.ICaseSwitch
{

  /**
   * Reads the target clause name as one string; nothing on the client ties it to the clauses of
   * any case constraint.
   */
  public String GetTargetClauseName ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetTargetClauseName", true);
      $in = _invoke ($out);
      String $result;
      $result = $in.read_string ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetTargetClauseName ();
    } finally {
      _releaseReply ($in);
    }
  } // GetTargetClauseName

  /**
   * Sends lpszClauseName as a CORBA string and reads nothing back.
   */
  public void SetTargetClauseName (String lpszClauseName)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetTargetClauseName", true);
      $out.write_string (lpszClauseName);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // The retry rebuilds the request with the same name, after which the method returns
      // normally.
      SetTargetClauseName (lpszClauseName);
    } finally {
      _releaseReply ($in);
    }
  } // SetTargetClauseName

  /**
   * Decodes the condition with IExpressionHelper into an IExpression reference.
   */
  public valviza.gPROMS.IExpression GetCondition ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetCondition", true);
      $in = _invoke ($out);
      valviza.gPROMS.IExpression $result;
      $result = valviza.gPROMS.IExpressionHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetCondition ();
    } finally {
      _releaseReply ($in);
    }
  } // GetCondition

  /**
   * Writes the expression with the same helper GetCondition reads it with, so the condition
   * travels as an IExpression reference.
   */
  public void SetCondition (valviza.gPROMS.IExpression expCondition)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetCondition", true);
      valviza.gPROMS.IExpressionHelper.write ($out, expCondition);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetCondition (expCondition);
    } finally {
      _releaseReply ($in);
    }
  } // SetCondition

  /**
   * Asks the server to dispose of the switch; the delegate stays set on this stub.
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
    "IDL:valviza/gPROMS/ICaseSwitch:1.0"};

  /**
   * Returns a copy of a list that holds only this interface's id, unlike the other stubs, whose
   * lists add inherited interfaces.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

  /**
   * Restores the delegate from the string saved by writeObject, using a temporary ORB that is
   * destroyed before the method returns.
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
   * Writes only the stringified reference, which readObject reads back with readUTF.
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
} // class _ICaseSwitchStub

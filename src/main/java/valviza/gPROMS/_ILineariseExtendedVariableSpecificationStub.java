/*
 * Sends each path get or set and Destroy to a remote object through the ORB delegate inherited
 * from ObjectImpl, so the stub keeps no state of its own beyond that delegate. Every method
 * follows the same order: open a two-way request named after the operation, write the argument if
 * there is one, invoke, decode the reply, and release the reply stream last. The foreign path uses
 * one helper for both its Get and its Set, and the variable path does the same, so each Get and
 * Set pair agrees on the wire layout. Java serialization stores the object as a stringified
 * reference and rebinds it through a temporary ORB.
 */
package valviza.gPROMS;

/**
 * Client-side stub for ILineariseExtendedVariableSpecification. Each operation marshals its in-arguments in declaration order,
 * invokes the server, then reads the return value and then the out-values in that same order.
 * Holder arguments are out-parameters, except AuthenticationCodeHolder, which is in-out.
 */
public class _ILineariseExtendedVariableSpecificationStub extends org.omg.CORBA.portable.ObjectImpl implements valviza.gPROMS.ILineariseExtendedVariableSpecification
{

  public valviza.gPROMS.ForeignPathElement[] GetForeignPath ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      // Passing true asks for a reply, so _invoke blocks until the server answers and only then is
      // the reply stream readable.
      org.omg.CORBA.portable.OutputStream $out = _request ("GetForeignPath", true);
      $in = _invoke ($out);
      valviza.gPROMS.ForeignPathElement[] $result;
      $result = valviza.gPROMS.ForeignPathNameHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      // The operation declares no user exceptions, so any exception reply is raised as MARSHAL
      // carrying the reply's repository id; keeping the exception's stream in $in lets the finally
      // block release it.
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // RemarshalException means the ORB wants the request sent again, for example after a
      // location forward, so the whole call is repeated with a fresh request instead of reusing
      // this stream.
      return GetForeignPath ();
    } finally {
      // Runs on every exit, including after a retry, so each reply stream goes back to the ORB.
      _releaseReply ($in);
    }
  } // GetForeignPath

  public void SetForeignPath (valviza.gPROMS.ForeignPathElement[] value)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetForeignPath", true);
      valviza.gPROMS.ForeignPathNameHelper.write ($out, value);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // Whatever the repeated call does is what the caller sees; after it returns, this method
      // falls through and returns too.
      SetForeignPath (value);
    } finally {
      _releaseReply ($in);
    }
  } // SetForeignPath

  public valviza.gPROMS.SPathElement[] GetVariablePath ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetVariablePath", true);
      $in = _invoke ($out);
      valviza.gPROMS.SPathElement[] $result;
      $result = valviza.gPROMS.SPathNameHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetVariablePath ();
    } finally {
      _releaseReply ($in);
    }
  } // GetVariablePath

  public void SetVariablePath (valviza.gPROMS.SPathElement[] value)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetVariablePath", true);
      valviza.gPROMS.SPathNameHelper.write ($out, value);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetVariablePath (value);
    } finally {
      _releaseReply ($in);
    }
  } // SetVariablePath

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
    "IDL:valviza/gPROMS/ILineariseExtendedVariableSpecification:1.0",
    "IDL:valviza/gPROMS/ILineariseVariableSpecification:1.0"};

  /**
   * Hands out a copy so callers can't alter the shared static list, which names the most derived
   * interface first and then its base.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

  private void readObject (java.io.ObjectInputStream s) throws java.io.IOException
  {
    // The stream holds exactly the string that writeObject wrote, so the two methods must keep the
    // same format.
    String str = s.readUTF ();
    String[] args = null;
    java.util.Properties props = null;
    // Null arguments and properties give a default ORB that is used only to turn the string back
    // into a reference; the finally block destroys it.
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
      // writeUTF rejects strings whose encoding exceeds 65535 bytes, so a longer reference string
      // makes serialization fail with UTFDataFormatException.
      String str = orb.object_to_string (this);
      s.writeUTF (str);
    } finally {
      orb.destroy ();
    }
  }
} // class _ILineariseExtendedVariableSpecificationStub

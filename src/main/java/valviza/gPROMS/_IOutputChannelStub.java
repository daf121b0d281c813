package valviza.gPROMS;

/**
 * Client-side stub for IOutputChannel. Each operation marshals its in-arguments in declaration order,
 * invokes the server, then reads the return value and then the out-values in that same order.
 * Holder arguments are out-parameters, except AuthenticationCodeHolder, which is in-out.
 */
public class _IOutputChannelStub extends org.omg.CORBA.portable.ObjectImpl implements valviza.gPROMS.IOutputChannel
{

  public valviza.gPROMS.OutputChannelKind GetOutputChannelKind ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      // The second argument requests a reply, so _invoke blocks until the server answers.
      org.omg.CORBA.portable.OutputStream $out = _request ("GetOutputChannelKind", true);
      $in = _invoke ($out);
      valviza.gPROMS.OutputChannelKind $result;
      // The enum arrives in the helper's encoding, so it is decoded by OutputChannelKindHelper
      // rather than by a primitive read.
      $result = valviza.gPROMS.OutputChannelKindHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // An application exception is not expected for this operation, so only its repository id
      // survives, inside a MARSHAL exception.
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetOutputChannelKind ();
    } finally {
      _releaseReply ($in);
    }
  } // GetOutputChannelKind

  public boolean IsSwitchedOn ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("IsSwitchedOn", true);
      $in = _invoke ($out);
      boolean $result;
      $result = $in.read_boolean ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // A remarshal request re-sends the same call by recursion, and its answer becomes this
      // call's answer.
      return IsSwitchedOn ();
    } finally {
      _releaseReply ($in);
    }
  } // IsSwitchedOn

  public void SetSwitchedOnFlag (boolean switchedOnFlag)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetSwitchedOnFlag", true);
      $out.write_boolean (switchedOnFlag);
      // Although nothing is returned, the call still waits for the reply, so server errors surface
      // here instead of being lost.
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // After the resent call finishes, control leaves through the finally block with no value to
      // pass on.
      SetSwitchedOnFlag (switchedOnFlag);
    } finally {
      _releaseReply ($in);
    }
  } // SetSwitchedOnFlag

  public String GetOutputChannelName ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetOutputChannelName", true);
      $in = _invoke ($out);
      String $result;
      // The reply carries the name as a CORBA string, read back in the same form
      // SetOutputChannelName writes.
      $result = $in.read_string ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetOutputChannelName ();
    } finally {
      _releaseReply ($in);
    }
  } // GetOutputChannelName

  public void SetOutputChannelName (String outputChannelName)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetOutputChannelName", true);
      $out.write_string (outputChannelName);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetOutputChannelName (outputChannelName);
    } finally {
      _releaseReply ($in);
    }
  } // SetOutputChannelName

  public void Destroy ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      // The call waits for the server to confirm, so when this method returns without an exception
      // the server has answered.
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
    "IDL:valviza/gPROMS/IOutputChannel:1.0"};

  public String[] _ids ()
  {
    // A copy is returned so the single repository id in the static array cannot be changed by
    // callers.
    return (String[])__ids.clone ();
  }

  private void readObject (java.io.ObjectInputStream s) throws java.io.IOException
  {
    String str = s.readUTF ();
    String[] args = null;
    java.util.Properties props = null;
    // A temporary ORB turns the stored string back into a reference; this stub adopts its
    // delegate, and the ORB is destroyed afterwards in any case.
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
      // The reference is stored in stringified form, the same text readObject later parses back.
      String str = orb.object_to_string (this);
      s.writeUTF (str);
    } finally {
      orb.destroy ();
    }
  }
} // class _IOutputChannelStub

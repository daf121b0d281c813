/*
 * Forwards ICaseClause operations to a remote object through the ObjectImpl delegate as two-way
 * requests: the enumerator name, the constraint list, the case-switch list, and Destroy. Lists
 * travel as IDL sequences through ConstraintListHelper and CaseSwitchListHelper. SetEnumeratorName
 * is the only operation with a declared user exception: InvalidObjectNameException is decoded and
 * rethrown, while any other application exception becomes MARSHAL. State lives only in the
 * delegate, which the serialization hooks store as a stringified reference.
 */
package valviza.gPROMS;

/**
 * Client-side stub for ICaseClause. Each operation marshals its in-arguments in declaration order,
 * invokes the server, then reads the return value and then the out-values in that same order.
 * Holder arguments are out-parameters, except AuthenticationCodeHolder, which is in-out.
 */
public class _ICaseClauseStub extends org.omg.CORBA.portable.ObjectImpl implements valviza.gPROMS.ICaseClause
{

  public String GetEnumeratorName ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetEnumeratorName", true);
      $in = _invoke ($out);
      String $result;
      $result = $in.read_string ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetEnumeratorName ();
    } finally {
      _releaseReply ($in);
    }
  } // GetEnumeratorName

  /**
   * Writes the name as a CORBA string and waits for the reply. A rejected name comes back as an
   * application exception, not as a return value.
   */
  public void SetEnumeratorName (String sEnumName) throws valviza.gPROMS.InvalidObjectNameException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetEnumeratorName", true);
      $out.write_string (sEnumName);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      // The exception's stream is kept in $in so that finally releases it after the typed
      // exception has been read from it.
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // The reply's repository id is compared with the Helper's id. On a match the exception body
      // is still unread in $in, so the Helper decodes it and the typed exception is thrown to the
      // caller.
      if (_id.equals (valviza.gPROMS.InvalidObjectNameExceptionHelper.id ()))
        throw valviza.gPROMS.InvalidObjectNameExceptionHelper.read ($in);
      // Any other id is unknown to this operation and is reported as MARSHAL carrying that id.
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // A retry resends the same name. A typed exception raised by the retry propagates out of
      // this frame as well.
      SetEnumeratorName (sEnumName);
    } finally {
      _releaseReply ($in);
    }
  } // SetEnumeratorName

  public valviza.gPROMS.IConstraint[] GetConstraints ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetConstraints", true);
      $in = _invoke ($out);
      valviza.gPROMS.IConstraint[] $result;
      // The whole constraint list arrives in one reply and is decoded into an IConstraint array.
      // Changing that array alone sends nothing to the server; the list has to be passed to
      // SetConstraints.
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
      // The entire array is marshalled as one sequence before _invoke, so the request size grows
      // with the number of constraints.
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

  public valviza.gPROMS.ICaseSwitch[] GetCaseSwitches ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetCaseSwitches", true);
      $in = _invoke ($out);
      valviza.gPROMS.ICaseSwitch[] $result;
      // Case switches are decoded the same way as constraints, as one sequence read by
      // CaseSwitchListHelper.
      $result = valviza.gPROMS.CaseSwitchListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetCaseSwitches ();
    } finally {
      _releaseReply ($in);
    }
  } // GetCaseSwitches

  public void SetCaseSwitches (valviza.gPROMS.ICaseSwitch[] value)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetCaseSwitches", true);
      valviza.gPROMS.CaseSwitchListHelper.write ($out, value);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetCaseSwitches (value);
    } finally {
      _releaseReply ($in);
    }
  } // SetCaseSwitches

  /**
   * This operation takes no arguments and returns nothing, but waits for the server's reply. A
   * retry falls through to finally instead of returning early.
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
    "IDL:valviza/gPROMS/ICaseClause:1.0"};

  /**
   * Only ICaseClause's id is listed. A clone is returned so callers cannot change the static
   * array.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

  /**
   * Deserialization restores the remote binding from the stringified reference written by
   * writeObject.
   */
  private void readObject (java.io.ObjectInputStream s) throws java.io.IOException
  {
    String str = s.readUTF ();
    String[] args = null;
    java.util.Properties props = null;
    // The temporary ORB exists only to parse the string and is destroyed in finally on every path.
    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init (args, props);
    try {
      org.omg.CORBA.Object obj = orb.string_to_object (str);
      // Installing the parsed object's delegate routes this stub's later calls to the object the
      // string names.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate ();
      _set_delegate (delegate);
    } finally {
      orb.destroy ();
    }
  }

  /**
   * Serialization stores the stub as its stringified object reference, one UTF string that
   * readObject reads back with readUTF.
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
} // class _ICaseClauseStub

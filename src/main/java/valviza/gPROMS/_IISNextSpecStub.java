/*
 * Forwards calls on a remote IISNextSpec object. Each method writes its operation name and any
 * argument to a request stream, sends it with _invoke, and decodes the reply either with a
 * primitive read or with a helper class. GetAdvances and GetCompletes may raise ISUnitsException,
 * which is recognised by comparing the reply's repository id; every other user exception becomes
 * MARSHAL. A RemarshalException restarts the same method with a new request. Serialization stores
 * only a stringified reference, so a deserialized stub reaches the same server object.
 */
package valviza.gPROMS;

/**
 * Client-side stub for IISNextSpec. Each operation marshals its in-arguments in declaration order,
 * invokes the server, then reads the return value and then the out-values in that same order.
 * Holder arguments are out-parameters, except AuthenticationCodeHolder, which is in-out.
 */
public class _IISNextSpecStub extends org.omg.CORBA.portable.ObjectImpl implements valviza.gPROMS.IISNextSpec
{

  /**
   * Decodes a sequence of IISAlgElementary references with ISNextElementaryListHelper. Unlike
   * GetAdvances and GetCompletes, it declares no user exception, so any ApplicationException here
   * ends in MARSHAL.
   */
  public valviza.gPROMS.IISAlgElementary[] GetElementaryTasks ()
  {
    // $in starts as null so the finally block has a defined value even when the call fails before
    // any reply stream exists.
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      // true requests a two-way call; the returned stream is where arguments would go, and this
      // operation has none.
      org.omg.CORBA.portable.OutputStream $out = _request ("GetElementaryTasks", true);
      $in = _invoke ($out);
      valviza.gPROMS.IISAlgElementary[] $result;
      // The helper reads the sequence length and then each element from the reply, so the array's
      // size is set by the server's data.
      $result = valviza.gPROMS.ISNextElementaryListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      // The server's exception body is read from this stream, so it replaces $in before the id is
      // examined.
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetElementaryTasks ();
    } finally {
      _releaseReply ($in);
    }
  } // GetElementaryTasks

  /**
   * The reply decodes as IISAdvance references through ISAdvanceListHelper; an ISUnitsException
   * raised by the server reaches the caller as its checked Java type.
   */
  public valviza.gPROMS.IISAdvance[] GetAdvances () throws valviza.gPROMS.ISUnitsException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetAdvances", true);
      $in = _invoke ($out);
      valviza.gPROMS.IISAdvance[] $result;
      $result = valviza.gPROMS.ISAdvanceListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // Only the exact repository id of ISUnitsException is unpacked. An id naming any other
      // exception type is not decoded; it becomes the message of a MARSHAL instead.
      if (_id.equals (valviza.gPROMS.ISUnitsExceptionHelper.id ()))
        throw valviza.gPROMS.ISUnitsExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // The retry builds the request again from scratch; with no arguments, only the operation
      // name is re-sent.
      return GetAdvances ();
    } finally {
      _releaseReply ($in);
    }
  } // GetAdvances

  /**
   * Same control flow as GetAdvances, but the result is decoded with ISCompleteListHelper into
   * IISComplete references.
   */
  public valviza.gPROMS.IISComplete[] GetCompletes () throws valviza.gPROMS.ISUnitsException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetCompletes", true);
      $in = _invoke ($out);
      valviza.gPROMS.IISComplete[] $result;
      $result = valviza.gPROMS.ISCompleteListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // The same id test as in GetAdvances, so both operations report ISUnitsException in the same
      // way.
      if (_id.equals (valviza.gPROMS.ISUnitsExceptionHelper.id ()))
        throw valviza.gPROMS.ISUnitsExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetCompletes ();
    } finally {
      // Releasing here also covers the exception path, where $in was reassigned to the exception's
      // stream.
      _releaseReply ($in);
    }
  } // GetCompletes

  /**
   * The enum type lives in IISEntityPackage, the Java package that holds types declared inside
   * IISEntity, which is one of the ids this stub claims.
   */
  public valviza.gPROMS.IISEntityPackage.ISEntityKind GetISEntityKind ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetISEntityKind", true);
      $in = _invoke ($out);
      valviza.gPROMS.IISEntityPackage.ISEntityKind $result;
      $result = valviza.gPROMS.IISEntityPackage.ISEntityKindHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetISEntityKind ();
    } finally {
      _releaseReply ($in);
    }
  } // GetISEntityKind

  /**
   * read_string decodes exactly one string, which is the whole reply body.
   */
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

  /**
   * No arguments and no result. Because Destroy declares no user exception, any
   * ApplicationException still ends in MARSHAL.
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
      // The retry re-sends Destroy as a new request; this attempt never received a reply to read.
      Destroy ();
    } finally {
      _releaseReply ($in);
    }
  } // Destroy

  /**
   * Decoded with one read_string from a reply that carries nothing else.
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

  /**
   * description is the sole in-argument; GetDescription reads a string back in the same encoding.
   */
  public void SetDescription (String description)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetDescription", true);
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
   * The IDL long result maps to Java int and is read with read_long.
   */
  public int GetUniqueId ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetUniqueId", true);
      $in = _invoke ($out);
      int $result;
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

  /**
   * write_long accepts any int, for example -1 or Integer.MIN_VALUE, and this stub passes it on
   * without a check.
   */
  public void SetLineNo (int value)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetLineNo", true);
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

  /**
   * GetEntityLineNo and SetEntityLineNo use their own operation names, distinct from GetLineNo and
   * SetLineNo, though all four use 32-bit encoding.
   */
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

  /**
   * Reads the entity name as a plain string; SetEntityName below sends a string in the same
   * encoding.
   */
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

  /**
   * value is written as one IDL string and is the only thing in the request body.
   */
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

  /**
   * The entity type comes back as a string, not as the ISEntityKind enum that GetISEntityKind
   * returns.
   */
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

  /**
   * A single boolean in the reply; no user exception is declared.
   */
  public boolean IsLocked ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("IsLocked", true);
      $in = _invoke ($out);
      boolean $result;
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

  /**
   * Sends flag as one IDL boolean; the reply is not read.
   */
  public void SetLocked (boolean flag)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetLocked", true);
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

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:valviza/gPROMS/IISNextSpec:1.0",
    "IDL:valviza/gPROMS/IISEntity:1.0",
    "IDL:valviza/gPROMS/IEntity:1.0",
    "IDL:valviza/gPROMS/IReference:1.0"};

  /**
   * Hands out a copy so the shared static id array stays unchanged; the ids run from IISNextSpec
   * down through IISEntity, IEntity and IReference.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

  /**
   * Rebuilds the stub from the string that writeObject stored; the readUTF here must match
   * writeUTF there.
   */
  private void readObject (java.io.ObjectInputStream s) throws java.io.IOException
  {
    String str = s.readUTF ();
    String[] args = null;
    java.util.Properties props = null;
    // Null args and properties give a default ORB used only to resolve the string.
    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init (args, props);
    try {
      org.omg.CORBA.Object obj = orb.string_to_object (str);
      // Takes over the resolved object's delegate, so this stub's calls go to the remote object
      // the string names.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate ();
      _set_delegate (delegate);
    } finally {
      // The temporary ORB is destroyed even when string_to_object or the cast fails.
      orb.destroy ();
    }
  }

  /**
   * Writes only the stringified reference, never the delegate, so the serialized form is a single
   * UTF string.
   */
  private void writeObject (java.io.ObjectOutputStream s) throws java.io.IOException
  {
    String[] args = null;
    java.util.Properties props = null;
    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init (args, props);
    try {
      // object_to_string yields the textual form of this stub's reference, which readObject later
      // turns back into a delegate.
      String str = orb.object_to_string (this);
      s.writeUTF (str);
    } finally {
      orb.destroy ();
    }
  }
} // class _IISNextSpecStub

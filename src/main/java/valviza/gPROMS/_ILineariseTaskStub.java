/*
 * Forwards every operation of a remote linearise task to a server through the ORB delegate held by
 * ObjectImpl, including the operations the task inherits from the foreign, elementary and
 * scheduled task and reference interfaces. Each method opens a two-way request named after the
 * operation, writes its arguments in parameter order with the matching helper or primitive writer,
 * invokes, decodes the reply and releases the reply stream in its finally block. The input and
 * output variable lists share one list helper, so both directions and both lists travel in the
 * same layout. The stub keeps no state apart from the delegate, so every getter asks the server
 * again. Java serialization stores the stub as a stringified reference and rebinds it through a
 * temporary ORB.
 */
package valviza.gPROMS;

/**
 * Client-side stub for ILineariseTask. Each operation marshals its in-arguments in declaration order,
 * invokes the server, then reads the return value and then the out-values in that same order.
 * Holder arguments are out-parameters, except AuthenticationCodeHolder, which is in-out.
 */
public class _ILineariseTaskStub extends org.omg.CORBA.portable.ObjectImpl implements valviza.gPROMS.ILineariseTask
{

  public valviza.gPROMS.ILineariseVariableSpecification[] GetInputVariables ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      // The server dispatches on this exact operation name; true requests a reply, so _invoke
      // waits for the server to answer before the list is decoded.
      org.omg.CORBA.portable.OutputStream $out = _request ("GetInputVariables", true);
      $in = _invoke ($out);
      valviza.gPROMS.ILineariseVariableSpecification[] $result;
      // The same list helper decodes this reply, encodes SetInputVariables and handles both
      // output-variable calls, so all four share one layout.
      $result = valviza.gPROMS.LineariseVariableSpecificationListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // No user exceptions are declared for this operation, so any exception reply is raised as
      // MARSHAL with the reply's repository id, and its stream is kept in $in so it can be
      // released.
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // When the ORB asks for the request to be resent, the call starts over with a new request;
      // the finally block still releases the stream from the first attempt.
      return GetInputVariables ();
    } finally {
      _releaseReply ($in);
    }
  } // GetInputVariables

  public void SetInputVariables (valviza.gPROMS.ILineariseVariableSpecification[] value)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetInputVariables", true);
      // The whole array is the only request argument, so nothing follows it in the request body.
      valviza.gPROMS.LineariseVariableSpecificationListHelper.write ($out, value);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // The retry sends the same array again, not a copy taken at the first attempt, so changes
      // made to it in between would be sent.
      SetInputVariables (value);
    } finally {
      _releaseReply ($in);
    }
  } // SetInputVariables

  public valviza.gPROMS.ILineariseVariableSpecification[] GetOutputVariables ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetOutputVariables", true);
      $in = _invoke ($out);
      valviza.gPROMS.ILineariseVariableSpecification[] $result;
      $result = valviza.gPROMS.LineariseVariableSpecificationListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetOutputVariables ();
    } finally {
      _releaseReply ($in);
    }
  } // GetOutputVariables

  public void SetOutputVariables (valviza.gPROMS.ILineariseVariableSpecification[] value)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetOutputVariables", true);
      valviza.gPROMS.LineariseVariableSpecificationListHelper.write ($out, value);
      // Even with nothing to return, the call waits for the reply because the request is two-way,
      // so on return the server has handled the list.
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetOutputVariables (value);
    } finally {
      _releaseReply ($in);
    }
  } // SetOutputVariables

  public valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKind GetElementaryTaskKind ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetElementaryTaskKind", true);
      $in = _invoke ($out);
      valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKind $result;
      // Enum values travel as their position in the enum, so client and server must list the
      // elementary task kinds in the same order.
      $result = valviza.gPROMS.IElementaryTaskPackage.ElementaryTaskKindHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetElementaryTaskKind ();
    } finally {
      _releaseReply ($in);
    }
  } // GetElementaryTaskKind

  public valviza.gPROMS.IScheduledTaskPackage.ScheduledTaskKind GetScheduledTaskKind ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetScheduledTaskKind", true);
      $in = _invoke ($out);
      valviza.gPROMS.IScheduledTaskPackage.ScheduledTaskKind $result;
      // Decoded the same way as the elementary kind, from the scheduled task kind's own member
      // order.
      $result = valviza.gPROMS.IScheduledTaskPackage.ScheduledTaskKindHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetScheduledTaskKind ();
    } finally {
      _releaseReply ($in);
    }
  } // GetScheduledTaskKind

  public String GetStringRepresentation ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetStringRepresentation", true);
      $in = _invoke ($out);
      String $result;
      // read_string decodes the CORBA string in the reply; no other data follows it.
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

  public valviza.gPROMS.IScheduledTaskPackage.ExecutingMessage[] GetExecutingAliasMessageList (boolean alias)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetExecutingAliasMessageList", true);
      // The flag is written first because the server reads arguments in declaration order;
      // swapping it with anything later would garble the request.
      $out.write_boolean (alias);
      $in = _invoke ($out);
      valviza.gPROMS.IScheduledTaskPackage.ExecutingMessage[] $result;
      $result = valviza.gPROMS.IScheduledTaskPackage.ExecutingMessageListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // The retry passes the same flag, so the repeated request selects the same list as the first
      // attempt.
      return GetExecutingAliasMessageList (alias);
    } finally {
      _releaseReply ($in);
    }
  } // GetExecutingAliasMessageList

  public void AddExecutingAliasMessage (boolean alias, valviza.gPROMS.IScheduledTaskPackage.ExecutingMessage message)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("AddExecutingAliasMessage", true);
      $out.write_boolean (alias);
      // The message follows the flag, matching the parameter order; both go into one request, so
      // the server gets the flag and the message together.
      valviza.gPROMS.IScheduledTaskPackage.ExecutingMessageHelper.write ($out, message);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // Repeating the request here can deliver the message to the server more than once if the
      // first attempt already reached it.
      AddExecutingAliasMessage (alias, message);
    } finally {
      _releaseReply ($in);
    }
  } // AddExecutingAliasMessage

  public void Destroy ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      // Destroy sends no arguments and reads no result, but it still waits for the server's reply
      // before returning.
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

  public int GetLineNo ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetLineNo", true);
      $in = _invoke ($out);
      int $result;
      // read_long decodes a 32-bit CORBA long, which matches Java int exactly, so no narrowing or
      // range check is needed.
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

  public void SetLineNo (int value)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetLineNo", true);
      // Any int, negative or zero included, is sent unchanged as a 32-bit CORBA long.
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

  public int GetEntityLineNo ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetEntityLineNo", true);
      $in = _invoke ($out);
      int $result;
      // Read as a 32-bit CORBA long, in the same way as GetLineNo.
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
      // Written the same way as SetLineNo, so the full int range passes through.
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

  public void SetEntityName (String value)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetEntityName", true);
      // The name is written as a CORBA string and is the only argument.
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
      // Same encoding as SetEntityName; only the operation name differs.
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

  public boolean IsLocked ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("IsLocked", true);
      $in = _invoke ($out);
      boolean $result;
      // read_boolean decodes one CORBA boolean from the reply.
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

  public void SetLocked (boolean flag)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetLocked", true);
      // The lock state lives on the server, so a later IsLocked reads it back with another remote
      // call instead of from this stub.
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
    "IDL:valviza/gPROMS/ILineariseTask:1.0",
    "IDL:valviza/gPROMS/IForeignTask:1.0",
    "IDL:valviza/gPROMS/IElementaryTask:1.0",
    "IDL:valviza/gPROMS/IScheduledTask:1.0",
    "IDL:valviza/gPROMS/IReference:1.0"};

  /**
   * Returns a copy so the shared static list stays unchanged; it names the task interface first,
   * then each interface it derives from.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

  private void readObject (java.io.ObjectInputStream s) throws java.io.IOException
  {
    // Reads exactly what writeObject wrote with writeUTF, so the two must stay in step.
    String str = s.readUTF ();
    String[] args = null;
    java.util.Properties props = null;
    // A default ORB is made only to turn the string back into a reference; the finally block
    // destroys it even when the conversion throws.
    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init (args, props);
    try {
      org.omg.CORBA.Object obj = orb.string_to_object (str);
      // The cast needs the resolved object to be an ObjectImpl; taking over its delegate makes
      // this stub address the same remote object.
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
      // The reference string is built from this stub's delegate, and the ORB is only a converter
      // that the finally block destroys.
      String str = orb.object_to_string (this);
      // writeUTF rejects a string whose encoding exceeds 65535 bytes, and then serialization fails
      // with UTFDataFormatException.
      s.writeUTF (str);
    } finally {
      orb.destroy ();
    }
  }
} // class _ILineariseTaskStub

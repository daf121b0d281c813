/*
 * Sends each method call on a remote enumerated-distribution object over CORBA and returns the
 * decoded reply. Every method builds a request named after itself, writes any argument, sends it
 * through the delegate inherited from ObjectImpl, and reads the result with the matching Helper or
 * a primitive read. That delegate is the only state the methods share, and none of them needs
 * another to be called first. A server exception in a reply becomes a MARSHAL error, and a
 * remarshal request from the ORB reissues the same call. The two serialization hooks carry the
 * reference as a stringified object reference.
 */
package valviza.gPROMS;

/**
 * Client-side stub for IModelEnumeratedDistribution. Each operation marshals its in-arguments in declaration order,
 * invokes the server, then reads the return value and then the out-values in that same order.
 * Holder arguments are out-parameters, except AuthenticationCodeHolder, which is in-out.
 */
public class _IModelEnumeratedDistributionStub extends org.omg.CORBA.portable.ObjectImpl implements valviza.gPROMS.IModelEnumeratedDistribution
{

  public valviza.gPROMS.IExpression GetOrderedSet ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      // The true flag asks for a reply, so _invoke waits for the server's answer; this operation
      // writes no arguments into the request.
      org.omg.CORBA.portable.OutputStream $out = _request ("GetOrderedSet", true);
      $in = _invoke ($out);
      valviza.gPROMS.IExpression $result;
      // The reply body holds only the returned object reference, which IExpressionHelper decodes.
      $result = valviza.gPROMS.IExpressionHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      // No user exceptions are declared here, so any ApplicationException is rethrown as MARSHAL
      // carrying the exception's repository id; keeping its stream in $in lets the finally block
      // release it.
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // The ORB asked for the request to be sent again, so the method recurses with the same
      // arguments until a reply or a different exception ends it.
      return GetOrderedSet ();
    } finally {
      // Runs on every path; $in is still null when _invoke threw before a reply stream was
      // obtained.
      _releaseReply ($in);
    }
  } // GetOrderedSet

  public void SetOrderedSet (valviza.gPROMS.IExpression theExpression)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetOrderedSet", true);
      // The argument goes into the stream after the header built by _request and before _invoke
      // sends it.
      valviza.gPROMS.IExpressionHelper.write ($out, theExpression);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // After the retried call completes, control leaves the catch and this void method returns
      // normally.
      SetOrderedSet (theExpression);
    } finally {
      _releaseReply ($in);
    }
  } // SetOrderedSet

  public valviza.gPROMS.IModelDistributionPackage.ModelDistributionKind GetModelDistributionKind ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetModelDistributionKind", true);
      $in = _invoke ($out);
      valviza.gPROMS.IModelDistributionPackage.ModelDistributionKind $result;
      $result = valviza.gPROMS.IModelDistributionPackage.ModelDistributionKindHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetModelDistributionKind ();
    } finally {
      _releaseReply ($in);
    }
  } // GetModelDistributionKind

  public boolean IsDiscrete ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("IsDiscrete", true);
      $in = _invoke ($out);
      boolean $result;
      // The reply is a single CORBA boolean.
      $result = $in.read_boolean ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return IsDiscrete ();
    } finally {
      _releaseReply ($in);
    }
  } // IsDiscrete

  public void SetNameSuggestion (valviza.gPROMS.IExpressionReferenceNode theNameSuggestion)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetNameSuggestion", true);
      valviza.gPROMS.IExpressionReferenceNodeHelper.write ($out, theNameSuggestion);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetNameSuggestion (theNameSuggestion);
    } finally {
      _releaseReply ($in);
    }
  } // SetNameSuggestion

  public valviza.gPROMS.IExpressionReferenceNode GetNameSuggestion ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetNameSuggestion", true);
      $in = _invoke ($out);
      valviza.gPROMS.IExpressionReferenceNode $result;
      $result = valviza.gPROMS.IExpressionReferenceNodeHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetNameSuggestion ();
    } finally {
      _releaseReply ($in);
    }
  } // GetNameSuggestion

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
    "IDL:valviza/gPROMS/IModelEnumeratedDistribution:1.0",
    "IDL:valviza/gPROMS/IModelDistribution:1.0"};

  public String[] _ids ()
  {
    // Returns a copy so callers cannot alter the shared static array; the most-derived interface
    // id comes first, followed by its base.
    return (String[])__ids.clone ();
  }

  private void readObject (java.io.ObjectInputStream s) throws java.io.IOException
  {
    // The stream holds one modified-UTF string, the stringified reference written by writeObject.
    String str = s.readUTF ();
    String[] args = null;
    java.util.Properties props = null;
    // A temporary ORB, built with no arguments or properties, is used only to turn the string back
    // into an object reference.
    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init (args, props);
    try {
      org.omg.CORBA.Object obj = orb.string_to_object (str);
      // Only the parsed reference's delegate is kept, so this stub takes over its connection.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate ();
      _set_delegate (delegate);
    } finally {
      // The temporary ORB is destroyed whether or not parsing succeeded.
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
      // writeUTF throws UTFDataFormatException when the encoded string exceeds 65535 bytes, so a
      // very long reference fails to serialize.
      s.writeUTF (str);
    } finally {
      orb.destroy ();
    }
  }
} // class _IModelEnumeratedDistributionStub

/*
 * Forwards each IModelDiscreteDistribution call to a remote object over CORBA. Every method opens
 * a two-way request named after itself, writes any argument with the matching Helper or primitive
 * writer, sends it with _invoke, and decodes the reply. All methods share one shape: an
 * ApplicationException becomes a MARSHAL carrying the reported repository id, a RemarshalException
 * repeats the whole call, and the finally block hands the reply stream back to the ORB. The only
 * state is the delegate inherited from ObjectImpl, which readObject rebuilds from the stringified
 * reference that writeObject wrote.
 */
package valviza.gPROMS;

/**
 * Client-side stub for IModelDiscreteDistribution. Each operation marshals its in-arguments in declaration order,
 * invokes the server, then reads the return value and then the out-values in that same order.
 * Holder arguments are out-parameters, except AuthenticationCodeHolder, which is in-out.
 */
public class _IModelDiscreteDistributionStub extends org.omg.CORBA.portable.ObjectImpl implements valviza.gPROMS.IModelDiscreteDistribution
{

  /**
   * Takes no arguments, so the request carries only the operation name, and the reply body is a
   * single boolean.
   */
  public boolean IsDefaultOneBased ()
  {
    // Declared outside the try so that finally can release whichever reply stream ends up here,
    // whether it came from _invoke or from an ApplicationException; if _invoke throws anything
    // else, it stays null.
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      // Passing true asks for a reply, so _invoke blocks until the server answers and then returns
      // the reply stream.
      org.omg.CORBA.portable.OutputStream $out = _request ("IsDefaultOneBased", true);
      $in = _invoke ($out);
      boolean $result;
      $result = $in.read_boolean ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      // The exception's stream is kept only so that finally releases it, and its body is never
      // read. The id goes into a MARSHAL because the method declares no user exceptions it could
      // be mapped to.
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // The ORB signals that the request must be sent again; the recursive call builds a fresh
      // request and returns that call's result.
      return IsDefaultOneBased ();
    } finally {
      _releaseReply ($in);
    }
  } // IsDefaultOneBased

  public valviza.gPROMS.IExpression GetLowerBound ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetLowerBound", true);
      $in = _invoke ($out);
      valviza.gPROMS.IExpression $result;
      // IExpressionHelper.read decodes an object reference into an IExpression proxy. No getter
      // caches its result, so every call is a separate round trip.
      $result = valviza.gPROMS.IExpressionHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetLowerBound ();
    } finally {
      _releaseReply ($in);
    }
  } // GetLowerBound

  public void SetLowerBound (valviza.gPROMS.IExpression lowerBound)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetLowerBound", true);
      // The argument must be written after _request and before _invoke, because _invoke sends
      // whatever the stream holds at that point.
      valviza.gPROMS.IExpressionHelper.write ($out, lowerBound);
      $in = _invoke ($out);
      // A void operation still waits for the reply, so a failure reported by the server reaches
      // the caller as an exception here.
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // Unlike the getters, the retry returns nothing and control falls through to finally, where
      // this frame's $in is still null because _invoke threw before assigning it.
      SetLowerBound (lowerBound);
    } finally {
      _releaseReply ($in);
    }
  } // SetLowerBound

  public valviza.gPROMS.IExpression GetUpperBound ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetUpperBound", true);
      $in = _invoke ($out);
      valviza.gPROMS.IExpression $result;
      $result = valviza.gPROMS.IExpressionHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetUpperBound ();
    } finally {
      _releaseReply ($in);
    }
  } // GetUpperBound

  public void SetUpperBound (valviza.gPROMS.IExpression upperBound)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetUpperBound", true);
      valviza.gPROMS.IExpressionHelper.write ($out, upperBound);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetUpperBound (upperBound);
    } finally {
      _releaseReply ($in);
    }
  } // SetUpperBound

  public valviza.gPROMS.IModelDistributionPackage.ModelDistributionKind GetModelDistributionKind ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetModelDistributionKind", true);
      $in = _invoke ($out);
      valviza.gPROMS.IModelDistributionPackage.ModelDistributionKind $result;
      // The enum travels as its index, and the Helper maps that index back to a
      // ModelDistributionKind constant.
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
      // The reference node is sent as an object reference, which is the same kind of value that
      // GetNameSuggestion reads back.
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

  /**
   * Sends the Destroy request and changes nothing on the stub itself, so the delegate is kept and
   * later calls on this stub still send requests.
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
    "IDL:valviza/gPROMS/IModelDiscreteDistribution:1.0",
    "IDL:valviza/gPROMS/IModelDistribution:1.0"};

  /**
   * Returns a copy so that a caller changing the array cannot alter the static list shared by
   * every stub. The first id is this interface's, followed by the other interface this stub
   * answers to in type checks.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

  /**
   * Restores a deserialized stub by turning the string written by writeObject back into an object
   * reference and adopting that reference's delegate, so that calls can be issued again.
   */
  private void readObject (java.io.ObjectInputStream s) throws java.io.IOException
  {
    // Must read exactly what writeObject wrote: one UTF string and nothing else.
    String str = s.readUTF ();
    String[] args = null;
    java.util.Properties props = null;
    // Null args and properties give an ORB with default settings, created just for this
    // conversion.
    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init (args, props);
    try {
      org.omg.CORBA.Object obj = orb.string_to_object (str);
      // The resolved object is cast to ObjectImpl, and only its delegate is kept.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate ();
      _set_delegate (delegate);
    } finally {
      // The temporary ORB is destroyed whether the conversion succeeds or fails.
      orb.destroy ();
    }
  }

  /**
   * Writes the stub as a single stringified object reference, which is all that readObject reads
   * back.
   */
  private void writeObject (java.io.ObjectOutputStream s) throws java.io.IOException
  {
    String[] args = null;
    java.util.Properties props = null;
    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init (args, props);
    try {
      // writeUTF limits the encoded string to 65535 bytes and throws UTFDataFormatException for
      // anything longer.
      String str = orb.object_to_string (this);
      s.writeUTF (str);
    } finally {
      orb.destroy ();
    }
  }
} // class _IModelDiscreteDistributionStub

/*
 * Forwards every operation of a remote integral-distributed-operator object through the CORBA
 * portable stub API. Each method opens a two-way request named after the operation and writes its
 * argument with the matching Helper or stream primitive before invoking. Getters then decode the
 * reply before the reply stream is released. The get/set pairs cover the distribution domain, the
 * lower and upper limits, the iterator name and kind, and the target model distribution and
 * scopes; Destroy and the operator-kind query complete the set. The stub keeps no state of its own
 * beyond the delegate inherited from ObjectImpl, so calls may come in any order, and Java
 * serialization carries that delegate as a stringified object reference.
 */
package valviza.gPROMS;

/**
 * Client-side stub for IIntegralDistributedOperator. Each operation marshals its in-arguments in declaration order,
 * invokes the server, then reads the return value and then the out-values in that same order.
 * Holder arguments are out-parameters, except AuthenticationCodeHolder, which is in-out.
 */
public class _IIntegralDistributedOperatorStub extends org.omg.CORBA.portable.ObjectImpl implements valviza.gPROMS.IIntegralDistributedOperator
{

  public valviza.gPROMS.SPathElement[] GetDistributionDomain ()
  {
    // $in starts as null so that the finally block can release the reply even when _invoke throws
    // before any reply stream exists.
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      // Passing true asks for a reply. Every operation here is two-way, which is why each one
      // waits on _invoke and then reads or at least releases a reply.
      org.omg.CORBA.portable.OutputStream $out = _request ("GetDistributionDomain", true);
      $in = _invoke ($out);
      valviza.gPROMS.SPathElement[] $result;
      // The result has to be decoded here, inside the try, because the finally block releases the
      // reply stream afterwards. SPathNameHelper reads one path as an array of SPathElement.
      $result = valviza.gPROMS.SPathNameHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      // This operation declares no user exceptions, so any application exception is unexpected.
      // Its reply stream is kept so that finally still releases it, and its repository ID becomes
      // the MARSHAL message.
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // The ORB has asked for the request to be sent again. The method calls itself, which builds
      // a fresh request, and returns whatever that retry yields.
      return GetDistributionDomain ();
    } finally {
      // Runs on every path, including the retry path, so each attempt releases its own reply
      // stream, or null when no reply arrived.
      _releaseReply ($in);
    }
  } // GetDistributionDomain

  public void SetDistributionDomain (valviza.gPROMS.SPathElement[] distributionDomain)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetDistributionDomain", true);
      // The argument must be written into the request stream before _invoke, because the stream is
      // sent as it stands at that point.
      valviza.gPROMS.SPathNameHelper.write ($out, distributionDomain);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // Void operations retry the same way and then fall out of the catch, so the method completes
      // once the retried call returns.
      SetDistributionDomain (distributionDomain);
    } finally {
      _releaseReply ($in);
    }
  } // SetDistributionDomain

  public valviza.gPROMS.IExpression GetLowerLimit ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetLowerLimit", true);
      $in = _invoke ($out);
      valviza.gPROMS.IExpression $result;
      // IExpressionHelper decodes the IExpression held in the reply.
      $result = valviza.gPROMS.IExpressionHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetLowerLimit ();
    } finally {
      _releaseReply ($in);
    }
  } // GetLowerLimit

  public void SetLowerLimit (valviza.gPROMS.IExpression start)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetLowerLimit", true);
      // The start expression is written with the same helper that GetLowerLimit reads with, so the
      // two operations exchange values in the same form.
      valviza.gPROMS.IExpressionHelper.write ($out, start);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetLowerLimit (start);
    } finally {
      _releaseReply ($in);
    }
  } // SetLowerLimit

  public valviza.gPROMS.IExpression GetUpperLimit ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetUpperLimit", true);
      $in = _invoke ($out);
      valviza.gPROMS.IExpression $result;
      // Decoded exactly like the lower limit; the two getters differ only in the operation name
      // they send.
      $result = valviza.gPROMS.IExpressionHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetUpperLimit ();
    } finally {
      _releaseReply ($in);
    }
  } // GetUpperLimit

  public void SetUpperLimit (valviza.gPROMS.IExpression end)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetUpperLimit", true);
      // The end expression is the only argument, so it is the whole request body after the
      // operation header.
      valviza.gPROMS.IExpressionHelper.write ($out, end);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetUpperLimit (end);
    } finally {
      _releaseReply ($in);
    }
  } // SetUpperLimit

  public valviza.gPROMS.IIntegralOperatorPackage.IntegralOperatorKind GetIntegralOperatorKind ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetIntegralOperatorKind", true);
      $in = _invoke ($out);
      valviza.gPROMS.IIntegralOperatorPackage.IntegralOperatorKind $result;
      // The kind is an enum declared in IIntegralOperatorPackage and is decoded by its own helper.
      $result = valviza.gPROMS.IIntegralOperatorPackage.IntegralOperatorKindHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetIntegralOperatorKind ();
    } finally {
      _releaseReply ($in);
    }
  } // GetIntegralOperatorKind

  public void Destroy ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("Destroy", true);
      // Destroy sends no arguments and reads nothing, but it still waits for the reply, so a
      // system exception from the server reaches the caller.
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

  public String GetIterator ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetIterator", true);
      $in = _invoke ($out);
      String $result;
      // The iterator is a plain string read directly from the stream, so no Helper is involved.
      $result = $in.read_string ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetIterator ();
    } finally {
      _releaseReply ($in);
    }
  } // GetIterator

  public void SetIterator (String value)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetIterator", true);
      // The iterator name is written directly as a CORBA string, mirroring the read_string in
      // GetIterator.
      $out.write_string (value);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetIterator (value);
    } finally {
      _releaseReply ($in);
    }
  } // SetIterator

  public valviza.gPROMS.IteratorKind GetIteratorKind ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetIteratorKind", true);
      $in = _invoke ($out);
      valviza.gPROMS.IteratorKind $result;
      // IteratorKindHelper decodes the same enum that SetIteratorKind writes.
      $result = valviza.gPROMS.IteratorKindHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetIteratorKind ();
    } finally {
      _releaseReply ($in);
    }
  } // GetIteratorKind

  public void SetIteratorKind (valviza.gPROMS.IteratorKind value)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetIteratorKind", true);
      valviza.gPROMS.IteratorKindHelper.write ($out, value);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetIteratorKind (value);
    } finally {
      _releaseReply ($in);
    }
  } // SetIteratorKind

  public valviza.gPROMS.IModelDistribution GetTargetModelDistribution ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetTargetModelDistribution", true);
      $in = _invoke ($out);
      valviza.gPROMS.IModelDistribution $result;
      // The target model distribution comes back through IModelDistributionHelper.
      $result = valviza.gPROMS.IModelDistributionHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetTargetModelDistribution ();
    } finally {
      _releaseReply ($in);
    }
  } // GetTargetModelDistribution

  public void SetTargetModelDistribution (valviza.gPROMS.IModelDistribution value)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetTargetModelDistribution", true);
      valviza.gPROMS.IModelDistributionHelper.write ($out, value);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetTargetModelDistribution (value);
    } finally {
      _releaseReply ($in);
    }
  } // SetTargetModelDistribution

  public valviza.gPROMS.SPathElement[][] GetTargetNestedWithinScopes ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetTargetNestedWithinScopes", true);
      $in = _invoke ($out);
      valviza.gPROMS.SPathElement[][] $result;
      // SPathListHelper reads a list of paths into a two-dimensional array, one SPathElement[] per
      // scope.
      $result = valviza.gPROMS.SPathListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetTargetNestedWithinScopes ();
    } finally {
      _releaseReply ($in);
    }
  } // GetTargetNestedWithinScopes

  public void SetTargetNestedWithinScopes (valviza.gPROMS.SPathElement[][] value)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetTargetNestedWithinScopes", true);
      // The outer array is the list and each inner array is one path, matching what
      // GetTargetNestedWithinScopes reads back.
      valviza.gPROMS.SPathListHelper.write ($out, value);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetTargetNestedWithinScopes (value);
    } finally {
      _releaseReply ($in);
    }
  } // SetTargetNestedWithinScopes

  public valviza.gPROMS.SPathElement[] GetTargetDistributionScope ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetTargetDistributionScope", true);
      $in = _invoke ($out);
      valviza.gPROMS.SPathElement[] $result;
      // A single path, read with the same SPathNameHelper that the distribution domain uses.
      $result = valviza.gPROMS.SPathNameHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetTargetDistributionScope ();
    } finally {
      _releaseReply ($in);
    }
  } // GetTargetDistributionScope

  public void SetTargetDistributionScope (valviza.gPROMS.SPathElement[] value)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetTargetDistributionScope", true);
      // Written with SPathNameHelper, so the value must have the same single-path shape that the
      // getter returns.
      valviza.gPROMS.SPathNameHelper.write ($out, value);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetTargetDistributionScope (value);
    } finally {
      _releaseReply ($in);
    }
  } // SetTargetDistributionScope

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:valviza/gPROMS/IIntegralDistributedOperator:1.0",
    "IDL:valviza/gPROMS/IIntegralSimpleOperator:1.0",
    "IDL:valviza/gPROMS/IIntegralOperator:1.0",
    "IDL:valviza/gPROMS/IIteration:1.0"};

  /**
   * Returns a copy so callers cannot alter the shared static list. The list names this interface
   * first, followed by the other repository IDs the stub reports.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

  private void readObject (java.io.ObjectInputStream s) throws java.io.IOException
  {
    // The serialized form is only the string that writeObject stores, so this single UTF read is
    // the whole layout.
    String str = s.readUTF ();
    String[] args = null;
    java.util.Properties props = null;
    // A temporary ORB with default settings turns the string back into a reference. Only that
    // reference's delegate is kept and installed on this stub.
    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init (args, props);
    try {
      org.omg.CORBA.Object obj = orb.string_to_object (str);
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate ();
      _set_delegate (delegate);
    } finally {
      // The temporary ORB is destroyed on every path, including when string_to_object fails.
      orb.destroy ();
    }
  }

  private void writeObject (java.io.ObjectOutputStream s) throws java.io.IOException
  {
    String[] args = null;
    java.util.Properties props = null;
    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init (args, props);
    try {
      // object_to_string works through this stub's delegate, so the stub must already be bound to
      // one before it can be serialized.
      String str = orb.object_to_string (this);
      s.writeUTF (str);
    } finally {
      // As in readObject, the ORB created for the conversion is torn down even if writing the
      // string fails.
      orb.destroy ();
    }
  }
} // class _IIntegralDistributedOperatorStub

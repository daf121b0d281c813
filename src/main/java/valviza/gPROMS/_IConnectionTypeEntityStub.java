/*
 * Proxies every operation of a remote entity over CORBA. Each public method opens a two-way
 * request named after itself, writes its arguments with primitive stream calls or the matching
 * Helper classes, sends the request with _invoke, and decodes the reply with another Helper. The
 * methods keep no state of their own: all transport goes through the delegate inherited from
 * ObjectImpl, which readObject restores from a stringified reference. A user exception id that the
 * method declares is rethrown as that typed exception, and any other id becomes MARSHAL. A
 * RemarshalException makes the method call itself again with the same arguments, which rebuilds
 * the request from scratch.
 */
package valviza.gPROMS;

/**
 * Client-side stub for IConnectionTypeEntity. Each operation marshals its in-arguments in declaration order,
 * invokes the server, then reads the return value and then the out-values in that same order.
 * Holder arguments are out-parameters, except AuthenticationCodeHolder, which is in-out.
 */
public class _IConnectionTypeEntityStub extends org.omg.CORBA.portable.ObjectImpl implements valviza.gPROMS.IConnectionTypeEntity
{

  /**
   * Reads a string sequence through StringSeqHelper as the reply. No arguments are written, so the
   * request carries only the operation name. The same skeleton repeats in every method below:
   * request, write, invoke, read, with identical error, retry and release paths, so a change to
   * that pattern has to be made in each method.
   */
  public String[] GetPortCategories ()
  {
    // $in starts as null so that it is definitely assigned when the finally block hands it to
    // _releaseReply, even if _request or _invoke throws before any reply exists.
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      // The second argument, true, marks the call as two-way, so _invoke waits for and returns a
      // reply stream. The operation name string is what identifies the call on the wire, so it
      // must match the server's operation name exactly.
      org.omg.CORBA.portable.OutputStream $out = _request ("GetPortCategories", true);
      // _invoke sends the marshalled request and returns the reply positioned at the first result
      // value. A user exception raised by the server arrives here as ApplicationException instead
      // of a normal reply.
      $in = _invoke ($out);
      String[] $result;
      $result = valviza.StringSeqHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      // The exception's own stream is stored in $in so that the finally block releases it too. In
      // methods with declared exceptions, the typed exception body is also read from this stream.
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // GetPortCategories declares no user exceptions, so any id that comes back is reported as a
      // MARSHAL system exception, with the repository id as its message.
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // Calling the method anew reruns _request and rebuilds the whole message. This frame's
      // finally block runs only after the nested call has returned or thrown.
      return GetPortCategories ();
    } finally {
      // Runs on success, on every exception path and after a retry, handing the reply stream, or
      // null when none was obtained, back through the delegate.
      _releaseReply ($in);
    }
  } // GetPortCategories

  /**
   * Sends one category string and decodes a single boolean from the reply. What true means is
   * decided by the server, and no user exception is declared for an unknown category.
   */
  public boolean HasPortCategory (String lpszCategory)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("HasPortCategory", true);
      $out.write_string (lpszCategory);
      $in = _invoke ($out);
      boolean $result;
      $result = $in.read_boolean ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return HasPortCategory (lpszCategory);
    } finally {
      _releaseReply ($in);
    }
  } // HasPortCategory

  /**
   * Writes the source category and then the target category before invoking. The server reads them
   * by position, so swapping the two writes would send the pair reversed without any error being
   * raised.
   */
  public boolean IsAllowableConnection (String lpszSourceCategory, String lpszTargetCategory)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("IsAllowableConnection", true);
      $out.write_string (lpszSourceCategory);
      $out.write_string (lpszTargetCategory);
      $in = _invoke ($out);
      boolean $result;
      $result = $in.read_boolean ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return IsAllowableConnection (lpszSourceCategory, lpszTargetCategory);
    } finally {
      _releaseReply ($in);
    }
  } // IsAllowableConnection

  /**
   * A void two-way call: the reply is awaited only to learn whether the call succeeded or raised
   * an exception, and nothing is read from it before returning.
   */
  public void AddPortCategory (String lpszCategory)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("AddPortCategory", true);
      $out.write_string (lpszCategory);
      $in = _invoke ($out);
      // Returning here still runs the finally block, which releases the empty reply.
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // In a void method the retried call's completion falls through to the finally block, and the
      // method then ends normally.
      AddPortCategory (lpszCategory);
    } finally {
      _releaseReply ($in);
    }
  } // AddPortCategory

  /**
   * Mirrors AddPortCategory under a different operation name. Because no user exceptions are
   * declared, any server-side failure reaches the caller only as MARSHAL.
   */
  public void RemovePortCategory (String lpszCategory)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("RemovePortCategory", true);
      $out.write_string (lpszCategory);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      RemovePortCategory (lpszCategory);
    } finally {
      _releaseReply ($in);
    }
  } // RemovePortCategory

  /**
   * Writes two strings and then a boolean. For example, ("A", "B", true) is encoded as string A,
   * string B and boolean true, in that order, which is the layout the server decodes.
   */
  public void SetAllowableConnection (String lpszSourceCategory, String lpszTargetCategory, boolean bAllowable)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetAllowableConnection", true);
      $out.write_string (lpszSourceCategory);
      $out.write_string (lpszTargetCategory);
      $out.write_boolean (bAllowable);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetAllowableConnection (lpszSourceCategory, lpszTargetCategory, bAllowable);
    } finally {
      _releaseReply ($in);
    }
  } // SetAllowableConnection

  /**
   * Decodes the reply as an array of IModelParameter object references through
   * ModelParameterListHelper. The array length comes from the sequence length in the reply, so an
   * empty sequence gives a zero-length array.
   */
  public valviza.gPROMS.IModelParameter[] GetParameters ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetParameters", true);
      $in = _invoke ($out);
      valviza.gPROMS.IModelParameter[] $result;
      $result = valviza.gPROMS.ModelParameterListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetParameters ();
    } finally {
      _releaseReply ($in);
    }
  } // GetParameters

  /**
   * Same reply shape as GetParameters and decoded by the same ModelParameterListHelper. Only the
   * operation name differs, so the server alone decides which parameters are returned.
   */
  public valviza.gPROMS.IModelParameter[] GetForeignObjectParameters ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetForeignObjectParameters", true);
      $in = _invoke ($out);
      valviza.gPROMS.IModelParameter[] $result;
      $result = valviza.gPROMS.ModelParameterListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetForeignObjectParameters ();
    } finally {
      _releaseReply ($in);
    }
  } // GetForeignObjectParameters

  /**
   * Takes no arguments and decodes an array of IModelDistributionDomain references through
   * ModelDistributionDomainListHelper.
   */
  public valviza.gPROMS.IModelDistributionDomain[] GetDistributionDomains ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetDistributionDomains", true);
      $in = _invoke ($out);
      valviza.gPROMS.IModelDistributionDomain[] $result;
      $result = valviza.gPROMS.ModelDistributionDomainListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetDistributionDomains ();
    } finally {
      _releaseReply ($in);
    }
  } // GetDistributionDomains

  /**
   * Decodes an array of IModelVariable references via ModelVariableListHelper. The reply carries
   * nothing but that sequence.
   */
  public valviza.gPROMS.IModelVariable[] GetVariables ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetVariables", true);
      $in = _invoke ($out);
      valviza.gPROMS.IModelVariable[] $result;
      $result = valviza.gPROMS.ModelVariableListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetVariables ();
    } finally {
      _releaseReply ($in);
    }
  } // GetVariables

  /**
   * Sends the name and reads one IModelElement reference. No exception is declared for a name that
   * does not match, so the answer in that case depends on what the server puts in the reply, and
   * any error id reaches the caller as MARSHAL.
   */
  public valviza.gPROMS.IModelElement FindElementByName (String name)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("FindElementByName", true);
      $out.write_string (name);
      $in = _invoke ($out);
      valviza.gPROMS.IModelElement $result;
      $result = valviza.gPROMS.IModelElementHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return FindElementByName (name);
    } finally {
      _releaseReply ($in);
    }
  } // FindElementByName

  /**
   * Reads an array of IAssignment references through AssignmentListHelper, the same helper that
   * GetInputs uses.
   */
  public valviza.gPROMS.IAssignment[] GetParameterAssignments ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetParameterAssignments", true);
      $in = _invoke ($out);
      valviza.gPROMS.IAssignment[] $result;
      $result = valviza.gPROMS.AssignmentListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetParameterAssignments ();
    } finally {
      _releaseReply ($in);
    }
  } // GetParameterAssignments

  /**
   * Shares AssignmentListHelper with GetParameterAssignments, so the two calls differ on the wire
   * only by operation name.
   */
  public valviza.gPROMS.IAssignment[] GetInputs ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetInputs", true);
      $in = _invoke ($out);
      valviza.gPROMS.IAssignment[] $result;
      $result = valviza.gPROMS.AssignmentListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetInputs ();
    } finally {
      _releaseReply ($in);
    }
  } // GetInputs

  /**
   * Returns one IPresetSpecification reference read by IPresetSpecificationHelper. The request
   * carries no arguments.
   */
  public valviza.gPROMS.IPresetSpecification GetPresets ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetPresets", true);
      $in = _invoke ($out);
      valviza.gPROMS.IPresetSpecification $result;
      $result = valviza.gPROMS.IPresetSpecificationHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetPresets ();
    } finally {
      _releaseReply ($in);
    }
  } // GetPresets

  /**
   * Writes both bounds as IExpression object references, lower bound first, and receives a new
   * IModelDiscreteDistribution reference. The expressions travel as references rather than as
   * copied values.
   */
  public valviza.gPROMS.IModelDiscreteDistribution CreateModelDiscreteDistribution (valviza.gPROMS.IExpression lowerBound, valviza.gPROMS.IExpression upperBound)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateModelDiscreteDistribution", true);
      valviza.gPROMS.IExpressionHelper.write ($out, lowerBound);
      valviza.gPROMS.IExpressionHelper.write ($out, upperBound);
      $in = _invoke ($out);
      valviza.gPROMS.IModelDiscreteDistribution $result;
      $result = valviza.gPROMS.IModelDiscreteDistributionHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateModelDiscreteDistribution (lowerBound, upperBound);
    } finally {
      _releaseReply ($in);
    }
  } // CreateModelDiscreteDistribution

  /**
   * The path array is encoded as a single sequence via SPathNameHelper, keeping element order, and
   * a new IModelContinuousDistribution reference is read back.
   */
  public valviza.gPROMS.IModelContinuousDistribution CreateModelContinuousDistribution (valviza.gPROMS.SPathElement[] path)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateModelContinuousDistribution", true);
      valviza.gPROMS.SPathNameHelper.write ($out, path);
      $in = _invoke ($out);
      valviza.gPROMS.IModelContinuousDistribution $result;
      $result = valviza.gPROMS.IModelContinuousDistributionHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateModelContinuousDistribution (path);
    } finally {
      _releaseReply ($in);
    }
  } // CreateModelContinuousDistribution

  /**
   * One IExpression reference goes out and one IModelEnumeratedDistribution reference comes back.
   */
  public valviza.gPROMS.IModelEnumeratedDistribution CreateModelEnumeratedDistribution (valviza.gPROMS.IExpression value)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateModelEnumeratedDistribution", true);
      valviza.gPROMS.IExpressionHelper.write ($out, value);
      $in = _invoke ($out);
      valviza.gPROMS.IModelEnumeratedDistribution $result;
      $result = valviza.gPROMS.IModelEnumeratedDistributionHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateModelEnumeratedDistribution (value);
    } finally {
      _releaseReply ($in);
    }
  } // CreateModelEnumeratedDistribution

  /**
   * Six in-arguments are written in signature order: name, distribution list, kind enum, typeID,
   * units and default expression. The server reads them by position, so adding or reordering a
   * parameter needs the same change on the server side.
   */
  public valviza.gPROMS.IModelParameter AddNewModelParameter (String name, valviza.gPROMS.IModelDistribution[] distributions, valviza.gPROMS.IModelParameterPackage.ModelParameterKind kind, String typeID, String units, valviza.gPROMS.IExpression defaultValue) throws valviza.gPROMS.InvalidObjectNameException, valviza.gPROMS.ObjectAlreadyExistException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("AddNewModelParameter", true);
      $out.write_string (name);
      valviza.gPROMS.ModelDistributionListHelper.write ($out, distributions);
      // The kind enum is written by its Helper, which encodes its integer value, not its name.
      valviza.gPROMS.IModelParameterPackage.ModelParameterKindHelper.write ($out, kind);
      $out.write_string (typeID);
      $out.write_string (units);
      valviza.gPROMS.IExpressionHelper.write ($out, defaultValue);
      $in = _invoke ($out);
      valviza.gPROMS.IModelParameter $result;
      $result = valviza.gPROMS.IModelParameterHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // Each declared user exception is matched by repository id. On a match, the exception body
      // is unmarshalled from the reply stream and thrown as the checked exception declared on this
      // method.
      if (_id.equals (valviza.gPROMS.InvalidObjectNameExceptionHelper.id ()))
        throw valviza.gPROMS.InvalidObjectNameExceptionHelper.read ($in);
      if (_id.equals (valviza.gPROMS.ObjectAlreadyExistExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectAlreadyExistExceptionHelper.read ($in);
      // An id that matches neither declared exception falls through to MARSHAL, so any further
      // server-side exception reaches callers as a system exception unless a branch for it is
      // added here.
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return AddNewModelParameter (name, distributions, kind, typeID, units, defaultValue);
    } finally {
      _releaseReply ($in);
    }
  } // AddNewModelParameter

  /**
   * Encodes the name, the distribution list, the lower bound and the upper bound in that order. It
   * maps InvalidObjectNameException and ObjectAlreadyExistException the same way
   * AddNewModelParameter does.
   */
  public valviza.gPROMS.IModelDistributionDomain AddNewModelDistributionDomain (String name, valviza.gPROMS.IModelDistribution[] distributions, valviza.gPROMS.IExpression lowerBound, valviza.gPROMS.IExpression upperBound) throws valviza.gPROMS.InvalidObjectNameException, valviza.gPROMS.ObjectAlreadyExistException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("AddNewModelDistributionDomain", true);
      $out.write_string (name);
      valviza.gPROMS.ModelDistributionListHelper.write ($out, distributions);
      valviza.gPROMS.IExpressionHelper.write ($out, lowerBound);
      valviza.gPROMS.IExpressionHelper.write ($out, upperBound);
      $in = _invoke ($out);
      valviza.gPROMS.IModelDistributionDomain $result;
      $result = valviza.gPROMS.IModelDistributionDomainHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.InvalidObjectNameExceptionHelper.id ()))
        throw valviza.gPROMS.InvalidObjectNameExceptionHelper.read ($in);
      if (_id.equals (valviza.gPROMS.ObjectAlreadyExistExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectAlreadyExistExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return AddNewModelDistributionDomain (name, distributions, lowerBound, upperBound);
    } finally {
      _releaseReply ($in);
    }
  } // AddNewModelDistributionDomain

  /**
   * Writes the name, the distribution list and units. The returned IModelVariable reference is
   * read only when the reply is normal. Otherwise the two declared exceptions are rebuilt from the
   * exception stream.
   */
  public valviza.gPROMS.IModelVariable AddNewModelVariable (String name, valviza.gPROMS.IModelDistribution[] distributions, String units) throws valviza.gPROMS.InvalidObjectNameException, valviza.gPROMS.ObjectAlreadyExistException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("AddNewModelVariable", true);
      $out.write_string (name);
      valviza.gPROMS.ModelDistributionListHelper.write ($out, distributions);
      $out.write_string (units);
      $in = _invoke ($out);
      valviza.gPROMS.IModelVariable $result;
      $result = valviza.gPROMS.IModelVariableHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.InvalidObjectNameExceptionHelper.id ()))
        throw valviza.gPROMS.InvalidObjectNameExceptionHelper.read ($in);
      if (_id.equals (valviza.gPROMS.ObjectAlreadyExistExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectAlreadyExistExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return AddNewModelVariable (name, distributions, units);
    } finally {
      _releaseReply ($in);
    }
  } // AddNewModelVariable

  /**
   * Passes the assignment as an object reference and expects an empty reply. No user exceptions
   * are declared, so a rejected assignment would surface as MARSHAL.
   */
  public void AddParameterAssignment (valviza.gPROMS.IAssignment assignment)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("AddParameterAssignment", true);
      valviza.gPROMS.IAssignmentHelper.write ($out, assignment);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      AddParameterAssignment (assignment);
    } finally {
      _releaseReply ($in);
    }
  } // AddParameterAssignment

  /**
   * Uses the same encoding as AddParameterAssignment under a different operation name.
   */
  public void AddInputAssignment (valviza.gPROMS.IAssignment assignment)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("AddInputAssignment", true);
      valviza.gPROMS.IAssignmentHelper.write ($out, assignment);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      AddInputAssignment (assignment);
    } finally {
      _releaseReply ($in);
    }
  } // AddInputAssignment

  /**
   * No arguments are sent. The reply is either a new IPresetSpecification reference, or an
   * ObjectAlreadyExistException that is read from the exception stream when the server reports
   * that id.
   */
  public valviza.gPROMS.IPresetSpecification SetNewPresetSpecification () throws valviza.gPROMS.ObjectAlreadyExistException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetNewPresetSpecification", true);
      $in = _invoke ($out);
      valviza.gPROMS.IPresetSpecification $result;
      $result = valviza.gPROMS.IPresetSpecificationHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.ObjectAlreadyExistExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectAlreadyExistExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return SetNewPresetSpecification ();
    } finally {
      _releaseReply ($in);
    }
  } // SetNewPresetSpecification

  /**
   * Writes the old name and then the new name. The three declared exception ids are compared in
   * order, and because the ids differ, at most one branch can match before the MARSHAL fallback.
   */
  public void RenameElement (String oldName, String newName) throws valviza.gPROMS.InvalidObjectNameException, valviza.gPROMS.ObjectNotFoundException, valviza.gPROMS.ObjectAlreadyExistException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("RenameElement", true);
      $out.write_string (oldName);
      $out.write_string (newName);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.InvalidObjectNameExceptionHelper.id ()))
        throw valviza.gPROMS.InvalidObjectNameExceptionHelper.read ($in);
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      if (_id.equals (valviza.gPROMS.ObjectAlreadyExistExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectAlreadyExistExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      RenameElement (oldName, newName);
    } finally {
      _releaseReply ($in);
    }
  } // RenameElement

  /**
   * Sends the name and expects an empty reply. ObjectNotFoundException is the single user
   * exception mapped here, and every other id becomes MARSHAL.
   */
  public void RemoveElementByName (String name) throws valviza.gPROMS.ObjectNotFoundException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("RemoveElementByName", true);
      $out.write_string (name);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      RemoveElementByName (name);
    } finally {
      _releaseReply ($in);
    }
  } // RemoveElementByName

  /**
   * The wire counterpart of AddParameterAssignment: the same single IAssignment reference goes
   * out, and an empty reply comes back.
   */
  public void RemoveParameterAssignment (valviza.gPROMS.IAssignment assignment)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("RemoveParameterAssignment", true);
      valviza.gPROMS.IAssignmentHelper.write ($out, assignment);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      RemoveParameterAssignment (assignment);
    } finally {
      _releaseReply ($in);
    }
  } // RemoveParameterAssignment

  /**
   * The wire counterpart of AddInputAssignment, with one IAssignment reference and an empty reply.
   */
  public void RemoveInputAssignment (valviza.gPROMS.IAssignment assignment)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("RemoveInputAssignment", true);
      valviza.gPROMS.IAssignmentHelper.write ($out, assignment);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      RemoveInputAssignment (assignment);
    } finally {
      _releaseReply ($in);
    }
  } // RemoveInputAssignment

  /**
   * Sends no arguments. An empty reply means success, while ObjectNotFoundException is
   * unmarshalled and thrown when the server reports that id.
   */
  public void RemovePresetSpecification () throws valviza.gPROMS.ObjectNotFoundException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("RemovePresetSpecification", true);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      RemovePresetSpecification ();
    } finally {
      _releaseReply ($in);
    }
  } // RemovePresetSpecification

  /**
   * Carries no arguments and no result, so it is the smallest form of the request pattern. On
   * remarshal it simply calls itself again.
   */
  public void Clear ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("Clear", true);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      Clear ();
    } finally {
      _releaseReply ($in);
    }
  } // Clear

  /**
   * Decodes a MajorEntityKind enum through its Helper. The request carries only the operation
   * name.
   */
  public valviza.gPROMS.IMajorEntityPackage.MajorEntityKind GetMajorEntityKind ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetMajorEntityKind", true);
      $in = _invoke ($out);
      valviza.gPROMS.IMajorEntityPackage.MajorEntityKind $result;
      $result = valviza.gPROMS.IMajorEntityPackage.MajorEntityKindHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetMajorEntityKind ();
    } finally {
      _releaseReply ($in);
    }
  } // GetMajorEntityKind

  /**
   * Sends the kind enum and the includeMissingEntities flag, then reads two values from one reply:
   * the entity list becomes the return value, and the unresolved list goes into the holder.
   */
  public valviza.gPROMS.IMajorEntity[] GetImmediateXReferencesOfKind (valviza.gPROMS.IMajorEntityPackage.MajorEntityKind majorEntityKind, boolean includeMissingEntities, valviza.gPROMS.IMajorEntityPackage.UnresolvedEntityListHolder unresolvedEntities)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetImmediateXReferencesOfKind", true);
      valviza.gPROMS.IMajorEntityPackage.MajorEntityKindHelper.write ($out, majorEntityKind);
      $out.write_boolean (includeMissingEntities);
      $in = _invoke ($out);
      valviza.gPROMS.IMajorEntity[] $result;
      $result = valviza.gPROMS.MajorEntityListHelper.read ($in);
      // The holder is filled after the result is read, matching the reply layout. If decoding
      // fails earlier, unresolvedEntities keeps the value the caller gave it. The holder itself
      // must be non-null, because its field is assigned directly.
      unresolvedEntities.value = valviza.gPROMS.IMajorEntityPackage.UnresolvedEntityListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // The retry passes the same holder object, so the nested call fills it and this frame then
      // returns the nested result.
      return GetImmediateXReferencesOfKind (majorEntityKind, includeMissingEntities, unresolvedEntities);
    } finally {
      _releaseReply ($in);
    }
  } // GetImmediateXReferencesOfKind

  /**
   * Uses the same request and reply layout as GetImmediateXReferencesOfKind and also maps
   * CyclicDependencyException. When that exception is thrown the holder is left untouched, because
   * the normal reply is never decoded.
   */
  public valviza.gPROMS.IMajorEntity[] GetAllXReferencesOfKind (valviza.gPROMS.IMajorEntityPackage.MajorEntityKind majorEntityKind, boolean includeMissingEntities, valviza.gPROMS.IMajorEntityPackage.UnresolvedEntityListHolder unresolvedEntities) throws valviza.gPROMS.IMajorEntityPackage.CyclicDependencyException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetAllXReferencesOfKind", true);
      valviza.gPROMS.IMajorEntityPackage.MajorEntityKindHelper.write ($out, majorEntityKind);
      $out.write_boolean (includeMissingEntities);
      $in = _invoke ($out);
      valviza.gPROMS.IMajorEntity[] $result;
      $result = valviza.gPROMS.MajorEntityListHelper.read ($in);
      unresolvedEntities.value = valviza.gPROMS.IMajorEntityPackage.UnresolvedEntityListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.IMajorEntityPackage.CyclicDependencyExceptionHelper.id ()))
        throw valviza.gPROMS.IMajorEntityPackage.CyclicDependencyExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetAllXReferencesOfKind (majorEntityKind, includeMissingEntities, unresolvedEntities);
    } finally {
      _releaseReply ($in);
    }
  } // GetAllXReferencesOfKind

  /**
   * Like GetImmediateXReferencesOfKind without the kind argument: one boolean is written, then the
   * entity list and the unresolved list are read in that order.
   */
  public valviza.gPROMS.IMajorEntity[] GetAllImmediateXReferences (boolean includeMissingEntities, valviza.gPROMS.IMajorEntityPackage.UnresolvedEntityListHolder unresolvedEntities)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetAllImmediateXReferences", true);
      $out.write_boolean (includeMissingEntities);
      $in = _invoke ($out);
      valviza.gPROMS.IMajorEntity[] $result;
      $result = valviza.gPROMS.MajorEntityListHelper.read ($in);
      unresolvedEntities.value = valviza.gPROMS.IMajorEntityPackage.UnresolvedEntityListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetAllImmediateXReferences (includeMissingEntities, unresolvedEntities);
    } finally {
      _releaseReply ($in);
    }
  } // GetAllImmediateXReferences

  /**
   * Writes only the flag, then reads the result and the holder value in reply order, and maps
   * CyclicDependencyException by id.
   */
  public valviza.gPROMS.IMajorEntity[] GetAllXReferences (boolean includeMissingEntities, valviza.gPROMS.IMajorEntityPackage.UnresolvedEntityListHolder unresolvedEntities) throws valviza.gPROMS.IMajorEntityPackage.CyclicDependencyException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetAllXReferences", true);
      $out.write_boolean (includeMissingEntities);
      $in = _invoke ($out);
      valviza.gPROMS.IMajorEntity[] $result;
      $result = valviza.gPROMS.MajorEntityListHelper.read ($in);
      unresolvedEntities.value = valviza.gPROMS.IMajorEntityPackage.UnresolvedEntityListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.IMajorEntityPackage.CyclicDependencyExceptionHelper.id ()))
        throw valviza.gPROMS.IMajorEntityPackage.CyclicDependencyExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetAllXReferences (includeMissingEntities, unresolvedEntities);
    } finally {
      _releaseReply ($in);
    }
  } // GetAllXReferences

  /**
   * Reads one string from the reply and returns it as is.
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
   * Reads a single IProject reference via IProjectHelper.
   */
  public valviza.gPROMS.IProject GetProject ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetProject", true);
      $in = _invoke ($out);
      valviza.gPROMS.IProject $result;
      $result = valviza.gPROMS.IProjectHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetProject ();
    } finally {
      _releaseReply ($in);
    }
  } // GetProject

  /**
   * Sends the token string, the erroneousStringOnly flag, and editStatus as a 32-bit CORBA long.
   * It returns nothing, so any problems found come back through the holder, which is assigned from
   * the reply before returning.
   */
  public void Parse (String tokenString, boolean erroneousStringOnly, int editStatus, valviza.gPROMS.ParseProblemListHolder problems)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("Parse", true);
      $out.write_string (tokenString);
      $out.write_boolean (erroneousStringOnly);
      $out.write_long (editStatus);
      $in = _invoke ($out);
      // Parse has no return value, so the reply begins directly with the problem list. The holder
      // is overwritten, never appended to.
      problems.value = valviza.gPROMS.ParseProblemListHelper.read ($in);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // A retry rewrites all three in-arguments and assigns the same holder again in the nested
      // call.
      Parse (tokenString, erroneousStringOnly, editStatus, problems);
    } finally {
      _releaseReply ($in);
    }
  } // Parse

  /**
   * Decodes an array of MajorEntityReference values through MajorEntityReferenceListHelper.
   */
  public valviza.gPROMS.IMajorEntityPackage.MajorEntityReference[] GetMajorEntityReferences ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetMajorEntityReferences", true);
      $in = _invoke ($out);
      valviza.gPROMS.IMajorEntityPackage.MajorEntityReference[] $result;
      $result = valviza.gPROMS.IMajorEntityPackage.MajorEntityReferenceListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetMajorEntityReferences ();
    } finally {
      _releaseReply ($in);
    }
  } // GetMajorEntityReferences

  /**
   * The reply is a string sequence, decoded by the shared StringSeqHelper that GetPortCategories
   * also uses.
   */
  public String[] GetPackageHierarchy ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetPackageHierarchy", true);
      $in = _invoke ($out);
      String[] $result;
      $result = valviza.StringSeqHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetPackageHierarchy ();
    } finally {
      _releaseReply ($in);
    }
  } // GetPackageHierarchy

  /**
   * Reads a single string from the reply.
   */
  public String GetCanonicalPackageName ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetCanonicalPackageName", true);
      $in = _invoke ($out);
      String $result;
      $result = $in.read_string ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetCanonicalPackageName ();
    } finally {
      _releaseReply ($in);
    }
  } // GetCanonicalPackageName

  /**
   * Reads a single string from the reply. The request carries no arguments.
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

  /**
   * Reads one string from the reply. SetDescription writes the same kind of value.
   */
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
   * Pairs with GetDescription: one string goes out and an empty reply comes back.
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
   * read_long decodes a 32-bit CORBA long, which maps to a Java int, so the value arrives across
   * the full signed int range.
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

  /**
   * Reads a 32-bit CORBA long into a Java int.
   */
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
   * The value goes out as a 32-bit long. No range check happens on this side, so a negative int
   * such as -1 is sent as -1.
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
   * Reads one 32-bit long. It has the same wire shape as GetLineNo under a different operation
   * name.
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

  /**
   * Writes the value as a 32-bit long and awaits an empty reply, like SetLineNo.
   */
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
   * Reads one string from the reply.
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
   * Writes one string and expects an empty reply. No user exceptions are declared for it.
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
   * Reads one string from the reply.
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

  /**
   * Writes one string and expects an empty reply, like SetEntityName.
   */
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
   * Reads a single boolean from the reply.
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
   * Sends one boolean and awaits an empty reply. The stub keeps no copy of the flag, so IsLocked
   * asks the server again each time.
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

  /**
   * Sends one SPathElement through SPathElementHelper and expects an empty reply. The check result
   * is conveyed only by whether InvalidObjectNameException is thrown.
   */
  public void CheckPathElement (valviza.gPROMS.SPathElement element) throws valviza.gPROMS.InvalidObjectNameException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CheckPathElement", true);
      valviza.gPROMS.SPathElementHelper.write ($out, element);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.InvalidObjectNameExceptionHelper.id ()))
        throw valviza.gPROMS.InvalidObjectNameExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      CheckPathElement (element);
    } finally {
      _releaseReply ($in);
    }
  } // CheckPathElement

  /**
   * The whole-path form of CheckPathElement: the array goes out via SPathNameHelper, and a normal
   * return means the server raised no exception.
   */
  public void CheckPath (valviza.gPROMS.SPathElement[] path) throws valviza.gPROMS.InvalidObjectNameException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CheckPath", true);
      valviza.gPROMS.SPathNameHelper.write ($out, path);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.InvalidObjectNameExceptionHelper.id ()))
        throw valviza.gPROMS.InvalidObjectNameExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      CheckPath (path);
    } finally {
      _releaseReply ($in);
    }
  } // CheckPath

  /**
   * Encodes the path as one sequence and reads back the string the server builds from it.
   */
  public String GetPathAsString (valviza.gPROMS.SPathElement[] path)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetPathAsString", true);
      valviza.gPROMS.SPathNameHelper.write ($out, path);
      $in = _invoke ($out);
      String $result;
      $result = $in.read_string ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetPathAsString (path);
    } finally {
      _releaseReply ($in);
    }
  } // GetPathAsString

  /**
   * Has the same request layout as GetPathAsString, with a different operation name and a string
   * reply.
   */
  public String GetBasePathAsString (valviza.gPROMS.SPathElement[] path)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetBasePathAsString", true);
      valviza.gPROMS.SPathNameHelper.write ($out, path);
      $in = _invoke ($out);
      String $result;
      $result = $in.read_string ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetBasePathAsString (path);
    } finally {
      _releaseReply ($in);
    }
  } // GetBasePathAsString

  /**
   * The constant goes out as a 32-bit long and comes back inside a new node reference, so the
   * node's value is whatever int was passed, e.g. 42 stays 42.
   */
  public valviza.gPROMS.IExpressionIntegerConstantNode CreateIntegerConstantNode (int constant)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateIntegerConstantNode", true);
      $out.write_long (constant);
      $in = _invoke ($out);
      valviza.gPROMS.IExpressionIntegerConstantNode $result;
      $result = valviza.gPROMS.IExpressionIntegerConstantNodeHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateIntegerConstantNode (constant);
    } finally {
      _releaseReply ($in);
    }
  } // CreateIntegerConstantNode

  /**
   * write_double sends a 64-bit IEEE double unchanged, so values such as NaN or infinity reach the
   * server as they are.
   */
  public valviza.gPROMS.IExpressionRealConstantNode CreateRealConstantNode (double constant)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateRealConstantNode", true);
      $out.write_double (constant);
      $in = _invoke ($out);
      valviza.gPROMS.IExpressionRealConstantNode $result;
      $result = valviza.gPROMS.IExpressionRealConstantNodeHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateRealConstantNode (constant);
    } finally {
      _releaseReply ($in);
    }
  } // CreateRealConstantNode

  /**
   * Writes one boolean and reads back a new IExpressionLogicalConstantNode reference.
   */
  public valviza.gPROMS.IExpressionLogicalConstantNode CreateLogicalConstantNode (boolean constant)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateLogicalConstantNode", true);
      $out.write_boolean (constant);
      $in = _invoke ($out);
      valviza.gPROMS.IExpressionLogicalConstantNode $result;
      $result = valviza.gPROMS.IExpressionLogicalConstantNodeHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateLogicalConstantNode (constant);
    } finally {
      _releaseReply ($in);
    }
  } // CreateLogicalConstantNode

  /**
   * Writes one string and reads back a new IExpressionStringConstantNode reference.
   */
  public valviza.gPROMS.IExpressionStringConstantNode CreateStringConstantNode (String constant)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateStringConstantNode", true);
      $out.write_string (constant);
      $in = _invoke ($out);
      valviza.gPROMS.IExpressionStringConstantNode $result;
      $result = valviza.gPROMS.IExpressionStringConstantNodeHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateStringConstantNode (constant);
    } finally {
      _releaseReply ($in);
    }
  } // CreateStringConstantNode

  /**
   * The array is written as a string sequence with StringSeqHelper, keeping its order and any
   * repeated entries, and a new node reference is read back.
   */
  public valviza.gPROMS.IExpressionOrderedSetConstantNode CreateOrderedSetConstantNode (String[] constant)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateOrderedSetConstantNode", true);
      valviza.StringSeqHelper.write ($out, constant);
      $in = _invoke ($out);
      valviza.gPROMS.IExpressionOrderedSetConstantNode $result;
      $result = valviza.gPROMS.IExpressionOrderedSetConstantNodeHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateOrderedSetConstantNode (constant);
    } finally {
      _releaseReply ($in);
    }
  } // CreateOrderedSetConstantNode

  /**
   * Writes the double value first and then the DistributionDomainLimitKind enum by its Helper; the
   * server decodes them in that order.
   */
  public valviza.gPROMS.IExpressionDomainLimitConstantNode CreateDomainLimitConstantNode (double value, valviza.gPROMS.IExpressionLeafNodePackage.DistributionDomainLimitKind kind)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateDomainLimitConstantNode", true);
      $out.write_double (value);
      valviza.gPROMS.IExpressionLeafNodePackage.DistributionDomainLimitKindHelper.write ($out, kind);
      $in = _invoke ($out);
      valviza.gPROMS.IExpressionDomainLimitConstantNode $result;
      $result = valviza.gPROMS.IExpressionDomainLimitConstantNodeHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateDomainLimitConstantNode (value, kind);
    } finally {
      _releaseReply ($in);
    }
  } // CreateDomainLimitConstantNode

  /**
   * Writes the path sequence and then the limit kind, the reference-based counterpart of
   * CreateDomainLimitConstantNode.
   */
  public valviza.gPROMS.IExpressionDomainLimitReferenceNode CreateDomainLimitReferenceNode (valviza.gPROMS.SPathElement[] path, valviza.gPROMS.IExpressionLeafNodePackage.DistributionDomainLimitKind kind)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateDomainLimitReferenceNode", true);
      valviza.gPROMS.SPathNameHelper.write ($out, path);
      valviza.gPROMS.IExpressionLeafNodePackage.DistributionDomainLimitKindHelper.write ($out, kind);
      $in = _invoke ($out);
      valviza.gPROMS.IExpressionDomainLimitReferenceNode $result;
      $result = valviza.gPROMS.IExpressionDomainLimitReferenceNodeHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateDomainLimitReferenceNode (path, kind);
    } finally {
      _releaseReply ($in);
    }
  } // CreateDomainLimitReferenceNode

  /**
   * Writes the path and then the findable flag before reading a new IExpressionReferenceNode
   * reference.
   */
  public valviza.gPROMS.IExpressionReferenceNode CreateReferenceNode (valviza.gPROMS.SPathElement[] path, boolean findable)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateReferenceNode", true);
      valviza.gPROMS.SPathNameHelper.write ($out, path);
      $out.write_boolean (findable);
      $in = _invoke ($out);
      valviza.gPROMS.IExpressionReferenceNode $result;
      $result = valviza.gPROMS.IExpressionReferenceNodeHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateReferenceNode (path, findable);
    } finally {
      _releaseReply ($in);
    }
  } // CreateReferenceNode

  /**
   * The single argument is an enum, encoded through DiscretisationMethodKindHelper.
   */
  public valviza.gPROMS.IExpressionDiscretisationMethodNode CreateDiscretisationMethodNode (valviza.gPROMS.IExpressionDiscretisationMethodNodePackage.DiscretisationMethodKind kind)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateDiscretisationMethodNode", true);
      valviza.gPROMS.IExpressionDiscretisationMethodNodePackage.DiscretisationMethodKindHelper.write ($out, kind);
      $in = _invoke ($out);
      valviza.gPROMS.IExpressionDiscretisationMethodNode $result;
      $result = valviza.gPROMS.IExpressionDiscretisationMethodNodeHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateDiscretisationMethodNode (kind);
    } finally {
      _releaseReply ($in);
    }
  } // CreateDiscretisationMethodNode

  /**
   * Writes the path, the function kind enum and the argument list in that order. The arguments go
   * out as a sequence of IExpression references via ExpressionListHelper.
   */
  public valviza.gPROMS.IExpressionOrderedSetFunctionNode CreateOrderedSetFunctionNode (valviza.gPROMS.SPathElement[] path, valviza.gPROMS.IExpressionOrderedSetFunctionNodePackage.OrderedSetFunctionKind kind, valviza.gPROMS.IExpression[] arguments)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateOrderedSetFunctionNode", true);
      valviza.gPROMS.SPathNameHelper.write ($out, path);
      valviza.gPROMS.IExpressionOrderedSetFunctionNodePackage.OrderedSetFunctionKindHelper.write ($out, kind);
      valviza.gPROMS.ExpressionListHelper.write ($out, arguments);
      $in = _invoke ($out);
      valviza.gPROMS.IExpressionOrderedSetFunctionNode $result;
      $result = valviza.gPROMS.IExpressionOrderedSetFunctionNodeHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateOrderedSetFunctionNode (path, kind, arguments);
    } finally {
      _releaseReply ($in);
    }
  } // CreateOrderedSetFunctionNode

  /**
   * Takes no arguments. The reply is typed only as IExpressionLeafNode, read by its Helper.
   */
  public valviza.gPROMS.IExpressionLeafNode CreateTimeNode ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateTimeNode", true);
      $in = _invoke ($out);
      valviza.gPROMS.IExpressionLeafNode $result;
      $result = valviza.gPROMS.IExpressionLeafNodeHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateTimeNode ();
    } finally {
      _releaseReply ($in);
    }
  } // CreateTimeNode

  /**
   * Writes the identifier and then the IteratorKind enum, and reads back a new
   * IExpressionIteratorNode reference.
   */
  public valviza.gPROMS.IExpressionIteratorNode CreateIteratorNode (String identifier, valviza.gPROMS.IteratorKind kind)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateIteratorNode", true);
      $out.write_string (identifier);
      valviza.gPROMS.IteratorKindHelper.write ($out, kind);
      $in = _invoke ($out);
      valviza.gPROMS.IExpressionIteratorNode $result;
      $result = valviza.gPROMS.IExpressionIteratorNodeHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateIteratorNode (identifier, kind);
    } finally {
      _releaseReply ($in);
    }
  } // CreateIteratorNode

  /**
   * Writes the identifier, then the from expression, then the to expression. Swapping the two
   * expression writes would send the range reversed without any error.
   */
  public valviza.gPROMS.IIntegralSimpleOperator CreateIntegralSimpleOperator (String identifier, valviza.gPROMS.IExpression fromExpression, valviza.gPROMS.IExpression toExpression)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateIntegralSimpleOperator", true);
      $out.write_string (identifier);
      valviza.gPROMS.IExpressionHelper.write ($out, fromExpression);
      valviza.gPROMS.IExpressionHelper.write ($out, toExpression);
      $in = _invoke ($out);
      valviza.gPROMS.IIntegralSimpleOperator $result;
      $result = valviza.gPROMS.IIntegralSimpleOperatorHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateIntegralSimpleOperator (identifier, fromExpression, toExpression);
    } finally {
      _releaseReply ($in);
    }
  } // CreateIntegralSimpleOperator

  /**
   * Same order as CreateIntegralSimpleOperator, with the domain path appended as a fourth value
   * after the two bounds.
   */
  public valviza.gPROMS.IIntegralDistributedOperator CreateIntegralDistributedOperator (String identifier, valviza.gPROMS.IExpression fromExpression, valviza.gPROMS.IExpression toExpression, valviza.gPROMS.SPathElement[] domainPath)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateIntegralDistributedOperator", true);
      $out.write_string (identifier);
      valviza.gPROMS.IExpressionHelper.write ($out, fromExpression);
      valviza.gPROMS.IExpressionHelper.write ($out, toExpression);
      valviza.gPROMS.SPathNameHelper.write ($out, domainPath);
      $in = _invoke ($out);
      valviza.gPROMS.IIntegralDistributedOperator $result;
      $result = valviza.gPROMS.IIntegralDistributedOperatorHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateIntegralDistributedOperator (identifier, fromExpression, toExpression, domainPath);
    } finally {
      _releaseReply ($in);
    }
  } // CreateIntegralDistributedOperator

  /**
   * Writes the identifier and one selection expression, then reads a new IIntegralEachOperator
   * reference.
   */
  public valviza.gPROMS.IIntegralEachOperator CreateIntegralEachOperator (String identifier, valviza.gPROMS.IExpression selectionExpression)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateIntegralEachOperator", true);
      $out.write_string (identifier);
      valviza.gPROMS.IExpressionHelper.write ($out, selectionExpression);
      $in = _invoke ($out);
      valviza.gPROMS.IIntegralEachOperator $result;
      $result = valviza.gPROMS.IIntegralEachOperatorHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateIntegralEachOperator (identifier, selectionExpression);
    } finally {
      _releaseReply ($in);
    }
  } // CreateIntegralEachOperator

  /**
   * Sends one expression reference, and the reply is typed as the general IExpressionOperatorNode.
   */
  public valviza.gPROMS.IExpressionOperatorNode CreateDerivativeNode (valviza.gPROMS.IExpression thisExpr)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateDerivativeNode", true);
      valviza.gPROMS.IExpressionHelper.write ($out, thisExpr);
      $in = _invoke ($out);
      valviza.gPROMS.IExpressionOperatorNode $result;
      $result = valviza.gPROMS.IExpressionOperatorNodeHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateDerivativeNode (thisExpr);
    } finally {
      _releaseReply ($in);
    }
  } // CreateDerivativeNode

  /**
   * The operator array is written first via IntegralOperatorListHelper, then the expression, so
   * the server receives the operators in array order ahead of the integrand.
   */
  public valviza.gPROMS.IExpressionIntegralNode CreateIntegralNode (valviza.gPROMS.IIntegralOperator[] operators, valviza.gPROMS.IExpression thisExpr)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateIntegralNode", true);
      valviza.gPROMS.IntegralOperatorListHelper.write ($out, operators);
      valviza.gPROMS.IExpressionHelper.write ($out, thisExpr);
      $in = _invoke ($out);
      valviza.gPROMS.IExpressionIntegralNode $result;
      $result = valviza.gPROMS.IExpressionIntegralNodeHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateIntegralNode (operators, thisExpr);
    } finally {
      _releaseReply ($in);
    }
  } // CreateIntegralNode

  public valviza.gPROMS.IExpressionPartialNode CreatePartialNode (valviza.gPROMS.SPathElement[][] paths, valviza.gPROMS.IExpression thisExpr)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreatePartialNode", true);
      // SPathListHelper writes a sequence of paths, each path itself a sequence of SPathElement
      // values, so a 2 by 3 array goes out as two inner sequences of three elements.
      valviza.gPROMS.SPathListHelper.write ($out, paths);
      valviza.gPROMS.IExpressionHelper.write ($out, thisExpr);
      $in = _invoke ($out);
      valviza.gPROMS.IExpressionPartialNode $result;
      $result = valviza.gPROMS.IExpressionPartialNodeHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreatePartialNode (paths, thisExpr);
    } finally {
      _releaseReply ($in);
    }
  } // CreatePartialNode

  /**
   * Writes the function kind and the argument list. UnmatchedNumberOfArgumentsException is the one
   * user exception decoded, for example when the server rejects the number of args for that kind.
   */
  public valviza.gPROMS.IExpressionFunctionNode CreateFunctionNode (valviza.gPROMS.IExpressionFunctionNodePackage.FunctionKind kind, valviza.gPROMS.IExpression[] args) throws valviza.gPROMS.IExpressionFactoryPackage.UnmatchedNumberOfArgumentsException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateFunctionNode", true);
      valviza.gPROMS.IExpressionFunctionNodePackage.FunctionKindHelper.write ($out, kind);
      valviza.gPROMS.ExpressionListHelper.write ($out, args);
      $in = _invoke ($out);
      valviza.gPROMS.IExpressionFunctionNode $result;
      $result = valviza.gPROMS.IExpressionFunctionNodeHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.IExpressionFactoryPackage.UnmatchedNumberOfArgumentsExceptionHelper.id ()))
        throw valviza.gPROMS.IExpressionFactoryPackage.UnmatchedNumberOfArgumentsExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateFunctionNode (kind, args);
    } finally {
      _releaseReply ($in);
    }
  } // CreateFunctionNode

  /**
   * Writes the path, the method name string and the argument list in that order, and reads back a
   * new IExpressionForeignObjectMethodNode reference.
   */
  public valviza.gPROMS.IExpressionForeignObjectMethodNode CreateForeignObjectMethodNode (valviza.gPROMS.SPathElement[] path, String method, valviza.gPROMS.IExpression[] args)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateForeignObjectMethodNode", true);
      valviza.gPROMS.SPathNameHelper.write ($out, path);
      $out.write_string (method);
      valviza.gPROMS.ExpressionListHelper.write ($out, args);
      $in = _invoke ($out);
      valviza.gPROMS.IExpressionForeignObjectMethodNode $result;
      $result = valviza.gPROMS.IExpressionForeignObjectMethodNodeHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateForeignObjectMethodNode (path, method, args);
    } finally {
      _releaseReply ($in);
    }
  } // CreateForeignObjectMethodNode

  /**
   * Writes the operator kind before both operands, and left before right. Operand order matters on
   * the wire because the server reads them by position.
   */
  public valviza.gPROMS.IExpressionAlgebraicLogicalOperatorNode CreateAlgebraicLogicalOperatorNode (valviza.gPROMS.IExpressionAlgebraicLogicalOperatorNodePackage.AlgebraicLogicalOperatorKind kind, valviza.gPROMS.IExpression left, valviza.gPROMS.IExpression right)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateAlgebraicLogicalOperatorNode", true);
      valviza.gPROMS.IExpressionAlgebraicLogicalOperatorNodePackage.AlgebraicLogicalOperatorKindHelper.write ($out, kind);
      valviza.gPROMS.IExpressionHelper.write ($out, left);
      valviza.gPROMS.IExpressionHelper.write ($out, right);
      $in = _invoke ($out);
      valviza.gPROMS.IExpressionAlgebraicLogicalOperatorNode $result;
      $result = valviza.gPROMS.IExpressionAlgebraicLogicalOperatorNodeHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateAlgebraicLogicalOperatorNode (kind, left, right);
    } finally {
      _releaseReply ($in);
    }
  } // CreateAlgebraicLogicalOperatorNode

  /**
   * Sends one operand and receives the same node type that CreateAlgebraicLogicalOperatorNode
   * returns, read by the same Helper.
   */
  public valviza.gPROMS.IExpressionAlgebraicLogicalOperatorNode CreateUnaryMinusNode (valviza.gPROMS.IExpression thisExpr)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateUnaryMinusNode", true);
      valviza.gPROMS.IExpressionHelper.write ($out, thisExpr);
      $in = _invoke ($out);
      valviza.gPROMS.IExpressionAlgebraicLogicalOperatorNode $result;
      $result = valviza.gPROMS.IExpressionAlgebraicLogicalOperatorNodeHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateUnaryMinusNode (thisExpr);
    } finally {
      _releaseReply ($in);
    }
  } // CreateUnaryMinusNode

  /**
   * Uses the same wire shape as CreateUnaryMinusNode, with one expression in and an
   * IExpressionAlgebraicLogicalOperatorNode reference out, under a different operation name.
   */
  public valviza.gPROMS.IExpressionAlgebraicLogicalOperatorNode CreateLogicalNotNode (valviza.gPROMS.IExpression thisExpr)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateLogicalNotNode", true);
      valviza.gPROMS.IExpressionHelper.write ($out, thisExpr);
      $in = _invoke ($out);
      valviza.gPROMS.IExpressionAlgebraicLogicalOperatorNode $result;
      $result = valviza.gPROMS.IExpressionAlgebraicLogicalOperatorNodeHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateLogicalNotNode (thisExpr);
    } finally {
      _releaseReply ($in);
    }
  } // CreateLogicalNotNode

  /**
   * Writes the target path and then the index expressions, and reads back a new ISimpleAssignment
   * reference.
   */
  public valviza.gPROMS.ISimpleAssignment CreateSimpleAssignment (valviza.gPROMS.SPathElement[] Path, valviza.gPROMS.IExpression[] Indexes)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateSimpleAssignment", true);
      valviza.gPROMS.SPathNameHelper.write ($out, Path);
      valviza.gPROMS.ExpressionListHelper.write ($out, Indexes);
      $in = _invoke ($out);
      valviza.gPROMS.ISimpleAssignment $result;
      $result = valviza.gPROMS.ISimpleAssignmentHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateSimpleAssignment (Path, Indexes);
    } finally {
      _releaseReply ($in);
    }
  } // CreateSimpleAssignment

  /**
   * Eight in-arguments go out in this fixed order: path, ElementsOnly, StartTime, ZeroOrFinal,
   * InflexionPoint, IsSteady, IsZero and IsExplicit. The three doubles and the three trailing
   * booleans share types, so a misordered write would still encode and only the server would see
   * wrong values.
   */
  public valviza.gPROMS.IPresetAssignment CreatePresetAssignment (valviza.gPROMS.SPathElement[] Path, boolean ElementsOnly, double StartTime, double ZeroOrFinal, double InflexionPoint, boolean IsSteady, boolean IsZero, boolean IsExplicit)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreatePresetAssignment", true);
      valviza.gPROMS.SPathNameHelper.write ($out, Path);
      $out.write_boolean (ElementsOnly);
      $out.write_double (StartTime);
      $out.write_double (ZeroOrFinal);
      $out.write_double (InflexionPoint);
      $out.write_boolean (IsSteady);
      $out.write_boolean (IsZero);
      $out.write_boolean (IsExplicit);
      $in = _invoke ($out);
      valviza.gPROMS.IPresetAssignment $result;
      $result = valviza.gPROMS.IPresetAssignmentHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreatePresetAssignment (Path, ElementsOnly, StartTime, ZeroOrFinal, InflexionPoint, IsSteady, IsZero, IsExplicit);
    } finally {
      _releaseReply ($in);
    }
  } // CreatePresetAssignment

  /**
   * Writes the path and then the nested assignments via AssignmentListHelper, keeping their array
   * order.
   */
  public valviza.gPROMS.IWithinAssignment CreateWithinAssignment (valviza.gPROMS.SPathElement[] Path, valviza.gPROMS.IAssignment[] Assignments)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateWithinAssignment", true);
      valviza.gPROMS.SPathNameHelper.write ($out, Path);
      valviza.gPROMS.AssignmentListHelper.write ($out, Assignments);
      $in = _invoke ($out);
      valviza.gPROMS.IWithinAssignment $result;
      $result = valviza.gPROMS.IWithinAssignmentHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateWithinAssignment (Path, Assignments);
    } finally {
      _releaseReply ($in);
    }
  } // CreateWithinAssignment

  /**
   * Writes the iterator name, the From, To and Step expressions, and then the body assignments.
   * Each expression is sent as a reference, so the loop bounds are not evaluated on this side.
   */
  public valviza.gPROMS.IForAssignment CreateForAssignment (String IterName, valviza.gPROMS.IExpression From, valviza.gPROMS.IExpression To, valviza.gPROMS.IExpression Step, valviza.gPROMS.IAssignment[] Assignments)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateForAssignment", true);
      $out.write_string (IterName);
      valviza.gPROMS.IExpressionHelper.write ($out, From);
      valviza.gPROMS.IExpressionHelper.write ($out, To);
      valviza.gPROMS.IExpressionHelper.write ($out, Step);
      valviza.gPROMS.AssignmentListHelper.write ($out, Assignments);
      $in = _invoke ($out);
      valviza.gPROMS.IForAssignment $result;
      $result = valviza.gPROMS.IForAssignmentHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateForAssignment (IterName, From, To, Step, Assignments);
    } finally {
      _releaseReply ($in);
    }
  } // CreateForAssignment

  /**
   * Same shape as CreateForAssignment, but the third loop value is an index path sent through
   * SPathNameHelper instead of a step expression.
   */
  public valviza.gPROMS.IForDistributedAssignment CreateForDistributedAssignment (String IterName, valviza.gPROMS.IExpression From, valviza.gPROMS.IExpression To, valviza.gPROMS.SPathElement[] Index, valviza.gPROMS.IAssignment[] LocalAssignments)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateForDistributedAssignment", true);
      $out.write_string (IterName);
      valviza.gPROMS.IExpressionHelper.write ($out, From);
      valviza.gPROMS.IExpressionHelper.write ($out, To);
      valviza.gPROMS.SPathNameHelper.write ($out, Index);
      valviza.gPROMS.AssignmentListHelper.write ($out, LocalAssignments);
      $in = _invoke ($out);
      valviza.gPROMS.IForDistributedAssignment $result;
      $result = valviza.gPROMS.IForDistributedAssignmentHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateForDistributedAssignment (IterName, From, To, Index, LocalAssignments);
    } finally {
      _releaseReply ($in);
    }
  } // CreateForDistributedAssignment

  /**
   * Writes the iterator name, the set expression and the body assignments, then reads a new
   * IForEachAssignment reference.
   */
  public valviza.gPROMS.IForEachAssignment CreateForEachAssignment (String IterName, valviza.gPROMS.IExpression Set, valviza.gPROMS.IAssignment[] Assignments)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateForEachAssignment", true);
      $out.write_string (IterName);
      valviza.gPROMS.IExpressionHelper.write ($out, Set);
      valviza.gPROMS.AssignmentListHelper.write ($out, Assignments);
      $in = _invoke ($out);
      valviza.gPROMS.IForEachAssignment $result;
      $result = valviza.gPROMS.IForEachAssignmentHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateForEachAssignment (IterName, Set, Assignments);
    } finally {
      _releaseReply ($in);
    }
  } // CreateForEachAssignment

  /**
   * Writes the name and description strings, then the left and right expressions, and finally the
   * relational operator enum. The operator travels last even though it sits between the operands
   * logically.
   */
  public valviza.gPROMS.ISimpleConstraint CreateSimpleConstraint (String lpszName, String lpszDescription, valviza.gPROMS.IExpression lhsExpression, valviza.gPROMS.IExpression rhsExpression, valviza.gPROMS.ISimpleConstraintPackage.RelationalOperatorKind eOperator)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateSimpleConstraint", true);
      $out.write_string (lpszName);
      $out.write_string (lpszDescription);
      valviza.gPROMS.IExpressionHelper.write ($out, lhsExpression);
      valviza.gPROMS.IExpressionHelper.write ($out, rhsExpression);
      valviza.gPROMS.ISimpleConstraintPackage.RelationalOperatorKindHelper.write ($out, eOperator);
      $in = _invoke ($out);
      valviza.gPROMS.ISimpleConstraint $result;
      $result = valviza.gPROMS.ISimpleConstraintHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateSimpleConstraint (lpszName, lpszDescription, lhsExpression, rhsExpression, eOperator);
    } finally {
      _releaseReply ($in);
    }
  } // CreateSimpleConstraint

  /**
   * Writes the name, the description, the property path and the nested constraints, and reads back
   * a new IWithinConstraint reference.
   */
  public valviza.gPROMS.IWithinConstraint CreateWithinConstraint (String lpszName, String lpszDescription, valviza.gPROMS.SPathElement[] psProperty, valviza.gPROMS.IConstraint[] pConstraint)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateWithinConstraint", true);
      $out.write_string (lpszName);
      $out.write_string (lpszDescription);
      valviza.gPROMS.SPathNameHelper.write ($out, psProperty);
      valviza.gPROMS.ConstraintListHelper.write ($out, pConstraint);
      $in = _invoke ($out);
      valviza.gPROMS.IWithinConstraint $result;
      $result = valviza.gPROMS.IWithinConstraintHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateWithinConstraint (lpszName, lpszDescription, psProperty, pConstraint);
    } finally {
      _releaseReply ($in);
    }
  } // CreateWithinConstraint

  /**
   * Seven values go out: three strings (name, description, iterator), then from, to and step as
   * expression references, then the body constraints. The server decodes them positionally.
   */
  public valviza.gPROMS.IForConstraint CreateForConstraint (String lpszName, String lpszDescription, String lpszIterator, valviza.gPROMS.IExpression from, valviza.gPROMS.IExpression to, valviza.gPROMS.IExpression step, valviza.gPROMS.IConstraint[] pBodyConstraint)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateForConstraint", true);
      $out.write_string (lpszName);
      $out.write_string (lpszDescription);
      $out.write_string (lpszIterator);
      valviza.gPROMS.IExpressionHelper.write ($out, from);
      valviza.gPROMS.IExpressionHelper.write ($out, to);
      valviza.gPROMS.IExpressionHelper.write ($out, step);
      valviza.gPROMS.ConstraintListHelper.write ($out, pBodyConstraint);
      $in = _invoke ($out);
      valviza.gPROMS.IForConstraint $result;
      $result = valviza.gPROMS.IForConstraintHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateForConstraint (lpszName, lpszDescription, lpszIterator, from, to, step, pBodyConstraint);
    } finally {
      _releaseReply ($in);
    }
  } // CreateForConstraint

  /**
   * Matches CreateForConstraint except that a property path replaces the step expression in the
   * sixth position.
   */
  public valviza.gPROMS.IForDistributedConstraint CreateForDistributedConstraint (String lpszName, String lpszDescription, String lpszIterator, valviza.gPROMS.IExpression from, valviza.gPROMS.IExpression to, valviza.gPROMS.SPathElement[] psProperty, valviza.gPROMS.IConstraint[] pBodyConstraint)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateForDistributedConstraint", true);
      $out.write_string (lpszName);
      $out.write_string (lpszDescription);
      $out.write_string (lpszIterator);
      valviza.gPROMS.IExpressionHelper.write ($out, from);
      valviza.gPROMS.IExpressionHelper.write ($out, to);
      valviza.gPROMS.SPathNameHelper.write ($out, psProperty);
      valviza.gPROMS.ConstraintListHelper.write ($out, pBodyConstraint);
      $in = _invoke ($out);
      valviza.gPROMS.IForDistributedConstraint $result;
      $result = valviza.gPROMS.IForDistributedConstraintHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateForDistributedConstraint (lpszName, lpszDescription, lpszIterator, from, to, psProperty, pBodyConstraint);
    } finally {
      _releaseReply ($in);
    }
  } // CreateForDistributedConstraint

  /**
   * Writes three strings, the set expression and the body constraints, then reads a new
   * IForEachConstraint reference.
   */
  public valviza.gPROMS.IForEachConstraint CreateForEachConstraint (String lpszName, String lpszDescription, String lpszIterator, valviza.gPROMS.IExpression expSet, valviza.gPROMS.IConstraint[] pBodyConstraint)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateForEachConstraint", true);
      $out.write_string (lpszName);
      $out.write_string (lpszDescription);
      $out.write_string (lpszIterator);
      valviza.gPROMS.IExpressionHelper.write ($out, expSet);
      valviza.gPROMS.ConstraintListHelper.write ($out, pBodyConstraint);
      $in = _invoke ($out);
      valviza.gPROMS.IForEachConstraint $result;
      $result = valviza.gPROMS.IForEachConstraintHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateForEachConstraint (lpszName, lpszDescription, lpszIterator, expSet, pBodyConstraint);
    } finally {
      _releaseReply ($in);
    }
  } // CreateForEachConstraint

  /**
   * Writes the condition, then the then-branch list, then the else-branch list. The two lists
   * share a type, so swapping the writes would swap the branches without any error.
   */
  public valviza.gPROMS.IIfConstraint CreateIfConstraint (String lpszName, String lpszDescription, valviza.gPROMS.IExpression expCondition, valviza.gPROMS.IConstraint[] pThenConstraint, valviza.gPROMS.IConstraint[] pElseConstraint)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateIfConstraint", true);
      $out.write_string (lpszName);
      $out.write_string (lpszDescription);
      valviza.gPROMS.IExpressionHelper.write ($out, expCondition);
      valviza.gPROMS.ConstraintListHelper.write ($out, pThenConstraint);
      valviza.gPROMS.ConstraintListHelper.write ($out, pElseConstraint);
      $in = _invoke ($out);
      valviza.gPROMS.IIfConstraint $result;
      $result = valviza.gPROMS.IIfConstraintHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateIfConstraint (lpszName, lpszDescription, expCondition, pThenConstraint, pElseConstraint);
    } finally {
      _releaseReply ($in);
    }
  } // CreateIfConstraint

  /**
   * Writes the name, the description, the property path and the case clauses, and reads back a new
   * ICaseConstraint reference.
   */
  public valviza.gPROMS.ICaseConstraint CreateCaseConstraint (String lpszName, String lpszDescription, valviza.gPROMS.SPathElement[] psProperty, valviza.gPROMS.ICaseClause[] pClause)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateCaseConstraint", true);
      $out.write_string (lpszName);
      $out.write_string (lpszDescription);
      valviza.gPROMS.SPathNameHelper.write ($out, psProperty);
      valviza.gPROMS.CaseClauseListHelper.write ($out, pClause);
      $in = _invoke ($out);
      valviza.gPROMS.ICaseConstraint $result;
      $result = valviza.gPROMS.ICaseConstraintHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateCaseConstraint (lpszName, lpszDescription, psProperty, pClause);
    } finally {
      _releaseReply ($in);
    }
  } // CreateCaseConstraint

  /**
   * Writes the clause string and the condition expression, and reads back a new ICaseSwitch
   * reference.
   */
  public valviza.gPROMS.ICaseSwitch CreateCaseSwitch (String lpszClause, valviza.gPROMS.IExpression condition)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateCaseSwitch", true);
      $out.write_string (lpszClause);
      valviza.gPROMS.IExpressionHelper.write ($out, condition);
      $in = _invoke ($out);
      valviza.gPROMS.ICaseSwitch $result;
      $result = valviza.gPROMS.ICaseSwitchHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateCaseSwitch (lpszClause, condition);
    } finally {
      _releaseReply ($in);
    }
  } // CreateCaseSwitch

  /**
   * Writes the clause name, its constraints and then its switches. CreateCaseConstraint takes the
   * resulting ICaseClause references as its own clause list.
   */
  public valviza.gPROMS.ICaseClause CreateCaseClause (String lpszName, valviza.gPROMS.IConstraint[] pConstraint, valviza.gPROMS.ICaseSwitch[] pSwitch)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateCaseClause", true);
      $out.write_string (lpszName);
      valviza.gPROMS.ConstraintListHelper.write ($out, pConstraint);
      valviza.gPROMS.CaseSwitchListHelper.write ($out, pSwitch);
      $in = _invoke ($out);
      valviza.gPROMS.ICaseClause $result;
      $result = valviza.gPROMS.ICaseClauseHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateCaseClause (lpszName, pConstraint, pSwitch);
    } finally {
      _releaseReply ($in);
    }
  } // CreateCaseClause

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:valviza/gPROMS/IConnectionTypeEntity:1.0",
    "IDL:valviza/gPROMS/ISimpleModelEntity:1.0",
    "IDL:valviza/gPROMS/IMajorEntity:1.0",
    "IDL:valviza/gPROMS/IEntity:1.0",
    "IDL:valviza/gPROMS/IReference:1.0",
    "IDL:valviza/gPROMS/IExpressionFactory:1.0",
    "IDL:valviza/gPROMS/IAssignmentFactory:1.0",
    "IDL:valviza/gPROMS/IConstraintFactory:1.0"};

  /**
   * The __ids array lists the repository ids this reference answers to, beginning with
   * IConnectionTypeEntity and followed by the interfaces whose operations the methods above also
   * carry.
   */
  public String[] _ids ()
  {
    // Returns a copy so that callers cannot alter the shared static array that every instance of
    // this class reads.
    return (String[])__ids.clone ();
  }

  /**
   * Java serialization hook that restores the reference from the single UTF string written by
   * writeObject. It parses that string with a separate ORB and adopts the resulting object's
   * delegate, so every later request on this instance goes through that delegate.
   */
  private void readObject (java.io.ObjectInputStream s) throws java.io.IOException
  {
    String str = s.readUTF ();
    String[] args = null;
    java.util.Properties props = null;
    // ORB.init with null arguments and null properties starts an ORB with default configuration.
    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init (args, props);
    try {
      org.omg.CORBA.Object obj = orb.string_to_object (str);
      // The cast requires string_to_object to return an ObjectImpl; any other Object
      // implementation would make it throw ClassCastException.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate ();
      _set_delegate (delegate);
    } finally {
      // Destroys the ORB in finally, so it is shut down even when string_to_object or the cast
      // throws.
      orb.destroy ();
    }
  }

  /**
   * Writes the reference as one stringified object reference via writeUTF. readObject reads
   * exactly this one string back, so the two methods must change together.
   */
  private void writeObject (java.io.ObjectOutputStream s) throws java.io.IOException
  {
    String[] args = null;
    java.util.Properties props = null;
    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init (args, props);
    try {
      // object_to_string encodes this instance's own object reference. That string is the only
      // state serialized.
      String str = orb.object_to_string (this);
      s.writeUTF (str);
    } finally {
      // The ORB is destroyed whether or not writeUTF succeeds.
      orb.destroy ();
    }
  }
} // class _IConnectionTypeEntityStub

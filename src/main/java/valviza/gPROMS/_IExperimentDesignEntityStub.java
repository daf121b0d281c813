/*
 * Forwards every call made on an IExperimentDesignEntity reference to a remote object over CORBA,
 * so the class holds no data of its own beyond the delegate that ObjectImpl manages. Each method
 * opens a two-way request named after itself, writes its arguments with the matching helper or
 * primitive writer, calls _invoke and decodes the reply. A user exception raised by the server
 * arrives as ApplicationException. Its repository id is compared with the ids of the exceptions
 * the method declares: a match is decoded and rethrown, and any other id becomes MARSHAL. A
 * RemarshalException makes the method call itself again with the same arguments, and the reply
 * stream is always handed to _releaseReply in finally. Java serialization carries the delegate as
 * a stringified object reference through readObject and writeObject.
 */
package valviza.gPROMS;

/**
 * Client-side stub for IExperimentDesignEntity. Each operation marshals its in-arguments in declaration order,
 * invokes the server, then reads the return value and then the out-values in that same order.
 * Holder arguments are out-parameters, except AuthenticationCodeHolder, which is in-out.
 */
public class _IExperimentDesignEntityStub extends org.omg.CORBA.portable.ObjectImpl implements valviza.gPROMS.IExperimentDesignEntity
{

  /**
   * Sends a request with no arguments and decodes the reply body as a single DesignCriterionKind
   * through its helper. No user exceptions are declared, so every ApplicationException ends up as
   * MARSHAL.
   */
  public valviza.gPROMS.IExperimentDesignEntityPackage.DesignCriterionKind GetDesignCriterionKind ()
  {
    // Starts as null so the finally block has something to release on every path. It stays null if
    // _request or _invoke throws before a reply stream exists.
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      // The true flag marks the request as expecting a response, so _invoke blocks until a reply
      // or an exception comes back instead of returning immediately.
      org.omg.CORBA.portable.OutputStream $out = _request ("GetDesignCriterionKind", true);
      $in = _invoke ($out);
      valviza.gPROMS.IExperimentDesignEntityPackage.DesignCriterionKind $result;
      // The reply must be read fully here, before finally releases the stream; reading after
      // _releaseReply would use a stream the ORB may already have reclaimed.
      $result = valviza.gPROMS.IExperimentDesignEntityPackage.DesignCriterionKindHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      // Reassigned so that finally releases the exception's reply stream rather than the null left
      // from the failed _invoke.
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // The server's repository id becomes the MARSHAL message, which keeps the original exception
      // identifiable for the caller even though its body is never decoded.
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // Retries by recursion: the new call builds a fresh request from scratch and its result is
      // returned directly. The shown code sets no limit on the number of retries.
      return GetDesignCriterionKind ();
    } finally {
      // Runs on every exit path, including normal returns, declared exceptions, MARSHAL and
      // retries.
      _releaseReply ($in);
    }
  } // GetDesignCriterionKind

  /**
   * Writes the one enum argument and waits for an empty reply. Because the request is two-way, a
   * server error still surfaces here rather than being lost.
   */
  public void SetDesignCriterionKind (valviza.gPROMS.IExperimentDesignEntityPackage.DesignCriterionKind designCriterionKind)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetDesignCriterionKind", true);
      valviza.gPROMS.IExperimentDesignEntityPackage.DesignCriterionKindHelper.write ($out, designCriterionKind);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // In void methods the retry's return falls through past the catch. Here $in was never
      // assigned, so finally releases null for this attempt, and the recursive call has already
      // released its own reply.
      SetDesignCriterionKind (designCriterionKind);
    } finally {
      _releaseReply ($in);
    }
  } // SetDesignCriterionKind

  /**
   * Writes the experiment kind, then the IgnorableName, in the order the server reads them. The
   * server may answer with ObjectAlreadyExistException, which the stub decodes and rethrows as a
   * checked exception.
   */
  public void AddExperiment (valviza.gPROMS.ExperimentKind experimentKind, valviza.gPROMS.IgnorableName experiment) throws valviza.gPROMS.ObjectAlreadyExistException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("AddExperiment", true);
      valviza.gPROMS.ExperimentKindHelper.write ($out, experimentKind);
      valviza.gPROMS.IgnorableNameHelper.write ($out, experiment);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // An exact string match against the helper's repository id decides whether the body is
      // decoded. Any other id, including another user exception, falls through to MARSHAL.
      if (_id.equals (valviza.gPROMS.ObjectAlreadyExistExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectAlreadyExistExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      AddExperiment (experimentKind, experiment);
    } finally {
      _releaseReply ($in);
    }
  } // AddExperiment

  /**
   * Identifies the experiment by its kind plus a plain string name rather than the IgnorableName
   * struct used by AddExperiment. Only ObjectNotFoundException is decoded.
   */
  public void RemoveExperiment (valviza.gPROMS.ExperimentKind experimentKind, String experimentName) throws valviza.gPROMS.ObjectNotFoundException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("RemoveExperiment", true);
      valviza.gPROMS.ExperimentKindHelper.write ($out, experimentKind);
      // write_string follows the enum so the wire layout is kind then name; swapping these two
      // lines would break decoding on the server.
      $out.write_string (experimentName);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      RemoveExperiment (experimentKind, experimentName);
    } finally {
      _releaseReply ($in);
    }
  } // RemoveExperiment

  /**
   * Sends the kind and name and reads back one boolean. When the server raises
   * ObjectNotFoundException the boolean is never read and the exception is thrown instead.
   */
  public boolean IsExperimentIgnored (valviza.gPROMS.ExperimentKind experimentKind, String experimentName) throws valviza.gPROMS.ObjectNotFoundException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("IsExperimentIgnored", true);
      valviza.gPROMS.ExperimentKindHelper.write ($out, experimentKind);
      $out.write_string (experimentName);
      $in = _invoke ($out);
      boolean $result;
      // A CORBA boolean is a single octet on the wire, decoded here into a Java boolean.
      $result = $in.read_boolean ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return IsExperimentIgnored (experimentKind, experimentName);
    } finally {
      _releaseReply ($in);
    }
  } // IsExperimentIgnored

  /**
   * Marshals three values in order: kind, name, and the isExcluded flag as a CORBA boolean. The
   * reply carries no data, only success or a declared ObjectNotFoundException.
   */
  public void SetExperimentIgnored (valviza.gPROMS.ExperimentKind experimentKind, String experimentName, boolean isExcluded) throws valviza.gPROMS.ObjectNotFoundException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetExperimentIgnored", true);
      valviza.gPROMS.ExperimentKindHelper.write ($out, experimentKind);
      $out.write_string (experimentName);
      $out.write_boolean (isExcluded);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetExperimentIgnored (experimentKind, experimentName, isExcluded);
    } finally {
      _releaseReply ($in);
    }
  } // SetExperimentIgnored

  /**
   * Sends only the kind. The returned sequence is decoded in full by ExperimentListHelper into an
   * IgnorableName array before the method returns.
   */
  public valviza.gPROMS.IgnorableName[] GetAllExperiments (valviza.gPROMS.ExperimentKind experimentKind)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetAllExperiments", true);
      valviza.gPROMS.ExperimentKindHelper.write ($out, experimentKind);
      $in = _invoke ($out);
      valviza.gPROMS.IgnorableName[] $result;
      $result = valviza.gPROMS.ExperimentListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetAllExperiments (experimentKind);
    } finally {
      _releaseReply ($in);
    }
  } // GetAllExperiments

  /**
   * Returns a plain String array decoded by the shared valviza StringSeqHelper, unlike
   * GetAllExperiments, which returns IgnorableName elements for the same kind argument.
   */
  public String[] GetActiveExperimentNames (valviza.gPROMS.ExperimentKind experimentKind)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetActiveExperimentNames", true);
      valviza.gPROMS.ExperimentKindHelper.write ($out, experimentKind);
      $in = _invoke ($out);
      String[] $result;
      $result = valviza.StringSeqHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetActiveExperimentNames (experimentKind);
    } finally {
      _releaseReply ($in);
    }
  } // GetActiveExperimentNames

  /**
   * The whole ParameterSet value travels in one helper write. A duplicate is reported by the
   * server as ObjectAlreadyExistException and rethrown here.
   */
  public void AddParameterSet (valviza.gPROMS.ParameterSet parameterSet) throws valviza.gPROMS.ObjectAlreadyExistException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("AddParameterSet", true);
      valviza.gPROMS.ParameterSetHelper.write ($out, parameterSet);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.ObjectAlreadyExistExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectAlreadyExistExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      AddParameterSet (parameterSet);
    } finally {
      _releaseReply ($in);
    }
  } // AddParameterSet

  /**
   * Takes the parameter set's ScopedSimplePath as its key. ObjectNotFoundException is the only
   * user exception decoded.
   */
  public void RemoveParameterSet (valviza.gPROMS.ScopedSimplePath parameterSetName) throws valviza.gPROMS.ObjectNotFoundException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("RemoveParameterSet", true);
      valviza.gPROMS.ScopedSimplePathHelper.write ($out, parameterSetName);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      RemoveParameterSet (parameterSetName);
    } finally {
      _releaseReply ($in);
    }
  } // RemoveParameterSet

  /**
   * Writes the key path, then the attribute struct. The reply is empty unless the server raises
   * ObjectNotFoundException.
   */
  public void SetParameterSetAttributes (valviza.gPROMS.ScopedSimplePath parameterSetName, valviza.gPROMS.ParameterSetAttributes parameterSetAttributes) throws valviza.gPROMS.ObjectNotFoundException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetParameterSetAttributes", true);
      valviza.gPROMS.ScopedSimplePathHelper.write ($out, parameterSetName);
      valviza.gPROMS.ParameterSetAttributesHelper.write ($out, parameterSetAttributes);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetParameterSetAttributes (parameterSetName, parameterSetAttributes);
    } finally {
      _releaseReply ($in);
    }
  } // SetParameterSetAttributes

  /**
   * Mirrors SetParameterSetAttributes: the same key is written, and the attribute struct comes
   * back through ParameterSetAttributesHelper. If the key is unknown the declared exception is
   * thrown and no struct is read.
   */
  public valviza.gPROMS.ParameterSetAttributes GetParameterSetAttributes (valviza.gPROMS.ScopedSimplePath parameterSetName) throws valviza.gPROMS.ObjectNotFoundException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetParameterSetAttributes", true);
      valviza.gPROMS.ScopedSimplePathHelper.write ($out, parameterSetName);
      $in = _invoke ($out);
      valviza.gPROMS.ParameterSetAttributes $result;
      $result = valviza.gPROMS.ParameterSetAttributesHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetParameterSetAttributes (parameterSetName);
    } finally {
      _releaseReply ($in);
    }
  } // GetParameterSetAttributes

  /**
   * Takes no arguments and returns every parameter set as one array decoded by
   * ParameterSetListHelper. No user exceptions are declared.
   */
  public valviza.gPROMS.ParameterSet[] GetAllParameterSets ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetAllParameterSets", true);
      $in = _invoke ($out);
      valviza.gPROMS.ParameterSet[] $result;
      $result = valviza.gPROMS.ParameterSetListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetAllParameterSets ();
    } finally {
      _releaseReply ($in);
    }
  } // GetAllParameterSets

  /**
   * Reads the count as a CORBA long, which is 32 bits on the wire and maps to a Java int.
   */
  public int GetMeasurementGroupCount ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetMeasurementGroupCount", true);
      $in = _invoke ($out);
      int $result;
      $result = $in.read_long ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetMeasurementGroupCount ();
    } finally {
      _releaseReply ($in);
    }
  } // GetMeasurementGroupCount

  /**
   * Returns all measurement group attribute records as an array decoded by
   * MeasurementGroupListHelper in a single reply.
   */
  public valviza.gPROMS.MeasurementGroupAttributes[] GetAllMeasurementGroups ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetAllMeasurementGroups", true);
      $in = _invoke ($out);
      valviza.gPROMS.MeasurementGroupAttributes[] $result;
      $result = valviza.gPROMS.MeasurementGroupListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetAllMeasurementGroups ();
    } finally {
      _releaseReply ($in);
    }
  } // GetAllMeasurementGroups

  /**
   * The index is sent unchecked as a CORBA long. Any range check happens on the server, and the
   * stub only relays ObjectNotFoundException back as a checked exception.
   */
  public valviza.gPROMS.MeasurementGroupAttributes GetMeasurementGroupAttributes (int index) throws valviza.gPROMS.ObjectNotFoundException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetMeasurementGroupAttributes", true);
      $out.write_long (index);
      $in = _invoke ($out);
      valviza.gPROMS.MeasurementGroupAttributes $result;
      $result = valviza.gPROMS.MeasurementGroupAttributesHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetMeasurementGroupAttributes (index);
    } finally {
      _releaseReply ($in);
    }
  } // GetMeasurementGroupAttributes

  /**
   * Sends the attributes and returns the int the server replies with, read as a CORBA long. No
   * user exceptions are declared.
   */
  public int AppendMeasurementGroup (valviza.gPROMS.MeasurementGroupAttributes measurementGroupAttributes)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("AppendMeasurementGroup", true);
      valviza.gPROMS.MeasurementGroupAttributesHelper.write ($out, measurementGroupAttributes);
      $in = _invoke ($out);
      int $result;
      $result = $in.read_long ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return AppendMeasurementGroup (measurementGroupAttributes);
    } finally {
      _releaseReply ($in);
    }
  } // AppendMeasurementGroup

  /**
   * Writes the index before the attribute struct. Since no user exceptions are declared, any
   * exception the server raises for this call reaches the caller as MARSHAL carrying its id.
   */
  public void InsertMeasurementGroup (int index, valviza.gPROMS.MeasurementGroupAttributes measurementGroupAttributes)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("InsertMeasurementGroup", true);
      $out.write_long (index);
      valviza.gPROMS.MeasurementGroupAttributesHelper.write ($out, measurementGroupAttributes);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      InsertMeasurementGroup (index, measurementGroupAttributes);
    } finally {
      _releaseReply ($in);
    }
  } // InsertMeasurementGroup

  /**
   * Sends only the index. The reply is empty unless the server raises ObjectNotFoundException,
   * which the stub decodes.
   */
  public void RemoveMeasurementGroup (int index) throws valviza.gPROMS.ObjectNotFoundException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("RemoveMeasurementGroup", true);
      $out.write_long (index);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      RemoveMeasurementGroup (index);
    } finally {
      _releaseReply ($in);
    }
  } // RemoveMeasurementGroup

  /**
   * Same argument order as InsertMeasurementGroup (index, then attributes), but unlike it this
   * call declares and decodes ObjectNotFoundException.
   */
  public void SetMeasurementGroupAttributes (int index, valviza.gPROMS.MeasurementGroupAttributes measurementGroupAttributes) throws valviza.gPROMS.ObjectNotFoundException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetMeasurementGroupAttributes", true);
      $out.write_long (index);
      valviza.gPROMS.MeasurementGroupAttributesHelper.write ($out, measurementGroupAttributes);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetMeasurementGroupAttributes (index, measurementGroupAttributes);
    } finally {
      _releaseReply ($in);
    }
  } // SetMeasurementGroupAttributes

  /**
   * The model path is a SimplePathElement array marshalled as one sequence by SimplePathHelper,
   * followed by the sensor name. The reply is a single VarianceModel value.
   */
  public valviza.gPROMS.VarianceModel GetVarianceModelForSensor (valviza.gPROMS.SimplePathElement[] modelPath, String sensorName)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetVarianceModelForSensor", true);
      valviza.gPROMS.SimplePathHelper.write ($out, modelPath);
      $out.write_string (sensorName);
      $in = _invoke ($out);
      valviza.gPROMS.VarianceModel $result;
      $result = valviza.gPROMS.VarianceModelHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetVarianceModelForSensor (modelPath, sensorName);
    } finally {
      _releaseReply ($in);
    }
  } // GetVarianceModelForSensor

  /**
   * Arguments go out in the order kind, path sequence, boolean flag. The result is a sequence of
   * ScopedSimplePath values decoded by ScopedSimplePathListHelper.
   */
  public valviza.gPROMS.ScopedSimplePath[] GetAllMeasurementsWithSensor (valviza.gPROMS.ExperimentKind experimentKind, valviza.gPROMS.SimplePathElement[] modelPath, boolean removeAmbiguities)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetAllMeasurementsWithSensor", true);
      valviza.gPROMS.ExperimentKindHelper.write ($out, experimentKind);
      valviza.gPROMS.SimplePathHelper.write ($out, modelPath);
      $out.write_boolean (removeAmbiguities);
      $in = _invoke ($out);
      valviza.gPROMS.ScopedSimplePath[] $result;
      $result = valviza.gPROMS.ScopedSimplePathListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetAllMeasurementsWithSensor (experimentKind, modelPath, removeAmbiguities);
    } finally {
      _releaseReply ($in);
    }
  } // GetAllMeasurementsWithSensor

  /**
   * Returns the enum from the IMajorEntityPackage namespace. It takes no arguments and declares no
   * user exceptions.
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
   * Has two outputs. The return array is read first, then the UnresolvedEntityList is stored into
   * the caller's holder. The holder must be non-null, or assigning its value throws
   * NullPointerException after the remote call has already completed.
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
      // Must come after the result read, because reply values sit on the stream in declaration
      // order: return value first, then out-parameters.
      unresolvedEntities.value = valviza.gPROMS.IMajorEntityPackage.UnresolvedEntityListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetImmediateXReferencesOfKind (majorEntityKind, includeMissingEntities, unresolvedEntities);
    } finally {
      _releaseReply ($in);
    }
  } // GetImmediateXReferencesOfKind

  /**
   * Same layout as GetImmediateXReferencesOfKind, but it can also raise CyclicDependencyException.
   * In that case neither the return array nor the holder is read, so the holder keeps whatever
   * value it had before the call.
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
   * Only the includeMissingEntities flag is sent. The reply holds the entity array followed by the
   * unresolved list, which is copied into the holder.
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
      // Overwrites the holder's value, so whatever the caller put there beforehand is neither sent
      // nor kept.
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
   * Same layout as GetAllImmediateXReferences, plus CyclicDependencyException decoding. On that
   * exception the holder is not assigned.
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
   * Reads the reply as one CORBA string. There are no arguments and no user exceptions.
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
   * Decodes the reply with IProjectHelper, so the caller receives an IProject reference rather
   * than a plain data value.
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
   * A void call whose only output is the problems holder. Three inputs go out in the order string,
   * boolean flag, int status, and the holder must be non-null for the assignment after _invoke.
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
      // The parse problem list is the only thing in the reply body, so it is read straight after
      // _invoke with no return value ahead of it.
      problems.value = valviza.gPROMS.ParseProblemListHelper.read ($in);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      Parse (tokenString, erroneousStringOnly, editStatus, problems);
    } finally {
      _releaseReply ($in);
    }
  } // Parse

  /**
   * Takes no arguments and returns an array decoded by MajorEntityReferenceListHelper.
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
   * Returns the reply as a String array decoded by the shared StringSeqHelper, the same helper
   * used by GetActiveExperimentNames.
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
   * A no-argument call whose reply is a single CORBA string.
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
   * Reads one string from the reply. No exceptions beyond MARSHAL and system exceptions can reach
   * the caller.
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
   * Getter paired with SetDescription. Each call is a separate round trip, so the value can differ
   * between calls if another client changes it.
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
   * Sends the description as a CORBA string and waits for an empty two-way reply.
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
   * The identifier arrives as a 32-bit CORBA long mapped to Java int.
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
   * Reads an int from the reply; SetLineNo below writes the same wire type.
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
   * Sends the value as a CORBA long with no range check on the client side.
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
   * Same shape as GetLineNo, under a different operation name.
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
   * Writes one CORBA long and expects an empty reply.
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
   * Returns the reply string unchanged.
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
   * Sends the name as a CORBA string. Any exception from the server arrives as MARSHAL or as a
   * system exception.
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
   * Reads one CORBA string from the reply.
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
   * Writes the value as a CORBA string and waits for the reply.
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
   * Reads back one boolean; SetLocked below changes the same remote state through a separate
   * request.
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
   * Sends the flag as a CORBA boolean and waits for an empty reply.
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
    "IDL:valviza/gPROMS/IExperimentDesignEntity:1.0",
    "IDL:valviza/gPROMS/IMajorEntity:1.0",
    "IDL:valviza/gPROMS/IEntity:1.0",
    "IDL:valviza/gPROMS/IReference:1.0"};

  /**
   * Returns a copy of the static repository id list, most derived interface first, so callers
   * cannot alter the shared array. ObjectImpl uses this list to answer _is_a checks locally.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

  /**
   * Rebuilds the stub after Java deserialization by reading the stringified reference that
   * writeObject produced and adopting that reference's delegate as this stub's own.
   */
  private void readObject (java.io.ObjectInputStream s) throws java.io.IOException
  {
    String str = s.readUTF ();
    String[] args = null;
    java.util.Properties props = null;
    // Creates a fresh ORB with no arguments or properties, just for converting the string back
    // into an object reference.
    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init (args, props);
    try {
      org.omg.CORBA.Object obj = orb.string_to_object (str);
      // The cast assumes string_to_object returns an ObjectImpl; only its delegate is kept and the
      // temporary object is discarded.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate ();
      _set_delegate (delegate);
    } finally {
      // Destroys the temporary ORB whether or not the conversion succeeded.
      orb.destroy ();
    }
  }

  /**
   * Serializes the stub as the ORB's string form of this reference. readObject reads it back with
   * readUTF, so both methods must keep the same single UTF field.
   */
  private void writeObject (java.io.ObjectOutputStream s) throws java.io.IOException
  {
    String[] args = null;
    java.util.Properties props = null;
    // A temporary ORB created only to produce the string form, and destroyed in finally.
    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init (args, props);
    try {
      String str = orb.object_to_string (this);
      // writeUTF limits the encoded string to 65535 bytes and throws UTFDataFormatException for a
      // longer reference string.
      s.writeUTF (str);
    } finally {
      orb.destroy ();
    }
  }
} // class _IExperimentDesignEntityStub

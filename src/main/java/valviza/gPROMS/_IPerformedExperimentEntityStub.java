/*
 * Forwards every IPerformedExperimentEntity call, including those inherited from IMajorEntity,
 * IEntity and IReference, to the server through the ORB. Each method writes its in-arguments in
 * declaration order onto a two-way request and calls _invoke. It then decodes the return value
 * first and any holder outputs after it. Declared user exceptions are recognised by comparing the
 * reply's repository id with each matching helper's id and are rethrown as typed exceptions; any
 * other id becomes MARSHAL. A RemarshalException makes the same method run again with the same
 * arguments, and finally always releases the reply stream. The only state is the ObjectImpl
 * delegate, which writeObject saves and readObject restores as a stringified reference.
 */
package valviza.gPROMS;

/**
 * Client-side stub for IPerformedExperimentEntity. Each operation marshals its in-arguments in declaration order,
 * invokes the server, then reads the return value and then the out-values in that same order.
 * Holder arguments are out-parameters, except AuthenticationCodeHolder, which is in-out.
 */
public class _IPerformedExperimentEntityStub extends org.omg.CORBA.portable.ObjectImpl implements valviza.gPROMS.IPerformedExperimentEntity
{

  /**
   * Reads a single IDL boolean from the reply. The operation declares no user exceptions, so every
   * ApplicationException becomes MARSHAL carrying the server's repository id.
   */
  public boolean IsSteadyState ()
  {
    // Stays null until _invoke succeeds or an ApplicationException supplies a stream, and the
    // finally block releases whichever one is present.
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      // true requests a reply, so the call blocks until the server answers or a system exception
      // is raised.
      org.omg.CORBA.portable.OutputStream $out = _request ("IsSteadyState", true);
      $in = _invoke ($out);
      boolean $result;
      $result = $in.read_boolean ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      // The exception's own reply stream replaces $in so that it, too, is released in finally.
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // Each RemarshalException causes another nested call with the same arguments. The nested
      // call's result is returned unchanged.
      return IsSteadyState ();
    } finally {
      _releaseReply ($in);
    }
  } // IsSteadyState

  /**
   * Writes only the flag and waits for the reply; a normal return means the server processed the
   * call.
   */
  public void SetSteadyState (boolean value)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetSteadyState", true);
      $out.write_boolean (value);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetSteadyState (value);
    } finally {
      _releaseReply ($in);
    }
  } // SetSteadyState

  /**
   * Same encoding as IsSteadyState: the whole reply body is one IDL boolean.
   */
  public boolean IsInitialSteadyState ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("IsInitialSteadyState", true);
      $in = _invoke ($out);
      boolean $result;
      $result = $in.read_boolean ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return IsInitialSteadyState ();
    } finally {
      _releaseReply ($in);
    }
  } // IsInitialSteadyState

  /**
   * The boolean argument is the entire request body, and no reply data is read.
   */
  public void SetInitialSteadyState (boolean value)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetInitialSteadyState", true);
      $out.write_boolean (value);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetInitialSteadyState (value);
    } finally {
      _releaseReply ($in);
    }
  } // SetInitialSteadyState

  /**
   * The process name comes back as a single IDL string decoded with read_string.
   */
  public String GetProcessName ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetProcessName", true);
      $in = _invoke ($out);
      String $result;
      $result = $in.read_string ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetProcessName ();
    } finally {
      _releaseReply ($in);
    }
  } // GetProcessName

  /**
   * write_string sends the name as an IDL string. The stub does no checking of its own, so an
   * empty string is forwarded as it is.
   */
  public void SetProcessName (String name)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetProcessName", true);
      $out.write_string (name);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetProcessName (name);
    } finally {
      _releaseReply ($in);
    }
  } // SetProcessName

  /**
   * The reply is one sequence of strings, decoded by StringSeqHelper from the shared valviza
   * module rather than the gPROMS one.
   */
  public String[] GetGStoreFiles ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetGStoreFiles", true);
      $in = _invoke ($out);
      String[] $result;
      $result = valviza.StringSeqHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetGStoreFiles ();
    } finally {
      _releaseReply ($in);
    }
  } // GetGStoreFiles

  /**
   * Takes no arguments, so the request carries only the operation name, and no data is read from
   * the reply.
   */
  public void ClearGStoreFiles ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("ClearGStoreFiles", true);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      ClearGStoreFiles ();
    } finally {
      _releaseReply ($in);
    }
  } // ClearGStoreFiles

  /**
   * The path is forwarded as a single IDL string; the stub does not test whether it names an
   * existing file.
   */
  public void AddGStoreFile (String path)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("AddGStoreFile", true);
      $out.write_string (path);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      AddGStoreFile (path);
    } finally {
      _releaseReply ($in);
    }
  } // AddGStoreFile

  /**
   * Declares ObjectAlreadyExistException. When the reply's repository id equals that exception's
   * id, the body is decoded from the reply and thrown as that type; any other id is wrapped as
   * MARSHAL.
   */
  public void AddInitialCondition (valviza.gPROMS.PathWithValue initialCondition) throws valviza.gPROMS.ObjectAlreadyExistException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("AddInitialCondition", true);
      // The whole PathWithValue struct is written by its helper, so the field order on the wire is
      // fixed by PathWithValueHelper.
      valviza.gPROMS.PathWithValueHelper.write ($out, initialCondition);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      // This assignment must come before the id test, because the helper read below consumes
      // exactly this stream.
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // Ids are matched exactly with String.equals. A user exception not declared for this
      // operation falls through to MARSHAL.
      if (_id.equals (valviza.gPROMS.ObjectAlreadyExistExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectAlreadyExistExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      AddInitialCondition (initialCondition);
    } finally {
      _releaseReply ($in);
    }
  } // AddInitialCondition

  /**
   * The path argument is written as a SimplePath sequence of SimplePathElement values. An
   * ObjectNotFoundException reply is rethrown as that type.
   */
  public void RemoveInitialCondition (valviza.gPROMS.SimplePathElement[] path) throws valviza.gPROMS.ObjectNotFoundException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("RemoveInitialCondition", true);
      valviza.gPROMS.SimplePathHelper.write ($out, path);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      RemoveInitialCondition (path);
    } finally {
      _releaseReply ($in);
    }
  } // RemoveInitialCondition

  public void SetInitialConditionValue (valviza.gPROMS.SimplePathElement[] path, double value) throws valviza.gPROMS.ObjectNotFoundException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetInitialConditionValue", true);
      // The path goes before the value, matching parameter order. For (p, 2.5) the request holds
      // p's elements followed by the IDL double 2.5.
      valviza.gPROMS.SimplePathHelper.write ($out, path);
      $out.write_double (value);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetInitialConditionValue (path, value);
    } finally {
      _releaseReply ($in);
    }
  } // SetInitialConditionValue

  /**
   * Writes the path, then reads one IDL double as the result. A reply carrying
   * ObjectNotFoundException throws instead, and no value is returned.
   */
  public double GetInitialConditionValue (valviza.gPROMS.SimplePathElement[] path) throws valviza.gPROMS.ObjectNotFoundException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetInitialConditionValue", true);
      valviza.gPROMS.SimplePathHelper.write ($out, path);
      $in = _invoke ($out);
      double $result;
      $result = $in.read_double ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetInitialConditionValue (path);
    } finally {
      _releaseReply ($in);
    }
  } // GetInitialConditionValue

  public valviza.gPROMS.PathWithValue[] GetAllInitialConditions ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetAllInitialConditions", true);
      $in = _invoke ($out);
      valviza.gPROMS.PathWithValue[] $result;
      // Decoded with InitialConditionListHelper, a list type whose elements are PathWithValue
      // structs, the same struct AddInitialCondition sends.
      $result = valviza.gPROMS.InitialConditionListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetAllInitialConditions ();
    } finally {
      _releaseReply ($in);
    }
  } // GetAllInitialConditions

  /**
   * The length is sent as one IDL double, and no exception other than system ones can arise, since
   * none is declared.
   */
  public void AppendControlInterval (double length)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("AppendControlInterval", true);
      $out.write_double (length);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      AppendControlInterval (length);
    } finally {
      _releaseReply ($in);
    }
  } // AppendControlInterval

  /**
   * This is valviza.gPROMS.IndexOutOfBoundsException, not the java.lang class, so callers must
   * catch the fully qualified type. The stub does no range check of its own.
   */
  public void RemoveControlInterval (int intervalIndex) throws valviza.gPROMS.IndexOutOfBoundsException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("RemoveControlInterval", true);
      // The index is sent as an IDL long, which is 32 bits like Java int.
      $out.write_long (intervalIndex);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.IndexOutOfBoundsExceptionHelper.id ()))
        throw valviza.gPROMS.IndexOutOfBoundsExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      RemoveControlInterval (intervalIndex);
    } finally {
      _releaseReply ($in);
    }
  } // RemoveControlInterval

  public void SetControlIntervalLength (int intervalIndex, double length) throws valviza.gPROMS.IndexOutOfBoundsException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetControlIntervalLength", true);
      // The index goes before the length, matching the parameters. For (3, 10.0) the request holds
      // long 3 followed by double 10.0.
      $out.write_long (intervalIndex);
      $out.write_double (length);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.IndexOutOfBoundsExceptionHelper.id ()))
        throw valviza.gPROMS.IndexOutOfBoundsExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetControlIntervalLength (intervalIndex, length);
    } finally {
      _releaseReply ($in);
    }
  } // SetControlIntervalLength

  /**
   * Writes the index, then reads one double from the reply. An IndexOutOfBoundsException reply is
   * decoded and thrown in place of a result.
   */
  public double GetControlIntervalLength (int intervalIndex) throws valviza.gPROMS.IndexOutOfBoundsException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetControlIntervalLength", true);
      $out.write_long (intervalIndex);
      $in = _invoke ($out);
      double $result;
      $result = $in.read_double ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.IndexOutOfBoundsExceptionHelper.id ()))
        throw valviza.gPROMS.IndexOutOfBoundsExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetControlIntervalLength (intervalIndex);
    } finally {
      _releaseReply ($in);
    }
  } // GetControlIntervalLength

  /**
   * Returns the count read as an IDL long. The value comes from the server on every call and is
   * never cached here.
   */
  public int GetControlIntervalCount ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetControlIntervalCount", true);
      $in = _invoke ($out);
      int $result;
      $result = $in.read_long ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetControlIntervalCount ();
    } finally {
      _releaseReply ($in);
    }
  } // GetControlIntervalCount

  public double[] GetAllControlIntervals ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetAllControlIntervals", true);
      $in = _invoke ($out);
      double[] $result;
      // DoubleSeqHelper decodes one sequence of IDL doubles into a double array.
      $result = valviza.DoubleSeqHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetAllControlIntervals ();
    } finally {
      _releaseReply ($in);
    }
  } // GetAllControlIntervals

  /**
   * The ExperimentControl struct is written by its helper. ObjectAlreadyExistException is the only
   * user exception mapped to a typed throw.
   */
  public void AddControl (valviza.gPROMS.ExperimentControl control) throws valviza.gPROMS.ObjectAlreadyExistException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("AddControl", true);
      valviza.gPROMS.ExperimentControlHelper.write ($out, control);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.ObjectAlreadyExistExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectAlreadyExistExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      AddControl (control);
    } finally {
      _releaseReply ($in);
    }
  } // AddControl

  /**
   * Sends only the path sequence. An ObjectNotFoundException reply becomes a typed throw; other
   * ids become MARSHAL.
   */
  public void RemoveControl (valviza.gPROMS.SimplePathElement[] path) throws valviza.gPROMS.ObjectNotFoundException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("RemoveControl", true);
      valviza.gPROMS.SimplePathHelper.write ($out, path);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      RemoveControl (path);
    } finally {
      _releaseReply ($in);
    }
  } // RemoveControl

  /**
   * Two user exceptions are declared. The ids are tested in turn, ObjectNotFoundException first
   * and then InvalidKindException, and the first match is decoded from the reply and thrown.
   */
  public void SetTimeInvariantControlValue (valviza.gPROMS.SimplePathElement[] path, double value) throws valviza.gPROMS.ObjectNotFoundException, valviza.gPROMS.InvalidKindException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetTimeInvariantControlValue", true);
      valviza.gPROMS.SimplePathHelper.write ($out, path);
      // The value follows the path on the wire; swapping these writes would make the server decode
      // the double as part of the path.
      $out.write_double (value);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      // Reached only when the id is not ObjectNotFoundException's; the stream has not been read
      // yet, so the helper starts at the exception body.
      if (_id.equals (valviza.gPROMS.InvalidKindExceptionHelper.id ()))
        throw valviza.gPROMS.InvalidKindExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetTimeInvariantControlValue (path, value);
    } finally {
      _releaseReply ($in);
    }
  } // SetTimeInvariantControlValue

  /**
   * Three user exceptions are declared and tested in the order ObjectNotFoundException,
   * InvalidKindException, IndexOutOfBoundsException. A server id matching none of them becomes
   * MARSHAL.
   */
  public void SetPiecewiseConstantControlValue (valviza.gPROMS.SimplePathElement[] path, int intervalIndex, double value) throws valviza.gPROMS.ObjectNotFoundException, valviza.gPROMS.InvalidKindException, valviza.gPROMS.IndexOutOfBoundsException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetPiecewiseConstantControlValue", true);
      // For (p, 0, 1.5) the request holds p's elements, then long 0, then double 1.5, in exactly
      // this order.
      valviza.gPROMS.SimplePathHelper.write ($out, path);
      $out.write_long (intervalIndex);
      $out.write_double (value);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      if (_id.equals (valviza.gPROMS.InvalidKindExceptionHelper.id ()))
        throw valviza.gPROMS.InvalidKindExceptionHelper.read ($in);
      if (_id.equals (valviza.gPROMS.IndexOutOfBoundsExceptionHelper.id ()))
        throw valviza.gPROMS.IndexOutOfBoundsExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetPiecewiseConstantControlValue (path, intervalIndex, value);
    } finally {
      _releaseReply ($in);
    }
  } // SetPiecewiseConstantControlValue

  /**
   * Like SetPiecewiseConstantControlValue, but the last argument is a SimpleRealLine struct
   * written by its helper after the path and the index.
   */
  public void SetPiecewiseLinearControl (valviza.gPROMS.SimplePathElement[] path, int intervalIndex, valviza.gPROMS.SimpleRealLine line) throws valviza.gPROMS.ObjectNotFoundException, valviza.gPROMS.InvalidKindException, valviza.gPROMS.IndexOutOfBoundsException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetPiecewiseLinearControl", true);
      valviza.gPROMS.SimplePathHelper.write ($out, path);
      $out.write_long (intervalIndex);
      valviza.gPROMS.SimpleRealLineHelper.write ($out, line);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      if (_id.equals (valviza.gPROMS.InvalidKindExceptionHelper.id ()))
        throw valviza.gPROMS.InvalidKindExceptionHelper.read ($in);
      if (_id.equals (valviza.gPROMS.IndexOutOfBoundsExceptionHelper.id ()))
        throw valviza.gPROMS.IndexOutOfBoundsExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // The retry passes the same line object, so the nested call writes identical struct
      // contents.
      SetPiecewiseLinearControl (path, intervalIndex, line);
    } finally {
      _releaseReply ($in);
    }
  } // SetPiecewiseLinearControl

  /**
   * Writes the path and reads back one ExperimentControlValues struct. ObjectNotFoundException is
   * the only typed exception.
   */
  public valviza.gPROMS.ExperimentControlValues GetControlValues (valviza.gPROMS.SimplePathElement[] path) throws valviza.gPROMS.ObjectNotFoundException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetControlValues", true);
      valviza.gPROMS.SimplePathHelper.write ($out, path);
      $in = _invoke ($out);
      valviza.gPROMS.ExperimentControlValues $result;
      $result = valviza.gPROMS.ExperimentControlValuesHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetControlValues (path);
    } finally {
      _releaseReply ($in);
    }
  } // GetControlValues

  public valviza.gPROMS.ExperimentControl[] GetControls (valviza.gPROMS.TimeVariationKind controlType)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetControls", true);
      // The enum argument is encoded by TimeVariationKindHelper, so the server receives the enum
      // value rather than a Java object.
      valviza.gPROMS.TimeVariationKindHelper.write ($out, controlType);
      $in = _invoke ($out);
      valviza.gPROMS.ExperimentControl[] $result;
      $result = valviza.gPROMS.ExperimentControlListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetControls (controlType);
    } finally {
      _releaseReply ($in);
    }
  } // GetControls

  /**
   * Uses the same list helper as GetControls but sends no filter argument.
   */
  public valviza.gPROMS.ExperimentControl[] GetAllControls ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetAllControls", true);
      $in = _invoke ($out);
      valviza.gPROMS.ExperimentControl[] $result;
      $result = valviza.gPROMS.ExperimentControlListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetAllControls ();
    } finally {
      _releaseReply ($in);
    }
  } // GetAllControls

  /**
   * The Measurement struct is written by its helper. A reply with ObjectAlreadyExistException's id
   * is thrown as that type.
   */
  public void AddMeasurement (valviza.gPROMS.Measurement measurement) throws valviza.gPROMS.ObjectAlreadyExistException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("AddMeasurement", true);
      valviza.gPROMS.MeasurementHelper.write ($out, measurement);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.ObjectAlreadyExistExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectAlreadyExistExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      AddMeasurement (measurement);
    } finally {
      _releaseReply ($in);
    }
  } // AddMeasurement

  /**
   * Sends the path only. ObjectNotFoundException is decoded and rethrown; any other user exception
   * id becomes MARSHAL.
   */
  public void RemoveMeasurement (valviza.gPROMS.SimplePathElement[] path) throws valviza.gPROMS.ObjectNotFoundException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("RemoveMeasurement", true);
      valviza.gPROMS.SimplePathHelper.write ($out, path);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      RemoveMeasurement (path);
    } finally {
      _releaseReply ($in);
    }
  } // RemoveMeasurement

  public void SetMeasurementAttributes (valviza.gPROMS.SimplePathElement[] path, valviza.gPROMS.MeasurementAttributes measurementAttrs) throws valviza.gPROMS.ObjectNotFoundException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetMeasurementAttributes", true);
      // Path first, then the attribute struct, matching the parameter order the server expects.
      valviza.gPROMS.SimplePathHelper.write ($out, path);
      valviza.gPROMS.MeasurementAttributesHelper.write ($out, measurementAttrs);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetMeasurementAttributes (path, measurementAttrs);
    } finally {
      _releaseReply ($in);
    }
  } // SetMeasurementAttributes

  /**
   * Reads a MeasurementAttributes struct as the result, the same type SetMeasurementAttributes
   * sends.
   */
  public valviza.gPROMS.MeasurementAttributes GetMeasurementAttributes (valviza.gPROMS.SimplePathElement[] path) throws valviza.gPROMS.ObjectNotFoundException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetMeasurementAttributes", true);
      valviza.gPROMS.SimplePathHelper.write ($out, path);
      $in = _invoke ($out);
      valviza.gPROMS.MeasurementAttributes $result;
      $result = valviza.gPROMS.MeasurementAttributesHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetMeasurementAttributes (path);
    } finally {
      _releaseReply ($in);
    }
  } // GetMeasurementAttributes

  public valviza.gPROMS.Measurement[] GetAllMeasurements ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetAllMeasurements", true);
      $in = _invoke ($out);
      valviza.gPROMS.Measurement[] $result;
      // The reply is one sequence of Measurement structs decoded by MeasurementListHelper.
      $result = valviza.gPROMS.MeasurementListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetAllMeasurements ();
    } finally {
      _releaseReply ($in);
    }
  } // GetAllMeasurements

  /**
   * The sensor struct is written whole by MeasurementSensorHelper. ObjectAlreadyExistException is
   * the declared exception.
   */
  public void AddMeasurementSensor (valviza.gPROMS.MeasurementSensor sensor) throws valviza.gPROMS.ObjectAlreadyExistException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("AddMeasurementSensor", true);
      valviza.gPROMS.MeasurementSensorHelper.write ($out, sensor);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.ObjectAlreadyExistExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectAlreadyExistExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      AddMeasurementSensor (sensor);
    } finally {
      _releaseReply ($in);
    }
  } // AddMeasurementSensor

  /**
   * Follows the same path-only pattern as RemoveMeasurement, with ObjectNotFoundException as the
   * typed exception.
   */
  public void RemoveMeasurementSensor (valviza.gPROMS.SimplePathElement[] path) throws valviza.gPROMS.ObjectNotFoundException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("RemoveMeasurementSensor", true);
      valviza.gPROMS.SimplePathHelper.write ($out, path);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      RemoveMeasurementSensor (path);
    } finally {
      _releaseReply ($in);
    }
  } // RemoveMeasurementSensor

  /**
   * The declared exception here is ObjectAlreadyExistException and it is the only id mapped to a
   * typed throw. Any other user exception id from the server, including ObjectNotFoundException's,
   * becomes MARSHAL.
   */
  public void SetSensorVarianceModel (valviza.gPROMS.SimplePathElement[] path, valviza.gPROMS.VarianceModel value) throws valviza.gPROMS.ObjectAlreadyExistException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetSensorVarianceModel", true);
      valviza.gPROMS.SimplePathHelper.write ($out, path);
      // VarianceModelHelper writes the model after the path, matching parameter order.
      valviza.gPROMS.VarianceModelHelper.write ($out, value);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.ObjectAlreadyExistExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectAlreadyExistExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetSensorVarianceModel (path, value);
    } finally {
      _releaseReply ($in);
    }
  } // SetSensorVarianceModel

  /**
   * Reads back a VarianceModel with the same helper used for writing it. Only
   * ObjectNotFoundException is mapped to a typed throw.
   */
  public valviza.gPROMS.VarianceModel GetSensorVarianceModel (valviza.gPROMS.SimplePathElement[] path) throws valviza.gPROMS.ObjectNotFoundException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetSensorVarianceModel", true);
      valviza.gPROMS.SimplePathHelper.write ($out, path);
      $in = _invoke ($out);
      valviza.gPROMS.VarianceModel $result;
      $result = valviza.gPROMS.VarianceModelHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetSensorVarianceModel (path);
    } finally {
      _releaseReply ($in);
    }
  } // GetSensorVarianceModel

  public valviza.gPROMS.MeasurementSensor[] GetAllMeasurementSensors ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetAllMeasurementSensors", true);
      $in = _invoke ($out);
      valviza.gPROMS.MeasurementSensor[] $result;
      // Decoded by MeasurementSensorListHelper as one sequence of MeasurementSensor structs.
      $result = valviza.gPROMS.MeasurementSensorListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetAllMeasurementSensors ();
    } finally {
      _releaseReply ($in);
    }
  } // GetAllMeasurementSensors

  /**
   * Returns a single sensor struct for the path. A reply carrying ObjectNotFoundException throws
   * instead of returning.
   */
  public valviza.gPROMS.MeasurementSensor GetMeasurementSensor (valviza.gPROMS.SimplePathElement[] path) throws valviza.gPROMS.ObjectNotFoundException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetMeasurementSensor", true);
      valviza.gPROMS.SimplePathHelper.write ($out, path);
      $in = _invoke ($out);
      valviza.gPROMS.MeasurementSensor $result;
      $result = valviza.gPROMS.MeasurementSensorHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetMeasurementSensor (path);
    } finally {
      _releaseReply ($in);
    }
  } // GetMeasurementSensor

  public valviza.gPROMS.SimplePathElement[][] GetMeasurementsWithSensor (valviza.gPROMS.SimplePathElement[] path)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetMeasurementsWithSensor", true);
      valviza.gPROMS.SimplePathHelper.write ($out, path);
      $in = _invoke ($out);
      valviza.gPROMS.SimplePathElement[][] $result;
      // SimplePathListHelper decodes a sequence of paths, giving a two-dimensional array in which
      // each row is one path.
      $result = valviza.gPROMS.SimplePathListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetMeasurementsWithSensor (path);
    } finally {
      _releaseReply ($in);
    }
  } // GetMeasurementsWithSensor

  public valviza.gPROMS.IMajorEntityPackage.MajorEntityKind GetMajorEntityKind ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetMajorEntityKind", true);
      $in = _invoke ($out);
      valviza.gPROMS.IMajorEntityPackage.MajorEntityKind $result;
      // The reply is one enum value, decoded with the helper scoped in IMajorEntityPackage.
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
   * unresolvedEntities is an out-parameter: nothing from it is written to the request, and its
   * value field is overwritten from the reply after the returned list is read.
   */
  public valviza.gPROMS.IMajorEntity[] GetImmediateXReferencesOfKind (valviza.gPROMS.IMajorEntityPackage.MajorEntityKind majorEntityKind, boolean includeMissingEntities, valviza.gPROMS.IMajorEntityPackage.UnresolvedEntityListHolder unresolvedEntities)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetImmediateXReferencesOfKind", true);
      valviza.gPROMS.IMajorEntityPackage.MajorEntityKindHelper.write ($out, majorEntityKind);
      // The enum kind is written before the boolean, in declaration order.
      $out.write_boolean (includeMissingEntities);
      $in = _invoke ($out);
      valviza.gPROMS.IMajorEntity[] $result;
      $result = valviza.gPROMS.MajorEntityListHelper.read ($in);
      // The holder is read after the result because the reply carries the return value first;
      // swapping these reads would decode the wrong data.
      unresolvedEntities.value = valviza.gPROMS.IMajorEntityPackage.UnresolvedEntityListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // The retry receives the same holder, and the nested call fills it on success.
      return GetImmediateXReferencesOfKind (majorEntityKind, includeMissingEntities, unresolvedEntities);
    } finally {
      _releaseReply ($in);
    }
  } // GetImmediateXReferencesOfKind

  /**
   * Same request and reply layout as GetImmediateXReferencesOfKind, plus
   * CyclicDependencyException. On that exception the holder is left unchanged, because its read is
   * skipped.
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
      // CyclicDependencyException is scoped in IMajorEntityPackage, so its helper comes from that
      // package.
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
   * Only the boolean is sent. The reply holds the entity list followed by the unresolved list,
   * read in that order.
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
   * Same layout as GetAllImmediateXReferences, with CyclicDependencyException as the one declared
   * user exception.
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

  public String GetStringRepresentation ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetStringRepresentation", true);
      $in = _invoke ($out);
      String $result;
      // The string is decoded with read_string; no helper is needed for a plain IDL string.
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

  public valviza.gPROMS.IProject GetProject ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetProject", true);
      $in = _invoke ($out);
      valviza.gPROMS.IProject $result;
      // IProjectHelper.read decodes an object reference from the reply, typed as IProject.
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
   * Three in-arguments are written: string, boolean, then long. The problems holder is filled from
   * the reply, and the method returns nothing else.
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
      // This is the only reply data; it replaces any value the holder had before the call.
      problems.value = valviza.gPROMS.ParseProblemListHelper.read ($in);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // The retried call writes the same three arguments again and fills the same holder.
      Parse (tokenString, erroneousStringOnly, editStatus, problems);
    } finally {
      _releaseReply ($in);
    }
  } // Parse

  public valviza.gPROMS.IMajorEntityPackage.MajorEntityReference[] GetMajorEntityReferences ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetMajorEntityReferences", true);
      $in = _invoke ($out);
      valviza.gPROMS.IMajorEntityPackage.MajorEntityReference[] $result;
      // Decoded by MajorEntityReferenceListHelper, which is scoped in IMajorEntityPackage like the
      // element type.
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

  public String[] GetPackageHierarchy ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetPackageHierarchy", true);
      $in = _invoke ($out);
      String[] $result;
      // Uses the shared StringSeqHelper, the same one GetGStoreFiles uses, so the result is a
      // plain String array.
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
   * The reply body is a single IDL string.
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
   * Reads one string; the stub keeps no copy, so each call asks the server again.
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
   * Reads one string from the reply, the counterpart of SetDescription.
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
   * The description is written as one IDL string, and nothing is read back.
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

  public int GetUniqueId ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetUniqueId", true);
      $in = _invoke ($out);
      int $result;
      // The id arrives as an IDL long, so it fits a Java int without conversion.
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
   * Line numbers travel as IDL longs in both directions: the getter reads one and SetLineNo writes
   * one.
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

  public void SetLineNo (int value)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetLineNo", true);
      // The int is sent unchanged; the stub applies no bounds.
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
   * Reads one IDL long as the result.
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
      // Writes the int as an IDL long and reads nothing back.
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
   * Reads the name as one IDL string.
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

  public void SetEntityName (String value)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetEntityName", true);
      // Writes the new name as one IDL string; no reply data is read.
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
   * Reads the type as one IDL string.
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
      // Writes the type string and waits for the reply before returning.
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
      // The lock state is one IDL boolean in the reply.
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
      // The flag is the whole request body; completion of the two-way call is the only
      // confirmation.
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
    "IDL:valviza/gPROMS/IPerformedExperimentEntity:1.0",
    "IDL:valviza/gPROMS/IMajorEntity:1.0",
    "IDL:valviza/gPROMS/IEntity:1.0",
    "IDL:valviza/gPROMS/IReference:1.0"};

  /**
   * Returns the repository ids this stub declares, most derived first. Cloning keeps callers from
   * changing the static array shared by every instance.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

  /**
   * Java deserialization hook: it reads the stringified reference written by writeObject and takes
   * over the delegate parsed from it.
   */
  private void readObject (java.io.ObjectInputStream s) throws java.io.IOException
  {
    String str = s.readUTF ();
    String[] args = null;
    java.util.Properties props = null;
    // A temporary ORB with null arguments and null properties, used only to parse the reference
    // string.
    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init (args, props);
    try {
      org.omg.CORBA.Object obj = orb.string_to_object (str);
      // Only the delegate of the parsed object is kept, so this stub, not the parsed one, becomes
      // the live reference.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate ();
      _set_delegate (delegate);
    } finally {
      // Shut down in finally so that the temporary ORB is destroyed even when parsing throws.
      orb.destroy ();
    }
  }

  /**
   * Serializes the reference as a single UTF string; readObject must read it back with readUTF in
   * the same order.
   */
  private void writeObject (java.io.ObjectOutputStream s) throws java.io.IOException
  {
    String[] args = null;
    java.util.Properties props = null;
    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init (args, props);
    try {
      // object_to_string builds the text form of this stub's reference from its delegate.
      String str = orb.object_to_string (this);
      s.writeUTF (str);
    } finally {
      // Runs even if writeUTF fails, so the temporary ORB never outlives this call.
      orb.destroy ();
    }
  }
} // class _IPerformedExperimentEntityStub

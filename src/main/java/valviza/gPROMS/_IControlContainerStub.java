/*
 * Forwards each IControlContainer operation to a remote object over CORBA. Every method opens a
 * request named after itself with a reply expected, writes its arguments in parameter order
 * (through primitive writes or the matching Helper classes), invokes, and decodes the result from
 * the reply stream. The operations cover the process name, the time horizon, an indexed list of
 * control intervals, controls addressed by path, and end-point and interior-point constraints; all
 * of that state lives on the server, and the stub holds only the delegate inherited from
 * ObjectImpl. Declared user exceptions are recognized by repository id and rebuilt from the reply;
 * any other id becomes MARSHAL. A RemarshalException makes the method call itself again with the
 * same arguments, and every path releases the reply in finally.
 */
package valviza.gPROMS;

/**
 * Client-side stub for IControlContainer. Each operation marshals its in-arguments in declaration order,
 * invokes the server, then reads the return value and then the out-values in that same order.
 * Holder arguments are out-parameters, except AuthenticationCodeHolder, which is in-out.
 */
public class _IControlContainerStub extends org.omg.CORBA.portable.ObjectImpl implements valviza.gPROMS.IControlContainer
{

  /**
   * No arguments are written, so the request body is empty; the reply holds only the name, decoded
   * with read_string and returned without further checks.
   */
  public String GetProcessName ()
  {
    // $in starts as null so that finally can release whichever reply stream was obtained, from
    // _invoke or from the ApplicationException. If _request or _invoke throws before assigning it,
    // null is what gets released.
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      // Passing true asks for a reply. Every operation here is two-way, including the void ones,
      // so the caller blocks until the server answers or raises.
      org.omg.CORBA.portable.OutputStream $out = _request ("GetProcessName", true);
      $in = _invoke ($out);
      String $result;
      $result = $in.read_string ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      // The reply stream is captured even though nothing is read from it, so that finally still
      // releases it. This operation declares no user exceptions, so any id that arrives falls
      // straight through to MARSHAL.
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // The unexpected repository id becomes the MARSHAL message. This is the only clue the caller
      // gets about what the server raised.
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // The ORB signalled that the request must be sent again. The whole call is repeated from a
      // fresh _request, and its result is returned in place of this attempt's.
      return GetProcessName ();
    } finally {
      _releaseReply ($in);
    }
  } // GetProcessName

  /**
   * procName is the only argument. The reply has no body, so returning from _invoke without an
   * exception is the whole success signal.
   */
  public void SetProcessName (String procName)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetProcessName", true);
      // The string is written exactly as given, and the server receives it in the same position it
      // reads its single argument.
      $out.write_string (procName);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // A retried void operation just reissues the call. When it returns, control leaves through
      // this attempt's finally, where $in is still null because _invoke threw before assignment.
      SetProcessName (procName);
    } finally {
      _releaseReply ($in);
    }
  } // SetProcessName

  /**
   * Sets the horizon from a BoundedQuantity struct passed by value.
   */
  public void SetTimeHorizon (valviza.gPROMS.BoundedQuantity timeHorizon)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetTimeHorizon", true);
      // BoundedQuantityHelper encodes the whole struct into the request. The server works on its
      // own decoded copy, so later changes to timeHorizon on the client are not seen remotely.
      valviza.gPROMS.BoundedQuantityHelper.write ($out, timeHorizon);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetTimeHorizon (timeHorizon);
    } finally {
      _releaseReply ($in);
    }
  } // SetTimeHorizon

  /**
   * A struct result is read with the Helper rather than a primitive read.
   */
  public valviza.gPROMS.BoundedQuantity GetTimeHorizon ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetTimeHorizon", true);
      $in = _invoke ($out);
      valviza.gPROMS.BoundedQuantity $result;
      // The Helper builds the BoundedQuantity from the reply bytes. The object returned is
      // distinct from any instance earlier passed to SetTimeHorizon.
      $result = valviza.gPROMS.BoundedQuantityHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetTimeHorizon ();
    } finally {
      _releaseReply ($in);
    }
  } // GetTimeHorizon

  /**
   * No index is sent; where the new interval is placed is decided by the server. The resulting
   * count can be read back with GetControlIntervalCount.
   */
  public void AppendControlInterval (valviza.gPROMS.BoundedQuantity range)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("AppendControlInterval", true);
      // The range struct is the only argument, encoded the same way as the time horizon.
      valviza.gPROMS.BoundedQuantityHelper.write ($out, range);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      AppendControlInterval (range);
    } finally {
      _releaseReply ($in);
    }
  } // AppendControlInterval

  /**
   * The first of the indexed interval operations. The index is checked by the server, not here.
   */
  public void DuplicateControlInterval (int index) throws valviza.gPROMS.IndexOutOfBoundsException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("DuplicateControlInterval", true);
      // write_long sends an IDL long, which is 32-bit signed like Java int. Any int value,
      // including negatives, goes out unchanged.
      $out.write_long (index);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // Only IndexOutOfBoundsException is mapped back. Its Helper reads the exception body from
      // the reply, and the decoded object is thrown as a checked exception to the caller.
      if (_id.equals (valviza.gPROMS.IndexOutOfBoundsExceptionHelper.id ()))
        throw valviza.gPROMS.IndexOutOfBoundsExceptionHelper.read ($in);
      // Reached only when the id did not match the declared exception.
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      DuplicateControlInterval (index);
    } finally {
      _releaseReply ($in);
    }
  } // DuplicateControlInterval

  /**
   * Same wire shape as the duplicate operation: one long argument, an empty reply, and a single
   * recognized user exception.
   */
  public void RemoveControlInterval (int index) throws valviza.gPROMS.IndexOutOfBoundsException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("RemoveControlInterval", true);
      $out.write_long (index);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.IndexOutOfBoundsExceptionHelper.id ()))
        throw valviza.gPROMS.IndexOutOfBoundsExceptionHelper.read ($in);
      // Any other user exception id still surfaces as MARSHAL.
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      RemoveControlInterval (index);
    } finally {
      _releaseReply ($in);
    }
  } // RemoveControlInterval

  /**
   * Replaces the values of one interval.
   */
  public void SetControlIntervalValues (int index, valviza.gPROMS.BoundedQuantity range) throws valviza.gPROMS.IndexOutOfBoundsException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetControlIntervalValues", true);
      // index is written before range, and the server reads them in that order. Swapping these two
      // writes would break the call while the Java signature stayed the same.
      $out.write_long (index);
      valviza.gPROMS.BoundedQuantityHelper.write ($out, range);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.IndexOutOfBoundsExceptionHelper.id ()))
        throw valviza.gPROMS.IndexOutOfBoundsExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetControlIntervalValues (index, range);
    } finally {
      _releaseReply ($in);
    }
  } // SetControlIntervalValues

  /**
   * Each call is a separate round trip; nothing is cached in the stub. A count read earlier can be
   * outdated once any interval operation has run.
   */
  public int GetControlIntervalCount ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetControlIntervalCount", true);
      $in = _invoke ($out);
      int $result;
      // The count arrives as an IDL long and is returned as a Java int.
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

  /**
   * Combines an index argument with a struct result.
   */
  public valviza.gPROMS.BoundedQuantity GetControlInterval (int index) throws valviza.gPROMS.IndexOutOfBoundsException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetControlInterval", true);
      $out.write_long (index);
      $in = _invoke ($out);
      valviza.gPROMS.BoundedQuantity $result;
      // This read happens only if _invoke succeeded. A bad index skips it and lands in the
      // ApplicationException branch, which throws instead of returning.
      $result = valviza.gPROMS.BoundedQuantityHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.IndexOutOfBoundsExceptionHelper.id ()))
        throw valviza.gPROMS.IndexOutOfBoundsExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetControlInterval (index);
    } finally {
      _releaseReply ($in);
    }
  } // GetControlInterval

  /**
   * Takes no arguments and returns every interval in one reply, rather than calling
   * GetControlInterval once per index.
   */
  public valviza.gPROMS.BoundedQuantity[] GetAllControlIntervals ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetAllControlIntervals", true);
      $in = _invoke ($out);
      valviza.gPROMS.BoundedQuantity[] $result;
      // BoundedQuantityListHelper decodes the sequence, taking the array length from the reply
      // itself.
      $result = valviza.gPROMS.BoundedQuantityListHelper.read ($in);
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
   * The path is a sequence of SimplePathElement, written by SimplePathHelper. This same path
   * encoding addresses controls and constraints in all later operations.
   */
  public void AddControl (valviza.gPROMS.SimplePathElement[] name, valviza.gPROMS.ControlValues value) throws valviza.gPROMS.BadParameterException, valviza.gPROMS.InvalidKindException, valviza.gPROMS.IncorrectNumberOfValuesException, valviza.gPROMS.ObjectAlreadyExistException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("AddControl", true);
      valviza.gPROMS.SimplePathHelper.write ($out, name);
      // The ControlValues struct follows the path. The server decodes both in this order.
      valviza.gPROMS.ControlValuesHelper.write ($out, value);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // The four declared ids are compared in turn, each against its Helper's id(), and only a
      // matching one is decoded and thrown. An id outside these four still ends as MARSHAL.
      if (_id.equals (valviza.gPROMS.BadParameterExceptionHelper.id ()))
        throw valviza.gPROMS.BadParameterExceptionHelper.read ($in);
      if (_id.equals (valviza.gPROMS.InvalidKindExceptionHelper.id ()))
        throw valviza.gPROMS.InvalidKindExceptionHelper.read ($in);
      if (_id.equals (valviza.gPROMS.IncorrectNumberOfValuesExceptionHelper.id ()))
        throw valviza.gPROMS.IncorrectNumberOfValuesExceptionHelper.read ($in);
      if (_id.equals (valviza.gPROMS.ObjectAlreadyExistExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectAlreadyExistExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      AddControl (name, value);
    } finally {
      _releaseReply ($in);
    }
  } // AddControl

  /**
   * Identifies the control only by its path. A path the server does not hold comes back as
   * ObjectNotFoundException.
   */
  public void RemoveControl (valviza.gPROMS.SimplePathElement[] name) throws valviza.gPROMS.ObjectNotFoundException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("RemoveControl", true);
      valviza.gPROMS.SimplePathHelper.write ($out, name);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // The retry reuses the same array reference, so any change the caller makes to it meanwhile
      // would be sent.
      RemoveControl (name);
    } finally {
      _releaseReply ($in);
    }
  } // RemoveControl

  /**
   * Reads the ControlValues stored under a path, the same kind of struct AddControl sends.
   */
  public valviza.gPROMS.ControlValues GetControlValues (valviza.gPROMS.SimplePathElement[] name) throws valviza.gPROMS.ObjectNotFoundException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetControlValues", true);
      valviza.gPROMS.SimplePathHelper.write ($out, name);
      $in = _invoke ($out);
      valviza.gPROMS.ControlValues $result;
      $result = valviza.gPROMS.ControlValuesHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetControlValues (name);
    } finally {
      _releaseReply ($in);
    }
  } // GetControlValues

  /**
   * Like the interval count, this is read fresh from the server on every call.
   */
  public int GetControlCount ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetControlCount", true);
      $in = _invoke ($out);
      int $result;
      $result = $in.read_long ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetControlCount ();
    } finally {
      _releaseReply ($in);
    }
  } // GetControlCount

  /**
   * Takes no path and raises no user exception. It returns all controls decoded by
   * ControlListHelper into one array.
   */
  public valviza.gPROMS.Control[] GetAllControls ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetAllControls", true);
      $in = _invoke ($out);
      valviza.gPROMS.Control[] $result;
      // The array length and entries come entirely from the reply sequence.
      $result = valviza.gPROMS.ControlListHelper.read ($in);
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
   * Arguments go out as path, then TypedQuantity.
   */
  public void SetTimeInvariantControl (valviza.gPROMS.SimplePathElement[] name, valviza.gPROMS.TypedQuantity value) throws valviza.gPROMS.InvalidKindException, valviza.gPROMS.ObjectNotFoundException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetTimeInvariantControl", true);
      valviza.gPROMS.SimplePathHelper.write ($out, name);
      valviza.gPROMS.TypedQuantityHelper.write ($out, value);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // The two mapped exceptions let callers tell InvalidKindException apart from
      // ObjectNotFoundException, instead of both collapsing into MARSHAL.
      if (_id.equals (valviza.gPROMS.InvalidKindExceptionHelper.id ()))
        throw valviza.gPROMS.InvalidKindExceptionHelper.read ($in);
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetTimeInvariantControl (name, value);
    } finally {
      _releaseReply ($in);
    }
  } // SetTimeInvariantControl

  /**
   * Four arguments go out in the order name, intervalIndex, value. The interval index sits between
   * the path and the value on the wire.
   */
  public void SetPWConstantControlValue (valviza.gPROMS.SimplePathElement[] name, int intervalIndex, valviza.gPROMS.TypedQuantity value) throws valviza.gPROMS.BadParameterException, valviza.gPROMS.IndexOutOfBoundsException, valviza.gPROMS.InvalidKindException, valviza.gPROMS.ObjectNotFoundException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetPWConstantControlValue", true);
      valviza.gPROMS.SimplePathHelper.write ($out, name);
      $out.write_long (intervalIndex);
      valviza.gPROMS.TypedQuantityHelper.write ($out, value);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // Four user exceptions are recognized here: BadParameter, IndexOutOfBounds, InvalidKind and
      // ObjectNotFound, checked in that order.
      if (_id.equals (valviza.gPROMS.BadParameterExceptionHelper.id ()))
        throw valviza.gPROMS.BadParameterExceptionHelper.read ($in);
      if (_id.equals (valviza.gPROMS.IndexOutOfBoundsExceptionHelper.id ()))
        throw valviza.gPROMS.IndexOutOfBoundsExceptionHelper.read ($in);
      if (_id.equals (valviza.gPROMS.InvalidKindExceptionHelper.id ()))
        throw valviza.gPROMS.InvalidKindExceptionHelper.read ($in);
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetPWConstantControlValue (name, intervalIndex, value);
    } finally {
      _releaseReply ($in);
    }
  } // SetPWConstantControlValue

  /**
   * Two BoundedQuantity structs follow the index.
   */
  public void SetPWLinearControlValue (valviza.gPROMS.SimplePathElement[] name, int intervalIndex, valviza.gPROMS.BoundedQuantity lowerRange, valviza.gPROMS.BoundedQuantity upperRange) throws valviza.gPROMS.IndexOutOfBoundsException, valviza.gPROMS.InvalidKindException, valviza.gPROMS.ObjectNotFoundException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetPWLinearControlValue", true);
      valviza.gPROMS.SimplePathHelper.write ($out, name);
      $out.write_long (intervalIndex);
      // lowerRange is written before upperRange. Both share one encoding, so passing them swapped
      // would go unnoticed by the stub and the wire format alike.
      valviza.gPROMS.BoundedQuantityHelper.write ($out, lowerRange);
      valviza.gPROMS.BoundedQuantityHelper.write ($out, upperRange);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // Three ids are mapped; BadParameterException is not among them for this operation.
      if (_id.equals (valviza.gPROMS.IndexOutOfBoundsExceptionHelper.id ()))
        throw valviza.gPROMS.IndexOutOfBoundsExceptionHelper.read ($in);
      if (_id.equals (valviza.gPROMS.InvalidKindExceptionHelper.id ()))
        throw valviza.gPROMS.InvalidKindExceptionHelper.read ($in);
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetPWLinearControlValue (name, intervalIndex, lowerRange, upperRange);
    } finally {
      _releaseReply ($in);
    }
  } // SetPWLinearControlValue

  /**
   * Registers an end-point constraint under a path.
   */
  public void AddEndPointConstraint (valviza.gPROMS.SimplePathElement[] name, valviza.gPROMS.EndPointConstraintValues values) throws valviza.gPROMS.ObjectAlreadyExistException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("AddEndPointConstraint", true);
      valviza.gPROMS.SimplePathHelper.write ($out, name);
      // The EndPointConstraintValues struct follows the path. Only ObjectAlreadyExistException is
      // recognized, for a path that is already in use.
      valviza.gPROMS.EndPointConstraintValuesHelper.write ($out, values);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.ObjectAlreadyExistExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectAlreadyExistExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      AddEndPointConstraint (name, values);
    } finally {
      _releaseReply ($in);
    }
  } // AddEndPointConstraint

  /**
   * Mirrors RemoveControl, but for end-point constraints, which are addressed through the same
   * SimplePath encoding.
   */
  public void RemoveEndPointConstraint (valviza.gPROMS.SimplePathElement[] name) throws valviza.gPROMS.ObjectNotFoundException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("RemoveEndPointConstraint", true);
      valviza.gPROMS.SimplePathHelper.write ($out, name);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      RemoveEndPointConstraint (name);
    } finally {
      _releaseReply ($in);
    }
  } // RemoveEndPointConstraint

  /**
   * Returns the values stored under the path as a freshly decoded EndPointConstraintValues.
   */
  public valviza.gPROMS.EndPointConstraintValues GetEndPointConstraint (valviza.gPROMS.SimplePathElement[] name) throws valviza.gPROMS.ObjectNotFoundException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetEndPointConstraint", true);
      valviza.gPROMS.SimplePathHelper.write ($out, name);
      $in = _invoke ($out);
      valviza.gPROMS.EndPointConstraintValues $result;
      $result = valviza.gPROMS.EndPointConstraintValuesHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetEndPointConstraint (name);
    } finally {
      _releaseReply ($in);
    }
  } // GetEndPointConstraint

  /**
   * Count of end-point constraints, read as an IDL long on each call.
   */
  public int GetEndPointConstraintCount ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetEndPointConstraintCount", true);
      $in = _invoke ($out);
      int $result;
      $result = $in.read_long ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetEndPointConstraintCount ();
    } finally {
      _releaseReply ($in);
    }
  } // GetEndPointConstraintCount

  /**
   * EndPointConstraintListHelper decodes all end-point constraints from a single reply.
   */
  public valviza.gPROMS.EndPointConstraint[] GetAllEndPointConstraints ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetAllEndPointConstraints", true);
      $in = _invoke ($out);
      valviza.gPROMS.EndPointConstraint[] $result;
      $result = valviza.gPROMS.EndPointConstraintListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetAllEndPointConstraints ();
    } finally {
      _releaseReply ($in);
    }
  } // GetAllEndPointConstraints

  /**
   * Same argument order as the end-point variant: path first, then the values struct.
   */
  public void AddInteriorPointConstraint (valviza.gPROMS.SimplePathElement[] name, valviza.gPROMS.InteriorPointConstraintValues values) throws valviza.gPROMS.ObjectAlreadyExistException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("AddInteriorPointConstraint", true);
      valviza.gPROMS.SimplePathHelper.write ($out, name);
      // InteriorPointConstraintValuesHelper performs the encoding, so the struct must match what
      // the server expects for interior-point constraints.
      valviza.gPROMS.InteriorPointConstraintValuesHelper.write ($out, values);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.ObjectAlreadyExistExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectAlreadyExistExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      AddInteriorPointConstraint (name, values);
    } finally {
      _releaseReply ($in);
    }
  } // AddInteriorPointConstraint

  /**
   * A missing path raises ObjectNotFoundException. Other failures reported by the server appear as
   * MARSHAL.
   */
  public void RemoveInteriorPointConstraint (valviza.gPROMS.SimplePathElement[] name) throws valviza.gPROMS.ObjectNotFoundException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("RemoveInteriorPointConstraint", true);
      valviza.gPROMS.SimplePathHelper.write ($out, name);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      RemoveInteriorPointConstraint (name);
    } finally {
      _releaseReply ($in);
    }
  } // RemoveInteriorPointConstraint

  /**
   * The only operation that sends a RealRange. Arguments are path, index and value, in that order.
   */
  public void SetInteriorPointContstraintValue (valviza.gPROMS.SimplePathElement[] name, int index, valviza.gPROMS.RealRange value) throws valviza.gPROMS.ObjectNotFoundException, valviza.gPROMS.InvalidKindException, valviza.gPROMS.IndexOutOfBoundsException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetInteriorPointContstraintValue", true);
      valviza.gPROMS.SimplePathHelper.write ($out, name);
      $out.write_long (index);
      // RealRangeHelper encodes the value after the index.
      valviza.gPROMS.RealRangeHelper.write ($out, value);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // Ids are checked in the order ObjectNotFound, InvalidKind, IndexOutOfBounds; each matching
      // one is decoded from the reply and thrown.
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      if (_id.equals (valviza.gPROMS.InvalidKindExceptionHelper.id ()))
        throw valviza.gPROMS.InvalidKindExceptionHelper.read ($in);
      if (_id.equals (valviza.gPROMS.IndexOutOfBoundsExceptionHelper.id ()))
        throw valviza.gPROMS.IndexOutOfBoundsExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetInteriorPointContstraintValue (name, index, value);
    } finally {
      _releaseReply ($in);
    }
  } // SetInteriorPointContstraintValue

  /**
   * The result is decoded with the same Helper used to send values in AddInteriorPointConstraint.
   */
  public valviza.gPROMS.InteriorPointConstraintValues GetInteriorPointConstraint (valviza.gPROMS.SimplePathElement[] name) throws valviza.gPROMS.ObjectNotFoundException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetInteriorPointConstraint", true);
      valviza.gPROMS.SimplePathHelper.write ($out, name);
      $in = _invoke ($out);
      valviza.gPROMS.InteriorPointConstraintValues $result;
      $result = valviza.gPROMS.InteriorPointConstraintValuesHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      if (_id.equals (valviza.gPROMS.ObjectNotFoundExceptionHelper.id ()))
        throw valviza.gPROMS.ObjectNotFoundExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetInteriorPointConstraint (name);
    } finally {
      _releaseReply ($in);
    }
  } // GetInteriorPointConstraint

  /**
   * Interior-point constraint count, with no arguments and no user exceptions.
   */
  public int GetInteriorPointConstraintCount ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetInteriorPointConstraintCount", true);
      $in = _invoke ($out);
      int $result;
      $result = $in.read_long ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetInteriorPointConstraintCount ();
    } finally {
      _releaseReply ($in);
    }
  } // GetInteriorPointConstraintCount

  /**
   * InteriorPointConstraintListHelper decodes the whole collection from one reply.
   */
  public valviza.gPROMS.InteriorPointConstraint[] GetAllInteriorPointConstraints ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetAllInteriorPointConstraints", true);
      $in = _invoke ($out);
      valviza.gPROMS.InteriorPointConstraint[] $result;
      $result = valviza.gPROMS.InteriorPointConstraintListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetAllInteriorPointConstraints ();
    } finally {
      _releaseReply ($in);
    }
  } // GetAllInteriorPointConstraints

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:valviza/gPROMS/IControlContainer:1.0"};

  /**
   * Returns a clone, so a caller that modifies the array cannot change the static id list shared
   * by every instance of this stub class.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

  /**
   * Restores the stub from the string written by writeObject. A temporary ORB, created with null
   * args and properties, parses the string, and this instance adopts the resulting object's
   * delegate.
   */
  private void readObject (java.io.ObjectInputStream s) throws java.io.IOException
  {
    // readUTF must mirror the writeUTF in writeObject, since the reference string is the only data
    // in the serialized form.
    String str = s.readUTF ();
    String[] args = null;
    java.util.Properties props = null;
    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init (args, props);
    try {
      org.omg.CORBA.Object obj = orb.string_to_object (str);
      // The cast expects string_to_object to return an ObjectImpl. Only its delegate is kept,
      // which is what connects this instance to the remote object.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate ();
      _set_delegate (delegate);
    } finally {
      // The temporary ORB is destroyed in finally, even when parsing or the cast throws.
      orb.destroy ();
    }
  }

  /**
   * Serializes the stub as nothing but its stringified object reference. writeUTF throws
   * UTFDataFormatException if the encoded string exceeds 65535 bytes.
   */
  private void writeObject (java.io.ObjectOutputStream s) throws java.io.IOException
  {
    String[] args = null;
    java.util.Properties props = null;
    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init (args, props);
    try {
      // object_to_string formats this stub's reference through a fresh ORB, which is destroyed in
      // finally whether or not writeUTF succeeds.
      String str = orb.object_to_string (this);
      s.writeUTF (str);
    } finally {
      orb.destroy ();
    }
  }
} // class _IControlContainerStub

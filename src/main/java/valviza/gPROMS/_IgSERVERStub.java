/*
 * Client-side CORBA proxy for the IgSERVER remote interface. Each method turns a Java call into a
 * named remote request and writes its arguments onto the request stream in a fixed order. It then
 * invokes the request through the delegate inherited from ObjectImpl and reads the result and out
 * values from the reply in the same fixed order. Most operations carry an AuthenticationCodeHolder
 * that is sent with the request and overwritten with the code the server returns, so a caller
 * reusing one holder across calls always passes on the most recent code. String arguments are
 * checked locally for null and a 256-character limit, server user exceptions surface as MARSHAL,
 * and a remarshal request is retried by calling the same method again.
 */
package valviza.gPROMS;

import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;

import valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHelper;
import valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder;
import valviza.gPROMS.IgSERVERPackage.Event;
import valviza.gPROMS.IgSERVERPackage.EventHelper;
import valviza.gPROMS.IgSERVERPackage.EventHolder;
import valviza.gPROMS.IgSERVERPackage.StartParams;
import valviza.gPROMS.IgSERVERPackage.StartParamsHelper;
import valviza.gPROMS.IgSERVERPackage.StringParamHelper;

/**
 * Extending ObjectImpl makes _request, _invoke and _releaseReply go through the delegate set on
 * this object, so a stub has to be bound to a remote reference before any of these operations can
 * be sent.
 */
public class _IgSERVERStub extends org.omg.CORBA.portable.ObjectImpl implements valviza.gPROMS.IgSERVER
{

  @Override
  public void Destroy () 
    {
      InputStream _is = null;
      try {
        // The false flag marks this request as oneway, so no reply is expected and nothing is read
        // back. This operation also sends no authentication code, unlike most of the others.
        OutputStream _os = this._request("Destroy",false);
        
        _is = _invoke(_os);
        return;
        
      } catch (ApplicationException _ax) {
        _is = _ax.getInputStream();
        String _id = _ax.getId();
        // The operation declares no user exceptions, so any server-raised one is reported only by
        // its repository id, carried as the message of a MARSHAL system exception.
        throw new MARSHAL(_id);
      } catch (RemarshalException _rm) {
        // RemarshalException means the ORB wants the request sent again. Calling the method again
        // builds a brand-new request stream with the same arguments instead of reusing the one
        // already written.
        Destroy();
        return;
      } finally {
        // Runs on success, on the MARSHAL path and after a retry returns, so each reply stream
        // obtained here is handed back to the ORB. _is is still null if the failure came before
        // any reply arrived.
        this._releaseReply(_is);
      }
    } // IgSERVERStub.Destroy

  @Override
  public void InitialiseAuthentication (AuthenticationCodeHolder auth) 
    {
      InputStream _is = null;
      try {
        // The true flag asks for a reply. The whole method follows the same shape as every two-way
        // operation below: request, arguments, invoke, read reply, release.
        OutputStream _os = this._request("InitialiseAuthentication",true);
        
	// The holder's current value goes out first. After invoke it is replaced with whatever code
	// the server sends back, and there is no separate return value.
	AuthenticationCodeHelper.write(_os, auth.value);
	_is = _invoke(_os);
	auth.value = AuthenticationCodeHelper.read(_is);
        return;
        
      } catch (ApplicationException _ax) {
        _is = _ax.getInputStream();
        String _id = _ax.getId();
        throw new MARSHAL(_id);
      } catch (RemarshalException _rm) {
        InitialiseAuthentication(auth);
        return;
      } finally {
        this._releaseReply(_is);
      }
    } // IgSERVERStub.InitialiseAuthentication

  @Override
  public int ChDir (java.lang.String path, AuthenticationCodeHolder auth)
    {
      InputStream _is = null;
      try {
        OutputStream _os = this._request("ChDir",true);
        
	// write_string sends the path with no length check, unlike the bounded string arguments
	// elsewhere, so a non-null path of any length is passed to the server unchanged.
	_os.write_string(path);
	AuthenticationCodeHelper.write(_os, auth.value);
	_is = _invoke(_os);
	// The reply layout is the int result first, then the updated code. Reading them in the other
	// order would misread the bytes, so this order must match the server's reply exactly.
	int returnValue = _is.read_long();
	auth.value = AuthenticationCodeHelper.read(_is);
	return returnValue;
        
      } catch (ApplicationException _ax) {
        _is = _ax.getInputStream();
        String _id = _ax.getId();
        throw new MARSHAL(_id);
      } catch (RemarshalException _rm) {
        return ChDir(path, auth);
      } finally {
        this._releaseReply(_is);
      }
    } // IgSERVERStub.ChDir

  @Override
  public int Start (StartParams params, AuthenticationCodeHolder auth)
    {
      InputStream _is = null;
      try {
        OutputStream _os = this._request("Start",true);
        
	// The StartParams struct is written by its helper ahead of the code, and the server reads the
	// request fields in this same order.
	StartParamsHelper.write(_os, params);
	AuthenticationCodeHelper.write(_os, auth.value);
	_is = _invoke(_os);
	int returnValue = _is.read_long();
	auth.value = AuthenticationCodeHelper.read(_is);
	return returnValue;
        
      } catch (ApplicationException _ax) {
        _is = _ax.getInputStream();
        String _id = _ax.getId();
        throw new MARSHAL(_id);
      } catch (RemarshalException _rm) {
        return Start(params, auth);
      } finally {
        this._releaseReply(_is);
      }
    } // IgSERVERStub.Start

  @Override
  public int End (AuthenticationCodeHolder auth)
    {
      InputStream _is = null;
      try {
        OutputStream _os = this._request("End",true);
        
	// Only the code travels in the request. The int status and refreshed code come back in that
	// order, as in List, Interrupt and AcceptResults.
	AuthenticationCodeHelper.write(_os, auth.value);
	_is = _invoke(_os);
	int returnValue = _is.read_long();
	auth.value = AuthenticationCodeHelper.read(_is);
	return returnValue;
        
      } catch (ApplicationException _ax) {
        _is = _ax.getInputStream();
        String _id = _ax.getId();
        throw new MARSHAL(_id);
      } catch (RemarshalException _rm) {
        return End(auth);
      } finally {
        this._releaseReply(_is);
      }
    } // IgSERVERStub.End

  @Override
  public int Select (java.lang.String fileName, java.lang.String pw, boolean loud, AuthenticationCodeHolder auth)
    {
      InputStream _is = null;
      try {
        OutputStream _os = this._request("Select",true);
        
      // A null or over-long name raises BAD_PARAM with COMPLETED_NO, telling the caller nothing
      // reached the server. For example, a 256-character name passes and a 257-character one
      // fails. The count is in Java chars, and the check runs after _request has created the
      // stream, which is then never invoked.
      if (fileName == null || fileName.length() > 256) throw new org.omg.CORBA.BAD_PARAM(0, org.omg.CORBA.CompletionStatus.COMPLETED_NO);
      if (pw == null || pw.length() > 256) throw new org.omg.CORBA.BAD_PARAM(0, org.omg.CORBA.CompletionStatus.COMPLETED_NO);
      // StringParamHelper writes the bounded string type, and the boolean and code follow in
      // parameter order.
      StringParamHelper.write(_os, fileName);
      StringParamHelper.write(_os, pw);
      _os.write_boolean(loud);
      AuthenticationCodeHelper.write(_os, auth.value);
      _is = _invoke(_os);
      int returnValue = _is.read_long();
      auth.value = AuthenticationCodeHelper.read(_is);
      return returnValue;
        
      } catch (ApplicationException _ax) {
        _is = _ax.getInputStream();
        String _id = _ax.getId();
        throw new MARSHAL(_id);
      } catch (RemarshalException _rm) {
        return Select(fileName, pw, loud, auth);
      } finally {
        this._releaseReply(_is);
      }
    } // IgSERVERStub.Select

  @Override
  public int Encrypt (java.lang.String fileName, java.lang.String pw1, java.lang.String pw2, AuthenticationCodeHolder auth)
    {
      InputStream _is = null;
      try {
        OutputStream _os = this._request("Encrypt",true);
        
      // The three strings are checked in turn, so the first null or over-long one triggers the
      // exception. All three must pass before any of them is written.
      if (fileName == null || fileName.length() > 256) throw new org.omg.CORBA.BAD_PARAM(0, org.omg.CORBA.CompletionStatus.COMPLETED_NO);
      if (pw1 == null || pw1.length() > 256) throw new org.omg.CORBA.BAD_PARAM(0, org.omg.CORBA.CompletionStatus.COMPLETED_NO);
      if (pw2 == null || pw2.length() > 256) throw new org.omg.CORBA.BAD_PARAM(0, org.omg.CORBA.CompletionStatus.COMPLETED_NO);
      StringParamHelper.write(_os, fileName);
      StringParamHelper.write(_os, pw1);
      StringParamHelper.write(_os, pw2);
      AuthenticationCodeHelper.write(_os, auth.value);
      _is = _invoke(_os);
      int returnValue = _is.read_long();
      auth.value = AuthenticationCodeHelper.read(_is);
      return returnValue;
        
      } catch (ApplicationException _ax) {
        _is = _ax.getInputStream();
        String _id = _ax.getId();
        throw new MARSHAL(_id);
      } catch (RemarshalException _rm) {
        return Encrypt(fileName, pw1, pw2, auth);
      } finally {
        this._releaseReply(_is);
      }
    } // IgSERVERStub.Encrypt

  @Override
  public int Decrypt (java.lang.String fileName, java.lang.String pw1, java.lang.String pw2, AuthenticationCodeHolder auth)
    {
      InputStream _is = null;
      try {
        OutputStream _os = this._request("Decrypt",true);
        
      if (fileName == null || fileName.length() > 256) throw new org.omg.CORBA.BAD_PARAM(0, org.omg.CORBA.CompletionStatus.COMPLETED_NO);
      if (pw1 == null || pw1.length() > 256) throw new org.omg.CORBA.BAD_PARAM(0, org.omg.CORBA.CompletionStatus.COMPLETED_NO);
      if (pw2 == null || pw2.length() > 256) throw new org.omg.CORBA.BAD_PARAM(0, org.omg.CORBA.CompletionStatus.COMPLETED_NO);
      // Same request layout as Encrypt, with the file name, two passwords and then the code. The
      // two operations differ only in the operation name sent.
      StringParamHelper.write(_os, fileName);
      StringParamHelper.write(_os, pw1);
      StringParamHelper.write(_os, pw2);
      AuthenticationCodeHelper.write(_os, auth.value);
      _is = _invoke(_os);
      int returnValue = _is.read_long();
      auth.value = AuthenticationCodeHelper.read(_is);
      return returnValue;
        
      } catch (ApplicationException _ax) {
        _is = _ax.getInputStream();
        String _id = _ax.getId();
        throw new MARSHAL(_id);
      } catch (RemarshalException _rm) {
        return Decrypt(fileName, pw1, pw2, auth);
      } finally {
        this._releaseReply(_is);
      }
    } // IgSERVERStub.Decrypt

  @Override
  public int List (AuthenticationCodeHolder auth)
    {
      InputStream _is = null;
      try {
        OutputStream _os = this._request("List",true);
        
	// Nothing but the code is sent. The listing itself is not read from this reply, which holds
	// only the int status and the new code.
	AuthenticationCodeHelper.write(_os, auth.value);
	_is = _invoke(_os);
	int returnValue = _is.read_long();
	auth.value = AuthenticationCodeHelper.read(_is);
	return returnValue;
        
      } catch (ApplicationException _ax) {
        _is = _ax.getInputStream();
        String _id = _ax.getId();
        throw new MARSHAL(_id);
      } catch (RemarshalException _rm) {
        return List(auth);
      } finally {
        this._releaseReply(_is);
      }
    } // IgSERVERStub.List

  @Override
  public int Save (java.lang.String name, boolean input, boolean algebraic, boolean state, AuthenticationCodeHolder auth)
    {
      InputStream _is = null;
      try {
        OutputStream _os = this._request("Save",true);
        
      // Only the name is bounded. The three flags that follow are plain booleans with no range to
      // check.
      if (name == null || name.length() > 256) throw new org.omg.CORBA.BAD_PARAM(0, org.omg.CORBA.CompletionStatus.COMPLETED_NO);
      StringParamHelper.write(_os, name);
      // The three flags are written as separate CORBA booleans in the order input, algebraic,
      // state. Because they share a type, swapping them at the call site would go unnoticed here.
      _os.write_boolean(input);
      _os.write_boolean(algebraic);
      _os.write_boolean(state);
      AuthenticationCodeHelper.write(_os, auth.value);
      _is = _invoke(_os);
      int returnValue = _is.read_long();
      auth.value = AuthenticationCodeHelper.read(_is);
      return returnValue;
        
      } catch (ApplicationException _ax) {
        _is = _ax.getInputStream();
        String _id = _ax.getId();
        throw new MARSHAL(_id);
      } catch (RemarshalException _rm) {
        return Save(name, input, algebraic, state, auth);
      } finally {
        this._releaseReply(_is);
      }
    } // IgSERVERStub.Save

  @Override
  public int Write (java.lang.String fileName, boolean complete, AuthenticationCodeHolder auth)
    {
      InputStream _is = null;
      try {
        OutputStream _os = this._request("Write",true);
        
      // Same 256-character rule as the other file names. The complete flag follows the name and
      // precedes the code.
      if (fileName == null || fileName.length() > 256) throw new org.omg.CORBA.BAD_PARAM(0, org.omg.CORBA.CompletionStatus.COMPLETED_NO);
      StringParamHelper.write(_os, fileName);
      _os.write_boolean(complete);
      AuthenticationCodeHelper.write(_os, auth.value);
      _is = _invoke(_os);
      int returnValue = _is.read_long();
      auth.value = AuthenticationCodeHelper.read(_is);
      return returnValue;
        
      } catch (ApplicationException _ax) {
        _is = _ax.getInputStream();
        String _id = _ax.getId();
        throw new MARSHAL(_id);
      } catch (RemarshalException _rm) {
        return Write(fileName, complete, auth);
      } finally {
        this._releaseReply(_is);
      }
    } // IgSERVERStub.Write

  @Override
  public int QueryBlock (int blockNum, int outputLevel, AuthenticationCodeHolder auth)
    {
      InputStream _is = null;
      try {
        OutputStream _os = this._request("QueryBlock",true);
        
	// write_long sends a 32-bit CORBA long, matching Java int, so blockNum and outputLevel go out
	// with no range check and negative values are sent as they are.
	_os.write_long(blockNum);
	_os.write_long(outputLevel);
	AuthenticationCodeHelper.write(_os, auth.value);
	_is = _invoke(_os);
	int returnValue = _is.read_long();
	auth.value = AuthenticationCodeHelper.read(_is);
	return returnValue;
        
      } catch (ApplicationException _ax) {
        _is = _ax.getInputStream();
        String _id = _ax.getId();
        throw new MARSHAL(_id);
      } catch (RemarshalException _rm) {
        return QueryBlock(blockNum, outputLevel, auth);
      } finally {
        this._releaseReply(_is);
      }
    } // IgSERVERStub.QueryBlock

  @Override
  public int QueryEquation (int eqnum, AuthenticationCodeHolder auth)
    {
      InputStream _is = null;
      try {
        OutputStream _os = this._request("QueryEquation",true);
        
	// The equation number is sent unchecked as a 32-bit long, as in QueryVariable below.
	_os.write_long(eqnum);
	AuthenticationCodeHelper.write(_os, auth.value);
	_is = _invoke(_os);
	int returnValue = _is.read_long();
	auth.value = AuthenticationCodeHelper.read(_is);
	return returnValue;
        
      } catch (ApplicationException _ax) {
        _is = _ax.getInputStream();
        String _id = _ax.getId();
        throw new MARSHAL(_id);
      } catch (RemarshalException _rm) {
        return QueryEquation(eqnum, auth);
      } finally {
        this._releaseReply(_is);
      }
    } // IgSERVERStub.QueryEquation

  @Override
  public int QueryUnit (java.lang.String unit, java.lang.String fileName, AuthenticationCodeHolder auth)
    {
      InputStream _is = null;
      try {
        OutputStream _os = this._request("QueryUnit",true);
        
      // Both strings must pass the 256-character check before either is written, and the unit goes
      // before the file name in the request.
      if (unit == null || unit.length() > 256) throw new org.omg.CORBA.BAD_PARAM(0, org.omg.CORBA.CompletionStatus.COMPLETED_NO);
      if (fileName == null || fileName.length() > 256) throw new org.omg.CORBA.BAD_PARAM(0, org.omg.CORBA.CompletionStatus.COMPLETED_NO);
      StringParamHelper.write(_os, unit);
      StringParamHelper.write(_os, fileName);
      AuthenticationCodeHelper.write(_os, auth.value);
      _is = _invoke(_os);
      int returnValue = _is.read_long();
      auth.value = AuthenticationCodeHelper.read(_is);
      return returnValue;
        
      } catch (ApplicationException _ax) {
        _is = _ax.getInputStream();
        String _id = _ax.getId();
        throw new MARSHAL(_id);
      } catch (RemarshalException _rm) {
        return QueryUnit(unit, fileName, auth);
      } finally {
        this._releaseReply(_is);
      }
    } // IgSERVERStub.QueryUnit

  @Override
  public int QueryVariable (int varnum, AuthenticationCodeHolder auth)
    {
      InputStream _is = null;
      try {
        OutputStream _os = this._request("QueryVariable",true);
        
	// Mirrors QueryEquation: one int, then the code, with the int status read before the new code.
	_os.write_long(varnum);
	AuthenticationCodeHelper.write(_os, auth.value);
	_is = _invoke(_os);
	int returnValue = _is.read_long();
	auth.value = AuthenticationCodeHelper.read(_is);
	return returnValue;
        
      } catch (ApplicationException _ax) {
        _is = _ax.getInputStream();
        String _id = _ax.getId();
        throw new MARSHAL(_id);
      } catch (RemarshalException _rm) {
        return QueryVariable(varnum, auth);
      } finally {
        this._releaseReply(_is);
      }
    } // IgSERVERStub.QueryVariable

  @Override
  public int QueryPath (java.lang.String path, int formatOption, AuthenticationCodeHolder auth)
    {
      InputStream _is = null;
      try {
        OutputStream _os = this._request("QueryPath",true);
        
      // The path is bounded, while formatOption is an int passed through as is with no local check
      // of its allowed values.
      if (path == null || path.length() > 256) throw new org.omg.CORBA.BAD_PARAM(0, org.omg.CORBA.CompletionStatus.COMPLETED_NO);
      StringParamHelper.write(_os, path);
      _os.write_long(formatOption);
      AuthenticationCodeHelper.write(_os, auth.value);
      _is = _invoke(_os);
      int returnValue = _is.read_long();
      auth.value = AuthenticationCodeHelper.read(_is);
      return returnValue;
        
      } catch (ApplicationException _ax) {
        _is = _ax.getInputStream();
        String _id = _ax.getId();
        throw new MARSHAL(_id);
      } catch (RemarshalException _rm) {
        return QueryPath(path, formatOption, auth);
      } finally {
        this._releaseReply(_is);
      }
    } // IgSERVERStub.QueryPath

  @Override
  public int OverrideSolutionParameters (java.lang.String path, java.lang.String value, AuthenticationCodeHolder auth)
    {
      InputStream _is = null;
      try {
        OutputStream _os = this._request("OverrideSolutionParameters",true);
        
      // Both the path and the value are limited to 256 characters, so a longer value has to be
      // shortened by the caller before this call.
      if (path == null || path.length() > 256) throw new org.omg.CORBA.BAD_PARAM(0, org.omg.CORBA.CompletionStatus.COMPLETED_NO);
      if (value == null || value.length() > 256) throw new org.omg.CORBA.BAD_PARAM(0, org.omg.CORBA.CompletionStatus.COMPLETED_NO);
      StringParamHelper.write(_os, path);
      StringParamHelper.write(_os, value);
      AuthenticationCodeHelper.write(_os, auth.value);
      _is = _invoke(_os);
      int returnValue = _is.read_long();
      auth.value = AuthenticationCodeHelper.read(_is);
      return returnValue;
        
      } catch (ApplicationException _ax) {
        _is = _ax.getInputStream();
        String _id = _ax.getId();
        throw new MARSHAL(_id);
      } catch (RemarshalException _rm) {
        return OverrideSolutionParameters(path, value, auth);
      } finally {
        this._releaseReply(_is);
      }
    } // IgSERVERStub.OverrideSolutionParameters

  @Override
  public int SimulateMT (java.lang.String processName, int diagnostics, int queueCapacity, AuthenticationCodeHolder auth)
    {
      InputStream _is = null;
      try {
        OutputStream _os = this._request("SimulateMT",true);
        
      if (processName == null || processName.length() > 256) throw new org.omg.CORBA.BAD_PARAM(0, org.omg.CORBA.CompletionStatus.COMPLETED_NO);
      StringParamHelper.write(_os, processName);
      // The two ints follow the bounded name in the order diagnostics, queueCapacity. Neither is
      // checked locally, so a zero or negative capacity goes to the server unchanged.
      _os.write_long(diagnostics);
      _os.write_long(queueCapacity);
      AuthenticationCodeHelper.write(_os, auth.value);
      _is = _invoke(_os);
      int returnValue = _is.read_long();
      auth.value = AuthenticationCodeHelper.read(_is);
      return returnValue;
        
      } catch (ApplicationException _ax) {
        _is = _ax.getInputStream();
        String _id = _ax.getId();
        throw new MARSHAL(_id);
      } catch (RemarshalException _rm) {
        return SimulateMT(processName, diagnostics, queueCapacity, auth);
      } finally {
        this._releaseReply(_is);
      }
    } // IgSERVERStub.SimulateMT

  @Override
  public int OptimiseMT (java.lang.String activityName, int queueCapacity, AuthenticationCodeHolder auth)
    {
      InputStream _is = null;
      try {
        OutputStream _os = this._request("OptimiseMT",true);
        
      // Same request shape as EstimateMT and DesignExperimentMT: one bounded name, a queue
      // capacity and the code. Only the operation name differs.
      if (activityName == null || activityName.length() > 256) throw new org.omg.CORBA.BAD_PARAM(0, org.omg.CORBA.CompletionStatus.COMPLETED_NO);
      StringParamHelper.write(_os, activityName);
      _os.write_long(queueCapacity);
      AuthenticationCodeHelper.write(_os, auth.value);
      _is = _invoke(_os);
      int returnValue = _is.read_long();
      auth.value = AuthenticationCodeHelper.read(_is);
      return returnValue;
        
      } catch (ApplicationException _ax) {
        _is = _ax.getInputStream();
        String _id = _ax.getId();
        throw new MARSHAL(_id);
      } catch (RemarshalException _rm) {
        return OptimiseMT(activityName, queueCapacity, auth);
      } finally {
        this._releaseReply(_is);
      }
    } // IgSERVERStub.OptimiseMT

  @Override
  public int EstimateMT (java.lang.String activityName, int queueCapacity, AuthenticationCodeHolder auth)
    {
      InputStream _is = null;
      try {
        OutputStream _os = this._request("EstimateMT",true);
        
      // Identical checks and layout to OptimiseMT; the server tells the two apart only by the
      // operation name.
      if (activityName == null || activityName.length() > 256) throw new org.omg.CORBA.BAD_PARAM(0, org.omg.CORBA.CompletionStatus.COMPLETED_NO);
      StringParamHelper.write(_os, activityName);
      _os.write_long(queueCapacity);
      AuthenticationCodeHelper.write(_os, auth.value);
      _is = _invoke(_os);
      int returnValue = _is.read_long();
      auth.value = AuthenticationCodeHelper.read(_is);
      return returnValue;
        
      } catch (ApplicationException _ax) {
        _is = _ax.getInputStream();
        String _id = _ax.getId();
        throw new MARSHAL(_id);
      } catch (RemarshalException _rm) {
        return EstimateMT(activityName, queueCapacity, auth);
      } finally {
        this._releaseReply(_is);
      }
    } // IgSERVERStub.EstimateMT

  @Override
  public int DesignExperimentMT (java.lang.String activityName, int queueCapacity, AuthenticationCodeHolder auth)
    {
      InputStream _is = null;
      try {
        OutputStream _os = this._request("DesignExperimentMT",true);
        
      // The third operation with the same name, capacity and code layout. Any change to that
      // layout must be made in all three.
      if (activityName == null || activityName.length() > 256) throw new org.omg.CORBA.BAD_PARAM(0, org.omg.CORBA.CompletionStatus.COMPLETED_NO);
      StringParamHelper.write(_os, activityName);
      _os.write_long(queueCapacity);
      AuthenticationCodeHelper.write(_os, auth.value);
      _is = _invoke(_os);
      int returnValue = _is.read_long();
      auth.value = AuthenticationCodeHelper.read(_is);
      return returnValue;
        
      } catch (ApplicationException _ax) {
        _is = _ax.getInputStream();
        String _id = _ax.getId();
        throw new MARSHAL(_id);
      } catch (RemarshalException _rm) {
        return DesignExperimentMT(activityName, queueCapacity, auth);
      } finally {
        this._releaseReply(_is);
      }
    } // IgSERVERStub.DesignExperimentMT

  @Override
  public void GetActivityStatus (org.omg.CORBA.IntHolder backgroundActivity, org.omg.CORBA.IntHolder lastStatus, AuthenticationCodeHolder auth)
    {
      InputStream _is = null;
      try {
        OutputStream _os = this._request("GetActivityStatus",true);
        
	// The reply carries no int result. The two out values arrive before the code, and both
	// IntHolders must be non-null because their fields are assigned directly.
	AuthenticationCodeHelper.write(_os, auth.value);
	_is = _invoke(_os);
	// The order is background activity first, then last status, then the code; reading them
	// differently would swap the two values.
	backgroundActivity.value = _is.read_long();
	lastStatus.value = _is.read_long();
	auth.value = AuthenticationCodeHelper.read(_is);
        return;
        
      } catch (ApplicationException _ax) {
        _is = _ax.getInputStream();
        String _id = _ax.getId();
        throw new MARSHAL(_id);
      } catch (RemarshalException _rm) {
        GetActivityStatus(backgroundActivity, lastStatus, auth);
        return;
      } finally {
        this._releaseReply(_is);
      }
    } // IgSERVERStub.GetActivityStatus

  @Override
  public int SetActivityPriority (int newPriority, AuthenticationCodeHolder auth)
    {
      InputStream _is = null;
      try {
        OutputStream _os = this._request("SetActivityPriority",true);
        
	// newPriority is sent as given, with no local bounds check.
	_os.write_long(newPriority);
	AuthenticationCodeHelper.write(_os, auth.value);
	_is = _invoke(_os);
	int returnValue = _is.read_long();
	auth.value = AuthenticationCodeHelper.read(_is);
	return returnValue;
        
      } catch (ApplicationException _ax) {
        _is = _ax.getInputStream();
        String _id = _ax.getId();
        throw new MARSHAL(_id);
      } catch (RemarshalException _rm) {
        return SetActivityPriority(newPriority, auth);
      } finally {
        this._releaseReply(_is);
      }
    } // IgSERVERStub.SetActivityPriority

  @Override
  public void SetLowPriority () 
    {
      InputStream _is = null;
      try {
        // Unlike Destroy, this asks for a reply, so the call waits for the server to answer even
        // though nothing is read from the reply and no code is exchanged.
        OutputStream _os = this._request("SetLowPriority",true);
        
        _is = _invoke(_os);
        return;
        
      } catch (ApplicationException _ax) {
        _is = _ax.getInputStream();
        String _id = _ax.getId();
        throw new MARSHAL(_id);
      } catch (RemarshalException _rm) {
        SetLowPriority();
        return;
      } finally {
        this._releaseReply(_is);
      }
    } // IgSERVERStub.SetLowPriority

  @Override
  public int RetrieveEvent (int timeout, EventHolder evt, AuthenticationCodeHolder auth)
    {
      InputStream _is = null;
      try {
        OutputStream _os = this._request("RetrieveEvent",true);
        
	// The timeout is sent as a plain 32-bit long ahead of the code, with no local check on its
	// value.
	_os.write_long(timeout);
	AuthenticationCodeHelper.write(_os, auth.value);
	_is = _invoke(_os);
	// The reply holds the int status, then an Event struct decoded into evt, then the code. evt's
	// previous value is replaced as a whole.
	int returnValue = _is.read_long();
	evt.value = EventHelper.read(_is);
	auth.value = AuthenticationCodeHelper.read(_is);
	return returnValue;
        
      } catch (ApplicationException _ax) {
        _is = _ax.getInputStream();
        String _id = _ax.getId();
        throw new MARSHAL(_id);
      } catch (RemarshalException _rm) {
        return RetrieveEvent(timeout, evt, auth);
      } finally {
        this._releaseReply(_is);
      }
    } // IgSERVERStub.RetrieveEvent

  @Override
  public int ReplyEvent (Event evt, AuthenticationCodeHolder auth)
    {
      InputStream _is = null;
      try {
        OutputStream _os = this._request("ReplyEvent",true);
        
	// EventHelper writes the struct with the same layout RetrieveEvent reads, so an Event received
	// there has the right shape to send back here.
	EventHelper.write(_os, evt);
	AuthenticationCodeHelper.write(_os, auth.value);
	_is = _invoke(_os);
	int returnValue = _is.read_long();
	auth.value = AuthenticationCodeHelper.read(_is);
	return returnValue;
        
      } catch (ApplicationException _ax) {
        _is = _ax.getInputStream();
        String _id = _ax.getId();
        throw new MARSHAL(_id);
      } catch (RemarshalException _rm) {
        return ReplyEvent(evt, auth);
      } finally {
        this._releaseReply(_is);
      }
    } // IgSERVERStub.ReplyEvent

  @Override
  public int Interrupt (AuthenticationCodeHolder auth)
    {
      InputStream _is = null;
      try {
        OutputStream _os = this._request("Interrupt",true);
        
	// Only the code is sent. The int status and refreshed code are read back in that order.
	AuthenticationCodeHelper.write(_os, auth.value);
	_is = _invoke(_os);
	int returnValue = _is.read_long();
	auth.value = AuthenticationCodeHelper.read(_is);
	return returnValue;
        
      } catch (ApplicationException _ax) {
        _is = _ax.getInputStream();
        String _id = _ax.getId();
        throw new MARSHAL(_id);
      } catch (RemarshalException _rm) {
        return Interrupt(auth);
      } finally {
        this._releaseReply(_is);
      }
    } // IgSERVERStub.Interrupt

  @Override
  public int AcceptResults (AuthenticationCodeHolder auth)
    {
      InputStream _is = null;
      try {
        OutputStream _os = this._request("AcceptResults",true);
        
	// Same exchange as Interrupt, differing only in the operation name.
	AuthenticationCodeHelper.write(_os, auth.value);
	_is = _invoke(_os);
	int returnValue = _is.read_long();
	auth.value = AuthenticationCodeHelper.read(_is);
	return returnValue;
        
      } catch (ApplicationException _ax) {
        _is = _ax.getInputStream();
        String _id = _ax.getId();
        throw new MARSHAL(_id);
      } catch (RemarshalException _rm) {
        return AcceptResults(auth);
      } finally {
        this._releaseReply(_is);
      }
    } // IgSERVERStub.AcceptResults

  @Override
  public void GetError (int errorNo, StringHolder error)
    {
      InputStream _is = null;
      try {
        OutputStream _os = this._request("GetError",true);
        
	// This operation takes no authentication code. Only the error number goes out, and only a
	// string comes back.
	_os.write_long(errorNo);
	_is = _invoke(_os);
	error.value = StringParamHelper.read(_is);
	// The reply string is checked only after it has been stored. More than 256 characters raises
	// MARSHAL with COMPLETED_NO while error still holds the over-long text.
	if (error.value.length() > 256) throw new org.omg.CORBA.MARSHAL(0, org.omg.CORBA.CompletionStatus.COMPLETED_NO);
        return;
        
      } catch (ApplicationException _ax) {
        _is = _ax.getInputStream();
        String _id = _ax.getId();
        throw new MARSHAL(_id);
      } catch (RemarshalException _rm) {
        GetError(errorNo, error);
        return;
      } finally {
        this._releaseReply(_is);
      }
    } // IgSERVERStub.GetError

  @Override
  public int SetMessaging (String messageConsumer, AuthenticationCodeHolder auth)
    {
      InputStream _is = null;
      try {
        OutputStream _os = this._request("SetMessaging",true);
        
      // The consumer name is bounded like the other string arguments and sent before the code.
      if (messageConsumer == null || messageConsumer.length() > 256) throw new org.omg.CORBA.BAD_PARAM(0, org.omg.CORBA.CompletionStatus.COMPLETED_NO);
      StringParamHelper.write(_os, messageConsumer);
      AuthenticationCodeHelper.write(_os, auth.value);
      _is = _invoke(_os);
      int returnValue = _is.read_long();
      auth.value = AuthenticationCodeHelper.read(_is);
      return returnValue;
        
      } catch (ApplicationException _ax) {
        _is = _ax.getInputStream();
        String _id = _ax.getId();
        throw new MARSHAL(_id);
      } catch (RemarshalException _rm) {
        return SetMessaging(messageConsumer, auth);
      } finally {
        this._releaseReply(_is);
      }
    } // IgSERVERStub.SetMessaging

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:valviza/gPROMS/IgSERVER:1.0"};

  @Override
  public String[] _ids ()
  {
    // Returns a copy of the single repository id so callers cannot change the shared static array.
    // ObjectImpl's type checks on this reference rely on these ids.
    return (String[])__ids.clone ();
  }

  /**
   * Java serialization hook paired with writeObject. It reads the stringified reference, resolves
   * it in a temporary ORB and adopts that object's delegate, so the restored stub sends its calls
   * to the same remote object.
   */
  private void readObject (java.io.ObjectInputStream s) throws java.io.IOException
    {
     String str = s.readUTF ();
     String[] args = null;
     java.util.Properties props = null;
     // ORB.init with null arguments and properties creates a fresh ORB just for this conversion,
     // and the finally block destroys it whether or not resolution succeeds.
     org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init (args, props);
     try 
    {
       org.omg.CORBA.Object obj = orb.string_to_object (str);
       // Only the delegate is taken from the resolved object; the object itself is not kept once
       // this method returns.
       org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
       _set_delegate (delegate);
     } 
    finally 
    {
       orb.destroy ();
     }
    } // IgSERVERStub.readObject

  /**
   * Serializes nothing but the object reference in string form, so no call state or holder values
   * are written.
   */
  private void writeObject (java.io.ObjectOutputStream s) throws java.io.IOException
    {
     String[] args = null;
     java.util.Properties props = null;
     org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init (args, props);
     try 
    {
       String str = orb.object_to_string (this);
       // writeUTF caps the encoded string at 65535 bytes, and a longer reference string makes it
       // throw UTFDataFormatException.
       s.writeUTF (str);
     } 
    finally 
    {
       // The temporary ORB is destroyed even when writing fails, so each call leaves no ORB of its
       // own behind.
       orb.destroy ();
     }
   } // IgSERVERStub.writeObject

} // IgSERVERStub

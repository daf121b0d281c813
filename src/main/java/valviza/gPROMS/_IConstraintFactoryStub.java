/*
 * Forwards constraint- and expression-building calls to a remote factory object over CORBA. Each
 * method writes its arguments into a request with the generated Helper writers and sends it with
 * _invoke. It then rebuilds the returned remote reference, or string, with the matching Helper
 * reader. The stub keeps no state of its own beyond the delegate inherited from ObjectImpl, which
 * Java serialization saves and restores as a stringified reference. Results feed later calls: a
 * switch from CreateCaseSwitch goes into the pSwitch array of CreateCaseClause, whose result goes
 * into the pClause array of CreateCaseConstraint. Only three operations map a declared user
 * exception; every other server-raised exception surfaces as an unchecked MARSHAL.
 */
package valviza.gPROMS;

/**
 * Client-side stub for IConstraintFactory. Each operation marshals its in-arguments in declaration order,
 * invokes the server, then reads the return value and then the out-values in that same order.
 * Holder arguments are out-parameters, except AuthenticationCodeHolder, which is in-out.
 */
public class _IConstraintFactoryStub extends org.omg.CORBA.portable.ObjectImpl implements valviza.gPROMS.IConstraintFactory
{

  /**
   * Builds a simple constraint on the server from a name, a description, two expressions and a
   * relational operator, and returns a reference to the remote result. The steps below are the
   * template every other operation in this class follows, so the notes here apply to them too.
   */
  public valviza.gPROMS.ISimpleConstraint CreateSimpleConstraint (String lpszName, String lpszDescription, valviza.gPROMS.IExpression lhsExpression, valviza.gPROMS.IExpression rhsExpression, valviza.gPROMS.ISimpleConstraintPackage.RelationalOperatorKind eOperator)
  {
    // Declared outside the try and set to null so the finally block releases whichever reply
    // stream was obtained, from _invoke or from an ApplicationException; if marshalling or sending
    // fails before any reply exists, null is what gets passed.
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      // The true flag asks for a reply. The operation string is what the server dispatches on, so
      // it must match the remote operation's name exactly, including case.
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateSimpleConstraint", true);
      $out.write_string (lpszName);
      $out.write_string (lpszDescription);
      valviza.gPROMS.IExpressionHelper.write ($out, lhsExpression);
      valviza.gPROMS.IExpressionHelper.write ($out, rhsExpression);
      valviza.gPROMS.ISimpleConstraintPackage.RelationalOperatorKindHelper.write ($out, eOperator);
      // Sends the request and blocks until the reply arrives. A user exception from the server
      // arrives as ApplicationException, and a request that must be sent again arrives as
      // RemarshalException; both skip the result read below.
      $in = _invoke ($out);
      valviza.gPROMS.ISimpleConstraint $result;
      // Reads the returned object reference from the reply body; this must be the first thing read
      // because the reply holds the result before anything else.
      $result = valviza.gPROMS.ISimpleConstraintHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      // The exception's stream is positioned on the exception body; keeping it in $in lets the
      // finally block hand it back to the ORB.
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // This operation declares no user exceptions, so any exception id is unexpected and is
      // reported as the unchecked MARSHAL system exception, with the repository id as its message.
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // Retries by calling the same operation again, which builds and marshals a brand-new
      // request; $in is still null in this frame because _invoke threw before assigning it, and
      // the retry's result is returned as this call's result.
      return CreateSimpleConstraint (lpszName, lpszDescription, lhsExpression, rhsExpression, eOperator);
    } finally {
      // Runs on every exit path, after a normal return, a thrown exception, or a completed retry.
      _releaseReply ($in);
    }
  } // CreateSimpleConstraint

  /**
   * Creates a constraint scoped to a property path: the path is sent as a path-name sequence,
   * followed by the list of constraints that apply within it. With a two-element path and three
   * constraints the body holds two strings, the path sequence, then the constraint list, in that
   * order.
   */
  public valviza.gPROMS.IWithinConstraint CreateWithinConstraint (String lpszName, String lpszDescription, valviza.gPROMS.SPathElement[] psProperty, valviza.gPROMS.IConstraint[] pConstraint)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateWithinConstraint", true);
      $out.write_string (lpszName);
      $out.write_string (lpszDescription);
      // The path goes before the constraint list; the server reads them positionally, so changing
      // this order breaks the call.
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
      // The retry passes the same array objects again, so their current contents are what get
      // re-marshalled.
      return CreateWithinConstraint (lpszName, lpszDescription, psProperty, pConstraint);
    } finally {
      _releaseReply ($in);
    }
  } // CreateWithinConstraint

  /**
   * Creates a counted loop constraint: a name, a description, the iterator's identifier, the from,
   * to and step expressions, and the body constraints. Nothing here checks the expressions;
   * whatever the server makes of them is decided remotely.
   */
  public valviza.gPROMS.IForConstraint CreateForConstraint (String lpszName, String lpszDescription, String lpszIterator, valviza.gPROMS.IExpression from, valviza.gPROMS.IExpression to, valviza.gPROMS.IExpression step, valviza.gPROMS.IConstraint[] pBodyConstraint)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateForConstraint", true);
      $out.write_string (lpszName);
      $out.write_string (lpszDescription);
      $out.write_string (lpszIterator);
      // from, to and step are three writes of the same type, read back purely by position; passing
      // the upper bound as from would reach the server as the lower bound with no error from this
      // stub.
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
   * Same layout as CreateForConstraint except that a property path takes the place of the step
   * expression, sitting between the to expression and the body list.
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
      // The path is written after both bound expressions and before the body, matching the
      // parameter order of the method signature.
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
   * Creates an iteration constraint over a set: the iterator identifier is followed by one
   * expression giving the set, then the body constraints.
   */
  public valviza.gPROMS.IForEachConstraint CreateForEachConstraint (String lpszName, String lpszDescription, String lpszIterator, valviza.gPROMS.IExpression expSet, valviza.gPROMS.IConstraint[] pBodyConstraint)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateForEachConstraint", true);
      $out.write_string (lpszName);
      $out.write_string (lpszDescription);
      // The iterator name travels as a plain string; the body constraints can refer to it only by
      // that name on the server side.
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
   * Creates a conditional constraint with a condition expression and two constraint lists. The
   * then list is written before the else list, and both use the same helper, so the server tells
   * them apart only by position.
   */
  public valviza.gPROMS.IIfConstraint CreateIfConstraint (String lpszName, String lpszDescription, valviza.gPROMS.IExpression expCondition, valviza.gPROMS.IConstraint[] pThenConstraint, valviza.gPROMS.IConstraint[] pElseConstraint)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateIfConstraint", true);
      $out.write_string (lpszName);
      $out.write_string (lpszDescription);
      valviza.gPROMS.IExpressionHelper.write ($out, expCondition);
      // Swapping pThenConstraint and pElseConstraint in these two writes would invert the
      // condition's effect without any error.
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
   * Creates a case constraint over a property path with a list of clauses; each clause is
   * typically a result of CreateCaseClause, itself built from results of CreateCaseSwitch.
   */
  public valviza.gPROMS.ICaseConstraint CreateCaseConstraint (String lpszName, String lpszDescription, valviza.gPROMS.SPathElement[] psProperty, valviza.gPROMS.ICaseClause[] pClause)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateCaseConstraint", true);
      $out.write_string (lpszName);
      $out.write_string (lpszDescription);
      valviza.gPROMS.SPathNameHelper.write ($out, psProperty);
      // Clauses are written as one list after the path; the order of pClause is the order sent.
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
   * Creates one case switch from a clause string and a condition expression; unlike the constraint
   * factories it takes no name or description strings. Its result is meant to be an element of the
   * pSwitch array given to CreateCaseClause.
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
   * Creates a case clause from a name, its constraints and its switches, writing the constraint
   * list before the switch list. The returned clause is what CreateCaseConstraint accepts in its
   * pClause array.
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

  /**
   * Asks the server to validate a single path element and returns nothing on success. Rejection
   * arrives as the checked InvalidObjectNameException, decoded from the reply; any other exception
   * id becomes MARSHAL.
   */
  public void CheckPathElement (valviza.gPROMS.SPathElement element) throws valviza.gPROMS.InvalidObjectNameException
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CheckPathElement", true);
      valviza.gPROMS.SPathElementHelper.write ($out, element);
      // A successful reply has no body to read, so the method returns straight away; the reply
      // stream is still released by the finally block.
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // Compares the reply's repository id with the id the exception helper reports; only an exact
      // match is decoded from the stream and rethrown as the declared checked exception.
      if (_id.equals (valviza.gPROMS.InvalidObjectNameExceptionHelper.id ()))
        throw valviza.gPROMS.InvalidObjectNameExceptionHelper.read ($in);
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // For a void operation the retry's outcome is just its side effects and exceptions: if the
      // retry throws InvalidObjectNameException it propagates from here, otherwise control leaves
      // the catch and the method returns normally.
      CheckPathElement (element);
    } finally {
      _releaseReply ($in);
    }
  } // CheckPathElement

  /**
   * Validates a whole path in one request instead of element by element, with the same exception
   * mapping as CheckPathElement.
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
      // Same rule as in CheckPathElement: only the declared exception's id is decoded; every other
      // id falls through to MARSHAL on the next line.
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
   * Sends a path and reads back the server's string rendering of it with read_string; no
   * formatting is done on the client.
   */
  public String GetPathAsString (valviza.gPROMS.SPathElement[] path)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetPathAsString", true);
      valviza.gPROMS.SPathNameHelper.write ($out, path);
      $in = _invoke ($out);
      String $result;
      // The string is the whole reply body, so nothing else is read after it.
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
   * Same request and reply shape as GetPathAsString, but the server runs the base-path operation
   * instead; only the operation name differs.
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
   * Creates a constant node holding an integer. write_long sends a 32-bit value, which matches
   * Java's int, so the full range, for example Integer.MIN_VALUE, reaches the server unchanged.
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
   * Creates a constant node holding a real number; write_double sends the full 64-bit value, so
   * special values such as NaN and infinities are sent as they are.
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
   * Creates a constant node holding a logical value, marshalled with write_boolean.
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
   * Creates a constant node holding a string; the string is the only argument in the request.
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
   * Creates a constant node holding an ordered set of strings; the array is written with the
   * sequence helper from the parent valviza package, not from gPROMS.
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
   * Creates a constant node for a distribution-domain limit from a numeric value and a limit kind;
   * the double is written before the enum, matching the parameter order.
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
   * Like CreateDomainLimitConstantNode, but the limit is given by a path reference instead of a
   * number, with the path written before the kind.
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
   * Creates a node that refers to a path; the findable flag is sent as a boolean right after the
   * path, and its interpretation happens on the server.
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
   * Creates a node from a discretisation-method kind alone; the enum value is the entire request
   * body.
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
   * Creates an ordered-set function node from a path, a function kind and an argument list,
   * written in that order.
   */
  public valviza.gPROMS.IExpressionOrderedSetFunctionNode CreateOrderedSetFunctionNode (valviza.gPROMS.SPathElement[] path, valviza.gPROMS.IExpressionOrderedSetFunctionNodePackage.OrderedSetFunctionKind kind, valviza.gPROMS.IExpression[] arguments)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateOrderedSetFunctionNode", true);
      valviza.gPROMS.SPathNameHelper.write ($out, path);
      valviza.gPROMS.IExpressionOrderedSetFunctionNodePackage.OrderedSetFunctionKindHelper.write ($out, kind);
      // The argument expressions are sent as one list; their array order is the order sent.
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
   * Creates a time node. The request carries no arguments at all, but a reply is still awaited
   * because the created node must be read back.
   */
  public valviza.gPROMS.IExpressionLeafNode CreateTimeNode ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateTimeNode", true);
      $in = _invoke ($out);
      valviza.gPROMS.IExpressionLeafNode $result;
      // The result is read as the general leaf-node type rather than a more specific node
      // interface.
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
   * Creates a node naming an iterator, from its identifier string and an iterator kind.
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
   * Creates an integral operator over an identifier between two bound expressions; the from bound
   * is written before the to bound, and the server reads them only by position.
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
   * Adds a domain path after the two bounds of CreateIntegralSimpleOperator; the path is the last
   * argument written.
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
   * Creates an integral operator from an identifier and a single selection expression instead of
   * explicit bounds.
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
   * Creates a derivative node from one expression; the result is read as the general operator-node
   * type.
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
   * Creates an integral node from a list of integral operators and the expression to integrate;
   * the operator list is written first.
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

  /**
   * Creates a partial-derivative node. Each inner array of paths is one path, so for example two
   * paths of one and two elements make an outer array of length two, written as a path list before
   * the expression.
   */
  public valviza.gPROMS.IExpressionPartialNode CreatePartialNode (valviza.gPROMS.SPathElement[][] paths, valviza.gPROMS.IExpression thisExpr)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreatePartialNode", true);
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
   * Creates a function node from a function kind and its argument list. This is the only
   * expression operation here with a declared user exception, which the server raises when the
   * argument count doesn't fit the kind.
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
   * Creates a node that calls a named method on a foreign object at the given path; the method
   * name is written between the path and the argument list.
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
   * Creates a binary algebraic or logical operator node; the kind is written first, then the left
   * operand, then the right, so the operands keep their order for non-commutative operators.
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
   * Creates a negation node from one expression; the result has the same type as a binary operator
   * node from CreateAlgebraicLogicalOperatorNode, and only the operation name tells the server
   * which operator to build.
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
   * Creates a logical negation node; its request and reply have the same shape as
   * CreateUnaryMinusNode, and only the operation name differs.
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

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:valviza/gPROMS/IConstraintFactory:1.0",
    "IDL:valviza/gPROMS/IExpressionFactory:1.0"};

  /**
   * Returns the two repository ids held in the static __ids array, in declaration order. The clone
   * means a caller who changes the returned array can't alter the ids this stub reports later.
   */
  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

  /**
   * Java serialization hook that restores a stub from the single string written by writeObject. It
   * turns that string back into a live reference and adopts its delegate, so the restored stub
   * talks to the same remote object.
   */
  private void readObject (java.io.ObjectInputStream s) throws java.io.IOException
  {
    // Must read exactly what writeObject wrote, one UTF string, or the stream goes out of step.
    String str = s.readUTF ();
    String[] args = null;
    java.util.Properties props = null;
    // A temporary ORB is created with no arguments and no properties just to convert the string;
    // it is not kept.
    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init (args, props);
    try {
      org.omg.CORBA.Object obj = orb.string_to_object (str);
      // The cast takes the delegate from the object string_to_object returns; if that object were
      // not an ObjectImpl the cast would throw ClassCastException before any delegate is set.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate ();
      _set_delegate (delegate);
    } finally {
      // Destroying the temporary ORB in finally runs whether or not the conversion succeeded.
      orb.destroy ();
    }
  }

  /**
   * Java serialization hook that saves the stub as the stringified form of its object reference,
   * written as a single UTF string for readObject to read back.
   */
  private void writeObject (java.io.ObjectOutputStream s) throws java.io.IOException
  {
    String[] args = null;
    java.util.Properties props = null;
    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init (args, props);
    try {
      // object_to_string works from this stub's current delegate, so the stub must already be
      // connected to a remote object when it is serialized.
      String str = orb.object_to_string (this);
      // writeUTF throws UTFDataFormatException if the encoded string exceeds 65535 bytes; in that
      // case the temporary ORB is still destroyed by the finally block.
      s.writeUTF (str);
    } finally {
      orb.destroy ();
    }
  }
} // class _IConstraintFactoryStub

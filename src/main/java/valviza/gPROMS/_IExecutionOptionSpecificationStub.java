/*
 * Turns each call on a remote execution-option object into a CORBA request, together with the
 * output-channel, solver-specification and expression factory operations that object also answers.
 * Every operation takes the same path: _request opens a two-way request named after the operation,
 * the arguments are written to that stream in parameter order, _invoke sends it and yields the
 * reply stream, and the result is decoded with the matching primitive reader or Helper class. The
 * only state the methods share is the delegate inherited from ObjectImpl, which holds the remote
 * reference. The two serialization hooks rebuild that delegate from a stringified reference.
 * Streams carry no field names, so the order and types of every write and read must match what the
 * server expects exactly.
 */
package valviza.gPROMS;

/**
 * Client-side stub for IExecutionOptionSpecification. Each operation marshals its in-arguments in declaration order,
 * invokes the server, then reads the return value and then the out-values in that same order.
 * Holder arguments are out-parameters, except AuthenticationCodeHolder, which is in-out.
 */
public class _IExecutionOptionSpecificationStub extends org.omg.CORBA.portable.ObjectImpl implements valviza.gPROMS.IExecutionOptionSpecification
{

  /**
   * Fetches every output channel in one round trip. OutputChannelListHelper decodes the sequence
   * from the reply, and SetOutputChannels encodes with the same helper, so the two directions use
   * one wire layout.
   */
  public valviza.gPROMS.IOutputChannel[] GetOutputChannels ()
  {
    // $in starts as null so the finally block has a definite value to release even when _request
    // or _invoke fails before any reply stream exists.
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      // The operation string must equal the name the server dispatches on, because a misspelt name
      // is only detected remotely. The true flag asks for a two-way call, so the caller blocks
      // until a reply or an exception arrives.
      org.omg.CORBA.portable.OutputStream $out = _request ("GetOutputChannels", true);
      // _invoke sends the request and returns the reply stream positioned at the return value. A
      // user exception raised by the server arrives instead as ApplicationException, and a request
      // that must be sent again arrives as RemarshalException.
      $in = _invoke ($out);
      valviza.gPROMS.IOutputChannel[] $result;
      // Nothing is written to $out before _invoke because the operation takes no arguments. The
      // reply therefore holds only the return value, which is decoded straight away.
      $result = valviza.gPROMS.OutputChannelListHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      // Storing the exception's stream in $in means the finally block releases it in the same way
      // it would release a normal reply.
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      // The operation declares no user exceptions, so any exception id the server sends cannot be
      // mapped to a Java type. It is reported as a CORBA MARSHAL system exception whose message is
      // that id.
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // A remarshal means the ORB wants the whole call sent again, for instance after a location
      // forward. The method calls itself, so each retry builds a fresh request from scratch, and
      // nothing here counts or limits the attempts.
      return GetOutputChannels ();
    } finally {
      // Runs on every exit, including after a recursive retry whose own finally has already
      // released that call's reply. This frame then releases whatever stream it holds, which is
      // still null if _invoke never produced one.
      _releaseReply ($in);
    }
  } // GetOutputChannels

  /**
   * Sends the whole array as a single sequence argument, so every channel travels in one request.
   * The reply carries no value and is consulted only for exceptions.
   */
  public void SetOutputChannels (valviza.gPROMS.IOutputChannel[] outputChannels)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetOutputChannels", true);
      // Arguments have to be written after _request creates the stream and before _invoke sends
      // it. A write placed after _invoke would not be part of the transmitted message.
      valviza.gPROMS.OutputChannelListHelper.write ($out, outputChannels);
      $in = _invoke ($out);
      // Returning from inside try still runs finally, so the empty reply is released before
      // control leaves the method.
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // A void operation has no result to pass back from the retry. After the recursive call
      // returns, control falls through to finally, and the method then ends normally.
      SetOutputChannels (outputChannels);
    } finally {
      _releaseReply ($in);
    }
  } // SetOutputChannels

  /**
   * Decodes the reply as an IDL string. SetOutputDestination encodes its argument with
   * write_string, so the getter and setter pair use the same string encoding in both directions.
   */
  public String GetOutputDestination ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetOutputDestination", true);
      $in = _invoke ($out);
      String $result;
      $result = $in.read_string ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetOutputDestination ();
    } finally {
      _releaseReply ($in);
    }
  } // GetOutputDestination

  /**
   * The destination string is the only argument, so the request body holds just that one string.
   * Any checking of its content is left to the server, because the stub applies none.
   */
  public void SetOutputDestination (String outputDestination)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetOutputDestination", true);
      $out.write_string (outputDestination);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetOutputDestination (outputDestination);
    } finally {
      _releaseReply ($in);
    }
  } // SetOutputDestination

  /**
   * An IDL long maps to a 32-bit Java int, so read_long can yield any int value. For example, a
   * level of 2 arrives as a four-byte long and is returned unchanged as 2.
   */
  public int GetOutputLevel ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetOutputLevel", true);
      $in = _invoke ($out);
      int $result;
      $result = $in.read_long ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetOutputLevel ();
    } finally {
      _releaseReply ($in);
    }
  } // GetOutputLevel

  /**
   * write_long sends the int as a 32-bit IDL long and the stub applies no range check. A negative
   * value such as -1 is therefore transmitted exactly as given.
   */
  public void SetOutputLevel (int outputLevel)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetOutputLevel", true);
      $out.write_long (outputLevel);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetOutputLevel (outputLevel);
    } finally {
      _releaseReply ($in);
    }
  } // SetOutputLevel

  /**
   * The reply body is a single IDL string, which is decoded and returned. No argument is written,
   * so the request consists of the operation name alone.
   */
  public String GetForeignProcessName ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetForeignProcessName", true);
      $in = _invoke ($out);
      String $result;
      $result = $in.read_string ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetForeignProcessName ();
    } finally {
      _releaseReply ($in);
    }
  } // GetForeignProcessName

  /**
   * Mirrors GetForeignProcessName: the name goes out with write_string, which is the encoding the
   * getter reads back with read_string.
   */
  public void SetForeignProcessName (String foreignProcessName)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetForeignProcessName", true);
      $out.write_string (foreignProcessName);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetForeignProcessName (foreignProcessName);
    } finally {
      _releaseReply ($in);
    }
  } // SetForeignProcessName

  /**
   * read_boolean decodes the one-octet IDL boolean into a Java boolean. The reply contains nothing
   * else, so no further reads are needed.
   */
  public boolean GetInitialMonitorStatus ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetInitialMonitorStatus", true);
      $in = _invoke ($out);
      boolean $result;
      $result = $in.read_boolean ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetInitialMonitorStatus ();
    } finally {
      _releaseReply ($in);
    }
  } // GetInitialMonitorStatus

  /**
   * The flag is written as one IDL boolean octet and is the whole request body. A successful
   * return only means the server sent a normal reply.
   */
  public void SetInitialMonitorStatus (boolean initialMonitorStatus)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetInitialMonitorStatus", true);
      $out.write_boolean (initialMonitorStatus);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetInitialMonitorStatus (initialMonitorStatus);
    } finally {
      _releaseReply ($in);
    }
  } // SetInitialMonitorStatus

  /**
   * Reads a single boolean from the reply. The operation name, not the Java method, determines
   * which server setting is queried.
   */
  public boolean GetIntrinsicTaskFlag ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetIntrinsicTaskFlag", true);
      $in = _invoke ($out);
      boolean $result;
      $result = $in.read_boolean ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetIntrinsicTaskFlag ();
    } finally {
      _releaseReply ($in);
    }
  } // GetIntrinsicTaskFlag

  /**
   * Only the value crosses the wire and parameter names are not transmitted. The argument called
   * inlineIntrinsicTasks therefore reaches the server simply as the single boolean of
   * SetIntrinsicTaskFlag.
   */
  public void SetIntrinsicTaskFlag (boolean inlineIntrinsicTasks)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetIntrinsicTaskFlag", true);
      $out.write_boolean (inlineIntrinsicTasks);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetIntrinsicTaskFlag (inlineIntrinsicTasks);
    } finally {
      _releaseReply ($in);
    }
  } // SetIntrinsicTaskFlag

  /**
   * A one-boolean reply decoded by read_boolean. Like every getter here, it takes no arguments, so
   * the request carries only the operation name.
   */
  public boolean GetScheduleAnnotationFlag ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetScheduleAnnotationFlag", true);
      $in = _invoke ($out);
      boolean $result;
      $result = $in.read_boolean ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetScheduleAnnotationFlag ();
    } finally {
      _releaseReply ($in);
    }
  } // GetScheduleAnnotationFlag

  /**
   * Writes the inlineScheduleAnnotations value as the sole boolean argument. Its name differs from
   * the operation name, which has no effect because only the operation string selects the
   * server-side setting.
   */
  public void SetScheduleAnnotationFlag (boolean inlineScheduleAnnotations)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetScheduleAnnotationFlag", true);
      $out.write_boolean (inlineScheduleAnnotations);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetScheduleAnnotationFlag (inlineScheduleAnnotations);
    } finally {
      _releaseReply ($in);
    }
  } // SetScheduleAnnotationFlag

  /**
   * The value is an enumeration, so the Helper decodes it rather than a primitive reader.
   * SetReportingRegularity encodes with the same Helper class, keeping both directions consistent.
   */
  public valviza.gPROMS.IExecutionOptionSpecificationPackage.OutputChannelRegularity GetReportingRegularity ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetReportingRegularity", true);
      $in = _invoke ($out);
      valviza.gPROMS.IExecutionOptionSpecificationPackage.OutputChannelRegularity $result;
      $result = valviza.gPROMS.IExecutionOptionSpecificationPackage.OutputChannelRegularityHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetReportingRegularity ();
    } finally {
      _releaseReply ($in);
    }
  } // GetReportingRegularity

  /**
   * OutputChannelRegularityHelper writes the enum argument into the request. It uses the same
   * Helper that GetReportingRegularity uses to decode the reply.
   */
  public void SetReportingRegularity (valviza.gPROMS.IExecutionOptionSpecificationPackage.OutputChannelRegularity reportingRegularity)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetReportingRegularity", true);
      valviza.gPROMS.IExecutionOptionSpecificationPackage.OutputChannelRegularityHelper.write ($out, reportingRegularity);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetReportingRegularity (reportingRegularity);
    } finally {
      _releaseReply ($in);
    }
  } // SetReportingRegularity

  /**
   * An IDL double carries a 64-bit IEEE value, and read_double returns it without conversion. For
   * example, 0.5 sent by the server comes back as exactly 0.5.
   */
  public double GetReportingInterval ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetReportingInterval", true);
      $in = _invoke ($out);
      double $result;
      $result = $in.read_double ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetReportingInterval ();
    } finally {
      _releaseReply ($in);
    }
  } // GetReportingInterval

  /**
   * write_double transmits the interval bit for bit, including negative values, zero and NaN. The
   * stub itself does no validation of the value.
   */
  public void SetReportingInterval (double reportingInterval)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetReportingInterval", true);
      $out.write_double (reportingInterval);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetReportingInterval (reportingInterval);
    } finally {
      _releaseReply ($in);
    }
  } // SetReportingInterval

  /**
   * Decodes the single boolean in the reply. No arguments precede the read because the request
   * body is empty.
   */
  public boolean GetStrictDAEStructuralCheck ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetStrictDAEStructuralCheck", true);
      $in = _invoke ($out);
      boolean $result;
      $result = $in.read_boolean ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetStrictDAEStructuralCheck ();
    } finally {
      _releaseReply ($in);
    }
  } // GetStrictDAEStructuralCheck

  /**
   * The flag is the only argument and is encoded as one boolean octet. The reply is consulted only
   * to detect exceptions.
   */
  public void SetStrictDAEStructuralCheck (boolean strictDAEStructuralCheck)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetStrictDAEStructuralCheck", true);
      $out.write_boolean (strictDAEStructuralCheck);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetStrictDAEStructuralCheck (strictDAEStructuralCheck);
    } finally {
      _releaseReply ($in);
    }
  } // SetStrictDAEStructuralCheck

  /**
   * Returns one boolean decoded from the reply. Like the other getters, it sends no arguments.
   */
  public boolean GetIgnoreDAEIndexAnalysis ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetIgnoreDAEIndexAnalysis", true);
      $in = _invoke ($out);
      boolean $result;
      $result = $in.read_boolean ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetIgnoreDAEIndexAnalysis ();
    } finally {
      _releaseReply ($in);
    }
  } // GetIgnoreDAEIndexAnalysis

  /**
   * The option is an enumeration type and is decoded by its Helper class.
   * SetInitialisationProcedureOption writes with the matching Helper, so both directions use one
   * layout.
   */
  public valviza.gPROMS.IExecutionOptionSpecificationPackage.InitialisationProcedureOption GetInitialisationProcedureOption ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetInitialisationProcedureOption", true);
      $in = _invoke ($out);
      valviza.gPROMS.IExecutionOptionSpecificationPackage.InitialisationProcedureOption $result;
      $result = valviza.gPROMS.IExecutionOptionSpecificationPackage.InitialisationProcedureOptionHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetInitialisationProcedureOption ();
    } finally {
      _releaseReply ($in);
    }
  } // GetInitialisationProcedureOption

  /**
   * Encodes the enum argument through InitialisationProcedureOptionHelper, which is the
   * counterpart of the Helper used by the getter.
   */
  public void SetInitialisationProcedureOption (valviza.gPROMS.IExecutionOptionSpecificationPackage.InitialisationProcedureOption initialisationProcedureOption)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetInitialisationProcedureOption", true);
      valviza.gPROMS.IExecutionOptionSpecificationPackage.InitialisationProcedureOptionHelper.write ($out, initialisationProcedureOption);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetInitialisationProcedureOption (initialisationProcedureOption);
    } finally {
      _releaseReply ($in);
    }
  } // SetInitialisationProcedureOption

  /**
   * One boolean in the reply. The operation name alone selects which logging status the server
   * reports.
   */
  public boolean GetLogAllFOMethodsStatus ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetLogAllFOMethodsStatus", true);
      $in = _invoke ($out);
      boolean $result;
      $result = $in.read_boolean ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetLogAllFOMethodsStatus ();
    } finally {
      _releaseReply ($in);
    }
  } // GetLogAllFOMethodsStatus

  /**
   * The logAllFOMethods value is written as a single boolean. The void reply only confirms that
   * the request completed without an exception.
   */
  public void SetLogAllFOMethodsStatus (boolean logAllFOMethods)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetLogAllFOMethodsStatus", true);
      $out.write_boolean (logAllFOMethods);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetLogAllFOMethodsStatus (logAllFOMethods);
    } finally {
      _releaseReply ($in);
    }
  } // SetLogAllFOMethodsStatus

  /**
   * Reads the boolean reply of GetLogAllFOMethodsXMLStatus. This query is separate on the wire
   * from GetLogAllFOMethodsStatus, and only the operation string tells the two apart.
   */
  public boolean GetLogAllFOMethodsXMLStatus ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetLogAllFOMethodsXMLStatus", true);
      $in = _invoke ($out);
      boolean $result;
      $result = $in.read_boolean ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetLogAllFOMethodsXMLStatus ();
    } finally {
      _releaseReply ($in);
    }
  } // GetLogAllFOMethodsXMLStatus

  /**
   * Sends the XML logging flag as the single boolean argument. It travels independently of the
   * status sent by SetLogAllFOMethodsStatus.
   */
  public void SetLogAllFOMethodsXMLStatus (boolean logAllFOMethodsXML)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetLogAllFOMethodsXMLStatus", true);
      $out.write_boolean (logAllFOMethodsXML);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetLogAllFOMethodsXMLStatus (logAllFOMethodsXML);
    } finally {
      _releaseReply ($in);
    }
  } // SetLogAllFOMethodsXMLStatus

  /**
   * Decodes a boolean from the reply. The request carries nothing beyond the operation name.
   */
  public boolean GetLogAllFODerivativesStatus ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetLogAllFODerivativesStatus", true);
      $in = _invoke ($out);
      boolean $result;
      $result = $in.read_boolean ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetLogAllFODerivativesStatus ();
    } finally {
      _releaseReply ($in);
    }
  } // GetLogAllFODerivativesStatus

  /**
   * Writes logAllFODerivatives as a one-octet boolean before invoking the operation.
   */
  public void SetLogAllFODerivativesStatus (boolean logAllFODerivatives)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetLogAllFODerivativesStatus", true);
      $out.write_boolean (logAllFODerivatives);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetLogAllFODerivativesStatus (logAllFODerivatives);
    } finally {
      _releaseReply ($in);
    }
  } // SetLogAllFODerivativesStatus

  /**
   * A single boolean comes back and is returned as it is.
   */
  public boolean GetTestAllFODerivativesStatus ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetTestAllFODerivativesStatus", true);
      $in = _invoke ($out);
      boolean $result;
      $result = $in.read_boolean ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetTestAllFODerivativesStatus ();
    } finally {
      _releaseReply ($in);
    }
  } // GetTestAllFODerivativesStatus

  /**
   * The testAllFODerivatives value is the only argument in the request body.
   */
  public void SetTestAllFODerivativesStatus (boolean testAllFODerivatives)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetTestAllFODerivativesStatus", true);
      $out.write_boolean (testAllFODerivatives);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetTestAllFODerivativesStatus (testAllFODerivatives);
    } finally {
      _releaseReply ($in);
    }
  } // SetTestAllFODerivativesStatus

  /**
   * Decodes the one boolean in the reply.
   */
  public boolean GetIgnoreAllFODerivativesStatus ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetIgnoreAllFODerivativesStatus", true);
      $in = _invoke ($out);
      boolean $result;
      $result = $in.read_boolean ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetIgnoreAllFODerivativesStatus ();
    } finally {
      _releaseReply ($in);
    }
  } // GetIgnoreAllFODerivativesStatus

  /**
   * Sends ignoreAllFODerivatives as a boolean. The reply carries no value.
   */
  public void SetIgnoreAllFODerivativesStatus (boolean ignoreAllFODerivatives)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetIgnoreAllFODerivativesStatus", true);
      $out.write_boolean (ignoreAllFODerivatives);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetIgnoreAllFODerivativesStatus (ignoreAllFODerivatives);
    } finally {
      _releaseReply ($in);
    }
  } // SetIgnoreAllFODerivativesStatus

  /**
   * The statistics level arrives as a 32-bit IDL long and maps one to one onto a Java int.
   */
  public int GetFOStatisticsLevel ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetFOStatisticsLevel", true);
      $in = _invoke ($out);
      int $result;
      $result = $in.read_long ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetFOStatisticsLevel ();
    } finally {
      _releaseReply ($in);
    }
  } // GetFOStatisticsLevel

  /**
   * Sends the level with write_long and applies no range check, so values such as 0 or -5 are
   * transmitted unchanged.
   */
  public void SetFOStatisticsLevel (int foStatisticsLevel)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetFOStatisticsLevel", true);
      $out.write_long (foStatisticsLevel);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetFOStatisticsLevel (foStatisticsLevel);
    } finally {
      _releaseReply ($in);
    }
  } // SetFOStatisticsLevel

  /**
   * Decodes a single boolean from the reply.
   */
  public boolean GetIdentityElimination ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetIdentityElimination", true);
      $in = _invoke ($out);
      boolean $result;
      $result = $in.read_boolean ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetIdentityElimination ();
    } finally {
      _releaseReply ($in);
    }
  } // GetIdentityElimination

  /**
   * The identityElimination flag is encoded as the sole boolean argument.
   */
  public void SetIdentityElimination (boolean identityElimination)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetIdentityElimination", true);
      $out.write_boolean (identityElimination);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetIdentityElimination (identityElimination);
    } finally {
      _releaseReply ($in);
    }
  } // SetIdentityElimination

  /**
   * Decodes a single boolean from the reply. No request arguments are needed.
   */
  public boolean GetIndexReduction ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetIndexReduction", true);
      $in = _invoke ($out);
      boolean $result;
      $result = $in.read_boolean ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetIndexReduction ();
    } finally {
      _releaseReply ($in);
    }
  } // GetIndexReduction

  /**
   * Sends indexReduction as one boolean octet. The void reply only signals completion or an
   * exception.
   */
  public void SetIndexReduction (boolean indexReduction)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetIndexReduction", true);
      $out.write_boolean (indexReduction);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetIndexReduction (indexReduction);
    } finally {
      _releaseReply ($in);
    }
  } // SetIndexReduction

  /**
   * Decodes the single boolean in the reply.
   */
  public boolean GetModelPruning ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetModelPruning", true);
      $in = _invoke ($out);
      boolean $result;
      $result = $in.read_boolean ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetModelPruning ();
    } finally {
      _releaseReply ($in);
    }
  } // GetModelPruning

  /**
   * Writes the modelPruning flag as the only argument.
   */
  public void SetModelPruning (boolean modelPruning)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetModelPruning", true);
      $out.write_boolean (modelPruning);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetModelPruning (modelPruning);
    } finally {
      _releaseReply ($in);
    }
  } // SetModelPruning

  /**
   * The mode is an IDL long and therefore a plain Java int. The stub gives no meaning to
   * particular values and returns whatever number the server sends.
   */
  public int GetConditionVariableMode ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetConditionVariableMode", true);
      $in = _invoke ($out);
      int $result;
      $result = $in.read_long ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetConditionVariableMode ();
    } finally {
      _releaseReply ($in);
    }
  } // GetConditionVariableMode

  /**
   * write_long sends the mode as a 32-bit integer exactly as passed. The stub checks no set of
   * allowed values.
   */
  public void SetConditionVariableMode (int conditionVariableMode)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetConditionVariableMode", true);
      $out.write_long (conditionVariableMode);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetConditionVariableMode (conditionVariableMode);
    } finally {
      _releaseReply ($in);
    }
  } // SetConditionVariableMode

  /**
   * ISolverSpecificationHelper decodes the returned specification. All the solver getters below
   * use this same Helper and differ only in the operation string, which alone selects the LA slot
   * here.
   */
  public valviza.gPROMS.ISolverSpecification GetLASolver ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetLASolver", true);
      $in = _invoke ($out);
      valviza.gPROMS.ISolverSpecification $result;
      $result = valviza.gPROMS.ISolverSpecificationHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetLASolver ();
    } finally {
      _releaseReply ($in);
    }
  } // GetLASolver

  /**
   * The specification is encoded by the same Helper the getters decode with, so a value from
   * CreateSolverSpecification or from a solver getter can be passed back in.
   */
  public void SetLASolver (valviza.gPROMS.ISolverSpecification solverSpecification)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetLASolver", true);
      valviza.gPROMS.ISolverSpecificationHelper.write ($out, solverSpecification);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetLASolver (solverSpecification);
    } finally {
      _releaseReply ($in);
    }
  } // SetLASolver

  /**
   * Same layout as GetLASolver. Only the operation name GetNLSolver differs, and it tells the
   * server which solver to return.
   */
  public valviza.gPROMS.ISolverSpecification GetNLSolver ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetNLSolver", true);
      $in = _invoke ($out);
      valviza.gPROMS.ISolverSpecification $result;
      $result = valviza.gPROMS.ISolverSpecificationHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetNLSolver ();
    } finally {
      _releaseReply ($in);
    }
  } // GetNLSolver

  /**
   * Encodes the NL solver specification as the only argument through ISolverSpecificationHelper.
   */
  public void SetNLSolver (valviza.gPROMS.ISolverSpecification solverSpecification)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetNLSolver", true);
      valviza.gPROMS.ISolverSpecificationHelper.write ($out, solverSpecification);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetNLSolver (solverSpecification);
    } finally {
      _releaseReply ($in);
    }
  } // SetNLSolver

  /**
   * Reads an ISolverSpecification from the reply for the DA solver. The request has no body.
   */
  public valviza.gPROMS.ISolverSpecification GetDASolver ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetDASolver", true);
      $in = _invoke ($out);
      valviza.gPROMS.ISolverSpecification $result;
      $result = valviza.gPROMS.ISolverSpecificationHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetDASolver ();
    } finally {
      _releaseReply ($in);
    }
  } // GetDASolver

  /**
   * Writes the DA solver specification. A mistyped operation string would address a different or
   * unknown setting, because the argument layout is the same for every solver setter.
   */
  public void SetDASolver (valviza.gPROMS.ISolverSpecification solverSpecification)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetDASolver", true);
      valviza.gPROMS.ISolverSpecificationHelper.write ($out, solverSpecification);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetDASolver (solverSpecification);
    } finally {
      _releaseReply ($in);
    }
  } // SetDASolver

  /**
   * Decodes the DO solver specification with the shared Helper.
   */
  public valviza.gPROMS.ISolverSpecification GetDOSolver ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetDOSolver", true);
      $in = _invoke ($out);
      valviza.gPROMS.ISolverSpecification $result;
      $result = valviza.gPROMS.ISolverSpecificationHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetDOSolver ();
    } finally {
      _releaseReply ($in);
    }
  } // GetDOSolver

  /**
   * Sends the DO solver specification as the single argument.
   */
  public void SetDOSolver (valviza.gPROMS.ISolverSpecification solverSpecification)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetDOSolver", true);
      valviza.gPROMS.ISolverSpecificationHelper.write ($out, solverSpecification);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetDOSolver (solverSpecification);
    } finally {
      _releaseReply ($in);
    }
  } // SetDOSolver

  /**
   * Decodes the PE solver specification from the reply.
   */
  public valviza.gPROMS.ISolverSpecification GetPESolver ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetPESolver", true);
      $in = _invoke ($out);
      valviza.gPROMS.ISolverSpecification $result;
      $result = valviza.gPROMS.ISolverSpecificationHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetPESolver ();
    } finally {
      _releaseReply ($in);
    }
  } // GetPESolver

  /**
   * Writes the PE solver specification through ISolverSpecificationHelper before invoking.
   */
  public void SetPESolver (valviza.gPROMS.ISolverSpecification solverSpecification)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetPESolver", true);
      valviza.gPROMS.ISolverSpecificationHelper.write ($out, solverSpecification);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetPESolver (solverSpecification);
    } finally {
      _releaseReply ($in);
    }
  } // SetPESolver

  /**
   * Decodes the ED solver specification from the reply.
   */
  public valviza.gPROMS.ISolverSpecification GetEDSolver ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetEDSolver", true);
      $in = _invoke ($out);
      valviza.gPROMS.ISolverSpecification $result;
      $result = valviza.gPROMS.ISolverSpecificationHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetEDSolver ();
    } finally {
      _releaseReply ($in);
    }
  } // GetEDSolver

  /**
   * Sends the ED solver specification as the only argument.
   */
  public void SetEDSolver (valviza.gPROMS.ISolverSpecification solverSpecification)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetEDSolver", true);
      valviza.gPROMS.ISolverSpecificationHelper.write ($out, solverSpecification);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetEDSolver (solverSpecification);
    } finally {
      _releaseReply ($in);
    }
  } // SetEDSolver

  /**
   * Decodes the MINLP solver specification.
   */
  public valviza.gPROMS.ISolverSpecification GetMINLPSolver ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetMINLPSolver", true);
      $in = _invoke ($out);
      valviza.gPROMS.ISolverSpecification $result;
      $result = valviza.gPROMS.ISolverSpecificationHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetMINLPSolver ();
    } finally {
      _releaseReply ($in);
    }
  } // GetMINLPSolver

  /**
   * Writes the MINLP solver specification in the same single-argument layout as the other solver
   * setters.
   */
  public void SetMINLPSolver (valviza.gPROMS.ISolverSpecification solverSpecification)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetMINLPSolver", true);
      valviza.gPROMS.ISolverSpecificationHelper.write ($out, solverSpecification);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetMINLPSolver (solverSpecification);
    } finally {
      _releaseReply ($in);
    }
  } // SetMINLPSolver

  /**
   * Decodes the MILP solver specification.
   */
  public valviza.gPROMS.ISolverSpecification GetMILPSolver ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetMILPSolver", true);
      $in = _invoke ($out);
      valviza.gPROMS.ISolverSpecification $result;
      $result = valviza.gPROMS.ISolverSpecificationHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetMILPSolver ();
    } finally {
      _releaseReply ($in);
    }
  } // GetMILPSolver

  /**
   * Sends the MILP solver specification.
   */
  public void SetMILPSolver (valviza.gPROMS.ISolverSpecification solverSpecification)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetMILPSolver", true);
      valviza.gPROMS.ISolverSpecificationHelper.write ($out, solverSpecification);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetMILPSolver (solverSpecification);
    } finally {
      _releaseReply ($in);
    }
  } // SetMILPSolver

  /**
   * Decodes the IP solver specification, the last of the solver getters sharing this layout.
   */
  public valviza.gPROMS.ISolverSpecification GetIPSolver ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetIPSolver", true);
      $in = _invoke ($out);
      valviza.gPROMS.ISolverSpecification $result;
      $result = valviza.gPROMS.ISolverSpecificationHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetIPSolver ();
    } finally {
      _releaseReply ($in);
    }
  } // GetIPSolver

  public void SetIPSolver (valviza.gPROMS.ISolverSpecification solverSpecification)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetIPSolver", true);
      valviza.gPROMS.ISolverSpecificationHelper.write ($out, solverSpecification);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetIPSolver (solverSpecification);
    } finally {
      _releaseReply ($in);
    }
  } // SetIPSolver

  /**
   * Neither an argument nor a result crosses the wire, and the reply only signals completion or an
   * exception. The stub holds no state of its own to clear, so its delegate is unchanged
   * afterwards.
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

  /**
   * Writes three arguments in parameter order: the kind through its Helper, then the boolean, then
   * the name. For example, a call with switchedOn true and name "x" produces the enum encoding,
   * one true octet and then the string "x". The server returns the new channel.
   */
  public valviza.gPROMS.IOutputChannel CreateOutputChannelOption (valviza.gPROMS.OutputChannelKind kind, boolean switchedOn, String outputChannelName)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateOutputChannelOption", true);
      valviza.gPROMS.OutputChannelKindHelper.write ($out, kind);
      $out.write_boolean (switchedOn);
      $out.write_string (outputChannelName);
      $in = _invoke ($out);
      valviza.gPROMS.IOutputChannel $result;
      $result = valviza.gPROMS.IOutputChannelHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateOutputChannelOption (kind, switchedOn, outputChannelName);
    } finally {
      _releaseReply ($in);
    }
  } // CreateOutputChannelOption

  /**
   * The name is written before the expression. Swapping these two writes would misalign every
   * following read on the server.
   */
  public valviza.gPROMS.ISimpleSolverParameter CreateSimpleSolverParameter (String name, valviza.gPROMS.IExpression value)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateSimpleSolverParameter", true);
      $out.write_string (name);
      valviza.gPROMS.IExpressionHelper.write ($out, value);
      $in = _invoke ($out);
      valviza.gPROMS.ISimpleSolverParameter $result;
      $result = valviza.gPROMS.ISimpleSolverParameterHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateSimpleSolverParameter (name, value);
    } finally {
      _releaseReply ($in);
    }
  } // CreateSimpleSolverParameter

  /**
   * Encodes the name and then a whole solver specification, which lets a parameter carry a nested
   * solver description.
   */
  public valviza.gPROMS.ISolverSolverParameter CreateSolverSolverParameter (String name, valviza.gPROMS.ISolverSpecification solver)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateSolverSolverParameter", true);
      $out.write_string (name);
      valviza.gPROMS.ISolverSpecificationHelper.write ($out, solver);
      $in = _invoke ($out);
      valviza.gPROMS.ISolverSolverParameter $result;
      $result = valviza.gPROMS.ISolverSolverParameterHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateSolverSolverParameter (name, solver);
    } finally {
      _releaseReply ($in);
    }
  } // CreateSolverSolverParameter

  /**
   * Writes the solver name followed by the parameter sequence. The specification it returns has
   * the type that every Set…Solver method accepts, so building a specification here and then
   * passing it to a setter is the chain these operations support.
   */
  public valviza.gPROMS.ISolverSpecification CreateSolverSpecification (String solverName, valviza.gPROMS.ISolverParameter[] solverParameters)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CreateSolverSpecification", true);
      $out.write_string (solverName);
      valviza.gPROMS.SolverParameterListHelper.write ($out, solverParameters);
      $in = _invoke ($out);
      valviza.gPROMS.ISolverSpecification $result;
      $result = valviza.gPROMS.ISolverSpecificationHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return CreateSolverSpecification (solverName, solverParameters);
    } finally {
      _releaseReply ($in);
    }
  } // CreateSolverSpecification

  /**
   * One of the three operations that declares a user exception. A normal void reply means the
   * server accepted the element, and rejection comes back as InvalidObjectNameException.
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
      // When the server's exception id matches the declared exception, the Helper decodes the
      // exception body from the same stream and it is thrown as that checked type. Any other id
      // still becomes MARSHAL.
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
   * Checks a whole path sent as one SPathName sequence. Success and failure follow the same rules
   * as CheckPathElement, including the id match that maps the declared exception.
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
   * Sends the path and reads back its string form. No user exception is declared, so any exception
   * the server raises for this operation, whatever its id, reaches the caller as MARSHAL.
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
   * Same request and reply layout as GetPathAsString under a different operation name. The
   * returned string is whatever the server produces for GetBasePathAsString.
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
   * The int is sent as a 32-bit IDL long. For example, CreateIntegerConstantNode(5) transmits 5
   * and receives a reference to a new integer constant node.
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
   * The constant travels as a 64-bit double, so the node receives the exact bit pattern that was
   * passed.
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
   * One boolean octet is the entire argument. The reply is decoded as a logical constant node.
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
   * The constant is sent as an IDL string, and the server returns a string constant node.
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
   * The array is encoded with StringSeqHelper from the valviza package rather than gPROMS, so
   * every element travels as a string inside one sequence.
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
   * The double value is written before the limit kind. The server reads the two in that order, so
   * the write order must stay the same.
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
   * Sends the path sequence followed by the limit kind. It differs from
   * CreateDomainLimitConstantNode only in carrying a path in place of a numeric value.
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
   * The path goes first, then the findable boolean. Both are needed to build the reference node.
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
   * The discretisation kind enum is the only argument and is encoded through its Helper.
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
   * Writes three arguments in order: path, function kind and the argument expression list. The
   * list is encoded as one sequence, so a call with no arguments passes an empty array.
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
   * Takes no arguments and returns a leaf node. Each call is a separate round trip, so any sharing
   * of time nodes is decided by the server.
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
   * Sends the identifier string and then the IteratorKind enum, in that order.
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
   * Writes the identifier and then the from and to bound expressions, each through
   * IExpressionHelper.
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
   * Writes the same three arguments as CreateIntegralSimpleOperator, then appends the domain path
   * as a fourth. The server reads them in that order.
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
   * Sends the identifier followed by one selection expression in place of from and to bounds.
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
   * The expression to differentiate is the only argument. The reply is decoded as a general
   * operator node.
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
   * Writes the operator list before the integrand expression. IntegralOperatorListHelper encodes
   * the whole array as one sequence.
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
   * The paths argument is a sequence of paths, each itself a sequence of path elements.
   * SPathListHelper encodes this nesting before the expression is written.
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
   * Writes the function kind and then its argument list. The server can reject a call whose list
   * length does not suit the kind, which surfaces through the declared exception checked below.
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
      // A matching id is decoded into UnmatchedNumberOfArgumentsException and thrown as that
      // checked type. Any other server exception id becomes MARSHAL.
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
   * Writes the object path, the method name string and the argument list, in that order.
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
   * Writes the operator kind first, then the left operand, then the right. Swapping left and right
   * changes the node that is built, because order is the only thing that tells the operands apart.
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
   * Returns the same node type as CreateAlgebraicLogicalOperatorNode but takes a single operand.
   * The operation name alone tells the server which unary operator to apply.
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
   * Same wire layout as CreateUnaryMinusNode. Only the operation string CreateLogicalNotNode
   * selects logical negation.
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
    "IDL:valviza/gPROMS/IExecutionOptionSpecification:1.0",
    "IDL:valviza/gPROMS/IOutputChannelFactory:1.0",
    "IDL:valviza/gPROMS/ISolverSpecificationFactory:1.0",
    "IDL:valviza/gPROMS/IExpressionFactory:1.0"};

  /**
   * Supplies the repository ids this stub claims: the execution-option interface followed by the
   * three factory interfaces whose operations appear above.
   */
  public String[] _ids ()
  {
    // Returns a copy, so a caller that writes into the returned array cannot alter the shared
    // static list seen by every instance.
    return (String[])__ids.clone ();
  }

  /**
   * Rebuilds the remote reference during Java deserialization from the string that writeObject
   * stored.
   */
  private void readObject (java.io.ObjectInputStream s) throws java.io.IOException
  {
    // Reads back the single UTF string that writeObject wrote, so the two methods must keep
    // writing and reading exactly one string.
    String str = s.readUTF ();
    String[] args = null;
    java.util.Properties props = null;
    // Both arguments are null, so ORB.init starts an ORB with default settings, used only to parse
    // the stored string.
    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init (args, props);
    try {
      // string_to_object turns the stored string back into an object reference. Its delegate is
      // then copied into this stub so later calls go through it.
      org.omg.CORBA.Object obj = orb.string_to_object (str);
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate ();
      _set_delegate (delegate);
    } finally {
      // The temporary ORB is destroyed on every exit, including when parsing throws.
      orb.destroy ();
    }
  }

  /**
   * Serializes the stub as the stringified form of its remote reference rather than as its fields.
   */
  private void writeObject (java.io.ObjectOutputStream s) throws java.io.IOException
  {
    String[] args = null;
    java.util.Properties props = null;
    // Starts a default ORB, used only to convert this reference to a string.
    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init (args, props);
    try {
      // object_to_string produces the text form of this stub's reference. readObject later feeds
      // that text back to string_to_object.
      String str = orb.object_to_string (this);
      s.writeUTF (str);
    } finally {
      // The ORB is destroyed whether or not the write succeeded.
      orb.destroy ();
    }
  }
} // class _IExecutionOptionSpecificationStub

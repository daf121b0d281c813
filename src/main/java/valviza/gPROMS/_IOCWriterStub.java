/*
 * Forwards writer operations to a remote object, one blocking two-way request each. The operations
 * cover double-valued interval and time queries, a file-name open that returns a boolean,
 * sequences of pattern strings, enable flags and an index list returned through a holder. The stub
 * keeps no state and enforces no call order, so any order the server needs must be kept by the
 * caller. Doubles, booleans and strings travel as CORBA primitives, and sequences go through their
 * helpers.
 */
package valviza.gPROMS;

/**
 * Client-side stub for IOCWriter. Each operation marshals its in-arguments in declaration order,
 * invokes the server, then reads the return value and then the out-values in that same order.
 * Holder arguments are out-parameters, except AuthenticationCodeHolder, which is in-out.
 */
public class _IOCWriterStub extends org.omg.CORBA.portable.ObjectImpl implements valviza.gPROMS.IOCWriter
{

  public double GetReportingInterval ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetReportingInterval", true);
      $in = _invoke ($out);
      double $result;
      // read_double decodes a 64-bit IEEE value, so the interval reaches the caller with full
      // double precision.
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

  public void SetReportingInterval (double reportingInterval)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetReportingInterval", true);
      // write_double sends the interval unchanged; SetReportingInterval(0.5), for example, places
      // the double 0.5 in the body.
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

  public double GetNextReportingTime ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetNextReportingTime", true);
      $in = _invoke ($out);
      double $result;
      // Read the same way as the interval; the stub does not relate the two values.
      $result = $in.read_double ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetNextReportingTime ();
    } finally {
      _releaseReply ($in);
    }
  } // GetNextReportingTime

  public boolean OpenOutputChannel (String filename)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("OpenOutputChannel", true);
      // The file name is the only argument and travels as a CORBA string.
      $out.write_string (filename);
      $in = _invoke ($out);
      boolean $result;
      // The boolean comes from the server and is passed through unchanged; an exception reply
      // never becomes false here but is thrown as MARSHAL instead.
      $result = $in.read_boolean ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return OpenOutputChannel (filename);
    } finally {
      _releaseReply ($in);
    }
  } // OpenOutputChannel

  public void RegisterDomainsAndVariables ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("RegisterDomainsAndVariables", true);
      // Sends no arguments; the call returns only after the server has replied.
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      RegisterDomainsAndVariables ();
    } finally {
      _releaseReply ($in);
    }
  } // RegisterDomainsAndVariables

  public void ReportToOutputChannels (double currentTime)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("ReportToOutputChannels", true);
      // currentTime is the only argument; ReportToOutputChannels(2.5), for example, sends the
      // double 2.5.
      $out.write_double (currentTime);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      ReportToOutputChannels (currentTime);
    } finally {
      _releaseReply ($in);
    }
  } // ReportToOutputChannels

  public void ReportIterationStart (boolean iterationStart)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("ReportIterationStart", true);
      // The flag is sent as a single boolean, the whole request body.
      $out.write_boolean (iterationStart);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      ReportIterationStart (iterationStart);
    } finally {
      _releaseReply ($in);
    }
  } // ReportIterationStart

  public void CloseOutputChannels ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("CloseOutputChannels", true);
      // No arguments and no result, like the other parameterless void operations, but still a full
      // round trip.
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      CloseOutputChannels ();
    } finally {
      _releaseReply ($in);
    }
  } // CloseOutputChannels

  public void SetMonitorPatterns (String[] monitorPatterns)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetMonitorPatterns", true);
      // StringSeqHelper writes the whole array as one sequence, which makes up the entire request
      // body.
      valviza.StringSeqHelper.write ($out, monitorPatterns);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetMonitorPatterns (monitorPatterns);
    } finally {
      _releaseReply ($in);
    }
  } // SetMonitorPatterns

  public String[] GetMonitorPatterns ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetMonitorPatterns", true);
      $in = _invoke ($out);
      String[] $result;
      // The array size is taken from the sequence in the reply, so it can differ from whatever
      // array was last passed to SetMonitorPatterns.
      $result = valviza.StringSeqHelper.read ($in);
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return GetMonitorPatterns ();
    } finally {
      _releaseReply ($in);
    }
  } // GetMonitorPatterns

  public boolean IsActive ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("IsActive", true);
      $in = _invoke ($out);
      boolean $result;
      // read_boolean decodes a single octet from the reply.
      $result = $in.read_boolean ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return IsActive ();
    } finally {
      _releaseReply ($in);
    }
  } // IsActive

  public void SetEnabled (boolean enabled)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("SetEnabled", true);
      // Writes the enable flag as the only in-argument.
      $out.write_boolean (enabled);
      $in = _invoke ($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SetEnabled (enabled);
    } finally {
      _releaseReply ($in);
    }
  } // SetEnabled

  public boolean IsEnabled ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("IsEnabled", true);
      $in = _invoke ($out);
      boolean $result;
      // Reads a flag separate from the one IsActive returns; the stub does not link the two.
      $result = $in.read_boolean ();
      return $result;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      return IsEnabled ();
    } finally {
      _releaseReply ($in);
    }
  } // IsEnabled

  /**
   * indices is an out-parameter: nothing is sent for it, and the value it held before the call is
   * replaced.
   */
  public void GetMonitorVariablesIndices (valviza.LongListHolder indices)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("GetMonitorVariablesIndices", true);
      $in = _invoke ($out);
      // The holder must be non-null; a null holder throws NullPointerException here, after the
      // server has already run the operation.
      indices.value = valviza.LongSeqHelper.read ($in);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream ();
      String _id = $ex.getId ();
      throw new org.omg.CORBA.MARSHAL (_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // The retry passes the same holder, so the repeated call is the one that fills it.
      GetMonitorVariablesIndices (indices);
    } finally {
      _releaseReply ($in);
    }
  } // GetMonitorVariablesIndices

  public void Destroy ()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request ("Destroy", true);
      // Destroy sends no arguments; the caller learns that the server handled it only when the
      // reply arrives.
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
    "IDL:valviza/gPROMS/IOCWriter:1.0"};

  public String[] _ids ()
  {
    // The single id marks this reference as a writer only; the clone protects the shared static
    // array from callers.
    return (String[])__ids.clone ();
  }

  private void readObject (java.io.ObjectInputStream s) throws java.io.IOException
  {
    String str = s.readUTF ();
    String[] args = null;
    java.util.Properties props = null;
    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init (args, props);
    try {
      org.omg.CORBA.Object obj = orb.string_to_object (str);
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate ();
      // The delegate is adopted before the temporary ORB is destroyed in the finally block.
      _set_delegate (delegate);
    } finally {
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
      // The reference string is written with writeUTF, which throws UTFDataFormatException above
      // 65535 encoded bytes.
      s.writeUTF (str);
    } finally {
      orb.destroy ();
    }
  }
} // class _IOCWriterStub

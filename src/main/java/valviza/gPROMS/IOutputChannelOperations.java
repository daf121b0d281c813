/*
 * Per-channel operations: the kind is read-only, the switched-on flag and name are readable and
 * settable, and Destroy takes no arguments.
 */
package valviza.gPROMS;

public interface IOutputChannelOperations 
{
  valviza.gPROMS.OutputChannelKind GetOutputChannelKind ();
  boolean IsSwitchedOn ();
  void SetSwitchedOnFlag (boolean switchedOnFlag);
  String GetOutputChannelName ();
  void SetOutputChannelName (String outputChannelName);
  void Destroy ();
} // interface IOutputChannelOperations

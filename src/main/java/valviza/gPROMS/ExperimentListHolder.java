/*
 * Carries an IgnorableName array as a CORBA out or inout parameter. _read swaps in the array
 * decoded by ExperimentListHelper, and _write and _type defer to that same helper.
 */
package valviza.gPROMS;

public final class ExperimentListHolder implements org.omg.CORBA.portable.Streamable 
{
  public IgnorableName[] value = null;
  
  public ExperimentListHolder() 
  {
  }
  
  public ExperimentListHolder(IgnorableName[] initialValue) 
  {
    value = initialValue;
  }
  
  public void _read(org.omg.CORBA.portable.InputStream i) 
  {
    value = ExperimentListHelper.read(i);
  }
  
  public void _write(org.omg.CORBA.portable.OutputStream o) 
  {
    ExperimentListHelper.write(o, value);
  }
  
  public org.omg.CORBA.TypeCode _type() 
  {
    return ExperimentListHelper.type();
  }
}

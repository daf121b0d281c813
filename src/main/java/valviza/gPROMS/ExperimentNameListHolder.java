/*
 * Carries a String array as a CORBA out or inout parameter. _read replaces the reference with the
 * array decoded by ExperimentNameListHelper, which also handles _write and _type.
 */
package valviza.gPROMS;

public final class ExperimentNameListHolder implements org.omg.CORBA.portable.Streamable 
{
  public String[] value = null;
  
  public ExperimentNameListHolder() 
  {
  }
  
  public ExperimentNameListHolder(String[] initialValue) 
  {
    value = initialValue;
  }
  
  public void _read(org.omg.CORBA.portable.InputStream i) 
  {
    value = ExperimentNameListHelper.read(i);
  }
  
  public void _write(org.omg.CORBA.portable.OutputStream o) 
  {
    ExperimentNameListHelper.write(o, value);
  }
  
  public org.omg.CORBA.TypeCode _type() 
  {
    return ExperimentNameListHelper.type();
  }
}

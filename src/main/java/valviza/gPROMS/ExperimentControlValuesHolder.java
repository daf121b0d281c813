/*
 * Wraps one ExperimentControlValues so it can travel as a CORBA out or inout parameter, with all
 * three operations delegated to ExperimentControlValuesHelper. _read replaces value with a newly
 * built object. value starts null and must be set before _write, because the helper dereferences
 * it.
 */
package valviza.gPROMS;

public final class ExperimentControlValuesHolder implements org.omg.CORBA.portable.Streamable 
{
  public ExperimentControlValues value = null;
	
  public ExperimentControlValuesHolder() 
  {
  }
  
  public ExperimentControlValuesHolder(ExperimentControlValues initialValue) 
  {
    value = initialValue;
  }
  
  public void _read(org.omg.CORBA.portable.InputStream i) 
  {
    value = ExperimentControlValuesHelper.read(i);
  }
  
  public void _write(org.omg.CORBA.portable.OutputStream o) 
  {
    ExperimentControlValuesHelper.write(o, value);
  }
  
  public org.omg.CORBA.TypeCode _type() 
  {
    return ExperimentControlValuesHelper.type();
  }

}

/*
 * Holds one ExperimentKind so it can be passed as a CORBA out or inout parameter. _read, _write
 * and _type all go through ExperimentKindHelper, and value stays null until it is assigned or
 * read.
 */
package valviza.gPROMS;

public final class ExperimentKindHolder implements org.omg.CORBA.portable.Streamable 
{
  public ExperimentKind value = null;
	
  public ExperimentKindHolder() 
  {
  }
	
  public ExperimentKindHolder(ExperimentKind initialValue) 
  {
    value = initialValue;
  }
	
  public void _read(org.omg.CORBA.portable.InputStream i) 
  {
    value = ExperimentKindHelper.read(i);
  }
	
  public void _write(org.omg.CORBA.portable.OutputStream o) 
  {
    ExperimentKindHelper.write(o, value);
  }
	
  public org.omg.CORBA.TypeCode _type() 
  {
    return ExperimentKindHelper.type();
  }
}

/*
 * Wraps an array of ILineariseVariableSpecification references in a mutable Streamable box, so a
 * CORBA operation can hand the array back through an out or inout parameter. Reading, writing and
 * type lookup all go to LineariseVariableSpecificationListHelper.
 */
package valviza.gPROMS;

public final class LineariseVariableSpecificationListHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until a constructor or _read sets it; _read overwrites it with whatever the helper
   * returns.
   */
  public valviza.gPROMS.ILineariseVariableSpecification[] value = null;

  public LineariseVariableSpecificationListHolder ()
  {
  }

  public LineariseVariableSpecificationListHolder (valviza.gPROMS.ILineariseVariableSpecification[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.LineariseVariableSpecificationListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.LineariseVariableSpecificationListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.LineariseVariableSpecificationListHelper.type ();
  }

}

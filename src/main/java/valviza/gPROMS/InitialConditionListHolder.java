/*
 * Wraps a PathWithValue array as a CORBA Streamable so it can travel as an out or inout argument;
 * every stream and type operation goes through InitialConditionListHelper.
 */
package valviza.gPROMS;

/** A sequence of initial condition specifications, each a path with its value. */
public final class InitialConditionListHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.PathWithValue value[] = null;

  public InitialConditionListHolder ()
  {
  }

  public InitialConditionListHolder (valviza.gPROMS.PathWithValue[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Assigns whatever array the helper returns, discarding the previous reference.
    value = valviza.gPROMS.InitialConditionListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.InitialConditionListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.InitialConditionListHelper.type ();
  }

}

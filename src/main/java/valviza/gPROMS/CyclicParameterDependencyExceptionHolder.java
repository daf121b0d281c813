/*
 * Wraps one CyclicParameterDependencyException so it can be passed as a CORBA out or inout
 * argument. _read, _write and _type all delegate to CyclicParameterDependencyExceptionHelper.
 */
package valviza.gPROMS;

public final class CyclicParameterDependencyExceptionHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until a constructor or _read sets it; _read replaces it with a newly read exception
   * object.
   */
  public valviza.gPROMS.CyclicParameterDependencyException value = null;

  public CyclicParameterDependencyExceptionHolder ()
  {
  }

  public CyclicParameterDependencyExceptionHolder (final valviza.gPROMS.CyclicParameterDependencyException initialValue)
  {
    value = initialValue;
  }

  public void _read (final org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.CyclicParameterDependencyExceptionHelper.read(i);
  }

  public void _write (final org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.CyclicParameterDependencyExceptionHelper.write(o,value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.CyclicParameterDependencyExceptionHelper.type();
  }

}

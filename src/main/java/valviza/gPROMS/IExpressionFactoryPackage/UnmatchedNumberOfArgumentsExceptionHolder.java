/*
 * Mutable Streamable box for an UnmatchedNumberOfArgumentsException so an ORB can read or write
 * it. _read replaces value with what the helper decodes, _write hands the current value to the
 * helper, and _type returns the helper's TypeCode.
 */
package valviza.gPROMS.IExpressionFactoryPackage;

public final class UnmatchedNumberOfArgumentsExceptionHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until a constructor, _read or the caller sets it.
   */
  public UnmatchedNumberOfArgumentsException value = null;

  public UnmatchedNumberOfArgumentsExceptionHolder ()
  {
  }

  public UnmatchedNumberOfArgumentsExceptionHolder (UnmatchedNumberOfArgumentsException initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.IExpressionFactoryPackage.UnmatchedNumberOfArgumentsExceptionHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.IExpressionFactoryPackage.UnmatchedNumberOfArgumentsExceptionHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.IExpressionFactoryPackage.UnmatchedNumberOfArgumentsExceptionHelper.type ();
  }

}

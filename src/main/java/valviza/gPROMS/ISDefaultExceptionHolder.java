/*
 * Boxes an ISDefaultException so it can be passed through a Streamable slot. Reading, writing and
 * the TypeCode are handled by ISDefaultExceptionHelper, so the holder stores nothing but the
 * exception reference.
 */
package valviza.gPROMS;

public final class ISDefaultExceptionHolder
	implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.ISDefaultException value = null;

  public ISDefaultExceptionHolder() {}

  public ISDefaultExceptionHolder(valviza.gPROMS.ISDefaultException initialValue)
  {
    value = initialValue;
  }

  public void _read(org.omg.CORBA.portable.InputStream i)
  {
    value = ISDefaultExceptionHelper.read(i);
  }

  public void _write(org.omg.CORBA.portable.OutputStream o)
  {
    ISDefaultExceptionHelper.write(o,value);
  }

  public org.omg.CORBA.TypeCode _type()
  {
    return ISDefaultExceptionHelper.type();
  }

}

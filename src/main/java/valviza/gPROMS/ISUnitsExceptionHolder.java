/*
 * Boxes an ISUnitsException so it can pass through a Streamable slot. Each stream operation, and
 * the TypeCode, comes from ISUnitsExceptionHelper, so this class only stores the reference.
 */
package valviza.gPROMS;

public final class ISUnitsExceptionHolder
	implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.ISUnitsException value = null;

  public ISUnitsExceptionHolder() {}

  public ISUnitsExceptionHolder(valviza.gPROMS.ISUnitsException initialValue)
  {
    value = initialValue;
  }

  public void _read(org.omg.CORBA.portable.InputStream i)
  {
    value = ISUnitsExceptionHelper.read(i);
  }

  public void _write(org.omg.CORBA.portable.OutputStream o)
  {
    ISUnitsExceptionHelper.write(o,value);
  }

  public org.omg.CORBA.TypeCode _type()
  {
    return ISUnitsExceptionHelper.type();
  }

}

/*
 * Lets a CORBA call pass a byte array as an out or inout parameter. _read replaces value from the
 * input stream, and _write sends value. Both go through AuthenticationCodeHelper, which also
 * supplies the TypeCode.
 */
package valviza.gPROMS.IgSERVERPackage;

public final class AuthenticationCodeHolder implements org.omg.CORBA.portable.Streamable
{
  public byte value[] = null;

  public AuthenticationCodeHolder ()
  {
  }

  public AuthenticationCodeHolder (byte[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = AuthenticationCodeHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    AuthenticationCodeHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return AuthenticationCodeHelper.type ();
  }

}

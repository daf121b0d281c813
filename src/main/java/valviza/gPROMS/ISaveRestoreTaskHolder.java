/*
 * Lets an ISaveRestoreTask reference serve as a CORBA out or inout parameter. Reading, writing and
 * the TypeCode all go through ISaveRestoreTaskHelper. A new holder's value is null until it is
 * assigned or read.
 */
package valviza.gPROMS;

public final class ISaveRestoreTaskHolder
	implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.ISaveRestoreTask value = null;

  public ISaveRestoreTaskHolder() {}

  public ISaveRestoreTaskHolder(valviza.gPROMS.ISaveRestoreTask initialValue)
  {
    value = initialValue;
  }

  public void _read(org.omg.CORBA.portable.InputStream i)
  {
    value = ISaveRestoreTaskHelper.read(i);
  }

  public void _write(org.omg.CORBA.portable.OutputStream o)
  {
    ISaveRestoreTaskHelper.write(o,value);
  }

  public org.omg.CORBA.TypeCode _type()
  {
    return ISaveRestoreTaskHelper.type();
  }

}

/*
 * Holds an array of ActiveVariableKind values so a whole list can be passed as an out or inout
 * argument. ActiveVariableKindListHelper does the stream encoding and supplies the type code.
 */
package valviza.gPROMS.ISaveRestoreTaskPackage;

public final class ActiveVariableKindListHolder
        implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.ISaveRestoreTaskPackage.ActiveVariableKind value[] = null;

  public ActiveVariableKindListHolder ()
  {
  }

  public ActiveVariableKindListHolder (valviza.gPROMS.ISaveRestoreTaskPackage.ActiveVariableKind[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Assigns the array that the helper returns, replacing the old reference rather than filling
    // the old array.
    value = valviza.gPROMS.ISaveRestoreTaskPackage.ActiveVariableKindListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.ISaveRestoreTaskPackage.ActiveVariableKindListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.ISaveRestoreTaskPackage.ActiveVariableKindListHelper.type ();
  }

}

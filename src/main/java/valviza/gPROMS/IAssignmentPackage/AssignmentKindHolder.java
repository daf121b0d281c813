/*
 * Wraps a replaceable AssignmentKind reference so it can be passed as an out or inout CORBA
 * argument, with reading, writing and the type code all handed to AssignmentKindHelper.
 */
package valviza.gPROMS.IAssignmentPackage;

/**
* The kind of an Assignment task. 
*/
public final class AssignmentKindHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Stays null until the constructor sets it or _read replaces it.
   */
  public valviza.gPROMS.IAssignmentPackage.AssignmentKind value = null;

  public AssignmentKindHolder ()
  {
  }

  public AssignmentKindHolder (valviza.gPROMS.IAssignmentPackage.AssignmentKind initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.IAssignmentPackage.AssignmentKindHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.IAssignmentPackage.AssignmentKindHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.IAssignmentPackage.AssignmentKindHelper.type ();
  }

}

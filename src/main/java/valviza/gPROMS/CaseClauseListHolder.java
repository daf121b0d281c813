/*
 * Wraps an ICaseClause array so the list can be passed as a CORBA out or inout argument. _read,
 * _write and _type all delegate to CaseClauseListHelper.
 */
package valviza.gPROMS;

public final class CaseClauseListHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until a constructor or _read assigns it; _read replaces the whole array.
   */
  public valviza.gPROMS.ICaseClause[] value = null;

  public CaseClauseListHolder ()
  {
  }

  public CaseClauseListHolder (final valviza.gPROMS.ICaseClause[] initialValue)
  {
    value = initialValue;
  }

  public void _read (final org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.CaseClauseListHelper.read(i);
  }

  public void _write (final org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.CaseClauseListHelper.write(o,value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.CaseClauseListHelper.type();
  }

}

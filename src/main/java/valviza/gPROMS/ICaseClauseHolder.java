/*
 * Holds one ICaseClause reference for CORBA out and inout parameters, with reading, writing and
 * the type code supplied by ICaseClauseHelper.
 */
package valviza.gPROMS;

public final class ICaseClauseHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.ICaseClause value = null;

  public ICaseClauseHolder ()
  {
  }

  public ICaseClauseHolder (valviza.gPROMS.ICaseClause initialValue)
  {
    value = initialValue;
  }

  /**
   * Reading calls the helper's narrow, so a reference of the wrong type throws BAD_PARAM.
   */
  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.ICaseClauseHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.ICaseClauseHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.ICaseClauseHelper.type ();
  }

}

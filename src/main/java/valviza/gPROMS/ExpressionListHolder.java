/*
 * Wraps an IExpression array for CORBA out or inout parameters. Reading, writing and the TypeCode
 * all come from ExpressionListHelper, and value is null until set.
 */
package valviza.gPROMS;

public final class ExpressionListHolder implements org.omg.CORBA.portable.Streamable 
{
  public IExpression[] value = null;

  public ExpressionListHolder() 
  {
  }
  
  public ExpressionListHolder(IExpression[] initialValue) 
  {
    value = initialValue;
  }
  
  public void _read(org.omg.CORBA.portable.InputStream i) 
  {
    value = ExpressionListHelper.read(i);
  }

  public void _write(org.omg.CORBA.portable.OutputStream o) 
  {
    ExpressionListHelper.write(o, value);
  }

  public org.omg.CORBA.TypeCode _type() 
  {
    return ExpressionListHelper.type();
  }
}

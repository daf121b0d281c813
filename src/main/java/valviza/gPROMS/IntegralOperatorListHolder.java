/*
 * Streamable wrapper for an array of IIntegralOperator references; IntegralOperatorListHelper
 * reads, writes and types the sequence, letting CORBA calls pass it as one out or inout argument.
 */
package valviza.gPROMS;

/** A sequence of IntegralOperator instances.
*/
public final class IntegralOperatorListHolder implements org.omg.CORBA.portable.Streamable
{
  public valviza.gPROMS.IIntegralOperator value[] = null;

  public IntegralOperatorListHolder ()
  {
  }

  public IntegralOperatorListHolder (valviza.gPROMS.IIntegralOperator[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Assigns the helper's array, replacing any array held before.
    value = valviza.gPROMS.IntegralOperatorListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.IntegralOperatorListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.IntegralOperatorListHelper.type ();
  }

}

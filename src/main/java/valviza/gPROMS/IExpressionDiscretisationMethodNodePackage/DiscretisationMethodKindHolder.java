/*
 * Mutable Streamable box around one DiscretisationMethodKind. It delegates decoding, encoding and
 * TypeCode lookup to DiscretisationMethodKindHelper so an ORB can pass the kind as an out or inout
 * value.
 */
package valviza.gPROMS.IExpressionDiscretisationMethodNodePackage;


public final class DiscretisationMethodKindHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until assigned; _read overwrites it with the decoded kind.
   */
  public DiscretisationMethodKind value = null;

  public DiscretisationMethodKindHolder ()
  {
  }

  public DiscretisationMethodKindHolder (DiscretisationMethodKind initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = valviza.gPROMS.IExpressionDiscretisationMethodNodePackage.DiscretisationMethodKindHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    valviza.gPROMS.IExpressionDiscretisationMethodNodePackage.DiscretisationMethodKindHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return valviza.gPROMS.IExpressionDiscretisationMethodNodePackage.DiscretisationMethodKindHelper.type ();
  }

}

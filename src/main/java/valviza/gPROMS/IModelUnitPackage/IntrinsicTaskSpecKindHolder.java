/*
 * Wraps an IntrinsicTaskSpecKind in a public mutable field so it can serve as a CORBA out or inout
 * argument. The field defaults to null unless it is given to the constructor. Reading, writing and
 * the type code are all supplied by IntrinsicTaskSpecKindHelper against that field.
 */
package valviza.gPROMS.IModelUnitPackage;

/**
*      Interface definition : IntrinsicTaskSpecKind
*      @see <code>IntrinsicTaskSpecKind</code>
*/
public final class IntrinsicTaskSpecKindHolder implements org.omg.CORBA.portable.Streamable
{
	  public IntrinsicTaskSpecKind value = null;

	  public IntrinsicTaskSpecKindHolder ()
	  {
	  }

	  public IntrinsicTaskSpecKindHolder (final IntrinsicTaskSpecKind initialValue)
	  {
	    this.value = initialValue;
	  }

	  @Override
	  public void _read (final org.omg.CORBA.portable.InputStream input)
	  {
	    this.value = IntrinsicTaskSpecKindHelper.read (input);
	  }

	  @Override
	  public void _write (final org.omg.CORBA.portable.OutputStream output)
	  {
	    IntrinsicTaskSpecKindHelper.write (output, this.value);
	  }

	  @Override
	  public org.omg.CORBA.TypeCode _type ()
	  {
	    return IntrinsicTaskSpecKindHelper.type ();
	  }
}

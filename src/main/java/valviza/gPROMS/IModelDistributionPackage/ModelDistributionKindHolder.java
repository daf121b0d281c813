/*
 * Carries one ModelDistributionKind in a mutable public field so it can be passed as a CORBA out
 * or inout argument. _read replaces the value from a stream, _write marshals the current value,
 * and _type reports its type code. All three delegate to ModelDistributionKindHelper.
 */
package valviza.gPROMS.IModelDistributionPackage;

/**
*      Interface definition : ModelDistributionKind
*      @see <code>ModelDistributionKind</code>
*/
public final class ModelDistributionKindHolder implements org.omg.CORBA.portable.Streamable
{
	  /**
	   * Remains null until the constructor, a caller or _read sets it.
	   */
	  public ModelDistributionKind value = null;

	  public ModelDistributionKindHolder ()
	  {
	  }

	  public ModelDistributionKindHolder (final ModelDistributionKind initialValue)
	  {
	    this.value = initialValue;
	  }

	  @Override
	  public void _read (final org.omg.CORBA.portable.InputStream input)
	  {
	    this.value = ModelDistributionKindHelper.read (input);
	  }

	  @Override
	  public void _write (final org.omg.CORBA.portable.OutputStream output)
	  {
	    ModelDistributionKindHelper.write (output, this.value);
	  }

	  @Override
	  public org.omg.CORBA.TypeCode _type ()
	  {
	    return ModelDistributionKindHelper.type ();
	  }
}

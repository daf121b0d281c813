/*
 * Lets a PortDirectionKind be passed as a CORBA out or inout parameter by wrapping it in a public
 * mutable field that starts null. _read fills the field, _write emits it and _type describes it,
 * each through PortDirectionKindHelper.
 */
package valviza.gPROMS.IModelPortPackage;

/**
*      Interface definition : PortDirectionKind
*      @see <code>PortDirectionKind</code>
*/
public final class PortDirectionKindHolder implements org.omg.CORBA.portable.Streamable
{
	  public PortDirectionKind value = null;

	  public PortDirectionKindHolder ()
	  {
	  }

	  public PortDirectionKindHolder (final PortDirectionKind initialValue)
	  {
	    this.value = initialValue;
	  }

	  @Override
	  public void _read (final org.omg.CORBA.portable.InputStream input)
	  {
	    this.value = PortDirectionKindHelper.read (input);
	  }

	  @Override
	  public void _write (final org.omg.CORBA.portable.OutputStream output)
	  {
	    PortDirectionKindHelper.write (output, this.value);
	  }

	  @Override
	  public org.omg.CORBA.TypeCode _type ()
	  {
	    return PortDirectionKindHelper.type ();
	  }
}

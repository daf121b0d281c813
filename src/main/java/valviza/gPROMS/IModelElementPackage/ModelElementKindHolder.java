/*
 * Gives ModelElementKind a mutable holder for CORBA out and inout parameters. The public value
 * starts null unless passed to the constructor. Streaming in, streaming out and type-code lookup
 * each hand off to ModelElementKindHelper, reading into or writing from that field.
 */
package valviza.gPROMS.IModelElementPackage;

/**
*      Interface definition : ModelElementKind
*      @see <code>ModelElementKind</code>
*/
public final class ModelElementKindHolder implements org.omg.CORBA.portable.Streamable
{
	  public ModelElementKind value = null;

	  public ModelElementKindHolder ()
	  {
	  }

	  public ModelElementKindHolder (final ModelElementKind initialValue)
	  {
		  this.value = initialValue;
	  }

	  @Override
	  public void _read (final org.omg.CORBA.portable.InputStream input)
	  {
		  this.value = ModelElementKindHelper.read (input);
	  }

	  @Override
	  public void _write (final org.omg.CORBA.portable.OutputStream output)
	  {
	    ModelElementKindHelper.write (output, this.value);
	  }

	  @Override
	  public org.omg.CORBA.TypeCode _type ()
	  {
	    return ModelElementKindHelper.type ();
	  }
}

/*
 * Holds a ModelParameterKind so an operation can return it through an out or inout argument. The
 * value field is public and null by default. _read overwrites it using ModelParameterKindHelper,
 * _write sends its current contents through the same helper, and _type also comes from that
 * helper.
 */
package valviza.gPROMS.IModelParameterPackage;

/**
*      Interface definition : ModelParameterKind
*      @see <code>ModelParameterKind</code>
*/
public final class ModelParameterKindHolder implements org.omg.CORBA.portable.Streamable
{
	  public ModelParameterKind value = null;

	  public ModelParameterKindHolder ()
	  {
	  }

	  public ModelParameterKindHolder (final ModelParameterKind initialValue)
	  {
		  this.value = initialValue;
	  }

	  @Override
	  public void _read (final org.omg.CORBA.portable.InputStream input)
	  {
		  this.value = ModelParameterKindHelper.read (input);
	  }

	  @Override
	  public void _write (final org.omg.CORBA.portable.OutputStream output)
	  {
	    ModelParameterKindHelper.write (output, this.value);
	  }

	  @Override
	  public org.omg.CORBA.TypeCode _type ()
	  {
	    return ModelParameterKindHelper.type ();
	  }
}

/*
 * Mutable wrapper letting a MonitorTaskKind act as a CORBA out or inout parameter. Its public
 * value begins null unless one is passed in. _read assigns it and _write marshals it, both through
 * MonitorTaskKindHelper, which also provides the type code.
 */
package valviza.gPROMS.IMonitorTaskPackage;

/**
*      Interface definition : MonitorTaskKind
*      @see <code>MonitorTaskKind</code>
*/
public final class MonitorTaskKindHolder implements org.omg.CORBA.portable.Streamable
{
	  public MonitorTaskKind value = null;

	  public MonitorTaskKindHolder ()
	  {
	  }

	  public MonitorTaskKindHolder (final MonitorTaskKind initialValue)
	  {
	    this.value = initialValue;
	  }

	  @Override
	  public void _read (final org.omg.CORBA.portable.InputStream input)
	  {
	    this.value = MonitorTaskKindHelper.read (input);
	  }

	  @Override
	  public void _write (final org.omg.CORBA.portable.OutputStream output)
	  {
	    MonitorTaskKindHelper.write (output, this.value);
	  }

	  @Override
	  public org.omg.CORBA.TypeCode _type ()
	  {
	    return MonitorTaskKindHelper.type ();
	  }
}

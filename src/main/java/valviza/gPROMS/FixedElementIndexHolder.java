/*
 * Holds one FixedElementIndex so it can be passed as a CORBA out or inout parameter. _read decodes
 * a new union through FixedElementIndexHelper, and _write and _type use that same helper.
 */
package valviza.gPROMS;

public final class FixedElementIndexHolder implements org.omg.CORBA.portable.Streamable {
  public FixedElementIndex value = null;
	
  public FixedElementIndexHolder() {
  }
	
  public FixedElementIndexHolder(FixedElementIndex initialValue) {
    value = initialValue;
  }
	
  public void _read(org.omg.CORBA.portable.InputStream i) {
    value = FixedElementIndexHelper.read(i);
  }
	
  public void _write(org.omg.CORBA.portable.OutputStream o) {
    FixedElementIndexHelper.write(o, value);
  }
	
  public org.omg.CORBA.TypeCode _type() {
    return FixedElementIndexHelper.type();
  }
}

/*
 * Holds one ForeignPathElement so it can be passed as a CORBA out or inout parameter.
 * ForeignPathElementHelper performs _read, _write and _type, and value starts null.
 */
package valviza.gPROMS;

public final class ForeignPathElementHolder implements org.omg.CORBA.portable.Streamable {
  public ForeignPathElement value = null;

  public ForeignPathElementHolder() {
  }

  public ForeignPathElementHolder(ForeignPathElement initialValue) {
    value = initialValue;
  }

  public void _read(org.omg.CORBA.portable.InputStream i) {
    value = ForeignPathElementHelper.read(i);
  }

  public void _write(org.omg.CORBA.portable.OutputStream o) {
    ForeignPathElementHelper.write(o, value);
  }

  public org.omg.CORBA.TypeCode _type() {
    return ForeignPathElementHelper.type();
  }

}

/*
 * Wraps a String array in a public, mutable value field as a CORBA Streamable. _read replaces the
 * array with one decoded by StringParamSeqHelper, and _write and _type delegate to that helper
 * too.
 */
package valviza.gPROMS.IgSERVERPackage;

public final class StringParamSeqHolder implements org.omg.CORBA.portable.Streamable {
    public String value[] = null;

    public StringParamSeqHolder() {
    }

    public StringParamSeqHolder(final String[] initial) {
        value = initial;
    }

    public void _read(final org.omg.CORBA.portable.InputStream i) {
        value = valviza.gPROMS.IgSERVERPackage.StringParamSeqHelper.read(i);
    }

    public void _write(final org.omg.CORBA.portable.OutputStream o) {
        valviza.gPROMS.IgSERVERPackage.StringParamSeqHelper.write(o, value);
    }

    public org.omg.CORBA.TypeCode _type() {
        return valviza.gPROMS.IgSERVERPackage.StringParamSeqHelper.type();
    }

}

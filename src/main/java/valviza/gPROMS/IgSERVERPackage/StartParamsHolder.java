/*
 * Wraps one StartParams in a public, mutable value field as a CORBA Streamable, the form CORBA
 * uses for out and inout arguments. _read, _write and _type all delegate to StartParamsHelper.
 */
package valviza.gPROMS.IgSERVERPackage;

public final class StartParamsHolder implements org.omg.CORBA.portable.Streamable {
    public valviza.gPROMS.IgSERVERPackage.StartParams value = null;

    public StartParamsHolder() {
    }

    public StartParamsHolder(final valviza.gPROMS.IgSERVERPackage.StartParams initial) {
        value = initial;
    }

    public void _read(final org.omg.CORBA.portable.InputStream i) {
        value = valviza.gPROMS.IgSERVERPackage.StartParamsHelper.read(i);
    }

    public void _write(final org.omg.CORBA.portable.OutputStream o) {
        valviza.gPROMS.IgSERVERPackage.StartParamsHelper.write(o, value);
    }

    public org.omg.CORBA.TypeCode _type() {
        return valviza.gPROMS.IgSERVERPackage.StartParamsHelper.type();
    }

}

/*
 * Streamable container for one IExperimentDesignEntity reference, used where CORBA needs an out or
 * inout slot.
 */
package valviza.gPROMS;

public final class IExperimentDesignEntityHolder implements org.omg.CORBA.portable.Streamable {
    public IExperimentDesignEntity value = null;

    public IExperimentDesignEntityHolder() {
    }

    public IExperimentDesignEntityHolder(IExperimentDesignEntity initialValue) {
        value = initialValue;
    }

    public void _read(org.omg.CORBA.portable.InputStream i) {
        value = IExperimentDesignEntityHelper.read(i);
    }

    /**
     * Sends the current value through IExperimentDesignEntityHelper.write; _type likewise reports
     * the helper's TypeCode.
     */
    public void _write(org.omg.CORBA.portable.OutputStream o) {
        IExperimentDesignEntityHelper.write(o, value);
    }

    public org.omg.CORBA.TypeCode _type() {
        return IExperimentDesignEntityHelper.type();
    }

}

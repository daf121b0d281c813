/*
 * A CORBA IDL struct naming a sensor by a path of SimplePathElement entries, together with an
 * array of experiment strings. Both public fields start null.
 */
package valviza.gPROMS;

import org.omg.CORBA.portable.IDLEntity;

public final class SensorReference
    implements IDLEntity
{
    //
    //  Public Instance Data
    //

    public SimplePathElement[] m_Sensor = null;
    public String[]            m_Experiments = null;

    //
    //  Constructors
    //

    public SensorReference(){}

    public SensorReference(
        SimplePathElement[] _m_Sensor,
        String[]            _m_Experiments
        )
    {
        // Both arrays are kept by reference, not copied.
        m_Sensor      = _m_Sensor;
        m_Experiments      = _m_Experiments;
    }

}

/*
 * Pairs a BoundedQuantity with a double scaling factor; the no-argument constructor leaves the
 * quantity null and the factor 0.0.
 */
package valviza.gPROMS;

/**
* Structure class for : ParameterSetAttributes
*/
final public class ParameterSetAttributes
        implements org.omg.CORBA.portable.IDLEntity
{
    public valviza.gPROMS.BoundedQuantity m_Value = null;
    public double m_ScalingFactor = 0.0;

    public ParameterSetAttributes()
    { }

    public ParameterSetAttributes(valviza.gPROMS.BoundedQuantity _m_Value, double _m_ScalingFactor)
    {
        m_Value = _m_Value;
        m_ScalingFactor = _m_ScalingFactor;
    }

}

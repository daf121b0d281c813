/*
 * Reports a mode switch of an InteriorPointConstraint; isVarying gives the new mode, true meaning
 * varying.
 */
package valviza.gpromskit.models.common;

public class InteriorPointVaryingEvent
extends InteriorPointEvent
{
    private boolean m_Varying;


    public InteriorPointVaryingEvent(InteriorPointConstraint source,
        boolean varying)
    {
        super(source);
        m_Varying = varying;
    }


    public boolean isVarying()
    {
        return m_Varying;
    }
}

/*
 * Reports one point change of an InteriorPointConstraint: its kind, the affected index and the
 * Bounds involved, which for deletions is the removed point.
 */
package valviza.gpromskit.models.common;

import valviza.util.Bounds;

public class InteriorPointPointEvent
extends InteriorPointEvent
{
    /**
     * The kind codes are plain ints, read back through getEventType.
     */
    public static final int POINT_ADDED = 0;
    public static final int POINT_DELETED = 1;
    public static final int POINT_CHANGED = 2;

    private int m_Type;
    private int m_Index;
    private Bounds m_Bounds;


    public InteriorPointPointEvent(InteriorPointConstraint source, int type,
        int index, Bounds bounds)
    {
        super(source);
        m_Type = type;
        m_Index = index;
        m_Bounds = bounds;
    }


    public int getEventType()
    {
        return m_Type;
    }


    public int getIndex()
    {
        return m_Index;
    }


    public Bounds getPoint()
    {
        return m_Bounds;
    }
}

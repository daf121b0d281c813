/*
 * Constraint on a variable's interior points that is either non-varying, holding a single Bounds,
 * or varying, holding an ordered list of Bounds. Mode-specific operations are guarded by
 * ErrorService checks, and every mode switch or point change is reported to
 * InteriorPointConstraintListeners as an event. Switching mode with caching saves the points of
 * the mode being left and reuses them when switching back, so toggling keeps earlier edits.
 */
package valviza.gpromskit.models.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import valviza.util.Bounds;
import valviza.util.CollectionUtilities;
import valviza.util.ErrorService;
import valviza.util.HashUtils;
import valviza.util.ListenerSupport;

/**
 * Represents a constraint that applies over the interior points of a
 * variable.
 */
public class InteriorPointConstraint
    implements Constraint
{
    /**
     * True when m_Points is a list of per-interval bounds; false when it holds one bound at index
     * 0.
     */
    private boolean m_Varying;
    private LinkedList<Bounds> m_Points;

    /**
     * Points of the mode last left by a caching switch; null until the first such switch.
     */
    private transient List<Bounds> m_ConversionCache = null;

    private ListenerSupport m_ListenerSupport =
        new ListenerSupport(InteriorPointConstraintListener.class);


    public InteriorPointConstraint(Bounds bounds)
    {
        m_Points = new LinkedList<Bounds>();
        m_Points.add(bounds);
        m_Varying = false;
    }


    /**
     * The list is copied, so later changes to the caller's list do not reach this constraint; an
     * empty list gives a varying constraint with no points.
     */
    public InteriorPointConstraint(List<Bounds> points)
    {
        m_Points = new LinkedList<Bounds>(points);
        m_Varying = true;
    }


    /**
     * Copies the point list and listeners but not the conversion cache; the Bounds objects
     * themselves are shared with the source.
     */
    public InteriorPointConstraint(InteriorPointConstraint constraint)
    {
        m_Points = new LinkedList<Bounds>(constraint.m_Points);
        m_Varying = constraint.m_Varying;
        m_ListenerSupport.addListeners(
            constraint.getInteriorPointConstraintListeners());
    }


    public Constraint.Type getType()
    {
        return Constraint.Type.INTERIOR_PT;
    }


    public boolean isVarying()
    {
        return m_Varying;
    }


    public void setVarying(List<Bounds> points)
    {
        setVarying(points, false);
    }


    public void setVarying(List<Bounds> points, boolean caching)
    {
        if(!m_Varying)
        {
            List<Bounds> newPoints = points;

            if(caching)
            {
                // Cached varying points win, and the incoming list only supplies entries past
                // their count, e.g. a cache of 2 and 5 incoming points give cached[0..1] plus
                // incoming[2..4]; a cache longer than the incoming list is kept whole.
                if((m_ConversionCache != null) && !m_ConversionCache.isEmpty())
                {
                    newPoints = new ArrayList<Bounds>(m_ConversionCache);
                    for(int i = newPoints.size(); i < points.size(); ++i)
                    {
                        newPoints.add(points.get(i));
                    }
                }

                // Saves the single non-varying point before it is cleared, so a later caching
                // setNonVarying can restore it.
                m_ConversionCache = new ArrayList<Bounds>(m_Points);
            }

            m_Varying = true;
            m_Points.clear();
            m_Points.addAll(newPoints);
            m_ListenerSupport.fireEvent("interiorVaryingChanged",
                new InteriorPointVaryingEvent(this, true));
        }
        else // Already varying so incoming list should equal the current one.
        {
            // In varying mode this call changes nothing and only checks that the caller's list
            // matches the current points.
            ErrorService.errorIfFalse(m_Points.equals(points));
        }
    }


    public void setNonVarying(Bounds bounds)
    {
        setNonVarying(bounds, false);
    }


    public void setNonVarying(Bounds bounds, boolean caching)
    {
        if(m_Varying)
        {
            if(caching)
            {
                if((m_ConversionCache != null) && !m_ConversionCache.isEmpty())
                {
                    // A cached non-varying point replaces the one passed in, restoring the point
                    // held before varying mode was entered.
                    bounds = m_ConversionCache.get(0);
                }

                m_ConversionCache = new ArrayList<Bounds>(m_Points);
            }

            m_Varying = false;
            m_Points.clear();
            m_Points.add(bounds);
            m_ListenerSupport.fireEvent("interiorVaryingChanged",
                new InteriorPointVaryingEvent(this, false));
        }
        else // Already non-varying, check our point and incoming are equal
        {
            ErrorService.errorIfFalse(getPoint().equals(bounds));
        }
    }


    /**
     * Does nothing when already varying; otherwise switches with caching to numberOfIntervals
     * clones of the single point. Trace: point P, setVarying(3) caches [P]; after edits to
     * [A,B,C], setNonVarying() restores P and caches [A,B,C]; setVarying(2) then brings back
     * [A,B,C], not two copies of P.
     */
    public void setVarying(int numberOfIntervals)
    {
        if(!m_Varying)
        {
            ArrayList<Bounds> list = new ArrayList<Bounds>(numberOfIntervals);
            Bounds point = getPoint();

            for(int i = 0; i < numberOfIntervals; ++i)
            {
                list.add(point.clone());
            }

            setVarying(list, true);
        }
    }


    /**
     * The first point passed here is used only when the cache is empty.
     */
    public void setNonVarying()
    {
        if(m_Varying)
        {
            setNonVarying(getPoint(0), true);
        }
    }


    public Bounds getPoint()
    {
        ErrorService.errorIfFalse(!m_Varying);

        return m_Points.get(0);
    }


    public Bounds getPoint(int idx)
    {
        return m_Points.get(idx);
    }


    public void setPoint(double lower, double upper)
    {
        ErrorService.errorIfFalse(!m_Varying);

        replacePoint(0, new Bounds(lower, upper));
    }


    public List<Bounds> getPoints()
    {
        ErrorService.errorIfFalse(m_Varying);

        // Read-only view over the live list, so it reflects later edits.
        return Collections.unmodifiableList(m_Points);
    }


    public int getPointCount()
    {
        return m_Points.size();
    }


    /**
     * Builds a fresh list in either mode: one entry when non-varying, one per point otherwise.
     */
    public List<Double> getLowerBounds()
    {
        ArrayList<Double> list = new ArrayList<Double>(m_Points.size());
        for(Bounds bounds : m_Points)
        {
            list.add(Double.valueOf(bounds.getLower()));
        }

        return list;
    }


    public List<Double> getUpperBounds()
    {
        ArrayList<Double> list = new ArrayList<Double>(m_Points.size());
        for(Bounds bounds : m_Points)
        {
            list.add(Double.valueOf(bounds.getUpper()));
        }

        return list;
    }


    public void setPoint(int index, double lower, double upper)
    {
        ErrorService.errorIfFalse(m_Varying);

        replacePoint(index, new Bounds(lower, upper));
    }


    public void addPoint(double lower, double upper)
    {
        addPoint(new Bounds(lower, upper));
    }


    public void addPoint(Bounds bounds)
    {
        ErrorService.errorIfFalse(m_Varying);

        m_Points.add(bounds);
        m_ListenerSupport.fireEvent("interiorPointAdded",
            new InteriorPointPointEvent(this,
            InteriorPointPointEvent.POINT_ADDED, getPointCount() - 1, bounds));
    }


    public void duplicatePoint(int index)
    {
        ErrorService.errorIfFalse(m_Varying);

        Bounds original = m_Points.get(index);
        Bounds bounds = new Bounds(original.getLower(), original.getUpper());

        // The copy goes in before the original, which shifts to index + 1; the event reports
        // index.
        m_Points.add(index, bounds);

        m_ListenerSupport.fireEvent("interiorPointAdded",
            new InteriorPointPointEvent(this,
                InteriorPointPointEvent.POINT_ADDED, index, bounds));
    }


    public void duplicatePoints(int[] indices)
    {
        // Null returns before the mode check; a non-empty array is needed because indices[0] is
        // read. Only one event is fired, for the first index, however many indices are given.
        if(indices == null)
        {
            return;
        }

        ErrorService.errorIfFalse(m_Varying);

        int index = indices[0];
        CollectionUtilities.duplicateValues(m_Points, indices);

        m_ListenerSupport.fireEvent("interiorPointAdded",
            new InteriorPointPointEvent(this,
                InteriorPointPointEvent.POINT_ADDED, index, getPoint(index)));
    }


    public void removePoint(int index)
    {
        ErrorService.errorIfFalse(m_Varying);

        Bounds bounds = m_Points.remove(index);
        m_ListenerSupport.fireEvent("interiorPointDeleted",
            new InteriorPointPointEvent(this,
            InteriorPointPointEvent.POINT_DELETED, index, bounds));
    }


    @Override
    public boolean equals(Object obj)
    {
        if(obj instanceof InteriorPointConstraint)
        {
            InteriorPointConstraint constraint =
                (InteriorPointConstraint) obj;
            // Mode and list order both count, so a varying constraint with one point never equals
            // a non-varying one with the same bounds; hashCode uses the same two fields.
            return (constraint.m_Varying == m_Varying) &&
                constraint.m_Points.equals(m_Points);
        }

        return false;
    }


    @Override
    public int hashCode()
    {
        return HashUtils.hash(new Object[]{m_Points, Boolean.valueOf(m_Varying)});
    }


    /**
     * Non-varying output is the header, the name and the point on their own lines; varying output
     * puts a VARYING line after the name, then one line per point, and stops there when there are
     * no points.
     */
    public String toString(String name)
    {
        StringBuilder buffer = new StringBuilder();

        buffer.append("INTERIORPOINT\n");
        buffer.append(name);

        if(isVarying())
        {
            buffer.append("\nVARYING\n");

            for(Iterator<Bounds> ii = getPoints().iterator(); ii.hasNext();)
            {
                buffer.append(ii.next());
                buffer.append('\n');
            }
        }
        else
        {
            buffer.append('\n');
            buffer.append(getPoint());
            buffer.append('\n');
        }

        return buffer.toString();
    }


    public void addInteriorPointConstraintListener(
        InteriorPointConstraintListener listener)
    {
        m_ListenerSupport.addListener(listener);
    }


    public void removeInteriorPointConstraintListener(
        InteriorPointConstraintListener listener)
    {
        m_ListenerSupport.removeListener(listener);
    }


    public InteriorPointConstraintListener[]
                    getInteriorPointConstraintListeners()
    {
        return
            (InteriorPointConstraintListener[])
            m_ListenerSupport.getListeners();
    }


    /**
     * Remove then add at the same index replaces in place; when the new bounds equal the current
     * ones nothing changes and no event fires.
     */
    private void replacePoint(int index, Bounds bounds)
    {
        Bounds current = m_Points.get(index);
        if(!current.equals(bounds))
        {
            m_Points.remove(index);
            m_Points.add(index, bounds);
            m_ListenerSupport.fireEvent("interiorPointChanged",
                new InteriorPointPointEvent(this,
                InteriorPointPointEvent.POINT_CHANGED, index, bounds));
        }
    }
}

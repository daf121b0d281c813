/*
 * A domain of time points split into iterations by markers, each marker holding the index of its
 * iteration's first time point. getClosestTimePoint searches a single iteration for the point
 * nearest a target time.
 */
package valviza.casekit.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TimeDomain extends Domain
{
    private List<IterationMarker>			m_IterationMarkers		=	new ArrayList<IterationMarker>();

    public TimeDomain(String strName, List<IterationMarker> listOfIterationMarkers, float[] buffer)
    {
        super(strName, buffer);
        // The markers are copied into this domain's own list, so later changes to the caller's
        // list do not reach it.
        m_IterationMarkers.addAll(listOfIterationMarkers);
    }
    
    //creates an empty time domain
    public TimeDomain(String strName)
    {
        super(strName);
    }

    @Override
    public void reset()
    {
        super.reset();
        m_IterationMarkers.clear();
    }

    public void addMarker(IterationMarker iterationMarker)
    {
        m_IterationMarkers.add(iterationMarker);
    }

    public int getMarkerCount()
    {
        return m_IterationMarkers.size();
    }

    public List<IterationMarker> getMarkers()
    {
        // A read-only view; markers added later through addMarker still appear in it.
        return Collections.unmodifiableList(m_IterationMarkers);
    }

    public IterationMarker getMarker(int index)
    {
        return m_IterationMarkers.get(index);
    }
    
    public int getClosestTimePoint(int iterationIndex, float target) {
        if(m_Points.size() <= 0) return -1;

        // The search runs from the marker's first point up to, but not including, the next
        // marker's point, or to the last point for the final iteration.
        int nRet = m_IterationMarkers.get(iterationIndex).m_TimepointIndex;
        int nEnd = getPointCount();
        if((iterationIndex + 1) < getMarkerCount())
            nEnd = m_IterationMarkers.get(iterationIndex + 1).m_TimepointIndex;

        float fClosestDiff = Math.abs(getValue(nRet) - target);
        for(int ii = nRet + 1; ii < nEnd; ++ii){
            float fDiff = Math.abs(getValue(ii) - target);
            // At an equal distance the later point wins only when the target lies above the
            // current best: values 1 and 3 with target 2 both differ by 1, and because 2 > 1 the 3
            // is chosen.
            boolean bTie = (fDiff == fClosestDiff) && (target > getValue(nRet));
            if((fDiff < fClosestDiff) || bTie){
                nRet = ii;
                fClosestDiff = fDiff;
            }
        }
        return nRet;
    }
}

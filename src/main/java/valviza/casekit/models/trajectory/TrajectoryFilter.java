package valviza.casekit.models.trajectory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;

import javax.swing.SwingUtilities;

import valviza.casekit.models.Domain;
import valviza.casekit.models.IterationMarker;
import valviza.casekit.models.ProcessResultGroup;
import valviza.casekit.models.TrajectoryGroup;
import valviza.casekit.models.VariableResultsEntity;
import valviza.commonkit.models.Grain;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.ListenerSupport;

public class TrajectoryFilter implements PropertyChangeListener {
    
    public static final int TIME_DOMAIN = 0;
    
    private VariableResultsEntity m_Entity;
    
    /**
     * One desired value per domain, parallel to m_FixedPoints.
     */
    private float m_DesiredValues[];
    
    /** The points in each ProcessVariable domain where the values
     *  are currently fixed. */
    private int   [] m_FixedPoints;
    
    private int m_FreeDomainIndex1;
    /**
     * -1 when only one domain is free.
     */
    private int m_FreeDomainIndex2;
    
    /** A structure for relating time marker indices to view indices,
     *  for consulting when a data request comes in related to a time domain
     *  free variable.  Actually, this structure is used even when the
     *  time domain is a fixed variable. */
    private static final class TimeMarkerCache {
        /** An array of marker objects that are currently visible. */
        public ArrayList<IterationMarker> m_ViewedMarkers;
        
        /**
         * The marker list, m_StartViewRow and m_Size are parallel, one entry per viewed marker.
         * Start rows are ascending.
         */
        public TimeMarkerCache(ArrayList<IterationMarker> markers) {
            m_ViewedMarkers = markers;
        }
        
        /** For each viewed marker, the first index of that marker that is
         *  in the view range. */
        public int [] m_StartViewRow;
        
        /** For each viewed marker, the size of that marker that is
         *  in the view range. */
        public int [] m_Size;
        
        /** The total size of the time domain in the view. */
        public int m_TimeDomainCount;
    }
    
    private IterationViewOptions m_IterationConfig = new IterationViewOptions();
    
    /** Listener support for domain listeners. */
    private ListenerSupport m_ListenerSupport =
        new ListenerSupport(DomainListener.class);
    
    /** Cache container for details of markers in the current view. */
    private TimeMarkerCache m_TimeMarkerCache = null;
    
    
    /** Creates a new TrajectoryFilter for the given entity. */
    public TrajectoryFilter(VariableResultsEntity entity) {
        m_Entity = entity;
        m_DesiredValues = new float[entity.getNoDomains()];
        m_FixedPoints = new int[entity.getNoDomains()];
        
        for (int i = 0; i < m_FixedPoints.length; ++i) {
            Domain domain = getDomain(i);
            // Empty domains keep point 0 and desired value 0.
            if (domain.getPointCount() > 0) {
                m_FixedPoints[i] = domain.getClosestPoint(0.0F);
                m_DesiredValues[i] = domain.getValue(m_FixedPoints[i]);
            }
        }

        // Free domains need to be kept track of more directly.  Choose the
        // first valid ones (e.g. the ones with more than 1 point).
        m_FreeDomainIndex1 = -1;
        m_FreeDomainIndex2 = -1;
        int freeAssigned = 0;
        for (int i = 0; i < getNoDomains(); i++) {
            Domain domain = getDomain(i);
            if (domain.getPointCount() > 1) {
                switch (freeAssigned) {
                case 0: m_FreeDomainIndex1 = i; break;
                case 1: m_FreeDomainIndex2 = i; break;
                default: /* more than two candidates; the rest stay fixed. */
                }
                freeAssigned++;
            }
        }
        // Domain 0 is made free when no domain has more than one point. So the first free domain
        // is always set and getNoFreeDomains never returns 0.
        if (m_FreeDomainIndex1 == -1) {
            assert freeAssigned == 0;   // no free domains?!?
            m_FreeDomainIndex1 = 0;
        }
        
        // Markers need to be set right away, so that if they are requested,
        // there will be something to answer the request.
        updateMarkers();
    }
    
    /** To be called when this and the owning entity is first attached to
     *  the graphical hierarchy. */
    public void startListening() {
        // Must be matched by detachFromAllListeners, which removes this same "time" listener.
        m_Entity.getTrajectory().addPropertyChangeListener("time",
                                                           this);
    }
    
    /** To be called when this and the owning entity is removed from the
     *  graphical hierarchy. */
    final public void detachFromAllListeners() {
        m_Entity.getTrajectory().removePropertyChangeListener("time",
                                                              this);
    }
    
    /** Returns the dotted name of this filter's entity, built from the
     *  enclosing result groups up to the trajectory.  An example might be
     *  "Root.Top Run.1.Generation 1.CO2.1". */
    public String getFullyQualifiedName() {
        LinkedList<String> list = new LinkedList<String>();
      
        // Walks up to, but not including, the TrajectoryGroup. Only entity and result-group names
        // are collected, pushed to the front so the outermost comes first.
        for (Grain g = getEntity();
                 g != null && !(g instanceof TrajectoryGroup);
                 g = (Grain) g.getParent()) {
            if (g instanceof VariableResultsEntity
                || g instanceof ProcessResultGroup) {
                String name = g.getName();
                if (name.startsWith("(") && !list.isEmpty() &&
                    list.getFirst().startsWith("(")) {
                    // HACK.  Skip a parenthesised name when the one already
                    // at the front is parenthesised as well.
                    continue;
                }
                list.addFirst(name);
            }
        }
        
        StringBuilder sb = new StringBuilder();
        for (String part : list) {
            // Parenthesised parts are appended without a dot, so "Run", "1" and "(2)" give
            // "Run.1(2)".
            if (sb.length() > 0 && !part.startsWith("(")) sb.append('.');
            sb.append(part);
        }
        return sb.toString();
    }
    
    /** Sets the first free domain to the given domain.  In >2D, this is the
     *  plot's x axis.  In a 1D graph like a scatter chart, this is the
     *  domain that defines a location.
     *  @param domainIndex Must be one of the domains currently free or
     *         there must be less than 2 free domains. */
    public void setFreeDomain1(int domainIndex) {
        ErrorService.errorIfFalse(domainIndex < getNoDomains());
        ErrorService.errorIfFalse(getNoDomains() > 1);
        
        int oldFreeDomainIndex1 = m_FreeDomainIndex1;
        int oldFreeDomainIndex2 = m_FreeDomainIndex2;
        
        // Choosing the second free domain swaps the two. Any other index replaces the first free
        // domain, which then becomes fixed.
        if (domainIndex == m_FreeDomainIndex1) {
            return;                             //  no change needed
        } else if (domainIndex == m_FreeDomainIndex2) {
            // swap
            m_FreeDomainIndex2 = m_FreeDomainIndex1;
        }
        // else something was free already.  Set to this, no big deal.
        m_FreeDomainIndex1 = domainIndex;
        fireFreeDomainsChanged(oldFreeDomainIndex1, oldFreeDomainIndex2);
    }
    
    /** Sets the domain as the row domain.  In >2D, this is the plot's y axis.
     *  @param domainIndex Must be one of the domains currently free or
     *         there must be less than 2 free domains. */
    public void setDomainAsRow(int domainIndex) {
        setFreeDomain1(domainIndex);
    }
    
    /** Sets the second free domain (see {@link #setFreeDomain1}). */
    public void setFreeDomain2(int domainIndex) {
        // -1 is accepted and leaves a single free domain.
        ErrorService.errorIfFalse(domainIndex >= -1 &&
                                   domainIndex < getNoDomains());
        
        int oldFreeDomainIndex1 = m_FreeDomainIndex1;
        int oldFreeDomainIndex2 = m_FreeDomainIndex2;
        
        if (getNoDomains() == 1) {  // This can happen when the view
            Debug.warn(  // is changed before graphs have been informed.
                "Called setDomainAsColumn() when only 1 domain.");
            return;
        }
        if (domainIndex == m_FreeDomainIndex2) {
            return;                             // no change needed
        } else if (domainIndex == m_FreeDomainIndex1) {
            // The first free domain becomes the second one, so a new first
            // free domain has to be chosen.
            if (m_FreeDomainIndex2 != -1) {
                m_FreeDomainIndex1 = m_FreeDomainIndex2;
            } else {
                m_FreeDomainIndex1 = getFirstFixedDomain();
                oldFreeDomainIndex2 = m_FreeDomainIndex1;
            }
        }
        m_FreeDomainIndex2 = domainIndex;
        fireFreeDomainsChanged(oldFreeDomainIndex1, oldFreeDomainIndex2);
    }
    
    /** Sets the domain as the column domain.  In >2D, this is the plot's x axis.
     * @param domainIndex Must be one of the domains currently free or
     *        there must be less than 2 free domains.
     */
    public void setDomainAsColumn(int domainIndex) {
        setFreeDomain2(domainIndex);
    }
    
    
    
    /** Sets a domain as fixed. */
    public void setDomainAsFixed(int domainIndex) {
        ErrorService.errorIfFalse(domainIndex >= 0 &&
                                  domainIndex < getNoDomains());
        int oldFreeDomainIndex1 = m_FreeDomainIndex1;
        int oldFreeDomainIndex2 = m_FreeDomainIndex2;
        
        if (getNoDomains() == 1) {    // This can happen when the view
            Debug.warn(  // is changed before graphs have been informed.
                "Called setDomainAsFixed() when only 1 domain.");
            return;
        }
        if (isFixedDomain(domainIndex)) {
            return; // no change needed
        } else if (domainIndex == m_FreeDomainIndex2) {
            m_FreeDomainIndex2 = -1;
        } else if (domainIndex == m_FreeDomainIndex1) {
            // Replace the first free domain by the first fixed one; if there
            // is none, the second free domain moves up.
            m_FreeDomainIndex1 = getFirstFixedDomain();
            if (m_FreeDomainIndex1 == -1) {
                m_FreeDomainIndex1 = m_FreeDomainIndex2;
                m_FreeDomainIndex2 = -1;
            }
        } else {
            ErrorService.errorIfFalse(false);
        }
        
        fireFreeDomainsChanged(oldFreeDomainIndex1, oldFreeDomainIndex2);
    }
    
    /** Sets the desired value of a domain and moves its fixed point to the
     *  closest point. */
    public void setFixedValue(int domainIndex, float value) {
        setFixedValue(domainIndex, value, -1);
    }
    
    public void setFixedValue(int domainIndex, float value, int point) {
        ErrorService.errorIfFalse(domainIndex >= 0 &&
                                   domainIndex < getNoDomains());
        
        float oldValue = getDesiredValue(domainIndex);
        
        m_DesiredValues[domainIndex] = value;
        
        updateFixedFromDesired(domainIndex, point);
        
        // An event fires only for a fixed domain whose desired value changed. A moved fixed point
        // with an equal desired value fires nothing.
        if (isFixedDomain(domainIndex) &&
            oldValue != m_DesiredValues[domainIndex]) {
            fireDomainEvent(DomainEvent
                .createFixedDomainEvent(this, domainIndex));
        }
    }
    
    
    /** Translates the desired values for the fixed domains to fixed points
     *  within those domains.
     *  @param point Optional argument to allow direct initialization of a
     *         point. */
    private void updateFixedFromDesired(int domainIndex, int point) {
        // For a multiple-iteration trajectory the time fixed point is searched only in the last
        // viewed iteration, or the last marker when nothing is cached. An explicit point is
        // ignored in this case.
        if (domainIndex == 0 && m_Entity.getTrajectory().isMultipleIteration()) {
            // Special case for the time domain of a multiple iteration
            // trajectory.
            IterationMarker lastIteration;
            if (m_TimeMarkerCache != null) {
                // Point to the most recent view.
                lastIteration = m_TimeMarkerCache.m_ViewedMarkers.
                    get(m_TimeMarkerCache.m_ViewedMarkers.size() - 1);
            } else {
                // Markers not cached.  Do something reasonable.
                lastIteration = m_Entity.getTimeDomain().getMarker(
                    m_Entity.getTimeDomain().getMarkerCount() - 1);
            }
            // Get the closest point in the last iteration instead of
            // the whole time domain.
            m_FixedPoints[0] = m_Entity.getTimeDomain().
                getClosestTimePoint(lastIteration.m_IterationIndex,
                                    m_DesiredValues[0]);
        } else {
            // Regular case, use the entire domain instead of just
            // checking one iteration space.
            m_FixedPoints[domainIndex] =
                getDomain(domainIndex).getClosestPoint
                (m_DesiredValues[domainIndex]);
            // An explicit point of 0 or more overrides the closest-point search. -1 means none.
            if (point >= 0) {
                // Allow explicit initialization.
                m_FixedPoints[domainIndex] = point;
            }
        }
    }
    
    
    public int getFreeDomain1() { return m_FreeDomainIndex1;}
    public int getFreeDomain2() { return m_FreeDomainIndex2;}
    
    /** Gets the actual value along a dimension for the current filter state. */
    public float getActualValue(int domainIndex) {
        ErrorService.errorIfFalse(domainIndex >= 0 &&
                                   domainIndex < getNoDomains());
        // An empty time domain has no point to read, so 0 stands in for it.
        if (domainIndex == TIME_DOMAIN && getOriginalDomainSize(TIME_DOMAIN) == 0) {
            return 0; // Special case for an uninitialized time domain.
        }

        return getDomain(domainIndex).getValue(m_FixedPoints[domainIndex]);
    }
    
    public Object getActualValueLabel(int domainIndex) {
        ErrorService.errorIfFalse(domainIndex >= 0 &&
                                   domainIndex < getNoDomains());
        if (domainIndex == TIME_DOMAIN && getOriginalDomainSize(TIME_DOMAIN) == 0) {
            return ""; // Special case for an uninitialized time domain.
        }
        return getDomain(domainIndex).
            getLabel(m_FixedPoints[domainIndex]);
    }
    
    /** Gets the desired value for the given domain. */
    public float getDesiredValue(int domainIndex) { return m_DesiredValues[domainIndex];}
    
    public boolean isFixedDomain(int domainIndex) {
        ErrorService.errorIfFalse(domainIndex >= 0 &&
                                   domainIndex < getNoDomains());
        // Any domain that is not one of the two free ones is fixed. A -1 second free index matches
        // no valid domain.
        if (domainIndex != m_FreeDomainIndex1 &&
            domainIndex != m_FreeDomainIndex2) {
            return true;
        }
        return false;
    }
    
    /** Returns the index of the first fixed domain, or -1 if none of the
     *  domains are fixed. */
    private int getFirstFixedDomain() {
        for (int i = 0; i < getNoDomains(); i++) {
            if (isFixedDomain(i)) {
                return i;
            }
        }
        return -1;
    }
    
    public Domain getDomain(int domainIndex) {
        return m_Entity.getDomain(domainIndex);
    }
    
    public int getNoDomains() {
        return m_FixedPoints.length;
    }
    
    public int getNoFixedDomains() {
        return getNoDomains() - getNoFreeDomains();
    }
    
    public int getNoFreeDomains() {
        // One free domain when the second is -1, otherwise two.
        if (m_FreeDomainIndex2 == -1) return 1;
        return 2;
    }
    
    /** Gets the unfiltered number of points in the domain.  This can be
     *  greater than the filtered size. */
    private int getOriginalDomainSize(int domainIndex) {
        return getDomain(domainIndex).getPointCount();
    }
    
    /** Gets the size of the filtered domains.  See {@link #getOriginalDomainSize}
     *  for more info. */
    public int getFilteredDomainSize(int domainIndex) {
        // With a cache, the time domain size is the sum of the viewed marker sizes, which can be
        // less than its point count.
        if (domainIndex == TIME_DOMAIN && m_TimeMarkerCache != null) {
            return m_TimeMarkerCache.m_TimeDomainCount;
        } else {
            return getOriginalDomainSize(domainIndex);
        }
    }
    
    
    
    /** @param domainIndex a value such as TIME_DOMAIN.
     *  @return The actual values in each domains.  If the domain does not
     *          correspond to actual time series, then only one element of
     *          data is returned.  */
    public double[][] getDomainPoints(int domainIndex) {
        float[] points = getDomain(domainIndex).getValues();
 
        // One row per viewed iteration, each a copy of that iteration's slice starting at its
        // m_TimepointIndex.
        if (m_TimeMarkerCache != null && domainIndex == TIME_DOMAIN) {
            // Time domain needs special handling.  There's a 2D result being
            // asked for.
            int iterCount = m_TimeMarkerCache.m_ViewedMarkers.size();
            double [][] result = new double[iterCount][];
            
            for (int i = 0; i < iterCount; i++) {
                int iterSize = m_TimeMarkerCache.m_Size[i];
                result[i] = new double[iterSize];
                
                IterationMarker marker = m_TimeMarkerCache.m_ViewedMarkers.get(i);
                for (int j = 0; j < iterSize; j++) {
                    result[i][j] = points[marker.m_TimepointIndex + j];
                }
            }
            
            return result;
        } else {
            // One row holding every value, widened from float to double.
            double [] singleResult = new double[points.length];

            for (int i=0; i<points.length; ++i) {
                singleResult[i] = points[i];
            }

            return new double[][] { singleResult };
        }
    }
    
    /** @param domainIndex a value such as TIME_DOMAIN.
     * @return The actual values in the domain.  While similar to
     * getDomainPoints(), in the case of time domains, only the last iteration
     * is returned */
    public double[] getSingleDomainPoints(int domainIndex) {
        float[] points = getDomain(domainIndex).getValues();
        
        if (m_TimeMarkerCache != null && domainIndex == TIME_DOMAIN) {
            // Time domain needs special handling: only the last viewed
            // iteration is returned.
            int lastIter = m_TimeMarkerCache.m_ViewedMarkers.size() - 1;
            if (lastIter >= 0) {
                double [] result =
                    new double[m_TimeMarkerCache.m_Size[lastIter]];
                
                IterationMarker marker =
                    m_TimeMarkerCache.m_ViewedMarkers.get(lastIter);
                for (int i = 0; i < result.length; i++) {
                    result[i] = points[i + marker.m_TimepointIndex];
                }
                return result;
            } else {
                Debug.unexpected();
                return new double[0];
            }
        } else {
            double [] result = new double[points.length];
            
            for (int i = 0; i < points.length; ++i) {
                result[i] = points[i];
            }
            return result;
        }
    }
    
    
    
    
    public VariableResultsEntity getEntity() {
        return m_Entity;
    }
    
    /** Gets the iteration view configuration in the current filter.
     * 
     * @return A copy of the current configuration. */
    public IterationViewOptions getIterationViewMode() {
        // Callers get a copy and cannot change the filter's configuration through it.
        return new IterationViewOptions(m_IterationConfig);
    }
    
    public void setIterationViewMode(IterationViewOptions newIterationConfig) {
        // Keeps a copy, so later changes to the caller's object have no effect here.
        m_IterationConfig = new IterationViewOptions(newIterationConfig);
        fireIterationViewChanged();
    }
    
    /** @return True if the time domain is the only free domain. */
    public boolean isMultiIterationViewable() {
        return getFreeDomain1() == TIME_DOMAIN &&
               getFreeDomain2() == -1;
    }
    
    /** Returns The value in the given cell. */
    public final float getValue(int viewIndex1, int viewIndex2) {
        float value = 0;
        // An empty time domain yields 0 for every cell.
        if (getFilteredDomainSize(TIME_DOMAIN) == 0) {
            // Early return for an uninitialized time domain.
            return value;
        }

        int adj1 = viewIndexToModelIndex(m_FreeDomainIndex1, viewIndex1);
        switch (getNoFreeDomains()) {
            case 1: {
                // Only one free domain, so the second index is not needed.
                int backup1 = m_FixedPoints[m_FreeDomainIndex1];
                m_FixedPoints[m_FreeDomainIndex1] = adj1;
                value =  m_Entity.getValue(m_FixedPoints);
                m_FixedPoints[m_FreeDomainIndex1] = backup1;
                        }
                break;
                
            case 2: {
                    int adj2 = viewIndexToModelIndex(m_FreeDomainIndex2, viewIndex2);

                    int backup1 = m_FixedPoints[m_FreeDomainIndex1];
                    int backup2 = m_FixedPoints[m_FreeDomainIndex2];
                    m_FixedPoints[m_FreeDomainIndex1] = adj1;
                    m_FixedPoints[m_FreeDomainIndex2] = adj2;
                    value =  m_Entity.getValue(m_FixedPoints);
                    m_FixedPoints[m_FreeDomainIndex1] = backup1;
                    m_FixedPoints[m_FreeDomainIndex2] = backup2;
                }
                break;
                
            default: 
                ErrorService.errorIfFalse(false);
                break;
        }

        return value;
    }
    
    /** Gets the label in the indexed domain at the given view index.
     *
     * @param domain The index of the domain.
     * @param viewIndex The view index to return the label for.
     * @return The label.
     */
    public final Object getDomainValue(int domain, int viewIndex) {
        Domain dom = getDomain(domain);
        // The view index is mapped to a model index before the label is looked up, so a filtered
        // time domain gives the label of the viewed point.
        return dom.getLabel(viewIndexToModelIndex(domain, viewIndex));
    }
    
    /** Adds a listener for changes relating to domains. */
    public void addDomainListener(DomainListener l) {
        m_ListenerSupport.addListener(l);
    }
    
    /** Removes a listener for changes relating to domains. */
    public void removeDomainListener(DomainListener l) {
        m_ListenerSupport.removeListener(l);
    }
    
    
    
    private int viewIndexToModelIndex(int freeDomainIndex, int viewIndex) {
        int modelIndex;
        if (freeDomainIndex ==  TIME_DOMAIN &&
            m_TimeMarkerCache != null) {
            // Find the viewed marker range that contains the view index.
            int pos = Arrays.binarySearch(
                            m_TimeMarkerCache.m_StartViewRow, viewIndex);
            if (pos < 0) {
                // Not a range start; take the range before the insertion
                // point.
                pos = -pos - 2;
                assert pos >= 0;
            }
            int markerIndex =
                m_TimeMarkerCache.m_ViewedMarkers.get(pos).m_TimepointIndex;
            int offset = viewIndex - m_TimeMarkerCache.m_StartViewRow[pos];
            modelIndex = markerIndex + offset;
        } else {
            modelIndex = viewIndex;
        }
        return modelIndex;
    }
    
    /** Private method for formatting the complicated data structure to cache
     *  additional information to speed up processing when markers are
     *  enabled / disabled.
     * Returns true if the markers could not be considered an additive /
     * subtractive update. */
    private boolean updateMarkers() {
        TrajectoryGroup trajectory = m_Entity.getTrajectory();
        
        if (! trajectory.isMultipleIteration()) {
            ErrorService.errorIfNotNull(m_TimeMarkerCache);
            // A single-iteration trajectory never has a cache and needs no event.
            return false; // no markers for single iteration problems
        }

        ArrayList<IterationMarker> markers = new ArrayList<IterationMarker>();
        trajectory.getIterationMarkers(markers);

        ArrayList<IterationMarker> filtered = filterMarkers(markers);

        // No viewed markers drops the cache, so the time domain falls back to its unfiltered size.
        // Dropping an existing cache counts as a complex change.
        if (filtered.isEmpty()) {
            boolean complexChange = (m_TimeMarkerCache != null);
            m_TimeMarkerCache = null;
            return complexChange;
        }

        boolean complexChange = false;
        // With the same number of viewed markers, the arrays are reused. The change counts as
        // simple only if every viewed marker keeps its iteration index, as when the last iteration
        // grows, and then only starts and sizes change.
        if (m_TimeMarkerCache != null &&
            filtered.size() == m_TimeMarkerCache.m_StartViewRow.length) {
            // Same number of viewed markers; the cache arrays can be reused.
            
            // Test relative positions of the markers, since the filter
            // criteria can be different even when the sizes are the same.
            if (m_TimeMarkerCache.m_ViewedMarkers.size() == filtered.size()) {
                for (int i = 0; i < filtered.size(); ++i) {
                    if (m_TimeMarkerCache.m_ViewedMarkers.get(i).m_IterationIndex !=
                        filtered.get(i).m_IterationIndex) {
                        complexChange = true;
                        break;
                    }
                }
            } else {
                complexChange = true;
            }
            
            // update the most basic information
            m_TimeMarkerCache.m_ViewedMarkers = filtered;
        } else {
            // fresh cache (easy setup)
            m_TimeMarkerCache = new TimeMarkerCache(filtered);
            m_TimeMarkerCache.m_StartViewRow = new int[filtered.size()];
            m_TimeMarkerCache.m_Size = new int[filtered.size()];
            complexChange = true;
        }
        
        
        // Update the more derived information while walking through the
        // marker objects, which are in the same order as the filtered ones.
        
        // iMarker and viewIndex are incremented monotonically as the
        // filtered markers are traversed, so the work ends up being
        // part of an O(n+m) algorithm.
        int iMarker = 0;
        int viewIndex = 0;
        // Each filtered marker's size runs up to the next marker in the full list, not the next
        // viewed one. The last marker runs to the end of the domain. With markers at timepoints 0,
        // 4 and 9, a domain of 15 points and markers 0 and 9 viewed, the sizes are 4 and 6, the
        // start rows are {0, 4} and the count is 10.
        for (int iFilter = 0; iFilter < filtered.size(); iFilter++) {
            // Need to update the layout information
            int startRange = filtered.get(iFilter).m_TimepointIndex;
            int endRange = getOriginalDomainSize(TIME_DOMAIN); // Dflt is last
            
            // This scan only moves forward. It relies on the filtered markers being in the same
            // order as the full list and on each one's m_TimepointIndex appearing in it.
            while (iMarker < markers.size() &&
                   markers.get(iMarker).m_TimepointIndex !=
                   startRange) {
                ++iMarker;
            }
            
            if (iMarker + 1 < markers.size()) {
                // There is a next marker defining this ones ends.
                endRange = markers.get(iMarker + 1).m_TimepointIndex;
            }
            
            int size = endRange - startRange;
            assert size >= 0;
            
            m_TimeMarkerCache.m_StartViewRow[iFilter] = viewIndex;
            m_TimeMarkerCache.m_Size[iFilter] = size;
            
            viewIndex += size;
        }
        
        m_TimeMarkerCache.m_TimeDomainCount = viewIndex; // last update is total
        
        return complexChange;
    }
    
    /** Filter markers out so that only ones to show remain. */
    private ArrayList<IterationMarker>
            filterMarkers(ArrayList<IterationMarker> markers) {
        IterationViewOptions.BaseOptions viewMode = m_IterationConfig.viewMode;
        // The unfiltered list itself is returned here, not a copy.
        if (markers.isEmpty()
            || viewMode == IterationViewOptions.BaseOptions.ALL) {
            // Nothing to filter.
            return markers;
        }
        
        ArrayList<IterationMarker> result = new ArrayList<IterationMarker>();
        boolean addInitial = m_IterationConfig.showInitialIteration;
        
        if (addInitial) {
            result.add(markers.get(0));
        }
        
        // A null view mode means a single iteration chosen by iterationIndex. Index 0 is skipped
        // when the initial iteration has already been added, to avoid showing it twice.
        if (viewMode == null) {
            // Only showing a specific entity. Show as long as it isn't the
            // initial iteration being shown (if enabled).
            if (m_IterationConfig.iterationIndex < markers.size()
                && (! addInitial ||
                    m_IterationConfig.iterationIndex != 0)) {
                result.add(markers.get(m_IterationConfig.iterationIndex));
            }
        } else {
            // Performing one of the other supported operations.
            switch(viewMode) {
                case CURRENT:
                    // Showing the last item, but only if it has not already
                    // been shown.
                    if (markers.size() > (addInitial ? 1 : 0)) {
                        result.add(markers.get(markers.size() - 1));
                    }
                    break;
                case RECENT:
                    // Show the last 10 items.  If there are less than 10 items,
                    // then how far to back up depends on if the initial
                    // iteration has already been added.
                    for (int begin = Math.max(markers.size() - 10,
                                              addInitial ? 1 : 0);
                         begin < markers.size(); begin++) {
                        result.add(markers.get(begin));
                    }
                    break;
                default: Debug.unexpected();
            }
        }

        return result;
    }
    
    private void timeChanged(int oldTimePoints, int newTimePoints) {
        // The time point count only shrinks when the trajectory is reset to 0 points.
        if (newTimePoints <= oldTimePoints) {
            // A shrinking time domain is only expected when it is reset.
            ErrorService.errorIfFalse(newTimePoints == 0);
        }
        
        int oldTimeFixedPoint = m_FixedPoints[TIME_DOMAIN];
        // Move the fixed point to the point closest to the desired value.
        m_FixedPoints[TIME_DOMAIN] =
            getDomain(TIME_DOMAIN).getClosestPoint(m_DesiredValues[TIME_DOMAIN]);

        // The old view count is read before updateMarkers replaces the cache.
        int oldViewCount = (m_TimeMarkerCache != null)
                         ? m_TimeMarkerCache.m_TimeDomainCount
                         : oldTimePoints;
        boolean complexTimeEvent;

        // While time is fixed the markers are not refreshed here. Listeners get an event with
        // equal old and new counts.
        if (isFixedDomain(TIME_DOMAIN)) {
            if (oldTimeFixedPoint != m_FixedPoints[TIME_DOMAIN]) {
                fireDomainEvent(DomainEvent
                    .createFixedDomainEvent(this, TIME_DOMAIN));
            }
            // Notify with an unchanged view count.
            TimeDomainEvent evt = new TimeDomainEvent(this, oldViewCount,
                                                oldViewCount, false, false);
            m_ListenerSupport.fireEvent("pointsAdded", evt);
        } else {
            // Time is free, so the viewed markers need to be updated.
            complexTimeEvent = updateMarkers();
            
            int newViewCount = getFilteredDomainSize(TIME_DOMAIN);

            if (! complexTimeEvent && newViewCount < oldViewCount) {
                // A simple update should never shrink the view.
                Debug.unexpected();
            }

            // Repaint on complex changes, or when new points have appeared.
            boolean repaintRequired = complexTimeEvent
                    || newViewCount > oldViewCount;

            TimeDomainEvent evt = new TimeDomainEvent(this, oldViewCount,
                                                      newViewCount, complexTimeEvent,
                                                      repaintRequired);
            m_ListenerSupport.fireEvent("pointsAdded", evt);
        }
    }
    
    private void fireFreeDomainsChanged(int oldFreeDomainIndex1,
                                         int oldFreeDomainIndex2) {
        // Collects the old and new index of each slot that changed, skipping -1. The set drops
        // duplicates, so swapping 0 and 2 reports {0, 2}. The array order follows the HashSet and
        // is not defined.
        HashSet<Integer> set = new HashSet<Integer>();
        if (oldFreeDomainIndex1 != m_FreeDomainIndex1) {
          if (oldFreeDomainIndex1 != -1)
            set.add(oldFreeDomainIndex1);
          if (m_FreeDomainIndex1 != -1)
            set.add(m_FreeDomainIndex1);
        }
        if (oldFreeDomainIndex2 != m_FreeDomainIndex2) {
          if (oldFreeDomainIndex2 != -1)
            set.add(oldFreeDomainIndex2);
          if (m_FreeDomainIndex2 != -1)
            set.add(m_FreeDomainIndex2);
        }
        int [] changedDomains = new int[set.size()];
        int counter = 0;
        for (int i : set) {
          changedDomains[counter++] = i;
        }
        fireDomainEvent(DomainEvent.createFreeDomainEvent(this, changedDomains));
    }
    
    
    private void fireIterationViewChanged() {
        // Markers are updated before the fixed time point is recomputed, because
        // updateFixedFromDesired reads the last viewed marker from the cache.
        boolean complex = updateMarkers();
        // setFixedValue may fire its own fixed-domain event before the one below.
        setFixedValue(TIME_DOMAIN, m_DesiredValues[TIME_DOMAIN]);
        
        if (complex) {
            fireGeneralDomainEvent();
        } else {
            fireDomainEvent(DomainEvent.createFixedDomainEvent(this, TIME_DOMAIN));
        }
    }
    
    /** Fires a general event, so that listeners repoll the entire domain. */
    public void fireGeneralDomainEvent() {
        fireDomainEvent(DomainEvent.createGeneralEvent(this));
    }
    
    private void fireDomainEvent(DomainEvent evt) {
        m_ListenerSupport.fireEvent("domainsChanged", evt);
    }
    
    /** Implementation of the PropertyChangeListener. */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only the "time" property of the owning trajectory is handled.
        if (evt.getSource() == m_Entity.getTrajectory() &&
                evt.getPropertyName().equals("time")) {
            // Time changes must arrive on the event dispatch thread. Both old and new values must
            // be Integer point counts.
            ErrorService.errorIfFalse(SwingUtilities.isEventDispatchThread());
            timeChanged((Integer)evt.getOldValue(), (Integer)evt.getNewValue());
        }
    }
    
    /** Accessor to the array of chosen fixed points.  The array itself is
     *  returned, not a copy. */
    public int [] getFixedPoints() {
        // Writing to this array changes the filter's fixed points directly.
        return m_FixedPoints;
    }
    
    
    /** @return The number of iterations that are being viewed, or 1 if
     * a given iteration is being viewed with no multi-iteration views
     * currently enabled. */
    public int getIterationCount() {
        // Counts viewed markers only while time is free. Otherwise a single iteration is viewable.
        if (m_TimeMarkerCache != null && ! isFixedDomain(TIME_DOMAIN)) {
            // One for each viewed marker.
            return m_TimeMarkerCache.m_StartViewRow.length;
        }
        return 1; // only current viewable
        
    }
    
    /** @param iteration from 0..getIterationCount()-1
     * @param p1 index along free domain 1
     * @param p2 index along free domain 2
     * @return value
     */
    public float getValueAtIteration(int iteration, int p1, int p2) {
        if (m_TimeMarkerCache != null) {
            if (m_FreeDomainIndex1 == TIME_DOMAIN) {
                // Adds the iteration's start row to turn an iteration-local index into a view
                // index. With starts {0, 4}, iteration 1 and p1 = 2, the view index is 6.
                return getValue(m_TimeMarkerCache.m_StartViewRow[iteration] + p1,
                               p2);
            } else if (m_FreeDomainIndex2 == TIME_DOMAIN) {
                return getValue(p1,
                                m_TimeMarkerCache.m_StartViewRow[iteration] + p2);
            }
        }
        return getValue(p1, p2);
    }
    
    
    public String getIterationName(int iterationInView) {
        if (m_TimeMarkerCache == null || isFixedDomain(TIME_DOMAIN)) {
            return getShortNameWithIndices();
        } else {
            IterationMarker marker =
                    m_TimeMarkerCache.m_ViewedMarkers.get(iterationInView);
            // Gives "iteration index: kind" for the viewed marker.
            return "" + marker.m_IterationIndex + ": " + marker.m_Kind.toString();
        }
    }
    
    private String getShortNameWithIndices() {
        StringBuilder sb = new StringBuilder();
        sb.append(m_Entity.getName());
        
        // The name gets indices only with more than one fixed domain. Domain 0 (time) is never
        // listed, and free domains show as a space, so 3 domains give e.g. "T(a,b)".
        if (getNoFixedDomains() > 1) {
            // List the non-time domains; fixed ones show their label.
            sb.append('(');
            for (int i = 1; i < m_FixedPoints.length; i++) {
                if (i > 1) {
                    sb.append(',');
                }
                if (isFixedDomain(i)) {
                    sb.append(getActualValueLabel(i));
                } else {
                    // For a free domain, the index is not defined but is
                    // shown in the corresponding cell label.
                    sb.append(' ');
                }
            }
            sb.append(')');
        }
        return sb.toString();
    }
    
    
    
}

package valviza.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Basic {@link Domain} implementation.
 * <p>
 * Points are stored in a flat list.  This is probably obviously not
 * suitable for high point counts or large data domains.  While it would be
 * possible to add chunking support to this class, most probably any scheme
 * at isn't likely to offer the best possible performance.  A better approach
 * is to create a {@code Domain} implementation as needed. 
 *
 */
public class DefaultDomain extends AbstractDomain {
    
    /**
     * The domain points themselves.
     * <p>
     * For performance reasons various approaches to storing the data points
     * may be needed.  An array or linked list are both plausible solutions so
     * this is possibly the best implementation detail to hide from the user
     * of this source.
     */
    private List<Float> m_Points;
    
    // Constructor
    // ============================================================================

    /**
     * Default constructor.
     */
    public DefaultDomain() {
        m_Points = new ArrayList<Float>();
    }
    
    /**
     * Construct with the given data points.
     * 
     * @param collection  a collection of float values
     */
    public DefaultDomain(Collection<Float> collection) {
        // The collection is copied, so later changes to the argument do not reach the domain. A
        // null element is only detected when getValue unboxes it.
        m_Points = new ArrayList<Float>(collection);
    }

    
    // Domain Methods
    // ============================================================================
    
    public float getValue(int index) {
        return m_Points.get(index);
    }

    @Override
    public int getPointCount() {
        return m_Points.size();
    }
    
    
    // Other Methods
    // ============================================================================
    
    public void addPoint(float point) {
        m_Points.add(point);
        // A single added point is reported with the same first and last index. For example, adding
        // to three points fires (3, 3).
        firePointsAdded(m_Points.size()-1, m_Points.size()-1);
    }

    
    public void addPoints(Collection<Float> coll) {
        // An empty collection fires nothing, so listeners never receive an event whose first index
        // is past its last.
        if(!coll.isEmpty()) {
            // The first index is captured before addAll. For example, 4 existing points plus 3
            // added fires (4, 6).
            int first = m_Points.size();
            m_Points.addAll(coll);
            firePointsAdded(first, m_Points.size()-1);
        }
    }
    
}

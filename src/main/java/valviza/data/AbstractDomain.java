package valviza.data;

import javax.swing.event.EventListenerList;

import valviza.data.event.DomainEvent;
import valviza.data.event.DomainListener;

/**
 * Abstract base class for {@code Domain} implementations.
 *
 */
public abstract class AbstractDomain implements Domain {
   
    /** List of {@code DomainListener}s registered on this object */
    protected EventListenerList m_Listeners = new EventListenerList();
    
    /**
     * Validity depends only on getPointCount, so a subclass becomes valid as soon as it reports
     * one point.
     */
    @Override
	public boolean isValid() {
        // we're only valid if we have at least one point
        return (getPointCount() > 0);
    }
    
	/**
	 * Copies points iBegin up to but not including iEnd, and iEnd itself must not exceed
	 * getPointCount. For example, iBegin 2 and iEnd 5 write values 2, 3 and 4 into buffer[offset]
	 * through buffer[offset + 2]. Equal indices copy nothing.
	 */
	public void getValues(int iBegin, int iEnd, float[] buffer, int offset) {
        
        if((iBegin < 0) || (iBegin > iEnd))
            throw new IllegalArgumentException();
        if(iEnd > getPointCount())
            throw new IllegalArgumentException();
        
        while(iBegin != iEnd)
            buffer[offset++] = getValue(iBegin++);
    }
    
    /**
     * {@inheritDoc}
     */
    public void addDomainListener(DomainListener listener) {
        m_Listeners.add(DomainListener.class, listener);
    }
    
    /**
     * {@inheritDoc}
     */
    public void removeDomainListener(DomainListener listener) {
        m_Listeners.remove(DomainListener.class, listener);
    }

    /**
     * Dispatched a {@code DomainEvent} to all registered {@code DomainListener}s.
     * <p>
     * This methods is for subclasses to use after points have been added to
     * the domain.
     * 
     * @param firstAdded    the first value index added
     * @param lastAdded     the last value index added
     */
    protected void firePointsAdded(int firstAdded, int lastAdded) {
        DomainEvent evt = new DomainEvent(this, firstAdded, lastAdded);
        // getListeners returns an array snapshot, so a listener that removes itself during
        // dispatch does not disturb this loop.
        for(DomainListener listener : m_Listeners.getListeners(DomainListener.class)) {
            listener.domainPointsAdded(evt);
        }
    }
}

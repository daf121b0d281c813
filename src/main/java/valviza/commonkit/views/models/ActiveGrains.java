/*
 * Holds the ordered list of active grains and tells registered ActiveGrainListener objects when it
 * is replaced by a different list. setGrain funnels into setGrains, which compares the old and new
 * lists and fires one ActiveGrainChangedEvent per real change. The queries read the current list,
 * and the ancestor and descendant checks walk the grain tree.
 */
package valviza.commonkit.views.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.event.EventListenerList;

import valviza.commonkit.models.Grain;

public class ActiveGrains {
    private List<Grain> m_ActiveGrains = new ArrayList<Grain>();
    private EventListenerList m_ActiveGrainListenerList = new EventListenerList();
    
    public int count() {
        return m_ActiveGrains.size();
    }
    
    /**
     * Returns the live internal list, which is the very list last passed to setGrains, so callers
     * share it.
     */
    public List<Grain> getGrainList() {
        return m_ActiveGrains;
    }
    
    public Grain first() {
        return m_ActiveGrains.isEmpty() ? null : m_ActiveGrains.get(0);
    }
    
    public boolean isActive(Grain g) {
        return m_ActiveGrains.contains(g);
    }
    
    /**
     * Tests if a grain or one of its ancestors is active
     */
    public boolean isActiveOrHasActiveAncestor(Grain g) {
        Set<Grain> active = new HashSet<Grain>(m_ActiveGrains);
        Grain grain = g;
        while(grain != null) { // check this grain and all its ancestors
            if(active.contains(grain)) return true;
            
            // The climb stops at the first parent that is not a Grain, so a grain with no Grain
            // parent checks only itself and a null g returns false.
            if(grain.getParent() instanceof Grain) 
                grain = (Grain) grain.getParent();
            else
                grain = null;
        }
        return false;
    }
    
    /**
     * Tests if a grain or one of its descendants is active.
     */
    public boolean isActiveOrHasActiveDescendant(Grain g) {
        if(g == null) return false;
        
        Set<Grain> active = new HashSet<Grain>(m_ActiveGrains);
        if(active.contains(g))
            return true;
        
        Enumeration<Grain> descendents = g.preorderEnumeration();
        while(descendents.hasMoreElements()) {
            if(active.contains(descendents.nextElement())) return true;
        }
        return false;
    }
    
    /**
     * Changes the active grain.
     */
    public void setGrain(Grain g) {
        if(g == null)
            setGrains(null);
        else
            setGrains(Collections.singletonList(g));
    }
    
    public void setGrains(List<Grain> selectedGrains) {
        if(selectedGrains == null) 
            selectedGrains = new ArrayList<Grain>();
        
        // List equality is order sensitive, so the same grains in a new order still count as a
        // change. Null was mapped to an empty list, so clearing fires only when something was
        // active.
        if(!m_ActiveGrains.equals(selectedGrains)) {
            List<Grain> oldActiveGrains = m_ActiveGrains;
            // The caller's list itself is kept, not a copy; after setGrain it is an immutable
            // singleton list.
            m_ActiveGrains = selectedGrains;
            
            fireActiveGrainChanged(oldActiveGrains, m_ActiveGrains);
        }
    }
    
    /**
     * Add listener that will be notified when the set of active grains changes.
     * <br>
     * @param l the listener
     */
    public void addActiveGrainListener(ActiveGrainListener l) {
        m_ActiveGrainListenerList.add(ActiveGrainListener.class,l);
    }

    /**
     * Remove a listener.
     * <br>
     * @param l the listener
     */
    public void removeActiveGrainListener(ActiveGrainListener l) {
        m_ActiveGrainListenerList.remove(ActiveGrainListener.class,l);
    }
    
    protected void fireActiveGrainChanged(List<Grain> oldGrains,  List<Grain> newGrains) {
        ActiveGrainChangedEvent evt = new ActiveGrainChangedEvent(this, oldGrains, newGrains);
        Object[] listeners = m_ActiveGrainListenerList.getListenerList();
        // The listener array holds class and listener pairs, so the loop steps by two from the
        // last pair and calls listeners in reverse order of registration.
        for(int i=listeners.length-2; i>=0; i-=2) {
            if(listeners[i]==ActiveGrainListener.class) {
                ((ActiveGrainListener)listeners[i+1]).activeGrainChanged(evt);
            }
        }
    }
}

/*
 * Event object carrying the active grain lists from before and after a change, which ActiveGrains
 * passes to each registered ActiveGrainListener.
 */
package valviza.commonkit.views.models;

import java.util.EventObject;
import java.util.List;

import valviza.commonkit.models.Grain;

public class ActiveGrainChangedEvent extends EventObject {
    private List<Grain> m_NewGrains;
    private List<Grain> m_OldGrains;

    /**
     * Both lists are stored as given, not copied.
     */
    public ActiveGrainChangedEvent(Object source, List<Grain> oldGrains, List<Grain> newGrains) {
        super(source);
        
        m_OldGrains = oldGrains;
        m_NewGrains = newGrains;
    }

    public List<Grain> getOldActiveGrains() {
        return m_OldGrains;
    }

    public List<Grain> getNewActiveGrains() {
        return m_NewGrains;
    }
}

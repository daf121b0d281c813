package valviza.flowsheeting.event;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import valviza.flowsheeting.FlowsheetUI;
import valviza.flowsheeting.FsElement;

public class FlowsheetUISelectionEvent
    extends FlowsheetUIEvent {

    private Collection<FsElement> m_OldSelection;
    
    private Collection<FsElement> m_NewSelection;
    
    public FlowsheetUISelectionEvent(FlowsheetUI flowsheetUISource, Collection<FsElement> oldSelection, Collection<FsElement> newSelection) {

        super(flowsheetUISource);
        
        // Both selections are copied into unmodifiable snapshots. Later changes to the UI
        // selection do not alter what listeners see, and listeners cannot modify it. A null
        // collection throws here.
        m_OldSelection = Collections.unmodifiableCollection(new ArrayList<FsElement>(oldSelection));
        m_NewSelection = Collections.unmodifiableCollection(new ArrayList<FsElement>(newSelection));
    }

    /**
     * Return the list of selected elements before the change of selection.
     * 
     * @return Collection of FsElements selected before the change in selection.
     */
    public Collection<FsElement> getOldSelection() {
        return m_OldSelection;
    }

    /**
     * Return the list of selected elements after the change of selection.
     * 
     * @return Collection of FsElements selected after the change in selection.
     */
    public Collection<FsElement> getNewSelection() {
        return m_NewSelection;
    }

}

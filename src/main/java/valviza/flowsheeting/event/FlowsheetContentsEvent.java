package valviza.flowsheeting.event;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import valviza.flowsheeting.Flowsheet;
import valviza.flowsheeting.FsElement;

/**
 * Event fired to signal that a flowsheet's contents have changed.
 */
public class FlowsheetContentsEvent extends FlowsheetEvent {

    /**
     * Each collection is a private unmodifiable snapshot taken at construction, so later edits to
     * the caller's collections do not reach listeners. The elements themselves are shared, not
     * copied.
     */
    private Collection<FsElement> m_Added;
    private Collection<FsElement> m_Removed;
    private Collection<FsElement> m_Changed;

    /**
     * Creates a new instance of FlowsheetContentsEvent
     *
     * @param flowsheet The flowsheet for which the contents have changed.
     * @param added The elements that have been added to the flowsheet.
     * @param removed The elements that have been removed from the flowsheet.
     * @param changed The elements that have been changed on the flowsheet.
     */
    public FlowsheetContentsEvent(Flowsheet flowsheet,
            Collection<? extends FsElement> added,
            Collection<? extends FsElement> removed,
            Collection<? extends FsElement> changed) {
        super(flowsheet);
        // A null argument throws NullPointerException here; pass an empty collection when nothing
        // changed. Order and duplicates are kept as given.
        this.m_Added = Collections.unmodifiableCollection(new ArrayList<FsElement>(added));
        this.m_Removed = Collections.unmodifiableCollection(new ArrayList<FsElement>(removed));
        this.m_Changed = Collections.unmodifiableCollection(new ArrayList<FsElement>(changed));
    }

    /**
     * Gets the elements added to the flowsheet.
     *
     * @return Collection of items added to the flowsheet.
     */
    public Collection<FsElement> getElementsAdded() {
        return m_Added;
    }

    /**
     * Gets the elements removed from the flowsheet.
     *
     * @return Collection of items removed from the flowsheet.
     */
    public Collection<FsElement> getElementsRemoved() {
        return m_Removed;
    }

    /**
     * Gets the elements changed on the flowsheet.
     *
     * @return Collection of items changed on the flowsheet.
     */
    public Collection<FsElement> getElementsChanged() {
        return m_Changed;
    }
}

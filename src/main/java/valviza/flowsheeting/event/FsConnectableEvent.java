package valviza.flowsheeting.event;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;

import valviza.flowsheeting.FsConnectable;
import valviza.flowsheeting.FsPort;

/**
 * Event fired to signal that an FsConnectable has added or removed ports.
 *
 * @see FsConnectable
 * @see FsPort
 */
public class FsConnectableEvent extends EventObject {

    /**
     * Both are unmodifiable snapshots, so edits to the caller's collections after construction do
     * not reach listeners. The FsPort objects are shared.
     */
    private Collection<FsPort> m_Added;
    private Collection<FsPort> m_Removed;

    /**
     * Creates a new instance of FsConnectableEvent
     *
     * @param connectable the object that was modified.
     * @param added the ports that were added to the object.
     * @param removed the ports that were removed from the object.
     */
    public FsConnectableEvent(FsConnectable connectable,
            Collection<FsPort> added,
            Collection<FsPort> removed) {
        super(connectable);
        // Null for either argument throws NullPointerException; pass an empty collection when
        // nothing was added or removed.
        this.m_Added = Collections.unmodifiableCollection(new ArrayList<FsPort>(added));
        this.m_Removed = Collections.unmodifiableCollection(new ArrayList<FsPort>(removed));
    }

    /**
     * Gets the ports added to the connectable. This collection will be
     * unmodifiable.
     *
     * @return Collection of items added to the connectable.
     */
    public Collection<FsPort> getPortsAdded() {
        return m_Added;
    }

    /**
     * Gets the ports removed from the connectable.  This collection will be
     * unmodifiable.
     *
     * @return Collection of items removed from the connectable.
     */
    public Collection<FsPort> getPortsRemoved() {
        return m_Removed;
    }
}

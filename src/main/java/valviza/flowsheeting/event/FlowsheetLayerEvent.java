package valviza.flowsheeting.event;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import valviza.flowsheeting.Flowsheet;
import valviza.flowsheeting.FsLayer;
import valviza.flowsheeting.FsNode;

/**
 * Event to track when flowsheet layers change.
 */
public class FlowsheetLayerEvent extends FlowsheetEvent {

    /**
     * This is an unmodifiable snapshot of the caller's collection. The LayerChange objects inside
     * it are shared, not copied.
     */
    private Collection<LayerChange> m_Changes;

    /**
     * Constructs a new FlowsheetLayerEvent.
     *
     * <p> The changes collection contains entries describing a change from one
     * layer to another, either of which may be null to indicate creation or
     * deletion of a layer.</p>
     *
     * @param flowsheet the flowsheet for which the layer changed.
     * @param changes the list of changes for the flowsheet.
     */
    public FlowsheetLayerEvent(Flowsheet flowsheet, Collection<LayerChange> changes) {
        super(flowsheet);
        // A null collection throws NullPointerException here. The order of the changes is kept.
        m_Changes = Collections.unmodifiableCollection(new ArrayList<>(changes));
    }

    /**
     * Gets the entire list of changes to layers on the flowsheet.
     *
     * @return the list of changes.
     */
    public Collection<LayerChange> getAllChanges() {
        return m_Changes;
    }

    /**
     * The type of a layer change.
     */
    public static enum LayerChangeType {

        /**
         * Layer was added.
         */
        ADDED,
        /**
         * Layer was removed.
         */
        REMOVED,
        /**
         * Layer was altered.
         */
        CHANGED,
        /**
         * Node layers were reassigned.
         */
        ASSIGNED
    }

    /**
     * Utility class to track a single layer change. Includes the previous layer
     * and the new layer.
     */
    public static class LayerChange {

        private FsLayer m_OldLayer;
        private FsLayer m_NewLayer;
        private List<FsNode> m_Nodes;

        /**
         * Instantiates a new layer change record.
         *
         * @param oldLayer the old layer the nodes were on.
         * @param newLayer the new layer the nodes are now on. If null, indicates
         * that the layer was deleted.
         * @param nodes the list of nodes that were assigned.
         */
        public LayerChange(FsLayer oldLayer, FsLayer newLayer, List<FsNode> nodes) {
            m_OldLayer = oldLayer;
            m_NewLayer = newLayer;
            // The node list is kept by reference, so later edits by the caller show through
            // getNodes.
            m_Nodes = nodes;
        }

        /**
         * Gets the change type for this layer change.
         *
         * @return the change type specified.
         */
        public LayerChangeType getChangeType() {
            // The order of the tests matters. A non-null node list means ASSIGNED whatever the
            // layers are, and a null old layer means ADDED even when the new layer is also null.
            // For example, (null, L, null) is ADDED, (L, null, null) is REMOVED, and (L, M, empty
            // list) is ASSIGNED.
            if (m_Nodes != null) {
                return LayerChangeType.ASSIGNED;
            } else if (m_OldLayer == null) {
                return LayerChangeType.ADDED;
            } else if (m_NewLayer == null) {
                return LayerChangeType.REMOVED;
            } else {
                return LayerChangeType.CHANGED;
            }
        }

        /**
         * Gets the layer the node was on previously.
         *
         * @return the old layer.
         */
        public FsLayer getOldLayer() {
            return m_OldLayer;
        }

        /**
         * Gets the layer the node is now on.
         *
         * @return the new layer.
         */
        public FsLayer getNewLayer() {
            return m_NewLayer;
        }

        /**
         * Gets a list of nodes that may have changed layers.
         *
         * @return a list of nodes that may have changed layers.
         */
        public List<FsNode> getNodes() {
            return m_Nodes;
        }
    }
}

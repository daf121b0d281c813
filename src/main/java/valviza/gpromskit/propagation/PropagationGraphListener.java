package valviza.gpromskit.propagation;

import java.util.EventListener;

/**
 * A subscriber that listens for changes to a propagation graph data structure.
 */
public interface PropagationGraphListener extends EventListener {

    /**
     * Indicates that propagation graph, represented by the event parameter, changed in some way.
     * Among the possible changes that may have occurred are:
     * <ul><li> nodes and edges were updated in response to an assignment of the model/process represented
     * by the graph changing.
     * <li> nodes and edges were deleted in response to an assignment of the model/process represented
     * by the graph being deleted.
     * <li> nodes and edges were added in response to a new assignment being added to the underlying model/process
     * represented by the graph.</ul>
     * In response to this event, the listener can inspect the affected nodes and edges of the graph
     * and decide how to handle the change.
     */
    void propagationGraphChanged( PropagationGraphEvent event);
}

package valviza.gpromskit.propagation;

import java.util.EventObject;

/**
 * Event object representing some change to a propagation graph data structure.
 */
public class PropagationGraphEvent extends EventObject {

    /**
     * @see EventObject
     * @return the object on which the Event initially occurred.
     */
    @Override public PropagationGraph getSource() { return (PropagationGraph)super.getSource(); }

    /// ------------------------------- Internals ------------------------------ ///

    public PropagationGraphEvent( PropagationGraph source)
    {
        // EventObject rejects a null source with IllegalArgumentException. getSource relies on the
        // source being a PropagationGraph.
        super( source);
    }
}

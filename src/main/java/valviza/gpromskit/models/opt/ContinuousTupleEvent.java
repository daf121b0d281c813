package valviza.gpromskit.models.opt;

import java.util.EventObject;

/**
 * Event fired when something in a <code>ContinuousTuple</code> has been
 * changed.
 *
 */
public class ContinuousTupleEvent extends EventObject {

    /**
     * Creates a new instance of <code>ContinuousTupleEvent</code>.
     *
     * @param source        the tuple that fired the event
     */
    public ContinuousTupleEvent(ContinuousTuple source) {
        // The source is typed as ContinuousTuple so that getTuple can cast it back.
        super(source);
    }

    /**
     * Returns the tuple that fired this event.
     *
     * @return              the tuple which fired the event
     */
    public ContinuousTuple getTuple() {
        // The cast holds because the only constructor takes a ContinuousTuple.
        return (ContinuousTuple)getSource();
    }

}

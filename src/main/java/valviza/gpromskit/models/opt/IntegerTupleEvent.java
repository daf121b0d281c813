package valviza.gpromskit.models.opt;

import java.util.EventObject;

/**
 * An event that holds a reference to an IntegerTuple that has changed.
 */
public class IntegerTupleEvent extends EventObject {

    
    /** 
     * Constructor
     * 
     * @param source the tuple
     */
    public IntegerTupleEvent(IntegerTuple source) {
        super(source);
    }

    /**
     * Get the tuple
     * 
     * @return the tuple
     */
    public IntegerTuple getTuple() {
        // The cast holds because the only constructor accepts an IntegerTuple as source.
        return (IntegerTuple)getSource();
    }
}
// EOF

package valviza.gpromskit.models.opt;

import java.util.EventListener;

/**
 * A listener interface for IntegerTupleEvents.
 */
public interface IntegerTupleListener extends EventListener {
    
    /**
     * The fixed value changed.
     * 
     * @param evt triggering event.
     */
    public void fixedValueChanged(IntegerTupleEvent evt);
    
    /**
     * The initial value changed.
     * 
     * @param evt triggering event.
     */
    public void initialValueChanged(IntegerTupleEvent evt);
    
    /**
     * The lower value changed.
     * 
     * @param evt triggering event.
     */
    public void lowerValueChanged(IntegerTupleEvent evt);
    
    /**
     * The upper value changed.
     * 
     * @param evt triggering event.
     */    
    public void upperValueChanged(IntegerTupleEvent evt);
}
// EOF

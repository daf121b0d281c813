package valviza.gpromskit.models.opt;

import java.util.EventListener;

/**
 * Listener for changes to <code>ContinuousTuple</code> instances.
 *
 */
public interface ContinuousTupleListener extends EventListener {

    /**
     * Fired when the continuous tuple has had its fixed flag changed.
     *
     * @param evt           the <code>ContinuousTupleEvent</code>
     */
    public void fixedValueChanged(ContinuousTupleEvent evt);

    /**
     * Fired when the continuous tuple has had its initial value changed.
     *
     * @param evt           the <code>ContinuousTupleEvent</code>
     */
    public void initialValueChanged(ContinuousTupleEvent evt);

    /**
     * Fired when the continuous tuple has had its lower bound changed.
     *
     * @param evt           the <code>ContinuousTupleEvent</code>
     */
    public void lowerValueChanged(ContinuousTupleEvent evt);

    /**
     * Fired when the continuous tuple has had its upper bound changed.
     *
     * @param evt           the <code>ContinuousTupleEvent</code>
     */
    public void upperValueChanged(ContinuousTupleEvent evt);

}

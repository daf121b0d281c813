package valviza.gpromskit.models.opt;

import java.util.EventObject;

/**
 * Event fired when an <code>EnumeratedValues</code> has been updated.
 *
 */
public class EnumeratedValueEvent extends EventObject {

    /**
     * Creates a new instance of <code>EnumeratedValueEvent</code>.
     *
     * @param source        the fired object
     */
    public EnumeratedValueEvent(EnumeratedValues source) {
        // The source is typed as EnumeratedValues so that getEnum can cast it back.
        super(source);
    }

    /**
     * Returns the <code>EnumeratedValues</code> which was updated.
     *
     * @return              the enum which was fired
     */
    public EnumeratedValues getEnum() {
        // The cast holds because the only constructor takes an EnumeratedValues.
        return (EnumeratedValues)getSource();
    }

}

package valviza.common.swing.palette;

import java.util.EventObject;

/**
 * Base for item events. The source is always the PaletteItem, since the constructor accepts
 * nothing else.
 */
public abstract class AbstractPaletteItemEvent extends EventObject {

    public AbstractPaletteItemEvent(PaletteItem src) {
        super(src);
    }

    public PaletteItem getPaletteItem() {
        // Source must be instance of PaletteItem, by requirement of
        // this class.
        return PaletteItem.class.cast(getSource());
    }
}

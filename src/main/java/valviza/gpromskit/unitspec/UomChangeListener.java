package valviza.gpromskit.unitspec;

import valviza.commonkit.models.metrology.UomChoice;

/**
 * Implement this listener in order to get notified when the client of a
 * {@code UomEditor} changes the selection.
 */
interface UomChangeListener {
    /**
     * This is called when the user changes the selected unit.
     * 
     * @param uom the new selection; not null
     */
    void uomChanged(UomChoice uom);
}

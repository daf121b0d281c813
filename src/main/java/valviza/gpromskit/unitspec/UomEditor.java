package valviza.gpromskit.unitspec;

import com.google.common.collect.ImmutableList;

import javax.annotation.Nullable;
import javax.swing.JComponent;

import valviza.commonkit.models.metrology.UomChoice;
import valviza.util.Problem;

/**
 * This editor can be used for editing the units of a scalar value.
 */
interface UomEditor {

    /** 
     * Get the component for this editor which can be added to the user interface
     * (e.g. a {@code JComboBox}).
     * <p>
     * Can return the same component every time (to allow state) or a new component.
     * Adding the component to the user interface may imply ownership of the 
     * component and so subsequent accesses may return a different component.
     * 
     * @return the component for this editor
     */
    JComponent getEditor();

    /** 
     * Add a listener which will be notified when the user changes the units.
     * @param listener the listener; not null
     */
    void addListener(UomChangeListener listener);

    /**
     * Gets the currently selected unit in this editor. Returns {@code null} if
     * there is no selection.
     * @return the currently selected unit; or null
     */
    @Nullable UomChoice getSelectedUom();

    /**
     * Sets the selected unit in the unit editor. If this is not one of the items
     * in the editor it is added at the bottom.
     * <p>
     * If the uom is null then the unit selection is cleared.
     * @param uom the uom to select; or null
     */
    void setSelectedUom(UomChoice uom);

    /**
     * Clear the selection.
     */
    void setToDifferent();

    /**
     * Indicate that problem state related to this units editor has changed.
     * <p>
     * This will only be called with errors or info; never with warning, ignore or
     * indifferent.
     * @param problems the new problems; not null, empty if no problem
     */
    void setProblems(ImmutableList<Problem> problems);
}

/*
 * Placeholder UoM editor whose component is an empty label. Only getEditor works. Every other
 * UomEditor method, including setProblems, setSelectedUom and setToDifferent, throws
 * UnsupportedOperationException, so callers must not route unit selection, listeners or problem
 * display to this editor.
 */
package valviza.gpromskit.unitspec;

import com.google.common.collect.ImmutableList;

import javax.annotation.concurrent.Immutable;
import javax.swing.JLabel;

import valviza.commonkit.models.metrology.UomChoice;
import valviza.util.Problem;

/**
 * A doNothing UOM Editor when UOMs do not matter in the selected result.
 */
@Immutable
class BlankUomEditor implements UomEditor {
    private final JLabel m_UnitsEditor;


    public BlankUomEditor() {
        m_UnitsEditor = new JLabel();
    }


    @Override
    public JLabel getEditor() {
        return m_UnitsEditor;
    }


    @Override
    public void addListener(UomChangeListener listener) {
        // The listener is not stored; the call fails instead of silently ignoring it.
        throw new UnsupportedOperationException();
    }


    @Override
    public UomChoice getSelectedUom() {
        throw new UnsupportedOperationException();
    }


    @Override
    public void setSelectedUom(UomChoice uom) {
        throw new UnsupportedOperationException();
    }


    @Override
    public void setToDifferent() {
        throw new UnsupportedOperationException();
    }


    @Override
    public void setProblems(ImmutableList<Problem> problems) {
        throw new UnsupportedOperationException();
    }
}

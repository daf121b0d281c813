package valviza.casekit.exporttocsv;

import com.valviza.swing.GenericTableCellEditor;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;

import valviza.casekit.models.Domain;
import valviza.util.gui.PSETextFieldCellEditor;

/**
 * Cell editor that accepts only a comma-separated list of ranges valid on the given domain, and
 * returns that list in normalized form.
 */
public class ValueRangeCellEditor extends DefaultCellEditor {

    /**
     * Marker text that is passed through unparsed, but only when it was also the value at the
     * start of editing.
     */
    public static final String DIFFERENT = "<different>";

    private String m_ReturnValue;

    /** the value at the start of editing */
    private String m_InitialValue;

    private Domain m_Domain;

    public ValueRangeCellEditor(Domain domain) {
        super(new PSETextFieldCellEditor());
        m_Domain = domain;
    }

    @Override
    public boolean stopCellEditing() {

        String s = (String)super.getCellEditorValue();

        if (s == null) {
            s = "";
        }

        try {
            if (DIFFERENT.equals(m_InitialValue) && DIFFERENT.equals(s)) {
                m_ReturnValue = DIFFERENT;
            } else {
                // Parsing and reprinting normalizes the text, so edits that only change spacing
                // compare equal to the initial value.
                m_ReturnValue = new ValueRangeList(s, m_Domain).toString();
            }

            // only actually stop editing if the field has a different value

            if (!m_ReturnValue.equals(m_InitialValue)) {
                return super.stopCellEditing();
            }

            // Value unchanged: end editing without reporting a change

            super.cancelCellEditing();
            // Returning true lets the table close the editor, while cancelling reports no edit.
            return true;

        } catch (final BadRangeException ex) {
            // Mark the editor as holding an invalid value
            GenericTableCellEditor.setEditorBorder(getComponent(), true);
            // Returning false keeps the editor open so the text can be corrected.
            return false;
        }
    }

    /**
     * Raw text as typed, before validation; getCellEditorValue returns only the normalized result.
     */
    public String getSuperValue() {
        return (String)super.getCellEditorValue();
    }

    @Override
    public Object getCellEditorValue() {
        return m_ReturnValue;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 int row,
                                                 int column) {

        m_InitialValue = (String)value;
        // Reset so that a result from an earlier edit is never reported for this cell.
        m_ReturnValue = null;

        // Clear any border that might have been set up by stopCellEditing

        GenericTableCellEditor.setEditorBorder(getComponent(), false);

        return super.getTableCellEditorComponent(table, value, isSelected, row, column);
    }
}

/*
 * Lays out label and combo pairs as a two-column grid, one row of preferred height per pair.
 * setRows replaces the stored rows and rebuilds the layout. setEnabled and setForeground push the
 * panel's enabled state to every combo and its foreground colour to every label, so callers change
 * the panel rather than each row.
 */
package valviza.gpromskit.unitspec;

import info.clearthought.layout.TableLayout;

import java.awt.Color;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import valviza.util.gui.DialogUtilities;

/**
 * Configuration panel for selecting which subgroup option is used for each PMAChoiceGroup.
 * All rows are equally spaced out on a grid.
 */
public class ConfigurationPanel extends JPanel {
    
    private static final int GAP = 4;
    
    /**
     * Holds the label shown in column 0 and the combo shown in column 1 of one row.
     */
    static final class EditorRowData {
        
        public final JComboBox selector;
        public final JLabel label;
        
        public EditorRowData(JLabel label, JComboBox selector) {
            this.label = label;
            this.selector = selector;
        }
    }
    
    private List<EditorRowData> m_EditorRows = new LinkedList<>();
    
    public ConfigurationPanel() {
        // Starts with two preferred-width columns and no rows; initControls inserts one row per
        // entry.
        super(new TableLayout(new double[][] {{TableLayout.PREFERRED, TableLayout.PREFERRED}, {}}));
        getLayout().setHGap(GAP);
        getLayout().setVGap(GAP);
        DialogUtilities.insetBorder(this, GAP, 0, GAP, 0);
        initControls();
    }
    
    @Override
    public final TableLayout getLayout() {
        return (TableLayout) super.getLayout();
    }
    
    private void initControls() {
        removeAll();
        // Deletes rows from the last one down so each index stays valid while the row count
        // shrinks.
        while (getLayout().getNumRow() > 0) {
            getLayout().deleteRow(getLayout().getNumRow() - 1);
        }
        
        Iterator<EditorRowData> ii = m_EditorRows.iterator();
        if (!ii.hasNext()) {
            return;
        }
        
        int count = 0;
        while (ii.hasNext()) {
            getLayout().insertRow(getLayout().getNumRow(), TableLayout.PREFERRED);
            EditorRowData rowData = ii.next();
            // Constraint strings are "column, row", so the third entry goes to "0, 2" and "1, 2".
            add(rowData.label, "0, " + count);
            add(rowData.selector, "1, " + count);
            count++;
        }
        
        revalidate();
        repaint();
    }
    
    // Package private:
    
    void setRows(List<EditorRowData> editorRowData) {
        m_EditorRows.clear();
        m_EditorRows.addAll(editorRowData);
        
        for (EditorRowData er: editorRowData) {
            er.selector.setEnabled(isEnabled());
        }
        
        initControls();
        updateEditorRows();
    }
    
    //  Overidden JPanel Methods:
    
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateEditorRows();
    }
    
    @Override
    public void setForeground(Color foreground) {
        super.setForeground(foreground);
        updateEditorRows();
    }
    
    private void updateEditorRows() {
        // setEnabled and setForeground can run from the JPanel constructor before the field
        // initializer assigns m_EditorRows, so the list is still null then.
        if (m_EditorRows == null) {
            return;
        }
        
        boolean enabled = isEnabled();
        for (EditorRowData er : m_EditorRows) {
            er.selector.setEnabled(enabled);
        }
        
        Color fg = super.getForeground();
        for (EditorRowData er : m_EditorRows) {
            er.label.setForeground(fg);
        }
    }

    /**
     * @return the m_EditorRows
     */
    public List<EditorRowData> getEditorRows() {
        // Returns the live list rather than a copy; changes made through it reach updateEditorRows
        // but are not laid out until setRows runs again.
        return m_EditorRows;
    }
}

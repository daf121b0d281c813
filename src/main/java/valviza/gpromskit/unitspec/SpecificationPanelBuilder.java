/*
 * Builds a specification panel row by row on a seven-column table layout. Each add call appends
 * one preferred-height row at the bottom and places components in it by column index, so rows
 * appear in call order. Two flags record whether an attribute row or a subgroup row was added,
 * letting the caller choose the panel's top label afterwards. Callers add the top label row first
 * so that it sits above everything else.
 */
package valviza.gpromskit.unitspec;

import info.clearthought.layout.TableLayout;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

import valviza.util.gui.DialogUtilities;
import valviza.util.gui.TableLayoutPanel;

public class SpecificationPanelBuilder {
        
    private final TableLayoutPanel m_Panel;
    
    /**
     * Only attribute rows set m_HasValues, while subgroup combo rows also set m_HasContent, so
     * hasValues true always implies hasContent true.
     */
    private boolean m_HasValues = false;
    private boolean m_HasContent = false;
    
    public static final double[][] LAYOUT = {
        {
            8,          // 0: left gutter
            TableLayout.PREFERRED, // 1: "Include?" checkbox
            TableLayout.PREFERRED, // 2: label
            8,          // 3: gutter
            TableLayout.FILL, // 4: editor
            8,          // 5: gutter
            TableLayout.PREFERRED, // 6: UOM editor
        },
        // Rows
        {
            // none - added dynamically
        },
    };
    
    /**
     * Seven column widths, so spanning rows reach from column 0 to column 6.
     */
    public static final int NUM_COLS = LAYOUT[0].length;
    
    
    public SpecificationPanelBuilder() {
        this(0, 4);
    }
    
    public SpecificationPanelBuilder(int hgap, int vgap) {
        m_Panel = new TableLayoutPanel(LAYOUT, hgap, vgap);
        DialogUtilities.insetBorder(m_Panel);
    }
    
    
    private TableLayout getLayout() {
        return m_Panel.getLayout();
    }
    
    public TableLayoutPanel getPanel() {
        return m_Panel;
    }
    
    public void addSpanningRow(JComponent component) {
        int row = insertRow();

        // With the next free row at 2, the constraint is "0,2,6,2,f,t": it spans all columns,
        // fills horizontally and aligns to the top.
        m_Panel.add(component, "0," + row + ","
                + (NUM_COLS-1)
                + "," + row + ",f,t");
    }
    
    public void addLeftJustifiedRow(JComponent component) {
        int row = insertRow();
        
        // Same span as a spanning row, but "l" keeps the component at its preferred width against
        // the left edge.
        m_Panel.add(component, "0," + row + ","
  		               + (NUM_COLS-1)
                       + "," + row + ",l,t");
    }

    public void addPMARow(SpecificationPanelElement element) {
        int row = insertRow();
        
        m_Panel.add(element.getIncludeCheckbox(),               "1," + row +   ",l,t");
        m_Panel.add(element.getPMALabel(),                      "2," + row +   ",l,t");
        m_Panel.add(element.getEditor().getValueEditor(),           "4," + row +   ",l,t");
        // The unit editor fills its column and is centred vertically, unlike the top-aligned cells
        // beside it.
        m_Panel.add(element.getEditor().getUomEditor().getEditor(), "6," + row +   ",f,c");
        
        m_HasContent = true;
        m_HasValues = true;
    }
    
    private int insertRow() {
        // The new row's index is the current row count: with 3 rows it becomes index 3, so it is
        // always appended last.
        int row = getLayout().getNumRow();
        getLayout().insertRow(row, TableLayout.PREFERRED);
        return row;
    }
    
    
    public void addSubgroupCombo(JComboBox subgroupCombo) {
        int row = insertRow();

        // The combo's model must be a SubgroupModel, or this cast throws ClassCastException.
        String labelText = ((SubgroupModel) subgroupCombo.getModel()).getLabel();
        JLabel label = new JLabel(labelText);
        DialogUtilities.insetBorder(label, 4, 8, 0, 0);
        m_Panel.add(label, "2," + row + ",l,t");

        m_Panel.add(subgroupCombo, "4," + row + ",f,t");

        m_HasContent = true;
    }

    public boolean hasValues() {
        return m_HasValues;
    }

    public boolean hasContent() {
        return m_HasContent;
    }
    
}

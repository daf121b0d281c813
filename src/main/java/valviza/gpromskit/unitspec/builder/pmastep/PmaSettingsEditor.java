package valviza.gpromskit.unitspec.builder.pmastep;

import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.valviza.swing.table.PSETable;

import info.clearthought.layout.TableLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.unitspec.PublicModelAttributes;
import valviza.gpromskit.unitspec.ReadableUms;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.gpromskit.unitspec.gen.SelectorType;
import valviza.gpromskit.unitspec.gen.Value;
import valviza.gpromskit.unitspec.gen.types.Alignment;
import valviza.gpromskit.util.PathUtilities;
import valviza.util.Debug;
import valviza.util.ErrorService;

/**
 * Allows editing of the user-configurable settings for a single PMA.
 */
public class PmaSettingsEditor extends JPanel implements ChangeListener, ActionListener, DocumentListener {
    /**
     * Valid alignment values.
     */
    private static final Object[] ALIGNMENTS = { Alignment.LEFT, Alignment.RIGHT, Alignment.CENTRE };

    /**
     * Default PMA width.
     */
    private static final Integer DEFAULT_PMA_WIDTH = 8;
    
    /**
     * The row of the editor in which the transpose table checkbox should be shown.
     */
    private static final int TRANSPOSE_TABLE_ROW = 2;

    /**
     * The unit spec.
     */
    private final ReadableUms m_UMS;
    
    /**
     * The model entity for the unit spec. 
     */
    private final ModelEntity m_ModelEntity;

    /**
     * The PMA being edited.
     */
    private PublicModelAttribute m_PMA = null;

    /**
     * Guard variable that indicates, if true, that we're updating the editor and that changes in
     * values should not be propagated back to the PMA.
     */
    private boolean m_Updating = false;

    /**
     * The name of the PMA.
     */
    private JTextField m_Name = new JTextField(20);

    /**
     * Number model controlling the PMA's width.
     */
    private SpinnerNumberModel m_Width = new SpinnerNumberModel(8, 1, 30, 1);

    /**
     * GUI component for the PMA width.
     */
    private JSpinner m_WidthControl = new JSpinner(m_Width);

    /**
     * Combo box for alignment.
     */
    private JComboBox m_Alignment = new JComboBox(ALIGNMENTS);

    /**
     * Description.
     */
    private JTextArea m_Description = new JTextArea(3, 20);
    
    /**
     * The transpose table checkbox.
     */
    private JCheckBox m_TransposeTable = new JCheckBox("Transpose table");
    
    /**
     * Table showing the selector of the PMA if the PMA has a selector, null otherwise.
     */
    private JScrollPane m_SelectorPane = null;
    
    /**
     * Flag that indicates whether or not the transpose table checkbox is currently shown.
     */
    private boolean m_TransposeCheckboxShown = false;

    /**
     * Constructor.
     *
     * @param ums          The unit spec.
     * @param modelEntity  The model entity for the unit spec.
     */
    public PmaSettingsEditor(ReadableUms ums, ModelEntity modelEntity) {
        m_UMS = ums;
        m_ModelEntity = modelEntity;
        m_Name.getDocument().addDocumentListener(this);
        m_Width.addChangeListener(this);
        m_Alignment.addActionListener(this);
        m_Description.getDocument().addDocumentListener(this);
        m_TransposeTable.addActionListener(this);
        m_Description.setLineWrap(true);
        m_Description.setWrapStyleWord(true);

        JScrollPane descPane = new JScrollPane(m_Description);
        descPane.setBorder(BorderFactory.createTitledBorder("Description"));

        layoutComponents(descPane);

        setEnabled(false);
    }

    /**
     * Lay out the editor's components.
     * 
     * @param descPane  The description pane already laid out as a scroll pane.
     */
    private void layoutComponents(JScrollPane descPane) {
        double layout[][] = { { TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL }, // sizes for columns
                { TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL }, }; // sizes for rows
        TableLayout tableLayout = new TableLayout(layout);
        tableLayout.setHGap(6);
        tableLayout.setVGap(6);

        setLayout(tableLayout);

        add(new JLabel("Name"), "0, 0");
        add(m_Name, "1, 0, 3, 0");

        add(new JLabel("Field width"), "0, 1");
        add(m_WidthControl, "1, 1");

        add(new JLabel("Field alignment"), "2, 1");
        add(m_Alignment, "3, 1");
        
        add(descPane, "0, 2, 4, 2");
    }
    
    /**
     * Update the editor to edit the specified PMA.
     *
     * @param pma  The PMA, may be null.
     */
    public void setPMA(PublicModelAttribute pma) {
        // A PMA equal to the current one is ignored, so its controls, transpose row and selector
        // pane are not rebuilt.
        if (Objects.equal(pma, m_PMA)) {
            return;  // Already editing the right PMA
        }
        
        // Filling in the controls fires their listeners. The guard stops those events from writing
        // the shown values back into a PMA, and from reaching errorIfNull while m_PMA is null.
        m_Updating = true;
        try {
            // Enabling only changes when moving between no PMA and some PMA. Switching between two
            // PMAs leaves it as it is.
            if (pma == null) {
                setEnabled(false);
            } else if (m_PMA == null) {
                setEnabled(true);
            }
    
            m_PMA = pma;
    
            if (m_PMA == null) {
                m_Name.setText("");
                m_Description.setText("");
                m_Width.setValue(DEFAULT_PMA_WIDTH);
                updateTableSettings();
                updateSelector();
            } else {
                updateStandardSettings();
                // The transpose row must be settled before the selector pane is rebuilt. The
                // selector pane is always found and placed relative to the last row, so both
                // orders of add and remove leave it directly above the description.
                updateTableSettings();
                updateSelector();
            }
        } finally {
            m_Updating = false;
        }
    }
    
    /**
     * Update the settings for the PMA that are common to all PMAs.
     */
    private void updateStandardSettings() {
        m_Name.setText(m_PMA.getName());

        Alignment align = m_PMA.getAlign();
        m_Alignment.setSelectedItem(align == null ? PublicModelAttributes.DEFAULT_ALIGNMENT : align);

        m_Description.setText(m_PMA.getDescription());

        // The spinner model was built from ints, so the value set here must also be an Integer for
        // the cast in updatePMA to hold.
        if (m_PMA.hasWidth()) {
            m_Width.setValue(m_PMA.getWidth());
        } else {
            m_Width.setValue(DEFAULT_PMA_WIDTH);
        }        
    }
    
    /**
     * Update the sub-editor that sets the transpose table value of the PMA, showing the
     * checkbox if the PMA has less than three dimensions, 
     */
    private void updateTableSettings() {
        if (pmaIsArrayWithLessThanThreeDimensions()) {
            updateTableSettingsFromPMA();
            if (!m_TransposeCheckboxShown) {
                addTransposeCheckbox();
            }
        } else if (m_TransposeCheckboxShown) {
            removeTransposeCheckbox();
        }
    }
    
    /**
     * Determine if {@link #m_PMA} is an array with the dimensionality to warrant the 'transpose table'
     * checkbox being shown.
     *
     * @return true if {@link #m_PMA} is an array with fewer than three dimensions, false otherwise.
     */
    private boolean pmaIsArrayWithLessThanThreeDimensions() {
        if (m_PMA != null) {
            int dimensionCount = PathUtilities.getDimensionCountIfPossible(m_PMA.getID(), m_ModelEntity.getProject(), m_ModelEntity);
            // Only arrays of one or two dimensions get the checkbox. A count of 0 or less hides
            // it.
            return dimensionCount > 0 && dimensionCount < 3;
        }
        return false;
    }
    
    /**
     * Update the transpose table subeditor from the PMA that it is editing.
     */
    private void updateTableSettingsFromPMA() {
        // A PMA with no transpose setting shows as unticked.
        boolean shouldTransposeTable = m_PMA.hasTransposeTable() ? m_PMA.getTransposeTable() : false;
        m_TransposeTable.setSelected(shouldTransposeTable);    
    }
    
    /**
     * Insert the 'transpose table' checkbox to the editor.
     */
    private void addTransposeCheckbox() {
        ((TableLayout)getLayout()).insertRow(TRANSPOSE_TABLE_ROW, TableLayout.PREFERRED);
        // Inserting row 2 moves every row from 2 onwards down one, so the description, and any
        // selector pane, end up below the checkbox.
        add(m_TransposeTable, "0, 2, 1, 2");
        m_TransposeCheckboxShown = true;
    }
    
    /**
     * Remove the 'transpose table' checkbox from the editor.
     */
    private void removeTransposeCheckbox() {
        ((TableLayout)getLayout()).deleteRow(TRANSPOSE_TABLE_ROW);
        remove(m_TransposeTable);        
        m_TransposeCheckboxShown = false;
    }
    
    /**
     * Delete the selector pane display for the previously set PMA and create one 
     * for the new PMA, if applicable.
     */
    private void updateSelector() {
        disposeSelectorPane();
        reconstructSelectorPane();
        
        revalidate();
        repaint();
    }
    
    /**
     * Dispose of the selector table display.
     */
    private void disposeSelectorPane() {
        if (m_SelectorPane != null) {
            remove(m_SelectorPane);
            int selectorPaneRow = getLastRowIndex() - 1;  // -1 as lastRow gives 'description' row
            ((TableLayout)getLayout()).deleteRow(selectorPaneRow);
            m_SelectorPane = null;
        }
    }
    
    /**
     * Get the index of the last row in the layout.
     * 
     * @return The last row in the layout.
     */
    private int getLastRowIndex() {
        return ((TableLayout) getLayout()).getNumRow() - 1;
    }
    
    /**
     * Reconstruct the selector table display if we are currently editing a PMA that 
     * has a selector, or do nothing if we are not.
     */
    private void reconstructSelectorPane() {
        SelectorType selType = resolveSelectorType();
        if (selType != null) {
            TableModel tm = new SelectorTableModel(selType);
            PSETable table = new PSETable(tm);
            table.setColumnSelectionAllowed(false);
            table.getColumnModel().getColumn(0).setPreferredWidth(40);
            table.getColumnModel().getColumn(1).setPreferredWidth(80);
            
            // Set a sensible viewport size
            table.setPreferredScrollableViewportSize(new Dimension(Math.max(m_Description.getWidth()-100, 100), table.getTableHeight(tm.getRowCount())));
            
            m_SelectorPane = new JScrollPane(table);
            m_SelectorPane.setBorder(BorderFactory.createTitledBorder("Selector values"));
            addSelectorPaneBeforeDescription();
        }
    }
    
    /**
     * Resolve the selector type for the PMA that is being edited.
     * 
     * @return  The type of the selector for the PMA, or null if no selector or not PMA.
     */
    private SelectorType resolveSelectorType() {
        String selId = null;
        SelectorType selType = null;  // Only non-null if PMA that we are editing has a selector
        
        if (m_PMA != null) {
            selId = m_PMA.getSelector();
        }
        
        if (selId != null) {
            selType = m_UMS.getSelectorType(selId);
        }
        
        return selType;
    }
    
    /**
     * Add the selector display for the PMA.
     */
    private void addSelectorPaneBeforeDescription() {
        // The description always holds the last row, so the new row at its index goes just above
        // it and pushes the description down one.
        int selectorPaneRow = getLastRowIndex();
        ((TableLayout)getLayout()).insertRow(selectorPaneRow, TableLayout.PREFERRED);
        add(m_SelectorPane, "0, " + selectorPaneRow + ", 4, " + selectorPaneRow);    
    }
    
    /**
     * {@inheritDoc}
     */
    public void actionPerformed(ActionEvent evt) {
        updatePMA(evt.getSource());
    }

    /**
     * {@inheritDoc}
     */
    public void stateChanged(ChangeEvent evt) {
        updatePMA(evt.getSource());
    }

    /**
     * {@inheritDoc}
     */
    public void insertUpdate(DocumentEvent evt) {
        updatePMA(evt.getDocument());
    }

    /**
     * {@inheritDoc}
     */
    public void removeUpdate(DocumentEvent evt) {
        updatePMA(evt.getDocument());
    }

    /**
     * {@inheritDoc}
     */
    public void changedUpdate(DocumentEvent evt) {
        updatePMA(evt.getDocument());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        m_Name.setEditable(enable);
        m_WidthControl.setEnabled(enable);
        m_Alignment.setEnabled(enable);
        m_Description.setEditable(enable);
        m_TransposeTable.setEnabled(enable);
    }
    
    /**
     * Get a list of the components that can be focussed on.
     * 
     * @return  The focusable components.
     */
    public List<JComponent> getFocusableComponents() {
        // The list follows the top-to-bottom order of the editor, with optional rows only when
        // they are shown.
        List<JComponent> components = Lists.newArrayList();
        
        components.add(m_Name);
        components.add(m_WidthControl);
        components.add(m_Alignment);
        if (m_TransposeCheckboxShown) {
            components.add(m_TransposeTable);
        }
        if (m_SelectorPane != null) {
            // The selector table is the scroll pane's view, and it is returned in place of the
            // pane.
            components.add((JComponent)m_SelectorPane.getViewport().getView());
        }
        components.add(m_Description);
        
        return components;
    }

    /**
     * Update the PMA from the GUI controls.
     *
     * @param src  The event source.
     */
    private void updatePMA(Object src) {
        if (m_Updating) {
            return;
        }

        // Every listener goes through here, so no control may fire an event outside setPMA while
        // no PMA is set.
        ErrorService.errorIfNull(m_PMA);

        // Document listeners report the document, not the text component, so the two text fields
        // are matched by their documents.
        if (src == m_Name.getDocument()) {
            m_PMA.setName(m_Name.getText());
        } else if (src == m_Description.getDocument()) {
            m_PMA.setDescription(m_Description.getText());
        } else if (src == m_Width) {
            Integer width = (Integer) m_Width.getValue();
            m_PMA.setWidth(width);
        } else if (src == m_Alignment) {
            m_PMA.setAlign((Alignment) m_Alignment.getSelectedItem());
        } else if (src == m_TransposeTable) {
            m_PMA.setTransposeTable(m_TransposeTable.isSelected());
        } else {
            Debug.warn("Unexpected event from: " + src);
        }
    }
    
    /**
     * Shows a selector's values as rows of value and description. Edits to a description go
     * straight into the selector's Value objects and do not pass through updatePMA.
     */
    private static class SelectorTableModel extends AbstractTableModel {
        private SelectorType m_Selector;
        
        public SelectorTableModel(SelectorType selector) {
            m_Selector = selector;
        }

        @Override
        public Class<?> getColumnClass(int columnIdx) {
            return String.class;
        }

        @Override
        public int getColumnCount() {
            return 2;
        }
        
        @Override
        public String getColumnName(int columnIdx) {
            return columnIdx == 0 ? "Value" : "Description";
        }

        public int getRowCount() {
            return m_Selector != null ? m_Selector.getValueCount() : 0;
        }

        public Object getValueAt(int rowIdx, int columnIdx) {
            if (m_Selector != null) {
                Value selVal = m_Selector.getValue(rowIdx);
                String desc = null;
                switch (columnIdx) {
                case 0:
                    return selVal.getContent();
                // When the name is null this falls through to default and shows an empty string.
                case 1:
                    desc = selVal.getName();
                    if (desc != null) {
                        return desc;
                    }
                default:
                }
            }

            return "";
        }
        
        @Override
        public boolean isCellEditable(int rowIdx, int columnIdx) {
            // Only the description column can be edited. The value content is read-only.
            return columnIdx != 0;
        }
        
        @Override
        public void setValueAt(Object value, int rowIdx, int columnIdx) {
            // Edits to column 0 and null values are ignored.
            if (m_Selector != null && columnIdx == 1 && value != null) {
                String desc = value.toString();
                Value selVal = m_Selector.getValue(rowIdx);
                // A description that is empty or all whitespace, such as "  ", clears the name to
                // null, which then shows as an empty cell.
                if (desc.matches("\\s*")) {
                    selVal.setName(null);
                } else {
                    selVal.setName(desc);
                }
            }
        }
    }
}

/*
 * Shows a process entity's properties with an export-files table added below the inherited layout.
 * init lets the superclass build its layout first, then places an ExportPanel in grid row 3.
 * refreshProperties refreshes the inherited properties and then resets the export table so that it
 * rereads its model. m_ExportPanel is only assigned in init, so refreshProperties relies on init
 * having run first.
 */
package valviza.gpromskit.views;

import com.valviza.swing.table.PSETable;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumnModel;

import valviza.commonkit.models.Grain;
import valviza.gpromskit.models.ProcessEntity;

/**
 * <p>The properties panel for a {@link ProcessEntity}.</p>
 */
public class ProcessPropertiesPanel extends MajorEntityPropertiesPanel {
	
    /**
     * Puts a label on top and a scrolling table backed by an ExportTableModel beneath it; the
     * grain is cast to ProcessEntity, so any other grain type throws ClassCastException here.
     */
    public static class ExportPanel extends JPanel {
    	private PSETable m_Table;
    	@SuppressWarnings("rawtypes")
		public ExportPanel(Grain g) {
    		super(new BorderLayout());
    		add(new JLabel("Export files"), BorderLayout.NORTH);  
    		ExportTableModel model = new ExportTableModel((ProcessEntity) g);
    		m_Table  = new PSETable(model);
    		TableColumnModel columnModel = m_Table.getColumnModel();
    		// Caps each column from index 3 up to COLUMN_COUNT - 1 at 50 pixels wide, while
    		// columns 0 to 2 keep their default widths.
    		for (int i = 3; i < ExportTableModel.COLUMN_COUNT; i++)
    			columnModel.getColumn(i).setMaxWidth(50);
    		m_Table.setReadOnlyCellDisplay(2);
    		// Sizing the viewport to the table's preferred size makes the scroll pane first ask
    		// for enough room to show the whole table.
    		m_Table.setPreferredScrollableViewportSize(m_Table.getPreferredSize());
    		add(new JScrollPane(m_Table), BorderLayout.CENTER);
    	}
    	
    	/**
    	 * Firing a structure change makes the table rebuild its columns from the model and reread
    	 * every row.
    	 */
    	public void reset() {
    		((ExportTableModel) m_Table.getModel()).fireTableStructureChanged();
    	}
    }

    protected ExportPanel m_ExportPanel;

    /**
     * <p>Constructs a new panel for the given {@link ProcessEntity}.</p>
     *
     * @param grain the subject of this view
     */
    public ProcessPropertiesPanel(ProcessEntity grain) {
        super(grain);
    }

    @Override
    protected void init() {
    	super.init();

        m_ExportPanel = new ExportPanel(getGrain());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        // Row 3 of the container's grid, with a 6-pixel top gap; weighty 0.7 sets this panel's
        // share of spare vertical space relative to the weights of the other components.
        gbc.gridy = 3;
        gbc.insets = new Insets( 6, 0, 0, 0 );
        gbc.weightx = 1.0;
        gbc.weighty = 0.7;
        add( m_ExportPanel, gbc );

    }
    
    @Override
    public void refreshProperties() {
    	super.refreshProperties();
    	// Runs after the superclass refresh so that the export table also shows the current state
    	// of the process.
    	m_ExportPanel.reset();
    }
}

/*
 * Shows one of a process unit's stream tables at a time in a tree-header table, with a combo box
 * to pick which table and a time control bound to the case project's time source. The selected
 * index decides which tree table model the table shows and which flat table model the clipboard
 * and export actions use; the constructor, the combo listener and reconnectModel all repoint these
 * three together, then reapply multi-line headers, pack the columns and expand the tree.
 * Construction registers the panel as a time source listener, so detach must be called to
 * unregister it. disconnectModel and reconnectModel work as a pair around a temporary blank model.
 */
package valviza.casekit.views;

import com.valviza.swing.table.SimpleTableCopyAction;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.concurrent.Future;

import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import valviza.casekit.controllers.AbstractStreamDataAction;
import valviza.casekit.controllers.ClipboardStreamTableAction;
import valviza.casekit.controllers.ExportFileStreamTableAction;
import valviza.casekit.models.CaseProject;
import valviza.casekit.models.ProcessUnit;
import valviza.casekit.models.StreamTreeTableModel;
import valviza.commonkit.views.PSETreeHeaderTable;
import valviza.commonkit.views.PopupProviderPanel;
import valviza.data.TimeSource;
import valviza.data.event.TimeSourceListener;
import valviza.data.event.TimeSourcePlaybackEvent;
import valviza.data.event.TimeSourceTimeEvent;
import valviza.data.ui.TimeControl;
import valviza.gpromskit.models.ModelEntity;
import valviza.util.gui.MultiLineHeaderRenderer;
import valviza.util.gui.PSESwingUtilities;

public class CaseStreamTablePanel extends PopupProviderPanel implements TimeSourceListener
{
    private static final long serialVersionUID = 1L;
    /**
     * Background for cells whose class matches the class of StreamTreeTableModel.SLICE_CELL.
     */
    private static final Color SLICE_BG_COLOUR = new Color(0xde, 0xef, 0xe4); // very pale green
    
    /** The resource key */
    final static String RESOURCE_KEY = "processunitstreamsview";
    
    /** The main model being edited */
    private ProcessUnit m_ProcessUnitEntity;
 
    /**
     * Empty model that disconnectModel puts in the table, so it shows no stream data until
     * reconnectModel restores the selected table.
     */
    private TableModel BLANK_TABLE_MODEL = new DefaultTableModel();
    
    /** Table for the processunit stuff */
    private PSETreeHeaderTable m_StreamTreeTable;
    
    /** Scroll pane holding the stream table */
    private JScrollPane m_StreamScroll;
    
    /**
     * Index into the unit's stream table factory of the table on display; starts at 0, is changed
     * by the combo box and is read by reconnectModel to restore the same table.
     */
    private int m_StreamDisplayIndex;
    
    /** Copy action to clipboard */
    private AbstractStreamDataAction m_ClipboardStreamAction;
    
    /**
     * Like the clipboard action, it is pointed at the flat table model of the selected index, or
     * at null while the model is disconnected.
     */
    private AbstractStreamDataAction m_ExportFileStreamAction;
    
    

    /**
     * The constructor.
     *
     * @param unit ProcessUnit
     */
    public CaseStreamTablePanel(ProcessUnit unit)
    {
        super(RESOURCE_KEY);
        m_ProcessUnitEntity = unit;
        ModelEntity model = m_ProcessUnitEntity.getModelEntity();
        m_ClipboardStreamAction = new ClipboardStreamTableAction();
        // The export action is given the model entity's name and its project's name.
        m_ExportFileStreamAction = new ExportFileStreamTableAction(model.getName(), model.getProject().getName());       
        // Both actions must exist before this call, because it sets their stream table models.
        constructStreamTablePanel();
    }

    /** {@inheritDoc} */
    public void detach()
    {
        // remove the listener
        getCaseProject().getTimeSource().removeTimeSourceListener(this);
    }
    
    private CaseProject getCaseProject()
    {
        // Class.cast throws ClassCastException if the unit's project is not a CaseProject.
        return CaseProject.class.cast(m_ProcessUnitEntity.getProject());
    }
    
    public PSETreeHeaderTable getStreamTreeTable()
    {
        return m_StreamTreeTable;
    }
    
    public JScrollPane getStreamScrollPane()
    {
        return m_StreamScroll;
    }
    
    public Action[] getActions()
    {
        // The table's own copy action comes first, followed by the two stream data actions.
        SimpleTableCopyAction copyAction = m_StreamTreeTable.getCopyAction();
        return new Action[] {
            copyAction,
            m_ClipboardStreamAction,
            m_ExportFileStreamAction,
        };
    }
    
    // TimeSourceListener methods
    
    public Future<Void> timeSourceTimeChange(TimeSourceTimeEvent evt)
    {
        
        // Forwards the event to both the tree model and the flat model of every stream table, not
        // only the one on display.
        int count = m_ProcessUnitEntity.getMultipleStreamTableFactory().getStreamTablesCount();
        for (int ii = 0; ii != count; ii++)
        {
            m_ProcessUnitEntity.getMultipleStreamTableFactory().getTreeTableModel(ii).timeSourceTimeChange(evt);
            m_ProcessUnitEntity.getMultipleStreamTableFactory().getTableModel(ii).timeSourceTimeChange(evt);
        }
        // Returns null instead of a Future; all model updates above run before returning.
        return null;
    }
    
    // ignore these methods
    public void timeSourcePlaybackChange(TimeSourcePlaybackEvent evt) {}
    
    
    // detach the table and actions from the table models
    public void disconnectModel()
    {
       // The actions get null models here; reconnectModel gives them back the models of
       // m_StreamDisplayIndex.
       m_StreamTreeTable.setModel(BLANK_TABLE_MODEL);
       m_ClipboardStreamAction.setStreamTableModel(null);
       m_ExportFileStreamAction.setStreamTableModel(null);
    }
    
    
    public void reconnectModel()
    {
       // Same steps as the combo listener, using the index remembered from the last selection.
       m_StreamTreeTable.setTreeTableModel(m_ProcessUnitEntity.getMultipleStreamTableFactory().getTreeTableModel(m_StreamDisplayIndex));
       m_ClipboardStreamAction.setStreamTableModel(m_ProcessUnitEntity.getMultipleStreamTableFactory().getTableModel(m_StreamDisplayIndex));
       m_ExportFileStreamAction.setStreamTableModel(m_ProcessUnitEntity.getMultipleStreamTableFactory().getTableModel(m_StreamDisplayIndex));
        
        // put the bloody headers back in
        MultiLineHeaderRenderer renderer = MultiLineHeaderRenderer.STATIC_INSTANCE;
        // After a model change the columns carry default header renderers, so the multi-line
        // renderer is set on each one again.
        Enumeration<TableColumn> en = m_StreamTreeTable.getColumnModel().getColumns();
        while (en.hasMoreElements())
        {
            TableColumn col = en.nextElement();
            col.setHeaderRenderer(renderer);
        }
        m_StreamTreeTable.packColumns(2);
        m_StreamTreeTable.getTree().expandAll(true);
    }
    
    private void constructStreamTablePanel()
    {
        GridBagLayout gridBagIntelEdit = new GridBagLayout();
        setLayout(gridBagIntelEdit);
        GridBagConstraints gbConstraints = new GridBagConstraints();
        gbConstraints.fill = GridBagConstraints.NONE;
        gbConstraints.weightx = 0.0;
        gbConstraints.weighty = 0.0;
        
        JComboBox selectionBox = new JComboBox();
        DefaultComboBoxModel sTableComboModel = new DefaultComboBoxModel();
        // Combo entries are added in factory order, so a combo index is also a factory index.
        int sTables = m_ProcessUnitEntity.getMultipleStreamTableFactory().getStreamTablesCount();
        for(int x=0; x<sTables; x++)
        {
            sTableComboModel.addElement(m_ProcessUnitEntity.getMultipleStreamTableFactory().getStreamTreeTableName(x));
        }
        selectionBox.setModel(sTableComboModel);
        selectionBox.addActionListener(new ActionListener()
        {    
            public void actionPerformed(ActionEvent e)
            {
                // The source's selected index becomes the shared display index, which the lines
                // below and reconnectModel both use.
                m_StreamDisplayIndex = ((JComboBox)e.getSource()).getSelectedIndex();
                m_StreamTreeTable.setTreeTableModel(m_ProcessUnitEntity.getMultipleStreamTableFactory().getTreeTableModel(m_StreamDisplayIndex));
                m_ClipboardStreamAction.setStreamTableModel(m_ProcessUnitEntity.getMultipleStreamTableFactory().getTableModel(m_StreamDisplayIndex));
                m_ExportFileStreamAction.setStreamTableModel(m_ProcessUnitEntity.getMultipleStreamTableFactory().getTableModel(m_StreamDisplayIndex));
                MultiLineHeaderRenderer renderer = MultiLineHeaderRenderer.STATIC_INSTANCE;
                Enumeration<TableColumn> en = m_StreamTreeTable.getColumnModel().getColumns();
                while (en.hasMoreElements())
                {
                    TableColumn col = en.nextElement();
                    col.setHeaderRenderer(renderer);
                }
                m_StreamTreeTable.packColumns(2);
                m_StreamTreeTable.getTree().expandAll(true); 
            }
        });
        
        // stream table model
        m_StreamDisplayIndex = 0;
        // The first stream table is shown at start, matching the combo box's initial selection.
        m_StreamTreeTable = new PSETreeHeaderTable(m_ProcessUnitEntity.getMultipleStreamTableFactory().getTreeTableModel(m_StreamDisplayIndex));
        m_ClipboardStreamAction.setStreamTableModel(m_ProcessUnitEntity.getMultipleStreamTableFactory().getTableModel(m_StreamDisplayIndex));
        m_ExportFileStreamAction.setStreamTableModel(m_ProcessUnitEntity.getMultipleStreamTableFactory().getTableModel(m_StreamDisplayIndex));
        m_StreamTreeTable.setShowGrid(true);
        m_StreamTreeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Cells whose value has SLICE_CELL's class get this renderer; it never applies the value,
        // so these cells show only the pale green background.
        m_StreamTreeTable.setDefaultRenderer(StreamTreeTableModel.SLICE_CELL.getClass(), new DefaultTableCellRenderer()
        {
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
            {
                this.setBackground(SLICE_BG_COLOUR);
                return this;
            }
        });

        m_StreamTreeTable.setDefaultRenderer(String.class, new DefaultTableCellRenderer()
        {
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
            {
                // The superclass sets text and selection colours; string cells are then
                // right-aligned.
                JLabel comp = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                comp.setHorizontalAlignment(JLabel.RIGHT);
                return comp;
            }
        });
        
        
        // put the bloody headers back in
        MultiLineHeaderRenderer renderer = MultiLineHeaderRenderer.STATIC_INSTANCE;
        Enumeration<TableColumn> en = m_StreamTreeTable.getColumnModel().getColumns();
        while (en.hasMoreElements())
        {
            TableColumn col = en.nextElement();
            col.setHeaderRenderer(renderer);
        }

        // table scroll to hold the stream table
        m_StreamScroll = new JScrollPane(m_StreamTreeTable);
        m_StreamScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        m_StreamScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        // The tree sits in the row header, so it stays visible while the table scrolls sideways.
        m_StreamScroll.setRowHeaderView(m_StreamTreeTable.getTree());

        m_StreamTreeTable.packColumns(2);
        m_StreamTreeTable.getTree().expandAll(true);


        // time control
        TimeControl tControl = new TimeControl(getCaseProject().getTimeSource());

        // add listener
        TimeSource tSource = getCaseProject().getTimeSource();
        // The panel now receives time changes until detach removes it; the call below pushes the
        // current time point so the models start in step.
        tSource.addTimeSourceListener(this);

        // snapshot at start
        timeSourceTimeChange(new TimeSourceTimeEvent(tSource, -1, tSource.getTimePoint(), null));

        // Time control in row 0 spans five columns and stretches sideways; label and combo box
        // share row 1; the scroll pane in row 2 takes the remaining space, since it alone has
        // weighty 1.0.
        PSESwingUtilities.addToGridBag(this, tControl ,gbConstraints, 0, 0, 5, 1, GridBagConstraints.WEST, 1.0, 0.0, GridBagConstraints.BOTH);
        PSESwingUtilities.addToGridBag(this, new JLabel("Display Stream Table "), gbConstraints, 0, 1, 1, 1, GridBagConstraints.WEST,new Insets(10,10,10,10));
        PSESwingUtilities.addToGridBag(this, selectionBox, gbConstraints, 1, 1, 1, 1, GridBagConstraints.WEST,new Insets(10,10,10,10));
        PSESwingUtilities.addToGridBag(this, m_StreamScroll, gbConstraints, 0, 2, 5, 5, GridBagConstraints.WEST, 1.0, 1.0, GridBagConstraints.BOTH);
        
    }
}

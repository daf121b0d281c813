/*
 * Builds one titled panel per constraint type (equality, inequality, interior-point), each holding
 * a table over a ConstraintModel wrapped in a PseStdTableModel, plus a MIA select button and a
 * Delete button. The pane is the ModelUpdater for every wrapped model, so a name typed into a
 * table's last row comes back through addNewRow, which finds the owning pane and adds the
 * constraint there. One shared selection listener keeps at most one table selected and enables
 * Delete only on that table. Controls are enabled only while the entity is writable and parses,
 * rechecked on writability changes; the interior-point select action also needs a horizon.
 */
package valviza.gpromskit.views.opt;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import info.clearthought.layout.TableLayout;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

import valviza.commonkit.views.PopupProviderPanel;
import valviza.gpromskit.models.OptimisationEntity;
import valviza.gpromskit.models.common.Constraint;
import valviza.gpromskit.models.common.Constraint.Type;
import valviza.gpromskit.models.opt.OptimisationEntityAdapter;
import valviza.gpromskit.models.opt.OptimisationTypeEvent;
import valviza.gpromskit.views.mia.CalculatedVariableTreeModelFactory;
import valviza.gpromskit.views.mia.MiaConfiguration;
import valviza.gpromskit.views.mia.MiaTableCellRenderer;
import valviza.gpromskit.views.mia.MultiSelectionMiaUpdater;
import valviza.gpromskit.views.mia.PathTreeNode;
import valviza.gpromskit.views.mia.SelectMiaAction;
import valviza.gpromskit.views.mv.MiaValidatorCache;
import valviza.grain.event.GrainAdapter;
import valviza.grain.event.GrainWritableEvent;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.PSENumericFormat;
import valviza.util.ServiceLocator;
import valviza.util.gui.DoubleTableCellRenderer;
import valviza.util.gui.Enabler;
import valviza.util.gui.PseStdTableModel;
import valviza.util.gui.PseStdTableModel.ModelUpdater;
import valviza.util.gui.TableUtilities;

/**
 * Top level component that wraps the table(s) in the 'directly specify constraints' pane that appears in the
 * optimiser configuration window. This is all handled in one view to make greying out of the whole tab easier.
 */
public class ConstraintsPane extends PopupProviderPanel implements ModelUpdater
{
    /**
     * TableLayout sizes, where -1 is FILL and -2 is PREFERRED: the table column fills, then a
     * 6-pixel gap, then a button column of preferred width; rows are a preferred-height top row, a
     * gap, and a filling bottom row, so the table spans all three rows.
     */
    private static final double[][] PANE_LAYOUT = {{-1, 6, -2},
                                                   {-2, 6, -1}}; 

    /**
     * Holds the panel, model, table and actions for one type of constraint.
     */
    private static final class TablePane
    {
        /**
         * Only the panel is set here; the constructor of ConstraintsPane fills in model, table and
         * selectAction, and deleteAction in its layout loop, and all must be set before
         * layoutContents runs.
         */
        public final JPanel panel;

        public ConstraintModel model = null;
        public OptTable table = null;
        
        public Action selectAction = null;
        public Action deleteAction = null;

        public TablePane(String title)
        {
            panel = new JPanel(new TableLayout(PANE_LAYOUT));
            panel.setBorder(BorderFactory.createTitledBorder(title));
        }

        public JPanel layoutContents()
        {
            panel.add(new JScrollPane(table), "0,0, 0, 2");
            panel.add(new JButton(selectAction), "2,0");
            panel.add(new JButton(deleteAction), "2,2, f, t");
            return panel;
        }
    }

    private final OptimisationEntity m_Entity;
    /**
     * EnumMap iterates in the key order of Constraint.Type, which fixes both the order panes are
     * added and which table getSelectedTable finds first.
     */
    private final EnumMap<Constraint.Type, TablePane> m_Panes = Maps.newEnumMap(Constraint.Type.class);

    /**
     * Groups the three select actions so enableControls can switch them together.
     */
    private final Enabler m_MiaActionsEnabler = new Enabler();
	/**
	 * Kept so the interior-point title can be greyed out by both the type listener and
	 * enableInteriorPaneSpecifics.
	 */
	private final TitledBorder m_InteriorTitle;
    
    /** Action to delete all selected constraints. */
    private static final class DeleteAction extends AbstractAction
    {
        private JTable m_Table;
        
        public DeleteAction(JTable table)
        {
            super("Delete");
            m_Table = Preconditions.checkNotNull(table);
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent evt)
        {
            // getSelectedRows is ascending, so the last entry is the highest selected row; the
            // table's last row holds no constraint (isRowWithContentSelected excludes it too), so
            // it is dropped before deleting.
            int[] rows = m_Table.getSelectedRows();
            if (rows[rows.length-1] == m_Table.getRowCount()-1)
            {
                if (rows.length == 1)
                {
                    Debug.warn("Delete with invalid constraint selected");
                    return;
                }

                // Example: rows {1, 4} in a 5-row table drop row 4, leaving {1} to delete.
                int[] allButLast = new int[rows.length-1];
                System.arraycopy(rows, 0, allButLast, 0, allButLast.length);
                rows = allButLast;
            }
            
            PseStdTableModel pseModel = (PseStdTableModel)m_Table.getModel();
            ConstraintModel model = (ConstraintModel)pseModel.getModel();

            // Row count is read again after the delete so the new selection is placed against the
            // shrunken table: the row that moved into the first deleted index, else the one before
            // it, else nothing.
            model.deleteConstraints(rows);
            if (rows[0] < m_Table.getRowCount())
            {
                m_Table.setRowSelectionInterval(rows[0], rows[0]);
            }
            else if (rows[0] > 0)
            {
                m_Table.setRowSelectionInterval(rows[0]-1, rows[0]-1);
            }
            else
            {
                m_Table.clearSelection();
            }
        }
    }
    
    // A selection on any of the tables will clear the other's selections
    // and disable the delete actions on all but the target table.
    private ListSelectionListener m_ClearSelection = new ListSelectionListener()
    {
        // Clearing another table's selection fires this same listener on that table; the flag
        // makes those nested calls return at once instead of re-clearing.
        private boolean m_Adjusting = false;
        
        @Override
        public void valueChanged(ListSelectionEvent e)
        {
            if (m_Adjusting)
                return;
            
            m_Adjusting = true;

            Object src = e.getSource();
            for (TablePane pane: m_Panes.values())
            {
                clearTableSelectionIfNotEventSource(src, pane.table);
                // Only the table returned by getSelectedTable gets an enabled Delete, and only
                // while the entity is writable and parses.
                pane.deleteAction.setEnabled(getSelectedTable() == pane.table && 
                                              m_Entity.isWritable() && m_Entity.parse(false));
            }
            
            m_Adjusting = false;
        }

        private void clearTableSelectionIfNotEventSource(Object eventSource, JTable table)
        {
            // The listener is registered on selection models, so the event source is compared with
            // the table's selection model, not the table.
            if (eventSource==table.getSelectionModel())
                return;
            
            // Clear selection and cell editing.
            table.clearSelection();
            TableCellEditor editor = table.getCellEditor();
            if (editor != null) editor.cancelCellEditing();
        }
    };
    
    /** Constructor. */
    public ConstraintsPane(OptimisationEntity entity)
    {
        m_Entity = entity;
        // One validator cache is shared by all three models.
        MiaValidatorCache validatorCache = 
            new MiaValidatorCache(entity.getProcessProvider(), null);

        // Create the equality table. 
        TablePane pane = new TablePane("Equality end-point constraints");
        pane.model = new EqualityConstraintModel(entity, validatorCache);
        pane.table = new OptTable(entity, new PseStdTableModel(pane.model, this));
        pane.selectAction = createSelectActionAndAddEnablerSupport(pane.model, 
                "Select equality constraints");
        m_Panes.put(Type.EQUALITY, pane);
        
        pane = new TablePane("Inequality end-point constraints");
        pane.model = new InequalityConstraintModel(entity, validatorCache);
        pane.table = new OptTable(entity, new PseStdTableModel(pane.model, this));
        pane.selectAction = createSelectActionAndAddEnablerSupport(pane.model,
                "Select inequality constraints");
        m_Panes.put(Type.INEQUALITY, pane);

        pane = new TablePane("Interior-point constraints");
        pane.model = new InteriorConstraintModel(entity, validatorCache);
        pane.table = new InteriorConstraintTable(entity, new PseStdTableModel(pane.model, this));
        pane.selectAction = createSelectActionAndAddEnablerSupport(pane.model,
                "Select interior-point constraints");
        m_Panes.put(Type.INTERIOR_PT, pane);

        // Configure each table and lay out its pane.
        setLayout(new GridLayout(0, 1, 6, 6));
        // DeleteAction needs the finished table, so it is created here, before layoutContents adds
        // its button and before initialise and the selection listener read it.
        for (TablePane tp: m_Panes.values())
        {
            tp.deleteAction = new DeleteAction(tp.table);
            configureTable(tp.table);
            add(tp.layoutContents());
        }

        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

		// The cast holds because TablePane always gives its panel a titled border.
		m_InteriorTitle =
			(TitledBorder)m_Panes.get(Type.INTERIOR_PT).panel.getBorder();

        // Set initial enabled state.
        initialise();
        
        // Disable controls when model is read only.
        m_Entity.addGrainListener(new GrainAdapter()
        {
            public void grainWritableChange(GrainWritableEvent evt)
        	{
            	// Defers the update to the Swing event thread.
            	SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
            		{
                        // setEnabled then also requires the entity to be writable, so this
                        // disables the pane on either a read-only or an unparsable entity.
                        ConstraintsPane.this.setEnabled(m_Entity.parse(false));
            		}
            	});
        	}
        });

		// Add an optimisation entity listener to update the border title
		// colour of the interior point panel.
		m_Entity.addOptimisationEntityListener(new OptimisationEntityAdapter()
		{
			// enableInteriorPaneSpecifics also sets this title colour, so whichever runs last
			// decides it.
			public void optimisationTypeChanged(OptimisationTypeEvent evt)
		    {
		        // Grey out the title when the optimisation is not dynamic.
		        if (evt.isDynamic())
		        	m_InteriorTitle.setTitleColor(UIManager.getColor("TitledBorder.titleColor"));
		        else
		        	m_InteriorTitle.setTitleColor(Color.GRAY);
		    }
		});
    }

    /** Configure renderers, selection listener and column sizing for a table. */
    private void configureTable(OptTable table)
    {
        // The viewport takes the table's preferred size at configuration time.
        table.setPreferredScrollableViewportSize(table.getPreferredSize());
        DoubleTableCellRenderer renderer = 
            new DoubleTableCellRenderer(ServiceLocator.get(PSENumericFormat.class));
        renderer.setHorizontalAlignment(SwingConstants.RIGHT);
        table.setDefaultRenderer(Double.class, renderer);
        table.getColumnModel().getColumn(0).setCellRenderer(new MiaTableCellRenderer(m_Entity.getProcessProvider()));

        table.getSelectionModel().addListSelectionListener(m_ClearSelection);
        
        // Gives the first (variable name) column half of the table width.
        TableUtilities.sizeFirstColumn(table, 0.5);
    }
    
	/** Create MIA select action and add to the local enabler control list accordingly. */
	private Action createSelectActionAndAddEnablerSupport(ConstraintModel model, String title)
    {
		// ConstraintUpdater carries the dialog's choices back into this table's model.
		Action selectMiaAction = new SelectMiaAction("Select...", title,
                                                      m_Entity.getProcessProvider(),
                                                      new ConstraintUpdater(model, title),
                                                      new CalculatedVariableTreeModelFactory());
		m_MiaActionsEnabler.addAction(selectMiaAction);
		
		return selectMiaAction;
    }
    
    /**
	 * Applies MIA selections to the constraints of one table.
	 */
	final class ConstraintUpdater extends MultiSelectionMiaUpdater
	{
        private final ConstraintModel m_Model;
        private final String m_Title;

        public ConstraintUpdater(ConstraintModel model, String title)
        {
            m_Model = model;
            m_Title = title;
        }
        
		@Override
        public void getInitialPaths(Collection<String> result)
		{
            // The dialog starts from the model's current constraint names of its own type, so they
            // appear already selected.
            result.addAll(m_Model.getConstraintNames());
		}
        
		/**
		 * Adds constraints for the added paths and deletes those for the removed paths.
		 */
		@Override
        public void applyMias(Set<? extends PathTreeNode> toAdd, Set<? extends PathTreeNode> toDelete)
		{
		    // All additions and deletions form one compound edit named after the table title.
		    m_Entity.startCompoundEdit();
		    try
		    {
		        for (PathTreeNode node: toAdd)
		            m_Model.addConstraint(node.getPathAsString());
		        
		        for (PathTreeNode node: toDelete)
		            m_Model.deleteConstraints(node.getPathAsString());
		    }
		    catch (RuntimeException ex)
            {
                // On failure the edit is cancelled and the exception rethrown; endCompoundEdit in
                // the finally block still runs after the cancel.
                Debug.caught(ex);
		        m_Entity.cancelCompoundEdit();
		        throw ex;
            }
		    finally
		    {
		        m_Entity.endCompoundEdit(m_Title);
		    }
		}
	}

    /** Set initial enabled state according to state of model. */
    public void initialise()
    {
        setEnabled(m_Entity.parse(false));
    }
    
    /** Enable or disable controls as appropriate. */
    @Override
    public void setEnabled(boolean enable)
    {
        // Controls are enabled only when asked for and the entity is both writable and parses.
        enableControls(enable && m_Entity.isWritable() && m_Entity.parse(false));
        
        revalidate();
        repaint();
    }

    /** Enable or disable controls for the three tables, according to whether we can write the model. */
    private void enableControls(boolean enable)
    {
        for (TablePane pane: m_Panes.values())
        {
            PseStdTableModel sortingModel = (PseStdTableModel)pane.table.getModel();
            // The blank row for typing new names is allowed only when direct editing is
            // configured.
            sortingModel.setAllowAdditions(enable && MiaConfiguration.isDirectEditingAllowed());
            pane.table.revalidate();
            // Delete stays off on tables with no content row selected, even when enabling.
            pane.deleteAction.setEnabled(enable && (getSelectedTable() == pane.table));
        }

        // The interior-point extras also need a horizon; with none they stay disabled and greyed.
        enableInteriorPaneSpecifics(enable && m_Entity.getHorizon() != null);
        m_MiaActionsEnabler.enable(enable);
    }

    private void enableInteriorPaneSpecifics(boolean enable)
    {
        // Grey out the title when the interior pane is disabled.
        m_InteriorTitle.setTitleColor(enable ? UIManager.getColor("TitledBorder.titleColor") : Color.GRAY);
        m_Panes.get(Type.INTERIOR_PT).selectAction.setEnabled(enable);
    }

    /** Add a new entry to the model that backs the given components and select it. */
    public boolean addNewRow(TableModel model, Object value)
    {
        // The value is the name typed into the table's last row.
        String name = (String)value;

        // A rejected name returns false and adds nothing.
        if (!OptimisationEntity.checkVariableName(name)) return false;

        // Determine the owner of this model and add from there.
        for (TablePane pane: m_Panes.values())
        {
            // Compared by identity against the ConstraintModel each PseStdTableModel wraps.
            if (pane.model==model)
            {
                // addConstraint returns the new row's index, which is then selected.
                int row = pane.model.addConstraint(name);
                pane.table.setRowSelectionInterval(row, row);
                return true;
            }
        }

        // No pane owns the model, so the addition is refused with an error and a beep.
        ErrorService.error("Invalid new row source: " + model);
        getToolkit().beep();
        return false;
    }
    
    /** @return currently selected table with a valid row, or null if none is suitable. */
    private JTable getSelectedTable()
    {
        // Returns the first table, in pane order, that has a content row selected.
        for (TablePane pane: m_Panes.values())
        {
            if (isRowWithContentSelected(pane.table))
                return pane.table;
        }
        
        return null;
    }

    private boolean isRowWithContentSelected(JTable table)
    {
        int row = table.getSelectedRow();
        // The last row is never content: with 4 rows, only selected rows 0 to 2 count; -1 means no
        // selection.
        return row!=-1 && row < table.getRowCount()-1;
    }
}

/*
 * Provides the shared Swing view for model-validation entities that keep a list of experiments.
 * The view combines a text editor with an experiment table and a measurement-grouping panel. Table
 * edits go through AbstractExperimentListTableModel into the entity's AbstractModelValidation.
 * Each table change then refreshes the experiment listeners, the measurement groups and the
 * validation pane. The view registers itself as a property listener on the entity, on its dockable
 * and on every experiment it resolves, so edits to those experiments refresh the measurement
 * groups. Experiment listeners are dropped when the dockable is hidden and rebuilt when it becomes
 * visible again, and subclasses supply updateTabView, which runs after writability changes, syncs,
 * activation and MIA updates.
 */
package valviza.gpromskit.views;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.valviza.swing.table.AbstractSimpleTableAction;
import com.valviza.swing.table.PSETable;
import com.valviza.swing.tree.PSETree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import valviza.commonkit.completion.CompletionSupport;
import valviza.commonkit.completion.CompletionSupportProvider;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainReference;
import valviza.commonkit.models.GrainReferenceEvent;
import valviza.commonkit.models.GrainReferenceListener;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.MultiNameCheckerPredicate;
import valviza.commonkit.models.ParsableEntity;
import valviza.commonkit.models.Project;
import valviza.commonkit.views.AbstractDocumentEntityView;
import valviza.commonkit.views.FileEntityDocumentUpdatingTabChangeListener;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.OrderedList;
import valviza.commonkit.views.ParsingTabChangeListener;
import valviza.commonkit.views.PopupProviderPanel;
import valviza.commonkit.views.TextEditorPanel;
import valviza.commonkit.views.UndoRegisteringTabChangeListener;
import valviza.commonkit.views.ViewPanel;
import valviza.docking.DockableComponent;
import valviza.gpromskit.completion.DynamicQuery;
import valviza.gpromskit.models.AbstractExperimentEntity;
import valviza.gpromskit.models.AbstractModelValidationEntity;
import valviza.gpromskit.models.ExperimentPerformedEntity;
import valviza.gpromskit.models.ExperimentToDesignEntity;
import valviza.gpromskit.models.GpromsProject;
import valviza.gpromskit.models.ProcessNotFoundException;
import valviza.gpromskit.models.mv.AbstractModelValidation;
import valviza.gpromskit.models.mv.IgnorableName;
import valviza.gpromskit.unitspec.gen.types.Section;
import valviza.gpromskit.util.ProjectTypeChecker;
import valviza.gpromskit.views.mia.AssignedVariableTreeModelFactory;
import valviza.gpromskit.views.mia.SelectMiaAction;
import valviza.gpromskit.views.mv.MeasurementGroupingPanel;
import valviza.gpromskit.views.mv.ModelValidationProcessProvider;
import valviza.grain.event.GrainAdapter;
import valviza.grain.event.GrainWritableEvent;
import valviza.notification.NotificationService;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.ServiceLocator;
import valviza.util.StringUtils;
import valviza.util.comparators.AlphaNumericComparator;
import valviza.util.gui.CachedIcon;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.DialogValidationManager;
import valviza.util.gui.Enabler;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.TableUtilities;
import valviza.util.gui.ValidatingTableCellRenderer;
import valviza.util.gui.ValidationPane;
import valviza.util.gui.Validator;
import valviza.util.gui.checktree.CheckTreeSelectionModel;

/**
 * Superclass for views on {@link AbstractModelValidationEntity}s which accept a list of
 * experiment entities.
 *
 * @param <T>
 *        This generic parameter allows an appropriate {@link AbstractModelValidationEntity}
 *        sub-class to be used.
 */
public abstract class AbstractModelValidationView<T extends AbstractModelValidationEntity> extends
        AbstractDocumentEntityView<T> implements PropertyChangeListener, CompletionSupportProvider
{
    /**
     * Notification key built from this class's fully qualified name plus a suffix. It is posted
     * once through NotificationService after adding experiments caused at least one project to be
     * added to the search list.
     */
    protected static final String PROJECT_XREFS_ADDED = AbstractModelValidationView.class.getName()
            + ".PROJECT_XREFS_ADDED";
    /**
     * Text editor for the entity's document, created in the constructor. Its focus target serves
     * as the text component, the dockable's focus component and the completion support.
     */
    protected TextEditorPanel m_EditorPanel = null;
    /**
     * May stay null, so setEditable checks it before use.
     */
    protected AbstractModelValidationView<T>.ExperimentPanel m_ExperimentPanel = null;
    /**
     * Assigned only by the ExperimentPanel constructor and shared with the outer view. Until that
     * runs, updateMeasurementGroups does nothing.
     */
    protected MeasurementGroupingPanel m_MeasurementGroupsPanel = null;
    /**
     * Variable completion query built from the entity and handed to the editor panel.
     */
    protected DynamicQuery m_CompletionQuery = null;
    /**
     * Experiments this view is currently registered on as a PropertyChangeListener. The contains
     * check in listenToExperiment keeps each experiment from being registered twice.
     */
    private List<AbstractExperimentEntity> m_ExperimentsListenedTo = new LinkedList<AbstractExperimentEntity>();
    /**
     * Follows grain references that re-resolve. When a reference switches to another grain, the
     * view stops listening to the old grain, drops it from the list, and starts listening to the
     * new one.
     */
    private GrainReferenceListener m_ExperimentResolutionListener = new GrainReferenceListener() {
        public void grainResolved(GrainReferenceEvent evt)
        {
            // The old grain is null on a first resolution, so there is nothing to unregister then.
            if (evt.getOldGrain() != null) {
                AbstractExperimentEntity en = (AbstractExperimentEntity) evt.getOldGrain();
                stopListeningToExperiment(en);
                m_ExperimentsListenedTo.remove(en);
            }
            // A null new grain means the reference no longer resolves. Only the old listener is
            // removed in that case.
            if (evt.getGrain() != null) {
                listenToExperiment((AbstractExperimentEntity) evt.getGrain());
            }
        }
    };
    /**
     * Groups the MIA selection actions created by
     * createSelectEstimateMiaActionAndAddEnablerSupport, so that setEditable can enable or disable
     * all of them together.
     */
    protected final Enabler m_SelectEstimateMiaActionsEnabler = new Enabler();

    /**
     * Builds the editor and the view panel and hooks the listeners. The entity's writable changes
     * set editability and refresh the tab. Entity property events such as modelValidationChanged
     * arrive in propertyChange, and so do the dockable's visibility changes.
     */
    protected AbstractModelValidationView(T entity)
    {
        super(entity);
        ViewPanel<T> viewPanel = new ViewPanel<T>(entity);
        m_CompletionQuery = EntityViewUtilities.newDynamicVariableQuery(entity);
        m_EditorPanel = new TextEditorPanel(entity, m_CompletionQuery);
        // Registers the view panel as the dockable's floating content, with the editor's text
        // component as focus target.
        setBareComponent(DockableComponent.STATE_FLOATING, m_EditorPanel.getFocusTarget(), viewPanel);
        entity.addGrainListener(new GrainAdapter() {
            @Override
            public void grainWritableChange(GrainWritableEvent evt)
            {
                // Editability must follow the entity's writable flag before the tab is redrawn, so
                // the refreshed view shows the right state.
                setEditable(evt.isWritable());
                updateTabView();
            }
        });
        entity.addPropertyChangeListener(this);
        // Only the dockableVisibility property is observed on the dockable. This drives when
        // experiment listeners are attached or detached.
        getDockable().addPropertyChangeListener("dockableVisibility", this);
    }

    protected final boolean isWritable()
    {
        return getModel().isWritable();
    }

    protected final AbstractModelValidation getModelValidation()
    {
        return getModel().getModelValidation();
    }

    /**
     * Registers three listeners on tab changes: document updating, undo registering, and parsing.
     * The cast requires the model to be a ParsableEntity.
     */
    protected void initTabListener()
    {
        getTabbedPane().addTabChangeListeners(new FileEntityDocumentUpdatingTabChangeListener(this),
                new UndoRegisteringTabChangeListener(this),
                new ParsingTabChangeListener((ParsableEntity) getModel()));
    }

    /**
     * Brings document and view into agreement. Pending edits are written into the document first,
     * so the parse sees them. The document is re-parsed only if it changed since the last parse,
     * and the view panel is synced only if that parse succeeds. The tab view is refreshed in every
     * case.
     */
    @Override
    public void syncDocAndView()
    {
        AbstractModelValidationEntity entity = getModel();
        // A positive edit count means there are view-side edits not yet in the document text.
        if (entity.getEditCount() > 0) {
            entity.updateDocument();
        }
        if (entity.isModifiedSinceParsed() && entity.parse(false)) {
            getViewPanel().syncDocAndView();
        }
        updateTabView();
    }

    @Override
    public JTextComponent getTextComponent()
    {
        return m_EditorPanel.getFocusTarget();
    }

    /**
     * The language tab exposes the editor's actions. Every other tab gets placeholder table
     * actions, built with false.
     */
    @Override
    public Action[] getActions(GrainTab tab)
    {
        if (tab == GrainTab.LANGUAGE) {
            return m_EditorPanel.getActions();
        } else {
            return AbstractSimpleTableAction.getDummyTableActions(false);
        }
    }

    /**
     * Single listener for the entity, the dockable and every listened experiment, so events are
     * told apart only by property name. Unknown property names are ignored.
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
        String propName = evt.getPropertyName();
        if (propName.equals("modelValidationChanged")) {
            updateTabView();
        } else if (propName.equals("dockableVisibility")) {
            // Boolean.TRUE.equals treats a null or non-Boolean new value as not visible.
            boolean becomingVisible = Boolean.TRUE.equals(evt.getNewValue());
            // Listening resumes only when the component is visible and the dockable reports
            // becoming visible. Any other visibility change detaches from every experiment.
            if (isVisible() && becomingVisible) {
                startListeningToExperiments();
                updateTabView();
            } else {
                updateExistingExperimentListeners(true);
            }
        } else if (propName.equals("experimentChanged")
                || propName.equals("experimentModified")) {
            // Any change to a listened experiment may alter the measurements it offers, so the
            // grouping panel is refreshed deferred.
            updateMeasurementGroups(true);
        }
    }

    /**
     * The tab view is refreshed before the superclass handles activation, so an activated view
     * shows current data.
     */
    @Override
    public void notifyActive(boolean isActive)
    {
        if (isActive) {
            updateTabView();
        }
        super.notifyActive(isActive);
    }

    protected abstract void updateTabView();

    /**
     * Refreshes the measurement-grouping panel, either deferred or immediately as the flag asks.
     * It is a no-op while the panel has not been built.
     */
    final void updateMeasurementGroups(boolean deferred)
    {
        if (m_MeasurementGroupsPanel != null) {
            if (deferred) {
                m_MeasurementGroupsPanel.updateViewDeferred();
            } else {
                m_MeasurementGroupsPanel.updateView();
            }
        }
    }

    /**
     * Updates the table model for an {@link OrderedList}, keeping its selection.
     */
    protected static void updateTableList(OrderedList ol)
    {
        // A null list is ignored. For a real list, the selected rows are captured before the
        // data-changed event, because JTable clears its selection on such an event. The rows are
        // then reapplied through PSETable.
        if (ol != null) {
            JTable table = ol.getTable();
            int[] rows = table.getSelectedRows(); // Save the selection
            // The cast requires the list's model to be an AbstractTableModel. A null model skips
            // the event but the selection is still restored.
            AbstractTableModel tm = (AbstractTableModel) ol.getTableModel();
            if (tm != null) {
                tm.fireTableDataChanged();
            }
            table.clearSelection(); // Restore the selection
            PSETable.setSelectionRows(table, rows);
        }
    }

    /**
     * Sets the editable state of the text editor, the experiment panel and the
     * MIA selection actions.
     * 
     * @param flag
     *        <code>true</code> if they should be editable, <code>false</code> if
     *        not.
     */
    public void setEditable(boolean flag)
    {
        // The experiment panel can be null if it was never built. The MIA actions follow the same
        // flag through the shared enabler.
        getTextComponent().setEditable(flag);
        if (m_ExperimentPanel != null) {
            m_ExperimentPanel.setEditable(flag);
        }
        m_SelectEstimateMiaActionsEnabler.enable(flag);
    }

    /**
     * Detaches from experiments that are no longer in the model validation, then registers on the
     * current ones. Experiments already in the list are skipped by listenToExperiment, so nothing
     * is registered twice.
     */
    protected void updateExperimentListeners()
    {
        updateExistingExperimentListeners(false);
        startListeningToExperiments();
    }

    /**
     * With stop true every listened experiment is detached, as when the dockable hides. With stop
     * false only experiments whose names the model validation no longer contains are detached.
     */
    private void updateExistingExperimentListeners(boolean stop)
    {
        Iterator<AbstractExperimentEntity> it = m_ExperimentsListenedTo.iterator();
        while (it.hasNext()) {
            AbstractExperimentEntity en = it.next();
            // The name test makes a renamed or removed experiment count as gone.
            boolean shouldStop = stop || !getModelValidation().containsExperiment(en.getName());
            if (shouldStop) {
                stopListeningToExperiment(en);
                // Builds a reference for the experiment's name and class so the resolution
                // listener can be removed from it. A null reference skips only that removal.
                GrainReference gr = GrainReference.createInstance(getModel().getProject(),
                        en.getName(), en.getClass());
                if (gr != null) {
                    gr.removeGrainReferenceListener(m_ExperimentResolutionListener);
                }
                // Removing through the iterator lets entries be dropped while looping over the
                // same list.
                it.remove();
            }
        }
    }

    /**
     * Walks every experiment in the model validation and resolves each by name and type in the
     * view's project. Nothing happens when the entity has no project.
     */
    private void startListeningToExperiments()
    {
        Project mvProject = getModel().getProject();
        if (mvProject == null) {
            return;
        }
        int count = getModelValidation().getExperimentCount();
        for (int i = 0; i < count; ++i) {
            IgnorableName ign = getModelValidation().getExperiment(i);
            Class<? extends Grain> clazz = AbstractExperimentEntity.class;
            // Flag 0 resolves as a performed experiment and flag 1 as an experiment to design. Any
            // other flag falls back to the common experiment base class.
            switch (ign.getFlag()) {
            case 0: // performed experiment
                clazz = ExperimentPerformedEntity.class;
                break;
            case 1: // experiment to design
                clazz = ExperimentToDesignEntity.class;
                break;
            }
            // The name is upper-cased before lookup, for example "run1" is looked up as "RUN1".
            GrainReference gr = GrainReference.createInstance(mvProject, ign.getName().toUpperCase(), clazz);
            Grain g = gr.resolveGrain();
            // The resolution listener is added only when this call newly registered on the
            // experiment. Experiments already listened to do not get a second reference listener.
            if (g != null && listenToExperiment((AbstractExperimentEntity) g)) {
                gr.addGrainReferenceListener(m_ExperimentResolutionListener);
            }
        }
    }

    /**
     * Registers this view on the experiment and records it. Returns false if it was already
     * recorded.
     */
    private boolean listenToExperiment(AbstractExperimentEntity en)
    {
        if (!m_ExperimentsListenedTo.contains(en)) {
            en.addPropertyChangeListener(this);
            m_ExperimentsListenedTo.add(en);
            return true;
        }
        return false;
    }

    /**
     * Only removes the property listener. Callers are responsible for dropping the experiment from
     * m_ExperimentsListenedTo.
     */
    private void stopListeningToExperiment(AbstractExperimentEntity en)
    {
        en.removePropertyChangeListener(this);
    }

    /**
     * Highlights cells according to their problem status and shows an icon for
     * the kind of experiment.
     * 
     * @see valviza.util.gui.ValidatingTableCellRenderer
     */
    private static final class ExperimentTableCellRenderer extends ValidatingTableCellRenderer {
        /**
         * Icons are loaded once per class from resource keys and shared by every renderer.
         */
        private static final Icon PERFORMED_ICON = iconFor("experimentPerformed.Icon");
        private static final Icon TO_DESIGN_ICON = iconFor("experimentToDesign.Icon");

        private static Icon iconFor(String key)
        {
            return CachedIcon.createFromResource(key);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column)
        {
            // The icon is chosen from the row's experiment flag before the superclass renders the
            // value and applies problem highlighting.
            if (isExperimentToDesign(table.getModel(), row)) {
                setIcon(TO_DESIGN_ICON);
            } else {
                setIcon(PERFORMED_ICON);
            }
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }

        /**
         * Assumes the table's model is an AbstractExperimentListTableModel. Any flag other than 1
         * shows the performed icon.
         */
        private boolean isExperimentToDesign(TableModel model, int row)
        {
            // flag 1 marks an experiment to design
            return ((AbstractExperimentListTableModel) model).getExperiment(row).getFlag() == 1;
        }
    }

    /**
     * Two-column table model over the model validation's experiments: column 0 holds the name, and
     * the last column holds an include check box. By default it reads and writes the
     * performed-experiment list. Subclasses can redirect the storage methods to another list, and
     * they state the allowed experiment class for the add dialog.
     */
    protected abstract static class AbstractExperimentListTableModel extends
            AbstractModelValidationTableModel
    {
        protected AbstractExperimentListTableModel(AbstractModelValidationEntity entity)
        {
            super(entity);
        }

        /**
         * Used by the add dialog to restrict the project tree to this experiment type.
         */
        public abstract Class<? extends AbstractExperimentEntity> getAllowedExperiments();

        /**
         * @see javax.swing.table.TableModel#getRowCount()
         */
        public int getRowCount()
        {
            return getExperimentCount();
        }

        /**
         * @see javax.swing.table.TableModel#getColumnCount()
         */
        public int getColumnCount()
        {
            return 2;
        }

        /**
         * @see javax.swing.table.TableModel#getColumnName(int)
         */
        @Override
        public String getColumnName(int columnIdx)
        {
            // Column 0 is fixed as "Experiment". Other headers come from getOtherHeader, so
            // subclasses can rename the include column.
            return columnIdx == 0 ? "Experiment" : getOtherHeader(columnIdx);
        }

        /**
         * @see javax.swing.table.TableModel#getColumnClass(int)
         */
        @Override
        public Class<?> getColumnClass(int columnIdx)
        {
            // The last column, index 1 with two columns, is Boolean so JTable shows a check box.
            // Every other column is String.
            return (columnIdx == getColumnCount() - 1 ? Boolean.class : String.class);
        }

        /**
         * @see javax.swing.table.TableModel#getValueAt(int, int)
         */
        public Object getValueAt(int rowIdx, int columnIdx)
        {
            // Out-of-range rows, including negative ones, yield null instead of failing.
            if (rowIdx < 0 || rowIdx >= getExperimentCount()) {
                return null;
            }
            IgnorableName ign = getExperiment(rowIdx);
            return getValue(ign, columnIdx);
        }

        @Override
        public void setValueAt(Object aValue, int rowIdx, int columnIdx)
        {
            // Only the include column is writable. A checked box clears the ignored flag, for
            // example true leads to setIgnored(false). The edit is then recorded through
            // updateEdit.
            if (rowIdx >= getExperimentCount()) {
                return;
            }
            if (columnIdx == getColumnCount() - 1) {
                boolean include = TableUtilities.booleanValue(aValue);
                getExperiment(rowIdx).setIgnored(!include);
                fireTableCellUpdated(rowIdx, columnIdx);
                updateEdit();
            }
        }

        @Override
        public boolean isCellEditable(int rowIdx, int columnIdx)
        {
            // Only the last column can be edited, and only while the entity allows edits.
            return (columnIdx == getColumnCount() - 1 ? isEditAllowed() : false);
        }

        @Override
        public Problem getProblemForCell(Object value, int rowIdx, int columnIdx)
        {
            // Only the name column is checked. Its cell is flagged as an error when the entity
            // cannot resolve the experiment in any referenced project.
            IgnorableName expt = getExperiment(rowIdx);
            if (columnIdx == 0) {
                if (!resolveExperiment(expt)) {
                    return Problems.newError("Experiment not found in any referenced project: " + expt.getName());
                }
            }
            return null;
        }

        /**
         * Column 0 returns the name. Every other column returns the inverse of the ignored flag,
         * so an included experiment shows true.
         */
        final Object getValue(IgnorableName ign, int columnIdx)
        {
            switch (columnIdx) {
            case 0:
                return ign.getName();
            default:
                return ign.isIgnored() ? false : true;
            }
        }

        private boolean resolveExperiment(IgnorableName expt)
        {
            return m_Entity.resolveExperiment(expt) != null;
        }

        /**
         * @see OrderedList.OrderedListTableModel#deleteRows(int[])
         */
        @Override
        public void deleteRows(int[] rows)
        {
            if (!isEditAllowed()) {
                return;
            }
            boolean deleted = false;
            // Deletes from the highest index down, so earlier removals do not shift indices still
            // to be processed. For example rows {1, 3} remove 3 and then 1. Indices outside the
            // current count are skipped.
            for (int i = rows.length; --i >= 0;) {
                if (rows[i] >= 0 && rows[i] < getExperimentCount()) {
                    removeExperiment(rows[i]);
                    deleted = true;
                }
            }
            if (deleted) {
                // The document is updated and one data-changed event is fired only if at least one
                // row was actually removed.
                updateDocument(); // Make sure these changes propagate.
                fireTableDataChanged();
            }
        }

        /**
         * Appends the element as a new experiment.
         * 
         * @param element
         */
        public void addElement(Object element)
        {
            // Appends at the end and fires an insertion for the new last row. Nothing is fired if
            // the model validation refuses the experiment.
            if (addExperiment(element)) {
                int last = getRowCount() - 1;
                fireTableRowsInserted(last, last);
                updateEdit();
            }
        }

        public void add(int idx, Object element)
        {
            // The Object argument selects the private overload, which builds an IgnorableName and
            // inserts it through the model validation's general experiment list.
            if (addExperiment(idx, element)) {
                fireTableRowsInserted(idx, idx);
                updateEdit();
            }
        }

        public Object remove(int idx)
        {
            // Returns null without changing anything when edits are not allowed. Otherwise it
            // returns the removed entry.
            if (!isEditAllowed()) {
                return null;
            }
            Object oldObj = removeExperiment(idx);
            fireTableRowsDeleted(idx, idx);
            updateEdit();
            return oldObj;
        }

        /**
         * Null index arrays are ignored. Others go through deleteRows, which applies its own edit
         * and range checks.
         */
        public void remove(int[] indices)
        {
            if (indices != null) {
                deleteRows(indices);
            }
        }

        /**
         * When values at <b>i1</b> and <b>i2</b> are <b>swap</b>ped, the
         * table model is expected to keep in <i>sync</i> if such change is
         * represented in the <i>model</i>
         * 
         * @param i1
         * @param i2
         */
        public void swap(int i1, int i2)
        {
            // Equal indices do nothing, and the indices are ordered so that i1 < i2. The swap
            // takes two remove/insert pairs. For example, [A,B,C,D] with i1=1, i2=3 becomes
            // [A,B,C], then [A,D,B,C], then [A,D,C], then [A,D,C,B].
            if (i1 == i2) {
                return;
            } else if (i1 > i2) {
                int iSwap = i1;
                i1 = i2;
                i2 = iSwap;
            }
            AbstractModelValidation mv = getModelValidation();
            IgnorableName temp = mv.removeExperiment(i2);
            mv.addExperiment(i1, temp);
            // After D is inserted at i1, the original element at i1 sits at i1 + 1. That element
            // is removed here and placed at i2.
            temp = mv.removeExperiment(i1 + 1);
            mv.addExperiment(i2, temp);
            fireTableRowsUpdated(i1, i2);
        }

        /**
         * Appending uses the current count as the insert index.
         */
        private boolean addExperiment(Object obj)
        {
            return addExperiment(getExperimentCount(), obj);
        }

        private boolean addExperiment(int idx, Object obj)
        {
            // flag 0: performed experiment, flag 1: experiment to design
            int flag = (obj instanceof ExperimentPerformedEntity) ? 0 : 1;
            // New entries start included, not ignored. obj.toString() supplies the name and the
            // entity's class supplies the flag.
            IgnorableName ign = new IgnorableName(obj.toString(), false, flag);
            return getModelValidation().addExperiment(idx, ign);
        }

        protected String getOtherHeader(int columnIdx)
        {
            return "Include";
        }

        /**
         * These storage methods default to the performed-experiment list. Row indices, row counts
         * and the getExperiment lookups used by the renderer, the validator and the view all go
         * through them.
         */
        protected int getExperimentCount()
        {
            return getModelValidation().getPerformedExperimentCount();
        }

        protected IgnorableName getExperiment(int idx)
        {
            return getModelValidation().getPerformedExperiment(idx);
        }

        protected boolean addExperiment(IgnorableName ign)
        {
            return getModelValidation().addPerformedExperiment(ign);
        }

        protected boolean addExperiment(int idx, IgnorableName ign)
        {
            return getModelValidation().addPerformedExperiment(idx, ign);
        }

        protected IgnorableName removeExperiment(int idx)
        {
            return getModelValidation().removePerformedExperiment(idx);
        }
    }

    /**
     * The List Panel which allows the user to add/remove/reorder
     * Experiment Entities.
     * 
     * @see AbstractExperimentListTableModel
     */
    protected class ExperimentList extends OrderedList
    {
        /**
         * Enables multi-row selection and selects the first row when the list is not empty. Every
         * model change updates the experiment listeners and refreshes the measurement groups. The
         * name column gets the flag-based icon renderer, and a double-click opens the experiment.
         */
        public ExperimentList(AbstractExperimentListTableModel model)
        {
            super(model, null, "", "Add experiment", true);
            addDefaultButtons();
            getTable().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            if (model.getRowCount() > 0) {
                getTable().getSelectionModel().setSelectionInterval(0, 0);
            }
            // This listener makes additions, deletions, reorders and include toggles all resync
            // the view's experiment listeners.
            getTableModel().addTableModelListener(new TableModelListener() {
                public void tableChanged(TableModelEvent e)
                {
                    updateExperimentListeners();
                    updateMeasurementGroups(true);
                }
            });
            getTable().getColumnModel().getColumn(0).setCellRenderer(new ExperimentTableCellRenderer());
            getTable().addMouseListener(new OpenExperimentMouseListener());
        }

        class OpenExperimentMouseListener extends MouseAdapter
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                // Only an unconsumed, plain left double-click opens an experiment. Modifier keys
                // or any other click count are ignored.
                if (e.getClickCount() != 2 || e.isConsumed() || !SwingUtilities.isLeftMouseButton(e)
                        || e.isShiftDown() || e.isControlDown() || e.isAltDown()) {
                    return;
                }
                int row = getTable().rowAtPoint(e.getPoint());
                // rowAtPoint returns -1 for clicks below the last row. Those clicks do nothing.
                if (row >= 0) {
                    openExperimentAt(row);
                }
            }

            private void openExperimentAt(int row)
            {
                // The experiment is resolved through the entity so it can come from a referenced
                // project. An unresolved name opens nothing.
                AbstractExperimentEntity expt = AbstractModelValidationView.this.getModel()
                        .resolveExperiment(getTableModel().getExperiment(row));
                if (expt != null) {
                    ServiceLocator.get(GrainViewManager.class).showView(expt);
                }
            }
        }

        /**
         * @return Returns this class' specialised table model.
         */
        @Override
        public AbstractExperimentListTableModel getTableModel()
        {
            // The constructor always passes an AbstractExperimentListTableModel, so this cast
            // holds.
            return (AbstractExperimentListTableModel) super.getTableModel();
        }

        /**
         * Action to delete the elements of an {@link ExperimentList}.
         */
        private final class DeleteExperimentAction extends OrderedList.DeleteAction
        {
            private DeleteExperimentAction()
            {
                super("OrderedList.orderedListDelete");
                setName("Delete");
            }

            /**
             * @param e
             * @see OrderedList.DeleteAction#actionPerformed(ActionEvent)
             */
            public void actionPerformed(ActionEvent e)
            {
                // Get the experiments to be deleted
                int[] rows = getTable().getSelectedRows();
                // The names are collected before the superclass deletes the rows, because the
                // deleted rows can no longer be read afterwards. Selected rows beyond the
                // experiment count are skipped.
                ArrayList<Object> expts = new ArrayList<Object>(rows.length);
                AbstractExperimentListTableModel etm = getTableModel();
                int numRows = etm.getExperimentCount();
                for (int row : rows) {
                    if (row >= 0 && row < numRows) {
                        expts.add(getTable().getValueAt(row, 0));
                    }
                }
                /*
                 * Remove from the Grouping of Measurements
                 */
                if (m_MeasurementGroupsPanel != null) {
                    // The deleted experiments are removed from the measurement groups, so the
                    // groups do not keep names that are no longer in the list.
                    m_MeasurementGroupsPanel.removeExperimentsFromGroups(expts.toArray(new String[expts.size()]));
                }
                super.actionPerformed(e);
            }
        }

        /**
         * Action to add elements to an {@link ExperimentList}
         */
        private final class AddExperimentAction extends AbstractAction
        {
            /**
             * Opens a dialog with a checkable project tree of allowed experiments that are not yet
             * listed. The checked experiments are then inserted in sorted position.
             */
            private AddExperimentAction()
            {
                super("Add...");
                putValue(Action.MNEMONIC_KEY, KeyEvent.VK_A);
            }

            /**
             * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
             */
            public void actionPerformed(ActionEvent e)
            {
                AbstractExperimentListTableModel etm = getTableModel();
                // Names already in the list feed MultiNameCheckerPredicate. Combined with the
                // project type check, the tree offers only experiments from gPROMS projects that
                // are not already present.
                int count = etm.getExperimentCount();
                String[] names = new String[count];
                for (int i = 0; i < count; ++i) {
                    names[i] = etm.getExperiment(i).getName();
                }
                Predicate<Grain> pred = Predicates.and(new ProjectTypeChecker(GpromsProject.class),
                        Predicates.not(new MultiNameCheckerPredicate(names)));
                FilteredProjectTreePanel<? extends AbstractExperimentEntity> treePanel = FilteredProjectTreePanel.create(etm.getAllowedExperiments(),
                        pred);
                try {
                    PSETree tree = treePanel.getTree();
                    DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
                    // An empty root means no candidate experiment is left. A message is shown and
                    // the dialog never opens, but the finally block still unregisters the tree
                    // panel.
                    if (tree.getModel().getChildCount(root) == 0) {
                        PSEOptionPane.showMessageDialog(getTopLevelAncestor(),
                                "There are no more relevant experiments in any of the open projects.",
                                "No more experiments found.");
                        return;
                    }
                    // All nodes are expanded first. The loop then selects the project whose name
                    // matches the view's project, ignoring case, and collapses every other
                    // project.
                    tree.expandAll(true);
                    /*
                     * Jump to the project in question and collapse all others.
                     */
                    for (int m = 0; m < root.getChildCount(); ++m) {
                        Project proj = (Project) root.getChildAt(m);
                        if (proj.getName().equalsIgnoreCase(AbstractModelValidationView.this.getModel().getProject().getName())) {
                            tree.setSelectionPath(new TreePath(proj.getPath()));
                        } else {
                            tree.collapsePath(new TreePath(proj.getPath()));
                        }
                    }
                    JPanel mainPanel = new JPanel();
                    mainPanel.setLayout(new BorderLayout());
                    JTextArea instructions = DialogUtilities.createMultiLineLabel("Select experiments to add, using the check boxes below:");
                    DialogUtilities.insetBorder(instructions, 0, 0, 8, 0);
                    mainPanel.add(instructions, BorderLayout.NORTH);
                    mainPanel.add(treePanel, BorderLayout.CENTER);
                    mainPanel.setPreferredSize(new Dimension(400, 300));
                    JOptionPane op = PSEOptionPane.createConfirmPane(mainPanel,
                            JOptionPane.OK_CANCEL_OPTION);
                    Object[] options = op.getOptions();
                    // OK starts disabled and is enabled only while at least one tree node is
                    // checked, so the dialog cannot confirm an empty choice. This runs only if the
                    // option pane built JButtons.
                    if (options[0] instanceof JButton) {
                        final JButton okBtn = (JButton) options[0];
                        okBtn.setEnabled(false);
                        final CheckTreeSelectionModel selectionModel = treePanel.getCheckTreeManager().getSelectionModel();
                        selectionModel.addTreeSelectionListener(new TreeSelectionListener() {
                            public void valueChanged(TreeSelectionEvent e)
                            {
                                okBtn.setEnabled(!selectionModel.isSelectionEmpty());
                            }
                        });
                    }
                    JDialog dlg = PSEOptionPane.createDialog(getTopLevelAncestor(),
                            "Add experiments", op);
                    // The first row is selected and the tree takes focus when the dialog first
                    // appears, so it can be used from the keyboard right away.
                    tree.setSelectionRow(0);
                    DialogUtilities.focusWhenFirstShown(tree);
                    int option = PSEOptionPane.displayDialog(dlg, op);
                    // Cancel, or closing the dialog, returns without changes.
                    if (option != JOptionPane.OK_OPTION) // Click on OK.
                    {
                        return;
                    }
                    // Only the grains checked in the tree are inserted.
                    List<? extends AbstractExperimentEntity> grains = treePanel.getSelectedGrains();
                    insertExperiments(grains);
                } finally {
                    // The tree panel is unregistered on every exit path, including the early
                    // return for an empty tree and cancellation.
                    treePanel.unregister();
                }
            }
        }

        /**
         * @param grains
         */
        private void insertExperiments(List<? extends AbstractExperimentEntity> grains)
        {
            // Inserts each grain into the table in sort order, then selects all newly added rows.
            // Experiments from other projects have their project added to the view project's
            // search list.
            AbstractExperimentListTableModel etm = getTableModel();
            ArrayList<AbstractExperimentEntity> newlyAdded = new ArrayList<AbstractExperimentEntity>();
            TreeSet<String> newlyAddedNames = new TreeSet<String>();
            /*
             * Perform bulk add of dependent values.
             */
            AbstractModelValidationView.this.getModel().startCompoundEdit();
            // The startCompoundEdit above and the endCompoundEdit in finally group all insertions
            // into one undoable edit named "Add experiment(s)", even if an insertion throws.
            try {
                for (AbstractExperimentEntity expt : grains) {
                    // Names are stored in upper case, so the reselection below matches rows
                    // regardless of the case used when stored.
                    newlyAddedNames.add(expt.getName().toUpperCase());
                    newlyAdded.add(expt);
                    /*
                     * Alphabetically sort - put Performed Experiments before
                     * "to be designed" ones.
                     */
                    boolean found = false;
                    // Scans rows in order for the first position where the experiment should go.
                    // The name test uses AlphaNumericComparator.CASE_MATTERS, so with rows "RUN2"
                    // and "RUN9", a new "RUN3" is inserted at index 1.
                    for (int n = 0; n < etm.getExperimentCount(); ++n) {
                        if (expt instanceof ExperimentToDesignEntity
                                && "Performed".equals(etm.getValueAt(n, 1))) {
                            // don't insert *before* a Performed Experiment
                        } else {
                            if (expt instanceof ExperimentPerformedEntity
                                    && "To be designed".equals(etm.getValueAt(n, 1))) {
                                found = true;
                            } else if (AlphaNumericComparator.CASE_MATTERS.compare(expt.getName(),
                                    etm.getExperiment(n).getName()) < 0) {
                                found = true;
                            }
                            // Inserting at n pushes the existing row down. Later experiments in
                            // the same loop see the updated count and rows.
                            if (found) {
                                etm.add(n, expt);
                                break;
                            }
                        }
                    }
                    // No earlier position was found, so the experiment is appended at the end.
                    if (!found) {
                        etm.addElement(expt);
                    }
                }
                // Selection is rebuilt from the newly added names, so it covers the inserted rows
                // wherever sorting placed them.
                ListSelectionModel selModel = getTable().getSelectionModel();
                selModel.clearSelection();
                for (int n = 0; n < etm.getExperimentCount(); ++n) {
                    if (newlyAddedNames.contains(etm.getExperiment(n).getName().toUpperCase())) {
                        selModel.addSelectionInterval(n, n);
                    }
                }
            } finally {
                AbstractModelValidationView.this.getModel().endCompoundEdit("Add experiment(s)");
            }
            /*
             * Do a bulk add of project cross references.
             */
            Project mvProject = AbstractModelValidationView.this.getModel().getProject();
            // Runs after the compound edit is closed. Each added experiment whose project name
            // differs from the view's project, ignoring case, adds that project to the search
            // list. The notification is posted at most once for the whole batch.
            boolean xRefAdded = false;
            for (AbstractExperimentEntity expt : newlyAdded) {
                String projName = expt.getProject().getName();
                if (!projName.equalsIgnoreCase(mvProject.getName())) {
                    ((GpromsProject) mvProject).addProjectToSearchList(projName);
                    xRefAdded = true;
                }
            }
            if (xRefAdded) {
                ServiceLocator.get(NotificationService.class).notify(PROJECT_XREFS_ADDED);
            }
        }

        /**
         * @see OrderedList#createAddAction()
         */
        @Override
        protected Action createAddAction()
        {
            return new AddExperimentAction();
        }

        /**
         * @see OrderedList#createDeleteAction()
         */
        @Override
        protected Action createDeleteAction()
        {
            return new DeleteExperimentAction();
        }

        /**
         * Shows an error dialog over the view panel naming the rejected item.
         */
        private final void warnInvalidName(String name)
        {
            PSEOptionPane.showMessageDialog(AbstractModelValidationView.this.getViewPanel(), name
                    + ": Invalid experiment name", "Experiments", JOptionPane.ERROR_MESSAGE);
        }

        /**
         * @see OrderedList#isValid(Object)
         */
        public boolean isValid(Object item)
        {
            // The identifier check only decides whether the warning dialog is shown. The returned
            // value is true only when the model validation does not already contain the name.
            String name = item.toString();
            boolean oaky = StringUtils.isValidIdentifierAfterTrim(name);
            if (!oaky) warnInvalidName(name);
            return (!getModelValidation().containsExperiment(name));
        }

        /**
         * @see OrderedList#add(int, Object)
         */
        public void add(int idx, Object item)
        {
            /*
             * Intentionally empty: experiments are added through
             * AddExperimentAction.
             */
        }

        /**
         * @see OrderedList#delete(int[])
         */
        public void delete(int[] indices)
        {
            /*
             * Call the table model's remove method. It will encapsulate any
             * updates to the document.
             */
            getTableModel().remove(indices);
            // It is possible that some of those experiments were referenced by
            // the Measurement Groups.
            updateMeasurementGroups(true);
        }

        /**
         * @see OrderedList#swap(int,int)
         */
        public void swap(int i1, int i2)
        {
            // Forwards to the table model, which performs the remove and insert pairs and fires
            // the row-update event.
            getTableModel().swap(i1, i2);
        }

        /**
         * @see OrderedList#createUpAction()
         */
        protected Action createUpAction()
        {
            // Wraps the move in a compound edit with an explicit addEdit, so the move becomes one
            // undo step named "Modify experiment list.". The end call runs in finally, so it
            // happens even if the move fails.
            return new UpAction("OrderedList.orderedListUp") {
                public void actionPerformed(ActionEvent e)
                {
                    AbstractModelValidationView.this.getModel().startCompoundEdit();
                    try {
                        super.actionPerformed(e);
                        AbstractModelValidationView.this.getModel().addEdit();
                    } finally {
                        AbstractModelValidationView.this.getModel().endCompoundEdit("Modify experiment list.");
                    }
                }
            };
        }

        /**
         * @see OrderedList#createDownAction()
         */
        protected Action createDownAction()
        {
            // Same compound edit as the up action. The deferred refresh of the measurement groups
            // is queued before the move starts.
            return new DownAction("OrderedList.orderedListDown") {
                public void actionPerformed(ActionEvent e)
                {
                    updateMeasurementGroups(true);
                    AbstractModelValidationView.this.getModel().startCompoundEdit();
                    try {
                        super.actionPerformed(e);
                        AbstractModelValidationView.this.getModel().addEdit();
                    } finally {
                        AbstractModelValidationView.this.getModel().endCompoundEdit("Modify experiment list.");
                    }
                }
            };
        }
    }

    /**
     * Holds the experiment list above the measurement-grouping panel in a vertical split, with a
     * validation pane below that shows one problem at a time.
     */
    protected class ExperimentPanel extends PopupProviderPanel
    {
        private final ExperimentList m_ExptList;
        private final ValidationPane m_ProblemsPanel;

        /**
         * @param tableModel
         *        the table model that represents this panel.
         */
        public ExperimentPanel(AbstractExperimentListTableModel tableModel,
                DialogValidationManager dvm)
        {
            super(new BorderLayout());
            setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            m_ExptList = new ExperimentList(tableModel);
            // Building this panel is what assigns the outer view's m_MeasurementGroupsPanel. The
            // grouping panel gets its process through a ModelValidationProcessProvider bound to
            // the view's entity.
            m_MeasurementGroupsPanel = new MeasurementGroupingPanel(AbstractModelValidationView.this,
                    new ModelValidationProcessProvider(AbstractModelValidationView.this.getModel()));
            JComponent editor = createEditor(m_ExptList, m_MeasurementGroupsPanel);
            m_ProblemsPanel = dvm.createErrorPane();
            // The display limit of 1 keeps the error pane to a single problem line below the
            // editor.
            m_ProblemsPanel.setDisplayLimit(1);
            DialogUtilities.insetBorder(m_ProblemsPanel, 6, 0, 0, 0);
            add(editor, BorderLayout.CENTER);
            add(m_ProblemsPanel, BorderLayout.SOUTH);
        }

        /**
         * Places the first component on top and the second below. The 0.25 resize weight gives the
         * top component a quarter of any extra height. It is applied the first time the split pane
         * is showing, and the hierarchy listener then removes itself so the weight is set only
         * once.
         */
        final JSplitPane createEditor(JComponent first, JComponent second)
        {
            final JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
            splitPane.add(first, JSplitPane.TOP);
            splitPane.add(second, JSplitPane.BOTTOM);
            splitPane.setBorder(BorderFactory.createEmptyBorder());
            splitPane.addHierarchyListener(new HierarchyListener() {
                public void hierarchyChanged(HierarchyEvent evt)
                {
                    // The bit test reacts only to showing-state changes. Other hierarchy events
                    // are ignored.
                    if ((evt.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0
                            && splitPane.isShowing()) {
                        splitPane.setResizeWeight(.25);
                        splitPane.removeHierarchyListener(this);
                    }
                }
            });
            splitPane.setOneTouchExpandable(true);
            return splitPane;
        }

        /**
         * Enables or disables the whole experiment list, including its buttons as far as
         * OrderedList propagates it.
         */
        public void setEditable(boolean editable)
        {
            if (m_ExptList != null) {
                m_ExptList.setEnabled(editable);
            }
        }

        /**
         * Update the <i>Experiment</i> List.
         */
        public void updateView()
        {
            // Reloads the table while keeping the selection, then queues a measurement-group
            // refresh.
            updateTableList(m_ExptList);
            updateMeasurementGroups(true);
        }

        JTextComponent getProblemsPanel()
        {
            return m_ProblemsPanel;
        }

        /**
         * The validator reports no experiments first. If experiments exist, it checks that the
         * entity can determine its active process and turns a ProcessNotFoundException into an
         * error message. Every table change re-runs validation through the manager.
         */
        void attachValidatorToManager(DialogValidationManager dvm)
        {
            dvm.attachValidator(m_ExptList, new Validator() {
                public Collection<Problem> getProblems()
                {
                    // The count here is the model validation's full experiment count, not the
                    // table model's row count.
                    if (getModelValidation().getExperimentCount() == 0) {
                        return Problems.singleError("No experiments added.");
                    }
                    try {
                        AbstractModelValidationEntity mv = AbstractModelValidationView.this.getModel();
                        // The returned process is unused. The call only tests whether a process
                        // can be found.
                        mv.getActiveProcess();
                    } catch (ProcessNotFoundException ex) {
                        return Problems.singleError("Could not determine Process: "
                                + ex.getMessage());
                    }
                    return Problems.none();
                }
            });
            // Validation is re-run on each change, so the problem pane tracks additions and
            // removals.
            m_ExptList.getTableModel().addTableModelListener(new TableModelListener() {
                public void tableChanged(TableModelEvent e)
                {
                    dvm.validate(true);
                }
            });
        }
    }
    
    /**
     * Builds a MIA selection action for estimated variables, based on the entity's process and the
     * assigned-variable tree of the ASSIGN section. The action is registered with the shared
     * enabler so it follows setEditable.
     */
    protected Action createSelectEstimateMiaActionAndAddEnablerSupport(
            String buttonTextWithMnemonic, String dialogTitle) {
        Action selectEstimateMiaAction = new SelectMiaAction(
                buttonTextWithMnemonic,
                dialogTitle,
                new ModelValidationProcessProvider(getModel()),
                new EstimatedVariableMiaUpdater(getModel(), new Runnable() {
                    
                    @Override
                    public void run() {
                        // After the MIA update the document is rewritten from the model before the
                        // tab view refreshes, so both show the new selection.
                        getModel().updateDocument();
                        updateTabView();
                    }
                }),
                new AssignedVariableTreeModelFactory(Section.ASSIGN));
        m_SelectEstimateMiaActionsEnabler.addAction(selectEstimateMiaAction);
        return selectEstimateMiaAction;
    }
    
    /**
     * The editor's focus target is also the completion support.
     */
    @Override
    public CompletionSupport getCompletionSupport() {
        return m_EditorPanel.getFocusTarget();
    }
}

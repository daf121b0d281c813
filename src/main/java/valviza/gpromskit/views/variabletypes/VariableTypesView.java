/*
 * Builds and drives the dockable view of a group's variable types: a JTable wrapped in a passive
 * table and a table editor, shown in a view panel together with a per-grain properties panel. The
 * constructor fills the table from the group's VariableTypeEntity children. installListeners must
 * then be called once to hook up the active-grain, tree-model, writability, active-view and
 * event-bus listeners. detach removes them again, guarded by m_IsAttached. Selection flows both
 * ways: while this is the active view, the table's selection becomes the session's active grains.
 * With the LinkWithEditor preference on, active-grain changes made elsewhere select the matching
 * rows here.
 */
package valviza.gpromskit.views.variabletypes;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.common.eventbus.EventBus;
import com.valviza.swing.passivetable.JTableForPassiveView;
import com.valviza.swing.passivetable.PassiveTable;
import com.valviza.swing.passivetable.PassiveTableFactory;
import com.valviza.swing.passivetable.PassiveTableListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.WeakHashMap;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import valviza.commonkit.controllers.ClipboardActions;
import valviza.commonkit.controllers.ProjectPrintAction;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.Group;
import valviza.commonkit.models.Session;
import valviza.commonkit.views.ActiveViewChangedEvent;
import valviza.commonkit.views.ActiveViewListener;
import valviza.commonkit.views.ComponentView;
import valviza.commonkit.views.GrainPropertiesPanel;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.PopupProviderPanel;
import valviza.commonkit.views.SessionView;
import valviza.commonkit.views.ViewPanel;
import valviza.commonkit.views.models.ActiveGrainChangedEvent;
import valviza.commonkit.views.models.ActiveGrainListener;
import valviza.commonkit.views.models.ActiveGrains;
import valviza.docking.DockableComponent;
import valviza.gpromskit.models.VariableTypeColumnName;
import valviza.gpromskit.models.VariableTypeEntity;
import valviza.gpromskit.views.variabletypes.tableeditor.VariableTypesTableEditor;
import valviza.gpromskit.views.variabletypes.tableeditor.VariableTypesTableEditorFactory;
import valviza.gpromskit.views.variabletypes.variabletypeeditor.EditedVariableType;
import valviza.gpromskit.views.variabletypes.variabletypeeditor.Editor;
import valviza.gpromskit.views.variabletypes.variabletypeeditor.VariableTypeEditorFactory;
import valviza.grain.event.GrainAdapter;
import valviza.grain.event.GrainListener;
import valviza.grain.event.GrainWritableEvent;
import valviza.userprefs.UserPreferencesLocator;
import valviza.util.PSENumericFormat;
import valviza.util.PSEResource;
import valviza.util.Problem;
import valviza.util.ServiceLocator;
import valviza.util.gui.BooleanTableCellRenderer;
import valviza.util.gui.CommonIcons;
import valviza.util.gui.DoubleTableCellRenderer;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.gui.ProblemSeverityCellRenderer;
import valviza.util.gui.TableUtilities;
import valviza.util.listener.WeakTreeModelListener;

@SuppressWarnings("serial")
public class VariableTypesView extends ComponentView {

    /**
     * Resources and properties key
     */
    public static final String RESOURCE_KEY = "tableview";

    /**
     * Shared clipboard and print actions, offered only for the type definitions tab.
     */
    private final Action[] m_Actions = createActions();

    private final VariableTypesTableEditor m_TableEditor;

    /**
     * The listener refers to this view only weakly, so its registration on the session's
     * ActiveGrains does not keep a discarded view alive.
     */
    private final ActiveGrainListener m_ActiveGrainListener = new ViewActiveGrainListener(this);

    /**
     * Kept in a field because the tree model is given only a WeakTreeModelListener wrapper; this
     * strong reference ties the listener's lifetime to the view.
     */
    private final TableUpdatingTreeListener m_TableUpdatingListener;

    private final ActiveViewListener m_ActiveViewListener = new ActiveViewChangeListener();

    private final TableResortOnVariableTypeModifiedSubscriber m_TableResorter;

    private final GrainListener m_GrainWritableChangeListener = createGrainWritableChangeListener();

    /**
     * Makes a second installListeners call fail and turns repeated detach calls into no-ops.
     */
    private boolean m_IsAttached = false;

    public static final class VariableTypesTablePanel extends PopupProviderPanel {

        private Group m_Group;

        private final Action m_EditVariableAction;

        public VariableTypesTablePanel(
                Component comp,
                Group group,
                Action editVariableAction) {

            super(RESOURCE_KEY, new BorderLayout());
            add(comp);
            m_Group = group;
            m_EditVariableAction = Preconditions.checkNotNull(editVariableAction);
        }

        public Group getGroup() {

            return m_Group;
        }

        @Override
        public JPopupMenu getComponentPopupMenu() {

            // The base menu must have at least one item, because its first entry is replaced in
            // place by the variable-type edit action.
            JPopupMenu popupMenu = super.getComponentPopupMenu();

            // Remove the existing Edit action
            popupMenu.remove(0);

            // Add the variable type Edit action in its place
            popupMenu.insert(m_EditVariableAction, 0);

            return popupMenu;
        }
    }

    public static final class VarTypesViewPanel extends ViewPanel {

        /**
         * Properties panels are cached per grain with weak keys, so a grain that is no longer
         * referenced elsewhere does not keep its panel alive.
         */
        private WeakHashMap<Grain, GrainPropertiesPanel> m_Properties = new WeakHashMap<>();

        public VarTypesViewPanel(
                Group model,
                JComponent tableEditor,
                Action editVariableAction) {

            super(model, new VariableTypesTablePanel(tableEditor, model, editVariableAction));
        }

        public void setActiveGrain(Grain g) {

            init(g, getPropertiesPanel(g));
        }

        protected GrainPropertiesPanel getPropertiesPanel(Grain g) {

            // Creates a grain's panel on first request and reuses it afterwards.
            GrainPropertiesPanel panel = m_Properties.get(g);
            if (panel == null) {
                panel = new GrainPropertiesPanel(g);
                m_Properties.put(g, panel);
            }

            return panel;
        }

        @Override
        protected GrainTab getEditorTab() {

            return GrainTab.TYPE_DEFINITIONS;
        }
    }

    private static class VariableTypeCellRenderer extends DoubleTableCellRenderer {

        public VariableTypeCellRenderer(PSENumericFormat format) {

            super(format);
        }

        @Override
        public Component getTableCellRendererComponent(
                JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column) {

            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            // The superclass configures the cell first; alignment is then forced to the right for
            // numbers.
            setHorizontalAlignment(SwingConstants.RIGHT);

            // Unselected cells get the table's own foreground, replacing whatever colour the
            // superclass chose; selected cells keep the selection colour.
            if (!isSelected) {
                setForeground(table.getForeground());
            }

            return this;
        }
    }

    /**
     * The table editor must exist before the edit action, the view panel and the tree listener,
     * which all take it; listeners are only created here and are attached by installListeners.
     */
    VariableTypesView(Group model) {

        super(model);

        JTableForPassiveView jTable = createJTableForVariableTypes();
        PassiveTable<VariableTypeEntity> passiveTable = createPassiveTable(jTable);

        JPanel tableEditorPanel = new JPanel();
        m_TableEditor = createTableEditor(tableEditorPanel, jTable, passiveTable, model);

        VarTypesViewPanel viewPanel =
                new VarTypesViewPanel(model, tableEditorPanel, new EditVariableTypeAction(m_TableEditor));
        setBareComponent(DockableComponent.STATE_FLOATING, jTable, viewPanel);
        // A throwaway entity is created just to supply the variable-type icon.
        setIcon(new VariableTypeEntity("##DUMMY##").getIcon());

        m_TableUpdatingListener = new TableUpdatingTreeListener(m_TableEditor, getModel());
        m_TableResorter = new TableResortOnVariableTypeModifiedSubscriber(model.getProject(),
                                                                          passiveTable);
    }

    void installListeners() {

        if (m_IsAttached) {

            // A second call without an intervening detach is rejected.
            throw new IllegalStateException();
        }

        m_IsAttached = true;

        ServiceLocator.get(SessionView.class)
                .getActiveGrains().addActiveGrainListener(
                        m_ActiveGrainListener);
        // The tree model holds only the weak wrapper, and uninstallListeners does not remove it.
        getModel().getTreeModel().addTreeModelListener(
                new WeakTreeModelListener(m_TableUpdatingListener));
        getModel().addGrainListener(m_GrainWritableChangeListener);
        ServiceLocator.get(GrainViewManager.class).addActiveViewListener(m_ActiveViewListener);

        registerTableResorter();
    }

    private void registerTableResorter() {

        EventBus eventBus =
                ServiceLocator.get(Session.class).getSessionEventBus();
        // unregisterTableResorter must reach this same session bus for the subscriber to be
        // removed.
        eventBus.register(m_TableResorter);
    }

    private void uninstallListeners() {

        ServiceLocator.get(SessionView.class)
                .getActiveGrains().removeActiveGrainListener(
                        m_ActiveGrainListener);
        getModel().removeGrainListener(m_GrainWritableChangeListener);
        ServiceLocator.get(GrainViewManager.class).removeActiveViewListener(m_ActiveViewListener);

        unregisterTableResorter();
    }

    private void unregisterTableResorter() {

        EventBus eventBus =
                ServiceLocator.get(Session.class).getSessionEventBus();
        eventBus.unregister(m_TableResorter);
    }

    private static Action[] createActions() {

        return new Action[] {
                             ClipboardActions.getInstance().getCutAction(),
                             ClipboardActions.getInstance().getCopyAction(),
                             ClipboardActions.getInstance().getPasteAction(),
                             ClipboardActions.getInstance().getDeleteAction(),
                             ProjectPrintAction.getInstance() };
    }

    private JTableForPassiveView createJTableForVariableTypes() {

        JTableForPassiveView table = new JTableForPassiveView();
        // Column widths are fixed by enum ordinal, while the column info indexes enabled columns.
        table.fixColumnWidth(VariableTypeColumnName.PROBLEMS.ordinal(), calculateProblemsColumnWidth());

        // The delta column and its Boolean renderer are set up only when metrology is enabled,
        // matching the eight-class layout in VariableTypesTableColumnInfo.
        if (PSEResource.INSTANCE.getBoolean("enableMetrology")) {

            table.fixColumnWidth(VariableTypeColumnName.DELTA.ordinal(), calculateDeltaColumnWidth());
            table.setDefaultRenderer(Boolean.class, new BooleanTableCellRenderer());
        }

        table.setDefaultRenderer(Double.class, new VariableTypeCellRenderer(ServiceLocator.get(PSENumericFormat.class)));
        table.setDefaultRenderer(Problem.Severity.class, new ProblemSeverityCellRenderer());

        return table;
    }

    private static int calculateProblemsColumnWidth() {

        // Six pixels of padding beyond the error icon, so a 16-pixel icon gives a 22-pixel column.
        return CommonIcons.ERROR_ICON.getIconWidth() + 6;
    }

    private static int calculateDeltaColumnWidth() {

        // Width is derived from the DELTA header text.
        return TableUtilities.calculatePreferredColumnWidth(VariableTypeColumnName.DELTA.getName(), true);
    }

    private PassiveTable<VariableTypeEntity> createPassiveTable(JTableForPassiveView jTable) {

        VariableTypesTableColumnInfo columnInfo = new VariableTypesTableColumnInfo();

        // Column classes are read once here, so a later change to the enableMetrology resource
        // does not reshape this table.
        PassiveTable<VariableTypeEntity> passiveTable =
                new PassiveTableFactory().createSwingTable(jTable,
                                                           columnInfo.getColumnClasses(),
                                                           columnInfo);
        // Selection changes in the table are forwarded so they can become the session's active
        // grains.
        passiveTable.addListener(new TableListener());
        return passiveTable;
    }

    private VariableTypesTableEditor createTableEditor(
            JPanel tableEditorPanel,
            JTableForPassiveView jTable,
            PassiveTable<VariableTypeEntity> passiveTable,
            Group model) {

        Editor<EditedVariableType> variableTypeEditor = new VariableTypeEditorFactory().create(model,
                                                                                               tableEditorPanel);

        VariableTypesTableEditor tableEditor =
                new VariableTypesTableEditorFactory().create(tableEditorPanel,
                                                             jTable,
                                                             passiveTable,
                                                             variableTypeEditor,
                                                             model);

        // Seeded with the group's current variable-type children; later insertions and removals
        // arrive through TableUpdatingTreeListener.
        tableEditor.add(model.getMatchingChildren(VariableTypeEntity.class));

        // Editing starts out matching the group's writability, and the grain-writable listener
        // keeps it in step afterwards.
        tableEditor.enableEditing(model.isWritable());

        return tableEditor;
    }

    private GrainListener createGrainWritableChangeListener() {

        return new GrainAdapter() {

            public void grainWritableChange(GrainWritableEvent evt) {

                boolean writable = evt.isWritable();

                // Toggles editing on the table editor whenever the group's writability changes.
                VariableTypesView.this.m_TableEditor.enableEditing(writable);
            }
        };
    }

    @Override
    public Action[] getActions(GrainTab tab) {

        if (tab == GrainTab.TYPE_DEFINITIONS) {
            return m_Actions;
        }

        return NO_ACTIONS;
    }

    @Override
    public void activateGrain(Grain g) {

        super.activateGrain(g);

        // Only variable types are selected in the table, but any grain, including the group
        // itself, is passed to the properties panel below.
        if (g instanceof VariableTypeEntity) {

            m_TableEditor.select(Sets.newHashSet((VariableTypeEntity) g));
        }

        ((VarTypesViewPanel) getViewPanel()).setActiveGrain(g);
    }

    /**
     * Returns the group followed by all of its children.
     */
    @Override
    public List<Grain> getViewedGrains() {

        // The constructor takes a Group, so this cast matches the model it stored.
        Group model = (Group) getModel();
        List<Grain> grains = new ArrayList<Grain>();
        grains.add(model);

        Enumeration<Grain> e = model.children();
        while (e.hasMoreElements()) {

            grains.add(e.nextElement());
        }

        return grains;
    }

    private class TableListener implements PassiveTableListener {

        public void onEdit() {

            // Nothing to do
        }

        public void selectionChanged() {

            setTableSelectionAsActiveGrainsIfIsActiveView();
        }
    }

    private class ActiveViewChangeListener implements ActiveViewListener {

        @Override
        public void activeViewChanged(ActiveViewChangedEvent e) {

            setTableSelectionAsActiveGrainsIfIsActiveView();
        }

    }

    private boolean isActiveView() {

        // Compares by identity against the view manager's current active view.
        return ServiceLocator.get(GrainViewManager.class).getActiveView() == this;
    }

    private void setTableSelectionAsActiveGrainsIfIsActiveView() {

        // Only the active view publishes its table selection to the session.
        if (!isActiveView()) {

            return;
        }

        // The selection is copied before the session is updated.
        List<Grain> selectedGrains = Lists.<Grain> newArrayList(m_TableEditor.getSelected());
        ActiveGrains activeGrains = ServiceLocator.get(SessionView.class).getActiveGrains();
        // Detach temporarily so that our own update is not echoed back to this view
        activeGrains.removeActiveGrainListener(m_ActiveGrainListener);
        activeGrains.setGrains(selectedGrains);
        activeGrains.addActiveGrainListener(m_ActiveGrainListener);

        VarTypesViewPanel panel = (VarTypesViewPanel) getViewPanel();

        // The properties panel shows the first selected grain only if it is a direct child of this
        // group; otherwise, including when nothing is selected, it shows the group.
        if (!selectedGrains.isEmpty() && (selectedGrains.get(0) != null)
                && (selectedGrains.get(0).getParent() == getModel())) {

            panel.setActiveGrain(selectedGrains.get(0));
        }
        else {

            panel.setActiveGrain(getModel());
        }
    }

    private static class ViewActiveGrainListener implements ActiveGrainListener {

        /**
         * Weak so the registration on ActiveGrains does not keep the view from being collected.
         */
        private WeakReference<VariableTypesView> m_View;

        public ViewActiveGrainListener(VariableTypesView view) {

            m_View = new WeakReference<>(view);
        }

        @Override
        public void activeGrainChanged(final ActiveGrainChangedEvent e) {

            final VariableTypesView view = m_View.get();
            // Once the view has been collected, the listener removes itself from the event source
            // the next time an event arrives.
            if (view == null) {

                ((ActiveGrains) e.getSource()).removeActiveGrainListener(this);
                return;
            }

            // Without LinkWithEditor, outside selections are not mirrored; instead the view
            // republishes its own selection later on the event thread, if it is still the active
            // view.
            if (!isLinkWithEditor()) {

                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {

                        view.setTableSelectionAsActiveGrainsIfIsActiveView();
                    }
                });

                return;
            }

            // Runs at once when already on the event dispatch thread, otherwise queued, so the
            // table is only touched on the Swing thread.
            PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable() {

                @Override
                public void run() {

                    List<VariableTypeEntity> selectedVariableTypes = getSelectedVariableTypes();
                    view.m_TableEditor.select(Sets.newHashSet(selectedVariableTypes));
                    updateActiveGrainInViewPanel(selectedVariableTypes);
                }

                private List<VariableTypeEntity> getSelectedVariableTypes() {

                    List<VariableTypeEntity> selectedVariableTypes = Lists.newArrayList();
                    for (Grain grain : e.getNewActiveGrains()) {

                        // Only direct children of this group are kept, and the cast requires each
                        // of them to be a VariableTypeEntity.
                        if (grain.getParent() == view.getModel()) {

                            selectedVariableTypes.add((VariableTypeEntity) grain);
                        }
                    }

                    return selectedVariableTypes;
                }

                private void updateActiveGrainInViewPanel(List<VariableTypeEntity> selectedVariableTypes) {

                    VarTypesViewPanel panel = (VarTypesViewPanel) view.getViewPanel();
                    // With no matching types the group's properties are shown; otherwise the first
                    // match's properties are shown.
                    if (selectedVariableTypes.isEmpty()) {

                        panel.setActiveGrain(view.getModel());
                    }
                    else {

                        panel.setActiveGrain(selectedVariableTypes.get(0));
                    }

                }
            });
        }

        private boolean isLinkWithEditor() {

            return UserPreferencesLocator.get().getBoolean("LinkWithEditor", false);
        }
    }

    /**
     * Detaches the view from the grain's model.
     */
    @Override
    public void detach() {

        // Only the first detach after installListeners removes listeners and detaches the
        // superclass; later calls do nothing.
        if (m_IsAttached) {

            m_IsAttached = false;
            uninstallListeners();
            super.detach();
        }
    }
}

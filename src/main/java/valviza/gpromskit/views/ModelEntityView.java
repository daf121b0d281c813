/*
 * Tabbed view of a model grain with language, interface, specification and topology tabs. The
 * constructor builds the panels and registers them as tabs. It then clears the undo history and
 * attaches tab-change listeners for undo registration and parsing. It also adds grain listeners
 * that sync editability and the specification-tab icon. The topology panel exists only for
 * unprotected models, so every use of it except getActions is null-guarded. detach tears the
 * panels down and removes the two listeners kept in fields, and its finally block makes the
 * superclass detach run even if a panel fails.
 */
package valviza.gpromskit.views;

import java.awt.Point;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import valviza.common.swing.palette.PaletteSupportingView;
import valviza.commonkit.completion.CompletionSupport;
import valviza.commonkit.completion.CompletionSupportProvider;
import valviza.commonkit.models.GrainProblemKind;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.ParsableEntity;
import valviza.commonkit.models.SearchObject;
import valviza.commonkit.views.AbstractDocumentEntityView;
import valviza.commonkit.views.AbstractGrainViewFactory;
import valviza.commonkit.views.GrainViewFactory;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.ParsingTabChangeListener;
import valviza.commonkit.views.TextEditorPanel;
import valviza.commonkit.views.UndoRegisteringTabChangeListener;
import valviza.commonkit.views.ViewPanel;
import valviza.docking.DockableComponent;
import valviza.gpromskit.completion.GpromsModelQuery;
import valviza.gpromskit.controllers.IProcedureSpecificationAction;
import valviza.gpromskit.flowsheeting.view.FlowsheetPanel;
import valviza.gpromskit.models.IProcedureSpecificationHandler;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.PublicInterfaceChangeEvent;
import valviza.gpromskit.models.PublicInterfaceListener;
import valviza.gpromskit.models.UnitElement;
import valviza.grain.event.GrainAdapter;
import valviza.grain.event.GrainWritableEvent;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.ServiceLocator;
import valviza.util.gui.ProblemSeverityIcon;

/**
 * Grain view for the model entity. It will display the model grain much like a
 * text editor.
 */
public class ModelEntityView extends AbstractDocumentEntityView<ModelEntity>
        implements PaletteSupportingView<ModelEntity>, CompletionSupportProvider {

    private final TextEditorPanel m_EditorPanel;
    private final ModelInterfacePanel m_Interface;
    private final FlowsheetPanel m_TopologyPanel;
    /**
     * Listeners are kept in fields so detach can remove exactly the instances that were
     * registered.
     */
    private UMSEditor m_UMSEditor;
    private GrainAdapter m_WritableListener;
    private PublicInterfaceListener m_InterfaceListener;

    /**
     * Shared factory through which the framework creates one view per model.
     */
    public static final GrainViewFactory<ModelEntity> FACTORY = new AbstractGrainViewFactory<ModelEntity>() {
        @Override
        public ModelEntityView createView(ModelEntity model) {
            return new ModelEntityView(model);
        }
    };

    /**
     * Language editor whose context menu gains a check box for the IProcedure specification
     * action.
     */
    private class ModelTextEditorPanel extends TextEditorPanel {

        public ModelTextEditorPanel(ModelEntity model) {
            super(model, new GpromsModelQuery(model));
        }

        @Override
        public JPopupMenu getComponentPopupMenu() {
            JPopupMenu menu = super.getComponentPopupMenu();
            // add check box for the IProcedure specification action
            IProcedureSpecificationAction ipAction = IProcedureSpecificationAction.getInstance();
            JMenuItem ipLink = new JCheckBoxMenuItem(ipAction);
            IProcedureSpecificationHandler ipSpecHandler = ModelEntityView.this.getModel().getIPSpecificationHandler();
            // Reflects the model's current setting each time the menu is requested.
            ipLink.setSelected(ipSpecHandler.isIncludingSpecification());
            // Goes at the top, with a separator at index 1 to divide it from the inherited items.
            menu.insert(ipLink, 0);
            menu.insert(new JPopupMenu.Separator(), 1);
            return menu;
        }

    }

    /**
     * Constructor - wrap the TextEditorPanel in a ViewPanel.
     *
     * @param model The Modelentity to be viewed
     */
    public ModelEntityView(ModelEntity model) {
        super(model);

        final ViewPanel<ModelEntity> viewPanel = new ViewPanel<>(model);
        m_EditorPanel = new ModelTextEditorPanel(model);
        m_Interface = new ModelInterfacePanel(model);
        m_UMSEditor = new UMSEditor(model);
        // The editor's text component is given as the focus target of the floating dockable.
        setBareComponent(DockableComponent.STATE_FLOATING, m_EditorPanel.getFocusTarget(), viewPanel);

        FlowsheetPanel flowsheetPanel = null;
        // Protected models get no topology panel, so m_TopologyPanel stays null for them.
        if (!model.isProtected()) {
            boolean modifiable = model.isEnableModified();
            // Modification tracking is switched off while the flowsheet panel is built, so
            // constructing it does not mark the model modified; the finally block restores the
            // previous flag even if construction throws.
            model.enableModified(false);
            try {
                flowsheetPanel = new FlowsheetPanel(model, new ShowParseError());
            } finally {
                model.enableModified(modifiable);
            }
        }
        m_TopologyPanel = flowsheetPanel;

        // prepare dedicated panels
        insertTab(GrainTab.INTERFACE, m_Interface);
        insertTab(GrainTab.SPECIFICATION, m_UMSEditor);
        // m_TopologyPanel may be null here for protected models.
        insertTab(GrainTab.TOPOLOGY, m_TopologyPanel);
        insertTab(GrainTab.LANGUAGE, m_EditorPanel);

        viewPanel.revalidate();
        // Clears edits recorded while the panels were being set up, so undo cannot step back into
        // construction.
        model.getUndoManager().discardAllEdits();

        initTabListener();

        // Panels are revalidated and repainted after an editability change so they redraw in the
        // new state; the topology panel only when it exists.
        model.addGrainListener(m_WritableListener = new GrainAdapter() {
            @Override
            public void grainWritableChange(GrainWritableEvent evt) {
                setEditable(evt.isWritable());
                m_Interface.revalidate();
                m_Interface.repaint();
                if (m_TopologyPanel != null) {
                    m_TopologyPanel.revalidate();
                    m_TopologyPanel.repaint();
                }
            }
        });
        model.addPublicInterfaceListener(m_InterfaceListener = new PublicInterfaceListener() {
            @Override
            public void publicInterfaceChanged(PublicInterfaceChangeEvent evt) {
                updateIconOnSpecificationTab();
            }

        });
        // Called once directly because the listener only fires on later changes.
        updateIconOnSpecificationTab();
        setEditable(model.isWritable());
    }

    private void initTabListener() {
        getTabbedPane().addTabChangeListeners(
                new UndoRegisteringTabChangeListener(this),
                new ParsingTabChangeListener((ParsableEntity) getModel()));
    }

    @Override
    public void syncDocAndView() {
        super.syncDocAndView();
        // Reparses the model after the superclass has synced document and view.
        getModel().parse(false);
    }

    @Override
    public Action[] getActions(GrainTab tab) {
        switch (tab) {
            case LANGUAGE:
                return m_EditorPanel.getActions();
            case TOPOLOGY:
                return m_TopologyPanel.getActions();
            case SPECIFICATION:
                return m_UMSEditor.getActions();
            default:
                return NO_ACTIONS;
        }
    }

    @Override
    public JTextComponent getTextComponent() {
        return m_EditorPanel.getFocusTarget();
    }

    @Override
    protected JTextComponent getSpecTextComponent() {
        return m_UMSEditor.getEditorPane();
    }

    /**
     * Obtains the interface panel.
     *
     * @return the interface panel
     */
    public ModelInterfacePanel getInterfacePanel() {
        return m_Interface;
    }

    /**
     * Obtains the flowsheet panel.
     *
     * @return the flowsheet panel; null if the model is protected
     */
    public FlowsheetPanel getTopologyPanel() {
        return m_TopologyPanel;
    }

    public void setEditable(boolean flag) {
        m_Interface.setEditable(flag);
        // Null checks guard calls made before the fields are assigned, such as through overrides
        // during construction.
        if (m_UMSEditor != null) {
            m_UMSEditor.setEditable(flag);

        }
        if (m_EditorPanel != null) {
            getTextComponent().setEditable(flag);
        }
    }

    @Override
    public void select(SearchObject selection) {
        // Specification searches are only highlighted if the specification tab can be shown;
        // showTab returns -1 when it cannot.
        if (selection.getSearchType() == SearchObject.SPEC_TYPE) {
            final ViewPanel<ModelEntity> viewPanel = getViewPanel();
            if (viewPanel != null && viewPanel.showTab(GrainTab.SPECIFICATION) != -1) {
                selectText(getSpecTextComponent(), selection);
            }
        } else {
            super.select(selection);
        }
    }

    @Override
    public void detach() {
        try {
            // Protected models have no topology panel to detach.
            if (m_TopologyPanel != null) {
                m_TopologyPanel.detach();
            }
            m_UMSEditor.detach();
            m_Interface.detach();
            getModel().removeGrainListener(m_WritableListener);
            getModel().removePublicInterfaceListener(m_InterfaceListener);
        } finally {
            super.detach();
        }
    }

    /**
     * Shows the topology tab and zooms to the centre of the named unit.
     *
     * @param unitName the unit name
     * @return true if the unit was found and has a centre point
     */
    public boolean centreOnUnit(String unitName) {
        // Protected models have no topology tab, so there is nothing to centre on.
        if (m_TopologyPanel == null) {
            return false;
        }

        ModelEntity model = getModel();
        UnitElement unit = model.getUnit(unitName);
        if (unit != null) {
            final Point pt = unit.getCentrePoint();
            if (pt != null) {
                ServiceLocator.get(GrainViewManager.class).showView(model, GrainTab.TOPOLOGY);
                // The zoom is queued on the event thread so it runs after showView's current work
                // has finished.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        m_TopologyPanel.zoomTo(pt, 1);
                    }
                });
                // True means the zoom was scheduled, not that it has already happened.
                return true;
            }
        }

        return false;
    }

    @Override
    public CompletionSupport getCompletionSupport() {
        return m_EditorPanel.getFocusTarget();
    }

    protected void updateIconOnSpecificationTab() {
        // Only UMS-kind problems count; with none, highest is null and the tab icon is cleared.
        Problem.Severity highest = Problems.getHighestSeverity(getModel().getProblems(GrainProblemKind.UMS));
        Icon icon = highest == null ? null : ProblemSeverityIcon.forSeverity(highest);
        getTabbedPane().setIconAt(GrainTab.SPECIFICATION, icon);
    }

}

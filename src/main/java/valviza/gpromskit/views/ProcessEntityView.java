/*
 * Builds the editing view for a process entity, with Schedule, Solution Parameters and Language
 * tabs over one model. Editability follows the entity's writable flag, both at construction and on
 * each writable-change event. A handler registered on the session event bus routes
 * variable-type-modified events to a worker that re-syncs this view. detach unregisters that
 * handler and also detaches the solution-parameters view. Tab changes both register undo and pass
 * through a parsing listener.
 */
package valviza.gpromskit.views;

import com.google.common.eventbus.EventBus;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

import valviza.common.swing.palette.PaletteSupportingView;
import valviza.commonkit.completion.CompletionSupport;
import valviza.commonkit.completion.CompletionSupportProvider;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.ParsableEntity;
import valviza.commonkit.models.Session;
import valviza.commonkit.views.AbstractDocumentEntityView;
import valviza.commonkit.views.AbstractGrainViewFactory;
import valviza.commonkit.views.ComponentView;
import valviza.commonkit.views.GrainView;
import valviza.commonkit.views.GrainViewFactory;
import valviza.commonkit.views.ParsingTabChangeListener;
import valviza.commonkit.views.TextEditorPanel;
import valviza.commonkit.views.UndoRegisteringTabChangeListener;
import valviza.commonkit.views.ViewPanel;
import valviza.docking.DockableComponent;
import valviza.gpromskit.completion.CompletionQueryFactory;
import valviza.gpromskit.controllers.IProcedureSpecificationAction;
import valviza.gpromskit.controllers.LinkUnitSpecificationsAction;
import valviza.gpromskit.models.BaseModelEntityRevalidator;
import valviza.gpromskit.models.IProcedureSpecificationHandler;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gpromskit.models.ProcessEntityGrainEventHandler;
import valviza.gpromskit.models.ScheduleEntity;
import valviza.grain.event.GrainAdapter;
import valviza.grain.event.GrainWritableEvent;
import valviza.grain.eventbus.event.VariableTypeModifiedEvent;
import valviza.schedule.ScheduleEditContext;
import valviza.schedule.view.ScheduleProblemRebuilder;
import valviza.schedule.view.ScheduleView;
import valviza.util.ServiceLocator;

public class ProcessEntityView
        extends AbstractDocumentEntityView<ProcessEntity>
        implements PaletteSupportingView<ScheduleEntity>, CompletionSupportProvider {

    private final TextEditorPanel m_EditorPanel;
    private final ScheduleView m_ScheduleView;
    private final SPEView m_SPEView;
    /**
     * Registered on the session EventBus at construction, and the same instance is unregistered in
     * detach.
     */
    private final Object m_EventSubscriber;

    /**
     * Text editor whose popup menu gains two checkbox actions above the standard items.
     */
    private class ProcessTextEditorPanel
    extends TextEditorPanel {
        public ProcessTextEditorPanel(ProcessEntity process) {
            super(process, CompletionQueryFactory.createFrom(process));
        }

        @Override
        public JPopupMenu getComponentPopupMenu() {
            // Rebuilt on each request, so the check states match the current action and handler;
            // the two items and a separator are inserted at indices 0, 1 and 2.
            JPopupMenu menu = super.getComponentPopupMenu();

            LinkUnitSpecificationsAction action = LinkUnitSpecificationsAction
                    .getInstance();

            JMenuItem link = new JCheckBoxMenuItem(action);
            // Boolean.TRUE.equals treats an absent or null "Selected" value as unchecked.
            link.setSelected(actionIsSelected(action));

            IProcedureSpecificationAction ipAction = IProcedureSpecificationAction.getInstance();
            JMenuItem ipLink = new JCheckBoxMenuItem(ipAction);
            // Reads the handler from the model of the enclosing view.
            IProcedureSpecificationHandler ipSpecHandler = ProcessEntityView.this.getModel().getIPSpecificationHandler();
            ipLink.setSelected(ipSpecHandler.isIncludingSpecification());

            menu.insert(link, 0);
            menu.insert(ipLink, 1);
            menu.insert(new JPopupMenu.Separator(), 2);

            if (!ipSpecHandler.hasUserInitialisationProcedure()) {
                ipLink.setEnabled(true);
            }
            return menu;
        }

        private boolean actionIsSelected(Action action) {
            return Boolean.TRUE.equals(action.getValue("Selected"));
        }

    }

    public ProcessEntityView(ProcessEntity process) {
        super(process);
        ViewPanel<ProcessEntity> viewPanel = new ViewPanel<>(process);

        m_EditorPanel = new ProcessTextEditorPanel(process);
        // The editor's focus target is passed as the focus component.
        setBareComponent(DockableComponent.STATE_FLOATING, m_EditorPanel.getFocusTarget(), viewPanel);

        ScheduleEditContext context = new BasicScheduleEditContext(process);
        m_ScheduleView = new ScheduleView(context, process);

        ScheduleProblemRebuilder.attachToView(this, process, m_ScheduleView);

        m_SPEView = new SPEView(process); //for solution parameters tab

        // Tabs are looked up later by their GrainTab.
        insertTab(GrainTab.SCHEDULE, m_ScheduleView);
        insertTab(GrainTab.SOLUTION_PARAMETERS, m_SPEView);
        insertTab(GrainTab.LANGUAGE, m_EditorPanel);

        installListeners();

        // The subscriber has to exist before it can be registered.
        m_EventSubscriber = createEventSubscriber(process);
        registerEventSubscriberWithEventBus();

        viewPanel.revalidate();
        // Editability starts from the entity's current writable state.
        setEditable(process.isWritable());

    }

    private void installListeners() {
        getModel().addGrainListener(new WriteableGrainListener());
        // One listener records tab changes for undo; the other re-parses the model.
        getTabbedPane().addTabChangeListeners(new UndoRegisteringTabChangeListener((ComponentView) this), new ParsingTabChangeListener(
                (ParsableEntity) getModel())
        );
    }

    @Override
    public JTextComponent getTextComponent() {
        return m_EditorPanel.getFocusTarget();
    }

    /**
     * Toggles the text editor and the schedule view together; each is skipped when its field is
     * null.
     */
    public void setEditable(boolean flag) {
        if (m_EditorPanel != null) {
            getTextComponent().setEditable(flag);
        }
        if (m_ScheduleView != null) {
            m_ScheduleView.setEditable(flag);
        }
    }

    @Override
    public void syncDocAndView() {
        super.syncDocAndView();
        // Re-parses after the base sync so the model follows the document text.
        getModel().parse(false);
    }

    @Override
    public Action[] getActions(GrainTab tab) {
        // Tabs other than Language and Schedule fall through to NO_ACTIONS; a null tab would throw
        // NullPointerException in the switch.
        switch (tab) {
            case LANGUAGE:
                return m_EditorPanel.getActions();
            case SCHEDULE:
                return m_ScheduleView.getActions();
        }

        return NO_ACTIONS;
    }

    private class WriteableGrainListener
            extends GrainAdapter {
        @Override
        public void grainWritableChange(GrainWritableEvent evt) {
            // Keeps the view's editability in step with the entity whenever its writable state
            // changes.
            setEditable(evt.isWritable());
        }

    }

    public static final GrainViewFactory<ProcessEntity> FACTORY = new AbstractGrainViewFactory<ProcessEntity>() {
        @Override
        public GrainView<ProcessEntity> createView(ProcessEntity g) {
            return new ProcessEntityView(g);
        }

    };

    @Override
    public CompletionSupport getCompletionSupport() {
        return m_EditorPanel.getFocusTarget();
    }

    /**
     * Implements the protocol in respect of the model. This method detaches the
     * SPEView from the model as well.
     */
    @Override
    public void detach() {
        // The child view and the bus subscription are released before the base detach.
        m_SPEView.detach();
        unregisterEventSubscriberFromEventBus();
        super.detach();
    }

    private Object createEventSubscriber(ProcessEntity processEntity) {
        // The handler revalidates against the entity's project, and the worker is registered only
        // for VariableTypeModifiedEvent.
        ProcessEntityGrainEventHandler handler = new ProcessEntityGrainEventHandler(
                processEntity,
                new BaseModelEntityRevalidator(processEntity.getProject()));
        handler.registerWorker(
                new ProcessEntityViewWorker(this),
                VariableTypeModifiedEvent.class);
        return handler;
    }

    private void registerEventSubscriberWithEventBus() {
        // With no Session or no event bus, the subscriber is not registered; unregistering repeats
        // the same checks.
        if (ServiceLocator.get(Session.class) != null) {
            EventBus eventBus = ServiceLocator.get(Session.class).getSessionEventBus();
            if (eventBus != null) {
                eventBus.register(m_EventSubscriber);
            }
        }
    }

    private void unregisterEventSubscriberFromEventBus() {
        if ((m_EventSubscriber != null)
                && (ServiceLocator.get(Session.class) != null)) {
            EventBus eventBus = ServiceLocator.get(Session.class).getSessionEventBus();
            if (eventBus != null) {
                eventBus.unregister(m_EventSubscriber);
            }
        }
    }

}

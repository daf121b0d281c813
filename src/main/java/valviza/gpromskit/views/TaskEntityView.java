/*
 * Editor view for a task entity, created only through FACTORY. The constructor builds a text
 * editor with completion, a schedule view, and interface and variables panels, inserts them as
 * tabs, then installs listeners and applies the task's writability. Editability of all four parts
 * is switched together, both at the start and whenever the task's writable state changes. Actions
 * come from the text editor or the schedule view depending on the tab, and completion support
 * always comes from the text editor.
 */
package valviza.gpromskit.views;

import javax.swing.Action;

import valviza.common.swing.palette.PaletteSupportingView;
import valviza.commonkit.completion.CompletionSupport;
import valviza.commonkit.completion.CompletionSupportProvider;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.views.AbstractDocumentEntityView;
import valviza.commonkit.views.AbstractGrainViewFactory;
import valviza.commonkit.views.ComponentView;
import valviza.commonkit.views.GrainViewFactory;
import valviza.commonkit.views.ParsingTabChangeListener;
import valviza.commonkit.views.TextEditorPanel;
import valviza.commonkit.views.UndoRegisteringTabChangeListener;
import valviza.commonkit.views.ViewPanel;
import valviza.docking.DockableComponent;
import valviza.gpromskit.completion.CompletionQueryFactory;
import valviza.gpromskit.models.ScheduleEntity;
import valviza.gpromskit.models.TaskEntity;
import valviza.grain.event.GrainAdapter;
import valviza.grain.event.GrainWritableEvent;
import valviza.schedule.ScheduleEditContext;
import valviza.schedule.view.ScheduleProblemRebuilder;
import valviza.schedule.view.ScheduleView;

public class TaskEntityView extends AbstractDocumentEntityView<TaskEntity> implements PaletteSupportingView<ScheduleEntity>, CompletionSupportProvider {

    private final TextEditorPanel m_EditorPanel;

    private final ScheduleView m_ScheduleView;
	private final TaskInterfacePanel m_InterfacePanel;
    private final TaskVariablesPanel m_VariablesPanel;	

    public static final GrainViewFactory<TaskEntity> FACTORY = new AbstractGrainViewFactory<TaskEntity>() {
        public TaskEntityView createView(TaskEntity task) {
            return new TaskEntityView(task);
        }
    };
    
    /**
     * Every component field must be assigned before the final setEditable call, because
     * setEditable uses each of them.
     */
    private TaskEntityView(TaskEntity task) {
    	super(task);
    	
        ViewPanel<TaskEntity> viewPanel = new ViewPanel<TaskEntity>(task);
        
        m_EditorPanel = new TextEditorPanel(task, CompletionQueryFactory.createFrom(task));
        
        setBareComponent(DockableComponent.STATE_FLOATING, m_EditorPanel.getFocusTarget(), viewPanel);
        
        ScheduleEditContext context = new BasicScheduleEditContext(task);
        m_ScheduleView = new ScheduleView(context, task);
        
        m_InterfacePanel = new TaskInterfacePanel(task);
        m_VariablesPanel = new TaskVariablesPanel(task);
        
        ScheduleProblemRebuilder.attachToView(this, task, m_ScheduleView);
        
        insertTab(GrainTab.INTERFACE, m_InterfacePanel);        
        insertTab(GrainTab.VARIABLES, m_VariablesPanel);        
        insertTab(GrainTab.SCHEDULE, m_ScheduleView);
        insertTab(GrainTab.LANGUAGE, m_EditorPanel);
        
        installListeners();
        viewPanel.revalidate();
        
        setEditable(task.isWritable());
    }
    
    /**
     * The grain listener keeps editability in step with the task's writable flag; the tabbed pane
     * gets undo-registering and parsing tab change listeners.
     */
    private void installListeners() {
    	getModel().addGrainListener(new WriteableGrainListener());
    	
        getTabbedPane().addTabChangeListeners(
                new UndoRegisteringTabChangeListener((ComponentView) this),
                new ParsingTabChangeListener(getModel())
        );
    }

    public void setEditable(boolean flag) {
    	getTextComponent().setEditable(flag);
    	m_ScheduleView.setEditable(flag);
    	m_InterfacePanel.setEditable(flag);
    	m_VariablesPanel.setEditable(flag);
    }

    /**
     * Only the language and schedule tabs supply actions; the interface and variables tabs get
     * NO_ACTIONS.
     */
    public Action[] getActions(GrainTab tab) {
        switch (tab) {
        case LANGUAGE: return m_EditorPanel.getActions();
        case SCHEDULE: return m_ScheduleView.getActions();
        }
        return NO_ACTIONS;
    }
    
    private class WriteableGrainListener extends GrainAdapter {
        
        /**
         * Runs on each writable change, so a read-only task cannot be edited in any tab.
         */
        public void grainWritableChange(GrainWritableEvent evt) {
        	TaskEntityView.this.setEditable(evt.isWritable());
        }
    }

	/**
	 * Completion is served by the text editor whichever tab is shown.
	 */
	public CompletionSupport getCompletionSupport() {
		return m_EditorPanel.getFocusTarget();
	}
}

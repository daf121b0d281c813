/*
 * A document view for a stream type entity, built around a StreamTypeEditorPanel. FACTORY creates
 * one view per entity. The constructor builds the panel, sets its editability from the entity's
 * writable flag, keeps that in step through a grain listener, registers the panel as a floating
 * dockable component with the text editor as focus target, and adds a tab listener that registers
 * undo. Syncing runs the base class's sync first, then the panel's, and only the language tab
 * exposes the text editor's actions.
 */
package valviza.gpromskit.views;

import javax.swing.Action;
import javax.swing.text.JTextComponent;

import valviza.commonkit.models.GrainTab;
import valviza.commonkit.views.AbstractDocumentEntityView;
import valviza.commonkit.views.AbstractGrainViewFactory;
import valviza.commonkit.views.ComponentView;
import valviza.commonkit.views.GrainView;
import valviza.commonkit.views.GrainViewFactory;
import valviza.commonkit.views.UndoRegisteringTabChangeListener;
import valviza.docking.DockableComponent;
import valviza.gpromskit.models.StreamTypeEntity;
import valviza.grain.event.GrainAdapter;
import valviza.grain.event.GrainWritableEvent;

public class StreamTypeEditor extends AbstractDocumentEntityView<StreamTypeEntity> {

    private StreamTypeEditorPanel m_EditorPanel = null;

    /**
     * The registration point for creating this view for a given entity.
     */
    public static final GrainViewFactory<StreamTypeEntity> FACTORY =
        new AbstractGrainViewFactory<StreamTypeEntity>() {
            @Override
            public GrainView<StreamTypeEntity> createView(StreamTypeEntity streamType) {
                return new StreamTypeEditor(streamType);
            }
        };

    public StreamTypeEditor(StreamTypeEntity streamGrain) {
        super(streamGrain);

        m_EditorPanel = new StreamTypeEditorPanel(streamGrain);
        // Sets the starting state; the listener below applies later writable changes.
        m_EditorPanel.setEditable(streamGrain.isWritable());

        // The text editor's focus target is the component that receives focus when the dockable is
        // activated, and the same component is returned by getTextComponent.
        setBareComponent(DockableComponent.STATE_FLOATING, m_EditorPanel.getTextEditor().getFocusTarget(), m_EditorPanel);

        streamGrain.addGrainListener(new GrainAdapter() {
            @Override
            public void grainWritableChange(GrainWritableEvent evt) {
                m_EditorPanel.setEditable(evt.isWritable());
            }
        });

        initTabListener();
    }

    @Override
    public void syncDocAndView() {
        // The base class syncs first, then the panel.
        super.syncDocAndView();
        m_EditorPanel.syncDocAndView();
    }

    @Override
    public Action[] getActions(GrainTab tab) {
        // Every tab other than LANGUAGE gets NO_ACTIONS.
        if (tab == GrainTab.LANGUAGE) {
            return m_EditorPanel.getTextEditor().getActions();
        } else {
            return NO_ACTIONS;
        }
    }

    @Override
    public JTextComponent getTextComponent() {
        return m_EditorPanel.getTextEditor().getFocusTarget();
    }

    private void initTabListener() {
        // The explicit cast selects the ComponentView type that the listener's constructor takes.
        getTabbedPane().addTabChangeListeners(new UndoRegisteringTabChangeListener((ComponentView) this));
    }
}

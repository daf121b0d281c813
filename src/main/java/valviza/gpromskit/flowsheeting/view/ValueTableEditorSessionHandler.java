/*
 * Session listener tied to one ValueTableEditor that requests revalidation of its paths whenever
 * grain structure changes, for one grain or for all, or a grain is renamed.
 */
package valviza.gpromskit.flowsheeting.view;

import com.google.common.base.Preconditions;

import valviza.grain.event.AbstractSessionListener;
import valviza.grain.event.SessionGrainRenameEvent;
import valviza.grain.event.SessionGrainStructureEvent;

class ValueTableEditorSessionHandler extends AbstractSessionListener {

    private final ValueTableEditor m_Editor;

    public ValueTableEditorSessionHandler(ValueTableEditor editor) {
        // A null editor is rejected at construction.
        this.m_Editor = Preconditions.checkNotNull(editor);
    }

    @Override
    public void sessionAllGrainStructureChange(SessionGrainStructureEvent evt) {
        m_Editor.validateLater();
    }

    @Override
    public void sessionGrainStructureChange(SessionGrainStructureEvent evt) {
        m_Editor.validateLater();
    }

    @Override
    public void sessionGrainRenamed(SessionGrainRenameEvent evt) {
        m_Editor.validateLater();
    }
}

package valviza.commonkit.views;

import valviza.commonkit.models.ParsableEntity;

/**
 * Triggers the model to reparse when the tab changes, unless an undo or redo is in progress
 */
public class ParsingTabChangeListener implements TabChangeListener {
    private final ParsableEntity m_Entity;

    public ParsingTabChangeListener(ParsableEntity model) {
        this.m_Entity = model;
    }

    public void tabChanged(final TabChangeEvent evt) {
        // Skipped while undoing or redoing, so a replayed tab change does not start a parse of its
        // own.
        if (!evt.isUndoingOrRedoing())
            m_Entity.parse(false);
    }
}

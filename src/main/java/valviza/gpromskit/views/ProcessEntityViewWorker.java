/*
 * A one-off worker that re-syncs the given process entity view with its document and ignores the
 * entity it is passed. Its constructor rejects a null view by throwing NullPointerException.
 */
package valviza.gpromskit.views;

import com.google.common.base.Preconditions;

import valviza.gpromskit.models.AbstractOneOffWorker;
import valviza.gpromskit.models.BaseModelEntity;

/**
 * Re-synchronises a process entity view with its document.
 */
class ProcessEntityViewWorker extends AbstractOneOffWorker {

    private final ProcessEntityView m_ProcessEntityView;

    public ProcessEntityViewWorker(ProcessEntityView processEntityView) {
        m_ProcessEntityView = Preconditions.checkNotNull(processEntityView);
    }

    @Override
    protected void processOnce(BaseModelEntity unitModel) {
        m_ProcessEntityView.syncDocAndView();
    }

}

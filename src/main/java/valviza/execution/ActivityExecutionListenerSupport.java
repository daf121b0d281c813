/*
 * Keeps a thread-safe list of activity execution listeners and notifies them of execution state
 * changes and of imported file entities. Each change to the list takes the lock on the list. Each
 * fire method copies the current listeners under that lock and then calls them outside it. A
 * listener may therefore add or remove listeners during a callback without changing the round
 * already in progress.
 */
package valviza.execution;

import javax.swing.event.EventListenerList;

import valviza.casekit.models.ActivityExecutionState;
import valviza.casekit.models.IActivityExecutionListener;
import valviza.commonkit.models.FileEntity;

class ActivityExecutionListenerSupport {

    /**
     * Also used as the lock object for every access, so callers never need their own
     * synchronisation.
     */
    private final EventListenerList m_ListenerList = new EventListenerList();

    public void addListener(IActivityExecutionListener listener) {
        synchronized (m_ListenerList) {
            m_ListenerList.add(IActivityExecutionListener.class, listener);
        }
    }

    public void removeListener(IActivityExecutionListener listener) {
        synchronized (m_ListenerList) {
            m_ListenerList.remove(IActivityExecutionListener.class, listener);
        }
    }

    public void fireExecutionStateChanged(ActivityExecutionState oldState,
                                          ActivityExecutionState newState) {
        // Listeners are copied under the lock but called after it is released, on the caller's
        // thread, so a slow listener does not block registration.
        IActivityExecutionListener[] listeners = null;
        synchronized (m_ListenerList) {
            listeners =
                    m_ListenerList.getListeners(IActivityExecutionListener.class);
        }
        for (IActivityExecutionListener listener : listeners) {
            listener.onExecutionStateChanged(oldState, newState);
        }
    }

    public void fireExecutionImportedFileEntity(FileEntity fe, boolean doOpen) {
        IActivityExecutionListener[] listeners = null;
        synchronized (m_ListenerList) {
            listeners =
                    m_ListenerList.getListeners(IActivityExecutionListener.class);
        }
        for (IActivityExecutionListener listener : listeners) {
            listener.onExecutionImportedFileEntity(fe, doOpen);
        }
    }

    /**
     * Removing while iterating is allowed because getListeners returns a separate array, and the
     * nested lock in removeListener is re-entrant on the same thread.
     */
    public void removeAllListeners() {
        synchronized (m_ListenerList) {

            IActivityExecutionListener[] listeners =
                    m_ListenerList.getListeners(IActivityExecutionListener.class);

            for (IActivityExecutionListener listener : listeners) {
                removeListener(listener);
            }
        }

    }

}

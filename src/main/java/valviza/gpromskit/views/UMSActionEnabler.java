package valviza.gpromskit.views;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * A very small class whose job it is to listen for the UMS document
 * length changing and update the enabled state of a set of actions
 * accordingly.
 */
abstract class UMSActionEnabler {
	/** The document whose length we listen to. */
	private final Document m_UmsDocument;

    /**
     * Listens for the component being shown or hidden, and while it is
     * showing, for changes to the document.
     */
    private final class MultiListener implements HierarchyListener, DocumentListener {
        /**
         * @see HierarchyListener#hierarchyChanged(HierarchyEvent)
         */
        public void hierarchyChanged(HierarchyEvent evt) {
            // Only changes in showing state matter; other hierarchy changes are ignored.
            if ((evt.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
                if (((JComponent) evt.getSource()).isShowing()) {
                    // Edits made while hidden were not heard, so the state is refreshed before
                    // listening resumes.
                    update();
                    // The document listener is attached only while the component shows and is
                    // removed when it hides. Each add on show is matched by the remove on hide.
                    m_UmsDocument.addDocumentListener(this);
                } else
                    m_UmsDocument.removeDocumentListener(this);
            }
        }
        /**
         * @see DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
         */
        public void insertUpdate(DocumentEvent evt) { update(); }
        /**
        * @see DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
        */
        public void removeUpdate(DocumentEvent evt) { update(); }
        /**
        * @see DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
        */
        public void changedUpdate(DocumentEvent evt) { update(); }
    }
	/**
	 * One instance serves both roles, so the listener removed is the same object that was added.
	 */
	private final MultiListener m_Listener = new MultiListener();

	/**
	 * Constructor.
	 */
	public UMSActionEnabler(Document umsDocument) {
		m_UmsDocument = umsDocument;
	}
	/**
	 * This method starts listening on a particular component for changes to its
	 * hierarchy status so that its action states can be properly updated.
	 */
	public void startListening(JComponent component) {
		// Nothing runs until the component's showing state next changes. A component already
		// showing gets no update from this call.
		component.addHierarchyListener(m_Listener);
	}
	/**
	 * This method should be overridden to perform whatever updates or actions
	 * are necessary and then call updateActionEnabledState().
	 */
	protected abstract void update();
	/**
	 * This method enables or disables all the specified actions based on whether
	 * the UMS file is empty or not (none of the actions should be enabled if the
	 * document is not loaded).
	 */
	public void updateActionEnabledState(Action... actions) {
		// An empty document disables every action, and any content enables them all. An empty
		// argument list does nothing.
		boolean isEmptyUmsDocument = m_UmsDocument.getLength() == 0;
		for (Action action : actions)
			action.setEnabled(!isEmptyUmsDocument);
	}
}

package valviza.commonkit.views;

import valviza.commonkit.models.AbstractDocumentEntity;
import valviza.gpromskit.views.TabChangeEdit;

/**
 * Creates a tentative entry into the undo history 
 * when the view switches to another tab.
 */
public final class UndoRegisteringTabChangeListener
		implements TabChangeListener {
	
	private final GrainViewTabbedPane<?>    m_TabbedPane;
	private final AbstractDocumentEntity    m_Model;
	
	/**
	 * Construct new UndoRegisteringTabChangeListener for a document
	 * 
	 * @param view view related to the document
	 */
	public UndoRegisteringTabChangeListener(ComponentView<? extends AbstractDocumentEntity> view) {
		m_TabbedPane = view.getTabbedPane();
		m_Model = view.getModel();
	}

	@Override
	public void tabChanged(TabChangeEvent evt) {
		// Tab changes caused by undo or redo are not recorded, so undoing does not add a new edit.
		if (!evt.isUndoingOrRedoing()) {
			m_Model.addTentativeEdit(
				new TabChangeEdit(m_TabbedPane, evt.getOldIndex()));
		}
	}
}

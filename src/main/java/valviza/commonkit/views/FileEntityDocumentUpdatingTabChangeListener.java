package valviza.commonkit.views;

import javax.swing.SwingUtilities;

import valviza.gpromskit.models.AbstractFileMajorEntity;

/**
 * Ensure that the document for a FileMajorEntity gets updated as the view changes tabs.
 */
public final class FileEntityDocumentUpdatingTabChangeListener implements TabChangeListener
{
	private final ComponentView<? extends AbstractFileMajorEntity> m_View;
	
	public FileEntityDocumentUpdatingTabChangeListener(ComponentView<? extends
	                                                          AbstractFileMajorEntity> view)
	{
	    m_View = view;
	}

	@Override
	public void tabChanged(TabChangeEvent evt)
	{
	    // If the tab change is the result of an undo/redo then view is already up to date.
	    if ( ! evt.isUndoingOrRedoing() )
	    {
	        AbstractFileMajorEntity ent = m_View.getModel();
	        // The document is rewritten only when there are edits. Undo/redo is skipped because
	        // the view already matches.
	        if ( ent.getEditCount() > 0 )
	            ent.updateDocument();
	    }
	    // The sync is queued on the event thread so it runs after the current tab-change handling
	    // completes.
	    SwingUtilities.invokeLater(new Runnable()
	    {
	        @Override
	        public void run()
	        {
	            m_View.syncDocAndView();
	        }
	    });
	}
}

package valviza.commonkit.views;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.valviza.swing.AbstractResourceInitialisedAction;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

import valviza.commonkit.models.FileBackedEntity;
import valviza.commonkit.models.FileBackedEntityEvent;
import valviza.commonkit.models.FileBackedEntityListener;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.SearchObject;
import valviza.util.Debug;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.FileBackedDocument;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.PSESwingUtilities;

/**
 * Provides a document text view that can be used for text viewers.
 */
public class FileBackedDocView <T extends Grain> extends ComponentView<T>
    implements ExternalEditorSupport.EditorListener, FileBackedEntityListener
{
	public static final String RESOURCE_KEY = "fbview";

	@VisibleForTesting
	static final String EDIT_MSG = "The file is currently being edited in an external editor.\n" +
			"It will be re-loaded after the editor has been closed.";

	private final JTextArea m_Display;

	/** Currently displayed document */
	private FileBackedDocument m_Document = null;

	private EventBus m_FileModifiedEventBus;

	private Action m_CopyAction = new AbstractResourceInitialisedAction("editCopy") {
		@Override
		public void actionPerformed(ActionEvent evt) {
			m_Display.copy();
		}
	};

	/** Actions for the View */
	private Action[] m_Actions = { m_CopyAction};

	/**
	 * Create the view with the given backing entity
	 * @throws IOException
	 *
	 */
	public FileBackedDocView(T grain) throws IOException {
		super(grain);
		FileBackedEntity fbe = (FileBackedEntity) grain;
		// Registered so a rename of the backing file updates the displayed document.
		fbe.addFileBackedEntityListener(this);
		m_Display = new JTextArea();
		m_FileModifiedEventBus = new EventBus();
		// Registers this view's @Subscribe method to receive File events posted by its
		// FileBackedDocument.
		m_FileModifiedEventBus.register(this);
		// While an external edit is in progress, no document is created. m_Document stays null
		// until editorClosed loads it.
		if (((FileBackedEntity)grain).isExternallyEditing()) {
			setExternallyEditingDocumentView();
		} else {
			// Create the document from the entity. Ensure it is visible in the UI prior to
			// loading
			m_Document = new FileBackedDocument(fbe.getBackingFile(), m_FileModifiedEventBus);
			m_Display.setDocument(m_Document);
		}
		// Read-only; the text changes only through the external editor or a reload of the file.
		m_Display.setEditable(false);
		m_Display.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 11));
		PopupProviderPanel panel = new ScrollablePopupProviderPanel(m_Display, RESOURCE_KEY);
		setComponent(m_Display, new JScrollPane(panel));
	}

	@Override
	public Action[] getActions() {
		return m_Actions;
	}

	@Override
	public void select(SearchObject selection) {
		final int offset = selection.getOffset();
		final int length = selection.getSearchPattern().length();
		JTextComponent textComp = null;

		// 2343: match in the description, 2344: match in the document text
		if (selection.getSearchType() == SearchObject.DESCRIPTION_TYPE) {
			ViewPanel<T> vpanel = getViewPanel();
			if (vpanel != null) {
				vpanel.showTab(GrainTab.PROPERTIES);
				textComp = vpanel.getProperties().getDescriptionArea();
			}
		} else if (selection.getSearchType() == SearchObject.CONTENT_TYPE) {
			textComp = m_Display;
		}
		if (textComp == null) {
			return;
		}

		textComp.requestFocus();
		final JTextComponent comp = textComp;
		// Caret placement is deferred until the focus request and any tab switch have been
		// processed.
		PSESwingUtilities.invokeMuchLater(1, new Runnable() {
			@Override
			public void run() {
				comp.getCaret().setDot(offset);
				comp.setCaretPosition(offset);
				// Selects the match. For example, offset 10 with pattern "abc" selects 10 to 13.
				comp.moveCaretPosition(offset + length);
			}
		});
	}

	/**
	 * User choose not to open editor.
	 */
	@Override
	public void editorCancelled(File file) {
		// A cancel is handled like an unmodified close: a document is loaded only if none exists
		// yet.
		editorClosed(false);
	}

	/**
	 * An error occurred running the external editor.
	 */
	@Override
	public void editorError(File file, Exception error) {
		PSEOptionPane.showMessageDialog(DialogUtilities.getWindowForComponent(null),
				"An error occurred running the external editor:\n" + error.getMessage(), "External editor",
				JOptionPane.ERROR_MESSAGE);
		editorClosed(false);
	}

	/**
	 * Editor is to be opened.
	 */
	@Override
	public void editorOpening(File file, String editor) {
		// Clear the display area and tell the user what's going on
		setExternallyEditingDocumentView();
		// Closes the current document once the placeholder text has been set or queued.
		m_Document.close();
	}

	private void setExternallyEditingDocumentView() {
		// Runs at once when already on the EDT, otherwise queues the change.
		PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable() {
			@Override
			public void run() {
				m_Display.setDocument(new PlainDocument());
				m_Display.setText(EDIT_MSG);
			}
		});
	}

	/**
	 * Called when editor closes. Advises whether modified.
	 */
	@Override
	public void editorClosed(File file, boolean modified) {
		editorClosed(modified);
	}

	/* Implement FileBackedEntityListener */

    public void backingFileRenamed(FileBackedEntityEvent evt)
    {
		try {
			// A rename points the existing document at the entity's new backing file.
			m_Document.setFile(evt.getFileBackedEntity().getBackingFile(), false);
		} catch (IOException exc) {
			Debug.caught(exc);
		}
    }

	// Internal functions

	/**
	 * Re-read document. Update text and also set view back its initial state.
	 */
	private void editorClosed(boolean modified) {
		// Modified: build a new document and mark the model modified. Unmodified with an existing
		// document: just reattach it.
		try {
			if (modified) {
				createDocumentFromModel();
				// Only do this full update when the model was modified in the file
				// System. Changing it in the editor should show a modified state.
				setModelAsModifiedOnEdt();
			} else if (m_Document == null) {
				// document creation is deferred when opening the file until there is a view.
				// However, we don't want the user to be able to modify the view whilst the
				// document is being created. So the file contents are loaded on first editor
				// closed.
				createDocumentFromModel();
			}
		} catch (IOException exc) {
			Debug.caught(exc);
			// Show the error message to the user also
			setErrorView(exc.getMessage());
			// Skipping the reset keeps the error text on screen.
			return;
		}
		resetDocumentOnEdt();
	}

	private void createDocumentFromModel() throws IOException {
		FileBackedEntity backedEntity = (FileBackedEntity) getModel();
		File backingFile = backedEntity.getBackingFile();
		m_Document = new FileBackedDocument(backingFile, m_FileModifiedEventBus);
	}

	private void setModelAsModifiedOnEdt() {
		PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable() {
			@Override
			public void run() {
				getModel().setModified();
			}});
	}

	private void resetDocumentOnEdt() {
		// Blocks until the document is attached, since editor callbacks arrive off the EDT.
		PSESwingUtilities.invokeAndWaitNoExceptions(new Runnable() {
			@Override
			public void run() {
				m_Display.setDocument(m_Document);
			}
		});
	}

	/**
	 * Called by the EventBus for any File posted on it. The argument is ignored, and the entity's
	 * current backing file is reloaded.
	 */
	@Subscribe
	public void backingFileModifiedExternally(final File f) {
		FileBackedDocument previous = m_Document;
		try {
			createDocumentFromModel();
		} catch (IOException ex) {
			Debug.caught(ex);
			// Show the error message to the user also
			setErrorView(ex.getMessage());
			return;
		}
		resetDocumentOnEdt();
		if (previous != null) {
			previous.close();
		}
	}

	private void setErrorView(final String msg) {
		PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable() {
			@Override
			public void run() {
				m_Display.setDocument(new PlainDocument());
				m_Display.setText("Error occurred while viewing document:\n" + msg);
			}
		});
	}

	@VisibleForTesting
	String getDisplayedText() {
		return m_Display.getText();
	}

	@VisibleForTesting
	EventBus getBusForFileModifiedEvents() {
		return m_FileModifiedEventBus;
	}

	@VisibleForTesting
	FileBackedDocument getFileBackedDocument() {
		return m_Document;
	}
}

package valviza.commonkit.views;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringWriter;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import valviza.commonkit.models.ConsoleProvider;
import valviza.commonkit.models.DocumentEntity;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.FileType;
import valviza.util.FileUtilities;
import valviza.util.ServiceLocator;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.PSESwingUtilities;

/**
 * Base view for viewing documents with external editor.
 */
public class ExternalEditorView<T extends DocumentEntity> extends AbstractView<T> implements Runnable {

	/** Handle on editor process */
	private Process m_Process;

	/** Last modified date/time before launch */
	private long m_LastModified;

	/** The file being monitored */
	private File m_File;

	/** Event support */
	private PropertyChangeSupport m_Pcs = null;

	/** Prefix for temporary files */
	public static final String TEMP_PREFIX = "gMB_temp";

	/** Title of the error dialog */
	public static final String ERROR_TITLE = "Failed to run external editor";

	private String m_Editor;

	private String[] m_EditorArgs;

	private DocumentEntity m_Entity;

	public ExternalEditorView(String editor, T entity) {
		super(entity);
		m_Editor = editor;
		m_Entity = entity;
		// Constructing the view starts an edit session at once.
		activateGrain(entity);
		setEditorArgs(null);
	}

	@Override
	public JComponent getComponent() {
		return null;
	}

	/**
	 * Return the component representing the editor. This is null for external
	 * editors.
	 */
	@Override
	public JComponent getContainer() {
		return null;
	}

	/**
	 * Return whether there is an edit session in action.
	 */
	@Override
	public boolean isVisible() {
		return m_Process != null;
	}

	/**
	 * Spawn off editor session with this grain. Only one edit session can be active
	 * at any one time.
	 */
	@Override
	public synchronized void activateGrain(T grain) {
		// This view only ever edits the entity it was built with.
		ErrorService.errorIfFalse(grain == m_Entity);
		// One session at a time: a second call while the editor runs does nothing.
		if (m_Process != null) {
			return;
		}

		try {
			DocumentEntity entity = grain;

			// A temporary file to write the text to
			m_File = createTemporaryFile(entity);
			// Record the last modification stamp for checking later
			m_LastModified = m_File.lastModified();
			// Spawn the process. Need to check for an error
			m_Process = spawnExternalEditor(m_Editor, m_File, m_EditorArgs);
			// Start thread to monitor the process
			new Thread(this, "External editor").start();
		} catch (IOException exc) {
			StringBuilder msg = new StringBuilder();

			if (m_File != null) {
				m_File.delete();
				m_File = null;
				msg.append("Error spawning external editor ");
				msg.append(m_Editor);
				msg.append(": ");
				msg.append(exc.getMessage());
			} else {
				msg.append("Error creating temporary file ");
				msg.append("for external editor: ");
				msg.append(exc.getMessage());
			}
			PSEOptionPane.showMessageDialog(DialogUtilities.getWindowForComponent(null), msg.toString(), ERROR_TITLE,
					JOptionPane.ERROR_MESSAGE);
		}
	}

	@Override
	public void addPropertyChangeListener(String name, PropertyChangeListener listener) {
		// Created lazily; removing a listener also creates it.
		if (m_Pcs == null) {
			m_Pcs = new PropertyChangeSupport(this);
		}

		m_Pcs.addPropertyChangeListener(name, listener);
	}

	@Override
	public void removePropertyChangeListener(String name, PropertyChangeListener listener) {
		if (m_Pcs == null) {
			m_Pcs = new PropertyChangeSupport(this);
		}

		m_Pcs.removePropertyChangeListener(name, listener);
	}

	@Override
	public void run() {
		BufferedReader reader = null;

		try {
			// True is fired while the editor runs. The finally block always fires the matching
			// false.
			firePropertyChange("dockableVisibility", false, true);
			// Wait for window to close
			m_Process.waitFor();

			// Text is read back only if the file's timestamp moved forward.
			if (m_LastModified < m_File.lastModified()) {
				// So, the document was modified. Read its contents and replace
				// document when done.
				final StringWriter buffer = new StringWriter();

				// FileReader decodes with the platform default charset.
				reader = new BufferedReader(new FileReader(m_File));
				int c = reader.read();

				while (c != -1) {
					buffer.write(c);
					c = reader.read();
				}

				// Waits until the entity holds the new text before the finally block clears the
				// session.
				PSESwingUtilities.invokeAndWaitNoExceptions(new Runnable() {
					@Override
					public void run() {
						m_Entity.setText(buffer.toString());
					}
				});
			}
		} catch (IOException exc) {
			Debug.caught(exc);
		} catch (InterruptedException exc) {
			Debug.caught(exc);
		} finally {
			// Runs on every path, so the temporary file is removed and m_Process is cleared. That
			// lets activateGrain start a new session.
			FileUtilities.close(new Closeable[] {reader});
			// Remove temporary file
			m_File.delete();
			m_File = null;
			// Finished with process
			m_Process = null;
			firePropertyChange("dockableVisibility", true, false);
		}
	}

	protected void setEditorArgs(String[] editorArgs) {
		m_EditorArgs = editorArgs;
	}

	/**
	 * Spawn an external editor with optional extra arguments.
	 */
	protected static Process spawnExternalEditor(String editor, File editorFile, String[] editorArgs)
			throws IOException {
		// No extra arguments when none are given
		int argCount = editorArgs == null ? 0 : editorArgs.length;
		// Split into parts
		String args[] = new String[argCount + 2];
		// Layout is editor, extra arguments, then file path. For example, two extra arguments give
		// a length of 4: {editor, a1, a2, path}.
		int index = 0;

		args[index++] = editor;

		for (int i = 0; i != argCount; ++i) {
			args[index++] = editorArgs[i];
		}

		args[index] = editorFile.getAbsolutePath();
		Debug.log("Spawning external editor: " + args[0] + args[1], 4);

		return Runtime.getRuntime().exec(args);
	}

	/**
	 * Notify that a change has occurred.
	 */
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		if (m_Pcs != null) {
			m_Pcs.firePropertyChange(propertyName, oldValue, newValue);
		}
	}

	/**
	 * Notify that a change has occurred.
	 */
	protected void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
		if (m_Pcs != null) {
			m_Pcs.firePropertyChange(propertyName, oldValue, newValue);
		}
	}

	/**
	 * Notify that a change has occurred.
	 */
	protected void firePropertyChange(String propertyName, int oldValue, int newValue) {
		if (m_Pcs != null) {
			m_Pcs.firePropertyChange(propertyName, oldValue, newValue);
		}
	}

	/**
	 * Notify that a change has occurred.
	 */
	protected void firePropertyChange(PropertyChangeEvent evt) {
		if (m_Pcs != null) {
			m_Pcs.firePropertyChange(evt);
		}
	}

	/**
	 * Nothing to detach for an external editor.
	 */
	@Override
	public void detach() {
	}

	/**
	 * Create a temporary file from the entity's text.
	 */
	protected File createTemporaryFile(DocumentEntity entity) throws IOException {
		// The temporary file always gets the GPROMS_PROBLEM extension, whatever the entity holds.
		File tmpFile = FileUtilities.writeToTemporaryFile(entity.getText(), TEMP_PREFIX,
				FileType.GPROMS_PROBLEM.getExtension(),
				ServiceLocator.get(ConsoleProvider.class).getFileConsole());

		return tmpFile;
	}
}

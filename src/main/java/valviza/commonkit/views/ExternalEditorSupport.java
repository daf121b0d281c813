package valviza.commonkit.views;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

import valviza.jni.os.NativeToolkit;
import valviza.userprefs.IUserPreferences;
import valviza.userprefs.UserPreferencesLocator;
import valviza.util.Debug;
import valviza.util.FileUtilities;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEFileChooser;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.sys.SystemUtils;

/**
 * Manages spawning an external editor
 */
public class ExternalEditorSupport extends Thread {
	/**
	 * Editor cache keyed by file extension. It is filled only when the user ticks "Always use" and
	 * is checked before the saved preferences.
	 */
	private static final HashMap<String, String> s_ApplicationMap = new HashMap<String, String>();
	private static final String DEFAULT_WIN_APP = "notepad.exe";
	private static final String DEFAULT_UNIX_APP = "emacs";
	private static FileFilter s_ExeFilter = new FileFilter() {
		@Override
		public boolean accept(final File f) {
			return f.isDirectory() || NativeToolkit.isExecutable(f);
		}

		@Override
		public String getDescription() {
			return "Executable files";
		}
	};

	private static PSEFileChooser s_Chooser = new PSEFileChooser();

	static {
		s_Chooser.setDialogTitle("Choose the application to use");
		s_Chooser.setMultiSelectionEnabled(false);
		s_Chooser.setApproveButtonText("Select");
		// Filter setup runs on the EDT, and class initialisation waits until it has finished.
		PSESwingUtilities.invokeAndWaitNoExceptions(new Runnable() {
			@Override
			public void run() {
				s_Chooser.resetChoosableFileFilters();
				s_Chooser.addFilter(s_ExeFilter);
			}
		});
	}

	/**
	 * Create the monitoring thread and spawn the editor process.
	 */
	private ExternalEditorSupport(String app, File file, EditorListener listener) throws IOException {
		super("External editor monitor: " + file.getAbsolutePath());
		// Daemon, so a thread still waiting for an open editor does not keep the JVM running.
		setDaemon(true);
		m_File = file;
		m_Listener = listener;
		// Taken before the editor starts, so any save made by the editor gives a later timestamp.
		m_LastModified = m_File.lastModified();
		// Split into parts
		String[] args = new String[] {app, m_File.getAbsolutePath()};
		Debug.log("Spawning external editor: " + args[0] + " " + args[1], 4);
		// The array form of exec passes the path as one argument, so spaces in the path are not
		// split.
		m_EditorProcess = Runtime.getRuntime().exec(args);
	}

	/**
	 * Allows the user to choose the application to use.
	 */
	private static class ApplicationChooser extends JDialog {
		private JTextField m_Application = new JTextField(20);

		/* Action */
		private Action m_EditAction = new AbstractAction("Edit") {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				setVisible(false);
			}
		};

		/* Action */
		private Action m_CancelAction = new AbstractAction("Cancel") {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				setVisible(false);
				// Clearing the text makes getApplication return null, which callers treat as a
				// cancel.
				m_Application.setText("");
			}
		};

		/* Action */
		private Action m_BrowseAction = new AbstractAction("Browse") {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				if (s_Chooser.showDialog(ApplicationChooser.this) == JFileChooser.APPROVE_OPTION) {
					m_Application.setText(s_Chooser.getSelectedFileEx().getAbsolutePath());
				}
			}
		};

		private JCheckBox m_UseDefault = new JCheckBox("Always use this application to edit files of this type", true);

		/**
		 * Create the edit dialog.
		 */
		public ApplicationChooser(final Window window, final String defaultApp) {
			super(window, "Application Chooser", DEFAULT_MODALITY_TYPE);

			if (defaultApp != null) {
				m_Application.setText(defaultApp);
			}

			// Pressing Enter in the field acts like the Edit button.
			m_Application.addActionListener(m_EditAction);

			// Cancel on close like the close button
			addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(final WindowEvent evt) {
					// Closing the window clears the text, so it counts as a cancel rather than an
					// accept.
					m_Application.setText("");
				}
			});

			DialogUtilities.registerEscapeAction(this, new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					m_Application.setText("");
					setVisible(false);
				}
			});

			GridBagConstraints gbc = new GridBagConstraints();

			getContentPane().setLayout(new GridBagLayout());
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(10, 10, 0, 0);
			gbc.weightx = 1;
			getContentPane().add(m_Application, gbc);
			gbc.insets.left = 2;
			gbc.insets.right = 10;
			gbc.gridx = 2;
			gbc.weightx = 0;
			getContentPane().add(new JButton(m_BrowseAction), gbc);

			gbc.anchor = GridBagConstraints.WEST;
			gbc.insets.top = 2;
			gbc.insets.left = 10;
			gbc.fill = GridBagConstraints.NONE;
			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.weightx = 1;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			getContentPane().add(m_UseDefault, gbc);

			JPanel buttonPanel = new JPanel();
			buttonPanel.add(new JButton(m_EditAction));
			buttonPanel.add(new JButton(m_CancelAction));

			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.insets.right = 10;
			gbc.insets.bottom = 10;
			gbc.gridx = 0;
			gbc.gridy = 2;
			gbc.weighty = 1;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			getContentPane().add(buttonPanel, gbc);

			pack();
			// The fixed size replaces whatever size pack chose.
			setSize(340, 140);
			setLocationRelativeTo(window);
		}

		/**
		 * Return the application.
		 */
		public String getApplication() {
			String app = m_Application.getText().trim();

			// Blank or whitespace-only input gives null, meaning no application was chosen.
			return app.isEmpty() ? null : app;
		}

		/**
		 * Return if set to use as default.
		 */
		public boolean useAsDefault() {
			return m_UseDefault.isSelected();
		}
	}

	/**
	 * Provides callback when editor this launches exits.
	 */
	public static interface EditorListener {
		/**
		 * Called if no application to edit the file chosen.
		 */
		void editorCancelled(File file);

		/**
		 * Called if an error occurs.
		 */
		void editorError(File file, Exception error);

		/**
		 * Editor is to be opened.
		 */
		void editorOpening(File file, String editor);

		/**
		 * Called when editor closes. Advises whether modified.
		 */
		void editorClosed(File file, boolean modified);
	}

	/**
	 * Waits for the editor to exit and notifies the listener whether the file was
	 * modified.
	 */
	@Override
	public void run() {
		// If the wait is interrupted, the listener is told the file was modified.
		boolean modified = true;

		try {
			// Wait for the editor to finish before re-sampling the file
			m_EditorProcess.waitFor();
			// Strict comparison, so a write that leaves the timestamp unchanged counts as
			// unmodified.
			modified = m_LastModified < m_File.lastModified();
		} catch (InterruptedException exc) {
			Debug.caught(exc);
		}

		if (m_Listener != null) {
			m_Listener.editorClosed(m_File, modified);
		}
	}

	/**
	 * Spawns an external editor to edit the text in the given file.
	 */
	public static void spawnExternalEditor(final Window window, final File file, final EditorListener listener) {
		// A worker thread, because findApplication blocks until the modal dialog closes. Listener
		// callbacks therefore arrive on this thread or on the monitor thread, never on the EDT.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Get application name to spawn
					String app = findApplication(window, file);

					if (app != null) {
						// Successfully found app
						if (listener != null) {
							listener.editorOpening(file, app);
						}

						ExternalEditorSupport supporter = new ExternalEditorSupport(app, file, listener);

						supporter.start();
					} else if (listener != null) {
						listener.editorCancelled(file);
					}
				} catch (Exception exc) {
					if (listener != null) {
						listener.editorError(file, exc);
					}
				}
			}
		}, "Spawn external").start();
	}

	/**
	 * Find the application to edit the given file
	 */
	private static String findApplication(final Window window, final File file) {
		// Both the cache and the preference key ("externalEditor" followed by this suffix) are
		// keyed by the extension.
		String suffix = FileUtilities.getExtension(file.getName());

		// Look in the existing cache and saved application preferences
		String app = s_ApplicationMap.get(suffix);

		if (app == null) {
			IUserPreferences prefs = UserPreferencesLocator.get();
			String key = "externalEditor" + suffix;

			if (prefs.containsKey(key)) {
				app = prefs.getString(key, "");
				// A stored empty string counts as no preference and falls through to the OS
				// association.
				app = app.isEmpty() ? null : app;
			}
		}

		if (app == null) {
			// Look in the OS
			app = NativeToolkit.getAssociatedApplication(file);
		}

		if (app == null) {
			// Use default
			if (SystemUtils.IS_OS_WINDOWS) {
				app = DEFAULT_WIN_APP;
			} else {
				app = DEFAULT_UNIX_APP;
			}
		}

		// Show modal dialog.
		final ApplicationChooser chooser = new ApplicationChooser(window, app);

		// Blocks this worker thread until the modal dialog is closed, then disposes of the dialog.
		PSESwingUtilities.invokeAndWaitNoExceptions(new Runnable() {
			@Override
			public void run() {
				chooser.setVisible(true);
				chooser.dispose();
			}
		});

		app = chooser.getApplication();

		if (app != null) {
			// Only an accepted choice with the box ticked is remembered, both in memory and in the
			// preferences.
			if (chooser.useAsDefault()) {
				// Use by default
				s_ApplicationMap.put(suffix, app);
				UserPreferencesLocator.get().putString("externalEditor" + suffix, app);
			}
		}

		return app;
	}

	private File m_File;
	/** Handle on editor process */
	private Process m_EditorProcess = null;
	/** Listen for editor finishing */
	private EditorListener m_Listener;
	/** Last modified date/time before launch */
	private long m_LastModified;
}

/*
 * Shows a modal dialog where the user types, picks from a list, or browses for a workspace file,
 * and hands back the chosen path and whether to copy the current projects. Every edit in the combo
 * box's text editor, and every toggle of the copy check box, calls updateControls. That call shows
 * the copy check box only for a valid path that does not exist yet, and reruns the validation
 * manager, which holds the OK button as its acceptance control. The typed text always passes
 * through getLocationFromEditorAddingExtensionIfMissing, which maps the default-workspace label to
 * the real file and appends the workspace extension when needed. showDialog blocks until the
 * shared button listener disposes the dialog.
 */
package valviza.commonkit.controllers;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import valviza.commonkit.models.Workspace;
import valviza.util.FileType;
import valviza.util.FileUtilities;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.ServiceLocator;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.DialogValidationManager;
import valviza.util.gui.PSEComboBox;
import valviza.util.gui.PSEFileChooser;
import valviza.util.gui.TableLayoutPanel;
import valviza.util.gui.Validator;

/**
 * Dialog for choosing a workspace to create or open.
 */
public class WorkspaceSwitchDialog extends JDialog
{

    /**
     * Value returned by showDialog; it is built only when OK is pressed, so callers receive null
     * on cancel.
     */
    public static class Result
    {
        public File m_WorkspacePath;
        public boolean m_CopyProjects = false;

        /**
         * Decided on each call from whether the file exists on disk now, so the answer can change
         * if the file is created after the dialog closes.
         */
        public boolean isCreateAction()
        {
            return !m_WorkspacePath.exists();
        }
    }

    private final static String DESCRIPTION
        = "<html><body>"
        + "<h3 style=\"margin:5px; border:0px; padding:0px;\">Select a workspace</h3>"
        + "<p style=\"margin:0px 0px 5px 20px; padding:0px; \">"
        + "A workspace stores the list of open libraries, projects and cases.<br>"
        + "</p></body></html>";
    private final static String INSTRUCTION = "Select an existing workspace, or create one at the following location:";

    private final PSEComboBox
        m_LocationEditor;
    private final JEditorPane
        m_MessagePane;
    private final JCheckBox
        m_CopyCheck;

    private final JButton
        m_Browse = new JButton("Browse..."),
        m_OK = new JButton("OK"),
        m_Cancel = new JButton("Cancel");

    private Result
        m_Result = null;

    /**
     * One listener serves Browse, OK and Cancel; Browse returns early so the dialog stays open,
     * while OK and Cancel both dispose it, and only OK stores a result first.
     */
    private final ActionListener m_ButtonListener
        = new ActionListener()
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                if (e.getSource() == m_Browse)
                {
                    browseForWorkspaceFile();
                    return;
                }

                if (e.getSource() == m_OK)
                {
                    m_Result = getResult();
                }
                dispose();
            }
        };

    private DialogValidationManager
        m_Validation;

    /**
     * setVisible blocks because the dialog is application-modal, so m_Result is read only after
     * the listener has disposed the dialog; exitIfCancelled only changes the Cancel label here,
     * and acting on a null result is left to the caller.
     */
    public static Result showDialog(final Window parent,
        final List<String> filePaths,
        final boolean exitIfCancelled)
    {
        final WorkspaceSwitchDialog panel = new WorkspaceSwitchDialog(parent, filePaths, exitIfCancelled);
        panel.setVisible(true);
        panel.dispose();
        return panel.m_Result;
    }

    private WorkspaceSwitchDialog(final Window parent,
        final List<String> filePaths,
        final boolean exitIfCancelled)
    {
        super(parent, "Switch workspace", Dialog.ModalityType.APPLICATION_MODAL);

        final JEditorPane guidance = createGuidance();

        // Location
        m_LocationEditor = createLocationEditor(filePaths);

        m_Browse.addActionListener(m_ButtonListener);
        m_CopyCheck = createCopyCheckBox();

        // For OK button enable/disable
        m_Validation = createValidationManager(m_OK);

        m_MessagePane = m_Validation.createErrorPane();

        final JPanel buttonArea = createOKCancelButtons(exitIfCancelled);

        final TableLayoutPanel main = new TableLayoutPanel(new double[][]
            { {-1.0, -2.0},
                {-2.0, 6.0, -2.0, 6.0, -2.0, 6.0, -1.0,
                 0.0, -2.0} }, 0, 0);
        DialogUtilities.insetBorder(main, 18, 12, 12, 12);
        main.getLayout().setHGap(6);

        main.add(new JLabel(INSTRUCTION), "0, 0, 1, 0");
        main.add(m_LocationEditor, "0, 2");
        main.add(m_Browse, "1, 2");
        main.add(m_CopyCheck, "0, 4, 1, 4");
        main.add(m_MessagePane, "0, 6, 1, 6");
        main.add(buttonArea, "0, 8, 1, 8");

        m_MessagePane.setPreferredSize(new Dimension(36, 36));

        final Container content = getContentPane();
        content.setLayout(new BorderLayout());
        content.add(guidance, BorderLayout.NORTH);
        content.add(main);

        setMinimumSize(new Dimension(500, 10));
        setMaximumSize(new Dimension(1020, 500));

        pack();
        setLocationRelativeTo(parent);

        // updateControls reads m_CopyCheck and m_Validation, so it must run only after both are
        // assigned; calling it here makes the check box visibility and message pane match the
        // initially selected entry.
        updateControls();
        m_LocationEditor.requestFocusInWindow();
    }

    private JEditorPane createGuidance()
    {
        final JEditorPane guidance = new JEditorPane();
        guidance.setContentType("text/html");
        guidance.putClientProperty("JEditorPane.honorDisplayProperties", true);
        guidance.setText(DESCRIPTION);
        guidance.setEditable(false);
        guidance.setCaretPosition(0);
        guidance.setBackground(Color.WHITE);
        guidance.setForeground(Color.BLACK);
        guidance.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.GRAY.brighter()));
        return guidance;
    }

    /**
     * When exitIfCancelled is set, the fixed default size is skipped for both buttons, so they can
     * grow to fit the longer label.
     */
    private JPanel createOKCancelButtons(final boolean exitIfCancelled)
    {
        if (exitIfCancelled)
        {
            m_Cancel.setText("Exit application");
        }
        final JButton[] buttons = { m_OK, m_Cancel };
        for (final JButton b : buttons)
        {
            if (!exitIfCancelled)
            {
                b.setPreferredSize(DialogUtilities.DEFAULT_BUTTON_SIZE);
            }
            b.addActionListener(m_ButtonListener);
        }
        DialogUtilities.registerEscapeAction(this);
        return DialogUtilities.createButtonArea(buttons, 0);
    }

    /**
     * Listening on the editor's document instead of the combo selection means validation reruns on
     * each keystroke as well as on list picks.
     */
    private PSEComboBox createLocationEditor(final List<String> filePaths)
    {
        final PSEComboBox combo = new PSEComboBox(formatPathsForDisplayAndAddDefaultIfMissing(filePaths));

        combo.setEditable(true);
        combo.getEditorComponent().getDocument().addDocumentListener(new DocumentListener()
        {
            @Override
            public void removeUpdate(final DocumentEvent e)
            {
                updateControls();
            }

            @Override
            public void insertUpdate(final DocumentEvent e)
            {
                updateControls();
            }

            @Override
            public void changedUpdate(final DocumentEvent e)
            {
                updateControls();
            }
        });
        return combo;
    }

    private DialogValidationManager createValidationManager(final JButton okButton)
    {
        final DialogValidationManager vm = new DialogValidationManager();
        vm.setAcceptanceControl(okButton);

        vm.addManualValidator(new Validator()
            {
                @Override
                public Collection<Problem> getProblems()
                {
                    return WorkspaceSwitchDialog.this.getProblems();
                }
            });

        return vm;
    }

    private static final String DEFAULT_WORKSPACE_TEXT = "- Default workspace -";

    /**
     * Entries naming the default workspace or its legacy file collapse into one label, and the
     * other paths keep their order; for example ["/a/x", default, "/b/y"] becomes ["/a/x", label,
     * "/b/y"], while ["/a/x", "/b/y"] with no default also becomes ["/a/x", label, "/b/y"] because
     * the label is inserted at index 1, which keeps the first entry selected.
     */
    private String[] formatPathsForDisplayAndAddDefaultIfMissing(final List<String> filePaths)
    {
        final File defaultWorkspace = Workspace.getDefaultWorkspaceFile();
        final File legacyWorkspace = Workspace.deriveLegacyWorkspaceFileFromModern(defaultWorkspace);

        final List<String> result = new ArrayList<>(filePaths.size()); // Includes "- Default workspace -"
        for (final String path : filePaths)
        {
            if (defaultWorkspace.equals(new File(path))
                || legacyWorkspace.equals(new File(path)))
            {
                if (!result.contains(DEFAULT_WORKSPACE_TEXT))
                {
                    result.add(DEFAULT_WORKSPACE_TEXT);
                }
            }
            else
            {
                result.add(path);
            }
        }

        if (!result.contains(DEFAULT_WORKSPACE_TEXT))
        {
            // With an empty list, index 1 would be out of range, so the label is added as the only
            // entry.
            if (result.isEmpty())
            {
                result.add(DEFAULT_WORKSPACE_TEXT);
            }
            else
            {
                result.add(1, DEFAULT_WORKSPACE_TEXT);
            }
        }
        return result.toArray(new String[result.size()]);
    }

    private JCheckBox createCopyCheckBox()
    {
        final JCheckBox copy = new JCheckBox("Copy projects from the current workspace");
        copy.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(final ItemEvent e)
            {
                updateControls();
            }
        });
        return copy;
    }

    protected void updateControls()
    {
        m_CopyCheck.setVisible(willCreateWorkspace());
        m_Validation.validate(false);
    }

    /**
     * True only for a path that passes every validation check and does not exist yet, so the copy
     * option stays hidden for invalid input and for existing workspaces.
     */
    private boolean willCreateWorkspace()
    {
        final File file = getLocationFromEditorAddingExtensionIfMissing();
        return !file.exists()
            && validateLocation(file) == null;
    }

    /**
     * Yields one of three outcomes: an error from validateLocation, nothing for an existing file
     * (open it), or an info line describing what will be created, which depends on the check box.
     */
    private Collection<Problem> getProblems()
    {
        final File workspaceFile = getLocationFromEditorAddingExtensionIfMissing();
        final String errorText = validateLocation(workspaceFile);
        if (errorText != null)
        {
            return Problems.singleError(errorText);
        }
        if (workspaceFile.exists())
        {
            return Problems.none();
        }
        return m_CopyCheck.isSelected() ? Problems.singleInfo("A copy of the current workspace will be created.")
            : Problems.singleInfo("An empty workspace will be created.");
    }

    private Result getResult()
    {
        final Result result = new Result();
        result.m_WorkspacePath = getLocationFromEditorAddingExtensionIfMissing();
        // Requiring visibility ignores a tick left on the check box after the path was changed to
        // an existing workspace, where copying does not apply.
        result.m_CopyProjects = m_CopyCheck.isVisible()
            && m_CopyCheck.isSelected();
        return result;
    }

    protected void browseForWorkspaceFile()
    {
        // The chooser comes from the service locator and is reconfigured on each use, so title,
        // button text and file type are set again every time.
        final PSEFileChooser dialog = ServiceLocator.get(PSEFileChooser.class);
        dialog.reconfigure("Select workspace", "Select");
        dialog.setFileType(FileType.WORKSPACE);

        final File initialFile = getLocationFromEditorAddingExtensionIfMissing();
        // The current text is preselected only when it names an existing file that is not the
        // default workspace, so the label's hidden default location is not exposed as a starting
        // point.
        if (initialFile.exists()
            && !Workspace.isCurrentOrLegacyDefaultWorkspace(initialFile))
        {
            dialog.setSelectedFile(initialFile);
        }

        // 0: the selection was approved
        if (0 == dialog.showDialog(DialogUtilities.getWindowForComponent(null)))
        {
            final File file = dialog.getSelectedFileEx();
            if (file != null)
            {
                // Setting the selected item changes the editor document, which triggers
                // updateControls through the document listener.
                m_LocationEditor.setSelectedItem(file);
            }
        }
    }

    /**
     * @return error message or null
     */
    private static String validateLocation(final File file)
    {
        if (file.toString().isEmpty())
            return "Specify a path to a workspace file";
        if (file.isDirectory())
            return "Cannot specify a folder: " + file;
        if (!file.isAbsolute())
            return "The path to a workspace file must be absolute";

        // A root path has no parent, so null is reported here as a missing folder.
        final File parent = file.getAbsoluteFile().getParentFile();
        if (parent == null
            || !parent.isDirectory())
        {
            return "Folder does not exist: " + parent;
        }
        if (!FileUtilities.isLegalFileName(file.getName()))
        {
            return "Invalid file name: " + file.getName();
        }
        if (!Workspace.isWorkspaceFile(file.getName()))
        {
            return "A workspace must have extension " + FileType.WORKSPACE.getExtension();
        }

        // Only existing files are checked for write access; a new file is judged by its parent
        // folder and name alone.
        if (file.exists()
            && !file.canWrite())
        {
            return "File is read-only: " + file;
        }

        return null;
    }

    /**
     * Text is trimmed first; for example "/home/u/work" that is not a folder becomes
     * "/home/u/work" plus the workspace extension, while "/home/u/work.bak" is left unchanged and
     * later rejected by validateLocation.
     */
    private File getLocationFromEditorAddingExtensionIfMissing()
    {
        final String locationText = m_LocationEditor.getEditorText().trim();
        File file = DEFAULT_WORKSPACE_TEXT.equals(locationText) ? Workspace.getDefaultWorkspaceFile()
            : new File(locationText);
        // Empty text and folders are returned unchanged so that validateLocation can report them
        // with their own messages.
        if (!locationText.isEmpty()
            && !file.isDirectory())
        {
            if (file.getName().indexOf('.') == -1)
            {
                file = new File(file.getPath() + FileType.WORKSPACE.getExtension());
            }
        }
        return file;
    }
}

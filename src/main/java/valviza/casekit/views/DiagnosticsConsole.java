/*
 * Swing panel where the user types diagnostic commands and reads their output: a message display
 * fills the top, with toolbar buttons and a text field below it. Pressing Enter in the field or a
 * toolbar button passes a line to issueCommand. issueCommand records the line in a history shared
 * by all instances, splits it on spaces and hands the words to the Command that
 * DiagnosticsCommands finds. Up and Down walk that history through m_CmdIndex. A CommandException
 * thrown by a command is shown in an error dialog.
 */
package valviza.casekit.views;

import com.google.common.annotations.VisibleForTesting;
import com.valviza.swing.AbstractResourceInitialisedAction;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import valviza.casekit.models.CaseProject;
import valviza.casekit.models.GpromsOutputEntity;
import valviza.commonkit.completion.CompletionManager;
import valviza.gpromskit.completion.GpromsCompletionQuery;
import valviza.hmsg.HierarchicalMessagePanel;
import valviza.hmsg.ReadWriteHierarchicalMessageStore;
import valviza.userprefs.UserPreferencesLocator;
import valviza.util.Command;
import valviza.util.CommandException;
import valviza.util.StringUtils;
import valviza.util.gui.ColourUtilities;
import valviza.util.gui.PSEOptionPane;

public class DiagnosticsConsole extends JPanel
{
    /**
     * Entries beyond this count are dropped from the old end in issueCommand.
     */
    private static final int MAX_CMD_HISTORY = 100;
    /**
     * Keys that link the field's input map to its action map in the constructor.
     */
    private static final String PREV_CMD = "PrevCmd";
    private static final String NEXT_CMD = "NextCmd";
    private static final String ISSUE_CMD = "IssueCmd";

    private final ReadWriteHierarchicalMessageStore m_Output;
    private final HierarchicalMessagePanel m_Display;
    private final CaseProject m_Project;
    /**
     * Not final because the test constructor replaces the instance created by the main
     * constructor.
     */
    private DiagnosticsCommands m_Commands;

    private JTextField m_Query = new JTextField();
    private JToolBar m_Toolbar = new JToolBar();
    private Action m_Write;
    private Action m_Save;
    private Action m_QVariable;
    private Action m_QEquation;
    private Action m_QBlock;
    private Action m_QUnit;

    /**
     * Position in s_CmdHistory shown in the field. -1 means the field holds the user's own text,
     * not a history entry. Reset to -1 after each issued line.
     */
    private int m_CmdIndex = -1;
    /**
     * Static, so every console in the process shares one history, newest line at index 0;
     * m_CmdIndex, by contrast, belongs to each console.
     */
    private static LinkedList<String> s_CmdHistory = new LinkedList<String>();

    private abstract class CommandHistoryAction extends AbstractAction
    {
        public CommandHistoryAction(String name)
        {
            super(name);
        }

        protected void showHistoryCommand()
        {
            m_Query.setText(s_CmdHistory.get(m_CmdIndex));
        }
    }

    private Action m_PrevCmd =
        new CommandHistoryAction("Previous")
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                // Up moves toward older entries and stops at the oldest. With history [qe 1, qv 3]
                // and index -1, Up shows qe 1, Up again shows qv 3, and a third Up changes
                // nothing.
                if (m_CmdIndex < s_CmdHistory.size() - 1)
                {
                    ++m_CmdIndex;
                    showHistoryCommand();
                }
            }
        };

    private Action m_NextCmd =
        new CommandHistoryAction("Next")
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                if (m_CmdIndex > -1)
                {
                    // Down moves toward newer entries. Stepping past the newest back to -1 empties
                    // the field rather than restoring what was typed before browsing.
                    if (--m_CmdIndex == -1)
                    {
                        m_Query.setText("");
                    }
                    else
                    {
                        showHistoryCommand();
                    }
                }
            }
        };

    private Action m_IssueCmd =
        new AbstractAction("Issue")
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                issueCommand(m_Query.getText());
            }
        };

    private class DiagnosticAction extends AbstractResourceInitialisedAction
    {
        private String m_Command;
        private Action m_Action = null;

        public DiagnosticAction(String key, String cmd)
        {
            this(key, cmd, null);
        }

        public DiagnosticAction (String key, String cmd, Action action)
        {
            super(key);
            m_Action = action;
            m_Command = cmd;
        }

        @Override
        public void actionPerformed(ActionEvent evt)
        {
            String text = m_Query.getText();
            // With an empty field and a fallback action, the fallback runs with a null event.
            // Otherwise the command word is prefixed, so typing 12 a.b and pressing the variable
            // button issues qv 12 a.b. Write and save have no fallback, so an empty field issues
            // write or save alone, and their default filenames apply.
            if (null != m_Action && "".equals(text))
            {
                m_Action.actionPerformed(null);
            }
            else
            {
                issueCommand(m_Command + " " + text);
            }
        }
    } // End of class DiagnosticAction

    // =========================================================================
    // === CONSTRUCTION
    // =========================================================================

    /**
     * Constructs an activity execution diagnostic console.
     *
     * @param outPanel The execution output panel.
     * @param commands The diagnostic commands to use.
     */
    @VisibleForTesting
    public DiagnosticsConsole(ExecutionOutputPanel outPanel, DiagnosticsCommands commands)
    {
        // The main constructor has already created a DiagnosticsCommands, which is replaced here.
        this(outPanel);

        m_Commands = commands;
    }

    /**
     * Constructs an activity execution diagnostic console.
     *
     * @param outPanel The execution output panel.
     *
     */
    public DiagnosticsConsole(ExecutionOutputPanel outPanel)
    {
        super(new GridBagLayout());

        setRequestFocusEnabled(true);

        // Class.cast throws ClassCastException if the output entity is not a GpromsOutputEntity.
        // Its store is both shown in m_Display and written by the commands.
        GpromsOutputEntity oe = GpromsOutputEntity.class.cast(outPanel.getOutputEntity());

        m_Output = oe.getStore();
        m_Display = new HierarchicalMessagePanel(m_Output);

        m_Display.setNavigator(outPanel);

        m_Display.setDisplayGroupExpansionProgress(false);

        JScrollPane scroll = new JScrollPane(m_Display);

        Color colour = UserPreferencesLocator.get().getColor("gpromsBackColor", ColourUtilities.DEFAULT_BACKGROUND);
        m_Display.setBackground(colour);
        scroll.getViewport().setBackground(colour);


        m_Display.setForeground(UserPreferencesLocator.get().getColor("gpromsFontColor",
                                                                      ColourUtilities.DEFAULT_FOREGROUND));

        m_Project = outPanel.getCase();
        m_Commands = new DiagnosticsCommands(m_Output, m_Project.getExecutionDriver());

        // These same Action objects go on the toolbar and are switched on and off by setEnabled.
        m_Write = new DiagnosticAction("kernelWrite", "write");
        m_Save = new DiagnosticAction("kernelSave", "save");
        m_QVariable = new DiagnosticAction("kernelQueryVariable", "qv", outPanel.getQueryVariableAction());
        m_QEquation = new DiagnosticAction("kernelQueryEquation", "qe", outPanel.getQueryEquationAction());
        m_QBlock = new DiagnosticAction("kernelQueryBlock", "qb", outPanel.getQueryBlockAction());
        m_QUnit = new DiagnosticAction("kernelQueryUnit", "qu", outPanel.getQueryUnitAction());

        m_Toolbar.setFloatable(false);
        m_Toolbar.add(m_QVariable);
        m_Toolbar.add(m_QEquation);
        m_Toolbar.add(m_QBlock);
        m_Toolbar.add(m_QUnit);
        m_Toolbar.add(m_Write);
        m_Toolbar.add(m_Save);

        // Row 2 holds the toolbar at column 0 at its natural size, and the text field runs from
        // column 1 to the end, stretching horizontally. The scroll pane spans rows 0 and 1 across
        // the full width and takes all spare space in both directions.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets( 2, 2, 2, 2);
        gbc.fill = GridBagConstraints.HORIZONTAL;

        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = 1;
        add(m_Query, gbc);

        gbc.fill = GridBagConstraints.NONE;
        gbc.gridx = 0;
        gbc.weightx = 0;
        gbc.gridwidth = 1;
        add(m_Toolbar, gbc);

        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = 2;
        add(scroll, gbc);

        // Bound in the field's default focused input map, so Up, Down and Enter act only while the
        // field has focus.
        m_Query.getInputMap().put(KeyStroke.getKeyStroke( KeyEvent.VK_UP, 0), PREV_CMD);
        m_Query.getInputMap().put(KeyStroke.getKeyStroke( KeyEvent.VK_DOWN, 0), NEXT_CMD);
        m_Query.getInputMap().put(KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0), ISSUE_CMD);
        m_Query.getActionMap().put(PREV_CMD, m_PrevCmd);
        m_Query.getActionMap().put(NEXT_CMD, m_NextCmd);
        m_Query.getActionMap().put(ISSUE_CMD, m_IssueCmd);

        final GpromsCompletionQuery caseQuery = outPanel.getCaseQuery(m_Project);

        // Completion is attached only when the output panel supplies a case query.
        if (null != caseQuery)
        {
            CompletionManager completion = new CompletionManager(caseQuery);

            completion.attach(m_Query);
        }
    }

    // ======================================================================
    // === ACCESSOR METHODS
    // ======================================================================

    /**
     * Returns the kernel output display.
     * @return The kernel output display.
     */
    HierarchicalMessagePanel getDisplay()
    {
        return m_Display;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // Disabling the actions also disables the toolbar buttons built from them.
        super.setEnabled(enabled);
        m_Query.setEnabled(enabled);
        m_Write.setEnabled(enabled);
        m_Save.setEnabled(enabled);
        m_QVariable.setEnabled(enabled);
        m_QEquation.setEnabled(enabled);
        m_QBlock.setEnabled(enabled);
        m_QUnit.setEnabled(enabled);

        // Restores the caret when the panel is re-enabled while the field already has focus.
        if (enabled && m_Query.hasFocus())
        {
            m_Query.getCaret().setVisible(true);
        }
    }

    @Override
    public boolean requestFocusInWindow()
    {
        // Focus requests on the panel go to the text field.
        return m_Query.requestFocusInWindow();
    }

    // ======================================================================
    // === BEHAVIOUR METHODS
    // ======================================================================

    /**
     * Issues the given command.
     *
     * @param line The command to issue.
     */
    public void issueCommand(String line)
    {
        // Blank input is ignored and not recorded.
        line = line.trim();
        if ("".equals(line))
        {
            return;
        }
        // parts[0] is the command word and the rest become parameters, e.g. qb -b 4 gives command
        // qb and params [-b, 4].
        String[] parts = StringUtils.splitOnChar(line, ' ');
        // The field is cleared and the line recorded before the command runs, so a failing command
        // still appears in history.
        m_Query.setText("");
        m_CmdIndex = -1;
        // Comment lines are stored too, since this happens before the # check.
        s_CmdHistory.addFirst(line);

        while (s_CmdHistory.size() > MAX_CMD_HISTORY)
        {
            s_CmdHistory.removeLast();
        }

        // Lines starting with # are comments and are not issued.
        if (parts[0].startsWith("#"))
        {
            return;
        }

        // Never null: an unknown word yields the invalid-command placeholder, which prints the
        // summary.
        Command cmd = m_Commands.getCommand(parts[0]);
        try
        {
            String[] params = new String[parts.length - 1];
            System.arraycopy(parts, 1, params, 0, params.length);
            cmd.issue(params);
        }
        catch (CommandException exc)
        {
            // The dialog shows the wrapped cause when there is one, such as the IOException or
            // KernelException caught in DiagnosticCommand.issue.
            Throwable thr = exc;
            if (exc.getCause() != null)
            {
                thr = exc.getCause();
            }

            PSEOptionPane.showMessageDialog(this,
                                            "An error occurred: " + thr.toString(),
                                            "An error occurred",
                                            JOptionPane.ERROR_MESSAGE);
        }

        // Returns focus to the field after the command or the error dialog.
        m_Query.requestFocusInWindow();
    }

    @VisibleForTesting
    protected JToolBar getToolBar()
    {
        return m_Toolbar;
    }

    @VisibleForTesting
    protected JTextField getQueryTextField()
    {
        return m_Query;
    }
}

/*
 * Builds a modal dialog where the user picks which libraries to open or close, backed by a
 * ManageLibrariesModel built from the library list and the open projects. Edits in the library
 * table push the table data into the model, re-run its update, then refresh the message pane and
 * the OK button; row selection instead sets the model's selected row and redraws the information
 * pane. The message pane is attached to the vertical split only while there are errors or info
 * messages to show. OK re-runs the model update and, only when no errors remain, stores a
 * ManageLibrariesRequest of project files to close and open before disposing, so getRequest stays
 * null when the dialog is closed any other way. onSessionChange lets the caller push a new
 * open-project list while the dialog is showing.
 */
package valviza.gpromskit.librarymanager;

import com.valviza.swing.html.HTMLPaneBuilder;

import info.clearthought.layout.TableLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import valviza.util.Debug;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.FocusTraversalUtil;
import valviza.util.gui.HTMLGuiUtil;

/**
 * Callers construct the dialog, show it (blocking, since it is modal) and then read getRequest
 * once it has been disposed.
 */
public class ManageLibrariesDialog extends JDialog {
    public static final String TITLE = "Open / Close Libraries";
    private static final String HEADER_TEXT =
            "The following libraries are available, please select those you wish to open:";

    /**
     * Used twice: as the resize weight, so 40% of extra width goes to the library list, and as the
     * proportional divider location applied when the dialog is first shown.
     */
    private static final double HORIZONTAL_SPLIT_PANE_DIVIDER_LOCATION = 0.4;
    /**
     * Used only as a resize weight: 70% of any extra height goes to the library/info area and 30%
     * to the messages pane.
     */
    private static final double VERTICAL_SPLIT_PANE_DIVIDER_LOCATION = 0.7;
    /**
     * Set on a tabbed pane while its focus component holds focus; focus loss resets it to light
     * gray, not to the pane's original background.
     */
    private static final Color TAB_FOCUSED_BACKGROUND_COLOR = new Color(156, 166, 198);

    private static final String LIBRARY_PANE_TITLE = "Libraries";
    private static final String INFO_PANE_TITLE = "Information";
    private static final String ERRORS_PANE_TITLE = "Messages";

    /**
     * Image URLs that are embedded as img sources in the generated HTML.
     */
    private final Resources m_Resources;
    private final ManageLibrariesModel m_Model;
    /**
     * Stays null until OK succeeds with no errors.
     */
    private ManageLibrariesRequest m_Request;
    private LibraryTable m_LibraryTable;
    private InfoTable m_InfoTable;
    private JEditorPane m_InfoHTMLPane;
    private JScrollPane m_InfoScrollPane;
    private JPanel m_InfoPanel;
    private JEditorPane m_ErrorsHTMLPane;
    private JScrollPane m_ErrorsScrollPane;
    private JTabbedPane m_ErrorsTabbedPane;
    private JButton m_OKButton;
    private JButton m_CancelButton;
    private JSplitPane m_HorizontalSplitPane;
    private JSplitPane m_VerticalSplitPane;

    public ManageLibrariesDialog(Window owner, List<LibraryInfo> libraries, List<ProjectInfo> openProjects,
                                 Resources resources)
    {
        // DEFAULT_MODALITY_TYPE is application-modal, so setVisible(true) blocks the caller until
        // the dialog is disposed.
        super(owner, TITLE, DEFAULT_MODALITY_TYPE);

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        m_Resources = resources;
        m_Model = new ManageLibrariesModel(libraries, openProjects);

        // Must run before updateInfoPane, which relies on m_InfoPanel, m_InfoTable and
        // m_InfoHTMLPane created here.
        addComponents();

        // With no row selected this shows the placeholder text and removes the info table.
        updateInfoPane();

        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                // Deferred to componentShown because a proportional divider location is computed
                // from the split pane's current size, which is only real once the dialog is laid
                // out and visible.
                m_HorizontalSplitPane.setDividerLocation(HORIZONTAL_SPLIT_PANE_DIVIDER_LOCATION);

                // Also decides whether the messages pane starts attached; it is attached when the
                // split pane is built, and is removed here if there is nothing to show.
                updateMessagesAndOkButton();

                // Runs on every show, after all components referenced by initFocusTraversal exist.
                initFocusTraversal();
                m_LibraryTable.requestFocusInWindow();
            }
        });

        DialogUtilities.registerEscapeAction(this);

        // pack honours this preferred size, so the dialog opens at 640x480 and can then be
        // resized.
        setPreferredSize(new Dimension(640, 480));
        setResizable(true);
        pack();

        setLocationRelativeTo(owner);
    }

    /**
     * Components are listed in the order library table, info scroll pane, messages scroll pane,
     * OK, Cancel; the info HTML pane is left out because it is made non-focusable.
     */
    private void initFocusTraversal() {
        JComponent[] comps = {
                m_LibraryTable, m_InfoScrollPane, m_ErrorsScrollPane, m_OKButton, m_CancelButton
        };
        FocusTraversalUtil.initFocusTraversal(comps);
    }

    private void addComponents() {
        double P = TableLayout.PREFERRED;
        double F = TableLayout.FILL;

        // One full-width column; rows are the header at preferred height, the split panes filling
        // the remaining height, and the button panel at preferred height.
        double[][] size = {
                {F},
                {P, F, P, P}
        };

        setLayout(new TableLayout(size));
        add(createHeaderPane(), "0, 0");
        add(createVerticalSplitPane(), "0, 1");
        add(createButtonPanel(), "0, 2");
    }

    /**
     * The header is non-focusable so keyboard traversal skips it; the book image sits
     * right-aligned in the same table row as the text.
     */
    private JEditorPane createHeaderPane() {
        JEditorPane pane = HTMLPaneBuilder.createHtmlPane().build();
        pane.setFocusable(false);
        String headerHtml = "<html>" +
                "<table width=\"100%\"><tr><td>" + HEADER_TEXT + "</td>" +
                "<td align=right><img src=\"" + m_Resources.libraryBookImageUrl + "\"/></td></tr>" +
                "</html>";
        HTMLGuiUtil.setHTML(pane, headerHtml);
        return pane;
    }

    /**
     * The library/info split sits on top and the messages pane below; hideErrorsPane and
     * showErrorsPane later detach and reattach that bottom component.
     */
    private JSplitPane createVerticalSplitPane() {
        JSplitPane sp = new JSplitPane(
                JSplitPane.VERTICAL_SPLIT, createHorizontalSplitPane(), createErrorsPane()
        );
        sp.setResizeWeight(VERTICAL_SPLIT_PANE_DIVIDER_LOCATION);
        m_VerticalSplitPane = sp;
        return sp;
    }

    private JSplitPane createHorizontalSplitPane() {
        JSplitPane sp = new JSplitPane(
                JSplitPane.HORIZONTAL_SPLIT, createLibraryPane(), createInfoPane()
        );
        sp.setResizeWeight(HORIZONTAL_SPLIT_PANE_DIVIDER_LOCATION);
        m_HorizontalSplitPane = sp;
        return sp;
    }

    /**
     * The scroll pane is both the tab content and the click target, so pressing on empty space
     * below the rows still moves focus to the table.
     */
    private JTabbedPane createLibraryPane() {
        LibraryTable table = createLibraryTable();
        JScrollPane sp = new JScrollPane(table);
        sp.getVerticalScrollBar().setUnitIncrement(10);
        sp.getHorizontalScrollBar().setUnitIncrement(10);

        return createTabbedPane(LIBRARY_PANE_TITLE, sp, table, sp);
    }

    /**
     * The table is built over the model's table data; the listeners below keep the model in step
     * in both directions.
     */
    private LibraryTable createLibraryTable() {
        final LibraryTable table = new LibraryTable(m_Model.getTableData());

        table.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                // When the user changes something in the table the model must be updated with its state.
                m_Model.setTableData(table.getData());
                // Order matters: the data is pushed first, update then recomputes errors and info
                // messages, and only then does the UI refresh read them.
                m_Model.update();
                updateMessagesAndOkButton();
            }
        });

        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // A TableModelEvent isn't triggered by the selection changing in the table.
                // We need to update the selection in the model here. This is used when the
                // information pane is updated.
                m_Model.getTableData().setSelectedRowIndex(table.getSelectedRow());
                // When the selection is cleared getSelectedRow returns -1, and that value is
                // passed through unchanged.
                updateInfoPane();
            }
        });

        // Ignore the Enter key in the table.
        table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false),
                "ignore-this"
        );

        // JTable binds Enter to moving to the next row in this input map; mapping it to an action
        // name with no bound action makes Enter do nothing.
        m_LibraryTable = table;
        return table;
    }

    // This should display info corresponding to the highlighted row of m_LibraryTable.
    private JTabbedPane createInfoPane() {
        // The scroll pane is the focus component and the HTML pane takes clicks, so clicking the
        // description focuses its scroll pane.
        JEditorPane htmlPane = createInfoHTMLPane();
        JScrollPane scrollPane = createInfoScrollPane(htmlPane);
        JPanel panel = createInfoPanel(scrollPane);
        return createTabbedPane(INFO_PANE_TITLE, panel, scrollPane, htmlPane);
    }

    private JEditorPane createInfoHTMLPane() {
        JEditorPane htmlPane = HTMLPaneBuilder.createHtmlPane().build();
        // Non-focusable so that focus lands on the enclosing scroll pane in the traversal order
        // instead.
        htmlPane.setFocusable(false);
        m_InfoHTMLPane = htmlPane;
        return htmlPane;
    }

    private JScrollPane createInfoScrollPane(JEditorPane htmlPane) {
        JScrollPane sp = new JScrollPane(htmlPane);
        // No horizontal scrollbar, so the HTML wraps to the pane's width; the border is dropped
        // because the panel already draws a lowered bevel.
        sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        sp.setBorder(null);
        m_InfoScrollPane = sp;
        return sp;
    }

    private JPanel createInfoPanel(JScrollPane scrollPane) {
        double P = TableLayout.PREFERRED;
        double F = TableLayout.FILL;

        // Row 0 holds the info table at its preferred height and row 1 gives the HTML the rest;
        // hideInfoTable and showInfoTable remove and re-add at cell "0, 0", and an empty preferred
        // row collapses to zero height.
        double[][] size = {
                {F},
                {P, F}
        };

        TableLayout layout = new TableLayout(size);
        JPanel panel = new JPanel(layout);

        panel.add(createInfoTable(), "0, 0");
        panel.add(scrollPane, "0, 1");

        panel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

        m_InfoPanel = panel;
        return panel;
    }

    private InfoTable createInfoTable() {
        InfoTable table = new InfoTable();
        m_InfoTable = table;
        return table;
    }

    private JTabbedPane createErrorsPane() {
        JEditorPane htmlPane = createErrorsHTMLPane();
        JScrollPane scrollPane = createErrorsScrollPane(htmlPane);
        // The scroll pane serves as both tab content and focus component, and the HTML pane is the
        // click target.
        JTabbedPane tabbedPane = createTabbedPane(ERRORS_PANE_TITLE, scrollPane, scrollPane, htmlPane);
        m_ErrorsTabbedPane = tabbedPane;
        return tabbedPane;
    }

    private JEditorPane createErrorsHTMLPane() {
        // Unlike the info HTML pane this one stays focusable.
        JEditorPane htmlPane = HTMLPaneBuilder.createHtmlPane().build();
        m_ErrorsHTMLPane = htmlPane;
        return htmlPane;
    }

    private JScrollPane createErrorsScrollPane(JEditorPane htmlPane) {
        JScrollPane sp = new JScrollPane(htmlPane);
        sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        m_ErrorsScrollPane = sp;
        return sp;
    }

    private JPanel createButtonPanel() {
        String[] labels = { "OK", "Cancel" };
        // Action commands are compared against the same label strings passed in here; anything
        // else is only logged.
        JPanel panel = DialogUtilities.createButtonArea(labels, 0, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String cmd = e.getActionCommand();

                if (cmd.equals("OK")) {
                    onClickOK();
                } else
                if (cmd.equals("Cancel")) {
                    dispose();
                } else {
                    Debug.warn("Unexpected command: " + cmd);
                }
            }
        });
        DialogUtilities.insetBorder(panel);

        // The buttons are fetched by position, so index 0 and 1 must match the order of the labels
        // array.
        m_OKButton = (JButton)panel.getComponent(0);
        m_CancelButton = (JButton)panel.getComponent(1);

        // Focus traversal for these buttons is setup by initFocusTraversal().

        return panel;
    }

    /**
     * Wraps one component in a single-tab pane whose background signals when focusComp has focus;
     * pressing the mouse on the tab pane or on clickableComp moves focus to focusComp. The tabbed
     * pane itself is non-focusable, so clicking its tab hands focus on rather than keeping it.
     */
    private static JTabbedPane createTabbedPane(String text, Component tabComp, final Component focusComp,
                                                Component clickableComp)
    {
        final JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.addTab(text, tabComp);

        // Highlight the tab while its component has focus.
        focusComp.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                tabbedPane.setBackground(TAB_FOCUSED_BACKGROUND_COLOR);
            }

            @Override
            public void focusLost(FocusEvent e) {
                tabbedPane.setBackground(Color.LIGHT_GRAY);
            }
        });

        tabbedPane.setFocusable(false);

        // One listener instance is shared by the tabbed pane and the clickable component.
        MouseListener mouseListener = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                focusComp.requestFocusInWindow();
            }
        };

        tabbedPane.addMouseListener(mouseListener);
        clickableComp.addMouseListener(mouseListener);
        return tabbedPane;
    }

    private void hideInfoTable() {
        m_InfoPanel.remove(m_InfoTable);
        // validate re-runs the TableLayout so the empty preferred row collapses and the HTML fills
        // the freed height.
        m_InfoPanel.validate();
    }

    private void showInfoTable() {
        // Re-adding a component that is already in the panel first removes it, so calling this
        // when the table is already showing leaves one copy.
        m_InfoPanel.add(m_InfoTable, "0, 0");
        m_InfoPanel.validate();
    }

    private void hideErrorsPane() {
        // Setting the bottom component to null lets the library/info area take the full height;
        // the guard skips the change when already detached.
        if (m_VerticalSplitPane.getBottomComponent() != null) {
            m_VerticalSplitPane.setBottomComponent(null);
        }
    }

    private void showErrorsPane() {
        // The same tabbed pane instance is reattached, so its HTML content survives being hidden.
        if (m_VerticalSplitPane.getBottomComponent() == null) {
            m_VerticalSplitPane.setBottomComponent(m_ErrorsTabbedPane);
        }
    }

    /**
     * If errors occur the errors portion of the dialog needs to be visible and the ok button
     * needs to be disabled.
     *
     * If no errors or info messages occur the errors portion of the dialog needs to be hidden
     * and the ok button needs to be enabled.
     */
    private void updateMessagesAndOkButton() {
        // Need to disable the ok button if there are any errors, and enable it otherwise.
        m_OKButton.setEnabled(m_Model.getErrors().isEmpty());

        // Info messages alone still show the pane but leave OK enabled; for example 0 errors and 2
        // info messages gives an enabled OK and two info rows.
        String messagesHTML = getMessagesHTML();
        if (messagesHTML == null) {
            hideErrorsPane();
        } else {
            HTMLGuiUtil.setHTML(m_ErrorsHTMLPane, messagesHTML);
            showErrorsPane();
        }
    }

    /**
     * Returns null when both lists are empty; otherwise builds one table row per message, each
     * with an icon cell 20 pixels wide and the message text inserted as HTML.
     */
    private String getMessagesHTML() {
        List<String> errors = m_Model.getErrors();
        List<String> infoMessages = m_Model.getInfoMessages();

        // nothing to display.
        if (errors.isEmpty() && infoMessages.isEmpty()) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("<html><table cellpadding=0 cellspacing=0>");

        for (String error : errors) {
            sb.append("<tr>" +
                    "<td valign=top width=20><img src=\"" + m_Resources.errorImageUrl + "\"/></td><td>" + error + "</td>" +
                    "</tr>");
        }

        // If there are errors these take precedence over info messages.
        if (errors.isEmpty()) {
            for (String infoMessage : infoMessages) {
                sb.append("<tr>" +
                        "<td valign=top width=20><img src=\"" + m_Resources.infoImageUrl + "\"/></td><td>" + infoMessage + "</td>" +
                        "</tr>");
            }

        }

        sb.append("</table></html>");

        return sb.toString();
    }

    private void updateInfoPane() {
        String html;
        // Three cases: no selection shows a prompt, a library in error shows only its own
        // description, and any other library fills the info table above its description.
        LibraryInfo library = m_Model.getSelectedLibrary();

        if (library == null) {
            html = "When a library is highlighted in the left-hand list additional information about it will be " +
                    "displayed here.";
            hideInfoTable();
        } else
        if (library.isError()) {
            // The library's own HTML description is rendered when the library info can't be loaded.
            html = library.getHtmlDescription();
            hideInfoTable();
        } else {
            m_InfoTable.updateInfo(library);
            // Render the library description as HTML below the info table.
            html = library.getHtmlDescription();
            if (html == null) {
                // A missing description clears the pane rather than leaving the previous library's
                // text.
                html = "";
            }
            showInfoTable();
        }

        HTMLGuiUtil.setHTML(m_InfoHTMLPane, html);
    }

    private void onClickOK() {
        // Errors are recomputed here rather than taken from the last refresh, and if any exist the
        // dialog stays open with the messages updated.
        m_Model.update();

        if (m_Model.getErrors().size() > 0) {
            updateMessagesAndOkButton();
            return;
        }

        populateManageLibrariesRequest();
        dispose();
    }

    private void populateManageLibrariesRequest() {
        // Captures the model's project files to close and to open at the moment OK succeeds.
        m_Request = new ManageLibrariesRequest(
                m_Model.getProjectFilesToClose(),
                m_Model.getProjectFilesToOpen()
        );
    }

    /**
     * If there's a session change then the "partially open" state for a library needs to
     * be updated.
     */
    public void onSessionChange(List<ProjectInfo> openProjects) {
        // Order matters: the open projects are set first, so getCurrentStateOf in
        // updateLibraryStates sees the new session before the model update and UI refresh run.
        m_Model.setOpenProjects(openProjects);

        updateLibraryStates();

        m_Model.update();

        updateMessagesAndOkButton();
    }

    /**
     * All table rows that are not dirty, or whose chosen state is partially open, have their
     * state set from the current session state.
     */
    private void updateLibraryStates() {
        LibraryTableData tableData = m_Model.getTableData();
        for (int i = 0; i < tableData.getRowCount(); i++) {
            LibraryTableRow row = tableData.getRow(i);
            if (!row.isDirty() || (row.getChosenState() == LibraryState.PARTIALLY_OPEN)) {
                m_LibraryTable.autoSetChosenStateAtRow(m_Model.getCurrentStateOf(row.getLibrary()), i);
            }
        }
    }

    /**
     * Null unless OK completed without errors.
     */
    public ManageLibrariesRequest getRequest() {
        return m_Request;
    }

    /**
     * Plain holder of image URLs; each must be resolvable by the HTML panes as an img src.
     */
    public static class Resources {
        public String errorImageUrl;
        public String infoImageUrl;
        public String libraryBookImageUrl;
    }

    /**
     * A fixed five-row key/value table; it is disabled so the user cannot select or edit it.
     */
    private static class InfoTable extends JTable {
        /**
         * The two-argument JTable constructor uses this array directly as its model storage, so
         * updateInfo writes the values into it; values start out null.
         */
        private static final String[][] INFO_TABLE_ROW_DATA = {
                { "Name", null },
                { "Version", null },
                { "Author", null },
                { "Release Date", null },
                { "Licenses", null }
        };
        private static final String[] INFO_TABLE_COLUMN_NAMES = { "key", "value" };
        /**
         * Row indices must match the order of the rows in INFO_TABLE_ROW_DATA.
         */
        private static final int INFO_KEY_COLUMN = 0;
        private static final int INFO_VALUE_COLUMN = 1;
        private static final int INFO_NAME_ROW = 0;
        private static final int INFO_VERSION_ROW = 1;
        private static final int INFO_AUTHOR_ROW = 2;
        private static final int INFO_RELEASE_DATE_ROW = 3;
        private static final int INFO_LICENSES_ROW = 4;

        public InfoTable() {
            super(INFO_TABLE_ROW_DATA, INFO_TABLE_COLUMN_NAMES);

            // Six pixels between columns, added again to the key width below.
            getColumnModel().setColumnMargin(6);

            TableColumn keyColumn = getColumnModel().getColumn(INFO_KEY_COLUMN);

            int maxKeyWidth = 0;

            // Increase pixel width of key column to accommodate longest key.
            for (int i = 0; i < getRowCount(); i++) {
                TableCellRenderer renderer = getCellRenderer(i, INFO_KEY_COLUMN);
                Component comp = prepareRenderer(renderer, i, INFO_KEY_COLUMN);
                int keyWidth = comp.getPreferredSize().width;
                maxKeyWidth = Math.max(maxKeyWidth, keyWidth);
            }

            // Additional space for column margin.
            maxKeyWidth += getColumnModel().getColumnMargin();
            // Equal min and max fix the key column's width, so all resizing goes to the value
            // column.
            keyColumn.setMaxWidth(maxKeyWidth);
            keyColumn.setMinWidth(maxKeyWidth);

            setEnabled(false);
        }

        @Override
        public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
            Component comp = super.prepareRenderer(renderer, row, column);

            if (column == INFO_KEY_COLUMN) {
                comp.setFont(comp.getFont().deriveFont(Font.BOLD));
            }

            // Add tooltip to value column cells
            if ((column == INFO_VALUE_COLUMN) && (comp instanceof JComponent)) {
                Object value = getValueAt(row, column);

                if (value != null) {
                    // Values are cast to String, so every non-null value placed in this table must
                    // be a String.
                    String stringValue = (String)value;
                    // Blank values get no tooltip set here.
                    if (!stringValue.trim().isEmpty()) {
                        ((JComponent)comp).setToolTipText(stringValue);
                    }
                }
            }

            return comp;
        }


        /**
         * Writes the library's fields into the value column, one row per field, matching the row
         * constants above.
         */
        public void updateInfo(LibraryInfo library) {
            setValueAt(library.getName(), INFO_NAME_ROW, INFO_VALUE_COLUMN);
            setValueAt(library.getVersion(), INFO_VERSION_ROW, INFO_VALUE_COLUMN);
            setValueAt(library.getAuthor(), INFO_AUTHOR_ROW, INFO_VALUE_COLUMN);
            setValueAt(library.getReleaseDate(), INFO_RELEASE_DATE_ROW, INFO_VALUE_COLUMN);
            setValueAt(library.getLicenses(), INFO_LICENSES_ROW, INFO_VALUE_COLUMN);
        }
    }
}

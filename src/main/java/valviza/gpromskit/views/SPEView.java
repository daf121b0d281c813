/*
 * Shows a process's solution parameters as an editable tree table inside a CardLayout with four
 * cards: a wait placeholder until SolverSpecification reports ready, a language-error panel when
 * the section manipulator has problems, a bad-spec panel when the built SPETree is invalid, and
 * the content panel. Becoming visible, manipulator change events and the AutoRefresh thread all
 * lead to refresh(), which rebuilds the SPETree and a fresh tree table from the manipulator's
 * execution options while keeping the expanded rows and the selection. Edits go the other way:
 * cell edits and the reset buttons call applyChanges, which writes the tree's string form back
 * through the manipulator inside a compound undo edit. The m_Dirty flag is shared by these paths,
 * and applyChanges clears it last, so a refresh queued before that point finds nothing to rebuild.
 */
package valviza.gpromskit.views;

import info.clearthought.layout.TableLayout;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;

import valviza.commonkit.views.PopupProviderPanel;
import valviza.gpparser.ParseFailedException;
import valviza.gpromskit.controllers.SPSectionManipulator;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gpromskit.models.solutionparameters.SPETree;
import valviza.gpromskit.models.solutionparameters.SolverSpecification;
import valviza.grain.event.GrainAdapter;
import valviza.grain.event.GrainWritableEvent;
import valviza.util.Debug;
import valviza.util.gui.PlaceHolderPanel;

/**
 * This view provides the interface for specifying solution parameters
 * via a fully featured tree table.
 */
@SuppressWarnings("serial")
public class SPEView extends PopupProviderPanel {

    /**
     * Taken from the look-and-feel's button colour, so the read-only description area matches the
     * buttons around it.
     */
    private static final Color BACKGROUND_COLOR =
        (Color) UIManager.getDefaults().get("Button.background");

    private static final String INIT_PENDING = "Wait while the parameters " +
            "of all solvers are loaded...";
    private static final String[] BAD_SPEC = new String[] {
        "This view is unavailable because the current " +
        "specification", "is inconsistent with the available " +
        "solvers and their parameters." };

    // Card identifiers

    private static final String INIT_PENDING_PANEL = "initpending";
    /**
     * Card names passed to m_Layout.show; each must match a name used when the cards are added in
     * the constructor.
     */
    private static final String BAD_SPEC_PANEL = "badspec";
    private static final String ERROR_PANEL = "syntaxerror";
    private static final String CONTENT_PANEL = "spe-content";

    // Geometry

    private static final double PADDING = 5;
    private static final double BUTTON_WIDTH = 160;

    /**
     * Columns are padding, two 160-pixel button columns with padding between them, a filler and
     * padding. Rows are the tree (fill), the description, padding, three checkbox rows, padding,
     * the button row and padding. The constraint "0,0,5,0" spans all six columns of row 0,
     * "1,3,4,3" spans columns 1 to 4 of row 3, and "1,7" and "3,7" put the buttons in the two
     * fixed-width columns.
     */
    private static final double[][] LAYOUT =
        {{PADDING, BUTTON_WIDTH, PADDING, BUTTON_WIDTH, TableLayout.FILL, PADDING},
         {TableLayout.FILL, TableLayout.PREFERRED, PADDING,
          TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED,
          PADDING, TableLayout.PREFERRED, PADDING}};

    /**
     * The area has 4 rows and 0 columns, so its width comes from the layout. It is disabled to
     * make it read-only, with black disabled text so that it stays readable.
     */
    private final JTextArea m_DescField = new JTextArea(4, 0)
    {
        {
            setEnabled(false);
            setDisabledTextColor(Color.BLACK);
            setBackground(BACKGROUND_COLOR);
            setLineWrap(true);
            setWrapStyleWord(true);
        }
    };

    /**
     * Not final, because every successful refresh replaces it. The buttons, the undo edits and
     * applyChanges read this field at the time they run, so they always act on the current table.
     */
    private SPETreeTable m_TreeTable;

    private final ProcessEntity m_Process;

    private final SPSectionManipulator m_Manipulator;

    private final CardLayout m_Layout;

    private final JScrollPane m_TreeTableScrollPane = new JScrollPane();

    /**
     * One map is shared by the checkboxes, which write to it, and by every SPETree built in
     * refresh, so the filter settings survive rebuilds.
     */
    private final Map<SPETree.Options, Boolean> m_OptionMap =
        SPETree.Options.newOptionMap();

    private SPETree m_Tree = null;
    /**
     * Starts true so that the first refresh getting past the ready and showing checks builds the
     * tree.
     */
    private boolean m_Dirty = true;

    private JButton m_ResetButton;
    private JButton m_ResetAllButton;

    public SPEView(ProcessEntity process) {
        m_Process = process;

        m_Manipulator = new SPSectionManipulator(m_Process);

        // The initial tree, built from null execution options, and its table exist so that refresh
        // can read the expanded items and selection from m_TreeTable even on its first run.
        m_Tree = new SPETree(null, m_OptionMap);
        m_TreeTable = new SPEViewTreeTable(m_Tree);

        m_Layout = new CardLayout();
        setLayout(m_Layout);

        // CardLayout shows the first card added, so the wait placeholder is visible until refresh
        // picks another card.
        add(new PlaceHolderPanel(new String[]{INIT_PENDING}),
            INIT_PENDING_PANEL);
        add(PlaceHolderPanel.newLanguageErrorPanel(), ERROR_PANEL);
        add(new PlaceHolderPanel(BAD_SPEC), BAD_SPEC_PANEL);
        // buildContentPanel creates the reset buttons, so it must run before setEditable, which
        // uses them without a null check.
        add(buildContentPanel(), CONTENT_PANEL);

        m_DescField.setFont(UIManager.getFont("Table.font"));

        addHierarchyListener(new HierarchyListener() {
            public void hierarchyChanged(HierarchyEvent evt) {
                // Only visibility changes matter. The manipulator is active only while the view is
                // showing, and each time it appears, refresh runs, which rebuilds only if m_Dirty
                // is set.
                if ((evt.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
                    if (isShowing()) {
                        m_Manipulator.setActive(true);
                        refresh();
                    }
                    else {
                        m_Manipulator.setActive(false);
                    }
                }
            }
        });

        m_Manipulator.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                delayedRefresh();
            }
        });

        process.addGrainListener(new GrainAdapter() {
            @Override
            public void grainWritableChange(GrainWritableEvent evt) {
                setEditable(evt.isWritable());
            }
        });
        setEditable(process.isWritable());
    }

    /**
     * Applies an editable state change to the tree table, refreshes the
     * button states, etc.
     *
     * @param writable Whether writes are allowed.
     */
    private void setEditable(boolean writable) {
        if (m_TreeTable != null) {
            m_TreeTable.setEditable(writable);
        }

        m_ResetButton.setEnabled(writable);
        m_ResetAllButton.setEnabled(writable);
    }

    /**
     * Marks the view dirty at once and defers the rebuild to the event thread. When several
     * changes arrive together, each queues a refresh, but only the first one that finds m_Dirty
     * set rebuilds and the rest return early.
     */
    private void delayedRefresh() {
        m_Dirty = true;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                refresh();
            }
        });
    }

    /**
     * Binds a checkbox to one option key. A click stores the state in the shared map and
     * re-filters the current tree, without rebuilding the table.
     */
    private class OptionCheckbox extends JCheckBox {
        private SPETree.Options m_Option;
        private String m_Label;

        OptionCheckbox(String label, SPETree.Options option) {
            m_Option = option;
            m_Label = label;

            setAction(new AbstractAction() {
                {
                    // This instance initializer runs when the action is constructed, after m_Label
                    // has been assigned above, so the label is already set.
                    putValue(Action.NAME, m_Label);
                }
                public void actionPerformed(ActionEvent evt) {
                    m_OptionMap.put(m_Option, isSelected());
                    m_Tree.refreshFilter();
                }
            });
            // The map value is unboxed, so the map must hold an entry for this option or this
            // throws.
            setSelected(m_OptionMap.get(option));

            setAlignmentX(LEFT_ALIGNMENT);
        }
    }

    private JPanel buildContentPanel() {
        final JPanel contentPanel = new JPanel();
        final TableLayout layout = new TableLayout(LAYOUT);
        contentPanel.setLayout(layout);

        // Add the tree table and description field

        contentPanel.add(m_TreeTableScrollPane, "0,0,5,0");
        contentPanel.add(new JScrollPane(m_DescField), "0,1,5,1");

        // Add the option checkboxes

        JCheckBox checkbox = new OptionCheckbox(
            "Show only activity solvers at the top level",
            SPETree.Options.HIDE_TOPLEVEL_SUBSOLVERS);
        contentPanel.add(checkbox, "1,3,4,3");

        checkbox = new OptionCheckbox("Show only explicit specifications",
            SPETree.Options.SHOW_EXPLICIT_ONLY);
        contentPanel.add(checkbox, "1,4,4,4");

        checkbox = new OptionCheckbox("Hide deprecated settings",
            SPETree.Options.HIDE_DEPRECATED_SETTINGS);
        contentPanel.add(checkbox, "1,5,4,5");

        // Add the 'Reset to default' buttons

        m_ResetButton = new JButton(
            new AbstractAction() {
                {
                    this.putValue(Action.NAME, "Reset to default");
                }

                public void actionPerformed(ActionEvent e) {
                    // Resets inside the table model first, returns focus to the table, then writes
                    // the result back to the process through applyChanges.
                    m_TreeTable.resetSelectedToDefault();
                    m_TreeTable.requestFocusInWindow();
                    applyChanges();
                }
            }
        );
        contentPanel.add(
            m_ResetButton,
            "1,7"
        );
        m_ResetAllButton = new JButton(
            new AbstractAction() {
                {
                    this.putValue(Action.NAME, "Reset all to default");
                }

                public void actionPerformed(ActionEvent e) {
                    m_TreeTable.resetAllToDefault();
                    m_TreeTable.requestFocusInWindow();
                    applyChanges();
                }
            }
        );
        contentPanel.add(
            m_ResetAllButton,
            "3,7"
        );

        return contentPanel;
    }

    /**
     * Utility class to asynchronously wait until the solver specification is
     * complete and then update the given view.
     */
    private static class AutoRefresh extends Thread {

        /**
         * The thread starts from the static initializer, so it starts the first time addView is
         * called.
         */
        private static final AutoRefresh INSTANCE = new AutoRefresh();

        /**
         * Guarded by the INSTANCE monitor: add is synchronized, and the draining runnable locks
         * INSTANCE. As a set, it refreshes a view that was registered several times only once.
         */
        private final Set<SPEView> m_Views = new HashSet<SPEView>();
        private boolean m_Ready = false;

        private AutoRefresh() {
            start();
        }

        public static void addView(SPEView view) {
            INSTANCE.add(view);
        }

        /**
         * Once the drain has run, later views are refreshed directly on the caller's thread while
         * this lock is held, instead of being queued.
         */
        private synchronized void add(SPEView view) {
            if (m_Ready) {
                view.refresh();
            }
            else {
                m_Views.add(view);
            }
        }

        public void run() {
            // The loop checks isReady again after each wakeup, so it depends on a notification on
            // the SolverSpecification class monitor. The check is made holding that monitor, so
            // the notification cannot come between the check and the wait.
            synchronized (SolverSpecification.class) {
                while (!SolverSpecification.isReady()) {
                    try {
                        SolverSpecification.class.wait();
                    }
                    catch (InterruptedException ix) {
                        // If it happens, just give up.
                        Debug.caught(ix);
                        // Queued views then stay on the wait card until a later refresh finds the
                        // specification ready, because m_Ready never becomes true.
                        return;
                    }
                }
            }

            // The refreshes run on the event thread. Draining, setting m_Ready and clearing the
            // set all happen under one lock, so a concurrent add either queues before the drain or
            // refreshes directly after it, and no view is lost.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    synchronized (INSTANCE) {
                        for (SPEView spev : m_Views) {
                            spev.refresh();
                        }
                        m_Ready = true;
                        m_Views.clear();
                    }
                }
            });

        }

    }

    /**
     * Connects the table to this view: selection changes update the description field, and each
     * cell edit is written back at once.
     */
    private class SPEViewTreeTable extends SPETreeTable {
        public SPEViewTreeTable(SPETree model) {
            super(model);

            this.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent event) {
                        updateDescriptionField();
                    }
                }
            );

            // Fills the description for the initial selection, since no selection event has fired
            // yet.
            updateDescriptionField();
            setFillsViewportHeight(true);
        }

        private void updateDescriptionField() {
            m_DescField.setText(this.getSelectedDescription());
            // Returns the caret to offset 0 so that the top of a long description is in view.
            m_DescField.getCaret().moveDot(0);
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            // The model must hold the new value before applyChanges serializes the tree.
            super.setValueAt(value, row, column);

            applyChanges();
        }
    }

    /**
     * The readiness check comes first, so even a hidden view registers with AutoRefresh. m_Dirty
     * is cleared before the error checks, so an error or bad-spec card stays until a later change
     * marks the view dirty again.
     */
    private void refresh() {
        // First, test if solver specification is ready

        if (!SolverSpecification.isReady()) {
            m_Layout.show(this, INIT_PENDING_PANEL);
            AutoRefresh.addView(this);
            return;
        }

        if (!isShowing()) {
            return;
        }

        if (!m_Dirty) {
            return;
        }

        m_Dirty = false;

        if (m_Manipulator.hasProblems()) {
            m_Layout.show(this, ERROR_PANEL);
            return;
        }

        // The shared option map is passed to each new tree, so the checkbox filters carry over.
        m_Tree = new SPETree(m_Manipulator.getExecutionOptions(), m_OptionMap);

        // The tree is invalid if the specification is inconsistent with
        // the available solvers and their parameters.

        if (!m_Tree.isValid()) {
            m_Layout.show(this, BAD_SPEC_PANEL);
            return;
        }

        // Save the expanded/collapsed status of the treetable
        // before we rebuild it

        final Set<String> expandedItems = m_TreeTable.getExpandedItems();
        final String selectedItem = m_TreeTable.getSelectedItem();

        // Build a new treetable with the new model
        m_TreeTable = new SPEViewTreeTable(m_Tree);
        // setEditable only reached the old table, so the new one must take the process's writable
        // state here.
        m_TreeTable.setEditable(m_Process.isWritable());

        m_TreeTableScrollPane.setViewportView(m_TreeTable);
        m_Layout.show(this, CONTENT_PANEL);

        // Restore the expanded status of the new treetable
        m_TreeTable.expandItems(expandedItems);

        // Restore the selected item
        m_TreeTable.selectAndScrollTo(selectedItem);

        m_TreeTable.requestFocusInWindow();
    }

    /**
     * Records the selected row path at the time of the edit. Undo and redo reselect it in
     * whichever table is current when they run, not the table that existed when the edit was made.
     */
    private class UndoableSolparamEdit extends CompoundEdit {
        private final String m_SelectedPath;

        public UndoableSolparamEdit(String selectedPath) {
            m_SelectedPath = selectedPath;
        }

        public void undo() throws CannotUndoException {
            super.undo();
            SPEView.this.m_TreeTable.selectAndScrollTo(m_SelectedPath);
        }

        public void redo() throws CannotRedoException {
            super.redo();
            SPEView.this.m_TreeTable.selectAndScrollTo(m_SelectedPath);
        }
    }

    /**
     * Requires a writable process, which the disabled buttons and non-editable table ensure
     * otherwise. The write is wrapped in a compound edit that is cancelled when setSectionText
     * returns false or parsing fails, and endCompoundEdit runs in every case, even after a cancel.
     */
    private void applyChanges() {
        if (!m_Process.isWritable()) {
            Debug.unexpected();
            return;
        }

        if (!m_Tree.isValid()) {
            m_Layout.show(this, BAD_SPEC_PANEL);
            return;
        }

        // The selection is captured before the write, so undo can return to the row that was
        // edited.
        m_Process.startCompoundEdit(new UndoableSolparamEdit(m_TreeTable.getSelectedItem()));

        try {
            if (!m_Manipulator.setSectionText(m_Tree.getStringRepresentation(),
               "edit solution parameters")) {

               // Attempt failed. Cancel the compound edit.

               m_Process.cancelCompoundEdit();
           }
        }
        catch (ParseFailedException ex) {

           // This should never happen. We validated in an earlier step.

           m_Process.cancelCompoundEdit();
           // endCompoundEdit in the finally block still runs before this propagates, and m_Dirty
           // is left as it was.
           throw new IllegalStateException(ex);
        }
        finally {

           // No matter what happened, we have to end the compound edit.

            m_Process.endCompoundEdit();
        }

        // Mark the tree tables as 'not dirty' again, because
        // the refresh would be unnecessary.

        m_Dirty = false;
    }

    /**
     * Call this method when the parent component decides to not use this view
     * again (e.g. because it stops listening to changes in the process entity).
     */
    public void detach() {
       // Stops the manipulator that this view created in its constructor.
       m_Manipulator.detach();
    }
}

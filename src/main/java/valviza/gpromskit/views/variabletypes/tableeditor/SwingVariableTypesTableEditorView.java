/*
 * Swing side of the table editor. It lays out a scrolling table with New, Edit and Delete buttons
 * in a given panel and forwards each button click to a single Listener. The controller sets that
 * listener once, then drives the buttons through the enable and relabel methods, and the view
 * keeps no editing state of its own. Deletion is handed to the application's shared delete action.
 */
package valviza.gpromskit.views.variabletypes.tableeditor;

import com.google.common.base.Preconditions;
import com.valviza.swing.passivetable.JTableForPassiveView;

import info.clearthought.layout.TableLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import valviza.commonkit.controllers.ClipboardActions;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.FocusTraversalUtil;

class SwingVariableTypesTableEditorView
        implements VariableTypesTableEditorView {

    private static final String NEW_BUTTON_LABEL = "New...";
    private static final String EDIT_BUTTON_LABEL = "Edit...";
    private static final String VIEW_BUTTON_LABEL = "View...";
    private static final String DELETE_BUTTON_LABEL = "Delete";

    private final JTableForPassiveView m_Table;
    private final JButton m_NewButton = new JButton(NEW_BUTTON_LABEL);
    private final JButton m_EditButton = new JButton(EDIT_BUTTON_LABEL);
    private final JButton m_DeleteButton = new JButton(DELETE_BUTTON_LABEL);
    private final JPanel m_VTTableEditorPanel;

    /**
     * Set exactly once by setViewListener; all three button handlers call through it.
     */
    private Listener m_ViewListener;

    public SwingVariableTypesTableEditorView(JPanel editorPanel,
            JTableForPassiveView variableTypesTable) {
        m_VTTableEditorPanel = Preconditions.checkNotNull(editorPanel);
        m_Table = Preconditions.checkNotNull(variableTypesTable);

        initButtons();
        layoutComponents();
        initFocusTraversal();
    }

    private void initButtons() {
        initNewButton();
        initEditButton();
        initDeleteButton();
    }

    private void initNewButton() {
        m_NewButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A click before setViewListener would throw NullPointerException; the factory
                // sets the listener before it returns the editor.
                m_ViewListener.onNew();
            }
        });
    }

    private void initEditButton() {
        m_EditButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                m_ViewListener.onEdit();
            }
        });
    }

    private void initDeleteButton() {
        m_DeleteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                m_ViewListener.onDelete();
            }
        });
    }

    private void layoutComponents() {
        // TableLayout reads -2.0 as preferred size and -1.0 as fill the remaining space.
        final double PREFERRED = -2.0;
        final double FILL = -1.0;

        // Two columns: the table fills the first, and the buttons sit at preferred width in the
        // second. There are four rows, three for the buttons and a last fill row that takes spare
        // height so the buttons stay packed at the top.
        double[][] layout = { { FILL, PREFERRED },
                { PREFERRED, PREFERRED, PREFERRED, FILL } };

        TableLayout tableLayout = new TableLayout(layout);
        tableLayout.setHGap(6);
        tableLayout.setVGap(6);

        DialogUtilities.insetBorder(m_VTTableEditorPanel);

        m_VTTableEditorPanel.setLayout(tableLayout);
        // "0, 0, 0, 3" spans the scroll pane over column 0 from row 0 to row 3, the full height
        // beside the buttons.
        m_VTTableEditorPanel.add(new JScrollPane(m_Table), "0, 0, 0, 3");
        m_VTTableEditorPanel.add(m_NewButton, "1, 0");
        m_VTTableEditorPanel.add(m_EditButton, "1, 1");
        m_VTTableEditorPanel.add(m_DeleteButton, "1, 2");

    }

    private void initFocusTraversal() {
        FocusTraversalUtil.initFocusTraversal(
                new JComponent[] { m_Table, m_NewButton, m_EditButton, m_DeleteButton });
    }

    @Override
    public void enableNewAction(boolean enable) {
        m_NewButton.setEnabled(enable);
    }

    @Override
    public void enableEditAction(boolean enable) {
        m_EditButton.setEnabled(enable);
    }

    @Override
    public void switchEditButtonToViewButton() {
        m_EditButton.setText(VIEW_BUTTON_LABEL);
    }

    @Override
    public void switchViewButtonToEditButton() {
        m_EditButton.setText(EDIT_BUTTON_LABEL);
    }

    @Override
    public void enableDeleteAction(boolean enable) {
        m_DeleteButton.setEnabled(enable);
    }

    @Override
    public void setViewListener(Listener viewListener) {
        // A second call throws IllegalStateException and null is rejected, so the listener can
        // never be swapped or cleared.
        if (m_ViewListener != null)
            throw new IllegalStateException();

        m_ViewListener = Preconditions.checkNotNull(viewListener);
    }

    @Override
    public void showDeleteDialog() {
        // Fires the application's shared delete action with a null event, so which grains are
        // deleted is decided by that action, not by this view.
        ClipboardActions.getInstance().getDeleteAction().actionPerformed(null);
    }

}

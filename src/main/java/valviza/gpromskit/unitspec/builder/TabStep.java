/*
 * Wizard step where the user builds the ordered list of named tabs held by the UMS under
 * construction. TabModel presents the UMS tab array as a Swing list model and reads it again on
 * every call, so that array is the only state the list depends on. actionPerformed sends Add,
 * Enter, Delete and the up/down presses to TabModel and then resets the list selection. That
 * selection change reaches valueChanged, which enables Delete and the move buttons. initStep
 * creates every component, so it must run, through the inherited init, before either handler can
 * fire.
 */
package valviza.gpromskit.unitspec.builder;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import valviza.gpromskit.unitspec.gen.Tab;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.gui.ImageCache;
import valviza.util.gui.PSESwingUtilities;

/**
 * Wizard step for defining USS tabs.
 */
public class TabStep extends UMSBuilderStep implements ActionListener, ListSelectionListener
{
    /*--Public methods-----------------------------------------------------*/

    /**
     * Constructor.
     *
     * @param   builderModel    Relevant details of the model entity
     *                          being configured.
     */
    public TabStep(UMSBuilderModel builderModel)
    {
        // Only passes the fixed title and description; components are built later, when initStep
        // runs.
        super(TITLE, DESCRIPTION, builderModel);
    }

    /**
     * Handler for selection changes in the tab list.
     */
    public void valueChanged(ListSelectionEvent evt)
    {
        // The tab list is the only component this step registers as a selection listener, so any
        // other source is just logged.
        if (evt.getSource() == m_TabList) {
            int[]   rows = PSESwingUtilities.getSelectedIndices(m_TabList);
            // Delete is usable whenever at least one row is selected, which the delete branch of
            // actionPerformed relies on.
            m_DelButton.setEnabled(rows.length > 0);
            updateMoveButtonState();
        } else {
            Debug.warn("Unexpected change event: " + evt);
        }
    }

    /**
     * Handler for the activation of buttons on the step.
     */
    public void actionPerformed(ActionEvent evt)
    {
        if (evt.getSource() == m_TabInput || evt.getSource() == m_AddButton) {
            // The text is trimmed first. addTab rejects empty names and case-insensitive
            // duplicates, and a rejected name stays in the field for editing.
            if (m_TabModel.addTab(m_TabInput.getText().trim())) {
                m_TabInput.setText("");
                // The new tab is appended, so the last index selects it. That fires valueChanged,
                // which enables Delete.
                m_TabList.setSelectedIndex(m_TabModel.getSize() - 1);
            }
        } else if (evt.getSource() == m_DelButton) {
            // Delete is only enabled with a selection, so rows has at least one entry here.
            // deleteTabs expects the indices in ascending order.
            int[]   rows = PSESwingUtilities.getSelectedIndices(m_TabList);
            m_TabModel.deleteTabs(rows);
            // Selects whatever now sits at the last deleted position, or the new last row if that
            // position is past the end. With 5 tabs, deleting rows 3 and 4 leaves 3 tabs, and
            // min(4, 2) selects row 2.
            m_TabList.setSelectedIndex(Math.min(rows[rows.length - 1],
                                                m_TabModel.getSize() - 1));
        } else if (evt.getSource() == m_UpButton
                   || evt.getSource() == m_DownButton) {
            int[]   rows = PSESwingUtilities.getSelectedIndices(m_TabList);
            // The move buttons are enabled only when every selected row has room to move, which
            // moveTabs checks.
            m_TabModel.moveTabs(rows, evt.getSource() == m_UpButton);
            // The selected indices are shifted by the same step so the moved tabs stay selected.
            // For example, rows {1, 3} moved up become {0, 2}.
            int delta = (evt.getSource() == m_UpButton ? -1 : 1);
            for (int i = 0; i != rows.length; i++) {
                rows[i] += delta;
            }
            // Setting the selection fires valueChanged, which recomputes which move buttons are
            // usable at the new position.
            m_TabList.setSelectedIndices(rows);
        } else {
            Debug.warn("Unexpected action event: " + evt);
        }
    }

    /**
     * Initialise the step.
     */
    protected void initStep()
    {
        m_TabList = new JList<>(m_TabModel);
        m_TabList.setVisibleRowCount(5);
        // With a prototype value, the list takes its fixed cell width and height from this string.
        // The scroll pane minimum below uses those to keep five rows visible.
        m_TabList.setPrototypeCellValue("Initial Conditions");
        // Without this renderer the list would show Tab objects through their default string form
        // rather than their names.
        m_TabList.setCellRenderer(new TabCellRenderer());
        m_TabList.addListSelectionListener(this);
        JScrollPane tabListPane = new JScrollPane(m_TabList);
        tabListPane.setMinimumSize(
                new Dimension(m_TabList.getFixedCellWidth(),
                              m_TabList.getFixedCellHeight() * 5));

        m_TabInput = new JTextField(12);
        // The field's minimum is set to its preferred size so GridBagLayout cannot shrink it below
        // 12 columns.
        m_TabInput.setMinimumSize(m_TabInput.getPreferredSize());
        m_TabInput.addActionListener(this);

        m_AddButton = new JButton("Add");
        m_DelButton = new JButton("Delete");
        // Both buttons get the larger preferred width and height of the pair as their minimum, so
        // Add and Delete stay the same size.
        Dimension   dim = new Dimension(
                Math.max(m_AddButton.getPreferredSize().width,
                         m_DelButton.getPreferredSize().width),
                Math.max(m_AddButton.getPreferredSize().height,
                         m_DelButton.getPreferredSize().height));
        m_AddButton.setMinimumSize(dim);
        m_AddButton.addActionListener(this);
        m_DelButton.setMinimumSize(dim);
        // Nothing is selected yet, so Delete and both move buttons start disabled.
        m_DelButton.setEnabled(false);
        m_DelButton.addActionListener(this);

        m_UpButton = new JButton(ImageCache.getIcon("moveUpIcon"));
        m_UpButton.setEnabled(false);
        m_UpButton.addActionListener(this);
        m_DownButton = new JButton(ImageCache.getIcon("moveDownIcon"));
        m_DownButton.setEnabled(false);
        m_DownButton.addActionListener(this);

        // Replaces the BorderLayout set by init. The list spans columns 0 to 2 and all rows and
        // takes the spare width. The field, Add and Delete stack in columns 3 and 4, and Up and
        // Down sit side by side below them.
        setLayout(new GridBagLayout());
        GridBagConstraints  gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets(0, 0, 4, 4);
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = 3;
        gbc.gridheight = GridBagConstraints.REMAINDER;
        add(tabListPane, gbc);
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridx += gbc.gridwidth;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        add(m_TabInput, gbc);
        gbc.gridy += gbc.gridheight;
        add(m_AddButton, gbc);
        gbc.gridy += gbc.gridheight;
        add(m_DelButton, gbc);
        gbc.gridy += gbc.gridheight;
        // The last row takes all extra height, so the controls above stay packed at the top-left
        // corner.
        gbc.weighty = 1.0;
        gbc.gridwidth = 1;
        add(m_UpButton, gbc);
        gbc.gridx += gbc.gridwidth;
        add(m_DownButton, gbc);
    }

    /**
     * Update the enabled state of the move up and move down buttons based on the tab list's selection.
     */
    private void updateMoveButtonState()
    {
        int[]   indices = PSESwingUtilities.getSelectedIndices(m_TabList);
        // Up is enabled only if the topmost selected row is below row 0, and Down only if the
        // lowest is above the last row. With 4 tabs and rows {0, 2} selected, Up is off and Down
        // is on.
        m_UpButton.setEnabled(indices.length > 0 && indices[0] > 0);
        int     bottom = m_TabModel.getSize() - 1;
        m_DownButton.setEnabled(indices.length > 0
                                && indices[indices.length - 1] < bottom);
    }

    /*--Inner classes------------------------------------------------------*/

    /**
     * List model implementation; synchronised with the tabs of the UMS
     * being constructed.
     */
    private class TabModel extends AbstractListModel
    {
        /**
         * ListModel methods:
         */
        public int getSize()
        {
            // Every call reads the array from the UMS again, so the list shows changes made
            // elsewhere once an event prompts a repaint.
            return getBuilderModel().getUMSUnderConstruction().getTab().length;
        }

        /**
         * ListModel methods:
         */
        public Object getElementAt(int index)
        {
            return getBuilderModel().getUMSUnderConstruction().getTab()[index];
        }

        /**
         * Attempt to add a tab to the UMS being constructed.  Tabs cannot
         * be added if they are empty or duplicates of an existing tab.
         *
         * @return  True if the tab was added, false otherwise.
         */
        public boolean addTab(String tabName)
        {
            // The caller has already trimmed the name, so a blank entry reaches here as the empty
            // string.
            if (tabName.equals("")) {
                return false;
            }
            Tab []  tabs = getBuilderModel().getUMSUnderConstruction().getTab();
            for (int i = 0; i != tabs.length; i++) {
                // Names are compared ignoring case, so "Main" is rejected when "main" exists.
                if (tabs[i].getName().equalsIgnoreCase(tabName)) {
                    return false;
                }
            }
            Tab tab = new Tab();
            tab.setName(tabName);
            // A new tab's content is set to the same string as its name.
            tab.setContent(tabName);
            getBuilderModel().getUMSUnderConstruction().addTab(tab);
            // tabs.length is the count before the add, which is the index of the new row at the
            // end of the list.
            fireIntervalAdded(this, tabs.length, tabs.length);
            return true;
        }

        /**
         * Delete the tabs at given indices.  Indices must be in ascending
         * order.
         */
        public void deleteTabs(int[] rows)
        {
            Tab []  oldTabs
                = getBuilderModel().getUMSUnderConstruction().getTab();
            // The new array's size assumes rows holds distinct indices that exist in the array.
            Tab []  newTabs = new Tab[oldTabs.length - rows.length];
            Tab []  delTabs = new Tab[rows.length];
            // A merge-style walk: j advances through the ascending rows and k fills the kept tabs.
            // For 5 tabs and rows {1, 3}, tabs 0, 2 and 4 are kept in that order.
            for (int i = 0, j = 0, k = 0; i != oldTabs.length; i++) {
                if (j < rows.length && i == rows[j]) {
                    delTabs[j++] = oldTabs[i];
                } else {
                    newTabs[k++] = oldTabs[i];
                }
            }
            getBuilderModel().getUMSUnderConstruction().setTab(newTabs);
            fireIntervalRemoved(this, 0, newTabs.length);
        }

        /**
         * Move the tabs at given indices up or down.  Indices must be
         * in ascending order.
         */
        public void moveTabs(int[] rows, boolean up)
        {
            Tab []  tabs = getBuilderModel().getUMSUnderConstruction().getTab();
            // Checks the same bounds that updateMoveButtonState uses to enable the buttons: a
            // non-empty selection with room to move in the chosen direction.
            ErrorService.errorIfFalse(rows.length > 0);
            if (up) {
                ErrorService.errorIfFalse(rows[0] > 0);
            } else {
                ErrorService.errorIfFalse(rows[rows.length - 1]
                                          < tabs.length - 1);
            }
            int     start;
            int     end;
            int     delta;
            // Rows moving up are processed top to bottom, and rows moving down bottom to top. This
            // lets an adjacent block shift as a unit: tabs [A,B,C] with rows {1,2} moved up become
            // [B,A,C] and then [B,C,A].
            if (up) {
                start = 0;
                end = rows.length;
                delta = 1;
            } else {
                start = rows.length - 1;
                end = -1;
                delta = -1;
            }
            for (int i = start; i != end; i += delta) {
                // rows[i] - delta is the neighbour above when moving up and the neighbour below
                // when moving down.
                swap(tabs, rows[i], rows[i] - delta);
            }
            getBuilderModel().getUMSUnderConstruction().setTab(tabs);
            // The changed range runs from one above the first selected row (moving up) or one
            // below the last (moving down). Moving rows {2, 4} up reports rows 1 to 4.
            fireContentsChanged(this, rows[0] - (up ? 1 : 0),
                                rows[rows.length - 1] + (up ? 0 : 1));
        }

        /**
         * Helper method for moveTabs.  Swap the tab at one index with
         * another.
         */
        private void swap(Tab[] tabs, int index1, int index2)
        {
            Tab temp = tabs[index1];
            tabs[index1] = tabs[index2];
            tabs[index2] = temp;
        }
    }

    /**
     * Cell renderer for the list of tabs.
     */
    private static final class TabCellRenderer extends DefaultListCellRenderer
    {
        public Component getListCellRendererComponent(
                JList list, Object value, int index,
                boolean sel, boolean focus)
        {
            // Tabs are replaced by their names before default rendering. Other values, such as the
            // prototype string, pass through unchanged.
            if (value instanceof Tab) {
                value = ((Tab) value).getName();
            }
            return super.getListCellRendererComponent(
                    list, value, index, sel, focus);
        }
    }

    /*--Private data-------------------------------------------------------*/

    /** Step title. */
    private static final String TITLE = "Define tabs in dialog";
    /** Step description. */
    private static final String DESCRIPTION
            = "Specify the tabs to be shown in the unit specification dialog.";

    /** ListModel for the list control. */
    private TabModel        m_TabModel = new TabModel();

    /** List of defined tabs. */
    private JList           m_TabList;
    /** Text box for defining new tabs. */
    private JTextField      m_TabInput;

    /** Button to add new tabs. */
    private JButton         m_AddButton;
    /** Button to delete tabs. */
    private JButton         m_DelButton;

    /** Button to move tabs up one row. */
    private JButton         m_UpButton;
    /** Button to move tabs down one row. */
    private JButton         m_DownButton;
}

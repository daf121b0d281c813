/* Stand-in for the unserved library class com.valviza.swing.table.AbstractSimpleTableAction:
 * the base of the edit actions working on a PSETable. */
package com.valviza.swing.table;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTable;
import javax.swing.event.EventListenerList;
import javax.swing.table.JTableHeader;

import valviza.util.ServiceLocator;
import valviza.util.gui.ActionRegister;
import valviza.util.gui.ActionUtilities;

/**
 * An edit action on one PSETable, initialised from the resources under its key ("editCopy",
 * "editPaste", ...); <code>defaultName</code> is its name when the resources give none. Its
 * enabled state follows {@link #shouldEnable()} as the table's selection and editability change.
 * Action listeners added to it are told after it has changed the table.
 */
public abstract class AbstractSimpleTableAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    /** Keys of the edit actions a simple table offers, in menu order. */
    private static final String[] TABLE_ACTION_KEYS = { "editCut", "editCopy", "editPaste", "editDelete" };

    private static final String DELETE_COLUMN_KEY = "editDeleteColumn";

    private final PSETable m_Table;

    private final EventListenerList m_ActionListeners = new EventListenerList();

    protected AbstractSimpleTableAction(String resourceKey, String defaultName, PSETable table)
    {
        m_Table = table;
        ActionUtilities.initFromResource(resourceKey, this);
        if (getValue(NAME) == null)
            putValue(NAME, defaultName);
    }

    public PSETable getTable()
    {
        return m_Table;
    }

    /**
     * @param listener told each time this action has changed the table
     */
    public void addActionListener(ActionListener listener)
    {
        m_ActionListeners.add(ActionListener.class, listener);
    }

    public void removeActionListener(ActionListener listener)
    {
        m_ActionListeners.remove(ActionListener.class, listener);
    }

    /**
     * Tells the action listeners that this action has changed the table.
     */
    protected void fireActionPerformed(ActionEvent e)
    {
        for (ActionListener listener : m_ActionListeners.getListeners(ActionListener.class))
            listener.actionPerformed(e);
    }

    /**
     * @return whether the action can run now; true by default
     */
    protected boolean shouldEnable()
    {
        return true;
    }

    /** Sets the enabled state from {@link #shouldEnable()}. */
    public void updateEnabled()
    {
        setEnabled(shouldEnable());
    }

    /**
     * The placeholder actions a view with simple tables offers for its menus before one of its
     * tables has the focus (the focused table binds its own actions into them).
     *
     * @param includeDeleteColumn true to include "delete column"
     */
    public static Action[] getDummyTableActions(boolean includeDeleteColumn)
    {
        ActionRegister register = ServiceLocator.get(ActionRegister.class);
        if (register == null)
            return new Action[0];
        int n = TABLE_ACTION_KEYS.length + (includeDeleteColumn ? 1 : 0);
        Action[] result = new Action[n];
        for (int i = 0; i < TABLE_ACTION_KEYS.length; i++)
            result[i] = register.createDummyAction(TABLE_ACTION_KEYS[i]);
        if (includeDeleteColumn)
            result[n - 1] = register.createDummyAction(DELETE_COLUMN_KEY);
        return result;
    }

    /**
     * Makes a click on a column header of <code>table</code> select the whole column (shift
     * extends the selection, ctrl toggles the column), so its cells can be copied or pasted.
     */
    public static void installSimpleColumnHeaderHandler(final PSETable table)
    {
        final JTableHeader header = table.getTableHeader();
        if (header == null)
            return;
        header.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent e)
            {
                int column = header.columnAtPoint(e.getPoint());
                if (column < 0 || table.getRowCount() == 0 || e.getButton() != MouseEvent.BUTTON1)
                    return;
                if (!PSETable.commitCellEditing(table, true))
                    return;
                selectColumn(table, column, e.isShiftDown(), e.isControlDown());
                table.requestFocusInWindow();
            }
        });
    }

    private static void selectColumn(JTable table, int column, boolean extend, boolean toggle)
    {
        table.setColumnSelectionAllowed(true);
        table.setRowSelectionAllowed(true);
        table.getSelectionModel().setSelectionInterval(0, table.getRowCount() - 1);
        javax.swing.ListSelectionModel columns = table.getColumnModel().getSelectionModel();
        if (extend && columns.getAnchorSelectionIndex() >= 0)
            columns.setSelectionInterval(columns.getAnchorSelectionIndex(), column);
        else if (toggle && columns.isSelectedIndex(column))
            columns.removeSelectionInterval(column, column);
        else if (toggle)
            columns.addSelectionInterval(column, column);
        else
            columns.setSelectionInterval(column, column);
    }
}

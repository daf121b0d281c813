/*
 * Sits between a table and another model: every read, write and metadata call goes to the wrapped
 * model with the same indexes, and every event of that model is fired again to this map's
 * listeners. A subclass changes the mapping by overriding these methods. setModel must be called
 * before any cell, column name or class is asked for, as only the counts handle a missing model.
 */
package valviza.util.gui;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A table model that passes every request on to another model, and every event of that model on
 * to its own listeners. Subclasses, such as {@link TableSorter} and {@link TableModelFilter},
 * change the mapping of rows between the two; maps can be chained.
 */
public class TableMap extends AbstractTableModel implements TableModelListener
{
    /** The model the requests are passed on to; null until one is set. */
    protected TableModel model;

    /**
     * Returns the model holding the data shown by the table, behind any maps.
     * @param table the table
     * @return the table's model if it is not a map, otherwise the model at the end of the chain
     */
    public static TableModel getDataModel(JTable table)
    {
        // Walks down the chain, stopping at the first model that is not a map, or at a map with no
        // model, which is then returned itself.
        TableModel dataModel = table.getModel();
        while (dataModel instanceof TableMap && ((TableMap)dataModel).getModel() != null)
        {
            dataModel = ((TableMap)dataModel).getModel();
        }
        return dataModel;
    }

    public TableModel getModel()
    {
        return model;
    }

    /**
     * Sets the model to pass the requests to, and listens to its events.
     */
    public void setModel(TableModel model)
    {
        // The old model is detached first, so it no longer fires into this map once it has been
        // replaced.
        if (this.model != null)
        {
            this.model.removeTableModelListener(this);
        }
        this.model = model;
        if (model != null)
        {
            model.addTableModelListener(this);
        }
    }

    public Object getValueAt(int aRow, int aColumn)
    {
        return model.getValueAt(aRow, aColumn);
    }

    @Override
    public void setValueAt(Object aValue, int aRow, int aColumn)
    {
        model.setValueAt(aValue, aRow, aColumn);
    }

    public int getRowCount()
    {
        // The counts are zero while no model is set, so a table can show this map as empty before
        // setModel.
        return (model == null) ? 0 : model.getRowCount();
    }

    public int getColumnCount()
    {
        return (model == null) ? 0 : model.getColumnCount();
    }

    @Override
    public String getColumnName(int aColumn)
    {
        return model.getColumnName(aColumn);
    }

    @Override
    public Class<?> getColumnClass(int aColumn)
    {
        return model.getColumnClass(aColumn);
    }

    @Override
    public boolean isCellEditable(int row, int column)
    {
        return model.isCellEditable(row, column);
    }

    /**
     * Passes the event of the underlying model on to the listeners of this one.
     */
    public void tableChanged(TableModelEvent e)
    {
        // The event is passed on unchanged, so its source and row indexes are those of the wrapped
        // model.
        fireTableChanged(e);
    }
}

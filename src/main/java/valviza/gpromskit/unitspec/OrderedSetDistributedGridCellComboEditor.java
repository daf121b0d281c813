/*
 * Table cell editor for ordered set grid cells that edits through a combo box, started by a double
 * click. Each edit builds a new PSEComboBoxCellEditor that shares the delegate combo's model. It
 * selects the entry whose scalar value matches the cell text and lets the Delete key clear the
 * choice. stopCellEditing copies the current value back onto the delegate combo before finishing.
 */
package valviza.gpromskit.unitspec;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

import valviza.util.gui.PSEComboBoxCellEditor;

public class OrderedSetDistributedGridCellComboEditor extends DefaultCellEditor
{

    public OrderedSetDistributedGridCellComboEditor(final JComboBox comboBox)
    {
        super(comboBox);
        setClickCountToStart(2);
    }

    @Override
    public Component getTableCellEditorComponent(final JTable table,
                                                 final Object value,
                                                 final boolean isSelected,
                                                 final int row,
                                                 final int column)
    {
        final Component component = super.getTableCellEditorComponent(table, value, isSelected, row, column);

        // The new combo shares the delegate's model, so its selection lives in that model and is
        // what getCellEditorValue later reads.
        final PSEComboBoxCellEditor comboForTableCell = new PSEComboBoxCellEditor(((JComboBox) component).getModel());
        comboForTableCell.addKeyListener(createDeleteButtonListener(comboForTableCell));
        // Sets the Swing client property that marks the combo as a table cell editor.
        comboForTableCell.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);

        return setSelectedItemToCombo(comboForTableCell, value);
    }

    private static KeyAdapter createDeleteButtonListener(final PSEComboBoxCellEditor comboForTableCell)
    {
        return new KeyAdapter()
        {
            @Override
            public void keyReleased(final KeyEvent e)
            {
                // Only an unmodified Delete clears the selection; Shift+Delete and similar
                // combinations are ignored.
                if (e.getKeyCode() == KeyEvent.VK_DELETE && e.getModifiers() == 0)
                {
                    comboForTableCell.setSelectedItem(null);
                }
            }
        };
    }

    private static JComboBox setSelectedItemToCombo(final JComboBox combo, final Object value)
    {
        if (value == null)
        {
            return combo;
        }

        // A non-null cell value is matched by its text against each item's scalar value. Items
        // that are not PMAValueWithLabel are skipped, and if nothing matches the model's selection
        // stays unchanged.
        for (int i = 0; i < combo.getItemCount(); i++)
        {
            final Object item = combo.getItemAt(i);
            if (item instanceof PMAValueWithLabel)
            {
                final PMAValueWithLabel pmaValueWithLabel = (PMAValueWithLabel) item;
                final String scalarValue = pmaValueWithLabel.getValue().getScalarValue();
                if (value.toString().equals(scalarValue))
                {
                    combo.setSelectedItem(item);
                }
            }
        }
        return combo;
    }

    @Override
    public boolean stopCellEditing()
    {
        ((JComboBox) editorComponent).setSelectedItem(getCellEditorValue());
        return super.stopCellEditing();
    }

}

/*
 * Action behind the choose-values button that forwards a press to the multiple-value editor, which
 * passes it on to its controller.
 */
package valviza.gpromskit.unitspec;

import com.valviza.swing.table.PSETable;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class OrderedSetShowChooseValuesDialogAction extends AbstractAction
{
    private static final String ACTION_NAME = "showChooseValuesDialog";
    private final PSETable m_Table;
    private final OrderedSetMultipleValueEditor m_Editor;

    public OrderedSetShowChooseValuesDialogAction(OrderedSetMultipleValueEditor editor)
    {
        // With no table, nothing is put into editing mode; the editor's own buttons use this form.
        this(editor, null);
    }

    public OrderedSetShowChooseValuesDialogAction(OrderedSetMultipleValueEditor editor,
        PSETable table)
    {
        super(ACTION_NAME);
        m_Editor = editor;
        m_Table = table;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // When used from a table that is not editing yet, start editing
        // the anchor cell first
        if (m_Table != null && !m_Table.isEditing())
            m_Table.editCellAt(m_Table.getAnchorRow(), m_Table.getAnchorColumn());

        // When used in a table, this runs after the anchor cell has been asked to start editing.
        m_Editor.fireChooseValuesButtonPressed();
    }

}

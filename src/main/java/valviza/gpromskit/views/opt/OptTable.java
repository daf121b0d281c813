/*
 * Table for optimisation data with a validating default renderer and fixed column order. When an
 * entity is given, String cells get a completion editor built from
 * EntityViewUtilities.newDynamicVariableQuery for that entity.
 */
package valviza.gpromskit.views.opt;

import com.valviza.swing.table.PSETable;

import javax.swing.table.TableModel;

import valviza.commonkit.completion.CompletionCellEditor;
import valviza.gpromskit.completion.DynamicQuery;
import valviza.gpromskit.models.OptimisationEntity;
import valviza.gpromskit.views.EntityViewUtilities;
import valviza.util.gui.ValidatingTableCellRenderer;

class OptTable extends PSETable
{
    public OptTable(TableModel model)
    { this(null,model); }

    public OptTable(OptimisationEntity entity, TableModel model)
    {
        super(model);

        setReadOnlyCellDisplay(1);

        setDefaultRenderer(Object.class,new ValidatingTableCellRenderer());
        getTableHeader().setReorderingAllowed(false);

        // Without an entity, String cells keep the table's standard editor.
        if (entity != null)
        {
            DynamicQuery query = EntityViewUtilities.newDynamicVariableQuery(entity);
            setDefaultEditor(String.class,new CompletionCellEditor(query));
        }
    }
}

/*
 * Supplies the choices for an enumerated parameter's combo-box editor. It takes the node in column
 * 0 of the row, casts its user object to SolverParameterEnumerated and returns that parameter's
 * possible values.
 */
package valviza.gpromskit.views;

import java.util.Set;

import valviza.gpromskit.models.solutionparameters.SPETree;
import valviza.gpromskit.models.solutionparameters.SolverParameter;
import valviza.gpromskit.models.solutionparameters.SolverParameterEnumerated;

/**
 * For Enumerated solution parameter, put up a combo box.
 */
public class SolverParameterEnumeratedCellEditor extends AbstractSolverParameterComboBoxCellEditor {

    @Override
    protected Set<String> getPossibleValuesFor(SPETreeTable table, int row) {
        // Both casts require the row to hold an SPEValueNode for an enumerated parameter; any
        // other row throws ClassCastException.
        final SPETree.SPEValueNode node = (SPETree.SPEValueNode) table.getOutlineModel().getValueAt(row, 0);
        final SolverParameter slvParameter = node.getUserObject();
        final SolverParameterEnumerated slvParameterEnumerated =
                (SolverParameterEnumerated) slvParameter;
        return slvParameterEnumerated.getPossibleValues();
    }
}

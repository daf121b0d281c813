/*
 * Supplies the choices for a solver-valued parameter's combo-box editor from the node in column 0
 * of the row.
 */
package valviza.gpromskit.views;

import java.util.Set;

import valviza.gpromskit.models.solutionparameters.SPETree;
import valviza.gpromskit.models.solutionparameters.SolverParameter;
import valviza.gpromskit.models.solutionparameters.SolverParameterSolver;

/**
 * For Solver solution parameter, put up a combo box.
 */
public class SolverParameterSolverCellEditor extends AbstractSolverParameterComboBoxCellEditor {

    @Override
    protected Set<String> getPossibleValuesFor(SPETreeTable table, int row) {
        final SPETree.SPEValueNode node = (SPETree.SPEValueNode) table.getOutlineModel().getValueAt(row, 0);
        final SolverParameter slvParameter = node.getUserObject();
        final SolverParameterSolver slvParameterSlv =
                (SolverParameterSolver) slvParameter;
        // Unlike the enumerated editor, this passes the node itself, so the values are computed
        // with the node as context.
        return slvParameterSlv.getPossibleValues(node);
    }
}

package valviza.gpromskit.views.mia;

import valviza.gpromskit.models.BaseModelEntity;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.UnitElement;
import valviza.path.ScalarPath;
import valviza.util.gui.TreeUtilities;

/**
 * Static helpers that locate where a tree value is specified.
 */
public final class MiaUtils {

    // Class cannot be instantiated
    private MiaUtils() {}

    public static class SpecificationLocation {

        public final ModelEntity model; // Flowsheet MODEL containing the unit
        public final UnitElement unit; // The unit owning the variable
        public final String miaId; // ID of the assigned variable
        /**
         * One index per level from the assigned variable node down to the value node. The array is
         * empty when the path names the variable itself.
         */
        public final int[] indices; // Indices of the node. This will only be non-empty if the node is a descendant of the returned 'miaId' node.

        public SpecificationLocation(ModelEntity model, UnitElement unit, String miaId, int[] indices) {
            this.model = model;
            this.unit = unit;
            this.miaId = miaId;
            this.indices = indices;
        }
    }

    /**
     * Returns null when the path is not in the tree, has no assigned-variable ancestor, has no
     * enclosing unit, or the unit's owner is not a ModelEntity.
     */
    public static SpecificationLocation findSpecificationLocation(MiaTreeModel treeModel, ScalarPath scalarPath) {

        PathTreeNode valueNode = treeModel.findNodeWithPath(scalarPath);
        if (valueNode == null) {
            return null;
        }

        AssignedVariableNode varNode = TreeUtilities.findFirstAncestor(valueNode, AssignedVariableNode.class);
        if (varNode == null) {
            return null;
        }

        // The search starts above the variable node, so the unit found is the one enclosing the
        // variable.
        UnitElementNode unitNode = TreeUtilities.findFirstAncestor(varNode.getParent(), UnitElementNode.class);
        if (unitNode == null) {
            return null;
        }
        UnitElement unit = unitNode.getUserObject();

        BaseModelEntity owner = unit.getOwner();
        if (!(owner instanceof ModelEntity)) {
            return null;
        }
        ModelEntity flowsheetModel = (ModelEntity) owner;

        int[] indices = MiaTreeNodes.getIndicesOfDescendant(varNode, valueNode);
        return new SpecificationLocation(flowsheetModel, unit, varNode.getID(), indices);
    }

}

/*
 * Derives values for nodes of the path tree that lie under an MIA node: process paths, index
 * vectors, initial values and bounds. Initial values and bounds first find the nearest MiaTreeNode
 * ancestor. They then turn PMA strings into numbers through the supplied
 * MiaNodeReferenceValueCalculator, which also supplies the model query used for variable-type
 * bounds. Index vectors from getIndicesOfDescendant pick one element out of an assigned array
 * value, and MiaUtils uses them too.
 */
package valviza.gpromskit.views.mia;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.common.primitives.Doubles;
import com.google.common.primitives.Ints;

import java.util.LinkedList;
import java.util.SortedSet;

import javax.annotation.Nullable;

import valviza.commonkit.models.metrology.UomChoice;
import valviza.gpromskit.completion.GpromsModelQuery;
import valviza.gpromskit.models.VariableTypeEntity;
import valviza.gpromskit.unitspec.PublicModelAttributeQuery;
import valviza.gpromskit.unitspec.PublicModelAttributes;
import valviza.gpromskit.unitspec.ScalarPMAValue;
import valviza.gpromskit.unitspec.gen.ConstraintType;
import valviza.gpromskit.unitspec.gen.NumericConstraint;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.gpromskit.unitspec.umsbase.PMAValue;
import valviza.path.ScalarPath;
import valviza.util.Debug;
import valviza.util.Pair;
import valviza.util.Timeout;
import valviza.util.gui.TreeUtilities;

public final class MiaTreeNodes {

    /**
     * Static helpers only, so no instances are made.
     */
    private MiaTreeNodes() {}

    public static SortedSet<ScalarPath> pathsFromProcess(Iterable<? extends PathTreeNode> nodes) {

        // A TreeSet orders paths by ScalarPath's natural ordering and drops nodes that share a
        // path, so the result can be smaller than the input.
        SortedSet<ScalarPath> paths = Sets.newTreeSet();

        for (PathTreeNode node : nodes) {
            paths.add(node.getPathFromProcess());
        }

        return paths;
    }

    public static int[] getIndicesOfDescendant(PathTreeNode base, PathTreeNode descendant) {
        // A node counts as its own descendant, so base == descendant passes and gives an empty
        // array; a node outside base's subtree fails with IllegalArgumentException.
        Preconditions.checkArgument(base.isNodeDescendant(descendant));
        LinkedList<Integer> dims = Lists.newLinkedList();
        // Walking up and prepending puts the outermost index first: if base has child B at
        // position 2 and B has an IndexTreeNode child C with discrete index 5, the result for C is
        // [2, 5].
        while (descendant != base) {
            dims.addFirst(getDiscreteIndex(descendant));
            descendant = descendant.getParent();
        }
        int[] result = Ints.toArray(dims);
        assert (result.length == 0 || Ints.min(result) >= 0);
        return result;
    }

    private static int getDiscreteIndex(PathTreeNode node) {
        // An IndexTreeNode carries its own discrete index; any other node uses its position among
        // its parent's children.
        if (node instanceof IndexTreeNode) {
            return ((IndexTreeNode) node).getDiscreteIndex();
        } else {
            return node.getParent().getIndex(node);
        }
    }

    /**
     * @param pathNode PathTreeNode representing a variable on which the {@code referenceValueCalculator} is to be used
     * @param referenceValueCalculator Calculator of FlowsheetValue to be set on {@code pathNode}
     * @param timeout Preemption timeout
     * @return Either
     * 
     *         <pre>
     *         {@code NaN} if the {@code pathNode} is not contained within an {@code MiaTreeNode} or the Calculator fails; or
     *         assigned value; or
     *         default value (converted to suitable UOM for the {@code pathNode})
     *         </pre>
     * 
     *         Evaluated in that order.
     * @throws NullPointerException if {@code referenceValueCalculator} is {@code null}
     */
    public static double getInitialMiaValue(PathTreeNode pathNode, MiaNodeReferenceValueCalculator referenceValueCalculator, Timeout timeout) {

        Preconditions.checkNotNull(referenceValueCalculator);

        MiaTreeNode miaNode = TreeUtilities.findFirstAncestor(pathNode, MiaTreeNode.class);
        // A node outside every MIA node has no PMA to take a value from.
        if (miaNode == null) {
            return Double.NaN;
        }

        // An assigned value wins over the PMA default; if the calculator does not give a finite
        // number for it, the default is tried next.
        PMAValue val = getValueIfAssigned(pathNode, miaNode);
        if (val != null) {
            double evaluatedPmaValue = referenceValueCalculator.calculate(miaNode, val, timeout);
            // isFinite rejects NaN and both infinities, so an infinite result also falls back to
            // the default.
            if (Doubles.isFinite(evaluatedPmaValue)) {
                return evaluatedPmaValue;
            } else {
                Debug.log("Converting user's value (" + val.getScalarValue() + ") for PMA ID " + miaNode.getID()
                        + " to reference UoM failed\nFalling back to PMA default", 5);
            }
        }

        PMAValue pmaDefault = getDefaultValue(miaNode);
        if (pmaDefault != null) {
            double evaluatedPmaDefault = referenceValueCalculator.calculate(miaNode, pmaDefault, timeout);
            if (Doubles.isFinite(evaluatedPmaDefault)) {
                return evaluatedPmaDefault;
            }
        }
        // Reached when there is no default string or its result is not finite, so the logged
        // default may be null.
        Debug.log("Converting PMA default value (" + pmaDefault + ") for PMA ID " + miaNode.getID()
                + " to reference UoM failed");

        return Double.NaN;
    }

    @Nullable
    private static ScalarPMAValue getValueIfAssigned(PathTreeNode pathNode, MiaTreeNode miaNode) {
        // Only an AssignedVariableNode carries a user-specified value; other MIA nodes yield null
        // and go straight to the default.
        return (miaNode instanceof AssignedVariableNode) ? getValueIfAssigned(pathNode, (AssignedVariableNode) miaNode)
                : null;
    }

    @Nullable
    private static ScalarPMAValue getValueIfAssigned(PathTreeNode pathNode, AssignedVariableNode assignedVariableNode) {

        // Extract specified value
        PMAValue pmaValue = assignedVariableNode.getValue();
        if (pmaValue == null) {
            return null;
        }

        // Extract the value of just the specified node
        int[] index = getIndicesOfDescendant(assignedVariableNode, pathNode);
        // The indices of pathNode below the assigned node select one element of the value, e.g.
        // [1] for its second child; a null element gives null, and the UOM comes from the whole
        // value.
        String assignedValue = pmaValue.getElementAt(index);

        // Done
        return (assignedValue == null) ? null : new ScalarPMAValue(assignedValue, pmaValue.getUom());
    }

    @Nullable
    private static PMAValue getDefaultValue(MiaTreeNode miaNode) {

        PublicModelAttribute pma = miaNode.getPma();
        String defaultValue = pma.getDefaultValue();

        // The default string is paired with the PMA's own UOM choice, so the calculator can
        // convert it the same way as an assigned value.
        return (defaultValue == null) ? null : new ScalarPMAValue(defaultValue, PublicModelAttributes.getUomChoice(pma));
    }

    /**
     * @return The bounds to use for {@code pathNode}
     */
    public static Pair<Double, Double> getBoundsForMia(PathTreeNode pathNode, MiaNodeReferenceValueCalculator referenceValueCalculator, Timeout timeout) {

        MiaTreeNode miaNode = TreeUtilities.findFirstAncestor(pathNode, MiaTreeNode.class);

        // Both sources are computed, then each side is chosen separately, and a constraint bound
        // overrides the variable-type bound. With constraint (0, null) and variable type (-100,
        // 500), the result is (0, 500).
        Pair<Double, Double> fromConstraint = getBoundsFromConstraint(miaNode, referenceValueCalculator, timeout);
        Pair<Double, Double> fromVarType = getBoundsFromVariableType(referenceValueCalculator, miaNode);

        double lower = (fromConstraint.first != null) ? fromConstraint.first : fromVarType.first;
        double upper = (fromConstraint.second != null) ? fromConstraint.second : fromVarType.second;

        return Pair.of(lower, upper);
    }

    private static Pair<Double, Double> getBoundsFromConstraint(MiaTreeNode miaNode, MiaNodeReferenceValueCalculator referenceValueCalculator, Timeout timeout) {

        ConstraintType con = miaNode.getPma().getConstraint();
        // A null or non-numeric constraint gives no bounds, leaving both sides to the variable
        // type.
        if (!(con instanceof NumericConstraint)) {
            return Pair.of(null, null);
        }
        return getBounds((NumericConstraint) con, miaNode, referenceValueCalculator, timeout);
    }

    private static Pair<Double, Double> getBoundsFromVariableType(MiaNodeReferenceValueCalculator referenceValueCalculator, MiaTreeNode miaNode) {

        GpromsModelQuery modelQuery = referenceValueCalculator.getModelQueryFor(miaNode);
        if (modelQuery != null) {
            PublicModelAttributeQuery pmaQuery = new PublicModelAttributeQuery(modelQuery);
            // The variable type is looked up by PMA ID in the model query supplied for this MIA
            // node; if there is no query or no type, both bounds become 0.
            VariableTypeEntity varType = pmaQuery.getVariableType(miaNode.getPma().getID());
            if (varType != null) {
                return Pair.of(varType.getLowerBound(), varType.getUpperBound());
            }
        }

        // Return 0s if the bounds are unavailable from the variable type
        return Pair.of(0.0, 0.0);
    }

    private static Pair<Double, Double> getBounds(NumericConstraint constraint, MiaTreeNode miaNode, MiaNodeReferenceValueCalculator referenceValueCalculator, Timeout timeout) {

        // Min and max are strings evaluated separately in the PMA's UOM, so one can be missing
        // while the other is used.
        UomChoice pmaUom = PublicModelAttributes.getUomChoice(miaNode.getPma());

        Double lower = evaluate(miaNode, constraint.getMin(), pmaUom, referenceValueCalculator, timeout);
        Double upper = evaluate(miaNode, constraint.getMax(), pmaUom, referenceValueCalculator, timeout);

        return Pair.of(lower, upper);
    }

    private static Double evaluate(MiaTreeNode miaNode, String expr, UomChoice pmaUom, MiaNodeReferenceValueCalculator referenceValueCalculator, Timeout timeout) {

        // A missing expression yields null, so the caller falls back to the variable-type bound
        // for that side.
        if (expr == null) {
            return null;
        }

        PMAValue value = new ScalarPMAValue(expr, pmaUom);
        double evaluated = referenceValueCalculator.calculate(miaNode, value, timeout);

        // Only NaN maps to null here; an infinite result is kept as a bound, unlike in
        // getInitialMiaValue.
        return Double.isNaN(evaluated) ? null : Double.valueOf(evaluated);
    }

}

/*
 * Checks that an array value is monotonic along one dimension, in ascending or descending order.
 * The domain index picks that dimension. Elements are grouped by their indices with that position
 * set to zero, and each element is compared with the last value stored for its group. Scalar
 * values, and evaluation failures, are returned as problems instead of passing.
 */
package valviza.gpromskit.unitspec;

import com.google.common.base.Preconditions;

import java.util.HashMap;

import valviza.expression.ExpressionFactory;
import valviza.expression.ReferenceEvaluator;
import valviza.gpromskit.unitspec.gen.OrderingConstraint;
import valviza.gpromskit.unitspec.umsbase.ConstraintConverter;
import valviza.gpromskit.unitspec.umsbase.DistributedData;
import valviza.gpromskit.unitspec.umsbase.PMAValue;
import valviza.util.ArrayUtilities;
import valviza.util.Problem;
import valviza.util.ProblemException;
import valviza.util.Problems;
import valviza.util.SparseArrayElement;

public class OrderingConstraintImpl extends OrderingConstraint {

    @Override
    public String getUserDescription() {
        String desc = super.getDescription();
        if (desc == null) {
            return getDefaultDescription();
        }
        return desc;
    }

    private String getDefaultDescription() {
        return "Values must be specified per element in " +
                (getAscending()? "ascending":"descending") + " order";
    }

    @Override
    public Problem getProblem(PMAValue value,
            ExpressionFactory exprFactory, ReferenceEvaluator refEvaluator, ConstraintConverter converter) {
        // The converter must be non-null, even though the ordering check itself does not use it.
        Preconditions.checkNotNull(converter);
        if (value.isScalar()) {
            // this should be a distributed constraint
            return Problems.newError(getDefaultDescription());
        }
        try {
            if (check(value, exprFactory, refEvaluator)) {
                return null;
            }
        } catch (ProblemException px) {
            return px.getProblem();
        }
        return Problems.newError("Values must be in " + (getAscending()? "ascending":"descending") + " order");
    }

    private boolean check(PMAValue value,
            ExpressionFactory factory, ReferenceEvaluator evaluator) throws ProblemException {
        if (value.isScalar()) {
            return false;
        }
        // With no domain set, the first dimension (index 0) is the ordered one.
        int index = hasDomain() ? getDomain() : 0;
        DistributedData data = value.getDistributedValue();
        HashMap<String, Object> previous = new HashMap<>();
        for (SparseArrayElement<String> element : data) {
            int[] indices = element.getIndices();
            // Zeroing the domain position gives all elements along that dimension the same key,
            // while elements that differ in any other index fall into separate groups. Example:
            // with domain 1, [2,0], [2,1] and [2,2] share a group, and [3,1] starts another.
            indices[index] = 0; // set the domain index to 0
            // get the previous element
            String key = ArrayUtilities.toString(indices);
            // Each element is compared only with the previous value stored for its group, so the
            // order checked is the iteration order of the distributed data.
            if (valuesAreInSequence(previous.get(key), element.getValue(), factory, evaluator)) {
                // A blank value is also stored as its group's previous value. The element after a
                // blank is therefore not compared with the one before the blank.
                previous.put(key, element.getValue());
            } else {
                return false;
            }
        }
        return true;
    }

    private boolean valuesAreInSequence(Object val1, Object val2,
            ExpressionFactory factory,
            ReferenceEvaluator evaluator) throws ProblemException {
        // The first element of a group has no previous value, so it always passes.
        if (val1 == null || val2 == null) {
            return true;
        }
        String s1 = val1.toString().trim(), s2 = val2.toString().trim();
        if (s1.isEmpty() || s2.isEmpty()) {
            return true;
        }
        Constraints.EvaluatedNumericExpression e1 = Constraints.evaluate(s1, factory, evaluator);
        Constraints.EvaluatedNumericExpression e2 = Constraints.evaluate(s2, factory, evaluator);
        double diff = e1.getValueAsDouble() - e2.getValueAsDouble();
        // Equal neighbours pass in either direction. Example: ascending 3 then 5 gives a diff of
        // -2, which passes; 5 then 3 gives 2, which fails.
        return getAscending() ? diff <= 0 : diff >= 0;
    }

    @Override
    public boolean isDistributed() {
        return true;
    }
}

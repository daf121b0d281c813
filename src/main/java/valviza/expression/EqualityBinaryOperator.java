package valviza.expression;

import com.google.common.base.Preconditions;

/**
 * Implementation of equality/inequality operators over scalar values.
 */
public enum EqualityBinaryOperator implements BinaryOperator {

    /**
     * Tests for equality, comparing the left value with the right via
     * {@link Object#equals}, returning {@code true} or {@code false}
     * respectively.
     */
    EQUALS {
        @Override
        public boolean evaluate(ScalarValueExpression<?> left, ScalarValueExpression<?> right) {
            // Null operands fail here with NullPointerException. NOTEQUALS goes through EQUALS, so
            // it is covered too.
            Preconditions.checkNotNull(left);
            Preconditions.checkNotNull(right);
            // The value classes' equals decides matches, so rules such as case sensitivity or
            // cross-type equality come from those classes.
            return left.equals(right);
        }
    },

    /**
     * Returns true if the left value is <b>not</b> equal to the right value.
     */
    NOTEQUALS {
        @Override
        public boolean evaluate(ScalarValueExpression<?> left, ScalarValueExpression<?> right) {
            return !EQUALS.evaluate(left, right);
        }
    };

    public abstract boolean evaluate(ScalarValueExpression<?> left, ScalarValueExpression<?> right);

    @Override
    public VectorLogicalValue calculateArray(ValueExpression<?> left, ValueExpression<?> right, int size) {
        final boolean[] result = new boolean[size];
        for (int idx = 0; idx < size; idx++) {
            // Unlike the comparison operators, no type check is made, so elements of any value
            // type can be compared.
            result[idx] = this.evaluate(left.calculateAt(idx), right.calculateAt(idx));
        }
        return new VectorLogicalValue(result);
    }

    @Override
    public ScalarLogicalValue calculateScalar(ScalarValueExpression<?> left, ScalarValueExpression<?> right) {
        final boolean result = this.evaluate(left, right);
        return ScalarLogicalValue.of(result);
    }
}

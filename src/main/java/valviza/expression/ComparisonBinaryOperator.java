/*
 * Implements the four numeric ordering comparisons as binary operators that produce logical
 * values. Each constant supplies only the double comparison in evaluate. The shared calculateArray
 * and calculateScalar cast both operands to numeric types, then apply evaluate either element by
 * element or once, and wrap the booleans in a logical vector or scalar.
 */
package valviza.expression;

/**
 * Enumeration of supported binary comparison operators.
 */
public enum ComparisonBinaryOperator implements BinaryOperator {
    /** Less than */
    LT {
        @Override
        public boolean evaluate(double left, double right) {
            return left < right;
        }
    },

    /** Less than or equal */
    LTE {
        @Override
        public boolean evaluate(double left, double right) {
            return left <= right;
        }
    },

    /** Greater than */
    GT {
        @Override
        public boolean evaluate(double left, double right) {
            return left > right;
        }
    },

    /** Greater than or equal */
    GTE {
        @Override
        public boolean evaluate(double left, double right) {
            return left >= right;
        }
    };

    /**
     * 
     * @param left LHS argument
     * @param right RHS argument
     * @return True if {@code left <this> right}.
     */
    public abstract boolean evaluate(double left, double right);

    @Override
    public VectorLogicalValue calculateArray(ValueExpression<?> left, ValueExpression<?> right, int size)
            throws CalculationException {
        // Non-numeric operands, such as strings, fail here with a CalculationException before any
        // element is compared.
        final NumericValue<?> leftNum = Expressions.checkAndCast(NumericValue.class, left);
        final NumericValue<?> rightNum = Expressions.checkAndCast(NumericValue.class, right);
        final boolean[] result = new boolean[size];
        for (int idx = 0; idx < size; idx++) {
            // Reads position idx from both operands for every idx below size, as the
            // BinaryOperator contract says both sides have that size; e.g. GT on [1, 5] and [3, 3]
            // gives [false, true].
            result[idx] = this.evaluate(leftNum.getNumericValueAt(idx), rightNum.getNumericValueAt(idx));
        }
        return new VectorLogicalValue(result);
    }

    @Override
    public ScalarLogicalValue calculateScalar(ScalarValueExpression<?> left, ScalarValueExpression<?> right)
            throws CalculationException {
        final ScalarNumericValue<?> leftNum = Expressions.checkAndCast(ScalarNumericValue.class, left);
        final ScalarNumericValue<?> rightNum = Expressions.checkAndCast(ScalarNumericValue.class, right);
        final boolean result = this.evaluate(leftNum.getNumericValue(), rightNum.getNumericValue());
        return ScalarLogicalValue.of(result);
    }
}

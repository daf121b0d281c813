package valviza.expression;

/**
 * Standard binary operators on {@code BOOL} values.
 */
public enum LogicalBinaryOperator implements BinaryOperator {

    /**
     * Operand expressions are calculated before evaluate is called, so && and || do not skip
     * evaluating either side.
     */
    AND { @Override public boolean evaluate(boolean left, boolean right) { return left && right; } },
    OR  { @Override public boolean evaluate(boolean left, boolean right) { return left || right; } };

    /**
     * Applies this logical operator to the left and right operands.
     *
     * @param left The left operand, being one of the arguments to this operator
     * @param right The right operand, being one of the arguments to this operator
     */
    public abstract boolean evaluate(boolean left, boolean right);

    @Override
    public VectorLogicalValue calculateArray(ValueExpression<?> left, ValueExpression<?> right, int size)
            throws CalculationException {

        LogicalValue leftBool = Expressions.checkAndCast(LogicalValue.class, left);
        LogicalValue rightBool = Expressions.checkAndCast(LogicalValue.class, right);
        boolean[] result = new boolean[size];

        // The operator is applied element by element over the first size entries.
        for (int idx = 0; idx < size; idx++) {
            result[idx] = evaluate(leftBool.getValueAt(idx), rightBool.getValueAt(idx));
        }
        return new VectorLogicalValue(result);
    }

    @Override
    public ScalarLogicalValue calculateScalar(ScalarValueExpression<?> left, ScalarValueExpression<?> right)
            throws CalculationException {

        ScalarLogicalValue leftNum = Expressions.checkAndCast(ScalarLogicalValue.class, left);
        ScalarLogicalValue rightNum = Expressions.checkAndCast(ScalarLogicalValue.class, right);
        boolean result = evaluate(leftNum.getValue(), rightNum.getValue());
        return ScalarLogicalValue.of(result);
    }

}

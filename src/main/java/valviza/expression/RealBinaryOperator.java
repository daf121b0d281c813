/*
 * Double-precision arithmetic operators that turn overflow, and for some operators underflow, into
 * a CalculationException instead of returning infinity or zero. Each constant computes its result,
 * then passes it through a check. Each constant's token is used only to print the operands in
 * messages. Array calculation applies the operator element by element up to the given size, and
 * scalar calculation applies it once. Both produce real values even for integer operands.
 */
package valviza.expression;

public enum RealBinaryOperator implements BinaryOperator {
    PLUS(" + ") {
        @Override
        public double evaluate(double left, double right) throws CalculationException {
            final double result = left + right;
            // Addition and subtraction check only for overflow, because a zero result from nonzero
            // operands, such as 2 + -2, is legitimate.
            return checkOverflow(left, right, result);
        }
    },
    MINUS(" - ") {
        @Override
        public double evaluate(double left, double right) throws CalculationException {
            final double result = left - right;
            return checkOverflow(left, right, result);
        }
    },
    MULTIPLY(" * ") {
        @Override
        public double evaluate(double left, double right) throws CalculationException {
            final double result = left * right;
            return checkOverOrUnderflow(left, right, result);
        }
    },
    POWER(" ^ ") {
        @Override
        public double evaluate(double left, double right) throws CalculationException {
            final double result = Math.pow(left, right);
            return checkOverOrUnderflow(left, right, result);
        }
    },
    DIVIDE(" / ") {
        @Override
        public double evaluate(double left, double right) throws CalculationException {
            final double result = left / right;
            return checkOverOrUnderflow(left, right, result);
        }
    };

    private final String m_Operator;

    RealBinaryOperator(String token) {
        m_Operator = token;
    }

    public abstract double evaluate(double left, double right) throws CalculationException;

    protected double checkOverOrUnderflow(double left, double right, double result) throws CalculationException {
        // A zero result from two nonzero operands counts as underflow: 1e-200 * 1e-200 gives 0.0
        // and throws, while a zero operand, as in 0 * 5, is allowed.
        if (result == 0 && left != 0 && right != 0) {
            throw new CalculationException("Floating point underflow: " + format(left, right));
        }
        return checkOverflow(left, right, result);
    }

    protected double checkOverflow(double left, double right, double result) throws CalculationException {
        // Only infinities are caught here: 1 / 0 gives infinity and throws, while NaN, as from 0 /
        // 0, is returned unchanged.
        if (Double.isInfinite(result)) {
            throw new CalculationException("Floating point overflow: " + format(left, right));
        }
        return result;
    }

    protected String format(double left, double right) {
        return "(" + left + m_Operator + right + ')';
    }

    @Override
    public VectorRealValue calculateArray(ValueExpression<?> left, ValueExpression<?> right, int size) throws CalculationException {
        final NumericValue<?> leftNum = Expressions.checkAndCast(NumericValue.class, left);
        final NumericValue<?> rightNum = Expressions.checkAndCast(NumericValue.class, right);
        final double[] result = new double[size];
        for (int idx = 0; idx < size; idx++) {
            result[idx] = evaluate(leftNum.getNumericValueAt(idx), rightNum.getNumericValueAt(idx));
        }
        return new VectorRealValue(result);
    }

    @Override
    public ScalarRealValue calculateScalar(ScalarValueExpression<?> left, ScalarValueExpression<?> right) throws CalculationException {
        final ScalarNumericValue<?> leftNum = Expressions.checkAndCast(ScalarNumericValue.class, left);
        final ScalarNumericValue<?> rightNum = Expressions.checkAndCast(ScalarNumericValue.class, right);
        final double result = evaluate(leftNum.getNumericValue(), rightNum.getNumericValue());
        return new ScalarRealValue(result);
    }
}

/*
 * Provides INTEGER arithmetic as enum constants, each with its own evaluate(int, int) that checks
 * its failure case (overflow, a negative exponent or a zero divisor) before computing.
 * calculateScalar and calculateArray unwrap integer operands and apply evaluate once or per
 * element.
 */
package valviza.expression;

import java.math.BigInteger;

/**
 * Standard binary operators on {@code INTEGER} values.
 */
public enum IntegerBinaryOperator implements BinaryOperator {

    PLUS(" + ") {
        @Override
        public int evaluate(int left, int right) throws CalculationException {
            // Widening to long before adding makes the sum exact; for example 2147483647 + 1 gives
            // 2147483648L, which does not survive the int cast, so overflow is reported.
            if (!inIntegerRange((long) left + right)) {
                throwOverflow(left, right);
            }
            return left + right;
        }
    },
    MINUS(" - ") {
        @Override
        public int evaluate(int left, int right) throws CalculationException {
            if (!inIntegerRange((long) left - right)) {
                throwOverflow(left, right);
            }
            return left - right;
        }
    },
    MULTIPLY(" * ") {
        @Override
        public int evaluate(int left, int right) throws CalculationException {
            if (!inIntegerRange((long) left * right)) {
                throwOverflow(left, right);
            }
            return left * right;
        }
    },
    POWER(" ^ ") {
        @Override
        public int evaluate(int left, int right) throws CalculationException {
            // Checked first because BigInteger.pow throws ArithmeticException on a negative
            // exponent; this reports it as a CalculationException instead.
            if (right < 0) {
                throw new CalculationException(
                        "INTEGER power operator (^) cannot take a negative exponent: " + format(left, right));
            }
            BigInteger result = BigInteger.valueOf(left).pow(right);

            // toByteArray gives the minimal two's-complement form, so four bytes or fewer means
            // the value fits in an int: 2 ^ 31 needs five bytes and overflows, while (-2) ^ 31 =
            // -2147483648 fits in four and is returned.
            if (result.toByteArray().length > 4) {
                throwOverflow(left, right);
            }
            return result.intValue();
        }
    },
    DIV(" DIV ") {
        @Override
        public int evaluate(int left, int right) throws CalculationException {
            if (right == 0) {
                throw new CalculationException("DIV by zero: " + format(left, right));
            }
            // Java division truncates toward zero, so -7 DIV 2 gives -3.
            return left / right;
        }
    },
    MOD(" MOD ") {
        @Override
        public int evaluate(int left, int right) throws CalculationException {
            if (right == 0) {
                throw new CalculationException("MOD by zero: " + format(left, right));
            }
            // The remainder takes the sign of the left operand: -7 MOD 2 gives -1, and 7 MOD -2
            // gives 1.
            return left % right;
        }
    };

    private final String m_Operator;

    private IntegerBinaryOperator(String token) {
        m_Operator = token;
    }

    /**
     * Gets the operator token for this operator.
     */
    public String getOperator() {
        return m_Operator;
    }

    /**
     * Applies this instrinsic operator to {@code left} and {@code right} operands.
     *
     * @param left The left operand, being one of the arguments to this operator
     * @param right The right operand, being one of the arguments to this operator
     * @throws CalculationException If exceptions occur such as overflow, divide by zero, or other errors specific to the
     * intrinsic operator being applied
     */
    public abstract int evaluate(int left, int right) throws CalculationException;

    private static boolean inIntegerRange(long test) {
        // Casting keeps the low 32 bits, so the value equals the original only when it lies
        // between Integer.MIN_VALUE and Integer.MAX_VALUE.
        return (int) test == test;
    }

    protected void throwOverflow(int left, int right) throws CalculationException {
        throw new CalculationException("Integer overflow: " + format(left, right));
    }

    protected String format(int left, int right) {
        // Produces text such as (5 DIV 0); each token carries its own spaces.
        return "(" + left + m_Operator + right + ')';
    }

    @Override
    public VectorIntValue calculateArray(ValueExpression<?> left, ValueExpression<?> right, int size)
            throws CalculationException {

        IntValue leftInt = Expressions.checkAndCast(IntValue.class, left);
        IntValue rightInt = Expressions.checkAndCast(IntValue.class, right);
        int[] result = new int[size];

        // size comes from the caller; an exception from evaluate at any index ends the loop with
        // no partial result.
        for (int idx = 0; idx < size; idx++) {
            result[idx] = evaluate(leftInt.getValueAt(idx), rightInt.getValueAt(idx));
        }
        return new VectorIntValue(result);
    }

    @Override
    public ScalarIntValue calculateScalar(ScalarValueExpression<?> left, ScalarValueExpression<?> right)
            throws CalculationException {

        ScalarIntValue leftInt = Expressions.checkAndCast(ScalarIntValue.class, left);
        ScalarIntValue rightInt = Expressions.checkAndCast(ScalarIntValue.class, right);
        return new ScalarIntValue(evaluate(leftInt.getValue(), rightInt.getValue()));
    }

}

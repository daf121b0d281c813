/*
 * Defines the numeric intrinsic functions, each mapping one double to a result. The base calculate
 * and calculateScalar check that the operand is numeric and return REAL values built from the
 * constant's evaluate, one element at a time for arrays. INT and SGN instead override both methods
 * to return INTEGER values, so these methods never call their evaluate. Domain errors are reported
 * as CalculationException messages naming the function and the argument.
 */
package valviza.expression;

/**
 * Operations that can be applied by a {@link NumericFunction}.
 */
public enum NumericFunctionOperation {

    ACOS {
        @Override
        protected double evaluate(double operand) throws CalculationException {
            // ACOS and ASIN are defined only on [-1, 1]; ACOS(1.5) fails with the message
            // ACOS(1.5) is undefined.
            if (Math.abs(operand) > 1.0) {
                throw newUndefined(operand);
            }
            return Math.acos(operand);
        }
    },
    ASIN {
        @Override
        protected double evaluate(double operand) throws CalculationException {
            if (Math.abs(operand) > 1.0) {
                throw newUndefined(operand);
            }
            return Math.asin(operand);
        }
    },
    ATAN {
        @Override
        protected double evaluate(double operand) {
            return Math.atan(operand);
        }
    },
    ABS {
        @Override
        protected double evaluate(double operand) {
            return Math.abs(operand);
        }
    },
    COS {
        @Override
        protected double evaluate(double operand) {
            return Math.cos(operand);
        }
    },
    COSH {
        @Override
        protected double evaluate(double operand) {
            return Math.cosh(operand);
        }
    },
    EXP {
        @Override
        protected double evaluate(double operand) throws CalculationException {
            // Math.exp(709.0) is about 8.2e307, still a finite double, while exp(710.0) exceeds
            // the largest double, so larger arguments are rejected.
            if (operand > 709.0) {
                throw new CalculationException("EXP(" + operand + "): argument value exceeds the maximum 709.0");
            }
            return Math.exp(operand);
        }
    },
    INT {
        @Override
        protected double evaluate(double operand) {
            throw new UnsupportedOperationException(); // calculate(...) and calculateScalar(...) are overridden
        }

        @Override
        public NumericValue<?> calculate(ValueExpression<?> operand) throws CalculationException {
            // Arrays are floored element by element into an int array, so the result is INTEGER
            // even when the operand is REAL.
            NumericValue<?> numericOperand = checkAndCast(NumericValue.class, operand);
            if (numericOperand.isScalar()) {
                return calculateScalar(numericOperand);
            }
            int dim = numericOperand.getSize();
            int[] result = new int[dim];

            for (int idx = 0; idx < dim; idx++) {
                result[idx] = floor(numericOperand.getNumericValueAt(idx));
            }
            return new VectorIntValue(result);
        }

        @Override
        public ScalarNumericValue<?> calculateScalar(ValueExpression<?> operand) throws CalculationException {
            ScalarNumericValue<?> numericOperand = checkAndCast(ScalarNumericValue.class, operand);
            return new ScalarIntValue(floor(numericOperand.getNumericValue()));
        }

        // Floors toward negative infinity: INT(2.7) is 2 and INT(-2.5) is -3. A floored value
        // whose magnitude exceeds Integer.MAX_VALUE, such as INT(3.0E9), is rejected instead of
        // being cast.
        private int floor(double numericValue) throws CalculationException {
            double result = Math.floor(numericValue);

            if (Math.abs(result) > Integer.MAX_VALUE) {
                throw new CalculationException("Integer overflow: INT(" + numericValue + ")");
            }
            return (int) result;
        }
    },
    LOG {
        @Override
        protected double evaluate(double operand) throws CalculationException {
            // Zero and negative arguments are undefined, so LOG(0.0) throws rather than returning
            // negative infinity.
            if (operand <= 0.0) {
                throw newUndefined(operand);
            }
            return Math.log(operand);
        }
    },
    LOG10 {
        @Override
        protected double evaluate(double operand) throws CalculationException {
            if (operand <= 0.0) {
                throw newUndefined(operand);
            }
            return Math.log10(operand);
        }
    },
    SGN {
        @Override
        protected double evaluate(double operand) {
            throw new UnsupportedOperationException(); // calculate(...) and calculateScalar(...) are overridden
        }

        @Override
        public NumericValue<?> calculate(ValueExpression<?> operand) throws CalculationException {
            NumericValue<?> numericOperand = checkAndCast(NumericValue.class, operand);
            if (numericOperand.isScalar()) {
                return calculateScalar(numericOperand);
            }
            int dim = numericOperand.getSize();
            int[] result = new int[dim];

            for (int idx = 0; idx < dim; idx++) {
                result[idx] = nonzeroSign(numericOperand.getNumericValueAt(idx));
            }
            return new VectorIntValue(result);
        }

        @Override
        public ScalarNumericValue<?> calculateScalar(ValueExpression<?> operand) throws CalculationException {
            ScalarNumericValue<?> numericOperand = checkAndCast(ScalarNumericValue.class, operand);
            return new ScalarIntValue(nonzeroSign(numericOperand.getNumericValue()));
        }

        // Zero counts as positive: SGN(0) and SGN(0.5) give 1, and SGN(-0.5) gives -1; no zero
        // result is produced.
        private int nonzeroSign(double argument) {
            return (argument >= 0.0 ? 1 : -1);
        }
    },
    SIN {
        @Override
        protected double evaluate(double operand) {
            return Math.sin(operand);
        }
    },
    SINH {
        @Override
        protected double evaluate(double operand) {
            return Math.sinh(operand);
        }
    },
    SQRT {
        @Override
        protected double evaluate(double operand) throws CalculationException {
            // Negative arguments have no real square root, so SQRT(-4.0) throws.
            if (operand < 0.0) {
                throw newUndefined(operand);
            }
            return Math.sqrt(operand);
        }
    },
    TAN {
        @Override
        protected double evaluate(double operand) {
            return Math.tan(operand);
        }
    },
    TANH {
        @Override
        protected double evaluate(double operand) {
            return Math.tanh(operand);
        }
    },
    /**
     * The lone semicolon ends the constant list so that the shared members below can follow.
     */
    ;

    /**
     * Per-element function used by the base calculate and calculateScalar; it may throw for
     * arguments outside the function's domain.
     */
    protected abstract double evaluate(double operand) throws CalculationException;

    /**
     * Calculates the result value for the specified {@code operand}.
     *
     * @param operand The operand to calculate with. It must have a {@link NumericValue numeric value type}. If
     * the operand is scalar, then the result is a scalar; otherwise, it is an array with the same size as the operand
     *
     * @return The result value for this operation calculated with respect to the specified {@code operand}
     *
     * @throws CalculationException The operand is not a {@link NumericValue numeric value type}
     */
    public NumericValue<?> calculate(ValueExpression<?> operand) throws CalculationException {
        NumericValue<?> numericOperand = checkAndCast(NumericValue.class, operand);
        // A scalar operand goes straight to calculateScalar, so scalars give scalar results and
        // arrays give arrays of equal size.
        if (numericOperand.isScalar()) {
            return calculateScalar(numericOperand);
        }
        int dim = numericOperand.getSize();
        // Results are REAL here even for INTEGER input: ABS of the integer array [-2, 3] yields
        // the real values [2.0, 3.0].
        double[] result = new double[dim];

        for (int idx = 0; idx < dim; idx++) {
            // An exception for any element aborts the whole array.
            result[idx] = evaluate(numericOperand.getNumericValueAt(idx));
        }
        return new VectorRealValue(result);
    }

    /**
     * Calculates the result value for the specified scalar {@code operand}.
     *
     * @param operand The operand to calculate with. It must have a scalar numeric value type.
     * @return The result value for this operation calculated with respect to the scalar {@code operand}
     */
    public ScalarNumericValue<?> calculateScalar(ValueExpression<?> operand) throws CalculationException {
        ScalarNumericValue<?> numericOperand = checkAndCast(ScalarNumericValue.class, operand);
        // The operand's value is read as a double, so INTEGER operands are widened before
        // evaluate.
        return new ScalarRealValue(evaluate(numericOperand.getNumericValue()));
    }

    /**
     * Returns the exception rather than throwing it, so callers write throw newUndefined(x) and
     * the compiler sees the branch end.
     */
    protected CalculationException newUndefined(double operand) {
        return new CalculationException(name() + '(' + operand + ") is undefined");
    }

    protected <T extends NumericValue<?>> T checkAndCast(Class<T> clazz, Expression expr) throws CalculationException {
        try {
            // Any failed cast is replaced by a message naming this function and the argument's
            // text, such as SQRT(...): Illegal non-numeric argument.
            return Expressions.checkAndCast(clazz, expr);
        } catch (CalculationException cx) { // better exception message if nonnumeric appears as an argument
            throw new CalculationException(name() + '(' + expr.formatAsString() + "): Illegal non-numeric argument");
        }
    }

}

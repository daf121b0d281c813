/*
 * Reduces numeric arguments to one number by folding each element into an accumulator that starts
 * at the operation's initial value. calculate creates a fresh Accumulator, stores each argument
 * vector in turn, then asks it for the result. The result is an integer only when every argument
 * is of integer type. MIN and MAX refuse input with no elements, while SIGMA and PRODUCT return
 * their starting value.
 */
package valviza.expression;

import java.util.List;

public enum ScalarFunctionOperation {
    MIN(Double.MAX_VALUE, false) {
        @Override
        double apply(double accumulator, double newValue) {
            return Math.min(accumulator, newValue);
        }
    },
    /**
     * -Double.MAX_VALUE is used because it is the most negative finite double; Double.MIN_VALUE is
     * the smallest positive one.
     */
    MAX(-Double.MAX_VALUE, false) {
        @Override
        double apply(double accumulator, double newValue) {
            return Math.max(accumulator, newValue);
        }
    },
    SIGMA(0, true) {
        @Override
        double apply(double accumulator, double newValue) {
            return accumulator + newValue;
        }
    },
    PRODUCT(1, true) {
        @Override
        double apply(double accumulator, double newValue) {
            return accumulator * newValue;
        }
    };

    public final double initialValue;
    public final boolean allowEmptyArgumentList;

    ScalarFunctionOperation(double initialValue, boolean allowEmptyArgumentList) {
        this.initialValue = initialValue;
        this.allowEmptyArgumentList = allowEmptyArgumentList;
    }

    abstract double apply(double accumulator, double newValue);

    public ScalarNumericValue<?> calculate(List<NumericValue<?>> args) throws CalculationException {
        final Accumulator accumulator = new Accumulator();
        for (final NumericValue<?> arg : args) {
            accumulator.store(arg);
        }
        return accumulator.done();
    }

    class Accumulator {
        private double m_Accumulator;
        /**
         * The type is tracked per argument, so an empty real-typed vector still forces a real
         * result.
         */
        private boolean m_OnlyIntegerArgs = true;
        private boolean m_AllArgsEmpty = true;

        Accumulator() {
            m_Accumulator = initialValue;
        }

        void store(NumericValue<?> value) {
            if (value.getType() != ExpressionType.INTEGER) {
                m_OnlyIntegerArgs = false;
            }
            // Consider all elements of the argument vector for calculation of the scalar expression result
            for (int idx = 0; idx < value.getSize(); idx++) {
                m_AllArgsEmpty = false;
                m_Accumulator = apply(m_Accumulator, value.getNumericValueAt(idx));
            }
        }

        ScalarNumericValue<?> done() throws CalculationException {
            if (!allowEmptyArgumentList && m_AllArgsEmpty) {
                throw new CalculationException("The argument expression of " + name() + " must not be empty");
            }
            // The int cast truncates: SIGMA of 2 and 3 stays an exact 5, while a sum beyond the
            // int range is clamped by the narrowing conversion. SIGMA over integer arguments with
            // no elements yields 0.
            return m_OnlyIntegerArgs ? new ScalarIntValue((int) m_Accumulator) : new ScalarRealValue(m_Accumulator);
        }
    }
}

/*
 * Base for numeric scalars that reduces every value to a double. Equality and hashing work on that
 * double, so numeric scalars of different subclasses can compare equal.
 */
package valviza.expression;

import com.google.common.primitives.Doubles;

public abstract class ScalarNumericValue<T extends Number>
    extends ScalarValueExpression<T>
    implements NumericValue<T>
{
    public double getNumericValue() {
        // Passes -1 because scalar subclasses ignore the index.
        return getValueAt(-1).doubleValue();
    }
    
    @Override
    public double getNumericValueAt(int index) {
        return getNumericValue();
    }

    @Override
    public int hashCode() {
        return 1 + 31 * Doubles.hashCode(getNumericValue());
    }

    @Override
    public boolean equals(Object rhs) {
        if (rhs == this)
            return true;
        if (rhs instanceof ScalarNumericValue<?>)
            return this.getNumericValue() == ((ScalarNumericValue<?>)rhs).getNumericValue();
        return false;
    }
}

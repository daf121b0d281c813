/*
 * Holds the formatted value and the minimum and maximum bound strings for an out-of-bounds
 * problem. All three must be non-null; NumericConstraintValidator passes an empty string for an
 * absent bound.
 */
package valviza.gpromskit.unitspec;

import com.google.common.base.Preconditions;

import javax.annotation.concurrent.Immutable;

@Immutable public class OutOfBoundsProblemInfo {

    private final String m_Expression;
    private final String m_Min;
    private final String m_Max;

    public OutOfBoundsProblemInfo(String expression, String min, String max) {
        m_Expression = Preconditions.checkNotNull(expression);
        m_Min = Preconditions.checkNotNull(min);
        m_Max = Preconditions.checkNotNull(max);
    }

    public String getExpression() {
        return m_Expression;
    }

    public String getMin() {
        return m_Min;
    }

    public String getMax() {
        return m_Max;
    }
}

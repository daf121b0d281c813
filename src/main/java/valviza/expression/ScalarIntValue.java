/*
 * Immutable single integer value; getValueAt ignores its index and returns the one stored integer
 * for any position.
 */
package valviza.expression;

import javax.annotation.concurrent.Immutable;

@Immutable
public final class ScalarIntValue extends ScalarNumericValue<Integer> implements IntValue {
    private final int m_Value;

    public ScalarIntValue(int value) {
        m_Value = value;
    }

    public int getValue() {
        return m_Value;
    }

    @Override
    public Integer getValueAt(int index) {
        return m_Value;
    }

    @Override
    public String formatAsString() {
        return Integer.toString(m_Value);
    }

    @Override
    public ExpressionType getType() {
        return ExpressionType.INTEGER;
    }
}

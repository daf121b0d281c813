/*
 * Boolean scalar value that is always one of two shared instances, TRUE and FALSE, handed out by
 * the of factory because the constructor is private. Its index is ignored, and equality compares
 * only the wrapped flag.
 */
package valviza.expression;

import javax.annotation.concurrent.Immutable;

@Immutable
public final class ScalarLogicalValue extends ScalarValueExpression<Boolean> implements LogicalValue {

    public static final ScalarLogicalValue TRUE = new ScalarLogicalValue(true);
    public static final ScalarLogicalValue FALSE = new ScalarLogicalValue(false);
    
    private final boolean m_Value;
    
    private ScalarLogicalValue(boolean value) {
        m_Value = value;
    }
    
    /**
     * Returns a shared constant rather than allocating, so any two results for the same flag are
     * the same object.
     */
    public static ScalarLogicalValue of(boolean value) {
        return (value ? TRUE : FALSE);
    }
    
    @Override
    public ExpressionType getType() {
        return ExpressionType.LOGICAL;
    }
    
    @Override
    public String formatAsString() {
        return Boolean.toString(m_Value);
    }

    public Boolean getValue() {
        return m_Value;
    }

    /**
     * A scalar holds one value, so the index is ignored and any int, including -1, returns the
     * flag.
     */
    @Override
    public Boolean getValueAt(int index) {
        return m_Value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof ScalarLogicalValue))
            return false;

        final ScalarLogicalValue that = (ScalarLogicalValue)obj;
        return this.m_Value == that.getValue();
    }

    @Override
    public int hashCode() {
        // Gives 32 for true (1 + 31*1) and 404 for false (1 + 31*13), so the two values never
        // collide.
        return 1 + 31 * (m_Value ? 1 : 13);
    }
    
}

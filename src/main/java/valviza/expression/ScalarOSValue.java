/*
 * Immutable scalar holding one ordered set of strings, each pooled through StringPool on
 * construction. Equality and hashing ignore case, and the stored array is never handed out
 * directly.
 */
package valviza.expression;

import java.util.Arrays;
import java.util.Collection;

import javax.annotation.concurrent.Immutable;

import valviza.util.HashUtils;
import valviza.util.OrderedSetUtils;
import valviza.util.StringPool;
import valviza.util.StringUtils;

@Immutable
public final class ScalarOSValue extends ScalarValueExpression<String[]> implements OSValue {

    private final String[] m_Value;
    
    /**
     * Elements are stored in the collection's iteration order, which defines the set's order.
     */
    public ScalarOSValue(Collection<String> value) {
        m_Value = new String[value.size()];
        int idx = 0;
        for (String element : value)
            m_Value[idx++] = StringPool.getPooledString(element);
    }
    
    public ScalarOSValue(String... value) {
        // Routes through the collection constructor so varargs input is copied and pooled the same
        // way.
        this(Arrays.asList(value));
    }
    
    public String[] getValue() {
        // Returns a fresh copy each call, so callers cannot change the stored strings.
        return Arrays.copyOf(m_Value, m_Value.length);
    }

    @Override
    public String[] getValueAt(int index) {
        return getValue();
    }

    @Override
    public String formatAsString() {
        return OrderedSetUtils.toString(m_Value);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof ScalarOSValue))
            return false;

        ScalarOSValue other = (ScalarOSValue)obj;
        // Compares through StringUtils.arraysEqualIgnoreCase, so hashCode below must also be
        // independent of case to keep the equals and hashCode contract.
        return StringUtils.arraysEqualIgnoreCase(m_Value, other.m_Value);
    }
    
    @Override
    public int hashCode() {
        return HashUtils.hashIgnoreCase(m_Value);
    }
    
    @Override
    public ExpressionType getType() {
        return ExpressionType.ORDERED_SET;
    }
}

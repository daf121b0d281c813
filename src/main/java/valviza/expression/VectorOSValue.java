/*
 * Immutable vector whose elements are ordered sets of strings, one String[] each. Equality and
 * hashing compare each set ignoring case. formatAsString renders the sets through OrderedSetUtils,
 * and calculateAt wraps one set in a new ScalarOSValue.
 */
package valviza.expression;

import java.util.Arrays;
import java.util.List;

import javax.annotation.concurrent.Immutable;

import valviza.util.HashUtils;
import valviza.util.OrderedSetUtils;
import valviza.util.StringUtils;

@Immutable
public final class VectorOSValue extends VectorValueExpression<String[]> implements OSValue {

    private final String[][] m_Values;
    
    public VectorOSValue(String[][] values) {
        m_Values = Arrays.copyOf(values, values.length);
    }
    
    public VectorOSValue(List<ScalarOSValue> values) {
        m_Values = new String[values.size()][];
        int idx = 0;
        // getValue returns a copy, so each stored row is independent of its source scalar.
        for (ScalarValueExpression<?> value : values)
            m_Values[idx++] = ((ScalarOSValue)value).getValue();
    }
    
    @Override
    public String[] getValueAt(int index) {
        return m_Values[index];
    }

    /**
     * Overrides the base format, which would append String[] objects directly, so each set is
     * rendered through OrderedSetUtils. An empty vector yields "[  ]".
     */
    @Override
    public String formatAsString() {
        StringBuilder sb = new StringBuilder();
        
        sb.append("[ ");
        String sep = "";
        for (String[] osValue : m_Values) {
            sb.append(sep).append(OrderedSetUtils.toString(osValue));
            sep = ", ";
        }
        sb.append(" ]");
        
        return sb.toString();
    }
    
    @Override
    public int getSize() {
        return m_Values.length;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        VectorOSValue other = (VectorOSValue)obj;
        // The lengths are checked first, so the loop below can index both arrays up to n.
        if (m_Values.length != other.m_Values.length)
            return false;
        
        final int n = m_Values.length;
        for (int i = 0;i < n;++i)
            if (!StringUtils.arraysEqualIgnoreCase(this.m_Values[i], other.m_Values[i]))
                return false;
        
        return true;
    }
    
    @Override
    public int hashCode() {
        // 134219776 = 2^27 + 2^11
        int hash = 134219776;
        // Folds each set's case-insensitive hash in order, so the same sets in a different order
        // usually hash differently. An empty vector hashes to the seed.
        for (String[] osValue : m_Values)
            hash = 31 * hash + HashUtils.hashIgnoreCase(osValue);
        
        return hash;
    }
    
    @Override
    public ExpressionType getType() {
        return ExpressionType.ORDERED_SET;
    }

    @Override
    public ScalarOSValue calculateAt(int flatIndex) {
        // Builds a new scalar from the row, which copies and pools its strings again.
        return new ScalarOSValue(m_Values[flatIndex]);
    }
}

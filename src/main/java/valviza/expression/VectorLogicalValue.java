/*
 * Vector of booleans stored as a primitive array. Elements are read by index, and calculateAt maps
 * each one to the shared ScalarLogicalValue constants.
 */
package valviza.expression;

import java.util.Arrays;
import java.util.List;

public class VectorLogicalValue extends VectorValueExpression<Boolean> implements LogicalValue {

    private final boolean[] m_Values;
    
    public VectorLogicalValue(boolean... values) {
        // Copies the caller's array so later changes to it do not reach this vector.
        m_Values = Arrays.copyOf(values, values.length);
    }
    
    /**
     * Unboxes each scalar's getValue in list order. An empty list gives a size-0 vector.
     */
    public VectorLogicalValue(List<ScalarLogicalValue> values) {
        m_Values = new boolean[values.size()];
        int idx = 0;
        for (ScalarLogicalValue value : values)
            m_Values[idx++] = value.getValue();
    }

    @Override
    public Boolean getValueAt(int index) {
        // An index outside 0..size-1 throws ArrayIndexOutOfBoundsException.
        return m_Values[index];
    }

    @Override
    public int getSize() {
        return m_Values.length;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Exact class match, so vectors of other types are never equal even with equal contents.
        if (obj == null || getClass() != obj.getClass())
            return false;
        VectorLogicalValue other = (VectorLogicalValue)obj;
        return Arrays.equals(m_Values, other.m_Values);
    }
    
    @Override
    public int hashCode() {
        return Arrays.hashCode(m_Values);
    }
    
    @Override
    public ExpressionType getType() {
        return ExpressionType.LOGICAL;
    }

    @Override
    public ScalarLogicalValue calculateAt(int flatIndex) {
        // Reuses the TRUE and FALSE singletons instead of allocating a new scalar.
        return (m_Values[flatIndex] ? ScalarLogicalValue.TRUE : ScalarLogicalValue.FALSE);
    }
}

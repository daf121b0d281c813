/*
 * Immutable vector of ints stored as a primitive array. Values are read by index directly, and
 * calculateAt wraps one element in a new ScalarIntValue.
 */
package valviza.expression;

import java.util.Arrays;
import java.util.List;

import javax.annotation.concurrent.Immutable;

@Immutable
public final class VectorIntValue extends VectorValueExpression<Integer> implements IntValue {

    private final int[] m_Values;
    
    public VectorIntValue(int... values) {
        // Copies the caller's array so later changes to it do not reach this vector.
        m_Values = Arrays.copyOf(values, values.length);
    }
    
    /**
     * Reads each scalar's getValue into the primitive array in list order.
     */
    public VectorIntValue(List<ScalarIntValue> values) {
        m_Values = new int[values.size()];
        int idx = 0;
        for (ScalarIntValue value : values)
            m_Values[idx++] = value.getValue();
    }

    @Override
    public Integer getValueAt(int index) {
        // An index outside 0..size-1 throws ArrayIndexOutOfBoundsException.
        return m_Values[index];
    }
    
    @Override
    public double getNumericValueAt(int index) {
        // Reads the primitive directly, with no boxing to Integer.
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
        // Exact class match, so other vector types with equal contents are unequal.
        if (obj == null || getClass() != obj.getClass())
            return false;
        VectorIntValue other = (VectorIntValue)obj;
        return Arrays.equals(m_Values, other.m_Values);
    }
    
    @Override
    public int hashCode() {
        return Arrays.hashCode(m_Values);
    }
    
    @Override
    public ExpressionType getType() {
        return ExpressionType.INTEGER;
    }

    @Override
    public ScalarIntValue calculateAt(int flatIndex) {
        // Allocates a new scalar on every call.
        return new ScalarIntValue(m_Values[flatIndex]);
    }
}

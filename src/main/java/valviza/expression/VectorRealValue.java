/*
 * Vector of doubles stored as a primitive array. It offers boxed and primitive access by index,
 * and calculateAt wraps one element in a new ScalarRealValue.
 */
package valviza.expression;

import java.util.Arrays;
import java.util.List;

public class VectorRealValue extends VectorValueExpression<Double> implements RealValue {

    private final double[] m_Values;
    
    public VectorRealValue(double... values) {
        // Copies the caller's array so later changes to it do not reach this vector.
        m_Values = Arrays.copyOf(values, values.length);
    }
    
    public VectorRealValue(List<ScalarRealValue> values) {
        m_Values = new double[values.size()];
        int idx = 0;
        for (ScalarRealValue value : values)
            m_Values[idx++] = value.getValue();
    }

    @Override
    public Double getValueAt(int index) {
        return m_Values[index];
    }
    
    @Override
    public double getNumericValueAt(int index) {
        // Returns the primitive directly, avoiding the Double boxing done by getValueAt.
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
        if (obj == null || getClass() != obj.getClass())
            return false;
        VectorRealValue other = (VectorRealValue)obj;
        // Arrays.equals on doubles follows Double.equals, so NaN matches NaN and 0.0 differs from
        // -0.0, unlike the == test used by ScalarNumericValue.
        return Arrays.equals(m_Values, other.m_Values);
    }
    
    @Override
    public int hashCode() {
        return Arrays.hashCode(m_Values);
    }
    
    @Override
    public ExpressionType getType() {
        return ExpressionType.REAL;
    }
    
    @Override
    public ScalarRealValue calculateAt(int flatIndex) {
        // An index outside 0..size-1 throws ArrayIndexOutOfBoundsException, and each call
        // allocates a new scalar.
        return new ScalarRealValue(m_Values[flatIndex]);
    }
    
}

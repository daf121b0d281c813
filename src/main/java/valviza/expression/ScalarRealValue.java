/*
 * Immutable scalar wrapping one double, reported as the REAL type and formatted with
 * Double.toString.
 */
package valviza.expression;

import javax.annotation.concurrent.Immutable;

@Immutable
public class ScalarRealValue extends ScalarNumericValue<Double> implements RealValue {
    private final double m_Value;
    
    public ScalarRealValue(double value) {
        m_Value = value;
    }
    
    @Override
    public ExpressionType getType() {
        return ExpressionType.REAL;
    }

    @Override
    public String formatAsString() {
        return Double.toString(m_Value);
    }

    public Double getValue() {
        return m_Value;
    }

    /**
     * The index is ignored; the one stored value is returned for any index.
     */
    @Override
    public Double getValueAt(int index) {
        return m_Value;
    }

}

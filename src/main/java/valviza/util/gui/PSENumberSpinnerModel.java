package valviza.util.gui;

import javax.swing.SpinnerNumberModel;

/** The model underpinning a spinner that has an unspecified value, and one 
 * default value which when defined is useful when multiple objects are edited
 * on the same screen.
 */
public class PSENumberSpinnerModel extends SpinnerNumberModel
{
    /**
     * The value the spinner jumps to when the user steps from an unspecified value.
     */
    private final int m_DefaultValue;
    
    public PSENumberSpinnerModel(int defaultValue)
    {
        m_DefaultValue = defaultValue;
    }

    /**
     * Returns the current value
     *
     * @return the value of the <code>value</code> property, or
     * <code>null</code> if it is unspecified.
     * @see #setValue
     */
    @Override
    public Object getValue()
    {
      Integer value = (Integer)super.getValue();
      
      // Integer.MIN_VALUE is stored internally as the marker for "unspecified", because the
      // superclass value cannot be null.
      if (value.intValue() == Integer.MIN_VALUE)
        return null;
      else
          return value;
    }                   
    
    
    
    /**
     * Changes the current value of the model, typically this
     * value is displayed by a {@link javax.swing.JSpinner} editor. If the
     * <code>value</code> is not a <code>Integer</code> 
     * an <code>IllegalArgumentException</code> is thrown.
     * A <code>null</code> value makes the value unspecified.
     *
     * @param value the current <code>Integer</code> value 
     * of the model, or <code>null</code>
     * @throws IllegalArgumentException if <code>value</code> isn't a
     *    <code>Integer</code> or is <code>Integer.MIN_VALUE</code>.
     * @see #getValue
     * @see #getNextValue
     * @see #getPreviousValue
     * @see javax.swing.SpinnerModel#setValue
     */
    @Override
    public void setValue(Object value)
    {
        if (value != null && !(value instanceof Integer))
            throw new IllegalArgumentException();
        
        // Null is stored as the marker. A real Integer.MIN_VALUE is refused, so it can never be
        // mistaken for "unspecified".
        if (value == null)
            value = Integer.MIN_VALUE;
        else if (((Integer)value).intValue() == Integer.MIN_VALUE)
            throw new IllegalArgumentException();

        super.setValue(value);
    }
    

    
    /**
     * Returns the next number in the sequence, or <code>null</code> if value
     * is equal to maximum. If the value is unspecified, the value is set to
     * the default value and that is returned.
     *
     * @return <code>null</code> if the next value would be greater than
     *   <code>maximum</code>, otherwise value + stepSize
     * @see javax.swing.SpinnerModel#getNextValue
     */
    @Override
    public Object getNextValue()
    {
        Object value = getValue();
        
        if (value == null)
        {
            // Stepping from unspecified lands on the default rather than stepping past it.
            // Example: with default 5, the first click gives 5 and the next gives 6.
            setValue(m_DefaultValue);
            return getValue();
        }
        else
        {
            return super.getNextValue();
        }
    }

    /**
     * Returns the previous number in the sequence, or <code>null</code> 
     * if value is equal to minimum. If the value is unspecified, the value is
     * set to the default value and that is returned.
     *
     * @return <code>null</code> if the next value would be less than
     *     <code>minimum</code>, otherwise value - stepSize
     * @see javax.swing.SpinnerModel#getPreviousValue
     */
    @Override
    public Object getPreviousValue()
    {
        Object value = getValue();
        
        if (value == null)
        {
            setValue(m_DefaultValue);
            return getValue();
        }
        else
        {
            return super.getPreviousValue();
        }
    }
}

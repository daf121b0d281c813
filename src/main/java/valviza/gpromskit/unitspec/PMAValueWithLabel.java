/*
 * Pairs a display label with a scalar value built from a string; toString shows the label alone,
 * while equality and hashing use both label and value.
 */
package valviza.gpromskit.unitspec;

import com.google.common.base.Objects;

public class PMAValueWithLabel {
  private final ScalarPMAValue m_Value;
  private final String m_Label;
  
  public PMAValueWithLabel(String label, String value) {
    m_Value = new ScalarPMAValue(value);
    m_Label = label;
  }

  @Override
  public String toString() {
    return m_Label;
  }
  
  public ScalarPMAValue getValue() {
    return m_Value;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof PMAValueWithLabel))
      return false;
    PMAValueWithLabel other = (PMAValueWithLabel)obj;
    // Objects.equal accepts null on either side; entries with the same label but different values
    // are unequal.
    return Objects.equal(m_Label, other.m_Label) && Objects.equal(m_Value, other.m_Value);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(m_Label, m_Value);
  }
}

package valviza.gpromskit.views.variabletypes.variabletypeeditor;

import com.google.common.base.Preconditions;

import valviza.commonkit.models.metrology.UomChoice;

/**
 * Represents a Variable Type while it is being edited by the user within the
 * {@link VariableTypeEditorModel}.
 * 
 */
public class EditedVariableType {

  /**
   * Every string starts empty and the setters reject null, so the getters never return null.
   */
  private String m_Name = "";

  private UomChoice m_UomChoice = UomChoice.createNoUom();

  private boolean m_IsDelta = false;

  private String m_DefaultValue = "";

  private String m_LowerBound = "";

  private String m_UpperBound = "";

  /**
   * Creates a new instance.
   */
  public EditedVariableType() {
  }

  public String getName() {
    return m_Name;
  }

  public void setName(String name) {
    m_Name = Preconditions.checkNotNull(name);
  }

  public UomChoice getUomChoice() {
    return m_UomChoice;
  }

  public void setUomChoice(UomChoice uomChoice) {
    m_UomChoice = Preconditions.checkNotNull(uomChoice);
  }

  public boolean isDelta() {
    return m_IsDelta;
  }

  public void setDelta(boolean isDelta) {
    m_IsDelta = isDelta;
  }

  public String getDefaultValue() {
    return m_DefaultValue;
  }

  public void setDefaultValue(String defaultValue) {
    m_DefaultValue = Preconditions.checkNotNull(defaultValue);
  }

  public String getLowerBound() {
    return m_LowerBound;
  }

  public void setLowerBound(String lowerBound) {
    m_LowerBound = Preconditions.checkNotNull(lowerBound);
  }

  public String getUpperBound() {
    return m_UpperBound;
  }

  public void setUpperBound(String upperBound) {
    m_UpperBound = Preconditions.checkNotNull(upperBound);
  }

  /**
   * Creates and returns a trimmed copy of this instance where leading and
   * following spaces have been removed from all appropriate fields.
   * 
   * @return A copy of this instance where all fields have white space removed
   *         from the beginning and end of the value.
   */
  public EditedVariableType deriveTrimmed() {
    // This builds a fresh instance, so the original keeps its untrimmed values.
    EditedVariableType trimmed = new EditedVariableType();
    trimmed.setName(m_Name.trim());
    // The UOM choice is trimmed through its own trim method. The delta flag has nothing to trim
    // and is copied as is.
    trimmed.setUomChoice(m_UomChoice.trim());
    trimmed.setDelta(m_IsDelta);
    trimmed.setDefaultValue(m_DefaultValue.trim());
    trimmed.setLowerBound(m_LowerBound.trim());
    trimmed.setUpperBound(m_UpperBound.trim());

    return trimmed;
  }
}

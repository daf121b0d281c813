/*
 * Collects the fields of a PublicModelAttribute through chained setters; build() then copies them
 * into a fresh attribute. The id constructor also makes the id the default name and description,
 * while the no-argument one leaves every field null. Units text and a UomRef are mutually
 * exclusive, and build() enforces this. The numeric constraint is copied on each build, so
 * attributes built from one builder never share a constraint object.
 */
package valviza.gpromskit.unitspec;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;

import javax.annotation.Nullable;

import valviza.commonkit.models.metrology.UomChoice;
import valviza.gpromskit.unitspec.gen.NumericConstraint;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.gpromskit.unitspec.gen.UomRef;

public class PublicModelAttributeBuilder {
  private String m_Id;
  
  private NumericConstraint m_NumericConstraint;
  
  private String m_DefaultValue;
  
  private String m_Description;
  
  private String m_InitialisationProcedure;
  
  private String m_Name;
  
  private String m_Selector;
  
  private String m_Units;
  
  private UomRef m_UomRef;
  

  public PublicModelAttributeBuilder() {
  }
  
  /**
   * A null id throws NullPointerException and an empty one throws IllegalArgumentException; later
   * name() or description() calls replace the defaults set here.
   */
  public PublicModelAttributeBuilder(String id) {
    m_Id = Preconditions.checkNotNull(id);
    Preconditions.checkArgument(!id.isEmpty());
    m_Description = id;
    m_Name = id;
  }
  
  public PublicModelAttributeBuilder id(String id) {
    m_Id = id;
    return this;
  }
  
  public PublicModelAttributeBuilder numericConstraint(
      double min, double max) {
    m_NumericConstraint = newNumericConstraint(min, max);
    return this;
  }
  
  @VisibleForTesting
  static NumericConstraint newNumericConstraint(double min, double max) {
    // Equal bounds such as (2.0, 2.0) pass, while (3.0, 1.0) throws IllegalArgumentException; the
    // bounds are stored as Double.toString text, so 1 becomes "1.0".
    Preconditions.checkArgument(max >= min);
    NumericConstraint numericConstraint = new NumericConstraintImpl();
    numericConstraint.setMin(Double.toString(min));
    numericConstraint.setMax(Double.toString(max));
    return numericConstraint;
  }
  
  public PublicModelAttributeBuilder defaultValue(String defaultValue) {
    m_DefaultValue = defaultValue;
    return this;
  }
  
  public PublicModelAttributeBuilder description(String description) {
    m_Description = description;
    return this;
  }
  
  public PublicModelAttributeBuilder initialisationProcedure(
      String initialisationProcedure) {
    m_InitialisationProcedure = initialisationProcedure;
    return this;
  }
  
  public PublicModelAttributeBuilder name(String name) {
    m_Name = name;
    return this;
  }
  
  public PublicModelAttributeBuilder selector(String selector) {
    m_Selector = selector;
    return this;
  }
  
  public PublicModelAttributeBuilder units(String units) {
    m_Units = units;
    return this;
  }

  public PublicModelAttributeBuilder uomRef(@Nullable UomRef uomRef) {
    m_UomRef = uomRef;
    return this;
  }

  public PublicModelAttributeBuilder uomChoice(UomChoice uomChoice) {
    Preconditions.checkNotNull(uomChoice);
    // A plain-text choice stores its symbol as units, a UOM-name choice stores a new UomRef
    // carrying that name, and any other kind of choice throws; the other field is not cleared, so
    // mixing units() with a UOM-name choice makes build() fail.
    if (uomChoice.isPlainText()) {
      m_Units = uomChoice.getPlainTextUom().getSymbol();
    } else if (uomChoice.isUomName()) {
      UomRef uomRef = new UomRef();
      uomRef.setName(uomChoice.getUomName().asString());
      m_UomRef = uomRef;
    } else {
      throw new IllegalArgumentException();
    }
    return this;
  }

  public PublicModelAttribute build() {
    // Throws IllegalStateException when both units and a UomRef are set; either one alone, or
    // neither, is allowed.
    Preconditions.checkState(m_Units == null || m_UomRef == null);
    
    PublicModelAttribute pma = new PublicModelAttribute();
    pma.setID(m_Id);
    pma.setConstraint(copyNumericConstraint(m_NumericConstraint));
    pma.setDefaultValue(m_DefaultValue);
    pma.setDescription(m_Description);
    pma.setInitialisationProcedure(m_InitialisationProcedure);
    pma.setName(m_Name);
    pma.setSelector(m_Selector);
    pma.setUnits(m_Units);
    pma.setUomRef(m_UomRef);
    return pma;
  }

  /**
   * Copies the min and max strings into a new NumericConstraintImpl so later builds from the same
   * builder get separate objects; a null constraint stays null.
   */
  private static NumericConstraint copyNumericConstraint(NumericConstraint original) {
    if (original == null) {
      return null;
    }
    NumericConstraint numericConstraint = new NumericConstraintImpl();
    numericConstraint.setMin(original.getMin());
    numericConstraint.setMax(original.getMax());
    return numericConstraint;
  }
}

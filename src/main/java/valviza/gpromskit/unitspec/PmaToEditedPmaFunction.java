/*
 * Copies a PMA's id, unit choice, default value, bounds, selector and initialisation procedure
 * into a new EditedPma, as a Guava Function usable in collection transforms.
 */
package valviza.gpromskit.unitspec;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;

import valviza.gpromskit.unitspec.gen.ConstraintType;
import valviza.gpromskit.unitspec.gen.NumericConstraint;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;

/**
 * Used to transform a {@link PublicModelAttribute} instance to the internal
 * {@link EditedPma} representation. A missing default value or bound becomes
 * an empty string.
 */
public class PmaToEditedPmaFunction implements Function<PublicModelAttribute, EditedPma> {

  @Override
  public EditedPma apply(PublicModelAttribute pma) {
    Preconditions.checkNotNull(pma);
    EditedPma editedPma = new EditedPma();
    editedPma.setId(pma.getID());
    editedPma.setUomChoice(PublicModelAttributes.getUomChoice(pma));
    // A null default value becomes an empty string.
    editedPma.setDefaultValue(pma.getDefaultValue() == null ? "" : pma.getDefaultValue());
    // Bounds are read from a helper constraint whose min and max start empty.
    NumericConstraint numericConstraint = convertToNumericConstraint(pma.getConstraint());
    editedPma.setLowerBound(numericConstraint.getMin());
    editedPma.setUpperBound(numericConstraint.getMax());
    // Selector and initialisation procedure are passed on with no null substitution.
    editedPma.setSelector(pma.getSelector());
    editedPma.setInitialisationProcedure(pma.getInitialisationProcedure());
    return editedPma;
  }

  private static NumericConstraint convertToNumericConstraint(ConstraintType constraint) {
    NumericConstraint result = new NumericConstraintImpl();
    result.setMin("");
    result.setMax("");
    // instanceof is false for null, so a missing or non-numeric constraint keeps both bounds
    // empty; each bound is copied only when set, e.g. min 0 with no max gives bounds "0" and "".
    if (constraint instanceof NumericConstraint) {
      NumericConstraint numericConstraint = (NumericConstraint) constraint;
      if (numericConstraint.getMin() != null)
        result.setMin(numericConstraint.getMin());
      if (numericConstraint.getMax() != null)
        result.setMax(numericConstraint.getMax());
    }
    return result;
  }

}

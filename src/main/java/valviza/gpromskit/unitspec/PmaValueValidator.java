package valviza.gpromskit.unitspec;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.List;

import valviza.commonkit.models.metrology.CompatibilityWithReferenceUomChecker;
import valviza.commonkit.models.metrology.ProblemMessageUomFormatter;
import valviza.commonkit.models.metrology.ReferenceUomResolver;
import valviza.commonkit.models.metrology.SymbolOnlyUomFormatter;
import valviza.commonkit.models.metrology.UomChoice;
import valviza.commonkit.models.metrology.UomChoiceCompatibilityChecker;
import valviza.commonkit.models.metrology.UomFormatter;
import valviza.commonkit.models.metrology.exceptions.CannotConvertToReferenceUomException;
import valviza.commonkit.models.metrology.exceptions.ModelSymbolNotFoundException;
import valviza.commonkit.models.metrology.exceptions.VariableTypeNotFoundException;
import valviza.expression.ExpressionFactory;
import valviza.expression.ReferenceEvaluator;
import valviza.gpromskit.completion.GpromsModelQuery;
import valviza.gpromskit.models.VariableTypeEntity;
import valviza.gpromskit.unitspec.gen.ConstraintType;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.gpromskit.unitspec.umsbase.ConstraintConverter;
import valviza.gpromskit.unitspec.umsbase.DistributedData;
import valviza.gpromskit.unitspec.umsbase.PMAValue;
import valviza.gpromskit.util.PathUtilities;
import valviza.metrology.core.Metrology;
import valviza.metrology.core.UomName;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.ServiceLocator;
import valviza.util.SparseArrayElement;

/**
 * Provides method {@link #validate(PMAValue, PublicModelAttribute)} for
 * checking that a value entered in the form is valid, both in terms of the
 * given UOM and of the value itself.
 * <p>
 * The UOM is reported as a problem if it cannot be found in the metrology, or
 * if it cannot be converted to the reference UOM of the PMA. The value is
 * checked against the PMA's constraint (if any) and against the bounds of the
 * PMA's variable type (if any).
 */
public class PmaValueValidator {
  private final ExpressionFactory m_ExpressionFactory;
  
  private final ReferenceEvaluator m_ReferenceEvaluator;
  
  private final GpromsModelQuery m_ModelQuery;

  /**
   * Taken from the service locator when the validator is created, so Metrology must already be
   * registered by then.
   */
  private final Metrology m_Metrology = ServiceLocator.get(Metrology.class);
  
  private final ConstraintConverterFactory m_ConstraintConverterFactory;
  
  public PmaValueValidator(ExpressionFactory expressionFactory,
      ReferenceEvaluator referenceEvaluator,
      GpromsModelQuery modelQuery) {
    m_ExpressionFactory = Preconditions.checkNotNull(expressionFactory);
    m_ReferenceEvaluator = Preconditions.checkNotNull(referenceEvaluator);
    m_ModelQuery = Preconditions.checkNotNull(modelQuery);
    // The converter factory shares this validator's expression factory and metrology.
    m_ConstraintConverterFactory = new ConstraintConverterFactory(
        m_ExpressionFactory, m_Metrology);
  }
  
  /**
   * Validates one scalar value. When isOriginallyScalar is false the value is one element of a
   * distributed value, and a distributed constraint is skipped here because
   * validateDistributedPmaValue checks it once against the whole value. Non-distributed
   * constraints are still checked for each element.
   */
  private ImmutableList<Problem> validateScalarPmaValue(
      PMAValue pmaValue, PublicModelAttribute pma, boolean isOriginallyScalar) {
    // A distributed element whose text is blank ends up here and is reported as required against
    // its own indices.
    if (pmaValue == null || isEmptyScalar(pmaValue)) {
      return ImmutableList.of(createValueIsRequiredError());
    }
    
    ImmutableList.Builder<Problem> builder = ImmutableList.builder();
    
    ImmutableList<Problem> constraintProblems = ImmutableList.of();
    if (isOriginallyScalar || !isDistributedConstraint(pma.getConstraint())) {
      constraintProblems = validateConstraint(pmaValue, pma);
      builder.addAll(constraintProblems);
    }
    
    // Variable type bounds are checked only when the constraint reported nothing, so a value that
    // breaks its constraint is not reported twice. A skipped distributed constraint leaves this
    // list empty, so the bounds are still checked.
    if (constraintProblems.isEmpty()) {
      builder.addAll(validateAgainstVariableTypeBounds(pmaValue, pma));
    }
    
    // The conversion warning is added whatever the earlier checks found.
    builder.addAll(validateValueIsNotExpressionThatNeedsConversion(
        pmaValue, pma.getID()));
    
    return builder.build();
  }
  
  private static Problem createValueIsRequiredError() {
    return Problems.newError(UnitSpecProblemMessage.VALUE_IS_REQUIRED.message); 
  }

  private ImmutableList<Problem> validateAgainstVariableTypeBounds(
      PMAValue pmaValue, PublicModelAttribute pma) {
    VariableTypeEntity variableType =
        new PublicModelAttributeQuery(m_ModelQuery).getVariableType(pma.getID());
    if (variableType == null) {
      return ImmutableList.of(); // Nothing to validate against in this case 
    }
    AgainstVariableTypeBoundsValidator validator =
        new AgainstVariableTypeBoundsValidator(
            m_ExpressionFactory,
            m_ReferenceEvaluator,
            m_ConstraintConverterFactory,
            new SymbolOnlyUomFormatter(m_Metrology, false));
    return validator.validate(pmaValue, variableType);
  }

  private static boolean isEmptyScalar(PMAValue pmaValue) {
    // Callers test for null before calling.
    assert pmaValue != null;
    return pmaValue.isScalar() && pmaValue.getScalarValue().trim().isEmpty();
  }

  /**
   * Checks whether <code>pmaValue</code> satisfies the constraint (if any) of
   * <code>pma</code>, returning the problem reported by the constraint, if any.
   */
  public ImmutableList<Problem> validateConstraint(
      PMAValue pmaValue, PublicModelAttribute pma) {
    ConstraintType constraint = pma.getConstraint();
    if (constraint == null) {
      return ImmutableList.of();
    }
    ConstraintConverter converter =
        m_ConstraintConverterFactory.create(
            pmaValue, pma, resolveReferenceUom(pma.getID()), isDelta(pma.getID()));
    Problem problem = constraint.getProblem(pmaValue,
        m_ExpressionFactory, m_ReferenceEvaluator, converter);
    return problem == null ? ImmutableList.<Problem>of() : ImmutableList.of(problem);
  }

  private boolean isDelta(String pmaId) {
    PublicModelAttributeQuery pmaQuery = new PublicModelAttributeQuery(m_ModelQuery);
    VariableTypeEntity variableType = pmaQuery.getVariableType(pmaId);
    // A PMA with no variable type is treated as not delta.
    return variableType == null ? false : variableType.isDelta();
  }

  private ImmutableList<Problem> validateValueIsNotExpressionThatNeedsConversion(
      PMAValue pmaValue, String pmaId) {
    UomChoice referenceUom = resolveReferenceUom(pmaId);
    // Warns only when the value contains a path reference and its UOM is a different, existing and
    // compatible UOM. The message tells the user the expression is taken to be in the reference
    // UOM.
    if (areDifferentAndConversionIsPossible(pmaValue.getUom(), referenceUom)
        && pmaValue.containsPathReference(m_ExpressionFactory)) {
      UomFormatter uomFormatter = new ProblemMessageUomFormatter(m_Metrology);
      Problem warning = Problems.newWarning(
          String.format(UnitSpecProblemMessage.EXPRESSION_IS_CONSIDERED_TO_HAVE_REFERENCE_UOM.message,
              uomFormatter.resolveAndFormat(referenceUom)));
      return ImmutableList.of(warning);
    }
    
    return ImmutableList.of();
  }

  /**
   * Lookup failures become an unknown UOM rather than an exception, so validation of the value can
   * go on without a reference UOM.
   */
  private UomChoice resolveReferenceUom(String pmaId) {
    try {
      return createReferenceUomResolver().resolve(pmaId);
    } catch (ModelSymbolNotFoundException e) {
      return UomChoice.createUnknownUom();
    } catch (VariableTypeNotFoundException e) {
      return UomChoice.createUnknownUom();
    }
  }

  private boolean areDifferentAndConversionIsPossible(
      UomChoice uomChoice1, UomChoice uomChoice2) {
    // Equal UOMs need no conversion, and plain-text UOMs are never treated as convertible.
    if (uomChoice1.equals(uomChoice2)
        || eitherIsPlainText(uomChoice1, uomChoice2)) {
      return false;
    }
    UomChoiceCompatibilityChecker compatibilityChecker =
        new UomChoiceCompatibilityChecker(m_Metrology);
    return compatibilityChecker.areExistingAndCompatible(uomChoice1, uomChoice2);
  }

  private boolean eitherIsPlainText(UomChoice uomChoice1, UomChoice uomChoice2) {
    return uomChoice1.isPlainText() || uomChoice2.isPlainText();
  }

  private ReferenceUomResolver createReferenceUomResolver() {
    PublicModelAttributeQuery pmaQuery = new PublicModelAttributeQuery(m_ModelQuery);
    return new PmaReferenceUomResolver(pmaQuery);
  }
  
  /**
   * Checks a distributed value against <code>pma</code>.
   * <ul>
   * <li>If <code>pmaValue</code> is <code>null</code>, a "value is required"
   * problem is reported unless the PMA has non-zero dimensions</li>
   * <li>Otherwise a distributed constraint (if any) is checked against the
   * whole value, and each element is then validated as a scalar value, its
   * problems being reported against the element's indices</li>
   * </ul>
   */
  public ImmutableList<DistributedPmaProblem> validateDistributedPmaValue(
      PMAValue pmaValue, PublicModelAttribute pma) {
    if (pmaValue == null) { // Empty distributed value
      return hasNonZeroDimensions(pma)
          ? ImmutableList.<DistributedPmaProblem>of()
          : ImmutableList.of(
              new DistributedPmaProblem(createValueIsRequiredError()));
    } else {
      ImmutableList.Builder<DistributedPmaProblem> builder = ImmutableList.builder();
      // Problems from a distributed constraint carry no indices because they concern the whole
      // value.
      if (isDistributedConstraint(pma.getConstraint())) {
        for (Problem problem : validateConstraint(pmaValue, pma)) {
          builder.add(new DistributedPmaProblem(problem));
        }
      }
      DistributedData data = pmaValue.getDistributedValue();
      for (SparseArrayElement<String> element : data) {
        // Every element is validated with the UOM of the whole distributed value.
        ScalarPMAValue elementAsScalarPmaValue =
            new ScalarPMAValue(element.getValue(), pmaValue.getUom());
        List<Problem> scalarProblems = validateScalarPmaValue(
            elementAsScalarPmaValue, pma, false);
        for (Problem problem : scalarProblems) {
          builder.add(new DistributedPmaProblem(problem, element.getIndices()));
        }
      }
      return builder.build();
    }
  }

  private boolean isDistributedConstraint(ConstraintType constraint) {
    return constraint != null && constraint.isDistributed();
  }
  
  /**
   * Validates <code>pmaValue</code> against <code>pma</code>, returning any
   * problems found.
   * <ol>
   * <li>A <code>null</code> value is accepted if the PMA has non-zero
   * dimensions; otherwise a <code>null</code> or empty scalar value is reported
   * as required</li>
   * <li>Otherwise the value is checked by
   * {@link #validateValue(PMAValue, PublicModelAttribute)} and its UOM by
   * {@link #validateUom(UomChoice, String)}</li>
   * </ol>
   */
  public ImmutableList<Problem> validate(
      PMAValue pmaValue, PublicModelAttribute pma) {
    // This must come before the required check. A null value is accepted for a dimensioned PMA but
    // reported as required otherwise.
    if (pmaValue == null && hasNonZeroDimensions(pma)) {
      return ImmutableList.of();
    }
    if (pmaValue == null || isEmptyScalar(pmaValue)) {
      return ImmutableList.of(createValueIsRequiredError());
    }
    
    ImmutableList.Builder<Problem> problems = ImmutableList.builder();
    problems.addAll(validateValue(pmaValue, pma));
    // The UOM is checked even when the value has problems, and both lists are returned together.
    problems.addAll(validateUom(pmaValue.getUom(), pma.getID()));
    
    return problems.build();
  }

  /**
   * Validates the value of <code>pmaValue</code> against <code>pma</code>,
   * dispatching to the scalar or distributed validation as appropriate.
   * 
   * @param pmaValue the value to be validated; must not be <code>null</code>
   * 
   * @param pma the PMA corresponding to <code>pmaValue</code>; must not be
   * <code>null</code>
   */
  public ImmutableList<? extends Problem> validateValue(
      PMAValue pmaValue, PublicModelAttribute pma) {
    if (pmaValue.isScalar()) {
      return validateScalarPmaValue(pmaValue, pma, true);
    } else {
      return validateDistributedPmaValue(pmaValue, pma);
    }
  }

  /**
   * Validates <code>uom</code> for the PMA identified by <code>pmaId</code>:
   * the UOM must exist in the metrology and be convertible to the reference
   * UOM.
   * <p>
   * Only the UOM itself is validated, the {@link #validateValue(PMAValue, PublicModelAttribute)}
   * method is responsible for the validity of the value.</p>
   */
  public ImmutableList<Problem> validateUom(UomChoice uom, String pmaId) {
    // Only named UOMs are looked up in the metrology. Other kinds go straight to the
    // convertibility check.
    if (uom.isUomName()) {
      UomName uomName = uom.getUomName();
      if (!m_Metrology.contains(uomName)) {
        // A missing UOM is returned as the only problem, and the convertibility check is skipped.
        return ImmutableList.of(Problems.newError(
            String.format(UnitSpecProblemMessage.UOM_NOT_FOUND.message, uomName.asString())));
      }
    }
    
    return validateUomCanBeConvertedToReferenceUom(uom, pmaId);
  }

  private ImmutableList<Problem> validateUomCanBeConvertedToReferenceUom(UomChoice uom, String pmaId) {
    try {
      checkCompatibilityWithReferenceUom(pmaId, uom);
    } catch (CannotConvertToReferenceUomException e) {
      UomFormatter uomFormatter = new ProblemMessageUomFormatter(m_Metrology);
      return ImmutableList.of(
          createCannotConvertToReferenceUomProblem(
              e.getMessage(), uom, uomFormatter));
    }
    return ImmutableList.of();
  }

  private Problem createCannotConvertToReferenceUomProblem(String reason,
      UomChoice uomChoice, UomFormatter uomFormatter) {
    String formattedUom = uomFormatter.resolveAndFormat(uomChoice);
    String message = String.format(UnitSpecProblemMessage.UOM_CANNOT_BE_CONVERTED_TO_REFERENCE_UOM.message,
        formattedUom, reason); 
    return Problems.newWarning(message);
  }

  private void checkCompatibilityWithReferenceUom(String pmaId, UomChoice uomChoice)
      throws CannotConvertToReferenceUomException {
    ReferenceUomResolver referenceUomResolver =
        createReferenceUomResolver();
    CompatibilityWithReferenceUomChecker compatibilityChecker =
        new CompatibilityWithReferenceUomChecker(
            pmaId, uomChoice, referenceUomResolver, m_Metrology);
    compatibilityChecker.check();
  }
  
  @VisibleForTesting
  protected boolean hasNonZeroDimensions(PublicModelAttribute pma) {
    // A PMA counts as dimensioned only when the count is positive.
    return PathUtilities.getDimensionCountIfPossible(
        pma.getID(), m_ModelQuery) > 0;
  }
}

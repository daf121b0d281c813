/*
 * Validates one edited public model attribute (PMA) and reports the results as Problem errors and
 * warnings. It checks the selected unit of measure, the plain-text unit symbol, the default value
 * and the lower and upper bounds. The constructor parses the default and bound strings into
 * expressions once and evaluates them without references to build a BoundsValidator. When a
 * variable type exists and the selected unit passes its checks, it also builds a validator for the
 * variable type's bounds, converted into the PMA's unit. The public validate methods do not depend
 * on each other, and validateAll joins their results in a fixed order.
 */
package valviza.gpromskit.unitspec;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import javax.annotation.Nullable;

import valviza.commonkit.models.metrology.CompatibilityWithReferenceUomChecker;
import valviza.commonkit.models.metrology.ProblemMessageUomFormatter;
import valviza.commonkit.models.metrology.ReferenceUomResolver;
import valviza.commonkit.models.metrology.UomChoice;
import valviza.commonkit.models.metrology.UomFormatter;
import valviza.commonkit.models.metrology.exceptions.CannotConvertToReferenceUomException;
import valviza.commonkit.models.metrology.exceptions.PlainTextUomContainsQuotesException;
import valviza.commonkit.models.metrology.exceptions.PlainTextUomIsEmptyException;
import valviza.expression.CalculationException;
import valviza.expression.Expression;
import valviza.expression.ExpressionFactory;
import valviza.expression.Expressions;
import valviza.expression.NullReferenceEvaluator;
import valviza.gpromskit.models.VariableTypeEntity;
import valviza.gpromskit.unitspec.gen.NumericConstraint;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.gpromskit.unitspec.umsbase.ConstraintConverter;
import valviza.metrology.core.Metrology;
import valviza.metrology.core.UomName;
import valviza.util.BoundsValidator;
import valviza.util.Problem;
import valviza.util.Problems;

/**
 * All fields are final and set in the constructor, so the checks see the PMA as it was when the
 * validator was built; a later edit needs a new instance.
 */
public class PmaValidator {

    /**
     * Edytowana PMA
     */
    private final EditedPma m_EditedPma;

    /**
     * Resolver jednostki referencyjnej
     */
    private final ReferenceUomResolver m_ReferenceUomResolver;

    /**
     * Obiekt metrologiczny modelu
     */
    private final Metrology m_Metrology;

    /**
     * Typ zmiennej, do którego 'należy' PMA
     */
    @Nullable
    private final VariableTypeEntity m_VariableType;

    //==================================================================
    // Zbiór po prostu wyliczonych na początku obiektów
    //==================================================================

    @Nullable
    private final Expression m_DefaultValueExpression;

    /**
     * Null when the factory returns no expression; canBeEvaluated and evaluateIfPossibleElseEmpty
     * treat null as not evaluable.
     */
    @Nullable
    private final Expression m_LowerBoundExpression;

    @Nullable
    private final Expression m_UpperBoundExpression;

    /**
     * Built from evaluated strings, where the empty string stands for a bound or default that is
     * missing or could not be calculated.
     */
    private final BoundsValidator m_PmaBoundsValidator;

    /**
     * Null when there is no variable type, or when validateSelectedUom reports a problem at
     * construction time; then no variable-type bound check is made.
     */
    @Nullable
    private final NumericConstraintValidator m_VariableTypeBoundsValidator;

    /**
     * Gets the variable type from the query by the PMA id; it may be null, and the constructor
     * accepts that.
     */
    public static PmaValidator create(PublicModelAttribute pma,
                                      PublicModelAttributeQuery pmaQuery,
                                      ExpressionFactory expressionFactory,
                                      Metrology metrology) {
        // All later checks read this derived EditedPma, not the PublicModelAttribute passed in.
        EditedPma editedPma = new PmaToEditedPmaFunction().apply(pma).deriveTrimmed();
        ReferenceUomResolver referenceUomResolver = new PmaReferenceUomResolver(pmaQuery);
        VariableTypeEntity variableType = pmaQuery.getVariableType(pma.getID());
        return new PmaValidator(editedPma, referenceUomResolver, metrology, variableType, expressionFactory);
    }

    public PmaValidator(EditedPma editedPma,
                        ReferenceUomResolver referenceUomResolver,
                        Metrology metrology,
                        @Nullable VariableTypeEntity variableType,
                        ExpressionFactory expressionFactory) {
        m_EditedPma = Preconditions.checkNotNull(editedPma);
        m_ReferenceUomResolver = Preconditions.checkNotNull(referenceUomResolver);
        m_Metrology = Preconditions.checkNotNull(metrology);
        m_VariableType = variableType;
        // The order matters: the three expressions must be parsed before createPmaBoundsValidator
        // reads them. createVariableTypeBoundsValidator calls validateSelectedUom, which needs the
        // PMA, the resolver and the metrology fields already assigned.
        m_DefaultValueExpression = expressionFactory.parseExpression(m_EditedPma.getDefaultValue());
        m_LowerBoundExpression = expressionFactory.parseExpression(getPmaLowerBound());
        m_UpperBoundExpression = expressionFactory.parseExpression(getPmaUpperBound());
        m_PmaBoundsValidator = createPmaBoundsValidator();
        m_VariableTypeBoundsValidator = createVariableTypeBoundsValidator(expressionFactory);
    }

//------------------------------------------------------------------------------------------------------------------------------------------
// Konstruktor pomocniczy
//------------------------------------------------------------------------------------------------------------------------------------------

    private String getPmaLowerBound() {
        return m_EditedPma.getLowerBound();
    }

    private String getPmaUpperBound() {
        return m_EditedPma.getUpperBound();
    }

    private BoundsValidator createPmaBoundsValidator() {
        String lowerBound = evaluateIfPossibleElseEmpty(m_LowerBoundExpression);
        String upperBound = evaluateIfPossibleElseEmpty(m_UpperBoundExpression);
        String defaultValue = evaluateIfPossibleElseEmpty(m_DefaultValueExpression);
        return new BoundsValidator(lowerBound, upperBound, defaultValue, true);
    }

    /**
     * Returns "" for a null expression and also when calculation throws, so the BoundsValidator
     * gets the same value for an absent bound as for one it could not compute.
     */
    private String evaluateIfPossibleElseEmpty(@Nullable Expression expression) {
        if (expression == null)
            return "";
        try {
            // References are resolved through NullReferenceEvaluator.INSTANCE, so the result does
            // not depend on any other model values.
            return expression.calculate(NullReferenceEvaluator.INSTANCE).formatAsString();
        } catch (CalculationException e) {
            return "";
        }
    }

    @Nullable
    private NumericConstraintValidator createVariableTypeBoundsValidator(ExpressionFactory expressionFactory) {
        // The bounds are only used when the PMA's unit is usable, because the converter below
        // converts between the variable type's unit and the PMA's unit.
        if (!isValidationAgainstVariableTypePossible())
            return null;

        // The numeric bounds become strings for NumericConstraintImpl; for example, 0 and 100 give
        // "0.0" and "100.0".
        String vtLowerBound = Double.toString(m_VariableType.getLowerBound());
        String vtUpperBound = Double.toString(m_VariableType.getUpperBound());

        // Converts constraint values from the variable type's unit choice to the PMA's unit
        // choice, with the variable type's delta flag passed along.
        ConstraintConverter converter = new ConstraintConverterFactory(expressionFactory, m_Metrology)
                .create(m_VariableType.getUomChoice(), m_EditedPma.getUomChoice(), m_VariableType.isDelta());

        NumericConstraint constraint = new NumericConstraintImpl(vtLowerBound, vtUpperBound);

        return new NumericConstraintValidator(constraint, expressionFactory, NullReferenceEvaluator.INSTANCE, converter);
    }

    private boolean isValidationAgainstVariableTypePossible() {
        // For a PMA with a selector or initialisation procedure, validateSelectedUom returns an
        // empty list, so the variable-type validator is still built in that case.
        return m_VariableType != null && validateSelectedUom().isEmpty();
    }

//------------------------------------------------------------------------------------------------------------------------------------------
// Pobieranie wyników
//------------------------------------------------------------------------------------------------------------------------------------------

    public ImmutableList<Problem> validateAll() {
        // Problems appear in this order: selected unit, plain-text unit, default value, lower
        // bound, upper bound.
        ImmutableList.Builder<Problem> builder = new ImmutableList.Builder<Problem>();
        builder.addAll(validateSelectedUom());
        builder.addAll(validatePlainTextUom());
        builder.addAll(validateDefaultValue());
        builder.addAll(validateLowerBound());
        builder.addAll(validateUpperBound());
        return builder.build();
    }

    public ImmutableList<Problem> validateSelectedUom() {
        // When a selector or initialisation procedure is set, the unit of measure is not checked.
        if (isSelectorOrIp())
            return ImmutableList.of();

        ImmutableList<Problem> problems = validateUomExists();

        // The conversion check runs only when the unit exists, so this returns at most one
        // problem.
        return problems.isEmpty() ? validateUomCanBeConvertedToReferenceUom() : problems;
    }

    private boolean isSelectorOrIp() {
        return m_EditedPma.getSelector() != null || m_EditedPma.getInitialisationProcedure() != null;
    }

    private ImmutableList<Problem> validateUomExists() {
        UomChoice uomChoice = m_EditedPma.getUomChoice();
        // Only a named unit is looked up in the metrology; a plain-text unit choice always passes
        // here.
        if (uomChoice.isUomName()) {
            UomName uomName = uomChoice.getUomName();
            if (!m_Metrology.contains(uomName)) {
                return ImmutableList.of(Problems
                        .newError(String.format(PmaProblemMessage.UOM_NOT_FOUND.message, uomName.asString())));
            }
        }
        return ImmutableList.of();
    }

    private ImmutableList<Problem> validateUomCanBeConvertedToReferenceUom() {
        try {
            checkCompatibilityWithReferenceUom();
        } catch (CannotConvertToReferenceUomException e) {
            UomFormatter uomFormatter = new ProblemMessageUomFormatter(m_Metrology);
            return ImmutableList
                    .of(createCannotConvertUomToReferenceUomProblem(e.getMessage(), uomFormatter));
        }
        return ImmutableList.of();
    }

    private void checkCompatibilityWithReferenceUom() throws CannotConvertToReferenceUomException {
        CompatibilityWithReferenceUomChecker compatibilityChecker = new CompatibilityWithReferenceUomChecker(
                m_EditedPma.getId(), m_EditedPma.getUomChoice(), m_ReferenceUomResolver,
                m_Metrology);
        compatibilityChecker.check();
    }

    private Problem createCannotConvertUomToReferenceUomProblem(String reason, UomFormatter uomFormatter) {
        String formattedUom = uomFormatter.resolveAndFormat(m_EditedPma.getUomChoice());
        String message = String.format(PmaProblemMessage.UOM_CANNOT_BE_CONVERTED_TO_REFERENCE_UOM.message,
                formattedUom, reason);
        return Problems.newWarning(message);
    }

    public ImmutableList<Problem> validatePlainTextUom() {
        if (isSelectorOrIp())
            return ImmutableList.of();

        return validatePlainTextUomSymbol();
    }

    private ImmutableList<Problem> validatePlainTextUomSymbol() {
        UomChoice uomChoice = m_EditedPma.getUomChoice();
        // Only plain-text unit choices are checked. An empty symbol and a symbol containing quotes
        // each give their own error.
        if (uomChoice.isPlainText()) {
            try {
                uomChoice.getPlainTextUom().validate();
            } catch (PlainTextUomIsEmptyException e) {
                return ImmutableList.of(Problems.newError(PmaProblemMessage.PLAIN_TEXT_UOM_REQUIRED.message));
            } catch (PlainTextUomContainsQuotesException e) {
                return ImmutableList.of(Problems.newError(PmaProblemMessage.PLAIN_TEXT_UOM_INCLUDES_QUOTES.message));
            }
        }
        return ImmutableList.of();
    }

    /**
     * The default value is checked only when it is non-empty and expected to be numeric, and only
     * when it has no path references. Expressions with references cannot be evaluated here, so
     * they are skipped, not reported. The emptiness test does not trim, unlike the bound tests.
     */
    public ImmutableList<Problem> validateDefaultValue() {
        if (!isSelectorOrIp()
                && !m_EditedPma.getDefaultValue().isEmpty()
                && shouldDefaultValueBeNumeric()
                && !containsPaths(m_DefaultValueExpression)) {

            // A null parsed expression also ends here and is reported as invalid.
            if (!canBeEvaluated(m_DefaultValueExpression))
                return ImmutableList.of(Problems.newError(PmaProblemMessage.DEFAULT_VALUE_INVALID.message));

            return validateDefaultValueAgainstBounds();
        }
        return ImmutableList.of();
    }

    private boolean shouldDefaultValueBeNumeric() {
        // A number is expected once any PMA bound or a variable type exists. For example, a PMA
        // with no bounds and no variable type accepts any default text.
        return hasPmaLowerBound() || hasPmaUpperBound() || m_VariableType != null;
    }

    private boolean hasPmaLowerBound() {
        return !getPmaLowerBound().trim().isEmpty();
    }

    private boolean hasPmaUpperBound() {
        return !getPmaUpperBound().trim().isEmpty();
    }

    private static boolean containsPaths(@Nullable Expression expression) {
        return expression != null && Expressions.containsReference(expression);
    }

    private static boolean canBeEvaluated(@Nullable Expression expression) {
        if (expression == null)
            return false;
        // The assert holds only because every caller first rules out references with
        // containsPaths.
        assert !Expressions.containsReference(expression);
        try {
            expression.calculate(NullReferenceEvaluator.INSTANCE);
            return true;
        } catch (CalculationException e) {
            return false;
        }
    }

    private ImmutableList<Problem> validateDefaultValueAgainstBounds() {
        // The PMA's own bounds are checked first and give an error. The variable type's bounds are
        // checked only when the value lies within them, so at most one problem is returned.
        if (!m_PmaBoundsValidator.isValueToCheckWithinBoundsEvenIfThereIsOnlyOneBound())
            return ImmutableList.of(Problems.newError(PmaProblemMessage.DEFAULT_VALUE_OUT_OF_BOUNDS.message));

        // The raw default string is passed, not the evaluated value, so the
        // NumericConstraintValidator evaluates it again with its own converter.
        Problem problem = validateAgainstVariableTypeBounds(m_EditedPma.getDefaultValue());
        if (problem != null)
            return ImmutableList.of(createProblemForDefaultValueOutOfVtBounds(problem));

        return ImmutableList.of();
    }

    @Nullable
    private Problem validateAgainstVariableTypeBounds(String value) {
        // With no variable-type validator, null means "no problem", so the callers add nothing.
        if (m_VariableTypeBoundsValidator == null)
            return null;
        return m_VariableTypeBoundsValidator.validate(value);
    }

    private Problem createProblemForDefaultValueOutOfVtBounds(Problem problem) {
        return createOutOfVariableTypeBoundsProblem(PmaProblemMessage.DEFAULT_VALUE_OUT_OF_VARIABLE_TYPE_BOUNDS, problem);
    }

    private Problem createOutOfVariableTypeBoundsProblem(PmaProblemMessage message, Problem problem) {
        // Only an OutOfBoundsProblem gives the structured message with the variable type name and
        // its min and max. m_VariableType is non-null here, because a problem only comes from a
        // validator that is built when a variable type exists. Other problems keep their message
        // but become warnings.
        if (problem instanceof OutOfBoundsProblem) {
            OutOfBoundsProblemInfo info = ((OutOfBoundsProblem) problem).getInfo();
            return Problems.newWarning(String.format(message.message, m_VariableType.getName(), info.getMin(), info.getMax()));
        }
        return Problems.newWarning(problem.getMessage());
    }

    /**
     * The lower bound is checked only for being evaluable and against the variable type. The check
     * that the two bounds are in order is done once, in validateUpperBound.
     */
    public ImmutableList<Problem> validateLowerBound() {
        if (!isSelectorOrIp()
                && hasPmaLowerBound()
                && !containsPaths(m_LowerBoundExpression)) {

            if (!canBeEvaluated(m_LowerBoundExpression))
                return ImmutableList.of(Problems.newError(PmaProblemMessage.LOWER_BOUND_INVALID.message));

            Problem problem = validateAgainstVariableTypeBounds(m_EditedPma.getLowerBound());
            if (problem != null)
                return ImmutableList.of(createProblemForLowerBoundOutOfVtBounds(problem));

            return ImmutableList.of();
        }
        return ImmutableList.of();
    }

    private Problem createProblemForLowerBoundOutOfVtBounds(Problem problem) {
        return createOutOfVariableTypeBoundsProblem(PmaProblemMessage.LOWER_BOUND_OUT_OF_VARIABLE_TYPE_BOUNDS, problem);
    }

    public ImmutableList<Problem> validateUpperBound() {
        if (!isSelectorOrIp()
                && hasPmaUpperBound()
                && !containsPaths(m_UpperBoundExpression)) {

            // An upper bound that cannot be evaluated is reported as invalid before the two bounds
            // are compared.
            if (!canBeEvaluated(m_UpperBoundExpression))
                return ImmutableList.of(Problems.newError(PmaProblemMessage.UPPER_BOUND_INVALID.message));

            return validateUpperBoundAgainstBounds();
        }
        return ImmutableList.of();
    }

    private ImmutableList<Problem> validateUpperBoundAgainstBounds() {
        // An upper bound below the lower bound is an error, and the variable-type check is then
        // skipped. For example, a lower bound of 10 and an upper bound of 5 stop here.
        if (!m_PmaBoundsValidator.isUpperBoundValidAgainstLowerBound())
            return ImmutableList.of(Problems.newError(PmaProblemMessage.UPPER_BOUND_MUST_BE_GREATER_THAN_OR_EQUAL_TO_LOWER_BOUND.message));

        Problem problem = validateAgainstVariableTypeBounds(m_EditedPma.getUpperBound());
        if (problem != null) {
            return ImmutableList.of(createProblemForUpperBoundOutOfVtBounds(problem));
        }

        return ImmutableList.of();
    }

    private Problem createProblemForUpperBoundOutOfVtBounds(Problem problem) {
        return createOutOfVariableTypeBoundsProblem(PmaProblemMessage.UPPER_BOUND_OUT_OF_VARIABLE_TYPE_BOUNDS, problem);
    }

}

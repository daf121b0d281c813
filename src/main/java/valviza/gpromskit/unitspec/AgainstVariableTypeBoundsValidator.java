/*
 * Checks a parameter value's scalar against the lower and upper bounds of a variable type and
 * reports any violation as a warning. validate builds a numeric constraint from the type's bounds
 * and picks a unit converter. It then runs a NumericConstraintValidator on the scalar and, if that
 * yields a problem, rewrites it as a warning. Out-of-bounds problems get a message built from the
 * expression, type name, limits and a unit symbol. The unit symbol comes from the value's unit, or
 * from the type's unit when the value is a path reference.
 */
package valviza.gpromskit.unitspec;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import valviza.commonkit.models.metrology.UomChoice;
import valviza.commonkit.models.metrology.UomFormatter;
import valviza.expression.ExpressionFactory;
import valviza.expression.ReferenceEvaluator;
import valviza.gpromskit.models.VariableTypeEntity;
import valviza.gpromskit.unitspec.gen.NumericConstraint;
import valviza.gpromskit.unitspec.umsbase.ConstraintConverter;
import valviza.gpromskit.unitspec.umsbase.PMAValue;
import valviza.util.Problem;
import valviza.util.Problems;

class AgainstVariableTypeBoundsValidator {

    private final ExpressionFactory m_ExpressionFactory;
    private final ReferenceEvaluator m_ReferenceEvaluator;
    private final ConstraintConverterFactory m_ConstraintConverterFactory;
    private final UomFormatter m_UomFormatter;

    public AgainstVariableTypeBoundsValidator(
            ExpressionFactory expressionFactory,
            ReferenceEvaluator referenceEvaluator,
            ConstraintConverterFactory constraintConverterFactory,
            UomFormatter uomFormatter) {

        // Each collaborator is checked here so that a null fails at construction rather than
        // during validation.
        m_ExpressionFactory = Preconditions.checkNotNull(expressionFactory);
        m_ReferenceEvaluator = Preconditions.checkNotNull(referenceEvaluator);
        m_ConstraintConverterFactory = Preconditions.checkNotNull(constraintConverterFactory);
        m_UomFormatter = Preconditions.checkNotNull(uomFormatter);
    }

    public ImmutableList<Problem> validate(PMAValue pmaValue, VariableTypeEntity variableType) {

        // The converter is chosen per call because it depends on both the value's unit and the
        // variable type's unit.
        NumericConstraint constraint = createConstraintFromVariableType(variableType);
        ConstraintConverter converter = determineConstraintConverter(pmaValue, variableType);

        NumericConstraintValidator validator =
                new NumericConstraintValidator(constraint, m_ExpressionFactory, m_ReferenceEvaluator, converter);

        Problem problem = validator.validate(pmaValue.getScalarValue());

        // The result holds at most one problem: empty when the value is within bounds, otherwise
        // one warning.
        if (problem == null)
            return ImmutableList.of();

        return ImmutableList.of(createProblem(pmaValue, variableType, problem));
    }

    /**
     * Creates a {@link NumericConstraintImpl} from the VariableTypeEntity passed in.
     */
    private static NumericConstraint createConstraintFromVariableType(VariableTypeEntity variableType) {

        // The numeric bounds are turned into text because the constraint takes string limits; for
        // example 273.15 becomes "273.15" and 1e10 becomes "1.0E10".
        String vtLowerBound = Double.toString(variableType.getLowerBound());
        String vtUpperBound = Double.toString(variableType.getUpperBound());

        return new NumericConstraintImpl(vtLowerBound, vtUpperBound);
    }

    /**
     * Determines the {@link valviza.gpromskit.unitspec.umsbase.ConstraintConverter} required
     * to convert between the UOM of the VariableType and the UOM of the value.
     */
    private ConstraintConverter determineConstraintConverter(PMAValue pmaValue, VariableTypeEntity variableType) {

        // Path references are not converted, so the bounds are compared in the variable type's own
        // unit.
        if (pmaValue.containsPathReference(m_ExpressionFactory)) {
            // When a PathReference is supplied as the value, there is no need to convert.
            return new IdentityConstraintConverter();
        }

        // Converts from the variable type's unit to the value's unit; the delta flag is passed so
        // temperature differences can be treated apart from absolute values.
        return m_ConstraintConverterFactory.create(variableType.getUomChoice(), pmaValue.getUom(), variableType.isDelta());
    }

    /**
     * Converts a Problem to a Warning Problem unless it is an OutOfBounds Problem, for which
     * various details are used to construct the warning's message.
     */
    private Problem createProblem(PMAValue pmaValue, VariableTypeEntity variableType, Problem problem) {

        // Only out-of-bounds problems get the detailed message; any other problem keeps its own
        // text but is still turned into a warning.
        if (problem instanceof OutOfBoundsProblem) {

            OutOfBoundsProblemInfo info = ((OutOfBoundsProblem) problem).getInfo();
            String uomSymbol = determineUomSymbolForProblem(pmaValue, variableType.getUomChoice());
            String description = String.format(
                    UnitSpecProblemMessage.VALUE_IS_OUT_OF_VARIABLE_TYPE_BOUNDS.message,
                    info.getExpression(),
                    variableType.getName(),
                    info.getMin(), info.getMax(),
                    uomSymbol);

            return Problems.newWarning(description);
        }

        return Problems.newWarning(problem.getMessage());
    }

    private String determineUomSymbolForProblem(PMAValue pmaValue, UomChoice refUom) {

        // Defaults to the unit the value was entered in, which matches the converted bounds.
        String uomSymbol = m_UomFormatter.resolveAndFormat(pmaValue.getUom());

        if (pmaValue.containsPathReference(m_ExpressionFactory)) {
            // With a path reference nothing was converted, so the limits are in the variable
            // type's unit and that symbol must be shown.
            uomSymbol = m_UomFormatter.resolveAndFormat(refUom);
        }

        // A non-empty symbol gets a leading space so it reads apart from the number before it: "K"
        // becomes " K", while an empty symbol stays empty and adds nothing.
        return uomSymbol.isEmpty() ? uomSymbol : " " + uomSymbol;
    }

}

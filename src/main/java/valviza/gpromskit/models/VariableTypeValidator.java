/*
 * Checks a variable type's name, unit, default value and bounds, as entered in string form, and
 * returns the problems found. The data is held in an immutable VariableTypeData. The three numeric
 * strings also feed a single BoundsValidator built in the constructor, which every numeric check
 * shares. Each validateX method stops at its first failure and returns at most one error, so
 * validateAll, which concatenates them in the order name, unit, default, lower, upper, yields
 * between zero and five problems.
 */
package valviza.gpromskit.models;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableList;

import javax.annotation.concurrent.Immutable;

import valviza.commonkit.models.GrainDuplicateNameDetector;
import valviza.commonkit.models.Group;
import valviza.commonkit.models.UnreservedAsciiIdentifierNameValidator;
import valviza.commonkit.models.metrology.UomChoice;
import valviza.commonkit.models.metrology.exceptions.PlainTextUomContainsQuotesException;
import valviza.commonkit.models.metrology.exceptions.PlainTextUomIsEmptyException;
import valviza.metrology.core.Metrology;
import valviza.metrology.core.exceptions.UomNotFoundException;
import valviza.util.BoundsValidator;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.ServiceLocator;

public class VariableTypeValidator {
    
    @Immutable
    public static class VariableTypeData {
        
        /**
         * Name and the three numeric fields must be non-null, but they may be empty; an empty
         * value is reported as a REQUIRED problem. uomChoice may be null.
         */
        public final String name;
        public final UomChoice uomChoice;
        public final String defaultValue;
        public final String lowerBound;
        public final String upperBound;
        
        public VariableTypeData(
            String name,
            UomChoice uomChoice,
            String defaultValue,
            String lowerBound,
            String upperBound) {
            this.name = checkNotNull(name);
            this.uomChoice = uomChoice;
            this.defaultValue = checkNotNull(defaultValue);
            this.lowerBound = checkNotNull(lowerBound);
            this.upperBound = checkNotNull(upperBound);
        }
    }
    
    private final Group m_VariableTypesGroup;
    private final VariableTypeData m_VariableTypeData;
    /**
     * Passed with the candidate name to the duplicate detector for the group.
     */
    private final String m_CurrentName;
    private final BoundsValidator m_BoundsValidator;

    public VariableTypeValidator(
        Group variableTypesGroup,
        VariableTypeData variableTypeData,
        String currentName) {
        m_VariableTypesGroup = checkNotNull(variableTypesGroup);
        m_VariableTypeData = checkNotNull(variableTypeData);
        m_CurrentName = checkNotNull(currentName);
        // Built once from the raw strings, so the default-value and bound checks all judge the
        // same parsed values.
        m_BoundsValidator = new BoundsValidator(
            m_VariableTypeData.lowerBound,
            m_VariableTypeData.upperBound,
            m_VariableTypeData.defaultValue,
            false);
    }
    
    public ImmutableList<Problem> validateAll() {
        ImmutableList.Builder<Problem> builder =
            new ImmutableList.Builder<>();
        builder.addAll(validateName());
        builder.addAll(validateUom());
        builder.addAll(validateDefaultValue());
        builder.addAll(validateLowerBound());
        builder.addAll(validateUpperBound());
        return builder.build();
    }

    public ImmutableList<Problem> validateName() {
        // Checks run from cheapest to most costly, so an empty name reports NAME_REQUIRED and
        // never reaches the identifier or duplicate checks.
        if (m_VariableTypeData.name.isEmpty()) {
            return ImmutableList.of(Problems.newError(
                VariableTypeProblemMessage.NAME_REQUIRED.message));
        }
        if (!isValidName(m_VariableTypeData.name)) {
            return ImmutableList.of(Problems.newError(
                VariableTypeProblemMessage.NAME_INVALID.message));
        }
        if (isDuplicateName(m_CurrentName, m_VariableTypeData.name)) {
            return ImmutableList.of(Problems.newError(
                VariableTypeProblemMessage.NAME_DUPLICATE.message));
        }
        return ImmutableList.of();
    }
    
    private static boolean isValidName(String name) {
        final UnreservedAsciiIdentifierNameValidator 
            nameValidator = new UnreservedAsciiIdentifierNameValidator("");
        return nameValidator.isValidName(name);
    }
    
    private boolean isDuplicateName(String currentName, String nameToValidate) {
        final GrainDuplicateNameDetector duplicateNameDetector =
            new GrainDuplicateNameDetector(m_VariableTypesGroup, currentName, nameToValidate);
        return duplicateNameDetector.isDuplicate();
    }
    
    public ImmutableList<Problem> validateUom() {
        // A missing UomChoice is reported with the same message as an empty plain-text unit.
        if (m_VariableTypeData.uomChoice == null) {
            return ImmutableList.of(Problems.newError(
                VariableTypeProblemMessage.PLAIN_TEXT_UOM_REQUIRED.message));
        }
        try {
            // Validates the unit against the Metrology service from the ServiceLocator, and each
            // exception it throws maps to a message.
            m_VariableTypeData.uomChoice.validate(ServiceLocator.get(Metrology.class));
        } catch (PlainTextUomIsEmptyException e) {
            return ImmutableList.of(Problems.newError(
                VariableTypeProblemMessage.PLAIN_TEXT_UOM_REQUIRED.message));
        } catch (PlainTextUomContainsQuotesException e) {
            return ImmutableList.of(Problems.newError(
                VariableTypeProblemMessage.PLAIN_TEXT_UOM_INCLUDES_QUOTES.message));
        } catch (UomNotFoundException e) {
            // Puts the unit name from the exception into the %s of UOM_NOT_FOUND.
            return ImmutableList.of(Problems.newError(String.format(
                VariableTypeProblemMessage.UOM_NOT_FOUND.message, e.getUomName())));
        }
        return ImmutableList.of();
    }
    
    /**
     * The emptiness test comes before parsing, so "" gives DEFAULT_VALUE_REQUIRED while "abc"
     * gives DEFAULT_VALUE_INVALID.
     */
    public ImmutableList<Problem> validateDefaultValue() {
        if (m_VariableTypeData.defaultValue.isEmpty()) {
            return ImmutableList.of(Problems.newError(
                VariableTypeProblemMessage.DEFAULT_VALUE_REQUIRED.message));
        }
        if (!m_BoundsValidator.isValueToCheckValidDouble()) {
            return ImmutableList.of(Problems.newError(
                VariableTypeProblemMessage.DEFAULT_VALUE_INVALID.message));
        }
        // Reached only once the default value parses as a double.
        if (!m_BoundsValidator.isValueToCheckWithinBoundsThatAreValid()) {
            return ImmutableList.of(Problems.newError(
                VariableTypeProblemMessage.DEFAULT_VALUE_OUT_OF_BOUNDS.message));
        }
        return ImmutableList.of();
    }
    
    public ImmutableList<Problem> validateLowerBound() {
        if (m_VariableTypeData.lowerBound.isEmpty()) {
            return ImmutableList.of(Problems.newError(
                VariableTypeProblemMessage.LOWER_BOUND_REQUIRED.message));
        }
        if (!m_BoundsValidator.isLowerBoundValidDouble()) {
            return ImmutableList.of(Problems.newError(
                VariableTypeProblemMessage.LOWER_BOUND_INVALID.message));
        }
        return ImmutableList.of();
    }
    
    /**
     * The order check against the lower bound runs only after the upper bound itself parses.
     */
    public ImmutableList<Problem> validateUpperBound() {
        if (m_VariableTypeData.upperBound.isEmpty()) {
            return ImmutableList.of(Problems.newError(
                VariableTypeProblemMessage.UPPER_BOUND_REQUIRED.message));
        }
        if (!m_BoundsValidator.isUpperBoundValidDouble()) {
            return ImmutableList.of(Problems.newError(
                VariableTypeProblemMessage.UPPER_BOUND_INVALID.message));
        }
        if (!m_BoundsValidator.isUpperBoundValidAgainstLowerBound()) {
            return ImmutableList.of(Problems.newError(
                VariableTypeProblemMessage.UPPER_BOUND_MUST_BE_GREATER_THAN_LOWER_BOUND.message));
        }
        return ImmutableList.of();
    }
    
}

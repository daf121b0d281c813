package valviza.gpromskit.unitspec;

import com.google.common.base.Preconditions;

import javax.annotation.Nullable;

import valviza.commonkit.models.metrology.BigDecimalUomConverter;
import valviza.commonkit.models.metrology.UomChoice;
import valviza.commonkit.models.metrology.UomChoiceCompatibilityChecker;
import valviza.commonkit.models.metrology.UomConverter;
import valviza.expression.ExpressionFactory;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.gpromskit.unitspec.umsbase.ConstraintConverter;
import valviza.gpromskit.unitspec.umsbase.PMAValue;
import valviza.metrology.core.Metrology;

/**
 * Used to create {@link ConstraintConverter} instances that allow models to convert values to user-selected UOMs.
 */
class ConstraintConverterFactory
{
    private final ExpressionFactory m_ExpressionFactory;
    private final Metrology m_Metrology;

    /**
     * Construct a new {@link ConstraintConverterFactory}
     * @param expressionFactory a {@link ExpressionFactory} used to parse value expressions
     * @param metrology a {@link Metrology} used to verify and convert between unit of measure choices
     */
    public ConstraintConverterFactory(final ExpressionFactory expressionFactory, final Metrology metrology)
    {
        m_ExpressionFactory = Preconditions.checkNotNull(expressionFactory);
        m_Metrology = Preconditions.checkNotNull(metrology);
    }

    /**
     * @param pmaValue the {@link PMAValue} selecting the UOM to convert to
     * @param pma the {@link PublicModelAttribute} the {@link ConstraintConverter} will be applied to; the source UOM will be taken from this attribute
     * @param referenceUom The reference {@link UomChoice} against which the source {@link UomChoice} will be checked
     * @param ignoreOffset true if these units do not use an offset to their absolute unit (i.e. °F, °C)
     * @return an appropriate {@link ConstraintConverter}
     */
    public ConstraintConverter create(final PMAValue pmaValue,
                                      final PublicModelAttribute pma,
                                      @Nullable final UomChoice referenceUom,
                                      final boolean ignoreOffset)
    {
        final UomChoice pmaUomChoice = PublicModelAttributes.getUomChoice(pma);
        final UomChoice selectedUomChoice = pmaValue.getUom();
        // Identity only when the selected UOM equals both the reference and the attribute's UOM. A
        // null reference never matches, so it always falls through.
        if (selectedUomChoice.equals(referenceUom) && selectedUomChoice.equals(pmaUomChoice)) {
            return new IdentityConstraintConverter();
        } else {
            // Values whose expressions contain paths cannot be checked, so the returned converter
            // carries only a message.
            if (!pmaValue.containsPathReference(m_ExpressionFactory)) {
                // Converts from the attribute's UOM to the one selected in the value.
                return create(pmaUomChoice, selectedUomChoice, ignoreOffset);
            } else {
                return new NullConstraintConverter(UnitSpecProblemMessage.CANNOT_CHECK_CONSTRAINT_AGAINST_EXPRESSIONS_THAT_CONTAIN_PATHS.message);
            }    
        }
    }

    /**
     * @param source the unit to convert from
     * @param target the unit to convert to
     * @param ignoreOffset true if these units do not use an offset to their absolute unit (i.e. °F, °C)
     * @return an appropriate {@link ConstraintConverter}
     */
    public ConstraintConverter create(final UomChoice source, final UomChoice target, final boolean ignoreOffset)
    {
        // A missing or incompatible UOM on either side gives a converter carrying a message
        // instead of a conversion.
        if (!areExistingAndCompatible(source, target)) {
            return new NullConstraintConverter(UnitSpecProblemMessage.CANNOT_CHECK_CONSTRAINT_AGAINST_EXPRESSIONS_WITH_INCOMPATIBLE_UOMS.message);
        }
        else if (source.isUomName() && target.isUomName() && !source.equals(target)) {
            return createDefaultConverter(source, target, ignoreOffset);
        } else {
            return new IdentityConstraintConverter();
        }
    }

    private boolean areExistingAndCompatible(final UomChoice uom1, final UomChoice uom2)
    {
        final UomChoiceCompatibilityChecker compatibilityChecker = new UomChoiceCompatibilityChecker(m_Metrology);
        return compatibilityChecker.areExistingAndCompatible(uom1, uom2);
    }

    private ConstraintConverter createDefaultConverter(final UomChoice source, final UomChoice target, final boolean ignoreOffset)
    {
        final UomConverter uomConverter = new BigDecimalUomConverter(m_Metrology);
        return new DefaultConstraintConverter(uomConverter, source.getUomName(), target.getUomName(), ignoreOffset);
    }
}

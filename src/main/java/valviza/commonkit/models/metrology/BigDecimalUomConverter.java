/*
 * Converts a double between two compatible units by walking each unit's chain of conversions up to
 * a unit that has no further conversion, using BigDecimal arithmetic. The source chain is applied
 * forwards to reach that end value. The target chain is then reversed so it starts at that end and
 * applied backwards to reach the target unit. Equal names return at once, and incompatible or
 * unknown units are rejected before any chain is built.
 */
package valviza.commonkit.models.metrology;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.List;

import valviza.metrology.core.Metrology;
import valviza.metrology.core.UnitOfMeasurement;
import valviza.metrology.core.UomConversion;
import valviza.metrology.core.UomName;

public class BigDecimalUomConverter implements UomConverter {

    /**
     * DECIMAL128 keeps 34 significant digits with half-even rounding at each multiply, add,
     * subtract and divide step.
     */
    private static final MathContext MATH_CONTEXT = MathContext.DECIMAL128;

    private final Metrology m_Metrology;

    public BigDecimalUomConverter(Metrology metrology) {
        m_Metrology = checkNotNull(metrology);
    }

    @Override
    public double convert(double value, UomName source, UomName target, boolean ignoreOffset) throws ArithmeticException {
        // Equal names skip the compatibility check and the round trip through BigDecimal, so the
        // input double comes back unchanged.
        if (source.equals(target)) {
            return value;
        }
        // Throws IllegalArgumentException with no message when Metrology reports the pair as
        // missing or incompatible.
        checkUomCompatibility(source, target);
        List<UomConversion> chainSourceToSi = createChainToCoherentSiUnit(source);
        // The target chain is built from the target outwards, so it is reversed to undo the
        // conversion nearest the end unit first.
        List<UomConversion> chainSiToTarget = Lists.reverse(createChainToCoherentSiUnit(target));
        BigDecimal valueInSi = convertForwards(BigDecimal.valueOf(value), chainSourceToSi, ignoreOffset);
        return convertBackwards(valueInSi, chainSiToTarget, ignoreOffset).doubleValue();
    }

    private void checkUomCompatibility(UomName source, UomName target) {
        if (!isConversionPossible(source, target)) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Follows each unit's conversion to its target unit and stops at the first unit with no
     * conversion. A unit that has no conversion of its own yields an empty chain, which leaves the
     * value unchanged.
     */
    private List<UomConversion> createChainToCoherentSiUnit(UomName from) {
        List<UomConversion> chain = Lists.newArrayList();
        UomConversion nextConversion = m_Metrology.getUomByName(from).getUomConversion();
        while (nextConversion != null) {
            chain.add(nextConversion);
            UnitOfMeasurement targetUom = m_Metrology.getUomByName(nextConversion.getTargetUom());
            nextConversion = targetUom.getUomConversion();
        }
        return chain;
    }

    private BigDecimal convertForwards(BigDecimal value, List<UomConversion> chain, boolean ignoreOffset) throws ArithmeticException {
        return convert(value, chain, ignoreOffset, true);
    }

    private BigDecimal convert(BigDecimal value, List<UomConversion> chain, boolean ignoreOffset, boolean forwards) throws ArithmeticException {
        BigDecimal result = value;
        for (UomConversion conversion : chain) {
            BigDecimal factor = conversion.getFactor().asBigDecimal();
            BigDecimal offset = ignoreOffset ? BigDecimal.ZERO : conversion.getOffset().asBigDecimal();
            // Going forwards, a normal conversion multiplies and an inverse-flagged one divides;
            // going backwards, both are flipped. Example: isInverse false with forwards false
            // gives inverse true, so that step computes (value - offset) / factor.
            boolean inverse = conversion.isInverse() == forwards;
            result = performConversion(result, factor, offset, inverse);
        }
        return result;
    }

    private BigDecimal convertBackwards(BigDecimal value, List<UomConversion> chain, boolean ignoreOffset) throws ArithmeticException {
        return convert(value, chain, ignoreOffset, false);
    }

    /**
     * The non-inverse branch computes factor*value+offset and the inverse branch computes
     * (value-offset)/factor, so one undoes the other. Example: factor 1 and offset 273.15 turn 0
     * into 273.15 and back into 0. With ignoreOffset the offset is zero and only scaling remains.
     * A zero factor makes the divide throw ArithmeticException.
     */
    private BigDecimal performConversion(BigDecimal value, BigDecimal factor, BigDecimal offset, boolean inverse) throws ArithmeticException {
        if (inverse) {
            return value.subtract(offset, MATH_CONTEXT).divide(factor, MATH_CONTEXT);
        }
        return factor.multiply(value, MATH_CONTEXT).add(offset, MATH_CONTEXT);
    }

    @Override
    public boolean isConversionPossible(UomName source, UomName target) {
        return m_Metrology.areExistingAndCompatible(source, target);
    }
}

package valviza.gpromskit.unitspec;

import com.google.common.base.Preconditions;

import valviza.commonkit.models.metrology.UomConverter;
import valviza.expression.ScalarNumericValue;
import valviza.expression.ScalarRealValue;
import valviza.gpromskit.unitspec.umsbase.ConstraintConverter;
import valviza.metrology.core.UomName;
import valviza.util.ProblemException;
import valviza.util.Problems;

/**
 * A {@link ConstraintConverter} used to convert from one UOM to another.
 */
public class DefaultConstraintConverter implements ConstraintConverter {

    /**
     * Reported as a warning, not an error, when the converter throws ArithmeticException.
     */
    private static final String CONVERSION_OVERFLOW =
        "Conversion that occurred during evaluation resulted in overflow.";

    private final UomConverter m_Converter;
    private final UomName m_SourceUom;
    private final UomName m_TargetUom;
    /**
     * Passed unchanged to every conversion call.
     */
    private final boolean m_IgnoreOffset;

    /**
     * Construct a new {@link DefaultConstraintConverter}
     * @param uomConverter used to convert between UOMs
     * @param sourceUom the {@link UomName} of the unit converting from
     * @param targetUom the {@link UomName} of the unit converting to
     * @param ignoreOffset true if these units do not use an offset to their absolute unit (i.e. °F, °C)
     */
    public DefaultConstraintConverter(final UomConverter uomConverter,
                                      final UomName sourceUom,
                                      final UomName targetUom,
                                      final boolean ignoreOffset)
    {
        m_Converter = Preconditions.checkNotNull(uomConverter);
        m_SourceUom = Preconditions.checkNotNull(sourceUom);
        m_TargetUom = Preconditions.checkNotNull(targetUom);
        m_IgnoreOffset = ignoreOffset;
    }

    @Override
    public ScalarNumericValue<?> convert(final ScalarNumericValue<?> value) throws ProblemException
    {
        try {
            // The value is reduced to a double, so the result is always a real value, even for an
            // integer input. Only ArithmeticException becomes the overflow warning; other
            // exceptions propagate.
            final double result = m_Converter.convert(value.getNumericValue(), m_SourceUom, m_TargetUom, m_IgnoreOffset);
            return new ScalarRealValue(result);
        } catch (final ArithmeticException e) {
            throw new ProblemException(Problems.newWarning(CONVERSION_OVERFLOW));
        }
    }
}

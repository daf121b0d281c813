package valviza.commonkit.models.metrology;

import valviza.metrology.core.UomName;

public interface UomConverter {

    /**
     * Converts the {@code value} from the {@code source} UOM to the {@code target} UOM.
     *
     * @param value        The value to be converted from the source UOM to the target UOM.
     * @param source       Name of the source UOM.
     * @param target       Name of the target UOM.
     * @param ignoreOffset If {@code true}, the offsets are ignored when computing the conversion.
     * @return The conversion result.
     */
    double convert(double value, UomName source, UomName target, boolean ignoreOffset) throws ArithmeticException;

    /**
     * BigDecimalUomConverter.convert throws IllegalArgumentException when this is false, unless
     * both names are equal.
     */
    boolean isConversionPossible(UomName source, UomName target);
}

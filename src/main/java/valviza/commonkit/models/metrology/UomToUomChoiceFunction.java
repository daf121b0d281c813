/*
 * Guava function that wraps a unit's name in a named UomChoice for transforming collections of
 * units; null input maps to null.
 */
package valviza.commonkit.models.metrology;

import com.google.common.base.Function;

import javax.annotation.Nullable;

import valviza.metrology.core.UnitOfMeasurement;

public class UomToUomChoiceFunction implements Function<UnitOfMeasurement, UomChoice> {

    @Override
    @Nullable
    public UomChoice apply(@Nullable UnitOfMeasurement input) {
        return input == null ? null : new UomChoice(input.getName());
    }
}

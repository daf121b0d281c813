package valviza.gpromskit.unitspec;

import valviza.commonkit.models.metrology.UomChoice;

/**
 * Represents a model attribute value that may contain a uom.
 */
public interface MultiUnitValueWithUom
{
    UomChoice getUom();

    /**
     * Reports whether the combined values carry differing units.
     */
    boolean isUomDifferent();
}

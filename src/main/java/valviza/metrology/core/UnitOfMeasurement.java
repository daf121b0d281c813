package valviza.metrology.core;

import javax.annotation.Nullable;

/**
 * Units are compatible when their quantity type names are equal; a unit without a conversion
 * counts as coherent SI.
 */
public interface UnitOfMeasurement {
    UomName getName();
    String getNameAsString();
    UomLabel getLabel();
    UomSymbol getSymbol();
    QuantityTypeName getQuantityType();

    // coherent SI unit methods
    boolean isCoherentSiUnit();
    UomName getTargetUom();  // throws exception if isCoherentSiUnit() is true

    // non-coherent SI unit methods: returns null if isCoherentSiUnit() is true
    @Nullable UomConversion getUomConversion();

    // utility function to test compatibility between units of measure
    boolean isCompatibleWith(UnitOfMeasurement uom);
}

/*
 * Package-private lookup of units keyed by unit name; getUomByName may return null, and the other
 * queries return immutable collections.
 */
package valviza.metrology.core;

import com.google.common.collect.ImmutableCollection;

import javax.annotation.Nullable;

// Table = (UomName, UnitOfMeasurement)

interface UomsTable {
    boolean containsUom(UomName uomName);
    @Nullable UnitOfMeasurement getUomByName(UomName uomName);
    ImmutableCollection<UnitOfMeasurement> getUomsByQuantityType(QuantityTypeName quantityType);
    ImmutableCollection<UnitOfMeasurement> getUnitsOfMeasurement();
}

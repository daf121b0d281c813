/*
 * Read-only lookups of units of measurement by name and by compatibility. getUomByName and
 * areCompatible report unknown names through UomNotFoundException, while the other methods declare
 * no checked exception.
 */
package valviza.metrology.core;

import java.util.Collection;

import valviza.metrology.core.exceptions.UomNotFoundException;

/**
 * Interface containing metrological functionalities.
 */
public interface Metrology {

    Collection<UnitOfMeasurement> getUnitsOfMeasurement();

    boolean contains(UomName uomName);

    UnitOfMeasurement getUomByName(UomName name) throws UomNotFoundException;

    Collection<UnitOfMeasurement> getCompatibleUoms(final UomName name);

    boolean areCompatible(final UomName uomName1, final UomName uomName2) throws UomNotFoundException;

    boolean areExistingAndCompatible(final UomName uomName1, final UomName uomName2);
}

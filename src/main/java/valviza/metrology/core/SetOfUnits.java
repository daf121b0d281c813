/*
 * Describes a named group of units, referenced by unit name only.
 */
package valviza.metrology.core;

import com.google.common.collect.ImmutableSet;

public interface SetOfUnits {
    SetOfUnitsName getName();
    String getNameAsString();
    ImmutableSet<UomName> getUomReferences();
}

/*
 * Builds an immutable, validated index of quantity types, units of measurement and sets of units,
 * and answers unit lookups and compatibility queries from it. The constructor first builds the
 * three indexes, each of which rejects a repeated name. It then checks cross-references in a fixed
 * order: exactly one coherent SI unit per quantity type, then each unit in input order, then every
 * unit that a set of units refers to. Any broken rule throws and aborts construction. Queries read
 * the UomsTable and turn missing names into UomNotFoundException, an empty result or false.
 */
package valviza.metrology.core;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.concurrent.Immutable;

import valviza.metrology.core.exceptions.MetrologyException;
import valviza.metrology.core.exceptions.MultipleCoherentSiUnitsException;
import valviza.metrology.core.exceptions.NoCoherentSiUnitException;
import valviza.metrology.core.exceptions.QuantityTypeNameDuplicateException;
import valviza.metrology.core.exceptions.SetOfUnitsNameDuplicateException;
import valviza.metrology.core.exceptions.SetOfUnitsUomNotFoundException;
import valviza.metrology.core.exceptions.UomChainHasMultipleQuantityTypesException;
import valviza.metrology.core.exceptions.UomCircularDependencyException;
import valviza.metrology.core.exceptions.UomNotFoundException;
import valviza.metrology.core.exceptions.UomQuantityTypeNotFoundException;
import valviza.metrology.core.exceptions.UomTargetUomNotFoundException;

/**
 * Models metrological capability as in-memory objects.
 *
 * This class models metrological capabilities checking all invariants at construction time. The class itself is immutable.
 */
@Immutable
public class ImmutableIndexedMetrology implements Metrology {

    // Attributes

    private final ImmutableMap<QuantityTypeName, QuantityType> m_QuantityTypes;
    private final UomsTable m_Uoms;
    private final ImmutableMap<SetOfUnitsName, SetOfUnits> m_SetsOfUnits;

    // Construction

    public ImmutableIndexedMetrology(final List<QuantityType> quantityTypes, final List<UnitOfMeasurement> uoms,
                                     final List<SetOfUnits> setsOfUnits) throws MetrologyException {

        // Duplicate quantity type names are reported before duplicate unit names, and those before
        // duplicate set names.
        m_QuantityTypes = createQuantityTypesMap(quantityTypes);
        m_Uoms = GuavaUomsTable.createUomsTable(uoms);
        m_SetsOfUnits = createSetsOfUnitsMap(setsOfUnits);

        // Runs only after all three indexes exist, because the checks look up units and quantity
        // types by name. The input list, not the table, drives the per-unit checks, so the unit
        // reported is the first offending one in input order.
        this.validate(uoms);
    }

    private static ImmutableMap<QuantityTypeName, QuantityType> createQuantityTypesMap(final List<QuantityType> quantityTypes) throws QuantityTypeNameDuplicateException {

        // A LinkedHashMap keeps input order and ImmutableMap.copyOf preserves it, so later checks
        // over these keys run in input order.
        final Map<QuantityTypeName, QuantityType> quantityTypesMap = Maps.newLinkedHashMap();

        for (final QuantityType quantityType : quantityTypes) {
            final QuantityTypeName name = quantityType.getName();

            if (quantityTypesMap.containsKey(name)) {
                throw new QuantityTypeNameDuplicateException(name.asString());
            }

            quantityTypesMap.put(name, quantityType);
        }

        return ImmutableMap.copyOf(quantityTypesMap);
    }

    private static ImmutableMap<SetOfUnitsName, SetOfUnits> createSetsOfUnitsMap(final List<SetOfUnits> setsOfUnits) throws SetOfUnitsNameDuplicateException {

        final Map<SetOfUnitsName, SetOfUnits> setsOfUnitsMap = Maps.newLinkedHashMap();

        for (final SetOfUnits setOfUnits : setsOfUnits) {
            final SetOfUnitsName name = setOfUnits.getName();

            if (setsOfUnitsMap.containsKey(name)) {
                throw new SetOfUnitsNameDuplicateException(name.asString());
            }

            setsOfUnitsMap.put(name, setOfUnits);
        }

        return ImmutableMap.copyOf(setsOfUnitsMap);
    }

    private void validate(final List<UnitOfMeasurement> uomsInOrderOfAppearance) throws MetrologyException {
        this.validateExactlyOneCoherentSIUnitPerQuantityType();
        this.validateUoms(uomsInOrderOfAppearance);
        this.validateSetsOfUnits();
    }

    /**
     * A quantity type with no units at all fails with NoCoherentSiUnitException. Units whose
     * quantity type is not declared are never counted here; validateUomQuantityTypeExists reports
     * them later. For example, length with m (coherent) and km (not coherent) counts 1 and passes,
     * but a second coherent length unit makes the count 2 and fails.
     */
    private void validateExactlyOneCoherentSIUnitPerQuantityType() throws NoCoherentSiUnitException, MultipleCoherentSiUnitsException {
        for (final QuantityTypeName quantityType : m_QuantityTypes.keySet()) {
            int coherentSIUnitsFound = 0;

            final Collection<UnitOfMeasurement> uoms = m_Uoms.getUomsByQuantityType(quantityType);

            for (final UnitOfMeasurement uom : uoms) {
                if (uom.isCoherentSiUnit()) {
                    coherentSIUnitsFound++;
                }
            }

            if (coherentSIUnitsFound == 0) {
                throw new NoCoherentSiUnitException(quantityType.asString());
            }

            if (coherentSIUnitsFound > 1) {
                throw new MultipleCoherentSiUnitsException(quantityType.asString());
            }
        }
    }

    private void validateUoms(final List<UnitOfMeasurement> uomsInOrderOfAppearance) throws MetrologyException {
        for (final UnitOfMeasurement uom : uomsInOrderOfAppearance) {
            this.validateUom(uom);
        }
    }

    private void validateUom(UnitOfMeasurement unitOfMeasurement) throws MetrologyException {
        this.validateUomQuantityTypeExists(unitOfMeasurement);
        this.validateTargetUomExists(unitOfMeasurement);
        // Order matters: this check assumes the target exists, which the previous check guarantees
        // for this unit.
        this.validateQuantityTypeSameAsTargetUom(unitOfMeasurement);
        this.validateNoCircularDependency(unitOfMeasurement);
    }

    private void validateUomQuantityTypeExists(final UnitOfMeasurement uom) throws UomQuantityTypeNotFoundException {
        if (!m_QuantityTypes.containsKey(uom.getQuantityType())) {
            throw new UomQuantityTypeNotFoundException(uom.getNameAsString());
        }
    }

    private void validateTargetUomExists(final UnitOfMeasurement uom) throws UomTargetUomNotFoundException {
        // A coherent SI unit ends a conversion chain, so its target is not checked.
        if (uom.isCoherentSiUnit()) {
            return;
        }

        final UomName targetUomName = uom.getTargetUom();

        if (!m_Uoms.containsUom(targetUomName)) {
            throw new UomTargetUomNotFoundException(uom.getNameAsString(), targetUomName.asString());
        }
    }

    private void validateQuantityTypeSameAsTargetUom(final UnitOfMeasurement uom) throws UomChainHasMultipleQuantityTypesException {
        if (uom.isCoherentSiUnit()) {
            return;
        }

        final UnitOfMeasurement targetUom = m_Uoms.getUomByName(uom.getTargetUom());
        // The target cannot be null here, because validateTargetUomExists has already passed for
        // this unit.
        assert targetUom != null;

        // For example, km targeting m passes only if both have the same quantity type, such as
        // length.
        if (!targetUom.getQuantityType().equals(uom.getQuantityType())) {
            throw new UomChainHasMultipleQuantityTypesException(uom.getNameAsString());
        }
    }

    /**
     * Follows target links until a coherent SI unit is reached. It fails if a link points at the
     * current UoM or back at any UoM already on the chain, the starting one included; for example,
     * A→B→A fails when B targets A. A missing target ends the walk; that UoM's own check reports it.
     */
    private void validateNoCircularDependency(UnitOfMeasurement uom) throws UomCircularDependencyException {
        final UomName initialUomName = uom.getName();
        UomName targetUomName;
        final Set<UomName> visitedUomNames = Sets.newHashSet();

        // The loop ends: each pass adds one name to visitedUomNames and any repeated name throws,
        // so the walk takes at most one step per distinct unit.
        while (uom != null && !uom.isCoherentSiUnit()) {
            visitedUomNames.add(uom.getName());
            targetUomName = uom.getTargetUom();

            // Example: with A→B, B→C and C→B, starting at A the visited set grows to {A, B, C};
            // C's target B is already in it, so the exception names C, not A.
            if (targetUomName.equals(uom.getName()) || targetUomName.equals(initialUomName)
                    || visitedUomNames.contains(targetUomName)) {
                throw new UomCircularDependencyException(uom.getNameAsString());
            }

            uom = m_Uoms.getUomByName(targetUomName);
        }
    }

    /**
     * Every name that any set of units refers to must be a known unit; the first missing one, in
     * set input order, is reported.
     */
    private void validateSetsOfUnits() throws SetOfUnitsUomNotFoundException {
        for (final SetOfUnits setOfUnits : m_SetsOfUnits.values()) {
            for (final UomName uomRef : setOfUnits.getUomReferences()) {
                if (!m_Uoms.containsUom(uomRef)) {
                    throw new SetOfUnitsUomNotFoundException(setOfUnits.getNameAsString(), uomRef.asString());
                }
            }
        }
    }

    // Implementation

    @Override
    public Collection<UnitOfMeasurement> getUnitsOfMeasurement() {
        // Returns the table's immutable collection of all units.
        return m_Uoms.getUnitsOfMeasurement();
    }

    @Override
    public boolean contains(final UomName uomName) {
        return m_Uoms.containsUom(uomName);
    }

    @Override
    public UnitOfMeasurement getUomByName(final UomName name) throws UomNotFoundException {
        final UnitOfMeasurement uom = m_Uoms.getUomByName(name);

        // The table answers an unknown name with null; this method turns that into
        // UomNotFoundException.
        if (uom == null) {
            throw new UomNotFoundException(name.asString());
        }

        return uom;
    }

    @Override
    public Collection<UnitOfMeasurement> getCompatibleUoms(final UomName name) {
        UnitOfMeasurement resolvedUom = null;

        try {
            resolvedUom = this.getUomByName(name);
        } catch (UomNotFoundException e) {
            return Collections.emptyList(); // todo this silently hides bugs!
        }

        // A known unit's quantity-type column always contains the unit itself, so the result is
        // empty only when the name was unknown.
        return m_Uoms.getUomsByQuantityType(resolvedUom.getQuantityType());
    }

    @Override
    public boolean areCompatible(final UomName uomName1, final UomName uomName2) throws UomNotFoundException {
        // Either lookup throws UomNotFoundException if its name is unknown, and the first name is
        // looked up first.
        return getUomByName(uomName1).isCompatibleWith(getUomByName(uomName2));
    }

    @Override
    public boolean areExistingAndCompatible(final UomName uomName1, final UomName uomName2) {
        try {
            // The && chain short-circuits, so an unknown name returns false before areCompatible
            // is called and no exception reaches the caller.
            return contains(uomName1) && contains(uomName2) && areCompatible(uomName1, uomName2);
        } catch (UomNotFoundException e) {
            // Both names were checked to exist, so this is not expected
            return false;
        }
    }
}

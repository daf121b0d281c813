package valviza.gpromskit.unitspec;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.UnitElement;
import valviza.gpromskit.unitspec.umsbase.PMAValue;
import valviza.util.ProblemException;
import valviza.util.Problems;

/**
 * Represents a complex change made to the unit specifications of multiple
 * units. The changes are made using
 * {@link #addChange(UnitElement, String, int[], String)} and then the result is
 * obtained using {@link #toUndoableEdit()}. Multiple accesses to the same unit
 * are collected in a single change.
 */
public class UnitSpecificationChange {
    /**
     * Captured on first access to a unit: oldUS is the stored specification, and newUS is a
     * validated copy that collects all changes to that unit.
     */
    private class UnitSpecs {
        public final UnitSpecification oldUS;
        public final UnitSpecification newUS;

        UnitSpecs(UnitElement unit) {
            oldUS = unit.getCopyOfSpecification(m_FlowsheetModel.getProject());
            newUS = unit.getCopyOfValidatedSpecification(m_FlowsheetModel.getProject());
        }
    }

    /**
     * Keyed by unit, so repeated changes to one unit go to the same newUS. Hash order leaves the
     * unit order of the edit unspecified.
     */
    private final Map<UnitElement, UnitSpecs> m_Data = Maps.newHashMap();

    private final ModelEntity m_FlowsheetModel;

    public UnitSpecificationChange(ModelEntity flowsheetModel) {
        m_FlowsheetModel = checkNotNull(flowsheetModel);
    }

    /**
     * Add a change to be performed on a Model Input Attribute of a unit.
     *
     * @param unit which Unit to change
     * @param miaId the ID of the MIA to change
     * @param indices the indices if the MIA is distributed
     * @param newValue the new value for the element specified by the indices
     * @throws ProblemException if we could not change the given element
     */
    public void addChange(UnitElement unit, String miaId, int[] indices, String newValue) throws ProblemException {
        // Check that we are operating in a single flowsheet
        if (!unit.getOwner().equals(m_FlowsheetModel)) {
            throw new IllegalArgumentException("Cannot make changes to more than one flowsheet");
        }

        UnitSpecs specs = m_Data.get(unit);
        if (specs == null) {
            specs = new UnitSpecs(unit);
            m_Data.put(unit, specs);
        }

        // Empty indices replace the whole value with a scalar, discarding any per-element
        // distribution.
        if (indices.length == 0) {
            // replace the whole value with this scalar
            specs.newUS.setValue(miaId, new ScalarPMAValue(newValue, null));
        } else {
            // set the value on the element indices
            ModelEntity unitModel = unit.resolveDefaultModel();
            // Read against the UMS of the unit's default model.
            PMAValue pmaValue = specs.newUS.getValue(unitModel.<ReadOnlyUms>getUnitMetaSpecification(), miaId);
            // The unit stays recorded in m_Data even when this throws.
            if (pmaValue.isScalar()) {
                throw Problems.newWarningException("This attribute was not specified per element");
            }
            pmaValue.getDistributedValue().setElement(newValue, indices);
        }
    }

    /**
     * Convert this collection of changes to a single undo-able change. The old
     * and new values will be set to match that which would result from the
     * actual changes to be made
     */
    public UndoableUnitSpecificationEdit toUndoableEdit() {
        // Returns null when no change was added, so callers must check.
        if (m_Data.isEmpty()) {
            return null;
        }

        List<UnitElement> units = Lists.newArrayList();
        List<UnitSpecification> oldUS = Lists.newArrayList();
        List<UnitSpecification> newUS = Lists.newArrayList();

        // The three lists are filled together and stay aligned by index.
        for (Map.Entry<UnitElement, UnitSpecs> entry : m_Data.entrySet()) {
            units.add(entry.getKey());
            oldUS.add(entry.getValue().oldUS);
            newUS.add(entry.getValue().newUS);
        }

        return new UndoableUnitSpecificationEdit(units, oldUS, newUS);
    }

    @VisibleForTesting
    int getUnitCount() {
        return m_Data.size();
    }
}

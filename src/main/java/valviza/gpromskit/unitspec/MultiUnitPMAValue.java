package valviza.gpromskit.unitspec;

import valviza.commonkit.models.metrology.UomChoice;
import valviza.gpromskit.unitspec.umsbase.PMAValue;

/**
 * Multi-unit PMA value. Can contain different types of PMA value across units.
 */
class MultiUnitPMAValue {

    /**
     * INDETERMINATE means the units disagree about scalar or distributed. In that state scalar
     * edits are rejected and UoM changes are skipped.
     */
    static enum State {
        SCALAR, DISTRIBUTED, INDETERMINATE
    }

    private final boolean m_AllowsDistributedMode;
    private final DistributionBounds[] m_Bounds;
    private State m_State;
    private final MultiUnitScalarPMAValue m_ScalarOption;
    private final MultiUnitDistributedPMAValue m_DistributedOption;

    /**
     * Creates an instance from the specified set of {@code values}. The values are assumed to have a set of valid
     * dimensions.
     *
     * @param updater The {@code UnitSpec} updating service, to allow updates to persist across model units. Must not be
     * {@code null}
     * @param values The set of PMA values to populate the multi-unit values from. Must have at least one; must not be
     * {@code null}
     * @param defaultValue The default PMA value to use when converting a value into a scalar or distributed format.
     * Must not be {@code null}
     * @param bounds The distribution bounds to use to calculate ranges for those not covered by the {@code values}.
     * If empty, distributed mode is not allowed; must not be {@code null}
     * @return The multi-unit PMA value; never {@code null}
     */
    static MultiUnitPMAValue createFrom(USUpdater updater, PMAValue[] values, PMAValue defaultValue,
            DistributionBounds[] bounds) {
        if (values.length < 1) {
            throw new IllegalArgumentException("At least one value is required");
        }
        MultiUnitScalarPMAValue scalarOption = new MultiUnitScalarPMAValue(updater, values, defaultValue);
        // With no bounds there is no distributed option, and the state is SCALAR whatever the
        // values are.
        if (bounds.length == 0) {
            return new MultiUnitPMAValue(scalarOption, null, bounds, State.SCALAR);
        }
        MultiUnitDistributedPMAValue distributedOption =
            new MultiUnitDistributedPMAValue(updater, values, defaultValue, bounds);
        // The scalar option is always built. The distributed option is built only when bounds
        // exist.
        State state = getDistributedState(values, defaultValue);
        return new MultiUnitPMAValue(scalarOption, distributedOption, bounds, state);
    }

    private MultiUnitPMAValue(MultiUnitScalarPMAValue scalarOption,
            MultiUnitDistributedPMAValue distributedOption, DistributionBounds[] bounds, State state) {
        m_Bounds = bounds;
        m_AllowsDistributedMode = distributedOption != null;
        m_State = state;
        m_ScalarOption = scalarOption;
        m_DistributedOption = distributedOption;
    }

    /**
     * Returns {@code true} if the units allow distributed mode.
     */
    boolean allowsDistributedMode() {
        return m_AllowsDistributedMode;
    }

    /**
     * Returns the current state of the multi-unit PMA value. Never {@code null}.
     */
    State getState() {
        return m_State;
    }

    /**
     * Returns the set of distribution bounds active for this item. Never {@code null}.
     */
    DistributionBounds[] getBounds() {
        return m_Bounds;
    }

    /**
     * Returns the multi-unit scalar option. Never {@code null}.
     */
    MultiUnitScalarPMAValue getScalarOption() {
        return m_ScalarOption;
    }

    /**
     * Returns the multi-unit distributed option. May be {@code null} if distributed mode is not allowed.
     */
    MultiUnitDistributedPMAValue getDistributedOption() {
        return m_DistributedOption;
    }

    /**
     * Sets distributed mode for the underlying PMA value to {@code distributed}.
     *
     * @param distributed The distributed mode flag
     */
    void setDistributedMode(boolean distributed) {
        State newState = distributed ? State.DISTRIBUTED : State.SCALAR;
        // This only switches which option is active. It does not touch either option's values or
        // the updater.
        if (m_State == newState) {
            // No change required
            return;
        }
        // Leaving INDETERMINATE for SCALAR is always allowed. Choosing DISTRIBUTED requires
        // bounds.
        if (distributed && !m_AllowsDistributedMode) {
            throw new IllegalArgumentException("Distributed mode not allowed");
        }
        m_State = newState;
    }

    /**
     * Sets the value for this multi-unit PMA value when it is in scalar mode. The same value is set across all
     * contained units.
     *
     * @param pmaValue The new scalar PMA value. Must not be {@code null}
     */
    void setScalarPmaValue(ScalarPMAValue pmaValue) {
        // INDETERMINATE is rejected as well, so call setDistributedMode first.
        if (m_State != State.SCALAR) {
            throw new IllegalStateException("Not in scalar mode");
        }
        m_ScalarOption.setPmaValue(pmaValue);
    }

    /**
     * Sets the UoM for this multi-unit PMA value to be the specified {@code newUom}, using the specified
     * {@code converter} to incorporate any conversion. Does nothing if the multi-unit value is in an indeterminate
     * state.
     *
     * @param newUom {@code UomChoice} instance to set for the UoM. Must not be {@code null}
     * @param converter The converter to use to perform the UoM conversion (provided it can be done)
     */
    void setUom(UomChoice newUom, PmaValueConverter converter) {
        switch (getState()) {
            case SCALAR:
                m_ScalarOption.setUomAndConvert(newUom, converter);
                break;
            case DISTRIBUTED:
                m_DistributedOption.setUomAndConvert(newUom, converter);
                break;
            case INDETERMINATE:
                // Nothing to do
                break;
            // This cannot be reached with the current three states. It guards against a state
            // added later.
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Returns {@code true} if the scalar option is active and it is at its default.
     */
    boolean isDefault() {
        // INDETERMINATE and DISTRIBUTED never count as default.
        return m_State == State.SCALAR && m_ScalarOption.isDefault();
    }

    /**
     * Returns the distributed state of the {@code values} with respect to the {@code defaultValue}.
     */
    private static State getDistributedState(PMAValue[] values, PMAValue defaultValue) {
        State state = null;
        // A null value takes this state. A scalar default counts as SCALAR only if its text is
        // non-empty; otherwise it counts as DISTRIBUTED.
        State defaultState = defaultValue.isScalar() && !defaultValue.getScalarValue().isEmpty() ? State.SCALAR
                : State.DISTRIBUTED;
        for (PMAValue value : values) {
            State nextState;
            if (value == null) {
                nextState = defaultState;
            } else {
                nextState = value.isScalar() ? State.SCALAR : State.DISTRIBUTED;
            }
            // For example, values [scalar, null] with an empty scalar default give SCALAR then
            // DISTRIBUTED, so the result is INDETERMINATE.
            if (state == null) {
                state = nextState;
            } else if (!state.equals(nextState)) {
                state = State.INDETERMINATE;
                break;
            }
        }
        return state;
    }
}

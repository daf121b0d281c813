package valviza.gpromskit.unitspec;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import valviza.gpromskit.unitspec.umsbase.PMAValue;
import valviza.util.gui.TristateCheckBox;

/**
 * Contains a multi-unit PMA's value and its inclusion state for each unit.
 */
class MultiUnitPMASpecification {

    private final EventListenerList m_ListenerList = new EventListenerList();
    private final USUpdater m_Updater;
    private TristateCheckBox.State m_InclusionState;
    private final MultiUnitPMAValue m_Value;
    /**
     * This becomes true on the first real inclusion change and stays true, even if the state is
     * set back later.
     */
    private boolean m_StateHasChanged;

    /**
     * Creates an instance of this class for the specified PMA in a list of {@code UnitSpecification} instances.
     *
     * @param context The {@code UnitSpecContext} instance containing the {@code UnitSpecification} instances to input
     * to the comparison. Must contain at least one; must not be {@code null}
     * @param pmaId The ID of the PMA to compare. Must not be {@code null}
     * @param defaultValue The default value used for this PMA for defaulting purposes. Must not be {@code null}
     * @param bounds The distribution bounds to apply to distributed values (if applicable). May be empty; must not be
     * {@code null}
     * @param notifier The {@code MultiUnitSpecificationChangeNotifier} instance to use to notify of state changes.
     * Must not be {@code null}
     * @return A new {@code MultiUnitPMASpecification} instance containing all of the compared items; never {@code null}
     */
    static MultiUnitPMASpecification createFrom(UnitSpecContext context, String pmaId,
            PMAValue defaultValue, DistributionBounds[] bounds, MultiUnitSpecificationChangeNotifier notifier) {
        // This must be checked first: determinePMAInclusionState and the value creation both rely
        // on at least one unit.
        if (context.us.length < 1) {
            throw new IllegalArgumentException("At least one UnitSpec is required");
        }
        USUpdater updater = new USUpdater(context.us, pmaId, notifier);
        TristateCheckBox.State state = determinePMAInclusionState(context, pmaId);
        PMAValue[] values = getPMAValues(context, pmaId);
        MultiUnitPMAValue value = MultiUnitPMAValue.createFrom(updater, values, defaultValue, bounds);
        // The updater is shared by the specification and its value, so both write to the same set
        // of units.
        return new MultiUnitPMASpecification(updater, state, value);
    }

    private MultiUnitPMASpecification(USUpdater updater, TristateCheckBox.State inclusionState, MultiUnitPMAValue value) {
        m_Updater = updater;
        m_InclusionState = inclusionState;
        m_Value = value;
    }

    private static PMAValue[] getPMAValues(UnitSpecContext context, String pmaId) {
        PMAValue[] values = new PMAValue[context.us.length];
        int idx = 0;
        for (UnitSpecification unitSpecification : context.us) {
            // Entries follow the order of context.us and may be null. MultiUnitPMAValue maps null
            // entries to the default.
            values[idx++] = unitSpecification.getValue(context.ums, pmaId);
        }
        return values;
    }

    /**
     * All units included gives CHECKED and all units excluded gives CLEARED. Any mix returns
     * INDETERMINATE at the first mismatch.
     */
    private static TristateCheckBox.State determinePMAInclusionState(UnitSpecContext context, String pmaId) {
        TristateCheckBox.State state = null;
        for (UnitSpecification spec : context.us) {
            boolean included = spec.isPmaIncluded(context.ums, pmaId);
            TristateCheckBox.State newState = included ? TristateCheckBox.State.CHECKED : TristateCheckBox.State.CLEARED;
            if (state == null) {
                state = newState;
            } else if (!state.equals(newState)) {
                return TristateCheckBox.State.INDETERMINATE;
            }
        }
        // State cannot be null since number of unit specs is always > 0
        assert state != null;
        return state;
    }

    /**
     * Returns the PMA value for this item. Never {@code null}.
     */
    MultiUnitPMAValue getValue() {
        return m_Value;
    }

    /**
     * Returns the inclusion state across units for this item. Never {@code null}.
     */
    TristateCheckBox.State getInclusionState() {
        return m_InclusionState;
    }

    /**
     * Sets the included state for this item on each contained unit.
     */
    void setIncluded(boolean included) {
        TristateCheckBox.State newState = included ? TristateCheckBox.State.CHECKED : TristateCheckBox.State.CLEARED;
        // Moving from INDETERMINATE to CHECKED or CLEARED counts as a change. Setting the current
        // state again writes nothing and fires nothing.
        if (newState.equals(m_InclusionState)) {
            // No change
            return;
        }
        m_InclusionState = newState;
        // The units are updated before listeners are told, so listeners see the new state.
        m_Updater.setPMAIncluded(included);
        fireStateChanged();
    }

    /**
     * Adds the specified {@code listener} instance to the list of change listeners for this item.
     */
    void addChangeListener(ChangeListener listener) {
        m_ListenerList.add(ChangeListener.class, listener);
    }

    /**
     * Removes the specified {@code listener} instance from the list of change listeners for this item.
     */
    void removeChangeListener(ChangeListener listener) {
        m_ListenerList.remove(ChangeListener.class, listener);
    }

    /**
     * Returns {@code true} if this item's inclusion state has changed since its initial state.
     */
    boolean hasStateChanged() {
        return m_StateHasChanged;
    }

    private void fireStateChanged() {
        m_StateHasChanged = true;
        // The listener array is copied first, so listeners may add or remove listeners while being
        // notified.
        ChangeListener[] listeners = m_ListenerList.getListeners(ChangeListener.class);
        ChangeEvent evt = new ChangeEvent(this);
        for (ChangeListener listener : listeners) {
            listener.stateChanged(evt);
        }
    }
}

package valviza.casekit.models.trajectory;

import java.util.EventObject;

/**
 *  An event that describes a change in the selection/fix status of the
 *  free and fixed domains or to the values on the fixed domain.
 */
public final class DomainEvent extends EventObject {

    public enum ChangeType {
        FreeDomainSelection,
        FixedDomainValue,
        General
    };

    /**
     * Shared empty array for general events, so getDomains never returns null for them.
     */
    private static final int[] NO_DOMAINS = new int[0];

    private final ChangeType m_TypeOfChange;
    /**
     * Stored and returned without copying, so callers must not modify the array.
     */
    private int[] m_Domains;

    /**
     * affectedDomains is kept as given, without a copy.
     */
    public static DomainEvent createFreeDomainEvent(TrajectoryFilter source, int[] affectedDomains) {
        return new DomainEvent(source, ChangeType.FreeDomainSelection, affectedDomains);
    }

    public static DomainEvent createFixedDomainEvent(TrajectoryFilter source, int fixedDomain) {
        // Always holds exactly one domain index.
        return new DomainEvent(source, ChangeType.FixedDomainValue, new int[] { fixedDomain });
    }

    public static DomainEvent createGeneralEvent(TrajectoryFilter source) {
        return new DomainEvent(source, ChangeType.General, NO_DOMAINS);
    }

    /**
     *  @param source the filter whose domains changed
     */
    public DomainEvent(TrajectoryFilter source, ChangeType type, int[] domains) {
        super(source);
        m_TypeOfChange = type;
        m_Domains = domains;
    }

    /**
     *  @return the domains in the parent that were encompassed by the event.
     *  This value is empty for a general change.
     */
    public int[] getDomains() {
        return m_Domains;
    }

    /**
     *  @return true if someone selected or deselected a free or fixed domain.
     */
    public boolean isFreeFixedChanged() {
        // Fixed-value and general events both return false here.
        return m_TypeOfChange == ChangeType.FreeDomainSelection;
    }

    /**
     *  @return true if only the value on a fixed domain was changed.
     */
    public boolean isRestrictedToFixedDomains() {
        return m_TypeOfChange == ChangeType.FixedDomainValue;
    }

    /**
     *  @return the nature of the whole change that prompted the event
     */
    public ChangeType getType() {
        return m_TypeOfChange;
    }
}

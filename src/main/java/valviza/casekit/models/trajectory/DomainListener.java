/*
 * Receives notice of domain selection or fixed-value changes, and of points added to the data.
 */
package valviza.casekit.models.trajectory;

import java.util.EventListener;

public interface DomainListener extends EventListener {

    public void domainsChanged(DomainEvent evt);

    public void pointsAdded(TimeDomainEvent evt);

}

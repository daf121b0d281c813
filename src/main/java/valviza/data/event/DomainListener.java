/*
 * Callback that receives a DomainEvent describing points added to a domain.
 */
package valviza.data.event;

import java.util.EventListener;

public interface DomainListener extends EventListener {
	public void domainPointsAdded(DomainEvent oEvent);
	
}

/*
 * Carries the inclusive range of point indices that were added to a Domain. The range is checked
 * when the event is built, so the derived count is at least one.
 */
package valviza.data.event;

import java.util.EventObject;

import valviza.data.Domain;

public class DomainEvent extends EventObject {
	
	private int m_FirstPointAdded;
	private int m_LastPointAdded;
	
	public DomainEvent(Domain source,int iFirstPoint,int iLastPoint) {
		super(source);
		// Rejects a negative start or a reversed range; equal bounds are allowed and mean a single
		// point.
		if ( iFirstPoint<0 || iLastPoint<iFirstPoint ) {
			throw new IllegalArgumentException();
		}
		m_FirstPointAdded = iFirstPoint;
		m_LastPointAdded = iLastPoint;
	}
	
	public Domain getDomain() { return Domain.class.cast(getSource()); }
	
	public int getNewPointCount() {
		// The range includes both ends, so first 3 and last 7 give 5 points.
		return m_LastPointAdded-m_FirstPointAdded+1;
	}
	
	public int getFirstPointAdded() { return m_FirstPointAdded; }
	
	public int getLastPointAdded() { return m_LastPointAdded; }
	
}

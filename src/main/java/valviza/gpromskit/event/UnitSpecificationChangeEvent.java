/*
 * Records a UnitElement's specification change as the pair of old and new UnitSpecification
 * values, both stored as given. The element itself is reached through the inherited
 * getUnitElement.
 */
package valviza.gpromskit.event;

import valviza.gpromskit.models.UnitElement;
import valviza.gpromskit.unitspec.UnitSpecification;

public class UnitSpecificationChangeEvent extends UnitElementEvent {

	private UnitSpecification m_OldUS;
	private UnitSpecification m_NewUS;
	
	public UnitSpecificationChangeEvent(UnitElement source, UnitSpecification oldUS, UnitSpecification newUS) {
		super(source);
		m_OldUS = oldUS;
		m_NewUS = newUS;
	}
	
	public UnitSpecification getOldSpecification() {
		return m_OldUS;
	}
	
	public UnitSpecification getNewSpecification() {
		return m_NewUS;
	}
}

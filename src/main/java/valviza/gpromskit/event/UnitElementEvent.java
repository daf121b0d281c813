/*
 * Abstract base for events whose source is a UnitElement. getUnitElement gives subclasses and
 * listeners a typed view of getSource.
 */
package valviza.gpromskit.event;

import java.util.EventObject;

import valviza.gpromskit.models.UnitElement;

public abstract class UnitElementEvent extends EventObject {
	public UnitElementEvent(UnitElement source) {
		super(source);
	}
	
	public UnitElement getUnitElement() {
		return (UnitElement) getSource();
	}
}

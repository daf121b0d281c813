/*
 * Adds GetISUnits to IISEntityOperations; it can raise ISUnitsException instead of returning the
 * units.
 */
package valviza.gPROMS;

public interface IISUseSpecOperations  extends valviza.gPROMS.IISEntityOperations
{
  valviza.gPROMS.IISUnit[] GetISUnits () throws valviza.gPROMS.ISUnitsException;
} // interface IISUseSpecOperations

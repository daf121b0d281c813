package valviza.gPROMS;

import valviza.gPROMS.IMonitorTaskPackage.MonitorTaskKind;

/**
 *	Generated from IDL interface "IMonitorTask"
 */

public interface IMonitorTaskOperations
	extends IElementaryTaskOperations
{
	/**
	 * Read-only here: no matching setter is declared for the monitor kind.
	 */
	MonitorTaskKind GetMonitorKind();
} // interface IMonitorTaskOperations

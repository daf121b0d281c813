/*
 * Extends scheduled task operations with one query returning the CompositeTaskKind.
 */
package valviza.gPROMS;

import valviza.gPROMS.ICompositeTaskPackage.CompositeTaskKind;

public interface ICompositeTaskOperations
	extends IScheduledTaskOperations
{

	 	CompositeTaskKind GetCompositeTaskKind();

} // interface ICompositeTaskOperations

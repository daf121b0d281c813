/*
 * Lists a next spec's elementary tasks, advances and completes; the last two may throw
 * ISUnitsException.
 */
package valviza.gPROMS;

public interface IISNextSpecOperations extends IISEntityOperations {
	IISAlgElementary[] GetElementaryTasks();
	IISAdvance[] GetAdvances()
		throws valviza.gPROMS.ISUnitsException;
	IISComplete[] GetCompletes()
		throws valviza.gPROMS.ISUnitsException;
} // interface IISNextSpecOperations

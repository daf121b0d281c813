/*
 * Adds getting and setting the file name to the use spec operations.
 */
package valviza.gPROMS;

public interface IISInvokeOperations extends IISUseSpecOperations {
	java.lang.String GetISFileName();
	void SetISFileName(java.lang.String value);
} // interface IISInvokeOperations

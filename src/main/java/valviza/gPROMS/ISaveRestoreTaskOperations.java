/*
 * Adds paired getters and setters for the variable-kind selections and the file names to the
 * elementary task operations.
 */
package valviza.gPROMS;

import valviza.gPROMS.ISaveRestoreTaskPackage.ActiveVariableKind;

public interface ISaveRestoreTaskOperations
	extends IElementaryTaskOperations
{
	ActiveVariableKind[] GetSelections ();
	void SetSelections (ActiveVariableKind[] selections);
	String[] GetFileNames ();
	void SetFileNames (String[] fileNames);
} // interface ISaveRestoreTaskOperations

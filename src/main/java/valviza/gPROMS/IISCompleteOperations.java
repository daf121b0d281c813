/*
 * Adds to the advance operations a query for the complete kind.
 */
package valviza.gPROMS;

import valviza.gPROMS.IISCompletePackage.ISCompleteKind;

public interface IISCompleteOperations extends IISAdvanceOperations {

	ISCompleteKind GetISCompleteKind();
} // interface IISCompleteOperations

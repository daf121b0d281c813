/*
 * Declares get and set calls for a model unit's entity name, which the setter may reject with
 * InvalidObjectNameException, and for its IntrinsicTaskSpecKind.
 */
package valviza.gPROMS;

import valviza.gPROMS.IModelUnitPackage.IntrinsicTaskSpecKind;

/**
 *	Generated from IDL interface "IModelUnit"
 */

public interface IModelUnitOperations
	extends IModelElementOperations, IModelElementDistributionOperations
{
	String GetModelEntityName();
	void SetModelEntityName(String modelEntityName)
		throws InvalidObjectNameException;
	IntrinsicTaskSpecKind GetIntrinsicTaskSpec();
	void SetIntrinsicTaskSpec(IntrinsicTaskSpecKind intrinsicTaskSpec);
} // interface IModelUnitOperations

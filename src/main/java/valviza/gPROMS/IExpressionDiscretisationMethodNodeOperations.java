/*
 * Adds reading and setting of the discretisation method, a DiscretisationMethodKind value, to the
 * inherited leaf-node operations.
 */
package valviza.gPROMS;

import valviza.gPROMS.IExpressionDiscretisationMethodNodePackage.DiscretisationMethodKind;

public interface IExpressionDiscretisationMethodNodeOperations
	extends
		IExpressionLeafNodeOperations
{
	DiscretisationMethodKind GetDiscretisationMethod();

	void SetDiscretisationMethod(DiscretisationMethodKind method);

}

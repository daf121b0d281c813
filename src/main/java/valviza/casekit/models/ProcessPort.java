/*
 * Result group for a port; the four-argument constructor records its type, array-or-slice flag and
 * port kind.
 */
package valviza.casekit.models;

import valviza.gPROMS.IModelElementPackage.ModelElementKind;

/**
 * A ProcessResultGroup for GPROMS Ports
 */
public class ProcessPort extends DefaultProcessResultGroup {

	public ProcessPort(String name) {
		super(name);
	}

	public ProcessPort(String name, String type, boolean arraySlice) {
		super(name, type, ModelElementKind.MEK_PORT, arraySlice);
	}

}

/*
 * Gives callers read access to a UMS and its model entity.
 */
package valviza.gpromskit.unitspec;

import valviza.gpromskit.models.ModelEntity;

public interface USPreviewDataProvider {
	ReadOnlyUms getUMS();
	ModelEntity getModelEntity();
}

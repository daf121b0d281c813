/*
 * Operations an export action exposes for a grain selection: enablement and visibility state,
 * short and long descriptions, and running the export over a parent window.
 */
package valviza.exporters;

import java.awt.Window;

import valviza.commonkit.models.Grain;
import valviza.export.GrainExportTask;

public interface IExporter {
	GrainExportTask.EnabledState getEnabledState(Grain[] grains);

	boolean isExportAllowed(Grain[] grains);

	boolean isHidden(Grain[] grains);

	String getShortDescription(Grain[] grains);

	String getLongDescription(Grain[] grains);

	void export(Window parent, Grain[] grains);
}

/*
 * Strategy that decides from the current selection whether an export task is enabled, disabled or
 * hidden.
 */
package valviza.export;

import valviza.commonkit.models.Grain;

public interface EnableOnGrain {

	public abstract GrainExportTask.EnabledState getEnabledState(Grain[] grains);

}

/*
 * Enable rule that shows a task only when exactly one GpromsProject is selected and its file type
 * is MB_PROJECT. Protection and open state are not examined.
 */
package valviza.export;

import valviza.commonkit.models.Grain;
import valviza.gpromskit.models.GpromsProject;
import valviza.util.FileType;

public class EnableOnSingleGpromsModelBuilderUnprotectedProject implements EnableOnGrain {

	/* (non-Javadoc)
	 * @see valviza.export.EnableOnGrain#getEnabledState(valviza.commonkit.models.Grain[])
	 */
	@Override
	public GrainExportTask.EnabledState getEnabledState(Grain[] grains) {
		if (null == grains || grains.length != 1) {
			return GrainExportTask.EnabledState.HIDDEN;
		}
		if(!(grains[0] instanceof GpromsProject)) {
			return GrainExportTask.EnabledState.HIDDEN;
		}
		GpromsProject project = (GpromsProject)grains[0];
		// Any other file type hides the task rather than disabling it.
		if (project.getFileType() != FileType.MB_PROJECT) {
			return GrainExportTask.EnabledState.HIDDEN;
		}
		return GrainExportTask.EnabledState.ENABLED;
	}

}

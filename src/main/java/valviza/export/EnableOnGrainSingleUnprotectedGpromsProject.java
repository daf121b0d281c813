/*
 * Enable rule for a single open Project that is not a case project. The task is enabled when the
 * project is unprotected and shown but disabled when it is protected. Any other selection hides
 * it.
 */
package valviza.export;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Project;

public class EnableOnGrainSingleUnprotectedGpromsProject implements EnableOnGrain {

	/* (non-Javadoc)
	 * @see valviza.export.EnableOnGrain#getEnabledState(valviza.commonkit.models.Grain[])
	 */
	@Override
	public GrainExportTask.EnabledState getEnabledState(Grain[] grains) {
		if (null == grains || 1 != grains.length || !(grains[0] instanceof Project)) {
			return GrainExportTask.EnabledState.HIDDEN;
		}
		final Project project = (Project)grains[0];
		if (project.isCaseProject() || !project.isOpen()) {
			return GrainExportTask.EnabledState.HIDDEN;
		}
		// Protection disables the task instead of hiding it, unlike the cases above.
		return project.isProtected() ? GrainExportTask.EnabledState.DISABLED : GrainExportTask.EnabledState.ENABLED;
	}

}

/*
 * Enable rule that shows a task only when exactly one Project is selected and that Project is
 * open. Every other selection hides it, and no selection disables it.
 */
package valviza.export;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Project;

public class EnableOnGrainSingleOpenProject implements EnableOnGrain {

	public EnableOnGrainSingleOpenProject() {
		super();
	}

	/* (non-Javadoc)
	 * @see valviza.export.EnableOnGrain#getEnabledState(valviza.commonkit.models.Grain[])
	 */
	@Override
	public GrainExportTask.EnabledState getEnabledState(Grain[] grains) {
		if (null == grains || grains.length != 1) {
			return GrainExportTask.EnabledState.HIDDEN;
		}
		// Short-circuit evaluation means the cast is reached only after the instanceof check has
		// passed.
		if(!(grains[0] instanceof Project) || !((Project)grains[0]).isOpen()) {
			return GrainExportTask.EnabledState.HIDDEN;
		}
		
		return GrainExportTask.EnabledState.ENABLED;
	}

}

package valviza.export;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Project;
import valviza.gpromskit.models.GpromsProject;
import valviza.gpromskit.models.ModelEntity;

/**
 * Makes it possible to export as a gO:CAPE-OPEN input file.
 */
public class GoCapeOpenExportTask implements GrainExportTask {

	//--------------------------------------------------------------------------
	// GrainExportTask implementation
	//--------------------------------------------------------------------------

	@Override
	public String getShortDescription(Grain[] grains) {
		return "Encrypted input file for simulation by gO:CAPE-OPEN";
	}

	@Override
	public String getLongDescription(Grain[] grains) {
		return "Launches a wizard to package the selected MODEL for use as a gO:CAPE-OPEN unit-operation within a 3rd party CAPE-OPEN compatible Process Modelling Environment (PME).<br><br>" +
				"The final step of the wizard exports an encrypted gPROMS input file (.gENCRYPT) and other supporting files (e.g. .gSTORE and .MFL)";
	}

	@Override
	public EnabledState getEnabledState(Grain[] grains) {
		// An invalid selection hides the task entirely, while a valid but protected model keeps it
		// visible as DISABLED.
		if (!isValidExportSource(grains))
			return EnabledState.HIDDEN;

		// Protected grains are disabled, others are enabled (valid source)
		Grain g = grains[0];
		// grains[0] is non-null here because isValidExportSource has already checked it.
		return g.isProtected() ? EnabledState.DISABLED : EnabledState.ENABLED;
	}

	/**
	 * A selection is valid only if it is exactly one non-null ModelEntity whose project is a
	 * GpromsProject. A null array, an empty selection or several grains all fail.
	 */
	private boolean isValidExportSource(Grain[] grains) {
		// grains must contain one grain
		if (null == grains || grains.length != 1)
			return false;
		Grain g = grains[0];
		if (null == g)
			return false;

		// g must be a gPROMS ModelEntity
		if (!(g instanceof ModelEntity))
			return false;

		// project must be a GpromsProject
		Project p = g.getProject();
		if (null == p || !(p instanceof GpromsProject))
			return false;

		return true;
	}
}

/*
 * Offers the gFLARE results export for a selection of grains. getEnabledState reports it as
 * enabled only when isValidExportSource accepts the selection and hidden otherwise, so it is never
 * reported as disabled. Both descriptions are fixed text and ignore the selection.
 */
package valviza.export;

import valviza.casekit.models.CaseProject;
import valviza.casekit.models.VariableResultsEntity;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainUtilities;
import valviza.commonkit.models.Project;

/**
 * Allows export of gFLARE results.
 */
public class GflareResultsExportTask implements GrainExportTask {

	//--------------------------------------------------------------------------
	// GrainExportTask implementation
	//--------------------------------------------------------------------------

	@Override
	public String getShortDescription(Grain[] grains) {
		return "gFLARE results";
	}

	@Override
	public String getLongDescription(Grain[] grains) {
		return
				"Exports results from a Case in comma separated value (.csv) format according to a specification provided in 'ExportgFLARESettings.xml'.<br>\n" +
				"<br>\n" +
				"The multiple .csv files that are generated are intended for interpretation by MS Excel using 'gFLARERMS.xls'.";
	}

	@Override
	public EnabledState getEnabledState(Grain[] grains) {
		if (isValidExportSource(grains))
			return EnabledState.ENABLED;
		return EnabledState.HIDDEN;
	}

	/**
	 * The checks run in order, and any failure returns false: the selection must hold exactly one
	 * non-null grain, its project must be a CaseProject, and the grain must be a
	 * VariableResultsEntity or have a descendant of that type. For example, a two-grain selection
	 * fails at the first check.
	 */
	private boolean isValidExportSource(Grain[] grains) {

		// grains must contain one grain
		if (null == grains || grains.length != 1)
			return false;
		Grain g = grains[0];
		if (null == g)
			return false;

		// grain's project must be a Case project
		Project p = g.getProject();
		if (null == p || !(p instanceof CaseProject))
			return false;

		// grain must be, or have descendant which is, a Results entity
		if (!GrainUtilities.isOrHasDescendantOfType(g, VariableResultsEntity.class))
			return false;

		return true;
	}
}

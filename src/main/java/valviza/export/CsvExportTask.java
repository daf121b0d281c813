/*
 * Export task that writes results from a Case to CSV files, with fixed short and long
 * descriptions. It is enabled only when every selected grain belongs to one and the same
 * CaseProject and at least one selected grain is, or contains, a VariableResultsEntity. Any other
 * selection hides the task rather than disabling it.
 */
package valviza.export;

import valviza.casekit.models.CaseProject;
import valviza.casekit.models.VariableResultsEntity;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainUtilities;
import valviza.commonkit.models.Project;

public class CsvExportTask implements GrainExportTask {
	
	/* (non-Javadoc)
	 * @see valviza.export.GrainExportTask#getShortDescription(valviza.commonkit.models.Grain[])
	 */
	@Override
	public String getShortDescription(Grain[] selectedGrains) {
		return "Comma separated value (.csv) result file";
	}

	/* (non-Javadoc)
	 * @see valviza.export.GrainExportTask#getLongDescription(valviza.commonkit.models.Grain[])
	 */
	@Override
	public String getLongDescription(Grain[] selectedGrains) {
		final StringBuilder descriptionBuilder = new StringBuilder();
		// Uses <br> line breaks, the same HTML style as the other long descriptions.
		descriptionBuilder.append("Exports results from a Case to one or more comma separated value (.csv) files.")
			.append("<br>\n")
			.append("<br>\n")
			.append("These files are primarily intended for import into MS Excel and are formatted to "
					+ "support the use of pivot tables.");
		return descriptionBuilder.toString();
	}

	/* (non-Javadoc)
	 * @see valviza.export.GrainExportTask#getEnabledState(valviza.commonkit.models.Grain[])
	 */
	@Override
	public EnabledState getEnabledState(Grain[] selectedGrains) {
		if (isValidExportSource(selectedGrains)) {
			return EnabledState.ENABLED;
		}
		return EnabledState.HIDDEN;
	}

	/**
	 * A null grain, a grain with no project, a non-case project or a second distinct project
	 * rejects the whole selection at once. Projects are compared by identity. For example, two
	 * result grains from the same CaseProject pass, but adding one from another project fails.
	 */
	private boolean isValidExportSource(Grain[] selectedGrains) {
		if (null == selectedGrains) return false;
		if (0 == selectedGrains.length) return false;
		Project singleParentProject = null;
		boolean foundSelectedVariableResultsEntity = false;
		for(Grain selectedGrain : selectedGrains) {
			if (null == selectedGrain) return false;
			Project parentProject = selectedGrain.getProject();
			if (null == parentProject) return false;
			if (!(parentProject instanceof CaseProject)) return false;
			if (null == singleParentProject) {
				singleParentProject = parentProject;
			} else if (parentProject != singleParentProject) {
				return false; // selected results from multiple projects
			}
			// Once a match is found, later grains skip the descendant search but still have their
			// project checked.
			if (!foundSelectedVariableResultsEntity) {
				if (GrainUtilities.isOrHasDescendantOfType(selectedGrain, VariableResultsEntity.class)) {
					foundSelectedVariableResultsEntity = true;
				}
			}
		}
		return foundSelectedVariableResultsEntity;
	}

}

/*
 * Export task for an encrypted input file, offered for a single GpromsProject or a single process,
 * optimisation, estimation or experiment design entity. Visibility is decided here by runtime
 * type. Both descriptions combine an activity noun defined here with the content and
 * supporting-file phrases from the abstract base.
 */
package valviza.export;

import valviza.commonkit.models.Grain;
import valviza.gpromskit.models.EstimationEntity;
import valviza.gpromskit.models.ExperimentDesignEntity;
import valviza.gpromskit.models.GpromsProject;
import valviza.gpromskit.models.OptimisationEntity;
import valviza.gpromskit.models.ProcessEntity;

public class EncryptedInputFileExportTask extends AbstractInputFileExportTask {
	
	public EncryptedInputFileExportTask() {
		super();
	}

	@Override
	public EnabledState getEnabledState(Grain[] grains) {
		if (null == grains || grains.length != 1) {
			return EnabledState.HIDDEN;
		}
		final Grain selectedGrain = grains[0];
		// Any other grain type, or zero or several grains, hides the task; no selection is ever
		// merely disabled.
		if(!(
				selectedGrain instanceof GpromsProject 
				|| selectedGrain instanceof EstimationEntity
				|| selectedGrain instanceof ExperimentDesignEntity
				|| selectedGrain instanceof OptimisationEntity
				|| selectedGrain instanceof ProcessEntity
				)) {
			return EnabledState.HIDDEN;
		}
		return EnabledState.ENABLED;
	}

	@Override
	public String getShortDescription(Grain[] grains) {
		return "Encrypted input file for " + getActivityNoun(grains) + " by gO:RUN";
	}
	
	/**
	 * Noun counterpart of getActivityVerb, with the same check order and fallbacks; e.g. an
	 * OptimisationEntity gives "optimisation".
	 */
	private String getActivityNoun(Grain[] grains) {
		if (null != grains && 1 == grains.length) {
			Grain selected = grains[0];
			if (selected instanceof GpromsProject) return "execution";
			else if (selected instanceof ProcessEntity) return "simulation";
			else if (selected instanceof OptimisationEntity) return "optimisation";
			else if (selected instanceof EstimationEntity) return "estimation";
			else if (selected instanceof ExperimentDesignEntity) return "experiment design";
			return "*unknown*";
		}
		return "execution";
	}

	@Override
	public String getLongDescription(Grain[] grains) {
		final String htmlNewLine = "<br>";
		StringBuilder description = new StringBuilder();
		// Example for a single OptimisationEntity: the noun is "optimisation" and the supporting
		// files are ".gOPT, .gSTORE and .MFL". The content phrase depends on whether it is an
		// AbstractFileMajorEntity.
		description.append("Exports an encrypted gPROMS input file (.gENCRYPT) for " + getActivityNoun(grains) + " by gO:RUN or other gBA.").append(htmlNewLine).append(htmlNewLine);
		description.append("The exported file will contain ").append(getExportedContent(grains)).append(htmlNewLine).append(htmlNewLine);
		description.append("Other supporting files (e.g. ").append(getActivitySupportingFiles(grains)).append(") will also be exported.");
		return description.toString();
	}

}

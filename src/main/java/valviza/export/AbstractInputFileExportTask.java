/*
 * Shared text helpers for export tasks whose output is an input file built from a single selected
 * grain. The helpers say what content the file holds, which activity verb applies and which
 * supporting file types go with it. Each one branches on the runtime type of the single selected
 * grain. When the selection is null or has any length other than one, each falls back to generic
 * wording. Subclasses supply the enabled state and combine these phrases into their descriptions.
 */
package valviza.export;

import valviza.commonkit.models.Grain;
import valviza.gpromskit.models.AbstractFileMajorEntity;
import valviza.gpromskit.models.EstimationEntity;
import valviza.gpromskit.models.ExperimentDesignEntity;
import valviza.gpromskit.models.GpromsProject;
import valviza.gpromskit.models.OptimisationEntity;
import valviza.gpromskit.models.ProcessEntity;

public abstract class AbstractInputFileExportTask implements GrainExportTask {

	/**
	 * The checks run in order, so a GpromsProject gets the project wording before the
	 * AbstractFileMajorEntity test is reached. Any other single grain is named by its upper-cased
	 * type.
	 */
	protected String getExportedContent(Grain[] grains) {
		String defaultText = "the selected entity and all the entities that it depends upon.";
		if (null != grains && 1 == grains.length) {
			Grain selected = grains[0];
			if (selected instanceof GpromsProject)
				return "all the PROCESSes in the selected Project and all the entities that they depend upon.";
			else if (selected instanceof AbstractFileMajorEntity) 
			{
				return "the PROCESS to "+getActivityVerb(grains)+" and all the entities that it depends upon.";
			}
			else return "the selected "+selected.getType().toUpperCase()+" and all the entities that it depends upon.";
		}
		return defaultText;
	}
	
	/**
	 * The order of the instanceof checks decides the verb. A single grain that matches none of
	 * them yields "*unknown*", while a null selection or several grains yield "execute".
	 */
	protected String getActivityVerb(Grain[] grains) {
		if (null != grains && 1 == grains.length) {
			Grain selected = grains[0];
			if (selected instanceof GpromsProject) return "execute";
			else if (selected instanceof ProcessEntity) return "simulate";
			else if (selected instanceof OptimisationEntity) return "optimise";
			else if (selected instanceof EstimationEntity) return "estimate";
			else if (selected instanceof ExperimentDesignEntity) return "experiment design";
			return "*unknown*";
		}
		return "execute";
	}
	
	/**
	 * Puts an activity-specific extension in front of the base list, e.g. an OptimisationEntity
	 * gives ".gOPT, .gSTORE and .MFL". Every other case returns the base list alone.
	 */
	protected String getActivitySupportingFiles(Grain[] grains) {
		final String BASE_FILE_TYPES = ".gSTORE and .MFL";
		if (null != grains && 1 == grains.length) {
			Grain selected =grains[0];
			
			if (selected instanceof OptimisationEntity) 
				return ".gOPT, " + BASE_FILE_TYPES;
			else if (selected instanceof EstimationEntity) 
				return ".gEST, " + BASE_FILE_TYPES;
			else if (selected instanceof ExperimentDesignEntity) 
				return ".gED, " + BASE_FILE_TYPES;
			else return BASE_FILE_TYPES;
		}
		return BASE_FILE_TYPES;
	}



}

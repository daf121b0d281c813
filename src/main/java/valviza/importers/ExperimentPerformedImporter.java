/*
 * Imports RUN files as performed-experiment entities through the shared file-entity import path.
 */
package valviza.importers;

import valviza.gpromskit.models.ExperimentPerformedEntity;
import valviza.util.FileType;

public class ExperimentPerformedImporter extends
    AbstractFileEntityImporter<ExperimentPerformedEntity> {
		
	public ExperimentPerformedImporter() {
		super(ExperimentPerformedEntity.class, FileType.RUN);
	}
}

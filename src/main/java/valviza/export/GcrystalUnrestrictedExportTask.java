package valviza.export;

import valviza.commonkit.models.IMEResourceManager;
import valviza.util.FileType;

/**
 * gCRYSTAL project export task, enabled for a single open project.
 */
public class GcrystalUnrestrictedExportTask extends BaseProjectExportTask {

	public static final String PRODUCT_NAME = "gCRYSTAL";

	public GcrystalUnrestrictedExportTask() {
		// The input types are the same as in GcrystalExportTask, but the task is enabled by
		// EnableOnGrainSingleOpenProject instead of a command option and feature.
		super(
				new EnableOnGrainSingleOpenProject(), // authorization scheme
				PRODUCT_NAME, IMEResourceManager.INSTANCE.getCoreVersion(), // product
				FileType.CR_PROJECT, // unprotected project input type
				FileType.CR_PROJECT_PROTECTED, // protected project input type
				FileType.CR_CASE, // unprotected case input type
				FileType.CR_CASE_PROTECTED // protected case input type
		);
	}

}

package valviza.export;

import valviza.commonkit.models.IMEResourceManager;
import valviza.util.FileType;

public class GsolidsUnrestrictedExportTask extends BaseProjectExportTask {

	private static final String PRODUCT_NAME = "gSOLIDS";

	public GsolidsUnrestrictedExportTask() {
		// The input types match GsolidsExportTask, but the task is enabled by
		// EnableOnGrainSingleOpenProject instead of a command option and feature.
		super(
				new EnableOnGrainSingleOpenProject(), // authorization scheme
				PRODUCT_NAME, IMEResourceManager.INSTANCE.getCoreVersion(), // product
				FileType.SO_PROJECT, // unprotected project input type
				FileType.SO_PROJECT_PROTECTED, // protected project input type
				FileType.SO_CASE, // unprotected case input type
				FileType.SO_CASE_PROTECTED // protected case input type
		);
	}
}

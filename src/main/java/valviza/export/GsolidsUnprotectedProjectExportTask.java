package valviza.export;

import valviza.commonkit.models.IMEResourceManager;
import valviza.util.FileType;

public class GsolidsUnprotectedProjectExportTask extends BaseProjectExportTask {

	private static final String PRODUCT_NAME = "gSOLIDS";

	public GsolidsUnprotectedProjectExportTask() {
		// Only the unprotected project type is configured. The protected project type and both
		// case types are passed as null.
		super(
				new EnableOnGrainSingleUnprotectedGpromsProject(), // authorization scheme
				PRODUCT_NAME, IMEResourceManager.INSTANCE.getCoreVersion(), // product
				FileType.SO_PROJECT, // unprotected project input type
				null, // protected project input type (unprotected only)
				null, // unprotected case input type (unprotected only)
				null // protected case input type (unprotected only)
		);
	}
}

package valviza.export;

import valviza.commonkit.models.IMEResourceManager;
import valviza.util.FileType;

public class GflareExportTask extends BaseProjectExportTask {

	private static final String PRODUCT_NAME = "gFLARE";
	/**
	 * The feature name is derived from the product name, giving "gFLARE_DEVELOPER". It is passed
	 * with X_OPTION to EnableOnCmdOptionAuth below.
	 */
	private static final String FEATURE_NAME = PRODUCT_NAME + "_DEVELOPER";
	private static final String X_OPTION = "flare";

	public GflareExportTask() {
		super(
				new EnableOnCmdOptionAuth(X_OPTION, FEATURE_NAME), // authorization scheme
				PRODUCT_NAME, IMEResourceManager.INSTANCE.getCoreVersion(), // product
				FileType.FL_PROJECT, // unprotected project input type
				FileType.FL_PROJECT_PROTECTED, // protected project input type
				FileType.FL_CASE, // unprotected case input type
				FileType.FL_CASE_PROTECTED // protected case input type
		);
	}
}

package valviza.export;

import valviza.commonkit.models.IMEResourceManager;
import valviza.util.FileType;

public class GcoasExportTask extends BaseProjectExportTask {

	private static final String PRODUCT_NAME = "gCOAS";
	/**
	 * The feature name is derived from the product name, giving "gCOAS_DEVELOPER". It is passed
	 * with X_OPTION to EnableOnCmdOptionAuth below.
	 */
	private static final String FEATURE_NAME = PRODUCT_NAME + "_DEVELOPER";
	private static final String X_OPTION = "coas";

	public GcoasExportTask() {
		super(
				new EnableOnCmdOptionAuth(X_OPTION, FEATURE_NAME), // authorization scheme
				PRODUCT_NAME, IMEResourceManager.INSTANCE.getCoreVersion(), // product
				FileType.OA_PROJECT, // unprotected project input type
				FileType.OA_PROJECT_PROTECTED, // protected project input type
				FileType.OA_CASE, // unprotected case input type
				FileType.OA_CASE_PROTECTED // protected case input type
		);
	}
}

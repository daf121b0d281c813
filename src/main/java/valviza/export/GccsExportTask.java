package valviza.export;

import valviza.commonkit.models.IMEResourceManager;
import valviza.util.FileType;

public class GccsExportTask extends BaseProjectExportTask {

	private static final String PRODUCT_NAME = "gCCS";
	/**
	 * The feature name is derived from the product name, giving "gCCS_DEVELOPER". It is passed
	 * with X_OPTION to EnableOnCmdOptionAuth below.
	 */
	private static final String FEATURE_NAME = PRODUCT_NAME + "_DEVELOPER";
	private static final String X_OPTION = "ccs";

	public GccsExportTask() {
		super(
				new EnableOnCmdOptionAuth(X_OPTION, FEATURE_NAME), // authorization scheme
				PRODUCT_NAME, IMEResourceManager.INSTANCE.getCoreVersion(), // product
				FileType.CX_PROJECT, // unprotected project input type
				FileType.CX_PROJECT_PROTECTED, // protected project input type
				FileType.CX_CASE, // unprotected case input type
				FileType.CX_CASE_PROTECTED // protected case input type
		);
	}
}

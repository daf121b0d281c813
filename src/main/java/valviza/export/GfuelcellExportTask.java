package valviza.export;

import valviza.commonkit.models.IMEResourceManager;
import valviza.util.FileType;

public class GfuelcellExportTask extends BaseProjectExportTask {

	private static final String PRODUCT_NAME = "gFUELCELL";
	/**
	 * The feature name is derived from the product name, giving "gFUELCELL_DEVELOPER". It is
	 * passed with X_OPTION to EnableOnCmdOptionAuth below.
	 */
	private static final String FEATURE_NAME = PRODUCT_NAME + "_DEVELOPER";
	private static final String X_OPTION = "fuelcell";

	public GfuelcellExportTask() {
		super(
				new EnableOnCmdOptionAuth(X_OPTION, FEATURE_NAME), // authorization scheme
				PRODUCT_NAME, IMEResourceManager.INSTANCE.getCoreVersion(), // product
				FileType.FC_PROJECT, // unprotected project input type
				FileType.FC_PROJECT_PROTECTED, // protected project input type
				FileType.FC_CASE, // unprotected case input type
				FileType.FC_CASE_PROTECTED // protected case input type
		);
	}
}

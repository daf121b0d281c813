package valviza.gpromskit.controllers;

import com.google.common.annotations.VisibleForTesting;

import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.unitspec.ReadOnlyUms;
import valviza.gpromskit.unitspec.USPreviewDataProvider;
import valviza.gpromskit.unitspec.UnitSpecDialog;

/**
 * Show the unit specification dialog as a preview for a {@link ModelEntity}.
 */
public class PreviewUsDialogAction extends AbstractPreviewUsAction
{
	private static final String PREVIEW_TYPE = "specification";
	@VisibleForTesting
	public static final String TITLE = "Preview specification";

	/**
	 * Operates on the given model entity.
	 */
	public PreviewUsDialogAction(ModelEntity model)
	{
		super(TITLE, model);
	}
	
	public PreviewUsDialogAction(USPreviewDataProvider provider)
	{
		super(TITLE, provider);
	}

	/* (non-Javadoc)
	 * @see valviza.gpromskit.controllers.AbstractPreviewUsAction#getPreviewType()
	 */
	@Override
	protected String getPreviewType()
	{
		return PREVIEW_TYPE;
	}

	/* (non-Javadoc)
	 * @see valviza.gpromskit.controllers.AbstractPreviewUsAction#isSomethingToPreview(valviza.gpromskit.unitspec.ReadOnlyUms)
	 */
	@Override
	protected boolean isSomethingToPreview(ReadOnlyUms ums)
	{
		// Only a specification in the OK state is previewed; any other state shows nothing.
		return (ums.getState() == ReadOnlyUms.State.OK);
	}

	/* (non-Javadoc)
	 * @see valviza.gpromskit.controllers.AbstractPreviewUsAction#showPreviewDialog(valviza.gpromskit.unitspec.ReadOnlyUms)
	 */
	@Override
	protected void showPreviewDialog(ReadOnlyUms ums)
	{
		ModelEntity modelEntity = getModelEntity();	
		// The model entity is passed as the name provider, and its own project is used.
		UnitSpecDialog.showPreviewDialog(
				getDialogTitle(), ums,
				// Pass in model entity instead of custom name provider for a preview
				modelEntity, modelEntity.getProject()
		);			
	}
}

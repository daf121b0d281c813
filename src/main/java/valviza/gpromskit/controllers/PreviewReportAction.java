/*
 * Shows the reports of a read-only unit specification in a modal preview dialog, as the "reports"
 * kind of AbstractPreviewUsAction. The base class supplies the model entity and the dialog title.
 * This class decides whether there is anything to show and wraps each report in a
 * DefaultModelReport. Every wrapper shares the spec's public model attribute map and the same
 * model entity. The wrappers then go into one ReportPanel.
 */
package valviza.gpromskit.controllers;

import com.google.common.annotations.VisibleForTesting;

import java.util.Map;

import javax.swing.JDialog;

import valviza.common.swing.IconUtils;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.unitspec.ReadOnlyUms;
import valviza.gpromskit.unitspec.ReportPanel;
import valviza.gpromskit.unitspec.USPreviewDataProvider;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.gpromskit.unitspec.gen.Report;
import valviza.gpromskit.unitspec.reports.DefaultModelReport;
import valviza.gpromskit.unitspec.reports.ModelReport;
import valviza.util.gui.DialogUtilities;

/**
 * Shows the reports of a {@link ModelEntity}'s unit specification in a preview dialog.
 */
public class PreviewReportAction extends AbstractPreviewUsAction
{
	private static final String PREVIEW_TYPE = "reports";
	@VisibleForTesting
	public static final String TITLE = "Preview reports";

	/**
	 * Operates on the given model entity.
	 */
	public PreviewReportAction(ModelEntity model)
	{
		super(TITLE, model);
	}
	
	public PreviewReportAction(USPreviewDataProvider provider)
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
		// Only a non-empty report array counts as something to preview.
		return (ums.getReport().length != 0);
	}
	
	/* (non-Javadoc)
	 * @see valviza.gpromskit.controllers.AbstractPreviewUsAction#showPreviewDialog(valviza.gpromskit.unitspec.ReadOnlyUms)
	 */
	@Override
	protected void showPreviewDialog(ReadOnlyUms ums)
	{
		ModelEntity modelEntity = getModelEntity();
		
		Map<String, PublicModelAttribute> pmas = ums.getPmaMap();
		Report[] reports = ums.getReport();
		
		// One ModelReport per Report, in the same order. For example, three reports fill indices 0
		// to 2.
		ModelReport[] modelReports = new ModelReport[reports.length];
		for(int ii = 0; ii != modelReports.length; ++ii)
		{
			modelReports[ii] = new DefaultModelReport(
				reports[ii],
				pmas,
				// pass in null as it doesn't matter for a preview.
				null,
				modelEntity
			);
		}
		
		// Set up the dialog.
		JDialog reportDialog = new JDialog(
			DialogUtilities.getWindowForComponent(null),
			JDialog.DEFAULT_MODALITY_TYPE
		);

		// Dispose on close, so each preview builds a fresh dialog instead of keeping a hidden one.
		reportDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		reportDialog.setTitle(getDialogTitle());
		reportDialog.setIconImages(IconUtils.renderForWindow(modelEntity.getCachedPMIcon()));
		
		ReportPanel reportPanel = new ReportPanel(modelReports);
		
		reportDialog.setSize(680, 540);
		// Centres the dialog over the owner window found by getWindowForComponent(null).
		reportDialog.setLocationRelativeTo(reportDialog.getOwner());
		reportDialog.getContentPane().add(reportPanel);
		// DEFAULT_MODALITY_TYPE is application-modal, so this call blocks until the user closes
		// the dialog.
		reportDialog.setVisible(true);
	}
}

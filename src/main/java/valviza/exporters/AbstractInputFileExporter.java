/*
 * Exports an input file for the first selected grain. It syncs open views of that grain's project
 * and its referenced projects, then builds InputFileExportData from the grain's name, the short
 * description and the encryption flag fixed at construction. It shows an ExportDialog over that
 * data and takes the dialog model's data as output. Concrete subclasses only choose the task and
 * the flag.
 */
package valviza.exporters;

import java.awt.Cursor;
import java.awt.Window;

import valviza.commonkit.models.Grain;
import valviza.commonkit.views.AbstractMainFrame;
import valviza.commonkit.views.GrainViewManager;
import valviza.export.GrainExportTask;
import valviza.export.InputFileExportData;
import valviza.export.InputFileExportDataBuilder;
import valviza.gpromskit.views.ExportDialog;
import valviza.gpromskit.views.ExportDialogModel;
import valviza.util.ServiceLocator;
import valviza.util.StringUtils;

public abstract class AbstractInputFileExporter extends
		AbstractExporter<InputFileExportData> {
	/**
	 * Set once per exporter and copied into every export data it builds, so one instance never
	 * switches between encrypted and plain output.
	 */
	public final boolean m_Encrypted;

	public AbstractInputFileExporter(GrainExportTask exportTask,
			boolean encrypted) {
		super(exportTask);
		m_Encrypted = encrypted;
	}

	@Override
	protected IExportUI<InputFileExportData> getExportUI() {
		return new ExportUI();
	}

	@Override
	protected IExportProcess<InputFileExportData> getExportProcess() {
		return new ExportProcess();
	}

	@Override
	protected InputFileExportData createExportData(Grain[] grains) {
		// The wait cursor covers the sync and the build; the finally block resets it to the
		// default cursor even when either throws.
		AbstractMainFrame abstractPSEMainFrame = ServiceLocator
				.get(AbstractMainFrame.class);
		abstractPSEMainFrame.setCursor(Cursor
				.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			final GrainViewManager gvm = ServiceLocator
					.get(GrainViewManager.class);
			// Only grains[0] is used here and below, so an empty array fails with an index error.
			gvm.syncDocsForOpenViewsOfGivenAndReferencedProjects(grains[0]
					.getProject());

			return new InputFileExportDataBuilder().sourceGrain(grains[0])
					.encryptExportFile(m_Encrypted)
					.description(getShortDescription(grains))
					.encryptionPassword("")
					.inputFileName(grains[0].getName()).silentOuput(true)
					.build();
		} finally {
			abstractPSEMainFrame.setCursor(Cursor.getDefaultCursor());
		}
	}

	private static class ExportUI extends
			AbstractExportUI<InputFileExportData> {
		private InputFileExportData m_OutputData;

		@Override
		public boolean show(Window parent) {
			if (null == m_ExportData) {
				throw new IllegalStateException(
						"Export data not initialised.");
			}

			ExportDialogModel edModel = new ExportDialogModel(m_ExportData);

			String dialogTitle = "Export "
					+ StringUtils.uncapitalize(m_ExportData.getDescription());
			ExportDialog exportDialog = new ExportDialog(parent, dialogTitle,
					edModel);

			exportDialog.setVisible(true);

			// Output is read from the dialog model after setVisible returns, whether OK or cancel
			// was chosen; the caller's cancel check decides whether it is used.
			m_OutputData = edModel.getExportData();

			exportDialog.dispose();

			return exportDialog.isOK();
		}

		@Override
		public InputFileExportData getOutputData() {
			return m_OutputData;
		}
	}

	private static class ExportProcess implements
			IExportProcess<InputFileExportData> {
		@Override
		public void export(InputFileExportData exportData) {
		}
	}
}

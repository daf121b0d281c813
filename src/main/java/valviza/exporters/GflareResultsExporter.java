/*
 * Builds its export data from the CaseProject owning the first selected grain, and ExportUI opens
 * the results export dialog on that project. show returns false whichever way the dialog closes,
 * and ExportProcess has an empty export.
 */
package valviza.exporters;

import java.awt.Window;

import valviza.casekit.exportgflareresults.ExportgFLAREResultsDialog;
import valviza.casekit.models.CaseProject;
import valviza.commonkit.models.Grain;
import valviza.export.GflareResultsExportTask;

/**
 * Exports a case's results as CSV files on {@link GflareResultsExportTask}: the results export
 * dialog reads the settings file and writes the files itself, so no export process follows.
 */
public class GflareResultsExporter extends AbstractExporter<CaseProject> {
	public GflareResultsExporter() {
		super(new GflareResultsExportTask());
	}

	@Override
	protected IExportUI<CaseProject> getExportUI() {
		return new ExportUI();
	}

	@Override
	protected IExportProcess<CaseProject> getExportProcess() {
		return new ExportProcess();
	}

	@Override
	protected CaseProject createExportData(Grain[] grains) {
		// The task only enables a single grain of a CaseProject.
		return (CaseProject) grains[0].getProject();
	}

	private static class ExportUI extends AbstractExportUI<CaseProject> {
		@Override
		public boolean show(Window parent) {
			// createExportData must have set the project before the dialog is shown.
			if (null == m_ExportData) {
				throw new IllegalStateException(
						"Export data not initialised.");
			}

			ExportgFLAREResultsDialog dialog = new ExportgFLAREResultsDialog(
					parent, m_ExportData);
			dialog.setVisible(true);

			// The dialog has already written the files.
			return false;
		}
	}

	/**
	 * Returned by getExportProcess; its export has nothing left to write, as the dialog has done
	 * the writing.
	 */
	private static class ExportProcess implements IExportProcess<CaseProject> {
		@Override
		public void export(CaseProject project) {
		}
	}
}

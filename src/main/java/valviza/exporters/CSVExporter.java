/*
 * CSV export for the case project that owns the first selected grain: the data carries only that
 * project, and the UI opens ExportToCSVDialog for it while the parent window shows a wait cursor.
 */
package valviza.exporters;

import java.awt.Cursor;
import java.awt.Window;

import valviza.casekit.exporttocsv.ExportToCSVDialog;
import valviza.casekit.models.CaseProject;
import valviza.commonkit.models.Grain;
import valviza.export.CsvExportTask;
import valviza.export.GrainExportTask;

public class CSVExporter extends AbstractExporter<CSVExportData> {
	public CSVExporter() {
		super(new CsvExportTask());
	}

	@Override
	protected IExportUI<CSVExportData> getExportUI() {
		return new ExportUI();
	}

	@Override
	protected IExportProcess<CSVExportData> getExportProcess() {
		return new ExportProcess();
	}

	@Override
	protected CSVExportData createExportData(Grain[] grains) {
		// Refuses any grains the task does not report as ENABLED; when enabled, the first grain's
		// project is cast to CaseProject.
		if (getEnabledState(grains) != GrainExportTask.EnabledState.ENABLED) {
			throw new IllegalArgumentException();
		}

		return new CSVExportData((CaseProject) grains[0]
				.getProject());
	}

	private static class ExportUI extends
			AbstractExportUI<CSVExportData> {
		@Override
		public boolean show(Window parent) {
			if (null == m_ExportData) {
				throw new IllegalStateException(
						"Export data not initialised.");
			}

			// The parent's own cursor is saved and restored in finally, so parent must be
			// non-null.
			Cursor cursor = parent.getCursor();
			parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try {
				CaseProject project = m_ExportData
						.getSourceCaseProject();
				ExportToCSVDialog d = new ExportToCSVDialog(parent, project);
				d.setVisible(true);
				d.dispose();
			} finally {
				parent.setCursor(cursor);
			}

			// Returns true once the dialog closes, so the base export always goes on to the
			// process step.
			return true;
		}
	}

	private static class ExportProcess implements
			IExportProcess<CSVExportData> {
		@Override
		public void export(CSVExportData exportData) {
		}
	}
}

/*
 * Project exporter that replaces the plain file chooser with an import/export-and-protect dialog,
 * while keeping the inherited data creation and background export. The dialog is seeded from the
 * export data. On OK, the chosen file is written back into that same data object. For an
 * unprotected non-case project with protection ticked, the password and the optional license
 * feature are written back as well.
 */
package valviza.exporters;

import java.awt.Window;

import valviza.commonkit.modelprotection.IImportExportAndProtectDialogModel;
import valviza.commonkit.modelprotection.ImportExportAndProtectDialogController;
import valviza.export.ProjectExportData;
import valviza.export.ProjectExportTask;
import valviza.exporters.dialogs.ExportProjectDialogFactory;

public abstract class AbstractOtherProjectExporter extends
		AbstractProjectExporter {
	public AbstractOtherProjectExporter(ProjectExportTask exportTask) {
		super(exportTask);
	}

	@Override
	protected IExportUI<ProjectExportData> getExportUI() {
		return new ExportUI();
	}

	protected static class ExportUI extends
			AbstractExportUI<ProjectExportData> {

		private final ExportProjectDialogFactory m_DialogFactory = new ExportProjectDialogFactory();

		public ExportUI() {
		}

		@Override
		public boolean show(Window parent) {
			if (null == m_ExportData) {
				throw new IllegalStateException("Export data not initialised.");
			}

			final ImportExportAndProtectDialogController dialog = m_DialogFactory
					.create(m_ExportData.getSourceProject(),
							m_ExportData.getTargetFile().getAbsolutePath(),
							m_ExportData.getProtectedFileType(),
							m_ExportData.getDescription(), parent);

			dialog.initView();
			if (!dialog.showView()) {
				return false;
			}
			updateExportDataFromDialogModel(dialog.getModel());

			return true;
		}

		private void updateExportDataFromDialogModel(
				IImportExportAndProtectDialogModel model) {
			m_ExportData.setTargetFile(model.getFileName());

			// Only ExportedProjectType.PROJECT, an unprotected non-case source, can receive
			// protection; for the other three types, as when protection is not ticked, the asserts
			// expect password and license to stay empty.
			if (ExportedProjectType.getType(m_ExportData.getSourceProject())
					.equals(ExportedProjectType.PROJECT)
					&& model.isProtectProject()) {
				m_ExportData.setProtectionPassword(model.getPassword());

				if (model.isRequireLicenseFeature()) {
					m_ExportData.setProtectionLicense(model
							.getLicenseFeature());
				} else {
					assert m_ExportData.getProtectionLicense().isEmpty();
				}
			} else {
				assert m_ExportData.getProtectionPassword().isEmpty();
				assert m_ExportData.getProtectionLicense().isEmpty();
			}
		}
	}
}

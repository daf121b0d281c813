/*
 * Exports the first selected grain's file as-is to a location the user picks. The UI preselects
 * the grain's filename in the shared file chooser, and the chosen URL is stored back into the
 * data. The process then queues an ExportTask on the BackgroundTaskManager, which asks the grain
 * to write itself to that file and reports ExportException messages in an error dialog.
 */
package valviza.exporters;

import com.google.common.annotations.VisibleForTesting;

import java.awt.Window;
import java.io.File;
import java.net.URL;

import javax.swing.JOptionPane;

import valviza.commonkit.models.ExportException;
import valviza.commonkit.models.ExportableGrain;
import valviza.commonkit.models.Grain;
import valviza.export.RawFileExportTask;
import valviza.util.FileType;
import valviza.util.ServiceLocator;
import valviza.util.gui.BackgroundTaskManager;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEFileChooser;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.PSESwingUtilities;

public class RawFileExporter extends AbstractExporter<RawFileExportData> {
	public RawFileExporter() {
		super(new RawFileExportTask());
	}

	@Override
	protected IExportUI<RawFileExportData> getExportUI() {
		return new ExportUI();
	}

	@Override
	protected IExportProcess<RawFileExportData> getExportProcess() {
		return new ExportProcess();
	}

	@Override
	protected RawFileExportData createExportData(Grain[] grains) {
		// Only the first grain is used; it must be an ExportableGrain, or the call fails with
		// IllegalArgumentException.
		if (!(grains[0] instanceof ExportableGrain)) {
			throw new IllegalArgumentException();
		}

		// The description serves as chooser title, background task name and error dialog title.
		return new RawFileExportData((ExportableGrain) grains[0], "Export "
				+ getShortDescription(grains));
	}

	@VisibleForTesting
	static class ExportTask implements Runnable {
		private final RawFileExportData m_ExportData;

		public ExportTask(RawFileExportData exportData) {
			m_ExportData = exportData;
		}

		/*
		 * @see java.lang.Runnable#run()
		 */
		@Override
		public void run() {
			// Only ExportException is caught; other runtime exceptions from the export propagate
			// out of run.
			try {
				doExport();
			} catch (final ExportException ex) {
				/*
				 * Report the failure on the event dispatch thread, centred on
				 * the main window.
				 */
				PSESwingUtilities.invokeAndWaitNoInterrupted(new Runnable() {
					@Override
					public void run() {
						PSEOptionPane.showMessageDialog(DialogUtilities
								.getWindowForComponent(null), ex.getMessage(),
								m_ExportData.getDescription(),
								JOptionPane.ERROR_MESSAGE);
					}
				});
			}
		}

		@VisibleForTesting
		void doExport() throws ExportException {
			ExportableGrain g = m_ExportData.getSourceGrain();
			File targetFile = m_ExportData.getTargetFile();
			g.exportFile(targetFile);
		}
	}

	private static class ExportUI extends
			AbstractExportUI<RawFileExportData> {
		@Override
		public boolean show(Window parent) {
			if (null == m_ExportData) {
				throw new IllegalStateException(
						"Export data not initialised.");
			}

			PSEFileChooser dialog = ServiceLocator
					.get(PSEFileChooser.class);
			dialog.reconfigure(m_ExportData.getDescription(), "Export");

			// An unknown type clears the filters so any file may be chosen; a known type restricts
			// the chooser to it.
			if (FileType.UNKNOWN_FILETYPE.equals(m_ExportData
					.getTargetFileType())) {
				dialog.resetChoosableFileFilters();
			} else {
				dialog.setFileType(m_ExportData.getTargetFileType());
			}
			dialog.setSelectedFile(m_ExportData.getTargetFile());

			URL url = dialog.chooseFileToWrite();
			// Null means the chooser was dismissed; the target file is left unchanged and nothing
			// is exported.
			if (null == url) {
				return false;
			}

			m_ExportData.setTargetFileFromURL(url);

			return true;
		}
	}

	private static class ExportProcess implements
			IExportProcess<RawFileExportData> {
		@Override
		public void export(RawFileExportData exportData) {
			BackgroundTaskManager.getInstance().addTask(
					exportData.getDescription(),
					new ExportTask(exportData));
		}
	}
}

/*
 * Shared flow for project exports: the ProjectExportTask builds the data, a shared file chooser
 * picks the target, and the export runs as a FutureTask queued on the BackgroundTaskManager. When
 * the task finishes, results are reported on the Swing event thread. A false result or a thrown
 * exception produces an error dialog titled with the export description, and the status panel is
 * cleared whenever the handler runs.
 */
package valviza.exporters;

import java.awt.Window;
import java.net.URL;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.swing.JOptionPane;

import valviza.commonkit.models.Grain;
import valviza.commonkit.views.GrainViewManager;
import valviza.export.ProjectExportCallable;
import valviza.export.ProjectExportData;
import valviza.export.ProjectExportTask;
import valviza.util.Debug;
import valviza.util.FileType;
import valviza.util.ServiceLocator;
import valviza.util.gui.BackgroundTaskManager;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEFileChooser;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.gui.StatusPanel;

abstract class AbstractProjectExporter extends
		AbstractExporter<ProjectExportData> {
	AbstractProjectExporter(ProjectExportTask exportTask) {
		super(exportTask);
	}

	@Override
	public ProjectExportTask getExportTask() {
		// The cast holds because the only constructor accepts a ProjectExportTask.
		return (ProjectExportTask) super.getExportTask();
	}

	@Override
	protected IExportUI<ProjectExportData> getExportUI() {
		return new ExportUI();
	}

	@Override
	protected IExportProcess<ProjectExportData> getExportProcess() {
		return new ExportProcess();
	}

	@Override
	protected ProjectExportData createExportData(Grain[] grains) {
		return getExportTask().createExportData(grains);
	}

	private static class ExportUI extends
			AbstractExportUI<ProjectExportData> {
		@Override
		public boolean show(Window parent) {
			if (null == m_ExportData) {
				throw new IllegalStateException(
						"Export data not initialised.");
			}

			// The chooser comes from ServiceLocator, so it is reconfigured with this export's
			// title, file type and default file on each show.
			PSEFileChooser dialog = ServiceLocator
					.get(PSEFileChooser.class);
			dialog.reconfigure(m_ExportData.getDescription(), "Export");

			FileType targetFileType = m_ExportData.getTargetFileType();
			dialog.setFileType(targetFileType);
			dialog.setSelectedFile(m_ExportData.getTargetFile());

			URL url = dialog.chooseFileToWrite();
			// A null URL means the chooser was dismissed, which the base export treats as cancel.
			if (null == url) {
				return false;
			}

			m_ExportData.setTargetFile(url);

			return true;
		}
	}

	private static class ExportProcess implements
			IExportProcess<ProjectExportData> {
		@Override
		public void export(final ProjectExportData exportData) {
			final GrainViewManager gvm = ServiceLocator
					.get(GrainViewManager.class);
			// Open views are synced before the export is queued, so the background export works
			// from the documents' current state.
			gvm.syncDocsForOpenViewsOfGivenAndReferencedProjects(exportData
					.getSourceProject());

			ProjectExportCallable exportCallable = new ProjectExportCallable(
					exportData);
			FutureTask<Boolean> exportFuture = new FutureTask<Boolean>(
					exportCallable) {
				/*
				 * @see java.util.concurrent.FutureTask#done()
				 */
				@Override
				public void done() {
					// done runs on the thread that finished the task; reporting is pushed to the
					// event thread, and this thread waits for it.
					PSESwingUtilities
							.invokeAndWaitNoInterrupted(new Runnable() {
								/*
								 * @see java.lang.Runnable#run()
								 */
								@Override
								public void run() {
									try {
										// The task is already complete here, so get returns at
										// once with the callable's result or throws.
										Boolean exportCompletedOK = get();
										if (!exportCompletedOK) {
											showExportErrorDialog(
													"Export Failed", exportData);
										}
									} catch (InterruptedException e) {
										Thread.currentThread().interrupt();
										return;
									} catch (ExecutionException e) {
										Debug.caught(e);
										// Example: a cause with a null or empty message, say an
										// IOException, yields "An error occurred during export:
										// java.io.IOException".
										String msg = e.getCause().getMessage();
										if (msg == null || msg.isEmpty()) {
											msg = "An error occurred during export: "
													+ e.getCause().getClass()
															.getName();
										}
										showExportErrorDialog(msg, exportData);
									} finally {
										ServiceLocator.get(StatusPanel.class)
												.clear();
									}
								}
							});
				}
			};
			BackgroundTaskManager.getInstance().addTask(
					exportData.getDescription(), exportFuture);
		}

		private void showExportErrorDialog(String description,
				ProjectExportData data) {
			PSEOptionPane.showMessageDialog(DialogUtilities
					.getWindowForComponent(null), description, data
					.getDescription(), JOptionPane.ERROR_MESSAGE);
		}

	}
}

/*
 * Turns one selected MODEL into a CAPE-OPEN unit in steps that share a single DefaultCOUnit.
 * createExportData wraps the model, ExportUI builds the unit export wizard on that unit and
 * reports whether it was finished, and ExportProcess reads the unit's settings. export first
 * generates the entities on the calling thread, because exportToDisk later finds the CALCULATE
 * template and manifest by the names the unit gives them. Only then, and only when the unit asks
 * for disk output, is the file writing queued with BackgroundTaskManager. Failures at either stage
 * are shown in an error dialog.
 */
package valviza.exporters;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.swing.JOptionPane;

import org.pietschy.wizard.Wizard;

import valviza.commonkit.models.ExportException;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainCreationException;
import valviza.commonkit.models.Session;
import valviza.commonkit.views.ConfirmationSwingDialog;
import valviza.export.ExportHelper;
import valviza.export.GoCapeOpenExportTask;
import valviza.gpromskit.GpromsProjectKit;
import valviza.gpromskit.capeopen.COFile;
import valviza.gpromskit.capeopen.DefaultCOUnit;
import valviza.gpromskit.capeopen.generators.COCalculateFileGenerator;
import valviza.gpromskit.capeopen.generators.COManifestGenerator;
import valviza.gpromskit.capeopen.generators.COProcessGenerator;
import valviza.gpromskit.capeopen.generators.COTaskGenerator;
import valviza.gpromskit.capeopen.generators.COTestProcessGenerator;
import valviza.gpromskit.capeopen.generators.HeaderData;
import valviza.gpromskit.capeopen.wizard.UnitExportWizardModel;
import valviza.gpromskit.models.GpromsProject;
import valviza.gpromskit.models.MiscFileEntity;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gpromskit.models.TaskEntity;
import valviza.util.Debug;
import valviza.util.ProductIdentity;
import valviza.util.ServiceLocator;
import valviza.util.gui.BackgroundTaskManager;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.gui.StatusPanel;
import valviza.util.xml.XMLUtilities;

/**
 * Exports the selected MODEL as a CAPE-OPEN unit on {@link GoCapeOpenExportTask}: the unit export
 * wizard edits the unit; on Finish the TASK, PROCESS, test PROCESS, CALCULATE template and
 * manifest are generated in this or a new project and, when exporting to disk, the input file
 * and the included files are written to the export directory in the background.
 */
public class GoCapeOpenExporter extends AbstractExporter<DefaultCOUnit> {
	/**
	 * Title of both the background task and every error dialog of this exporter.
	 */
	private static final String EXPORT_TITLE = "Export to CAPE-OPEN";

	public GoCapeOpenExporter() {
		super(new GoCapeOpenExportTask());
	}

	@Override
	protected IExportUI<DefaultCOUnit> getExportUI() {
		return new ExportUI();
	}

	@Override
	protected IExportProcess<DefaultCOUnit> getExportProcess() {
		return new ExportProcess();
	}

	@Override
	protected DefaultCOUnit createExportData(Grain[] grains) {
		// The task only enables a single ModelEntity of a GpromsProject.
		return new DefaultCOUnit((ModelEntity) grains[0]);
	}

	private static class ExportUI extends AbstractExportUI<DefaultCOUnit> {
		@Override
		public boolean show(Window parent) {
			// createExportData must have built the unit first; the wizard model is built on that
			// unit.
			if (null == m_ExportData) {
				throw new IllegalStateException(
						"Export data not initialised.");
			}

			Wizard wizard = new Wizard(new UnitExportWizardModel(m_ExportData));
			// Finish closes the wizard; Cancel or closing the window cancels it.
			wizard.setDefaultExitMode(Wizard.EXIT_ON_FINISH);
			wizard.showInDialog("Export " + m_ExportData.getName()
					+ " as a CAPE-OPEN unit", parent, true);

			// True only when the wizard ended through Finish.
			return !wizard.wasCanceled();
		}
	}

	private static class ExportProcess implements IExportProcess<DefaultCOUnit> {
		@Override
		public void export(final DefaultCOUnit unit) {
			// Final so the background task below can use it.
			final ProcessEntity process;
			try {
				process = generateEntities(unit);
			} catch (GrainCreationException e) {
				Debug.caught(e);
				showExportErrorDialog("The entities of the unit could not be generated.\n" + e.getMessage());
				return;
			}

			// Without disk output, the entities generated in the project are the whole result.
			if (!unit.getExportToDisk()) {
				return;
			}

			FutureTask<Boolean> exportFuture = new FutureTask<Boolean>(
					new Callable<Boolean>() {
						@Override
						public Boolean call() throws Exception {
							exportToDisk(unit, process);
							return true;
						}
					}) {
				// FutureTask calls done once call has returned or thrown, so get below returns at
				// once.
				@Override
				public void done() {
					PSESwingUtilities
							.invokeAndWaitNoInterrupted(new Runnable() {
								@Override
								public void run() {
									try {
										get();
									} catch (InterruptedException e) {
										Thread.currentThread().interrupt();
									} catch (ExecutionException e) {
										Debug.caught(e);
										showExportErrorDialog(unit.getName()
												+ " cannot be exported.\n" + e.getCause().getMessage());
									} finally {
										// The status panel is cleared whether the export succeeded
										// or failed.
										ServiceLocator.get(StatusPanel.class).clear();
									}
								}
							});
				}
			};
			// export returns straight after queuing, before any file is written.
			BackgroundTaskManager.getInstance().addTask(EXPORT_TITLE, exportFuture);
		}

		/**
		 * Generates the unit's entities under the names the unit gives them, in a new project
		 * that searches the model's project or in the model's project itself.
		 *
		 * @return the generated PROCESS, the one the manifest names
		 */
		private ProcessEntity generateEntities(DefaultCOUnit unit) throws GrainCreationException {
			GpromsProject modelProject = (GpromsProject) unit.getModel().getProject();
			GpromsProject project = modelProject;
			// A new project is registered in the session before any entity goes into it.
			if (unit.getCreateNewProject()) {
				project = GpromsProjectKit.getInstance().createNewProject(unit.getNewProjectName());
				ServiceLocator.get(Session.class).addProject(project);
				// The new project finds the model in the model's project.
				project.addProjectToSearchList(modelProject.getName());
			}

			// One header, holding the product name, its full version and the current time as text,
			// is shared by all five generators, so the generated texts carry the same stamp.
			ProductIdentity identity = ServiceLocator.get(ProductIdentity.class);
			HeaderData header = new HeaderData(identity.getProductName(),
					identity.getFullVersionInfo(), new Date().toString());

			// The TASK comes first, as the PROCESS schedules it.
			project.addNewEntity(project, TaskEntity.class, unit.getTaskName(), "",
					new COTaskGenerator(unit, header).generate());
			// Kept to return, as the disk export starts from this PROCESS.
			ProcessEntity process = (ProcessEntity) project.addNewEntity(project, ProcessEntity.class,
					unit.getProcessName(), "", new COProcessGenerator(unit, header).generate());
			project.addNewEntity(project, ProcessEntity.class, unit.getTestProcessName(), "",
					new COTestProcessGenerator(unit, header).generate());
			project.addNewEntity(project, MiscFileEntity.class, unit.getCalculateFileName(), "",
					new COCalculateFileGenerator(unit, header).generate());
			MiscFileEntity manifest = (MiscFileEntity) project.addNewEntity(project, MiscFileEntity.class,
					unit.getXMLEntityName(), "", new COManifestGenerator(unit, header).generate());
			// The manifest declares this charset.
			manifest.setEncodingForExport(XMLUtilities.getCharsetForXmlFiles());
			return process;
		}

		/**
		 * Writes the input file of the PROCESS and its dependencies (encrypted unless the
		 * unencrypted password is given), the CALCULATE template, the manifest and the included
		 * files to the export directory.
		 */
		private void exportToDisk(DefaultCOUnit unit, ProcessEntity process) throws ExportException {
			GpromsProject project = (GpromsProject) process.getProject();
			// The PROCESS together with what it depends on, copied into a new list so more
			// entities can be added.
			List<Grain> entityList = new ArrayList<Grain>(project.getExportList(process, null));
			// Looked up by the names generateEntities used; addOnce skips an entity that is
			// already listed or not found.
			addOnce(entityList, project.findGrain(MiscFileEntity.class, unit.getCalculateFileName()));
			addOnce(entityList, project.findGrain(MiscFileEntity.class, unit.getXMLEntityName()));
			for (COFile file : unit.getFiles()) {
				// Only files marked as included are written.
				if (file.isIncluded()) {
					addOnce(entityList, file.getEntity());
				}
			}

			ExportHelper exporter = new ExportHelper();
			exporter.setExportDir(unit.getExportDirectoryName());
			exporter.setInputFileName(unit.getInputFileName());
			exporter.setEncryptionPassword(unit.getEncryptionPassword());
			exporter.setDecryptionPassword(unit.getDecryptionPassword());
			exporter.setSilentOutputLevel(unit.isSilentOutputLevel());
			exporter.setAllowProtectedEntities(true);
			exporter.setOverwriteConfirmation(new ConfirmationSwingDialog(DialogUtilities.getWindowForComponent(null)));
			exporter.exportEntityList(entityList);
		}

		private static void addOnce(List<Grain> entityList, Grain grain) {
			// Skips a null lookup result and keeps each entity once, by equals, so nothing is
			// written twice.
			if (null != grain && !entityList.contains(grain)) {
				entityList.add(grain);
			}
		}

		private static void showExportErrorDialog(String description) {
			// The parent window comes from getWindowForComponent with no component, as neither
			// export path has a view at hand.
			PSEOptionPane.showMessageDialog(DialogUtilities
					.getWindowForComponent(null), description, EXPORT_TITLE,
					JOptionPane.ERROR_MESSAGE);
		}
	}
}

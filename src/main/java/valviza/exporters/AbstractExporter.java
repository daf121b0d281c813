/*
 * Base for exporters: enablement and description queries are passed straight to one
 * GrainExportTask, and export runs a fixed sequence of building data from the grains, handing it
 * to a UI, stopping if the UI reports cancel, then passing the UI's output to a process.
 * Subclasses supply those three parts.
 */
package valviza.exporters;

import com.google.common.base.Preconditions;

import java.awt.Window;

import valviza.commonkit.models.Grain;
import valviza.export.GrainExportTask;

public abstract class AbstractExporter<T> implements IExporter {
	private final GrainExportTask m_ExportTask;

	protected AbstractExporter(GrainExportTask exportTask) {
		// Null is refused here, so the delegating methods can use the task without checks.
		m_ExportTask = Preconditions.checkNotNull(exportTask);
	}

	@Override
	public GrainExportTask.EnabledState getEnabledState(Grain[] grains) {
		return m_ExportTask.getEnabledState(grains);
	}

	@Override
	public boolean isExportAllowed(Grain[] grains) {
		// Any state but ENABLED, HIDDEN included, disallows export.
		return GrainExportTask.EnabledState.ENABLED.equals(getEnabledState(grains));
	}

	@Override
	public boolean isHidden(Grain[] grains) {
		return GrainExportTask.EnabledState.HIDDEN.equals(getEnabledState(grains));
	}

	@Override
	public String getShortDescription(Grain[] grains) {
		return m_ExportTask.getShortDescription(grains);
	}

	@Override
	public String getLongDescription(Grain[] grains) {
		return m_ExportTask.getLongDescription(grains);
	}

	public GrainExportTask getExportTask() {
		return m_ExportTask;
	}

	@Override
	public void export(Window parent, Grain[] grains) {
		T inputData = createExportData(grains);

		IExportUI<T> ui = getExportUI();
		ui.setInputData(inputData);
		// False from show means cancel; no process is created.
		if (!ui.show(parent)) {
			return;
		}
		T outputData = ui.getOutputData();

		IExportProcess<T> process = getExportProcess();
		process.export(outputData);
	}

	protected abstract IExportUI<T> getExportUI();

	protected abstract IExportProcess<T> getExportProcess();

	protected abstract T createExportData(Grain[] grains);

	protected static abstract class AbstractExportUI<T> implements
			IExportUI<T> {
		protected T m_ExportData = null;

		AbstractExportUI() {
		}

		@Override
		public void setInputData(T exportData) {
			// Refusing null lets show implementations read a null field as never set.
			if (null == exportData) {
				throw new NullPointerException();
			}
			m_ExportData = exportData;
		}

		@Override
		public T getOutputData() {
			return m_ExportData;
		}
	}
}

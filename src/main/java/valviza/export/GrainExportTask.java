package valviza.export;

import valviza.commonkit.models.Grain;

/**
 * An export task offered for a selection of <code>Grain</code> instances.
 */
public interface GrainExportTask {

	/**
	 * Describes whether the task is enabled given
	 * the currently selected entities.
	 */
	public enum EnabledState {
		/**
		 * ENABLED and DISABLED both keep the task visible; only HIDDEN removes it.
		 */
		ENABLED,		// visible / enabled
		DISABLED,		// visible / disabled
		HIDDEN,			// hidden
	};

	/**
	 * Returns whether the export task is enabled
	 * given the current selection.
	 */
	public EnabledState getEnabledState(Grain[] grains);

	/**
	 * Returns a terse textual description for the export task.
	 */
	public String getShortDescription(Grain[] grains);

	/**
	 * Returns a longer textual description for the export task
	 * suitable for use as tooltip text.
	 */
	public String getLongDescription(Grain[] grains);
}

/*
 * Project exporter bound to the legacy project export task, with the default chooser and
 * background export.
 */
package valviza.exporters;

import valviza.export.LegacyProjectExportTask;

public class LegacyProjectExporter extends AbstractProjectExporter {
	public LegacyProjectExporter() {
		super(new LegacyProjectExportTask());
	}
}

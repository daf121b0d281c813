package valviza.exporters;

import valviza.export.GsolidsExportTask;

/**
 * Project and case exporter for another product on {@link GsolidsExportTask}: the import, export and
 * protect dialog, then the inherited background export. The task keeps it hidden unless its -X
 * option is given and its licence features are authorized.
 */
public class GsolidsExporter extends AbstractOtherProjectExporter {
	public GsolidsExporter() {
		super(new GsolidsExportTask());
	}
}

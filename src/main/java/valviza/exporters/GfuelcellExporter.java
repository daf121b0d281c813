/*
 * Hands a new GfuelcellExportTask to AbstractOtherProjectExporter through the constructor and adds
 * nothing else, so every dialog and export step comes from that base class.
 */
package valviza.exporters;

import valviza.export.GfuelcellExportTask;

/**
 * Project and case exporter for another product on {@link GfuelcellExportTask}: the import, export and
 * protect dialog, then the inherited background export. The task keeps it hidden unless its -X
 * option is given and its licence features are authorized.
 */
public class GfuelcellExporter extends AbstractOtherProjectExporter {
	public GfuelcellExporter() {
		super(new GfuelcellExportTask());
	}
}

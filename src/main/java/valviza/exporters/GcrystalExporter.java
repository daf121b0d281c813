/*
 * Hands a new GcrystalExportTask to AbstractOtherProjectExporter through the constructor and adds
 * nothing else, so every dialog and export step comes from that base class.
 */
package valviza.exporters;

import valviza.export.GcrystalExportTask;

/**
 * Project and case exporter for another product on {@link GcrystalExportTask}: the import, export and
 * protect dialog, then the inherited background export. The task keeps it hidden unless its -X
 * option is given and its licence features are authorized.
 */
public class GcrystalExporter extends AbstractOtherProjectExporter {
	public GcrystalExporter() {
		super(new GcrystalExportTask());
	}
}

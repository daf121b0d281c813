/*
 * Input-file exporter fixed to the encrypted task with encryption turned on.
 */
package valviza.exporters;

import valviza.export.EncryptedInputFileExportTask;

public class EncryptedInputFileExporter extends AbstractInputFileExporter {
	public EncryptedInputFileExporter() {
		super(new EncryptedInputFileExportTask(), true);
	}
}

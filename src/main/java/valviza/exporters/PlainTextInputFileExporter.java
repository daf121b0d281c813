/*
 * Input-file exporter fixed to the plain-text task with encryption turned off.
 */
package valviza.exporters;

import valviza.export.PlainTextInputFileExportTask;

public class PlainTextInputFileExporter extends AbstractInputFileExporter {
	public PlainTextInputFileExporter() {
		super(new PlainTextInputFileExportTask(), false);
	}
}

/*
 * Copies the attached stream table's cells to the clipboard as tab-separated text, one
 * newline-ended line per table row, with headers left out.
 */
package valviza.casekit.controllers;

import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import valviza.casekit.models.StreamTableModel;
import valviza.util.Debug;
import valviza.util.gui.PSEClipboardUtils;

/**
 * Handles Copy Action to clipboard of data from StreamTableModel.
 */
public class ClipboardStreamTableAction extends AbstractStreamDataAction {

	public static final String CLIPBOARD_STREAM_DATA = "copyStreamData";

	public ClipboardStreamTableAction(StreamTableModel model) {
		super(CLIPBOARD_STREAM_DATA, model);
	}

	public ClipboardStreamTableAction() {
		this(null);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The no-argument constructor leaves the model null and the action disabled, so a direct
		// call here only logs a warning and returns.
		if(m_StreamTableModel == null) {
			Debug.warn("ClipboardStreamTableTableAction called with null stream table model");
			return;
		}

		PSEClipboardUtils.setContents(new StringSelection(getStringTableData("\t")), null);
	}
}

package valviza.commonkit.modelprotection;

import java.awt.Window;

/**
 * Creates new controller instances for the 'Set Model Protection' dialog.
 */
public class ProtectProjectDialogFactory {

	/**
	 * Creates and returns a new ProtectProjectDialogController with the
	 * specified title associated with the specified parent. The dialog will be
	 * modal with respect to the specified parent, perhaps via a sub-ancestor of
	 * the parent.
	 *
	 * @param dialogTitle
	 *            The title for the dialog. May NOT be null.
	 *
	 * @param parent
	 *            The parent window which defines modality of the dialog. May
	 *            NOT be null.
	 */
	public ProtectProjectDialogController create(String dialogTitle, Window parent) {
		// Each call builds a fresh model, which reads the waiver preference when it is
		// constructed. The controller rejects a null model or view.
		return new ProtectProjectDialogController(new ProtectProjectDialogModel(),
				new ProtectProjectDialogView(dialogTitle, parent));
	}

}

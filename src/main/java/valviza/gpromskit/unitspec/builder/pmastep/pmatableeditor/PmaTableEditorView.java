/*
 * Lets the controller hear Edit requests and switch the Edit action on or off.
 */
package valviza.gpromskit.unitspec.builder.pmastep.pmatableeditor;

public interface PmaTableEditorView
{
	interface Listener
	{
		void onEdit();
	}

	void setViewListener(Listener listener);
	void enableEditAction(boolean enable);
}

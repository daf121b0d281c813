/* Stand-in for the old NetBeans editor library (org.netbeans.editor.ext): the view listing the
   items of a completion result, with a moving selection. */
package org.netbeans.editor.ext;

/**
 * View of a completion result.
 */
public interface CompletionView
{
	/** Shows the items of the result and selects the first one. */
	void setResult(CompletionQuery.Result result);

	/** @return the selected item index or -1 */
	int getSelectedIndex();

	void up();

	void down();

	void pageUp();

	void pageDown();

	void begin();

	void end();
}

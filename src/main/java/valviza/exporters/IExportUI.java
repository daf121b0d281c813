/*
 * UI step contract: setInputData, then show, then getOutputData only if show returned true.
 */
package valviza.exporters;

import java.awt.Window;

public interface IExportUI<T> {
	boolean show(Window parent);

	void setInputData(T inputData);

	T getOutputData();
}
